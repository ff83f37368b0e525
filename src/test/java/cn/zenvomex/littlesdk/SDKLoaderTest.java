/*
 * Robolectric tests of SDKLoader: copying the bundled plug-in into the app's libs directory,
 * loading its SDK and view builder, updating it from the test server, and the download dialog's
 * failure cases. The callback only records success or the error code, and the tests wait on those
 * fields.
 */
package cn.zenvomex.littlesdk;

import static cn.zenvomex.littlesdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.GGodViewBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SDKLoaderTest {
	private Activity game;
	private File jar;
	private Integer failed;
	private boolean succeeded;
	private final SDKLoader.Callback callback = new SDKLoader.Callback() {
		@Override
		public void onSuccess() {
			succeeded = true;
		}

		@Override
		public void onFailed(int error) {
			failed = error;
		}
	};

	@Before
	public void setUp() {
		game = startGame();
		// The plug-in copy lives as pro.jar in the app-private libs directory.
		jar = new File(game.getDir("libs", Activity.MODE_PRIVATE), "pro.jar");
	}

	@Test
	public void prepareCopiesThePluginAndInitLoadLoadsIt() {
		assertTrue(SDKLoader.instance().prepare(game));
		assertTrue(jar.length() > 0);
		assertTrue(SDKLoader.instance().initLoad(game));
		// The loaded plug-in supplies GGodSdkImp and GGodViewBuilder.
		assertTrue(SDKLoader.instance().getSDK() instanceof GGodSdkImp);
		assertTrue(SDKLoader.instance().getViewBuilder() instanceof GGodViewBuilder);
	}

	@Test
	public void updateKeepsTheSamePluginAndDownloadsANewerOne() throws Exception {
		SDKLoader.instance().prepare(game);
		byte[] held = Files.readAllBytes(jar.toPath());
		SDKLoader.instance().update(game, callback);
		await(() -> succeeded);
		// While the server holds the same plug-in, update succeeds without showing a download
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());
		byte[] newer = "newer plug-in".getBytes(StandardCharsets.UTF_8);
		SdkServer.setPlugin(newer);
		try {
			succeeded = false;
			SDKLoader.instance().update(game, callback);
			await(() -> succeeded);
			// A different plug-in on the server brings up the download dialog and replaces pro.jar
			// with its bytes.
			assertTrue(ShadowDialog.getLatestDialog() instanceof SDKLoader.DownloadDialog);
			assertArrayEquals(newer, Files.readAllBytes(jar.toPath()));
		} finally {
			// Restores the original plug-in for later tests.
			SdkServer.setPlugin(held);
		}
	}

	private void downloadFails(String url, String path) {
		// Uses one URL and one target path, then waits until the dialog is no longer showing.
		SDKLoader.DownloadDialog dialog = new SDKLoader.DownloadDialog(game, List.of(url), List.of(path), callback);
		dialog.show();
		await(() -> !dialog.isShowing());
		assertEquals(-1010, (int) failed);
		assertFalse(succeeded);
	}

	@Test
	public void downloadWithNoLengthOrOutsideLibsFailsOnly() throws Exception {
		// A zero-length file counts as a failed download.
		downloadFails(File.createTempFile("empty", ".jar").toURI().toString(), "pro.jar");
		File plugin = File.createTempFile("plugin", ".jar");
		Files.write(plugin.toPath(), "plug-in".getBytes(StandardCharsets.UTF_8));
		// A target path that climbs out of libs also fails, and nothing is written beside the libs
		// directory.
		downloadFails(plugin.toURI().toString(), "../outside.jar");
		assertFalse(new File(jar.getParentFile().getParentFile(), "outside.jar").exists());
	}

	@Test
	public void updateGivesUpAfterItsRetries() {
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SDKLoader.instance().update(game, callback);
		await(() -> failed != null);
		// With no network, update ends in error -3 once its retries run out.
		assertEquals(-3, (int) failed);
	}
}
