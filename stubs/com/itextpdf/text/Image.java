/*
 * Stand-in for iText 5's com.itextpdf.text.Image: an image file read by OpenPDF.
 */
package com.itextpdf.text;

import java.io.IOException;
import java.net.MalformedURLException;

public class Image extends com.lowagie.text.Image {

	private Image(com.lowagie.text.Image image) {
		super(image);
	}

	public static Image getInstance(String filename)
			throws BadElementException, MalformedURLException, IOException {
		try {
			return new Image(com.lowagie.text.Image.getInstance(filename));
		} catch (com.lowagie.text.BadElementException e) {
			throw new BadElementException(e);
		}
	}
}
