/*
 * Orders files by last-modified time, oldest first; equal times, or any exception while reading
 * them, give 0 so the pair counts as equal.
 */
package com.telnotor.entity;

import java.io.File;
import java.util.Comparator;

public class ComparatorFile implements Comparator<File> {

	@Override
	public int compare(File arg0, File arg1) {
		int flag=0;
  		try{
  			if(arg0.lastModified()-arg1.lastModified()!=0){
  				flag=arg0.lastModified()>arg1.lastModified()?1:-1;
  			}
  		}catch(Exception e){			
  			
  		}
  		return flag;
	}

}
