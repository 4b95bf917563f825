/*
 * Stand-in host for ePages' server: loads plug-ins into one Guice injector and serves their servlets and
 * JAX-RS resources with Jetty. Settings come from environment variables and system properties, then from
 * each plug-in's default config.
 */
package com.epages.server;

import com.epages.pdf.PdfPlugin;
import com.epages.plugin.AbstractPlugin;
import com.epages.server.config.ServerConfiguration;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.net.InetSocketAddress;
import java.util.Set;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.EnvironmentConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.SystemConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.guice.GuiceResourceFactory;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.jboss.resteasy.spi.ResteasyDeployment;

public final class PluginServer extends AbstractModule {

	public static void main(String[] args) throws Exception {
		start(Guice.createInjector(new PluginServer(), new PdfPlugin())).join();
	}

	public static Server start(Injector injector) throws Exception {
		ServerConfiguration serverConfig = injector.getInstance(ServerConfiguration.class);
		Server server = new Server(new InetSocketAddress(serverConfig.getHost(), serverConfig.getPort()));
		ServletContextHandler context = new ServletContextHandler();
		for (ServletHolder holder : injector.getInstance(Key.get(new TypeLiteral<Set<ServletHolder>>() {}))) {
			context.addServlet(holder, holder.getInitParameter(DefaultServletHolderBuilder.CONTEXT_PATH));
		}
		ResteasyDeployment deployment = new ResteasyDeployment();
		deployment.start();
		for (Class<?> c : injector.getInstance(Key.get(new TypeLiteral<Set<Class<?>>>() {}, Names.named(AbstractPlugin.JAX_RS)))) {
			deployment.getRegistry().addResourceFactory(new GuiceResourceFactory(injector.getProvider(c), c));
		}
		context.setAttribute(ResteasyDeployment.class.getName(), deployment);
		context.addServlet(HttpServletDispatcher.class, "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	@Provides
	@Singleton
	Configuration configuration(@Named(AbstractPlugin.DEFAULT_CONFIG) Set<String> defaultConfigs) throws ConfigurationException {
		CompositeConfiguration config = new CompositeConfiguration();
		config.addConfiguration(new EnvironmentConfiguration());
		config.addConfiguration(new SystemConfiguration());
		for (String defaultConfig : defaultConfigs) {
			config.addConfiguration(new PropertiesConfiguration(defaultConfig));
		}
		return config;
	}

}
