package imageLoader;

import com.android.volley.toolbox.ImageLoader;
import com.gs.util.BitmapCache;

/**
 * Hands Volley's ImageLoader the app's one image memory cache, com.gs.util.BitmapCache.
 */
public class ImageCacheManager {

	public static ImageLoader.ImageCache getInstance() {
		return BitmapCache.getInstance();
	}
}
