/*
 * Expands the border-top shorthand into its color, style and width longhands. It borrows keyword
 * maps from the handlers the cascade engine holds for those three longhands. Each term is sorted
 * into one or more per-longhand lists by its term type and by keyword matches. Any empty list gets
 * an initial term, and each list is passed to setLonghand. Terms may come in any order, and
 * nothing here limits a list to one term.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.KeywordLengthProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.StyleDeclaration;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.Term;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.Terms;
import com.belvovio.parser.internal.ported.markup.core.internal.text.StringUtils;
import com.belvovio.parser.internal.ported.markup.core.internal.util.KeywordMap;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValue;
import com.belvovio.parser.internal.ported.markup.core.system.collections.Generic.List;

import java.util.Iterator;

public class BorderTop extends ShorthandProperty {
    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(CascadeEngine cascadeEngine, StyleDeclaration resultStyle, Term term, boolean important) {
        // The casts require the engine's handlers for these ids to be KeywordProperty or
        // KeywordLengthProperty instances; otherwise a ClassCastException ends the expansion.
        KeywordMap<CssValue> colors = ((KeywordProperty)cascadeEngine.getHandler(PropertyId.BORDER_TOP_COLOR)).getKeywords();
        KeywordMap<CssValue> styles = ((KeywordProperty)cascadeEngine.getHandler(PropertyId.BORDER_TOP_STYLE)).getKeywords();
        KeywordMap<CssValue> widths = ((KeywordLengthProperty)cascadeEngine.getHandler(PropertyId.BORDER_TOP_WIDTH)).getKeywords();
        List<Term> colorTerms = new List<>();
        List<Term> styleTerms = new List<>();
        List<Term> widthTerms = new List<>();
        Iterator<Term> iterator = Terms.toList(term).iterator();

        // Each term goes to every longhand that can accept it.
        while(iterator.hasNext()) {
            Term part = iterator.next();
            switch(part.getType()) {
                // A type-12 term is offered to all three longhands; continue moves on to the next
                // term.
                case 12:
                    colorTerms.addItem(part);
                    styleTerms.addItem(part);
                    widthTerms.addItem(part);
                    continue;
                // A type-27 term is offered only to the color longhand.
                case 27:
                    colorTerms.addItem(part);
                    continue;
                case 35:
                    // The text is normalized before the map lookups. A keyword found in several
                    // maps goes to each of those lists, and one found in none is dropped.
                    String keyword = StringUtils.normalize(part.getText());
                    if (colors.get(keyword) != null) {
                        colorTerms.addItem(part);
                    }

                    if (styles.get(keyword) != null) {
                        styleTerms.addItem(part);
                    }

                    if (widths.get(keyword) != null) {
                        widthTerms.addItem(part);
                    }
                // The keyword case falls into default's break, never into the width cases below.
                // Any unlisted type is dropped.
                default:
                    break;
                // Types 13 to 23 are offered only to the width longhand.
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
                    widthTerms.addItem(part);
            }
        }

        // A part with no candidate terms becomes an "initial" term. For example, if the only term
        // matches a style keyword, the color and width lists each get an initial term.
        if (colorTerms.isEmpty()) {
            colorTerms.addItem(Terms.create(null, "initial"));
        }

        if (styleTerms.isEmpty()) {
            styleTerms.addItem(Terms.create(null, "initial"));
        }

        if (widthTerms.isEmpty()) {
            widthTerms.addItem(Terms.create(null, "initial"));
        }

        setLonghand(resultStyle, "border-top-color", colorTerms, important);
        setLonghand(resultStyle, "border-top-style", styleTerms, important);
        setLonghand(resultStyle, "border-top-width", widthTerms, important);
    }
}
