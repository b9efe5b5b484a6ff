package com.ralvotor.whitelabel.config.model;

/**
 * Feature switches set from the CMS: the in-app video player and the story toolbar.
 * config2.CmsFeaturesConfig fills them from the settings' "cms_features" object.
 */
public class CmsFeatures {
    public boolean playerEnabled;
    public boolean toolbarEnabled;
}
