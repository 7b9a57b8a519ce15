// Stand-in for the afinal library's FinalBitmap, written for this project from the app's calls.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads pictures from URLs into ImageViews: download and decode on a small pool, set on the
 * main thread. A failed load shows the fail image configured before display was called.
 */
public class FinalBitmap {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});
	// the last request made for each view; only that request may set the view
	private static final Map<ImageView, Object> LAST = new WeakHashMap<ImageView, Object>();

	private int failImage = 0;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failImage = resId;
		return this;
	}

	public void display(final ImageView view, final String url) {
		if (view == null) {
			return;
		}
		final Object request = new Object();
		final int fail = failImage;
		synchronized (LAST) {
			LAST.put(view, request);
		}
		POOL.execute(() -> {
			final Bitmap bitmap = load(url);
			new Handler(Looper.getMainLooper()).post(() -> {
				synchronized (LAST) {
					if (LAST.get(view) != request) {
						return;
					}
					LAST.remove(view);
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (fail != 0) {
					view.setImageResource(fail);
				}
			});
		});
	}

	private static Bitmap load(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			URLConnection conn = new URL(url.trim()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn instanceof HttpURLConnection
					&& ((HttpURLConnection) conn).getResponseCode() / 100 != 2) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			byte[] data = out.toByteArray();
			return isImage(data) ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	// PNG, JPEG, GIF, BMP or WebP by their first bytes; anything else is no picture
	private static boolean isImage(byte[] d) {
		String head = new String(d, 0, Math.min(d.length, 12), StandardCharsets.ISO_8859_1);
		return head.startsWith("\u0089PNG") || head.startsWith("\u00FF\u00D8\u00FF") || head.startsWith("GIF8")
				|| head.startsWith("BM") || (head.startsWith("RIFF") && head.endsWith("WEBP"));
	}
}
