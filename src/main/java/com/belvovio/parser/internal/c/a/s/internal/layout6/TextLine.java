/*
 * A scalable line built from text runs and single characters. appendText and appendRun wrap text
 * in TextRunElement children, and appendChar adds Cell2 children. Each append also lowers the
 * line's start offset to the smallest non-negative offset seen. getText joins the children's text
 * in order, and toString adds it, XML-escaped, to the base description.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.CharUtils;

import java.util.Iterator;

public class TextLine extends ScalableElement
{
    public TextLine() { }

    public TextLine(int align, int firstWidth, int term)
    {
        super(align, firstWidth, term);
    }

    /**
     * Removes only the children; the start offset and the values kept by GroupElement.appendChild
     * stay as they were.
     */
    public final void clearText() { children.clear(); }

    public final void appendText(String text, int offset)
    {
        // The run gets size 0 and no text offsets, so its first offset is -1; offset goes to the
        // run's width argument.
        appendRun(text, 0, null, null, null, offset);
    }

    public final void appendText(String text, int size, int offset)
    {
        // Every character gets the same text offset: offset 3 on "abc" gives {3, 3, 3}, and a
        // negative offset gives no array. size becomes appendRun's last argument, the run's width.
        appendRun(text, 0, null, filledArray(offset, text.length()), null, size);
    }

    public final void appendRun(String line, int size, int[] subRunOffsets, int[] textOffsets, int[][] subRunWidth, int offset)
    {
        // The run's start offset and the line's start-offset update both use the smallest
        // non-negative text offset.
        int firstOffset = minNonNegative(textOffsets);
        TextRunElement run = new TextRunElement(offset, firstOffset, line, subRunOffsets, textOffsets, subRunWidth);
        run.setSize(size);
        appendChild(run);
        run.setParent(this);
        applyLineEdge(firstOffset);
    }

    public final void appendChar(char ch, int width, boolean type, int size, int offset)
    {
        Cell2 cell = new Cell2(size, offset, ch, type);
        cell.setSize(width);
        appendChild(cell);
        cell.setParent(this);
        applyLineEdge(offset);
    }

    public String getText()
    {
        TextBuilder2 sb = new TextBuilder2();
        Iterator iterator = children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutElement child = (LayoutElement) iterator.next();
                // Any child that is not a TextRunElement is cast to Cell2, so only these two kinds
                // may be children.
                if (ObjectCasts.isInstanceOf(child, TextRunElement.class))
                    sb.append(((TextRunElement)child).getText());
                else
                    sb.append(((Cell2)child).getCharacter());
            }
        }
        finally
        {
            if (ObjectCasts.implementsType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        return sb.toString();
    }

    @Override
    public String toString()
    {
        TextBuilder2 sb = new TextBuilder2(super.toString());
        sb.append(" {text=\"");
        sb.append(CharUtils.escapeXml(getText()));
        sb.append("\"");
        sb.append("}");
        return sb.toString();
    }

    private void applyLineEdge(int offset)
    {
        if (offset >= 0)
        {
            int oldEdge = getStartOffset();
            if (oldEdge >= 0)
            {
                if (offset < oldEdge)
                    setStartOffset(offset);
            }
            else
                setStartOffset(offset);
        }
    }

    private static int minNonNegative(int[] offsets)
    {
        if (offsets != null)
        {
            int firstOffset = Integer.MAX_VALUE;
            // Negative entries are skipped: {5, -1, 2} gives 2, and an all-negative array gives
            // -1.
            for (int offset : offsets)
            {
                if (offset >= 0 && offset < firstOffset) firstOffset = offset;
            }
            return (firstOffset == Integer.MAX_VALUE) ? -1 : firstOffset;
        }
        return -1;
    }

    private int[] filledArray(int value, int length)
    {
        if (value >= 0)
        {
            int[] filledArray = new int[length];
            for (int i = 0; i < filledArray.length; ++i)
            {
                filledArray[i] = value;
            }
            return filledArray;
        }
        return null;
    }
}
