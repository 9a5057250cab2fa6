/*
 * Renders a document tree onto a Graphics canvas through visitor callbacks. Images, rich text,
 * titles, attached files, table borders and backgrounds, and ink nodes are drawn as they are
 * entered. Tags are not drawn on the spot: drawTags queues them in a TagCollection together with
 * the current outline depth. Queued tags are drawn when an outline element or table cell ends
 * (entries one level deeper) and when the outline ends (all entries). OutlineState is a push/pop
 * level stack kept in step with outline elements and table cells. A title or outline start
 * replaces both the level stack and the tag collection, while a page start replaces only the tag
 * collection.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.export.html.internal.graphics2.Brush2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ColorConstants;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeInfo;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;
import com.belvovio.parser.internal.export.html.system.drawing.ImageFormat;

import java.util.Iterator;

/**
 * Document visitor that renders the document through a {@link Graphics} canvas.
 */
class DocumentRenderer extends DocumentVisitor {
    /**
     * Canvas used for actual rendering.
     */
    private final Graphics canvas;

    /**
     * Outline rendering state.
     */
    private OutlineState outlineState;

    /**
     * Tags collected for deferred drawing.
     */
    private TagCollection tagCollection;

    /**
     * Creates a document renderer.
     *
     * @param canvas Canvas to render to.
     */
    public DocumentRenderer(Graphics canvas) {
        this.canvas = canvas;
    }

    /**
     * Draws the image bytes into the image's inner rectangle. When there are no bytes, it writes a
     * 10-point black "Title/Description" alt text in the default font instead. In both cases the
     * tags are queued at the left edge, halfway down.
     */
    @Override
    public void visitImageStart(Image image) {
        Size2 innerSize = image.getInnerSize();
        PointF2 position = image.getPosition();
        // Left edge at half height, e.g. position (100, 50) and height 40 give (100, 70).
        PointF2 center = new PointF2(position.getX(), position.getY() + innerSize.getHeight() / 2);
        if (image.getBytes() != null) {
            // Bytes in a format outside the five listed in convertImageBytes are first re-encoded
            // as PNG.
            canvas.drawImage(convertImageBytes(image), new Rectangle3(position, innerSize), image.getHyperlinkUrl(),
                             image.isBackground());
        } else {
            String fontFamily = canvas.getPageResources().getResources().getFontFamily(ArrayHandler.getDefaultFontName()).getName();
            // Missing title or description becomes empty, so the alt text still has both labels.
            String alternateTextTitle = image.getAlternativeTextTitle() != null ? image.getAlternativeTextTitle() : StringHelper.EMPTY;
            String alternateTextDescription = image.getAlternativeTextDescription() != null ? image.getAlternativeTextDescription() : StringHelper.EMPTY;
            String altText = StringHelper.format("Title: {0}{1}Description: {2}",
                                                 new Object[]{alternateTextTitle, RuntimeInfo.getNewLine(), alternateTextDescription});

            canvas.drawText(altText,
                            canvas.getPageResources().createTextFormat(fontFamily, 10, 0),
                            ColorConstants.getBlack(),
                            center.copy(), innerSize.copy());
        }
        drawTags(image.getTags(), 10, center.copy());
    }

    @Override
    public void visitPageStart(Page page) {
        // Only the tag collection is reset here; the outline state stays as it was.
        tagCollection = new TagCollection();
    }

    @Override
    public void visitRichTextStart(RichText text) {
        // The returned size is not needed here; the text is laid out to its own inner width.
        layoutRichText(text, text.getPosition(), text.getInnerSize().getWidth());
    }

    /**
     * Text, date and time come from the title's explicit getters, falling back to the first child
     * RichText flagged as such. The text is drawn first, and date and time go below it, with the
     * time placed to the right of the date.
     */
    @Override
    public void visitTitleStart(Title title) {
        outlineState = new OutlineState();
        tagCollection = new TagCollection();

        PointF2 position = title.getPosition();
        // Float.MAX_VALUE gives the title pieces an effectively unlimited layout width.
        Size2 innerSize = new Size2(Float.MAX_VALUE, 0);
        float left = position.getX() + title.getMargins().getLeft();
        float top = position.getY() + title.getMargins().getTop();

        List childNodes = title.getChildNodesInternal(RichText.class);

        RichText titleText = title.getTitleText();
        if (titleText == null) {
            titleText = Enumerable.firstOrDefault(childNodes, new AnnotationFilter<RichText>() {
                @Override
                public boolean invoke(RichText x) {
                    return x.isTitleText();
                }
            });
        }

        RichText titleDate = title.getTitleDate();
        if (titleDate == null) {
            titleDate = Enumerable.firstOrDefault(childNodes, new AnnotationFilter<RichText>() {
                @Override
                public boolean invoke(RichText x) {
                    return x.isTitleDate();
                }
            });
        }

        RichText titleTime = title.getTitleTime();
        if (titleTime == null) {
            titleTime = Enumerable.firstOrDefault(childNodes, new AnnotationFilter<RichText>() {
                @Override
                public boolean invoke(RichText x) {
                    return x.isTitleTime();
                }
            });
        }

        // One-element arrays act as shared mutable cursors. The text advances y by its height, the
        // date advances x by its width plus 20, and the time is drawn at the resulting point.
        float[] x = {left};
        float[] y = {top};
        drawTitleText(titleText, innerSize.copy(), x, y);
        drawTitleDate(titleDate, innerSize.copy(), x, y);
        drawTitleTime(titleTime, innerSize.copy(), x, y);
    }

