/*
 * Holds a ratio of two positive ints, checked when built, and exposes it as a float and as a name
 * of the form numerator/denominator.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

public class Fraction extends com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase {
	private int numerator;

	public final int getNumerator() {
		return this.numerator;
	}

	private void setNumerator(int value) {
		this.numerator = value;
	}

	private int denominator;

	public final int getDenominator() {
		return this.denominator;
	}

	public final void setDenominator(int value) {
		this.denominator = value;
	}

	/**
	 * The cast happens before the division, so 1/2 gives 0.5 rather than the integer 0.
	 */
	public final float floatValue() {
		return (float) getNumerator() / getDenominator();
	}

	public Fraction(int numerator, int denominator) {
		// Zero or negative parts throw an out-of-range error, so 0/5 and 3/0 are both rejected.
		if (numerator <= 0) {
			throw new ArgumentOutOfRangeException2("numerator", "Numberator should be grater zero.");
		}

		if (denominator <= 0) {
			throw new ArgumentOutOfRangeException2("denominator", "Denominator should be grater zero.");
		}

		setNumerator(numerator);
		setDenominator(denominator);
	}

    @Override
    public String getName() {
        // Fills the two placeholders in order, so numerator 3 and denominator 4 give 3/4.
        return StringUtils.format("{0}/{1}", new Object[] { getNumerator(), getDenominator() });
    }
}
