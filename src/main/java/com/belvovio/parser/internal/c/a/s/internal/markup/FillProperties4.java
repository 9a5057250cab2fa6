/*
 * Holds at most one fill choice for a DrawingML fill container: none, solid, gradient, blip,
 * pattern or group. The reader constructor stores the chosen child, together with its element
 * name, in a NamedObject. writeTo uses that name to pick the type to cast the value back to, then
 * writes it under prefix a.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FillProperties4 extends OoxmlHelper {
    /**
     * This is null when no recognized child was read, or after the no-argument constructor;
     * writeTo then emits an empty wrapper. If several fill children appear, each one replaces the
     * previous, so only the last is kept.
     */
    private NamedObject fill;

    public FillProperties4(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Cases match positions in attributeNames; for example, solidFill is index 1 and
                // yields a ColorChoice stored under the name solidFill.
                switch (attributeNames.getIndex(reader.getLocalName())) {
                    case 0:
                        fill = new NamedObject("noFill", new DrawingMlMain(reader));
                        break;
                    case 1:
                        fill = new NamedObject("solidFill", new ColorChoice(reader));
                        break;
                    case 2:
                        fill = new NamedObject("gradFill", new GradientFillElement(reader));
                        break;
                    case 3:
                        fill = new NamedObject("blipFill", new BlipFillProperties(reader));
                        break;
                    case 4:
                        fill = new NamedObject("pattFill", new PatternFill2(reader));
                        break;
                    case 5:
                        fill = new NamedObject("grpFill", new GroupFill(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public FillProperties4() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (fill != null) {

            // The stored name selects the cast, so each name and value pair must match these
            // cases. An index outside 0 to 5 writes nothing for the fill, but the wrapper is still
            // closed.
            switch (attributeNames.getIndex(fill.getName())) {
                case 0:
                    ((DrawingMlMain) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
                case 1:
                    ((ColorChoice) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
                case 2:
                    ((GradientFillElement) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
                case 3:
                    ((BlipFillProperties) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
                case 4:
                    ((PatternFill2) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
                case 5:
                    ((GroupFill) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");
}
