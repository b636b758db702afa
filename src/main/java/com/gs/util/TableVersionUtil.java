/*
 * Reads, writes and clears text files on external storage, mostly XML snapshots and error logs.
 * The instance methods build paths from SDCardRoot plus fixed sub-paths, while the static methods
 * take full paths from the caller. Writers either overwrite (saveTableStr, saveXML_local) or
 * append (saveTableStr_log). Readers load a whole file into one String using the platform default
 * charset.
 */
package com.gs.util;

import android.os.Environment;

import fkg.client.side.activity.MapApps;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

public class TableVersionUtil {

	private EncryptUtil encryptUtil;

	private String AncryptArgument = "railwayitem";
	private String SDCardRoot = Environment.getExternalStorageDirectory()
			.getAbsolutePath();


	public void saveTableStr(String fileName, String strXML) throws IOException {

		encryptUtil = new EncryptUtil();

		try {
			File dirFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA_0);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			// Opened without append, so an existing file is overwritten, and a null strXML still
			// leaves an empty file. IOException is rethrown to the caller, while any other
			// exception is only printed.
			File file = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));

			try {
				if (strXML != null) {
					bos.write(strXML.getBytes());
					bos.flush();
				}
			} finally {
				bos.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void saveTableStr_log(String fileName, String strXML)
			throws IOException {

		encryptUtil = new EncryptUtil();

		try {
			// A null strXML throws NullPointerException here, which the generic catch prints and
			// swallows, so nothing is created or written. Output is appended, so repeated calls
			// grow one log file.
			String strXML_encrypt = new String(strXML.getBytes(), "UTF-8");

			File dirFile = new File(SDCardRoot + "/gskj/ERRORLOG/");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File file = new File(SDCardRoot + "/gskj/ERRORLOG/" + fileName);

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file, true));

			try {
				if (strXML_encrypt != null) {
					bos.write(strXML_encrypt.getBytes());
					bos.flush();
				}
			} finally {
				bos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readXMLFile(String filename) throws Exception {

		encryptUtil = new EncryptUtil();

		File file = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA,filename);

		FileInputStream fis = new FileInputStream(file);

		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Copies the file in 1024-byte chunks until read returns -1, so files of any length are
		// read whole. A missing file throws FileNotFoundException from the constructor above.
		while ((len = fis.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		byte[] data = os.toByteArray();

		os.close();

		fis.close();

		return  new String(data);
	}

	/**
	 * Recurses into directories but deletes only regular files, leaving the directory tree itself
	 * in place.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}

	/**
	 * 删除指定目录下的所有文件
	 * 
	 * @param path
	 * @throws IOException
	 */
	public void delTableStr(String path) throws IOException {

		File dirFile = new File(path);
		if (dirFile.exists()) {
			String[] tempList = dirFile.list();

			// Only direct entries are removed. File.delete returns false on a non-empty
			// subdirectory, so nested content survives.
			for (int i = 0; i < tempList.length; i++) {
				File tempFile = new File(path + "/" + tempList[i]);
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}

	}

	// 读取本地xml文件，文件不存在时返回空串，出错时返回null

	public static String readXML_local(String filename) {
		File file = new File(filename);
		String content;
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				byte[] b = new byte[(int) file.length()];
				int i = 0;
				int temp = 0;
				while ((temp = in.read()) != -1) {
					b[i] = (byte) temp;
					i++;
				}
				in.close();
				return new String(b);
			}
			content = "";
		} catch (Exception e) {
			content = null;
			e.printStackTrace();
		}
		return content;
	}

	// 把内容保存为本地xml文件

	@SuppressWarnings("resource")
	public static void saveXML_local(String filename, String subfile,
			String content) throws Exception {
		/* 判断文件夹是否存在，如果不存在则创建文件夹 */
		File file = new File(filename);
		// filename is the folder path and subfile the file name inside it. The folder is created
		// first, then the file is overwritten; a null content throws and is rethrown.
		if (!file.exists()) {
			file.mkdirs();
		} else {
			@SuppressWarnings("unused")
			long l = file.listFiles().length + 1;
		}

		try {
			@SuppressWarnings("unused")
			Random r = new Random();

			OutputStream o = new FileOutputStream(file + File.separator
					+ subfile);
			o.write(content.getBytes());
			o.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 将图片路径列表转换成xml信息
	 * 
	 * @param list
	 * @return
	 */
	public static String list2xml(List<String> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?><ROWDATA><ROW>");
		// Each path gets its own numbered tag, so ["a.jpg","b.jpg"] yields
		// <PICNAME0>a.jpg</PICNAME0><PICNAME1>b.jpg</PICNAME1> inside ROWDATA/ROW. An empty list
		// leaves only the wrappers.
		for (int img = 0; img < list.size(); img++) {
			sb.append("<");
			sb.append(StrUtils.PICNAME + img);
			sb.append(">");
			sb.append(list.get(img));
			sb.append("</");
			sb.append(StrUtils.PICNAME + img);
			sb.append(">");
		}
		sb.append("</ROW></ROWDATA>");
		return sb.toString();
	}

	/**
	 * 判断字符串中是否不包含特殊字符
	 * 
	 * @param string
	 * @return 不包含-true 包含-false
	 */
	public static boolean isConSpeCharacters(String string) {
		// Each match strips a run of CJK ideographs, lowercase, uppercase, digits, hyphens,
		// underscores and whitespace in that order, and repeated matches remove any mix of them.
		// So "ab中1" leaves "" (true), while "a@b" leaves "@" (false). A null argument throws
		// NullPointerException.
		if("".equals(string.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", ""))){
			return true;
		}else{
			return false;
		}
	}

}
