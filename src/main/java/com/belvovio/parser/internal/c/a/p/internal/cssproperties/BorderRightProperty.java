/*
 * Expands a border-right shorthand value into its color, style and width longhands.
 * applyDeclarations borrows the keyword maps of the generic border-color, border-style and
 * border-width descriptors from the resolver. It sorts every term of the value into one bucket per
 * longhand, by token type or by keyword membership, and fills any empty bucket with the
 * shorthand's initial token. It then writes the three longhands through applyLonghand. The casts
 * require the resolver to return KeywordProperty or AbstractKeywordProperty descriptors for those
 * three ids.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class BorderRightProperty extends ShorthandProperty
{
	@Override
	public String getPropertyName()
	{
		return "border-right";
	}
	
	@Override
	public PropertyId getCategory()
	{
		return PropertyId.BORDER_RIGHT;
	}
	
	@Override
	public boolean isMultiValue()
	{
		return false;
	}
	
	@Override
	public void applyDeclarations(StyleResolver resolver, CssDeclarationList style, CssToken token, boolean important)
	{
		// The keyword maps come from the generic border descriptors, not the right-side ones, so
		// border-top in this document classifies keywords with exactly the same maps.
		KeywordMap<CSSValue> colorKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.BORDER_COLOR)).getKeywords();
		KeywordMap<CSSValue> styleKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.BORDER_STYLE)).getKeywords();
		KeywordMap<CSSValue> widthKeywords = ((AbstractKeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.BORDER_WIDTH)).getKeywords();
		
		GenericList<CssToken> colors = new GenericList<CssToken>();
		GenericList<CssToken> styles = new GenericList<CssToken>();
		GenericList<CssToken> widths = new GenericList<CssToken>();
		
		// Each term goes to every longhand it can belong to
		Iterator<CssToken> iterator = LexicalUnit.toList(token).iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssToken term = iterator.next();
				// Types 12 and 51 feed all three buckets, types 13 through 23 feed only widths,
				// and 27 and 50 feed only colors; a term of any other type falls through the
				// switch and is silently dropped.
				switch (term.getType())
				{
					case 12:
					case 51:
						colors.addItem(term);
						styles.addItem(term);
						widths.addItem(term);
						break;
						
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
						widths.addItem(term);
						break;
						
					case 27:
					case 50:
						colors.addItem(term);
						break;
						
					case 35:
						// Lowercasing first makes keyword matching case-insensitive; a name
						// present in several maps is added to each matching bucket, and a name
						// present in none is dropped.
						String name = StringHelper.toLowerInvariant(term.getStringValue());
						if (colorKeywords.get(name) != null)
							colors.addItem(term);
						if (styleKeywords.get(name) != null)
							styles.addItem(term);
						if (widthKeywords.get(name) != null)
							widths.addItem(term);
						break;
				}
			}
		}
		finally
		{
			// The finally block disposes the iterator only when it implements Disposable, and it
			// runs even if classification throws.
			if (TypeHelper.is(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
		
		// An empty bucket still produces a declaration, so for example 'border-right: solid' also
		// writes color and width, using the initial token.
		if (colors.size() == 0)
			colors.addItem(this.getInitialToken());
		if (styles.size() == 0)
			styles.addItem(this.getInitialToken());
		if (widths.size() == 0)
			widths.addItem(this.getInitialToken());
		
		this.applyLonghand(style, "border-right-color", colors, important);
		this.applyLonghand(style, "border-right-style", styles, important);
		this.applyLonghand(style, "border-right-width", widths, important);
	}
}
