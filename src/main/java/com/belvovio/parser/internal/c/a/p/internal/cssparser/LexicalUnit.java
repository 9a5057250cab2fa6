package com.belvovio.parser.internal.c.a.p.internal.cssparser;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.LongParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.lexer.Token;
import com.belvovio.parser.internal.c.a.p.internal.source.Source;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.regex.MatchEvaluator;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.tokenizer.BaseTokenizer;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

/**
 * CSS component value or enumeration value.
 */
public abstract class LexicalUnit implements CssToken
{
    public static final short NONE = -1;

    public static final short TYPE_ZERO = 0;

    public static final short TYPE_ONE = 1;

    public static final short TYPE_TWO = 2;

    public static final short TYPE_THREE = 3;

    public static final short TYPE_FOUR = 4;

    public static final short TYPE_FIVE = 5;

    public static final short TYPE_SIX = 6;

    public static final short TYPE_SEVEN = 7;

    public static final short TYPE_EIGHT = 8;

    public static final short TYPE_NINE = 9;

    public static final short TYPE_TEN = 10;

    public static final short TYPE_ELEVEN = 11;

    public static final short TYPE_TWELVE = 12;

    /**
     * Constant for integer value.
     */
    public static final short TYPE_THIRTEEN = 13;

    /**
     * Constant for number value without unit.
     */
    public static final short TYPE_FOURTEEN = 14;

    /**
     * Constant for ems value.
     */
    public static final short TYPE_FIFTEEN = 15;

    /**
     * Constant for x-height value.
     */
    public static final short TYPE_SIXTEEN = 16;

    /**
     * Constant for pixel value.
     */
    public static final short TYPE_SEVENTEEN = 17;

    /**
     * Constant for inch value.
     */
    public static final short TYPE_EIGHTEEN = 18;

    /**
     * Constant for centimeter value.
     */
    public static final short TYPE_NINETEEN = 19;

    /**
     * Constant for millimeter value.
     */
    public static final short TYPE_TWENTY = 20;

    /**
     * Constant for point value.
     */
    public static final short TYPE_TWENTY_ONE = 21;

    /**
     * Constant for pica value.
     */
    public static final short TYPE_TWENTY_TWO = 22;

    /**
     * Constant for percentage value.
     */
    public static final short TYPE_TWENTY_THREE = 23;

    /**
     * Constant for URI value.
     */
    public static final short TYPE_TWENTY_FOUR = 24;

    /**
     * Constant for counter().
     */
    public static final short TYPE_TWENTY_FIVE = TYPE_TWENTY_FOUR + 1;

    /**
     * Constant for counters().
     */
    public static final short TYPE_TWENTY_SIX = TYPE_TWENTY_FIVE + 1;

    /**
     * Constant for RGB color.
     */
    public static final short TYPE_TWENTY_SEVEN = TYPE_TWENTY_SIX + 1;

    /**
     * Constant for &lt;angle&gt; value in degrees.
     */
    public static final short TYPE_TWENTY_EIGHT = TYPE_TWENTY_SEVEN + 1;

    /**
     * Constant for &lt;angle&gt; value in gradians
     */
    public static final short TYPE_TWENTY_NINE = TYPE_TWENTY_EIGHT + 1;

    /**
     * Constant for &lt;angle&gt; value in radians.
     */
    public static final short TYPE_THIRTY = TYPE_TWENTY_NINE + 1;

    /**
     * Constant for &lt;time&gt; value in milliseconds.
     */
    public static final short TYPE_THIRTY_ONE = TYPE_THIRTY + 1;

    /**
     * Constant for &lt;time&gt; value in seconds.
     */
    public static final short TYPE_THIRTY_TWO = TYPE_THIRTY_ONE + 1;

    /**
     * Constant for &lt;frequency&gt; value in Hertz.
     */
    public static final short TYPE_THIRTY_THREE = TYPE_THIRTY_TWO + 1;

    /**
     * Constant for &lt;frequency&gt; value in kilo-Hertz.
     */
    public static final short TYPE_THIRTY_FOUR = TYPE_THIRTY_THREE + 1;

    /**
     * Constant for string value.
     */
    public static final short TYPE_THIRTY_FIVE = TYPE_THIRTY_FOUR + 1;

    /**
     * Constant for identifier value.
     */
    public static final short TYPE_THIRTY_SIX = TYPE_THIRTY_FIVE + 1;

    public static final short TYPE_THIRTY_SEVEN = TYPE_THIRTY_SIX + 1;

    /**
     * Constant for rect().
     */
    public static final short TYPE_THIRTY_EIGHT = TYPE_THIRTY_SEVEN + 1;

    public static final short TYPE_THIRTY_NINE = TYPE_THIRTY_EIGHT + 1;

    public static final short TYPE_FORTY = TYPE_THIRTY_NINE + 1;

    /**
     * Constant for a function with a custom name.
     */
    public static final short TYPE_FORTY_ONE = TYPE_FORTY + 1;

    /**
     * Constant for &lt;dimension&gt; value with a custom unit.
     */
    public static final short TYPE_FORTY_TWO = TYPE_FORTY_ONE + 1;

    public static final short TYPE_FORTY_THREE = TYPE_FORTY_TWO + 1;

