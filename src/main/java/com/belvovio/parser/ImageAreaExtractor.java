/*
 * Scans an XML document stream for binary elements whose content-type attribute names PNG, JPEG,
 * BMP or GIF, and returns each one's Base64 content decoded into a PageImageArea. getImageAreas
 * rewinds the stream, walks it with an XmlReader through isImageBinary and hands each match to
 * parseImageArea. toFileType decides both which elements qualify and their FileType. Disposing
 * drops the stream reference, so getImageAreas must be called before dispose.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.FileType;

import java.util.Base64;

final class ImageAreaExtractor implements IDisposable
{
	private Stream documentStream;
	/**
	 * Indices 0 to 3 of these names are the cases matched in toFileType, so their order must stay
	 * in step with that switch.
	 */
	private static final StringSwitchMap contentTypeSwitchMap = new StringSwitchMap("IMAGE/PNG", "IMAGE/JPEG", "IMAGE/BMP",
			"IMAGE/GIF");

	public ImageAreaExtractor(Stream documentStream)
	{
		if (documentStream == null)
		{
			throw new IllegalArgumentException("document");
		}

		this.documentStream = documentStream;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			dispose(false);
		}
		finally
		{
			super.finalize();
		}
	}

	@Override
	public final void dispose()
	{
		dispose(true);
		GC.suppressFinalize(this);
	}

	public final IGenericEnumerable<PageImageArea> getImageAreas()
	{
		documentStream.setPosition(0);

		IGenericList<PageImageArea> images = new List<PageImageArea>();
		XmlReader reader = XmlReader.create(new LeaveOpenStream(documentStream, true));

		try
		{
			do
			{
				if (isImageBinary(reader))
				{
					try
					{
						images.addItem(parseImageArea(reader));
					}
					catch (RuntimeException ex)
					{
						// A malformed image element is skipped: the reader moves one node on and
						// scanning resumes, and if no node remains, the images found so far are
						// returned.
						if (!reader.read())
						{
							return images;
						}
					}
				}
			}
			while (!reader.getEOF());
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
		return images;
	}

	private static PageImageArea parseImageArea(XmlReader reader)
	{
		Stream stream = new MemoryStream();

		FileType fileType = toFileType(reader.getAttribute("content-type"));
		// The MIME decoder tolerates line breaks within the Base64 text.
		byte[] imageBytes = Base64.getMimeDecoder().decode(reader.readElementContentAsString());
		stream.write(imageBytes, 0, imageBytes.length);

		return new PageImageArea(DateTimeFormatter.streamToByteArray(stream), fileType, 0.0);
	}

	/**
	 * Advances the reader until a binary element with a known image content type; other binary
	 * elements are passed over, and false is returned once the reader has nothing left.
	 */
	private static boolean isImageBinary(XmlReader reader)
	{
		do
		{
			if (reader.isStartElement("binary")
					&& toFileType(reader.getAttribute("content-type")) != null)
			{
				return true;
			}
		} while (reader.read());

		return false;
	}

	private static FileType toFileType(String contentType)
	{
		// Matching ignores case because the attribute is upper-cased first: "image/png" maps to
		// index 0 and FileType.PNG, and any other type yields null.
		switch (contentTypeSwitchMap.of(StringExtensions.toUpperInvariant(contentType)))
		{
			case 0:
				return FileType.PNG;
			case 1:
				return FileType.JPEG;
			case 2:
				return FileType.BMP;
			case 3:
				return FileType.GIF;
			default:
				return null;
		}
	}

	/**
	 * Only an explicit dispose clears the stream; the finalizer passes false and leaves the field
	 * untouched.
	 */
	private void dispose(boolean disposing)
	{
		if (disposing)
		{
			documentStream = null;
		}
	}
}
