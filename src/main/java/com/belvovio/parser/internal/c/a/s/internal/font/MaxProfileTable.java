/*
 * Parses and writes the maximum profile table of an OpenType font: a version and a glyph count,
 * followed by thirteen 16-bit limits that only version 1.0 carries.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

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

    public MaxProfileTable(com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader reader) {
        version = reader.readLong();
        numGlyphs = reader.readUShort();

        // Only the low 32 bits of the version are compared. 0x00005000 is version 0.5 in 16.16
        // fixed point and carries only the glyph count, which leaves the other fields at zero.
        if ((version & 0xFFFFFFFFL) == 0x00005000L) {
            return;
        }

        // Any version other than 0.5 and 1.0 throws NotSupportedException after the version and
        // glyph count have been read.
        if ((version & 0xFFFFFFFFL) != 0x00010000L) {
            throw new com.belvovio.parser.internal.core.base.shared.exceptions.NotSupportedException("Unsupported maximum profile version.");
        }

        maxPoints = reader.readUShort();
        maxContours = reader.readUShort();
        maxCompositePoints = reader.readUShort();
        maxCompositeContours = reader.readUShort();
        maxZones = reader.readUShort();
        maxTwilightPoints = reader.readUShort();
        maxStorage = reader.readUShort();
        maxFunctionDefs = reader.readUShort();
        maxInstructionDefs = reader.readUShort();
        maxStackElements = reader.readUShort();
        maxSizeOfInstructions = reader.readUShort();
        maxComponentElements = reader.readUShort();
        maxComponentDepth = reader.readUShort();
    }

    /**
     * Writes the fields in the order the constructor reads them, but without the version check:
     * any version other than 0.5 writes all thirteen limits. Each value is masked to its low 16
     * bits, so 70000 would be written as 4464.
     */
    @Override
    public void write(com.belvovio.parser.internal.core.base.shared.internal.comparison.BinaryWriter writer) {
        writer.writeLong(version);

        writer.writeUShort(numGlyphs & 0xFFFF);

        if ((version & 0xFFFFFFFFL) == 0x00005000L) {
            return;
        }

        writer.writeUShort(maxPoints & 0xFFFF);
        writer.writeUShort(maxContours & 0xFFFF);
        writer.writeUShort(maxCompositePoints & 0xFFFF);
        writer.writeUShort(maxCompositeContours & 0xFFFF);
        writer.writeUShort(maxZones & 0xFFFF);
        writer.writeUShort(maxTwilightPoints & 0xFFFF);
        writer.writeUShort(maxStorage & 0xFFFF);
        writer.writeUShort(maxFunctionDefs & 0xFFFF);
        writer.writeUShort(maxInstructionDefs & 0xFFFF);
        writer.writeUShort(maxStackElements & 0xFFFF);
        writer.writeUShort(maxSizeOfInstructions & 0xFFFF);
        writer.writeUShort(maxComponentElements & 0xFFFF);
        writer.writeUShort(maxComponentDepth & 0xFFFF);
    }
}