    @Override
    public void visitOutlineStart(Outline outline) {
        outlineState = new OutlineState();
        tagCollection = new TagCollection();
    }

    @Override
    public void visitOutlineEnd(Outline outline) {
        super.visitOutlineEnd(outline);
        // After the base end handling, every tag still queued for this outline is drawn.
        drawOutlineTags();
    }

    @Override
    public void visitOutlineElementStart(OutlineElement element) {
        // Each element opens one level; the matching pop happens in visitOutlineElementEnd after
        // its queued tags are drawn.
        outlineState.push();
        outlineState.attach(element, canvas);
    }

    @Override
    public void visitOutlineElementEnd(OutlineElement element) {
        super.visitOutlineElementEnd(element);
        // While this element is open the depth is d, so this draws tags queued at d+1, i.e. while
        // content one level below was active, before the level is popped.
        drawTagsOfLevel(outlineState.depth() + 1);

        outlineState.pop();
    }

    /**
     * Printouts use a 20-point name beside the icon, at x + iconWidth + 25 and y + 20. Otherwise a
     * 10-point name goes under the icon, at x + 5 and y + iconHeight + 15. The icon itself is
     * always drawn 10 to the right of the position.
     */
    @Override
    public void visitAttachedFileStart(AttachedFile attachedFile) {
        Size2 innerSize = attachedFile.getInnerSize();
        PointF2 position = attachedFile.getPosition();
        Size2 iconSize = attachedFile.getIconSize();
        PointF2 iconLocation = position.copy();
        iconLocation.setX(iconLocation.getX() + 10);
        Size2 fileNameSize = innerSize.copy();
        PointF2 fileNameLocation = new PointF2();
        float fontSize;
        if (attachedFile.isPrintout()) {
            fontSize = 20;
            fileNameLocation.setX(position.getX() + iconSize.getWidth() + 25);
            fileNameLocation.setY(position.getY() + 20);
        } else {
            fontSize = 10;
            fileNameLocation.setX(position.getX() + 5);
            fileNameLocation.setY(position.getY() + iconSize.getHeight() + 15);
        }
        if (attachedFile.getIcon() != null) {
            canvas.drawImage(attachedFile.getIcon(), new Rectangle3(iconLocation, iconSize), null);
            // The icon takes up part of the inner height, so the file-name box is shrunk by the
            // icon height.
            fileNameSize.setHeight(fileNameSize.getHeight() - iconSize.getHeight());
        }
        if (attachedFile.getFileName() != null) {
            TextFormat format = canvas.getPageResources().createTextFormat(ArrayHandler.getDefaultFontName(), fontSize, 0);
            String fileName = attachedFile.getFileName();
            // Names longer than 52 characters keep their first 49 plus "...", e.g. a 60-character
            // name becomes exactly 52 characters.
            if (!StringHelper.isNullOrEmpty(fileName) && fileName.length() > 52) {
                fileName = StringHelper.concat(new String[]{StringHelper.substring(fileName, 0, 49), "..."});
            }
            Brush2 fontBrush = new Brush2(ArgbColor.getDefault());
            // The brush is disposed in finally even if drawing throws.
            try {
                canvas.drawText(fileName, format, fontBrush, fileNameLocation.copy(), fileNameSize.copy());
            } finally {
                if (fontBrush != null) {
                    fontBrush.dispose();
                }
            }
        }
        // Tags are centred between the icon top and the name box bottom. For example, icon y 100,
        // name y 147 and box height 50 give 100 + (147 + 50 - 100) / 2 = 148.5.
        drawTags(attachedFile.getTags(), 10,
                 new PointF2(position.getX(), iconLocation.getY() + (fileNameLocation.getY() + fileNameSize.getHeight() - iconLocation.getY()) / 2));

    }

