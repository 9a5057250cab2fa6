package com.belvovio.parser;

/**
 * Represents line break properties.
 */
public final class LineBreakProperties extends StructuredElementProperties {

    public LineBreakProperties() {
        // Line break is created with the extra true flag, unlike the other property kinds here.
        super(13, true);
    }
}