    /**
     * Constant for &lt;resolution&gt; value in dots per inch.
     */
    public static final short TYPE_FORTY_FOUR = TYPE_FORTY_THREE + 1;

    /**
     * Constant for &lt;resolution&gt; value in dots per centimeter.
     */
    public static final short TYPE_FORTY_FIVE = TYPE_FORTY_FOUR + 1;

    /**
     * Constant for &lt;resolution&gt; value in dots per pixel.
     */
    public static final short TYPE_FORTY_SIX = TYPE_FORTY_FIVE + 1;

    /**
     * Constant for linear-gradient().
     */
    public static final short TYPE_FORTY_SEVEN = TYPE_FORTY_SIX + 1;

    /**
     * Constant for &lt;length&gt; value in rem.
     */
    public static final short TYPE_FORTY_EIGHT = TYPE_FORTY_SEVEN + 1;

    public static final short TYPE_FORTY_NINE = TYPE_FORTY_EIGHT + 1;

    public static final short TYPE_FIFTY = TYPE_FORTY_NINE + 1;

    public static final short TYPE_FIFTY_ONE = TYPE_FIFTY + 1;

    // Const
    /**
     * Constant for centimeter unit.
     */
    public static final String UNIT_CM = "cm";

    /**
     * Constant for degree unit.
     */
    public static final String UNIT_DEG = "deg";

    /**
     * Constant for em unit.
     */
    public static final String UNIT_EM = "em";

    public static final String UNIT_EX = "ex";

    public static final String UNIT_GRAD = "grad";

    public static final String UNIT_HZ = "Hz";

    public static final String UNIT_IN = "in";

    public static final String UNIT_KHZ = "kHz";

    public static final String UNIT_MM = "mm";

    public static final String UNIT_MS = "ms";

    public static final String UNIT_PERCENT = "%";

    public static final String UNIT_PC = "pc";

    public static final String UNIT_PX = "px";

    public static final String UNIT_PT = "pt";

    public static final String UNIT_RAD = "rad";

    public static final String UNIT_EMPTY = "";

    public static final String UNIT_S = "s";

    public static final String UNIT_DPI = "dpi";

    public static final String UNIT_DPCM = "dpcm";

    public static final String UNIT_DPPX = "dppx";

    public static final String FUNC_RGB = "rgb";

    public static final String FUNC_RECT = "rect";

    public static final String FUNC_COUNTER = "counter";

    public static final String FUNC_COUNTERS = "counters";

    public static final String FUNC_LINEAR_GRADIENT = "linear-gradient";

    // static
    private static final AttributeNames KNOWN_UNITS = new AttributeNames(
            UNIT_CM, UNIT_DEG, UNIT_DPI, UNIT_DPCM, UNIT_DPPX, UNIT_EM, UNIT_EX, UNIT_GRAD, "hz", UNIT_IN, "khz", UNIT_MM, UNIT_MS, UNIT_PC, UNIT_PT, UNIT_PX, UNIT_S, UNIT_RAD, "rem");
    private static Regex ESCAPE_PATTERN = new Regex("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");
    private CssToken previous;
    private CssToken next;
    private short type;
    private Source source;

    /**
     * Base constructor.
     *
     * @param type     Token type.
     * @param previous Previous token.
     * @param source   Underlying source the token created from.
     */
    protected LexicalUnit(short type, CssToken previous, Source source)
    {
        // Linking happens here. Constructing a unit with a previous token overwrites that token's
        // next pointer, so one token can never have two successors.
        this.source = source;
        this.previous = previous;
        this.type = type;

        if (previous != null)
        {
            ((LexicalUnit) previous).next = this;
        }
    }

    /**
     * Parse the token from the source.
     *
     * @param previous Previous token.
     * @param source   The source to parse from.
     * @return An identifier token.
     */
    public static CssToken parse(CssToken previous, Source source)
    {
        // Delegates to parseIdentifier with the full source text, so the returned token is always
        // an IdentifierUnit and never a StringUnit, even when the text is quoted.
        return parseIdentifier(previous, source.getText(), source);
    }

    /**
     * Parse an identifier.
     *
     * @param previous The previous token.
     * @param value    The identifier value.
     * @param source   The underlying source.
     * @return The new identifier token.
     */
    public static CssToken parseIdentifier(CssToken previous, String value, Source source)
    {
        // Quotes are trimmed by offset and length, with no unescaping. An empty value throws on
        // charAt(0), so callers must pass at least one character.
        int offset = 0;
        int length = value.length();
        int last = length - 1;
        boolean isString = false;

        // A leading quote alone marks the value as a string and skips one character. The end is
        // checked separately, so mismatched quotes such as 'abc" are still trimmed.
        if (value.charAt(0) == '\'' || value.charAt(0) == '"')
        {
            offset++;
            isString = true;
        }

        // With no leading quote, offset stays 0 and only the trailing quote is dropped; "abc'"
        // keeps "abc". A single-character value "'" sets offset 1 and length -1, which is passed
        // through unchecked.
        if (value.charAt(last) == '\'' || value.charAt(last) == '"')
        {
            // Length becomes the count of characters to keep from offset, assuming
            // StringHelper.substring takes (start, length). For "'abc'" (5 chars), offset 1 gives
            // length 5 - 2 = 3, which keeps "abc".
            length -= 1 + offset;
            isString = true;
        }

        // Both branches build an IdentifierUnit; isString only decides whether the quotes are
        // trimmed.
        if (isString)
        {
            return new IdentifierUnit(previous, StringHelper.substring(value, offset, length), source);
        }
        else
        {
            return new IdentifierUnit(previous, value, source);
        }
    }

