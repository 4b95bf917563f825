/*
 * Offers helpers shared by the tests: an injector for PdfPlugin built over given settings, a
 * wrapper that builds an XHTML page, and an extractor that turns a PDF into one normalized string
 * per page.
 */
package com.epages.pdf;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

final class PdfTestSupport {

	static final String DOCTYPE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">";

	/** the plug-in with the given settings over its default config */
	static Injector injector(String... keyValues) throws ConfigurationException {
		BaseConfiguration settings = new BaseConfiguration();
		// keyValues alternate key and value, so ("Server.port", "9000") sets one property. An odd
		// count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			settings.setProperty(keyValues[i], keyValues[i + 1]);
		}
		CompositeConfiguration config = new CompositeConfiguration();
		// CompositeConfiguration asks its parts in the order they were added, so these settings
		// win over conf/pdf.conf.
		config.addConfiguration(settings);
		config.addConfiguration(new PropertiesConfiguration("conf/pdf.conf"));
		// Binding Configuration here supplies the settings that PluginServer otherwise provides.
		return Guice.createInjector(new PdfPlugin(), binder -> binder.bind(Configuration.class).toInstance(config));
	}

	static String xhtml(String head, String body) {
		return DOCTYPE + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" + head + "</head><body>" + body + "</body></html>";
	}

	static List<String> pages(byte[] pdf) throws IOException {
		PdfReader reader = new PdfReader(pdf);
		List<String> pages = new ArrayList<>();
		// PdfReader numbers its pages from 1.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			// Runs of whitespace collapse to one space, so text spread over several lines compares
			// as, for example, "Two Numbered".
			pages.add(new PdfTextExtractor(reader).getTextFromPage(page).trim().replaceAll("\\s+", " "));
		}
		return pages;
	}

}
