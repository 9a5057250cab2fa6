package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.fonts.BinaryReader;
import com.belvovio.parser.internal.fonts.BinaryWriter;

/**
 * Maximum profile table: version 0.5 holds only the version and glyph count, and version 1.0 adds
 * thirteen 16-bit limits.
 */
public class MaximumProfileTable extends TableWriter {
    /**
     * Initializes a new instance of the <see cref="MaximumProfileTable"/> class.
     *
     * @param reader The reader.
     */
    public MaximumProfileTable(BinaryReader reader) {
        // The version is masked to 32 bits before comparing, so the sign extension of the long
        // read does not matter.
        version = reader.readLong();
        numGlyphs = reader.readUnsignedInt();

        // 0x00005000 is version 0.5 in 16.16 fixed point; such a table stops after numGlyphs and
        // leaves all max fields at 0.
        if ((version & 0xFFFFFFFFL) == 0x00005000)//if version == 0.5
        {
            return;
        } else if ((version & 0xFFFFFFFFL) != 0x00010000)
        {
            // Any version other than 0.5 or 1.0 (0x00010000) is rejected before further fields are
            // read.
            throw new NotSupportedException2("Unsupported maximum profile version.");
        }

        // Field order must match the file layout exactly; writeTo writes them back in the same
        // order.
        maxPoints = reader.readUnsignedInt();
        maxContours = reader.readUnsignedInt();
        maxCompositePoints = reader.readUnsignedInt();
        maxCompositeContours = reader.readUnsignedInt();
        maxZones = reader.readUnsignedInt();
        maxTwilightPoints = reader.readUnsignedInt();
        maxStorage = reader.readUnsignedInt();
        maxFunctionDefs = reader.readUnsignedInt();
        maxInstructionDefs = reader.readUnsignedInt();
        maxStackElements = reader.readUnsignedInt();
        maxSizeOfInstructions = reader.readUnsignedInt();
        maxComponentElements = reader.readUnsignedInt();
        maxComponentDepth = reader.readUnsignedInt();
    }

    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    /// <value>
    /// The version: 0.5 (0x00005000) or 1.0 (0x00010000).
    /// </value>
    public long version;

    /// <summary>
    /// Gets or sets the number glyphs.
    /// </summary>
    /// <value>
    /// The number of glyphs.
    /// </value>
    public int numGlyphs;

    /// <summary>
    /// Gets or sets the maximum points.
    /// </summary>
    /// <value>
    /// The maximum points.
    /// </value>
    public int maxPoints;

    /// <summary>
    /// Gets or sets the maximum contours.
    /// </summary>
    /// <value>
    /// The maximum contours.
    /// </value>
    public int maxContours;

    /// <summary>
    /// Gets or sets the maximum composite points.
    /// </summary>
    /// <value>
    /// The maximum composite points.
    /// </value>
    public int maxCompositePoints;

    /// <summary>
    /// Gets or sets the maximum composite contours.
    /// </summary>
    /// <value>
    /// The maximum composite contours.
    /// </value>
    public int maxCompositeContours;

    /// <summary>
    /// Gets or sets the maximum zones.
    /// </summary>
    /// <value>
    /// The maximum zones.
    /// </value>
    public int maxZones;

    /// <summary>
    /// Gets or sets the maximum twilight points.
    /// </summary>
    /// <value>
    /// The maximum twilight points.
    /// </value>
    public int maxTwilightPoints;

    /// <summary>
    /// Gets or sets the maximum storage.
    /// </summary>
    /// <value>
    /// The maximum storage.
    /// </value>
    public int maxStorage;

    /// <summary>
    /// Gets or sets the maximum function defs.
    /// </summary>
    /// <value>
    /// The maximum function defs.
    /// </value>
    public int maxFunctionDefs;

    /// <summary>
    /// Gets or sets the maximum instruction defs.
    /// </summary>
    /// <value>
    /// The maximum instruction defs.
    /// </value>
    public int maxInstructionDefs;

    /// <summary>
    /// Gets or sets the maximum stack elements.
    /// </summary>
    /// <value>
    /// The maximum stack elements.
    /// </value>
    public int maxStackElements;

    /// <summary>
    /// Gets or sets the maximum size of the instructions.
    /// </summary>
    /// <value>
    /// The maximum size of the instructions.
    /// </value>
    public int maxSizeOfInstructions;

    /// <summary>
    /// Gets or sets the maximum component elements.
    /// </summary>
    /// <value>
    /// The maximum component elements.
    /// </value>
    public int maxComponentElements;

    /// <summary>
    /// Gets or sets the maximum component depth.
    /// </summary>
    /// <value>
    /// The maximum component depth.
    /// </value>
    public int maxComponentDepth;

    /**
     * Mirrors the constructor: a 0.5 table writes only version and glyph count. Each count is
     * masked to 16 bits, so 65536 would be written as 0.
     */
    @Override
    public void writeTo(BinaryWriter writer) {
        writer.writeLong(version);
        writer.writeUShort(numGlyphs & 0xFFFF);

        if ((version & 0xFFFFFFFFL) == 0x00005000)
            return;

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
