/*
 * Moves a slide background between the IBackground model and a ChartBackground markup element in
 * both directions. applyBackground reads the element and picks a properties branch or a
 * color-reference branch by the child's name. writeBackground rebuilds the element from the
 * background's type. Both share the LineFormat2 custom data of the Background, which carries the
 * mode, reference index, shade flag and extension list across the round trip. Both map type 1 to
 * the properties branch and type 0 to the color-reference branch.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartBackground;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties2;

class BackgroundXmlMapper {
    /**
     * The switch in applyBackground treats index 0 as the properties child and index 1 as the
     * color-reference child; any other index throws.
     */
    private static final NameTable backgroundPartKeys = new NameTable("bgPr", "bgRef");

    /**
     * A null element leaves the background untouched; otherwise the element's mode is stored
     * first, then one branch fills the background and sets its type.
     */
    public static void applyBackground(IBackground background, ChartBackground element, XmlWriterOptions options) {
        if (element == null) {
            return;
        }

        LineFormat2 format = ((Background)background).getCustomData();
        format.setLineStyle(element.getMode());
        switch (backgroundPartKeys.indexOf(element.getBackground().getName())) {
            case 0:
                ShapeProperties2 properties = (ShapeProperties2)element.getBackground().getElement();
                background.setType((byte)1);
                FillFormatApplier2.applyFill(background.getFillFormat(), properties.getFillProperties(), options);
                EffectListConverter.applyEffectList(background.getEffectFormat(), properties.getEffectProperties(), options);
                format.setEnabled(properties.getShadeToTitle());
                // With the shade flag on and fill type 2, a shape is looked up on the background's
                // slide with findShape(0), falling back to findShape(2) when that yields null;
                // otherwise the stored shape is left as it was.
                if (format.getEnabled() && background.getFillFormat().getFillType() == 2) {
                    format.setShape(((BaseSlide)background.getSlide()).findShape((byte)0));
                    if (format.getShape() == null) {
                        format.setShape(((BaseSlide)background.getSlide()).findShape((byte)2));
                    }
                }

                format.setFill(properties.getExtensionList());
                break;
            case 1:
                ColorReference2 colorReference = (ColorReference2)element.getBackground().getElement();
                // Type 0 is the value writeBackground maps back to a bgRef child, and the
                // reference index is kept in the format's length so it can be written again.
                background.setType((byte)0);
                format.setLength(colorReference.getIndex());
                ColorWriter.applyColorElement(background.getStyleColor(), colorReference.getColor());
                break;
            default:
                // A child name outside the table throws with the name quoted, so unknown markup is
                // never silently dropped.
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", element.getBackground().getName(), "\""}));
        }

    }

    /**
     * Nothing is written for a null background or type -1. For other types the factory creates a
     * new element, which receives the stored mode and then one child chosen by type; any type
     * other than 0 or 1 throws.
     */
    public static void writeBackground(IBackground background, DelegateCallback<ChartBackground> factory, final DocumentContext context) {
        if (background != null && background.getType() != -1) {
            LineFormat2 format = ((Background)background).getCustomData();
            ChartBackground element = factory.invoke();
            element.setMode(format.getLineStyle());
            switch (background.getType()) {
                case 0:
                    final ColorReference2 colorReference = (ColorReference2)element.parseLong("bgRef").getElement();
                    // The color is written through a node factory rather than directly; its id
                    // joins the identity hash of this reference with a fixed text, so factories
                    // for different reference objects get different ids.
                    ColorWriter.applyColorDelegate(background.getStyleColor(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(colorReference) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String name) {
                            return colorReference.parseLong(name);
                        }
                    });
                    colorReference.setIndex(format.getLength());
                    break;
                case 1:
                    final ShapeProperties2 properties = (ShapeProperties2)element.parseLong("bgPr").getElement();
                    FillFormatApplier2.applyFillDelegate(background.getFillFormat(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_BackgroundPropertiesElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public NamedObject create(String name) {
                            return properties.createFillProperties(name);
                        }
                    }, context);
                    EffectListConverter.applyEffectListElement(background.getEffectFormat(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_BackgroundPropertiesElementData.AddEffectProperties(System.String)";
                        }

                        @Override
                        public NamedObject create(String name) {
                            return properties.parseLong(name);
                        }
                    }, context);
                    // The shade flag and extension list come back from the custom data that
                    // applyBackground stored, which completes the round trip.
                    properties.setShadeToTitle(format.getEnabled());
                    properties.setExtensionList(format.getFill());
                    break;
                default:
                    throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
            }
        }
    }
}
