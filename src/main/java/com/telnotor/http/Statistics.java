/*
 * Reports device and client details to the statistics endpoint in one form POST and returns the
 * response body stream, or null if anything fails. The values come from the TelnotorSession
 * singleton and from Android build info. Each call builds a new client with a 30-second connect
 * timeout. The request takes the proxy path when the context reports a WAP connection. All
 * exceptions are caught, so a caller can only tell failure by the null result.
 */
package com.telnotor.http;

import android.content.Context;

import com.telnotor.util.Constants;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Statistics {

    public static Statistics newInstance(){
        return new Statistics();
    }

    /**
     * 向统计服务器发出信息
     * **/
    public InputStream send2TelnotorClientInfo(Context context){
        InputStream ret = null;
        try{
            List<NameValuePair> map = new ArrayList<NameValuePair>();
            // The same device-clock string fills t, time and the end of sign, so the three values
            // agree within one report.
            String deviceDate = new Date().toString();
            map.add(new BasicNameValuePair("t",deviceDate));
            map.add(new BasicNameValuePair("udid",TelnotorSession.Instance().getImei()));
            map.add(new BasicNameValuePair("os","android"));
            map.add(new BasicNameValuePair("osversion",android.os.Build.VERSION.RELEASE));
            map.add(new BasicNameValuePair("appversion",TelnotorSession.Instance().getVersion()));
            map.add(new BasicNameValuePair("time",deviceDate));
            map.add(new BasicNameValuePair("sourceid",TelnotorSession.Instance().getSourceId()));
            map.add(new BasicNameValuePair("sign",TelnotorSession.Instance().getSourceId() + "YOUR_SIGN_KEY" + deviceDate));
            map.add(new BasicNameValuePair("ver", TelnotorSession.Instance().getVersion()));
            // With no active network, getNetwork throws. The outer catch turns that into a null
            // return before any request is sent.
            map.add(new BasicNameValuePair("wantype", TelnotorSession.Instance().getNetwork()));
            map.add(new BasicNameValuePair("devicename",android.os.Build.MODEL));
            map.add(new BasicNameValuePair("session_id", TelnotorSession.Instance().getSession_id()));
            // The login name goes through Utils.MaskString with 4 before it is added.
            map.add(new BasicNameValuePair("username",Utils.MaskString(TelnotorSession.Instance().getLoginName(),4)));
            map.add(new BasicNameValuePair("carrier",TelnotorSession.Instance().getOperator()));
            map.add(new BasicNameValuePair("subid",TelnotorSession.Instance().getSub_id()));
            // A fresh client per report means no connection pool is shared between reports.
            final HttpClient client =  HttpClientFactory.newInstance(30000);
            HttpTransport h = new HttpTransport(client);
            try{
                // The host comes from Constants and the path is fixed; the empty ETag plays no
                // part in the request.
                ret=h.post(Utils.isCMWAP(context),
                        Constants.ApiHostName + "/mobile/api/register_machine.aspx",map,"");
            } catch (ClientProtocolException e) {

            } catch (IOException e) {
            }
        } catch (Exception e){

        }
        return ret;
    }

}
