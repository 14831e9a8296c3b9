/*
 * Carries a station's numeric id with its icon, name and stream path as public fields, filled in
 * by the single constructor.
 */
package com.jalreza.kenyafmradiostations.Model;

/**
 * Holder for a search result.
 */
public class SearchModel {

    public int StationId;
    public String StationIcon, StationName, StreamPath;

    public SearchModel(int stationId, String stationIcon, String stationName, String streamPath) {
        this.StationId = stationId;
        this.StationIcon = stationIcon;
        this.StationName = stationName;
        this.StreamPath = streamPath;

    }
}
