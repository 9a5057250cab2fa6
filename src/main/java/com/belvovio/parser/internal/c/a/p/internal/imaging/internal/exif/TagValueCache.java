package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.Rational;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.SignedRational;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.internal.tagvalue.ByteTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.RationalTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalue.SignedRationalTag;
import com.belvovio.parser.internal.imaging.internal.tagvalue.StringTag;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UIntTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UndefinedTagValue;

import java.util.Iterator;

/**
 * Exif tag value cache
 */
public class TagValueCache
{
    /**
     * The entries
     */
    private final DictionaryMap<Integer, CacheEntry> entries = new DictionaryMap<Integer, CacheEntry>();

    /**
     * Determines whether this instance contains the specified tag id.
     * @param tagId The tag id.
     * @return <c>true</c> if this instance contains the specified tag id; otherwise, <c>false</c>.
     */
    protected boolean contains(int tagId)
    {
        // A tag id that was stored at least once is present even when its value was later
        // replaced, because store always writes an entry.
        return this.entries.containsKey(tagId);
    }

    /**
     * Removes the specified tag id.
     * @param tagId The tag id.
     */
    protected void remove(int tagId)
    {
        // The key is checked first so that removing an absent tag is a no-op.
        if (this.entries.containsKey(tagId))
        {
            this.entries.removeItemByKey(tagId);
        }
    }

