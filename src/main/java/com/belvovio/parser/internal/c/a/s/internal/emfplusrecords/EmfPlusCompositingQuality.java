package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.CompositingQuality;

/**
 * Record that specifies the quality level to use during compositing.
 */
public class EmfPlusCompositingQuality extends PropertyRecord {
    /**
     * Stamps the compositing quality record type for a record built from scratch.
     */
    public EmfPlusCompositingQuality() {
        this.setRecordType((short) 16420);
    }

    public EmfPlusCompositingQuality(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets the quality value from the CompositingQuality enumeration that specifies the quality level to use during
     * compositing.
     */
    public final byte getCompositingQuality() {
        // The quality value is read from the header's low flags, and there is no setter on this
        // class.
        return this.getLowFlags();
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, CompositingQuality: {1}", super.toString(),
                EnumHelper.format(CompositingQuality.class, this.getCompositingQuality()));
    }

    @Override
    public int getSize2() {
        // The record has no payload because its value lives entirely in the header flags.
        return 0;
    }
}
