/*
 * Stand-in for iText 5's com.itextpdf.text.DocumentException (the app's PDF code is written
 * against that API; OpenPDF does the work): OpenPDF's exception, which is unchecked.
 */
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

	public DocumentException(Exception e) {
		super(e);
	}
}
