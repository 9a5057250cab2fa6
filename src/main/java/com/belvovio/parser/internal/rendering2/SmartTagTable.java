/*
 * Reads a document's smart tag data from four stream regions (tag ids, start marks, end marks and
 * a section of entries, strings and tag records), builds and merges it in memory, and writes it
 * back in the same region order. Each tag is one element id plus one TagRecord, held at the same
 * index in elementIds and tags. The record points to a TagEntry (uri and element) and holds key
 * and value indexes into a shared string table. Tags are built with addTag then updateTag, which
 * link a start mark and an end mark by index. write sorts the string table and remaps those
 * indexes before saving.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.IntHelper;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.rendering2.internal.TagIndexMap;

import java.util.ArrayList;
import java.util.HashMap;

final class SmartTagTable
{
    /**
     * One element id per tag, parallel to tags; readTags uses its count to know how many records
     * follow.
     */
    private IntList elementIds = IntList.create();
    private StartMarkList startMarks = new StartMarkList();
    private EndMarkList endMarks = new EndMarkList();
    /**
     * Entries keyed by their id; TagRecord.entryId refers to this key.
     */
    private ImageCache<TagEntry> entries = new ImageCache<TagEntry>();
    private ArrayList<String> strings = new ArrayList<String>();
    private ArrayList<TagRecord> tags = new ArrayList<TagRecord>();
    /**
     * Maps each tag added by addTag to its start mark index, so updateTag can find the mark again.
     */
    private TagIndexMap<SmartTag> tagIndexes = new TagIndexMap<SmartTag>();

    /**
     * Lookup from uri + element to its entry, so getOrAddEntry reuses entries.
     */
    private HashMap<String, TagEntry> entryByKey = new HashMap<String, TagEntry>();
    /**
     * Lookup from string to its index in strings, used by getOrAddString to avoid duplicate
     * entries.
     */
    private IntHelper stringIndexes = new IntHelper();

    private IWarningCallback warningCallback;

    SmartTagTable()
    {
    }

    SmartTagTable(DocFileInfo docProps, DataWriter dataStream, IWarningCallback warningCallback) throws Exception
    {
        // With an empty tag id region, every list stays empty and no warning callback is stored.
        if (docProps.regions.tagIds.length == 0 )return;

        this.warningCallback=warningCallback;

        // Element ids are read first because readTags, inside readSection, takes its record count
        // from them.
        readTagIds(dataStream, docProps.regions.tagIds);
        startMarks.read(dataStream, docProps.regions.startMarks);
        elementIds.getCount();
        startMarks.getCount();
        endMarks.read(dataStream, docProps.regions.endMarks);
        elementIds.getCount();
        endMarks.getCount();
        readSection(dataStream, docProps.regions.tagData);

    }

    /**
     * Reads a 16-bit reserved value, a 16-bit count and a 16-bit entry size, then per tag a 16-bit
     * value and three 32-bit values, of which only the element id is kept.
     */
    private void readTagIds(DataWriter dataStream, StreamRegion region) throws Exception
    {
        if (region.length == 0)
            return;

        dataStream.getStream().setPosition(region.offset);
        int reservedValue = dataStream.readUInt16();
        short tagCount = dataStream.readInt16();
        int entrySize = dataStream.readInt16();
        for (int i = 0; i < tagCount; i++)
        {
            int entryStart = dataStream.readInt16();
            int elementId = dataStream.readInt32();
            elementIds.add(elementId);
            int wellKnownTag = dataStream.readInt32();
            int reservedValue1 = dataStream.readInt32();
        }
    }

    /**
     * Entries, strings and tag records must be read in this order, which is the order
     * writeTagSection writes them.
     */
    private void readSection(DataWriter dataStream, StreamRegion region) throws Exception
    {
        if (region.length == 0)
            return;
        dataStream.getStream().setPosition(region.offset);
        readEntries(dataStream);
        readStrings(dataStream);
        readTags(dataStream);
    }

    private void readEntries(DataWriter dataStream) throws Exception
    {
        int entriesCount = dataStream.readInt32();
        for (int i = 0; i < entriesCount; i++)
        {
            TagEntry n = new TagEntry(dataStream);
            // Stored under the entry's own id, not under the loop index.
            entries.set(n.id, n);
        }
    }

    private void readStrings(DataWriter dataStream) throws Exception
    {
        // The three header fields are read only to move past them.
        int byteCount = dataStream.readUInt16();
        int reservedValue1 = dataStream.readUInt16();
        int reservedValue2= dataStream.readInt32();

        int stringCount = dataStream.readInt32();

        for (int i = 0; i < stringCount; i++)
        {
            ListHelper.add(strings, NumberListParser.readString(dataStream));
        }
    }

    private void readTags(DataWriter dataStream) throws Exception
    {
        int count = elementIds.getCount();
        for (int i = 0; i < count; i++)
        {
            ListHelper.add(tags, new TagRecord(dataStream));
        }
    }

    /**
     * Each region's offset is the stream position before it is written and its length is the
     * number of bytes written, so an empty part gets length 0.
     */
    final void write(DocFileInfo docProps, InputReader reader) throws Exception
    {
        docProps.regions.tagIds.offset=(int)reader.getStream().getPosition();
        docProps.regions.tagIds.length = writeTagIds(reader);
        docProps.regions.startMarks.offset =(int)reader.getStream().getPosition();
        docProps.regions.startMarks.length = startMarks.write(reader);
        docProps.regions.endMarks.offset =(int)reader.getStream().getPosition();
        docProps.regions.endMarks.length = endMarks.write(reader);
        docProps.regions.tagData.offset =(int)reader.getStream().getPosition();
        docProps.regions.tagData.length = writeTagSection(reader);
    }

    private int writeTagIds(InputReader reader) throws Exception
    {
        if (elementIds.getCount() == 0)
            return 0;

        int start =(int) reader.getStream().getPosition();

        reader.writeUInt16((short)(0xFFFF));//reservedValue
        // The count is stored in 16 bits, matching the short that readTagIds reads back.
        reader.writeInt16((short)elementIds.getCount());//tagCount
        reader.writeInt16((short)(0));
        for (int i = 0; i < elementIds.getCount(); i++)
        {
            reader.writeInt16((short)6);
            reader.writeInt32(elementIds.get(i));
            reader.writeInt32(0);
            reader.writeInt32(0);
        }

        return (int)reader.getStream().getPosition() - start;
    }

    private int writeTagSection(InputReader reader) throws Exception
    {
        // With no entries the whole section is skipped and its length is 0.
        if (entries.getCount() == 0)
            return 0;

        int start = (int)reader.getStream().getPosition();

        writeEntries(reader);
        // Sorting happens before the strings and records are written, so records are saved with
        // indexes into the sorted table.
        sortStrings();

        writeStrings(reader);

        writeTagRecords(reader);

        return (int)reader.getStream().getPosition() - start;
    }

    /// <summary>
    /// Sorts the string table and remaps the property indexes of all tags to it.
    /// </summary>
    private void sortStrings()
    {
        // Each key and value is turned back into its text through the old table, then looked up in
        // the sorted copy; for example with strings ["b", "a"], index 0 ("b") becomes 1.
        ArrayList<String> sorted = ListHelper.copyOf(strings);
        NodeUtils.sort(sorted);

        for (TagRecord ws : tags)
        {
            for (int i = 0; i < ws.keys.length; i++)
            {
                String keyStr = getString(ws.keys[i]);
                String valStr = getString(ws.values[i]);
                ws.keys[i] = sorted.indexOf(keyStr);
                ws.values[i] = sorted.indexOf(valStr);
            }
        }

        strings = sorted;
    }

    private void writeEntries(InputReader reader) throws Exception
    {
        reader.writeInt32(entries.getCount());

        for (TagEntry n : entries.values())
        {
            n.write(reader);
        }
    }

    private void writeStrings(InputReader reader) throws Exception
    {
        reader.writeUInt16((short)12);//byteCount
        reader.writeUInt16((short)256);//reservedValue
        reader.writeInt32(0);//reservedValue
        reader.writeInt32(strings.size());//stringCount

        for (String s : strings)
        {
            NumberListParser.writeString(reader,s);
        }
    }

    private void writeTagRecords(InputReader reader) throws Exception
    {
        for (TagRecord ws : tags)
        {
            ws.write(reader);
        }
    }

    /// <summary>
    /// Adds a tag to the smart tag table.
    /// </summary>
    final void addTag(int offset, SmartTag tag)
    {
        // New element ids count up from ELEMENT_ID_OFFSET, so the first tag gets 1001 and the
        // second 1002.
        elementIds.add(SmartTagTable.ELEMENT_ID_OFFSET + elementIds.getCount());
        StartMark startMark =new StartMark();
        int mi = startMarks.insert(offset,startMark);

        // The start mark index is kept so that updateTag can attach the end mark to this start.
        tagIndexes.put(tag, mi);

        TagEntry n = getOrAddEntry(tag.getUri(), tag.getElement());
        TagRecord ws = new TagRecord(n.id, tag.getProperties().getCount());
        ListHelper.add(tags, ws);
        int i=0;

        for (CustomXmlProperty p: tag.getProperties() )
        {
            // Property names and values go into the shared string table, and reuse existing
            // indexes when the text is already there.
            ws.keys[i] = getOrAddString(p.getName());
            ws.values[i] = getOrAddString(p.getValue());
            i++;
        }
    }

    /// <summary>
    /// Updates a tag with new end offset.
    /// </summary>
    final void updateTag(int offset, SmartTag tag)
    {
        // Only tags passed to addTag are found here; any other tag raises
        // IllegalArgumentException.
        int mi=tagIndexes.indexOf(tag);
        if (TagIndexMap.isMissing(mi))
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: smartTag");

        EndMark endMark;
        endMark =new EndMark();
        endMark.startIndex=mi;
        int end = endMarks.insert(offset,endMark);
        StartMark start = startMarks.getMark(mi);
        // The start mark and end mark now point at each other's indexes.
        start.endIndex = end;
    }

    /// <summary>
    /// Merges the current table with a document fragment.
    /// </summary>
    final void mergeFrom(SmartTagTable other, int offset)
    {
        // This table's tag count before merging; the other table's ids and mark links are shifted
        // by it, so with 3 tags here an end index of 0 becomes 3.
        int IDdelta = elementIds.getCount();

        for (int i = 0; i < other.startMarks.getCount(); i++)
        {
            elementIds.add(IDdelta + other.getTagId(i));

            // The other table's marks and records are changed in place and then held by this table
            // too.
            StartMark startMark = other.startMarks.getMark(i);
            startMark.endIndex += IDdelta;

            int pos = other.startMarks.getPosition(i);
            // Positions are shifted by offset, where the fragment is placed in this document.
            startMarks.insert(offset + pos,startMark);

            TagRecord ws = other.getTag(i);

            TagEntry n = other.getEntry(ws.entryId);
            // The entry and strings are looked up again by their text, because the other table's
            // ids and indexes have no meaning here.
            ws.entryId = getOrAddEntry(n.uri, n.element).id;
            ListHelper.add(tags, ws);

            for (int j = 0; j < ws.keys.length; j++)
            {
                String key = other.getString(ws.keys[j]);
                ws.keys[j] = getOrAddString(key);

                String val = other.getString(ws.values[j]);
                ws.values[j] = getOrAddString(val);
            }
        }

        for (int i = 0; i < other.endMarks.getCount(); i++)
        {
            EndMark endMark = other.endMarks.getMark(i);
            endMark.startIndex += IDdelta;
            int pos = other.endMarks.getPosition(i);
            endMarks.insert(offset + pos,endMark);
        }
    }

    private TagEntry getOrAddEntry(String uri, String element)
    {
        // The key is the plain join of uri and element; a new entry gets id count + 1, so the
        // first is 1.
        String key = uri + element;
        TagEntry n = NodeUtils.get(entryByKey,key);
        if (n == null)
        {
            int idx = entries.getCount() + 1;
            n = new TagEntry(idx,uri, element);
            entries.add(n.id, n);
            NodeUtils.put(entryByKey, key, n);
        }

        return n;
    }

    private int getOrAddString(String str)
    {
        int idx = stringIndexes.get(str);
        if(!IntHelper.isMissing(idx))
        {
            return idx;
        }

        // A new string goes at the end, so its index is the old size; with 2 strings, "x" gets 2.
        ListHelper.add(strings, str);
        idx = strings.size() - 1;
        stringIndexes.add(str, idx);
        return idx;
    }

    /// <summary>
    /// Adds a boundary mark in smart tag table.
    /// </summary>
    final void addMark(int pos)
    {
        // Does nothing when the table has no tags.
        if (elementIds.getCount() == 0)
            return;

        startMarks.add(pos);
        endMarks.add(pos);
        // Overlap counts are computed again over all marks, because the added position can change
        // them.
        countStartOverlaps();
        countEndOverlaps();
    }

    /**
     * For each start mark, counts the ranges formed by start j and end j that are empty or contain
     * its position, and stops after the first range that starts beyond it.
     */
    private void countStartOverlaps()
    {
        int start;
        int count=startMarks.getCount();
        for (int i = 0; i < count; i++)
        {
            int startPos = startMarks.getPosition(i);
            StartMark start1 = startMarks.getMark(i);
            start=0;

            for (int j = 0; j < count; j++)
            {
                OverlapRange ot = new OverlapRange(startMarks.getPosition(j), endMarks.getPosition(j));
                if (ot.isEmpty() || ot.contains(startPos))
                    start++;
                if (ot.getStart() > startPos)
                    break;
            }
            start1.overlapCount = start;
        }
    }

    /**
     * Like countStartOverlaps, but for end positions, and only non-empty ranges that contain the
     * position are counted.
     */
    private void countEndOverlaps()
    {
        int end;
        int count= endMarks.getCount();
        for (int i = 0; i < count; i++)
        {
            int endPos = endMarks.getPosition(i);
            EndMark endMark1 = endMarks.getMark(i);
            endMark1.overlapCount=0;
            end=endMark1.overlapCount;

            for (int j = 0; j < count; j++)
            {
                OverlapRange ot = new OverlapRange(startMarks.getPosition(j), endMarks.getPosition(j));
                if (!ot.isEmpty() && ot.contains(endPos))
                    end++;
                if (ot.getStart() > endPos)
                    break;
            }
            endMark1.overlapCount = end;
        }
    }

    private static final int ELEMENT_ID_OFFSET = 1001;

    private int getTagId(int i)
    {
        return elementIds.get(i);
    }



    final TagRecord getTag(int tagIdx)
    {
        // An index past the last record logs a warning with code 10 and returns null instead of
        // throwing.
        if (tagIdx >= tags.size())
        {
            NumberListParser.warn(warningCallback, 10, "Invalid smart tag at index {0}, removed.", new Object[]{Integer.valueOf(tagIdx)});
            return null;
        }
        return tags.get(tagIdx);
    }

    final TagEntry getEntry(int tapEntryIdx)
    {
        return entries.get(tapEntryIdx);
    }

    final String getString(int strIdx)
    {
        // An out-of-range index gives an empty string, which sortStrings then looks up like any
        // other text.
        if (strIdx < 0 || strIdx >= strings.size())
            return "";
        return strings.get(strIdx);
    }


    final StartMarkList getStartMarks()
    {
        return startMarks;
    }

    final EndMarkList getEndMarks()
    {
        return endMarks;
    }
}
