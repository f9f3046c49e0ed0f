package com.garnenor.scanner.util;

import com.garnenor.scanner.callback.PdfMergeCallback;
import com.garnenor.scanner.logger.Logger;
import com.garnenor.scanner.pojo.CustomFile;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PdfUtil {

	/**
	 * Writes the pages of the given PDFs, in list order, into a new PDF at iDestPath and reports
	 * the outcome through the callback. On failure the partly written file is removed.
	 */
	public static void mergFiles(ArrayList<CustomFile> iFileList, String iDestPath,
			PdfMergeCallback iCallback) {
		boolean iResult = false;
		Document iDocument = new Document();
		try {
			PdfCopy iCopy = new PdfCopy(iDocument, new FileOutputStream(iDestPath));
			iDocument.open();
			for (CustomFile iFile : iFileList) {
				PdfReader iReader = new PdfReader(iFile.getmFile().getAbsolutePath());
				for (int i = 1; i <= iReader.getNumberOfPages(); i++) {
					iCopy.addPage(iCopy.getImportedPage(iReader, i));
				}
				iCopy.freeReader(iReader);
				iReader.close();
			}
			iDocument.close();
			iResult = true;
		} catch (Exception e) {
			Logger.writeLog("PdfUtil mergFiles() : " + e, true);
			if (iDocument.isOpen()) {
				iDocument.close();
			}
			new File(iDestPath).delete();
		}
		if (iCallback != null) {
			iCallback.onPdfMergingCompleted(iResult);
		}
	}
}
