// Stand-in for com.google.android.gms.maps.model.CameraPosition of the Google Maps SDK, which needs Google Play
// services (absent here). Where the map looks: its centre and zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
