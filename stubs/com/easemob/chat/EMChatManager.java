/*
 * Stand-in for the Easemob chat SDK (the chat server is not rebuilt): only the file download,
 * which copies whatever the remote URL holds (java.net.URL, so http: or file:) to the local
 * path on a worker thread, with progress, then onSuccess or onError.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public void downloadFile(final String remoteUrl, final String localPath,
			final Map<String, String> headers, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection conn = new URL(remoteUrl).openConnection();
					for (Map.Entry<String, String> header : headers.entrySet())
						conn.setRequestProperty(header.getKey(), header.getValue());
					long total = conn.getContentLength();
					File file = new File(localPath);
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					try (InputStream in = conn.getInputStream();
							OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						long done = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (total > 0)
								callback.onProgress((int) (done * 100 / total), null);
						}
					}
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, e.getMessage());
				}
			}
		}).start();
	}
}
