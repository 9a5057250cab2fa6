/*
 * Binary-data record fixed to type 0xFB6, adding nothing beyond BinaryDataRecord3.
 */
package com.belvovio.parser.internal.records2;

public class SlideViewAtom extends BinaryDataRecord3 {
    SlideViewAtom() {
        super(0xFB6);
    }
}
