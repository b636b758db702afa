// Stand-in for the XiaoNeng chat SDK's ImageShow: fetches nothing, shows the default picture.
package cn.xiaoneng.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageShow {
	private static final ImageShow INSTANCE = new ImageShow();

	public static ImageShow getInstance(Context context) {
		return INSTANCE;
	}

	public void DisplayImage(int type, String savePath, String url, ImageView view, Object tag, int defaultResId,
			int errorResId, Object listener) {
		view.setImageResource(defaultResId);
	}
}
