// Stand-in for the Baidu map SDK's MapView: draws nothing; holds the BaiduMap that keeps what is added.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** Two empty children, the map surface and the logo, in the SDK's order (callers hide child 1). */
	private void init() {
		addView(new View(getContext()));
		addView(new View(getContext()));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}
}
