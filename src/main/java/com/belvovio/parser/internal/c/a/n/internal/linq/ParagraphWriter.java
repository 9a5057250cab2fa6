/*
 * Serialises a ParagraphProperties into a list of properties and a list of child record keys, then
 * stores both as one record under the paragraph's key. Child objects, the numbering and each tab,
 * are written through their own writers as they are met. Their keys are appended in order:
 * numbering first, then tabs, then whatever writeFrames adds. Nullable values are emitted only
 * when set, while culture and outline level are always written.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.format.RecordKey;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

class ParagraphWriter extends SectionWriterBase<ParagraphProperties> {

    public ParagraphWriter(StorageWriter context) {
        super(context);
    }

    @Override
    public void write(ParagraphProperties model) {
        List<ItemKey> keys = new List<ItemKey>();

        List<Property> properties = new List<Property>();

        writeNumbering(properties, keys, model.getNumbering());
        writeTabs(properties, keys, model.getTabs(), model.getTabPositions());

        properties.addItem(PropertyFactory.createDouble(7546, model.getCulture()));

        writeIndentProperty(properties, 7300, model.getRightIndent());
        writeIndentProperty(properties, 7230, model.getLeftIndent());

        // When this is omitted, a reader never calls setAlignment and the field keeps its default
        // byte 0.
        if (ElementCaster.castToInt(Byte.valueOf(model.getAlignment()), 6) != 0) {
            properties.addItem(PropertyFactory.createByte(13431, model.getAlignment()));
        }

        writeProperty(properties, 7390, model.getBidi());
        writeProperty(properties, 7168, model.getHangingPunctuation());
        writeProperty(properties, 7304, model.getKeepTogether());
        writeProperty(properties, 7436, model.getSnapToGrid());
        writeProperty(properties, 7348, model.getMirrorIndents());
        writeProperty(properties, 7349, model.getContextualSpacing());
        writeProperty(properties, 7303, model.getPageBreakBefore());
        // The outline level is always stored, even when it is 0.
        properties.addItem(PropertyFactory.createShort(7422, model.getOutlineLevel()));

        if (model.getLabel() != null)
            properties.addItem(PropertyFactory.createString(model.getLabel()));

        if (model.getStyleName() != null)
            properties.addItem(PropertyFactory.createUnicodeString(7202, model.getStyleName()));

        if (model.getLineSpacingExact() != null)
            properties.addItem(PropertyFactory.createFloat(13360,
                    model.getLineSpacingExact().floatValue()));

        if (model.getSpaceBefore() != null)
            properties.addItem(PropertyFactory.createFloat(13358, model.getSpaceBefore().floatValue()));
        if (model.getSpaceAfter() != null)
            properties.addItem(PropertyFactory.createFloat(13359, model.getSpaceAfter().floatValue()));

        // Frames come after the numbering and tab keys, so any keys they add follow those in the
        // list.
        writeFrames(properties, keys, model.getFrames());

        ((StorageWriter) getContext()).write(new RecordKey(properties), model.getKey(), 393230L, keys);
    }

    private void writeNumbering(List<Property> properties, List<ItemKey> keys, Numbering numbering) {
        // Nothing is written for a null numbering, so the reader never meets its id and never
        // dequeues a key for it.
        if (numbering == null)
            return;

        // An empty marker property signals the reader to take the next key from the queue; the key
        // is appended just before the numbering record itself is written.
        properties.addItem(PropertyFactory.createEmpty(13356));

        keys.addItem(numbering.getKey());
        new NumberingWriter(getContext()).write(numbering);
    }

    private void writeTabs(List<Property> properties, List<ItemKey> keys, IGenericList<Tab> tabs, int[] tabPositions) {
        // With no tabs, tab positions are not written either, e.g. empty tabs with positions {720}
        // produce no tab properties.
        if (tabs.size() == 0)
            return;

        // The tab count is stored after ElementCaster.castValue, and each tab then gets its key
        // appended in list order and its own record written.
        properties.addItem(PropertyFactory.createInt64(7699, ElementCaster.castValue(tabs.size(), 9)));
        for (Tab tab : tabs) {
            keys.addItem(tab.getKey());
            new TabWriter(getContext()).write(tab);
        }

        // tabPositions must be non-null here, and an empty array adds no property.
        if (tabPositions.length > 0)
            properties.addItem(PropertyFactory.createIntArray(7698, tabPositions));
    }
}
