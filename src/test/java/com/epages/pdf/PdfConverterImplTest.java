/*
 * Renders small XHTML documents through the injected PdfConverter. The result is checked either by
 * the text of each page or by searching the raw PDF bytes.
 */
package com.epages.pdf;

import static com.epages.pdf.PdfTestSupport.injector;
import static com.epages.pdf.PdfTestSupport.pages;
import static com.epages.pdf.PdfTestSupport.xhtml;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfConverterImplTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pageNumberIsDroppedFromOnePageDocumentOnly() throws Exception {
		PdfConverter converter = injector().getInstance(PdfConverter.class);
		// An element with id PageNumber is expected to be removed from a one-page result and kept
		// when there are several pages.
		String pageNumber = "<div id=\"PageNumber\">Numbered</div>";
		assertEquals(Arrays.asList("One"), pages(convert(converter, xhtml("", "<p>One</p>" + pageNumber))));
		// The inline page-break-before forces a second page, so the number is expected to stay and
		// appear on page two as "Two Numbered".
		String twoPages = xhtml("", "<p>One</p><p style=\"page-break-before: always\">Two</p>" + pageNumber);
		assertEquals(Arrays.asList("One", "Two Numbered"), pages(convert(converter, twoPages)));
	}

	@Test
	public void mappedFontFamilyIsUsed() throws Exception {
		// The mapping is written into the temporary folder, which then serves as
		// EPagesJ.configDir, so the converter reads mono = Courier from there.
		Files.write(folder.getRoot().toPath().resolve("PdfFontMapping.conf"), "mono = Courier".getBytes(UTF_8));
		PdfConverter converter = injector("EPagesJ.configDir", folder.getRoot().getPath()).getInstance(PdfConverter.class);
		// ISO-8859-1 maps each byte to one char, so the font dictionary of the PDF can be searched
		// as text for the Courier base font.
		String pdf = new String(convert(converter, xhtml("", "<p style=\"font-family: mono\">Mono</p>")), ISO_8859_1);
		assertTrue(pdf.contains("/BaseFont/Courier"));
	}

	private static byte[] convert(PdfConverter converter, String html) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		converter.convert(html, out);
		return out.toByteArray();
	}

}
