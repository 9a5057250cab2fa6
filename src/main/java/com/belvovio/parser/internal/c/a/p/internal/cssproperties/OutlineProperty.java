/*
 * Expands the outline shorthand into outline-color, outline-style and outline-width. apply fetches
 * each longhand's keyword map from the style resolver, sorts every token of the declaration into
 * per-longhand lists by token type and, for word tokens, by map lookup, then hands each list to
 * applyLonghand with the same important flag. A token can land in several lists, and a token whose
 * type matches no case is dropped.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import java.util.Iterator;

public class OutlineProperty extends ShorthandProperty {

    @Override
    public String getName() {
        return "outline";
    }

    @Override
    public PropertyId getGroup() {
        return PropertyId.OUTLINE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void apply(StyleResolver styleResolver, CssDeclarationList declarations, CssToken token, boolean important) {
        // The casts require the resolver to register keyword-based descriptors for these three
        // ids; a different descriptor type raises ClassCastException here.
        KeywordMap<CSSValue> colors = ((KeywordProperty) styleResolver.getPropertyDescriptorOf(PropertyId.OUTLINE_COLOR)).getKeywords();
        KeywordMap<CSSValue> styles = ((KeywordProperty) styleResolver.getPropertyDescriptorOf(PropertyId.OUTLINE_STYLE)).getKeywords();
        KeywordMap<CSSValue> widths = ((AbstractKeywordProperty) styleResolver.getPropertyDescriptorOf(PropertyId.OUTLINE_WIDTH)).getKeywords();
        GenericList<CssToken> colorTokens = new GenericList<CssToken>();
        GenericList<CssToken> styleTokens = new GenericList<CssToken>();
        GenericList<CssToken> widthTokens = new GenericList<CssToken>();

        // distribute the tokens over the longhand properties by token type
        Iterator iterator = LexicalUnit.toList(token).iterator();
        try {
			while (iterator.hasNext()) {
				CssToken t2 = (CssToken) iterator.next();
				switch (t2.getType()) {
					// These two token types are copied into all three lists, so each longhand
					// receives them.
					case 12:
					case 51:
						colorTokens.addItem(t2);
						styleTokens.addItem(t2);
						widthTokens.addItem(t2);
						break;
					case 27:
						colorTokens.addItem(t2);
						break;
					case 35: {
						// Lower-casing first means mixed-case input is looked up in lower case,
						// and a word found in several maps goes into each matching list.
						String value = StringHelper.toLowerCase(t2.getStringValue());
						if ("invert".equals(value)) {
							colorTokens.addItem(t2);
						}
						if (colors.get(value) != null) {
							colorTokens.addItem(t2);
						}
						if (styles.get(value) != null) {
							styleTokens.addItem(t2);
						}
						if (widths.get(value) != null) {
							widthTokens.addItem(t2);
						}
						break;
					}
					// Token types 13 through 23 feed only outline-width.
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
						widthTokens.addItem(t2);
						break;
				}
			}
		} finally {
			// Runs even when sorting throws, releasing the iterator if it is Disposable.
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

        // Each longhand gets its own list, possibly empty, together with the shorthand's important
        // flag.
        applyLonghand(declarations, "outline-color", colorTokens, important);
        applyLonghand(declarations, "outline-style", styleTokens, important);
        applyLonghand(declarations, "outline-width", widthTokens, important);
    }
}
