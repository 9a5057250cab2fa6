/*
 * Value record that passes 133, false and the caller's value to the ValueRecord constructor.
 */
package com.belvovio.parser.internal.records2;

public class TextRecordAtom extends ValueRecord {
    public TextRecordAtom(long value){
        super(133, false, value);
    }
}
