/*
 * Supports text, search and highlight for a document whose source stream is read as XML, yielding
 * the values of its text and CDATA nodes in document order. Only whole-document extraction is
 * served.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.TextOptions;

final class TextFeature extends AbstractDocumentHandler
{
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "Search", "Highlight");

    public TextFeature(DocumentSource documentSource, ExtractionContext context)
    {
        super(documentSource, context);
    }

    @Override
    public boolean isFeatureSupported(String featureName)
    {
        switch (featureSwitchMap.of(featureName))
        {
            case 0: // Text
            case 1: // Search
            case 2: // Highlight
                return true;

            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions textOptions)
    {
        // A request for a specific page returns null, because the XML source has no page division
        // here.
        if (pageIndex.hasValue())
            return null;

        // A new reader is made on each call, and XmlTextReader rewinds the stream to position 0,
        // so repeated calls each start at the beginning.
        return new XmlTextReader(this.getDocumentSource().getStream());
    }
}
