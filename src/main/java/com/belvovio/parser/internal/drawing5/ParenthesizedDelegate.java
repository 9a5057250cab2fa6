/*
 * Represents an expression wrapped in parentheses. Evaluation passes straight to the inner
 * expression, while both text forms surround the inner text with "(" and ")".
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.formats.presentation.slides.ms.System.StringHelper;

class ParenthesizedDelegate implements Expression {
    private final Expression inner;

    public final Expression getInner() {
        return inner;
    }

    public ParenthesizedDelegate(Expression inner) {
        this.inner = inner;
    }

    @Override
    public final EvaluationResult convert(EvaluationContext st) {
        return getInner().convert(st);
    }

    @Override
    public final String formatString(FormatContext pg) {
        return StringHelper.format("({0})", new Object[]{getInner().formatString(pg)});
    }

    @Override
    public String toString() {
        // Uses the inner expression's own string form rather than formatString, so no format
        // context is needed.
        return StringHelper.format("({0})", new Object[]{getInner()});
    }
}
