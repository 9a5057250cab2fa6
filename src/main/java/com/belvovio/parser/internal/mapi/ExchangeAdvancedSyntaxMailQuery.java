/*
 * Translates a query made of parenthesized clauses into the query text built by the nested clause
 * formatter, and keeps that text as the query the class reports. The package constructor runs
 * parseAdvancedSyntax. It scans characters one by one, copies parentheses and replaced connectives
 * straight to the output, and collects the text between them until an unquoted ')' ends a clause.
 * Each finished clause is split into a name, an operator and a value. AdvancedClause looks up the
 * name in the shared operatorLookup table to pick a keyword and a format routine, and that routine
 * looks up the operator in the same table to choose a template. Quote tracking lets parentheses
 * and connectives appear inside quoted values, while the public constructor stores its text
 * without parsing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.XmlReader;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.system.MulticastDelegate;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;

// **************************************************************************** 
// <summary> 
// Exchange (Microsoft Search) synthax mail query 
// </summary> 
// ****************************************************************************

/**
 * Exchange (Microsoft Search) synthax mail query
 */
public class ExchangeAdvancedSyntaxMailQuery extends MailQuery {
    /**
     * Holds the text returned by getSyntaxQuery and toString: the caller's string from the public
     * constructor, the translated output from the package constructor, or whatever setSyntaxQuery
     * stored last.
     */
    private String syntaxQuery;

    /**
     * Creates instance of the class.
     *
     * @param advancedSyntaxQueryString query
     */
    public ExchangeAdvancedSyntaxMailQuery(String advancedSyntaxQueryString) {
        // Stores the string as given; no translation runs on this path, and the base class is
        // built through its implicit no-argument constructor.
        syntaxQuery = advancedSyntaxQueryString;
    }

    ExchangeAdvancedSyntaxMailQuery(String queryString, boolean validate) {
        super(queryString, validate);
        // Translation runs after the base constructor has taken the raw text, so an unknown clause
        // name or operator, or a clause with fewer than three parts, makes this constructor throw.
        syntaxQuery = parseAdvancedSyntax(queryString);
    }

    /**
     * Gets query string
     */
    @Override
    String getSyntaxQuery() {
        return syntaxQuery;
    }

    @Override
    void setSyntaxQuery(String syntaxQuery) {
        this.syntaxQuery = syntaxQuery;
    }


    /**
     * Gets a string representing the object.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        // Returns the stored query, so an instance built by the package constructor prints its
        // translated form rather than its input.
        return syntaxQuery;
    }

    @Override
    public void readXml(XmlReader reader) {
        throw new NotImplementedException(zbno.a(new byte[]{}));
    }

    @Override
    public void writeXml(XmlWriter writer) {
        throw new NotImplementedException(zbno.a(new byte[]{}));
    }

    /**
     * Shared lookup for both clause names and operators. Indexes 0 to 17 select a clause kind in
     * the AdvancedClause constructor, and indexes 18 to 25 select templates in the format
     * routines, where 19 is "=", 21 is "!=" and 22 to 25 are the ordering comparisons. Reordering
     * entries changes the branch that every switch takes.
     */
    private static final GuidTable operatorLookup = new GuidTable(
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            "",
            zbno.a(new byte[]{}),
            "",
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            "=",
            zbno.a(new byte[]{}),
            "!=",
            "<=",
            "<",
            ">",
            ">="
    );

