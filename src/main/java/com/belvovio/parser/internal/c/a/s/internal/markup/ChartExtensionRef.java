/*
 * Reads and writes an element with an optional type attribute and an optional extLst child. The
 * type is kept as an int code from ExtensionTypeConverter, with 0 meaning unset, so the attribute
 * is written only when a non-zero code was read or set. The child is written under the "cx"
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartExtensionRef extends ElementBase {
    private int type;
    private ExtensionListElement extensionList;

    /**
     * Serves both lookups. Attribute names match index 0, and the child name extLst matches index
     * 1, so each handler acts only on its own index.
     */
    private static final NameTable attributes = new NameTable("type", "extLst");

    public ChartExtensionRef(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        type = ExtensionTypeConverter.parseValue(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A child element named type gets index 0 here and falls to default, so it is not
                // read.
                switch (attributes.indexOf(reader.getLocalName())) {
                    case 1:
                        extensionList = new ExtensionListElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }


    public ChartExtensionRef() {
        resetFields();
    }

    private void resetFields() {
        type = 0;
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        if (type != 0) {
            writer.writeMappedAttribute("type", ExtensionTypeConverter.formatValue(type));
        }
        if (extensionList != null) {
            extensionList.writeContent("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final void setExtensionList(ExtensionListElement value) {
        extensionList = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }

}
