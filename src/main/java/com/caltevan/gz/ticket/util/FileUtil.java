/*
 * Builds paths under an app folder on Android external storage and writes an input stream into a
 * file there. getFile uses getSDPath to check that storage is mounted, then creates the folder and
 * the named file if they are absent. writeBytesToFile copies a stream into that file in 8 KB
 * chunks, replacing its old contents. The two URL helpers split a string at its last slash.
 */
package com.caltevan.gz.ticket.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * getSDPath returns this when storage is not mounted, and getFile reads its zero length as
	 * that signal.
	 */
	private static String emptyPath;
	private static String imageDirName;
	private static String appDirName;

	static {
		emptyPath = "";
		imageDirName = "/image/";
		appDirName = "/GZNewTickets";
	}

	public static String getExternalSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static File getFile(String fileName) throws IOException{
		File dir = null;
		File file = null;
		String sdPath = getSDPath();
		// getSDPath gives an empty string unless the state is MEDIA_MOUNTED, so this branch is the
		// unmounted case.
		if(sdPath.length() == 0) {
			throw new IOException("External storage is not mounted");
		}
		StringBuilder pathBuilder = (new StringBuilder()).append(sdPath);
		String dirPath = pathBuilder.append(appDirName).toString();
		dir = new File(dirPath);
		if(!dir.exists()) {
			// The result of mkdirs is ignored, so a directory that could not be made surfaces as
			// an IOException from createNewFile.
			dir.mkdirs();
		}

		String filePath = (new StringBuilder()).append(dirPath).append("/").append(fileName).toString();
		file = new File(filePath);
		if(!file.exists()) {
			file.createNewFile();
		}

		return file;
	}

	public static String getFileNameFromUrl(String url) {
		int lastSlash = url.lastIndexOf("/");
		if(lastSlash > 0) {
			url = url.substring(lastSlash + 1);
		}

		return url;
	}

	public static String getFilePath() {
		return getExternalSdCardPath() + appDirName;
	}

	public static String getImagePath() {
		return getFilePath() + imageDirName;
	}

	public static String getPathFromUrl(String url) {
		int lastSlash = url.lastIndexOf("/");
		// Keeps everything before the last slash, so "a/b/c.jpg" gives "a/b". Input with no slash,
		// or with only a leading one, comes back unchanged.
		if(lastSlash > 0) {
			url = url.substring(0, lastSlash);
		}

		return url;
	}

	public static String getSDPath() {
		String state = Environment.getExternalStorageState();
		File sdDir = null;
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			sdDir = Environment.getExternalStorageDirectory();
		}

		return sdDir == null ? emptyPath : sdDir.toString();
	}

	public static boolean isExternalSdCardExist() {
		// Only checks that the storage path is not blank per TextUtil.isEmptyString; unlike
		// getSDPath, it ignores the mount state.
		return !TextUtil.isEmptyString(getExternalSdCardPath());
	}

	public static boolean writeBytesToFile(String fileName, InputStream inputStream) {
		BufferedOutputStream outputStream = null;

		try {
			File file = getFile(fileName);
			if(!file.exists()) {
				return  true;
			}
			int readCount;
			int bufferSize = 8192;
			byte[] b = new byte[bufferSize];
			// Passing append=false truncates whatever the file held before.
			FileOutputStream fos = new FileOutputStream(file, false);
			outputStream = new BufferedOutputStream(fos, bufferSize);
			int total = 0;

			while(true) {
				// read returns -1 at end of stream, and each chunk is written with its actual
				// count, which can be smaller than the buffer.
				readCount = inputStream.read(b, 0, bufferSize);
				if(readCount == -1) {
					break;
				}

				outputStream.write(b, 0, readCount);
				total += readCount;
			}

			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return  false;
		} catch (IOException e) {
			e.printStackTrace();
			// This includes the IOException that getFile throws when storage is unmounted, so that
			// case also yields false.
			return  false;
		} finally {
			// Both streams are closed here, including the caller's inputStream, so the caller must
			// not use it afterwards.
			try {
				if(outputStream != null) {
					outputStream.close();
				}

				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return  true;
	}
}
