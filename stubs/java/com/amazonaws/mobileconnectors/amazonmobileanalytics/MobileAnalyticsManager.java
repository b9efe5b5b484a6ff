// Stand-in for AWS Mobile Analytics' MobileAnalyticsManager (aws-android-sdk-mobileanalytics, which
// Maven Central does not serve): the app only declares a field of this type.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class MobileAnalyticsManager {
    private MobileAnalyticsManager() {
    }
}
