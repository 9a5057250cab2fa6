/*
 * Record built with 61470 and the short 1760, adding nothing else.
 */
package com.belvovio.parser.internal.records2;

class PlaceholderRecord61470 extends Record {
    PlaceholderRecord61470() {
        super(61470, (short) 1760);
    }
}
