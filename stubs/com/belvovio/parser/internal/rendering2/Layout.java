package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's page layout: no served library lays out word-processing pages. Pages are the ones
 * the file's page breaks give (see {@link Node}); on them words are set left to right at a fixed
 * width per character and lines of a fixed height, wrapped at the right margin, table cells side by
 * side at their widths from the file (else at equal shares of the row, which become their widths);
 * spaces are spans of their own, field codes take no room. Text that runs past the bottom margin
 * stays on its page.
 */
final class Layout
{
    static final int PAGE = 1, ROW = 8, CELL = 16, LINE = 32, SPAN = 64;
    static final float CHAR_WIDTH = 6f, LINE_HEIGHT = 14.4f, CELL_PADDING = 5.4f;

    final List<LayoutEntity> pages = new ArrayList<>();
    final Map<Node, LayoutEntity> entities = new IdentityHashMap<>();
    private Section section;
    private LayoutEntity page;
    private float y;
    // the line being filled
    private LayoutEntity line, lineParent;
    private float x, left, right;
    private final List<LayoutEntity> lineSpans = new ArrayList<>();
    private final Map<LayoutEntity, Shape> lineShapes = new IdentityHashMap<>();

    Layout(Document document)
    {
        for (Section s : document.childrenOf(Section.class))
        {
            section = s;
            goTo(s.startPage());
            block(s.getBody(), null, s.marginLeft, s.pageWidth - s.marginLeft - s.marginRight);
        }
        while (pages.size() < Math.max(1, document.getPageCount()))
            newPage();
    }

    private void newPage()
    {
        Section s = section != null ? section : new Section();
        LayoutEntity p = new LayoutEntity(PAGE, "PAGE", null, pages.size() + 1, null, 0, 0, s.pageWidth);
        p.height = s.pageHeight;
        pages.add(p);
    }

    // moves to the given 1-based page when it lies after the current one
    private void goTo(int number)
    {
        if (page != null && number <= page.page)
            return;
        while (pages.size() < number)
            newPage();
        page = pages.get(number - 1);
        y = section.marginTop;
    }

    // lays out paragraphs and tables; a null parent means the page
    private void block(CompositeNode container, LayoutEntity parent, float left, float width)
    {
        for (Node child : container.children)
        {
            if (child instanceof Paragraph)
                paragraph((Paragraph) child, parent, left, width);
            else if (child instanceof Table)
                table((Table) child, parent, left, width);
        }
    }

    private void paragraph(Paragraph paragraph, LayoutEntity parent, float left, float width)
    {
        if (parent == null)
            goTo(paragraph.startPage());
        this.left = left;
        this.right = left + width;
        lineParent = parent;
        openLine();
        entities.put(paragraph, line);
        for (Node child : paragraph.children)
            inline(child);
        closeLine();
    }

    private void inline(Node node)
    {
        if (lineParent == null && node.startPage() > page.page)
        {
            closeLine();
            goTo(node.startPage());
            openLine();
        }
        if (node instanceof Run && ((Run) node).fieldCode)
            return;
        if (node instanceof Run)
        {
            String text = node.getText();
            int i = 0;
            while (i < text.length())
            {
                char c = text.charAt(i);
                if (c == '\u000b' || c == '\n' || c == '\r')
                {
                    closeLine();
                    openLine();
                    i++;
                }
                else if (Character.isWhitespace(c) || c < ' ')
                {
                    // a word's span holds the word alone; text joined over spans (a link's) keeps its spaces
                    if (c == '\t' || c == ' ' || c == '\u00a0')
                        span("SPACE", String.valueOf(c), c == '\t' ? 4 * CHAR_WIDTH : CHAR_WIDTH);
                    i++;
                }
                else
                {
                    int end = i;
                    while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && text.charAt(end) >= ' ')
                        end++;
                    float w = (end - i) * CHAR_WIDTH;
                    String word = text.substring(i, end);
                    if (x + w > right && x > left)
                    {
                        closeLine();
                        openLine();
                    }
                    entities.putIfAbsent(node, span("TEXT", word, w));
                    i = end;
                }
            }
        }
        else if (node instanceof FieldStart)
            entities.put(node, span("FIELDSTART", "", 0));
        else if (node instanceof FieldSeparator)
            entities.put(node, span("FIELDSEPARATOR", "", 0));
        else if (node instanceof FieldEnd)
            entities.put(node, span("FIELDEND", "", 0));
        else if (node instanceof Shape)
        {
            Shape shape = (Shape) node;
            if (x + shape.width > right && x > left)
            {
                closeLine();
                openLine();
            }
            LayoutEntity span = span("SHAPE", "", shape.width);
            entities.put(node, span);
            lineShapes.put(span, shape);
        }
    }

    private LayoutEntity span(String kind, String text, float width)
    {
        LayoutEntity span = new LayoutEntity(SPAN, kind, text, page.page, line, x, 0, width);
        lineSpans.add(span);
        x += width;
        return span;
    }

    private void openLine()
    {
        line = new LayoutEntity(LINE, "LINE", null, page.page, lineParent != null ? lineParent : page, left, y, right - left);
        x = left;
    }

    private void closeLine()
    {
        float height = LINE_HEIGHT;
        for (Shape shape : lineShapes.values())
            height = Math.max(height, shape.height);
        for (LayoutEntity span : lineSpans)
        {
            span.y = y;
            Shape shape = lineShapes.get(span);
            span.height = shape != null ? shape.height : height;
            if (shape != null)
                shape.bounds = span.rectangle();
        }
        line.height = height;
        y += height;
        lineSpans.clear();
        lineShapes.clear();
    }

    private void table(Table table, LayoutEntity parent, float left, float width)
    {
        for (Row row : table.childrenOf(Row.class))
        {
            if (parent == null)
                goTo(row.startPage());
            List<Cell> cells = row.childrenOf(Cell.class);
            float top = y, bottom = y + LINE_HEIGHT, cellLeft = left;
            LayoutEntity rowEntity = new LayoutEntity(ROW, "ROW", null, page.page, parent != null ? parent : page, left, top, 0);
            entities.put(row, rowEntity);
            List<LayoutEntity> cellEntities = new ArrayList<>();
            for (Cell cell : cells)
            {
                if (cell.getCellFormat().width <= 0)
                    cell.getCellFormat().width = width / cells.size();
                float cellWidth = (float) cell.getCellFormat().width;
                LayoutEntity cellEntity = new LayoutEntity(CELL, "CELL", null, page.page, rowEntity, cellLeft, top, cellWidth);
                entities.put(cell, cellEntity);
                cellEntities.add(cellEntity);
                y = top;
                block(cell, cellEntity, cellLeft + CELL_PADDING, cellWidth - 2 * CELL_PADDING);
                bottom = Math.max(bottom, y);
                cellLeft += cellWidth;
            }
            for (LayoutEntity cellEntity : cellEntities)
                cellEntity.height = bottom - top;
            rowEntity.width = cellLeft - left;
            rowEntity.height = bottom - top;
            y = bottom;
        }
    }
}
