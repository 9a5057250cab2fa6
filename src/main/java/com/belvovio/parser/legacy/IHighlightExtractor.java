package com.belvovio.parser.legacy;

import java.util.List;

/**
 * Extracts highlight texts described by any number of options.
 */
public interface IHighlightExtractor
{
    List<String> extractHighlights(HighlightOptions... options);
}
