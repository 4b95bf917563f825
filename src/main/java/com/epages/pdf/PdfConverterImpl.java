/*
 * Converts an HTML string into PDF bytes written to a stream. Each convert call takes a new
 * renderer from the provider and builds a single-use Builder around the parsed DOM.
 * checkPageNumber lays the document out without the element whose id is PageNumber. It restores
 * that element only if the layout spans more than one page. build then lays out the final DOM and
 * writes the PDF. A DocumentException during writing is rethrown as PdfConverterRuntimeException.
 */
package com.epages.pdf;

import com.epages.commons.builder.IBuilder;
import com.lowagie.text.DocumentException;

import java.io.OutputStream;
import java.io.StringReader;

import javax.inject.Inject;
import javax.inject.Provider;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.resource.XMLResource;
import org.xml.sax.InputSource;

final class PdfConverterImpl implements PdfConverter {

	private final PdfConfiguration configuration;
	private final Provider<ITextRenderer> rendererProvider;

	@Inject
	public PdfConverterImpl(PdfConfiguration pdfConfiguration, Provider<ITextRenderer> rendererProvider) {
		this.configuration = pdfConfiguration;
		this.rendererProvider = rendererProvider;
	}
	
	@Override
	public void convert(String html, OutputStream out) throws DocumentException {
		new Builder(rendererProvider.get(), html, configuration.getBaseURL(), out)
			.checkPageNumber()
			.build();
	}

	private static class Builder implements IBuilder<Void> {

		private static final String PAGE_NUMBER = "PageNumber";
		
		private final ITextRenderer renderer;
		private final Document dom;
		private final String baseURL;
		private final OutputStream out;
		
		private Element pageNumberElement;
		private Node nextSibling;
		private Node parent;

		public Builder(ITextRenderer renderer, String html, String baseURL, OutputStream out) {
			this.renderer = renderer;
			// Parsing happens here, so the HTML must be well-formed XML before any layout runs.
			this.dom = parseHtmlDoc(html);
			this.baseURL = baseURL;
			this.out = out;
		}

		private Document parseHtmlDoc(String htmlCode) {
			return XMLResource.load(new InputSource(new StringReader(htmlCode))).getDocument();
		}
		
		/**
		 * If no PageNumber element exists, nothing changes and build performs the only layout. If
		 * it exists, this costs one extra layout: one page leaves the element removed, while two
		 * or more pages put it back at its old position.
		 */
		public Builder checkPageNumber() {
			pageNumberElement = dom.getElementById(PAGE_NUMBER);
			nextSibling = null;
			parent = null;
			if (pageNumberElement != null) {
				// Captured before removal, because after removal the element has no parent or
				// sibling from which to find its place again.
				nextSibling = pageNumberElement.getNextSibling();
				parent = pageNumberElement.getParentNode();
				parent.removeChild(pageNumberElement);
				updateDomInRenderer();
				
				if (!isSinglePageDoc(renderer)) {
					if (nextSibling != null) {
						parent.insertBefore(pageNumberElement, nextSibling);
					} else {
						parent.appendChild(pageNumberElement);
					}
				}
			}
			return this;
		}

		private void updateDomInRenderer() {
			renderer.setDocument(dom, baseURL);
			renderer.layout();
		}

		private boolean isSinglePageDoc(ITextRenderer renderer) {
			// Reads the page count of the most recent layout, so updateDomInRenderer must run
			// first.
			return renderer.getRootBox().getLayer().getPages().size() == 1;
		}
		
		@Override
		public Void build() {
			// Lays out again because the DOM may have changed since the layout in checkPageNumber,
			// which ran without the PageNumber element.
			updateDomInRenderer();
			try {
				renderer.createPDF(out);
			} catch (DocumentException ex) {
				throw new PdfConverterRuntimeException(ex);
			}
			return null;
		}

	}

}
