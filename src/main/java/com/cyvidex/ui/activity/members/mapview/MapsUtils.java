/*
 * Geographic helpers for the map view: a point-in-polygon test, distances between points, the
 * center of a polygon's bounding box, and the largest center-to-vertex distance.
 */
package com.cyvidex.ui.activity.members.mapview;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class MapsUtils {

    static final double R = 6373.0; // radius of the earth in kilometers

    /**
     * Ray casting along the test point's meridian: each edge whose longitude span contains the
     * point and whose crossing lies north of it flips the result, so an odd count means inside. An
     * empty list gives false.
     */
    public static boolean containPolygoneLocation(LatLng testPos, List<LatLng> boundaryCoords) {
        boolean within = false;
        if (boundaryCoords.size() > 0) {
            LatLng lastCoord = boundaryCoords.get(boundaryCoords.size() - 1);
            double ELat = testPos.latitude;
            double ELon = testPos.longitude;
            for (LatLng eachBoundary : boundaryCoords) {
                double BLat1 = lastCoord.latitude;
                double BLon1 = lastCoord.longitude;
                double BLat2 = eachBoundary.latitude;
                double BLon2 = eachBoundary.longitude;
                // An edge spanning more than 180 degrees is taken to cross the antimeridian. Its
                // ends are shifted into the test point's side, so 170 to -170 with a test
                // longitude of 175 becomes 170 to 190.
                if (Math.abs(BLon2 - BLon1) > 180.0) {
                    if (ELon > 0.0) {
                        while (BLon1 < 0.0) BLon1 += 360.0;
                        while (BLon2 < 0.0) BLon2 += 360.0;
                    } else {
                        while (BLon1 > 0.0) BLon1 -= 360.0;
                        while (BLon2 > 0.0) BLon2 -= 360.0;
                    }
                }
                // The half-open range counts a vertex lying exactly on the meridian for only one
                // of its two edges.
                if ((BLon1 <= ELon && ELon < BLon2) || (BLon2 < ELon && ELon <= BLon1)) {
                    // Linear interpolation of the edge's latitude at the test longitude. For
                    // example, an edge from (0,0) to (10,10) at longitude 5 crosses latitude 5.
                    double ELat_cross = BLat1 + (ELon - BLon1) * ((BLat2 - BLat1) / (BLon2 - BLon1));
                    if (ELat < ELat_cross) {
                        within = !within;
                    }
                }
                lastCoord = eachBoundary;
            }
        }
        return within;
    }

    public static double distanceBetweenTwoPointsInMetres(LatLng point1, LatLng point2) {
        float[] res = new float[3];
        Location.distanceBetween(point1.latitude, point1.longitude,
                point2.latitude, point2.longitude, res);
        // Location.distanceBetween writes the distance in metres into the first element.
        return res[0];
    }

    public static double distanceBetweenTwoPointsInKm(LatLng point1, LatLng point2) {
        // For example, 2500 m becomes 2.5.
        return distanceBetweenTwoPointsInMetres(point1, point2) / 1000;
    }

    /**
     * Returns the middle of the bounding box of the vertices, not their centroid.
     */
    public static LatLng getPolygonCenterPoint(List<LatLng> polygon) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygon.size(); i++) {
            builder.include(polygon.get(i));
        }

        LatLngBounds bounds = builder.build();
        return bounds.getCenter();
    }

    /**
     * Gives 0 for an empty polygon. Null arguments throw an IllegalStateException.
     */
    public static double maxDistanceBetweenPointAndPolygone(LatLng center, List<LatLng> polygon) {
        if (center == null || polygon == null)
            throw new IllegalStateException("You must provide latLng and plygone");
        double maxDistanceInKm = 0;
        for (LatLng vertex : polygon) {
            double distanceInKm = distanceBetweenTwoPointsInKm(center, vertex);
            if (distanceInKm > maxDistanceInKm)
                maxDistanceInKm = distanceInKm;
        }
        return maxDistanceInKm;
    }
}
