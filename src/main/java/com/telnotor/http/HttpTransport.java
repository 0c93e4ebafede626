/*
 * Sends form-encoded POST requests through one shared HttpClient and returns the response body as
 * a stream. The public post chooses a path by its flag. One path writes a fixed default proxy into
 * the client's params and then posts. The other parses the URL into a URI and posts directly. Both
 * paths attach a UTF-8 form body only when params is non-empty, and both turn any status other
 * than 200 into an IOException. The caller owns the returned stream and must close it.
 */
package com.telnotor.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.protocol.HTTP;

public class HttpTransport {

	private final HttpClient _client;

	public HttpTransport(HttpClient aClient) {
		_client = aClient;
	}

	public InputStream post(boolean isWAP, String url, List<NameValuePair> params, String eTag)
			throws ClientProtocolException, IOException {
		// URI.create throws IllegalArgumentException on a malformed URL before any request is
		// made.
		return  isWAP ? postByCMCCProxy(url, params, eTag) : post(URI.create(url), params,
				eTag);
	}


    private InputStream postByCMCCProxy(final String url,
                                        final List<NameValuePair> params,final String eTag) throws ClientProtocolException, IOException {
        HttpHost proxy = new HttpHost("10.0.0.172", 80);
        // The proxy goes into the client's own params rather than the request's, so it stays set
        // for every later request made through this client.
        _client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        HttpPost post = new HttpPost(url);
        // A null or empty list sends the POST with no body.
        if (params != null && params.size() > 0) {
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        }

        HttpResponse httpResponse = _client.execute(post);
        StatusLine statusLine = httpResponse.getStatusLine();
        // Every non-200 status, 304 included, ends in an IOException with no message.
        if (statusLine.getStatusCode() != HttpStatus.SC_OK ) {
            throw new IOException();
        }
        return httpResponse.getEntity().getContent();
    }


	private InputStream post(final URI uri,
			final List<NameValuePair> params, final String eTag)
			throws ClientProtocolException, IOException {

		final HttpPost post = new HttpPost(uri);
		if (params != null && params.size() > 0) {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		}
		HttpResponse httpResponse = _client.execute(post);
		StatusLine statusLine = httpResponse.getStatusLine();
		// With status 404 the message reads "HTTP Response code: 404 - " followed by the server's
		// reason phrase.
		int status = statusLine.getStatusCode();
		if (status != HttpStatus.SC_OK || status == HttpStatus.SC_NOT_MODIFIED) {
			throw new IOException("HTTP Response code: "
					+ statusLine.getStatusCode() + " - "
					+ statusLine.getReasonPhrase());
		}
		return httpResponse.getEntity().getContent();
	}
}
