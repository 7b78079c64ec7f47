/*
 * Shows a single map marker labelled "My Place" at coordinates given as integer microdegrees, the
 * units GeoPoint takes. The constructor adds the item and then calls populate, which makes
 * ItemizedOverlay read size and createItem.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
* the overlay
*
*/

public class InterestingLocations extends ItemizedOverlay {
    /**
     * Holds the overlay items; createItem casts each entry back to OverlayItem.
     */
    private List locations = new ArrayList();
    private Drawable marker;

        public InterestingLocations(Drawable defaultMarker, int lat, int lon) {
                 super(defaultMarker);
                 marker = defaultMarker;
                 
                 
                 GeoPoint point = new GeoPoint(lat, lon);
                 OverlayItem myPlace = new OverlayItem(point,
"My Place", "My Place");
                 locations.add(myPlace);
                 populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
                 return (OverlayItem) locations.get(i);
        }

        /**
         * The items are drawn first, so the bounds that boundCenterBottom then sets on marker,
         * which anchor its bottom centre on the point, apply from the next draw.
         */
        @Override
        public void draw(Canvas canvas, MapView mapView,
                          boolean shadow) {

             // Remember to cal the super draw
             super.draw(canvas, mapView, shadow);

             // boundCenterBottom(Drawable) modifies the Drawable
             // bounds properties
             boundCenterBottom(marker);
        }

        /**
         * This is the count that populate reads; the constructor sets it to 1.
         */
        public int size() {
                return locations.size();
        }
}
