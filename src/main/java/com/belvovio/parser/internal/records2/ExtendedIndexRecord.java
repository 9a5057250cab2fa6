/*
 * Index record whose header type is set to 4088 once the base is built.
 */
package com.belvovio.parser.internal.records2;

public class ExtendedIndexRecord extends IndexedRecord2 {
    public ExtendedIndexRecord(ObjectContainer parent) {
        super(parent);
        getHeader().setType(4088);
    }
}
