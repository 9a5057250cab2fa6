/*
 * Holds one node of the outline tree and writes it as an outline item dictionary. Children form a
 * doubly linked sibling list reached through first and last, and addChild keeps the prev, next and
 * parent links that write later emits as references. write emits this item and then each child in
 * sibling order, so the whole subtree comes out depth first. parent must be set by addChild before
 * write, because its reference is written unconditionally.
 */
package com.belvovio.parser.internal.pdf.writer2;

public class OutlineItem extends PdfObject {
    public String title;
    public int level;
    public Destination destination;
    public OutlineItem parent;
    public OutlineItem prev;
    public OutlineItem next;
    public OutlineItem first;
    public OutlineItem last;

    public OutlineItem(PdfContext context, String title, int level, Destination destination){
        super(context);

        this.title = title;
        this.level = level;
        this.destination = destination;

    }

    @Override
    public void write(PdfByteWriter stream) {
        stream.recordOffset(getXrefEntry());

        stream.beginObject(this);
        stream.beginDictionary();

        stream.writeTextEntry("/Title", this.title);
        stream.writeEntry("/Parent",  parent.getReference());

        if (prev != null) {
            stream.writeEntry("/Prev", prev.getReference());
        }

        if (next != null) {
            stream.writeEntry("/Next", next.getReference());
        }

        if (first != null) {
            stream.writeEntry("/First", first.getReference());
        }

        if (last != null) {
            stream.writeEntry("/Last", last.getReference());
        }

        if (first != null) {
            // /Count is the number of direct children only, and it is negated when level is at or
            // beyond the expanded-levels option; for example, three children at level 2 with two
            // expanded levels give /Count -3.
            int count = countChildren();
            // A negative count marks the item as collapsed.
            if (level >= context.getOptions().getExpandedOutlineLevels()){
                count = -count;
            }

            stream.writeInt("/Count", (int)(count));
        }

        // The key is written on its own, and the destination then serializes its value.
        stream.writeKey("/Dest");

        destination.write(stream);

        stream.endDictionary();
        stream.endObject();

        // Children are written only after this object is closed, and each one recursively writes
        // its own subtree.
        for (OutlineItem item = first; item != null; item = item.next){
            item.write(stream);
        }
    }

    /**
     * Appends child at the end of the list. An empty list makes it both first and last; otherwise
     * it is linked after the previous last.
     */
    public void addChild(OutlineItem child) {
        if (first == null){
            first = child;
        }
        else {
            last.next = child;

            child.prev = last;
        }

        last = child;

        child.parent = this;
    }

    /**
     * Follows next from first, so grandchildren are not counted.
     */
    private int countChildren() {
        int count = 0;

        for (OutlineItem item = first; item != null; item = item.next){
            count++;
        }

        return count;
    }
}
