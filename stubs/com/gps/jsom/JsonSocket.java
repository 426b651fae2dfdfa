/*
 * Stand-in for the com.gps.jsom client library: the connection. It hands each request to the
 * in-process PlatformServer (no network) and calls back on the main thread: code "0" goes to
 * onSuccess, any other code to onFailure. Files are copied between the server store and local paths.
 */
package com.gps.jsom;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class JsonSocket {
	private static final int BLOCK = 4096;
	private final Handler main = new Handler(Looper.getMainLooper());

	JsonSocket() {
	}

	public void send(Jsonparam request, AsyncJsonResponseHandler handler) {
		JsonResponse r;
		try {
			r = PlatformServer.handle(request);
		} catch (Exception e) {
			r = new JsonResponse("0", "-1", e.toString());
		}
		reply(r, handler);
		// 回复之后再送出等待本账号的推送
		PlatformServer.flush();
	}

	/** 下载手表名下的文件(imei, imei, 偏移, 文件名, 本地路径) */
	public void downloadfile(String imei, String owner, long offset, String fileName, String localPath,
			AsyncJsonResponseHandler handler) {
		byte[] data = PlatformServer.file(imei, fileName);
		if (data == null)
			data = PlatformServer.file(owner, fileName);
		if (data == null)
			reply(new JsonResponse("0", "1", "文件不存在：" + fileName), handler);
		else
			copy(data, offset, localPath, fileName, handler);
	}

	/** 下载已发布的安装包; size 为调用方估计的大小, 以服务端文件实际长度为准 */
	public void downloadappfile(String localPath, long size, AsyncJsonResponseHandler handler) {
		byte[] data = PlatformServer.appFile();
		if (data == null)
			reply(new JsonResponse("0", "1", "暂无安装包"), handler);
		else
			copy(data, 0L, localPath, new File(localPath).getName(), handler);
	}

	/** 上传本地文件(语音)到手表名下, 以文件名保存 */
	public void uploadfile(String imei, String localPath, AsyncJsonResponseHandler handler) {
		JsonResponse r;
		try {
			File f = new File(localPath);
			PlatformServer.store(imei, f.getName(), Files.readAllBytes(f.toPath()));
			r = new JsonResponse("0", "0", "上传成功");
			r.iparam.add(f.getName());
		} catch (Exception e) {
			r = new JsonResponse("0", "-1", e.toString());
		}
		reply(r, handler);
	}

	private void reply(final JsonResponse r, final AsyncJsonResponseHandler handler) {
		main.post(new Runnable() {
			public void run() {
				if ("0".equals(r.getCode()))
					handler.onSuccess(r);
				else
					handler.onFailure(r);
			}
		});
	}

	/** 分块写入本地文件, 每块报一次进度, 每块一个主线程任务 */
	private void copy(final byte[] data, final long offset, final String localPath, final String name,
			final AsyncJsonResponseHandler handler) {
		main.post(new Runnable() {
			private OutputStream out;
			private int pos;

			public void run() {
				try {
					if (out == null) {
						File f = new File(localPath);
						if (f.getParentFile() != null)
							f.getParentFile().mkdirs();
						out = new FileOutputStream(f, offset > 0);
						pos = (int) Math.min(offset, data.length);
					}
					if (pos < data.length) {
						int n = Math.min(BLOCK, data.length - pos);
						out.write(data, pos, n);
						pos += n;
						handler.onProcess((int) (pos * 100L / data.length));
						main.post(this);
						return;
					}
					out.close();
				} catch (IOException e) {
					try {
						if (out != null)
							out.close();
					} catch (IOException e1) {
					}
					handler.onFailure(new JsonResponse("0", "-1", e.toString()));
					return;
				}
				JsonResponse r = new JsonResponse("0", "0", "下载成功");
				r.iparam.add(name);
				handler.onSuccess(r);
			}
		});
	}
}
