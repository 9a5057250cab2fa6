/*
 * Describes a span from start to end inside one SyntaxNode, plus an origin that the span's
 * positions are measured from and an index to assign to the node. Callers build ranges, give them
 * an index with setIndex, and then call apply, which writes that index into the node: a TextNode
 * gets the span marked relative to origin, and the other handled node types just store the index.
 * Equality and hashing use only the content reference, start and end, so two ranges that differ in
 * origin or index still count as equal.
 */
package com.belvovio.parser.internal.content.ranges;

import com.belvovio.parser.internal.c.a.p.internal.layout2.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.layout2.SyntaxNode;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxNode;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BuildTriangleIcon;
import com.belvovio.parser.internal.c.a.p.internal.boxes.GraphicNode;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;

class ContentRange {

    /// <summary>
    /// Constructor ContentRange.
    /// </summary>
    public ContentRange(SyntaxNode content, int start, int end) {
        // Uses start as the origin, so apply passes offsets relative to start: start 5, end 9
        // gives markRange(index, 0, 4). The index stays -1 until setIndex is called.
        this(content, start, start, end, -1);
    }

    /// <summary>
    /// Constructor ContentRange.
    /// </summary>
    public ContentRange(SyntaxNode content, int origin, int start, int end, int index) {
        this.content = content;
        this.origin = origin;
        this.start = start;
        this.end = end;
        this.index = index;
    }

    /// <summary>
    /// Constant.
    /// </summary>
    private final SyntaxNode content;

    /// <summary>
    /// Content node.
    /// </summary>
    public SyntaxNode getContent()
    {
        return content;
    }

    /// <summary>
    /// Start position
    /// </summary>
    private int start;

    /// <summary>
    /// Start position
    /// </summary>
    public int getStart()
    {
        return start;
    }

    /// <summary>
    /// End position
    /// </summary>
    private int end;

    /// <summary>
    /// End position.
    /// </summary>
    public int getEnd()
    {
        return end;
    }

    /// <summary>
    /// Original value
    /// </summary>
    private int origin;

    /// <summary>
    /// Original value.
    /// </summary>
    private int getOrigin()
    {
        return origin;
    }

    /// <summary>
    /// Array index.
    /// </summary>
    private int index;

    /// <summary>
    /// Array index.
    /// </summary>
    private int getIndex()
    {
        return index;
    }

    public void setIndex(int value)
    {
        index = value;
    }

    /// <summary>
    /// Length
    /// </summary>
    public int getLength()
    {
        // Nothing checks the order of start and end, so an end before start gives a negative
        // length; start 3 and end 8 give 5.
        return end - start;
    }

    /// <summary>
    /// Returns text range.
    /// </summary>
    public String getText()
    {
        // Returns the TextNode's whole text, not just the part between start and end. A
        // Pcl6PdfComposer yields a one-character string from getCountry, and any other or null
        // content yields null.
        if (content instanceof TextNode)
        {
            return ((TextNode)content).getText().toString();
        }
        else if (content instanceof Pcl6PdfComposer)
        {
            return StringHelper.fromChars(new char[]{((Pcl6PdfComposer)content).getCountry()});
        }

        return null;
    }

    /// <summary>
    /// Applyes range.
    /// </summary>
    public void apply()
    {
        // Subtracting origin turns the stored positions into offsets within the node: origin 10,
        // start 12 and end 15 give markRange(index, 2, 5). Node types with no branch here, BoxNode
        // among them, are left unchanged.
        if (content instanceof TextNode)
        {
            ((TextNode)content).markRange(index, start - origin, end - origin);
        }
        else if (content instanceof Pcl6PdfComposer)
        {
            ((Pcl6PdfComposer)content).setIndex(index);
        }
        else if (content instanceof BrowsingContext)
        {
            ((BrowsingContext)content).setIndex(index);
        }
        else if (content instanceof GraphicNode)
        {
            ((GraphicNode)content).setIndex(index);
        }
        else if (content instanceof BuildTriangleIcon)
        {
            ((BuildTriangleIcon)content).setIndex(index);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ContentRange)
        {
            ContentRange other  = ((ContentRange)obj);
            // Compares the content by reference, so two ranges are equal only when they point at
            // the very same node object.
            if (other.getContent() != content)
                return false;

            if (other.getStart() != start)
                return false;

            if (other.getEnd() != end)
                return false;

            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {

        int hash = content != null ? content.hashCode() : 0;
        // Each step XORs in one position and adds the previous hash shifted left, so start and end
        // affect different bits. With null content, start 2 and end 5: 0 becomes 2, then (2 ^ 5) +
        // (2 << 11) = 7 + 4096 = 4103.
        hash = (hash ^ start) + ((hash << 19));
        hash = (hash ^ end  ) + ((hash << 11));
        return hash;
    }

    @Override
    public String toString()
    {
        TextBuilder2 buffer = new TextBuilder2();
        // A one-letter prefix names the content's type, and '?' covers null or unrecognised
        // content.
        if (content instanceof TextNode)
        {
            buffer.append('T');
        }
        else if (content instanceof Pcl6PdfComposer)
        {
            buffer.append('C');
        }
        else if (content instanceof BoxNode)
        {
            buffer.append('B');
        }
        else if (content instanceof BrowsingContext)
        {
            buffer.append('#');
        }
        else if (content instanceof GraphicNode)
        {
            buffer.append('G');
        }
        else if (content instanceof BuildTriangleIcon)
        {
            buffer.append('L');
        }
        else
        {
            buffer.append('?');
        }

        // Output looks like T[2,5][0](-1): start and end first, then origin, then index.
        buffer.append(StringHelper.concat(new String[]{"[", IntParser.toText(start), ",", IntParser.toText(end), "][", IntParser.toText(origin), "](", IntParser.toText(index), ")"}));
        return buffer.toString();
    }
}
