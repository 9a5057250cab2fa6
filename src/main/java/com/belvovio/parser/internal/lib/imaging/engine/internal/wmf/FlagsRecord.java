package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.text.sst.StringFormat2;

public final class FlagsRecord extends ShortRecordBase {
    /**
     * Initializes a new instance of the <see cref="FlagsRecord"/> class.
     */
    public FlagsRecord() {
        super();
    }

    public FlagsRecord(short flags) {
        this.value = flags;
    }

    /**
     * A null format leaves value 0. With line alignment 2, alignment 0 gives 0|8=8, alignment 1
     * gives 6|8=14, and alignment 2 gives 2|8=10.
     */
    public FlagsRecord(StringFormat2 stringFormat) {
        if (stringFormat == null) {
            return;
        }

        switch (stringFormat.getAlignment()) {
            case 0:
                this.value |= 0;
                break;
            case 1:
                this.value |= 6;
                break;
            case 2:
                this.value |= 2;
                break;
            default:
                break;
        }

        // Line alignment 1 adds 6. A value outside 0..2 returns early, which skips the final bit.
        switch (stringFormat.getLineAlignment()) {
            case 0:
                this.value |= 0;
                break;
            case 1:
                this.value |= 6;
                break;
            case 2:
                break;
            default:
                return;
        }

        // Reached for every line alignment from 0 to 2.
        this.value |= 8;
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x012e;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        graphicsContext.setTextAlignment(this.value);
        super.play(graphicsContext, metafile, index);
    }
}