    /**
     * Builds the output in one left-to-right pass. Structural characters outside quotes go
     * straight to ret, and everything else accumulates in bld until an unquoted ')' turns it into
     * one formatted clause. Text still in bld after the last ')' is never emitted.
     */
    private String parseAdvancedSyntax(String input) {

        // bld collects the raw text of the clause being read; ret collects the translated query.
        TextBuilder2 bld = new TextBuilder2(StringHelper.EMPTY);
        TextBuilder2 ret = new TextBuilder2(StringHelper.EMPTY);

        int yeldUntilIdx = 0;
        // True from an opening quote until a quote that isQuoteClosing accepts; while it is set,
        // parentheses and connectives are kept as clause text.
        boolean inQuote = false;
        int quotesLen = 0;
        // Counts the quote characters since the value opened, the opening one included;
        // isQuoteClosing uses its parity to tell a doubled quote from a closing one, and it resets
        // to 0 when a value closes.
        int quoteNumber = 0;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            quotesLen += 1;

            if (quotesLen < yeldUntilIdx)
                continue;

            switch (c) {
                // An unquoted '(' goes to the output as is; any clause text already in bld before
                // it stays there and becomes part of the next clause.
                case '(':
                    if (!inQuote)
                        ret.append(c);
                    else
                        bld.append(c);
                    break;

                // Unquoted '|' and '&' are replaced in the output by their connective strings, so
                // a connective never enters the clause text.
                case '|':
                    if (!inQuote)
                        ret.append(zbno.a(new byte[]{}));
                    else
                        bld.append(c);
                    break;

                case '&':
                    if (!inQuote)
                        ret.append(zbno.a(new byte[]{}));
                    else
                        bld.append(c);
                    break;

                // An unquoted ')' ends a clause. The collected text is normalized and formatted,
                // and when it normalizes to empty only ')' is added, so "()" passes through as
                // "()".
                case ')':

                    if (!inQuote) {

                        String subClause = StringHelper.normalize(bld.toString());
                        if (!StringHelper.equalsIgnoreCase(subClause, StringHelper.EMPTY)) {

                            // The clause must split into at least three parts, the name, the
                            // operator and the value, or the array indexing below throws; parts
                            // beyond the third are ignored.
                            String[] splitted = StringHelper.split(subClause, new char[]
                                            {
                                            },
                                    (short) 1);

                            // The constructor sees only the name; the operator and the value go to
                            // apply, whose formatter chooses the template.
                            ret.append(new AdvancedClause(splitted[0]).apply(splitted[1], splitted[2]));
                        }

                        ret.append(")");
                        // A fresh builder starts the next clause, so text read before this ')'
                        // does not carry into the following one.
                        bld = new TextBuilder2(StringHelper.EMPTY);
                    } else {
                        bld.append(c);
                    }

                    continue;

                // Quotes stay in the clause text and only toggle inQuote. Worked case 'it''s': the
                // opening quote sets inQuote with count 1. The first doubled quote (count 2) has a
                // quote after it and stays open, and the second (count 3) follows a quote with an
                // odd count and stays open. The final quote (count 4) closes the value and resets
                // the count.
                case '\'':
                    quoteNumber += 1;
                    // Outside a value, a quote opens one only if another character follows it, so
                    // a lone trailing quote never enters quoted mode; inside a value, the quote
                    // must pass isQuoteClosing.
                    if (!inQuote && i + 1 < input.length() || inQuote && isQuoteClosing(input, i, quoteNumber)) {
                        inQuote = !inQuote;
                        if (!inQuote)
                            quoteNumber = 0;
                    }

                    bld.append(c);
                    continue;

                default:
                    bld.append(c);
                    break;

            }
        }

