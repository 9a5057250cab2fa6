package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.gdi.BackgroundMode;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.EnumHelper;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.StringHelper;

/** EMR_SETBKMODE record defines the background mix mode of the playback device context.*/
public class BackgroundModeRecord extends MetaStyledObject {
    /** A 32-bit unsigned integer that specifies the background mix mode. It MUST be a value in the BackgroundMode enumeration.*/
    private long backgroundMode;

    /** Initializes a new instance of the BackgroundModeRecord class.
        @param instanceHolder The instance holder.*/
    public BackgroundModeRecord(EmfRecord instanceHolder) {
        // The mode starts at zero until a reader sets it.
        super(instanceHolder);
    }

    /** Gets a 32-bit unsigned integer that specifies the background mix mode. It MUST be a value in the BackgroundMode enumeration.*/
    public final long getBackgroundMode() {
        return this.backgroundMode;
    }

    public final void setBackgroundMode(long value) {
        this.backgroundMode = value;
    }

    /** Returns a string that represents the current object.
        @return A string that represents the current object.*/
    @Override
    public String toString() {
        // The raw value is printed through EnumHelper against BackgroundMode, so a value outside
        // the enumeration still formats without failing this call.
        return StringHelper.format("{0}, BackgroundMode: {1}", new Object[] {
            (Object)super.toString(),
            (Object)EnumHelper.format(BackgroundMode.class, getBackgroundMode()) });
    }

    /**
     * Compares the raw stored value, not the enumeration name, so any two equal numbers match.
     */
    protected final boolean equalsFields(BackgroundModeRecord other) {
        return super.equalsFields(other) 
            && this.backgroundMode == other.backgroundMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return equalsFields((BackgroundModeRecord)obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps the low 32 bits, covering the full unsigned 32-bit range of the mode.
        result = (result * 397) ^ (int)this.backgroundMode;
        return result;
    }
}
