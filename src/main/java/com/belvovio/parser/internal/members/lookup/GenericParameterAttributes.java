/*
 * Named integer flags for generic parameter variance and constraints, registered by name with
 * EnumBase when the class loads. The class cannot be instantiated, so it serves only as a holder
 * of constants.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class GenericParameterAttributes extends EnumBase {
	public static final int COVARIANT = 0x0001;
	public static final int CONTRAVARIANT = 0x0002;
	/**
	 * Mask of both variance bits: COVARIANT 0x1 | CONTRAVARIANT 0x2 = 0x3.
	 */
	public static final int VARIANCE_MASK = 0x0003;
	public static final int NONE = 0x0000;
	public static final int REFERENCE_TYPE_CONSTRAINT = 0x0004;
	public static final int NOT_NULLABLE_VALUE_TYPE_CONSTRAINT = 0x0008;
	public static final int DEFAULT_CONSTRUCTOR_CONSTRAINT = 0x0010;
	/**
	 * Mask of the three constraint bits: 0x4 | 0x8 | 0x10 = 0x1C.
	 */
	public static final int SPECIAL_CONSTRAINT_MASK = 0x001C;

	static {
		// Registers each name with its value so EnumBase can map between the two for this class.
		EnumBase.register(new EnumEntry(GenericParameterAttributes.class, Integer.class) {
			{
				add("Covariant", COVARIANT);
				add("Contravariant", CONTRAVARIANT);
				add("VarianceMask", VARIANCE_MASK);
				add("None", NONE);
				add("ReferenceTypeConstraint", REFERENCE_TYPE_CONSTRAINT);
				add("NotNullableValueTypeConstraint", NOT_NULLABLE_VALUE_TYPE_CONSTRAINT);
				add("DefaultConstructorConstraint", DEFAULT_CONSTRUCTOR_CONSTRAINT);
				add("SpecialConstraintMask", SPECIAL_CONSTRAINT_MASK);
			}
		});
	}

	private GenericParameterAttributes() {
	}
}
