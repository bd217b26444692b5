/*
 * Reads a text file from an Android AssetManager into one String, in 1024-char chunks. The reader
 * is always closed, even when a read fails.
 */
package utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsHelper {

	/**
	 * 读取assets下文件内容
	 * 
	 * @param assets
	 *            资产目录
	 * @param fileName
	 *            文件名称
	 * @return String
	 * @throws IOException
	 */
	public static String loadString(AssetManager assets, String fileName)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] content = new char[1024];
		BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
		try {
			int len = reader.read(content);
			// read returns -1 at end of stream, which ends the loop. Each pass appends only the
			// len chars actually read.
			while (len > 0) {
				sb.append(content, 0, len);
				len = reader.read(content);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
	
}
