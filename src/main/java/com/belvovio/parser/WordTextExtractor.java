package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.rendering2.Cell;
import com.belvovio.parser.internal.rendering2.CompositeNode;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.ListFormat;
import com.belvovio.parser.internal.rendering2.Node;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Row;
import com.belvovio.parser.internal.rendering2.Run;
import com.belvovio.parser.internal.rendering2.RunCollection;
import com.belvovio.parser.internal.rendering2.Table;

import java.util.Iterator;

final class WordTextExtractor {
    private final LayoutCollector layoutCollector;
    private final Nullable<Integer> pageLimit = new Nullable();
    private final WatermarkState watermarkState;
    private final ConversionContext context;
    private final RendererFactory textFormatter;

    private WordTextExtractor(Nullable<Integer> pageLimit, ConversionContext context,
                              LayoutCollector layoutCollector, WatermarkState watermarkState) {
        pageLimit.CloneTo(this.pageLimit);
        this.context = context;
        this.layoutCollector = layoutCollector;
        this.watermarkState = watermarkState;
        textFormatter = this.context.getRendererFactory();
    }

    public static String extractText(Nullable<Integer> pageLimit, ConversionContext context,
                                     LayoutCollector layoutCollector, WatermarkState watermarkState) {
        return new WordTextExtractor(pageLimit, context, layoutCollector, watermarkState).extractBody();
    }

    private String extractBody() {
        return extractNodeText(layoutCollector.getDocument().getFirstSection().getBody(), new Nullable<Integer>());
    }

    private static char getListChar(ListFormat format) {
        char numberFormatChar = format.getListLevel().getNumberFormat().charAt(0);
        return (numberFormatChar == 61623) ? (char) 183 : numberFormatChar;
    }

    private static int getListKind(ListFormat format) {
        return format.getListLevel().getNumberStyle() == 23 ? 0 : 1;
    }

    private static String getHeadingTag(Paragraph paragraph) {
        if (paragraph == null || paragraph.getParagraphFormat() == null) {
            return StringExtensions.Empty;
        }
        int styleIdentifier = paragraph.getParagraphFormat().getStyleIdentifier();
        boolean isHeading = 1 <= styleIdentifier && styleIdentifier <= 6;
        return isHeading ? StringExtensions.concat(new String[]{"H", Int32Extensions.toString(styleIdentifier)}) : StringExtensions.Empty;
    }

    private static String renderListItem(ListItemRenderer listItemRenderer, ListFormat listFormat,
                                         String listItem, Nullable<Integer> columnLimit) {
        ListFormat2 marker = createListMarker(listFormat);
        return listItemRenderer.render(new ListItem(listItem, marker),
                new RenderOptions(columnLimit));
    }

    private static ListFormat2 createListMarker(ListFormat listFormat) {
        int listLevelNumber = listFormat.getListLevelNumber();
        char listChar = getListChar(listFormat);
        int listKind = getListKind(listFormat);
        return new ListFormat2(listKind, listLevelNumber, listChar);
    }

    private static int roundToFiveUnits(double value) {
        return Operators.castToInt32(Double.valueOf(msMath.round(value / 5.0d)), 14);
    }

    private static Nullable<Integer> sumColumnWidths(TableLayout formatter, int startColumn, int columnCount) {
        Nullable<Integer> sum = new Nullable<>();
        for (int i = 0; i < columnCount; i++) {
            Nullable<Integer> width = formatter.getColumnWidths().getWidth(startColumn + i);
            if (!sum.hasValue()) {
                width.CloneTo(sum);
            } else {
                int widthValue = !width.hasValue() ? 0 : width.getValue().intValue();
                new Nullable<>(sum.getValue() + widthValue).CloneTo(sum);
            }
        }
        return sum;
    }

    private static FormattedRun pickRun(FormattedRun head, FormattedRun tail) {
        return head == null ? tail : head;
    }

    private String extractNodeText(CompositeNode compositeNode, Nullable<Integer> columnLimit) {
        msStringBuilder sb = new msStringBuilder();
        appendNodeText(sb, compositeNode, columnLimit);
        return sb.toString();
    }

