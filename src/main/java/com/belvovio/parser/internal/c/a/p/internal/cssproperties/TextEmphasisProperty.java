/*
 * Expands the text-emphasis shorthand into its two longhands, text-emphasis-color and
 * text-emphasis-style. applyDeclaration borrows the keyword table from the descriptor registered
 * for the style longhand and sorts the declared tokens into a color list and a style list by token
 * type. It then applies each list as a longhand declaration to the same source, with the same
 * importance flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

import java.util.Iterator;

public class TextEmphasisProperty extends ShorthandProperty {
	@Override
	public String getName() {
		return "text-emphasis";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_EMPHASIS;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public void applyDeclaration(StyleResolver resolver, CssDeclarationList source, CssToken value,
			boolean isImportant) {
		// The cast requires the descriptor registered for TEXT_EMPHASIS_STYLE to be a
		// KeywordProperty. Style words are judged against that descriptor's table rather than a
		// second copy kept here.
		KeywordMap<CSSValue> keywords = ((KeywordProperty) resolver.getPropertyDescriptorOf(PropertyId.TEXT_EMPHASIS_STYLE))
				.getKeywords();
		GenericList<CssToken> emphasisStyle = new GenericList<>();
		GenericList<CssToken> emphasisColor = new GenericList<>();
		Iterator iterator = LexicalUnit.toList(value).iterator();
		try {
			// Identifiers known as emphasis styles go to the style, other identifiers to the color
			while (iterator.hasNext()) {
				CssToken token = (CssToken) iterator.next();
				switch (token.getType()) {
					// Tokens of type 12 or 51 are added to both lists, so each longhand receives
					// them.
					case 12:
					case 51:
						emphasisStyle.addItem(token);
						emphasisColor.addItem(token);
						break;
					case 35:
						// The token text is normalized before lookup, so the match follows
						// StringHelper.normalize rather than the raw spelling.
						if (keywords.containsKey(StringHelper.normalize(token.getValue())))
							emphasisStyle.addItem(token);
						else
							emphasisColor.addItem(token);
						break;
					case 36:
						emphasisStyle.addItem(token);
						break;
					default:
						// Any other token type rejects the whole declaration before either
						// longhand is applied; type 36 tokens, by contrast, only ever reach the
						// style list.
						throw invalidValue(token.getType());
				}
			}
		} finally {
			// Runs even when invalidValue throws, releasing the iterator if it is Disposable.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// The color longhand is applied before the style longhand. Both are applied even when
		// their list is empty, and applyLonghand decides what an empty list means.
		applyLonghand(source, "text-emphasis-color", emphasisColor, isImportant);
		applyLonghand(source, "text-emphasis-style", emphasisStyle, isImportant);
	}
}