    @Override
    public void visitTableStart(Table table) {
        // Tables with hidden borders draw nothing, not even their tags.
        if (!table.isBordersVisible()) {
            return;
        }
        Size2 innerSize = table.getInnerSize();
        PointF2 position = table.getPosition();
        ArgbColor lineColor = ArgbColor.fromRgb(198, 198, 198);

        float x = position.getX();

        // One vertical line at the left edge of each column, with x advanced by each column's
        // total width.
        for (TableColumn column : table.getColumns()) {
            canvas.drawLine(lineColor.getValue(),
                            x, position.getY(),
                            x, position.getY() + innerSize.getHeight());
            x += column.getTotalWidth();
        }
        // A horizontal line at the top of each row, where the top sits one top margin above the
        // row position.
        for (TableRow row : table) {
            PointF2 rowPosition = row.getPosition();
            Margins rowMargins = row.getMargins();

            canvas.drawLine(lineColor.getValue(),
                            position.getX(), rowPosition.getY() - rowMargins.getTop(),
                            position.getX() + innerSize.getWidth(), rowPosition.getY() - rowMargins.getTop());
        }
        // The outer rectangle supplies the right and bottom edges that the per-column and per-row
        // lines do not draw.
        canvas.drawRect(
                lineColor.getValue(),
                position.getX(),
                position.getY(),
                innerSize.getWidth(),
                innerSize.getHeight());


        drawTags(table.getTags(), 10, new PointF2(position.getX(), position.getY() + innerSize.getHeight() / 2));
    }

    /**
     * Walks the prepared lines for the given width. Each line is cut wherever a text run ends, and
     * each piece is drawn with its run's style. Returns the widest line width and the summed line
     * heights.
     */
    private Size2 layoutRichText(RichText richText, PointF2 position, float width) {
        PreparedText preparedText = richText.getPreparedTextForWidth(width);
        PointF2 cursor = position.copy();
        Size2 size = Size2.EMPTY.copy();
        TextStyle textStyle = richText.getDefaultTextStyle();
        int elementEnd = 0;

        final IGenericEnumerator<TextRun> textRuns = richText.getTextRuns().iterator();

        for (TextLine textLine : preparedText.getLines()) {
            // A line is at least as tall as the line spacing; a null spacing counts as 0.
            float outerHeight = FloatMath.max(richText.getLineSpacing() != null ? richText.getLineSpacing() : 0,
                                              textLine.getHeight());
            cursor.setX(position.getX() + textLine.getOffset());

            for (int next = textLine.getStart(); next < textLine.getEnd(); ) {
                // Initialize new text run if current ends.
                if (next >= elementEnd) {
                    if (textRuns.hasNext()) {
                        TextRun textRun = textRuns.next();
                        textStyle = textRun.getStyle();
                        elementEnd += textRun.getLength();
                    } else {
                        textStyle = richText.getDefaultTextStyle();
                        elementEnd = richText.getText().length();
                    }
                }
                // Tags are queued while the size is still empty, so before the first piece widens
                // it, at the vertical middle of the first line.
                if (Size2.isEqual(size, Size2.EMPTY)) {
                    drawTags(richText.getTags(),
                             textStyle.getFontSize(richText.getParagraphStyle()),
                             new PointF2(cursor.getX(), cursor.getY() + outerHeight / 2));
                }
                int end = FloatMath.min(textLine.getEnd(), elementEnd);
                int length = end - next;
                String txt = StringHelper.substring(richText.getText(), next, length);
                next = end;
                float drawnTextWidth = drawTextLine(txt, cursor.copy(), outerHeight, textStyle,
                                                    richText.getParagraphStyle(), textLine.getBaseline());
                cursor.setX(cursor.getX() + drawnTextWidth);
                // Width is measured from the line's own offset, so indentation does not count
                // toward it.
                size.setWidth(FloatMath.max(size.getWidth(), cursor.getX() - textLine.getOffset() - position.getX()));
            }

            cursor.setY(cursor.getY() + outerHeight);
            size.setHeight(size.getHeight() + outerHeight);
        }

        return size;
    }

