/*
 * Adds a handle number and a PrivateDataRecord payload to the brush base record and includes both
 * in equality and hashing. After construction the handle is zero and the payload is null until the
 * setters run.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.metafile.records3.PrivateDataRecord;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;

/** Record that specifies an object handle together with its payload.*/
public class ObjectHandleRecord extends BrushBaseRecord {
	private long handle;
    private PrivateDataRecord payload;

    /// Initializes a new instance of the ObjectHandleRecord class.
    public ObjectHandleRecord(EmfRecord instanceHolder) {
        super(instanceHolder);
    }

    public final long getHandle() {
        return this.handle;
    }

    public final void setHandle(long value) {
        this.handle = value;
    }

    public final PrivateDataRecord getPayload() {
        return this.payload;
    }

    public final void setPayload(PrivateDataRecord value) {
        this.payload = value;
    }

    protected final boolean equalsFields(ObjectHandleRecord other) {
        return super.equalsFields(other)
		&& this.handle == other.handle
		&& ObjectUtils.referenceOrEquals(this.payload, other.payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // The runtime types must be identical, so the cast below cannot fail and subclasses never
        // compare equal to this class.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return equalsFields((ObjectHandleRecord)obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
		// The cast keeps only the low 32 bits of the handle, so handles that differ only above bit
		// 31 hash alike, though equalsFields still compares the full long.
		result = (result * 397) ^ (int)this.handle;
		// A null payload adds 0 to the hash.
		result = (result * 397) ^ (this.payload != null ? this.payload.hashCode() : 0);            
		return result;
    }
}
