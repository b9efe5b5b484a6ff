package com.ralvotor.whitelabel.awsPush;

import com.amazonaws.regions.Regions;

/**
 * Shared static AWS settings. Values are mutable and app-wide, so a change in one place is seen by
 * every reader.
 */
public class AwsConfig {
    /**
     * Mobile Hub App ID.
     */
    public static String mobileHubAppId = "MobileHub YOUR_MOBILE_HUB_APP_ID";
    /**
     * User Name.
     */
    public static String userName = "";
    public static String deviceId = "";
    /**
     * Platform ARN of the platform application.
     */
    public static String snsPlatformArn = "";
    /**
     * Topic ARN for broadcasting.
     */
    public static String topicArn = "";
    /**
     * Endpoint ARN of this device.
     */
    public static String endpointArn = "";

    /**
     * Region for the service.
     */
    public static Regions region = Regions.fromName("us-east-1");
    public static Regions defaultRegion = Regions.US_EAST_1;
    /**
     * Regions.fromName throws for a name it does not recognise, and that would fail class
     * initialisation.
     */
    public static Regions pushRegion = Regions.fromName("us-east-1");

    /**
     * Starts empty, never null, so callers can iterate without a check.
     */
    public static String[] extraKeys = new String[0];
}
