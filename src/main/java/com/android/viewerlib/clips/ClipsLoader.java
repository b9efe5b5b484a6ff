/*
 * Turns a JSON response text into a list of Clip objects kept on the instance. loadFromJson parses
 * the text and checks its status flag. It then picks the clip array from one of two layouts,
 * chosen by the wrapped flag, and hands it to parseClips, which calls parseClip for each element.
 * parseClip rejects the whole element when any of its twenty keys is missing, and parseClips then
 * drops that element; getClips returns what the last successful load left behind.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.viewerlib.utility.Logger;

public class ClipsLoader {


    private ArrayList<Clip> clips = new ArrayList<Clip>();
    private Context context;
    /**
     * Chooses the response layout: true reads the array at data.clips, false reads data as the
     * array itself.
     */
    private Boolean wrapped;

    public ClipsLoader(Context context,  Boolean wrapped ){
        this.context = context;
        this.wrapped = wrapped;
    }
    /**
     * Entries that throw, whether because they are not objects or because they lack a key, are
     * logged and skipped, so the result may be shorter than the input; for three entries where the
     * second lacks caption, two clips come back.
     */
    public static ArrayList<Clip> parseClips(JSONArray jsonArray) {
        ArrayList<Clip> lItems = new ArrayList<Clip>();
        for(int i = 0 ;i <jsonArray.length(); i++)
        {
            try{
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Clip item = parseClip(jsonObject);
                lItems.add(item);
            }catch(Exception ex){
                Logger.debug("com.ralvotor.app.v3.Loader.ClipsLoader","getClipListByJsonArray :: outer exception=="+ex.toString());
            }
        }
        return lItems;
    }

    /**
     * Every key is required: any missing key is rethrown as a RuntimeException, so a partly filled
     * Clip is never returned.
     */
    public static Clip parseClip(JSONObject jsonObject)
    {
        Clip clip = new Clip();
        try {

            clip.setId(jsonObject.getString("id"));
            clip.setX0(jsonObject.getString("x0"));
            clip.setY0(jsonObject.getString("y0"));
            clip.setX1(jsonObject.getString("x1"));
            clip.setY1(jsonObject.getString("y1"));
            clip.setPageId(jsonObject.getString("page_id"));
            clip.setVolumeId(jsonObject.getString("volume_id"));
            clip.setTitleId(jsonObject.getString("title_id"));
            clip.setTitleType(jsonObject.getString("title_type"));
            clip.setKey(jsonObject.getString("key"));
            clip.setDeleted(jsonObject.getString("deleted"));
            clip.setCreated(jsonObject.getString("created"));
            clip.setIsFeatured(jsonObject.getString("is_featured"));
            clip.setFeaturedOn(jsonObject.getString("featured_on"));
            clip.setPageNum(jsonObject.getString("page_num"));
            clip.setTitleName(jsonObject.getString("title_name"));
            clip.setVolumeName(jsonObject.getString("volume_name"));
            clip.setThumbUrl(jsonObject.getString("thumb_url"));
            clip.setOriginalUrl(jsonObject.getString("original_url"));
            clip.setCaption(jsonObject.getString("caption"));
        }
        catch (Exception ex){
            Logger.debug("com.ralvotor.app.v3.Loader.ClipsLoader","getClipListByJsonObj :: outer exception=="+ex.toString() );
            throw new RuntimeException(ex);
        }
        return clip;

    }


    /**
     * Returns the field's list itself, which is empty until a load succeeds.
     */
    public ArrayList<Clip> getClips() {
        return clips;
    }

    /**
     * On a false status, a parse error or an empty wrapped array, the method returns early and
     * clips keeps its previous value.
     */
    public void loadFromJson(String jsonArray)
    {
        try {
            JSONObject data = new JSONObject(jsonArray);
            boolean isValid = Boolean.valueOf(data.getBoolean("status"));
            if (!isValid) {
                return;
            }
            if(wrapped) {
                JSONObject jsonObject = data.getJSONObject("data");
                JSONArray arrayObject = jsonObject.getJSONArray("clips");
                // Only the wrapped layout skips an empty array; the unwrapped branch replaces
                // clips with an empty list.
                if(arrayObject.length() <= 0){
                    return;
                }
                clips = parseClips(arrayObject);
            }
            else
            {
                JSONArray arrayObject = data.getJSONArray("data");
                clips = parseClips(arrayObject);
            }

        }
        catch (Exception ex){
            Logger.debug("com.ralvotor.app.v3.Loader.ClipsLoader","loadFromJson :: outer exception=="+ex.toString() );
            return;
        }

    }





}
