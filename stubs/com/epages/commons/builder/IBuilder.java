/* Stand-in for ePages' framework: a builder. */
package com.epages.commons.builder;

public interface IBuilder<T> {

	T build();

}
