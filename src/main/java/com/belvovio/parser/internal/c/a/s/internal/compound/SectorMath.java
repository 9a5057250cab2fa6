/*
 * Converts between sector indexes and byte offsets for 512-byte regular sectors and 64-byte mini
 * sectors, and pads a writer's output to a sector boundary.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamWriter2;

public class SectorMath {

    // Regular sectors are 512 bytes and start after the first one; mini sectors are 64 bytes.
    public static long sectorToOffset(long sector, boolean isRegularSector) {
        // Regular sector 0 is at offset 512 and sector 3 at 2048, while mini sector 3 is at 192.
        return isRegularSector ? (((((sector & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL) * 512) & 0xFFFFFFFFL)
                : ((sector & 0xFFFFFFFFL) * 64) & 0xFFFFFFFFL;
    }

    public static long offsetToSector(long offset, boolean isRegularSector) {
        // Rounds down: offset 1100 is regular sector 1, and any offset below 512 gives -1 masked
        // to 0xFFFFFFFF.
        return isRegularSector ? ((offset / 512) - 1) & 0xFFFFFFFFL
                : (offset / 64) & 0xFFFFFFFFL;
    }

    public static void padToSector(StreamWriter2 writer) {
        // Writes 4 bytes per pass, so the position must already be a multiple of 4 for the loop to
        // land on the boundary.
        while ((writer.baseStream().getPosition() % 512) != 0) {
            writer.writeUInt32(0xFFFFFFFFL);
        }
    }

}