    /**
     * Create a new identifier unit.
     *
     * @param previous   The previous token.
     * @param identifier The identifier value.
     * @return The new identifier unit.
     */
    public static CssToken newIdentifier(CssToken previous, String identifier)
    {
        return new IdentifierUnit(previous, identifier, null);
    }

    /**
     * Create a new string unit.
     *
     * @param previous The previous token.
     * @param value    The string value.
     * @return The new string token.
     */
    public static CssToken newStringValue(CssToken previous, String value)
    {
        return new StringUnit(previous, value, null);
    }

    /**
     * Create a new string unit.
     *
     * @param previous The previous token.
     * @param value    The string value.
     * @param source   The underlying source of the token.
     * @return The new string token.
     */
    public static CssToken newStringValue(CssToken previous, String value, Source source)
    {
        return new StringUnit(previous, value, source);
    }

    /**
     * Create a new integer token.
     *
     * @param previous The previous token.
     * @param value    The integer value.
     * @param source   The underlying source of the token.
     * @return The new integer token.
     */
    public static CssToken newInteger(CssToken previous, int value, Source source)
    {
        return new IntegerUnit(previous, value, source);
    }

    /**
     * Create a new keyword token.
     *
     * @param previous The previous token.
     * @param type     The type of the keyword unit.
     * @param source   The underlying source of the token.
     * @return The new keyword token
     */
    public static CssToken newKeyword(
            CssToken previous,
            short type,
            Source source)
    {
        return new KeywordUnit(type, previous, source);
    }

    /**
     * Create a new keyword token.
     *
     * @param previous The previous token.
     * @param type     The type of the keyword unit.
     * @param value    The string value.
     *
     * @return The new keyword token
     */
    public static CssToken newKeyword(
            CssToken previous,
            short type,
            String value)
    {
        return new KeywordUnit(
                type,
                value,
                previous,
                null);
    }

    /**
     * Create a new keyword token.
     *
     * @param previous The previous token.
     * @param type     The type of the keyword unit.
     * @param value    The string value.
     * @param source   The underlying source of the token.
     * @return The new keyword token
     */
    public static CssToken newKeyword(
            CssToken previous,
            short type,
            String value,
            Source source)
    {
        return new KeywordUnit(
                type,
                value,
                previous,
                source);
    }

    /**
     * Create a new number token.
     *
     * @param previous The previous token.
     * @param type     The number type.
     * @param value    The float value for the number token.
     * @param source   The underlying source of the token.
     * @return The new number token.
     */
    public static CssToken newNumber(
            CssToken previous,
            short type,
            float value,
            Source source)
    {
        return new NumberUnit(type, value, previous, source);
    }

    /**
     * Create a new dimension token.
     *
     * @param previous The previous token.
     * @param value    The float value for the token.
     * @param unit     The dimension unit.
     * @param source   The underlying source of the token.
     * @return The new dimension token.
     */
    public static CssToken newDimension(
            CssToken previous,
            float value,
            String unit,
            Source source)
    {
        return new DimensionUnit(previous, value, unit, source);
    }

    /**
     * Create a new CounterFunctionUnit.
     *
     * @param previous The previous token.
     * @param name     The function name.
     * @param style    The parameters (style).
     * @param source   The underlying source of the token.
     * @return The new function token.
     */
    public static CssToken newCounter(
            CssToken previous,
            String name,
            CssToken style,
            Source source)
    {
        return new CounterFunctionUnit(previous, name, style, source);
    }

    /**
     * Create a new Function.
     *
     * @param previous   The previous token.
     * @param type       The function unit type.
     * @param parameters The parameters.
     * @param source     The underlying source of the token.
     * @return The new function token.
     */
    public static CssToken newFunction(
            CssToken previous,
            short type,
            CssToken parameters,
            Source source)
    {
        return new FunctionUnit(previous, type, parameters, source);
    }

    /**
     * Create a new linear-gradient function unit.
     *
     * @param previous   The previous token.
     * @param source     The underlying source of the token.
     * @param parameters The parameters.
     * @return The new linear-gradient token.
     */
    public static CssToken newLinearGradient(
            CssToken previous,
            Source source,
            CssToken parameters)
    {
        return new FunctionUnit(
                previous,
                LexicalUnit.TYPE_FORTY_SEVEN,
                parameters,
                source);
    }

