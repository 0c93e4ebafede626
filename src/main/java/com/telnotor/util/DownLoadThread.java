/*
 * Downloads one URL into DownFile.saveFile on its own thread, resuming at file.startPos and
 * reporting to a Handler through empty messages: 0 for an HTTP error status, 1 after each chunk, 2
 * when finished without being stopped, 3 for an IOException and 4 for any other exception.
 */
package com.telnotor.util;

import android.os.Handler;

import com.telnotor.entity.DownFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadThread extends Thread{
	DownFile file;	
	Handler handler;
	String downUrl;
	public  boolean  flag=true;
    /**
	 * 构造
	 * @param handler 
	 * @param saveFile 文件
	 * @param downUrl  下载地址
	 */
	public DownLoadThread(Handler handler,DownFile saveFile,String downUrl){
        this.handler=handler;
        this.file=saveFile;
        this.downUrl=downUrl;
	}
	
	public void run(){
		try {
			URL url = new URL(downUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			RandomAccessFile accessFile = new RandomAccessFile(file.saveFile,
					"rwd");
			// 指定开始到结束的位置
			conn.setRequestProperty("Range", "bytes=" + file.startPos + "-");
			if (file.fileSize == 0){
				file.fileSize = conn.getContentLength();// 更新文件长度
			}
			accessFile.seek(file.startPos);

			InputStream is = conn.getInputStream();
			int num;
			byte[] buf = new byte[256];
			conn.connect();
			if (conn.getResponseCode() >= 400){			
				handler.sendEmptyMessage(0);// 退出前结束等待状态
			} 
				else{
				while ((num = is.read(buf)) != -1 && this.flag) {
					// startPos tracks the bytes written, so a later thread on the same DownFile
					// resumes from here.
					file.startPos+=num;			
					accessFile.write(buf, 0, num);
					handler.sendEmptyMessage(1);
				}				
			}
			conn.disconnect();
			is.close();
			accessFile.close();
			if(this.flag){
				handler.sendEmptyMessage(2);				
			}
			
		} catch (IOException e) {			
			handler.sendEmptyMessage(3);			
		}
		catch(Exception e){
			handler.sendEmptyMessage(4);			
		}
		
	}

}
