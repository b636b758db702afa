// Stand-in for Google maps' LocationSource: what feeds the map its "my location".
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
