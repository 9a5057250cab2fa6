/*
 * Moves line formatting between chart shape-property markup and an IChartLinesFormat model, in
 * both directions. applyLinesFormat reads fill, outline, effects and extensions from the markup
 * into the model. applyLinesFormatDeferred writes the model back, creating the outline and effect
 * elements only through callbacks that the converters invoke. Both methods cast the format to
 * ChartLinesFormat to reach its extensions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;

class ChartLinesFormatter {
    public static void applyLinesFormat(IChartLinesFormat thisFormat, ChartShapeProperties sourceLines, XmlWriterOptions defsHolder) {
        // The fill type is set before the null checks, so a missing source still leaves a defined
        // value: 0 when sourceLines is null, -1 otherwise, even if its shape properties turn out
        // to be null.
        thisFormat.getLine().getFillFormat().setFillType(sourceLines == null ? (byte) 0 : (byte) -1);
        if (sourceLines == null)
            return;

        final ShapeProperties6 properties = sourceLines.getShapeProperties();
        if (properties == null)
            return;

        FillFormatSerializer.readFill(thisFormat.getLine().getFillFormat(), properties.getFillProperties());
        // 3D scene or shape settings raise NotImplementedException after the fill has already been
        // read into the model.
        if (properties.getScene3D() != null || properties.getShape3D() != null) {
            throw new NotImplementedException();
        }

        LineFormatConverter.applyLineFormat(thisFormat.getLine(), properties.getOutline());
        EffectListConverter.applyEffectList(thisFormat.getEffect(), properties.getEffectProperties(), defsHolder);
        ((ChartLinesFormat) thisFormat).getExtensions().load(properties.getExtensionList());
    }

    public static void applyLinesFormatDeferred(IChartLinesFormat format, ChartShapeProperties sourceLines, final WriterContext writerContext) {
        // Nothing is written when there is no source or no format, or when the line format is
        // undefined and there are no effects. In those cases no shape-properties element is
        // created.
        if (sourceLines == null || format == null || (format.getLine().isFormatNotDefined() && format.getEffect().isNoEffects()))
            return;

        final ShapeProperties6 properties = sourceLines.createShapeProperties();
        LineFormatConverter.exportLineFormatSupplied(format.getLine(), new DelegateCallback<LineProperties2>() {
            @Override
            public String getDelegateId() {
                // The identity hash of this properties instance is prefixed to a fixed name, so
                // each properties object yields its own callback id.
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            @Override
            public LineProperties2 invoke() {
                return getLineProperties();
            }

            public LineProperties2 getLineProperties() {
                return properties.addOutline();
            }
        });

        EffectListConverter.applyEffectListElement(format.getEffect(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public NamedObject create(String path) {
                // The properties object produces the effect-properties element from the path that
                // the effect converter supplies.
                return properties.parseLong(path);
            }
        }, writerContext);
        // Extensions are saved last, after the outline and the effects.
        properties.setExtensionList(((ChartLinesFormat) format).getExtensions().save());
    }

}