    /**
     * Each cell opens one outline level, which visitTableCellEnd pops after drawing its queued
     * tags.
     */
    @Override
    public void visitTableCellStart(TableCell cell) {
        outlineState.push();
        if (!cell.getBackgroundColorInternal().isEmpty()) {
            TableRow row = ElementCaster.cast(cell.getInternalParentNode(),
                                              TableRow.class);
            Table table = ElementCaster.cast(row.getInternalParentNode(),
                                             Table.class);
            // The fill spans the larger of the cell width and its column width, with the column
            // found by the cell's index in its row. For example, cell 80 and column 100 fill 100.
            float width = FloatMath.max(
                    cell.getOuterSize().getWidth(),
                    table.getColumns().get_Item(Enumerable.indexOf(row, cell)).getTotalWidth());
            canvas.fillRect(
                    cell.getBackgroundColorInternal(),
                    cell.getPosition().getX(), cell.getPosition().getY(),
                    width,
                    cell.getOuterSize().getHeight());
        }
    }

    @Override
    public void visitTableCellEnd(TableCell tableCell) {
        super.visitTableCellEnd(tableCell);
        drawTagsOfLevel(outlineState.depth() + 1);
        outlineState.pop();
    }

    /**
     * Draws one same-style piece and returns its measured width so the caller can advance the
     * cursor. Empty text is measured but not drawn.
     */
    private float drawTextLine(String text, PointF2 position, float outerHeight,
                               TextStyle textStyle, ParagraphStyle paragraphStyle,
                               float baseline) {

        // Text-style values win, and the paragraph style fills in when the text style has no font
        // or highlight.
        String fontName = !StringHelper.isNullOrEmpty(textStyle.getFontName()) ? textStyle
                .getFontName() : paragraphStyle.getFontName();
        float fontSize = textStyle.getFontSize(paragraphStyle);

        ArgbColor fontColor = resolveFontColor(textStyle, paragraphStyle);

        ArgbColor backgroundColor = ArgbColor.isDifferentColor(textStyle.getHighlightInternal(), ArgbColor.EMPTY) ?
                                    textStyle.getHighlightInternal() : paragraphStyle.getHighlightInternal();

        int scriptPosition = textStyle.getOriginPosition();
        // Hyperlink pieces get 4 OR-ed into the font style flags.
        TextFormat textFormat = canvas.getPageResources().createTextFormat(fontName, fontSize,
                                                        textStyle.getFontStyle() | (textStyle.isHyperlink() ? 4 : 0),
                                                        scriptPosition);

        Brush2 fontBrush = new Brush2(fontColor);
        try {
            Size2 size = canvas.measureText(text, textFormat);
            if (!StringHelper.isNullOrEmpty(text)) {
                if (ArgbColor.isDifferentColor(backgroundColor, ArgbColor.EMPTY)) {
                    canvas.fillRect(backgroundColor.getValue(), position.getX(), position.getY(),
                                    size.getWidth(), outerHeight);
                }

                // The baseline is measured up from the bottom of the line box, e.g. y 100, height
                // 20 and baseline 5 give 115. Script positions 1 and 2 then shift it by ascent or
                // descent, and other values leave it as is.
                float startY = position.getY() + outerHeight - baseline;

                if (textFormat.getScriptPosition() == 1) {
                    startY += textFormat.getMetrics().getAscent();
                } else if (textFormat.getScriptPosition() == 2) {
                    startY -= textFormat.getMetrics().getDescent();
                }

                if (textStyle.isHyperlink()) {
                    // With no explicit address, the link target is the text itself.
                    String targetUrl = textStyle.getHyperlinkAddress() != null ? textStyle.getHyperlinkAddress() : text;
                    canvas.drawText(text, textFormat, fontBrush, new PointF2(position.getX(), startY), size.copy(),
                                           targetUrl);
                } else {
                    canvas.drawText(text, textFormat, fontBrush, new PointF2(position.getX(), startY), size.copy());
                }
            }
            return size.getWidth();
        } finally {
            if (fontBrush != null) {
                fontBrush.dispose();
            }
        }
    }

    /**
     * Order of choice: an explicit text colour first. Otherwise a hyperlink whose paragraph still
     * has the default font colour gets the link colour. Otherwise the paragraph colour is used.
     */
    private ArgbColor resolveFontColor(TextStyle textStyle, ParagraphStyle paragraphStyle) {
        if (ArgbColor.isDifferentColor(textStyle.getFontColorInternal(), ArgbColor.EMPTY)) {
            return textStyle.getFontColorInternal();
        } else if (textStyle.isHyperlink() &&
                   ArgbColor.isSameColor(paragraphStyle.getFontColorInternal(), DisplayStyle.DEFAULT_FONT_COLOR)) {
            return ArgbColor.getLinkColor();
        } else {
            return paragraphStyle.getFontColorInternal();
        }
    }

