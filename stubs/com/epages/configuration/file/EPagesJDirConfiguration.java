/* Stand-in for ePages' framework: the root directory (holds fonts/) and the config directory, from the settings. */
package com.epages.configuration.file;

import javax.inject.Inject;

import org.apache.commons.configuration.Configuration;

public final class EPagesJDirConfiguration {

	private final Configuration config;

	@Inject
	public EPagesJDirConfiguration(Configuration config) {
		this.config = config;
	}

	public String getRootDir() {
		return config.getString("EPagesJ.rootDir", ".");
	}

	public String getConfigDir() {
		return config.getString("EPagesJ.configDir", ".");
	}

}
