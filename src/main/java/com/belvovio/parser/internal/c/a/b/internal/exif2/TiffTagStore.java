/*
 * Keeps one tag value per TIFF tag number, each marked with the index of the IFD it belongs to, in
 * an ObjectMap keyed by tag number. Typed setters build a new single- or multi-value tag object
 * and hand it to TagEntry.putEntry. Typed getters fetch it through getTag and return a value only
 * when the stored object is of the expected class, otherwise null or the caller's default.
 * putEntry picks the IFD when the caller passes -1, and getTags and setTags move whole IFDs in and
 * out. Because the key is the tag number alone, storing a tag again replaces the earlier entry
 * whatever IFD either one names.
 */
package com.belvovio.parser.internal.c.a.b.internal.exif2;

import com.belvovio.parser.internal.imaging.formats.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.formats.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.tiff.IntRational;
import com.belvovio.parser.internal.imaging.formats.core.internal.tiff.SegmentType;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.tifftagvalues.AsciiTagValue;
import com.belvovio.parser.internal.tifftagvalues.ByteArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.RationalArrayTagValue;
import com.belvovio.parser.internal.imaging.formats.core.internal.tifftagvalues.RowUpsampler;
import com.belvovio.parser.internal.imaging.formats.core.internal.tifftagvalues.SegmentList;
import com.belvovio.parser.internal.tifftagvalues.UIntArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

// class to hold tiff tags values
public class TiffTagStore {
    /**
     * Pairs a stored tag value with its IFD index; entries are created only by putEntry and never
     * changed afterwards.
     */
    private static class TagEntry {
        private int ifdIndex;

        public int getIfdIndex() {
            return ifdIndex;
        }

        private void setIfdIndex(int ifdIndex) {
            this.ifdIndex = ifdIndex;
        }

        private TiffDataType2 tagValue;

        public TiffDataType2 getTagValue() {
            return tagValue;
        }

        private void setTagValue(TiffDataType2 tagValue) {
            this.tagValue = tagValue;
        }

        /**
         * Null when no tag value is set; otherwise it delegates to the value object.
         */
        public Object getValue() {
            Object result = null;
            if (getTagValue() != null) {
                result = getTagValue().getValue();
            }

            return result;
        }

        /**
         * Always stores a fresh entry under the tag's number. Example: if tag 0x0112 is stored
         * with IFD 1 and a new value comes with ifdIndex -1, the new entry keeps IFD 1; with
         * ifdIndex 0 it moves to IFD 0.
         */
        public static void putEntry(ObjectMap<Integer, TagEntry> map, TiffDataType2 tagValue, int ifdIndex) {
            // A null value is rejected before any lookup, so the map never holds an entry without
            // a tag value.
            if (tagValue == null) {
                throw new ArgumentNullException2("value");
            }

            int tag = tagValue.getTag();
            // -1: keep the stored entry's IFD, else the tag's default IFD, else IFD 0
            if (ifdIndex == -1) {
                if (map.hasKey(Integer.valueOf(tag))) {
                    ifdIndex = map.getItem(Integer.valueOf(tag)).getIfdIndex();
                } else if (SegmentMode.defaultIfdIndexes.hasKey(Integer.valueOf(tag))) {
                    ifdIndex = SegmentMode.defaultIfdIndexes.getItem(Integer.valueOf(tag)).intValue();
                } else {
                    ifdIndex = 0;
                }
            }

            // The old entry under the same tag number, if any, is replaced here rather than
            // updated.
            TagEntry entry = new TagEntry();
            entry.setTagValue(tagValue);
            entry.setIfdIndex(ifdIndex);

            map.setItem(Integer.valueOf(tagValue.getTag()), entry);
        }

        @Override
        public String toString() {
            return TypeUtils.castAs(getValue(), String.class);
        }
    }

