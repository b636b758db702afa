// Stand-in for the Baidu map SDK's MapStatus: zoom, centre, rotation and overlook of a map that draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final float zoom;
	public final LatLng target;
	public final float rotate;
	public final float overlook;

	/** NaN (or a null target) means "keep the current value" when applied. */
	MapStatus(float zoom, LatLng target, float rotate, float overlook) {
		this.zoom = zoom;
		this.target = target;
		this.rotate = rotate;
		this.overlook = overlook;
	}

	MapStatus merge(MapStatus change) {
		return new MapStatus(Float.isNaN(change.zoom) ? zoom : change.zoom,
				change.target == null ? target : change.target,
				Float.isNaN(change.rotate) ? rotate : change.rotate,
				Float.isNaN(change.overlook) ? overlook : change.overlook);
	}

	public static final class Builder {
		private float rotate = Float.NaN;
		private float overlook = Float.NaN;

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(Float.NaN, null, rotate, overlook);
		}
	}
}
