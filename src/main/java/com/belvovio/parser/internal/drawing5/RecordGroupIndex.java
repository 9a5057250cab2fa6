/*
 * Indexes the child records of one header, grouped by shape record. The constructor optionally
 * prepends a synthetic shape record, then parseRecords reads the stream once into a flat records
 * list, noting where each group starts and mapping shape ids to group numbers. getGroup builds
 * each group's ShapeTextReader lazily and caches it, so the groups array must be sized after
 * parsing, as the constructor does.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.RecordHeader;
import com.belvovio.parser.internal.records2.ShapeRecord2;
import com.belvovio.parser.internal.records2.StringRecord;
import com.belvovio.parser.internal.records2.TextStringRecord;

class RecordGroupIndex {
    private PresentationSource source;
    /**
     * Index into records of each group's shape record, in stream order.
     */
    private List<Integer> groupStarts = new List<Integer>();
    private ShapeTextReader[] groups;

    /**
     * Shape id to group number, which indexes groupStarts and groups.
     */
    private SortedList<Long, Integer> indexById = new SortedList<Long, Integer>();
    private List<AtomRecord> records = new List<AtomRecord>();

    RecordGroupIndex(RecordHeader tag, PresentationSource source) {
        this.source = source;

        // The synthetic record is placed before every group start and is not registered as a
        // group, so no group collects it.
        if (tag.getInstance() == 2 &&
                ObjectCasts.toUInt32(source.getDocumentInfo().getReferenceId(), 10) > 0) {
            ShapeRecord2 shape2 = new ShapeRecord2(null);
            shape2.setReferenceId(source.getDocumentInfo().getReferenceId());
            shape2.setShapeId(0);
            records.addItem(shape2);
        }

        parseRecords(tag);

        groups = new ShapeTextReader[getGroupCount()];
    }

    final ShapeTextReader getGroup(int groupIndex) {
        // groupIndex must be in 0 to getGroupCount() - 1; anything else throws
        // ArrayIndexOutOfBoundsException.
        if (groups[groupIndex] == null) {
            final int startIndex = groupStarts.get_Item(groupIndex);
            final ShapeRecord2 shape2 = (ShapeRecord2) records.get_Item(startIndex);
            final ShapeTextReader textReader = new ShapeTextReader(shape2, this);

            int itemCount = getRecords().size();
            int j = startIndex + 1;

            // collect the records up to the next record of the same type
            for (; j < itemCount; j++) {
                // The group ends at the next record with the same record type as its shape record,
                // or at the end of the list.
                if (ObjectCasts.toUInt16(getRecords().get_Item(j).getRecordType(), 8) == ObjectCasts.toUInt16(shape2.getRecordType(), 8))
                    break;
                textReader.addProperty(getRecords().get_Item(j));
            }
            groups[groupIndex] = textReader;
        }
        return groups[groupIndex];
    }

    public final ShapeTextReader getGroupById(long idSpid) {
        // Unknown ids return null instead of throwing.
        if (!indexById.containsKey(idSpid))
            return null;

        return getGroup(indexById.get_Item(idSpid));
    }

    final void parseRecords(RecordHeader parentTag) {
        StreamReader2 stream = source.getReader();

        RecordReader reader = new RecordReader(parentTag, stream);
        try {
            // A 3999 record followed directly by a 1011 or another 3999 leaves an empty
            // StringRecord as its placeholder. One followed by 4008 or 4000 adds none, and one at
            // the end of the stream adds nothing. Example: 1011 A, 4008, 3999, 1011 B, 4000 gives
            // records [A, string, empty, B, text] and groupStarts [0, 3]. Group 0 collects the
            // string and the empty record; group 1 collects the text.
            boolean isPreviousRecordTextBytes = false;

            RecordHeader tag = reader.readNext();

            while (tag != null) {
                // Types not listed are skipped and leave the pending 3999 flag as it was.
                switch (tag.getType()) {
                    case 1011: {
                        if (isPreviousRecordTextBytes)
                            records.addItem(new StringRecord(null));
                        isPreviousRecordTextBytes = false;
                        ShapeRecord2 shape = new ShapeRecord2(null);
                        shape.read(stream, tag);

                        // The group number is taken before the start is appended, so it equals the
                        // new entry's index in groupStarts.
                        indexById.addItem(shape.getShapeId(), groupStarts.size());
                        groupStarts.addItem(records.size());
                        records.addItem(shape);

                        break;
                    }
                    case 3999: {
                        if (isPreviousRecordTextBytes)
                            records.addItem(new StringRecord(null));
                        isPreviousRecordTextBytes = true;
                        break;
                    }
                    case 4008: {
                        StringRecord str = new StringRecord(null);
                        str.read(stream, tag);
                        records.addItem(str);
                        isPreviousRecordTextBytes = false;
                        break;
                    }
                    case 4000: {
                        TextStringRecord str = new TextStringRecord(null);
                        str.read(stream, tag);
                        records.addItem(str);
                        isPreviousRecordTextBytes = false;
                        break;
                    }
                }
                tag = reader.readNext();
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    final PresentationSource getSource() {
        return source;
    }

    final StreamReader2 createContext() {
        return source.getReader();
    }

    final int getGroupCount() {
        return groupStarts.size();
    }

    final List<AtomRecord> getRecords() {
        return records;
    }

    final boolean hasContent() {
        return source.hasContent();
    }
}
