/*
 * Optional-value wrapper: empty from the no-argument constructor or of(null), filled from a
 * non-null value. The hasValue flag, not a null test on value, drives getValue, equals, hashCode
 * and toString. Empty instances equal null and each other, both in equals and in isEqual, and
 * copy, clone and Clone build new instances through copyTo.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;

@Marker
public class Nullable2<T>
	extends TypedWrapper
{
	private T value;

	/**
	 * Set only by the value constructor or by copyTo; when true, value is non-null.
	 */
	private boolean hasValue;


	public final T getValue() {
		if (!hasValue) {
			throw new InvalidOperationException2("Nullable object must have a value.");
		}
		return value;
	}

	public final boolean getHasValue() {
		return hasValue;
	}

	public Nullable2() {
	}

	public Nullable2(T value) {
		// Rejecting null keeps hasValue true only alongside a real value; of(null) gives an empty
		// wrapper instead.
		if (value == null) {
			throw new InvalidOperationException2("Nullable object must have a value.");
		}

		this.value = value;
		this.hasValue = true;
	}

	@SuppressWarnings("unchecked")
	public final T getValueOrDefault(Class<?> type) {
		// The fallback is whatever TypeUtils.defaultValueOf gives for the type, cast unchecked to
		// T.
		return getHasValue() ? value : (T) TypeUtils.defaultValueOf(type);
	}

	public final T getValueOrDefault(T defaultValue) {
		return getHasValue() ? value : defaultValue;
	}

	@Override
	public boolean equals(Object obj) {
		// Null and an empty Nullable2 count alike, so an empty instance equals both, and a filled
		// one compares its value against the other's value or against a raw object.
		boolean nullableNull = obj == null || obj instanceof Nullable2<?> && !((Nullable2<?>) obj).getHasValue();

		if (!hasValue) {
			return nullableNull;
		}
		if (nullableNull) {
			return false;
		}
		if (obj instanceof Nullable2<?>) {
			return value.equals(((Nullable2<T>)obj).value);
		}
		return value.equals(obj);
	}

	@Override
	public int hashCode() {
		if (!hasValue) {
			return 0;
		}
		return value.hashCode();
	}

	@Override
	public String toString() {
		if (!hasValue) {
			return "";
		}
		return value.toString();
	}

	public void copyTo(Nullable2<T> outNullable) {
		Nullable2<T> n = outNullable == null
				? new Nullable2<T>()
				: outNullable;

		n.hasValue = this.hasValue;
		n.value = this.value;
	}

	public Nullable2<T> copy() {
		Nullable2<T> copy = new Nullable2<T>();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@SuppressWarnings("unchecked")
	public static <T> T unwrap(Nullable2<T> nullableValue) {
		return nullableValue != null && nullableValue.getHasValue() ? nullableValue.getValue() : null;
	}

	public static <T> Nullable2<T> of(T value) {
		return value != null ? new Nullable2<T>(value) : new Nullable2<T>();
	}

	public static boolean isEqual(Nullable2<?> left, Nullable2<?> right) {
		if (left != null && right != null) {
			if (!left.hasValue && !right.hasValue) {
				return true;
			}
			if (left.hasValue && !right.hasValue || !left.hasValue && right.hasValue) {
				return false;
			}
			return left.value.equals(right.value);
		}
		if (left == null && right == null) {
			return true;
		}
		// Exactly one side is null here, and it matches only an empty other side: isEqual(null,
		// new Nullable2<>()) is true.
		return left != null ? !left.hasValue : !right.hasValue;
	}

	public static boolean isNotEqual(Nullable2<?> left, Nullable2<?> right) {
		return !Nullable2.isEqual(left, right);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object value) {
		// A non-Nullable2 argument fails the cast with ClassCastException.
		this.copyTo((Nullable2<T>)value);

	}
}
