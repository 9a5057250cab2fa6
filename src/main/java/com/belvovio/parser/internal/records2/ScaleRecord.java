/*
 * Record of type 3036 built on BinaryDataRecord3, which only code in this package can create.
 */
package com.belvovio.parser.internal.records2;

public class ScaleRecord extends BinaryDataRecord3 {
    ScaleRecord() {
        super(3036);
    }
}
