package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;

/**
 * Collection object that starts with one item child and empty data arrays, and mirrors every item
 * child's value into its item list.
 */
class PdfObjectCollection extends PdfObject {

    private PdfObjectList items;

    public PdfObjectCollection(PdfContext context) {
        super(context, null);

        // The item child is attached through setChildren, not addChild, so it is not mirrored into
        // the item list.
        super.setChildren(new PdfObject[] { new PdfObjectItem(context, this, true, true) });

        this.secondaryData = new byte[0][];
        this.primaryData = new byte[0][];
    }

    public PdfObjectList getItems() {
        return items;
    }

    public void setItems(PdfObjectList items) {
        this.items = items;
    }

    @Override
    public void reset() {
        this.setItems(new PdfObjectList());
        super.reset();
    }

    @Override
    public void addChild(Object o) {
        PdfObjectItem item = TypeHelper.asType(o, PdfObjectItem.class);
        if (item != null) {
            // getItems returns null until setItems or reset has run, so adding an item before then
            // would fail here.
            this.getItems().add(item.getValue());
        }

        super.addChild(o);
    }

    @Override
    protected void setDepth(int nValue) {
        super.setDepth(nValue);
    }
}
