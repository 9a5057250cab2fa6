package com.belvovio.parser.internal.mapi;

class JsonCustomNode extends NamedNode {

    /**
     * Initializes a new instance of the JsonCustomNode class
     */
    public JsonCustomNode(String value, CookieCollection Custom) {
        super(value, Custom);
    }
}
