/*
 * Reads a color reference element into an index, an optional mods string, at most one color choice
 * and an optional styleClr child, and writes the same data back out. The constructor passes
 * handlers to readAttributes and readChildren. The handlers dispatch on a name's position in
 * ELEMENT_NAMES, and writeElement dispatches on the same table using the stored choice's name, so
 * that table's order ties reading and writing together. Output always has the attributes first,
 * then the color choice, then styleClr, whatever their order in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class ColorReference extends ElementBase {
    /**
     * Value of idx. It has no default and writeElement emits it every time, so a reference read
     * without idx is written back with the field's default of zero.
     */
    private long index;
    private String modifiers;
    /**
     * Pairs the child element's name with its parsed object. writeElement later uses that name
     * both to pick the cast and as the output element's local name.
     */
    private NamedObject colorChoice;
    private ColorTransform styleColor;
    /**
     * Entries 0 and 1 are attributes, 2 to 7 are the alternative color children and 8 is the
     * styleClr child. The case numbers in the constructor and in writeElement both depend on this
     * order.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("idx", "mods",
            "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr", "styleClr");

    public ColorReference(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                // Returning true marks the attribute as consumed; any name outside idx and mods
                // returns false.
                switch (ELEMENT_NAMES.indexOf(name)) {
                    case 0:
                        index = parseUnsignedInt(value);
                        return true;
                    case 1:
                        modifiers = value;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {

            @Override
            public boolean handle(XmlReader2 childReader) {
                // Cases 2 to 7 all overwrite colorChoice, so if several color children appear only
                // the last one is kept.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        colorChoice = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    case 3:
                        colorChoice = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    case 4:
                        colorChoice = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    case 5:
                        colorChoice = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    case 6:
                        colorChoice = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    case 7:
                        colorChoice = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    case 8:
                        styleColor = new ColorTransform(reader);
                        // styleClr is kept apart from the color choice, so it can coexist with any
                        // of the six alternatives.
                        return true;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorReference() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("idx", XmlConvert.formatUInt32(index));
        if (modifiers != null) {
            writer.writeMappedAttribute("mods", modifiers);
        }

        if (colorChoice != null) {
            // The stored name maps back to its table index. For example, srgbClr gives 3, which
            // selects the ColorModifiers cast and reuses srgbClr as the element name, under prefix
            // a.
            switch (ELEMENT_NAMES.indexOf(colorChoice.getName())) {
                case 2:
                    ((ColorTransform3) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                case 3:
                    ((ColorModifiers) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                case 4:
                    ((HslColor) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                case 5:
                    ((SystemColor) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                case 6:
                    ((ColorTransforms2) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
                case 7:
                    ((ColorTransformList) colorChoice.getValue()).writeElement("a", writer, colorChoice.getName());
                    break;
            }
        }
        if (styleColor != null) {
            // styleClr is written under prefix cs, unlike the color choices, which use a.
            styleColor.writeElement("cs", writer, "styleClr");
        }

        writer.writeEndElement();
    }

    public final long getIndex() {
        return index;
    }

    public final NamedObject getColorChoice() {
        return colorChoice;
    }

    public final ColorTransform getStyleColor() {
        return styleColor;
    }
}
