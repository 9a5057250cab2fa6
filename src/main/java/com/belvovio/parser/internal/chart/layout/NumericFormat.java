/*
 * Numeric value format that adds a prefix, suffix, pattern and default flag to the base
 * ValueFormat, with copy, reset and a decimal-places probe over the format code.
 */
package com.belvovio.parser.internal.chart.layout;

class NumericFormat extends ValueFormat {
	private String prefix;
	private String suffix;
	private String pattern;
	private boolean defaultFlag = false;

	@Override
	ValueFormat copyFormat() {
		NumericFormat copy = new NumericFormat();
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * Base fields are always copied; the four numeric fields are copied only when the source is
	 * also a NumericFormat.
	 */
	@Override
	void copyFrom(ValueFormat source) {
		super.copyFrom(source);
		if (source instanceof NumericFormat) {
			NumericFormat other = (NumericFormat) source;
			this.prefix = other.prefix;
			this.suffix = other.suffix;
			this.pattern = other.pattern;
			this.defaultFlag = other.defaultFlag;
		}

	}

	@Override
	public int getKind() {
		return 4;
	}

	// 0 when the format code only holds '#', '.' and '0', otherwise -1
	@Override
	public int getDecimalPlaces() {
		// A default format or any prefix or suffix gives -1 before the code is read. The scan runs
		// from the last character and stops at the first other one, so "0.00" gives 0 and "0.0%"
		// gives -1.
		if (!this.defaultFlag && this.suffix == null && this.prefix == null) {
			String formatCode = this.getFormatCode();
			if (formatCode == null) {
				return 0;
			} else {
				int i = formatCode.length() - 1;

				for (; i > -1; --i) {
					switch (formatCode.charAt(i)) {
						case '#':
						case '.':
						case '0':
							break;
						default:
							return -1;
					}
				}

				return 0;
			}
		} else {
			return -1;
		}
	}

	@Override
	void reset() {
		super.reset();
		this.prefix = null;
		this.suffix = null;
		this.pattern = null;
		this.defaultFlag = false;
	}

	void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return this.prefix;
	}

	void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return this.suffix;
	}

	void setDefault(boolean value) {
		this.defaultFlag = value;
	}

	public boolean isDefault() {
		return this.defaultFlag;
	}

	void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return this.pattern;
	}
}
