/*
 * Reads a whole file into one array sized by the file's length, closing the stream even when
 * reading fails.
 */
package pl.evtario.lib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileReader {

	/**
	 * The whole file, or null when it cannot be read.
	 */
	public static byte[] read(String path) {
		try {
			File file = new File(path);
			// A missing file has length 0, and opening it then throws, so null is returned.
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			return bytes;
		} catch (IOException e) {
			Log.debugMore(e.getMessage());
			return null;
		}
	}
}
