/*
 * Keeps downloaded bytes as files under an app folder on external storage, split into a
 * size-capped cache, a per-session folder and a permanent folder. initialize must run first: it
 * clears the previous session folder, then loadState rebuilds the in-memory list of cached files
 * from shared preferences and deletes unlisted files on disk. cacheFile evicts the oldest listed
 * files until a new one fits, and each change to the list calls requestSaveState, which writes the
 * list back to preferences on a background thread. Lookups turn a name and CacheMode into a path
 * and test that file on disk.
 */
package pl.evtario.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;

import pl.evtario.lib.FileDownloader.CacheMode;

public class CacheControler {

	/**
	 * Limit in bytes on listed cache files, 5 × 1024 × 1024 = 5,242,880; permanent files are not
	 * counted.
	 */
	private static final long MAX_CACHE_SIZE = 5 * 1024 * 1024;
	/**
	 * Oldest first: entries are appended on write and evicted from index 0, each holding a path
	 * and its size. It is null until initialize runs loadState, and cacheFile and
	 * removeFileFromCache both read it.
	 */
	private Vector<Pair<String, Integer>> cashedFilesList = null;
	private long totalCacheSize;
	private String baseCasheDirPath = "/cache/SportPL/.cache/";
	private boolean cacheDisabled = false;
	/**
	 * Held only in memory, so ids from assignUidToURL are not kept across instances.
	 */
	private HashMap<String, String> urlToIdTable = new HashMap<String, String>();

	private static final boolean DEBUG = false;
	private Context context;


	private static final String PER_SESSION_DIRECTORY = "_session/";
	private static final String PERMANENT_DIRECTORY = "_permanent/";

