/*
 * Holds at most one fill choice: noFill, solidFill, gradFill, blipFill, pattFill or grpFill. The
 * choice is stored as a NamedObject that pairs the element name with its parsed value. It is set
 * either by the reader constructor from a child element or once by createFill. writeTo reads the
 * name back to pick the cast and writes the value under the "a" prefix inside the wrapper element.
 * A name's position in fillNames links the three switches, so the table order and the case numbers
 * must stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.engine.office.lib.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.lib.ms.System.StringHelper;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlReader;

public class FillProperties extends OoxmlHelper {
    // <no_fill> ::= 'noFill' &<drawing_ml_main>
    // <solid_fill> ::= 'solidFill' &<color_choice>
    // <gradient_fill> ::= 'gradFill' &<gradient_fill_o15>
    // <blip_properties> ::= 'blipFill' &<blip_fill_properties>
    // <pattern_fill> ::= 'pattFill' &<color_choice_o15> &<pattern_fill_o15>
    // <group_fill> ::= 'grpFill' &<drawing_ml_main>
    private NamedObject fill;


    // Constructors

    public FillProperties(XmlReader reader) {
        // Read child elements
        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader node) {
                // Each recognised child overwrites fill, so if several fill children appear only
                // the last one read is kept.
                switch (fillNames.indexOf(reader.getLocalName())) {
                    case 0: // no_fill
                        // The literal stored here is also the element name writeTo uses later, so
                        // it must match the fillNames entry.
                        fill = new NamedObject("noFill", new DrawingMlMain(reader));
                        return true;

                    case 1: // solid_fill
                        fill = new NamedObject("solidFill", new ColorChoice(reader));
                        return true;

                    case 2: // gradient_fill
                        fill = new NamedObject("gradFill", new GradientFillElement(reader));
                        return true;

                    case 3: // blip_properties
                        fill = new NamedObject("blipFill", new BlipFillProperties(reader));
                        return true;

                    case 4: // pattern_fill
                        fill = new NamedObject("pattFill", new PatternFill(reader));
                        return true;

                    case 5: // group_fill
                        fill = new NamedObject("grpFill", new GroupFill(reader));
                        return true;

                    default:
                        return false;
                }
            }

        });
    }

    /**
     * Leaves fill null; writeTo then writes an empty wrapper element until createFill sets a
     * choice.
     */
    public FillProperties() {
    }


    //  Serializing

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Start element
        writer.writeStartElement(prefix, localName, null);

        // fill
        if (fill != null) {
            // The stored name picks the cast and is also passed as the element name. For example,
            // a ColorChoice stored under "solidFill" is written as a:solidFill.
            switch (fillNames.indexOf(fill.getName())) {
                case 0: // no_fill
                    ((DrawingMlMain) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 1: // solid_fill
                    ((ColorChoice) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 2: // gradient_fill
                    ((GradientFillElement) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 3: // blip_properties
                    ((BlipFillProperties) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 4: // pattern_fill
                    ((PatternFill) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;

                case 5: // group_fill
                    ((GroupFill) fill.getValue()).writeTo("a", writer, fill.getName());
                    break;
            }
        }

        // End element
        writer.writeEndElement();
    }


    // Methods

    public final NamedObject createFill(String localName) {
        // Only one fill can be added
        if (this.fill != null) {
            // Only one fill is allowed. Calling createFill("noFill") and then
            // createFill("solidFill") fails on the second call and keeps the noFill.
            throw new Exception("FillProperties already is initialized.");
        }

        // Choice fill
        switch (fillNames.indexOf(localName)) {
            case 0: // no_fill
                fill = new NamedObject("noFill", new DrawingMlMain());
                break;

            case 1: // solid_fill
                fill = new NamedObject("solidFill", new ColorChoice());
                break;

            case 2: // gradient_fill
                fill = new NamedObject("gradFill", new GradientFillElement());
                break;

            case 3: // blip_properties
                fill = new NamedObject("blipFill", new BlipFillProperties());
                break;

            case 4: // pattern_fill
                fill = new NamedObject("pattFill", new PatternFill());
                break;

            case 5: // group_fill
                fill = new NamedObject("grpFill", new GroupFill());
                break;

            default:
                // An unknown name such as "fill" throws with the message "Wrong element: fill" and
                // leaves fill null.
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", localName}));
        }

        // Return fill
        return fill;
    }


    // Fields

    // <no_fill> ::= 'noFill' &<drawing_ml_main>
    // <solid_fill> ::= 'solidFill' &<color_choice>
    // <gradient_fill> ::= 'gradFill' &<gradient_fill_o15>
    // <blip_properties> ::= 'blipFill' &<blip_fill_properties>
    // <pattern_fill> ::= 'pattFill' &<color_choice_o15> &<pattern_fill_o15>
    // <group_fill> ::= 'grpFill' &<drawing_ml_main>
    public final NamedObject getFill() {
        // Null until a fill is read or created. Callers can cast getValue according to getName, as
        // writeTo does.
        return fill;
    }


    // Scope

    private static final NameTable fillNames = new NameTable("noFill",
            "solidFill",
            "gradFill",
            "blipFill",
            "pattFill",
            "grpFill");
}
