/*
 * Stand-in for iText 5's com.itextpdf.text.Document: OpenPDF's Document under the name the app
 * uses, whose failures come as this API's DocumentException.
 */
package com.itextpdf.text;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;

public class Document extends com.lowagie.text.Document {

	public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop,
			float marginBottom) {
		super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
	}

	@Override
	public boolean add(Element element) throws DocumentException {
		try {
			return super.add(element);
		} catch (DocumentException e) {
			throw e;
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}
}
