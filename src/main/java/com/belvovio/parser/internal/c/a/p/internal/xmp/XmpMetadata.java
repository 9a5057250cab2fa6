package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Class XmpMetadata - entry point for work with document metadata, read/write.
 */
public final class XmpMetadata implements Map {
    private static final String PREFIX = "xmp";
    private static final String NAMESPACE_URI = "http://ns.adobe.com/xap/1.0/";

    /**
     * This lock is only handed out through getLock, and none of the methods here synchronize on
     * it.
     */
    private Object lock = new Object();

    private XmpDocument properties = null;

    /**
     * Instantiates a new empty instance of
     * the class {@link com.belvovio.parser.internal.c.a.p.internal.xmp.XmpMetadata}.
     */
    XmpMetadata() {
        this.properties = new XmpDocument();
    }

    XmpMetadata(Stream stream) {
        this.properties = new XmpDocument(stream);
    }
    
    XmpMetadata(XmpDocument properties) {
        this.properties = properties;
    }

    /**
     * The reference to the actual XMP document.
     *
     * @return the {@link com.belvovio.parser.internal.c.a.p.internal.xmp.XmpDocument}.
     */
    XmpDocument getProperties()
    {
        return this.properties;
    }
    
    /**
     * Adds the property with the specified key and value.
     *
     * @param key   The property key
     * @param value The property value
     */
    public void addIfAbsent(String key, String value) {
        // Only an absent property is set; an existing value is left untouched.
        if (this.properties.getProperty(key) == null) {
            this.properties.setProperty(key, value);
        }
    }

    /**
     * Adds the property array items with the specified key, value and prefix.
     *
     * @param key    The property key
     * @param value  The property value
     * @param prefix The property prefix
     */
    private void addIfAbsentWithPrefix(String key, String value, String prefix) {
        if (this.properties.getProperty(key) == null) {
            this.properties.setArrayItem(key, value, prefix);
        }
    }

    public String getProperty(String key) {
        return this.properties.getProperty(key);
    }

    public String getNamespace(String prefix) {
        return this.properties.getNamespace(prefix);
    }

    /**
     * Clear Metadata entry.
     */
    @Override
    public void clear() {
        this.properties.clear();
    }

    @Override
    public boolean isEmpty() {
        return this.properties.isEmpty();
    }

    /**
     * Set new value.
     *
     * @param key   The field key.
     * @param value The new field value.
     * @return The value returned by the document.
     */
    public XmpValue2 setValue(String key, XmpValue2 value) {
        return this.properties.setNode(key, value);
    }

    /**
     * Not supported.
     *
     * @param from Map.
     * @throws NotSupportedException2 method is not supported.
     */
    @Override
    public void putAll(Map from) {
        throw new NotSupportedException2();
    }

    /**
     * Checks key.
     *
     * @param key The field key.
     * @return Does key exists or not.
     */
    @Override
    public boolean containsKey(Object key) {
        return this.properties.containsKey(key);
    }

    /**
     * Checks value.
     *
     * @param value The field value.
     * @return Does value exists or not.
     */
    @Override
    public boolean containsValue(Object value) {
        return this.properties.containsValue(value);
    }

    /**
     * Returns XMP entry as a set of key/value pairs.
     *
     * @return The set of the XMP entries.
     */
    @Override
    public Set<Map.Entry<String, XmpValue2>> entrySet() {
        return this.properties.entrySet();
    }

    /**
     * Returns XMP keys.
     *
     * @return The set of XMP keys.
     */
    @Override
    public Set<String> keySet() {
        return this.properties.keySet();
    }

    /**
     * Removes a field by its key.
     *
     * @param key The field key.
     * @return The field entry.
     */
    public XmpValue2 findField(Object key) {
        return this.properties.removeNode(key);
    }

    /**
     * Look up for values.
     *
     * @return Values.
     */
    @Override
    public Collection<XmpValue2> values() {
        return this.properties.values();
    }
    
    /**
     * Returns a field by the specified key.
     * 
     * @param key The field key.
     * @return An object (field) of the specified key.
     */
    public XmpValue2 getField(Object key)
    {
        return this.properties.getNode(key);
    }

