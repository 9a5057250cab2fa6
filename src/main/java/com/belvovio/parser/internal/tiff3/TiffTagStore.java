/*
 * Stores TIFF tag values in a dictionary keyed by tag number, with each entry also holding a group
 * number, and offers typed getters and setters for subclasses. Every write goes through
 * TagEntry.put, which replaces any earlier value for the same tag. When given group -1, put
 * resolves the group from the existing entry, then from DefaultTagGroups, and otherwise uses 0.
 * getTagValues and setTags use -1 to mean all groups: reading returns every entry, and setting
 * first clears the store.
 */
package com.belvovio.parser.internal.tiff3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.TiffAsciiString;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.TiffRationalArray;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class TiffTagStore {
    /**
     * The tagId field of an entry holds its group number, which getTagValues matches against,
     * while the dictionary key is the value's own tag id.
     */
    private static final class TagEntry {
        public final int getTagId() {
            return tagId;
        }

        private void setTagId(int tagId) {
            this.tagId = tagId;
        }

        private int tagId;

        public final TiffDataType2 getValue() {
            return value;
        }

        private void setValue(TiffDataType2 value) {
            this.value = value;
        }

        private TiffDataType2 value;

        /**
         * Yields null when the entry has no value.
         */
        public final Object getValueObject() {
            Object tempVar = null;
            if (getValue() != null) {
                tempVar = getValue().getValue();
            }
            return tempVar;
        }

        /**
         * A null value is rejected before any group lookup.
         */
        public static void put(Dictionary<Integer, TagEntry> entries, TiffDataType2 value, int tagId) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            if (tagId == -1) {
                // 0xffffffff means that this parameter is undefined:
                // if tag already defined - take tagId from the defined tag;
                // in other case, look into default Tiff specification;
                // if tag is not defined by Tiff specification, use default 0 value for tagId
                if (entries.containsKey(value.getTagId())) {
                    tagId = entries.get_Item(value.getTagId()).getTagId();
                } else if (DefaultTagGroups.getGroups().containsKey(value.getTagId())) {
                    tagId = (Integer) DefaultTagGroups.getGroups().get_Item(value.getTagId());
                } else {
                    tagId = 0;
                }
            }
            TagEntry tempVar = new TagEntry();
            tempVar.setValue(value);
            tempVar.setTagId(tagId);
            // Keyed by the value's own tag id, so a later value with the same tag replaces the
            // earlier one and the store never holds two entries per tag.
            entries.set_Item(value.getTagId(), tempVar);
        }

        @Override
        public String toString() {
            // Returns null when the held object is not a String.
            String tempVar = ObjectCasts.castTo(getValueObject(), String.class);
            return tempVar;
        }
    }

    private final Dictionary<Integer, TagEntry> entries = new Dictionary<Integer, TagEntry>();

    protected final boolean containsTag(int tag) {
        return entries.containsKey(tag);
    }

    /**
     * Passing -1 collects every entry; any other number collects entries whose group equals it, in
     * the dictionary's value order.
     */
    protected final TiffDataType2[] getTagValues(int tag) {
        List<TiffDataType2> temp = new List<TiffDataType2>();
        Iterator<TagEntry> iter = entries.getValues().iterator();
        try {
            while (iter.hasNext()) {
                TagEntry entry = iter.next();

                // Get tag values of all groups;

                if (tag == 0xffffffff || entry.getTagId() == tag) {
                    temp.addItem(entry.getValue());
                }
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable.
            if (ObjectCasts.isDisposable(iter, IDisposable.class)) {
                ((IDisposable) iter).dispose();
            }
        }

        return temp.toArray(new TiffDataType2[0]);
    }

    /**
     * With -1, existing tags are dropped before the new ones go in, and each new one resolves its
     * own group. With another number, the tags are added or replaced under that group. A null
     * array with -1 only clears the store.
     */
    protected final void setTags(int tag, TiffDataType2 sourceValue[]) {
        if (tag == 0xffffffff) {
            // 0xffffffff means that this parameter is undefined, so clear storage
            entries.clear();
        }
        if (sourceValue != null) {
            for (TiffDataType2 entry : sourceValue) {
                TagEntry.put(entries, entry, tag);
            }
        }
    }

    /**
     * Returns null when the tag is missing, is not a rational array or has no values.
     */
    protected final Rational getRational(int tag) {
        Rational value = null;

        TiffDataType2 tiffValue = getTag(tag);
        if (ObjectCasts.isInstanceOf(tiffValue, TiffRationalArray.class)) {
            TiffRationalArray tiffArray = (TiffRationalArray) tiffValue;
            if (tiffArray.getValues().length > 0) {
                value = tiffArray.getValues()[0];
            }
        }

        return value;
    }

    /**
     * Stores a single-element rational array, replacing any earlier value of this tag.
     */
    protected final void setRational(int tag, Rational value, int
            group) {
        TiffRationalArray rationalArray = new TiffRationalArray(tag);
        rationalArray.setValues(new Rational[] { value });
        TagEntry.put(entries, rationalArray, group);
    }

    protected final void setString(int tag, String value, int group) {
        TiffAsciiString stringArray = new TiffAsciiString(tag);
        stringArray.setText(value);
        TagEntry.put(entries, stringArray, group);
    }

    /**
     * Returns the given fallback unless the tag holds a non-empty unsigned short array, in which
     * case its first element is returned.
     */
    protected final int getInt(int tag, int value) {
        int iValue = value;

        TiffDataType2 tValue = getTag(tag);
        if (ObjectCasts.isInstanceOf(tValue, UnsignedShortArrayValue.class)) {
            UnsignedShortArrayValue tArray = (UnsignedShortArrayValue) tValue;
            if (tArray.getValues().length > 0) {
                iValue = tArray.getValues()[0];
            }
        }

        return iValue;
    }

    protected final void setInt(int tag, int value, int group) {
        UnsignedShortArrayValue shortArray = new UnsignedShortArrayValue(tag);
        shortArray.setValues(new int[] { value });
        TagEntry.put(entries, shortArray, group);
    }

    /**
     * Returns null for an absent tag.
     */
    protected final TiffDataType2 getTag(int tag) {
        TiffDataType2 value = null;

        if (entries.containsKey(tag)) {
            value = entries.get_Item(tag).getValue();
        }

        return value;
    }
}
