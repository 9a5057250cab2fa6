/*
 * Converts table cells between the slide model, an ICell backed by Cell, and table cell markup,
 * TableCell2. applyCellFormat reads markup into a cell: text body, borders, fill, margins, text
 * direction and anchoring, plus three values kept in the cell's ElementStyle. copyCell goes the
 * other way, creating the markup properties element and filling it from the cell, with the text
 * body, border lines and fill handed over as callbacks that create their markup children. Merge
 * state is written either as spans or as horizontal and vertical merge flags.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableCell2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBodyProperties2;

class TableCellFormatter
{

    /**
     * Null markup leaves the cell untouched. The ICell is cast to Cell, so any other
     * implementation fails with a ClassCastException.
     */
    public static void applyCellFormat(ICell destination, TableCell2 cell, int firstSlice, int currentSliceOffset, int totalSlices, int totalPages, XmlWriterOptions source)
    {
        if (cell == null)
        {
            return;
        }

        Cell cs = (Cell) destination;

        ElementStyle style = ((Cell) destination).ky();
        // Wrapping is set after the text body is applied, so any wrap value applyModel sets is
        // overridden.
        TextFrameMapper.applyModel(destination.getTextFrame(), cell.getTxBody(), source);
        destination.getTextFrame().getTextFrameFormat().setWrapText((byte) 1);
        TextBodyProperties2 properties = cell.getTcPr();
        // Without a properties element, borders, fill, margins and anchoring keep their current
        // values; only the text frame's vertical type and the extension style below are updated.
        if (properties != null)
        {
            ((CellFormat) cs.getCellFormat()).ky();
            // The two diagonals map crosswise by name: top-left-to-bottom-right goes to the
            // diagonal-down border and bottom-left-to-top-right to diagonal-up.
            LineFormatConverter.applyLineFormat(cs.getCellFormat().getBorderLeft(), properties.getLineLeft());
            LineFormatConverter.applyLineFormat(cs.getCellFormat().getBorderTop(), properties.getLineTop());
            LineFormatConverter.applyLineFormat(cs.getCellFormat().getBorderDiagonalDown(), properties.getLineTopLeftToBottomRight());
            LineFormatConverter.applyLineFormat(cs.getCellFormat().getBorderDiagonalUp(), properties.getLineBottomLeftToTopRight());
            LineFormatConverter.applyLineFormat(cs.getCellFormat().getBorderRight(), properties.getLineRight());
            LineFormatConverter.applyLineFormat(cs.getCellFormat().getBorderBottom(), properties.getLineBottom());
            FillFormatApplier2.applyFillFormat(cs.getCellFormat().getFillFormat(), properties.getFillProperties(), source);
            destination.setMarginLeft(properties.getMarginLeft());
            destination.setMarginRight(properties.getMarginRight());
            destination.setMarginTop(properties.getMarginTop());
            destination.setMarginBottom(properties.getMarginBottom());
            // -1 marks an unset value in the markup
            destination.setTextVerticalType((properties.getVert() == -1) ? 0 : properties.getVert());
            // Anchor follows the same rule as vert: -1 becomes 0, while a value such as 2 stays 2.
            destination.setTextAnchorType((properties.getAnchor() == -1) ? 0 : properties.getAnchor());
            destination.setAnchorCenter(properties.isAnchorCtr());
            // These three markup values are parked in the style's kind, start line and end line;
            // copyCell reads them back from the same slots, so both mappings must stay in step.
            style.setKind(properties.getHorzOverflow());
            style.setStartLine(properties.getCell3D());
            style.setEndLine(properties.getExtensionList());
            ((CellFormat) ((Cell) destination).getCellFormat()).dz();
        }

        // Runs whether or not properties exist, copying the cell's vertical type, possibly just
        // set above, onto its text frame format.
        destination.getTextFrame().getTextFrameFormat().setTextVerticalType(destination.getTextVerticalType());
        style.copyFrom(cell.getExtLst());
    }

    /**
     * The callback is invoked once up front to obtain the target markup cell. The text body, six
     * border lines and fill are then passed on as callbacks, each with an id built from the
     * identity hash of the markup object plus a fixed member text.
     */
    public static void copyCell(ICell source, DelegateCallback<TableCell2> callback, WriterContext destination)
    {
        TableCell2 tableCell = callback.invoke();
        final TableCell2 tableCell2 = tableCell;
        Cell cs = (Cell) source;

        ElementStyle style = cs.ky();
        final Cell cell = cs;
        TextFrameMapper.applyModelLazy(source.getTextFrame(), new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                // The same markup cell always yields the same id, because the hash is taken from
                // that object's identity.
                return Integer.toString(System.identityHashCode(tableCell2)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellElementData.AddTxBody()";
            }

            TextBody getTextBody()
            {
                return tableCell2.addTxBody();
            }

            public Object invoke()
            {
                return this.getTextBody();
            }

        }, destination);

        // When xb() is true, mergeCell comes from v6() and decides the merge output below;
        // otherwise the cell's own spans are written.
        Cell mergeCell = cell.xb() ? cell.v6() : null;
        // This one properties element is captured by all six border callbacks and the fill
        // callback below.
        final TextBodyProperties2 cellProps = tableCell.addTcPr();

        LineFormatConverter.exportLineFormatSupplied(cs.getCellFormat().getBorderLeft(),
                new DelegateCallback<LineProperties2>() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnL()";
                    }

                    public LineProperties2 invoke()
                    {
                        return cellProps.createLineLeft();
                    }
                });

        LineFormatConverter.exportLineFormatSupplied(cs.getCellFormat().getBorderRight(),
                new DelegateCallback<LineProperties2>() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnR()";
                    }

                    public LineProperties2 invoke()
                    {
                        return cellProps.createLineRight();
                    }
                });

        LineFormatConverter.exportLineFormatSupplied(cs.getCellFormat().getBorderTop(),
                new DelegateCallback<LineProperties2>() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnT()";
                    }

                    public LineProperties2 invoke()
                    {
                        return cellProps.createLineTop();
                    }
                });

        LineFormatConverter.exportLineFormatSupplied(cs.getCellFormat().getBorderBottom(),
                new DelegateCallback<LineProperties2>() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnB()";
                    }

                    public LineProperties2 invoke()
                    {
                        return cellProps.createLineBottom();
                    }
                });

        LineFormatConverter.exportLineFormatSupplied(cs.getCellFormat().getBorderDiagonalDown(),
                new DelegateCallback<LineProperties2>() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnTlToBr()";
                    }

                    public LineProperties2 invoke()
                    {
                        return cellProps.createLineTopLeftToBottomRight();
                    }
                });

        LineFormatConverter.exportLineFormatSupplied(cs.getCellFormat().getBorderDiagonalUp(),
                new DelegateCallback<LineProperties2>() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnBlToTr()";
                    }

                    public LineProperties2 invoke()
                    {
                        return cellProps.createLineBottomLeftToTopRight();
                    }
                });

        FillFormatApplier2.applyFillFormat(cs.getCellFormat().getFillFormat(),
                new NamedObject.NodeFactory() {
                    public String getDelegateId()
                    {
                        return System.identityHashCode(cellProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddFillProperties(System.String)";
                    }

                    public NamedObject create(String name)
                    {
                        return cellProps.parseLong(name);
                    }
                }, destination);

        cellProps.setMarginLeft(source.getMarginLeft());
        cellProps.setMarginRight(source.getMarginRight());
        cellProps.setMarginTop(source.getMarginTop());
        cellProps.setMarginBottom(source.getMarginBottom());
        // Written as stored, so a vert or anchor that was -1 in imported markup comes back out as
        // 0.
        cellProps.setVert(source.getTextVerticalType());
        cellProps.setAnchor(source.getTextAnchorType());
        cellProps.setAnchorCtr(source.getAnchorCenter());
        // Reads the style slots filled by applyCellFormat: kind to horizontal overflow, end line
        // to the extension list and start line to the 3D settings.
        cellProps.setHorzOverflow(style.getKind());
        cellProps.setExtensionList(style.getEndLine());
        cellProps.setCell3D(style.getStartLine());
        if (mergeCell != null)
        {
            // If dz().eb() differs between mergeCell and this cell, hMerge is set and no grid span
            // is written; if equal, the cell takes mergeCell's column span, for example 3.
            if (mergeCell.dz().eb() != cell.dz().eb())
            {
                tableCell.setHMerge(true);
            }
            else
            {
                tableCell.setGridSpan(mergeCell.getColSpan());
            }

            // The vertical case follows the same rule through po().eb(): a difference sets vMerge,
            // a match writes mergeCell's row span.
            if (mergeCell.po().eb() != cell.po().eb())
            {
                tableCell.setVMerge(true);
            }
            else
            {
                tableCell.setRowSpan(mergeCell.getRowSpan());
            }
        }
        else
        {
            // Without a merge cell, the cell writes its own column and row spans, such as 1 and 1
            // for a plain cell.
            tableCell.setGridSpan(source.getColSpan());
            tableCell.setRowSpan(source.getRowSpan());
        }

        // Runs for every cell after the spans, whatever its merge state.
        tableCell.setExtLst(style.getStartLine());
    }

}
