/*
 * Holds one node of an outline tree read from an ImageStream: a type code, a box, and an offset
 * and length into the decoded name of the LazyOutlineEntry that owns the tree. Nodes are read
 * depth-first, each one's children following its own fields, and accumulate turns the stored
 * relative positions into absolute ones as each node is read, using the parent for a first child
 * and the previous sibling otherwise. Text is assembled on demand: type 6 nodes slice their
 * entry's name and other types join their children's text. selectWithin and selectCovering collect
 * the type 6 leaves whose bounds fall inside a rectangle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.RectangleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PageRectangle;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;

public class OutlineNode
{
    private OutlineNode parent;
    private int type;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int offset;
    private int length;
    private OutlineNode[] children;
    private Rectangle2 bounds;
    /**
     * The entry whose decoded name offset and length index into; the same entry is passed to each
     * node of one tree.
     */
    private LazyOutlineEntry page;

    public OutlineNode(ImageStream reader, OutlineNode parent, OutlineNode previous, LazyOutlineEntry page)
    {
        this.parent = parent;
        this.page = page;

        read(reader, previous, page);
    }

    public int getLeft()
    {
        return left;
    }

    private void setLeft(int value)
    {
        if (this.left != value)
        {
            this.left = value;
        }
    }

    public int getTop()
    {
        return top;
    }

    private void setTop(int value)
    {
        if (this.top != value)
        {
            this.top = value;
        }
    }

    public int getRight()
    {
        return right;
    }

    private void setRight(int value)
    {
        if (this.right != value)
        {
            this.right = value;
        }
    }

    public int getBottom()
    {
        return bottom;
    }

    private void setBottom(int value)
    {
        if (this.bottom != value)
        {
            this.bottom = value;
        }
    }

    public int getLength()
    {
        return length;
    }

    private void setLength(int value)
    {
        if (this.length != value)
        {
            this.length = value;
        }
    }

    public int getOffset()
    {
        return offset;
    }

    private void setOffset(int value)
    {
        if (this.offset != value)
        {
            this.offset = value;
        }
    }

    public OutlineNode[] getChildren()
    {
        return children;
    }

    private void setChildren(OutlineNode[] value)
    {
        if (this.getChildren() != value)
        {
            this.children = value;
        }
    }

    public OutlineNode getParent()
    {
        return parent;
    }

    private void setParent(OutlineNode value)
    {
        if (this.parent != value)
        {
            this.parent = value;
        }
    }

    /**
     * Rebuilt on each call from the entry's name and the subtree; nothing is cached.
     */
    public String getText()
    {
        return buildText();
    }

    public String getPrecedingText()
    {
        return buildPrecedingText();
    }

    public String getFollowingText()
    {
        return buildFollowingText();
    }

    public Rectangle2 getBounds()
    {
        return bounds;
    }

    private void setBounds(Rectangle2 value)
    {
        if (this.bounds != value)
        {
            this.bounds = value;
        }
    }

    int getType()
    {
        return type;
    }

    private void setType(int value)
    {
        if (this.type != value)
        {
            this.type = value;
        }
    }

    LazyOutlineEntry getPage()
    {
        return page;
    }

    private void setPage(LazyOutlineEntry value)
    {
        if (this.page != value)
        {
            this.page = value;
        }
    }

    /**
     * A childless type 6 node is returned alone when rect contains its bounds converted for the
     * given page number; any other node returns its children's results joined in child order, so a
     * branch with no matching leaves yields an empty array.
     */
    public OutlineNode[] selectWithin(final PageRectangle rect, final int pageNumber)
    {
        if ((this.getChildren() == null || this.getChildren().length == 0) && type == 6 && rect.contains(RectangleConverter.toRectangle(this.bounds, pageNumber)))
        {
            return new OutlineNode[] {this};
        }

        return (OutlineNode[]) Enumerable.from(OutlineNode.class, ArrayHelper2.toIterable(this.getChildren()))
                .<OutlineNode>selectMany(OutlineNode.class, new Functions.Func1<OutlineNode, ResettableIterable<OutlineNode>>()
                        {
                            @Override
                            public ResettableIterable<OutlineNode> invoke(OutlineNode p0)
                            {
                                return ArrayHelper2.toIterable(p0.selectWithin(rect, pageNumber));
                            }
                        }).toArray();
    }

    /**
     * Same walk as selectWithin, but rect is compared with the stored bounds directly, with no
     * page conversion.
     */
    public OutlineNode[] selectCovering(final Rectangle2 rect)
    {
        OutlineNode[] children = this.getChildren();
        if ((children == null || children.length == 0) && type == 6 && rect.contains(this.bounds))
        {
            return new OutlineNode[] {this};
        }

        return (OutlineNode[]) Enumerable.from(OutlineNode.class, ArrayHelper2.toIterable(this.getChildren()))
                .selectMany(OutlineNode.class, new Functions.Func1<OutlineNode, ResettableIterable<OutlineNode>>()
                        {
                            @Override
                            public ResettableIterable<OutlineNode> invoke(OutlineNode p0)
                            {
                                return ArrayHelper2.toIterable(p0.selectCovering(rect));
                            }
                        }).toArray();
    }

    private void read(ImageStream reader, OutlineNode previous, LazyOutlineEntry page)
    {

        setType(reader.readUnsignedByte() & 0xff);

        // Coordinates and offset are stored biased by 32768.
        setLeft(reader.readShort() - 32768);
        setTop(reader.readShort() - 32768);
        setRight(reader.readShort() - 32768);
        setBottom(reader.readShort() - 32768);
        // The offset uses the same bias, so a stored 32778 becomes 10 before accumulate adds its
        // base.
        setOffset(reader.readShort() - 32768);
        setLength(reader.readInt());

        // Must run after this node's own fields are read and before bounds is built, since it
        // rewrites left, top and offset; children are read afterwards, so they accumulate against
        // this node's finished bounds and offset.
        accumulate(this.parent, previous);

        this.bounds = new Rectangle2(left, top, right, bottom);

        int childCount = reader.readInt();

        ObjectList items = new ObjectList();

        OutlineNode previousChild = null;

        for (int i = 0; i < childCount; i++)
        {
            // Each child receives the child before it, so the first child is positioned from this
            // node and each later one from its preceding sibling.
            OutlineNode entry = new OutlineNode(reader, this, previousChild, page);
            previousChild = entry;
            items.addItem(entry);
        }

        this.children = (OutlineNode[]) items.toArray(new OutlineNode[0]);
    }

    private String buildPrecedingText()
    {
        StringAccumulator result = new StringAccumulator();

        // Only type 6 nodes report surrounding text; for other types the result is empty.
        if (type == 6)
        {
            // Collects the text of the siblings before this node, each followed by a space, and
            // trims the trailing one: siblings with texts A and B before this node give "A B".
            for (OutlineNode child : this.parent.getChildren())
            {
                if (child == this)
                {
                    break;
                }

                result.append(StringUtils.concat(child.getText(), " "));
            }
        }

        return StringUtils.trim(result.toString());
    }

    private String buildFollowingText()
    {
        StringAccumulator result = new StringAccumulator();

        if (type == 6)
        {
            // skip stays true until this node is passed, so only the siblings after it are joined
            // and this node's own text is left out.
            boolean skip = true;
            for (OutlineNode child : this.parent.getChildren())
            {
                if (child == this)
                {
                    skip = false;
                    continue;
                }

                if (skip)
                {
                    continue;
                }

                result.append(StringUtils.concat(child.getText(), " "));
            }
        }

        return StringUtils.trim(result.toString());
    }

    private String buildText()
    {
        if (type == 6)
        {
            // Clamps the length so the slice does not run past the end of the name: with a
            // 20-character name, offset 15 and length 10, maxLength is 5.
            int maxLength = MathUtils.min(this.length, this.page.getName4().length() - this.offset);
            // Zero or negative when the length is 0 or the offset is at or past the end of the
            // name, such as offset 25 on a 20-character name, which gives -5.
            if (maxLength <= 0)
            {
                return StringUtils.EMPTY;
            }

            return StringUtils.trim(StringUtils.substring(this.page.getName4(), this.offset, maxLength));
        }

        if (type == 5)
        {
            // Type 5 joins its children's text with spaces and ends with a newline; the other
            // types join the same way without it.
            return StringUtils.concat(StringUtils.join(" ", (String[]) Enumerable.from(OutlineNode.class, ArrayHelper2.toIterable(children))
                    .select(new Functions.Func1<OutlineNode, String>()
                            {
                                @Override
                                public String invoke(OutlineNode p0)
                                {
                                    return p0.getText();
                                }
                            }).toArray()), FontNames.getNewLine());
        }
        else
        {
            return StringUtils.join(" ", (String[]) Enumerable.from(OutlineNode.class, ArrayHelper2.toIterable(children))
                    .select(new Functions.Func1<OutlineNode, String>()
                            {
                                @Override
                                public String invoke(OutlineNode p0)
                                {
                                    return p0.getText();
                                }
                            }).toArray());
        }
    }

    // Stored positions are relative to the parent node or to the previous sibling.
    private void accumulate(OutlineNode parentNode, OutlineNode previous)
    {

        // A root node has nothing to be relative to, so its stored values are already absolute.
        if (parentNode == null && previous == null)
        {
            return;
        }

        // For a first child the offset counts from the parent's offset, so parent offset 10 and
        // stored 3 give 13; left is moved by the parent bounds' getBottom value, and top is
        // recomputed from the parent's bottom edge.
        if (previous == null)
        {

            left += parentNode.bounds.getBottom();
            top = parentNode.bounds.getBottomEdge() - (top + bottom);
            offset += parentNode.offset;
        }
        else
        {
            // After a sibling of type 1, 4 or 5 the node is placed from that sibling's getBottom
            // value and top edge, after type 2, 6 or 7 from its right and top edge, and after any
            // other type left and top stay as stored.
            if (previous.type == 1 || previous.type == 4 || previous.type == 5)
            {

                left += previous.bounds.getBottom();
                top = previous.bounds.getTopEdge() - (top + bottom);
            }
            else if (previous.type == 2 || previous.type == 6 || previous.type == 7)
            {

                left += previous.bounds.getRight();
                top += previous.bounds.getTopEdge();
            }

            // The offset continues past the previous sibling's text whatever its type: previous
            // offset 13 and length 5 with a stored 2 give 20.
            offset += previous.offset + previous.length;
        }
    }
}
