/*
 * Defines the checksum choices as plain int constants and, in a static block, registers each one
 * with a name through EnumBase.
 */
package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public final class ChecksumAlgorithm extends EnumBase {

    /**
     * MD5 checksum
     */
    public static final int md5 = 0;
    /**
     * No checksum
     */
    public static final int none = 1;
    /**
     * SHA-1 checksum
     */
    public static final int sha1 = 2;

    private ChecksumAlgorithm() {
    }

    static {
        // Each registered value matches its constant above, so a change to one must be made in
        // both.
        register(new EnumEntry(ChecksumAlgorithm.class, Integer.class) {
            {
                addValue("Md5", 0L);
                addValue("None", 1L);
                addValue("Sha1", 2L);
            }
        });
    }

}
