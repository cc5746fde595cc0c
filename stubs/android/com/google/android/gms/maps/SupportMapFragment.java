// Stand-in for com.google.android.gms.maps.SupportMapFragment of the Google Maps SDK, which needs Google Play services
// (absent here, so a real map never becomes ready). Its view is a plain RelativeLayout holding the map surface
// (id 1) and a my-location button (id 2), the two views LocationPickerActivity looks up to move that button.
// getMapAsync hands the GoogleMap over on the main looper once the view exists, then the map counts as loaded.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(inflater.getContext());
        View mapView = new View(inflater.getContext());
        mapView.setId(1);
        root.addView(mapView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View myLocationButton = new View(inflater.getContext());
        myLocationButton.setId(2);
        root.addView(myLocationButton, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        map = new GoogleMap(mapView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) deliver();
    }

    private void deliver() {
        handler.post(() -> {
            if (pending.isEmpty()) return;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
            handler.post(map::onLoaded);
        });
    }
}
