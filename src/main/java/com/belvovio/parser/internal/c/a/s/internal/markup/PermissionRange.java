/*
 * Reads the attributes of a permission range element into fields and writes them back, skipping
 * any content. Numeric and enum attributes go through XmlConvert, EditRestriction and
 * DisplacedByCustomXmlFormat; on write each optional attribute is left out while it holds 0 or
 * null, and w:id is always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PermissionRange extends OoxmlHelper {
    /**
     * The parsed EditRestriction value; 0 means not set.
     */
    private int edGroup;
    private String editor;
    /**
     * colFirst and colLast hold the parsed integers, and 0 counts as absent, so a column value of
     * 0 is not written back.
     */
    private int colFirst;
    private int colLast;
    private String id;
    private int displacedByCustomXml;

    public PermissionRange(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Attribute names map by position in attributeNames; for example "w:colLast" is
                // index 3 and is parsed with XmlConvert.parseInt32.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        edGroup = EditRestriction.parseValue(value);
                        return true;
                    case 1:
                        editor = value;
                        return true;
                    case 2:
                        colFirst = XmlConvert.parseInt32(value);
                        return true;
                    case 3:
                        colLast = XmlConvert.parseInt32(value);
                        return true;
                    case 4:
                        id = value;
                        return true;
                    case 5:
                        displacedByCustomXml = DisplacedByCustomXmlFormat.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The element's content is not kept; skipElement moves past it.
        skipElement(reader);
    }

    public PermissionRange() {
        initFields();
    }

    private void initFields() {
        this.edGroup = 0;
        this.colFirst = 0;
        this.colLast = 0;
        this.displacedByCustomXml = 0;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        if (edGroup != 0)
            writer.writeMappedAttribute("w:edGrp", EditRestriction.formatValue(edGroup));
        if (editor != null)
            writer.writeMappedAttribute("w:ed", editor);
        if (colFirst != 0)
            writer.writeMappedAttribute("w:colFirst", XmlConvert.formatInt32(colFirst));
        if (colLast != 0)
            writer.writeMappedAttribute("w:colLast", XmlConvert.formatInt32(colLast));
        // The id is the one attribute written without a default check.
        writer.writeMappedAttribute("w:id", id);
        if (displacedByCustomXml != 0)
            writer.writeMappedAttribute("w:displacedByCustomXml", DisplacedByCustomXmlFormat.format(displacedByCustomXml));
        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("w:edGrp",
            "w:ed",
            "w:colFirst",
            "w:colLast",
            "w:id",
            "w:displacedByCustomXml");

}
