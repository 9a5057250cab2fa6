/*
 * Holds a blend mode and at most one fill, which can be any of six kinds. The fill is kept as a
 * NamedObject that pairs the element name with its parsed object. FILL_NAMES serves both the blend
 * attribute (index 0) and the fill children (indexes 1 to 6). The same index picks the class to
 * build when reading, the cast to apply when writing, and the class addFill creates. writeTo emits
 * the blend attribute, then the fill, if any, under the "a" prefix using the name stored with it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FillEffects extends ElementBase {
    private int blend;
    /**
     * writeTo switches on the name held inside this NamedObject. That name must be one of the six
     * child names, or the fill reaches the default branch and is not written.
     */
    private NamedObject fill;

    public FillEffects(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                boolean match = true;
                // Only index 0 is an attribute here, so a child name used as an attribute falls to
                // default and returns false.
                switch (FILL_NAMES.indexOf(localName)) {
                    case 0: // "blend"
                        blend = BlendValues.parse(value);
                        break;
                    default:
                        match = false;
                        break;
                }
                return match;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Index 0 has no case here, so a child element named blend is not taken. Each
                // matched fill replaces any earlier one, leaving the last fill found in the
                // document.
                switch (FILL_NAMES.indexOf(reader.getLocalName())) {
                    case 1: // "noFill"
                        fill = new NamedObject("noFill", new NoFill(reader));
                        break;

                    case 2: // "solidFill"
                        fill = new NamedObject("solidFill", new ColorChoice(reader));
                        break;

                    case 3: // "gradFill"
                        fill = new NamedObject("gradFill", new GradientFillElement(reader));
                        break;

                    case 4: // "blipFill"
                        fill = new NamedObject("blipFill", new BlipFillProperties(reader));
                        break;

                    case 5: // "pattFill"
                        fill = new NamedObject("pattFill", new PatternFill2(reader));
                        break;

                    case 6: // "grpFill"
                        fill = new NamedObject("grpFill", new GroupFill(reader));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private static final NameTable FILL_NAMES = new NameTable(
            "blend",
            "noFill",
            "solidFill",
            "gradFill",
            "blipFill",
            "pattFill",
            "grpFill");

    public FillEffects() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // blend is written unconditionally, even when it was never read or set.
        writer.writeMappedAttribute("blend", BlendValues.format(blend));
        if (fill != null) {
            // Each case casts to the class that reading and addFill build for the same index. The
            // cast holds as long as the name and value were created together.
            switch (FILL_NAMES.indexOf(fill.getName())) {
                case 1: // "noFill"
                    ((NoFill) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 2: // "solidFill"
                    ((ColorChoice) fill.getValue()).writeElement("a", writer, fill.getName());
                    break;

                case 3: // "gradFill"
                    ((GradientFillElement) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 4: // "blipFill"
                    ((BlipFillProperties) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 5: // "pattFill"
                    ((PatternFill2) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 6: // "grpFill"
                    ((GroupFill) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                default:
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Add fill to effects.
     *
     * @param name fill name.
     */
    public final NamedObject addFill(String name) {
        // Only one fill is allowed, so a second call throws even if it uses the same name.
        if (fill != null)
            throw new Exception("FillProperties already is initialized.");

        // For example, addFill("gradFill") finds index 3 and stores an empty GradientFillElement.
        // addFill("blend") finds index 0, hits default and throws "Wrong element: blend".
        switch (FILL_NAMES.indexOf(name)) {
            case 1: // "noFill"
                fill = new NamedObject("noFill", new NoFill());
                break;

            case 2: // "solidFill"
                fill = new NamedObject("solidFill", new ColorChoice());
                break;

            case 3: // "gradFill"
                fill = new NamedObject("gradFill", new GradientFillElement());
                break;

            case 4: // "blipFill"
                fill = new NamedObject("blipFill", new BlipFillProperties());
                break;

            case 5: // "pattFill"
                fill = new NamedObject("pattFill", new PatternFill2());
                break;

            case 6: // "grpFill"
                fill = new NamedObject("grpFill", new GroupFill());
                break;

            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        return fill;
    }

    // Getters/Setters
    public final int getBlend() {
        return blend;
    }

    /**
     * There is no range check; the value goes straight to BlendValues.format when the element is
     * written.
     */
    public final void setBlend(int blend) {
        this.blend = blend;
    }

    public final NamedObject getFill() {
        return fill;
    }
}
