// Stand-in for Google maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Works before any map exists, whereas the real factory throws until the Maps API has been
 * initialised.
 */
public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
