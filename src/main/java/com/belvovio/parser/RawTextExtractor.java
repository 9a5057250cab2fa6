/*
 * Loads the document's text in one pass in the constructor. The type extractor returns the text as
 * an array, and each element becomes one entry in the page list. The extractor is disposed even if
 * extraction fails.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.groupprocessor.interfaces.IPdfTypeExtractor;
import com.belvovio.parser.options.LoadOptions;

final class RawTextExtractor extends com.belvovio.parser.ParsedDocument
{
    public RawTextExtractor(Stream stream, LoadOptions loadOptions)
    {

        final IPdfTypeExtractor typeExtractor = PdfUtils.createPdfTypeExtractor(stream, loadOptions);
        try
        {
            final String [] text=typeExtractor.extractAllText();
            setPages(Array.toGenericList(text));
        }
        finally
        {
            if (typeExtractor != null)
            {
            	typeExtractor.dispose();
            }
        }
    }
}
