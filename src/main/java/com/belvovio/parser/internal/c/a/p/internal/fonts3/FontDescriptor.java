/*
 * Abstract base that stores one font request with its stretch and weight reduced to numbers:
 * stretch becomes 1–9 through FontStretchConverter and weight becomes a multiple of 100 through
 * FontWeightConverter. Family list, style, variant and size are kept as given. The constructor
 * also sets isInitial and isExplicit from the feature-settings list.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

import java.util.Iterator;

public abstract class FontDescriptor
{
	public CSSValueList fontFamilies;
	public int stretch;
	public CSSValue style;
	public int weight;
	public int variant;
	public boolean isInitial;
	public boolean isExplicit;
	
	public CSSValue fontSize;
	
	protected FontDescriptor(CSSValueList fontFamilies, CSSValue stretchValue, CSSValue styleValue, CSSValue weightValue, int variant, CSSValueList fontFeatureSettings, CSSValue fontSize)
	{
		this.fontFamilies = fontFamilies;
		// An unrecognised stretch keyword makes FontStretchConverter throw, so the descriptor is
		// never built.
		stretch = FontStretchConverter.fromCssValue(stretchValue);
		this.style = styleValue;
		weight = FontWeightConverter.fromCssValue(weightValue);
		this.variant = variant;
		
		// Each INITIAL entry sets isInitial and every other entry sets isExplicit. A mixed list
		// sets both flags, and an empty list leaves both false. The iterator is disposed in the
		// finally block when it is Disposable, even if a comparison throws.
		Iterator iterator = fontFeatureSettings.iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (CSSValue.op_Equality((CSSValue)iterator.next(), com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.INITIAL))
				{
					isInitial = true;
				}
				else
				{
					isExplicit = true;
				}
			}
		}
		finally
		{
		if (TypeHelper.isInstanceOf(iterator, Disposable.class))
		((Disposable)iterator).dispose();
		}
		
		this.fontSize = fontSize;
	}
}
