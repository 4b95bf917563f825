/*
 * Holds one PDF path, bound as the XML element pdfFile, which is kept as the raw string and turned
 * into a Path only when read.
 */
package com.epages.pdf;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "pdfFile")
public class PdfFile {

	private String path;

	@Nullable
	public Path getPath() {
		return path != null ? Paths.get(path) : null;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return String.format("PdfFile [path=%s]", path);
	}

}
