/*
 * Package-private Record built with the fixed values 61481 and 1764.
 */
package com.belvovio.parser.internal.records2;

class SpecialRecordA extends Record {
    SpecialRecordA() {
        super(61481, (short) 1764);
    }
}
