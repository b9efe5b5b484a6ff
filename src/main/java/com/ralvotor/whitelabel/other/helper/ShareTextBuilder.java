/*
 * Builds share links and share texts for collections and editions. Each URL starts from a fixed
 * default host and path. When AppConfig.webBaseUrl is set, it is replaced by that base URL plus a
 * short path segment and the id. AppConfig.initialize(ctx) runs before the static field is read,
 * and the object it returns supplies the app name placed in the texts.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.config.AppConfig;

public class ShareTextBuilder {

    static String tag="com.ralvotor.whitelabel.TextHelper";

    public static String buildCollectionUrl(ClipItem collection,Context ctx) {

        AppConfig.initialize(ctx);
        String url= "http://www.publisher.example/read/c/" + collection.getId() ;

        AppConfig.initialize(ctx);
        String webBaseUrl = AppConfig.webBaseUrl;
        // The base URL is joined with no separator, so it must end with a slash; with base B/ and
        // id 42 the result is B/c/42.
        if(webBaseUrl!=null&&!TextUtils.isEmpty(webBaseUrl)){
            url=webBaseUrl+"c/" + collection.getId() ;

        }
        return url;
    }

    public static String buildShareMessage(String collectionName , EPaperEdition ePaperEdition,Context ctx) {

        String url= "https://www.publisher.example/goto/v/" + ePaperEdition.getId();
        AppConfig.initialize(ctx);
        String webBaseUrl = AppConfig.webBaseUrl;
        if(webBaseUrl!=null&&!TextUtils.isEmpty(webBaseUrl)){
            url=webBaseUrl+"r/" + ePaperEdition.getId() ;
        }
        // The text ends with a space after the URL.
        String message = "Check out " + ePaperEdition.getTitle() + " of " + collectionName + " by " + AppConfig.initialize(ctx).appName + " on " + url + " ";
        return message;
    }

    public static String buildCheckOutMessage(String collectionName , String ePaperEditionTitle,Context ctx) {
        // Both arguments other than ctx are ignored; the text holds only the app name.
        String message="Check out "+AppConfig.initialize(ctx).appName;
        return message;
    }


    public static String buildReadingMessage(String collectionName , EPaperEdition ePaperEdition,Context ctx) {

        String url= "https://www.publisher.example/goto/v/" + ePaperEdition.getId();
        AppConfig.initialize(ctx);
        String webBaseUrl = AppConfig.webBaseUrl;
        if(webBaseUrl!=null&&!TextUtils.isEmpty(webBaseUrl)){
            url=webBaseUrl+"r/" + ePaperEdition.getId() ;
        }
        // Same URL as buildShareMessage; only the leading word differs.
        String message =  "Reading " + ePaperEdition.getTitle() + " of " + collectionName + " by " + AppConfig.initialize(ctx).appName + " on " + url + " ";
        return message;
    }





    public static String buildEditionMessage(String editionTitle, String editionId,Context ctx) {

        String url= "https://www.publisher.example/goto/t/" + editionId;
        AppConfig.initialize(ctx);
        String webBaseUrl = AppConfig.webBaseUrl;
        if(webBaseUrl!=null&&!TextUtils.isEmpty(webBaseUrl)){
            // Editions given by id use the t/ segment, while collections use c/ and edition
            // objects in the other builders use r/.
            url=webBaseUrl+"t/" + editionId ;
        }
        String message =  "Read " + editionTitle + " edition of " + AppConfig.initialize(ctx).appName + " on " + url + " ";
        return message;
    }












}
