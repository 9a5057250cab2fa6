/*
 * Concrete BinaryRecord with no behavior of its own: one constructor takes no arguments, and the
 * other passes the data and both mapping arrays straight to the base constructor.
 */
package com.belvovio.parser.internal.mapi;

class SimpleBinaryRecord extends BinaryRecord {
    public SimpleBinaryRecord() {
    }

    public SimpleBinaryRecord(byte[] data, int[] headerMapping, int[] dataMapping) {
        super(data, headerMapping, dataMapping);
    }
}
