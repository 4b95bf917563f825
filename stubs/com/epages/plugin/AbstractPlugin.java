/*
 * Stand-in for ePages' framework: a plug-in is a Guice module that registers its JAX-RS resources and its
 * default settings for the server that loads it.
 */
package com.epages.plugin;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

public abstract class AbstractPlugin extends AbstractModule {

	public static final String JAX_RS = "jaxRs";
	public static final String DEFAULT_CONFIG = "defaultConfig";

	/** registers a JAX-RS resource class, served with instances from Guice */
	protected void bindToJaxRs(Class<?> resourceClass) {
		Multibinder.newSetBinder(binder(), new TypeLiteral<Class<?>>() {}, Names.named(JAX_RS)).addBinding().toInstance(resourceClass);
	}

	/** registers a properties file on the classpath as the lowest-priority part of the settings */
	protected void bindToDefaultConfig(String resource) {
		Multibinder.newSetBinder(binder(), String.class, Names.named(DEFAULT_CONFIG)).addBinding().toInstance(resource);
	}

}
