/*
 * Loads a presentation from a stream and keeps the text of each slide as one page. The constructor
 * rewinds the stream and asks PresentationLoader.readSlidesText for per-slide text. It then maps
 * the internal library's exceptions onto the parser's own: password failures become
 * InvalidPasswordException, and unsupported formats become UnsupportedDocumentFormatException.
 * Other read errors become BelvoVioParserException, and NotImplementedException yields a document
 * with no pages.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.drawing5.InvalidPasswordException;
import com.belvovio.parser.internal.drawing5.OOXMLException;
import com.belvovio.parser.internal.drawing5.PptException;
import com.belvovio.parser.internal.drawing5.PptUnsupportedFormatException;
import com.belvovio.parser.internal.drawing5.PptxUnsupportedFormatException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.options.LoadOptions;

/// <summary>
/// Represents loaded presentation document.
/// </summary>
final class PresentationDocument extends ParsedDocument
{
	/// <summary>
	/// Initializes a new instance of the <see cref="PresentationDocument"/> class.
	/// </summary>
	/// <param name="stream">The stream.</param>
	/// <param name="options">The options.</param>
	public PresentationDocument(Stream stream, LoadOptions options)
	{
		// Rewinds so loading starts at the first byte even if the stream was already read.
		stream.setPosition(0);
		try
		{
			// The list holds one entry per slide, in slide index order.
			IGenericList<String> slidesContent = PresentationLoader.readSlidesText(stream, options);
			setPages(slidesContent);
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
            // Only the message is carried over; the internal exception is not attached as a cause.
            throw new BelvoVioParserException(ex.getMessage());
        }
        catch (PptException ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
        catch (NotImplementedException ex)
        {
            // An unimplemented reading path loads as zero pages instead of failing.
            setPages(Array.toGenericList(new String[0]));
        }
	}
}
