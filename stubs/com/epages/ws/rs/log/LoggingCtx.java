/* Stand-in for ePages' framework: marks a resource method that runs in a logging context. */
package com.epages.ws.rs.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LoggingCtx {
}
