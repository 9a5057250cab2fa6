/*
 * Converts a matrix between its markup form, a formula holding one run of elements per row, and a
 * MathMatrix object, in both directions. Reading sizes the matrix from the runs and column groups,
 * sets column alignments, copies the optional properties that are present, then converts each
 * cell. Writing rebuilds column groups by merging neighbouring columns with equal alignment. It
 * writes only properties that differ from a freshly made 1x1 MathMatrix, then writes the border
 * box and every cell row by row. Both methods throw on null input before touching anything.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class MathMatrixConverter {
    /**
     * Reading the formula's column groups yields both the column count and a flat list of
     * per-column alignments. For example, a group with count 2 and alignment A followed by a group
     * with no properties gives three columns aligned A, A, 2. Note that the null-check message
     * names elementData, not formula.
     */
    public static MathMatrix toMathMatrix(com.belvovio.parser.internal.c.a.s.internal.markup.MathFormula formula, XmlWriterOptions writerOptions) {
        if (formula == null) {
            throw new ArgumentNullException("elementData");
        }
        {
            int rowCount = formula.getRuns().length;
            // With no column-group data the matrix has one column; a present but empty group list
            // gives zero.
            int colCount = 1;
            List<Integer> tempColumns = new List<Integer>();
            if (formula.getMathProperties() != null) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties5 mPr = formula.getMathProperties();
                if (mPr.getColumnGroups() != null) {
                    // Groups define the full count, so the default single column is dropped before
                    // summing.
                    colCount = 0;
                    for (com.belvovio.parser.internal.c.a.s.internal.markup.McPrContainerElement mcp : mPr.getColumnGroups().getColumns()) {
                        if (mcp.getProperties() != null && mcp.getProperties().getItemCount() != null) {
                            // The count is a byte read as unsigned through & 255, so a stored -1
                            // counts as 255 columns.
                            byte num = mcp.getProperties().getItemCount().getValue();
                            // A group without cell alignment uses 2, the same value used for
                            // groups with no properties.
                            int jc = (mcp.getProperties().getCellAlignment() != null) ? AlignmentConverter.toColumnAlignment(mcp.getProperties().getCellAlignment().getValue()) : 2;
                            colCount += (num & 255);
                            for (int i = 0; i < (num & 255); i++) {
                                tempColumns.addItem(jc);
                            }
                        } else {
                            // A group that has no properties or no item count still adds exactly
                            // one column.
                            colCount++;
                            tempColumns.addItem(2);
                        }
                    }
                }
            }

            MathMatrix mm = new MathMatrix(rowCount, colCount);
            {
                // Alignments are applied in list order, so the i-th entry lands on column i; the
                // list holds one entry per counted column.
                int index = 0;
                Iterator<Integer> iterator = tempColumns.iterator();
                try {
                    while (iterator.hasNext()) {
                        int jc = ObjectCasts.unboxTo(iterator.next(), int.class).intValue();
                        mm.setColumnAlignment(index++, jc);
                    }
                } finally {
                    // The iterator is disposed only when it implements IDisposable, and the
                    // finally block runs even if an alignment set fails.
                    if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            if (formula.getMathProperties() != null) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties5 mPr = formula.getMathProperties();
                if (mPr.getBaseJustification() != null) {
                    mm.setBaseJustification(AlignmentConverter.toBaseJustification(mPr.getBaseJustification().getValue()));
                }
                if (mPr.getHidePlaceholders() != null) {
                    mm.setHidePlaceholders(BooleanConverter.toBoolean(mPr.getHidePlaceholders()));
                }
                if (mPr.getRowGapRule() != null) {
                    // The byte rule is widened as unsigned, so stored values from 128 to 255 stay
                    // positive.
                    mm.setRowGapRule(mPr.getRowGapRule().getValue() & 255);
                }
                if (mPr.getRowGap() != null) {
                    mm.setRowGap(mPr.getRowGap().getValue());
                }
                if (mPr.getColumnGapRule() != null) {
                    mm.setColumnGapRule(mPr.getColumnGapRule().getValue() & 255);
                }
                if (mPr.getColumnGap() != null) {
                    mm.setColumnGap(mPr.getColumnGap().getValue());
                }
                if (mPr.getMinColumnWidth() != null) {
                    mm.setMinColumnWidth(mPr.getMinColumnWidth().getValue());
                }
                // The border box is read only when math properties exist; without them it keeps
                // the matrix defaults.
                BorderBoxPrWriter.readBorderBox(mm.borderBox, mPr.getBorderProperties(), writerOptions);
            }
            {
                int rIndex = 0;
                // Each run is a row and each element a cell, placed at row rIndex and column
                // eIndex in the order met.
                for (com.belvovio.parser.internal.c.a.s.internal.markup.MathElementList mel : formula.getRuns()) {
                    int eIndex = 0;
                    {
                        com.belvovio.parser.internal.c.a.s.internal.markup.OMathContainer[] elements = mel.getElements();
                        for (com.belvovio.parser.internal.c.a.s.internal.markup.OMathContainer e : elements) {
                            mm.set_Item(rIndex, eIndex, MathConverter.toMathElement(e, writerOptions));
                            eIndex++;
                        }
                    }
                    rIndex++;
                }
            }
            return mm;
        }
    }

    /**
     * Replaces elementData's math properties with a new object and appends rows to its runs, so
     * any properties already there are discarded. The matrix is only read.
     */
    public static void fromMathMatrix(MathMatrix matrix, com.belvovio.parser.internal.c.a.s.internal.markup.MathFormula elementData, WriterContext context) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        if (elementData == null) {
            throw new ArgumentNullException("elementData");
        }
        {
            final com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties5 mathProperties = new com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties5();
            elementData.setMathProperties(mathProperties);
            final com.belvovio.parser.internal.drawing5.internal.markup.MathLayoutProperties layoutProperties = new com.belvovio.parser.internal.drawing5.internal.markup.MathLayoutProperties();
            mathProperties.setLayoutProperties(layoutProperties);
            {
                int i = 0;
                // The inner loop advances i past each equal neighbour, so alignments 1, 1, 3
                // become a group of count 2 with alignment 1 and a group of count 1 with alignment
                // 3.
                while (i < matrix.getColumnCount()) {
                    int jc = matrix.getColumnAlignment(i++);
                    int count = 1;
                    // adjacent columns with the same alignment are written as one group
                    while (i < matrix.getColumnCount()) {
                        if (matrix.getColumnAlignment(i) != jc) {
                            break;
                        }
                        count++;
                        i++;
                    }
                    {
                        com.belvovio.parser.internal.c.a.s.internal.markup.ComplexProperties props = layoutProperties.addColumn().addProperties();
                        {
                            com.belvovio.parser.internal.c.a.s.internal.markup.ItemCountElement item = new com.belvovio.parser.internal.c.a.s.internal.markup.ItemCountElement();
                            // The count is stored as a byte; the reader's & 255 recovers counts up
                            // to 255.
                            item.setValue((byte) count);
                            props.setItemCount(item);
                        }
                        {
                            com.belvovio.parser.internal.c.a.s.internal.markup.MathIntElement item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathIntElement();
                            item.setValue(AlignmentConverter.fromColumnAlignment(jc));
                            props.setCellAlignment(item);
                        }
                    }
                }
            }
            // A fresh 1x1 matrix supplies the default values, so each property below is written
            // only when it differs and defaults stay absent from the markup.
            MathMatrix def = new MathMatrix(1, 1);
            if (matrix.getBaseJustification() != def.getBaseJustification()) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathValue2 item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathValue2();
                item.setValue(AlignmentConverter.fromBaseJustification(matrix.getBaseJustification()));
                mathProperties.setBaseJustification(item);
            }
            if (matrix.getHidePlaceholders() != def.getHidePlaceholders()) {
                mathProperties.setHidePlaceholders(BooleanConverter.fromBoolean(matrix.getHidePlaceholders()));
            }
            if (matrix.getRowGapRule() != def.getRowGapRule()) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathValue6 item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathValue6();
                item.setValue((byte) matrix.getRowGapRule());
                mathProperties.setRowGapRule(item);
            }
            // Both gaps are compared as their low 32 bits read unsigned, so values that differ
            // only above bit 31 count as equal.
            if (((long) (matrix.getRowGap() & 4294967295L)) != ((long) (def.getRowGap() & 4294967295L))) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue();
                item.setValue(matrix.getRowGap());
                mathProperties.setRowGap(item);
            }
            if (matrix.getColumnGapRule() != def.getColumnGapRule()) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathValue6 item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathValue6();
                item.setValue((byte) matrix.getColumnGapRule());
                mathProperties.setColumnGapRule(item);
            }
            if (((long) (matrix.getColumnGap() & 4294967295L)) != ((long) (def.getColumnGap() & 4294967295L))) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue();
                item.setValue(matrix.getColumnGap());
                mathProperties.setColumnGap(item);
            }
            if (((long) (matrix.getMinColumnWidth() & 4294967295L)) != ((long) (def.getMinColumnWidth() & 4294967295L))) {
                com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue item = new com.belvovio.parser.internal.c.a.s.internal.markup.MathLongValue();
                item.setValue(matrix.getMinColumnWidth());
                mathProperties.setMinColumnWidth(item);
            }
            // The border-box writer gets a callback instead of run properties; invoking it calls
            // addCtrlPr on this properties object. The delegate id joins that object's identity
            // hash with fixed text, so the id is tied to this properties instance.
            BorderBoxPrWriter.writeBorderBox(matrix.borderBox, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(mathProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_MPrElementData.AddCtrlPr()";
                }

                public com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder getRunProperties() {
                    return mathProperties.addCtrlPr();
                }

                @Override
                public Object invoke() {
                    return getRunProperties();
                }
            }, context);
            {
                // Every cell is written, one run per row and one element per column, whether or
                // not the cell holds content.
                for (int r = 0; r < matrix.getRowCount(); r++) {
                    com.belvovio.parser.internal.c.a.s.internal.markup.MathElementList mel = elementData.addRun();
                    for (int e = 0; e < matrix.getColumnCount(); e++) {
                        MathConverter.appendMathElement(mel.addElement(), MathValueElement.fromInt(matrix.get_Item(r, e)), context);
                    }
                }
            }
        }
    }
}
