/*
 * Describes a property identified by a numeric long id, a data type and a property-set GUID,
 * building on PropertyDescriptor, which holds the canonical name, name and data type. UUID
 * arguments are converted to a Guid, missing names are filled with defaults, and the chain ends in
 * the full constructor. That constructor stores its own Guid copy and computes the hash and the
 * toString text once. Equality ignores names and compares data type, long id and property set. The
 * inherited getUse8BitStringAsUnicode flag can make the type match looser.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.util.UUID;

public class PidLidPropertyDescriptor extends PropertyDescriptor {
	/**
	 * Allocated fresh in the constructor and filled by copyTo, so it never refers to the caller's
	 * Guid object.
	 */
	private final Guid propertySetId;
	private final long longId;
	private final String text;
	private final int hashValue;

	/**
	 * Shortest form: the chained constructors set the canonical name to StringHelper.EMPTY and the
	 * name to null.
	 */
	public PidLidPropertyDescriptor(long longId, int dataType, UUID propertySet) {
		this(longId, dataType, Guid.fromUuid(propertySet));
	}

	PidLidPropertyDescriptor(long longId, int dataType, Guid propertySet) {
		this(StringHelper.EMPTY, longId, dataType, propertySet.copy());
	}

	public PidLidPropertyDescriptor(String canonicalName, long longId, int dataType, UUID propertySet) {
		this(canonicalName, longId, dataType, Guid.fromUuid(propertySet));
	}

	PidLidPropertyDescriptor(String canonicalName, long longId, int dataType, Guid propertySet) {
		this(canonicalName, null, longId, dataType, propertySet.copy());
	}

	public PidLidPropertyDescriptor(
		String canonicalName,
		String name,
		long longId,
		int dataType,
		UUID propertySet
	) {
		this(canonicalName, name, longId, dataType, Guid.fromUuid(propertySet));
	}

	PidLidPropertyDescriptor(
		String canonicalName,
		String name,
		long longId,
		int dataType,
		Guid propertySet
	) {
		// The super call sets the data type and canonical name that the hash and text below read
		// through getters.
		super(canonicalName, name, dataType);
		this.propertySetId = new Guid();
		this.longId = longId;
		// longId and the property set must both be assigned before the formatted strings below,
		// because those strings read them through getLongId and getPropertySetHolder.
		propertySet.copyTo(this.propertySetId);
		// Built from long id, data type and property set but not the names, so two descriptors
		// that differ only in name get the same hash.
		this.hashValue = StringHelper.format(StringDecoder.decode(new byte[0]),
			new Object[]{LongParser.format(getLongId(), ""),
			TypeHelper.box(getDataType()),
			TypeHelper.box(getPropertySetHolder())}).hashCode();
		// The text puts the canonical name in front of the same three values used for the hash.
		this.text = StringHelper.format(StringDecoder.decode(new byte[0]), new Object[]{getCanonicalName(),
			LongParser.format(getLongId(), ""), TypeHelper.box(getDataType()), TypeHelper.box(getPropertySetHolder())});
	}

	public final long getLongId() {
		return longId;
	}

	public final UUID getPropertySet() {
		return Guid.toUuid(getPropertySetHolder());
	}

	Guid getPropertySetHolder() {
		return this.propertySetId;
	}

	/**
	 * Two nulls are equal and a single null is not. Otherwise the cast to Object routes the call
	 * through equals(Object), which first checks that pd2 is a PidLidPropertyDescriptor.
	 */
	public static boolean op_Equality(PidLidPropertyDescriptor pd1, PropertyDescriptor pd2) {
		PidLidPropertyDescriptor item1 = pd1;
		PropertyDescriptor item2 = pd2;
		if ((item1 == null) && (item2 == null)) {
			return true;
		}
		if ((item1 == null) || (item2 == null)) {
			return false;
		}
		return item1.equals((Object) item2);
	}

	public static boolean op_Inequality(PidLidPropertyDescriptor pd1, PropertyDescriptor pd2) {
		return !op_Equality(pd1, pd2);
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj == null) || !TypeHelper.isInstanceOf(obj, PidLidPropertyDescriptor.class)) {
			return false;
		}
		return equals((PropertyDescriptor) obj);
	}

	/**
	 * Names are not compared. With the flag off, data types must match exactly. With it on, only
	 * this descriptor's flag counts, and 30 and 31 are treated as one type, as are 4126 and 4127.
	 * Example: this type 31 and item type 30 pass when the flag is set and fail when it is not.
	 */
	@Override
	public boolean equals(PropertyDescriptor item) {
		if ((item == null) || !TypeHelper.isInstanceOf(item, PidLidPropertyDescriptor.class)) {
			return false;
		}
		if (getUse8BitStringAsUnicode()) {
			switch (item.getDataType()) {
			case 31:
			case 30:
				if ((getDataType() != 31) && (getDataType() != 30)) {
					return false;
				}
				break;
			case 4127:
			case 4126:
				if ((getDataType() != 4127) && (getDataType() != 4126)) {
					return false;
				}
				break;
			default:
				if (item.getDataType() != getDataType()) {
					return false;
				}
			}

		} else {
			if (item.getDataType() != getDataType()) {
				return false;
			}
		}
		// The instance check at the top makes this cast succeed; after it, the long id and the
		// property set must both match.
		PidLidPropertyDescriptor second = (PidLidPropertyDescriptor) item;
		return (getLongId() == second.getLongId()) && Guid.areEqual(getPropertySetHolder(), second.getPropertySetHolder());
	}

	/**
	 * Returns the value computed at construction instead of formatting it again.
	 */
	@Override
	public int hashCode() {
		return this.hashValue;
	}

	@Override
	public String toString() {
		return this.text;
	}
}
