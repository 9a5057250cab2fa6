/*
 * Keeps a map of TIFF values keyed by each value's own tag number, and stores beside each value a
 * second int, the entry tag, which getItems and setItems use to select groups of values. Each
 * typed pair, such as getRational and setRational, handles one TiffValue subclass: the setter
 * builds a new value whose tag is the key and passes it to Entry.put, which replaces whatever was
 * stored under that key. The getter looks the value up by key and returns its content only when
 * the stored object has the expected type, and otherwise returns null or the caller's default. An
 * entry tag of -1 means all entries when reading or clearing, and when writing it means keeping
 * the existing or default entry tag.
 */
package com.belvovio.parser.internal.c.a.p.internal.exif2;

import com.belvovio.parser.internal.c.a.p.internal.chunks.ByteArrayData;
import com.belvovio.parser.internal.c.a.p.internal.chunks.ByteValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.LongValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.RationalValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.SRationalValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffAsciiValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffUShortArrayValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Fraction;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Rational;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Every method is protected, so the map is reached only through subclasses or classes in this
 * package.
 */
public class ExifTagCollection {
    /**
     * The key comes from the value itself, so two values with the same tag number cannot both be
     * held, and a later one replaces the earlier.
     */
    private final Dictionary2<Integer, Entry> entries = new Dictionary2<Integer, Entry>();

    protected boolean hasTag(int key) {
        return entries.containsKey(key);
    }

    /**
     * Because of the check first, removing an absent key does nothing.
     */
    protected void removeTag(int key) {
        if (this.entries.containsKey(key)) {
            this.entries.removeItemByKey(key);
        }
    }

    // A tag of -1 selects all entries.
    protected TiffValue[] getItems(int tag) {
        GenericList<TiffValue> list = new GenericList<TiffValue>();

        Iterator<Entry> iterator_ = entries.getValues().iterator();
        try {
            while (iterator_.hasNext()) {
                Entry entry = iterator_.next();
                // This filters on the entry tag, not the key: getItems(2) returns every value
                // whose entry tag is 2, whatever tag numbers the values carry.
                if (tag == -1 || entry.getTag() == tag) {
                    list.addItem(entry.getValue());
                }
            }
        } finally {
            // Disposing in finally releases the iterator even if reading an entry throws; this
            // applies only when the iterator implements Disposable.
            if (TypeHelper.isInstance(iterator_, Disposable.class)) {
                ((Disposable) iterator_).dispose();
            }
        }

        // With no entries or no match the result is an empty array, not null.
        return (TiffValue[]) list.toArray(new TiffValue[] {});
    }

    // A tag of -1 clears all entries before the values are added.
    protected void setItems(int tag, TiffValue[] values) {
        // The clear comes before the null check, so setItems(-1, null) empties the collection and
        // adds nothing.
        if (tag == -1) {
            this.entries.clear();
        }

        if (values != null) {
            for (TiffValue value : values) {
                // After a clear for -1 there is no earlier entry to take a tag from, so put
                // assigns the ExifDefaults entry tag or 0; a null element makes put throw after
                // the elements before it are already stored.
                Entry.put(entries, value, tag);
            }
        }
    }

