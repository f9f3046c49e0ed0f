/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter: OpenPDF's writer for the document.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {

	/**
	 * Returns OpenPDF's writer, unlike iText 5's own PdfWriter.
	 */
	public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os)
			throws DocumentException {
		try {
			return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}
}
