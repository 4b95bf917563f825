/*
 * Checks which URIs PdfUserAgentCallback refuses to resolve when some ports are blocked.
 */
package com.epages.pdf;

import static com.epages.pdf.PdfTestSupport.injector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.xhtmlrenderer.pdf.ITextOutputDevice;

public class PdfUserAgentCallbackTest {

	@Test
	public void blockedPortsAreNotResolved() throws Exception {
		PdfConfiguration config = injector("Pdf.blockedPorts", "25, 80, 9001").getInstance(PdfConfiguration.class);
		// 20f is the output device's dots per point.
		PdfUserAgentCallback callback = new PdfUserAgentCallback(new ITextOutputDevice(20f), config);
		assertNull(callback.resolveURI("http://localhost:9001/a.css"));
		// With no port given, http uses its default port 80, which is blocked here.
		assertNull(callback.resolveURI("http://localhost/a.css"));
		// file: URIs are expected to be refused as well.
		assertNull(callback.resolveURI("file:///etc/hosts"));
		assertEquals("http://localhost:9002/a.css", callback.resolveURI("http://localhost:9002/a.css"));
	}

}
