package com.belvovio.parser.templates;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * A field found by a regular expression; a group named "value" gives the field's value.
 */
public final class TemplateRegexPosition extends TemplatePosition {
    private final String expression;
    private final boolean matchCase;

    public TemplateRegexPosition(String expression, boolean matchCase) {
        // A whitespace-only expression is rejected as well. The expression is stored untrimmed and
        // is not compiled here.
        if (expression == null || StringExtensions.trim(expression).length() == 0) {
            throw new ArgumentException("Expression can't be empty or null string", "expression");
        }
        this.expression = expression;
        this.matchCase = matchCase;
    }

    public String getExpression() {
        return expression;
    }

    public boolean isMatchCase() {
        return matchCase;
    }
}
