/*
 * Keeps a location for a record built on EmfRecord and folds it into equality and hashing, so two
 * such records match only when the base fields and the location both match.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.imaging.metafile.emf.ms.System.ObjectUtils;

/// Common part of classes with Location field
public class LocationRecord extends EmfRecord
{
    private Size2 location;// PointL

    /// Initializes a new instance of the LocationRecord class.
    public LocationRecord(EmfRecord instanceHolder)
	{
        super(instanceHolder);
        // The location starts as a new Size2 and has no setter, so whoever fills the record
        // changes that same object through getLocation.
        this.location = new Size2();
    }

    public final Size2 getLocation() {
    	return this.location;
    }

    protected final boolean equalsFields(LocationRecord other)
	{
        return super.equalsFields(other) 
			&& ObjectUtils.referenceOrEquals(this.location, other.location);
    }

    @Override
    public boolean equals(Object obj)
	{
        if (ObjectUtils.isSameReference(null, obj))
			return false;

        if (ObjectUtils.isSameReference(this, obj))
			return true;

        // The runtime types must be identical, so a subclass instance is never equal to a
        // LocationRecord, even with the same location.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;

		return equalsFields((LocationRecord)obj);
    }

    @Override
    public int hashCode()
	{
        int result = super.hashCode();
        result = (result * 397) ^ (this.location != null ? this.location.hashCode() : 0);            
		return result;
    }
}
