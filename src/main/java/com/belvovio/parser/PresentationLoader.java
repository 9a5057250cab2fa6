package com.belvovio.parser;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.drawing5.IDocumentProperties;
import com.belvovio.parser.internal.drawing5.IParagraph;
import com.belvovio.parser.internal.drawing5.IPortion;
import com.belvovio.parser.internal.drawing5.IPresentationInfo;
import com.belvovio.parser.internal.drawing5.IPresentationText;
import com.belvovio.parser.internal.drawing5.InvalidPasswordException;
import com.belvovio.parser.internal.drawing5.OOXMLException;
import com.belvovio.parser.internal.drawing5.PptException;
import com.belvovio.parser.internal.drawing5.PptUnsupportedFormatException;
import com.belvovio.parser.internal.drawing5.PptxUnsupportedFormatException;
import com.belvovio.parser.internal.drawing5.Presentation;
import com.belvovio.parser.internal.drawing5.PresentationFactory;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.options.LoadOptions;

/// <summary>
/// Utility class with load methods using Aspose.Slides internal library.
/// </summary>
class PresentationLoader
{
	/// <summary>
	/// Loads presentation using Aspose.Slides internal library and reads slides text.
	/// </summary>
	/// <param name="stream">A stream that contains presentation data.</param>
	/// <param name="options">Read options object.</param>
	/// <returns>
	/// Returns <see cref="IGenericList{T}"/> object that contains slides text.
	/// </returns>
	public static IGenericList<String> readSlidesText(Stream stream, LoadOptions options)
    {
		com.belvovio.parser.internal.c.a.s.LoadOptions loadOptions = toInternalOptions(options);
		// asInputStream rewinds the stream to position 0 before handing it on.
		IPresentationText presentationText = PresentationFactory.getInstance().getPresentationText(DocumentStreamReader.asInputStream(stream), 0, loadOptions);
		List<String> strings = new List<String>();
		// getSlidesText() is called again on every pass and on every element access; the result
		// comes back in slide order, one entry per slide.
		for (int i = 0; i < presentationText.getSlidesText().length; ++i)
        {
            strings.addItem(presentationText.getSlidesText()[i].getText());
        }
        return strings;
    }

	/// <summary>
	/// Loads presentation using Aspose.Slides internal library.
	/// </summary>
	/// <param name="stream">A stream that contains presentation data.</param>
	/// <param name="options">Read options object.</param>
	/// <returns>
	/// Returns <see cref="Presentation"/> object that represents loaded presentation.
	/// </returns>
	public static Presentation openPresentation(Stream stream, LoadOptions options)
	{
		// Every path resets the stream to position 0 first, because the same stream may already
		// have been read by an earlier probe such as isEncrypted2.
		try
		{
			stream.setPosition(0);
			com.belvovio.parser.internal.c.a.s.LoadOptions loadOptions = toInternalOptions(options);
			return new Presentation(DocumentStreamReader.asInputStream(stream), loadOptions);
		}
		catch (InvalidPasswordException ex)
		{
			throw new com.belvovio.parser.exceptions.InvalidPasswordException();
		}
		catch (PptUnsupportedFormatException ex)
		{
			// document is not a presentation
			throw new UnsupportedDocumentFormatException();
		}
		catch (PptxUnsupportedFormatException ex)
		{
			// document is not a presentation
			throw new UnsupportedDocumentFormatException();
		}
		catch (OOXMLException ex)
		{
			throw new BelvoVioParserException(ex.getMessage());
		}
		catch (PptException ex)
		{
			throw new BelvoVioParserException(ex.getMessage());
		}
	}

	/// <summary>
	/// Loads presentation document properties using Aspose.Slides internal library.
	/// </summary>
	/// <param name="stream">A stream that contains presentation data.</param>
	/// <param name="options">Read options object.</param>
	/// <returns>
	/// Returns <see cref="IDocumentProperties"/> object that represents document properties.
	/// </returns>
	public static IDocumentProperties readDocumentProperties2(Stream stream, LoadOptions options)
	{
		try
		{
			stream.setPosition(0);
			// Unlike openPresentation, options (and so the password) are not used here, and
			// InvalidPasswordException is not mapped to a parser exception.
			return PresentationFactory.getInstance().getPresentationInfo(DocumentStreamReader.asInputStream(stream)).readDocumentProperties();
		}
		catch (NotImplementedException ex)
		{
			throw new UnsupportedDocumentFormatException();
		}
		catch (OOXMLException ex)
		{
			// The message of the library exception is not carried into the parser exception here,
			// unlike openPresentation.
			throw new BelvoVioParserException();
		}
		catch (PptException ex)
		{
			throw new BelvoVioParserException();
		}
	}

