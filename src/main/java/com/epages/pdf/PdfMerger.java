/*
 * Combines the given PDF files into one document written to output.
 */
package com.epages.pdf;

import java.io.OutputStream;

public interface PdfMerger {

	void merge(PdfFiles pdfFiles, OutputStream output) throws PdfMergeException;

}
