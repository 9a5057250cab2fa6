/*
 * Container record created with the fixed record type 61445 passed to its base.
 */
package com.belvovio.parser.internal.records2;

public class DefaultRecord extends OfficeArtContainer {
    public DefaultRecord() {
        super(61445);
    }
}
