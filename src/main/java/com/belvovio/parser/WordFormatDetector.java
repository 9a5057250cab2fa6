/*
 * Identifies word-processing formats. The constructor adds MIME type and extension mappings to the
 * base class maps and builds a table from load-format codes to FileType values. detect gets the
 * format code from WordProcessingUtils.detectFileFormat, maps it (unlisted codes give Unknown),
 * then looks at the stream itself. A TXT or HTML result whose first line starts with "<?xml"
 * becomes XML, unless it is HTML with an XHTML DTD, which becomes XHTML. The helpers rewind the
 * stream to position 0 before reading and leave it wherever reading stopped.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Type;
import com.belvovio.parser.internal.c.a.ms.System.Uri;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReaderSettings;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlResolver;
import com.belvovio.parser.internal.rendering2.FileFormatInfo;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class WordFormatDetector extends FormatDetectorBase
{
	// resolver that records whether an XHTML DTD is referenced, never loads it
	private static final class DtdDetectingResolver extends XmlResolver
	{
		/**
		 * Turns true for the first entity URI whose uppercased absolute path contains both "XHTML"
		 * and "DTD", such as one ending in xhtml1-strict.dtd, and never turns back to false.
		 */
		private boolean _xhtmlDtdDetected;

		// ctor()
		public DtdDetectingResolver()
		{
			_xhtmlDtdDetected = false;
		}

		/**
		 * Returns an empty stream for every entity request, so parsing goes on with empty content;
		 * the path check stops once a hit has been recorded.
		 */
		@Override
		public Object getEntity(Uri uri, String role, Type ofObjectToReturn)
		{
			if (!_xhtmlDtdDetected)
			{
				String dtdPath = StringExtensions.toUpperInvariant(uri.getAbsolutePath());
				_xhtmlDtdDetected = StringExtensions.contains(dtdPath, "XHTML") && StringExtensions.contains(dtdPath, "DTD");
			}
			return new MemoryStream();
		}

		// is xhtml dtd detected
		public final boolean isXhtmlDtdDetected()
		{
			return _xhtmlDtdDetected;
		}
	}
	// end class

	private final Dictionary<Integer, FileType> fileTypesByFormatCode;

	// ctor()
	public WordFormatDetector()
	{
		mimeTypes.set_Item("APPLICATION/VND.MS-WORD", FileType.DOC);
		mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT", FileType.DOCX);
		mimeTypes.set_Item("APPLICATION/VND.MS-WORD.DOCUMENT.MACROENABLED.12", FileType.DOCM);
		mimeTypes.set_Item("APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.TEMPLATE", FileType.DOTX);
		mimeTypes.set_Item("APPLICATION/VND.MS-WORD.TEMPLATE.MACROENABLED.12", FileType.DOTM);
		mimeTypes.set_Item("TEXT/HTML", FileType.HTML);
		mimeTypes.set_Item("APPLICATION/X-MIMEARCHIVE", FileType.MHTML);
		mimeTypes.set_Item("TEXT/PLAIN", FileType.TXT);
		mimeTypes.set_Item("APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT", FileType.ODT);
		mimeTypes.set_Item("APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT-TEMPLATE", FileType.OTT);
		mimeTypes.set_Item("APPLICATION/RTF", FileType.RTF);

		extensions.set_Item(".DOC", FileType.DOC);
		extensions.set_Item(".DOT", FileType.DOT);
		extensions.set_Item(".DOCX", FileType.DOCX);
		extensions.set_Item(".DOCM", FileType.DOCM);
		extensions.set_Item(".DOTX", FileType.DOTX);
		extensions.set_Item(".DOTM", FileType.DOTM);
		extensions.set_Item(".HTM", FileType.HTM);
		extensions.set_Item(".HTML", FileType.HTML);
		extensions.set_Item(".XHTML", FileType.XHTML);
		extensions.set_Item(".MHT", FileType.MHT);
		extensions.set_Item(".MHTML", FileType.MHTML);
		extensions.set_Item(".TXT", FileType.TXT);
		extensions.set_Item(".TEXT", FileType.TEXT);
		extensions.set_Item(".ODT", FileType.ODT);
		extensions.set_Item(".OTT", FileType.OTT);
		extensions.set_Item(".RTF", FileType.RTF);

		// list available load format codes
		fileTypesByFormatCode = new Dictionary<Integer, FileType>();
		// Several codes (20, 24 and 31) map to DOCX; any code missing from this table makes detect
		// return the shared unknown FileInfo.
		fileTypesByFormatCode.set_Item(10, FileType.DOC);
		fileTypesByFormatCode.set_Item(11, FileType.DOT);
		fileTypesByFormatCode.set_Item(24, FileType.DOCX);
		fileTypesByFormatCode.set_Item(20, FileType.DOCX);
		fileTypesByFormatCode.set_Item(21, FileType.DOCM);
		fileTypesByFormatCode.set_Item(22, FileType.DOTX);
		fileTypesByFormatCode.set_Item(23, FileType.DOTM);
		fileTypesByFormatCode.set_Item(50, FileType.HTML);
		fileTypesByFormatCode.set_Item(51, FileType.MHTML);
		fileTypesByFormatCode.set_Item(62, FileType.TXT);
		fileTypesByFormatCode.set_Item(60, FileType.ODT);
		fileTypesByFormatCode.set_Item(61, FileType.OTT);
		fileTypesByFormatCode.set_Item(30, FileType.RTF);
		fileTypesByFormatCode.set_Item(31, FileType.DOCX);
		fileTypesByFormatCode.set_Item(63, FileType.MD);
		fileTypesByFormatCode.set_Item(65, FileType.XML);
	}

	/**
	 * Throws IllegalArgumentException for a null stream. Exceptions other than
	 * InvalidPasswordException, including XML errors from hasXhtmlDtd, are not caught here.
	 */
	@Override
	public FileInfo detect(Stream document, LoadOptions loadOptions)
	{

		if (document == null)
		{
			throw new IllegalArgumentException("document");
		}

		FileType type = null;
		FileFormatInfo formatInfo = null;
		try
		{
			formatInfo = WordProcessingUtils.detectFileFormat(document, loadOptions);
		}
		catch (InvalidPasswordException e)
		{
			// A document refused for its password yields a FileInfo with a null type, the stream
			// length and the encrypted flag set to true.
			return new FileInfo(null, document.getLength(), true);
		}

		// specify file type
		type = fileTypesByFormatCode.containsKey(Integer.valueOf(formatInfo.getLoadFormat())) ? fileTypesByFormatCode.get_Item(Integer.valueOf(formatInfo.getLoadFormat())) : FileType.Unknown;

		// Plain text whose first line starts with "<?xml" is reported as XML.
		if (type != null && type.equals(FileType.TXT) && isXmlDocument(document))
		{
			type = FileType.XML;
		}

		// detect xhtml format
		if (type != null && type.equals(FileType.HTML) && isXmlDocument(document) && hasXhtmlDtd(document))
		{
			type = FileType.XHTML;
		}

		if (type != null && type.equals(FileType.HTML) && isXmlDocument(document))
		{
			type = FileType.XML;
		}

		// Return file information
		if (type != null && type.equals(FileType.Unknown))
		{
			return unknownFileInfo;
		}
		else
		{
			// The encrypted flag is taken from the format info, not from a password failure.
			return new FileInfo(type, document.getLength(), formatInfo.isEncrypted());
		}
	}

	// is xml document
	private static boolean isXmlDocument(Stream document)
	{
		// move cursor to beginning
		document.setPosition(0L);

		// get reader
		StreamReader reader = new StreamReader(new LeaveOpenStream(document, true));
		try
		{
			// An empty stream gives a null first line and counts as not XML; the "<?xml" prefix
			// test is case-sensitive.
			String line = reader.readLine();
			if (line == null)
			{
				return false;
			}

			return StringExtensions.startsWith(line, "<?xml");
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}
	}

	// has xhtml dtd
	private static boolean hasXhtmlDtd(Stream document)
	{
		// move cursor to beginning
		document.setPosition(0L);

		// create XmlResolver
		DtdDetectingResolver resolver = new DtdDetectingResolver();

		// XmlReaderSettings
		XmlReaderSettings readerSettings = new XmlReaderSettings();
		// DTD processing must be allowed, or the DOCTYPE would never reach the resolver and no
		// XHTML DTD could be seen.
		readerSettings.setProhibitDtd(false);
		readerSettings.setXmlResolver(resolver);

		// read stream up to the first element (node type 1)
		XmlReader reader = XmlReader.create(document, readerSettings);
		try
		{
			// A DOCTYPE comes before the root element, so reading stops at the first element (node
			// type 1).
			while (reader.read())
			{
				if (reader.getNodeType() == 1)
				{
					break;
				}
			}
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
		}

		// return
		return resolver.isXhtmlDtdDetected();
	}
}
