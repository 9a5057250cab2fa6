/*
 * Models a text style table record whose values (name, flags, heights, oblique angle, generation
 * flags, width factor, font and big font) are tag objects created by TagFactory with a group code,
 * this record as owner and the record's subclass marker. Field initializers run in declaration
 * order before the constructor body, so the big-font tag is created last. Most accessors read or
 * write the tag's value. The big-font accessors instead expose and replace the tag object itself.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;

public class TextStyleTableRecord extends OwnedObject

{
    /**
     * Not final and not created in an initializer, unlike the other tags, so setBigFontName can
     * replace it after construction.
     */
    private StringValue bigFontName;
    /**
     * Initializers like this pass this to the factory after OwnedObject's constructor has run but
     * before this class's constructor body, so the record is not yet fully built at that point.
     */
    private final StringValue name = 
 
        (StringValue) TagFactory.create(2, this, "AcDbTextStyleTableRecord");

    private final ShortProperty flags = 
 
        (ShortProperty) TagFactory.create(70, this, "AcDbTextStyleTableRecord");

    private final DoubleValue textHeight = 
 
        (DoubleValue) TagFactory.create(40, this, "AcDbTextStyleTableRecord");

    private final DoubleValue lastTextHeight = 
 
        (DoubleValue) TagFactory.create(41, this, "AcDbTextStyleTableRecord");

    private final DoubleValue obliqueAngle = 
 
        (DoubleValue) TagFactory.create(50, this, "AcDbTextStyleTableRecord");

    private final ShortProperty textGenerationFlags = 
 
        (ShortProperty) TagFactory.create(71, this, "AcDbTextStyleTableRecord");

    private final DoubleValue widthFactor = 
 
        (DoubleValue) TagFactory.create(42, this, "AcDbTextStyleTableRecord");

    private final StringValue fontName = 
 
        (StringValue) TagFactory.create(3, this, "AcDbTextStyleTableRecord");

    public TextStyleTableRecord()
    {
        // Runs after all field initializers, making code 4 the final tag created for this record.
        bigFontName = (StringValue) TagFactory.create(4, this, "AcDbTextStyleTableRecord");
    }

    public final StringValue getBigFontName()
    {
        return bigFontName;
    }

    /**
     * Replaces only the field. The tag created in the constructor is no longer reachable through
     * this class's accessors afterwards.
     */
    public final void setBigFontName(StringValue value)
    {
        bigFontName = value;
    }

    public final double getTextHeight()
    {
        return textHeight.getValue();
    }

    public final void setTextHeight(double value)
    {
        textHeight.setValue(value);
    }

    public final double getWidthFactor()
    {
        return widthFactor.getValue();
    }

    public final void setWidthFactor(double value)
    {
        widthFactor.setValue(value);
    }

    public final double getObliqueAngle()
    {
        return obliqueAngle.getValue();
    }

    public final void setObliqueAngle(double value)
    {
        obliqueAngle.setValue(value);
    }

    public final String getFontName()
    {
        return fontName.getValue();
    }

    public final void setFontName(String value)
    {
        fontName.setValue(value);
    }

    public final short getFlags()
    {
        return flags.getValue();
    }

    public final void setFlags(short value)
    {
        flags.setValue(value);
    }

    public final String getName()
    {
        // The only getter here that checks for a missing value first: when the name tag was never
        // set, it returns StringUtils.EMPTY rather than whatever getValue yields for an unset tag.
        if (name.hasValue())
        {
            return name.getValue();
        }

        return StringUtils.EMPTY;
    }

    public final void setName(String value)
    {
        name.setValue(value);
    }

    public final short getTextGenerationFlags()
    {
        // Delegates to the tag created with code 71. The setter below writes into the same tag
        // object.
        return textGenerationFlags.getValue();
    }

    public final void setTextGenerationFlags(short value)
    {
        textGenerationFlags.setValue(value);
    }

    public final double getLastTextHeight()
    {
        // Reads the code-41 tag, which is a separate tag from the code-40 one behind
        // getTextHeight, so the two values can differ.
        return lastTextHeight.getValue();
    }

    public final void setLastTextHeight(double value)
    {
        lastTextHeight.setValue(value);
    }

}
