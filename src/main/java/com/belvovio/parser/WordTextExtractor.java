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
        char listLevel2 = format.getListLevel().getNumberFormat().charAt(0);
        return (listLevel2 == 61623) ? (char) 183 : listLevel2;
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
        ListFormat2 createListMarker = createListMarker(listFormat);
        return listItemRenderer.render(new ListItem(listItem, createListMarker),
                new RenderOptions(columnLimit));
    }

    private static ListFormat2 createListMarker(ListFormat listFormat) {
        int listLevelNumber = listFormat.getListLevelNumber();
        char listChar = getListChar(listFormat);
        int listKind = getListKind(listFormat);
        return new ListFormat2(listKind, listLevelNumber, listChar);
    }

    private static int roundToFiveUnits(double doubleValue) {
        return Operators.castToInt32(Double.valueOf(msMath.round(doubleValue / 5.0d)), 14);
    }

    private static Nullable<Integer> sumColumnWidths(TableLayout formatter, int startColumn, int columnCount) {
        Nullable<Integer> nullable = new Nullable<>();
        for (int i = 0; i < columnCount; i++) {
            Nullable<Integer> width = formatter.getColumnWidths().getWidth(startColumn + i);
            if (!nullable.hasValue()) {
                width.CloneTo(nullable);
            } else {
                int intValue = !width.hasValue() ? 0 : width.getValue().intValue();
                (nullable.hasValue()
                        ? new Nullable<>(nullable.getValueOrDefault(Integer.TYPE) + intValue)
                        : new Nullable<>()).CloneTo(nullable);
            }
        }
        return nullable;
    }

    private static FormattedRun pickRun(FormattedRun next, FormattedRun next2) {
        return next == null ? next2 : next;
    }

    private String extractNodeText(CompositeNode compositeNode, Nullable<Integer> columnLimit) {
        msStringBuilder msstringbuilder = new msStringBuilder();
        appendNodeText(msstringbuilder, compositeNode, columnLimit);
        return msstringbuilder.toString();
    }

    private void appendNodeText(msStringBuilder sb, CompositeNode compositeNode, Nullable<Integer> columnLimit) {
        ListItemRenderer listRenderer = context.getListItemRenderer();
        Iterator<Node> it = compositeNode.getChildNodes(0, false).iterator();
        try {
            while (it.hasNext()) {
                Node next = it.next();
                if (!pageLimit.hasValue() || WordProcessingUtils.getStartPage(layoutCollector, next) <= pageLimit.getValue().intValue()) {
                    if (!pageLimit.hasValue() || WordProcessingUtils.getEndPage(layoutCollector, next) >= pageLimit.getValue().intValue()) {
                        Paragraph paragraph = (Paragraph) Operators.as(next, Paragraph.class);
                        if (!(paragraph != null && paragraph.isListItem()) && !listRenderer.isEmpty()) {
                            sb.append(listRenderer.getLineEnd());
                        }
                        appendNode(sb, listRenderer, next, columnLimit);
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

    private void appendNode(msStringBuilder sb, ListItemRenderer listRenderer, Node n, Nullable<Integer> columnLimit) {
        switch (n.getNodeType()) {
            case 5:
                sb.append(extractTable((Table) Operators.as(n, Table.class), columnLimit));
                return;
            case 8:
                sb.append(extractParagraphText(listRenderer, (Paragraph) Operators.as(n, Paragraph.class), columnLimit));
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
        int i = 0;
        int[] tableEnd = {0};
        PositionList columnPositions = WordProcessingUtils.getColumnPositions(layoutCollector, tableRows, tableEnd);
        // position after the last column, used as the end of the last column
        int tableRight = tableEnd[0];
        int i2 = 0;
        while (i2 < columnPositions.getCount()) {
            int position = (i2 + 1 < columnPositions.getCount() ? columnPositions.getPosition(i2 + 1) : tableRight)
                    - columnPositions.getPosition(i2);
            formatter.getColumnWidths().setWidth(i2, new Nullable<>(Integer.valueOf(roundToFiveUnits(position))));
            i2++;
        }
        WordProcessingUtils.LayoutEnumerator layoutEnumerator = new WordProcessingUtils.LayoutEnumerator(layoutCollector.getDocument());
        int i3 = 0;
        while (i3 < tableRows.size()) {
            Row row = tableRows.get_Item(i3);
            Nullable<Integer> nullable = new Nullable<>();
            TableRow tableRow = new TableRow(i3);
            int i4 = i;
            while (i4 < row.getCells().getCount()) {
                Cell cell = row.getCells().get(i4);
                if (cell != null) {
                    resolveCellLeft(layoutEnumerator, nullable, cell).CloneTo(nullable);
                    int index = columnPositions.getIndex(nullable.getValue().intValue());
                    int span = columnPositions.getSpan(nullable.getValue().intValue(),
                            WordProcessingUtils.roundToInt(cell.getCellFormat().getWidth()));
                    Nullable<Integer> columnWidths = sumColumnWidths(formatter, index, span);
                    tableRow.addCell(new TableCell(i3, index, StringExtensions.trimEnd(extractNodeText(cell, columnWidths)),
                            CellAlignment.NONE, 1, span));
                    (nullable.hasValue() ? new Nullable<>(Integer.valueOf(
                            nullable.getValueOrDefault(Integer.TYPE).intValue() +
                                    WordProcessingUtils.roundToInt(cell.getCellFormat().getWidth()))) : new Nullable<>()).CloneTo(nullable);
                }
                i4++;
            }
            sb.append(formatter.render(tableRow, new RenderOptions(columnLimit)));
            i = 0;
            i3++;
        }
    }

    private Nullable<Integer> resolveCellLeft(WordProcessingUtils.LayoutEnumerator layoutEnumerator,
                                              Nullable<Integer> nullable, Cell cell) {
        if (!nullable.hasValue()) {
            layoutEnumerator.setCurrent(WordProcessingUtils.getLayoutEntity(layoutCollector, cell.getFirstParagraph()));
            layoutEnumerator.moveParent();
            nullable = new Nullable<>(Integer.valueOf(WordProcessingUtils.roundToInt(layoutEnumerator.getRectangleF().getLeft())));
        }
        return nullable;
    }

    private List<Row> getTableRows(Table table) {
        List<Row> list = new List<>();
        for (Node n : table.getRows()) {
            Row row = (Row) Operators.as(n, Row.class);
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
        String str = null;
        FormattedRun formattedRun = null;
        FormattedRun formattedRun2 = null;
        while (i < runCollection.getCount()) {
            Run run = runCollection.get(i);
            // a run right after a field start holds the field code; a HYPERLINK code gives the target of the next run
            if (run.getText() == null || run.getPreviousSibling() == null
                    || run.getPreviousSibling().getNodeType() != 22) {
                FontStyle2 fontStyle2 = new FontStyle2(run.getFont().getBold(), run.getFont().getItalic());
                formattedRun2 = formattedRun2 == null ?
                        new FormattedRun(StringExtensions.replace(run.getText(), "\u000B", Environment.get_NewLine()), str, fontStyle2) :
                        formattedRun2.appendLink(StringExtensions.replace(run.getText(), "\u000B", Environment.get_NewLine()), str, fontStyle2);
                str = null;
                formattedRun = pickRun(formattedRun, formattedRun2);
            } else {
                int length = run.getText().length() - (" HYPERLINK \"".length() + "\" ".length());
                str = (length > 0 && StringExtensions.startsWith(run.getText(), " HYPERLINK \"", (short) 4) && StringExtensions.endsWith(run.getText(), "\" ", (short) 4)) ?
                        StringExtensions.substring(run.getText(), " HYPERLINK \"".length(), length) : null;
            }
            i++;
        }
        return formattedRun == null ? StringExtensions.Empty : textFormatter.render(formattedRun, renderOptions);
    }
}
