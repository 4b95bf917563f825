package com.epages.pdf;

import static com.epages.pdf.PdfTestSupport.injector;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PdfConfigurationImplTest {

	@Test
	public void baseUrlIsSetOrTheServersWebRoot() throws Exception {
		assertEquals("https://shop.test/static", injector("Pdf.baseUrl", "https://shop.test/static").getInstance(PdfConfiguration.class).getBaseURL());
		PdfConfiguration config = injector("Server.host", "0.0.0.0", "Server.port", "9000").getInstance(PdfConfiguration.class);
		assertEquals("http://localhost:9000/WebRoot", config.getBaseURL());
	}

}
