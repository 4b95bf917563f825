/*
 * Renderer user agent that limits which URLs the PDF renderer may fetch and how long a fetch may
 * take. Blocked ports and timeouts are read from PdfConfiguration once, at construction.
 * resolveURI resolves a URI through the parent class and turns a malformed or refused result into
 * null. resolveAndOpenStream runs that check before opening a connection with the configured
 * timeouts. It returns null whenever the URL is refused or the fetch fails.
 */
package com.epages.pdf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextUserAgent;
import org.xhtmlrenderer.util.XRLog;

final class PdfUserAgentCallback extends ITextUserAgent {

	private static final Logger log = LoggerFactory.getLogger(PdfUserAgentCallback.class);
	private final int[] blockedPorts;
	private final int connectTimeout;
	private final int readTimeout;

	public PdfUserAgentCallback(ITextOutputDevice outputDevice, PdfConfiguration config) {
		super(outputDevice);
		this.blockedPorts = config.getBlockedPorts();
		this.connectTimeout = config.getConnectTimeout();
		this.readTimeout = config.getReadTimeout();
	}

	@Override
	public String resolveURI(String uri) {
		String resolvedURI = super.resolveURI(uri);
		if (resolvedURI == null) {
			return null;
		}
		URL url;
		try {
			url = new URL(resolvedURI);
		} catch (MalformedURLException e) {
			log.info("bad uri {}", uri);
			return null;
		}
		int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
		for (int blockedPort : blockedPorts) {
			// Inside the loop, an entry equal to the port, or a file scheme, makes the URL
			// refused.
			if (port == blockedPort || "file".equals(url.getProtocol())) {
				log.info("blocked uri {}", uri);
				return null;
			}
		}
		return resolvedURI;
	}

	@Override
	protected InputStream resolveAndOpenStream(String uri) {
		InputStream is = null;
		// A refused or malformed URI comes back as null. The URL constructor then rejects it, the
		// failure is logged, and null is returned without opening a connection.
		uri = resolveURI(uri);
		try {
			URL url = new URL(uri);
			URLConnection openConnection = url.openConnection();
			openConnection.setConnectTimeout(connectTimeout);
			// Both values are in milliseconds, and per URLConnection a value of 0 means no time
			// limit.
			openConnection.setReadTimeout(readTimeout);
			is = openConnection.getInputStream(); 
		} catch (MalformedURLException e) {
			XRLog.exception("bad URL given: " + uri, e);
		} catch (FileNotFoundException e) {
			XRLog.exception("item at URI " + uri + " not found");
		} catch (IOException e) {
			XRLog.exception("IO problem for " + uri, e);
		}
		return is;
	}

}
