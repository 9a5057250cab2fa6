/*
 * Maps PdfArray2 keys to PdfObject values and offers typed lookups over them. Lookups go through
 * resolve, which follows a PdfReference to its target and maps the null object to null, and each
 * typed getter then returns a default or null when the value has another type. Writes come in two
 * kinds: set adds directly, while setIfAbsent and its helpers keep an existing value and treat a
 * null value as removal. The merge methods fill in only keys this dictionary lacks.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class PdfDictionary extends PdfObject {

    /**
     * Live map returned by getEntries; any change through that reference changes this dictionary.
     */
    private final Dictionary<PdfArray2, PdfObject> entries;

    public final IGenericEnumerable<PdfArray2> getKeys() {
        return entries.getKeys();
    }

    public PdfDictionary() {
        entries = new Dictionary<>();
    }

    /**
     * Starts from the other dictionary's entries; a null argument throws a NullPointerException on
     * the field access.
     */
    public PdfDictionary(PdfDictionary dictionary) {
        entries = new Dictionary<>(dictionary.entries);
    }

    /**
     * Each string key is converted with PdfArray2.of and stored through setIfAbsent, so if two
     * keys convert to equal keys the first one wins, and a null getObject result leaves the key
     * out.
     */
    public static <TValue extends Cell2> PdfDictionary fromDictionary(IGenericDictionary<String, TValue> dictionary) {
        PdfDictionary result = new PdfDictionary();
        {
            Iterator<KeyValuePair<String, TValue>> iterator = dictionary.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, TValue> item = iterator.next();
                    result.setIfAbsent(PdfArray2.of(item.getKey()), item.getValue().getObject());
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    public final boolean hasKey(PdfArray2 key) {
        return entries.containsKey(key);
    }

    /**
     * The string is converted to a key each time, so it matches entries stored under an equal
     * PdfArray2.
     */
    public final boolean hasKey(String key) {
        PdfArray2 adaptedKey = PdfArray2.of(key);
        return entries.containsKey(adaptedKey);
    }

    public final void set(PdfArray2 key, PdfObject value) {
        entries.addItem(key, value);
    }

    public final void set(String key, PdfObject value) {
        PdfArray2 adaptedKey = PdfArray2.of(key);
        entries.addItem(adaptedKey, value);
    }

    /**
     * Unlike copyMissing, values are added with addItem directly, so a null value in the source is
     * copied in rather than treated as removal; existing keys keep their values.
     */
    public final void addMissing(PdfDictionary source) {
        if (source == null) {
            return;
        }
        {
            Iterator<KeyValuePair<PdfArray2, PdfObject>> iterator = source.entries.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<PdfArray2, PdfObject> item = iterator.next();
                    if (!entries.containsKey(item.getKey())) {
                        entries.addItem(item.getKey(), item.getValue());
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Values pass through setIfAbsent, so a null value in the source removes that key here; the
     * TYPE check keeps an existing TYPE entry even in that case.
     */
    public final void copyMissing(PdfDictionary dictionary) {
        Iterator<KeyValuePair<PdfArray2, PdfObject>> iterator = dictionary.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<PdfArray2, PdfObject> pair = iterator.next();
                if (PdfArray2.TYPE.equals(pair.getKey()) && entries.containsKey(PdfArray2.TYPE)) {
                    continue;
                }
                setIfAbsent(pair.getKey(), pair.getValue());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final Dictionary<PdfArray2, PdfObject> getEntries() {
        return entries;
    }

    /**
     * A null value removes the key; a non-null value is ignored when the key exists, so the first
     * stored value is kept.
     */
    public final void setIfAbsent(PdfArray2 key, PdfObject value) {
        if (value == null) {
            remove(key);
        } else if (!entries.containsKey(key)) {
            entries.addItem(key, value);
        }
    }

    /**
     * A null stream, like a null getObject result, removes the key through setIfAbsent.
     */
    public final void setStream(PdfArray2 key, Cell2 stream) {
        PdfObject value = null;
        if (stream != null) {
            value = stream.getObject();
        }
        setIfAbsent(key, value);
    }

    /**
     * The name is converted with PdfArray2.of; a null name removes the key.
     */
    public final void setName(PdfArray2 key, String name) {
        PdfArray2 value = null;
        if (name != null) {
            value = PdfArray2.of(name);
        }
        setIfAbsent(key, value);
    }

    public final void remove(PdfArray2 key) {
        entries.removeItemByKey(key);
    }

    /**
     * Returns the stored value without following references; a missing key gives null.
     */
    public final PdfObject get(PdfArray2 key) {
        if (hasKey(key)) {
            return entries.get_Item(key);
        }
        return null;
    }

    /**
     * Converts the string twice, once in hasKey and once for the lookup; the stored value is
     * returned unresolved.
     */
    public final PdfObject get(String key) {
        if (hasKey(key)) {
            PdfArray2 adaptedKey = PdfArray2.of(key);
            return entries.get_Item(adaptedKey);
        }
        return null;
    }

    /**
     * A PdfArray2 value gives its getName and a PdfString gives its getText; any other type or a
     * missing key gives null.
     */
    public final String getString(PdfArray2 key) {
        String result = null;
        PdfObject value = resolve(key);
        if (value != null) {
            if (ObjectCasts.isInstanceOf(value, PdfArray2.class)) {
                result = ((PdfArray2) value).getName();
            } else if (ObjectCasts.isInstanceOf(value, PdfString.class)) {
                result = ((PdfString) value).getText();
            }
        }
        return result;
    }

    public final PdfArray2 getName(PdfArray2 key) {
        PdfArray2 result = null;
        PdfObject value = resolve(key);
        if (value != null && ObjectCasts.isInstanceOf(value, PdfArray2.class)) {
            result = ObjectCasts.castTo(value, PdfArray2.class);
        }
        return result;
    }

    public final boolean getBoolean(PdfArray2 key, boolean defaultValue) {
        return getBoolean(key, null, defaultValue);
    }

    /**
     * The second key is tried only when the first resolves to null; a first key holding a
     * non-boolean does not fall back and returns defaultValue.
     */
    public final boolean getBoolean(PdfArray2 key, PdfArray2 key2, boolean defaultValue) {
        boolean result = defaultValue;
        PdfObject value = resolveAny(key, key2);
        if (value != null && ObjectCasts.isInstanceOf(value, PdfBoolean.class)) {
            result = ((PdfBoolean) value).getValue();
        }
        return result;
    }

    /**
     * The null object is found by identity, not equals; a missing key, a reference with no target
     * and the null object all give null.
     */
    public PdfObject resolve(PdfArray2 key) {
        PdfObject result = null;
        if (entries.containsKey(key)) {
            result = entries.get_Item(key);
            if (ObjectCasts.isInstanceOf(result, PdfReference.class)) {
                result = ((PdfReference) result).getTarget();
            }
            if (result == PdfObject.nullObject()) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Example: key absent and key2 holding a reference to a number gives that number; a null key2
     * is never looked up.
     */
    public final PdfObject resolveAny(PdfArray2 key, PdfArray2 key2) {
        PdfObject result = resolve(key);
        if (result == null && key2 != null) {
            result = resolve(key2);
        }
        return result;
    }

    public final PdfDictionary getDictionary(PdfArray2 key) {
        PdfObject value = resolve(key);
        if (ObjectCasts.isInstanceOf(value, PdfDictionary.class)) {
            return (PdfDictionary) value;
        }
        return null;
    }

    public final PdfArray getArray(PdfArray2 key) {
        PdfObject value = resolve(key);
        if (ObjectCasts.isInstanceOf(value, PdfArray.class)) {
            return (PdfArray) value;
        }
        return null;
    }

    /**
     * Uses -1 as the default when the key is missing or not a number.
     */
    public final int getNumber(PdfArray2 key) {
        return getInt(key, -1);
    }

    public final int getInt(PdfArray2 key, int defaultValue) {
        return getInt(key, null, defaultValue);
    }

    /**
     * Number values are read with PdfNumber.getInt, so a float-only number is converted there
     * rather than here.
     */
    public final int getInt(PdfArray2 key, PdfArray2 key2, int defaultValue) {
        int result = defaultValue;
        PdfObject value = resolveAny(key, key2);
        if (value != null && ObjectCasts.isInstanceOf(value, PdfNumber.class)) {
            result = ((PdfNumber) value).getInt();
        }
        return result;
    }

    public final PdfNumber getNumberObject(PdfArray2 key) {
        PdfNumber result = null;
        PdfObject value = resolve(key);
        if (value != null && ObjectCasts.isInstanceOf(value, PdfNumber.class)) {
            result = (PdfNumber) value;
        }
        return result;
    }

    /**
     * Uses -1.0 as the default when the key is missing or not a number.
     */
    public final float getFloat(PdfArray2 key) {
        return getFloat(key, -1.0F);
    }

    public final float getFloat(PdfArray2 key, float defaultValue) {
        float result = defaultValue;
        PdfObject value = resolve(key);
        if (ObjectCasts.isInstanceOf(value, PdfNumber.class)) {
            result = ((PdfNumber) value).getFloat();
        }
        return result;
    }

    /**
     * Reads the raw stored value without resolving references; a missing key gives null.
     */
    public PdfObject tryGet(PdfArray2 key) {
        PdfObject[] value = new PdfObject[]{null};
        boolean success = entries.tryGetValue(key, value);
        PdfObject result = value[0];
        return success ? result : null;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        {
            Iterator<KeyValuePair<PdfArray2, PdfObject>> iterator = entries.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<PdfArray2, PdfObject> pair = iterator.next();
                    sb.append(StringHelper.format("{0} {1} ", new Object[]{pair.getKey(), pair.getValue()}));
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return StringHelper.format("<< {0}>>", new Object[]{sb});
    }
}
