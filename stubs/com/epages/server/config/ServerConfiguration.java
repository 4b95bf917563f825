/* Stand-in for ePages' framework: the host and port the server listens on, from the settings. */
package com.epages.server.config;

import javax.inject.Inject;

import org.apache.commons.configuration.Configuration;

public final class ServerConfiguration {

	private final Configuration config;

	@Inject
	public ServerConfiguration(Configuration config) {
		this.config = config;
	}

	public String getHost() {
		return config.getString("Server.host", "localhost");
	}

	public int getPort() {
		return config.getInt("Server.port", 8080);
	}

}
