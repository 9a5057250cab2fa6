/*
 * Holds h2, fw, gm, ym, huk and o7 arrays and works with long references that fall into three
 * ranges. Below -27273042329600 a reference indexes formula slots, the first eleven of which are
 * fixed names. Up to 27273042316900 it is the literal value, and above that it indexes the h2
 * array, with Long.MAX_VALUE meaning no value. The text parser and the folding method create
 * references and add fw entries to a shared list. The resolver turns references into floats and
 * the formatter turns them back into text.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.zd;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.ao;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.rz;
import com.belvovio.parser.internal.c.a.s.internal.geometry3.xc;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

class pv extends gu {
	public static final String[] w9 = new String[] { "0", "?r1 - ?l1", "?b1 - ?t1", "0", "0", "0", "0",
			"left", "top", "right", "bottom" };
	/**
	 * The formatter prefixes these with "?" for references -27273042329601 (index 0) down to
	 * -27273042329611 (index 10); w9 above has the same eleven positions.
	 */
	public static final String[] ky = new String[] { "0", "w1", "h1", "0", "0", "0", "0", "l1", "t1",
			"r1", "b1" };
	private pv dz_3;
	/**
	 * It is -1 by default and 0 after the full constructor, and w9(zd) leaves points unchanged for
	 * both of these and for 5.
	 */
	private int ut_3 = -1;
	private h2[] v6 = new h2[0];
	private ym[] po;
	private gm[] eb;
	private fw[] xb;
	private huk[] q0;
	private o7[] b4;
	private o7[] ng;

	public final h2[] w9() {
		return this.v6;
	}

	public final void w9(h2[] value) {
		this.v6 = value;
	}

	public final ym[] ky() {
		return this.po;
	}

	public final void w9(ym[] value) {
		this.po = value;
	}

	public final gm[] ut() {
		return this.eb;
	}

	public final void w9(gm[] value) {
		this.eb = value;
	}

	public final fw[] dz() {
		return this.xb;
	}

	public final void w9(fw[] value) {
		this.xb = value;
	}

	public final huk[] v6() {
		return this.q0;
	}

	public final void w9(huk[] value) {
		this.q0 = value;
	}

	public final o7[] po() {
		return this.b4;
	}

	public final void w9(o7[] value) {
		this.b4 = value;
	}

	public final o7[] eb() {
		return this.ng;
	}

	public final void ky(o7[] value) {
		this.ng = value;
	}

	public final int xb() {
		return this.ut_3;
	}

	public final void w9(int value) {
		this.ut_3 = value;
	}

	public final pv q0() {
		return this.dz_3;
	}

	public final void w9(pv value) {
		this.dz_3 = value;
	}

	public pv() {
	}

	public pv(h2[] adjustValues, fw[] formulas, ym[] connections,
			gm[] guides, huk[] paths, o7 handle, o7 handleRange) {
		this.ut_3 = 0;
		this.v6 = adjustValues;
		this.po = connections;
		this.eb = guides;
		this.xb = formulas;
		this.q0 = paths;
		if (handle != null) {
			this.b4 = new o7[1];
			this.b4[0] = handle;
			this.ng = new o7[1];
			this.ng[0] = handleRange;
		}

	}

	public static long w9(String text, Dictionary<String, Integer> formulaGuides,
			List<fw> formulas) {
		// Long.MAX_VALUE is the value the formatter turns back into an empty string.
		if (sz.w9(text)) {
			return Long.MAX_VALUE;
		} else {
			int index = 0;

			int length;
			// Skips spaces (32), then one sign, '-' (45) or '+' (43), and any spaces after the
			// sign.
			for (length = text.length(); index < length && text.charAt(index) == 32; ++index) {
				;
			}

			int sign = 1;
			if (text.charAt(index) == 45) {
				++index;
				sign = -1;

				while (index < length && text.charAt(index) == 32) {
					++index;
				}
			} else if (text.charAt(index) == 43) {
				++index;

				while (index < length && text.charAt(index) == 32) {
					++index;
				}
			}

			long value = 0L;
			boolean isConstant = true;

			// Leading digits accumulate; if nothing else follows, the text is a plain constant, so
			// " -25" returns -25.
			while (index < length) {
				char c = text.charAt(index);
				if (c >= 48 && c <= 57) {
					value = value * 10L + (c - 48);
					++index;
				} else {
					isConstant = false;
					break;
				}
			}

			if (isConstant) {
				return sign * value;
			} else {
				Integer[] formulaRef = new Integer[] { 0 };
				boolean isMissing = !formulaGuides.tryGetValue(text, formulaRef);
				int formulaIndex = formulaRef[0];

				if (isMissing) {
					// Without a leading number, the multiplier defaults to 1.
					if (value == 0L) {
						value = 1L;
					}

					int k = length - 1;
					long multiplier = 1L;
					long deviation = 0L;

					// Trailing digits form the divisor of the new guide
					while (index < k && text.charAt(k) >= 48 && text.charAt(k) <= 57) {
						deviation += (text.charAt(k--) - 48) * multiplier;
						multiplier *= 10L;
					}

					// With no nonzero trailing digits the divisor is 1 and k steps back to the
					// last character; otherwise the digits must directly follow a 'd' (100). For
					// "2wd8" the divisor is 8, k stops on the 'd', and sz.ky gets start 1 and
					// length 1, covering "w".
					if (deviation == 0L) {
						++k;
						deviation = 1L;
					} else if (k == index || text.charAt(k) != 100) {
						throw new PptxReadException(
								sz.w9("Invalid adjustable \"{0}\"", new Object[] { text }));
					}

					String name = sz.ky(text, index, k - index);
					if (sz.v6(text, name)) {
						throw new PptxReadException(
								sz.w9("Invalid adjustable \"{0}\"", new Object[] { text }));
					}

					// The null slot reserves this entry's index, and the dictionary is set before
					// the recursive call on the name. Guides created by that call therefore land
					// after this one, and a repeat of the same text reuses the index.
					formulas.addItem(null);
					// The first entry in an empty list gets -12, which yields the same reference
					// ky(0) returns.
					formulaIndex = -formulas.size() - 11;
					formulaGuides.set_Item(text, formulaIndex);
					formulas.set_Item(
							formulas.size() - 1,
							new fw(
									text,
									(byte) 0,
									w9(name, formulaGuides, formulas),
									sign * value,
									deviation,
									true));
				}

				// A stored positive index n gives 27273042316900 + n, which the resolver reads as
				// v6[n − 1].
				return formulaIndex < 0 ? -27273042329600L + formulaIndex
						: 27273042316900L + formulaIndex;
			}
		}
	}

	public final float w9(double[] formulaValues, byte[] formulaOperations, long formulaReference) {
		byte[] formulaOperation = new byte[] { 0 };
		float value = w9(formulaValues, formulaOperations, formulaReference, formulaOperation);
		return value;
	}

	public final float ky(double[] formulaValues, byte[] formulaOperations, long formulaReference) {
		byte[] formulaOperation = new byte[] { 0 };
		float value = w9(formulaValues, formulaOperations, formulaReference, formulaOperation) / 60000.0F;
		return value;
	}

	public final float w9(double[] formulaValues, byte[] formulaOperations, long formulaReference,
			byte[] formulaOperation) {
		formulaOperation[0] = 0;
		// Slots count from 0 at -27273042329601, so -27273042329602 reads index 1, and the first
		// fw guide, coded -27273042329612, reads index 11 after the eleven fixed slots.
		if (formulaReference < -27273042329600L) {
			formulaOperation[0] = formulaOperations[(int) (-27273042329600L - formulaReference - 1L)];
			return (float) formulaValues[(int) (-27273042329600L - formulaReference - 1L)];
		} else if (formulaReference <= 27273042316900L) {
			return formulaReference;
		} else {
			return this.v6[(int) (formulaReference - 27273042316900L - 1L)].w9();
		}
	}

	public static String w9(long formulaReference, fw[] formulas,
			h2[] adjustValues, String[] variableNames) {
		if (formulaReference < -27273042329600L) {
			if (formulaReference <= -27273042329612L) {
				// Here the fw array is indexed from 0 at -27273042329612, eleven places behind the
				// resolver's slot index.
				return sz.w9(new String[] { "?", formulas[(int) (-27273042329612L - formulaReference)].w9() });
			}

			return sz.w9(new String[] { "?", ky[(int) (-27273042329601L - formulaReference)] });
		} else if (formulaReference <= 27273042316900L) {
			return com.belvovio.parser.internal.c.a.s.ms.System.Xml.qx.w9(formulaReference);
		} else if (formulaReference == Long.MAX_VALUE) {
			return "";
		} else {
			// An adjust value prints as "$" plus its position when the lookup of its ut() name in
			// variableNames returns an index above −1; otherwise "$" is followed by the name
			// itself.
			int index = com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(variableNames,
					adjustValues[(int) (formulaReference - 27273042316900L - 1L)].ut());
			return index > -1
					? sz.w9(new String[] { "$", com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(index) })
					: sz.w9(new String[] { "$",
							adjustValues[(int) (formulaReference - 27273042316900L - 1L)].ut() });
		}
	}

	public static long w9(List<fw> formulas, byte operationCode, long v1, long v2, long v3) {
		// Only all-literal operands are computed now; the bounds are inclusive, so -27273042329600
		// counts as a literal here.
		if (v1 >= -27273042329600L && v1 <= 27273042316900L && v2 >= -27273042329600L && v2 <= 27273042316900L
				&& v3 >= -27273042329600L && v3 <= 27273042316900L) {
			double first = v1;
			double second = v2;
			double third = v3;
			double result = 0.0D;
			switch (operationCode) {
			case 0:
				// For example, op 0 with 10, 20 and 4 gives 10 × 20 / 4 = 50.
				result = first * second / third;
				break;
			case 1:
				result = first + second - third;
				break;
			case 2:
				result = (first + second) / third;
				break;
			case 3:
				return v1 > 0L ? v2 : v3;
			case 4:
				return ge.w9(v1);
			case 5:
				result = ge.dz(second, first) / 2.9088820866572157e-07;
				break;
			case 6:
				result = first * ge.xb(ge.dz(third, second));
				break;
			case 7:
				result = first * ge.xb(second * 2.9088820866572157e-07);
				break;
			case 8:
				return ge.w9(v1, v2);
			case 9:
				return ge.ut(v1, v2);
			case 10:
				result = ge.kx(first * first + second * second + third * third);
				break;
			case 11:
				// Gives first when it exceeds second, otherwise the smaller of second and third.
				result = first > second ? first : (second > third ? third : second);
				break;
			case 12:
				result = first * ge.eb(ge.dz(third, second));
				break;
			case 13:
				result = first * ge.eb(second * 2.9088820866572157e-07);
				break;
			case 14:
				result = ge.kx(first);
				break;
			case 15:
				result = first * ge.q0(second * 2.9088820866572157e-07);
				break;
			case 16:
				result = first;
				break;
			default:
				break;
			}

			// A nonzero result is returned through ut.po with 14 only when ge.w9 of (rounded −
			// result)/(rounded + result) is below 0.01. Otherwise, and for a zero result or an
			// unknown code, the method returns 0.
			if (result != 0.0D) {
				double rounded = ge.dz(result);
				if (ge.w9((rounded - result) / (rounded + result)) < 0.01D) {
					return com.belvovio.parser.internal.c.a.s.internal.fv.ut.po(rounded, 14);
				}
			}

			return 0L;
		} else {
			// Symbolic operands are simplified before any guide is made. v1·v2/v1 and v1+v2−v1
			// collapse to v2, the mirrored cases give v1, and a zero factor in op 0 gives 0. With
			// divisor 1, (0 + v2)/1 gives v2, and op 3 with a literal v1 picks its branch at once.
			if (operationCode == 1 || operationCode == 0) {
				if (v1 == v3) {
					return v2;
				}

				if (v2 == v3) {
					return v1;
				}

				if (operationCode == 0 && (v1 == 0L || v2 == 0L)) {
					return 0L;
				}
			} else if (operationCode == 2 && v3 == 1L) {
				if (v1 == 0L) {
					return v2;
				}

				if (v2 == 0L) {
					return v1;
				}
			} else if (operationCode == 3 && v1 >= -27273042329600L && v1 <= 27273042316900L) {
				return v1 > 0L ? v2 : v3;
			}

			// Reuse an identical guide if one already exists
			for (int i = 0; i < formulas.size(); ++i) {
				fw operation = formulas.get_Item(i);
				if (operation != null && operation.po() == operationCode
						&& operation.ut() == v1
						&& operation.dz() == v2
						&& operation.v6() == v3) {
					return ky(i);
				}
			}

			// The new guide is named "GT" plus cc.ky of its index, which equals the list size
			// before the add.
			formulas.addItem(new fw(sz.w9(new String[] { "GT",
					com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(formulas.size()) }), operationCode, v1, v2,
					v3));
			return ky(formulas.size() - 1);
		}
	}

	public final zd w9(zd point) {
		// For other ut_3 values this builds an ao from the type and loads every h2 by its ut()
		// name and w9() value. It then maps the point's ky() and ut() through the ao.
		if (this.ut_3 != 5 && this.ut_3 != -1 && this.ut_3 != 0) {
			ao geometry = ao.w9(this.ut_3, new xc());

			for (h2 adjustValue : this.v6) {
				geometry.ky().w9(adjustValue.ut(), adjustValue.w9());
			}

			rz computed = geometry.w9(point.ky(), point.ut());
			return new zd((float) computed.w9(), (float) computed.ky());
		} else {
			return point;
		}
	}

	// Encodes an index into the guide list as a formula reference
	private static long ky(int guideIndex) {
		// Guide index 0 gives -27273042329612, matching the parser's −size − 11 index and the
		// formatter's formulas[0].
		return -27273042329600L - guideIndex - 11L - 1L;
	}
}
