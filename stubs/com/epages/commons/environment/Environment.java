package com.epages.commons.environment;

/** Stand-in for ePages' framework: environment settings, named as their keys. */
public enum Environment {

	EPAGES_SHARED,
	EPAGES_WEBROOT

}
