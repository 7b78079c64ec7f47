/*
 * Base class for readers that fetch data over HTTP. It builds a URL from a string and opens its
 * input stream with a 2 s connect timeout, wrapping any failure in PositionException. A malformed
 * URL leaves url null, so openStream then throws a PositionException that wraps a
 * NullPointerException.
 */
package it.elredex.smartcontrol.geocode;

import it.elredex.smartcontrol.location.PositionException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpSource {

	protected URL url;

	protected HttpSource(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
		}

	}

	protected InputStream openStream() throws PositionException {
		InputStream ret = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(2000);
			ret = connection.getInputStream();
		} catch (Exception e) {
			throw new PositionException(e);
		}
		return ret;
	}

}
