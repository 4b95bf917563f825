package com.epages.commons.builder;

/** Stand-in for ePages' framework: a builder. */
public interface IBuilder<T> {

	T build();

}