    private void appendNodeText(msStringBuilder sb, CompositeNode compositeNode, Nullable<Integer> columnLimit) {
        ListItemRenderer listRenderer = context.getListItemRenderer();
        Iterator<Node> it = compositeNode.getChildNodes(0, false).iterator();
        try {
            while (it.hasNext()) {
                Node node = it.next();
                if (!pageLimit.hasValue() || WordProcessingUtils.getStartPage(layoutCollector, node) <= pageLimit.getValue().intValue()) {
                    if (!pageLimit.hasValue() || WordProcessingUtils.getEndPage(layoutCollector, node) >= pageLimit.getValue().intValue()) {
                        Paragraph paragraph = Operators.as(node, Paragraph.class);
                        if (!(paragraph != null && paragraph.isListItem()) && !listRenderer.isEmpty()) {
                            sb.append(listRenderer.getLineEnd());
                        }
                        appendNode(sb, listRenderer, node, columnLimit);
                    } else {
                        continue;
                    }
                } else {
                    return;
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    private void appendNode(msStringBuilder sb, ListItemRenderer listRenderer, Node node, Nullable<Integer> columnLimit) {
        switch (node.getNodeType()) {
            case 5:
                sb.append(extractTable(Operators.as(node, Table.class), columnLimit));
                return;
            case 8:
                sb.append(extractParagraphText(listRenderer, Operators.as(node, Paragraph.class), columnLimit));
                return;
            default:
                return;
        }
    }

    private String extractParagraphText(ListItemRenderer renderer, Paragraph paragraph,
                                        Nullable<Integer> columnLimit) {
        String renderListItem;
        if (paragraph.isListItem()) {
            ListFormat2 createListMarker = createListMarker(paragraph.getListFormat());
            Nullable<Integer> startValue = renderer.getStartValue(createListMarker, new RenderOptions(columnLimit));
            renderListItem = renderListItem(renderer, paragraph.getListFormat(),
                    extractRunText(paragraph.getRuns(), new RenderOptions(startValue, new Nullable<Integer>(), null, true)),
                    columnLimit);
        } else {
            renderListItem = extractRunText(paragraph.getRuns(), new RenderOptions(columnLimit,
                    new Nullable<Integer>(2), getHeadingTag(paragraph)));
        }
        if (watermarkState != null) {
            boolean wasLimitReached = watermarkState.isLimitReached();
            watermarkState.addText(renderListItem);
            if (watermarkState.isLimitReached()) {
                renderListItem = wasLimitReached ? StringExtensions.Empty :
                        textFormatter.formatText(WatermarkProvider.getWatermark(), RenderOptions.DEFAULT);
            }
        }
        return renderListItem;
    }

    private String extractTable(Table table, Nullable<Integer> columnLimit) {
        TableLayout tableLayout = context.getTableLayout();
        msStringBuilder sb = new msStringBuilder();
        appendTable(sb, table, tableLayout, columnLimit);
        sb.append(tableLayout.getDescription());
        return sb.toString();
    }

    private void appendTable(msStringBuilder sb, Table table, TableLayout formatter, Nullable<Integer> columnLimit) {
        List<Row> tableRows = getTableRows(table);
        int[] tableEnd = {0};
        PositionList columnPositions = WordProcessingUtils.getColumnPositions(layoutCollector, tableRows, tableEnd);
        // position after the last column, used as the end of the last column
        int tableRight = tableEnd[0];
        int col = 0;
        while (col < columnPositions.getCount()) {
            int columnWidth = (col + 1 < columnPositions.getCount() ? columnPositions.getPosition(col + 1) : tableRight)
                    - columnPositions.getPosition(col);
            formatter.getColumnWidths().setWidth(col, new Nullable<>(Integer.valueOf(roundToFiveUnits(columnWidth))));
            col++;
        }
        WordProcessingUtils.LayoutEnumerator layoutEnumerator = new WordProcessingUtils.LayoutEnumerator(layoutCollector.getDocument());
        int rowIndex = 0;
        while (rowIndex < tableRows.size()) {
            Row row = tableRows.get_Item(rowIndex);
            Nullable<Integer> cellLeft = new Nullable<>();
            TableRow tableRow = new TableRow(rowIndex);
            int cellIndex = 0;
            while (cellIndex < row.getCells().getCount()) {
                Cell cell = row.getCells().get(cellIndex);
                if (cell != null) {
                    resolveCellLeft(layoutEnumerator, cellLeft, cell).CloneTo(cellLeft);
                    int index = columnPositions.getIndex(cellLeft.getValue().intValue());
                    int span = columnPositions.getSpan(cellLeft.getValue().intValue(),
                            WordProcessingUtils.roundToInt(cell.getCellFormat().getWidth()));
                    Nullable<Integer> spanWidth = sumColumnWidths(formatter, index, span);
                    tableRow.addCell(new TableCell(rowIndex, index, StringExtensions.trimEnd(extractNodeText(cell, spanWidth)),
                            CellAlignment.NONE, 1, span));
                    new Nullable<>(Integer.valueOf(cellLeft.getValue().intValue() +
                            WordProcessingUtils.roundToInt(cell.getCellFormat().getWidth()))).CloneTo(cellLeft);
                }
                cellIndex++;
            }
            sb.append(formatter.render(tableRow, new RenderOptions(columnLimit)));
            rowIndex++;
        }
    }

    private Nullable<Integer> resolveCellLeft(WordProcessingUtils.LayoutEnumerator layoutEnumerator,
                                              Nullable<Integer> cellLeft, Cell cell) {
        if (!cellLeft.hasValue()) {
            layoutEnumerator.setCurrent(WordProcessingUtils.getLayoutEntity(layoutCollector, cell.getFirstParagraph()));
            layoutEnumerator.moveParent();
            cellLeft = new Nullable<>(Integer.valueOf(WordProcessingUtils.roundToInt(layoutEnumerator.getRectangleF().getLeft())));
        }
        return cellLeft;
    }

    private List<Row> getTableRows(Table table) {
        List<Row> list = new List<>();
        for (Node n : table.getRows()) {
            Row row = Operators.as(n, Row.class);
            if (row != null) {
                if (pageLimit.hasValue() && WordProcessingUtils.getStartPage(layoutCollector, row) > pageLimit.getValue().intValue()) {
                    break;
                } else {
                    list.addItem(row);
                }
            }
        }
        return list;
    }

    private String extractRunText(RunCollection runCollection, RenderOptions renderOptions) {
        int i = 0;
        String hyperlink = null;
        FormattedRun head = null;
        FormattedRun tail = null;
        while (i < runCollection.getCount()) {
            Run run = runCollection.get(i);
            // a run right after a field start holds the field code; a HYPERLINK code gives the target of the next run
            if (run.getText() == null || run.getPreviousSibling() == null
                    || run.getPreviousSibling().getNodeType() != 22) {
                FontStyle2 fontStyle = new FontStyle2(run.getFont().getBold(), run.getFont().getItalic());
                tail = tail == null ?
                        new FormattedRun(StringExtensions.replace(run.getText(), "\u000B", Environment.get_NewLine()), hyperlink, fontStyle) :
                        tail.appendLink(StringExtensions.replace(run.getText(), "\u000B", Environment.get_NewLine()), hyperlink, fontStyle);
                hyperlink = null;
                head = pickRun(head, tail);
            } else {
                int length = run.getText().length() - (" HYPERLINK \"".length() + "\" ".length());
                hyperlink = (length > 0 && StringExtensions.startsWith(run.getText(), " HYPERLINK \"", (short) 4) && StringExtensions.endsWith(run.getText(), "\" ", (short) 4)) ?
                        StringExtensions.substring(run.getText(), " HYPERLINK \"".length(), length) : null;
            }
            i++;
        }
        return head == null ? StringExtensions.Empty : textFormatter.render(head, renderOptions);
    }
}
