/*
 * Base for font tables that records where a table starts and leaves parsing to each subclass's
 * load. Static helpers read tag-and-offset records and counted lists of 16-bit values, and the
 * generic load rejects a zero offset before delegating.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
///     Abstract base class for font tables
/// </summary>
public abstract class FontTable {
    protected long offset;

    protected FontTable(long offset) {
        this.offset = ObjectCasts.toUInt32(offset, 11);
    }

    protected FontTable(long baseOffset, long offset) {
        // A relative offset of zero is rejected before it is added, since base plus zero would
        // point at the base itself.
        if (offset == 0) {
            throw new FontLoadException("Trying to load table with zero offset");
        }

        this.offset = ObjectCasts.toUInt32(baseOffset + offset, 11);
    }

    /// <summary>
    ///     Gets the offset of this table
    /// </summary>
    public final long getOffset() {
        return offset;
    }

    /// <summary>
    ///     Loads the table from a buffer
    /// </summary>
    public abstract void load(BigEndianReader br);

    /**
     * Reads count records, each a four-character ASCII tag followed by an unsigned 16-bit offset,
     * keyed by tag; a count of 0 gives an empty dictionary.
     */
    static Dictionary<String, Long> readNamedOffsets(int count, BigEndianReader data){
        Dictionary<String, Long> offsets = new Dictionary<String, Long>();
        for (int i = 0; i < count; i++) {
            String tag = data.readAsciiString(4);
            offsets.addItem(tag, ObjectCasts.toInt64(data.readUnsignedShort(), 8));
        }
        return offsets;
    }

    static List<Integer> readIntList(BigEndianReader data) {
        // The leading unsigned 16-bit count limits the list to 65535 values; a count of 0 reads
        // nothing more.
        int count = data.readUnsignedShort();
        List<Integer> list = new List<Integer>(ObjectCasts.toInt32(count, 8));
        for (int i = 0; i < ObjectCasts.toUInt16(count, 8); i++) {
            list.addItem(data.readUnsignedShort());
        }
        return list;
    }

    /// <summary>
    ///     Loads the table from a buffer
    /// </summary>
    static <TTable extends FontTable> TTable load(TTable instance, BigEndianReader data) {

        // Checked here because the single-offset constructor, unlike the two-offset one, accepts
        // zero.
        if (ObjectCasts.toUInt32(instance.getOffset(), 10) == 0) {
            throw new FontLoadException("Trying to load table with zero offset");
        }

        instance.load(data);
        return instance;
    }
}
