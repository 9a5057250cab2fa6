/*
 * Handles an arbitrary object with size 0 and is also the base of the array handles. The
 * constructor rejects a null target with ArgumentNullException2 and a negative key or offset with
 * ArgumentException2; zero passes.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

class ObjectHandle<T> extends DataHandle {

    public ObjectHandle(T data, int key, int offset) {
        super(data, key, offset);

        if (data == null)
            throw new ArgumentNullException2("data");
        if (key < 0)
            throw new ArgumentException2("key should be positive");
        if (offset < 0)
            throw new ArgumentException2("offset should be positive");
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) getTarget();
    }

    @Override
    public long size() {
        return 0;
    }
}