	/// <summary>
	/// Converts from BelvoVio.Parser load options to Aspose.Slides load options.
	/// </summary>
	/// <param name="options">BelvoVio.Parser load options.</param>
	/// <returns>Aspose.Slides load options.</returns>
	public static com.belvovio.parser.internal.c.a.s.LoadOptions toInternalOptions(LoadOptions options)
	{
		com.belvovio.parser.internal.c.a.s.LoadOptions loadOptions = new com.belvovio.parser.internal.c.a.s.LoadOptions();
		// An empty password is passed on as null, so "" and a missing password are treated the
		// same.
		loadOptions.setPassword(options != null && !StringExtensions.isNullOrEmpty(options.getPassword()) ? options.getPassword() : null);
		// Load format 0 is passed every time, whatever the source document is.
		loadOptions.setLoadFormat(0);
		return loadOptions;
	}

	/// <summary>
	/// Determines whether presentation is encrypted using Aspose.Slides internal library.
	/// </summary>
	/// <param name="stream">A stream that contains presentation data.</param>
	/// <returns>
	///   <c>true</c> if presentation document is encrypted; otherwise, <c>false</c>.
	/// </returns>
	public static boolean isEncrypted2(Stream stream)
	{
		stream.setPosition(0);
		return PresentationFactory.getInstance().getPresentationInfo(DocumentStreamReader.asInputStream(stream)).isEncrypted();
	}

	/// <summary>
	/// Loads presentation info using Aspose.Slides internal library.
	/// </summary>
	/// <param name="stream">The stream that contains presentation data.</param>
	/// <param name="options">Presentation loading options.</param>
	/// <returns>
	/// Loaded presentation info.
	/// </returns>
	public static IPresentationInfo openPresentationInfo(Stream stream, LoadOptions options)
	{
		try
		{
			boolean isPasswordNullOrEmpty = options == null || StringExtensions.isNullOrEmpty(options.getPassword());

			IPresentationInfo presentationInfo = null;
			stream.setPosition(0);
			presentationInfo = PresentationFactory.getInstance().getPresentationInfo(DocumentStreamReader.asInputStream(stream));

			// It is rejected only when all three conditions hold: the file is encrypted, its load
			// format is not one of 12, 2 or 1, and no password was given. An encrypted file in a
			// listed format gets through without a password.
			if (presentationInfo.isEncrypted() && !isSupportedLoadFormat(presentationInfo.getLoadFormat()) && isPasswordNullOrEmpty)
			{
				// It is thrown inside the try, but none of the catch clauses match it, so it
				// reaches the caller unchanged.
				throw new com.belvovio.parser.exceptions.InvalidPasswordException();
			}

			return presentationInfo;
		}
		catch (com.belvovio.parser.internal.c.a.ms.System.NotImplementedException ex)
		{
			throw new UnsupportedDocumentFormatException();
		}
		catch (OOXMLException ex)
		{
			throw new BelvoVioParserException();
		}
		catch (PptException ex)
		{
			throw new BelvoVioParserException();
		}
	}

	/// <summary>
	/// Determines whether specified load format is supported for processing.
	/// </summary>
	/// <param name="loadFormat">The load format.</param>
	/// <returns>
	///   <c>true</c> if specified load format is supported; otherwise, <c>false</c>.
	/// </returns>
	public static boolean isSupportedLoadFormat(int loadFormat)
	{
		// Only these three numeric load formats count as supported; any other value returns false.
		return loadFormat == 12 || loadFormat == 2 || loadFormat == 1;
	}

	/// <summary>
	/// Returns paragraph rectangle on the slide.
	/// </summary>
	/// <param name="paragraph">The paragraph.</param>
	/// <returns>
	/// Paragraph rectangle on the slide.
	/// </returns>
	public static Rectangle getParagraphBounds(IParagraph paragraph)
	{
		RectangleF paragraphRect = RectangleF.fromJava(paragraph.getRect());

		// Width and height are clamped to at least 0, so a negative size from the library becomes
		// an empty rectangle at the same top-left point.
		return new Rectangle(
				new Point(paragraphRect.getLeft(), paragraphRect.getTop()),
				new Size(msMath.max(0.0F, paragraphRect.getWidth()), msMath.max(0.0F, paragraphRect.getHeight())));
	}

	/// <summary>
	/// Returns portion rectangle on the slide.
	/// </summary>
	/// <param name="portion">The portion.</param>
	/// <returns>
	/// Portion rectangle on the slide.
	/// </returns>
	public static Rectangle getPortionBounds(IPortion portion)
	{
		RectangleF portionRect = RectangleF.fromJava(portion.getRect());

		// Unlike getParagraphBounds, the size is not clamped here, so a negative width or height
		// passes through unchanged.
		return new Rectangle(
				new Point(portionRect.getLeft(), portionRect.getTop()),
				new Size(portionRect.getWidth(), portionRect.getHeight()));
	}
}