    /**
     * Builds an rgb() function token from "#rgb" or "#rrggbb" text. Its arguments are three
     * IntegerUnits, each 0 to 255, linked in red, green, blue order. Any other length or a non-hex
     * digit throws invalidValue.
     */
    public static CssToken parseHexColor(CssToken previous, Source source)
    {
        CssToken node = null;
        Source n1 = null;
        String text = source.getText();

        // The switch is on the digit count, excluding the leading '#'. Text of length 4 gives case
        // 3, and text of length 7 gives case 6.
        switch (text.length() - 1)
        {
            case 3:
            {
                char c1 = CharHelper.toLowerCase(text.charAt(1));
                char c2 = CharHelper.toLowerCase(text.charAt(2));
                char c3 = CharHelper.toLowerCase(text.charAt(3));

                if (CssErrors.isHexDigit(c1)
                        && CssErrors.isHexDigit(c2)
                        && CssErrors.isHexDigit(c3))
                {
                    int x1 = CssErrors.hexValue(c1);
                    // A short-form digit is doubled into both nibbles: 'a' (10) becomes 10 | 160 =
                    // 170, which is 0xAA.
                    int v1 = x1 | (x1 << 4);

                    int x2 = CssErrors.hexValue(c2);
                    int v2 = x2 | (x2 << 4);

                    int x3 = CssErrors.hexValue(c3);
                    int v3 = x3 | (x3 << 4);

                    // Each inner call passes the token built before it as previous. This links red
                    // to green to blue, and the outer call returns blue.
                    node = newInteger(
                            newInteger(
                                    newInteger(null, v1, n1),
                                    v2, n1),
                            v3, n1);
                }
                else
                {
                    throw CssErrors.invalidValue(n1);
                }
                break;
            }
            case 6:
            {
                char c1 = CharHelper.toLowerCase(text.charAt(1));
                char c2 = CharHelper.toLowerCase(text.charAt(2));
                char c3 = CharHelper.toLowerCase(text.charAt(3));
                char c4 = CharHelper.toLowerCase(text.charAt(4));
                char c5 = CharHelper.toLowerCase(text.charAt(5));
                char c6 = CharHelper.toLowerCase(text.charAt(6));

                if (CssErrors.isHexDigit(c1)
                        && CssErrors.isHexDigit(c2)
                        && CssErrors.isHexDigit(c3)
                        && CssErrors.isHexDigit(c4)
                        && CssErrors.isHexDigit(c5)
                        && CssErrors.isHexDigit(c6))
                {
                    // The high digit is shifted 4 bits and ORed with the low digit: "1f" gives (1
                    // << 4) | 15 = 31.
                    int v1 = (CssErrors.hexValue(c1) << 4)
                            | CssErrors.hexValue(c2);
                    int v2 = (CssErrors.hexValue(c3) << 4)
                            | CssErrors.hexValue(c4);
                    int v3 = (CssErrors.hexValue(c5) << 4)
                            | CssErrors.hexValue(c6);

                    node = newInteger(
                            newInteger(
                                    newInteger(null, v1, n1),
                                    v2, n1),
                            v3, n1);
                }
                else
                {
                    throw CssErrors.invalidValue(n1);
                }
                break;
            }
            default:
                throw CssErrors.invalidValue(n1);
        }
        // The integer chain is passed by its head, the red token, because node points at the last
        // token, blue. n1 is always null here, so neither the function token nor its arguments
        // keep a Source.
        return newFunction(
                previous,
                LexicalUnit.TYPE_TWENTY_SEVEN,
                node.getHead(),
                n1);
    }

    /**
     * Same as parseHexColor, but the hash token text comes without '#'. One is prepended so that
     * the index and length arithmetic matches. Errors report the original token.
     */
    public static CssToken parseHashColor(CssToken previous, Token token)
    {
        CssToken node = null;
        String text = StringHelper.concat("#", token.getText());
        Source n1 = null;

        // The count excludes the prepended '#': "fff" becomes "#fff", which is length 4 and gives
        // case 3.
        switch (text.length() - 1)
        {
            case 3:
            {
                char c1 = CharHelper.toLowerCase(text.charAt(1));
                char c2 = CharHelper.toLowerCase(text.charAt(2));
                char c3 = CharHelper.toLowerCase(text.charAt(3));

                if (CssErrors.isHexDigit(c1)
                        && CssErrors.isHexDigit(c2)
                        && CssErrors.isHexDigit(c3))
                {
                    int x1 = CssErrors.hexValue(c1);
                    int v1 = x1 | (x1 << 4);

                    int x2 = CssErrors.hexValue(c2);
                    int v2 = x2 | (x2 << 4);

                    int x3 = CssErrors.hexValue(c3);
                    int v3 = x3 | (x3 << 4);

                    node = newInteger(
                            newInteger(
                                    newInteger(null, v1, n1),
                                    v2, n1),
                            v3, n1);
                }
                else
                {
                    throw CssErrors.invalidValue(token);
                }
                break;
            }
            case 6:
            {
                char c1 = CharHelper.toLowerCase(text.charAt(1));
                char c2 = CharHelper.toLowerCase(text.charAt(2));
                char c3 = CharHelper.toLowerCase(text.charAt(3));
                char c4 = CharHelper.toLowerCase(text.charAt(4));
                char c5 = CharHelper.toLowerCase(text.charAt(5));
                char c6 = CharHelper.toLowerCase(text.charAt(6));

                if (CssErrors.isHexDigit(c1)
                        && CssErrors.isHexDigit(c2)
                        && CssErrors.isHexDigit(c3)
                        && CssErrors.isHexDigit(c4)
                        && CssErrors.isHexDigit(c5)
                        && CssErrors.isHexDigit(c6))
                {
                    int v1 = (CssErrors.hexValue(c1) << 4)
                            | CssErrors.hexValue(c2);

                    int v2 = (CssErrors.hexValue(c3) << 4)
                            | CssErrors.hexValue(c4);

                    int v3 = (CssErrors.hexValue(c5) << 4)
                            | CssErrors.hexValue(c6);

                    node = newInteger(
                            newInteger(
                                    newInteger(null, v1, n1),
                                    v2, n1),
                            v3, n1);
                }
                else
                {
                    throw CssErrors.invalidValue(token);
                }
                break;
            }
            default:
                throw CssErrors.invalidValue(token);
        }
        return newFunction(
                previous,
                LexicalUnit.TYPE_TWENTY_SEVEN,
                node.getHead(),
                n1);
    }

