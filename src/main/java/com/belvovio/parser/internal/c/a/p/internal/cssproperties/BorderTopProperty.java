/*
 * Expands a border-top shorthand value into its color, style and width longhands.
 * applyDeclarations fetches keyword maps from the generic border-color, border-style and
 * border-width descriptors and assigns every component to each longhand bucket it may fit. An
 * empty bucket receives the shorthand's initial token. Each bucket is then applied to the box
 * declaration list through applyLonghand.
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

public class BorderTopProperty extends ShorthandProperty
{
	@Override
	public String getPropertyName()
	{
		return "border-top";
	}
	
	@Override
	public PropertyId getCategory()
	{
		return PropertyId.BORDER_TOP;
	}
	
	@Override
	public boolean isMultiValue()
	{
		return false;
	}
	
	@Override
	public void applyDeclarations(StyleResolver resolver, CssDeclarationList box, CssToken token, boolean important)
	{
		// The classification uses the generic border descriptors' maps, the same ones border-right
		// uses, and each cast fails if the resolver registers a different handler type for that
		// id.
		KeywordMap<CSSValue> colorKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.BORDER_COLOR)).getKeywords();
		KeywordMap<CSSValue> styleKeywords = ((KeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.BORDER_STYLE)).getKeywords();
		KeywordMap<CSSValue> widthKeywords = ((AbstractKeywordProperty)resolver.getPropertyDescriptorOf(PropertyId.BORDER_WIDTH)).getKeywords();
		
		GenericList<CssToken> colors = new GenericList<CssToken>();
		GenericList<CssToken> styles = new GenericList<CssToken>();
		GenericList<CssToken> widths = new GenericList<CssToken>();
		
		// Each component goes to every longhand it can belong to
		Iterator<CssToken> iterator = LexicalUnit.toList(token).iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssToken component = iterator.next();
				// Types 12 and 51 go to all three buckets, 13 through 23 only to widths, 27 and 50
				// only to colors; components of any other type are dropped without error.
				switch (component.getType())
				{
					case 12:
					case 51:
						colors.addItem(component);
						styles.addItem(component);
						widths.addItem(component);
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
						widths.addItem(component);
						break;
						
					case 27:
					case 50:
						colors.addItem(component);
						break;
						
					case 35:
						// The lowercased name is tested against all three maps independently, so
						// one component can land in several buckets, or in none.
						String name = StringHelper.toLowerInvariant(component.getStringValue());
						if (colorKeywords.get(name) != null)
							colors.addItem(component);
						if (styleKeywords.get(name) != null)
							styles.addItem(component);
						if (widthKeywords.get(name) != null)
							widths.addItem(component);
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable, even when an exception
			// leaves the loop early.
			if (TypeHelper.is(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
		
		// Defaults keep all three longhands written; for example 'border-top: 2px' fills widths
		// with 2px, and colors and styles with the initial token.
		if (colors.size() == 0)
			colors.addItem(this.getInitialToken());
		if (styles.size() == 0)
			styles.addItem(this.getInitialToken());
		if (widths.size() == 0)
			widths.addItem(this.getInitialToken());
		
		// All three longhands are written in color, style, width order, each with the same
		// important flag.
		this.applyLonghand(box, "border-top-color", colors, important);
		this.applyLonghand(box, "border-top-style", styles, important);
		this.applyLonghand(box, "border-top-width", widths, important);
	}
}
