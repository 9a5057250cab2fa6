/*
 * Recognizes PDF input by MIME type, extension and stream content, and reports the stream length
 * and whether the file is encrypted.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class PdfFormatDetector extends FormatDetectorBase {

	public PdfFormatDetector() {
		// Keys are stored in upper case.
		mimeTypes.set_Item("APPLICATION/PDF", FileType.PDF);
		extensions.set_Item(".PDF", FileType.PDF);
	}

	@Override
	public FileInfo detect(Stream document, LoadOptions loadOptions) {

	if (document == null)
		{
			throw new IllegalArgumentException("document");
		}

		try
		{
			// Streams that are not PDF get the shared unknownFileInfo.
			return PdfUtils.isPdfStream(document, loadOptions) ? new FileInfo(FileType.PDF, document.getLength(),
					PdfUtils.isEncrypted(document)) : unknownFileInfo;
		}
		catch (InvalidPasswordException e)
		{
			// A password failure during the check still means a PDF, so it is reported as
			// encrypted.
			return new FileInfo(FileType.PDF, document.getLength(), true);
		}
	}
}
