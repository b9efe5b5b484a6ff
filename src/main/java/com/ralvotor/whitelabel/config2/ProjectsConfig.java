/*
 * Reads a project chooser: the flag "s", a heading "h_title" and the raw "projects" array. The opt
 * calls do not throw for missing keys, so a missing "h_title" gives an empty title. "Choose"
 * remains only when the argument is null and the call throws.
 */
package com.ralvotor.whitelabel.config2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectsConfig {

    public String title = "Choose";
    public boolean enabled;
    public JSONArray projects;

    public ProjectsConfig(JSONObject projects) {
        try {
            enabled = projects.optBoolean("s");
        } catch (Exception ex) {
            enabled = false;
        }

        try {
            title = projects.optString("h_title");
        } catch (Exception ex) {
            title = "Choose";
        }

        try {
            this.projects = projects.optJSONArray("projects");
        } catch (Exception ex) {
        }

    }

}
