/* Stand-in for ePages' framework: environment settings, named as their keys. */
package com.epages.commons.environment;

public enum Environment {

	EPAGES_SHARED,
	EPAGES_WEBROOT

}
