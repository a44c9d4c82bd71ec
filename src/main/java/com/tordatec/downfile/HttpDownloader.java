package com.tordatec.downfile;

import com.controller.webservice.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Saves a file from the server under Constants.SDPATH.
 */
public class HttpDownloader {

	/**
	 * Saves url to SDPATH + path + fileName. Returns -1 on failure, 0 when saved and 1 when the
	 * file is already there.
	 */
	public int downFile(String url, String path, String fileName) {
		File file = new File(Constants.SDPATH + path + fileName);
		if (file.exists()) {
			return 1;
		}
		File part = new File(file.getPath() + ".part");
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				return -1;
			}
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(part)) {
				response.getEntity().writeTo(out);
			}
			return part.renameTo(file) ? 0 : -1;
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return -1;
		}
	}
}
