// Stand-in for the AppLovin SDK (not the real SDK): the configuration given after initialisation.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }

    /** The country of the device's default Locale. */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{countryCode=" + getCountryCode() + "}";
    }
}
