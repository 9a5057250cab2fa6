/*
 * Static helpers that turn small integer codes into font or alignment settings on a Style. Each
 * one changes the given style in place and leaves it as it was for any code outside its listed
 * cases.
 */
package com.belvovio.parser.internal.chart.layout;

class CellStyleApplier {
	/**
	 * Code 1 sets superscript and code 2 sets subscript; the other flag is not touched here.
	 */
	static void applyVerticalAlign(Style style, int value) {
		switch (value) {
			case 1:
				style.getFont().setSuperscript(true);
				break;
			case 2:
				style.getFont().setSubscript(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Codes 1 and 3 both give strike type 0; only code 2 gives type 1.
	 */
	static void applyStrikeType(Style style, int value) {
		switch (value) {
			case 1:
				style.getFont().setStrikeType(0);
				break;
			case 2:
				style.getFont().setStrikeType(1);
				break;
			case 3:
				style.getFont().setStrikeType(0);
				break;
			default:
				break;
		}
	}

	static void applyUnderline(Style style, int value) {
		switch (value) {
			case 1:
				style.getFont().setUnderline(1);
				break;
			case 2:
				style.getFont().setUnderline(2);
				break;
			case 3:
				style.getFont().setUnderline(16);
				break;
			default:
				break;
		}
	}

	static void applyHorizontalAlign(Style style, int value) {
		switch (value) {
			case 0:
				style.setHorizontalAlignment(257);
				break;
			case 1:
				style.setHorizontalAlignment(259);
				break;
			case 2:
				style.setHorizontalAlignment(1802);
				break;
			case 3:
				style.setHorizontalAlignment(1821);
				break;
			default:
				break;
		}
	}
}