    /**
     * Gets the values.
     * @param tagId The tag id.
     * @return Array of tag values.
     */
    protected TiffDataType2[] getValues(int tagId)
    {
        // A tagId of -1 collects every cached value, so it serves as a wildcard.
        ObjectList values = new ObjectList();
        Iterator iterator = this.entries.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                CacheEntry entry = (CacheEntry)iterator.next();
                // The entry's getTagId holds the IFD offset that store recorded, not the map key,
                // so this filter matches entries by offset.
                if (tagId == -1 || entry.getTagId() == tagId)
                {
                    values.addItem(entry.getValue());
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; plain Java iterators
            // pass through untouched.
            if (TypeUtils.is(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // An empty cache yields an empty array, never null.
        return (TiffDataType2[])values.toArray(new TiffDataType2[0]);
    }

    /**
     * Sets the values.
     * @param tagId The tag id.
     * @param dataValue Array of tag values.
     */
    protected void setValues(int tagId, TiffDataType2[] dataValue)
    {
        // A tagId of -1 wipes the whole cache first, so the values that follow replace everything
        // instead of merging.
        if (tagId == -1)
        {
            this.entries.clear();
        }

        // A null array only clears, when -1 was given, and otherwise does nothing.
        if (dataValue != null)
        {
            for (TiffDataType2 entry : dataValue)
            {
                // Each value is keyed by its own tag, and tagId is passed as the IFD offset, so -1
                // makes store infer the offset.
                TagValueCache.CacheEntry.store(this.entries, entry, tagId);
            }
        }
    }

    /**
     * Gets the long.
     * @param tagId The tag id.
     * @param defaultValue The default value.
     * @return Single long value.
     */
    protected long getLong(int tagId, long defaultValue)
    {
        // The default is returned when the tag is absent, holds another value type, or has an
        // empty value list.
        long value = defaultValue;
        TiffDataType2 entryValue = getEntryValue(tagId);
        // Only a UIntTagValue is read; a value of another type stored under this tag falls back to
        // the default.
        if (TypeUtils.isInstanceOf(entryValue, UIntTagValue.class))
        {
            UIntTagValue entry = (UIntTagValue)entryValue;
            if (entry.getValues().length > 0)
            {
                value = entry.getValues()[0];
            }
        }

        return value;
    }

    /**
     * Sets the long.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setLong(int tagId, long value, int ifdOffset)
    {
        // A single value is wrapped in a one-element array, which replaces any earlier value for
        // this tag.
        UIntTagValue entry = new UIntTagValue(tagId);
        entry.setValues(new long[]{value});
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the byte array.
     * @param tagId The tag id.
     * @return Array of bytes.
     */
    protected byte[] getByteArray(int tagId)
    {
        // Null means absent or of another type; an empty array is passed through as is.
        byte[] value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        if (TypeUtils.isInstanceOf(entryValue, ByteTagValue.class))
        {
            value = ((ByteTagValue)entryValue).getBytes();
        }

        return value;
    }

    /**
     * Sets the byte array.
     * @param tagId The tag id.
     * @param value Array of bytes.
     * @param ifdOffset The ifd offset.
     */
    protected void setByteArray(int tagId, byte[] value, int ifdOffset)
    {
        ByteTagValue entry = new ByteTagValue(tagId);
        entry.setBytes(value);
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the rational.
     * @param tagId The tag id.
     * @return The rational.
     */
    protected SignedRational getRational(int tagId)
    {
        SignedRational value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        // Only signed rationals are matched; an unsigned RationalTag under the same id yields
        // null.
        if (TypeUtils.isInstanceOf(entryValue, SignedRationalTag.class))
        {
            SignedRationalTag entry = (SignedRationalTag)entryValue;
            if (entry.getValues().length > 0)
            {
                value = entry.getValues()[0];
            }
        }

        return value;
    }

    /**
     * Sets the rational.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setRational(int tagId, SignedRational value, int ifdOffset)
    {
        SignedRationalTag entry = new SignedRationalTag(tagId);
        entry.setValues(new SignedRational[]{value});
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the rational array.
     * @param tagId The tag id.
     * @return Array of rationals.
     */
    protected Rational[] getRationalArray(int tagId)
    {
        Rational[] value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        if (TypeUtils.isInstanceOf(entryValue, RationalTag.class))
        {
            // The tag's own array is returned without a length check, so it may be empty.
            value = ((RationalTag)entryValue).getValues();
        }

        return value;
    }

    /**
     * Sets the rational array.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setRationalArray(int tagId, Rational[] value, int ifdOffset)
    {
        RationalTag entry = new RationalTag(tagId);
        entry.setValues(value);
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the rational value.
     * @param tagId The tag id.
     * @return Rational.
     */
    protected Rational getRationalValue(int tagId)
    {
        Rational value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        if (TypeUtils.isInstanceOf(entryValue, RationalTag.class))
        {
            RationalTag entry = (RationalTag)entryValue;
            // The first element is taken; an empty list yields null.
            if (entry.getValues().length > 0)
            {
                value = entry.getValues()[0];
            }
        }

        return value;
    }

    /**
     * Sets the rational value.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setRationalValue(int tagId, Rational value, int ifdOffset)
    {
        RationalTag entry = new RationalTag(tagId);
        entry.setValues(new Rational[]{value});
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the string.
     * @param tagId The tag id.
     * @return The string.
     */
    protected String getString(int tagId)
    {
        String value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        if (TypeUtils.isInstanceOf(entryValue, StringTag.class))
        {
            value = ((StringTag)entryValue).getValue();
        }

        return value;
    }

    /**
     * Sets the string.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setString(int tagId, String value, int ifdOffset)
    {
        StringTag entry = new StringTag(tagId);
        entry.setValue(value);
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the undefined.
     * @param tagId The tag id.
     * @return Array of bytes.
     */
    protected byte[] getUndefined(int tagId)
    {
        byte[] value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        // Undefined-typed bytes are kept apart from ByteTagValue, so getByteArray does not see
        // them.
        if (TypeUtils.isInstanceOf(entryValue, UndefinedTagValue.class))
        {
            value = ((UndefinedTagValue)entryValue).getBytes();
        }

        return value;
    }

    /**
     * Sets the undefined.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setUndefined(int tagId, byte[] value, int ifdOffset)
    {
        UndefinedTagValue entry = new UndefinedTagValue(tagId);
        entry.setBytes(value);
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the int.
     * @param tagId The tag id.
     * @param defaultValue The default value.
     * @return The int.
     */
    protected int getInt(int tagId, int defaultValue)
    {
        int value = defaultValue;
        TiffDataType2 entryValue = getEntryValue(tagId);
        // The int accessors read UShortTagValue, so stored values are meant to fit an unsigned
        // 16-bit range.
        if (TypeUtils.isInstanceOf(entryValue, UShortTagValue.class))
        {
            UShortTagValue entry = (UShortTagValue)entryValue;
            if (entry.getValues().length > 0)
            {
                value = entry.getValues()[0];
            }
        }

        return value;
    }

    /**
     * Sets the int.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setInt(int tagId, int value, int ifdOffset)
    {
        UShortTagValue entry = new UShortTagValue(tagId);
        entry.setValues(new int[]{value});
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the int array.
     * @param tagId The tag id.
     * @return Array of integers.
     */
    protected int[] getIntArray(int tagId)
    {
        int[] value = null;
        TiffDataType2 entryValue = getEntryValue(tagId);
        if (TypeUtils.isInstanceOf(entryValue, UShortTagValue.class))
        {
            value = ((UShortTagValue)entryValue).getValues();
        }

        return value;
    }

    /**
     * Sets the int array.
     * @param tagId The tag id.
     * @param value The value.
     * @param ifdOffset The ifd offset.
     */
    protected void setIntArray(int tagId, int[] value, int ifdOffset)
    {
        UShortTagValue entry = new UShortTagValue(tagId);
        entry.setValues(value);
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Gets the entry value.
     * @param tagId The tag id.
     * @return The tag value, or null if none is cached.
     */
    protected TiffDataType2 getEntryValue(int tagId)
    {
        // Null is returned when the tag is not cached.
        TiffDataType2 entryValue = null;
        if (this.entries.containsKey(tagId))
        {
            entryValue = this.entries.get_Item(tagId).getValue();
        }

        return entryValue;
    }

    /**
     * Adds the value.
     * @param entry The tag value.
     * @param ifdOffset The ifd offset.
     */
    protected void addValue(TiffDataType2 entry, int ifdOffset)
    {
        // Passing -1 as ifdOffset keeps the entry's existing offset or uses the default offset for
        // that tag.
        TagValueCache.CacheEntry.store(this.entries, entry, ifdOffset);
    }

    /**
     * Exif cache entry
     */
    private static class CacheEntry
    {
        /**
         * The tag id
         */
        private int tagId;

        /**
         * Gets the tag id.
         * @return The tag id.
         */
        public int getTagId()
        {
            return this.tagId;
        }

        /**
         * Sets the tag id.
         * @param value The value.
         */
        private void setTagId(int value)
        {
            this.tagId = value;
        }

        /**
         * The value
         */
        private TiffDataType2 value;

        /**
         * Gets the value.
         * @return The tag value.
         */
        public TiffDataType2 getValue()
        {
            return this.value;
        }

        /**
         * Sets the value.
         * @param value The value.
         */
        private void setValue(TiffDataType2 value)
        {
            this.value = value;
        }

        /**
         * Null when no value is set; otherwise the underlying value of the tag.
         */
        public Object getRawValue()
        {
            Object rawValue = null;

            if (this.getValue() != null)
            {
                rawValue = this.getValue().getValue();
            }

            return rawValue;
        }

        /**
         * Replaces any entry with the same tag. An ifdOffset of -1 resolves to the previous
         * entry's offset, then to the TagDefaults offset for the tag, and otherwise to 0.
         */
        public static void store(DictionaryMap<Integer, CacheEntry> entries, TiffDataType2 value, int ifdOffset)
        {
            if (value == null)
            {
                // A null value is rejected because its tag is needed as the map key.
                throw new ArgumentNullException("value");
            }

            int tagId = value.getTag();

            if (ifdOffset == -1)
            {
                if (entries.containsKey(tagId))
                {
                    // An existing entry's offset is reused, so an update through -1 stays in the
                    // same IFD.
                    ifdOffset = entries.get_Item(tagId).getTagId();
                }
                else
                {
                    if (TagDefaults.types.containsKey(tagId))
                    {
                        ifdOffset = TagDefaults.types.get_Item(tagId);
                    }
                    else
                    {
                        ifdOffset = 0;
                    }
                }
            }

            CacheEntry entry = new CacheEntry();
            entry.setValue(value);
            entry.setTagId(ifdOffset);
            entries.set_Item(value.getTag(), entry);
        }

        @Override
        public String toString()
        {
            // Yields a string only when the raw value can be cast to String.
            return TypeUtils.cast(this.getRawValue(), String.class);
        }
    }
}