    /**
     * One entry per tag number: storing a tag for one IFD removes any copy of that number kept for
     * another IFD.
     */
    private final ObjectMap<Integer, TagEntry> entries;

    public TiffTagStore() {
        entries = new ObjectMap<Integer, TagEntry>();
    }

    protected boolean hasTag(int tag) {
        return entries.hasKey(Integer.valueOf(tag));
    }

    protected void removeTag(int tag) {
        // Removing a tag that is not present does nothing.
        if (entries.hasKey(Integer.valueOf(tag))) {
            entries.removeItem(Integer.valueOf(tag));
        }
    }

    // ifdIndex -1 returns the tags of all IFDs
    protected TiffDataType2[] getTags(int ifdIndex) {
        ObjectList list = new ObjectList();
        Iterator iterator = entries.getValueCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                TiffTagStore.TagEntry entry = (TiffTagStore.TagEntry) iterator.next();
                if (ifdIndex == -1 || entry.getIfdIndex() == ifdIndex) {
                    list.addItem(entry.getTagValue());
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed of even if a cast inside the loop
            // throws.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (TiffDataType2[]) list.toArray(new TiffDataType2[0]);
    }

    /**
     * With -1 the whole store is cleared first, so each tag then gets its default IFD or 0, unless
     * the same number already came earlier in this array, in which case it keeps that entry's IFD.
     * With any other index, tags already stored under other numbers stay untouched.
     */
    protected void setTags(int ifdIndex, TiffDataType2[] tags) {
        if (ifdIndex == -1) {
            entries.clear();
        }

        // The clear above runs first, so setTags(-1, null) or an empty array leaves the store
        // empty.
        if (tags == null || tags.length == 0) {
            return;
        }

        for (TiffDataType2 tag : tags) {
            TagEntry.putEntry(entries, tag, ifdIndex);
        }
    }

    /**
     * Returns defaultValue when the tag is missing, is stored as another class (e.g. as a
     * UShortArrayTagValue by setInt), or holds no values.
     */
    protected long getLong(int tag, long defaultValue) {
        long result = defaultValue;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, UIntArrayTagValue.class) && ((UIntArrayTagValue) value).getValues().length > 0) {
            result = ((UIntArrayTagValue) value).getValues()[0];
        }

