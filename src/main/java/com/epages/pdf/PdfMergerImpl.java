/*
 * Merges several PDF files into one output stream. merge validates every path first, so nothing is
 * written if any path is rejected. It then gathers the resolved files in a per-call
 * PdfMergerUtility. That helper copies every page of each source, in list order, with iText's
 * PdfCopy. The merger keeps only the validator, and all mutable state lives in the per-call
 * helper.
 */
package com.epages.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;

@ThreadSafe
final class PdfMergerImpl implements PdfMerger {

	private final PdfFilePathValidator validator;
	
	@Inject
	public PdfMergerImpl(PdfFilePathValidator validator) {
		this.validator = validator;
	}
	
	@Override
	public void merge(PdfFiles pdfFiles, OutputStream output) throws PdfMergeException {
		validator.validateFiles(pdfFiles);
		PdfMergerUtility pdfMergerUtility = new PdfMergerUtility(output);
		for (PdfFile pdfFile : pdfFiles.getFiles()) {
			pdfMergerUtility.addSource(validator.toFile(pdfFile));
		}
		pdfMergerUtility.mergeDocuments();
	}

	@NotThreadSafe
	private static final class PdfMergerUtility {

		private final List<File> sources = new ArrayList<>();
		private final OutputStream output;
		
		public PdfMergerUtility(OutputStream output) {
			this.output = output;
		}

		public void addSource(File source) {
			sources.add(source);
		}
		
		public void mergeDocuments() throws PdfMergeException {
			// The Document is closed in the finally block even when opening a source fails, which
			// finishes or aborts the output either way.
			Document document = new Document();
			try {
				PdfCopy copy = new PdfCopy(document, output);
				document.open();
				for (File source : sources) {
					PdfReader reader = new PdfReader(source.getAbsolutePath());
					try {
						// iText numbers pages from 1, so the loop runs from 1 up to and including
						// getNumberOfPages.
						for (int page = 1; page <= reader.getNumberOfPages(); page++) {
							copy.addPage(copy.getImportedPage(reader, page));
						}
					} finally {
						// Freeing and closing in finally releases each source even when copying
						// one of its pages fails.
						copy.freeReader(reader);
						reader.close();
					}
				}
			} catch (DocumentException | IOException e) {
				throw new PdfMergeException(e);
			} finally {
				document.close();
			}
		}
		
	}

}
