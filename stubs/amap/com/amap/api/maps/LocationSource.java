// Stand-in for the AMap SDK's LocationSource: what gives the map its "my location" fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** Called when my-location is turned on; fixes go to the given listener. */
    void activate(OnLocationChangedListener listener);

    /** Called when my-location is turned off or the map is destroyed. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
