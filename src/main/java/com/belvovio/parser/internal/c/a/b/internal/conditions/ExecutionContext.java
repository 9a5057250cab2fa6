/*
 * Shared state for one condition run: stored objects with at most one per runtime type, the types
 * recorded by add, the objects passed to bind, and a matched flag. A condition calls bind to set
 * the flag, then find; a miss clears the flag, so isBound afterwards tells a miss apart.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

import com.belvovio.parser.internal.core.common.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.common.base.internal.reflection.Type2;
import com.belvovio.parser.internal.core.common.base.internal.reflection.TypeResolver;

public class ExecutionContext {

    private ObjectList<Object> objects = new ObjectList<Object>();
    private ObjectList<Object> bindings = new ObjectList<Object>();
    private ObjectList<Type2> types = new ObjectList<Type2>();
    private boolean matched;

    public final ObjectList<Type2> getTypes() {
        return this.types;
    }

    // Returns the first stored object of the given type; clears the bound flag when none is found.
    public <T> T find(Class type) {
        for (int i = 0; i < this.objects.size(); i++) {
            if (type.isInstance(this.objects.get(i))) {
                // First match in insertion order wins; isInstance also accepts subclasses.
                return (T) this.objects.get(i);
            }
        }
        this.matched = false;
        return null;
    }

    // Stores the object, replacing an existing one of the same runtime type.
    public final void add(Object item) {
        if (item == null) {
            return;
        }
        int index = indexOf(item);

        if (index == -1) {
            this.objects.add(item);
        } else {
            this.objects.set(index, item);
        }

        // Appended even on replacement, so the same type can appear twice.
        this.types.add(TypeResolver.getType(item));
    }

    private int indexOf(Object item) {
        if (item == null) {
            return -1;
        }

        for (int i = 0; i < this.objects.size(); i++) {
            if (TypeResolver.getType(item) == TypeResolver.getType(this.objects.get(i))) {
                return i;
            }
        }

        return -1;
    }

    public final void bind(Object o) {
        this.matched = true;
        // A new list replaces the old one, so a list taken earlier from getTypes is left as it
        // was.
        this.types = new ObjectList<Type2>();
        this.bindings.add(o);
    }

    public final boolean isBound() {
        return matched;
    }
}
