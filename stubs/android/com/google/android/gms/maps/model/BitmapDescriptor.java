// Stand-in for Google maps' BitmapDescriptor: the code only declares fields of this type.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private BitmapDescriptor() {
	}
}
