package com.belvovio.parser.internal.rendering2;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Builds the node tree for the readers of this package and gives each node the page the file's breaks put it on. */
final class NodeBuilder
{
    private static final Pattern HEADING = Pattern.compile("heading\\s*([1-9])");
    final Document document;
    private int page = 1;
    // nothing was written since the last page break
    private boolean pageStart = true;
    private final Deque<CompositeNode> containers = new ArrayDeque<>();
    private Paragraph paragraph;
    private final Deque<FieldState> fields = new ArrayDeque<>();

    private static final class FieldState
    {
        final FieldStart start;
        final StringBuilder code = new StringBuilder();
        Field field;

        FieldState(FieldStart start)
        {
            this.start = start;
        }

        Field field()
        {
            if (field == null)
                start.field = field = Field.parse(code.toString());
            return field;
        }
    }

    NodeBuilder(Document document)
    {
        this.document = document;
    }

    /** 1-9 for "heading 1" to "heading 9" (style names or ids), 34 for a title, else 0. */
    static int styleIdentifier(String styleName)
    {
        if (styleName == null)
            return 0;
        String name = styleName.toLowerCase(Locale.ROOT).trim();
        Matcher m = HEADING.matcher(name);
        return m.matches() ? Integer.parseInt(m.group(1)) : name.equals("title") ? 34 : 0;
    }

    Section section()
    {
        paragraph = null;
        Section section = place(document.add(new Section()));
        containers.clear();
        containers.push(place(section.add(new Body())));
        return section;
    }

    void newPage()
    {
        page++;
        pageStart = true;
    }

    /** A break the file asks for before a paragraph, or one it recorded when last laid out: none at the top of a page. */
    void breakBefore()
    {
        if (!pageStart)
            newPage();
    }

    Paragraph paragraph(int styleIdentifier, ListFormat listFormat)
    {
        if (containers.isEmpty())
            section();
        paragraph = place(containers.peek().add(new Paragraph(styleIdentifier, listFormat)));
        return paragraph;
    }

    void endParagraph()
    {
        paragraph = null;
    }

    boolean paragraphEmpty()
    {
        return paragraph == null || paragraph.children.isEmpty();
    }

    private <T extends Node> T place(T node)
    {
        node.page = page;
        return node;
    }

    <T extends Node> T add(T node)
    {
        if (paragraph == null)
            paragraph(0, null);
        return place(paragraph.add(node));
    }

    void text(String text, boolean bold, boolean italic)
    {
        if (text == null || text.isEmpty())
            return;
        boolean code = inFieldCode();
        if (code)
            fields.peek().code.append(text);
        add(new Run(text, bold, italic, code));
        pageStart = false;
    }

    // the innermost open field has not reached its separator yet
    private boolean inFieldCode()
    {
        return !fields.isEmpty() && fields.peek().field == null;
    }

    void pageBreak()
    {
        add(new Run("\f", false, false, inFieldCode()));
        newPage();
    }

    void shape(Shape shape)
    {
        add(shape);
        pageStart = false;
    }

    void fieldStart()
    {
        fields.push(new FieldState(add(new FieldStart())));
    }

    void fieldSeparator()
    {
        if (fields.isEmpty())
            return;
        fields.peek().field();
        add(new FieldSeparator());
    }

    void fieldEnd()
    {
        if (fields.isEmpty())
            return;
        FieldEnd end = new FieldEnd();
        end.field = fields.pop().field();
        add(end);
    }

    /** A field with the given code whose result follows, to be closed with {@link #fieldEnd()}. */
    void field(String code)
    {
        fieldStart();
        text(code, false, false);
        fieldSeparator();
    }

    void hyperlink(String address)
    {
        field(" HYPERLINK \"" + address + "\" ");
    }

    Table table()
    {
        if (containers.isEmpty())
            section();
        paragraph = null;
        return place(containers.peek().add(new Table()));
    }

    Row row(Table table)
    {
        return place(table.add(new Row()));
    }

    void cell(Row row, double width, Runnable content)
    {
        inside(place(row.add(new Cell(width))), content);
    }

    void footnote(Runnable content)
    {
        inside(add(new Footnote()), content);
    }

    // builds content in a container, then goes on where it was; a cell or footnote gets at least one paragraph
    private void inside(CompositeNode container, Runnable content)
    {
        Paragraph outer = paragraph;
        paragraph = null;
        containers.push(container);
        content.run();
        if (container.children.isEmpty())
            paragraph(0, null);
        containers.pop();
        paragraph = outer;
    }

    void finish()
    {
        if (document.getFirstSection() == null)
            section();
    }
}
