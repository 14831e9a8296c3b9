package com.jalreza.kenyafmradiostations.Model;

/**
 * Holder for a search result; the field SreamPath keeps its spelling, so any code reading it must
 * use that name.
 */
public class SearchModel {

    public int StationId;
    public String StationIcon, StationName, SreamPath;

    public SearchModel(int stationId, String stationIcon, String stationName, String SreamPath) {
        this.StationId = stationId;
        this.StationIcon = stationIcon;
        this.StationName = stationName;
        this.SreamPath = SreamPath;

    }
}
