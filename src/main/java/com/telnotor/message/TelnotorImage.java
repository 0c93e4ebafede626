/*
 * Gets a Bitmap for a URL, first from a file cache on the SD card and otherwise over HTTP. After a
 * download it writes the fetched bytes back to the cache.
 */
package com.telnotor.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnotor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片。有SD卡时图片保存在 /sdcard/telnotor2/image/ ,下次从那里读取
 */
public class TelnotorImage {

	private static final String PATH = "/sdcard/telnotor2/image/";

	/**
	 * Runs on the calling (worker) thread and returns a new Bitmap, or null on any failure.
	 */
	public static Bitmap getImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			File file = null;
			// Without an SD card, file stays null, so the cache is neither read nor written.
			if (Utils.hasSDCard()) {
				file = new File(PATH + Utils.md5(url));
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					// A cache file that fails to decode falls through to a fresh download, which
					// then overwrites it.
					if (bitmap != null) {
						return bitmap;
					}
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// The whole body is collected in memory so the same bytes can be both decoded and
			// written to the cache.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			byte[] buf = new byte[1024];
			int num;
			while ((num = is.read(buf)) != -1) {
				out.write(buf, 0, num);
			}
			is.close();
			conn.disconnect();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null && file != null) {
				try {
					new File(PATH).mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
				} catch (Exception e) {
					// A failed write removes the partial file so it is not read back later, and
					// the decoded Bitmap is still returned.
					file.delete();
				}
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
