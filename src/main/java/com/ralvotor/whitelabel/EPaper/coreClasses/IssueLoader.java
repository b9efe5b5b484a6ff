package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.download.CacheFiles;
import com.ralvotor.whitelabel.EPaper.download.Downloader;
import com.ralvotor.whitelabel.other.globals.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Loads the editions of a title from the e-paper server: the title's volume list
 * ({"status":true,"data":{"volumes":[...]}}) or, for a title-detail url, the one title
 * ({"status":true,"data":{...}}). The answer is downloaded into the e-paper cache and read from
 * there. Blocking: call it off the main thread.
 */
public class IssueLoader {

    private Context context;
    private String url;
    private boolean titleDetail;

    public IssueLoader(Context context, String url) {
        this(context, url, false);
    }

    public IssueLoader(Context context, String url, boolean titleDetail) {
        this.context = context;
        this.url = url;
        this.titleDetail = titleDetail;
    }

    /**
     * Refreshes the cached answer and parses it; when the download fails the last cached answer is
     * used. Returns an empty list when there is none.
     */
    public ArrayList<EPaperEdition> load() {
        new Downloader(url, context).download();
        ArrayList<EPaperEdition> issues = parse(CacheFiles.getCachedFile(context, url));
        return issues != null ? issues : new ArrayList<EPaperEdition>();
    }

    /**
     * Fetches a fresh answer; returns null when the server could not be reached or did not answer
     * with status true.
     */
    public ArrayList<EPaperEdition> fetchIssues() {
        if (!new Downloader(url, context).download()) {
            return null;
        }
        return parse(CacheFiles.getCachedFile(context, url));
    }

    private ArrayList<EPaperEdition> parse(File file) {
        if (file == null) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) break;
                read += count;
            }
            in.close();
            JSONObject response = new JSONObject(new String(bytes, 0, read, "UTF-8"));
            if (!response.optBoolean("status")) {
                return null;
            }
            ArrayList<EPaperEdition> issues = new ArrayList<>();
            if (titleDetail) {
                issues.add(new EPaperEdition(response.getJSONObject("data")));
            } else {
                JSONArray volumes = response.getJSONObject("data").getJSONArray("volumes");
                for (int i = 0; i < volumes.length(); i++) {
                    issues.add(new EPaperEdition(volumes.getJSONObject(i)));
                }
            }
            return issues;
        } catch (Exception e) {
            Logger.debug("IssueLoader : parse failed " + e);
            return null;
        }
    }
}
