/*
 * Stub: stands in for TvFrame's (reco.frame.tv) TvBitmap, which no registry here serves.
 * Loads an image over HTTP on a background thread, decodes it (scaled down towards width x
 * height when those are given) and sets it on the ImageView on the main thread. An empty or
 * failing address leaves the view as it is.
 */
package reco.frame.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class TvBitmap {
	private final Handler handler = new Handler(Looper.getMainLooper());

	private TvBitmap() {
	}

	public static TvBitmap create(Context context) {
		return new TvBitmap();
	}

	public void display(ImageView imageView, String url) {
		display(imageView, url, 0, 0);
	}

	public void display(final ImageView imageView, final String url, final int width, final int height) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					byte[] data = TvHttp.readBytes(conn.getInputStream());
					conn.disconnect();
					BitmapFactory.Options options = new BitmapFactory.Options();
					if (width > 0 && height > 0) {
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(data, 0, data.length, options);
						int sample = 1;
						while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
							sample *= 2;
						}
						options = new BitmapFactory.Options();
						options.inSampleSize = sample;
					}
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					if (bitmap == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// The view keeps what it shows.
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
