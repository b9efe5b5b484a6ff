/*
 * Resolves the app's storage locations and creates, finds, reads and deletes files in them. Three
 * ViewerSettings values (file storage name, file storage dir, package dir) each choose a root
 * among the cache dir, files dir, external storage and, for the package dir, the app data dir,
 * with Helper2.getStoragePath appended by plain string concatenation. readEncrypted decrypts AES
 * files using a key derived from the device's Android ID and cached in a static field, so one key
 * serves every caller in the process.
 */
package com.android.viewerlib.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.DeviceInfo;
import com.android.viewerlib.utility.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileManager {

	/**
	 * Null until getSecretKey first succeeds; after that the same key is returned for every
	 * context.
	 */
	private static SecretKey secretKey;

	/**
	 * Returns the given directory under the base storage path, creating it if needed.
	 */
	public static File getOrCreateDir(Context context,String filepath) {
		// The name is appended with no separator added. The mkdirs result is ignored, so the
		// returned File may not exist.
		String toCreate=getBaseStoragePath(context)+filepath;
		File dir = new File(toCreate);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	public static File getHashedFile(File dir,String urlString){
		// The file name is the decimal String.hashCode of the URL, e.g. "a" gives "97"; hashes can
		// be negative, and two URLs can map to one file.
		return new File(dir, String.valueOf(urlString.hashCode()));
	}

	public static File getExistingFile(String tempPath) {
		File tmp = new File(tempPath);
		if(tmp.exists())
			return tmp;
		return null;
	}

	public static String getBaseStoragePath(Context context) {

		String datapath;

		// Compared ignoring case: "cache" selects the cache dir, "filestorage" the files dir, and
		// any other value the external storage root.
		if (ViewerSettings.getInstance().getFileStorageName()
				.equalsIgnoreCase("cache")) {
			// /data/data/my_package_name/cache
			datapath = context.getCacheDir()+Helper2.getStoragePath();
		}
		else if (ViewerSettings.getInstance().getFileStorageName()
				.equalsIgnoreCase("filestorage")) {
			// /data/data/my_package_name/files
			datapath = context.getFilesDir()+Helper2.getStoragePath();
		}

		else {
			// /sdcard/my_package_name/
			datapath = Environment.getExternalStorageDirectory().toString()
					+ Helper2.getStoragePath();
		}

		return datapath;
	}

	/**
	 * Returns "" on any exception, which is logged, because decryptedText is never changed. Lines
	 * are rejoined with "\n", so "\r\n" endings become "\n" and non-empty text always ends in a
	 * newline.
	 */
	public static String readEncrypted(Context context, File file) {
		Cipher cipher = null;
		String decryptedText = "";
		BufferedReader br = null;
		try {
			cipher = Cipher.getInstance("AES");
			// getSecretKey returns the cached key when one exists, so this assignment only fills
			// the cache on first use.
			secretKey=getSecretKey(context);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			FileInputStream fis = new FileInputStream(file);
			CipherInputStream cis = new CipherInputStream(fis, cipher);

			// InputStreamReader decodes with the platform default charset.
			br = new BufferedReader(new InputStreamReader(cis));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readCyperData :: Exception==" + e.toString());
		} catch (NoSuchPaddingException e) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readCyperData :: Exception==" + e.toString());
		} catch (InvalidKeyException e) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readCyperData :: Exception==" + e.toString());
		} catch (FileNotFoundException e) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readCyperData :: Exception==" + e.toString());
		} catch (Exception e) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readCyperData :: Exception==" + e.toString());
		} finally {
			// Closing the reader also closes the cipher and file streams beneath it.
			StreamUtils.closeQuietly(br);
		}
		return decryptedText;
	}

	/**
	 * Plain-text counterpart of readEncrypted with the same line handling. A garbage collection is
	 * requested first, and an OutOfMemoryError is caught and mapped to "".
	 */
	public static String readData(File file) {
		System.gc();
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader(file);
			br = new BufferedReader(fr, 4096);

			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			return sb.toString();
		} catch (OutOfMemoryError error) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readData :: OutOfMemoryError Exception==" + error.toString());
		}catch (Exception e) {
			Logger.logError("com.ralvotor.app.v3.storagemanager.Filemanager",
					"readData ::  Exception==" + e.toString());
		} finally {
			StreamUtils.closeQuietly(br);
		}
		return "";
	}

	public static File findFile(Context context, String name)
	{
		// Only checks existence; the result can be a file or a directory.
		File dirFile=new File(getBaseStoragePath(context)+name);
		if (dirFile.exists()) {
			return dirFile;
		}
		return null;
	}

	public static File createDir(String path){
		File dirFile=new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dirFile;
	}

	/**
	 * Same three-way choice as getBaseStoragePath, but keyed on the file storage dir setting, so
	 * the two paths can differ.
	 */
	public static String getStorageDirPath(Context context) {

		String datapath = "";

		if (ViewerSettings.getInstance().getFileStorageDir().equalsIgnoreCase("cache")) {
			// /data/data/my_package_name/cache
			datapath = context.getCacheDir()+Helper2.getStoragePath();
		}
		else if (ViewerSettings.getInstance().getFileStorageDir().equalsIgnoreCase("filestorage")) {
			// /data/data/my_package_name/files
			datapath = context.getFilesDir()+Helper2.getStoragePath();
		}

		else {
			// /sdcard/my_package_name/
			datapath = Environment.getExternalStorageDirectory().toString()
					+ Helper2.getStoragePath();
		}

		return datapath;
	}
	/**
	 * The current millisecond count is appended to the path, e.g. "/d/x" becomes "/d/x12345", and
	 * that renamed tree is deleted. Once the rename succeeds the original path is free even if
	 * some deletions fail; if it fails, the tree is deleted in place.
	 */
	public static void deleteFile(File file) {
		if (file == null){
			return ;
		}
		File to = new File(file.getAbsolutePath()+System.currentTimeMillis());
		if (!file.renameTo(to))
			to = file;
		deleteTree(to);
	}

	public static File getCacheSubDir(Context context,String extn){
		// Always under the app cache dir, whatever the settings say.
		String toCreate=context.getCacheDir() + Helper2.getStoragePath()+extn;

		File dir = new File(toCreate);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String toHashedName(String urlString) {
		// Unlike getHashedFile, the name comes from Helper2.md5Base36.
		return Helper2.md5Base36(urlString);
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; individual
	 * failures are ignored.
	 */
	private static void deleteTree(File dir) {
		if (dir.isDirectory()) {
			// listFiles can return null on an I/O error, in which case the loop is skipped.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteTree(f);
				}
			}
		}
		dir.delete();
	}

	public static File getViewerSaveDir(Context context) {

		String dirPath = getViewerSaveAreaPath(context);

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Returns the File only when it exists; the catch returns dirFile, which is still null if
	 * building the path threw.
	 */
	public static File findCacheFile(Context context,String filename){
		File dirFile=null;
		try{
			 dirFile=new File(context.getCacheDir() + Helper2.getStoragePath()+filename);
			if(dirFile.exists()){
				return dirFile;
			}
		}catch(Exception e){
			return dirFile;
		}
		return null;
	}

	public static File getBaseDir(Context context) {
		String path=getBaseStoragePath(context);
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	/**
	 * Like getBaseDir, but returns null instead of creating the directory.
	 */
	public static File findBaseDir(Context context) {
		String path=getBaseStoragePath(context);
		File dirFile=new File(path);
		if (dirFile.exists()) {
			return dirFile;
		}
		return null;
	}
	public static String getStoragePath(Context context) {

		return getStorageDirPath(context);
	}
	public static String getCachePath(Context context) {
		return getBaseStoragePath(context);
	}

	/**
	 * The package dir setting has four cases: "cache", "filestorage" and "external_storage" by
	 * name, and any other value uses the app's data directory from PackageManager.
	 */
	public static String getViewerSaveAreaPath(Context context) {

		String dirPath = "";

		if (ViewerSettings.getInstance().getPackageDir()
				.equalsIgnoreCase("cache")) {
			// /data/data/my_package_name/cache
			dirPath = context.getCacheDir() + Helper2.getStoragePath();
		} else if (ViewerSettings.getInstance().getPackageDir()
				.equalsIgnoreCase("filestorage")) {

			// /data/data/my_package_name/files
			dirPath = context.getFilesDir()+Helper2.getStoragePath();
		}
		else if (ViewerSettings.getInstance().getPackageDir()
				.equalsIgnoreCase("external_storage")) {

			// /sdcard/my_package_name/
			dirPath = Environment.getExternalStorageDirectory().toString()
					+Helper2.getStoragePath();

		} else {

			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager
						.getPackageInfo(context.getPackageName(), 0);

				// /data/data/my_package_name
				String strSDCardPathName = info.applicationInfo.dataDir;

				dirPath = strSDCardPathName + Helper2.getStoragePath();

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Callers get null when the package lookup fails; getViewerSaveDir passes this
				// value straight to new File.
				dirPath = null;
			}
		}

		Logger.log("com.ralvotor.app.v3.storagemanager.Filemanager", " getViewerSOSaveArea dir_path "
				+ dirPath);

		return dirPath;
	}

	/**
	 * The SHA-256 digest of the Android ID, or of a fixed fallback text when the ID is null, is 32
	 * bytes, all copied, giving a 256-bit AES key. If hashing throws, the field stays null and the
	 * next call retries. The first successful context fixes the key for the whole process.
	 */
	public static SecretKey getSecretKey(Context context){
		if(secretKey==null){
			String secureID = new DeviceInfo(context).getAndroidId();
			if(secureID==null)
				secureID="DefaultSecretKeyText";
			Logger.log("com.ralvotor.app.v3.storagemanager.Filemanager MobileInfo : getSecureID ");

			try {
				MessageDigest sha = MessageDigest.getInstance("SHA-256");
				// getBytes("UTF-8") declares UnsupportedEncodingException, an IOException, which
				// is why IOException is caught below.
				sha.update(secureID.getBytes("UTF-8"));

				byte[] aesKey = new byte[32];
				System.arraycopy(sha.digest(), 0, aesKey, 0, aesKey.length);
				secretKey=new SecretKeySpec(aesKey, "AES");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				Logger.log("com.ralvotor.app.v3.storagemanager.Filemanager SecretKey Exception : e getMessage " + e.getMessage());
			}
		}
		return secretKey;
	}
}
