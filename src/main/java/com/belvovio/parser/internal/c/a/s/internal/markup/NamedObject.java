/*
 * Pairs a name with an arbitrary value, and declares a delegate type for factories that build such
 * pairs from a name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class NamedObject {
    private String name = StringHelper.EMPTY;
    private Object value = null;
    public abstract static class NodeFactory extends DelegateBase {
        public abstract NamedObject create(String name);
    }

    public NamedObject(String name, Object value) {
        this.name = name;
        this.value = value;
    }


    public final String getName() { return name; }
    /**
     * Casts the stored value, so calling this when the value is not an OoxmlHelper throws
     * ClassCastException; a null value returns null.
     */
    public final OoxmlHelper getElement() {
        return (OoxmlHelper)value;
    }
    public final Object getValue() { return value; }
    public final void setValue(Object value) { this.value = value; }
}
