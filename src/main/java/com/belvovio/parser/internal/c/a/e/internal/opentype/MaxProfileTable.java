package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.support.EndianReader;
import com.belvovio.parser.internal.vendor.core.drawing.system.exceptions.NotSupportedException;

// The 'maxp' table establishes the memory requirements for this font.
public class MaxProfileTable extends OpenTypeTable {
    /**
     * Fixed-point 16.16 version; 0x00005000 is version 0.5, which holds only the glyph count.
     */
    public long version; // 0x00010000 for version 1.0.
    public int numGlyphs; // the number of glyphs in the font.

    /// <summary>
    /// maximum points in a non-composite glyph.
    /// </summary>
    public int maxPoints;

    /// <summary>
    /// maximum contours in a non-composite glyph.
    /// </summary>
    public int maxContours;

    /// <summary>
    /// maximum points in a composite glyph.
    /// </summary>
    public int maxCompositePoints;

    /// <summary>
    /// maximum contours in a composite glyph.
    /// </summary>
    public int maxCompositeContours;

    /// <summary>
    /// 1 if instructions do not use the twilight zone; otherwise 2.
    /// </summary>
    public int maxZones;

    /// <summary>
    /// maximum points used in Z0.
    /// </summary>
    public int maxTwilightPoints;

    /// <summary>
    /// number of Storage Area locations.
    /// </summary>
    public int maxStorage;

    /// <summary>
    /// number of FDEFs.
    /// </summary>
    public int maxFunctionDefs;

    /// <summary>
    /// number of IDEFs.
    /// </summary>
    public int maxInstructionDefs;

    /// <summary>
    /// maximum stack depth.
    /// </summary>
    public int maxStackElements;

    /// <summary>
    /// maximum byte count for glyph instructions.
    /// </summary>
    public int maxSizeOfInstructions;

    /// <summary>
    /// number of glyphs referenced at top level.
    /// </summary>
    public int maxComponentElements;

    /// <summary>
    /// levels of recursion, 0 for simple components.
    /// </summary>
    public int maxComponentDepth;

    public MaxProfileTable(EndianReader reader) {
        // Reads a long, while the masks below test only the low 32 bits.
        this.version = reader.readLong();
        this.numGlyphs = reader.readUnsignedShort();
        // Version 0.5 stops here and the remaining fields stay 0.
        if ((this.version & 0xffffffffL) == 0x00005000)
            return; // We loaded version 0.5 - done.
        // Any version other than 0.5 or 1.0 is rejected.
        if ((this.version & 0xffffffffL) != 0x00010000)
            throw new NotSupportedException("Unsupported maximum profile version.");

        this.maxPoints = reader.readUnsignedShort();
        this.maxContours = reader.readUnsignedShort();
        this.maxCompositePoints = reader.readUnsignedShort();
        this.maxCompositeContours = reader.readUnsignedShort();
        this.maxZones = reader.readUnsignedShort();
        this.maxTwilightPoints = reader.readUnsignedShort();
        this.maxStorage = reader.readUnsignedShort();
        this.maxFunctionDefs = reader.readUnsignedShort();
        this.maxInstructionDefs = reader.readUnsignedShort();
        this.maxStackElements = reader.readUnsignedShort();
        this.maxSizeOfInstructions = reader.readUnsignedShort();
        this.maxComponentElements = reader.readUnsignedShort();
        this.maxComponentDepth = reader.readUnsignedShort();
    }
}
