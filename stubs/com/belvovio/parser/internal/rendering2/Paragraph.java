package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's paragraph. */
public class Paragraph extends CompositeNode
{
    final ParagraphFormat format;
    final ListFormat listFormat;

    Paragraph(int styleIdentifier, ListFormat listFormat)
    {
        this.format = new ParagraphFormat(styleIdentifier);
        this.listFormat = listFormat;
    }

    @Override
    public int getNodeType()
    {
        return 8;
    }

    public ParagraphFormat getParagraphFormat()
    {
        return format;
    }

    public boolean isListItem()
    {
        return listFormat != null;
    }

    public ListFormat getListFormat()
    {
        return listFormat;
    }

    public RunCollection getRuns()
    {
        return new RunCollection(childrenOf(Run.class));
    }

    public boolean isEndOfCell()
    {
        return parent instanceof Cell && getNextSibling() == null;
    }

    public boolean isEndOfSection()
    {
        return parent instanceof Body && getNextSibling() == null;
    }

    /** The text of the runs and the paragraph mark: a cell mark (7) at the end of a cell. */
    @Override
    public String getText()
    {
        return super.getText() + (isEndOfCell() ? "\u0007" : "\r");
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitParagraphStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitParagraphEnd(this);
    }
}
