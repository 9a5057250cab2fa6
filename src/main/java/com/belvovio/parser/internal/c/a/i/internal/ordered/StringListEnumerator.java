/*
 * Wraps the iterator of a StringList, taken once at construction, and hands back each element cast
 * to String. hasNext, next and reset pass straight through to it, while remove always throws
 * NotImplementedException.
 */
package com.belvovio.parser.internal.c.a.i.internal.ordered;

import com.belvovio.parser.internal.common.dotnet.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getCssWriter;

public class StringListEnumerator {
    private getCssWriter inner;

    StringListEnumerator(StringList list) {
        this.inner = list.iterator();
    }

    public String next() {
        return (String) this.inner.next();
    }

    public void remove() {
        throw new NotImplementedException();
    }

    public boolean hasNext() {
        return this.inner.hasNext();
    }

    public void reset() {
        this.inner.reset();
    }
}
