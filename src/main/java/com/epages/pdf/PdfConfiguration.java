/*
 * PDF plugin settings: where fonts and their family mapping come from, the base URL and web root
 * for resources, the shared base path for merged files, and network limits for fetches.
 */
package com.epages.pdf;

import java.net.URI;
import java.nio.file.Path;
import java.util.Properties;

public interface PdfConfiguration {

	String getFontsDirAbsolutePath();
	Properties getFontMapProperties();
	boolean isFontPropertiesAvailable();
	String getBaseURL();
	Path getPdfBasePath();
	String getWebRoot();
	URI getWebRootURI();
	String getWebRootResourceBase();
	int[] getBlockedPorts();
	int getConnectTimeout();
	int getReadTimeout();

}
