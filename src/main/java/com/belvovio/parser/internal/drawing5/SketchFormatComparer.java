/*
 * Compares sketch formats by sketch type, variant and settings mode. It hashes those same three
 * values, so formats that compare equal also share a hash. INSTANCE is a ready-made shared
 * comparer.
 */
package com.belvovio.parser.internal.drawing5;

class SketchFormatComparer extends ComparerBase<ISketchFormat, SketchFormatComparer>
{
	public final static SketchFormatComparer INSTANCE = new SketchFormatComparer();

	@Override
	protected boolean valuesEqual(ISketchFormat obj1, ISketchFormat obj2) {
		return obj1.getSketchType() == (obj2.getSketchType())
				&& ((SketchFormat) obj1).getVariant() == ((SketchFormat) obj2).getVariant()
				&& ((SketchFormat) obj1).getSettings().getMode() == ((SketchFormat) obj2).getSettings().getMode();
	}

	@Override
	protected int computeHash(ISketchFormat obj) {
		// Each field is folded in by multiplying the running value and adding; int overflow simply
		// wraps.
		return ((-324743029
				+ com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper.hashInt(obj.getSketchType())) * 486187739
				+ com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper.toInt(((SketchFormat) obj).getVariant())) * 486187739
				+ com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper.hashInt(((SketchFormat) obj).getSettings().getMode());
	}
}
