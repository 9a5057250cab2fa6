/*
 * Stores a schema attribute group's attributes object together with arrays of white-space values
 * and type definitions, and makes copies of the group. copy() starts from clone() and then
 * replaces the white-space array with a new array of entry-by-entry copies. The attributes object
 * and the type definition array are left as clone() produced them.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

public class SchemaAttributeGroup extends SchemaGroupBase implements Cloneable
{
    /**
     * The object is created with the group and has no setter, so getAttributes never returns null.
     */
    private FormatContext attributes = new FormatContext();
    private GlyphData[] whiteSpaces;
    private SchemaTypeDefinition[] typeDefinitions;


    public final FormatContext getAttributes()
    {
        return this.attributes;
    }

    public final GlyphData[] getWhiteSpaces()
    {
        return this.whiteSpaces;
    }

    public final void setWhiteSpaces(GlyphData[] value )
    {
        this.whiteSpaces = value;
    }

    public final SchemaTypeDefinition[] getTypeDefinitions()
    {
        return this.typeDefinitions;
    }

    public final void setTypeDefinitions(SchemaTypeDefinition[] value)
    {
        this.typeDefinitions = value;
    }

    @Override
    public SchemaCopy copy()
    {
    	 SchemaAttributeGroup copy = ((SchemaAttributeGroup)this.cloneObject());
        // With no white space entries a plain clone of the group is returned.
        if (this.whiteSpaces != null && this.whiteSpaces.length > 0)
        {
            // Give the copy its own copies of the white space entries
            GlyphData[] ws = new GlyphData[this.whiteSpaces.length];
            for (int a = 0; a < this.whiteSpaces.length; a++)
            {
                // Every entry must be non-null, because copy() is called on each one.
                ws[a] = this.whiteSpaces[a].copy();
            }

            copy.setWhiteSpaces(ws);
        }
        
        return copy;
    }

    @Override
  protected Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
           
           throw new IllegalStateException(e);
        }
    }
}
