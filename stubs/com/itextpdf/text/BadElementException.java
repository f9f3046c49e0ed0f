/*
 * Stand-in for iText 5's com.itextpdf.text.BadElementException: an image that can't be read.
 */
package com.itextpdf.text;

public class BadElementException extends DocumentException {

	public BadElementException(Exception e) {
		super(e);
	}
}
