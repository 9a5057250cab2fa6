/*
 * Holds a record of header type 1016 whose children are searched by class and header instance to
 * find style atoms, cell records, a table record and indexed records. It also looks for a shape in
 * the child list of the container returned by getContainer. getTypeCodes hands a fixed table of
 * type codes to ContextRecord, and getText and setText both go through the text record with key 2.
 * getIndexedRecords builds its sorted map from the children once and returns that same map
 * afterwards.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class ItemTable extends ContextRecord {

    /**
     * Flat array read in pairs: a record type code followed by a second number. Most second
     * numbers are Integer.MAX_VALUE and the rest are 6, 0, 1, 3 or 2; codes 2032 and 4026 each
     * appear twice with different second numbers, and 1059 appears twice with the same one.
     */
    private static final int[] typeCodes;

    static {
        typeCodes = new int[]{
                1007, Integer.MAX_VALUE,
                2032, 6,
                4003, Integer.MAX_VALUE,
                1059, Integer.MAX_VALUE,
                1017, 0,
                4057, Integer.MAX_VALUE,
                1059, Integer.MAX_VALUE,
                1036, Integer.MAX_VALUE,
                2032, 1,
                4026, 3,
                5000, Integer.MAX_VALUE,
                1038, Integer.MAX_VALUE,
                1039, Integer.MAX_VALUE,
                1054, Integer.MAX_VALUE,
                1053, Integer.MAX_VALUE,
                1052, Integer.MAX_VALUE,
                11021, Integer.MAX_VALUE,
                11019, Integer.MAX_VALUE,
                4026, 2
        };
    }

    /**
     * Built lazily by getIndexedRecords, and null until a call there finds at least one
     * IndexedRecord child.
     */
    private SortedList<Integer, IndexedRecord> indexedItems;

    public ItemTable() {
        indexedItems = null;
        getHeader().setType(1016);
    }

    /**
     * Returns the first match in child order. The type is cast to short before comparing, so 65537
     * matches instance 1, and the caller gets the result of deepCopy rather than the stored child.
     */
    public final TextMasterStyleAtom findStyleByType(int type) {
        for (int i = 0; i < getChildren().size(); ++i) {
            TextMasterStyleAtom style = ObjectCasts.castTo(getChildren().get_Item(i), TextMasterStyleAtom.class);
            if (style != null && style.getHeader().getInstance() == (short) type) {
                return (TextMasterStyleAtom) style.deepCopy();
            }
        }
        return null;
    }

    public final ShapeRecord3 findShapeByCode(int code) {
        RecordContainer2 container = getContainer();
        if (container != null) {
            ContainerListRecord list = container.getChildList();
            if (list != null) {
                Iterator it = list.getChildren().iterator();
                try {
                    Object ctemp;
                    do {
                        if (!it.hasNext()) {
                            return null;
                        }
                        ctemp = it.next();
                    } while ((((AtomRecord) ctemp).getRecordType() & 0xffff) != 4013 || ((AtomRecord) ctemp).getHeader().getInstance() != code);
                    return (ShapeRecord3) ctemp;
                } finally {
                    // Runs on both the match return and the no-match return, and disposes the
                    // iterator only when it implements IDisposable.
                    if (ObjectCasts.isInstanceOf(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
            }
        }
        // Reached when there is no container or the container has no child list.
        return null;
    }

    @Override
    protected int[] getTypeCodes() {
        // Returns the shared static array itself, so every ItemTable sees the same codes.
        return typeCodes;
    }

    public final String getText() {
        StringRecord2 record = findRecord((short) 2);
        // A missing text record gives an empty string, not null.
        return record != null ? record.getText() : "";
    }

    public final void setText(String text) {
        // Uses the same key 2 as getText, so the text set here is what getText reads back.
        setTextRecord((short) 2, text);
    }

    public final com.belvovio.parser.internal.records2.PaletteRecord2[] getCellRecords() {
        List<com.belvovio.parser.internal.records2.PaletteRecord2> list = new List<PaletteRecord2>();
        for (int i = 0; i < getChildren().size(); ++i) {
            com.belvovio.parser.internal.records2.PaletteRecord2 cell = ObjectCasts.castTo(getChildren().get_Item(i), com.belvovio.parser.internal.records2.PaletteRecord2.class);
            // Only cells with header instance 6 are kept; with none, the result is an empty array.
            if (cell != null && cell.getHeader().getInstance() == 6) {
                list.addItem(cell);
            }
        }
        return (PaletteRecord2[]) list.toArray (new PaletteRecord2[0]);
    }

    public final TextMasterStyleAtom[] getStyleRecords() {
        List<TextMasterStyleAtom> list = new List<TextMasterStyleAtom>();
        for (int i = 0; i < getChildren().size(); ++i) {
            TextMasterStyleAtom style = ObjectCasts.castTo(getChildren().get_Item(i), TextMasterStyleAtom.class);
            // Unlike findStyleByType, every style atom is kept whatever its instance.
            if (style != null) {
                list.addItem(style);
            }
        }
        return (TextMasterStyleAtom[]) list.toArray (new TextMasterStyleAtom[0]);
    }

    public final TableRecord getTableRecord() {
        // Throws ClassCastException if the child returned for 1059 is not a TableRecord.
        return (TableRecord) getChildByType (1059);
    }

    public final SortedList<Integer, IndexedRecord> getIndexedRecords() {
        // With no IndexedRecord children the map stays null, so the scan repeats on every call and
        // null is returned. Once the map is built, children added later are not put into it.
        if (indexedItems == null) {
            for (int i = 0; i < getChildren().size(); ++i) {
                IndexedRecord record = ObjectCasts.castTo(getChildren().get_Item(i), IndexedRecord.class);
                if (record != null) {
                    if (indexedItems == null) {
                        indexedItems = new SortedList<Integer, IndexedRecord>();
                    }
                    indexedItems.addItem(Integer.valueOf(record.getIndex()), record);
                }
            }
        }
        return indexedItems;
    }
}
