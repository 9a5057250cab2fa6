/*
 * Models an element with six optional attributes: an ext code read under the literal name "v:ext",
 * an id, an integer on value, and offset, origin and matrix kept as raw strings. Reading copies
 * whichever attributes appear. Writing emits each one only when it differs from its unset value,
 * which is 0 for the two numbers and null for the strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlExtension extends ElementBase
{
    private int shapeType;
    private String id;
    private int on;
    private String offset;
    private String origin;
    private String matrix;
    /**
     * Names are matched exactly, so the first attribute is recognised only when it arrives spelled
     * "v:ext" with its prefix.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("v:ext", "id", "on", "offset", "origin", "matrix");

    public VmlExtension(XmlReader2 reader)
    {
        // Sets only the two numeric fields; the string fields start null by Java default and stay
        // null unless read.
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                        VmlExtension.this.shapeType = ByteCodec.parse(attrValue);
                        break;

                    case 1:
                        VmlExtension.this.id = attrValue;
                        break;

                    case 2:
                        VmlExtension.this.on = IntAttrConverter.parse(attrValue);
                        break;

                    case 3:
                        VmlExtension.this.offset = attrValue;
                        break;

                    case 4:
                        VmlExtension.this.origin = attrValue;
                        break;

                    case 5:
                        VmlExtension.this.matrix = attrValue;
                        break;

                    // Unknown attributes are reported as not handled and leave every field
                    // unchanged.
                    default:
                        return false;
                }

                return true;
            }
        });
        skipElement(reader);
    }

    public VmlExtension()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        this.shapeType = 0;
        this.on = 0;
    }

    @Override
    public void writeTo(String elemPrefix, TransitionalUriWriter writer, String elemLocalName)
    {
        writer.writeStartElement(elemPrefix, elemLocalName, null);
        // 0 is the unset value, so an input whose ext value parses to 0 is dropped on write; the
        // same applies to on below.
        if (this.shapeType != 0)
        {
            writer.writeMappedAttribute("v:ext", ByteCodec.format(this.shapeType));
        }
        if (this.id != null)
        {
            writer.writeMappedAttribute("id", this.id);
        }
        if (this.on != 0)
        {
            writer.writeMappedAttribute("on", IntAttrConverter.format(this.on));
        }
        // offset, origin and matrix are written back exactly as read, with no parsing or checking.
        if (this.offset != null)
        {
            writer.writeMappedAttribute("offset", this.offset);
        }
        if (this.origin != null)
        {
            writer.writeMappedAttribute("origin", this.origin);
        }
        if (this.matrix != null)
        {
            writer.writeMappedAttribute("matrix", this.matrix);
        }
        writer.writeEndElement();
    }
}
