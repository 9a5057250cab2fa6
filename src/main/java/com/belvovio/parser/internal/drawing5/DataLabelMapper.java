/*
 * Moves data-label settings between a parsed label element and the chart's data-label model, in
 * both directions. applyLabelOptions reads an element into a label, copying the extension list,
 * number format, visibility flags, position, separator, and shape and text formatting.
 * applyLabelOptionsDeferred goes the other way for writing. It skips unchanged labels and obtains
 * the element from its callback only after that check. It also registers callbacks so that shape
 * and text property children are created only when the formatters ask for them. The two position
 * tables are inverses, so element codes 1 to 9 survive a read followed by a write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.common.ObjectExt;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.drawing5.internal.elements.DataLabelData;
import com.belvovio.parser.internal.c.a.s.internal.markup.NumberFormat;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesFlags;
import com.belvovio.parser.internal.drawing5.internal.elements.ShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;

class DataLabelMapper {

    public static void applyLabelOptions(IDataLabel lbl, DataLabelData dLbl, XmlWriterOptions options) {
        // A null element leaves the label untouched.
        if (dLbl == null) {
            return;
        }
        // The extension list is copied even when null, replacing whatever the label held.
        ObjectExt.castTo2(lbl, DataLabel.class).getExtensionListData().setExtLst(dLbl.getExtLst());
        if (dLbl.getNumberFormat() != null) {
            lbl.getDataLabelFormat().setNumberFormat(dLbl.getNumberFormat().getFormatCode());
            // Only a sourceLinked value of exactly 1 counts as linked, and the visibility flags
            // below follow the same 1-means-true rule.
            lbl.getDataLabelFormat().setNumberFormatLinkedToSource(dLbl.getNumberFormat().getSourceLinked() == 1);
        }
        if (dLbl.getVisibility() != null) {
            lbl.getDataLabelFormat().setShowCategoryName(dLbl.getVisibility().getCategoryName() == 1);
            lbl.getDataLabelFormat().setShowSeriesName(dLbl.getVisibility().getSeriesName() == 1);
            lbl.getDataLabelFormat().setShowValue(dLbl.getVisibility().getValue() == 1);
        }
        // Element code 0 maps to -1, which the writer treats as no position. Code 1 stays 1, code
        // 2 becomes 0, and codes 3 to 9 drop by one. Codes outside 0 to 9 leave the position
        // unchanged.
        switch (dLbl.getPosition()) {
            case 0:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(-1);
                break;
            case 1:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(1);
                break;
            case 2:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(0);
                break;
            case 3:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(2);
                break;
            case 4:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(3);
                break;
            case 5:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(4);
                break;
            case 6:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(5);
                break;
            case 7:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(6);
                break;
            case 8:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(7);
                break;
            case 9:
                ((DataLabelFormat) lbl.getDataLabelFormat()).setPositionInternal(8);
                break;
        }
        if (dLbl.getSeparator() != null) {
            ((DataLabelFormat) lbl.getDataLabelFormat()).setSeparator(dLbl.getSeparator());
        }
        if (dLbl.getShapeProperties() != null) {
            // Shape and text formatting are applied through the shared formatters, which receive
            // the writer options.
            FormatApplier.applyFormat(lbl.getDataLabelFormat().getFormat(), dLbl.getShapeProperties(), options);
        }
        if (dLbl.getTextProperties() != null) {
            ChartTextFormatMapper.applyTextProperties(lbl.getDataLabelFormat().getTextFormat(), dLbl.getTextProperties(), options);
        }
    }

    public static void applyLabelOptionsDeferred(IDataLabel lbl, DelegateCallback<DataLabelData> dataLabelSource, long idx, IDataLabelFormat lblFormat, final WriterContext context) {
        // A label with no changes relative to lblFormat produces no element, and the source
        // callback is never invoked for it.
        if (!DataLabelWriter.hasLabelChanges(lbl, lblFormat)) {
            return;
        }
        final DataLabelData dLbl = dataLabelSource.invoke();
        ExtensionListData extLstData = ((DataLabel) lbl).getExtensionListData();
        // The element's index is the point index passed in by the caller.
        dLbl.setIndex(idx);
        if (ChartTextFormatMapper.hasTextFormatting(lbl.getTextFormat())) {
            // The callback id joins the element's identity hash with a fixed string, so each
            // element gets its own id. Invoking the callback adds a text-properties child to the
            // element.
            ChartTextFormatMapper.applyTextSource(lbl.getDataLabelFormat().getTextFormat(), new DelegateCallback() {

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(dLbl) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelElementData.AddTxPr()";
                }

                public TextBody getTextBody() {
                    return dLbl.addTextProperties();
                }

                @Override
                public Object invoke() {
                    return getTextBody();
                }
            }, context);
        }
        // Shape formatting is always handed to the formatter, which creates the shape-properties
        // child through invoke only if it needs one.
        FormatApplier.applyFormatDelegates(lbl.getDataLabelFormat().getFormat(), new DelegateCallback() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(dLbl) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_DataLabelElementData.AddSpPr()";
            }

            public ShapeProperties getShapeProperties() {
                return dLbl.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, context, null, false);
        // A position of -1 writes nothing. Model values 0 to 8 reverse the reader's table: for
        // example, 0 becomes 2 and 2 becomes 3.
        if (lbl.getDataLabelFormat().getPosition() != -1) {
            switch (lbl.getDataLabelFormat().getPosition()) {
                case 0:
                    dLbl.setPosition(2);
                    break;
                case 1:
                    dLbl.setPosition(1);
                    break;
                case 2:
                    dLbl.setPosition(3);
                    break;
                case 3:
                    dLbl.setPosition(4);
                    break;
                case 4:
                    dLbl.setPosition(5);
                    break;
                case 5:
                    dLbl.setPosition(6);
                    break;
                case 6:
                    dLbl.setPosition(7);
                    break;
                case 7:
                    dLbl.setPosition(8);
                    break;
                case 8:
                    dLbl.setPosition(9);
                    break;
            }
        }
        // Visibility is always written, so all three flags appear even when every one is off.
        SeriesFlags flags = dLbl.addVisibility();
        flags.setCategoryName(lbl.getDataLabelFormat().getShowCategoryName() ? (byte) 1 : (byte) 0);
        flags.setSeriesName(lbl.getDataLabelFormat().getShowSeriesName() ? (byte) 1 : (byte) 0);
        flags.setValue(lbl.getDataLabelFormat().getShowValue() ? (byte) 1 : (byte) 0);
        // An empty number format or separator counts as not set and is not written.
        if (!"".equals(lbl.getDataLabelFormat().getNumberFormat())) {
            NumberFormat num = dLbl.addNumberFormat();
            num.setFormatCode(lbl.getDataLabelFormat().getNumberFormat());
            num.setSourceLinked(lbl.getDataLabelFormat().isNumberFormatLinkedToSource() ? (byte) 1 : (byte) 0);
        }
        if (!"".equals(lbl.getDataLabelFormat().getSeparator())) {
            dLbl.setSeparator(lbl.getDataLabelFormat().getSeparator());
        }
        // A null extension list leaves the element's own value in place.
        if (extLstData.getExtLst() != null) {
            dLbl.setExtLst(extLstData.getExtLst());
        }
    }
}
