/*
 * Holds the parts of a type restriction: a particle, an attributes object, a base type, and a
 * white-space value that a null assignment resets to GlyphData.Default.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

public class SchemaTypeRestriction extends SchemaRestrictionBase
{
    /**
     * Stays null until setParticle is called.
     */
    private SchemaParticle particle;
    /**
     * Starts as an empty FormatContext, but setAttributes can replace it with any object, null
     * included, and getAttributes returns whatever was last set.
     */
    private FormatContext attributes = new FormatContext();
    private SchemaType baseType;
    private GlyphData whiteSpace = GlyphData.Default;

    public final GlyphData getWhiteSpace()
    {
        return whiteSpace;
    }
    /**
     * Sets the white space value; null falls back to the default.
     * 
     */
    public final void setWhiteSpace(GlyphData value)
    {
        whiteSpace = value == null ? GlyphData.Default : value;
    }

    public final SchemaParticle getParticle()
    {
        return this.particle;
    }

    public final void setParticle(SchemaParticle value)
    {
        this.particle = value;
    }

    /**
     * Gets the schema attributes.
     * 
     */
    public final FormatContext getAttributes()
    {
        return this.attributes;
    }


    /**
     * Gets the base schema type.
     * 
     */
    public final SchemaType getBaseType()
    {
        return this.baseType;
    }
    /**
     * Sets the base schema type.
     * 
     */
    public final void setBaseType(SchemaType value)
    {
        this.baseType = value;
    }

    public final void setAttributes(FormatContext value)
    {
        this.attributes = value;
    }

}
