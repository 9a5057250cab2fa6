/*
 * Holds a property set as a sorted map from 32-bit ids to byte-producing values, and reads or
 * writes the stream layout: size, count, an (id, offset) table, then each property's bytes. Id 0
 * holds a StringTable of names and id 1 the code page. The ByName methods resolve a name to an id
 * through that table, then call the typed id getters, which succeed only for Variant values. The
 * reading constructor stores raw values first, then reads the code page, then parses id 0 with it;
 * toBytes writes everything back in id order.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class PropertySetStream {
    /**
     * Sorted by id, so toBytes writes in ascending id order and getNextPropertyId can take the
     * last key as the largest.
     */
    private final SortedList<Long, BytesProvider> properties = new SortedList<Long, BytesProvider>();

    public final SortedList<Long, BytesProvider> getProperties() {
        return properties;
    }

    private StringTable firstSection;

    public final StringTable getFirstSection() {
        return firstSection;
    }

    /**
     * Used by getString to decode text.
     */
    private int codePage = 1252;

    private PropertyList hyperlinkSection;

    /**
     * One past the largest id, masked to 32 bits; e.g. ids 0, 1, 2 give 3. Needs at least one
     * property.
     */
    public final long getNextPropertyId() {

        return ( properties.getKeys().get_Item ( properties.size() - 1 ) + 1 ) & 0xffffffffL;
    }

    /**
     * A fresh set has an empty name table at id 0, code page 1200 stored as a short Variant at id
     * 1, and an empty PropertyList at id 2, named _PID_HLINKS in the table.
     */
    public PropertySetStream()
    {
        firstSection = new StringTable();
        properties.set_Item(0L, firstSection);
        codePage = 1200;

        properties.set_Item(1L, new Variant ( ( short ) codePage));

        firstSection.getProperties().set_Item( 2L, "_PID_HLINKS");
        hyperlinkSection = new PropertyList();

        properties.set_Item(2L, hyperlinkSection);
    }

    /**
     * Only the name table is replaced; properties the old names pointed to stay in the map.
     */
    public final void resetFirstSection() {

        firstSection = new StringTable();
        properties.set_Item(0L, firstSection);
    }

    /**
     * Offsets in the table are relative to streamOffset, and each list's length is the gap to the
     * next higher offset, or to size for the last one.
     */
    PropertySetStream ( SeekableStream stream, long streamOffset, int streamSize )
    {
        stream.seek( streamOffset & 0xffffffffL, 0 );

        StreamReader2 sr = new StreamReader2 ( stream );

        long size = sr.readUInt32 ();
        long numPropLists = sr.readUInt32 ();

        // Low 16 bits zero with high bits set is read as a value stored in the other byte order;
        // e.g. a size of 16 written that way reads as 0x10000000.
        if ((long) (int) (short) (size & 0xFFFF) == 0 && (size & 0xFFFF0000) != 0) {
            throw new PptReadException("Property set stored in BigEndian format (Size)");
        }

        if ((long) (int) (short) (numPropLists & 0xFFFF) == 0 && (numPropLists & 0xFFFF0000) != 0) {
            throw new PptReadException("Property set stored in BigEndian format (Number)");
        }

        // Size may not exceed the stream, and the header plus 8 bytes per list must fit in size;
        // e.g. 3 lists need at least 32 bytes.
        if (size > (long) stream.getLength()) {
            throw new PptReadException("Property set is not valid");
        }

        if (8 + numPropLists * 8 > size) {
            throw new PptReadException("Property set is not valid");
        }

        // offsetLookup maps offset to id in ascending offset order; two lists at one offset
        // collapse into one entry with the later id.
        SortedList offsetLookup = new SortedList();
        SortedList sizeLookup = new SortedList();

        for (int i = 0; i < numPropLists; i++) {
            long id = sr.readUInt32 ();
            long plOffset = sr.readUInt32 ();
            if (plOffset > size) {
                throw new PptReadException("Property set is not valid");
            }
            offsetLookup.set_Item(plOffset, id);
        }

        // e.g. offsets 40 and 100 with size 160 give lengths 60 and 60.
        for (int i = 0; i < offsetLookup.size(); i++) {
            long plOffset = (long) offsetLookup.getKeys().get_Item(i);
            long id = (long) offsetLookup.get_Item(plOffset);

            long length;
            if (i + 1 < offsetLookup.size()) {
                length = ((long) offsetLookup.getKeys().get_Item(i + 1) - plOffset) & 0xffffffffL;
            }
            else {
                length = (size - plOffset) & 0xffffffffL;
            }

            sizeLookup.set_Item(id, length);
        }

        // First pass stores every list except id 0 as a raw Variant; id 0 has to wait for the code
        // page, which is itself one of these lists.
        Iterator<KeyValuePair<Long, Long>> dataIterator = offsetLookup.iterator();
        try {
            while (dataIterator.hasNext()) {
                KeyValuePair<Long, Long> entry = dataIterator.next();
                long plOffset = entry.getKey();
                long id = entry.getValue();

                long length = (long) sizeLookup.get_Item(id);
                stream.seek( (streamOffset + plOffset) & 0xffffffffL, 0 );
                byte[] data = sr.readBytes((int) length);
                if (id != 0) {
                    properties.set_Item(id, new Variant ( data ));
                }
            }
        } finally {
            // The iterator is disposed when it supports that, even if reading throws; each loop
            // below does the same.
            if (ObjectCasts.implementsType(dataIterator, IDisposable.class)) {
                ((IDisposable) dataIterator).dispose();
            }
        }

        // Must follow the raw pass so id 1 is already stored; without a usable entry the result is
        // 1252.
        codePage = readCodePage();
        long sectionMinSize = 12;

        Iterator<KeyValuePair<Long, Long>> sectionIterator = offsetLookup.iterator();
        try {
            while (sectionIterator.hasNext()) {
                KeyValuePair<Long, Long> entry = sectionIterator.next();
                long id = entry.getValue();
                if (id == 0) {

                    long plOffset = entry.getKey();
                    long length = (long) sizeLookup.get_Item(id);

                    stream.seek( (streamOffset + plOffset) & 0xffffffffL, 0 );

                    byte[] data = sr.readBytes((int) length);

                    // A section under 12 bytes gets an empty table at id 0 without assigning
                    // firstSection, which stays null in this constructor, so the hyperlink step
                    // below is skipped.
                    if (length >= sectionMinSize) {
                        firstSection = new StringTable(data, codePage);
                        properties.set_Item(id, firstSection);
                    }
                    else {
                        StringTable emptySection = new StringTable();
                        properties.set_Item(id, emptySection);
                    }
                }
            }
        } finally {
            if (ObjectCasts.implementsType(sectionIterator, IDisposable.class)) {
                ((IDisposable) sectionIterator).dispose();
            }
        }

        // Only when streamSize is 0x01, each id named _PID_HLINKS has its raw Variant replaced by
        // a PropertyList parsed from it.
        if (streamSize == 0x01 && firstSection != null) {
            Iterator<KeyValuePair<Long, String>> titleIterator = firstSection.getProperties().iterator();
            try {
                while (titleIterator.hasNext()) {
                    KeyValuePair<Long, String> title = titleIterator.next();
                    if ("_PID_HLINKS".equals(title.getValue())) {
                        long id = title.getKey();
                        Variant blobHl = (Variant) properties.get_Item(id);
                        PropertyList pl = new PropertyList ( blobHl );
                        properties.set_Item(id, pl);

                        // hyperlinkSection starts null in this constructor, so the first match
                        // becomes it and later matches append their items.
                        if (hyperlinkSection != null) {
                            hyperlinkSection.getItems().addRange( pl.getItems() );
                        }
                        else {
                            hyperlinkSection = pl;
                        }
                    }
                }
            } finally {
                if (ObjectCasts.implementsType(titleIterator, IDisposable.class)) {
                    ((IDisposable) titleIterator).dispose();
                }
            }
        }
    }

    /**
     * The short is widened without sign, so a stored -1 gives 65535; a missing, non-Variant or
     * unreadable entry gives 1252.
     */
    private int readCodePage() {
        BytesProvider[] tmpCp0Str = new BytesProvider[1];
        tmpCp0Str[0] = null;
        properties.tryGetValue(1L, tmpCp0Str);
        BytesProvider cp0Str = tmpCp0Str[0];
        if (cp0Str != null && ObjectCasts.isInstanceOf(cp0Str, Variant.class)) {
            short[] tmpCp1 = new short[1];
            tmpCp1[0] = 0;
            boolean result0 = ((Variant) cp0Str).tryGetShort(tmpCp1);
            short codePage = tmpCp1[0];
            if (result0) {
                return codePage & 0xffff;
            }
        }

        return 1252;
    }

    /**
     * Two passes: writes a placeholder header and offset table, then each property's bytes in id
     * order while recording lengths; then rewinds and overwrites the header and table with real
     * values.
     */
    public final byte[] toBytes() {
        MemoryStream2 ms = new MemoryStream2();
        StreamWriter2 wr = new StreamWriter2(ms);

        wr.writeUInt32((long) 0); // write dummy length
        wr.writeUInt32((long) 0); // write dummy number of propertylists
        int propListCount = properties.size();
        // 8 bytes per property for its id and offset, so data starts at 8 + 8 * count.
        byte[] zeroes = new byte[propListCount * 8];
        wr.write( zeroes ); // write dummy offset table
        int[] lengths = new int[propListCount];
        int i = 0;

        Iterator<KeyValuePair<Long, BytesProvider>> dataIterator = properties.iterator();
        try {
            while (dataIterator.hasNext()) {
                KeyValuePair<Long, BytesProvider> item = dataIterator.next();
                byte[] rawData = item.getValue().getBytes();
                wr.write( rawData );
                lengths[i++] = rawData.length;
            }
        } finally {
            if (ObjectCasts.implementsType(dataIterator, IDisposable.class)) {
                ((IDisposable) dataIterator).dispose();
            }
        }

        ms.seek( 0, 0 );     // rewind stream
        // The size counts the whole stream, header and table included.
        wr.writeUInt32( (long) ms.getLength() ); // write property set size
        wr.writeUInt32( (long) propListCount ); // write number of property lists

        // e.g. two properties of 10 and 6 bytes get offsets 24 and 34 and a size of 40.
        int currentOffset = 8 + 8 * propListCount;
        i = 0;

        Iterator<KeyValuePair<Long, BytesProvider>> offsetIterator = properties.iterator();
        try {
            while (offsetIterator.hasNext()) {
                KeyValuePair<Long, BytesProvider> item = offsetIterator.next();
                wr.writeUInt32( item.getKey() );
                wr.writeUInt32( (long) currentOffset );
                currentOffset += lengths[i++];
            }
        } finally {
            if (ObjectCasts.implementsType(offsetIterator, IDisposable.class)) {
                ((IDisposable) offsetIterator).dispose();
            }
        }

        wr.flush();

        return ms.toArray();
    }

    /**
     * Each typed getter succeeds only when the id holds a Variant, whose try method then decides
     * result and value; otherwise it writes a default into value[0] and returns false.
     */
    public final boolean getInt( long key, int[] value) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetInt( value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getBoolean( long key, boolean[] value) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetBoolean( value );
        }

        value[0] = false;
        return false;
    }

    public final boolean getFloat( long key, float[] value) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetFloat( value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getDouble( long key, double[] value) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetDouble( value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getLong( long key, long[] value) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetLong( value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getString( long key, String[] value ) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            // Decoded with the code page read from the stream, or 1200 for a set built by the
            // default constructor.
            return ((Variant) item).tryGetString(value, codePage);
        }

        value[0] = StringHelper.EMPTY;
        return false;
    }

    public final boolean getBinary( long key, BinaryValue[] value ) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetBinary( value );
        }

        value[0] = null;
        return false;
    }

    public final boolean getDateTime( long key, DateTime2[] value) {

        BytesProvider item = getItem(key);
        if (item != null && ObjectCasts.isInstanceOf(item, Variant.class)) {
            return ((Variant) item).tryGetDateTime(value);
        }

        // Copies the default into the object already in value[0] instead of assigning a new one.
        DateTime2.DEFAULT_VALUE.copyTo( value[0] );
        return false;
    }

    /**
     * Each ByName getter resolves the name through the id 0 table first; an unknown name gives the
     * same default and false as a missing id.
     */
    public final boolean getIntByName( String key, int[] value) {

        long[] id = new long[1];
        id[0] = 0;
        boolean result = findIdByName(key, id);
        long i = id[0];
        if (result) {
            return getInt( i, value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getBooleanByName( String key, boolean[] value) {

        long[] id = new long[1];
        id[0] = 0;
        boolean result = findIdByName(key, id);
        long i = id[0];
        if (result) {
            return getBoolean( i, value );
        }

        value[0] = false;
        return false;
    }

    public final boolean getFloatByName( String key, float[] value) {

        long[] id = new long[1];
        id[0] = 0;
        boolean result = findIdByName(key, id);
        long i = id[0];
        if (result) {
            return getFloat( i, value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getDoubleByName( String key, double[] value) {

        long[] id = new long[1];
        id[0] = 0;
        boolean result = findIdByName(key, id);
        long i = id[0];
        if (result) {
            return getDouble( i, value );
        }

        value[0] = 0;
        return false;
    }

    public final boolean getDateTimeByName( String key, DateTime2[] value) {

        long[] id = new long[1];
        id[0] = 0;
        boolean result = findIdByName(key, id);
        long i = id[0];
        if (result) {
            return getDateTime( i, value );
        }

        DateTime2.getDefaultValue().copyTo( value[0] );
        return false;
    }

    public final boolean getStringByName( String key, String[] value) {

        long[] id = new long[1];
        id[0] = 0;
        boolean result = findIdByName(key, id);
        long i = id[0];
        if (result) {
            return getString( i, value );
        }

        value[0] = StringHelper.EMPTY;
        return false;
    }

    /**
     * True only for a Variant whose hasValue reports true.
     */
    public final boolean isTrue( long key) {

        BytesProvider item = getItem(key);
        if (item == null) {
            return false;
        }

        if (!ObjectCasts.isInstanceOf(item, Variant.class)) {
            return false;
        }

        return ((Variant) item).hasValue();
    }

    /**
     * Returns null for an absent id rather than whatever the output slot holds.
     */
    public final BytesProvider getItem( long key ) {

        BytesProvider[] result = new BytesProvider[1];
        result[0] = null;
        boolean found = properties.tryGetValue(key, result);
        BytesProvider prop = result[0];

        if (!found) {
            return null;
        }

        return prop;
    }

    /**
     * Searches the name table by value and returns the key at the index indexOfValue reports;
     * without a table, id[0] is 0 and the result false.
     */
    public final boolean findIdByName( String key, long[] id) {

        if (firstSection != null && firstSection.getProperties().containsValue( key )) {
            int index = firstSection.getProperties().indexOfValue( key );
            id[0] = firstSection.getProperties().getKeys().get_Item ( index );
            return true;
        }

        id[0] = 0;
        return false;
    }

    /**
     * Overwrites the value for a known name; a new name takes the smallest id from 2 upward not
     * present in properties, e.g. with ids 0, 1, 2, 4 in use it gets 3.
     */
    public final void setByName( String key, BytesProvider value) {

        if (firstSection == null) {
            // Creates an empty name table, also stored at id 0.
            resetFirstSection();
        }

        if (firstSection.getProperties().containsValue( key )) {

            int index = firstSection.getProperties().indexOfValue( key );
            properties.set_Item(firstSection.getProperties().getKeys().get_Item ( index ), value);
        }
        else {
            long i = 2;
            while (properties.containsKey( (long) i )) {
                i++;
            }

            firstSection.getProperties().addItem( (Long) i, key );

            properties.addItem( (Long) i, value );
        }
    }

    /**
     * Removes both the name and its property; an unknown name or a missing table changes nothing.
     */
    public final void removeByName( String key) {

        if (firstSection != null && firstSection.getProperties().containsValue( key ))
        {
            int index = firstSection.getProperties().indexOfValue( key );
            long id = firstSection.getProperties().getKeys().get_Item ( index );
            firstSection.getProperties().removeItemByKey( (Long) id );
            properties.removeItemByKey( (Long) id );
        }
    }
}
