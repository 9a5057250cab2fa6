/*
 * Keeps SignerInfo entries in insertion order in a platform ArrayList and exposes them through the
 * ICollection contract. Entries can be added and enumerated but never removed.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.components.shared.platform.system.Array;
import com.belvovio.parser.internal.components.shared.platform.system.collections.ArrayList;
import com.belvovio.parser.internal.components.shared.platform.system.collections.ICollection;
import com.belvovio.parser.internal.components.shared.platform.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.shared.platform.system.exceptions.ArgumentOutOfRangeException;

public final class SignerInfoCollection implements ICollection {
    private ArrayList items = new ArrayList();

    @Override // com.belvovio.parser.internal.components.shared.platform.system.collections.ICollection
    public int size() {
        return this.items.size();
    }

    @Override // com.belvovio.parser.internal.components.shared.platform.system.collections.ICollection
    public boolean isSynchronized() {
        // Reports no synchronization. getSyncRoot hands out the inner list's root for callers that
        // lock externally.
        return false;
    }

    @Override // com.belvovio.parser.internal.components.shared.platform.system.collections.ICollection
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    /**
     * Performs no duplicate check of its own.
     */
    public void add(SignerInfo signerInfo) {
        this.items.addItem(signerInfo);
    }

    @Override // com.belvovio.parser.internal.components.shared.platform.system.collections.ICollection
    public void copyTo(Array array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || index >= array.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        } else {
            this.items.copyTo(array, index);
        }
    }

    @Override // java.lang.Iterable, com.belvovio.parser.internal.components.shared.platform.system.collections.ICollection
    public SignerInfoEnumerator iterator() {
        return new SignerInfoEnumerator(this.items);
    }
}
