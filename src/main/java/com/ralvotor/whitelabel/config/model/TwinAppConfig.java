package com.ralvotor.whitelabel.config.model;

/**
 * The twin-app switch of the settings: whether this app also shows the other app's (feed or
 * e-paper) category. config2.CategoryInfo reads it from the settings' "isTwinApp" object.
 */
public abstract class TwinAppConfig {

    public abstract boolean getEnabled();
}
