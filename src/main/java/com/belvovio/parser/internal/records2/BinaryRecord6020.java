/*
 * Binary data record fixed to type 6020 through the BinaryDataRecord3 constructor.
 */
package com.belvovio.parser.internal.records2;

public class BinaryRecord6020 extends BinaryDataRecord3 {
    BinaryRecord6020() {
        super(6020);
    }
}
