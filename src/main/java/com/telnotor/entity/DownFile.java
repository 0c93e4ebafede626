/*
 * Plain holder for one download part: its start offset, its length and the file it is saved to.
 */
package com.telnotor.entity;

import java.io.File;

public class DownFile {
	
	public int startPos;//每个线程开始位置
	public int fileSize;//每条线程要下载的大小
	public File saveFile;//每个线程保存位置


}
