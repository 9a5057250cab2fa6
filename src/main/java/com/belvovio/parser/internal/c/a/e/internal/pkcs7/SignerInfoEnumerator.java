/*
 * Wraps an iterator taken from the given enumerable at construction and casts each element it
 * yields to SignerInfo, so SignerInfoCollection can be walked with typed access.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.components.shared.platform.system.collections.IEnumerable;
import com.belvovio.parser.internal.components.shared.platform.system.collections.IEnumerator;

public final class SignerInfoEnumerator implements IEnumerator {
    private IEnumerator enumerator;

    public SignerInfoEnumerator(IEnumerable iEnumerable) {
        this.enumerator = iEnumerable.iterator();
    }

    public SignerInfo nextSignerInfo() {
        // Throws ClassCastException if the source yields anything other than a SignerInfo.
        return (SignerInfo) this.enumerator.next();
    }

    @Override // com.belvovio.parser.internal.components.shared.platform.system.collections.IEnumerator
    public boolean hasNext() {
        return this.enumerator.hasNext();
    }

    @Override // com.belvovio.parser.internal.components.shared.platform.system.collections.IEnumerator
    public void reset() {
        this.enumerator.reset();
    }

    @Override // java.util.Iterator
    public void remove() {
        // Removal is unsupported, so the collection cannot be shortened through iteration either.
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Iterator
    public Object next() {
        return nextSignerInfo();
    }
}
