/*
 * Holds a name, a MetaType parameter array and an enabled flag, and matches compares two
 * signatures on all three. enabled starts true and is the only part that can change after
 * construction.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Base class for signatures.
 */
abstract class SignatureBase {

	private MetaType[] parameters;
	private String name;
	private boolean enabled = true;

	public SignatureBase(String name, MetaType[] parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	/**
	 * Value indicates whether two signatures are equivalent.
	 * @param obj Other object.
	 */
	protected boolean matches(SignatureBase obj) {
		if (!StringUtils.areEqual(this.name, obj.name)) {
			return false;
		}
		else if (this.enabled != obj.enabled) {
			return false;
		}
		else if (this.parameters == null) {
			// Parameters match only if both arrays are null, or both are non-null, of equal length
			// and pass isSameClass at each position. A null array never matches an empty one, and
			// two one-element arrays of the same class do match.
			return obj.parameters == null;
		}
		else if (obj.parameters != null
				&& this.parameters.length == obj.parameters.length) {
			for (int i = 0; i < this.parameters.length; i++) {
				if (!this.parameters[i].isSameClass(obj.parameters[i])) {
					return false;
				}
			}

			return true;
		}
		else {
			return false;
		}
	}
        
        public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}
}
