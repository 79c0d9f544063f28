package com.nornelin.module.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Clusters the project markers of MapActivity when the map is zoomed out (聚合). Markers whose
 * screen positions lie within CLUSTER_DP of a cluster's first marker join it. A cluster of one is
 * drawn as the original marker (same icons and MapInfo object); a larger one as a round badge with
 * the number of projects at the centre of its members and without an object, so a tap on it only
 * zooms in.
 */
public class MapTogeterManager {

    private static final int CLUSTER_DP = 60;
    /** 与 MapActivity.ORGZOON 一致，作为 marker 的 z-index */
    private static final float Z_INDEX = 10;

    private static MapTogeterManager instance;

    private Context context;
    private AMap aMap;

    private MapTogeterManager(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }

    /**
     * The manager of the given map; a new context or map replaces the previous ones.
     */
    public static synchronized MapTogeterManager getInstance(Context context, AMap aMap) {
        if (instance == null) {
            instance = new MapTogeterManager(context, aMap);
        } else {
            instance.context = context;
            instance.aMap = aMap;
        }
        return instance;
    }

    /**
     * Draws the markers of markerMap (already removed from the map by aMap.clear()) as clusters for
     * the current camera position.
     */
    public void onMapLoadedUpdateMarker(Map<String, Marker> markerMap) {
        if (aMap == null || markerMap == null || markerMap.isEmpty()) {
            return;
        }
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CLUSTER_DP,
                context.getResources().getDisplayMetrics());
        List<Cluster> clusters = new ArrayList<>();
        for (Marker marker : markerMap.values()) {
            LatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            Point point = aMap.getProjection().toScreenLocation(position);
            Cluster target = null;
            for (Cluster cluster : clusters) {
                if (Math.abs(cluster.center.x - point.x) <= radius && Math.abs(cluster.center.y - point.y) <= radius) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(point);
                clusters.add(target);
            }
            target.markers.add(marker);
        }
        for (Cluster cluster : clusters) {
            addClusterMarker(cluster);
        }
    }

    private void addClusterMarker(Cluster cluster) {
        MarkerOptions options = new MarkerOptions();
        options.zIndex(Z_INDEX);
        if (cluster.markers.size() == 1) {
            Marker single = cluster.markers.get(0);
            options.position(single.getPosition());
            options.anchor(0.5f, 1);
            ArrayList<BitmapDescriptor> icons = single.getIcons();
            if (icons != null && !icons.isEmpty()) {
                options.icons(icons);
            }
            Marker marker = aMap.addMarker(options);
            marker.setObject(single.getObject());
            return;
        }
        double lat = 0;
        double lon = 0;
        for (Marker marker : cluster.markers) {
            lat += marker.getPosition().latitude;
            lon += marker.getPosition().longitude;
        }
        int size = cluster.markers.size();
        options.position(new LatLng(lat / size, lon / size));
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromView(makeBadge(size)));
        aMap.addMarker(options);
    }

    private TextView makeBadge(int count) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        TextView badge = new TextView(context);
        badge.setText(String.valueOf(count));
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        badge.setGravity(Gravity.CENTER);
        badge.setWidth(size);
        badge.setHeight(size);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#CC1E88E5"));
        bg.setStroke(size / 16, Color.WHITE);
        badge.setBackground(bg);
        return badge;
    }

    private static class Cluster {
        final Point center;
        final List<Marker> markers = new ArrayList<>();

        Cluster(Point center) {
            this.center = center;
        }
    }
}
