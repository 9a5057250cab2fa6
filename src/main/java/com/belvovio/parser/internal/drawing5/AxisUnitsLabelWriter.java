/*
 * Copies an axis units label between its chart markup data and the label object, in both
 * directions. writeElement fills the label from existing element data: the format from the shape
 * properties, the text format from the text properties, then the frame's extensions and text.
 * writeElementWithDelegate goes the other way and only for visible labels. It obtains the element
 * data once and passes the mappers callbacks that add shape properties and text properties to that
 * data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;

class AxisUnitsLabelWriter {
    public static void writeElement(AxisUnitsLabel label, ChartElementProperties elementData, MathContext context) {
        FormatApplier.applyFormat(label.getFormat(), elementData.getShapeProperties(), context);
        ChartTextFormatMapper.applyTextContent(label.getTextFormat(), elementData.getTextProperties(), context);
        label.getFrame().setExtensions(elementData.getExtensions());
        label.getFrame().setText(elementData.getText());
    }

    public static void writeElementWithDelegate(AxisUnitsLabel label, DelegateCallback<ChartElementProperties> elementDataSource, DocumentContext context) {
        if (label.isVisible()) {
            // The source is invoked only for a visible label, so a hidden label produces no
            // element data at all.
            final ChartElementProperties elementData = elementDataSource.invoke();
            FormatApplier.applyFormatDelegates(label.getFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    // The id combines elementData's identity hash with a fixed string, which binds
                    // the callback to this element data instance.
                    return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsLabelElementData.AddSpPr()";
                }

                public ShapeProperties6 getShapeProperties() {
                    return elementData.addShapeProperties();
                }

                @Override
                public Object invoke() {
                    return this.getShapeProperties();
                }
            }, context, label, false);
            ChartTextFormatMapper.applyTextSource(label.getTextFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(elementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsLabelElementData.AddTxPr()";
                }

                public TextBody getTextBody() {
                    return elementData.addTextProperties();
                }

                @Override
                public Object invoke() {
                    return this.getTextBody();
                }
            }, context);
            // The text and extensions are copied last, after the format and text-format mappers
            // have received their callbacks.
            elementData.setText(label.getFrame().getText());
            elementData.setExtensions(label.getFrame().getExtensions());
        }

    }
}
