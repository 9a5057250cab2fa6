/*
 * Decodes an eight-byte cluster record from two 32-bit words into an address, a group value and 11
 * flag bits. If the first word lacks its top bit, or its low 24-bit address is 0 or 0xFFFFFF,
 * address, group and flags stay zero.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.BitConverter;

class ClusterEntry extends StorageItem {
    long address;
    long group;
    int flags;

    public ClusterEntry(long offset, byte[] bytes) {
        super(bytes, offset);
        long rawOffset = BitConverter.toUInt32(bytes, 0);
        long rawData = BitConverter.toUInt32(bytes, 4);
        if ((TypeHelper.castToLong(Long.valueOf(rawOffset), 10) & 0x80000000L) != 0L) {
            // Bits 28 to 30 of the first word move to bits 21 to 23 and are combined with the
            // second word shifted right by 11. Example: words 0x80000010 and 0x00001805 give
            // address 0x10, group 3 and flags 5.
            long classBits = ((rawOffset & 0xffffffffL) >> 7 & 0xe00000L & 0xffffffffL);
            long clusterAddress = (rawOffset & 0xffffffL & 0xffffffffL);
            if (((clusterAddress & 0xffffffffL) != 0L) && ((clusterAddress & 0xffffffffL) != 16777215L)) {
                long offsetMask = ((classBits | (rawData & 0xffffffffL) >> 11) & 0xffffffffL);
                long stateMask = (rawData & 0x7ffL & 0xffffffffL);
                this.address = clusterAddress;
                this.flags = ValueConverter.toUInt16(Long.valueOf(stateMask));
                this.group = offsetMask;
                this.offset = offset;
            }
        }
    }

    public final boolean isEmpty() {
        return (((this.offset & 0xffffffffL) == 0L) && ((this.address & 0xffffffffL) == 0L) && ((this.group & 0xffffffffL) == 0L) && ((this.flags & 0xffff) == 0));
    }
}
