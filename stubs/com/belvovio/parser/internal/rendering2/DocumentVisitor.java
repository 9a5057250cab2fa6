package com.belvovio.parser.internal.rendering2;

/**
 * Stand-in for the word-processing engine's document visitor. Each hook returns 0 to go on, 1 to skip
 * the node's children and end, 2 to stop the walk.
 */
public abstract class DocumentVisitor
{
    protected DocumentVisitor()
    {
    }

    public int visitDocumentStart(Document doc)
    {
        return 0;
    }

    public int visitDocumentEnd(Document doc)
    {
        return 0;
    }

    public int visitSectionStart(Section section)
    {
        return 0;
    }

    public int visitSectionEnd(Section section)
    {
        return 0;
    }

    public int visitParagraphStart(Paragraph paragraph)
    {
        return 0;
    }

    public int visitParagraphEnd(Paragraph paragraph)
    {
        return 0;
    }

    public int visitTableStart(Table table)
    {
        return 0;
    }

    public int visitTableEnd(Table table)
    {
        return 0;
    }

    public int visitRowStart(Row row)
    {
        return 0;
    }

    public int visitRowEnd(Row row)
    {
        return 0;
    }

    public int visitCellStart(Cell cell)
    {
        return 0;
    }

    public int visitCellEnd(Cell cell)
    {
        return 0;
    }

    public int visitRun(Run run)
    {
        return 0;
    }

    public int visitFieldStart(FieldStart fieldStart)
    {
        return 0;
    }

    public int visitFieldSeparator(FieldSeparator fieldSeparator)
    {
        return 0;
    }

    public int visitFieldEnd(FieldEnd fieldEnd)
    {
        return 0;
    }

    public int visitFootnoteStart(Footnote footnote)
    {
        return 0;
    }

    public int visitFootnoteEnd(Footnote footnote)
    {
        return 0;
    }

    public int visitShapeStart(Shape shape)
    {
        return 0;
    }

    public int visitShapeEnd(Shape shape)
    {
        return 0;
    }
}
