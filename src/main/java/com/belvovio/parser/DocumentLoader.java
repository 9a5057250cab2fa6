/*
 * Opens a stream as an internal HTML-export Document. load rewinds the stream, builds internal
 * load options from the public ones through convertOptions, and wraps the stream for the Document
 * constructor. Internal password, format and corruption exceptions become the public exception
 * types, and any other exception propagates unchanged.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.export.html.Document;
import com.belvovio.parser.internal.export.html.FileCorruptedException;
import com.belvovio.parser.internal.export.html.IncorrectDocumentStructureException;
import com.belvovio.parser.internal.export.html.IncorrectPasswordException;
import com.belvovio.parser.internal.export.html.UnsupportedFileFormatException;
import com.belvovio.parser.options.LoadOptions;

class DocumentLoader
{

    public static Document load(Stream stream, LoadOptions loadOptions)
    {
        try
        {
            // Moves back to offset 0 so loading does not depend on how far the stream was read
            // before, for example by format detection.
            stream.setPosition(0L);

            com.belvovio.parser.internal.export.html.LoadOptions options = convertOptions(loadOptions);

            return new Document(DocumentStreamReader.asInputStream(stream), options);
        }
        catch (IncorrectPasswordException e)
        {
            throw new InvalidPasswordException();
        }
        catch (UnsupportedFileFormatException e)
        {
            throw new UnsupportedDocumentFormatException();
        }
        catch (FileCorruptedException e)
        {
            throw new CorruptedDocumentException();
        }
        catch (IncorrectDocumentStructureException e)
        {
            // Structural errors are reported the same way as corrupted files, so callers see a
            // single corruption exception for both.
            throw new CorruptedDocumentException();
        }
    }

    public static com.belvovio.parser.internal.export.html.LoadOptions convertOptions(LoadOptions other)
    {
        com.belvovio.parser.internal.export.html.LoadOptions options = new com.belvovio.parser.internal.export.html.LoadOptions();

        // A null options object yields a null password, so no password is passed on.
        options.setDocumentPassword(other == null ? null : 
            other.getPassword());

        return options;
    }
}