    private void drawTitleText(RichText titleText, Size2 innerSize, float[] x, float[] y) {
        if (titleText == null) {
            return;
        }
        Size2 size = layoutRichText(titleText, new PointF2(x[0], y[0]), innerSize.getWidth());
        y[0] += size.getHeight();
    }

    private void drawTitleDate(RichText titleDate, Size2 innerSize, float[] x, float[] y) {
        if (titleDate == null) {
            return;
        }
        Size2 size = layoutRichText(titleDate, new PointF2(x[0], y[0]), innerSize.getWidth());
        // Only x moves, so the time follows the date on the same row, 20 units after it.
        x[0] += size.getWidth() + 20;
    }

    private void drawTitleTime(RichText titleTime, Size2 innerSize, float[] x, float[] y) {
        if (titleTime == null) {
            return;
        }
        layoutRichText(titleTime, new PointF2(x[0], y[0]), innerSize.getWidth());
    }

    /**
     * Queues rather than draws. Empty tag lists queue nothing. Without an outline state the depth
     * is 0, and an outline indent replaces the x coordinate.
     */
    private void drawTags(Iterable<ITag> tags, float size, PointF2 position) {
        if (!Enumerable.hasAny(tags)) {
            return;
        }
        int depth = 0;
        if (outlineState != null) {
            depth = outlineState.depth();
            if (outlineState.getIndent() != null) {
                position = new PointF2(outlineState.getIndent(), position.getY());
            }
        }
        tagCollection.addTags(tags, size, position.copy(), depth);
    }

    private void drawOutlineTags() {
        drawTagEntries(tagCollection.getEntries());
    }

    private void drawTagsOfLevel(int depth) {
        drawTagEntries(tagCollection.getEntries(depth));
    }

    /**
     * Each tag is drawn from the shared cached bitmap using the rectangle TagFactory returns for
     * it, into a square of the entry's width at the entry position.
     */
    private void drawTagEntries(IGenericList<TagEntry> tagEntries) {
        for (TagEntry entry : tagEntries) {
            Rectangle3 bookmarkIcon = TagFactory.create(entry.getTag());
            Bitmap2 bitmap = ResourceCache.getBitmap();

            canvas.drawBitmap(
                    bitmap, new Rectangle3(
                    entry.getPosition().getX(), entry.getPosition().getY(), entry.getWidth(), entry.getWidth()),
                    bookmarkIcon.copy());
        }
    }

    // Formats other than BMP, GIF, JPEG, PNG and TIFF are re-encoded as PNG.
    private static byte[] convertImageBytes(Image image) {
        byte[] bytes;

        // A null format passes the bytes through unchanged.
        if (image.getFormat() != null && !ImageFormat.getBmp().equals(image.getFormat()) &&
                !ImageFormat.getGif().equals(image.getFormat()) && !ImageFormat.getJpeg().equals(image.getFormat()) &&
                !ImageFormat.getPng().equals(image.getFormat()) && !ImageFormat.getTiff().equals(image.getFormat())) {
            try {
                MemoryStream2 stream = new MemoryStream2(image.getBytes());
                RasterImage2 rasterImage = RasterImage2.openStream(stream);
                try {
                    MemoryStream2 newInputStream = new MemoryStream2();
                    rasterImage.save(newInputStream, ImageFormat.getPng());
                    bytes = newInputStream.toByteArray();
                } finally {
                    if (rasterImage != null) {
                        rasterImage.dispose();
                    }
                }
            } catch (RuntimeException e1) {
                bytes = null;
            }
        } else {
            bytes = image.getBytes();
        }

        return bytes;
    }

    @Override
    public void visitInkDrawingStart(InkDrawing inkDrawing) {
        drawInkNode(inkDrawing);
    }

    @Override
    public void visitInkWordStart(InkWord inkWord) {
        drawInkNode(inkWord);
    }

    @Override
    public void visitInkParagraphStart(InkParagraph inkParagraph) {
        drawInkNode(inkParagraph);
    }

    /**
     * Shape points are stored relative to the node, so each is offset by the node position. Each
     * path is drawn with half the shape width, e.g. 4 becomes 2.
     */
    private void drawInkNode(InkNode node) {
        Size2 InkOffset = new Size2(node.getPosition());
        Iterator iterator = node.getShapes().iterator();
        while (iterator.hasNext()) {
            InkShape shape = (InkShape) iterator.next();
            List points = new List(shape.getPoints().length);
            for (PointF2 point : shape.getPoints()) {
                points.add(PointF2.add(point, InkOffset));
            }
            canvas.drawPath(shape.getColor(), shape.getWidth() / 2, points);
        }
    }
}
