/*
 * Holds mutable text and format settings as plain fields with getters and setters. Weight and
 * spacing start at 6, and the other flags start false. getValue falls back to the size when no
 * value is stored. getWidth reads from the theme until setWidth fixes an explicit width. The fill,
 * line, text, theme and effects getters return null in this class, and dispose hands the object to
 * DisposeUtil.release.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.runtime.DisposeUtil;
import com.belvovio.parser.internal.chart.layout.core.runtime.Drawable;

class FormatOptions implements Drawable {

    protected boolean bold;
    protected boolean italic;
    protected boolean underline;
    protected boolean strikeout;
    protected boolean shadow;
    protected Object value;
    protected boolean valueSet;
    protected String name;
    protected boolean visible;
    protected double offset;
    protected int weight;
    protected int spacing;
    protected Object tag;
    protected String label;
    protected boolean enabled;
    protected double angle;
    protected String text;
    protected double size;
    private boolean locked;

    /**
     * While autoWidth is true, the stored width is ignored. setWidth is the only place that turns
     * autoWidth off, and nothing here turns it back on.
     */
    protected float width = 0f;
    protected boolean autoWidth = true;

    protected boolean wrap = false;
    protected boolean fixed = false;

    /**
     * Fields not set here keep the Java defaults: null references, zero numbers and false for
     * visible, enabled and locked.
     */
    FormatOptions() {
        bold = false;
        italic = false;
        underline = false;
        strikeout = false;
        shadow = false;
        valueSet = false;
        weight = 6;
        spacing = 6;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean value) {
        strikeout = value;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean value) {
        shadow = value;
    }

    /**
     * None of these formatting sub-objects is built here, so callers of this class receive null
     * from each of them.
     */
    public FillFormat getFill() {
        return null;
    }

    public LineFormat getLine() {
        return null;
    }

    public TextFormat getTextFormat() {
        return null;
    }

    public ThemeFormat getTheme() {
        return null;
    }

    public EffectFormat getEffects() {
        return null;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double value) {
        size = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }

    /**
     * With no stored value, the size is returned boxed as a Double, so size 11.0 gives 11.0.
     */
    public Object getValue() {
        if (value == null) {
            return getSize();
        }

        return value;
    }

    /**
     * Marks the value as set even when it is null. In that case hasValue returns true while
     * getValue still falls back to the size.
     */
    public void setValue(Object value) {

        this.value = value;
        valueSet = true;
    }

    public boolean hasValue() {
        return valueSet;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double value) {
        offset = value;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int value) {
        spacing = value;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double value) {
        angle = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    /**
     * Until setWidth is called, the width comes through getTheme().getFormat().
     */
    public float getWidth() {
        if (autoWidth) {
            return getTheme().getFormat().getWidth();
        } else {
            return this.width;
        }
    }
    public void setWidth(float value) {
        width = value;
        autoWidth = false;
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setWrap(boolean value) {
        wrap = value;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean value) {
        fixed = value;
    }

    @Override
    public void dispose() {
        DisposeUtil.release(this);
    }

}
