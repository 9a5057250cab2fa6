package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.drawing5.AutoShape;
import com.belvovio.parser.internal.drawing5.GroupShape;
import com.belvovio.parser.internal.drawing5.ICell;
import com.belvovio.parser.internal.drawing5.IParagraph;
import com.belvovio.parser.internal.drawing5.IParagraphFormatEffectiveData;
import com.belvovio.parser.internal.drawing5.IRow;
import com.belvovio.parser.internal.drawing5.IShapeCollection;
import com.belvovio.parser.internal.drawing5.ITextFrame;
import com.belvovio.parser.internal.drawing5.Presentation;
import com.belvovio.parser.internal.drawing5.Table;

import java.util.Iterator;

final class PresentationTextExtractor {
    private final Presentation presentation;
    private final IndexRange slideRange;
    private final ConversionContext options;
    private final RendererFactory formatter;
    private final WatermarkState watermark = LicenseChecker.isLicensed()
                                                ? null
                                                : new WatermarkState();

    private PresentationTextExtractor(Presentation presentation, Nullable<Integer> pageNumber, ConversionContext options) {
        this.presentation = presentation;
        this.options = options;
        this.formatter = this.options.getRendererFactory();

        this.slideRange = new IndexRange(
                !pageNumber.hasValue()
                        ? 0
                        : pageNumber.getValue(),
                !pageNumber.hasValue()
                        ? new LimitChecker().clampPageIndex(presentation.getSlides().size() - 1)
                        : pageNumber.getValue());
    }

    public static String extractText(Presentation presentation, Nullable<Integer> pageNumber, ConversionContext options) {
        return new PresentationTextExtractor(presentation, pageNumber, options).buildText();
    }

    private static ListFormat2 getBulletInfo(IParagraphFormatEffectiveData paragraphFormatData) {
        ListFormat2 listFormat = null;
        switch (paragraphFormatData.getBullet().getType()) {
            case 1:
            case 3:
                listFormat = new ListFormat2(0, paragraphFormatData.getDepth());
                break;
            case 2:
                listFormat = new ListFormat2(1, paragraphFormatData.getDepth());
                break;
        }

        return listFormat;
    }

    private static String normalizeLineBreaks(String text) {
        return text == null
                ? StringExtensions.Empty
                : StringExtensions.replace(text, "\u000B", Environment.get_NewLine());
    }

    private String buildText() {
        msStringBuilder sb = new msStringBuilder();

        while (slideRange.moveNext()) {
            appendShapes(sb, presentation.getSlides().get_Item(slideRange.getCurrent().getValue().intValue()).getShapes(), RenderOptions.DEFAULT);
        }

        if (watermark != null && !watermark.isLimitReached())
            sb.append(formatter.formatText(WatermarkProvider.getWatermark(), RenderOptions.DEFAULT));

        return sb.toString();
    }

    private void appendShapes(msStringBuilder sb, IShapeCollection shapes, RenderOptions context) {
        if (shapes == null)
            return;

        for (int i = 0; i < shapes.size(); i++) {
            if (Operators.is(shapes.get_Item(i), AutoShape.class))
                appendTextFrame(sb, Operators.as(shapes.get_Item(i), AutoShape.class).getTextFrame(), RenderOptions.DEFAULT);
            else if (Operators.is(shapes.get_Item(i), Table.class))
                appendTable(sb, Operators.as(shapes.get_Item(i), Table.class), new Nullable<Integer>());
            else if (Operators.is(shapes.get_Item(i), GroupShape.class))
                appendShapes(sb, Operators.as(shapes.get_Item(i), GroupShape.class).getShapes(), context);
        }
    }

    private void appendTextFrame(msStringBuilder sb, ITextFrame textFrame, RenderOptions context) {
        if (textFrame == null)
            return;

        ListItemRenderer renderer = options.getListItemRenderer();

        for (int i = 0; i < textFrame.getParagraphs().getCount(); i++) {
            IParagraph paragraph = textFrame.getParagraphs().get_Item(i);
            String text = extractParagraphText(sb, context, renderer, paragraph);

            if (!StringExtensions.isNullOrEmpty(text))
                appendParagraph(sb, context, renderer, paragraph, text);
        }

        if (!renderer.isEmpty())
            sb.append(renderer.getLineEnd());
    }

    private void appendParagraph(
            msStringBuilder sb,
            RenderOptions context,
            ListItemRenderer renderer,
            IParagraph paragraph,
            String text) {

        IParagraphFormatEffectiveData effectiveData = paragraph.getParagraphFormat().getEffective();

        if (effectiveData == null || effectiveData.getBullet().getType() == 0) {
            if (!renderer.isEmpty())
                sb.append(renderer.getLineEnd());
            sb.append(formatter.formatText(text, context));
        } else {
            ListFormat2 listFormat = getBulletInfo(effectiveData);
            Nullable<Integer> startValue = renderer.getStartValue(listFormat, context);

            text = formatter.formatText(
                    text,
                    new RenderOptions(
                            startValue,
                            new Nullable<Integer>(),
                            null,
                            true));

            sb.append(
                    renderer.render(
                            new ListItem(text, listFormat), context));
        }
    }

    private String extractParagraphText(
            msStringBuilder sb,
            RenderOptions context,
            ListItemRenderer renderer,
            IParagraph paragraph) {

        String text = normalizeLineBreaks(paragraph.getText());

        if (watermark != null) {
            boolean wasInside = watermark.isLimitReached();

            watermark.addText(text);

            if (watermark.isLimitReached() && !wasInside) {
                if (!renderer.isEmpty())
                    sb.append(renderer.getLineEnd());
                sb.append(formatter.formatText(WatermarkProvider.getWatermark(), context));
            }

            if (watermark.isLimitReached())
                text = StringExtensions.Empty;
        }

        return text;
    }

    private void appendTable(msStringBuilder sb, Table table, Nullable<Integer> startValue) {
        if (table == null)
            return;

        int scaleFactor = 10;
        TableLayout layout = options.getTableLayout();

        for (int col = 0; col < table.getColumns().size(); col++)
            layout.getColumnWidths().setWidth(col, new Nullable<Integer>(Operators.castToInt32(Double.valueOf(table.getColumns().get_Item(col).getWidth()), 14) / scaleFactor));

        int rowIndex = 0;

        Iterator iterator = table.getRows().iterator();
        try {
            while (iterator.hasNext()) {
                IRow row = (IRow) iterator.next();
                TableRow tableRow = new TableRow(rowIndex);
                int cellIndex = 0;

                for (int col = 0; col < table.getColumns().size(); col++) {
                    ICell cell = row.get_Item(col);
                    msStringBuilder cellText = new msStringBuilder();

                    appendTextFrame(
                            cellText,
                            cell.getTextFrame(),
                            new RenderOptions(
                                    layout.getColumnWidths().getWidth(col),
                                    new Nullable<Integer>(),
                                    null,
                                    false));

                    tableRow.addCell(
                            new TableCell(
                                    rowIndex,
                                    cellIndex++,
                                    StringExtensions.trimEnd(cellText.toString()),
                                    CellAlignment.NONE));
                }

                sb.append(layout.render(tableRow, new RenderOptions(startValue)));
                rowIndex++;
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        sb.append(layout.getDescription());
    }
}
