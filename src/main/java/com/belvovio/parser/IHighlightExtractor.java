package com.belvovio.parser;

import java.util.List;

/**
 * Represents an entity that extracts the highlighted text from document.
 */
public interface IHighlightExtractor {

    /**
     * Extracts the highlighted text from the document page or the whole document.
     *
     * @param options The highlight options.
     * @return The list of strings with the highlighted text.
     */
    List<String> extractHighlights(HighlightOptions... options);
}
