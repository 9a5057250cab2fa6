/*
 * A line group that accepts other mergeable groups until terminate adds a closing break. When a
 * new group starts with a non-continuation leaf and this line ends with a non-empty leaf, the
 * trailing items are rebuilt through their content before the group is added.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.inline.InlineContent;
import com.belvovio.parser.internal.c.a.s.internal.layout2.TextItem;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ValueRecordBase extends LayoutGroup {
    /**
     * Set by terminate; from then on canAppend refuses every group.
     */
    private boolean breakAdded = false;

    @Override
    public boolean isMergeable() {
        return true;
    }

    @Override
    public boolean canAppend(LayoutGroup group) {
        return group.isMergeable() && !breakAdded;
    }

    @Override
    public boolean append(LayoutGroup group) {
        // A refused group leaves this line unchanged.
        if (!canAppend(group))
            return false;

        // If the appended group starts with a leaf and the current line ends with a leaf
        // of non-zero length, the trailing items are moved to the new line.
        LayoutNode curNode = getLastNode();
        LayoutNode newNode = group.getNode(0);
        // Reads the first node, so the appended group must not be empty; both leaf nodes are
        // treated as LayoutElement.
        if (newNode.isLeaf() && !((LayoutElement)newNode).isContinuation()
                && curNode.isLeaf() && ((LayoutElement)curNode).getLength() != 0)
        {
            splitTrailingItems();
        }

        addRange(group);
        return true;
    }

    @Override
    public boolean appendWith(LayoutGroup group, boolean removeHyphen, Space pendingBreak) {
        // removeHyphen and pendingBreak are not used; this is a plain append.
        return append(group);
    }

    @Override
    public LayoutGroup terminate() {
        if (!breakAdded) {
            // The break is added at most once, so repeated calls return the same group unchanged.
            addItem(new LineBreak(0, -1000, false, null, false));
            breakAdded = true;
        }
        return this;
    }

    public final void splitTrailingItems()
    {
        LineItem curItem = (LineItem)getLastNode();
        // A continuation item moves only when the three nodes before it are, in order, a leaf,
        // glue and a box; otherwise the line is left as it is.
        if (curItem.isContinuation())
        {
            if (size() < 4 || !getNode(size() - 2).isBox()
                    || !getNode(size() - 3).isGlue()
                    || !getNode(size() - 4).isLeaf())
                return;
        }

        // For a continuation, the three preceding nodes are removed too and inserted at the front,
        // which keeps their original order of item, break, box, item.
        removeLastNode();
        List addedList = new List();
        if (!curItem.isContinuation())
        {
            addedList.addItem(curItem);
        }
        else
        {
            addedList.addItem(curItem);
            addedList.insertItem(0, (BoxItem)removeLastNode());
            addedList.insertItem(0, (LineBreak)removeLastNode());
            addedList.insertItem(0, (LineItem)removeLastNode());
        }

        // The moved items are replaced by what their content rebuilds from them, appended at the
        // end.
        addRange(((InlineContent)curItem.getContent()).rebuild(addedList));

        TextItem textItem = ObjectCasts.castTo(curItem, TextItem.class);
        // Split state is copied to the last appended item, the leading state first and then the
        // trailing state.
        if (textItem != null && textItem.hasSplitState())
        {
            TextItem newTextItem = (TextItem)getLastNode();
            newTextItem.applyState(textItem.getLeadingState());
            newTextItem.applyState(textItem.getTrailingState());
        }
    }
}
