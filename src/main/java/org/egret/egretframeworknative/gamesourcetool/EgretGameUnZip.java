/*
 * Deploys game code from a local zip into a target directory and tells the running EgretRuntime
 * when the code is ready. A game_code_version file in the target records the source string of the
 * last successful extraction, and a match skips extraction entirely. Otherwise an absolute path is
 * used directly, while an asset name is first copied out of the app assets. ZipExtractor then
 * unpacks the zip, and LocalZipCallback writes the version and signals readiness.
 */
package org.egret.egretframeworknative.gamesourcetool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.egret.android.util.FileUtil;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.EgretUtil;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.ZipExtractor;
import org.egret.egretframeworknative.egretjni.FileTool;

public class EgretGameUnZip {
	public static void deployLocalZip(String source, String target)
			throws CloneNotSupportedException {
		EgretUtil.logDebug("EgretGameUnzip", "source: " + source + ", target: "
				+ target);

		final EgretRuntime runtime = GL2JNIView.instance.getEgretRuntime();
		final File versionFile = new File(target, "game_code_version");

		if (isVersionMatch(source, versionFile)) {
			runtime.onGameCodeReady();
		} else {
			String gameUrl;
			// A leading slash marks an absolute file path and anything else an asset name, so
			// "game.zip" is copied to target/<millis>.zip.
			if (source.startsWith("/")) {
				gameUrl = source;
			} else {
				// an asset zip is first copied to a temporary file in the target directory
				File outputFile = new File(target, System.currentTimeMillis()
						+ ".zip");
				gameUrl = outputFile.getAbsolutePath();
				copyAsset(source, gameUrl);
			}

			final File file = new File(gameUrl);
			new ZipExtractor().extract(file.getAbsolutePath(), target, runtime.getUnzipConfig(),
					new LocalZipCallback(versionFile, source, file, runtime));
		}
	}

	/**
	 * Returns false when the version file can't be read or source is null, so extraction runs;
	 * surrounding whitespace is ignored on both sides.
	 */
	private static boolean isVersionMatch(String source, File versionFile) {
		String version = FileUtil.readFile(versionFile);
		boolean ret = false;
		if (version != null && source != null) {
			ret = version.trim().equals(source.trim());
		}

		return ret;
	}

	private static void copyAsset(String assetName, String out) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = FileTool.getAssetManager().open(assetName);
			outputStream = new FileOutputStream(new File(out));
			FileUtil.copy(inputStream, outputStream);
		} catch (IOException e) {
			e.printStackTrace();
			// no partial copy is left to unzip
			new File(out).delete();
		} finally {
			FileUtil.closeQuietly(inputStream);
			FileUtil.closeQuietly(outputStream);
		}
	}
}
