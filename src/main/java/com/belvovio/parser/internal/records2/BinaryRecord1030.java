/*
 * Binary data record fixed to type 1030 through the BinaryDataRecord3 constructor.
 */
package com.belvovio.parser.internal.records2;

public class BinaryRecord1030 extends BinaryDataRecord3 {
    BinaryRecord1030() {
        super(1030);
    }
}
