/*
 * Holds an optional name attribute and four style-list children. The children are read in any
 * order but written back in a fixed order: fill, line, effect, then background fill, each with
 * prefix a. The reader constructor sets only the lists whose elements appear, while the empty
 * constructor creates all four empty. An empty name counts as absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ThemeFormatScheme extends OoxmlHelper {
    private String name;
    private FillStyleList fillStyleList;
    private LineListElement lineStyleList;
    private EffectStyleList effectStyleList;
    private FillGroupElement bgFillStyleList;

    /**
     * One table serves both passes: position 0 is the name attribute, and positions 1 to 4 are the
     * child element names.
     */
    private static final NameTable attributeNames = new NameTable("name", "fillStyleLst", "lnStyleLst", "effectStyleLst", "bgFillStyleLst");

    public ThemeFormatScheme(XmlReader2 reader) {
        // Starts name as the empty string, so input without a name attribute writes none.
        resetName();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String p, String v) {
                switch (attributeNames.indexOf(p)) {
                    case 0:
                        name = v;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Only positions 1 to 4 are children; a child element called name falls to the
                // default and returns false, as does any other name.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        fillStyleList = new FillStyleList(reader);
                        break;
                    case 2:
                        lineStyleList = new LineListElement(reader);
                        break;
                    case 3:
                        effectStyleList = new EffectStyleList(reader);
                        break;
                    case 4:
                        bgFillStyleList = new FillGroupElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ThemeFormatScheme() {
        resetName();
        fillStyleList = new FillStyleList();
        lineStyleList = new LineListElement();
        effectStyleList = new EffectStyleList();
        bgFillStyleList = new FillGroupElement();
    }

    private void resetName() {
        this.name = "";
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The test compares with the empty literal, so a null name set through setName is not
        // equal to it and reaches writeMappedAttribute.
        if (!"".equals(name)) {
            writer.writeMappedAttribute("name", name);
        }

        // The output order is fixed here, whatever order the children had in the input, and a
        // repeated child in the input replaces the earlier one.
        fillStyleList.write("a", writer, "fillStyleLst");
        lineStyleList.write("a", writer, "lnStyleLst");
        effectStyleList.write("a", writer, "effectStyleLst");
        bgFillStyleList.write("a", writer, "bgFillStyleLst");
        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final FillStyleList getFillStyleList() {
        return this.fillStyleList;
    }

    public final LineListElement getLineStyleList() {
        return this.lineStyleList;
    }

    public final EffectStyleList getEffectStyleList() {
        return this.effectStyleList;
    }

    public final FillGroupElement getBgFillStyleList() {
        return this.bgFillStyleList;
    }
}
