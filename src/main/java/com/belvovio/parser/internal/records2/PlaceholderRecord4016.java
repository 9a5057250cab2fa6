/*
 * Binary data record of type 4016, adding no behavior of its own.
 */
package com.belvovio.parser.internal.records2;

public class PlaceholderRecord4016 extends BinaryDataRecord3 {
    PlaceholderRecord4016() {
        super(4016);
    }
}
