/*
 * ElementFactory whose create call returns a new XmlElement2 each time.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class RecordFactory implements ElementFactory {
    @Override
    public final Element create() {
        return new XmlElement2();
    }
}
