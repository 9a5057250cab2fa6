/*
 * An ImapNode that carries a fixed string value alongside the type and position passed to the base
 * constructor.
 */
package com.belvovio.parser.internal.mapi;

class ImapStringNode extends ImapNode {

    private final String value;

    public ImapStringNode(int type, int position, String val) {
        super(type, position);
        value = val;
    }

    public final String getValue() {
        return value;
    }
}
