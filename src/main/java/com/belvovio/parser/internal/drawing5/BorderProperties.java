/*
 * Holds one border's width, visibility, dash flag, transparency and timestamp, plus a BorderFormat
 * that is created fresh by the no-argument constructor and shared by reference with the source in
 * the copy constructor. Equality and hashing cover all six values, with the format compared
 * through its own isEqual, and isDefault compares this instance against a newly built default one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.charts.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.core.drawing.charts.ms.System.Equatable;

class BorderProperties implements IBorderProperties, Equatable<BorderProperties> {

    private int borderWidth;
    @Override
    public final int getBorderWidth() {
        return this.borderWidth;
    }

    public final void setBorderWidth(int value) {
        this.borderWidth = value;
    }

    private boolean visible;
    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    private boolean dashed;
    @Override
    public final boolean isDashed() {
        return this.dashed;
    }

    public final void setDashed(boolean value) {
        this.dashed = value;
    }

    private int transparency;
    @Override
    public final int getTransparency() {
        return this.transparency;
    }

    public final void setTransparency(int value) {
        this.transparency = value;
    }

    private long timestamp;
    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Final, so it is set once in a constructor; a copy made by the second constructor keeps the
     * same BorderFormat object as its source, so changes to one format show in both.
     */
    private final BorderFormat format;

    final BorderFormat getFormat() {
        return this.format;
    }

    /**
     * Returns true only when every value matches what a freshly constructed instance holds, which
     * is why the default constructor must keep its field defaults.
     */
    final boolean isDefault() {
        return PropertiesComparer.isEqual(new BorderProperties(), this);
    }

    public BorderProperties() {
        this.format = new BorderFormat();
    }

    /**
     * The source must be a BorderProperties and not just any IBorderProperties, because its format
     * is read through a cast; a null source throws before any field is set.
     */
    public BorderProperties(IBorderProperties source) {
        if (source == null) {
            throw new ArgumentNullException("properties");
        }
        this.setBorderWidth(source.getBorderWidth());
        this.setVisible(source.isVisible());
        this.setDashed(source.isDashed());
        this.setTransparency(source.getTransparency());
        this.setTimestamp(source.getTimestamp());
        this.format = ((BorderProperties) source).getFormat();
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.borderWidth, this.visible, this.dashed, this.transparency, this.timestamp, this.format);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Exact class match, so an instance of a subclass is never equal to a plain
        // BorderProperties even when all values agree.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final BorderProperties other = (BorderProperties) obj;
        return this.getBorderWidth() == other.getBorderWidth()
                && this.isVisible() == other.isVisible()
                && this.isDashed() == other.isDashed()
                && this.getTransparency() == other.getTransparency()
                && this.getTimestamp() == other.getTimestamp()
                && this.getFormat().isEqual(other.getFormat());
    }
}
