/*
 * Maps persist ids to offsets as a list of RecordLink pairs, with the id in firstOffset and the
 * offset in secondOffset. read decodes the packed form, in which each run starts with a 32-bit
 * word holding the run length in its top 12 bits and the first id in its low 20 bits, followed by
 * one offset per consecutive id. layoutRecords rebuilds the list from records, write packs
 * consecutive ids back into runs, and getSize must count those runs exactly as write emits them.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public class PersistDirectory extends AtomRecord {
    private final List<RecordLink> entries;

    public PersistDirectory()
    {
        this.entries = new List<RecordLink>();
        this.getHeader().setType(6002);
    }

    @Override protected void read(StreamReader2 reader)
    {
        // totalSize counts the bytes consumed so far and stops at the header length, so a run that
        // claims more offsets than remain is cut short.
        for (int totalSize = 0; totalSize < this.getHeader().getLength();)
        {
            long value = reader.readUInt32();
            long firstNumber = value & 0xffffffffL;
            long currentNumber = firstNumber & 0xFFFFFL & 0xffffffffL;
            // Example: the word 0x00300005 gives count 3 and first id 5, so the next three words
            // become entries for ids 5, 6 and 7.
            int count = (int) (firstNumber >> 20);
            totalSize += 4;
            for (int i = 0; i < count && totalSize < this.getHeader().getLength(); i++, currentNumber++)
            {
                value = reader.readUInt32();
                entries.addItem(new RecordLink(currentNumber, value));
                totalSize += 4;
            }
        }
    }

    public final long layoutRecords(List<AtomRecord> records)
    {
        long totalSize = 0;
        long staticRef = 0;
        // The list is replaced, not merged, so entries loaded by read are discarded.
        entries.clear();
        for (int i = 0; i < records.size(); i++)
        {
            // Records of type 6002 and 4085, the types set by this class's and UserEditAtom's
            // constructors, get no entry and add nothing to the running offset.
            if ((records.get_Item(i).getType() & 0xFFFF) == 6002 || (records.get_Item(i).getType() & 0xFFFF) == 4085)
                continue;

            // Every other record must implement LongAccessor, and its value becomes the entry id.
            staticRef = ((LongAccessor)records.get_Item(i)).getValue();
            entries.addItem(new RecordLink(staticRef, totalSize));
            // Each record advances the offset by its size plus 8, so records of sizes 20 and 12
            // get offsets 0 and 28.
            totalSize = (totalSize & 0xffffffffL) + (records.get_Item(i).getSize() + 8 & 0xffffffffL) & 0xffffffffL;
        }
        // Returns the id of the last record that got an entry, or 0 when none did.
        return staticRef;
    }

    public final List<RecordLink> getEntries()
    {
        return this.entries;
    }

    public final RecordLink findEntry(long firstOffset)
    {
        // Linear search that returns the first entry with this id, or null.
        Iterator iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                RecordLink entry = (RecordLink) iterator.next();
                if (entry.getFirstOffset() == firstOffset)
                    return entry;
            }
            return null;
        }
        finally
        {
            // Iterators that need disposing are disposed whether the search returns early or runs
            // to the end.
            if (TypeHelper.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    public final void removeEntry(long firstOffset)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            // Only the first matching entry is removed, so a duplicate id stays in the list.
            if (entries.get_Item(i).getFirstOffset() != firstOffset)
                continue;

            entries.removeAt(i);
            break;
        }
    }

    @Override public void write(StreamWriter2 writer)
    {
        if (entries.size() > 0)
        {
            // Starting one below the first id makes the first entry count as consecutive, so no
            // empty run is written.
            long curID = (entries.get_Item(0).getFirstOffset() & 0xffffffffL) - 1 & 0xffffffffL;
            long subid = 0;
            List<Long> recoffsets = new List<Long>();
            Iterator iterator = entries.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    RecordLink re = (RecordLink) iterator.next();
                    subid = re.getFirstOffset();
                    // Any id other than the next consecutive one closes the current run.
                    if ((subid & 0xffffffffL) != ((curID & 0xffffffffL) + 1 & 0xffffffffL) && recoffsets.size() > 0)
                    {
                        // The start id is curID minus the run length plus one. For ids 5, 6, 7
                        // followed by 10, this writes 3 << 20 | 5 and the three offsets, and then
                        // 10 starts a new run.
                        writer.writeUInt32((recoffsets.size() << 20 & 0xffffffffL | ((curID & 0xffffffffL) - recoffsets.size() & 0xffffffffL) + 1 & 0xffffffffL) & 0xffffffffL);
                        for (int i = 0; i < recoffsets.size(); i++)
                            writer.writeUInt32(((Long) recoffsets.get_Item(i)).longValue());

                        recoffsets.clear();
                    }
                    recoffsets.addItem(re.getSecondOffset());
                    curID = subid;
                }
            }
            finally
            {
                if (TypeHelper.canCast(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            // The last run is never closed inside the loop, so it is flushed here; entries go out
            // in list order and are not sorted first.
            if (recoffsets.size() > 0)
            {
                writer.writeUInt32((recoffsets.size() << 20 & 0xffffffffL | ((curID & 0xffffffffL) - recoffsets.size() & 0xffffffffL) + 1 & 0xffffffffL) & 0xffffffffL);
                Iterator offsetIterator = recoffsets.iterator();
                try
                {
                    while (offsetIterator.hasNext())
                        writer.writeUInt32(TypeHelper.unbox(offsetIterator.next(), long.class).longValue());
                }
                finally
                {
                    if (TypeHelper.canCast(offsetIterator, IDisposable.class))
                        ((IDisposable) offsetIterator).dispose();
                }
            }
        }
    }

    @Override public int getSize()
    {
        int totalSize = 0;
        if (entries.size() > 0)
        {
            long subid;
            long curId = (entries.get_Item(0).getFirstOffset() & 0xffffffffL) - 1 & 0xffffffffL;
            int count = 0;

            Iterator iterator = entries.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    subid = ((RecordLink) iterator.next()).getFirstOffset();
                    if ((subid & 0xffffffffL) != ((curId & 0xffffffffL) + 1 & 0xffffffffL) && count > 0)
                    {
                        // Each run costs one header word plus one word per entry, so ids 5, 6, 7,
                        // 10 give 16 + 8 = 24 bytes.
                        totalSize = totalSize + ((count + 1) * 4);
                        count = 0;
                    }
                    count++;
                    curId = subid;
                }
            }
            finally
            {
                if (TypeHelper.canCast(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
            // Counts the final run, which the loop leaves open just as write does.
            if (count > 0)
                totalSize = totalSize + ((count + 1) * 4);
        }
        return totalSize;
    }
}
