/*
 * Pairs a data object and its metadata with a checksum. extractData passes the data back as a byte
 * array through result[0] and returns the metadata as an int, but only when the entry's hashCode,
 * XORed with the part sums, equals the stored checksum.
 */
package com.belvovio.parser.internal.mapi;

class CachedValueHolder {
    Object metadata;
    Object data;
    long checksum;

    static int extractData(CachedValueHolder entry, byte[][] result) {
        int metadata = 0;
        // result[0] is cleared first, so a null entry or a failed check leaves it null and the
        // method returns 0; result needs at least one element.
        result[0] = null;

        if (entry != null) {
            long[] parts = {};
            long check = parts[0] + parts[1];
            long check1 = parts[2] + parts[3];
            long check2 = parts[4] + parts[5];
            long check3 = parts[6] + parts[7];

            // the data is returned only when the stored checksum matches
            if ((entry.hashCode() ^ check ^ check1 ^ check2 ^ check3) == entry.checksum) {
                result[0] = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper
                        .convert(entry.data, byte[].class);
                // The metadata must hold an Integer, or this cast throws.
                metadata = (Integer) entry.metadata;
            }
        }

        return metadata;
    }
}
