package com.wf.wfHouse.module.homepage.ui;

/**
 * Where the phone is: the name of its county (district).
 */
public class LocationEntity {
    private final String countryName;

    public LocationEntity(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }
}
