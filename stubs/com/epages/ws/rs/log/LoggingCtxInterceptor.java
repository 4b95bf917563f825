/* Stand-in for ePages' framework: puts the called method into the logging context (SLF4J MDC) for the call. */
package com.epages.ws.rs.log;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.MDC;

public final class LoggingCtxInterceptor implements MethodInterceptor {

	public static final String METHOD = "method";

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		MDC.put(METHOD, invocation.getMethod().getDeclaringClass().getSimpleName() + "." + invocation.getMethod().getName());
		try {
			return invocation.proceed();
		} finally {
			MDC.remove(METHOD);
		}
	}

}
