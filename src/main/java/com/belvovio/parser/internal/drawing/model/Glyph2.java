/*
 * Container2 holding an Element2 section and an int index, both stored as given; Range2 uses it as
 * its end value.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Glyph2 extends Container2 {
    private Element2 Section;
    private int Index;

    public final Element2 getSection() {
        return Section;
    }

    public final void setSection(Element2 value) {
        Section = value;
    }

    public final int getIndex() {
        return Index;
    }

    public final void setIndex(int value) {
        Index = value;
    }
}
