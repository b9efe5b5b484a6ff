package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.config.Article;

/**
 * Shares a story as a picture card: the story's large image, headline and intro are rendered by
 * StoryShareHelper into the given hidden container, snapshotted and handed to the share chooser
 * with the headline and link as text. Needs storage write permission (the callers check it) and an
 * Activity as context.
 */
public class ShareHelper {

    public ShareHelper(Context activity, Article article, LinearLayout container) {
        String shareText = article.title;
        if (article.url != null && !TextUtils.isEmpty(article.url))
            shareText = shareText + "\n" + article.url;
        new StoryShareHelper(activity, article.imageLarge, article.title, article.intro, shareText,
                article.type != null ? article.type : "", container);
    }
}
