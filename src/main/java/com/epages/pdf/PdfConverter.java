/*
 * Contract for rendering an HTML string as a PDF onto a stream.
 */
package com.epages.pdf;

import com.lowagie.text.DocumentException;

import java.io.OutputStream;

public interface PdfConverter {

	void convert(String html, OutputStream out) throws DocumentException;

}
