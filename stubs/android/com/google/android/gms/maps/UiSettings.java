// Stand-in for Google maps' UiSettings: there are no controls to show.
package com.google.android.gms.maps;

public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
