/*
 * Walks one table through the visitor callbacks and folds its table style into each row, cell,
 * cell paragraph and run: the style's base attributes, then the conditional parts chosen by the
 * copier objects, and for rows and cells the node's own properties over them. Before a node's
 * properties are replaced, a deep clone is kept as its original and the node is queued, so
 * flushPendingNodes can put the originals back. visitTableStart sets per-table flags, and row and
 * cell callbacks keep position state that the copiers, handed this visitor, can query.
 * processTable must run before flushPendingNodes.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MathHelper;

import java.util.ArrayList;

final class PathFlags extends DocumentVisitor
{
    /**
     * Attribute ids whose direct values on a cell outlive flushPendingNodes; rowAttrIds does the
     * same for rows.
     */
    private static int[] cellAttrIds;

    private static int[] rowAttrIds;

    /**
     * Size of the conditionalStyles array; every override type used as an index must be below it.
     */
    private static int conditionalStyleCount;

    private Table table;

    private TableProperties rowProps;

    private TableProperties tableProps;

    private CellMergeInfo cellProps;

    private ParagraphProperties paragraphProps;

    private RunAttributes runProps;

    /**
     * Indexed by override type; slots stay null for types that no style in the base chain defines.
     */
    private ConditionalStyle[] conditionalStyles;

    private int rowBandSize;

    private int cellBandSize;

    private boolean hasFirstRowStyle;

    private boolean hasLastRowStyle;

    private boolean hasFirstColumnStyle;

    private boolean hasLastColumnStyle;

    private boolean rowBanding;

    private boolean columnBanding;

    private boolean headerRowStyled;

    private boolean firstRowFirstColumn;

    private boolean firstRowLastColumn;

    private boolean lastRowFirstColumn;

    private boolean lastRowLastColumn;

    private int rowIndex;

    private boolean rowIsFirst;

    private boolean rowIsLast;

    private boolean rowBandStart;

    private boolean rowBandEnd;

    private int cellIndex;

    private boolean cellIsFirst;

    private boolean cellIsLast;

    private boolean colBandStart;

    private boolean colBandEnd;

    /**
     * Index just past the last leading first row; row band numbering counts from here when the
     * first row is styled.
     */
    private int bandStartRow = 1;

    /**
     * Set once a row that is not a first row is seen, so later rows flagged with attribute 4040
     * are not treated as first rows.
     */
    private boolean seenNonFirstRow = false;

    /**
     * True between the start and end of a type-13 field; it changes the flags used for runs.
     */
    private boolean inPageNumberField;

    private TableStyleCopier tableStyleCopier = new TableStyleCopier();

    private CellStyleCopier cellStyleCopier = new CellStyleCopier();

    private ParagraphStyleCopier paragraphStyleCopier = new ParagraphStyleCopier();

    private RunStyleCopier runStyleCopier = new RunStyleCopier();

    /**
     * Nodes whose properties were replaced and whose originals are stored; drained by
     * flushPendingNodes.
     */
    private ArrayList<Node> pendingNodes = new ArrayList<Node>();

    static
    {
        cellAttrIds = new int[] { 3900, 3010 };
        rowAttrIds = new int[] { 5105, 4260 };
        conditionalStyleCount = 14;
    }

    /**
     * Each queued node gets a deep clone of its stored original back. For cells and rows, the
     * direct values of the ids in cellAttrIds or rowAttrIds are read from the styled properties
     * first and written onto the restored ones, so those attributes survive the reset. The queue
     * is cleared afterwards.
     */
    final void flushPendingNodes()
    {
        for (Node node : pendingNodes)
        {
            switch (node.getNodeType())
            {
            case 8:
                ((Paragraph)node).setParagraphProperties((ParagraphProperties)((Paragraph)node).getParagraphProperties().getOriginal().deepClone());
                ((Paragraph)node).setParagraphBreakAttributes((RunAttributes)((Paragraph)node).getParagraphBreakAttributes().getOriginal().deepClone());
                break;
            case 21:
                ((Run)node).setRunAttributes((RunAttributes)((Run)node).getRunAttributes().getOriginal().deepClone());
                break;
            case 7:
            {
                Cell cell = (Cell)node;
                CellMergeInfo originalCellProps = (CellMergeInfo)cell.getCellProperties().getOriginal().deepClone();
                Object[] savedAttrs = collectAttrs(cell.getCellProperties(), cellAttrIds);
                cell.setCellProperties(originalCellProps);
                restoreAttrs(cell.getCellProperties(), savedAttrs, cellAttrIds);
                break;
            }
            case 6:
            {
                Row row = (Row)node;
                TableProperties originalRowProps = (TableProperties)row.getRowProperties().getOriginal().deepClone();
                Object[] savedAttrs = collectAttrs(row.getRowProperties(), rowAttrIds);
                row.setRowProperties(originalRowProps);
                restoreAttrs(row.getRowProperties(), savedAttrs, rowAttrIds);
                break;
            }
            }
        }
        pendingNodes.clear();
    }

    /**
     * Remembering the target lets visitTableStart ignore any other table met during the walk.
     */
    final void processTable(Table target) throws Exception
    {
        table = target;
        table.getDocument().ensureStyles();
        target.accept(this);
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) throws Exception
    {
        // No nesting count is kept: the first type-13 field end clears the flag.
        if (fieldStart.getFieldType() == 13)
            inPageNumberField = true;
        return super.visitFieldStart(fieldStart);
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception
    {
        if (fieldEnd.getFieldType() == 13)
            inPageNumberField = false;
        return super.visitFieldEnd(fieldEnd);
    }

    @Override
    public final int visitTableStart(Table visitedTable)
    {
        // Band state is reset for every table entered, including ones that are not the target.
        bandStartRow = 1;
        seenNonFirstRow = false;

        // Other tables, tables without rows, and tables whose first row has no table style all
        // return 1 here instead of 0.
        if (visitedTable != table)
            return 1;

        Row firstRow;
        if ((firstRow = table.getFirstRow()) == null)
            return 1;

        TableStyle style;
        if ((style = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castOrNull(firstRow.getDocument().getStyles().fetchStyle(firstRow.getRowProperties().getStyleIndex(), 11), TableStyle.class)) == null)
            return 1;

        rowProps = style.collectTableAttrs();
        tableProps = style.collectRowAttrs();
        cellProps = style.collectCellAttrs();
        paragraphProps = style.getParaPropsFor(0);
        runProps = style.getRunPropsFor(0);
        ArrayList<Integer> overrideTypes = new ArrayList<Integer>();

        // Gathers each override type defined anywhere along the base-style chain, once each, then
        // fetches it from the table's own style, so a type set only in a base style still gets a
        // slot.
        for (TableStyle baseStyle = style; baseStyle != null;
            baseStyle = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castOrNull(baseStyle.getBaseStyle(), TableStyle.class))
        {
            for (ConditionalStyle conditionalStyle : baseStyle.getConditionalStyles().getItems())
            {
                if (!overrideTypes.contains(conditionalStyle.getOverrideType()))
                {
                    com.belvovio.parser.internal.chart.render.internal.ListHelper.add(overrideTypes, Integer.valueOf(conditionalStyle.getOverrideType()));
                }
            }
        }

        conditionalStyles = new ConditionalStyle[conditionalStyleCount];

        for (Integer j : overrideTypes)
            conditionalStyles[j.intValue()] = style.getOrCreateConditionalStyle(j.intValue());

        rowBandSize = rowProps.getRowBandSize();
        cellBandSize = rowProps.getColumnBandSize();

        // Header treatment needs both a heading first row and a type-1 conditional style.
        headerRowStyled = ((firstRow.isHeading()) && (conditionalStyles[1] != null));

        // Runs after the band sizes and conditionalStyles are set, since readTableStyleOptions
        // reads both.
        readTableStyleOptions(firstRow.getRowProperties().getStyleOptions());

        rowIndex = 0;

        return 0;
    }

    @Override
    public final int visitRowStart(Row row) throws Exception
    {
        // A row counts as first only while no non-first row has been seen, so several leading rows
        // flagged by attribute 4040 all count, but a flagged row after a normal one does not.
        rowIsFirst = (!seenNonFirstRow) && (((Boolean)row.fetchRowAttr(4040)).booleanValue() || row.isFirstRow());
        rowIsLast = row.isLastRow();

        if (!rowIsFirst)
            seenNonFirstRow = true;

        // Each first row moves the band start past itself: with first rows at indexes 0 and 1,
        // bandStartRow ends as 2 and the row at index 2 gets band index 0.
        if (rowIsFirst)
            bandStartRow = (rowIndex + 1);

        // Band edges are recomputed only when banding is on, which also guarantees a positive band
        // size for the division.
        if (rowBanding)
        {
            rowBandStart = isBandStart(getRowBandIndex(), rowBandSize);
            rowBandEnd = isBandEnd(getRowBandIndex(), rowBandSize);
        }

        cellIndex = 0;
        cellIsFirst = false;
        cellIsLast = false;

        // The row's attributes are built from the style's two collections in this order, then the
        // conditional parts, then attribute 4520 is dropped and the row's own properties are
        // copied over them.
        TableProperties rowAttrs = new TableProperties();
        rowProps.copyTo(rowAttrs);
        tableProps.copyTo(rowAttrs);
        tableStyleCopier.apply(this, rowAttrs);
        rowAttrs.remove(4520);

        row.getRowProperties().copyTo(rowAttrs);
        // The original sits on the new collection, which is where flushPendingNodes reads it from.
        rowAttrs.setOriginal((WordAttrCollection)row.getRowProperties().deepClone());

        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingNodes, row);
        row.setRowProperties(rowAttrs);

        return 0;
    }

    @Override
    public final int visitRowEnd(Row row)
    {
        rowIndex += 1;

        return 0;
    }

    @Override
    public final int visitCellStart(Cell cell) throws Exception
    {
        cellIsFirst = cell.isFirstCell();
        cellIsLast = cell.isLastCell();

        if (columnBanding)
        {
            colBandStart = isBandStart(getCellBandIndex(), cellBandSize);
            colBandEnd = isBandEnd(getCellBandIndex(), cellBandSize);
        }

        // The cell's attributes are built the same way as the row's: style cell attributes, then
        // conditional parts, then the cell's own properties.
        CellMergeInfo cellAttrs = new CellMergeInfo();
        cellProps.copyTo((AttributeMap)cellAttrs);
        cellStyleCopier.apply(this, cellAttrs);

        cell.getCellProperties().copyTo((AttributeMap)cellAttrs);
        cellAttrs.setOriginal((WordAttrCollection)cell.getCellProperties().deepClone());

        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingNodes, cell);
        cell.setCellProperties(cellAttrs);
        return 0;
    }

    @Override
    public final int visitCellEnd(Cell cell)
    {
        cellIndex += 1;

        return 0;
    }

    /**
     * True when index is a multiple of bandSize: with bandSize 2, indexes 0, 2 and 4 start bands.
     * For index -1 the quotient truncates to 0, so it is neither a start nor an end.
     */
    private static boolean isBandStart(int index, int bandSize)
    {
        int band;
        if ((band = index / bandSize) * bandSize == index)
            return true;
        return false;
    }

    /**
     * True for the last index of a band: with bandSize 3, that is indexes 2, 5 and 8.
     */
    private static boolean isBandEnd(int index, int bandSize)
    {
        int band;
        if ((band = index / bandSize) * bandSize + bandSize - 1 == index)
            return true;

        return false;
    }

    @Override
    public final int visitParagraphStart(Paragraph para) throws Exception
    {
        if (para.getContainerNode().getNodeType() != 7) // 7 ==> Cell
            return 1;

        applyParagraphStyles(para);
        applyParagraphDefaults(para);

        return 0;
    }

    /**
     * Paragraph attributes come from the style's paragraph properties plus the conditional parts;
     * the current properties are given a clone of themselves as original before the node is
     * queued.
     */
    private void applyParagraphStyles(Paragraph paragraph) throws Exception
    {
        ParagraphProperties paragraphAttrs = new ParagraphProperties();

        paragraphProps.copyTo(paragraphAttrs);
        paragraphStyleCopier.apply(this, paragraphAttrs);
        paragraph.getParagraphProperties().setOriginal((WordAttrCollection)paragraph.getParagraphProperties().deepClone());
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingNodes, paragraph);

        paragraph.applyProperties(paragraphAttrs, 0);
        paragraph.setParagraphProperties(paragraphAttrs);
    }

    /**
     * The paragraph mark's run attributes start from a cleared clone of the document default run
     * attributes, then take the style's run properties and conditional parts. Flags are 64 when
     * the current break attributes carry a format revision and 72 otherwise; a revision on the
     * result gets its own pass with 72 and is merged with the current break attributes before they
     * are replaced.
     */
    private void applyParagraphDefaults(Paragraph paragraph) throws Exception
    {
        RunAttributes runAttrs = (RunAttributes)paragraph.getDocument().getStyles().getDefaultRunAttributes().deepClone();

        runAttrs.reset();

        runProps.copyTo(runAttrs);
        runStyleCopier.apply(this, runAttrs);
        paragraph.getParagraphBreakAttributes().setOriginal((WordAttrCollection)paragraph.getParagraphBreakAttributes().deepClone());
        int flags = paragraph.getParagraphBreakAttributes().hasFormatRevision() ? 64 : 72;
        GeometryUtils.applyStyles(paragraph, runAttrs, flags);

        if (runAttrs.hasFormatRevision())
        {
            RunAttributes revisionAttrs = (RunAttributes)runAttrs.getFormatRevision().getAttributes();
            GeometryUtils.applyStyles(paragraph, revisionAttrs, 72);

            revisionAttrs.mergeFrom(paragraph.getParagraphBreakAttributes());
            revisionAttrs.compact();
        }

        paragraph.setParagraphBreakAttributes(runAttrs);
    }

    /**
     * Flags start at 68 inside a type-13 field and 64 elsewhere, with 8 added when the run has no
     * format revision, so a plain run inside such a field gets 76. A revision on the result is
     * styled with the flags plus 8, then merged with the run's current attributes and compacted
     * before they are replaced.
     */
    private void applyRunStyles(Run run) throws Exception
    {
        RunAttributes runAttrs = (RunAttributes)run.getDocument().getStyles().getDefaultRunAttributes().deepClone();

        runAttrs.reset();

        runProps.copyTo(runAttrs);
        runStyleCopier.apply(this, runAttrs);
        run.getRunAttributes().setOriginal((WordAttrCollection)run.getRunAttributes().deepClone());
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingNodes, run);

        int flags;
        if (inPageNumberField)
            flags = 68;
        else
            flags = 64;

        if (!run.getRunAttributes().hasFormatRevision())
            flags |= 8;

        GeometryUtils.applyStyles(run, runAttrs, flags);

        if (runAttrs.hasFormatRevision())
        {
            RunAttributes revisionAttrs = (RunAttributes)runAttrs.getFormatRevision().getAttributes();
            GeometryUtils.applyStyles(run, revisionAttrs, flags | 8);

            revisionAttrs.mergeFrom(run.getRunAttributes());
            revisionAttrs.compact();
        }

        run.setRunAttributes(runAttrs);
    }

    /**
     * Option bits: 0x20 first row, 0x40 last row, 0x80 first column, 0x100 last column, 0x200 row
     * banding and 0x400 column banding; banding also needs a positive band size.
     */
    private void readTableStyleOptions(int options)
    {
        hasFirstRowStyle = ((options & 0x20) != 0);
        hasLastRowStyle = ((options & 0x40) != 0);
        hasFirstColumnStyle = ((options & 0x80) != 0);
        hasLastColumnStyle = ((options & 0x100) != 0);

        rowBanding = (((options & 0x200) != 0) && (rowBandSize > 0));
        columnBanding = (((options & 0x400) != 0) && (cellBandSize > 0));

        // Corner flags come from the option bits alone, before the single-edge flags are narrowed
        // below by whether their conditional styles exist.
        firstRowFirstColumn = (hasFirstRowStyle && hasFirstColumnStyle);
        firstRowLastColumn = (hasFirstRowStyle && hasLastColumnStyle);
        lastRowFirstColumn = (hasLastRowStyle && hasFirstColumnStyle);
        lastRowLastColumn = (hasLastRowStyle && hasLastColumnStyle);

        // This compatibility setting switches off only the first-row first-column corner.
        if (table.getDocument().getSettings().getCompatibilityOptions().getUseWord2002TableStyleRules())
            firstRowFirstColumn = false;

        // An edge flag stays on only if its conditional style exists: slots 1, 3, 2 and 4 for
        // first row, last row, first column and last column.
        hasFirstRowStyle &= conditionalStyles[1] != null;
        hasLastRowStyle &= conditionalStyles[3] != null;

        hasFirstColumnStyle &= conditionalStyles[2] != null;
        hasLastColumnStyle &= conditionalStyles[4] != null;
    }

    @Override
    public final int visitRun(Run run) throws Exception
    {
        applyRunStyles(run);
        return 0;
    }

    final boolean isFirstColumnCell()
    {
        if ((hasFirstColumnStyle) && (cellIsFirst))
            return true;

        return false;
    }

    final boolean isLastColumnCell()
    {
        if ((hasLastColumnStyle) && (cellIsLast))
            return true;

        return false;
    }

    final boolean isFirstRowStyled()
    {
        if ((hasFirstRowStyle) && (rowIsFirst))
            return true;

        return false;
    }

    final boolean isLastRowStyled()
    {
        if ((hasLastRowStyle) && (rowIsLast))
            return true;

        return false;
    }

    /**
     * Row banding applies only to rows that the first-row and last-row styles do not claim;
     * isColumnBandCell does the same for columns.
     */
    final boolean isRowBandCell()
    {
        if ((rowBanding) && (!isFirstRowStyled()) && (!isLastRowStyled()))
            return true;

        return false;
    }

    final boolean isColumnBandCell()
    {
        if ((columnBanding) && (!isFirstColumnCell()) && (!isLastColumnCell()))
            return true;

        return false;
    }

    final boolean isFirstRowFirstColumnCell()
    {
        if ((firstRowFirstColumn) && (rowIsFirst) && (cellIsFirst))
            return true;

        return false;
    }

    final boolean isFirstRowLastColumnCell()
    {
        if ((firstRowLastColumn) && (rowIsFirst) && (cellIsLast))
            return true;

        return false;
    }

    final boolean isLastRowFirstColumnCell()
    {
        if ((lastRowFirstColumn) && (rowIsLast) && (cellIsFirst))
            return true;

        return false;
    }

    final boolean isLastRowLastColumnCell()
    {
        if ((lastRowLastColumn) && (rowIsLast) && (cellIsLast))
            return true;

        return false;
    }

    final boolean isCellFirst()
    {
        return cellIsFirst;
    }

    final boolean isCellLast()
    {
        return cellIsLast;
    }

    final boolean isFirstRow()
    {
        return rowIsFirst;
    }

    final boolean isLastRow()
    {
        return rowIsLast;
    }

    final boolean isRowBandStart()
    {
        return rowBandStart;
    }

    final boolean isRowBandEnd()
    {
        return rowBandEnd;
    }

    final boolean isColBandStart()
    {
        return colBandStart;
    }

    final boolean isColBandEnd()
    {
        return colBandEnd;
    }

    final int getRowBandSize()
    {
        return rowBandSize;
    }

    final int getCellBandSize()
    {
        return cellBandSize;
    }

    /**
     * With a styled first row or styled header, numbering starts at bandStartRow, so header rows
     * do not shift the band pattern.
     */
    private int getRowBandIndex()
    {
        if ((hasFirstRowStyle) || (headerRowStyled))
            return rowIndex - bandStartRow;

        return rowIndex;
    }

    /**
     * With a first-column style the first cell is left out, so the second cell gets band index 0.
     */
    private int getCellBandIndex()
    {
        if (hasFirstColumnStyle)
            return cellIndex - 1;

        return cellIndex;
    }

    /**
     * Divides by rowBandSize, which readTableStyleOptions only guarantees to be positive when
     * rowBanding is on. Even bands give 7 and odd bands give 5: with band size 2, indexes 0 and 1
     * give 7, and indexes 2 and 3 give 5.
     */
    final int getRowBandStyleType()
    {
        if (MathHelper.isEven(getRowBandIndex() / rowBandSize))
            return 7;

        return 5;
    }

    /**
     * Same pattern for columns: even bands give 8, odd bands give 6.
     */
    final int getCellBandStyleType()
    {
        if (MathHelper.isEven(getCellBandIndex() / cellBandSize))
            return 8;

        return 6;
    }

    final ConditionalStyle getConditionalStyle(int type)
    {
        return conditionalStyles[type];
    }

    /**
     * Reads the direct value of each id into a parallel array, null where none is set.
     */
    private static Object[] collectAttrs(WordAttrCollection attrs, int[] attrIds)
    {
        Object[] values = new Object[attrIds.length];

        for (int i = 0; i < attrIds.length; i++)
            values[i] = attrs.getDirectAttr(attrIds[i]);

        return values;
    }

    /**
     * Writes back only the non-null saved values, so ids that had no direct value keep what the
     * restored properties hold.
     */
    private static void restoreAttrs(WordAttrCollection attrs, Object[] values, int[] attrIds)
    {
        for (int i = 0; i < attrIds.length; i++)
        {
            int attrId = attrIds[i];
            Object value;

            if ((value = values[i]) != null)
                attrs.setAttr(attrId, value);
        }
    }
}
