/*
 * Binary data record of type 12010, adding no behavior of its own.
 */
package com.belvovio.parser.internal.records2;

public class PlaceholderRecord12010 extends BinaryDataRecord3 {
    PlaceholderRecord12010() {
        super(12010);
    }
}
