/*
 * Reads and writes a color mapping element. parse scans the children of the current element,
 * builds the mapping from a clrMap child and skips every other element. When the element is empty
 * or has no clrMap child, parse returns an instance made by the public constructor instead.
 * writeTo emits the mapping as one element that carries twelve attributes, each holding the name
 * of one mapped theme color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.internal.markup.ColorMapping;
import com.belvovio.parser.internal.c.a.s.internal.markup.ThemeColorNames;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlReader2;

final class ColorScheme2 extends ColorMapping {
    /**
     * The name table holds a single entry, so indexOf returns 0 only for clrMap and every other
     * name falls to the default branch.
     */
    private static final NameTable clrMapName = new NameTable("clrMap");

    private ColorScheme2(XmlReader2 xmlReader) {
        super(xmlReader);
    }

    public ColorScheme2() {
        super(false);
    }

    public static ColorScheme2 parse(XmlReader2 xmlReader) {
        String startElementName = xmlReader.getLocalName();
        // An empty element has no children, and returning early keeps read() from moving past it
        // into the content that follows.
        if (xmlReader.isEmptyElement()) {
            return new ColorScheme2();
        }

        ColorScheme2 result = null;
        // set after skip(), which already moves the reader to the next node
        boolean visited = false;
        // After skip() the reader already sits on the next node, so read() must not be called
        // again or that node would be lost; the isEof check ends the loop when skip reached the
        // end of input.
        while ((visited && !xmlReader.isEof()) || xmlReader.read()) {
            visited = false;
            // A node of type 15 whose local name matches the starting element ends the scan; after
            // this, only nodes of type 1 are examined.
            if (xmlReader.getNodeType() == 15 && StringHelper.areEqual(xmlReader.getLocalName(), startElementName)) {
                break;
            }
            if (xmlReader.getNodeType() != 1) {
                continue;
            }
            switch (clrMapName.indexOf(xmlReader.getLocalName())) {
            case 0:
                // If several clrMap children occur, each one replaces the result built from the
                // one before, so the last one wins.
                result = new ColorScheme2(xmlReader);
                break;
            default:
                xmlReader.skip();
                visited = true;
                break;
            }
        }

        if (result == null) {
            return new ColorScheme2();
        }

        return result;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(elementName, ns, null);
        // Declares the prefix a on the written element before the color attributes are added.
        writer.writeAttributeWithPrefix("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        writer.writeAttribute("bg1", ThemeColorNames.toName(getBg1Color()));
        writer.writeAttribute("tx1", ThemeColorNames.toName(getTx1Color()));
        writer.writeAttribute("bg2", ThemeColorNames.toName(getBg2Color()));
        writer.writeAttribute("tx2", ThemeColorNames.toName(getTx2Color()));
        writer.writeAttribute("accent1", ThemeColorNames.toName(getAccent1Color()));
        writer.writeAttribute("accent2", ThemeColorNames.toName(getAccent2Color()));
        writer.writeAttribute("accent3", ThemeColorNames.toName(getAccent3Color()));
        writer.writeAttribute("accent4", ThemeColorNames.toName(getAccent4Color()));
        writer.writeAttribute("accent5", ThemeColorNames.toName(getAccent5Color()));
        writer.writeAttribute("accent6", ThemeColorNames.toName(getAccent6Color()));
        writer.writeAttribute("hlink", ThemeColorNames.toName(getHlinkColor()));
        writer.writeAttribute("folHlink", ThemeColorNames.toName(getFolHlinkColor()));
        writer.writeEndElement();
    }
}
