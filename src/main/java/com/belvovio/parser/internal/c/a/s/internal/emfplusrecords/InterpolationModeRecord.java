package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfplustypes.InterpolationMode;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ record whose interpolation mode is held in the low byte of the flags rather than in a
 * field.
 */
public class InterpolationModeRecord extends PropertyRecord {
    public InterpolationModeRecord() {
        setRecordType((short) 16417);
    }

    public InterpolationModeRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a 8 bit value that specifies the interpolation mode.
     *
     * @return byte
     */
    public final byte getInterpolationMode() {
        return getLowFlags();
    }

    /**
     * Returns a string that represents the current InterpolationModeRecord, EMF+ Interpolation Mode Record
     * class.
     *
     * @return String
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, InterpolationMode: {1}", new Object[]{super.toString(), EnumHelper.format(InterpolationMode.class, getInterpolationMode())}); //$NON-NLS-1$
    }

    /**
     * No data bytes: the mode is carried in the flags header.
     */
    @Override
    public int getDataSize() {
        return 0;
    }
}