	public CacheControler(Context context) {
		this.context = context;

		// Without mounted external storage cacheFile stores nothing, but lookups, initialize and
		// direct storePermanentFile calls still use the fallback path built here.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdRoot = Environment.getExternalStorageDirectory();
			baseCasheDirPath = sdRoot.getAbsolutePath() + "/Android/data/"
					+ context.getPackageName() + "/.cache/";
		} else {
			cacheDisabled = true;
			baseCasheDirPath = "/Android/data/" + context.getPackageName()
					+ "/.cache/";
		}

	}

	public synchronized void initialize() {
		if (!new File(baseCasheDirPath).exists()) {
			if (new File(baseCasheDirPath).mkdirs()) {
			}
		}
		cleanSessionCacheFiles();
		loadState();
	}

	public synchronized void cacheFile(String url, byte[] bytes,
			CacheMode cacheMode) throws IOException {
		if (cacheDisabled || cacheMode == CacheMode.MODE_NO_CACHE)
			return;

		// Permanent files skip eviction and size accounting, and their IOException reaches the
		// caller.
		if (cacheMode == CacheMode.MODE_PERMANENT) {
			storePermanentFile(url, bytes);

		} else {

			// Remove the oldest cache files until the new one fits
			while (cashedFilesList.size() > 0
					&& (totalCacheSize + bytes.length) > MAX_CACHE_SIZE) {
				// Example: with 5,000,000 bytes listed and a 300,000-byte file arriving, 5,300,000
				// exceeds 5,242,880, so the oldest entry goes; if it held 100,000 bytes, 4,900,000
				// + 300,000 fits and the loop ends. The size is subtracted even when the delete
				// fails, and an empty list ends the loop even if one file alone is over the limit.
				try {
					new File(cashedFilesList.firstElement().getLeft()).delete();
				} catch (Throwable e) {
				}
				totalCacheSize -= cashedFilesList.firstElement().getRight();
				cashedFilesList.removeElementAt(0);
			}

			String filePath = getFilePathFromName(url, cacheMode);
			createPathIfNotExists(filePath);
			// Drops any earlier copy of the same name and its size first, so rewriting a file does
			// not count it twice.
			removeFileFromCache(url, cacheMode);
			try {
				File file = new File(filePath);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(bytes);
					fos.flush();
				} finally {
					fos.close();
				}
				// Listed only after the write and close succeed; on failure the exception is
				// swallowed and the list is unchanged, though a save is still requested.
				cashedFilesList.add(new Pair<String, Integer>(filePath,
						bytes.length));
				totalCacheSize += bytes.length;
			} catch (Throwable e) {
				// A partial file would later be served as cached.
				new File(filePath).delete();
			}
			requestSaveState();

		}
	}

	/**
	 * Retries mkdirs up to 100 times, stopping once the parent exists; errors are printed, not
	 * thrown, so a failure shows up when the file is opened.
	 */
	private void createPathIfNotExists(String filePath) {
		try {
			File f = new File(filePath);
			if (!f.getParentFile().exists()) {
				int t = 0;
				while (!f.getParentFile().exists()
						&& !f.getParentFile().mkdirs() && t < 100) {
					t++;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores given data in the permanent cache directory
	 * 
	 * @param fileName
	 * @param baos
	 *            ByteArrayOutputStream, that will be converted to fixed byte[]
	 *            array
	 * @throws IOException
	 */
	public void storePermanentFile(String fileName, ByteArrayOutputStream baos)
			throws IOException {
		storePermanentFile(fileName, baos.toByteArray());
	}

	/**
	 * Stores given data in the permanent cache directory
	 * 
	 * @param fileName
	 * @param byteArray
	 * @throws IOException
	 */
	public void storePermanentFile(String fileName, byte[] byteArray)
			throws IOException {
		// The file is not added to the cache list, so eviction and the stray-file sweep leave it
		// alone.
		String s = baseCasheDirPath + PERMANENT_DIRECTORY + fileName;
		createPathIfNotExists(s);
		new File(s).createNewFile();
		FileOutputStream fos = new FileOutputStream(s);
		try {
			fos.write(byteArray);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public synchronized boolean isFileCached(String url, CacheMode cacheMode) {
		String filePath = getFilePathFromName(url, cacheMode);
		return (new File(filePath)).exists();
	}

	public byte[] loadFileFromCache(String url, CacheMode cacheMode) {
		return isFileCached(url, cacheMode) ? FileReader
				.read(getFilePathFromName(url, cacheMode)) : null;
	}

	/**
	 * The name is appended as a relative path, so MODE_PERMANENT with "a/b" gives base +
	 * "_permanent/a/b"; modes other than per-session and permanent, MODE_CACHE included, use the
	 * base folder directly.
	 */
	public String getFilePathFromName(String url, CacheMode cacheMode) {
		String filePath = "";
		if (cacheMode == CacheMode.MODE_CACHE_PER_SESSION) {
			filePath = baseCasheDirPath + PER_SESSION_DIRECTORY + url;
		} else if (cacheMode == CacheMode.MODE_PERMANENT) {
			filePath = baseCasheDirPath + PERMANENT_DIRECTORY + url;
		} else {
			filePath = baseCasheDirPath + url;
		}
		return filePath;
	}

	public void removeFileFromCache(String url) {
		removeFileFromCache(url, CacheMode.MODE_CACHE);
	}

	public void removeFileFromCache(String url, CacheMode cacheMode) {

		// Only a file present on disk is looked up in the list; the loop removes the first entry
		// with that path and stops at once, before the iterator moves on.
		if (isFileCached(url, cacheMode)) {

			String filePathFromName = getFilePathFromName(url, cacheMode);
			new File(filePathFromName).delete();

			for (Iterator<Pair<String, Integer>> iterator = cashedFilesList
					.iterator(); iterator.hasNext();) {
				Pair<String, Integer> cashedFilesListEntry = iterator.next();
				if (cashedFilesListEntry.getLeft().equals(filePathFromName)) {
					cashedFilesList.remove(cashedFilesListEntry);
					totalCacheSize -= cashedFilesListEntry.getRight();
					break;
				}

			}
		}

	}

	/**
	 * Rebuilds the list from the saved JSON array of [path, size] pairs. Entries whose file is
	 * gone are dropped, and sizes come from the saved value, not the file. A parse error keeps the
	 * entries read so far, and the sweep below then deletes every file not among them.
	 */
	private void loadState() {
		cashedFilesList = new Vector<Pair<String, Integer>>();
		totalCacheSize = 0;
		SharedPreferences prefs = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		String jsonCachedFilesStr = prefs.getString("cacheJson", null);
		StringBuffer cachedFileListConcatenated = new StringBuffer();

		if (jsonCachedFilesStr != null) {

			try {
				JSONArray json = new JSONArray(jsonCachedFilesStr);
				for (int i = 0; i < json.length(); i++) {
					JSONArray pair = json.getJSONArray(i);
					String fileName = pair.getString(0);
					File file = new File(fileName);
					if (file.exists()) {
						int fileSize = pair.getInt(1);
						cashedFilesList.add(new Pair<String, Integer>(
								fileName, fileSize));
						totalCacheSize += fileSize;
						// Kept paths are joined into one string, and the sweep tests membership by
						// substring search on it.
						cachedFileListConcatenated.append(file
								.getAbsolutePath() + "¦");
					}
				}

			} catch (Throwable e) {
			}
		}
		removeLostFilesFromDir(baseCasheDirPath,
				cachedFileListConcatenated.toString());
	}

	/**
	 * Recursively deletes files not in the joined list, skipping any path starting with the
	 * permanent folder name minus its trailing slash. It counts entries left in each folder and
	 * deletes the folder when none remain, returning true only then so the parent can lower its
	 * own count.
	 */
	private boolean removeLostFilesFromDir(String dir,
			String cachedFileListConcatenated) {
		boolean remove = false;
		if (!dir.startsWith(baseCasheDirPath
				+ PERMANENT_DIRECTORY.substring(0,
						PERMANENT_DIRECTORY.length() - 1))) {
			File currentDir = new File(dir);
			String[] files = currentDir.list();
			if (files != null) {

				int totalDirFiles = files.length;

				for (String fileStr : files) {
					File file = new File(dir + "/" + fileStr);

					if (file.isDirectory()) {
						boolean dirRemoved = removeLostFilesFromDir(
								file.getAbsolutePath(),
								cachedFileListConcatenated);
						if (dirRemoved) {
							totalDirFiles--;

						}
					} else {
						boolean exists = cachedFileListConcatenated
								.contains(file.getAbsolutePath());
						if (!exists) {
							boolean fileRemoved = file.delete();
							if (fileRemoved)
								totalDirFiles--;
						}
					}
				}
				if (totalDirFiles <= 0) {
					remove = currentDir.delete();
				}
			}
		}
		return remove;
	}

	protected volatile boolean saveThreadRunning = false;
	protected volatile boolean saveNewRequestsWaiting = false;
	private final Object saveLock = new Object();

	/**
	 * Only one save runs at a time. A request made during a save sets the waiting flag, and
	 * exactly one more save follows. The flags change together under saveLock. The list is cloned
	 * so it can change while being serialised.
	 */
	private void requestSaveState() {
		Thread thr = new Thread() {
			public void run() {
				boolean start;
				synchronized (saveLock) {
					start = !saveThreadRunning;
					if (start) {
						saveThreadRunning = true;
					} else {
						saveNewRequestsWaiting = true;
					}
				}
				if (start) {
					JSONArray json = new JSONArray();
					Vector<Pair<String, Integer>> cashedFilesListTmp = (Vector<Pair<String, Integer>>) cashedFilesList
							.clone();

					for (Pair<String, Integer> element : cashedFilesListTmp) {
						JSONArray pair = new JSONArray();
						pair.put(element.getLeft());
						pair.put(element.getRight());
						json.put(pair);
					}

					SharedPreferences prefs = context.getSharedPreferences(
							"cache", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					editor.putString("cacheJson", json.toString());
					editor.commit();
					boolean again;
					synchronized (saveLock) {
						saveThreadRunning = false;
						again = saveNewRequestsWaiting;
						saveNewRequestsWaiting = false;
					}
					if (again) {
						// Starts a fresh thread, which serialises the list as it stands at that
						// moment.
						requestSaveState();
					}
				}
			}
		};
		thr.setPriority(Thread.MIN_PRIORITY);
		thr.start();
	}

	public String getBaseCasheDirPath() {
		return baseCasheDirPath;
	}

	public void cleanSessionCacheFiles() {
		// Renaming first lets new session files go into a fresh _session/ folder while the old
		// tree is deleted on a background thread.
		final File f = new File(baseCasheDirPath + "_session_old/");
		new File(baseCasheDirPath + PER_SESSION_DIRECTORY).renameTo(f);
		Thread thr = new Thread() {
			public void run() {
				deleteDir(f);
			}
		};
		thr.start();
	}

	/**
	 * Deletes depth first, then the folder itself; nothing happens if the folder is missing or
	 * cannot be listed.
	 */
	private void deleteDir(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDir(file);
					} else {
						file.delete();
					}
				}
				dir.delete();
			}
		}
	}

	/**
	 * The same url returns the same id for the life of this object; a new url gets two random UUID
	 * strings joined, 72 characters.
	 */
	public String assignUidToURL(String url) {
		String uid;
		if (urlToIdTable.containsKey(url)) {
			uid = urlToIdTable.get(url);
		} else {
			uid = UUID.randomUUID().toString() + UUID.randomUUID().toString();
			urlToIdTable.put(url, uid);
		}
		return uid;
	}

}
