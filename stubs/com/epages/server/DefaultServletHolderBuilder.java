/*
 * Stand-in for ePages' framework: builds a Jetty DefaultServlet that serves the files under a resource base.
 * A holder has no path of its own: the path is handed on to the host as the init parameter CONTEXT_PATH.
 */
package com.epages.server;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletHolder;

public final class DefaultServletHolderBuilder {

	public static final String CONTEXT_PATH = "contextPath";

	private String contextPath;
	private String resourceBase;
	private boolean directoryListed;

	public DefaultServletHolderBuilder withContextPath(String contextPath) {
		this.contextPath = contextPath;
		return this;
	}

	public DefaultServletHolderBuilder withResourceBase(String resourceBase) {
		this.resourceBase = resourceBase;
		return this;
	}

	public DefaultServletHolderBuilder withDirectoryListed(boolean directoryListed) {
		this.directoryListed = directoryListed;
		return this;
	}

	public ServletHolder build() {
		ServletHolder holder = new ServletHolder(DefaultServlet.class);
		holder.setInitParameter(CONTEXT_PATH, contextPath);
		holder.setInitParameter("resourceBase", resourceBase);
		holder.setInitParameter("dirAllowed", String.valueOf(directoryListed));
		holder.setInitParameter("pathInfoOnly", "true");
		return holder;
	}

}
