/*
 * Converts between a line fill format and its markup element, mapping noFill, solidFill, gradFill
 * and pattFill to fill type codes 0 to 3. Colour, gradient and pattern details are delegated to
 * their own serializers. readFill resets the type to -1 before matching the element name, and
 * writeFill emits nothing for -1.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice;
import com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class FillFormatSerializer {
    /**
     * Name order fixes the fill type codes: the index indexOf returns is the code that readFill
     * stores.
     */
    private static final NameTable FILL_ELEMENTS = new NameTable("noFill", "solidFill", "gradFill", "pattFill");

    public static void readFill(ILineFillFormat dst, NamedObject fillFormatElement) {
        // A null element leaves dst untouched, including its current fill type.
        if (fillFormatElement == null) {
            return;
        }

        // Reset first, so an unknown element name leaves the type at -1 when the exception is
        // thrown.
        dst.setFillType((byte) -1);
        switch (FILL_ELEMENTS.indexOf(fillFormatElement.getName())) {
            case 0: {
                dst.setFillType((byte) 0);
                break;
            }
            case 1: {
                ColorChoice src = (ColorChoice) fillFormatElement.getElement();
                dst.setFillType((byte) 1);
                ColorWriter.readColor(dst.getSolidFillColor(), src.getColor());
                break;
            }
            case 2: {
                GradientFillElement src = (GradientFillElement) fillFormatElement.getElement();
                dst.setFillType((byte) 2);
                // The rotate flag is copied before the gradient stops and settings are read.
                dst.setRotateWithShape(src.getRotWithShape());
                GradientFormatSerializer.readGradient(dst.getGradientFormat(), src);
                break;
            }
            case 3: {
                PatternFill2 src = (PatternFill2) fillFormatElement.getElement();
                dst.setFillType((byte) 3);
                PatternFormatSerializer.readPattern(dst.getPatternFormat(), src);
                break;
            }
            default: {
                // The message quotes the unrecognized element name.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"",
                        fillFormatElement.getName(), "\""}));
            }
        }
    }

    public static void writeFill(ILineFillFormat src, NamedObject.NodeFactory nodeFactory) {
        // Type -1 writes no element at all.
        if (src.getFillType() == -1) {
            return;
        }

        switch (src.getFillType()) {
            case 0: {
                nodeFactory.create("noFill");
                break;
            }
            case 1: {
                // The colour is written through an anonymous factory that adds its child to this
                // solidFill element; its delegate id prefixes a fixed label with the element's
                // identity hash, tying the id to this element instance.
                final ColorChoice colorChoice = (ColorChoice) nodeFactory.create("solidFill").getElement();
                ColorWriter.writeColor(src.getSolidFillColor(), new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(colorChoice)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SolidColorFillPropertiesElementData.AddColor(System.String)";
                    }

                    @Override
                    public NamedObject create(String name) {
                        return colorChoice.addColor(name);
                    }
                });
                break;
            }
            case 2: {
                GradientFillElement gradient = (GradientFillElement) nodeFactory.create("gradFill").getElement();
                GradientFormatSerializer.writeGradient(src.getGradientFormat(), gradient);
                // Here rotWithShape is set after the gradient is written, the reverse of the order
                // in readFill.
                gradient.setRotWithShape(src.getRotateWithShape());
                break;
            }
            case 3: {
                PatternFill2 patternFill = (PatternFill2) nodeFactory.create("pattFill").getElement();
                PatternFormatSerializer.writePattern(src.getPatternFormat(), patternFill);
                break;
            }
            default: {
                // Any code outside 0 to 3 throws without a message.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
            }
        }
    }
}
