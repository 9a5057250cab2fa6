/*
 * Turns a local format object into its effective-data counterpart, chosen by the requested
 * effective class. It also answers two yes/no questions about a local format by dispatching on its
 * runtime type. The generic entry point funnels into the untyped one. That overload compares the
 * requested class against a fixed set of effective classes and hands the cast local format to that
 * class's static factory. The two predicates hold no state and test the argument against format
 * types in a fixed order, then delegate to a static helper on the matching effective class or
 * return a constant.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Factory for creating effective data instances for format types.
 * Maps concrete format types to their corresponding effective data wrappers.
 */
class FormatDataFactory {
	/**
	 * Typed entry point. The local format is cast to Versioned, so a non-Versioned argument throws
	 * ClassCastException here. The untyped result is cast back to the requested type without a
	 * check, so an unmatched class comes back as null.
	 */
	public static <TLocalData, TEffectiveData extends SlideComponentEffective<TLocalData, TEffectiveData>>
	TEffectiveData createEffective(Class<TEffectiveData> formatType, TLocalData localFormat) {
		return (TEffectiveData) createEffective(formatType, (Versioned) localFormat);
	}

	/**
	 * Matches by class identity, so a subclass of a listed effective type falls through to null.
	 * Each branch casts the local format to its paired format type, so passing a LineFormat with
	 * CellFormatEffective.class throws ClassCastException instead of returning null.
	 */
	public static Copyable createEffective(Class formatType, Versioned localFormat) {
		if (formatType == EffectiveBackground.class) return EffectiveBackground.fromBackground((Background) localFormat);
		if (formatType == BulletFormatEffective.class) return BulletFormatEffective.fromFormat((BulletFormat) localFormat);
		if (formatType == CellFormatEffective.class) return CellFormatEffective.fromFormat((CellFormat) localFormat);
		if (formatType == ChartPortionFormatEffective.class) return ChartPortionFormatEffective.getEffectiveFormat((ChartPortionFormat) localFormat);
		if (formatType == ColumnFormatData.class) return ColumnFormatData.getInstance((ColumnFormat) localFormat);
		if (formatType == EffectFormatData.class) return EffectFormatData.fromFormat((EffectFormat) localFormat);
		// The fill branch is keyed on ColorSource and expects a FillFormat.
		if (formatType == ColorSource.class) return ColorSource.resolve((FillFormat) localFormat);
		if (formatType == LineFormatEffective.class) return LineFormatEffective.fromFormat((LineFormat) localFormat);
		if (formatType == EffectiveParagraphFormat.class) return EffectiveParagraphFormat.resolveFromFormat((ParagraphFormat) localFormat);
		if (formatType == EffectivePortionFormat2.class) return EffectivePortionFormat2.forPortion((PortionFormat) localFormat);
		if (formatType == RowFormatEffectiveData.class) return RowFormatEffectiveData.of((RowFormat) localFormat);
		if (formatType == TableFormatEffective.class) return TableFormatEffective.ofFormat((TableFormat) localFormat);
		if (formatType == TextAutofitInfo.class) return TextAutofitInfo.fromParent((TextFrameFormat) localFormat);
		if (formatType == EffectiveTextStyle.class) return EffectiveTextStyle.resolveFor((TextStyle) localFormat);
		if (formatType == ThreeDFormatData2.class) return ThreeDFormatData2.resolveFor((ThreeDFormat) localFormat);
		// Requested classes not listed above, including null, produce null rather than an
		// exception.
		return null;
	}

	/**
	 * Checks cell, then column or row, then paragraph formats. A column or row format counts as
	 * default without being inspected, and any unrecognised type gives false.
	 */
	public static boolean isDefaultFormat(Versioned localFormat) {
	    if (ObjectCasts.isInstanceOf(localFormat, CellFormat.class)) {
	        // For a cell format the answer is whatever CellFormatEffective.hasFormatting reports
	        // for it.
	        return CellFormatEffective.hasFormatting(ObjectCasts.castTo(localFormat, CellFormat.class));
	    }
	    else if ((ObjectCasts.isInstanceOf(localFormat, ColumnFormat.class) || ObjectCasts.isInstanceOf(localFormat, RowFormat.class))) {
	        return true;
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, ParagraphFormat.class)) {
	        return EffectiveParagraphFormat.usesThemeFont(ObjectCasts.castTo(localFormat, ParagraphFormat.class));
	    }
	    else {
	        return false;
	    }
	}

	/**
	 * Each of the seven recognised format types defers to one static check on its effective class;
	 * anything else returns false.
	 */
	public static boolean hasFormatting(Versioned localFormat) {
	    if (ObjectCasts.isInstanceOf(localFormat, PortionFormat.class)) {
	        return EffectivePortionFormat2.hasFormatting((PortionFormat) localFormat);
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, ChartPortionFormat.class)) {
	        return ChartPortionFormatEffective.hasOverride((ChartPortionFormat) localFormat);
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, ColumnFormat.class)) {
	        return ColumnFormatData.hasAnyFormatting((ColumnFormat) localFormat);
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, RowFormat.class)) {
	        return RowFormatEffectiveData.hasCellFormatting((RowFormat) localFormat);
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, TableFormat.class)) {
	        return TableFormatEffective.hasBorders((TableFormat) localFormat);
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, FillFormat.class)) {
	        // For fills and lines the check is specifically about SmartArt-related settings, not
	        // general formatting.
	        return ColorSource.isSmartArtFill((FillFormat) localFormat);
	    }
	    else if (ObjectCasts.isInstanceOf(localFormat, LineFormat.class)) {
	        return LineFormatEffective.hasSmartArtLineSettings((LineFormat) localFormat);
	    }
	    else {
	        return false;
	    }
	}
}
