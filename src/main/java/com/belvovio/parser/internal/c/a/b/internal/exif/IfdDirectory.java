/*
 * Keeps one directory of TIFF-style metadata values in a map keyed by tag number and gives
 * subclasses typed readers and writers over it. Each value is wrapped in an IfdEntry that also
 * records an int group, passed in the parameters as order or tag. Every writer goes through
 * IfdEntry.store, which replaces any earlier entry with the same tag number. Readers look up by
 * tag number and check the stored value's class, then return its first element or its whole array.
 * When the tag is absent or of another type they fall back to null or a caller-supplied default.
 * getEntries and setEntries work on groups rather than tag numbers, with -1 meaning every group.
 */
package com.belvovio.parser.internal.c.a.b.internal.exif;

import com.belvovio.parser.internal.metadata.values.LongArrayValue;
import com.belvovio.parser.internal.metadata.values.RationalArrayValue;
import com.belvovio.parser.internal.metadata.values.SRationalArrayValue;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.metadata.values.UndefinedValue;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Fraction;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

import java.util.Iterator;

/**
 * Every member is protected final, so subclasses add named properties on top of these helpers but
 * cannot change how entries are stored or looked up.
 */
public class IfdDirectory
{
    /**
     * Keyed by the value's own getTagId, not by the group held in IfdEntry, so two values with the
     * same tag number cannot coexist even when stored under different groups.
     */
    private final com.belvovio.parser.internal.core.api.base.internal.collections.ObjectMap<Integer, IfdEntry> entries
        = new com.belvovio.parser.internal.core.api.base.internal.collections.ObjectMap<Integer, IfdEntry>();

    protected final boolean containsTag(int tag)
    {
        return entries.containsKey(tag);
    }

    /**
     * Removing a tag that is not present leaves the map unchanged.
     */
    protected final void removeTag(int tag)
    {
        if (entries.containsKey(tag))
        {
            entries.removeKey(tag);
        }
    }

