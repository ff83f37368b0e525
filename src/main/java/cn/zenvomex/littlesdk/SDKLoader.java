/*
 * Loads and updates the SDK implementation that every call goes through, using one shared loader
 * instance. prepare copies pro.jar from the app assets into the private "libs" directory, and
 * initLoad then builds the implementation and view builder from that jar through a DexClassLoader.
 * If getSDK or getViewBuilder runs first, they create the built-in classes directly, and the
 * loader keeps them. update sends the local jar's MD5 to the server and, when the server lists
 * files, downloads them with a progress dialog before reporting to the caller's Callback.
 */
package cn.zenvomex.littlesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.GGodViewBuilder;
import cn.zenvomex.littlesdk.interfaces.ISDKApi;
import cn.zenvomex.littlesdk.interfaces.IViewBuilder;
import cn.zenvomex.littlesdk.web.RPC;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKLoader {
	/**
	 * Created lazily by instance(); whichever of getSDK and loadJar fills a field first decides
	 * which implementation that field holds for the rest of the process.
	 */
	private static SDKLoader imp = null;
	private ISDKApi sdk = null;
	private IViewBuilder builder = null;

	SDKLoader() {

	}

	/**
	 * Falls back to the implementation compiled into the app when loadJar has not set one, so the
	 * facade always gets a non-null object.
	 */
	public ISDKApi getSDK() {
		if (sdk == null) {
			sdk = new GGodSdkImp();
		}
		return sdk;
	}

	public IViewBuilder getViewBuilder() {
		if (builder == null) {
			builder = new GGodViewBuilder();
		}
		return builder;
	}

	/**
	 * Lazily created shared instance; every static facade call reaches the SDK through it.
	 */
	public static SDKLoader instance() {
		if (imp == null) {
			imp = new SDKLoader();
		}
		return imp;
	}

	public boolean prepare(Activity activity) {
		return copyJar(activity);
	}

	/**
	 * Copies pro.jar only if no copy exists yet, so a jar already in libs is never overwritten
	 * here. Returns true when the file existed or was copied, and false on any IOException.
	 */
	private boolean copyJar(Activity activity) {
		AssetManager am = activity.getAssets();
		boolean success = false;
		try {
			File dir = activity.getDir("libs", Activity.MODE_PRIVATE);
			File dexFile = new File(dir, "pro.jar");
			if (!dexFile.exists()) {
				InputStream fin = am.open("pro.jar");
				FileOutputStream fdex = new FileOutputStream(dexFile);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = fin.read(buffer)) != -1) {
					fdex.write(buffer, 0, length);
				}
				fin.close();
				fdex.close();
				Log.i("sdk loader", "copy pro.jar");
			}
			// Reached both when the jar was just copied and when it was already present.
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	@SuppressLint("NewApi")
	private boolean loadJar(Activity activity) {
		File dir = activity.getDir("libs", Activity.MODE_PRIVATE);
		File dexFile = new File(dir, "pro.jar");
		if (!dexFile.exists()) {
			return false;
		}
		boolean success = false;
		// The second argument is the optimized-dex output directory, which here is the same libs
		// directory. The app's class loader is the parent, so the ISDKApi and IViewBuilder
		// interfaces resolve to the same types the casts below use.
		DexClassLoader cl = new DexClassLoader(dexFile.getAbsolutePath(),
				dir.getAbsolutePath(), null, activity.getClassLoader());
		try {
			// Only empty slots are filled, so an instance already created by getSDK or
			// getViewBuilder is not replaced by the jar's classes.
			if (sdk == null) {
				Class<?> sdkClazz = cl
						.loadClass("cn.zenvomex.littlesdk.imp.middle.GGodSdkImp");
				sdk = (ISDKApi) sdkClazz.newInstance();
			}
			if (builder == null) {
				Class<?> viewBuilderClazz = cl
						.loadClass("cn.zenvomex.littlesdk.imp.middle.GGodViewBuilder");
				builder = (IViewBuilder) viewBuilderClazz.newInstance();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean initLoad(Activity activity) {
		return loadJar(activity);
	}

	/**
	 * 上报本地pro.jar的md5，服务端返回需要下载的文件列表
	 */
	public void update(final Activity activity, final Callback cb) {
		// Gets "0" when pro.jar is missing or cannot be read, so the server still gets a md5
		// value.
		String md5 = calMd5(activity, "pro.jar");
		try {
			JSONArray array = new JSONArray();
			JSONObject o = new JSONObject();
			o.put("name", "pro.jar");
			o.put("md5", md5);
			array.put(o);

			// Request body is {"data": base64 of [{"name":"pro.jar","md5":...}]}.
			String base64 = Base64.encodeToString(array.toString().getBytes(),
					Base64.DEFAULT);
			final JSONObject params = new JSONObject();
			params.put("data", base64);
			RPC.post("http://sdk2.sdkhost.example/sdk/update", params, false,
					new RPC.Callback() {
						// Retry counter kept inside this one callback object, which is passed
						// again as this on each retry.
						private int count = 0;

						@Override
						public void onSuccess(JSONObject res, Header[] header) {
							try {
								// Any "error" key in the response counts as failure. Otherwise
								// "urls" must hold objects with "url" and "file"; a missing key
								// throws JSONException and reports -1006.
								if (res.has("error")) {
									cb.onFailed(-1010);
								} else {
									JSONArray objs = res.getJSONArray("urls");
									// An empty list means the local jar needs no update.
									if (objs.length() == 0) {
										cb.onSuccess();
									} else {
										List<String> urls = new ArrayList<String>();
										List<String> paths = new ArrayList<String>();
										for (int i = 0; i < objs.length(); i++) {
											JSONObject file = objs
													.getJSONObject(i);
											urls.add(file.getString("url"));
											paths.add(file.getString("file"));
										}
										// Starts downloading as soon as it is constructed, and any
										// download failure is passed on to the caller as -1010.
										DownloadDialog dialog = new DownloadDialog(
												activity, urls, paths,
												new Callback() {

													@Override
													public void onSuccess() {
														cb.onSuccess();
													}

													@Override
													public void onFailed(
															int error) {
														cb.onFailed(-1010);
													}
												});
										dialog.show();

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								cb.onFailed(-1006);
							}
						}

						// 请求失败时重试
						@Override
						public void onFailure(int code, String msg) {
							// Trace: failures arrive with count 0, 1, 2 and 3, and each one
							// retries and then increments. The failure seen with count 4 reports
							// -3, so there are at most four retries, or five requests in all.
							if (count > 3) {
								cb.onFailed(-3);
								return;
							}
							count++;
							RPC.post("http://sdk2.sdkhost.example/sdk/update", params,
									false, this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			cb.onFailed(-1006);
		}

	}

	public void destory() {

	}

	/**
	 * Streams the file in 1024-byte blocks into an MD5 digest. It returns "0" for a missing file
	 * or any read or algorithm error.
	 */
	private String calMd5(Activity activity, String file) {
		File dir = activity.getDir("libs", Activity.MODE_PRIVATE);
		File upFile = new File(dir, file);
		if (!upFile.exists()) {
			return "0";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			FileInputStream fin = new FileInputStream(upFile);
			byte[] tmp = new byte[1024];
			int len = 0;
			while ((len = fin.read(tmp, 0, 1024)) != -1) {
				md.update(tmp, 0, len);
			}
			fin.close();
			// Signum 1 makes the digest a positive number, and %032x pads it back to 32 hex
			// digits, so a digest that starts with a zero byte keeps its leading zeros.
			BigInteger result = new BigInteger(1, md.digest());
			return String.format("%032x", result);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Non-cancelable progress dialog that downloads the listed files one after another on a worker
	 * thread and reports to the UI through a Handler. Message codes: -1 is a failure, 0 is a file
	 * start, 1 is progress, 2 is a file done, and 3 is all done.
	 */
	public static class DownloadDialog extends Dialog {
		private static final int default_width = 280;
		private static final int default_height = 120;
		private ProgressBar pb = null;
		private TextView tv = null;

		/**
		 * Byte counts refer to the file currently downloading and are reset for each file; the
		 * file counts cover the whole list.
		 */
		private int fileSize = 0;
		private int downloadFileSize = 0;
		private int fileCount = 0;
		private int downloadFileCount = 0;
		/**
		 * Once set by any -1, message 3 dismisses the dialog without calling onSuccess.
		 */
		private boolean failed = false;
		private Callback cb = null;

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A -1 message calls onFailed, and every file that fails sends its own -1.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case -1:
						failed = true;
						cb.onFailed(-1010);
						break;
					// Sent once per file after its content length is known, so it resets the bar's
					// maximum to that file's size.
					case 0:
						pb.setMax(fileSize);
						pb.setProgress(downloadFileSize);
						int percent = 0;
						if (fileSize > 0) {
							// For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent;
							// the check avoids dividing by zero.
							percent = downloadFileSize * 100 / fileSize;
						}
						tv.setText("正在更新SDK " + percent + "% "
								+ downloadFileCount + "/" + fileCount);
						break;
					case 1:
						pb.setProgress(downloadFileSize);
						int p = 0;
						if (fileSize > 0) {
							p = downloadFileSize * 100 / fileSize;
						}
						tv.setText("正在更新SDK " + p + "% " + downloadFileCount
								+ "/" + fileCount);
						break;
					// The counter moves only after a file is fully written, so the text shows
					// files completed out of the total.
					case 2:
						downloadFileCount++;
						downloadFileSize = 0;
						pb.setProgress(downloadFileSize);
						tv.setText("正在更新SDK " + 0 + "% " + downloadFileCount + "/"
								+ fileCount);
						break;
					// Sent after the loop over all files, even when some of them failed.
					case 3:
						dismiss();
						if (!failed) {
							cb.onSuccess();
						}
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * The urls and paths lists are read pairwise by index, so paths needs at least as many
		 * entries as urls.
		 */
		public DownloadDialog(Context context, final List<String> urls,
				final List<String> paths, Callback cb) {
			super(context);
			fileCount = urls.size();
			this.cb = cb;
			createDialog();

			// Network and file work runs off the UI thread, and only the handler touches the
			// views.
			new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < urls.size(); i++) {
						down_file(urls.get(i), paths.get(i));
					}
					sendMsg(3);
				}
			}.start();

		}

		/**
		 * Builds the view first, then sizes the window in dp converted to pixels, and stops the
		 * user from dismissing it.
		 */
		private void createDialog() {
			createView();
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

			WindowManager.LayoutParams params = window.getAttributes();
			float density = getDensity(getContext());
			// For example, at density 2.0 the dialog is 560 by 240 pixels and is shifted down by
			// 20 pixels.
			params.y = (int) (10 * density);
			params.width = (int) (default_width * density);
			params.height = (int) (default_height * density);
			params.gravity = Gravity.CENTER;

			window.setAttributes(params);
			// Blurs the content behind the window but turns off dimming.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setCancelable(false);
		}

		private float getDensity(Context context) {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			return dm.density;
		}

		private void createView() {
			LinearLayout layout = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);

			tv = new TextView(getContext());
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(textParams);
			tv.setGravity(Gravity.CENTER);
			tv.setText("正在更新SDK " + 0 + "% " + downloadFileCount + "/"
					+ fileCount);
			tv.setTextSize(20.0f);
			layout.addView(tv);

			pb = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleHorizontal);
			LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pb.setLayoutParams(barParams);
			layout.addView(pb);

			setContentView(layout);
		}

		/**
		 * Writes one URL to the relative path under libs. Any IOException, including a bad length
		 * or a bad path, sends -1 and skips this file without stopping the loop.
		 */
		private void down_file(String url, String path) {
			InputStream is = null;
			try {
				URL myURL = new URL(url);
				URLConnection conn = myURL.openConnection();
				conn.connect();
				is = conn.getInputStream();
				// Shared with the handler for the percentage; getContentLength gives -1 when the
				// length is unknown, and the next check rejects that.
				this.fileSize = conn.getContentLength();
				if (this.fileSize <= 0) {
					throw new IOException("错误的文件长度");
				}
				if (is == null) {
					throw new IOException("stream is null");
				}
				File dir = this.getContext().getDir("libs",
						Activity.MODE_PRIVATE);
				File file = new File(dir, path);
				// Canonical paths resolve ".." and links, so the target must sit strictly inside
				// libs. For example, "../x" or an absolute path elsewhere is rejected.
				if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IOException("file outside libs: " + path);
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte buf[] = new byte[1024];
				// Reset before the start message so the bar starts at 0 for this file.
				downloadFileSize = 0;
				sendMsg(0);
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
					downloadFileSize += numread;
					sendMsg(1);
				} while (true);
				fos.close();
				// Sent before closing the input stream, so this file counts as done even if that
				// close then fails and sends -1.
				sendMsg(2);
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMsg(-1);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				sendMsg(-1);
			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(-1);
			}
		}

		/**
		 * Posts the code as a new Message to the dialog's handler, whose handleMessage runs on the
		 * thread that owns the handler's Looper.
		 */
		private void sendMsg(int flag) {
			Message msg = new Message();
			msg.what = flag;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Result callback for update and DownloadDialog; failures pass codes -1010, -1006 or -3.
	 */
	public static interface Callback {
		void onSuccess();

		void onFailed(int error);
	}
}
