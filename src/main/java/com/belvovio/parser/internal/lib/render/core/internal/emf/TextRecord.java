/*
 * Builds a text-output record in two stages. A constructor sets the clip rectangle and flags, then
 * lays the text out through font.context to get per-character extents and a bounding point. It
 * then calls setup, which derives the character count, encoded text, padding, positions and both
 * offset fields from those extents. size adds the 40-byte header, the text bytes, the padding and
 * four bytes per position.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.lib.render.core.internal.constants.ChunkFlags;
import com.belvovio.parser.internal.c.a.b.internal.geometry.Font2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.render.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Text record for EMF outputter.
 */
public class TextRecord extends BaseRecord {
    /**
     * Point computed from the laid out text.
     */
    public IntPointRecord dimensions = new IntPointRecord();
    /**
     * Number of characters in the string.
     */
    public long charCount = 0;
    /**
     * Offset of the text: the given size plus the header size.
     */
    public long recordSize;
    /**
     * Text flags.
     */
    public long flags = ChunkFlags.NO_CLIP;
    /**
     * Clipping rectangle
     */
    public RectRecord clipBounds = new RectRecord();
    /**
     * Offset following the text buffer and its padding.
     */
    public long totalSize = 0;
    /**
     * Text buffer :  CharCount * 2 unicode bytes.
     */
    public byte[] textBytes = new byte[0];
    /**
     * Optional padding 0-2 BYTEs.
     */
    public int padding = 0;
    /**
     * Character positions.
     */
    public long[] positions = new long[0];

    /**
     * Serves as the fixed part of size() and as the amount that setup adds to its size argument to
     * form recordSize.
     */
    private static final int HEADER_SIZE = 40;

    public TextRecord() {
    }

    /**
     * Point-anchored form: the clip rectangle has zero width and height at the location, so the
     * inclusive edges become right = x - 1 and bottom = y - 1. computeFlags(false, true) then
     * yields 0.
     */
    public TextRecord(String text, Font2 font, IntPoint location, int alignment) {
        // set clip bounds
        RectRecord rc = new RectRecord(new Rectangle2(location.getX(), location.getY(), 0, 0));
        clipBounds = rc;

        // set flags
        flags = computeFlags(false, true);

        // compute text output info
        long rawAlignment = 0;
        // The layout area is anchored at the same location with Integer.MAX_VALUE for width and
        // height, and the resulting extents feed both dimensions and the positions computed in
        // setup.
        Extent[] extents = font.context.layoutText(text, font.getBounds(),
                Extent.fromRectangle(new Rectangle2(location.getX(), location.getY(), Integer.MAX_VALUE, Integer.MAX_VALUE)).copy(),
                TextLayoutHelper.decodeAlignment(rawAlignment));
        IntPointRecord ptr = new IntPointRecord(TextLayoutHelper.computeBounds(extents, rawAlignment).toPoint());
        dimensions = ptr;

        setup(text, extents, alignment);
    }

    /**
     * Rectangle form: the clip rectangle copies bounds, flags are NO_CLIP only when clip is false,
     * and the given alignment drives both the layout and computeBounds.
     */
    public TextRecord(String text, Font2 font, Rectangle2 bounds, long alignment, int size, boolean clip) {
        RectRecord rc = new RectRecord(bounds.copy());
        clipBounds = rc;
        flags = computeFlags(true, clip);
        Extent[] extents = font.context.layoutText(text, font.getBounds(),
                Extent.fromRectangle(new Rectangle2(bounds.getX(), bounds.getY(), Integer.MAX_VALUE, Integer.MAX_VALUE)).copy(),
                TextLayoutHelper.decodeAlignment(alignment));
        dimensions = new IntPointRecord(TextLayoutHelper.computeBounds(extents, alignment).toPoint());

        setup(text, extents, size);
    }

    @Override
    public int size() {
        return HEADER_SIZE
                + this.textBytes.length
                + this.padding
                + (this.positions.length * 4);
    }

    /**
     * Runs after layout because positions come from the extents. recordSize is size plus the
     * 40-byte header, and totalSize adds the text byte count and the padding to it, with each step
     * passed through TypeUtils.toUInt32. Padding rounds the text bytes up to a multiple of four: 6
     * bytes give 2, 5 give 3, and 8 or an empty string give 0.
     */
    private void setup(String text, Extent[] extents, int size) {
        // set character count
        this.charCount = TypeUtils.toUInt32(text.length(), 9);
        // calc record size
        this.recordSize =
                TypeUtils.toUInt32(
                        TypeUtils.toUInt32(
                                TypeUtils.toUInt32(size, 9), 10)
                                + TypeUtils.toUInt32(HEADER_SIZE, 9),
                        10);
        // store text
        this.textBytes = Encoding2.getUnicode().getBytes(text);
        // compute padding
        padding = (0 == this.textBytes.length % 4)
                ? 0
                : 4 - (this.textBytes.length % 4);
        // character positions
        this.positions = TextLayoutHelper.computeOffsets(extents);

        // offset after text and padding
        this.totalSize = TypeUtils.toUInt32(
                TypeUtils.toUInt32(
                        TypeUtils.toUInt32(recordSize, 10)
                                + TypeUtils.toUInt32(
                                TypeUtils.toUInt32(this.textBytes.length, 9), 10),
                        10)
                        + TypeUtils.toUInt32(
                        TypeUtils.toUInt32(this.padding, 9), 10),
                10);
    }

    /**
     * Returns NO_CLIP only when outputText is true and superScript is false; the point
     * constructor's (false, true) always gives 0, and the no-arg constructor keeps the field
     * default of NO_CLIP.
     */
    private long computeFlags(boolean outputText, boolean superScript) {
        long flags = 0;
        flags |= (superScript || !outputText) ? 0 : ChunkFlags.NO_CLIP;
        return flags;
    }
}
