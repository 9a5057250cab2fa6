package com.belvovio.parser.internal.fonts2;

import com.belvovio.parser.internal.shared.platform.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.util.BinaryReader;
import com.belvovio.parser.internal.c.a.i.internal.util.BinaryWriter;

/**
 * Maximum profile. The version decides whether only the glyph count follows or the full set of
 * TrueType limits.
 */
public class MaxpTable extends FontTable
{
    public long version; // 0x00010000 for TrueType glyphs
// 0x00005000 for CFF (PostScript) glyphs


    public int numGlyphs; // the number of glyphs in the font

    // *** the following fields only exists for TrueType glyphs ***
    // the maximum number of points in a non-composite glyph
    public int maxPoints;

    // the max number of contours in a non-composite glyph
    public int maxContours;

    // the max number of points in a composite glyph
    public int maxCompositePoints;

    // the max number of contours in a composite glyph
    public int maxCompositeContours;

    // it should be 2 if twilightzone points are used or 1 if not
    public int maxZones;

    // the maximum number of points in the twilightzone used for glyph instructing
    public int maxTwilightPoints;

    // the maximum number of storage locations that is needed for storing
    // data in the CVT
    public int maxStorage;

    // the max number of function definitions in the `fpgm` table
    public int maxFunctionDefs;

    // the max number of instruction definitions in the `fpgm` table
    public int maxInstructionDefs;

    // the max number of stack elements used during instruction execution
    public int maxStackElements;

    // the max size of an instruction processed in the `prep` table
    public int maxSizeOfInstructions;

    // the maximum number of component elements at the top level (refered
    // to as the glyph Level). For simple glyphs PR sets this equal to 0
    public int maxComponentElements; // only for truetype fonts

    // the maximum level of recursion; that is, the maximum depth of nested
    // components. For simple components this is equal to zero
    public int maxComponentDepth;


    public MaxpTable(BinaryReader reader)
    {
        // Every version comparison masks to the low 32 bits, so higher bits read here never affect
        // which layout is chosen.
        version = reader.readInt64();
        numGlyphs = reader.readUInt32();

        // For version 0x00005000 the table ends after numGlyphs, and every max field stays 0.
        if ((version & 0xFFFFFFFFl) == 0x00005000l)
        {
            return;
        }

        // Any version other than these two throws NotSupportedException, so no object is built.
        if ((version & 0xFFFFFFFFl) != 0x00010000l)
        {
            throw new NotSupportedException("Unsupported maximum profile version.");
        }

        // The fields are read in fixed table order. Moving one line shifts every value after it.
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


    /**
     * Mirrors the constructor, but writes the limits for any version other than 0x00005000. Each
     * count keeps only its low 16 bits, so 70000 (0x11170) is written as 0x1170 (4464).
     */
    @Override
    public void write(BinaryWriter writer)
    {
        writer.writeInt64(version);
        writer.writeInt16(numGlyphs & 0xffff);

        if ((version & 0xFFFFFFFFl) == 0x00005000l)
        {
            return;
        }

        // This order must match the read order in the constructor, or a round trip swaps the
        // fields.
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
