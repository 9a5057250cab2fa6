/*
 * Keeps CryptoAttribute objects in a backing list, with at most one entry per OID string. When an
 * added attribute's OID equals an existing entry's, its values are appended to that entry's
 * collection and the existing index is returned. Otherwise the attribute is appended and its new
 * index is returned. addEncoded wraps a single AsnEncodedData into a one-value attribute under its
 * own OID and goes through the same merge. Iteration and copyTo read the same backing list.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.collections.ArrayList;
import com.belvovio.parser.internal.c.a.e.system.collections.ICollection;
import com.belvovio.parser.internal.c.a.e.system.collections.IEnumerable;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;

public final class CryptoAttributeCollection implements ICollection, IEnumerable {
    private ArrayList items;

    public CryptoAttributeCollection() {
        this.items = new ArrayList();
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public Object getSyncRoot() {
        // The collection object itself, not the backing list, is the lock object offered to
        // callers.
        return this;
    }

    public CryptoAttribute getAttribute(int i) {
        // Index range checking is left to the backing list.
        return (CryptoAttribute) this.items.get_Item(i);
    }

    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    public int addEncoded(AsnEncodedData asnEncodedData) {
        if (asnEncodedData == null) {
            throw new ArgumentNullException("asnEncodedData");
        }
        // For example, data with OID 1.2.3 becomes a one-value attribute for 1.2.3; if 1.2.3 is
        // already present, the value joins that entry and its index is returned.
        AsnEncodedDataCollection values = new AsnEncodedDataCollection(asnEncodedData);
        return this.addAttribute(new CryptoAttribute(asnEncodedData.getOid(), values));
    }

    public int addAttribute(CryptoAttribute attribute) {
        if (attribute == null) {
            throw new ArgumentNullException("attribute");
        }

        int index = -1;
        String oid = attribute.getOid().getValue();

        // Linear scan comparing OID strings, where the first match wins, so each add costs time
        // proportional to the number of stored attributes.
        for (int i = 0; i < this.items.size(); i++) {
            if (StringHelper.areEqual(TypeHelper.cast(this.items.get_Item(i), CryptoAttribute.class).getOid().getValue(), oid)) {
                index = i;
                break;
            }
        }

        // an attribute with the same OID already exists: merge the values into it
        if (index >= 0) {
            CryptoAttribute existing = this.getAttribute(index);
            // The incoming attribute object is dropped, and only its values are added to the
            // existing entry's live collection, so holders of that entry see the new values.
            for (AsnEncodedData current : (Iterable<AsnEncodedData>) attribute.getValues()) {
                existing.getValues().add(current);
            }
            return index;
        }

        // With no match, the attribute itself is stored and the index reported by addItem is
        // returned.
        return items.addItem(attribute);
    }

    @Override
    public void copyTo(Array array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public CryptoAttributeEnumerator iterator() {
        return (new CryptoAttributeEnumerator(this.items));
    }
}