    protected long getLong(int key, long defaultValue) {
        long result = defaultValue;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, LongValue.class)) {
            LongValue l_value = (LongValue) value;
            // An empty array keeps the default, and so does a stored value of any type other than
            // LongValue, even one that holds numbers, such as a TiffUShortArrayValue.
            if (l_value.getValues().length > 0) {
                result = l_value.getValues()[0];
            }
        }
        return result;
    }

    protected void setLong(int key, long value, int tag) {
        // The new value's tag number is key, so that is where it is stored; tag only sets the
        // entry tag, and -1 keeps the entry tag of an earlier entry under the same key.
        LongValue item = new LongValue(key);
        item.setValues(new long[] { value });
        Entry.put(this.entries, item, tag);
    }

    protected byte[] getBytes(int key) {
        byte[] result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, ByteValue.class)) {
            result = ((ByteValue) value).getValues();
        }
        return result;
    }

    protected void setBytes(int key, byte[] value, int tag) {
        ByteValue item = new ByteValue(key);
        item.setValues(value);
        Entry.put(this.entries, item, tag);
    }

    protected Fraction getSRational(int key) {
        Fraction result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, SRationalValue.class)) {
            SRationalValue p_value = ((SRationalValue) value);
            if (p_value.getValues().length > 0) {
                // Only the first fraction is returned and any others under the key are ignored; an
                // empty array gives null.
                result = p_value.getValues()[0];
            }
        }
        return result;
    }

    protected void setSRational(int key, Fraction value, int tag) {
        SRationalValue item = new SRationalValue(key);
        item.setValues(new Fraction[] { value });
        Entry.put(this.entries, item, tag);
    }

    protected Rational[] getRationals(int key) {
        Rational[] result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, RationalValue.class)) {
            // Returns the whole array, whereas getRational gives only its first element.
            result = ((RationalValue) value).getValues();
        }
        return result;
    }

    protected void setRationals(int key, Rational[] value, int tag) {
        RationalValue item = new RationalValue(key);
        item.setValues(value);
        Entry.put(this.entries, item, tag);
    }

    protected Rational getRational(int key) {
        Rational result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, RationalValue.class)) {
            RationalValue r_value = ((RationalValue) value);
            if (r_value.getValues().length > 0) {
                result = r_value.getValues()[0];
            }
        }
        return result;
    }

    protected void setRational(int key, Rational value, int tag) {
        RationalValue item = new RationalValue(key);
        item.setValues(new Rational[] { value });
        Entry.put(this.entries, item, tag);
    }

    protected String getString(int key) {
        String result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, TiffAsciiValue.class)) {
            result = ((TiffAsciiValue) value).getText();
        }
        return result;
    }

    protected void setString(int key, String value, int tag) {
        TiffAsciiValue item = new TiffAsciiValue(key);
        item.setText(value);
        Entry.put(entries, item, tag);
    }

    protected byte[] getUndefined(int key) {
        byte[] result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, ByteArrayData.class)) {
            result = ((ByteArrayData) value).getData();
        }
        return result;
    }

    protected void setUndefined(int key, byte[] value, int tag) {
        ByteArrayData item = new ByteArrayData(key);
        item.setData(value);
        Entry.put(entries, item, tag);
    }

    /**
     * Reads a TiffUShortArrayValue, the type getInts and setInts also use, so getInt and getInts
     * see the same stored array, with getInt taking only its first element.
     */
    protected int getInt(int key, int defaultValue) {
        int result = defaultValue;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, TiffUShortArrayValue.class)) {
            TiffUShortArrayValue us_value = (TiffUShortArrayValue) value;
            if (us_value.getValues().length > 0) {
                result = us_value.getValues()[0];
            }
        }
        return result;
    }

    protected void setInt(int key, int value, int tag) {
        TiffUShortArrayValue item = new TiffUShortArrayValue(key);
        item.setValues(new int[] { value });
        Entry.put(entries, item, tag);
    }

    protected int[] getInts(int key) {
        int[] result = null;
        TiffValue value = getItem(key);
        if (TypeHelper.isInstance(value, TiffUShortArrayValue.class)) {
            result = ((TiffUShortArrayValue) value).getValues();
        }
        return result;
    }

    protected void setInts(int key, int[] value, int tag) {
        TiffUShortArrayValue item = new TiffUShortArrayValue(key);
        item.setValues(value);
        Entry.put(entries, item, tag);
    }

    protected TiffValue getItem(int key) {
        TiffValue result = null;
        // An absent key gives null, which each typed getter then treats like a value of the wrong
        // type.
        if (this.entries.containsKey(key)) {
            result = this.entries.get_Item(key).getValue();
        }
        return result;
    }

    /**
     * Unlike the typed setters, this one uses as key whatever tag number the given value already
     * carries.
     */
    protected void setItem(TiffValue value, int tag) {
        Entry.put(this.entries, value, tag);
    }

    /**
     * Pairs a stored value with its entry tag; instances are created only in put, which sets both
     * fields.
     */
    private static class Entry {
        private int m_tag;

        public int getTag() {
            return m_tag;
        }

        private void setTag(int value) {
            m_tag = value;
        }

        private TiffValue m_value;

        public TiffValue getValue() {
            return m_value;
        }

        private void setValue(TiffValue value) {
            m_value = value;
        }

        /**
         * Null when no value is held, otherwise the value's own content.
         */
        public Object getObject() {
            Object result = null;
            if (this.getValue() != null) {
                result = this.getValue().getValue();
            }
            return result;
        }

        /**
         * Every setter and setItems end up here, so the null check and the handling of -1 apply to
         * all writes.
         */
        public static void put(Dictionary2<Integer, Entry> entries, TiffValue value, int tag) {
            if (value == null) {
                throw new ArgumentNullException2("value");
            }
            int key = value.getTag();
            // -1 keeps the tag of an existing entry, else falls back to the default one
            if (tag == -1) {
                // For example, if key 33434 is already stored with entry tag 2, a new value for
                // 33434 given with tag -1 is stored with entry tag 2 as well.
                if (entries.containsKey(key)) {
                    tag = entries.get_Item(key).getTag();
                } else if (ExifDefaults.defaults.containsKey(key)) {
                    tag = ExifDefaults.defaults.get_Item(key).intValue();
                } else {
                    // 0 is the entry tag for a key that is neither stored already nor listed in
                    // ExifDefaults.
                    tag = 0;
                }
            }
            Entry entry = new Entry();
            entry.setValue(value);
            entry.setTag(tag);
            // A fresh Entry is always stored, so a previous value under the key is replaced whole
            // rather than updated.
            entries.set_Item(value.getTag(), entry);
        }

        @Override
        public String toString() {
            // Builds the text from the value's content through getObject, not from the entry tag,
            // cast to String by TypeHelper.
            return TypeHelper.cast(getObject(), String.class);
        }
    }
}
