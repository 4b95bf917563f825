/*
 * Starts PluginServer with PdfPlugin once for the whole class, on a free port, with temporary
 * shared and WebRoot folders passed as system properties. All tests share that one server and its
 * folders. Conversion, merging and static serving from WebRoot are then exercised over plain HTTP.
 * Results are judged by the page texts of the returned PDFs or by status codes.
 */
package com.epages.pdf;

import static com.epages.pdf.PdfTestSupport.pages;
import static com.epages.pdf.PdfTestSupport.xhtml;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.epages.server.PluginServer;
import com.google.inject.Guice;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** the jobs, through the stand-in host that loads PdfPlugin */
public class PdfPluginTest {

	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These are the system properties set in start, listed so stop can clear them and later test
	 * classes don't inherit them.
	 */
	private static final String[] SETTINGS = { "EPAGES_SHARED", "EPAGES_WEBROOT", "Server.port" };
	private static int port;
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 lets the OS pick a free port. The socket is closed right away so the
		// server can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The settings are set before the server starts, so they are present when its
		// configuration reads system properties.
		System.setProperty("EPAGES_SHARED", folder.newFolder("shared").getPath());
		System.setProperty("EPAGES_WEBROOT", folder.newFolder("webroot").getPath());
		System.setProperty("Server.port", String.valueOf(port));
		// The stylesheet appends " styled" after each paragraph, so its effect shows up in the
		// extracted text.
		Files.write(folder.newFolder("webroot", "css").toPath().resolve("a.css"), "p:after { content: \" styled\" }".getBytes(UTF_8));
		server = PluginServer.start(Guice.createInjector(new PluginServer(), new PdfPlugin()));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		Arrays.stream(SETTINGS).forEach(System::clearProperty);
	}

	@Test
	public void convertsHtmlWithWebRootStylesheet() throws Exception {
		// The link points at /WebRoot/ on this server, so the converter must fetch the CSS over
		// HTTP. "Invoice 42 styled" shows that the stylesheet was applied.
		String html = xhtml("<link rel=\"stylesheet\" type=\"text/css\" href=\"/WebRoot/css/a.css\"/>", "<p>Invoice 42</p>");
		assertEquals(Arrays.asList("Invoice 42 styled"), pages(post("/Store/shop/pdf", "text/html", html)));
	}

	@Test
	public void mergesAllPagesInOrder() throws Exception {
		// a.pdf gets two pages and b/b.pdf one, so the expected list A1, A2, B1 checks both file
		// order and page order.
		write("a.pdf", "A1", "A2");
		folder.newFolder("shared", "b");
		write("b/b.pdf", "B1");
		// Paths are given relative to the EPAGES_SHARED folder.
		byte[] merged = post("/Store/shop/pdf/merge", "application/json", "{\"files\":[{\"path\":\"a.pdf\"},{\"path\":\"b/b.pdf\"}]}");
		assertEquals(Arrays.asList("A1", "A2", "B1"), pages(merged));
	}

	@Test
	public void servesWebRootFilesWithoutListing() throws Exception {
		HttpURLConnection file = open("/WebRoot/css/a.css");
		assertTrue(new String(read(file), UTF_8).startsWith("p:after"));
		// A directory request is expected to be refused with 403 rather than listed.
		assertEquals(403, open("/WebRoot/css/").getResponseCode());
	}

	/**
	 * Writes a PDF under the shared folder with one page per text. iText ignores newPage on a
	 * still empty first page, so no blank page is added.
	 */
	private static void write(String path, String... pageTexts) throws Exception {
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(new File(System.getProperty("EPAGES_SHARED"), path)));
		document.open();
		for (String text : pageTexts) {
			document.newPage();
			document.add(new Paragraph(text));
		}
		document.close();
	}

	private static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
	}

	/**
	 * The request is sent only when read first asks for the response code.
	 */
	private static byte[] post(String path, String contentType, String body) throws IOException {
		HttpURLConnection connection = open(path);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		connection.getOutputStream().write(body.getBytes(UTF_8));
		return read(connection);
	}

	private static byte[] read(HttpURLConnection connection) throws IOException {
		// The status is checked first, so a failed call fails here with a clear assertion, before
		// getInputStream throws an IOException for an error status.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

}