    /**
     * Converts a parsed term into a lexical unit. Type 10 is read as a plain number, 11 as a
     * dimension, and 12 as a percentage. Any other type throws ArgumentException3. The value is
     * cast to TableCell before the type is checked.
     */
    public static CssToken fromTerm(CssToken previous, ValueFactory value)
    {
        ValueFactory.TableCell number = (ValueFactory.TableCell) value;

        switch (value.getType())
        {
            case 10:
            {
                // Kind 3 yields an IntegerUnit; any other kind yields a unitless NumberUnit.
                if (number.getKind() == 3)
                {
                    return new IntegerUnit(previous, TypeHelper.parseInteger(number.getValue(), 15), null);
                }
                else
                {
                    return new NumberUnit(LexicalUnit.TYPE_FOURTEEN, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                }
            }
            case 11:
            {
                ValueFactory.CellSpan dim = (ValueFactory.CellSpan) value;

                // The case numbers are positions in KNOWN_UNITS, so reordering that list silently
                // remaps units. Matching is on the lowercased unit, which is why the list holds
                // "hz" and "khz" instead of UNIT_HZ and UNIT_KHZ.
                switch (KNOWN_UNITS.indexOf(StringHelper.toLowerCase(dim.getUnit())))
                {
                    // Known units read their number through TableCell.getValue, while the
                    // unknown-unit default reads CellSpan.getNumber.
                    case 0:
                        return new NumberUnit(LexicalUnit.TYPE_NINETEEN, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 1:
                        return new NumberUnit(LexicalUnit.TYPE_TWENTY_EIGHT, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 2:
                        return new NumberUnit(LexicalUnit.TYPE_FORTY_FOUR, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 3:
                        return new NumberUnit(LexicalUnit.TYPE_FORTY_FIVE, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 4:
                        return new NumberUnit(LexicalUnit.TYPE_FORTY_SIX, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 5:
                        return new NumberUnit(LexicalUnit.TYPE_FIFTEEN, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 6:
                        return new NumberUnit(LexicalUnit.TYPE_SIXTEEN, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 7:
                        return new NumberUnit(LexicalUnit.TYPE_TWENTY_NINE, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 8:
                        return new NumberUnit(LexicalUnit.TYPE_THIRTY_THREE, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 9:
                        return new NumberUnit(LexicalUnit.TYPE_EIGHTEEN, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 10:
                        return new NumberUnit(LexicalUnit.TYPE_THIRTY_FOUR, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 11:
                        return new NumberUnit(LexicalUnit.TYPE_TWENTY, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 12:
                        return new NumberUnit(LexicalUnit.TYPE_THIRTY_ONE, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 13:
                        return new NumberUnit(LexicalUnit.TYPE_TWENTY_TWO, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 14:
                        return new NumberUnit(LexicalUnit.TYPE_TWENTY_ONE, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 15:
                        return new NumberUnit(LexicalUnit.TYPE_SEVENTEEN, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 16:
                        return new NumberUnit(LexicalUnit.TYPE_THIRTY_TWO, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    case 17:
                        return new NumberUnit(LexicalUnit.TYPE_THIRTY, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    // Index 18 is "rem", which has no UNIT_ constant, so getUnitString throws for
                    // TYPE_FORTY_EIGHT.
                    case 18:
                        return new NumberUnit(LexicalUnit.TYPE_FORTY_EIGHT, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
                    // An unknown unit keeps its original spelling and case in a DimensionUnit.
                    default:
                        return new DimensionUnit(previous, TypeHelper.parseFloat(dim.getNumber(), 15), dim.getUnit(), null);
                }
            }
            case 12:
                return new NumberUnit(LexicalUnit.TYPE_TWENTY_THREE, TypeHelper.parseFloat(number.getValue(), 15), previous, null);
        }

        throw new ArgumentException3();
    }

    /**
     * Parse number from source.
     *
     * @param previous The previous token.
     * @param source   The underlying source.
     * @return The newly parsed number unit.
     */
    public static CssToken parseNumeric(CssToken previous, Source source)
    {
        // Reads one optional sign token and then the value token. The sign is applied to integers
        // and floats, but not to the zero-valued dimension.
        BaseTokenizer tokenizer = BaseTokenizer.create(source);
        int sign = 1;
        int token = tokenizer.nextToken();

        // 1 and 2 are the plus and minus sign tokens
        switch (token)
        {
            case 1:
                sign = 1;
                token = tokenizer.nextToken();
                break;
            case 2:
                sign = -1;
                token = tokenizer.nextToken();
                break;
            default:
                sign = 1;
                break;
        }

        switch (token)
        {
            case 13:
            {
                long[] refLongParameter = new long[]
                {
                        0L
                };
                boolean returnValue = LongParser.tryParse(tokenizer.getText(), refLongParameter);
                long v = refLongParameter[0];

                // The long is clamped to the int range. For example, -3000000000 becomes
                // Integer.MIN_VALUE. When tryParse fails, v keeps the value left in the out array
                // and is cast as-is.
                if (returnValue)
                {
                    v = v * sign;
                    if (v < Integer.MIN_VALUE)
                    {
                        return new IntegerUnit(previous, Integer.MIN_VALUE, source);
                    }
                    if (v > Integer.MAX_VALUE)
                    {
                        return new IntegerUnit(previous, Integer.MAX_VALUE, source);
                    }
                }
                return new IntegerUnit(previous, (int) v, source);
            }
            // Type 42 builds a dimension whose value is always 0, with the tokenizer text as its
            // unit.
            case 42:
            {
                return new DimensionUnit(previous, 0, tokenizer.getText(), source);
            }
            default:
                // The tokenizer's token type is used directly as the LexicalUnit type, so the
                // tokenizer's numeric codes must match the TYPE_ constants.
                return new NumberUnit(
                        (short) token,
                        FloatParser.parse(tokenizer.getText(), StyleResolver.DEFAULT_STYLE_RULES) * sign,
                        previous,
                        source);
        }
    }

    public static CssToken newUri(CssToken previous, Token token)
    {
        return new UriUnit(previous, token.getText(), null);
    }

    /**
     * Extracts the text between the first '(' and the last character, then strips quotes and
     * whitespace. Next it decodes %XX hex escapes and finally removes backslashes before escapable
     * characters. The substring length drops the closing ')': "url(a)" gives pos 4 and length 6 -
     * 1 - 4 = 1, which is "a".
     */
    public static CssToken parseStringValue(CssToken previous, Source source)
    {
        int pos = StringHelper.indexOf(source.getText(), '(') + 1;
        // Whitespace and quotes are removed everywhere in the value, not only at the edges.
        String str = StringHelper.removeChars(
                StringHelper.substring(source.getText(), pos, source.getText().length() - 1 - pos),
                '\'', '"', '\t', '\n', '\f', '\r', ' ');

        String[] parts = StringHelper.split(
                str,
                '%');
        // Text before the first '%' is copied unchanged. Each later part starts right after a '%'.
        TextBuilder2 buffer = new TextBuilder2(parts[0]);
        int intValue;
        for (int i = 1; i < parts.length; i++)
        {
            if (parts[i].length() >= 2)
            {
                String chars = StringHelper.substring(parts[i], 0, 2);
                int[] refIntParameter = new int[]
                {
                        0
                };
                // 515 parses the two characters as a hexadecimal number
                boolean returnValue = IntParser.tryParse(chars, 515, StyleResolver.DEFAULT_STYLE_RULES, refIntParameter);
                intValue = refIntParameter[0];
                if (returnValue)
                {
                    // The first two characters become one character, and the rest of the part
                    // follows: "%41b" gives "Ab".
                    buffer.appendFormat("{0}{1}", (char) intValue, StringHelper.substring(parts[i], 2));
                }
                else
                {
                    // On a failed hex parse or a short part, the '%' is restored and the part is
                    // kept verbatim.
                    buffer.appendFormat("%{0}", parts[i]);
                }
            }
            else
            {
                buffer.appendFormat("%{0}", parts[i]);
            }
        }

        String value = buffer.toString();
        // The regex pass runs only when a backslash is present.
        if (StringHelper.indexOf(value, '\\') != -1)
        {
            value = ESCAPE_PATTERN.replace(value, new MatchEvaluator()
            {

                @Override
                public String evaluate(RegexMatch m)
                {
                    return unescapeMatch(m);
                }
            });
        }

        return new UriUnit(previous, value, source);
    }

    /**
     * Drops the leading backslash and keeps the escaped character: "\\(" becomes "(".
     */
    private static String unescapeMatch(RegexMatch match)
    {
        return StringHelper.substring(match.toString(), 1);
    }

    /**
     * Detaches every token from its neighbours and returns them in order. Starting from item, the
     * next link is captured before being cleared so that the walk can continue. item must not be
     * null, and any links before item are cut as well.
     */
    public static IGenericList<CssToken> toList(CssToken item)
    {
        IGenericList<CssToken> arguments = new GenericList<CssToken>();
        do
        {
            LexicalUnit value = (LexicalUnit) item;
            CssToken next = item.getNext();

            if (value.previous != null)
            {
                ((LexicalUnit) value.previous).next = null;
                value.previous = null;
            }
            if (value.next != null)
            {
                ((LexicalUnit) value.next).previous = null;
                value.next = null;
            }
            arguments.addItem(item);

            item = next;
        }
        while (item != null);

        return arguments;
    }

    /**
     * Relinks the list in order and returns the last token, not the first. Callers use getHead to
     * reach the start. An empty list makes it.next() fail, and the result of the first hasNext
     * call is ignored.
     */
    public static CssToken link(IGenericList<CssToken> items)
    {
        GenericIterator<CssToken> it = items.iterator();
        it.hasNext();
        LexicalUnit first = (LexicalUnit) it.next();

        LexicalUnit current = first;
        while (it.hasNext())
        {
            LexicalUnit next = (LexicalUnit) it.next();
            next.previous = current;
            current.next = next;
            current = next;
        }

        return current;
    }

    public Source getSource()
    {
        return source;
    }

    /**
     * Get the lexical type of the token.
     *
     * @return The Token type.
     */
    @Override
    public short getType()
    {
        return type;
    }

    /**
     * Gets the head of the list.
     *
     * @return The head node for the list.
     */
    @Override
    public CssToken getHead()
    {
        // Walks previous links, so the cost is linear in the token's position.
        CssToken head = this;
        while (head.getPrevious() != null)
        {
            head = head.getPrevious();
        }
        return head;
    }

    /**
     * The next token.
     *
     * @return The next token or null if there is none.
     */
    @Override
    public CssToken getNext()
    {
        return next;
    }

    /**
     * The previous node.
     *
     * @return The previous token or null if there is none.
     */
    @Override
    public CssToken getPrevious()
    {
        return previous;
    }

    /**
     * Integer value of the unit.
     *
     * @return Unit's integer value.
     */
    @Override
    public int getIntValue()
    {
        // The base class throws for accessors that do not apply. Subclasses override only the ones
        // that match their kind.
        throw new ArgumentException2();
    }

    /**
     * Float value of the unit.
     *
     * @return Unit's float value.
     */
    @Override
    public float getFloatValue()
    {
        throw new ArgumentException2();
    }

    /**
     * Get the unit's dimension type.
     *
     * @return The unit's dimension name.
     */
    @Override
    public String getUnitString()
    {
        // Maps built-in numeric types back to unit text. Every other type, including rem, throws.
        // DimensionUnit overrides this method to return its stored unit.
        switch (type)
        {
            case LexicalUnit.TYPE_FOURTEEN:
                return UNIT_EMPTY;
            case LexicalUnit.TYPE_FIFTEEN:
                return UNIT_EM;
            case LexicalUnit.TYPE_SIXTEEN:
                return UNIT_EX;
            case LexicalUnit.TYPE_SEVENTEEN:
                return UNIT_PX;
            case LexicalUnit.TYPE_EIGHTEEN:
                return UNIT_IN;
            case LexicalUnit.TYPE_NINETEEN:
                return UNIT_CM;
            case LexicalUnit.TYPE_TWENTY:
                return UNIT_MM;
            case LexicalUnit.TYPE_TWENTY_ONE:
                return UNIT_PT;
            case LexicalUnit.TYPE_TWENTY_TWO:
                return UNIT_PC;
            case LexicalUnit.TYPE_TWENTY_THREE:
                return UNIT_PERCENT;
            case LexicalUnit.TYPE_TWENTY_EIGHT:
                return UNIT_DEG;
            case LexicalUnit.TYPE_TWENTY_NINE:
                return UNIT_GRAD;
            case LexicalUnit.TYPE_THIRTY:
                return UNIT_RAD;
            case LexicalUnit.TYPE_THIRTY_ONE:
                return UNIT_MS;
            case LexicalUnit.TYPE_THIRTY_TWO:
                return UNIT_S;
            case LexicalUnit.TYPE_THIRTY_THREE:
                return UNIT_HZ;
            case LexicalUnit.TYPE_THIRTY_FOUR:
                return UNIT_KHZ;
            default:
                break;
        }

        throw new ArgumentException2(StringHelper.format("Lexical unit type '{0}' is unknown", type));
    }

    /**
     * Get the function identifier.
     *
     * @return The functions identifier.
     */
    @Override
    public String getFunctionName()
    {
        throw new ArgumentException2();
    }

    /**
     * Arguments of the function.
     *
     * @return The function's arguments.
     */
    @Override
    public CssToken getArguments()
    {
        throw new ArgumentException2();
    }

    /**
     * String value of the unit.
     *
     * @return Unit's string value.
     */
    @Override
    public String getStringValue()
    {
        throw new ArgumentException2();
    }

    /**
     * String data.
     */
    private static class StringUnit extends LexicalUnit
    {
        private String value;

        public StringUnit(CssToken previous, String value, Source source)
        {
            super(LexicalUnit.TYPE_THIRTY_FIVE, previous, source);
            this.value = value;
        }

        @Override
        public String getStringValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return getStringValue();
        }
    }

    /**
     * Function data.
     */
    private static class FunctionUnit extends LexicalUnit
    {
        private CssToken arguments;

        public FunctionUnit(CssToken previous, short type, CssToken parameters, Source source)
        {
            super(type, previous, source);
            this.arguments = parameters;
        }

        @Override
        public CssToken getArguments()
        {

            return arguments;
        }

        /**
         * Get the function identifier.
         *
         * @return The functions identifier.
         */
        @Override
        public String getFunctionName()
        {
            switch (getType())
            {
                case TYPE_TWENTY_SEVEN:
                    return LexicalUnit.FUNC_RGB;
                case TYPE_THIRTY_EIGHT:
                    return LexicalUnit.FUNC_RECT;
                case TYPE_TWENTY_FIVE:
                    return FUNC_COUNTER;
                case TYPE_TWENTY_SIX:
                    return FUNC_COUNTERS;
                case TYPE_FORTY_SEVEN:
                    return FUNC_LINEAR_GRADIENT;
                default:
                    // Other function types fall back to the base method, which throws. toString
                    // then fails for them too.
                    return super.getFunctionName();
            }
        }

        @Override
        public String toString()
        {
            TextBuilder2 buffer = new TextBuilder2();
            buffer.append(getFunctionName());
            buffer.append('(');
            // Arguments are followed through next links and joined with ',' and no spaces.
            CssToken arg = arguments;
            if (arg != null)
            {
                buffer.append(arg.toString());
                arg = arg.getNext();
                while (arg != null)
                {
                    buffer.append(',');
                    buffer.append(arg.toString());
                    arg = arg.getNext();
                }
            }
            buffer.append(')');
            return buffer.toString();
        }
    }

    /**
     * Function data with a custom function name.
     */
    private static class CounterFunctionUnit extends LexicalUnit
    {
        private String name;
        private CssToken style;

        public CounterFunctionUnit(CssToken previous, String name, CssToken style, Source underlyingSource)
        {
            super(LexicalUnit.TYPE_FORTY_ONE, previous, underlyingSource);
            this.name = name;
            this.style = style;
        }

        @Override
        public String getFunctionName()
        {
            return name;
        }

        @Override
        public CssToken getArguments()
        {
            return style;
        }
    }

    /**
     * &lt;dimension&gt; data.
     */
    private static class DimensionUnit extends LexicalUnit
    {
        private float floatValue;
        private String unit;

        public DimensionUnit(CssToken previous, float value, String unit, Source source)
        {
            super(LexicalUnit.TYPE_FORTY_TWO, previous, source);
            this.floatValue = value;
            this.unit = unit;
        }

        @Override
        public float getFloatValue()
        {

            return floatValue;
        }

        @Override
        public String getUnitString()
        {

            return unit;
        }
    }

    /**
     * &lt;number&gt; data.
     */
    private static class NumberUnit extends LexicalUnit
    {
        private float floatValue;

        public NumberUnit(short type, float floatValue, CssToken previous, Source source)
        {
            super(type, previous, source);
            this.floatValue = floatValue;
        }

        @Override
        public float getFloatValue()
        {
            return floatValue;
        }

        @Override
        public String toString()
        {
            return FloatParser.toString(getFloatValue());
        }
    }

    /**
     * Keyword value.
     */
    private static class KeywordUnit extends LexicalUnit
    {
        private String stringValue;

        public KeywordUnit(short type, CssToken previous, Source source)
        {
            super(type, previous, source);
        }

        public KeywordUnit(short type, String stringValue, CssToken previous, Source source)
        {
            super(type, previous, source);
            this.stringValue = stringValue;
        }

        @Override
        public String getStringValue()
        {
            // A keyword built without text throws from getStringValue and therefore from toString
            // as well.
            if (stringValue != null)
            {
                return stringValue;
            }

            return super.getStringValue();
        }

        @Override
        public String toString()
        {
            return getStringValue();
        }
    }

    /**
     * &lt;number&gt; integer data.
     */
    private static class IntegerUnit extends LexicalUnit
    {
        private int intValue;

        public IntegerUnit(CssToken previous, int intValue, Source source)
        {
            super(LexicalUnit.TYPE_THIRTEEN, previous, source);
            this.intValue = intValue;
        }

        @Override
        public int getIntValue()
        {
            return intValue;
        }

        @Override
        public float getFloatValue()
        {
            // The int is widened to float, so values above 2^24 may lose precision.
            return intValue;
        }

        @Override
        public String toString()
        {
            return IntParser.toString(getIntValue());
        }
    }

    /**
     * URI data.
     */
    private static class UriUnit extends LexicalUnit
    {
        private String uri;

        public UriUnit(CssToken previous, String uri, Source source)
        {
            super(LexicalUnit.TYPE_TWENTY_FOUR, previous, source);
            this.uri = uri;
        }

        @Override
        public String getStringValue()
        {
            return uri;
        }

        @Override
        public String toString()
        {
            // Prints with "uri(" rather than "url(". The stored value is already unescaped, so it
            // is printed without quotes or escapes.
            return StringHelper.concat("uri(", getStringValue(), ")");
        }
    }

    /**
     * Identifier unit.
     */
    private static class IdentifierUnit extends LexicalUnit
    {
        private String identifier;

        public IdentifierUnit(CssToken previous, String identifier, Source source)
        {
            super((short) TYPE_THIRTY_SIX, previous, source);
            this.identifier = identifier;
        }

        @Override
        public String getStringValue()
        {
            return identifier;
        }

        @Override
        public String toString()
        {
            return getStringValue();
        }
    }
}
