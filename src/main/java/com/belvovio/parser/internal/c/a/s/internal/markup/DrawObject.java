/*
 * Holds the attributes of a drawing element in typed fields, reading them from an XML start tag
 * and writing them back out. The reading constructor first sets the z-index sentinel. It then lets
 * readAttributes feed each attribute name and value to a handler, which stores the value by the
 * name's position in attributeKeys, and finally skips the rest of the element. writeElement emits
 * the attributes in the table's fixed order, whatever order they had on input, and leaves out each
 * null-checked attribute that is still unset.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;

public class DrawObject extends OoxmlHelper
{
    private String path;
    private String viewBox;
    private String id;
    /**
     * Held in a long so every unsigned 32-bit z-index fits; both constructors start it at the
     * sentinel from initDefaults.
     */
    private long zIndex;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;

    /**
     * The handler's switch keys on positions in this table, so inserting or reordering a name
     * shifts every case after it.
     */
    private static final NameTable attributeKeys = new NameTable("svg:d",
        "svg:viewBox",
        "draw:id",
        "draw:z-index",
        "draw:layer",
        "draw:style-name",
        "draw:class-names",
        "presentation:style-name",
        "presentation:class-names",
        "dr3d:transform");

    public DrawObject(
        final XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Names outside the table return false, leaving their handling to readAttributes;
                // for example draw:z-index="3" hits index 3 and stores 3.
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        path = value;
                        break;
                    case 1:
                        viewBox = value;
                        break;
                    case 2:
                        id = value;
                        break;
                    case 3:
                        zIndex = parseUnsignedInt(value);
                        break;
                    case 4:
                        layer = value;
                        break;
                    case 5:
                        styleName = value;
                        break;
                    case 6:
                        classNames = value;
                        break;
                    case 7:
                        presentationStyleName = value;
                        break;
                    case 8:
                        presentationClassNames = value;
                        break;
                    case 9:
                        transform = value;
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        // All attributes belong to the start tag, so the element is skipped only once they have
        // been captured.
        skipElement(reader);
    }

    public DrawObject()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        // 0xFFFFFFFF marks an unset z-index
        zIndex = 4294967295L;
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // Unlike the later attributes, svg:d and svg:viewBox are passed to the writer without a
        // null check.
        writer.writeMappedAttribute("svg:d", path);
        writer.writeMappedAttribute("svg:viewBox", viewBox);
        if (id != null)
            writer.writeMappedAttribute("draw:id", id);
        // Only the low 32 bits are compared: an absent attribute leaves 4294967295 and is omitted,
        // an explicit 4294967295 is omitted too, and 3 is written as "3".
        if ((zIndex & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toStringUnsigned(zIndex));
        if (layer != null)
            writer.writeMappedAttribute("draw:layer", layer);
        if (styleName != null)
            writer.writeMappedAttribute("draw:style-name", styleName);
        if (classNames != null)
            writer.writeMappedAttribute("draw:class-names", classNames);
        if (presentationStyleName != null)
            writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
        if (presentationClassNames != null)
            writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
        if (transform != null)
            writer.writeMappedAttribute("dr3d:transform", transform);

        writer.writeEndElement();
    }
}
