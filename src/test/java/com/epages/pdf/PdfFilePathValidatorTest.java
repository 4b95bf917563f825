/*
 * Feeds PdfFiles, parsed from JSON the way a merge request body is, to PdfFilePathValidator. It
 * checks the exact message of each IllegalArgumentException.
 */
package com.epages.pdf;

import static com.epages.pdf.PdfTestSupport.injector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class PdfFilePathValidatorTest {

	@Test
	public void refusesFilesOutsideTheSharedPdfs() throws Exception {
		PdfFilePathValidator validator = injector("EPAGES_SHARED", "/srv/shared").getInstance(PdfFilePathValidator.class);
		assertRefused(validator, "[]", "empty list of pdf files");
		assertRefused(validator, "[{}]", "Missing pdf path");
		// An absolute path is refused even when it points inside the shared folder.
		assertRefused(validator, "[{\"path\":\"/srv/shared/a.pdf\"}]", "The pdf path \"/srv/shared/a.pdf\" needs to be a relative path.");
		// a/../../b.pdf normalizes to ../b.pdf, which is one level above /srv/shared, so it leaves
		// the base.
		assertRefused(validator, "[{\"path\":\"a/../../b.pdf\"}]", "The pdf path \"a/../../b.pdf\" needs to be relative to \"/srv/shared\"");
		// One non-PDF entry refuses the whole list, even though a.pdf before it is acceptable.
		assertRefused(validator, "[{\"path\":\"a.pdf\"},{\"path\":\"a.txt\"}]", "Only pdf files are allowed!");
		// Without EPAGES_SHARED, an otherwise acceptable list is refused because the base is
		// missing.
		assertRefused(injector().getInstance(PdfFilePathValidator.class), "[{\"path\":\"a.pdf\"}]", "pdfBasePath (EPAGES_SHARED) is unset.");
	}

	private static void assertRefused(PdfFilePathValidator validator, String files, String message) throws Exception {
		// Wraps the array as the files property, so Jackson builds PdfFiles from it.
		PdfFiles pdfFiles = new ObjectMapper().readValue("{\"files\":" + files + "}", PdfFiles.class);
		assertEquals(message, assertThrows(IllegalArgumentException.class, () -> validator.validateFiles(pdfFiles)).getMessage());
	}

}
