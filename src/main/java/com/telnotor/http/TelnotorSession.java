/*
 * Holds process-wide client state in a lazily created singleton: login and session identity,
 * source and sub ids, device details, and a file cache of responses on external storage. Call
 * Instance(Context) first. It stores the context that getImei, getNetwork, getOperator and every
 * preference access rely on, and it reads the source and sub ids from an asset once. The session
 * id is kept in preferences under sessionid, with a copy in a file on the SD card. Cache files are
 * named by the MD5 of their key. Cache timing is stored in preferences as key_property. A change
 * of session id or login name deletes the cached files.
 */
package com.telnotor.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telnotor.util.UserPreference;
import com.telnotor.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class TelnotorSession {

	// 一些客户端配置参数
	private final String platform_n = "android";
	/**
	 * Static so the asset is read only once per process, however many times Instance(Context) is
	 * called.
	 */
	private static boolean isProcessSource = false; 
	private Context context;
	private String loginName;
	private SimpleDateFormat format;
	private SimpleDateFormat formatWithoutSec;
	private String windowSize;
	private String isLogin;
	private String lastLoginTime;
	private String pwd;

	// 参数
	private String SDSession_id;
	/**
	 * "-1" means no session. getSession_id then looks for one in preferences and then in the SD
	 * file.
	 */
	private String session_id = "-1";
	/**
	 * The asset read in ProcessSource can replace this default and sub_id.
	 */
	private String sourceId = "mobapp";
	private String sub_id = "120914";
	private String version = "2.5";

	private TelnotorSession() {
		this.loginName = "";
	}

	private static TelnotorSession telnotorSession;

	public static TelnotorSession Instance() {

		if (telnotorSession == null) {
			telnotorSession = new TelnotorSession();
		}
		return telnotorSession;
	}

	public static TelnotorSession Instance(Context context) {
		// Calling Instance() first creates the singleton and stores the context before
		// ProcessSource uses it to open the asset.
		Instance().setContext(context);
		if (telnotorSession == null) {
			telnotorSession = new TelnotorSession();
		}
		if (!isProcessSource) {
			telnotorSession.ProcessSource();
			isProcessSource = true;
		}
		return telnotorSession;
	}

	public String getSDSession_id() {
		// A null, empty or "-1" cached value triggers a read from the SD file. That read gives ""
		// when nothing can be read, so the next call tries again.
		if (SDSession_id == null || SDSession_id.equals("")
				|| "-1".equals(SDSession_id)) {
			SDSession_id = readSDSessionId();
		}
		return this.SDSession_id;
	}

	public void setSDSession_id(String SDSession_id) {
	    
		// The id is adopted only if the SD write succeeds, so without an SD card this call changes
		// nothing.
		boolean ret = saveSDSessionId(SDSession_id);
		if (ret) {
			this.setSession_id(SDSession_id);
		}
	}

	public void setSession_id(String session_id) {
		ProcessSession(session_id);
	}

	public String getSession_id() {
		if (session_id == null || session_id.equals("-1")
				|| session_id.equals("")) {
			GetSessionId();
		}
		return session_id;
	}

	public void setLoginName(String loginName) {

		if (this.loginName != loginName) {
			ClearCache();
		}
		this.loginName = loginName;

		// A null or empty name counts as logged out. The flag is saved to preferences as the
		// string "true" or "false".
		if (loginName == null || "".equals(loginName)) {
			this.setIsLogin("false");
		} else {
			this.setIsLogin("true");
		}
	}

	public String getLoginName() {
		return this.loginName;
	}

	public String getPlatform() {
		return this.platform_n;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceId() {
		return this.sourceId;
	}

	public void setSub_id(String sub_id) {
		this.sub_id = sub_id;
	}

	public String getSub_id() {
		return this.sub_id;
	}

	public String getWindowSize() {
		return this.windowSize;
	}

	public void setWindowSize(String windowSize) {
		this.windowSize = windowSize;
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getVersion(){
		return version;
	}

	public String getImei() {
		UserPreference.ensureIntializePreference(this.context);
		String isActive = UserPreference.read("isactive", null);
		String deviceId = "";
		// When the isactive preference reads "true" (in any case), an empty id is returned instead
		// of the device id.
		if (isActive != null && isActive.toLowerCase().equals("true")) {
			deviceId = "";
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		return deviceId;
	}

	public boolean saveLastCacheTime(String FileName, String Property,
			String Value) {
		// Writes only when all three strings are non-empty, and returns false in every case.
		if (FileName != null && !FileName.equals("")
				&& Property != null && !Property.equals("") && Value != null
		        && !Value.equals(""))
		{
			UserPreference.ensureIntializePreference(this.context);
			UserPreference.save(String.format("%1$s_%2$s", FileName, Property), Value);
		}
		return false;
	}

	public String getLastCacheTime(String FileName, String Property) {
		UserPreference.ensureIntializePreference(this.context);
		// Builds the key as FileName_Property; for example, key abc with lastfetched reads
		// abc_lastfetched. Returns null if the key was never saved.
		String returnStr = UserPreference.read(
				String.format("%1$s_%2$s", FileName, Property), null);
		return returnStr;
	}
	
	private void ProcessSession(String session_id) {
		UserPreference.ensureIntializePreference(this.context);
		String sessionID = UserPreference.read("sessionid", null);
		// Clears the cache and stores the new id when none is saved or it differs from the saved
		// one. When they match, the in-memory field is left unchanged.
		if (sessionID == null || sessionID.equals("") || !sessionID.equals(session_id) || sessionID.equals("-1")) {
		    ClearCache();
			UserPreference.save("sessionid", session_id);
			this.session_id = session_id;
		}
	}

	private void GetSessionId() {
		UserPreference.ensureIntializePreference(this.context);
		// Lookup order: preferences, defaulting to the in-memory value; then the SD file;
		// otherwise "-1". An id found in the SD file goes through setSession_id, which saves it
		// and clears the cache.
		String sessionID = UserPreference.read("sessionid", session_id);
		String result = null;
		if (sessionID == null || sessionID.equals("")
				|| sessionID.equals("-1")) {
			String sdSession_id = this.readSDSessionId();
			if (sdSession_id == null || sdSession_id.equals("")) {
				result = "-1";
			} else {
				result = sdSession_id;
				this.setSession_id(result);
			}
		} else {
			result = sessionID;
		}
		this.session_id = result;
	}

	/**
	 * Returns null when there is no cached file or it cannot be opened. The caller closes the
	 * stream.
	 */
	public InputStream getInput(String fileName) {
		InputStream in = null;
		if (isInFile(fileName)) {
		    in = getFileFromCache(fileName);
		}
		return in;
	}

	public String getNetwork() {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the next line throws in
		// that case.
		NetworkInfo activeNet = connectMgr.getActiveNetworkInfo();
		String netTypeName = activeNet.getTypeName();
		return netTypeName;
	}

	public String getOperator() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = mTelephonyMgr.getSimOperatorName();
		return operatorName;
	}

	private InputStream getFileFromCache(final String fileName) {
		InputStream in = null;
		if (Utils.hasSDCard()) {
			FileInputStream fis = null;
			try {
				boolean ret = isInFile(fileName);
				if (ret) {
					fis = new FileInputStream(getCachePath(fileName));
					in = fis;
				}
			} catch (Exception e) {
			}
		}
		return in;
	}

	/**
	 * Checks only that the file exists; it does not check for an SD card.
	 */
	public boolean isInFile(final String fileName) {
		final String filePath = this.getCachePath(fileName);
		final File file = new File(filePath);
		return file.exists();
	}

	public boolean saveCache(final String fileName, InputStream in) {
		boolean result = false;
		if (Utils.hasSDCard()) {
		    final String filePath = getCachePath(fileName);
			final File file = new File(filePath);
			// The parent is the one-character hash directory, created on first use.
			if (!file.exists()) {
			    final File parentFile = file.getParentFile();
				if (parentFile != null) {
				    parentFile.mkdirs();
				}
			}
			OutputStream os = null;
			try {
			    os = new FileOutputStream(file);
				int bytesRead = 0;
				final byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until the source stream reports end of input.
				while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				in.close();
				result = true;
			} catch (IOException e) {
				// a copy cut short is no cache: close and drop it, so no later read takes it as a reply
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException ce) {
				}
				file.delete();
				return false;
			}
		}
		return result;
	}

	/**
	 * One pattern is used for both writing and parsing lastfetched, so changing it makes
	 * previously stored times unparseable.
	 */
	public SimpleDateFormat getDateFormat() {
		if (this.format == null) {
			this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
			return this.format;
		} else {
			return this.format;
		}

	}
	
	public SimpleDateFormat getDateFormatWidthOutSec() {
		if (this.formatWithoutSec == null) {
			this.formatWithoutSec = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA);
			return this.formatWithoutSec;
		} else {
			return this.formatWithoutSec;
		}

	}

	private String getCachePath(final String fileName) {
	    final String hashedName = Utils.md5(fileName);
		// Two-level layout: the first character of the hash picks the subdirectory, so a hash
		// starting with "a" is stored under Cache/a/.
		final String parentPath = "/sdcard/letao2/Cache/" + hashedName.substring(0, 1)
				+ "/";
		final String filePath = parentPath + hashedName;
		return filePath;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getLastLoginTime() {
		return this.lastLoginTime;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
		UserPreference.ensureIntializePreference(this.context);
		UserPreference.save("islogin", isLogin);
	}

	public String getIsLogin() {
		if (this.isLogin == null || this.isLogin == "") {
			UserPreference.ensureIntializePreference(this.context);
			this.isLogin = UserPreference.read("islogin", null);
		}
		return isLogin;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return this.pwd;
	}

	private void ProcessSource() {
		try {
			final InputStream in = context.getResources().getAssets()
					.open("sourid.txt");
			// available() is taken as the whole asset size, and a single read fills the buffer.
			final int lenght = in.available();
			final byte[] buffer = new byte[lenght];
			in.read(buffer);
			String res = EncodingUtils.getString(buffer, "utf-8");
			// Fields are split on "|": field 1 becomes the source id, field 2 the sub id, and
			// field 0 is ignored. A file with a single field keeps both defaults.
			String[] fields = res.split("\\|");
			if (fields.length > 1) {
				sourceId = fields[1];
			}
			if (fields.length > 2) {
				sub_id = fields[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean saveSDSessionId(String txt) {
		boolean result = false;
		if (Utils.hasSDCard()) {
			// One fixed file holds the session id and is overwritten on each save, using the
			// platform default charset.
			String path = "/sdcard/telnotor2/temp/temp/";
			String filePath = path + "temp";
			try {
				File dirFile = new File(path);
				File file = new File(filePath);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytes = txt.getBytes();
				fos.write(bytes);
				fos.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String readSDSessionId() {
		// Stays "" without an SD card, when the file is missing, or on any read error.
		String sData = "";
		if (Utils.hasSDCard()) {
		    final String sdFile = "/sdcard/telnotor2/temp/temp/" + "temp";
		    final File file = new File(sdFile);
			try {
			    final FileInputStream fin = new FileInputStream(file);
				final int length = fin.available();
				final byte[] buffer = new byte[length];
				fin.read(buffer);
				sData = EncodingUtils.getString(buffer, "UTF_8");		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sData;
	}
	
	public boolean ClearCache(){
		// Same root as getCachePath, so this deletes every cached response but keeps the root
		// directory.
		final String filePath = "/sdcard/letao2/Cache/";
		return this.delAllFile(filePath);
	}
	
	/**
	 * Deletes plain files and recurses into subdirectories. Returns true only if at least one
	 * subdirectory was found, so a folder holding only files returns false.
	 */
	private boolean delAllFile(String path){
		boolean flag = false;
		File file = new File(path);
		if(!file.exists()){
			return flag;
		}
		
		if(!file.isDirectory()){
			return flag;
		}
		
		String[] tempList = file.list();
		File temp = null;
		
		for(int i = 0;i < tempList.length;i++){
			if(path.endsWith(File.separator)){
				temp = new File(path+tempList[i]);
			}else{
			    temp = new File(path+File.separator+tempList[i]);
			}
			if(temp.isFile()){
				temp.delete();
			}
			if(temp.isDirectory()){
				delAllFile(path+"/"+tempList[i]);//删除文件夹里面的文件
				delFolder(path+"/"+tempList[i]);//再删除文件夹
				flag = true;
			}
		}
		
		return flag;
	}
	
	private void delFolder(String folderPath){
		try {
			delAllFile(folderPath); //删除完里面的所有内容
			final java.io.File myFilePath = new java.io.File(folderPath);
			// File.delete removes a directory only once it is empty, which is why its contents are
			// deleted first.
			myFilePath.delete();//删除空文件夹
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
