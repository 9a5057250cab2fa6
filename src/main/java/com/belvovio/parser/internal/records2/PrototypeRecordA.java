/*
 * Record of type 4011 built on BinaryDataRecord3, which only code in this package can create.
 */
package com.belvovio.parser.internal.records2;

public class PrototypeRecordA extends BinaryDataRecord3 {
    PrototypeRecordA() {
        super(4011);
    }
}
