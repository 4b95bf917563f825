/*
 * Checks how PdfConfiguration derives its base URL. It also checks whether a font mapping file
 * counts as available when it is found only as an entry in a jar on the context class loader.
 */
package com.epages.pdf;

import static com.epages.pdf.PdfTestSupport.injector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfConfigurationImplTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void baseUrlIsSetOrTheServersWebRoot() throws Exception {
		// An explicit Pdf.baseUrl is expected to be returned unchanged.
		assertEquals("https://shop.test/static", injector("Pdf.baseUrl", "https://shop.test/static").getInstance(PdfConfiguration.class).getBaseURL());
		PdfConfiguration config = injector("Server.host", "0.0.0.0", "Server.port", "9000").getInstance(PdfConfiguration.class);
		assertEquals("http://localhost:9000/WebRoot", config.getBaseURL());
	}

	@Test
	public void startsWithFontMappingInsideAJar() throws Exception {
		File jar = folder.newFile("conf.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("PdfFontMapping.conf"));
			out.write("arial = Arial".getBytes());
		}
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// Puts the jar in front of the current loader, so PdfFontMapping.conf exists only as a
		// resource inside the jar and never as a plain file.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL() }, loader));
		try {
			// A mapping that exists only inside a jar is expected to count as not available.
			assertFalse(injector().getInstance(PdfConfiguration.class).isFontPropertiesAvailable());
		} finally {
			// Restoring the loader keeps the jar away from later tests that run on the same
			// thread.
			thread.setContextClassLoader(loader);
		}
	}

}
