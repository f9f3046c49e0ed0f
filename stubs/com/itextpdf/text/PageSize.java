/*
 * Stand-in for iText 5's com.itextpdf.text.PageSize: the page sizes the app uses, OpenPDF's.
 */
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class PageSize {

	public static final Rectangle LETTER = com.lowagie.text.PageSize.LETTER;
	public static final Rectangle A4 = com.lowagie.text.PageSize.A4;
	public static final Rectangle LEGAL = com.lowagie.text.PageSize.LEGAL;
	public static final Rectangle B6 = com.lowagie.text.PageSize.B6;
	public static final Rectangle B7 = com.lowagie.text.PageSize.B7;
}