    /**
     * Copy XMP metadata entries into the indexable object.
     *
     * @param array Indexable target output.
     * @param index Index where to start copying.
     */
    public void copyEntries(Map.Entry<String, XmpValue2>[] array, int index) {
        this.properties.copyTo(array, index);
    }

    /**
     * Calculates the quantity of properties in the XMP entry.
     *
     * @return The quantity of properties in the XMP entry.
     */
    @Override
    public int size() {
        return this.properties.size();
    }

    /**
     * Returns the lock object.
     *
     * @return Lock object.
     */
    public Object getLock() {
        return this.lock;
    }

    /**
     * Does XMP metadata contain the specified property.
     *
     * @param key Property key.
     * @return Does XMP metadata contain the specified property.
     */
    public boolean hasProperty(String key) {
        return this.properties.containsKey(key);
    }

    /**
     * Add items into array property.
     *
     * @param key   Property key.
     * @param items Values in array.
     * @return Does items was added or not.
     */
    public boolean addArrayItems(String key, Object[] items) {
        return this.properties.addArrayItems(key, items);
    }

    /**
     * Add new pair XMP metadata entry.
     *
     * @param entry Entry to add in the XMP metadata.
     */
    public void addEntry(Map.Entry<String, XmpValue2> entry) {
        this.properties.addEntry(new AbstractMap.SimpleEntry<String, XmpValue2>(entry.getKey(), entry.getValue()));
    }

    /**
     * Appends new element into the property with given key. If the existing
     * value is not an array, it is replaced.
     *
     * @param key   Property key.
     * @param value Value of added element.
     */
    public void appendItem(String key, XmpValue2 value) {
        XmpValue2 node = this.properties.getNode(key);
        if (node == null) {
            throw new RuntimeException("No field with key " + key + "is found in XMP metata.");
        }

        // A non-array value is replaced outright by the new value rather than turned into a
        // one-element array.
        if (node.isArray() == false) {
            this.properties.setNode(key, value);
            return;
        }

        XmpValue2[] array = node.toArray();
        this.insertArrayItem(array, key, array.length, value);
    }

    /**
     * Inserts item. If the existing value is not an array, it is replaced.
     *
     * @param key   Property key.
     * @param index Index in the list.
     * @param value Value to be inserted.
     */
    public void insertItem(String key, int index, XmpValue2 value) {
        XmpValue2 node = this.properties.getNode(key);
        if (node == null) {
            throw new RuntimeException("No field with key " + key + "is found in XMP metata.");
        }

        if (node.isArray() == false) {
            this.properties.setNode(key, value);
            return;
        }

        XmpValue2[] array = node.toArray();
        this.insertArrayItem(array, key, index, value);
    }

    /**
     * Sets item in array property. If the existing value is not an array, it
     * is replaced.
     *
     * @param key   Property key.
     * @param index Index in the list.
     * @param value Value to be inserted.
     */
    public void setItemAt(String key, int index, XmpValue2 value) {
        XmpValue2 node = this.properties.getNode(key);
        if (node == null) {
            throw new RuntimeException("No field with key " + key + "is found in XMP metata.");
        }

        if (node.isArray() == false) {
            this.properties.setNode(key, value);
            return;
        }

        XmpValue2[] array = node.toArray();
        if (index < 0) {
            index = 0;
        }

        // The clamp lets index equal the length, which is one past the last slot, so writing there
        // throws ArrayIndexOutOfBoundsException; for example, a length of 3 and an index of 5
        // becomes 3.
        if (index > array.length) {
            index = array.length;
        }

        array[index] = value;
        XmpValue2 newNode = new XmpValue2(array);
        this.properties.setNode(key, newNode);
    }