        return result;
    }

    /**
     * Wraps the value as a one-element unsigned-int array; passing -1 as ifdIndex keeps an
     * existing entry's IFD.
     */
    protected void setLong(int tag, long value, int ifdIndex) {
        UIntArrayTagValue uint = new UIntArrayTagValue(tag);
        uint.setValues(new long[]{value});
        TagEntry.putEntry(entries, uint, ifdIndex);
    }

    protected byte[] getBytes(int tag) {
        byte[] result = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, ByteArrayTagValue.class)) {
            result = ((ByteArrayTagValue) value).getValues();
        }

        return result;
    }

    protected void setBytes(int tag, byte[] value, int ifdIndex) {
        ByteArrayTagValue obj = new ByteArrayTagValue(tag);
        obj.setValues(value);
        TagEntry.putEntry(entries, obj, ifdIndex);
    }

    /**
     * Reads the first IntRational of a SegmentList; values stored by setRationalArray or
     * setFirstRational are RationalArrayTagValue objects and give null here.
     */
    protected IntRational getRational(int tag) {
        IntRational result = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, SegmentList.class) && ((SegmentList) value).getValues().length > 0) {
            result = ((SegmentList) value).getValues()[0];
        }

        return result;
    }

    protected void setRational(int tag, IntRational value, int ifdIndex) {
        SegmentList array = new SegmentList(tag);
        array.setValues(new IntRational[]{value});
        TagEntry.putEntry(entries, array, ifdIndex);
    }

    protected SegmentType[] getRationalArray(int tag) {
        SegmentType[] result = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, RationalArrayTagValue.class)) {
            result = ((RationalArrayTagValue) value).getValues();
        }

        return result;
    }

    protected void setRationalArray(int tag, SegmentType[] value, int ifdIndex) {
        RationalArrayTagValue array = new RationalArrayTagValue(tag);
        array.setValues(value);
        TagEntry.putEntry(entries, array, ifdIndex);
    }

    /**
     * Unlike getRationalArray, returns only element 0, and null for an empty array.
     */
    protected SegmentType getFirstRational(int tag) {
        SegmentType retVal = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, RationalArrayTagValue.class)) {
            RationalArrayTagValue rationals = ((RationalArrayTagValue) value);
            if (rationals.getValues().length > 0) {
                retVal = rationals.getValues()[0];
            }
        }

        return retVal;
    }

    protected void setFirstRational(int tag, SegmentType value, int ifdIndex) {
        RationalArrayTagValue array = new RationalArrayTagValue(tag);
        array.setValues(new SegmentType[]{value});
        TagEntry.putEntry(entries, array, ifdIndex);
    }

    /**
     * Null unless the tag was stored as an AsciiTagValue, e.g. by setString.
     */
    protected String getString(int tag) {
        String result = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, AsciiTagValue.class)) {
            result = ((AsciiTagValue) value).getText();
        }

        return result;
    }

    protected void setString(int tag, String value, int ifdIndex) {
        AsciiTagValue array = new AsciiTagValue(tag);
        array.setText(value);
        TagEntry.putEntry(entries, array, ifdIndex);
    }

    /**
     * Undefined-type bytes are held as RowUpsampler, so bytes stored by setBytes, which uses
     * ByteArrayTagValue, are not returned here, and the reverse also holds.
     */
    protected byte[] getUndefinedBytes(int tag) {
        byte[] result = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, RowUpsampler.class)) {
            result = ((RowUpsampler) value).getValues();
        }

        return result;
    }

    protected void setUndefinedBytes(int tag, byte[] value, int ifdIndex) {
        RowUpsampler obj = new RowUpsampler(tag);
        obj.setValues(value);
        TagEntry.putEntry(entries, obj, ifdIndex);
    }

    /**
     * Reads element 0 of a UShortArrayTagValue, the type setInt and setIntArray store; a value
     * stored by setLong yields defaultValue.
     */
    protected int getInt(int tag, int defaultValue) {
        int result = defaultValue;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, UShortArrayTagValue.class) && ((UShortArrayTagValue) value).getValues().length > 0) {
            result = ((UShortArrayTagValue) value).getValues()[0];
        }

        return result;
    }

    protected void setInt(int tag, int value, int ifdIndex) {
        UShortArrayTagValue ushortValue = new UShortArrayTagValue(tag);
        ushortValue.setValues(new int[]{value});
        TagEntry.putEntry(entries, ushortValue, ifdIndex);
    }

    protected int[] getIntArray(int tag) {
        int[] result = null;
        TiffDataType2 value = getTag(tag);
        if (TypeUtils.isOfType(value, UShortArrayTagValue.class)) {
            result = ((UShortArrayTagValue) value).getValues();
        }

        return result;
    }

    protected void setIntArray(int tag, int[] value, int ifdIndex) {
        UShortArrayTagValue obj = new UShortArrayTagValue(tag);
        obj.setValues(value);
        TagEntry.putEntry(entries, obj, ifdIndex);
    }

    /**
     * Null when no entry exists for the tag; every typed getter goes through this.
     */
    protected TiffDataType2 getTag(int tag) {
        TiffDataType2 result = null;
        if (entries.hasKey(Integer.valueOf(tag))) {
            result = entries.getItem(Integer.valueOf(tag)).getTagValue();
        }

        return result;
    }

    /**
     * Stores any tag object as given; a null value throws the same way as in putEntry.
     */
    protected void setTag(TiffDataType2 value, int ifdIndex){
        TagEntry.putEntry(entries, value, ifdIndex);
    }
}
