/*
 * Holds the six values of one entry descriptor, set once in the constructor and exposed only
 * through getters, so an instance never changes after it is created.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

public class TaggedEntry implements EntryDescriptor {
    /**
     * The parameter names differ from the getters: ns is returned by getName, target by getFirst
     * and propertyOrMethod by getSecond.
     */
    public TaggedEntry(byte kind, String ns, String value, Object target, Object propertyOrMethod, EntryOptions scope) {
        this.kind = kind;
        this.name = ns;
        this.value = value;
        this.first = target;
        this.second = propertyOrMethod;
        this.scope = scope;
    }

    private byte kind;
    private String name;
    private String value;
    private Object first;
    private Object second;
    private EntryOptions scope;


    @Override
    public byte getKind() {
        return kind;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Object getFirst() {
        return first;
    }

    @Override
    public Object getSecond() {
        return second;
    }

    @Override
    public EntryOptions getScope() {
        return scope;
    }
}
