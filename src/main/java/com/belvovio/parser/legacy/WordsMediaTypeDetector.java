/*
 * Identifies the media type of word-processing documents, either from a file extension or by
 * loading the content. Two static tables, built once at class load, pair extensions and numeric
 * load formats with upper-case media type strings. Both tables hold the same set of types, so any
 * type detectByExt returns also passes checkMediaType. Content detection loads through
 * loadDocument, which turns loader failures into parser exceptions. It then uses the document's
 * load format and encryption flag, and handles encrypted format 20 apart from the table.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.w.ck;
import com.belvovio.parser.internal.c.a.w.cl;
import com.belvovio.parser.internal.c.a.w.cm;
import com.belvovio.parser.internal.c.a.w.dg;
import com.belvovio.parser.internal.c.a.w.fi;

import java.io.InputStream;

public final class WordsMediaTypeDetector extends MediaTypeDetector
{

    /**
     * Keys are upper-case extensions with a leading dot, such as ".DOCX"; detectByExt looks the
     * argument up as given, with no case folding and no dot added.
     */
    private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> extensionMediaTypes = createExtensionMap();

    /**
     * Several formats share a type: 10 and 11 both give "APPLICATION/VND.MS-WORD", and 20, 24 and
     * 31 all give the Open XML document type.
     */
    private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> formatMediaTypes = createFormatMap();

    @Override
    String detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
    {
        // A load failure ends detection with one of the exceptions chosen in loadDocument, not
        // with a null result.
        cl document = loadDocument(stream);
        // Only format 20 takes the password path; an encrypted document in any other format falls
        // through to the table lookup below.
        boolean isEncryptedDocument = document.isEncrypted() && document.getLoadFormat() == 20;
        // Either a password provider or a non-empty password counts; null load options mean no
        // password.
        boolean hasPassword = loadOptions != null
                && (loadOptions.getPasswordProvider() != null || !com.belvovio.parser.internal.c.a.ms.System.V
                        .isNullOrEmpty(loadOptions.getPassword()));
        // An encrypted document can only be identified when a password is supplied
        if (isEncryptedDocument && hasPassword)
        {
            // When canLoad succeeds with the supplied options, the result is the Open XML document
            // type, the same value the table holds for format 20; otherwise the result is null.
            return WordsWrapper.canLoad(stream, loadOptions, this)
                    ? "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT" : null;
        }
        else if (isEncryptedDocument)
        {
            return null;
        }
        // For example, format 62 yields "TEXT/PLAIN", and a format absent from the table yields
        // null.
        return formatMediaTypes.containsKey(document.getLoadFormat()) ? formatMediaTypes.get_Item(document
                .getLoadFormat()) : null;
    }

    @Override
    protected String detectByContent(final InputStream stream, LoadOptions loadOptions)
    {
        return detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    protected String detectByExt(final String extension)
    {
        return extensionMediaTypes.containsKey(extension) ? extensionMediaTypes.get_Item(extension) : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType)
    {
        // Compares against the stored upper-case strings of the format table.
        return formatMediaTypes.containsValue(mediaType);
    }

    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> createExtensionMap()
    {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> map = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String>();
        // Binary Word documents and templates
        map.set_Item(".DOC", "APPLICATION/VND.MS-WORD");
        map.set_Item(".DOT", "APPLICATION/VND.MS-WORD");
        // Office Open XML Word documents and templates
        map.set_Item(".DOCX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT");
        map.set_Item(".DOCM", "APPLICATION/VND.MS-WORD.DOCUMENT.MACROENABLED.12");
        map.set_Item(".DOTX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.TEMPLATE");
        map.set_Item(".DOTM", "APPLICATION/VND.MS-WORD.TEMPLATE.MACROENABLED.12");
        // Hypertext document
        map.set_Item(".HTM", "TEXT/HTML");
        map.set_Item(".HTML", "TEXT/HTML");
        map.set_Item(".XHTML", "TEXT/HTML");
        // MIME HTML archive
        map.set_Item(".MHT", "APPLICATION/X-MIMEARCHIVE");
        map.set_Item(".MHTML", "APPLICATION/X-MIMEARCHIVE");
        // Text documents
        map.set_Item(".TXT", "TEXT/PLAIN");
        map.set_Item(".TEXT", "TEXT/PLAIN");
        // ODT
        map.set_Item(".ODT", "APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT");
        map.set_Item(".OTT", "APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT-TEMPLATE");
        // RTF
        map.set_Item(".RTF", "APPLICATION/RTF");
        return map;
    }

    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> createFormatMap()
    {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> map = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String>();
        // Binary Word documents and templates
        map.set_Item(10, "APPLICATION/VND.MS-WORD");
        map.set_Item(11, "APPLICATION/VND.MS-WORD");
        // Office Open XML Word documents and templates
        map.set_Item(24, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT");
        map.set_Item(20, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT");
        map.set_Item(21, "APPLICATION/VND.MS-WORD.DOCUMENT.MACROENABLED.12");
        map.set_Item(22, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.TEMPLATE");
        map.set_Item(23, "APPLICATION/VND.MS-WORD.TEMPLATE.MACROENABLED.12");
        // Hypertext document
        map.set_Item(50, "TEXT/HTML");
        // MIME HTML archive
        map.set_Item(51, "APPLICATION/X-MIMEARCHIVE");
        // Text documents
        map.set_Item(62, "TEXT/PLAIN");
        // ODT
        map.set_Item(60, "APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT");
        map.set_Item(61, "APPLICATION/VND.OASIS.OPENDOCUMENT.TEXT-TEMPLATE");
        // RTF
        map.set_Item(30, "APPLICATION/RTF");
        map.set_Item(31, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.WORDPROCESSINGML.DOCUMENT");
        return map;
    }

    /**
     * Translates loader failures into parser exceptions: ck keeps its message, fi becomes an
     * unsupported-format error, dg becomes an invalid-password error with its message, and
     * anything else is wrapped in a RuntimeException. The specific catches come before the
     * Exception catch so they are matched first.
     */
    private static cl loadDocument(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        try
        {
            return cm.O(PdfStreamOpener.t(stream));
        }
        catch (ck e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
        catch (fi e)
        {
            throw new UnsupportedDocumentFormatException();
        }
        catch (dg e)
        {
            throw new InvalidPasswordException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

}
