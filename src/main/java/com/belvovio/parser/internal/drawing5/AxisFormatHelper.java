/*
 * Moves axis shape formatting between an IAxisFormat and its ShapeProperties6 markup in both
 * directions. applyAxisFormat reads markup into the format in a fixed order: fill, outline,
 * effects, then the extension list. collectAxisFormat does the reverse, but only when
 * hasAxisFormatContent finds something set, and it asks the writer to create markup children
 * through callbacks. Both directions cast the format to AxisFormat to reach its extras, so the
 * format passed in must be an AxisFormat.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

class AxisFormatHelper {
    public static void applyAxisFormat(IAxisFormat format, final ShapeProperties6 properties, final XmlWriterOptions options) {
        // A null properties object leaves the format unchanged.
        if (properties == null)
            return;

        // Markup carrying scene or shape 3D data is rejected before anything is copied, so on this
        // path the format is left exactly as it was.
        if (properties.getScene3D() != null || properties.getShape3D() != null)
            throw new Exception();

        FillFormatApplier2.applyFillFormat(format.getFill(), properties.getFillProperties(), options);

        LineFormatConverter.applyLineFormat(format.getLine(), properties.getOutline());

        EffectListConverter.applyEffectList(format.getEffect(), properties.getEffectProperties(), options);

        // The extension list is set on the format's extras only after fill, line and effects have
        // been applied.
        applyAxisExtension(format, properties);
    }

    private static void applyAxisExtension(IAxisFormat format, final ShapeProperties6 properties) {
        ((AxisFormat) format).getExtras().setExtensionList(properties.getExtensionList());
    }

    /**
     * propertiesSource is invoked only after the content check passes, so an axis with no fill,
     * line or effect never creates a ShapeProperties6, and its extension list is not written
     * either.
     */
    public static void collectAxisFormat(IAxisFormat format, final DelegateCallback<ShapeProperties6> propertiesSource, WriterContext context) {
        if (!hasAxisFormatContent(format))
            return;

        final ShapeProperties6 properties = propertiesSource.invoke();

        // Each delegate id joins the identity hash of this properties instance with a fixed
        // method-name string, so the id names both the target object and the child it adds; create
        // adds the fill child under the namespace it is given.
        FillFormatApplier2.applyFillFormat(format.getFill(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public NamedObject create(String namespaceURI) {
                return properties.addFillProperties(namespaceURI);
            }

        }, context);

        // The outline element is made by invoke, not here, so whether one is added is left to the
        // line exporter.
        LineFormatConverter.exportLineFormatSupplied(format.getLine(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            public LineProperties2 outline() {
                return properties.addOutline();
            }

            @Override
            public Object invoke() {
                return outline();
            }

        });

        EffectListConverter.applyEffectList(format.getEffect(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public NamedObject create(String namespaceURI) {
                return properties.addEffectProperties(namespaceURI);
            }

        }, context);

        collectAxisExtension(format, properties);
    }

    private static void collectAxisExtension(IAxisFormat format, final ShapeProperties6 properties) {
        properties.setExtensionList(((AxisFormat) format).getExtras().getExtensionList());
    }

    static boolean hasAxisFormatContent(IAxisFormat format) {
        // A fill type of -1 counts as no fill; for example fill type -1, an undefined line and no
        // effects returns false, and collectAxisFormat then writes nothing.
        return format.getFill().getFillType() != -1 ||
                !format.getLine().isFormatNotDefined() ||
                !format.getEffect().isNoEffects();
    }
}
