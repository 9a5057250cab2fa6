/*
 * Document handler for plain text. A feature counts as supported when the switch map resolves its
 * name to an index from 0 to 3. Text extraction works only for the whole document: any page number
 * yields null, otherwise the source stream is handed to TextReaderFactory, and createTextSource
 * wraps the same stream in a StreamTextReader.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.TextOptions;

final class TextFeatureHandler extends AbstractDocumentHandler {

    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "Search", "Highlight",
            "Structure");

    public TextFeatureHandler(DocumentSource source, ExtractionContext context) {
        super(source, context);
    }

    @Override
    public boolean isFeatureSupported(String featureName) {
        switch (featureSwitchMap.of(featureName)) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> page, TextOptions options) {
        return page.hasValue()
                ? null
                : TextReaderFactory.extractText(this.getDocumentSource().getStream());
    }

    @Override
    protected ContentReader createTextSource() {
        return new StreamTextReader(this.getDocumentSource().getStream());
    }
}
