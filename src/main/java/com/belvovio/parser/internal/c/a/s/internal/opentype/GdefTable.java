package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Gdef Table of opentype font: Bacis parser of Classes and their properties
/// </summary>
public class GdefTable extends LazyTableData {
    private float version;
    private ClassDefTable glyphClassDef = null;
    private ClassDefTable markAttachClassDef = null;
    private MarkGlyphSetsTable markGlyphSetsDef = null;
    private LigCaretListTable ligCaretList = null;

    /// <summary>
    /// Initializes new instance of <see cref="GdefTable"/> class.
    /// </summary>
    /// <param name="file">The file.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    /// <param name="endOffset">The end offset.</param>
    public GdefTable(ParseNode file, long offset, long length, long endOffset) {
        super(file, offset, length, endOffset);
    }

    /// <summary>
    /// Glyphs class definition table
    /// </summary>
    public final ClassDefTable getGlyphClassDef() {
        return glyphClassDef;
    }

    /// <summary>
    /// Gets mark attach classes definition table
    /// </summary>
    public final ClassDefTable getMarkAttachClassDef() {
        return markAttachClassDef;
    }

    /// <summary>
    /// Gets the mark glyph sets definition table.
    /// </summary>
    public final MarkGlyphSetsTable getMarkGlyphSetsDef() {
        return markGlyphSetsDef;
    }

    /// <summary>
    /// Converts int value to a GDEF class number.
    /// </summary>
    /// <param name="classNumber">class number as an integer.</param>
    /// <returns>The class number as a byte.</returns>
    public static byte toClassNumber(int classNumber) {
        // Only GDEF glyph classes 1 to 4 are accepted. Anything else throws rather than wrapping
        // into a byte.
        if (classNumber < 1 || classNumber > 4)
            throw new ArgumentException(StringHelper.format("Incorrect class number = {0} passed to calculate GDEF class type", new Object[]{classNumber}));

        return (byte) classNumber;
    }

    /// <summary>
    /// Reads the table from specified input.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    public void load(BigEndianReader reader) {
        // The mask treats the offset as unsigned 32-bit.
        reader.seek(getOffset() & 0xFFFFFFFFL);
        version = reader.readFixed();
        int glyphClassDefOffset = reader.readUnsignedShort();
        int ligCaretListOffset = reader.readUnsignedShort();
        // Read only to advance the reader past this header field.
        reader.readUnsignedShort(); // not used
        int markAttachDefOffset = reader.readUnsignedShort();
        // Version is 16.16 fixed-point, so 1.0 + 2/65536 is 0x00010002 (1.2). Only from that
        // version on does the header carry the mark glyph sets offset; older headers are one field
        // shorter, so reading it there would take bytes past the header.
        int markGlyphSetDefOffset = version >= 1.0f + 2.0f / 65536.0f ? reader.readUnsignedShort() : 0;

        reader.getPosition();

        // A zero offset means the subtable is absent and the field stays null. Each offset is
        // relative to the start of this table, so the table's offset is passed as the base.
        if ((glyphClassDefOffset & 0xFFFF) != 0)
            glyphClassDef = FontTable.loadTable(new ClassDefTable(getOffset() & 0xFFFFFFFFL, glyphClassDefOffset & 0xFFFF), reader);

        if ((markAttachDefOffset & 0xFFFF) != 0)
            markAttachClassDef = FontTable.loadTable(new ClassDefTable(getOffset() & 0xFFFFFFFFL, markAttachDefOffset & 0xFFFF), reader);

        if ((markGlyphSetDefOffset & 0xFFFF) != 0)
            markGlyphSetsDef = FontTable.loadTable(new MarkGlyphSetsTable(getOffset() & 0xFFFFFFFFL, markGlyphSetDefOffset & 0xFFFF), reader);

        if ((ligCaretListOffset & 0xFFFF) != 0)
            ligCaretList = FontTable.loadTable(new LigCaretListTable(getOffset() & 0xFFFFFFFFL, ligCaretListOffset & 0xFFFF), reader);

        super.load(reader);
    }
}
