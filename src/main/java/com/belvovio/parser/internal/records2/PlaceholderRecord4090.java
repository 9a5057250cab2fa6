/*
 * Indexed record tied to an object container, with header type set to 4090.
 */
package com.belvovio.parser.internal.records2;

public class PlaceholderRecord4090 extends IndexedRecord2 {
    public PlaceholderRecord4090(ObjectContainer object_container) {
        super(object_container);
        getHeader().setType(4090);
    }
}
