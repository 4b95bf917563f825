/*
 * Creates a new Flying Saucer ITextRenderer on each get() call and configures it from
 * PdfConfiguration. get() first installs a PdfUserAgentCallback on the renderer's shared context,
 * which controls how resources are fetched. It then installs a font resolver filled from the
 * configured fonts directory and the font-family mapping. Font loading errors are logged rather
 * than thrown, so a renderer is still returned when fonts are missing.
 */
package com.epages.pdf;

import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextRenderer;

final class ITextRendererProvider implements Provider<ITextRenderer> {
	
	private static final Logger log = LoggerFactory.getLogger(ITextRendererProvider.class);
	
	private final PdfConfiguration config;
	
	@Inject
	public ITextRendererProvider(PdfConfiguration config) {
		this.config = config;
	}
	
	@Override
	public ITextRenderer get() {
		ITextRenderer renderer = new ITextRenderer();
		initUac(renderer.getSharedContext(), renderer.getOutputDevice());
		initFontResolver(renderer.getSharedContext());
		return renderer;
	}

	private void initUac(SharedContext sharedContext, ITextOutputDevice outputDevice) {
		PdfUserAgentCallback userAgentCallback = new PdfUserAgentCallback(outputDevice, config);
		sharedContext.setUserAgentCallback(userAgentCallback);
		// The link goes both ways: the context is given the callback and the callback is given the
		// context in return.
		userAgentCallback.setSharedContext(sharedContext);
	}

	private void initFontResolver(SharedContext sharedContext) {
		PdfITextFontResolver fontResolver = new PdfITextFontResolver(sharedContext);
		try {
			// The directory path is null when PdfConfigurationImpl found no fonts directory, and
			// in that case only the family mappings are added.
			if (config.getFontsDirAbsolutePath() != null) {
				fontResolver.addFontDirectory(config.getFontsDirAbsolutePath(), true);
			}
			for (Map.Entry<Object, Object> e : config.getFontMapProperties().entrySet()) {
				fontResolver.addFontFamilyMapping(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
			}
		} catch (DocumentException | IOException e) {
			log.error("error reading fonts", e);
		}
		sharedContext.setFontResolver(fontResolver);
	}
	
}