        // Only what reached ret is returned: parentheses and connectives pass through, and each
        // clause is replaced by its formatted text.
        return ret.toString();
    }

    // Tells whether the quote at pos closes the quoted value; a quote followed by another quote does not.
    private boolean isQuoteClosing(String expr, int pos, int quoteNumber) {

        // A quote at the end of the input always closes, since no doubling partner can follow it.
        if (pos + 1 >= expr.length())
            return true;

        // A quote right after this one means it starts a doubled pair, so the value stays open.
        if (pos + 1 < expr.length() && expr.charAt(pos + 1) == '\'')
            return false;

        // pos is at least 1 here because the method runs only while a value is open, which needs
        // an earlier opening quote; with no quote before it, this is a single quote and closes.
        if (expr.charAt(pos - 1) != '\'')
            return true;

        // A quote right after another closes only on an even count. For the empty value '', the
        // second quote has count 2 and closes. The second quote of a doubled pair inside a value
        // has an odd count and does not close.
        if (pos - 1 >= 0 && expr.charAt(pos - 1) == '\'' && quoteNumber % 2 == 0)
            return true;

        return false;
    }

    /**
     * Translates one clause: the constructor picks, from the clause name, the keyword and the
     * format routine, and apply then formats the operator and the value.
     */
    private static class AdvancedClause {
        /**
         * Single-method wrapper over the chosen format routine; each constructor branch builds one
         * with its own delegate id.
         */
        private abstract static class ClauseFormatter extends MulticastDelegate {
            public abstract String format(String p1, String p2);
        }

        /**
         * Set only for index 15, and read only to pick the wording of the error for an unsupported
         * comparison operator.
         */
        private boolean negated;
        /**
         * Keyword written before the value. It is empty for index 0, derived by
         * StringHelper.toKeyword for 1 to 15, and fixed strings for 16 and 17.
         */
        private final String operand;
        private final ClauseFormatter formatter;

        public AdvancedClause(String operator) {
            // Indexes 1 to 10 share the string routine with 0 but derive a keyword from the name.
            // 11 checks the value against SearchItemType names, 12 to 14 accept only two fixed
            // values, and 15 to 17 use the comparison operators. A name found at 18 or above, or
            // not found, throws.
            switch (operatorLookup.indexOf(operator)) {
                case 0:
                    operand = StringHelper.EMPTY;
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatStringOperator(p1, p2);
                        }
                    };
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    operand = StringHelper.toKeyword(operator);
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatStringOperator(p1, p2);
                        }
                    };
                    break;

                case 11:
                    operand = StringHelper.toKeyword(operator);
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatEnumOperator(p1, p2);
                        }
                    };
                    break;

                case 12:
                case 13:
                case 14:
                    operand = StringHelper.toKeyword(operator);
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatValueOperator(p1, p2);
                        }
                    };
                    break;

                case 15:
                    operand = StringHelper.toKeyword(operator);
                    negated = true;
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatComparison(p1, p2);
                        }
                    };
                    break;

                case 16:
                    operand = zbno.a(new byte[]{});
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatComparison(p1, p2);
                        }
                    };
                    break;

                case 17:
                    operand = zbno.a(new byte[]{});
                    formatter = new ClauseFormatter() {
                        @Override
                        public java.lang.String getDelegateId() {
                            return zbno.a(new byte[]{});
                        }
                        public String format(String p1, String p2) {
                            return AdvancedClause.this.formatComparison(p1, p2);
                        }
                    };
                    break;

                default:
                    throw new AsposeInvalidOperationException(StringHelper.format(
                            zbno.a(new byte[]{}),
                            new Object[]{operator}));
            }
        }

        /**
         * The first argument is the operator and the second the value, despite the parameter name;
         * the routine picked in the constructor decides which operators are accepted.
         */
        public final String apply(String operator, String operand) {
            return formatter.format(operator, operand);
        }

        /**
         * The parameter operand is the value and shadows the field, so the keyword is read as
         * this.operand. Each case passes the keyword, a ':' separator and the value, but when the
         * keyword is empty (index 0) the separator argument is empty as well.
         */
        private String formatStringOperator(final String operator, final String operand) {
            switch (operatorLookup.indexOf(operator)) {
                case 18:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            StringHelper.equalsIgnoreCase(this.operand, StringHelper.EMPTY) ? StringHelper.EMPTY : ":",
                            operand});

                case 19:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            StringHelper.equalsIgnoreCase(this.operand, StringHelper.EMPTY) ? StringHelper.EMPTY : ":",
                            operand});

                case 20:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            StringHelper.equalsIgnoreCase(this.operand, StringHelper.EMPTY) ? StringHelper.EMPTY : ":",
                            operand});

                case 21:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            StringHelper.equalsIgnoreCase(this.operand, StringHelper.EMPTY) ? StringHelper.EMPTY : ":",
                            operand});

                default:
                    throw new AsposeInvalidOperationException(StringHelper.format(
                            zbno.a(new byte[]{}),
                            new Object[]{operator}));
            }
        }

        /**
         * Accepts "=", "!=" and the four ordering operators; any other operator throws with a
         * message whose extra argument depends on negated.
         */
        private String formatComparison(final String operator, final String operand) {
            switch (operatorLookup.indexOf(operator)) {
                case 19:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            operand});

                case 21:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            operand});

                case 22:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            operand});

                case 23:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            operand});

                case 24:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            operand});

                case 25:
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            operand});

                default:
                    throw new AsposeInvalidOperationException(StringHelper.format(
                            zbno.a(new byte[]{}),
                            new Object[]{operator,
                            negated ? zbno.a(new byte[]{}) : zbno.a(new byte[]{})}));
            }
        }

        /**
         * The value is checked before the operator: unless StringHelper.equalsIgnoreCase matches
         * it to one of two fixed strings, the call throws even when the operator is valid.
         */
        private String formatValueOperator(String operator, String value) {
            if (!StringHelper.equalsIgnoreCase(value, zbno.a(new byte[]{}), (short) 5) &&
                    !StringHelper.equalsIgnoreCase(value, zbno.a(new byte[]{}), (short) 5))
                throw new AsposeInvalidOperationException(StringHelper.format(
                        zbno.a(new byte[]{}),
                        new Object[]{value}
                ));

            // Only "=" and "!=" pass here; every other operator throws with the operator in the
            // message.
            switch (operatorLookup.indexOf(operator)) {
                case 19:
                    return StringHelper.format(
                            zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            value});

                case 21:
                    return StringHelper.format(
                            zbno.a(new byte[]{}),
                            new Object[]{this.operand,
                            value});

                default:
                    throw new AsposeInvalidOperationException(StringHelper.format(
                            zbno.a(new byte[]{}),
                            new Object[]{operator}));
            }
        }

        /**
         * Looks for the value among the SearchItemType enum names. The first name that matches
         * decides, and the value is written in the caller's spelling, not the enum's.
         */
        private String formatEnumOperator(String operator, String itemTypeString) {
            String[] enumVals = com.belvovio.parser.internal.mapi.system.Enum.getNames(TypeHelper.typeOf(SearchItemType.class));
            for (String evs : enumVals) {

                if (StringHelper.equalsIgnoreCase(itemTypeString, evs, (short) 5)) {

                    // Once a name matches, an operator other than "=" or "!=" throws at once
                    // instead of trying later names.
                    switch (operatorLookup.indexOf(operator)) {
                        case 19:
                            return StringHelper.format(
                                    zbno.a(new byte[]{}),
                                    new Object[]{operand,
                                    itemTypeString});

                        case 21:
                            return StringHelper.format(
                                    zbno.a(new byte[]{}),
                                    new Object[]{operand,
                                    itemTypeString});

                        default:
                            throw new AsposeInvalidOperationException(StringHelper.format(
                                    zbno.a(new byte[]{}),
                                    new Object[]{operator}));
                    }
                }

            }

            // Reached only when no enum name matched the value; the message carries the value as
            // given.
            throw new AsposeInvalidOperationException(StringHelper.format(
                    zbno.a(new byte[]{}),
                    new Object[]{itemTypeString}));
        }
    }
}