    /**
     * The parameter is a group, not a tag number: it is compared with IfdEntry.getTag, which store
     * fills from its order argument, and -1 selects every entry. For example, after putInt(0x0112,
     * 1, 0) and putLong(0x8769, 26, 1), getEntries(0) returns only the 0x0112 value.
     */
    protected final TiffDataType2[] getEntries(int tag)
    {
        com.belvovio.parser.internal.core.api.base.internal.collections.ObjectList<TiffDataType2> sourceList = new com.belvovio.parser.internal.core.api.base.internal.collections.ObjectList<TiffDataType2>();
        Iterator<IfdEntry> iterator = entries.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IfdEntry entry = iterator.next();
                if ((tag != -1) && (entry.getTag() != tag))
                {
                    continue;
                }

                sourceList.addItem(entry.getValue());
            }
        }
        finally
        {
            // The iterator is disposed in finally whenever it implements Disposable, so it is
            // released even if reading an entry throws.
            if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isOfType(iterator,
                com.belvovio.parser.internal.barcode.core.Disposable.class))
            {
                ((com.belvovio.parser.internal.barcode.core.Disposable) iterator)
                    .dispose();
            }
        }

        // The zero-length array only supplies the element type for the copy.
        return sourceList.toArray(new TiffDataType2[0]);
    }

    /**
     * With -1 the map is cleared first, and each value then takes its tag's default group; any
     * other group only adds entries or overwrites them by tag number. Entries of that group that
     * are missing from value stay in place. A null array stores nothing, and a null element makes
     * store throw after the earlier elements are already stored.
     */
    protected final void setEntries(int tag, TiffDataType2[] value)
    {
        if (tag == -1)
        {
            entries.clear();
        }

        if (value != null)
        {
            for (TiffDataType2 entry : value)
            {
                IfdEntry.store(entries, entry, tag);
            }
        }
    }

    /**
     * Returns the first element of a LongArrayValue, so for values {640, 480} it gives 640; a
     * missing tag, an empty array or a value of another class such as ShortArrayValue yields
     * defaultValue.
     */
    protected final long getLong(int tag, long defaultValue)
    {
        long result = defaultValue;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(entry, LongArrayValue.class))
        {
            LongArrayValue longs = (LongArrayValue) entry;
            if (longs.getValues().length > 0)
            {
                result = longs.getValues()[0];
            }
        }

        return result;
    }

    /**
     * Wraps the single value in a one-element LongArrayValue, which getLong later reads back as
     * element 0.
     */
    protected final void putLong(int tag, long value, int order)
    {
        LongArrayValue longs = new LongArrayValue(tag);
        longs.setValues(new long[] { value });
        IfdEntry.store(entries, longs, order);
    }

    /**
     * Reads only a ByteArrayValue, while getByteArray reads only an UndefinedValue, so each reader
     * sees just what its paired writer stored: putUndefined here, putByteArray there.
     */
    protected final byte[] getUndefined(int tag)
    {
        byte[] result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, com.belvovio.parser.internal.metadata.values.ByteArrayValue.class))
        {
            result = ((com.belvovio.parser.internal.metadata.values.ByteArrayValue) entry)
                .getValues();
        }

        return result;
    }

    protected final void putUndefined(int tag, byte[] value, int order)
    {
        com.belvovio.parser.internal.metadata.values.ByteArrayValue bytes =
            new com.belvovio.parser.internal.metadata.values.ByteArrayValue(tag);

        bytes.setValues(value);
        IfdEntry.store(entries, bytes, order);
    }

    /**
     * Only an SRationalArrayValue matches, so a tag written with putRational returns null here,
     * and getRational in turn ignores signed values.
     */
    protected final Fraction getSignedRational(int tag)
    {
        Fraction result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, SRationalArrayValue.class))
        {
            SRationalArrayValue srationals = (SRationalArrayValue) entry;

            if (srationals.getValues().length > 0)
            {
                result = srationals.getValues()[0];
            }
        }

        return result;
    }

    protected final void putSignedRational(int tag, Fraction value, int order)
    {
        SRationalArrayValue srational = new SRationalArrayValue(tag);
        srational.setValues(new Fraction[] { value });
        IfdEntry.store(entries, srational, order);
    }

    /**
     * Returns whatever getValues gives, even an empty array, whereas getRational needs at least
     * one element and returns null otherwise.
     */
    protected final Rational[] getRationals(int tag)
    {
        Rational[] result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, RationalArrayValue.class))
        {
            result = ((RationalArrayValue) entry).getValues();
        }

        return result;
    }

    protected final void putRationals(int tag, Rational[] value, int order)
    {
        RationalArrayValue rationals = new RationalArrayValue(tag);
        rationals.setValues(value);
        IfdEntry.store(entries, rationals, order);
    }

    protected final Rational getRational(int tag)
    {
        Rational result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, RationalArrayValue.class))
        {
            RationalArrayValue rationals = (RationalArrayValue) entry;
            if (rationals.getValues().length > 0)
            {
                result = rationals.getValues()[0];
            }
        }

        return result;
    }

    protected final void putRational(int tag, Rational value, int order)
    {
        RationalArrayValue rational = new RationalArrayValue(tag);
        rational.setValues(new Rational[] { value });
        IfdEntry.store(entries, rational, order);
    }

    protected final String getString2(int tag)
    {
        String result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, com.belvovio.parser.internal.metadata.values.StringValue.class))
        {
            result = ((com.belvovio.parser.internal.metadata.values.StringValue) entry)
                .getText();
        }

        return result;
    }

    protected final void putString(int tag, String value, int order)
    {
        com.belvovio.parser.internal.metadata.values.StringValue str =
            new com.belvovio.parser.internal.metadata.values.StringValue(tag);

        str.setText(value);
        IfdEntry.store(entries, str, order);
    }

    protected final byte[] getByteArray(int tag)
    {
        byte[] result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, UndefinedValue.class))
        {
            result = ((UndefinedValue) entry).getValues();
        }

        return result;
    }

    protected final void putByteArray(int tag, byte[] value, int order)
    {
        UndefinedValue byteValue = new UndefinedValue(tag);
        byteValue.setValues(value);
        IfdEntry.store(entries, byteValue, order);
    }

    /**
     * Reads a ShortArrayValue, whose values are held as ints, and returns element 0; a missing
     * tag, another value class or an empty array gives defaultValue.
     */
    protected final int getInt(int tag, int defaultValue)
    {
        int result = defaultValue;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, ShortArrayValue.class))
        {
            ShortArrayValue shorts = (ShortArrayValue) entry;
            if (shorts.getValues().length > 0)
            {
                result = shorts.getValues()[0];
            }
        }

        return result;
    }

    /**
     * putInt and putInts both build a ShortArrayValue, so getInt and getInts read either form;
     * getInt returns element 0 of an array stored by putInts.
     */
    protected final void putInt(int tag, int value, int order)
    {
        ShortArrayValue shorts = new ShortArrayValue(tag);
        shorts.setValues(new int[] { value });
        IfdEntry.store(entries, shorts, order);
    }

    protected final int[] getInts(int tag)
    {
        int[] result = null;
        TiffDataType2 entry = getEntry(tag);
        if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(
            entry, ShortArrayValue.class))
        {
            result = ((ShortArrayValue) entry).getValues();
        }

        return result;
    }

    protected final void putInts(int tag, int[] value, int order)
    {
        ShortArrayValue shorts = new ShortArrayValue(tag);
        shorts.setValues(value);
        IfdEntry.store(entries, shorts, order);
    }

    /**
     * Looks up by tag number alone, whatever group the entry was stored under, and returns null
     * when the tag is absent.
     */
    protected final TiffDataType2 getEntry(int tag)
    {
        TiffDataType2 result = null;
        if (entries.containsKey(tag))
        {
            result = entries.getItem(tag).getValue();
        }

        return result;
    }

    /**
     * An order of -1 keeps the group of an entry already stored under the same tag number; a null
     * value throws ArgumentNullException2.
     */
    protected final void putEntry(TiffDataType2 value, int order)
    {
        IfdEntry.store(entries, value, order);
    }

    /**
     * Pairs a value with a group number; despite its name, the tag field holds that group, while
     * the map key holds the real tag number.
     */
    private static class IfdEntry
    {
        private int tag;
        private TiffDataType2 value;

        public final int getTag()
        {
            return tag;
        }

        private void setTag(int tag)
        {
            this.tag = tag;
        }

        public final TiffDataType2 getValue()
        {
            return value;
        }

        private void setValue(TiffDataType2 value)
        {
            this.value = value;
        }

        /**
         * The null check makes getData, and through it toString, give null for an entry with no
         * value rather than throwing.
         */
        public final Object getData()
        {
            Object result = null;
            if (getValue() != null)
            {
                result = getValue().getData();
            }
            return result;
        }

        /**
         * The third parameter is the group, not a tag number. Example: storing a value whose tag
         * id is 0x010F with group -1 while the map already holds 0x010F under group 2 gives the
         * new entry group 2, and the new entry then replaces the old one.
         */
        public static void store(com.belvovio.parser.internal.core.api.base.internal.collections.ObjectMap<Integer, IfdEntry> dict, TiffDataType2 value, int tag)
        {
            if (value == null)
            {
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("value");
            }

            int tag2 = value.getTagId();
            // -1 keeps the group of an existing entry, else falls back to the tag's default group
            if (tag == -1)
            {
                if (dict.containsKey(tag2))
                {
                    tag = dict.getItem(tag2).getTag();
                }
                else if (SegmentMode.getTagOrders().containsKey(tag2))
                {
                    // The map value is cast to Integer, so the group registered for a tag must be
                    // an Integer or this line throws ClassCastException.
                    tag = (Integer) SegmentMode.getTagOrders().getItem(tag2);
                }
                else
                {
                    tag = 0;
                }
            }

            IfdEntry entry = new IfdEntry();
            entry.setValue(value);
            entry.setTag(tag);

            // The key comes from value.getTagId(), so the new entry replaces any entry with that
            // tag number whatever its group was.
            dict.setItem(value.getTagId(), entry);
        }

        @Override
        public String toString()
        {
            // Converts getData to a String through TypeUtils.asType, so an entry with no value
            // passes null to it.
            return com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.asType(getData(), String.class);
        }
    }
}
