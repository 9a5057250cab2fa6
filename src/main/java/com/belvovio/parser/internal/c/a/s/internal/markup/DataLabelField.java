/*
 * Parses a chart data label field from its child elements. txfldGUID and f carry text that is
 * gathered by reading and concatenating until the end element, while dlblFieldTableCache is parsed
 * as a StringCache. Unrecognised children are handed back to readChildren. writeTo writes the two
 * text values and then the cache, when present, all under the "c" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Chart data label field with its GUID, formula and table cache.
 */
public class DataLabelField extends OoxmlHelper {
    private String textFieldGuid;
    private String formula;
    private StringCache fieldTableCache;
    /**
     * Despite the field name, these entries are matched against child element local names, not
     * attributes.
     */
    private static final NameTable attributeKeys = new NameTable(
            "txfldGUID",
            "f",
            "dlblFieldTableCache");

    public DataLabelField(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        // The first readString supplies the opening text; an empty element skips
                        // the loop below entirely.
                        textFieldGuid = reader.readString();

                        // Collect the text up to the end element (node type 15).
                        if (!reader.isEmptyElement())
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                // Each further chunk is appended, so text split across several
                                // nodes ends up as one string.
                                textFieldGuid = StringHelper.concat(textFieldGuid, reader.readString());
                            }

                        break;

                    case 1:
                        // Same gathering as for the GUID: initial text, then appended chunks until
                        // the end element.
                        formula = reader.readString();

                        if (!reader.isEmptyElement())
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                formula = StringHelper.concat(formula, reader.readString());
                            }

                        break;

                    case 2:
                        // The StringCache constructor consumes this child from the reader itself.
                        fieldTableCache = new StringCache(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DataLabelField() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        // The text children are written in fixed order, GUID before formula, regardless of input
        // order.
        writeTextValue("c", writer, "txfldGUID", textFieldGuid, false);
        writeTextValue("c", writer, "f", formula, false);

        if (fieldTableCache != null)
            fieldTableCache.writeTo("c", writer, "dlblFieldTableCache");

        writer.endElement();
    }

    public final String getTextFieldGuid() {
        return textFieldGuid;
    }

    public final StringCache getFieldTableCache() {
        return fieldTableCache;
    }
}
