/*
 * Plain holder for a station's icon, name, web and description strings, all public and set by the
 * constructor.
 */
package com.jalreza.kenyafmradiostations.Model;

public class NewModel {
    public String StationIcon, StationName, StationWeb, StationDesc;

    public NewModel(String stationIcon, String stationName, String stationWeb, String stationDesc) {
        this.StationIcon = stationIcon;
        this.StationName = stationName;
        this.StationWeb = stationWeb;
        this.StationDesc = stationDesc;
    }
}
