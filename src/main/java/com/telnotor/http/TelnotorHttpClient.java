/*
 * Runs one request cycle backed by a file cache keyed by the ETag string. The caller adds params,
 * may set an ETag, then calls sendPost and reads the result through getReciveData. The first
 * addParam also inserts the common session params. sendPost creates the client and transport on
 * first use, then asks needsRefresh whether the cached copy is still within its expiry. It then
 * either opens the cached file or posts to the server. With an ETag and an SD card present, the
 * reply is written to the cache, reopened from disk, and its fetch time is recorded.
 */
package com.telnotor.http;

import com.telnotor.util.Constants;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TelnotorHttpClient {
	/**
	 * Public, and created by sendPost only when still null, so a transport set here from outside
	 * is used instead.
	 */
	public HttpTransport mHttpTransport;
	private HttpClient mHttpClient;
	/**
	 * An empty value disables caching: needsRefresh then always asks for a refresh and getData
	 * skips the cache write.
	 */
	private String eTag="";
	
	private List<NameValuePair> params;
	private InputStream reciveData;

	 public void setETag(String etag){
		 eTag = etag;
	 }

	 public String getETag(){
		 return eTag;
	 }

	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * The first call adds eight common params ahead of the caller's pair, so they come first in
	 * the form body. If addParam is never called, params stays null and the POST is sent without a
	 * body.
	 */
	public void addParam(String key, String value) {
		if (this.params == null) {
			InitCommonParams();
		}

		this.params.add(new BasicNameValuePair(key, value));

	}

	public void sendPost(String url, boolean isWAP) throws Exception {
		if (mHttpClient == null) {
			mHttpClient = HttpClientFactory.newInstance(30000);
		}
		if (mHttpTransport == null) {
			mHttpTransport = new HttpTransport(mHttpClient);
		}

		boolean needReflesh = false;
		try {
			Date date = new Date();
			needReflesh =needsRefresh(date);
			if (needReflesh) {
				getData(url, isWAP);
			}
			else {
				// The copy is fresh by time and its file exists, but opening it can still fail and
				// return null, which falls back to the network.
				reciveData = TelnotorSession.Instance()
						.getInput(eTag);

				if (reciveData == null) {
					getData(url, isWAP);
				}
			}
		} catch (IOException e) {
			throw e;
		}
	}

	private void getData(String url, boolean isWAP)
			throws ClientProtocolException, IOException {
		try {
			// The url argument is a path appended to the API host from Constants.
			url = Constants.ApiHostName + url;
			reciveData = mHttpTransport.post(
					isWAP, url, params, eTag);

			if (eTag != null && eTag != "") {
				if(Utils.hasSDCard()){
					TelnotorSession.Instance().saveCache(eTag, reciveData);
					// saveCache reads the network stream to its end and closes it, so the result
					// has to be read back from the cached file.
					reciveData = TelnotorSession.Instance()
						.getInput(eTag);
				}
				// The fetch time is recorded even without an SD card, in the same format that
				// needsRefresh parses.
				Date date=new Date();
				TelnotorSession.Instance().saveLastCacheTime(eTag,
						"lastfetched",TelnotorSession.Instance().getDateFormat().format(date));
			}
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Called only when params is null, so the common params are added once per list.
	 */
	private void InitCommonParams() {
		if (this.params == null) {
			this.params = new ArrayList<NameValuePair>();
		}
		this.params.add(new BasicNameValuePair("platform_n",
				TelnotorSession.Instance().getPlatform()));
		this.params.add(new BasicNameValuePair("session_id",
				TelnotorSession.Instance().getSession_id()));
		this.params.add(new BasicNameValuePair("client_v",
				TelnotorSession.Instance().getVersion()));
		this.params.add(new BasicNameValuePair("model",
				TelnotorSession.Instance().getModel()));
		this.params.add(new BasicNameValuePair("imei",
				TelnotorSession.Instance().getImei()));
		this.params.add(new BasicNameValuePair("source",
				TelnotorSession.Instance().getSourceId()));
		this.params.add(new BasicNameValuePair("sub_id",
				TelnotorSession.Instance().getSub_id()));
		this.params.add(new BasicNameValuePair("win_size",
				TelnotorSession.Instance().getWindowSize()));

	}

	public void setReciveData(InputStream reciveData) {
		this.reciveData = reciveData;
	}

	/**
	 * Returns false only when the ETag is set, an SD card is present, both the lastfetched and
	 * expries keys are stored, the expiry has not passed, and the cache file exists. For example,
	 * lastfetched 10:00:00 with expries 300 stays fresh until 10:05:00. A badly formatted date
	 * throws ParseException and a non-numeric expiry throws NumberFormatException; both propagate
	 * out of sendPost.
	 */
	private boolean needsRefresh(Date dateTime) throws ParseException {
		boolean needReflesh = true;
		if (eTag != null && !"".equals(eTag)&&Utils.hasSDCard()) {
			String strLastfetched = TelnotorSession.Instance().getLastCacheTime(eTag,"lastfetched");
			String strExpries=TelnotorSession.Instance().getLastCacheTime(eTag,"expries");
			if (strLastfetched != null && strLastfetched!= "") {
				Date lastfetched = TelnotorSession.Instance().getDateFormat().parse(strLastfetched);
				if(strExpries != null && strExpries != ""){
					// expries is read in seconds, so it is multiplied by 1000 to compare with
					// milliseconds.
					long expries = Long.parseLong(strExpries);
					if (lastfetched != null) {
						if (lastfetched.getTime() + expries * 1000<dateTime.getTime()) {
							needReflesh = true;
						}else {
							needReflesh =false;
						}
						
						if(!needReflesh){
							if (!TelnotorSession.Instance().isInFile(eTag)) {
								needReflesh = true;
							}
						}
					}
				}	
			}
		}
		return needReflesh;
	}

	public InputStream getReciveData() {
		return reciveData;
	}

	/**
	 * Only drops references. The received stream is not closed here, so close it before calling
	 * this.
	 */
	public void dispose() {
		this.mHttpClient = null;
		this.mHttpTransport = null;
		this.params = null;
		this.reciveData = null;
	}
}
