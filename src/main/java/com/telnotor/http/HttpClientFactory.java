/*
 * Builds an Apache HttpClient backed by a thread-safe pooled connection manager for plain HTTP on
 * port 80. It sends HTTP/1.1 with a UTF-8 content charset and uses the caller's connect timeout in
 * milliseconds. A single params object configures both the pool and the client. The pool allows 20
 * connections in total and 20 per route, so requests to one host can use the whole pool.
 */
package com.telnotor.http;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientFactory {

	public static HttpClient newInstance(int aConnectionTimeout) {

		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpConnectionParams.setConnectionTimeout(params, aConnectionTimeout);
		// Passing false leaves Nagle's algorithm on, so small writes may be coalesced before they
		// are sent.
		HttpConnectionParams.setTcpNoDelay(params, false);

		final SchemeRegistry registry = new SchemeRegistry();
		// Only the http scheme gets a socket factory, so a URL with any other scheme has nothing
		// here to connect with.
		registry.register(new Scheme("http", new PlainSocketFactory(), 80));
		ConnManagerParams.setMaxTotalConnections(params, 20);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new AndhatConnPerRoute());
		
		final DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry),
				params);
		return client;
	}
}
