/*
 * Builds a tree of outline entries from a flat series of (level, text, target) calls and writes it
 * as an outlines XML element. addOutline keeps a cursor on the last added item and places each new
 * item by comparing its level with the cursor's level. writeOutlines writes the expanded-levels
 * attribute and then the root's children.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.export.XmlWriter;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class OutlineTree
{
    public OutlineTree(int expandedLevels)
    {
        this.expandedLevels = expandedLevels;
    }

    /**
     * The root sits at level -1, below any accepted level, so it can hold top-level items.
     */
    private OutlineItem root = new OutlineItem(-1, "root", StringHelper.EMPTY);
    private OutlineItem current = root;
    private int expandedLevels;

    public final void addOutline(int level, String text, String targetId)
    {
        // Negative levels are dropped, which guarantees that the upward walk below stops at the
        // root.
        if (level < 0)
            return;

        if (!ListHelper.isNotEmpty(text))
            return;

        if (!ListHelper.isNotEmpty(targetId))
            return;

        OutlineItem outlineItem = new OutlineItem(level, text, targetId);

        // Example: cursor at level 1; adding level 2 makes a child; adding level 1 makes a sibling
        // via the parent; adding level 0 walks up to the root and attaches there.
        if (outlineItem.getLevel() > this.current.getLevel())
            this.current.addChild(outlineItem);
        else if (outlineItem.getLevel() < this.current.getLevel())
        {
            while (this.current.getLevel() >= outlineItem.getLevel())
                this.current = this.current.getParent();

            // add new item
            this.current.addChild(outlineItem);
        }
        else
            this.current.getParent().addChild(outlineItem);
        // The cursor moves to the new item in every branch.
        this.current = outlineItem;
    }

    public final void writeOutlines(XmlWriter xmlWriter)
    {
        // add outlines
        xmlWriter.writeStartElement("outlines");

        // add expanded outline levels
        xmlWriter.writeAttributeString("expandedOutlineLevels", XmlConvert.toString(this.expandedLevels));

        // write root children
        this.root.writeChildren(xmlWriter);

        // end outlines
        xmlWriter.writeEndElement();
    }
}
