/*
 * Supplies the PDF settings from the injected Commons Configuration, directory configuration and
 * server configuration. Loading the class registers the Flying Saucer protocol handler package in
 * java.protocol.handler.pkgs. The constructor locates the fonts directory and loads the font
 * mapping file. Each is looked up first under a configured directory and then as a class-path
 * resource. After construction, the injector calls setFlyingSaucerConfigurationFile to set the
 * xr.conf system property. The remaining getters read the configuration again on every call.
 */
package com.epages.pdf;

import com.epages.commons.environment.Environment;
import com.epages.configuration.file.EPagesJDirConfiguration;
import com.epages.server.config.ServerConfiguration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class PdfConfigurationImpl implements PdfConfiguration {

	private static final String PDF_BASEURL = "Pdf.baseUrl";
	static final String PDF_BLOCKEDPORTS = "Pdf.blockedPorts";

	private static final String FONTS_DIR = "fonts";

	// registers the flying saucer protocol handler package with the JVM
	private static final String ORG_XHTMLRENDERER_PROTOCOLS = "org.xhtmlrenderer.protocols";
	private static final String JAVA_PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";
	private static final String XR_CONF_SYS_PROPERTY = "xr.conf";
	
	private static final Logger log;
	static {
		String customHandlers = System.getProperty(JAVA_PROTOCOL_HANDLER_PKGS, "");
		if (!customHandlers.contains(ORG_XHTMLRENDERER_PROTOCOLS)) {
			if (!customHandlers.isEmpty()) {
				customHandlers += "|";
			}
			customHandlers += ORG_XHTMLRENDERER_PROTOCOLS;
			System.setProperty(JAVA_PROTOCOL_HANDLER_PKGS, customHandlers);
		}
		log = LoggerFactory.getLogger(PdfConfigurationImpl.class);
	}
	/**
	 * file in the config directory that maps xhtml font family names to the
	 * actual physical font family, e.g. arial = Arial
	 */
	private static final String MAP_FONT_FILE = "PdfFontMapping.conf";

	private final Properties fontMapProperties;
	private final File fontsDir;
	private final Configuration config;
	private final EPagesJDirConfiguration epjConfig;
	private final ServerConfiguration serverConfig;

	@Inject
	public PdfConfigurationImpl(Configuration config, EPagesJDirConfiguration epjConfig, ServerConfiguration serverConfig) {
		this.config = config;
		this.epjConfig = epjConfig;
		this.serverConfig = serverConfig;
		// Both lookups read epjConfig, so epjConfig must be assigned before these two calls.
		this.fontsDir = getFontsDir();
		this.fontMapProperties = loadFontMapProperties();
	}

	/**
	 * As an injected method, this runs once the instance has been built. An xr.conf already
	 * present in the system properties wins. Otherwise the configuration key xr.conf is used, and
	 * the file found in the config directory or on the class path is only its default. If that
	 * file is not found, the configuration key is not consulted at all.
	 */
	@Inject
	public void setFlyingSaucerConfigurationFile() {
		System.setProperty("show-config", "INFO");

		if (System.getProperty(XR_CONF_SYS_PROPERTY) == null) {
			File xrconf = getAbsoluteOrFromClasspath(epjConfig.getConfigDir(), "epagesj-xhtmlrenderer.conf");
			if (xrconf != null) {
				String xrConfValue = config.getString(XR_CONF_SYS_PROPERTY, xrconf.getAbsolutePath());
				System.setProperty(XR_CONF_SYS_PROPERTY, xrConfValue);
			} else {
				log.warn("cannot find epagesj-xhtmlrenderer.conf, set explicitly system property -Dxr.conf = </abs/filepath>");
			}
		}
		log.debug("xr.conf = {}", System.getProperty(XR_CONF_SYS_PROPERTY));
	}

	@Override
	@Nullable
	public String getFontsDirAbsolutePath() {
		// Returns null when no fonts directory was found at construction. ITextRendererProvider
		// then skips adding a font directory.
		return fontsDir != null ? fontsDir.getAbsolutePath() : null;
	}

	@Nullable
	private File getFontsDir() {
		File f = getAbsoluteOrFromClasspath(epjConfig.getRootDir(), FONTS_DIR);
		if (f == null) {
			log.info("cannot find font directory {}", FONTS_DIR);
			return null;
		}
		log.info("using fonts directory {}", f.getAbsolutePath());
		return f;
	}

	@Nullable
	private static File getAbsoluteOrFromClasspath(String parentDir, String relativePath) {
		File f = new File(parentDir, relativePath);
		if (f.exists()) {
			return f;
		}
		URL resource = Thread.currentThread().getContextClassLoader().getResource(relativePath);
		if (resource == null) {
			return null;
		}
		return getFileFromResource(resource);
	}
	
	private static File getFileFromResource(URL resource)  {
		try {
			return new File(resource.toURI());
		} catch (URISyntaxException | IllegalArgumentException e) {
			log.error("cannot create file from URL {}", resource, e);
			return null;
		}
	}

	/**
	 * A missing or unreadable mapping file leaves the properties empty, and
	 * isFontPropertiesAvailable then reports false.
	 */
	private Properties loadFontMapProperties() {
		Properties properties = new Properties();
		File file = getAbsoluteOrFromClasspath(epjConfig.getConfigDir(), MAP_FONT_FILE);

		if (file != null) {
			loadPropertiesFile(properties, file);
		} else {
			log.warn("cannot find file {}", MAP_FONT_FILE);
		}

		return properties;
	}

	private static void loadPropertiesFile(Properties properties, File file) {
		log.info("loading properties file {}", file);
		try (Reader fontMapConfReader = new FileReader(file)) {
			properties.load(fontMapConfReader);
		} catch (IOException e) {
			log.error("property file specification error in file {}.", file, e);
		}
	}

	@Override
	public Properties getFontMapProperties() {
		return fontMapProperties;
	}

	@Override
	public boolean isFontPropertiesAvailable() {
		return !fontMapProperties.isEmpty();
	}

	@Override
	public String getBaseURL() {
		return getWebRootURI().toString();
	}

	@Override
	@Nullable
	public Path getPdfBasePath() {
		// Null when EPAGES_SHARED is not configured. PdfFilePathValidator rejects that case with
		// an IllegalArgumentException.
		String sharedDir = config.getString(Environment.EPAGES_SHARED.toString());
		if (sharedDir != null) {
			return Paths.get(sharedDir);
		}
		return null;
	}

	@Override
	public URI getWebRootURI() {
		String baseUrl = config.getString(PDF_BASEURL);
		if (baseUrl == null) {
			baseUrl = "http://" + ("0.0.0.0".equals(serverConfig.getHost()) ? "localhost" : serverConfig.getHost()) + ":" + serverConfig.getPort() + "/" + getWebRoot();
		}
		return URI.create(baseUrl);
	}

	@Override
	public String getWebRoot() {
		return "WebRoot";
	}

	@Override
	public String getWebRootResourceBase() {
		return config.getString(Environment.EPAGES_WEBROOT.toString(), "./shared");
	}

	@Override
	public int[] getBlockedPorts() {
		return getBlockedPorts(config.getStringArray(PDF_BLOCKEDPORTS));
	}

	/**
	 * Each entry is trimmed and parsed. An entry that is not a number is logged and its slot stays
	 * 0, so the values "80" and "abc" give {80, 0}. An empty array results in no blocked ports.
	 */
	private static int[] getBlockedPorts(String[] blockedPorts) {
		int[] results = new int[blockedPorts.length];
		for (int i = 0; i < blockedPorts.length; i++) {
			try {
				results[i] = Integer.parseInt(blockedPorts[i].trim());
			} catch (NumberFormatException e) {
				log.warn("Check configuration property " + PDF_BLOCKEDPORTS, e);
			}
		}
		return results;
	}

	@Override
	public int getConnectTimeout() {
		// No default is passed, so this key has to be present in the configuration; the same holds
		// for the read timeout below.
		return config.getInt("Pdf.connectTimeoutInMillis");
	}
	
	@Override
	public int getReadTimeout() {
		return config.getInt("Pdf.readTimeoutInMillis");
		
	}
}
