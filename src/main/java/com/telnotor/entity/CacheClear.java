/*
 * Trims the cache folder on external storage to at most 50 MiB by deleting the oldest files first.
 * ClearCache looks only at files directly inside each subfolder of the root, adds up their sizes,
 * sorts them oldest first with ComparatorFile and deletes from the front until the total fits.
 */
package com.telnotor.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CacheClear {
	
	public static CacheClear newInstance(){
		return new CacheClear();
	}
	private long currentSize = 0;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; deleting stops once currentSize is at or below this.
	 */
	private long maxSize =50 * 1024*1024;	
	
	public void ClearCache(){
		String path= "/sdcard/telnotor2/";   		
		File root = new File(path); 
		if(!root.exists()||!root.isDirectory()){
			return;
		}
		List<File> allFiles = new ArrayList<File>();
		for(int i=0;i<root.listFiles().length;i++){
			File file = root.listFiles()[i];
			if(!file.isDirectory())
				continue;
			allFiles.addAll(Arrays.asList(file.listFiles()));
		}
		
		for(int i=0;i<allFiles.size();i++){
			if(allFiles.get(i).isFile()){
				currentSize+=allFiles.get(i).length();
			}
		}
		
		ComparatorFile comparator = new  ComparatorFile();
		if(allFiles.size()>0){
			Collections.sort(allFiles,comparator); 
		}
		int flag=0;
		boolean is_delete = false;
		//按修改时间从旧到新删除,直到缓存不超过上限
		while(currentSize>maxSize && flag<allFiles.size()){  					
				is_delete = false;
				if(allFiles.get(flag).canWrite()){//文件可写,则删除
					currentSize-=allFiles.get(flag).length();	  					
					allFiles.get(flag).delete();
					// Removing the entry shifts the next file into index flag, so flag only
					// advances when a file was not writable and was skipped.
					allFiles.remove(flag);
					is_delete = true;
				}
			if(!is_delete)  flag++;  				 
		}	
	}

}
