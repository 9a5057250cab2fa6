/*
 * Holds two table layout attributes: a layout mode code and an add-empty-lines flag. The XML
 * constructor reads them and then skips any element content. writeElement always writes both
 * attributes back, even when they hold defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.office.engine.core.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.office.engine.core.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OdfTableProperties extends OoxmlHelper {
    private int layoutMode;
    private boolean addEmptyLines;

    private static final NameTable ATTRIBUTES = new NameTable(
            "table:layout-mode", "table:add-empty-lines");


    public OdfTableProperties(XmlReader2 xmlReader) {
        initDefaults();

        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // TableLayoutCodes turns the attribute text into an int code, and
                        // formatLayout in writeElement turns the code back into text.
                        layoutMode = TableLayoutCodes.parseLayout(value);
                        return true;
                    case 1:
                        addEmptyLines = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The element's content is skipped, so any child nodes are dropped and not written back.
        skipElement(xmlReader);
    }

    public OdfTableProperties() {
        initDefaults();
    }

    private void initDefaults() {
        // Layout mode defaults to 0 when the attribute is absent; addEmptyLines keeps Java's
        // default of false.
        layoutMode = 0;
    }


    @Override
    public void writeElement(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        // Both attributes are written unconditionally, so an element read without them gains them
        // on output with the default values.
        writer.writeMappedAttribute("table:layout-mode",
                TableLayoutCodes.formatLayout(layoutMode));
        writer.writeMappedAttribute("table:add-empty-lines", addEmptyLines ? "true" : "false");

        writer.writeEndElement();
    }
}
