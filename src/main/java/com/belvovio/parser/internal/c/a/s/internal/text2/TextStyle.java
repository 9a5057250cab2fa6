/*
 * Gives typed access to SVG text attributes held in the inherited attributes map, which stores
 * every value as a string. Each getter parses the stored string on every call with the matching
 * value type's parse, and each setter converts its argument back to a string with toString or
 * toName, so nothing is cached. Font weight, style, stretch and decoration are passed as ints and
 * turned into names by their helper classes. styleIndex and text are plain fields kept outside the
 * attribute map.
 */
package com.belvovio.parser.internal.c.a.s.internal.text2;

import com.belvovio.parser.internal.c.a.s.internal.decoration.TextDecoration;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontStretch;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontStyle2;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontWeight;
import com.belvovio.parser.internal.svgvalues.NumberList;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svgvalues.ValueList;

public abstract class TextStyle extends SvgStyle
{
    public final ValueList getX()
    {
        // Parsing happens on each call, so the result reflects the latest set or external change
        // to the map.
        return ValueList.parse(this.attributes.get("x"));
    }

    public final void setX(ValueList value)
    {
        this.attributes.set("x", value.toString());
    }

    public final ValueList getDx()
    {
        return ValueList.parse(this.attributes.get("dx"));
    }

    /**
     * dx, dy and rotate have getters only, while several other attributes have setters only.
     */
    public final ValueList getY()
    {
        return ValueList.parse(this.attributes.get("y"));
    }

    public final void setY(ValueList value)
    {
        this.attributes.set("y", value.toString());
    }

    public final ValueList getDy()
    {
        return ValueList.parse(this.attributes.get("dy"));
    }

    public final NumberList getRotate()
    {
        return NumberList.parse(this.attributes.get("rotate"));
    }

    public final void setXmlSpacePreserved(boolean preserve)
    {
        // When preserve is false, null is passed instead of a value.
        this.attributes.set("xml:space", preserve ? "preserve" : null);
    }

    public final void setTextLength(SvgLength length)
    {
        this.attributes.set("textLength", length.toString());
    }

    public final void setFontFamily(String fontFamily)
    {
        this.attributes.set("font-family", fontFamily);
    }

    public final int getFontWeight()
    {
        // The attribute is stored as a name, and this turns it back into an int.
        return FontWeight.parse(this.attributes.get("font-weight"));
    }

    public final void setFontWeight(int fontWeight)
    {
        // The int is stored as its name from FontWeight.toName, the same form that getFontWeight
        // parses.
        this.attributes.set("font-weight", FontWeight.toName(fontWeight));
    }

    public final void setFontSize(SvgLength fontSize)
    {
        this.attributes.set("font-size", fontSize.toString());
    }

    public final int getFontStyle()
    {
        return FontStyle2.parse(this.attributes.get("font-style"));
    }

    public final void setFontStyle(int fontStyle)
    {
        this.attributes.set("font-style", FontStyle2.toName(fontStyle));
    }

    public final void setFontStretch(int fontStretch)
    {
        this.attributes.set("font-stretch", FontStretch.toName(fontStretch));
    }

    public final void setTextDecoration(int textDecoration)
    {
        this.attributes.set("text-decoration", TextDecoration.toName(textDecoration));
    }

    /**
     * Not written to the attribute map, so it is not part of the SVG attributes.
     */
    private int styleIndex;

    public final int getStyleIndex()
    {
        return styleIndex;
    }

    public final void setStyleIndex(int value)
    {
        styleIndex = value;
    }

    /**
     * Kept outside the attribute map, separate from the styling values.
     */
    private String text;

    public final String getText()
    {
        return text;
    }

    public final void setText(String value)
    {
        text = value;
    }

    public TextStyle()
    {
        // Starts with index 0 and no text.
        setStyleIndex(0);
        setText(null);
    }
}
