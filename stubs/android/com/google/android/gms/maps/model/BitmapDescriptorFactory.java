// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps SDK, which needs Google
// Play services (absent here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
