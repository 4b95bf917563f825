/*
 * Works as a font resolver that runs every requested family name through a lookup table, filled by
 * addFontFamilyMapping, before passing the request to the iText resolver of Flying Saucer.
 */
package com.epages.pdf;

import java.util.HashMap;
import java.util.Map;

import org.xhtmlrenderer.css.value.FontSpecification;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.render.FSFont;

/**
 * font resolver that maps xhtml font family names to the actual physical font family, e.g. arial = Arial
 */
final class PdfITextFontResolver extends ITextFontResolver {

	private final Map<String, String> fontFamilyMappings = new HashMap<>();

	public PdfITextFontResolver(SharedContext sharedContext) {
		super(sharedContext);
	}

	/**
	 * A later call for the same family replaces the earlier mapping.
	 */
	public void addFontFamilyMapping(String fontFamily, String physicalFontFamily) {
		fontFamilyMappings.put(fontFamily, physicalFontFamily);
	}

	@Override
	public FSFont resolveFont(SharedContext renderingContext, FontSpecification spec) {
		// Without a family list there is nothing to map, so the request passes through as it is.
		if (spec.families == null) {
			return super.resolveFont(renderingContext, spec);
		}
		// A copy is built, and spec is never edited, so the caller's specification keeps its
		// original names.
		FontSpecification mapped = new FontSpecification();
		mapped.size = spec.size;
		mapped.fontWeight = spec.fontWeight;
		mapped.fontStyle = spec.fontStyle;
		mapped.variant = spec.variant;
		mapped.families = new String[spec.families.length];
		for (int i = 0; i < spec.families.length; i++) {
			// The lookup is exact and case-sensitive, and unmapped names stay as they are. For
			// example, with arial = Arial, the list [arial, serif] becomes [Arial, serif].
			mapped.families[i] = fontFamilyMappings.getOrDefault(spec.families[i], spec.families[i]);
		}
		return super.resolveFont(renderingContext, mapped);
	}

}
