/*
 * Reads a maximum profile table from a reader placed at its start and fills the public fields in
 * the order they are read.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.text.util.BinaryReader;

public class MaxProfileTable extends TableBase {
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
        // The version is read as a 64-bit value, and only its low 32 bits are compared.
        this.version = reader.readInt64();
        this.numGlyphs = reader.readUInt16();

        // Version 0x5000 stops after numGlyphs, so every later field keeps its default of 0.
        if ((this.version & 0xFFFFFFFFL) == 0x5000) {
            return;
        }

        // Any version other than 0x5000 and 0x10000 throws NotSupportedException; 0x10000 goes on
        // to read thirteen unsigned 16-bit fields.
        if ((this.version & 0xFFFFFFFFL) != 0x10000) {
            throw new NotSupportedException("Unsupported maximum profile version.");
        }

        this.maxPoints = reader.readUInt16();
        this.maxContours = reader.readUInt16();
        this.maxCompositePoints = reader.readUInt16();
        this.maxCompositeContours = reader.readUInt16();
        this.maxZones = reader.readUInt16();
        this.maxTwilightPoints = reader.readUInt16();
        this.maxStorage = reader.readUInt16();
        this.maxFunctionDefs = reader.readUInt16();
        this.maxInstructionDefs = reader.readUInt16();
        this.maxStackElements = reader.readUInt16();
        this.maxSizeOfInstructions = reader.readUInt16();
        this.maxComponentElements = reader.readUInt16();
        this.maxComponentDepth = reader.readUInt16();
    }
}
