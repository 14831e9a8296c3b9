package com.jalreza.kenyafmradiostations.Model;

/**
 * Full station record combining id, icon, name, stream path, web and description.
 */
public class StationEntity {
    public int StationId;
    public String StationIcon, StationName, StreamPath, StationWeb, StationDesc;

    public StationEntity(int stationId, String stationIcon, String stationName, String streamPath, String stationWeb, String stationDesc) {
        this.StationId = stationId;
        this.StationIcon = stationIcon;
        this.StationName = stationName;
        this.StreamPath = streamPath;
        this.StationWeb = stationWeb;
        this.StationDesc = stationDesc;


    }

}
