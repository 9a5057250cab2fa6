package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.imaging4.ColorParser;

/**
 * Holds an optional GlyphIndices value plus up to three floats. parse reads them from a
 * comma-separated string and toString writes them back in the same layout. Defaults are UNSET (-1)
 * for first and 0 for second and third, and both directions treat a default as an absent field, so
 * "12,,2" parses to first UNSET and second 2, and prints back as "12,,2". copy duplicates the
 * GlyphIndices through duplicate() and carries the floats over.
 */
class FloatTuple {
	/*const*/public static final float UNSET = -1;

	private GlyphIndices source;
	private float first = UNSET;
	private float second = 0;
	private float third = 0;

	public FloatTuple(GlyphIndices source, float first, float second, float third) {
		this(source, first);
		this.second = second;
		this.third = third;
	}

	public FloatTuple(float first, float second, float third) {
		this(first);
		this.second = second;
		this.third = third;
	}

	public FloatTuple(float second, float third) {
		this.second = second;
		this.third = third;
	}

	public FloatTuple(float first) {
		this.first = first;
	}

	public FloatTuple(GlyphIndices source, float first) {
		this(first);
		this.source = source;
	}

	public FloatTuple(GlyphIndices source) {
		this.source = source;
	}

	public GlyphIndices getSource() {
		return source;
	}

	public float getFirst() {
		return first;
	}

	public float getSecond() {
		return second;
	}

	public float getThird() {
		return third;
	}

	/*override*/
	@Override
		public String toString() {
		StringBuilder builder = new StringBuilder();
		if (source != null) {
			builder.append(source.toString());
		}

		// One comma follows the source whenever any float differs from its default, even when
		// first itself is not printed.
		if (!(FloatExtensions.approxEquals(first, UNSET) && FloatExtensions.approxEquals(second, 0) && FloatExtensions.approxEquals(third, 0))) {
			builder.append(",");
		}

		// Strict comparison, so a first value at or below UNSET is left out of the text.
		if (first > UNSET) {
			builder.append(ColorParser.format(first));
		}

		if (!FloatExtensions.approxEquals(second, 0) || !FloatExtensions.approxEquals(third, 0)) {
			builder.append(",");
		}

		if (!FloatExtensions.approxEquals(second, 0)) {
			builder.append(ColorParser.format(second));
		}

		if (!FloatExtensions.approxEquals(third, 0)) {
			builder.append(",").append(ColorParser.format(third));
		}

		return builder.toString();
	}

	public FloatTuple copy() {
		return new FloatTuple(source != null ? source.duplicate() : null, first, second, third);
	}

	/*internal*/static FloatTuple parse(String value) {
		String[] parts = StringHelper.split(value, ',');
		// Only input with no commas and an empty first part returns null; ",5" still passes an
		// empty string to GlyphIndices.parse.
		if (StringHelper.isEmpty(parts[0]) && parts.length == 1) {
			return null;
		}

		GlyphIndices glyphIndices = GlyphIndices.parse(parts[0]);
		float first = UNSET;
		float second = 0;
		float third = 0;
		if (parts.length > 1 && !StringHelper.isEmpty(parts[1])) {
			first = XpsUtils.parseFloat(parts[1]);
		}

		if (parts.length > 2 && !StringHelper.isEmpty(parts[2])) {
			second = XpsUtils.parseFloat(parts[2]);
		}

		// Anything after the fourth part is ignored.
		if (parts.length > 3 && !StringHelper.isEmpty(parts[3])) {
			third = XpsUtils.parseFloat(parts[3]);
		}

		return new FloatTuple(glyphIndices, first, second, third);
	}

}
