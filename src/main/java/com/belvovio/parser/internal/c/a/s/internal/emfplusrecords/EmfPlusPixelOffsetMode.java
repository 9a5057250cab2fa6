package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.PixelOffsetMode;

/**
 * Specifies whether pixels are offset during rendering.
 */
public class EmfPlusPixelOffsetMode extends PropertyRecord {
    /**
     * Stamps the pixel offset mode record type for a record built from scratch.
     */
    public EmfPlusPixelOffsetMode() {
        this.setRecordType((short) 16418);
    }

    public EmfPlusPixelOffsetMode(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets the offset mode value from the PixelOffsetMode enumeration that specifies how pixels are offset during
     * rendering.
     */
    public final byte getPixelOffsetMode() {
        // The mode is carried in the low flags of the record header rather than in the payload.
        return this.getLowFlags();
    }

    /**
     * Sets the offset mode value from the PixelOffsetMode enumeration that specifies how pixels are offset during
     * rendering.
     */
    public final void setPixelOffsetMode(byte value) {
        // Writes back into the low flags, so the mode and any other low-flag bits share storage.
        this.setLowFlags(value);
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, PixelOffsetMode: {1}", super.toString(),
                EnumHelper.format(PixelOffsetMode.class, this.getPixelOffsetMode()));
    }

    @Override
    public int getSize2() {
        // The record has no payload because its value lives entirely in the header flags.
        return 0;
    }
}
