package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's MapStatusUpdate: a change to the map's centre and/or zoom.
 */
public class MapStatusUpdate {
    private final MapStatus status;
    private final Float zoom;

    MapStatusUpdate(MapStatus status, Float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return status != null ? status : new MapStatus(current.target, zoom);
    }
}
