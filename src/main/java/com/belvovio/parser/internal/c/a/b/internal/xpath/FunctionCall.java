/*
 * Evaluates string functions selected by a numeric id over a list of argument expressions.
 * evaluate dispatches on the id to one private method, which evaluates its arguments against the
 * same context and mostly converts them with toString. getReturnType reports the result kind that
 * matches each id. A static CompareInfo drives the contains and substring searches, and copies run
 * every argument through cloneExpression.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.core.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.c.a.b.internal.core.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ExpressionContext;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ResultNode;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CompareInfo;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.b.internal.collections.AreaList;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.xml.CharFilter;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.xslt.runtime.XsltEngineBase;

import java.util.Iterator;

public final class FunctionCall extends ValueExpression
{
    private int functionId;
    private AreaList<Expression> args;
    /**
     * Taken from the culture current when the class loads, and shared by every instance.
     */
    private static final CompareInfo compareInfo = CultureInfo2.getCurrent().getCompareInfo();

    public FunctionCall(int functionId, AreaList<Expression> args)
    {
        this.functionId = functionId;
        this.args = args;
    }

    private FunctionCall(FunctionCall source)
    {
        super(source);
        this.functionId = source.functionId;
        // Each argument goes through cloneExpression before the array is wrapped as a list.
        Expression[] args = new Expression[source.args.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = cloneExpression(source.args.getItem(i));
        }
        this.args = ArrayUtils.asList(args);
    }

    @Override
    public void visit(XsltEngineBase engine)
    {
        // Passes the engine to every argument in order; the call itself resolves nothing.
        for (int i = 0; i < args.size(); i++) {
            args.getItem(i).visit(engine);
        }
    }

    @Override
    public Object evaluate(ExpressionContext context)
    {
        switch (functionId) {
            case 7:
                return stringValue(context);

            case 13:
                return concat(context);

            case 14:
                return startsWith(context);

            case 15:
                return contains(context);

            case 16:
                return substringBefore(context);

            case 17:
                return substringAfter(context);

            case 18:
                return substring(context);

            case 19:
                return stringLength(context);

            case 20:
                return normalizeSpace(context);

            case 21:
                return translate(context);
        }

        // Any id not handled above returns an empty string rather than failing.
        return StringUtils.EMPTY;
    }

    public static String formatNumber(double value)
    {
        // Formats with the "R" pattern under the invariant culture, so the current culture does
        // not shape the text.
        return DoubleHelper.format(value, "R", CultureProvider.getInvariant());
    }

    public static String formatBoolean(boolean value)
    {
        return value ? "true" : "false";
    }

    private String stringValue(ExpressionContext context)
    {
        // With no argument the context node's value is used. Otherwise the argument's kind picks
        // the conversion: for a sequence only the first node from next() counts, and an empty
        // sequence gives an empty string. Numbers and any other kind go through formatNumber.
        if (args.size() > 0) {
            Object arg = args.getItem(0).evaluate(context);
            switch (getObjectType(arg)) {
                case 2:
                    return (TypeUtils.unbox(arg, boolean.class)) ? "true" : "false";
                case 1:
                    return (String) arg;
                case 3:
                    ResultNode nav = args.getItem(0).next();
                    return nav != null ? nav.getValue() : StringUtils.EMPTY;
                case 4:
                    return ((ResultNode) arg).getValue();
                default:
                    return formatNumber(TypeUtils.unbox(arg, double.class));
            }
        }
        return context.current().getValue();
    }

    @Override
    public int getReturnType()
    {
        // Id 19 (stringLength) gives number kind 0, ids 14 and 15 (startsWith, contains) give
        // boolean kind 2, and every other id gives string kind 1.
        if (functionId == 19) {
            return 0;

        } else if (functionId == 14 || functionId == 15) {
            return 2;
        }
        return 1;
    }

    private String concat(ExpressionContext context)
    {
        BitStringBuilder builder = new BitStringBuilder();
        for (int i = 0; i < args.size(); i++) {
            // Appends the toString of each evaluated argument in order; with no arguments the
            // result is empty.
            builder.append(args.getItem(i).evaluate(context).toString());
        }
        return builder.toString();
    }

    private boolean startsWith(ExpressionContext context)
    {
        String source = args.getItem(0).evaluate(context).toString();
        String match = args.getItem(1).evaluate(context).toString();
        // The length check runs first, so the compare never reaches past the end of source. For
        // example, source "abc" with match "ab" compares two characters and returns true, while
        // match "abcd" fails on length.
        return source.length() >= match.length() && StringUtils.compare(source, 0, match, 0, match.length()) == 0;
    }

    private boolean contains(ExpressionContext context)
    {
        String source = args.getItem(0).evaluate(context).toString();
        String match = args.getItem(1).evaluate(context).toString();
        // Searches with the shared CompareInfo and the same option value as the substring
        // functions; any index of 0 or more counts as found.
        return compareInfo.indexOf(source, match, 1073741824L) >= 0;
    }

    private String substringBefore(ExpressionContext context)
    {
        String source = args.getItem(0).evaluate(context).toString();
        String match = args.getItem(1).evaluate(context).toString();
        // An empty match returns the match itself, which is an empty string.
        if (match.length() == 0) {
            return match;
        }
        int index = compareInfo.indexOf(source, match, 1073741824L);
        // Index -1 (not found) and index 0 (match at the start) both give an empty string. For
        // example, "key=val" with "=" finds index 3 and returns "key".
        return index < 1 ? StringUtils.EMPTY : StringUtils.substring(source, 0, index);
    }

    private String substringAfter(ExpressionContext context)
    {
        String source = args.getItem(0).evaluate(context).toString();
        String match = args.getItem(1).evaluate(context).toString();
        if (match.length() == 0) {
            // An empty match returns the whole source.
            return source;
        }
        int index = compareInfo.indexOf(source, match, 1073741824L);
        // Takes the text after the match; for example, "key=val" with "=" gives index 3, so the
        // text from 4 is "val". Not found gives an empty string.
        return (index < 0) ? StringUtils.EMPTY : StringUtils.substring(source, index + match.length());
    }

    private String substring(ExpressionContext context)
    {
        String source = args.getItem(0).evaluate(context).toString();
        // XPath positions are 1-based, so start is shifted to 0-based here. NaN, or a start at or
        // past the end, returns empty; for example, "hello" with 6 gives start 5 and an empty
        // result.
        double start = ValidationUtils.toDouble(ValidationUtils.toValue(args.getItem(1).evaluate(context))) - 1.0;
        if (DoubleHelper.isNaN(start) || source.length() <= start) {
            return StringUtils.EMPTY;
        }

        if (args.size() == 3) {
            double length = ValidationUtils.toDouble(ValidationUtils.toValue(args.getItem(2).evaluate(context)));
            if (DoubleHelper.isNaN(length)) {
                return StringUtils.EMPTY;
            }
            // A negative start shortens the length by the same amount, then starts at 0. For
            // example, "hello" with 0 and 3 has start -1 and length 3, which gives length 2 and
            // "he". A length that ends up 0 or less returns empty.
            if (start < 0 || length < 0) {
                length += start;
                if (!(length > 0)) {
                    return StringUtils.EMPTY;
                }
                start = 0.0;
            }
            // Clamps the length to the characters left after start; for example, "hello" with 4
            // and 10 has start 3 and max 2, and returns "lo".
            double max = source.length() - start;
            if (length > max) {
                length = max;
            }
            return StringUtils.substring(source, TypeUtils.convert(start, 14), TypeUtils.convert(length, 14));
        }

        // if third argument is not specified
        if (start < 0.0) {
            // A negative start begins at the first character, since there is no length to shorten.
            start = 0.0;
        }
        return StringUtils.substring(source, TypeUtils.convert(start, 14));
    }

    private double stringLength(ExpressionContext context)
    {
        if (args.size() > 0) {
            // Returns the character count as a double; with no argument the context node's value
            // is measured.
            return args.getItem(0).evaluate(context).toString().length();
        }
        return context.current().getValue().length();
    }

    private String normalizeSpace(ExpressionContext context)
    {
        String source;
        if (args.size() > 0) {
            source = args.getItem(0).evaluate(context).toString();
        } else {
            source = context.current().getValue();
        }
        // Trimmed first, so the loop only collapses inner runs of whitespace.
        source = ValidationUtils.trimWhitespace(source);

        BitStringBuilder builder = new BitStringBuilder();
        // doAppend is true after a non-whitespace character, so only the first whitespace of a run
        // becomes one space; for example, "a \t b" becomes "a b".
        boolean doAppend = true;
        CharFilter filters = CharFilter.getInstance().getWhitespace();
        for (int i = 0; i < source.length(); i++) {
            if (!filters.matches(source.charAt(i))) {
                builder.append(source.charAt(i));
                doAppend = true;
            } else if (doAppend) {
                doAppend = false;
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    private String translate(ExpressionContext context)
    {
        String source = args.getItem(0).evaluate(context).toString();
        String oldValue = args.getItem(1).evaluate(context).toString();
        String newValue = args.getItem(2).evaluate(context).toString();

        BitStringBuilder builder = new BitStringBuilder();
        for (int i = 0; i < source.length(); i++) {
            // Uses the first occurrence in oldValue, so a repeated character maps by its first
            // position.
            int old = StringUtils.indexOf(oldValue, source.charAt(i));
            if (old != -1) {
                // A character whose position in oldValue has no counterpart in newValue is
                // dropped; for example, translate("abc", "ab", "X") gives "Xc".
                if (old < newValue.length()) {
                    builder.append(newValue.charAt(old));
                }
            } else {
                builder.append(source.charAt(i));
            }
        }
        return builder.toString();
    }

    @Override
    public ExpressionContext copy()
    {
        return new FunctionCall(this);
    }

    @Override
    public void writeXml(XmlWriter writer)
    {
        // Writes an element named after the runtime class with the function's enum name, then
        // nests each argument inside it.
        writer.writeStartElement(ObjectHelper.getType(this).getName());
        writer.writeAttributeString("name", EnumHelper.getName(FunctionNode.FunctionType.class, functionId));
        Iterator iter = args.getIterator();
        try {
            while (iter.hasNext()) {
                ((Expression) iter.next()).writeXml(writer);
            }
        } finally {
            // The iterator is disposed in finally when it is Disposable, so it is released even if
            // writing an argument throws.
            if (TypeUtils.is(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        writer.writeEndElement();
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
