/*
 * Binary data record whose header type is fixed at 6000.
 */
package com.belvovio.parser.internal.records2;

public class ExtendedRecord2 extends BinaryDataRecord3 {

    ExtendedRecord2() {
        super(6000);
        }
}
