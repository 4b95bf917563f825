/*
 * Checked exception that wraps whatever failed while PDFs were merged.
 */
package com.epages.pdf;

public final class PdfMergeException extends Exception {

	private static final long serialVersionUID = 1L;

	public PdfMergeException(Exception e) {
		super(e);
	}

}
