/*
 * Reads and writes a maximum-profile font table, a list of glyph and hinting limits. Two layouts
 * are handled: version 0x00005000 holds only the version and numGlyphs, while version 0x00010000
 * adds thirteen more limits. Any other version is rejected when reading. write emits the fields in
 * the same order the constructor reads them, so a table that is read and then written keeps its
 * layout.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException;

public class MaxProfileTable extends FontTable {
    public long version;
    public int numGlyphs;
    public int maxPoints;
    public int maxContours;
    public int maxCompositePoints;
    public int maxCompositeContours;
    public int maxZones;
    public int maxTwilightPoints;
    public int maxStorage;
    public int maxFunctionDefs;
    public int maxInstructionDefs;
    public int maxStackElements;
    public int maxSizeOfInstructions;
    public int maxComponentElements;
    public int maxComponentDepth;

    public MaxProfileTable(BinaryReader reader) {
        version = reader.readInt64();
        numGlyphs = reader.readUInt32();
        // The short layout stops after numGlyphs and leaves every other limit at 0. This check
        // comes before the version test below, so 0x00005000 is accepted without matching 1 << 16.
        if ((version & 0xffffffffL) == 0x00005000)
            return;
        if ((version & 0xffffffffL) != ((((1) << 16) | 0)))
            throw new ObjectDisposedException("Unsupported maximum profile version.");
        maxPoints = reader.readUInt32();
        maxContours = reader.readUInt32();
        maxCompositePoints = reader.readUInt32();
        maxCompositeContours = reader.readUInt32();
        maxZones = reader.readUInt32();
        maxTwilightPoints = reader.readUInt32();
        maxStorage = reader.readUInt32();
        maxFunctionDefs = reader.readUInt32();
        maxInstructionDefs = reader.readUInt32();
        maxStackElements = reader.readUInt32();
        maxSizeOfInstructions = reader.readUInt32();
        maxComponentElements = reader.readUInt32();
        maxComponentDepth = reader.readUInt32();
    }

    @Override
    public void write(BinaryWriter writer) {
        writer.writeUInt32(version);
        // Each count is written as its low 16 bits; for example, a numGlyphs of 65537 is written
        // as 1.
        writer.writeInt16(numGlyphs & 0xffff);
        // Matches the constructor's early return, so a short-layout table writes no limits.
        if ((version & 0xffffffffL) == 0x00005000)
            return;
        writer.writeInt16(maxPoints & 0xffff);
        writer.writeInt16(maxContours & 0xffff);
        writer.writeInt16(maxCompositePoints & 0xffff);
        writer.writeInt16(maxCompositeContours & 0xffff);
        writer.writeInt16(maxZones & 0xffff);
        writer.writeInt16(maxTwilightPoints & 0xffff);
        writer.writeInt16(maxStorage & 0xffff);
        writer.writeInt16(maxFunctionDefs & 0xffff);
        writer.writeInt16(maxInstructionDefs & 0xffff);
        writer.writeInt16(maxStackElements & 0xffff);
        writer.writeInt16(maxSizeOfInstructions & 0xffff);
        writer.writeInt16(maxComponentElements & 0xffff);
        writer.writeInt16(maxComponentDepth & 0xffff);
    }
}
