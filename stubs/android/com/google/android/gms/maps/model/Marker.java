// Stand-in for Google maps' Marker: draws nothing, keeps what its options gave.
package com.google.android.gms.maps.model;

public final class Marker {
	/**
	 * These are fixed once made here, while the real Marker can change its position, title and
	 * snippet.
	 */
	private final LatLng position;
	private final String title;
	private final String snippet;
	private boolean visible = true;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
