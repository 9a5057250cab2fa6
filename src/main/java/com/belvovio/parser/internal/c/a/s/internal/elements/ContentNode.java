/*
 * A region node that carries an integer node type, a skip flag, a level, a frame and a span, and
 * grows its inherited source length as children are appended. A child's length is added only while
 * merging is on: for block children (types 0 or 1) when ignoreBlocks is set, and for type-4
 * children in any case. visitEnd routes through appendChild with ignoreBlocks true, while
 * appendElement always adds the element's length.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Frame;

public class ContentNode extends RegionNode {
    private int nodeType = 0;


    /**
     * Gates whether appendChild adds child lengths to source; it is protected, so subclasses can
     * clear it.
     */
    protected boolean merging = true;

    private boolean skipped = false;

    private int level2 = 0;

    private int pendingCount = 0;

    private Frame frame;

    private int span = 0;

    @Override
    public void visitEnd(ContentNode node) {
        appendChild(node, true);
    }

    public final void appendChild(ContentNode child, boolean ignoreBlocks) {
        // Example: with merging on, a type-1 child of length 5 passed with ignoreBlocks true
        // raises source by 5; passed with false it is only added as a child, since its type is not
        // 4.
        if (ignoreBlocks && merging && child.isBlock()) {
            this.source += child.getLength();
        } else if (merging && child.getNodeType() == 4) {
            this.source += child.getLength();
        }

        addChild(child);
    }

    public final void appendElement(LayoutNodeList node) {
        this.source += node.getLength();
        addChild((LayoutNode) node);
    }

    public final void setNodeType(int value) {
        this.nodeType = value;
    }

    public final int getNodeType() {
        return this.nodeType;
    }

    public final boolean isBlock() {
        // The default type 0 makes a freshly created node count as a block.
        return getNodeType() == 0 || getNodeType() == 1;
    }


    public final int getAttributeInt() {
        Object value = getAttribute(27);
        // Attribute 27 is read as an int, and 0 is returned when the attribute is absent.
        return (value != null) ? ObjectCasts.castValue(value, int.class).intValue() : 0;
    }

    public final boolean isSkipped() {
        return skipped;
    }

    public final void setSkipped(boolean value) {
        this.skipped = value;
    }

    public final int getLevel2() {
        return this.level2;
    }

    public final void setLevel(int value) {
        this.level2 = value;
    }

    public final Frame getFrame() {
        return frame;
    }

    public final void setFrame(Frame value) {
        frame = value;
    }

    public final int getSpan() {
        return span;
    }

    public final void setSpan(int value) {
        span = value;
    }


    /**
     * Gets the size of this node.
     *
     * @return a size of this node.
     */
    @Override
    public Size2 getSize(boolean dummy) {
        // Delegates to the two-argument overload, passing the inherited defaultValue with the
        // flag.
        return getSize(defaultValue, dummy);
    }
}
