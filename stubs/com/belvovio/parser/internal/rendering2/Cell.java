package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's table cell; it always holds a paragraph. */
public class Cell extends CompositeNode
{
    private final CellFormat format;

    Cell(double width)
    {
        format = new CellFormat(width);
    }

    @Override
    public int getNodeType()
    {
        return 7;
    }

    public CellFormat getCellFormat()
    {
        return format;
    }

    public Paragraph getFirstParagraph()
    {
        for (Node child : children)
            if (child instanceof Paragraph)
                return (Paragraph) child;
        return null;
    }

    public boolean isLastCell()
    {
        return getNextSibling() == null;
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitCellStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitCellEnd(this);
    }
}
