/*
 * Unchecked wrapper that lets a DocumentException escape Builder.build, whose signature declares
 * no checked exceptions.
 */
package com.epages.pdf;

import com.lowagie.text.DocumentException;

final class PdfConverterRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PdfConverterRuntimeException(DocumentException e) {
		super(e);
	}

}
