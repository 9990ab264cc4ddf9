/*
 * Downloads a file over HTTP into external storage as update.apk while a ProgressDialog tracks the
 * bytes received, or hands a URL to the system download service. getFileFromServer returns null
 * without connecting when external storage is not mounted. Otherwise it streams the body in
 * 1024-byte chunks, setting the dialog maximum from Content-Length and its progress from the
 * running byte total. onDownLoadFile only builds and enqueues a request, and the system service
 * carries out the download.
 */
package com.quaratia.gwst.app.manager;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
	/**
	 * 根据url下载文件并根据进度显示对话框
	 * @param path
	 * @param pd
	 * @return
	 * @throws Exception
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception{
    	//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		URL url = new URL(path);
    		HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
    		// The 5000 ms limit applies to opening the connection only, not to the reads in the
    		// loop below.
    		conn.setConnectTimeout(5000);
    		//获取到文件的大小 
    		InputStream is = null;
    		FileOutputStream fos = null;
    		try {
    		// getContentLength returns -1 when the server sends no length, and that value then
    		// becomes the dialog maximum.
    		pd.setMax(conn.getContentLength());
    	    is = conn.getInputStream();
	    	// The file name is fixed, so each call overwrites the file from the previous download.
	    	File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
	    	fos = new FileOutputStream(file);
	    	BufferedInputStream bis = new BufferedInputStream(is);
	    	byte[] buffer = new byte[1024];
	    	int len ;
	    	int total=0;
	    	// read may return fewer than 1024 bytes. For a 2500-byte body, progress might go 1024,
	    	// 2048, 2500.
	    	while((len =bis.read(buffer))!=-1){
	    		fos.write(buffer, 0, len);
	    		total+= len;
	    	    //获取当前下载量
	    		pd.setProgress(total);
	    		
	    	}
	    	fos.close();
	    	bis.close();
	    	is.close();
	    	return file;
    		} finally {
    			// The nested finally still disconnects and closes the input stream even if closing
    			// fos throws.
    			try {
    				if (fos != null) fos.close();
    			} finally {
    				conn.disconnect();
    				if (is != null) is.close();
    			}
    		}
    	}else{
    		return null;
    	}
    }
	
	
	// 利用系统自带的downloadmanager来控制文件下载
	public static void onDownLoadFile(Context ctx,String strUrl){
		// 设置下载地址
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(strUrl));
		// 设置允许使用的网络类型，这里只允许wifi
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

		// Keeps a system notification shown while the download runs.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// 不允许漫游时下载
		request.setAllowedOverRoaming(false);

		DownloadManager down = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download id that enqueue returns is dropped, so this class cannot query or cancel
		// the download later.
		down.enqueue(request);
	}
}
