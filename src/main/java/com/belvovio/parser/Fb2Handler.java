/*
 * Adapts the FB2 parsing routines to the document-handler interface: each extraction call hands
 * the source's stream to Fb2Parser or to ImageAreaExtractor and wraps the result in a reader or
 * enumerable. The Fb2Parser methods rewind the stream to position 0 themselves, so the calls can
 * run in any order on one shared stream. Text is served only for the whole document, never for a
 * single page.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.TextOptions;

final class Fb2Handler extends AbstractDocumentHandler {

    /**
     * Maps feature names to switch indexes; built once and shared by all instances.
     */
    private static final StringSwitchMap featureSwitchMap;

    static {
        featureSwitchMap = new StringSwitchMap("Text", "FormattedText", "Search", "Highlight", "Structure", "Metadata", "Images");
    }

    public Fb2Handler(DocumentSource source, ExtractionContext extractionContext) {
        super(source, extractionContext);
    }

    @Override
    public boolean isFeatureSupported(String featureName) {
        // Indexes 0 through 6 from the map all yield true; any other index yields false.
        switch (featureSwitchMap.of(featureName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options) {
        // The document is treated as unpaged: any page index, even 0, gets null instead of text.
        if (pageIndex.hasValue())
            return null;

        String text = Fb2Parser.extractText(getDocumentSource().getStream());

        return new StringReader(text);
    }

    @Override
    public TextReader extractFormattedText(Nullable<Integer> pageIndex, FormattedTextOptions options) {
        // Same whole-document rule as extractText.
        if (pageIndex.hasValue())
            return null;

        // The options are dereferenced here to pick the formatter mode, so null options fail here,
        // while extractText never reads its options.
        return new StringReader(Fb2Parser.extractFormattedText(getDocumentSource().getStream(), createFormatter(options.getMode())));
    }

    @Override
    public IGenericEnumerable<MetadataItem> getMetadata() {
        // Yields null when the document has no description element directly under the root.
        return Fb2Parser.readDescription(getDocumentSource().getStream());
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
        // pageIndex and options are not consulted, so every image area of the document is
        // returned; the extractor is disposed in the finally block even when reading throws.
        ImageAreaExtractor reader = new ImageAreaExtractor(getDocumentSource().getStream());
        try {
            return reader.getImageAreas();
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    @Override
    protected ContentReader createTextSource() {
        return new StreamPageReader(getDocumentSource().getStream());
    }
}
