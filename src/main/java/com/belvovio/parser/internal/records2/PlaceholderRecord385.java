/*
 * Passes 385, false and the given value to ValueRecord, nothing more.
 */
package com.belvovio.parser.internal.records2;

public class PlaceholderRecord385 extends ValueRecord {
    public PlaceholderRecord385(long value) {
        super(385, false, value);
    }
}
