/*
 * Abstract base that keeps an element's attributes in a string-to-string map, with methods to set,
 * read and clear them and value-based equality. Subclasses reach the protected map directly.
 * isSameAs treats two elements as equal when they have the same number of keys and every key of
 * one exists in the other with a value that matches under StringUtils.equalsWithMode using mode 5.
 * hashCode adds up per-entry hashes, so the order in which the map yields its entries does not
 * change the result.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.shared.lib.core.internal.generic.IndexedValue;
import com.belvovio.parser.internal.shared.lib.core.internal.generic.ObjectMap;
import com.belvovio.parser.internal.shared.lib.core.internal.system.ComparerProvider;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.shared.lib.core.internal.system.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shared.lib.core.internal.util.TypeUtils;

import java.util.Iterator;

public abstract class XmpElementBase implements Equatable<XmpElementBase> {
    protected final ObjectMap<String, String> attributes = new ObjectMap(ComparerProvider.defaultComparer());

    protected XmpElementBase() {
    }

    /**
     * Replaces the value of an existing key and adds the pair otherwise, so each key appears at
     * most once.
     */
    public void setAttribute(String key, String value) {
        if (this.attributes.containsKey(key)) {
            this.attributes.set(key, value);
        } else {
            this.attributes.addNew(key, value);
        }

    }

    public String getAttribute(String key) {
        // Returns null for a key that is absent, so a stored null value and a missing key look the
        // same to callers.
        return !this.attributes.containsKey(key) ? null : (String)this.attributes.get(key);
    }

    public void clear() {
        this.attributes.clear();
    }

    public final boolean isSameAs(XmpElementBase other) {
        if (other == null) {
            return false;
        }
        // Two elements that share the same map instance are equal without comparing entries.
        if (ObjectUtils.isSameReference(this.attributes, other.attributes)) {
            return true;
        }
        // Maps of different sizes fall through to return false. Equal sizes plus every key of this
        // map found in the other mean both maps hold the same key set.
        if (this.attributes.size() == other.attributes.size()) {
            // Two empty maps are equal.
            if (this.attributes.size() == 0) {
                return true;
            }
            Iterator iterator = this.attributes.getEntries();
            try {
                while (iterator.hasNext()) {
                    IndexedValue<String, String> entry = (IndexedValue<String, String>) iterator.next();
                    if (!other.attributes.containsKey(entry.getKey())) {
                        return false;
                    }
                    String otherValue = other.attributes.get(entry.getKey());
                    // One mismatched value is enough to return false; the finally block still
                    // disposes the iterator.
                    if (!StringUtils.equalsWithMode(entry.getValue(), otherValue, (short) 5)) {
                        return false;
                    }
                }
                return true;
            } finally {
                if (TypeUtils.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false; any other object is cast with TypeUtils.castTo and then
        // compared by isSameAs.
        return obj == null ? false : this.isSameAs(TypeUtils.castTo(obj, XmpElementBase.class));
    }

    @Override
    public int hashCode() {
        int hashCode = 13;
        Iterator iterator = this.attributes.getEntries();
        try {
            while (iterator.hasNext()) {
                IndexedValue entry = (IndexedValue) iterator.next();
                // Null keys or values count as empty strings. Because each entry adds its key hash
                // plus its value hash to the running sum, {a=1, b=2} gives the same total in
                // either order.
                hashCode += StringUtils.nullToEmpty((String) entry.getKey()).hashCode()
                        + StringUtils.nullToEmpty((String) entry.getValue()).hashCode();
            }
        } finally {
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The class name's hash is added after the entries, so an element with no attributes
        // hashes to 13 plus that value.
        hashCode += "XmpElementBase".hashCode();
        return hashCode;
    }
}
