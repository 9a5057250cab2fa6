/*
 * Holds three style names read from a drawing markup element: its presentation style name, style
 * name and text style name. Five constructors accept different element types yet read the same
 * three getters, and each throws ArgumentNullException for null. The fields are final and set only
 * in the constructors, so the getters return the values captured at construction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame3;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfShape;

class StyleNameSet
{
    /**
     * Holds the source's presentation style name, despite the field's name.
     */
    private final String latin;

    /**
     * Holds the source's plain style name.
     */
    private final String eastAsian;

    /**
     * Holds the source's text style name.
     */
    private final String complexScript;

    /**
     * All five constructors copy the same three values into the same fields, so any change to this
     * mapping has to be made in each of them.
     */
    public StyleNameSet(DrawFrame5 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        this.latin = value.getPresentationStyleName();
        this.eastAsian = value.getStyleName();
        this.complexScript = value.getTextStyleName();
    }

    public StyleNameSet(DrawElement value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        this.latin = value.getPresentationStyleName();
        this.eastAsian = value.getStyleName();
        this.complexScript = value.getTextStyleName();
    }

    public StyleNameSet(OdfShape value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        this.latin = value.getPresentationStyleName();
        this.eastAsian = value.getStyleName();
        this.complexScript = value.getTextStyleName();
    }

    public StyleNameSet(DrawShape value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        this.latin = value.getPresentationStyleName();
        this.eastAsian = value.getStyleName();
        this.complexScript = value.getTextStyleName();
    }

    public StyleNameSet(DrawFrame3 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        this.latin = value.getPresentationStyleName();
        this.eastAsian = value.getStyleName();
        this.complexScript = value.getTextStyleName();
    }

    /**
     * Later changes to the source element are not seen, since the strings were read once at
     * construction.
     */
    public final String getLatin()
    {
        return this.latin;
    }

    public final String getEastAsian()
    {
        return this.eastAsian;
    }

    public final String getComplexScript()
    {
        return this.complexScript;
    }
}
