package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.drawing.RectangleF2;

/// <summary>
/// The Text Entry Model
/// </summary>
public class TextRecord extends BaseRecordA {

    /// <summary>
    /// The internal bounds
    /// </summary>
    private RectangleF2 bounds = new RectangleF2();

    /// <summary>
    /// The internal clip
    /// </summary>
    private RectangleF2 clip = new RectangleF2();

    /// <summary>
    /// The internal flags
    /// </summary>
    private int flags;

    /// <summary>
    /// Initializes a new instance of the <see cref="TextRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public TextRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets the alignment style, taken from the high byte of the record flags.
    /// </summary>
    /// <value>
    /// The alignment.
    /// </value>
    public final int getAlignment() {
        // The alignment comes from the high byte of the flags; for flags 0x4300 the input byte is
        // 0x43.
        return TypeHelper.extractBits(getFlagsHighByte(), 6);
    }

    /// <summary>
    /// Gets or sets the bounds.
    /// </summary>
    /// <value>
    /// The bounds.
    /// </value>
    public final RectangleF2 getBounds() {
        // Returns a copy, so callers cannot change the stored bounds.
        return bounds.copy();
    }

    public final void setBounds(RectangleF2 value) {
        // Stores a copy, so later changes to the argument do not affect this record.
        bounds = value.copy();
    }

    /// <summary>
    /// Gets or sets the clip.
    /// </summary>
    /// <value>
    /// The clip.
    /// </value>
    public final RectangleF2 getClip() {
        // Returns a copy, so the stored clip stays unchanged by callers.
        return clip.copy();
    }

    public final void setClip(RectangleF2 value) {
        // Stores a copy of the argument rather than keeping the caller's object.
        clip = value.copy();
    }

    /// <summary>
    /// Gets or sets the text flags.
    /// </summary>
    /// <value>
    /// The flags.
    /// </value>
    public final int getTextFlags() {
        return flags;
    }

    public final void setTextFlags(int value) {
        flags = value;
    }
}