    /**
     * Inserts value into XMP array.
     * 
     * @param xmpArray The XMP array.
     * @param key The XMP key.
     * @param index The index.
     * @param value The value to insert.
     */
    private void insertArrayItem(XmpValue2[] xmpArray, String key, int index, XmpValue2 value) {
        XmpValue2[] array = new XmpValue2[xmpArray.length + 1];
        // The index is clamped to 0..length, so out-of-range values prepend or append instead of
        // throwing.
        if (index < 0) {
            index = 0;
        }

        if (index > xmpArray.length) {
            index = xmpArray.length;
        }

        for (int i = 0; i < index; i++) {
            array[i] = xmpArray[i];
        }

        array[index] = value;
        // When the insertion point is just before the last element, only that element is left to
        // shift; the general loop below yields the same result.
        if (index + 1 == xmpArray.length) {
            array[index + 1] = xmpArray[xmpArray.length - 1];
        } else {
            // items after the insertion point move one slot to the right
            for (int i = index + 1; i < array.length; i++) {
                array[i] = xmpArray[i - 1];
            }
        }

        XmpValue2 newNode = new XmpValue2(array);
        this.properties.setNode(key, newNode);
    }

    /**
     * Add qualified field.
     *
     * @param key       Qualified field key.
     * @param fieldKey  Field key in <c>NamedValue</c>.
     * @param fieldValue Field value in <c>NamedValue</c>.
     */
    public void addQualifiedField(String key, String fieldKey, XmpValue2 fieldValue) {
        XmpValue2 node = this.properties.getNode(key);
        if (node == null) {
            throw new RuntimeException("No field with key " + key + " is found in XMP metata.");
        }

        if (!node.isNamedValues()) {
            throw new RuntimeException("Element with key " + key + " is not NamedValues.");
        }

        Map.Entry<String, XmpValue2>[] oldValues = node.toNamedValues();
        // Builds a new array one longer than the old one, so the new field is always appended
        // last; duplicate keys are not checked.
        Map.Entry<String, XmpValue2>[] newValues =
            (Map.Entry<String, XmpValue2>[]) SystemArray.toRawArray(
                SystemArray.newArray(TypeHelper.typeOf(Map.Entry.class), oldValues.length + 1));
        System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);

        newValues[newValues.length - 1] = new AbstractMap.SimpleEntry<String, XmpValue2>(fieldKey, fieldValue);
        this.properties.setNode(key, new XmpValue2(newValues));
    }

    /**
     * Set qualified field.
     *
     * @param key       Qualified field key.
     * @param fieldKey  Field key in <c>NamedValue</c>.
     * @param fieldValue Field value in <c>NamedValue</c>.
     */
    public void setQualifiedField(String key, String fieldKey, XmpValue2 fieldValue) {
        XmpValue2 node = this.properties.getNode(key);
        if (node == null) {
            throw new RuntimeException("No field with key " + key + " is found in XMP metata.");
        }
        
        if (!node.isNamedValues()) {
            throw new RuntimeException("Element with key " + key + " is not NamedValues.");
        }

        Map.Entry<String, XmpValue2>[] entries = node.toNamedValues();
        int idx = 0;
        // A linear search by key; idx ends equal to the length when no key matches.
        for (Map.Entry<String, XmpValue2> de : entries) {
            if (de.getKey().equals(fieldKey)) {
                break;
            }

            idx++;
        }

        // A missing key appends a new entry through addQualifiedField; a present key is replaced
        // in place, keeping its position.
        if ((idx == entries.length) || (entries[idx].getKey().equals(fieldKey) == false)) {
            this.addQualifiedField(key, fieldKey, fieldValue);
        } else {
            entries[idx] = new AbstractMap.SimpleEntry<>(fieldKey, fieldValue);
            this.properties.setNode(key, new XmpValue2(entries));
        }
    }

    /**
     * Removes a field by its <c>NamedValue</c>.
     *
     * @param namedValue NamedValue.
     * @return Field value.
     */
    public XmpValue2 findFieldByEntry(Map.Entry<String, XmpValue2> namedValue) {
        return this.properties.removeNode(namedValue);
    }

    @Override
    public Object remove(Object key)
    {
        return this.findField(key);
    }

    /**
     * Both the key and the value are cast unchecked, so a key that is not a String or a value that
     * is not an XmpValue2 throws ClassCastException.
     */
    @Override
    public Object put(Object key, Object value)
    {
        return this.setValue((String) key, (XmpValue2) value);
    }

    @Override
    public Object get(Object key)
    {
        return this.getField(key);
    }
}
