/*
 * Abstract base pairing a name with RuntimeType values and an active flag; equalsSignature lets
 * subclasses compare all three.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

abstract class TypeSignature {
	private RuntimeType[] types;
	private String name;
	/**
	 * Starts true, and equalsSignature compares it, so toggling it changes equality between
	 * otherwise identical signatures.
	 */
	private boolean active = true;

	public TypeSignature(String name, RuntimeType[] types) {
		this.name = name;
		this.types = types;
	}

	protected boolean equalsSignature(TypeSignature other) {
		if (!StringHelper.areEqual(this.name, other.name)) {
			return false;
		} else if (this.active != other.active) {
			return false;
		} else if (this.types == null) {
			return other.types == null;
		} else if (other.types != null && this.types.length == other.types.length) {
			for (int i = 0; i < this.types.length; ++i) {
				if (!this.types[i].equalsType(other.types[i])) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
