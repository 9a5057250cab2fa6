/*
 * Holds one token: a kind byte, a name, text, two untyped payload slots and a source location. All
 * are set once in the constructor and only read through getters. getLocation returns the stored
 * SourceLocation typed as the Location interface.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.nodes.Location;
import com.belvovio.parser.internal.c.a.s.internal.nodes.Token;

public class NodeToken implements Token {

    private byte kind;
    private String name;
    private String text;
    /**
     * data and extra carry no type here, so readers must cast them.
     */
    private Object data;
    private Object extra;
    private SourceLocation location;

    public NodeToken(byte kind, String name, String text, Object data, Object extra, SourceLocation location) {
        this.kind = kind;
        this.name = name;
        this.text = text;
        this.data = data;
        this.extra = extra;
        this.location = location;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final String getName() {
        return this.name;
    }

    public final String getText() {
        return this.text;
    }

    public final Object getData() {
        return this.data;
    }

    public final Object getExtra() {
        return this.extra;
    }

    public final Location getLocation() {
        return this.location;
    }

}
