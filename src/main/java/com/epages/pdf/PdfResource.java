/*
 * REST endpoints under {dsName}/{shopGUID}/pdf. A POST of HTML returns the rendered PDF, and a
 * POST of a JSON file list to merge returns the merged PDF. Both return StreamingOutput, so the
 * work runs while the response body is written, not inside the resource method. Any failure is
 * logged and rethrown as a WebApplicationException carrying the cause's message.
 */
package com.epages.pdf;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;
import static javax.ws.rs.core.MediaType.TEXT_HTML;

import com.epages.ws.rs.log.LoggingCtx;

import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path(PdfResource.PDF_PATH)
public class PdfResource {

	private static final Logger  log = LoggerFactory.getLogger(PdfResource.class);
	public static final String PDF_PATH = "{dsName}/{shopGUID}/pdf";
	public static final String PDF_MERGE = "merge";

	private final PdfConverter converter;
	private final PdfMerger merger;

	@Inject
	public PdfResource(PdfConverter converter, PdfMerger merger) {
		this.converter = converter;
		this.merger = merger;
	}
	
	@POST
	@Consumes(TEXT_HTML)
	@Produces(APPLICATION_OCTET_STREAM)
	@LoggingCtx
	public StreamingOutput transform(@PathParam("dsName") String dsName,  @PathParam("shopGUID") String shopGUID, final String html) {
		// Conversion runs inside write, after transform has returned, so errors appear while the
		// body is being streamed.
		return new StreamingOutput() {

			@Override
			public void write(OutputStream output) throws IOException {
				try {
					converter.convert(html, output);
				} catch (Exception e) { // NOSONAR
					processPdfRenderingException(e);
				}
			}
		};
	}

	@POST
	@Path(PDF_MERGE)
	@Consumes(APPLICATION_JSON)
	@Produces(APPLICATION_OCTET_STREAM)
	@LoggingCtx
	public StreamingOutput merge(final PdfFiles fileList) {
		// Path validation also happens only inside write, so a rejected file list is reported as a
		// failure during streaming.
		return new StreamingOutput() {
			@Override
			public void write(OutputStream output) throws IOException {
				try {
					merger.merge(fileList, output);
				} catch (Exception e) { // NOSONAR
					processPdfRenderingException(e);
				}
			}
		};
	}

	private void processPdfRenderingException(Exception e) {
		log.error("pdf rendering error", e);
		// Only the cause's message is passed on. The full stack trace goes to the log, and this
		// constructor gives a 500 status.
		throw new WebApplicationException(e.getMessage());
	}

}
