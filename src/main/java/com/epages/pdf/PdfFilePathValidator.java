/*
 * Checks that requested PDF paths stay inside the shared base directory and converts them to
 * files. Both public methods read the base path from configuration on every call and wrap it in
 * BasePath, which rejects a null base. validateFiles requires a non-empty list and checks each
 * path in it. toFile only resolves a path, so callers must validate first.
 */
package com.epages.pdf;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;

@ThreadSafe
final class PdfFilePathValidator {

	private static final String PDF_EXTENSION = ".pdf";

	private final PdfConfiguration pdfConfiguration;
	
	@Inject
	public PdfFilePathValidator(PdfConfiguration pdfConfiguration) {
		this.pdfConfiguration = pdfConfiguration;
	}
	
	public void validateFiles(PdfFiles fileList) throws IllegalArgumentException {
		List<PdfFile> files = fileList.getFiles();
		if (files.isEmpty()) {
			throw new IllegalArgumentException("empty list of pdf files");
		}
		BasePath basePath = new BasePath(pdfConfiguration.getPdfBasePath());
		for (PdfFile pdfFile : files) {
			Path path = pdfFile.getPath();
			basePath.validate(path);
			basePath.toFile(pdfFile);
		}
	}

	public File toFile(PdfFile pdfFile) {
		BasePath basePath = new BasePath(pdfConfiguration.getPdfBasePath());
		return basePath.toFile(pdfFile);
	}

	private static class BasePath {

		private final Path basePath;

		public BasePath(Path basePath) {
			this.basePath = basePath;
			if (basePath == null) {
				throw new IllegalArgumentException("pdfBasePath (EPAGES_SHARED) is unset.");
			}
		}

		/**
		 * Example: base /srv/shared with a/../b.pdf gives /srv/shared/b.pdf.
		 */
		public Path getNormalizedPath(Path relativePath) {
			return basePath.resolve(relativePath).normalize();
		}

		public File toFile(PdfFile pdfFile) {
			return getNormalizedPath(pdfFile.getPath()).toAbsolutePath().toFile();
		}

		/**
		 * checks that path is relative and normalized path is in basepath. Only pdf files are allowed.
		 * @throws IllegalArgumentException path is not relative or cannot be normalized correctly in relation to basePath
		 * @param path
		 */
		private void validate(Path path) {
			if (path == null) {
				throw new IllegalArgumentException("Missing pdf path");
			}
			if (path.isAbsolute()) {
				throw new IllegalArgumentException("The pdf path \"" + path + "\" needs to be a relative path.");
			}
			// Normalizing after resolving makes ".." count. With base /srv/shared, ../etc/x.pdf
			// becomes /srv/etc/x.pdf, which fails this test. startsWith compares whole path
			// elements, so /srv/shared2 is not treated as inside /srv/shared.
			if (!getNormalizedPath(path).startsWith(basePath.normalize())) {
				throw new IllegalArgumentException("The pdf path \"" + path + "\" needs to be relative to \"" + basePath + "\"");
			}
			// The check ignores case, so report.PDF passes.
			if (!path.toString().toLowerCase().endsWith(PDF_EXTENSION) ) {
				throw new IllegalArgumentException("Only pdf files are allowed!");
			}
		}

	}
	
}
