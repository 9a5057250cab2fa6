/*
 * Reads and writes an element that carries a name attribute, up to six color-list children and an
 * extension list. The reading constructor first takes the name from the attributes. It then
 * dispatches each child by local name into its own field, and a repeated child replaces the
 * earlier one. writeTo writes the name, then each non-null child in a fixed order under the dgm
 * prefix; the caller's prefix applies only to the outer element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorScheme3 extends OoxmlHelper {
    public ColorScheme3(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only index 0 is an attribute here. Indexes 1 to 7 in the same table are child
                // element names, so an attribute spelled like a child name is not matched.
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        ColorScheme3.this.name = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Cases 1 to 6 build a ColorChoice4 and case 7 an ExtensionList2 from the reader
                // positioned on the child. An unknown child returns false and is left to
                // readChildren.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 1: {
                        fillColorList = new ColorChoice4(reader);
                        return true;
                    }
                    case 2: {
                        lineColorList = new ColorChoice4(reader);
                        return true;
                    }
                    case 3: {
                        effectColorList = new ColorChoice4(reader);
                        return true;
                    }
                    case 4: {
                        textLineColorList = new ColorChoice4(reader);
                        return true;
                    }
                    case 5: {
                        textFillColorList = new ColorChoice4(reader);
                        return true;
                    }
                    case 6: {
                        textEffectColorList = new ColorChoice4(reader);
                        return true;
                    }
                    case 7: {
                        extensionList = new ExtensionList2(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Every field stays null here, so writeTo writes only the outer element and the name
     * attribute.
     */
    public ColorScheme3() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // The name is passed as stored, including when no name attribute was read.
        writer.writeMappedAttribute("name", this.name);
        // Output order is fixed regardless of input order: fill, line, effect, text line, text
        // fill, text effect, then extLst.
        if (this.fillColorList != null) {
            this.fillColorList.write("dgm", writer, "fillClrLst");
        }
        if (this.lineColorList != null) {
            this.lineColorList.write("dgm", writer, "linClrLst");
        }
        if (this.effectColorList != null) {
            this.effectColorList.write("dgm", writer, "effectClrLst");
        }
        if (this.textLineColorList != null) {
            this.textLineColorList.write("dgm", writer, "txLinClrLst");
        }
        if (this.textFillColorList != null) {
            this.textFillColorList.write("dgm", writer, "txFillClrLst");
        }
        if (this.textEffectColorList != null) {
            this.textEffectColorList.write("dgm", writer, "txEffectClrLst");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final ColorChoice4 getFillColorList() {
        return this.fillColorList;
    }

    public final ColorChoice4 getLineColorList() {
        return this.lineColorList;
    }

    public final ColorChoice4 getTextFillColorList() {
        return this.textFillColorList;
    }

    /**
     * Index 0 is the attribute and indexes 1 to 7 are child names; both switches in the
     * constructor depend on these positions.
     */
    private static final NameTable nameTable = new NameTable("name",
            "fillClrLst", "linClrLst", "effectClrLst", "txLinClrLst", "txFillClrLst", "txEffectClrLst", "extLst");
    private String name;
    private ColorChoice4 fillColorList;
    private ColorChoice4 lineColorList;
    private ColorChoice4 effectColorList;
    private ColorChoice4 textLineColorList;
    private ColorChoice4 textFillColorList;
    private ColorChoice4 textEffectColorList;
    private ExtensionList2 extensionList;
}
