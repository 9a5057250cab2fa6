/*
 * A binary data record whose base is given type 4019.
 */
package com.belvovio.parser.internal.records2;

public class Record4019 extends BinaryDataRecord3 {
    Record4019() {
        super(4019);
    }
}
