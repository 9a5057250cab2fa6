package com.belvovio.parser.internal.rendering2;

import java.awt.geom.Rectangle2D;
import java.util.List;

/** Stand-in for the word-processing engine's walk over the layout entities of {@link Layout}, starting on the first page. */
public class LayoutEnumerator
{
    private final Document document;
    private LayoutEntity current;

    public LayoutEnumerator(Document document)
    {
        this.document = document;
        reset();
    }

    public Document getDocument()
    {
        return document;
    }

    public void reset()
    {
        current = document.layout().pages.get(0);
    }

    public void setCurrent(Object entity)
    {
        current = (LayoutEntity) entity;
    }

    public int getType()
    {
        return current.type;
    }

    public String getKind()
    {
        return current.kind;
    }

    public String getText()
    {
        return current.text;
    }

    /** @return the 1-based page of the current entity */
    public int getPageIndex()
    {
        return current.page;
    }

    public Rectangle2D.Float getRectangle()
    {
        return current.rectangle();
    }

    private List<LayoutEntity> siblings()
    {
        return current.parent == null ? document.layout().pages : current.parent.children;
    }

    public boolean moveNext()
    {
        List<LayoutEntity> siblings = siblings();
        int i = siblings.indexOf(current);
        if (i + 1 >= siblings.size())
            return false;
        current = siblings.get(i + 1);
        return true;
    }

    public boolean movePrevious()
    {
        List<LayoutEntity> siblings = siblings();
        int i = siblings.indexOf(current);
        if (i <= 0)
            return false;
        current = siblings.get(i - 1);
        return true;
    }

    public boolean moveFirstChild()
    {
        if (current.children.isEmpty())
            return false;
        current = current.children.get(0);
        return true;
    }

    public boolean moveParent()
    {
        if (current.parent == null)
            return false;
        current = current.parent;
        return true;
    }
}
