/*
 * Guice module for the Pdf feature. It adds a web-root servlet holder and exposes PdfResource over
 * JAX-RS, with the logging-context interceptor on its @LoggingCtx methods. It also binds the
 * configuration, converter, merger and path validator as singletons.
 */
package com.epages.pdf;

import com.epages.plugin.AbstractPlugin;
import com.epages.plugin.Feature;
import com.epages.ws.rs.log.LoggingCtx;
import com.epages.ws.rs.log.LoggingCtxInterceptor;
import com.google.inject.Scopes;
import com.google.inject.matcher.Matchers;
import com.google.inject.multibindings.Multibinder;

import org.eclipse.jetty.servlet.ServletHolder;
import org.xhtmlrenderer.pdf.ITextRenderer;

@Feature("Pdf")
public final class PdfPlugin extends AbstractPlugin {
    
    @Override
    protected void configure() {
        Multibinder<ServletHolder> servletHolderMultibinder = Multibinder.newSetBinder(binder(), ServletHolder.class);
        servletHolderMultibinder.addBinding().toProvider(WebRootServletHolderProvider.class);
        bindToJaxRs(PdfResource.class);

        bindInterceptor(Matchers.only(PdfResource.class), Matchers.annotatedWith(LoggingCtx.class), new LoggingCtxInterceptor());

        bind(PdfConfiguration.class).to(PdfConfigurationImpl.class).in(Scopes.SINGLETON);
        bind(PdfConverter.class).to(PdfConverterImpl.class).in(Scopes.SINGLETON);
        bind(PdfMerger.class).to(PdfMergerImpl.class).in(Scopes.SINGLETON);
        bind(PdfFilePathValidator.class).in(Scopes.SINGLETON);
        // The renderer binding is unscoped, so each Provider.get() yields a new renderer.
        // PdfConverterImpl calls get() on every conversion.
        bind(ITextRenderer.class).toProvider(ITextRendererProvider.class);
        
        bindToDefaultConfig("conf/pdf.conf");
    }

}
