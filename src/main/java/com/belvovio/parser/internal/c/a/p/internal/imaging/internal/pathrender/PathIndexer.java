/*
 * Assigns and rewrites object indices on records. assignIndex hands each IndexedObjectRecord the
 * smallest index freed by an earlier DeleteObjectRecord, or else a fresh one from a running
 * counter, so indices are recycled in record order. The list overload keeps that state for a
 * single pass, while IndexState lets a caller carry it across single-record calls. getMaxIndex
 * gives the table size those indices need, and remapIndices rewrites the index of records with
 * selected type codes through a lookup array.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathrender;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.indexing.IntList;
import com.belvovio.parser.internal.c.a.p.internal.recordlists.RecordList;
import com.belvovio.parser.internal.c.a.p.internal.recordlists.RecordBase;
import com.belvovio.parser.internal.c.a.p.internal.records.BitBltRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ClipRectRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteEntriesRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPolygonRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.ExtTextRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.BrushRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SaveDcRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SetPaletteRecord2;
import com.belvovio.parser.internal.c.a.p.internal.objects.DeleteObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.objects.IndexedObjectRecord;
import com.belvovio.parser.internal.c.a.p.internal.objects.ObjectRecord;

import java.util.Iterator;
import java.util.List;

public final class PathIndexer {

    /**
     * Carries the free-index list and the next fresh index between calls. One instance must be
     * used for the whole record stream, or the freed indices and the counter start over.
     */
    public static class IndexState {
        IntList indexSet = new IntList();
        int nextIndex = 0;
    }

    /**
     * Every record passed in must be an ObjectRecord, since the cast throws ClassCastException
     * otherwise. The advanced counter is written back into state.
     */
    public static void assignIndices(RecordBase currentItem, IndexState state) {
        state.nextIndex = assignIndex((ObjectRecord) currentItem, state.nextIndex, state.indexSet);
    }

    /**
     * Numbers the records of the list in one pass with fresh state, so a second call starts again
     * from index 0. The results live only in the records' own indices.
     */
    public static void assignIndices(List<?> items) {
        int nextIndex = 0;
        IntList indexSet = new IntList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            RecordBase item = (RecordBase) iterator.next();
            nextIndex = assignIndex((ObjectRecord) item, nextIndex, indexSet);
        }
    }

    /**
     * Returns one more than the highest index among IndexedObjectRecord items, which is the table
     * size needed for indices 0 to that maximum. Indices 0, 3 and 2 give 4, and a list with no
     * indexed items gives 1. Negative indices never raise the result, since the maximum starts at
     * 0.
     */
    public static int getMaxIndex(List items) {
        int maxIndex = 0;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            IndexedObjectRecord indexed = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                    .cast(item, IndexedObjectRecord.class);
            if (indexed != null && indexed.getIndex() > maxIndex) {
                maxIndex = indexed.getIndex();
            }
        }
        return maxIndex + 1;
    }

    /**
     * Array form of the same calculation; instanceof skips null elements and any item that is not
     * indexed.
     */
    public static <T> int getMaxIndex(T[] items) {
        int maxIndex = 0;
        for (Object item : items) {
            if (item instanceof IndexedObjectRecord) {
                if (((IndexedObjectRecord) item).getIndex() > maxIndex) {
                    maxIndex = ((IndexedObjectRecord) item).getIndex();
                }
            }
        }
        return maxIndex + 1;
    }

    /**
     * Rewrites in place the index of each record whose type code is one of the listed cases,
     * casting it to the record class paired with that code. Records of any other type are left
     * untouched.
     */
    public static void remapIndices(RecordList list, int[] indexMap) {
        for (DataBlock2 node : (Iterable<DataBlock2>) list) {
            switch (node.getType()) {
                case (short) 39:
                    BitBltRecord bitbltRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, BitBltRecord.class);
                    bitbltRecord.setIndex(remapIndex(indexMap, bitbltRecord.getIndex()));
                    break;
                case 40:
                    ClipRectRecord clipRectRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, ClipRectRecord.class);
                    clipRectRecord.setIndex(remapIndex(indexMap, clipRectRecord.getIndex()));
                    break;
                case 37:
                    SaveDcRecord saveDcRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, SaveDcRecord.class);
                    saveDcRecord.setIndex(remapIndex(indexMap, saveDcRecord.getIndex()));
                    break;
                case 38:
                    SetPolygonRecord setPolygonRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, SetPolygonRecord.class);
                    setPolygonRecord.setIndex(remapIndex(indexMap, setPolygonRecord.getIndex()));
                    break;
                case 82:
                    BrushRecord brushRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, BrushRecord.class);
                    brushRecord.setIndex(remapIndex(indexMap, brushRecord.getIndex()));
                    break;
                case 49:
                    SetPaletteEntriesRecord setPaletteEntriesRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, SetPaletteEntriesRecord.class);
                    setPaletteEntriesRecord.setIndex(remapIndex(indexMap, setPaletteEntriesRecord.getIndex()));
                    break;
                case 50:
                    SetPaletteRecord2 setPaletteRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, SetPaletteRecord2.class);
                    setPaletteRecord.setIndex(remapIndex(indexMap, setPaletteRecord.getIndex()));
                    break;
                case 71:
                    ExtTextRecord extTextRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, ExtTextRecord.class);
                    extTextRecord.setIndex(remapIndex(indexMap, extTextRecord.getIndex()));
                    break;
                case 94:
                    SetTextRecord setTextRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, SetTextRecord.class);
                    setTextRecord.setIndex(remapIndex(indexMap, setTextRecord.getIndex()));
                    break;
                case 95:
                    SetColorRecord setColorRecord = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                            .cast(node, SetColorRecord.class);
                    setColorRecord.setIndex(remapIndex(indexMap, setColorRecord.getIndex()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Indices outside the map are returned unchanged, and an index inside it is replaced by its
     * map entry plus one. With indexMap {4, 0}, index 0 becomes 5 and index 1 becomes 1, while
     * index 2 or -1 stays as it is.
     */
    private static int remapIndex(int[] indexMap, int index) {
        if (index < 0 || index >= indexMap.length) {
            return index;
        }
        return indexMap[index] + 1;
    }

    // Reuses the smallest freed index if there is one, otherwise takes the next new index.
    private static int assignIndex(ObjectRecord node, int nextIndex,
                                   IntList indexSet) {
        // A record that is neither indexed nor a DeleteObjectRecord changes nothing, and nextIndex
        // is returned as given.
        IndexedObjectRecord indexed = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                .cast(node, IndexedObjectRecord.class);
        if (indexed != null) {
            // -1 marks that no free index has been found yet, and the scan keeps the smallest
            // value seen. For a free list 5, 2, 7 it picks 2 at position 1, leaving 5, 7.
            int[] minIndex = new int[]{-1};
            int minPos = -1;
            for (int i = 0, loopTo = indexSet.size() - 1; i <= loopTo; i++) {
                if (indexSet.get(i) < minIndex[0] || minIndex[0] == -1) {
                    minIndex[0] = indexSet.get(i);
                    minPos = i;
                }
            }
            // removeAt takes a position, so it is given the position where the smallest value was found.
            if (minPos != -1) {
                indexSet.removeAt(minPos);
            }

            // With no free index the record takes nextIndex and the counter moves on, so with an
            // empty free list the first three records get 0, 1 and 2.
            if (minIndex[0] == -1) {
                minIndex[0] = nextIndex;
                nextIndex += 1;
            }

            indexed.setIndex(minIndex[0]);
        } else {
            DeleteObjectRecord deleteObject = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils
                    .cast(node, DeleteObjectRecord.class);
            if (deleteObject != null) {
                // The list keeps every value added, repeats included, and each entry is consumed
                // by one later assignment.
                indexSet.add(deleteObject.getValue());
            }
        }
        // The counter is advanced only when a fresh index was used.
        return nextIndex;
    }

    private PathIndexer() {
    }
}
