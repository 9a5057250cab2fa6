/*
 * Builds an outline tree of titled links and writes it as nested outline elements with title and
 * url attributes. addChild links parent and child in both directions. writeChildren recurses
 * through the children, so a node's own element is written only by its parent, and the root acts
 * as a container that produces no element.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.textio.XmlTextWriter;

public class OutlineItem {
    private int level;
    private List<OutlineItem> children;
    private OutlineItem parent;
    private String title;
    private String url;

    public OutlineItem(int level, String title, String url) {
        this.level = level;
        this.title = title;
        this.url = url;
        this.children = new List<OutlineItem>();
    }

    /**
     * Sets the parent before adding. The item is not removed from a former parent's list, and
     * adding the same item twice lists it twice.
     */
    public final void addChild(OutlineItem item) {
        item.setParent(this);
        this.children.addItem(item);
    }

    public final void writeChildren(XmlTextWriter writer) {
        for (int i = 0; i < this.children.size(); i++) {
            children.get_Item(i).writeItem(writer);
        }
    }

    private void writeItem(XmlTextWriter writer) {
        writer.writeStartElement("outline");
        writer.writeAttribute("title", this.title);
        writer.writeAttribute("url", this.url);

        writeChildren(writer);

        writer.writeEndElement();
    }

    public final int getLevel() {
        return this.level;
    }

    public final OutlineItem getParent() {
        return this.parent;
    }

    public final void setParent(OutlineItem parent) {
        this.parent = parent;
    }

}
