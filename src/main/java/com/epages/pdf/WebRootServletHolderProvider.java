/*
 * Supplies a Jetty ServletHolder for the PDF web root by applying settings from PdfConfiguration
 * to the injected builder, which is reused across every get call.
 */
package com.epages.pdf;

import com.epages.server.DefaultServletHolderBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jetty.servlet.ServletHolder;

final class WebRootServletHolderProvider implements Provider<ServletHolder> {

    private final DefaultServletHolderBuilder builder;
    private final PdfConfiguration pdfConfiguration;

    @Inject
    public WebRootServletHolderProvider(final DefaultServletHolderBuilder builder, final PdfConfiguration pdfConfiguration) {
        this.builder = builder;
        this.pdfConfiguration = pdfConfiguration;
    }

    @Override
    public ServletHolder get() {
        builder.withContextPath("/" + pdfConfiguration.getWebRoot() + "/*");
        builder.withResourceBase(pdfConfiguration.getWebRootResourceBase());
        // Requests for a directory do not return a listing of its files.
        builder.withDirectoryListed(false);
        return builder.build();
    }

}
