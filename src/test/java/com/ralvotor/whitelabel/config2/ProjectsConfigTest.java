package com.ralvotor.whitelabel.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ProjectsConfigTest {

    @Test
    public void readsTheSitesChooserFromTheMetaConfig() throws Exception {
        ProjectsConfig config = new ProjectsConfig(new JSONObject(
                "{\"s\":true,\"h_title\":\"Pick a site\",\"projects\":[{\"id\":\"a\"},{\"id\":\"b\"}]}"));

        assertTrue(config.enabled);
        assertEquals("Pick a site", config.title);
        assertEquals(2, config.projects.length());
        assertEquals("b", config.projects.getJSONObject(1).getString("id"));
    }

    @Test
    public void missingKeysLeaveItOffWithAnEmptyTitle() throws Exception {
        ProjectsConfig config = new ProjectsConfig(new JSONObject("{}"));

        assertFalse(config.enabled);
        assertEquals("", config.title);
        assertNull(config.projects);
    }
}
