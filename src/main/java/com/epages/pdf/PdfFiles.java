/*
 * JAXB-mapped list of PdfFile entries that forms the body of a merge request. Files are merged in
 * list order. getFiles returns the backing list itself and setFiles stores the given list as is,
 * so changes made through either are seen by this object.
 */
package com.epages.pdf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "pdfFiles")
@XmlSeeAlso({ PdfFile.class })
public class PdfFiles {

	private List<PdfFile> files = new ArrayList<>();

	public void add(PdfFile file) {
		files.add(file);
	}
	
	public void addAll(Collection<PdfFile> files) {
		this.files.addAll(files);
	}
	
	public void addAll(PdfFile... files) {
		addAll(Arrays.asList(files));
	}
	
	public List<PdfFile> getFiles() {
		return files;
	}
	
	public void setFiles(List<PdfFile> files) {
		this.files = files;
	}
	
	@Override
	public String toString() {
		return String.format("PdfFiles [files=%s]", files);
	}

}
