/*
 * Holds the four attributes of a 3D light element, reads them through readAttributes and writes
 * them back. It has no children. Both constructors first run resetDefaults, so the two boolean
 * flags begin in an "unset" state that leaves their attributes out on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Dr3dLight extends ElementBase
{
    /**
     * The positions 0 to 3 are the case labels in the constructor's handler.
     */
    private static final NameTable attributeNames = new NameTable("dr3d:diffuse-color", "dr3d:direction", "dr3d:enabled", "dr3d:specular");

    public Dr3dLight()
    {
        resetDefaults();
    }

    public Dr3dLight(XmlReader2 reader)
    {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (attributeNames.indexOf(localName))
                {
                    case 0:
                        diffuseColor = value;
                        return true;
                    case 1:
                        direction = value;
                        return true;
                    case 2:
                        // toBooleanByte turns the attribute text into a byte flag. writeTo writes
                        // "true" only for 1, and "false" for any other value except -1.
                        enabled = ElementBase.toBooleanByte(value);
                        return true;
                    case 3:
                        specular = ElementBase.toBooleanByte(value);
                        return true;
                }
                return false;
            }
        });
        // The rest of the element is skipped, so any content inside the light is not read.
        skipElement(reader);
    }

    private void resetDefaults()
    {
        // -1 marks an attribute that was absent. Without it, the field's default of 0 would be
        // written as "false".
        enabled = -1;
        specular = -1;
    }

    private String diffuseColor;

    private String direction;

    private byte enabled;

    private byte specular;

    @Override
    public void writeTo(String ns,
                 TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        if (this.diffuseColor !=  null)
            writer.writeAttributeString("dr3d:diffuse-color", this.diffuseColor);

        writer.writeAttributeString("dr3d:direction", this.direction);

        // Example: a value of 1 writes dr3d:enabled="true", 0 writes "false", and -1 leaves the
        // attribute out.
        if (this.enabled != -1)
            writer.writeAttributeString("dr3d:enabled", this.enabled == (byte)1 ? "true" : "false");

        if (this.specular != -1)
            writer.writeAttributeString("dr3d:specular", this.specular == (byte)1 ? "true" : "false");

        writer.writeEndElement();
    }
}
