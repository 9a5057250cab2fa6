/*
 * Holds a cell's formatting as independent properties on top of BaseEffect. Each setter stores its
 * argument as given, without checks or copies, so caller and format share the same font, fill,
 * border, alignment and number-format objects. No property depends on another, so they may be set
 * in any order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ColorScale;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GeoDataElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureOptions;

// Applied formatting.
class CellFormat extends BaseEffect {
    /**
     * Zero until setIdentifier runs, because a long field starts at zero; nothing here checks
     * uniqueness.
     */
    public final long getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(long value) {
        identifier = value;
    }

    public final PictureOptions getFont() {
        return font;
    }

    public final void setFont(PictureOptions value) {
        font = value;
    }

    public final ExtensionBase getFill() {
        return fill;
    }

    public final void setFill(ExtensionBase value) {
        fill = value;
    }

    /// <summary>
    /// Gets the number format.
    /// </summary>
    public final ExtensionListElement getNumberFormat() {
        // Returns null until setNumberFormat is called, like every object-typed property here.
        return numberFormat;
    }

    public final void setBorder(GeoDataElement value) {
        border = value;
    }

    public final GeoDataElement getBorder() {
        return border;
    }

    public final void setAlignment(ColorScale value) {
        alignment = value;
    }

    public final ColorScale getAlignment() {
        return alignment;
    }

    /**
     * False by default, so text does not wrap unless set.
     */
    public final boolean isWrapText() {
        return wrapText;
    }

    public final void setWrapText(boolean value) {
        wrapText = value;
    }

    /// <summary>
    /// Gets the timestamp.
    /// </summary>
    public final long getTimestamp() {
        // A raw long with no unit or conversion applied here; zero until setTimestamp runs.
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    /// <summary>
    /// Sets the number format.
    /// </summary>
    public final void setNumberFormat(ExtensionListElement value) {
        numberFormat = value;
    }

    private long identifier;
    private PictureOptions font;
    private ExtensionBase fill;
    private ExtensionListElement numberFormat;
    private GeoDataElement border;
    private ColorScale alignment;
    private boolean wrapText;
    private long timestamp;
}
