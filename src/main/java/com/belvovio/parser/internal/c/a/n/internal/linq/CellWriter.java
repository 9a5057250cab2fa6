/*
 * Turns a list of cell property objects into nested property records. buildCellsSprm wraps the
 * block from buildCellsArray in one tagged property, and buildCellsArray adds one tagged entry per
 * cell, each holding the record that buildCellProperties builds. When a cell has raw settings,
 * appendProperties writes them in place of the cell's margins and border. It puts an empty marker
 * property in the record, adds the settings' key to the shared keys list and writes the settings
 * through a SettingsWriter over the same storage. The keys list belongs to the caller and is only
 * ever appended to.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.PropertyTag;
import com.belvovio.parser.internal.c.a.n.internal.format.RecordKey;
import com.belvovio.parser.internal.c.a.n.internal.format.ListBlock;
import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

class CellWriter {
    private final StorageWriter storage;
    private final List<ItemKey> keys;

    public CellWriter(StorageWriter storage, List<ItemKey> keys) {
        this.storage = storage;
        this.keys = keys;
    }

    public Property buildCellsSprm(IGenericList<CellProperties> frames) {
        return new Property(new PropertyTag(13449, (byte) 16), buildCellsArray(frames));
    }

    public ListBlock buildCellsArray(IGenericList<CellProperties> frames) {
        List<Property> content = new List<Property>();
        for (final CellProperties frame : frames) {
            content.addItem(new Property(new PropertyTag(2065, (byte) 17), buildCellProperties(frame)));
        }

        // The block header comes from the cell count, so an empty frames list gives a block with
        // no entries.
        return new ListBlock(ElementCaster.toBits(frames.size(), 9),
                new PropertyTag(2065, (byte) 17), content);
    }

    protected void appendProperties(List<Property> list, FormatSettings value) {
        if (value == null) {
            return;
        }
        list.addItem(PropertyFactory.createEmpty(13448));
        keys.addItem(value.assignPageIdsFromPages());
        new SettingsWriter(storage).write(value);
    }

    private RecordKey buildCellProperties(CellProperties properties) {
        List<Property> properties2 = new List<Property>();
        properties2.addItem(PropertyFactory.createShort(13422, properties.getIndex()));
        // A missing format is replaced by a copy of DefaultValues.EMPTY, so every cell record
        // carries a sequence for tag 13423.
        properties2.addItem(PropertyFactory.createSequence(13423, properties.getFormat() == null ? DefaultValues.EMPTY.copy() : properties.getFormat()));
        properties2.addItem(PropertyFactory.createShort(13424, properties.getSpan()));
        // Raw settings take precedence: top, bottom and left margins and the border are written
        // only when no raw settings exist. The border entry is left out when it is null.
        if (properties.getRawProperties() == null) {
            properties2.addItem(PropertyFactory.createShort(13411, properties.getTopMargin()));
            properties2.addItem(PropertyFactory.createShort(13415, properties.getBottomMargin()));
            properties2.addItem(PropertyFactory.createShort(13412, properties.getLeftMargin()));
            if (properties.getBorder() != null) {
                properties2.addItem(PropertyFactory.createBorder(13419, properties.getBorder()));
            }
        } else {
            appendProperties(properties2, properties.getRawProperties());
        }
        return new RecordKey(properties2);
    }
}
