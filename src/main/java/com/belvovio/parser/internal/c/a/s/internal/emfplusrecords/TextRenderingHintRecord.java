package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfplustypes.TextRenderingHint;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ record whose only value is the rendering hint kept in the low byte of the flags, so it
 * carries no data bytes.
 */
public class TextRenderingHintRecord extends PropertyRecord {
    /**
     * Initializes a new instance of the TextRenderingHintRecord, EMF+ Text Rendering Hint Record class.
     */
    public TextRenderingHintRecord() {
        setRecordType((short) 16415);
    }

    /**
     * Initializes a new instance of the TextRenderingHintRecord, EMF+ Text Rendering Hint Record class.
     *
     * @param dataStream Data stream.
     */
    public TextRenderingHintRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a 8 bit value that specifies the mode to use when rendering text.
     *
     * @return byte
     */
    public final byte getTextRenderingHint() {
        // The hint lives in the flags, not in a field, so changing the flags changes this value.
        return getLowFlags();
    }

    /**
     * Returns a string that represents the current TextRenderingHintRecord, EMF+ Text Rendering Hint Record class.
     *
     * @return String
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, TextRenderingHint: {1}", new Object[]{super.toString(), EnumHelper.format(TextRenderingHint.class, getTextRenderingHint())}); //$NON-NLS-1$
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return int
     */
    @Override
    public int getDataSize() {
        // Zero because the hint is stored in the flags header rather than in the record data.
        return 0;
    }
}
