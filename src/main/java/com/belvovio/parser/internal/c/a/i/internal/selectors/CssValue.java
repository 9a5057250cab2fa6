package com.belvovio.parser.internal.c.a.i.internal.selectors;

import com.belvovio.parser.internal.core.markup.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.markup.engine.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.markup.engine.internal.regex.Match;
import com.belvovio.parser.internal.core.markup.engine.internal.regex.MatchEvaluator;
import com.belvovio.parser.internal.core.markup.engine.internal.regex.Regex;
import com.belvovio.parser.internal.core.markup.engine.internal.lexer.Token;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.text.TextBuilder2;
import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.primitives.ArrayUtils;
import com.belvovio.parser.internal.primitives.CharUtils;
import com.belvovio.parser.internal.primitives.FloatFormatter;
import com.belvovio.parser.internal.primitives.Int32Formatter;
import com.belvovio.parser.internal.core.markup.engine.internal.primitives.Int64Formatter;
import com.belvovio.parser.internal.core.markup.engine.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.markup.engine.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.markup.engine.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.markup.engine.system.collections.Generic.List;

/**
 Lexical value of CSS property value
  */
public abstract class CssValue implements CssNode {

    /**
     * Nodes form a doubly linked chain. previous and next are written directly here and in
     * detach/attach, so every node in a chain must be a CssValue.
     */
    private CssNode previous; // A pointer to previous value
    private CssNode next; // A pointer to next value
    private final short type; // Type of lexical unit

    /**
     Regex pattern for uri escape character
      */
    private static final Regex ESCAPE_PATTERN = new Regex("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");

    /**
     Initializes a new instance
     @param type Type of lexical unit
     @param previous Previous value, may be null
      */
    protected CssValue(short type, CssNode previous) {
        // Linking happens on construction: passing the last node built appends this one after it.
        // This is how the factory methods build chains left to right.
        this.previous = previous;
        if (null != previous) {
            ((CssValue) previous).next = this;
        }
        this.type = type;
    }

    /**
     Type of lexical unit
      */
    @Override
    public short getType() {
        return this.type;
    }

    /**
     Returns the root node
      */
    @Override
    public CssNode getRoot() {
        // Walks back through the previous links, so the cost grows with chain length. A node with
        // no previous is its own root.
        CssNode root = this;
        while (root.getPrevious() != null) {
            root = root.getPrevious();
        }
        return root;
    }

    /**
     Gets the next node
      */
    @Override
    public CssNode getNext() {
        return this.next;
    }

    /**
     Gets the previous node
      */
    @Override
    public CssNode getPrevious() {
        return this.previous;
    }

    /**
     * The base getters throw InvalidOperationException. Each subclass overrides only the accessors
     * that apply to its kind of value.
     */
    @Override
    public int getIntValue() {
        throw new InvalidOperationException();
    }

    @Override
    public float getFloatValue() {
        throw new InvalidOperationException();
    }

    @Override
    public String getUnit() {
        switch (this.type) {
            // Numeric values
            case TYPE_DIMENSION:
                return EMPTY_UNIT;
            // Length values
            case TYPE_PT_UNIT:
                return UNIT_PT;
            case TYPE_PC_UNIT:
                return UNIT_PC;
            case TYPE_CM_UNIT:
                return UNIT_CM;
            case TYPE_MM_UNIT:
                return UNIT_MM;
            case TYPE_IN_UNIT:
                return UNIT_IN;
            case TYPE_PX_UNIT:
                return UNIT_PX;
            // Font relative values
            case TYPE_PERIOD:
                return UNIT_EM;
            case TYPE_ANGLE_UNIT:
                return UNIT_EX;
            // Percent
            case TYPE_PERCENT_UNIT:
                return UNIT_PERCENT;
            // Angular values
            case TYPE_RAD_UNIT:
                return UNIT_DEG;
            case TYPE_S_UNIT:
                return UNIT_RAD;
            case TYPE_MS_UNIT:
                return UNIT_GRAD;
            // Time values
            case TYPE_HZ_UNIT:
                return UNIT_MS;
            case TYPE_KHZ_UNIT:
                return UNIT_S;
            // Frequency values
            case TYPE_STRING:
                return UNIT_HZ;
            case TYPE_IDENT:
                return UNIT_KHZ;
            // Invalid value
            default:
                // Any type not handled above, including the integer type TYPE_FLAG, throws instead
                // of returning an empty unit.
                throw new InvalidOperationException(StringUtils.format("Lexical unit type '{0}' is unknown", new Object[]{this.type}));
        }
    }

    @Override
    public String getIdent() {
        throw new InvalidOperationException();
    }

    @Override
    public CssNode getArguments() {
        throw new InvalidOperationException();
    }

    @Override
    public String getStringValue() {
        throw new InvalidOperationException();
    }

    /**
     * ident must be non-empty, since its first character is read unconditionally. A quote at
     * either end is dropped on its own.
     */
    public static CssNode createIdent(CssNode previous, String ident) {
        // Remove quotes around value
        int offset = 0;
        int length = ident.length();
        int endIndex = length - 1;
        boolean shrink = false;
        if (ident.charAt(0) == '\'' || ident.charAt(0) == '"') {
            offset = 1;
            length = length - offset;
            shrink = true;
        }
        // length becomes the count of characters between the quotes. For "'abc'", offset is 1 and
        // length is 4 − 1 = 3, giving "abc". For "abc'", offset stays 0 and length is 3.
        if (endIndex >= offset && (ident.charAt(endIndex) == '\'' || ident.charAt(endIndex) == '"')) {
            length = endIndex - offset;
            shrink = true;
        }
        if (shrink) {
            return new IdentValue(previous, StringUtils.substring(ident, offset, length));
        }
        return new IdentValue(previous, ident);
    }

    public static CssNode createString(CssNode previous, String value) {
        return new StringValue(previous, value);
    }

    public static CssNode createInteger(CssNode previous, int value) {
        return new IntegerValue(previous, value);
    }

    public static CssNode createKeyword(CssNode previous, short type, String keyword) {
        return new KeywordValue(type, keyword, previous);
    }

    public static CssNode createFloat(CssNode previous, short type, float value) {
        return new FloatValue(type, value, previous);
    }

    public static CssNode createCounter(CssNode previous, String counterName, CssNode arguments) {
        return new CounterValue(previous, counterName, arguments);
    }

    public static CssNode createFunction(CssNode previous, short type, CssNode arguments) {
        return new FunctionValue(previous, type, arguments);
    }

    /**
     Creates list of values separated by white space

     @param previous Previous value
     @param ident    Identifier which starts the values chain
      */
    public static CssNode createSpaceList(CssNode previous, Token ident) {
        // Splits the token text on spaces and discards the first piece, the identifier itself. The
        // rest is rejoined with single spaces, e.g. "name a b" gives the keyword "a b".
        List<String> parts = new List<String>(ArrayUtils.asList(StringUtils.split(ident.getText(), new char[]{' '}, (short) 1)));
        parts.removeAt(0); // Remove ident value
        return new KeywordValue(TYPE_SPACE_SEPARATED, StringUtils.join(" ", parts.toArray(new String[0])), previous);
    }

    public static CssNode createHexColor(CssNode previous, Token token) {
        final int HASH1_LEXEME_LENGTH = 3;
        final int HASH2_LEXEME_LENGTH = 6;
        /* Normalize RGB color value and convert it to the rgb() function */
        CssNode r, g, b;
        // The leading '#' is not counted, so "#fff" gives 3 and "#fff666" gives 6. Any other
        // count, such as "#ffff", throws.
        int length = token.getText().length() - 1;
        String text = token.getText();
        switch (length) {
            case HASH1_LEXEME_LENGTH: {
                // For example: merge RGB value for '#fff' into rgb(255,255,255)
                char r0 = CharUtils.toLowerCurrent(text.charAt(1));
                char g0 = CharUtils.toLowerCurrent(text.charAt(2));
                char b0 = CharUtils.toLowerCurrent(text.charAt(3));
                if (CssHexUtils.isHexDigit(r0)
                        && CssHexUtils.isHexDigit(g0)
                        && CssHexUtils.isHexDigit(b0)) {
                    int r1 = CssHexUtils.hexValue(r0);
                    // A short digit is doubled into a full byte: f is 15, and 15 | 15 << 4 = 255.
                    // Likewise a (10) becomes 170.
                    r1 |= (r1 << 4);
                    int g1 = CssHexUtils.hexValue(g0);
                    g1 |= (g1 << 4);
                    int b1 = CssHexUtils.hexValue(b0);
                    b1 |= (b1 << 4);
                    // The components start a fresh chain with a null previous, so they serve as
                    // the argument list rather than joining the outer chain.
                    r = createInteger(null, r1);
                    g = createInteger(r, g1);
                    b = createInteger(g, b1);
                } else {
                    // Invalid lexeme in RGB color value
                    throw CssHexUtils.invalidToken(token);
                }
                break;
            }
            case HASH2_LEXEME_LENGTH: {
                // For example: merge RGB value for '#fff666' into rgb(255,255,102)
                char r1 = CharUtils.toLowerCurrent(text.charAt(1));
                char r2 = CharUtils.toLowerCurrent(text.charAt(2));
                char g1 = CharUtils.toLowerCurrent(text.charAt(3));
                char g2 = CharUtils.toLowerCurrent(text.charAt(4));
                char b1 = CharUtils.toLowerCurrent(text.charAt(5));
                char b2 = CharUtils.toLowerCurrent(text.charAt(6));
                if (CssHexUtils.isHexDigit(r1)
                        && CssHexUtils.isHexDigit(r2)
                        && CssHexUtils.isHexDigit(g1)
                        && CssHexUtils.isHexDigit(g2)
                        && CssHexUtils.isHexDigit(b1)
                        && CssHexUtils.isHexDigit(b2)) {
                    // Convert hexadecimal number to integer number
                    // For example: '8F' -> 143
                    int r0 = CssHexUtils.hexValue(r1) << 4 | CssHexUtils.hexValue(r2);
                    int g0 = CssHexUtils.hexValue(g1) << 4 | CssHexUtils.hexValue(g2);
                    int b0 = CssHexUtils.hexValue(b1) << 4 | CssHexUtils.hexValue(b2);
                    r = createInteger(null, r0);
                    g = createInteger(r, g0);
                    b = createInteger(g, b0);
                } else {
                    // Invalid lexeme in RGB color value
                    throw CssHexUtils.invalidToken(token);
                }
                break;
            }
            default: {
                // Unsupported count of hexadecimal digits in RGB color
                throw CssHexUtils.invalidToken(token);
            }
        }
        // b.getRoot() walks back to r, the head of the argument chain. TYPE_GRAD_UNIT is the type
        // FunctionValue names "rgb".
        return createFunction(previous, TYPE_GRAD_UNIT, b.getRoot());
    }

    /**
     Creates a Number

     @param previous A pointer to previous value of list
     @param number   Number to convert

     @return Returns a Number
      */
    public static CssNode createNumeric(CssNode previous, Token number) {
        /* Create token reader */
        TokenReader reader = TokenReader.of(number);
        /* Read a sign value */
        int base = TYPE_NONE;
        // An explicit '+' or '-' is consumed first, and the type read after it decides how the
        // rest of the text is parsed. Without a sign, the first type read is used directly.
        int sign = 1;
        switch (base = reader.readType()) {
            case TYPE_PLUS:
                sign = 1;
                base = reader.readType();
                break;
            case TYPE_MINUS:
                sign = -1;
                base = reader.readType();
                break;
            default:
                break;
        }
        /* Parse integer number */
        switch (base) {
            case TYPE_FLAG: {
                // Parsing into a long lets out-of-range integers clamp instead of failing. The
                // sign is applied after parsing, so "-3000000000" becomes Integer.MIN_VALUE and
                // "3000000000" becomes Integer.MAX_VALUE.
                long result = 0;
                long[] buffer = new long[]{result};
                boolean success_flag = Int64Formatter.tryParse(reader.readText(), buffer);
                result = buffer[0];
                if (success_flag) {
                    // Return integer by sign
                    result *= sign;
                    if (result < Integer.MIN_VALUE) {
                        // Underflow
                        return new IntegerValue(previous, Integer.MIN_VALUE);
                    }
                    if (result > Integer.MAX_VALUE) {
                        // Overflow
                        return new IntegerValue(previous, Integer.MAX_VALUE);
                    }
                }
                return new IntegerValue(previous, (int) result);
            }
            case TYPE_COUNTERS: {
                // A number with a custom unit keeps the remaining text as its unit and a float
                // value of 0.
                return new RawValue(previous, 0.0F, reader.readText());
            }
            default: {
                // Parse float number
                float number0 = FloatFormatter.parse(reader.readText(), CascadeEngine.DEFAULT_CULTURE);
                number0 *= sign;
                return new FloatValue((short) base, number0, previous);
            }
        }
    }

    public static CssNode createUri(CssNode previous, Token uri) {
        // Get relative path
        int skipLength = StringUtils.indexOf(uri.getText(), '(') + 1;
        // Takes the text between '(' and the final character, which is taken to be ')'. For
        // "url(a.png)", skipLength is 4 and the count is 10 − 1 − 4 = 5, giving "a.png".
        String urlpath = StringUtils.substring(uri.getText(), skipLength, uri.getText().length() - 1 - skipLength);
        // Quoted uri
        String[] pathParts = StringUtils.splitByChar(StringUtils.trim(urlpath, '\'', '"', '\t', '\n', '\f', '\r', ' '), '%');
        TextBuilder2 pathBuilder = new TextBuilder2(pathParts[0]);
        for (int partIdx = 1; partIdx < pathParts.length; partIdx++) {
            // If the first two characters of a piece parse as a number, those two characters
            // become the character with that code and the rest of the piece follows. Shorter or
            // unparseable pieces get their '%' back unchanged.
            if (pathParts[partIdx].length() >= 2) {
                String numberText = StringUtils.substring(pathParts[partIdx], 0, 2);
                int numberValue = 0;
                int[] number = new int[]{numberValue};
                boolean isHex = Int32Formatter.tryParse(numberText, 515, CascadeEngine.DEFAULT_CULTURE, number);
                numberValue = number[0];
                if (isHex) {
                    pathBuilder.appendFormat("{0}{1}", new Object[]{(char) numberValue, StringUtils.substringFrom(pathParts[partIdx], 2)});
                    continue;
                }
            }
            // Not an escaped character, keep it as is
            pathBuilder.appendFormat("%{0}", new Object[]{pathParts[partIdx]});
        }
        String uriValue = pathBuilder.toString();
        // Percent decoding runs before backslash unescaping, so a decoded backslash can still
        // start an escape. The regex only runs when a backslash is present.
        if (StringUtils.indexOf(uriValue, '\\') != -1) {
            uriValue = ESCAPE_PATTERN.replace(uriValue, new MatchEvaluator() {
                @Override
                public String evaluate(Match m) {
                    return formatEscape(m);
                }
            });
        }
        return new UriValue(previous, uriValue);
    }

    /**
     Detaches the chain starting at the given token

     @param token A pointer to token for detach

     @return A list of detached tokens
      */
    public static IGenericList<CssNode> detach(CssNode token) {
        // Detaching from a node in the middle also cuts the link from its predecessor, so the
        // original chain ends just before the given node. The loop body runs before the test, so
        // token must not be null.
        List<CssNode> selection = new List<CssNode>();
        do {
            CssValue t = (CssValue) token;
            // next is read before the links are cleared, because clearing sets t.next to null.
            CssNode next = token.getNext();
            // Remove anchors
            if (t.previous != null) {
                ((CssValue) t.previous).next = null;
                t.previous = null;
            }
            if (t.next != null) {
                ((CssValue) t.next).previous = null;
                t.next = null;
            }
            selection.addItem(token);
            // Move to next token
            token = next;
        } while (token != null);
        return selection;
    }

    /**
     * Links the nodes in list order and returns the last one, not the head; call getRoot() to
     * reach the first. The first node's previous and the last node's next are left as they were.
     * An empty list throws ArgumentOutOfRangeException.
     */
    public static CssNode attach(IGenericList<CssNode> selection) {
        IGenericEnumerator<CssNode> iterator = selection.iterator();
        if (!iterator.hasNext()) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        // Establish references to previous and next nodes
        CssValue current = (CssValue) iterator.next();
        while (iterator.hasNext()) {
            CssValue sibling = (CssValue) iterator.next();
            sibling.previous = current;
            current.next = sibling;
            // Move to next item
            current = sibling;
        }
        // Return reference to last item in list
        return current;
    }

    /**
     * ESCAPE_PATTERN matches a backslash followed by a parenthesis, whitespace or a quote.
     * Dropping the first character keeps only the escaped one, e.g. "a\(b" becomes "a(b".
     */
    private static String formatEscape(Match m) {
        return StringUtils.substringFrom(m.toString(), 1);
    }

    /**
     * String value built by createString. Its type is TYPE_FUNCTION, which is the type
     * CounterStyleSetter requires for the counter style system.
     */
    static class StringValue extends CssValue {

        private final String text;

        public StringValue(CssNode previous, String text) {
            super(TYPE_FUNCTION, previous);
            this.text = text;
        }

        @Override
        public String getStringValue() {
            return this.text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static class FunctionValue extends CssValue {

        /**
         Function arguments
          */
        private final CssNode arguments;

        /**
         Initializes a new instance of the class

         @param previous  Optional pointer to previous value
         @param type      Type of lexical unit
         @param arguments function arguments
          */
        public FunctionValue(CssNode previous, short type, CssNode arguments) {
            super(type, previous);
            this.arguments = arguments;
        }

        /**
         Arguments for function
          */
        @Override
        public CssNode getArguments() {
            return this.arguments;
        }

        /**
         Gets the function name
          */
        @Override
        public String getIdent() {
            // Only these four types have a function name. Any other type falls through to the base
            // getter and throws.
            switch (getType()) {
                case CssValue.TYPE_EX_UNIT:
                    return FUNC_COUNTER;
                case CssValue.TYPE_DEG_UNIT:
                    return FUNC_COUNTERS;
                case CssValue.TYPE_URI:
                    return FUNC_RECT;
                case CssValue.TYPE_GRAD_UNIT:
                    return FUNC_RGB;
            }
            return super.getIdent();
        }

        @Override
        public String toString() {
            // Prints only the name followed by "()"; the arguments are not included.
            TextBuilder2 result = new TextBuilder2();
            result.append(this.getIdent());
            result.append("()");
            return result.toString();
        }
    }

    static class CounterValue extends CssValue {

        /**
         Counter name
          */
        private final String name;

        /**
         Counter arguments
          */
        private final CssNode value;

        /**
         Initializes a new instance of the class

         @param previous A pointer to previous item
         @param name     A counter name
         @param value    A pointer to counter arguments
          */
        public CounterValue(CssNode previous, String name, CssNode value) {
            super(TYPE_COUNTER, previous);
            this.name = name;
            this.value = value;
        }

        /**
         Gets the counter name
          */
        @Override
        public String getIdent() {
            return this.name;
        }

        /**
         Gets counter arguments
          */
        @Override
        public CssNode getArguments() {
            return this.value;
        }
    }

    /**
     Raw float value
      */
    static class RawValue extends CssValue {

        /**
         Typed float value
          */
        private final float floatValue;

        /**
         Unit of number
          */
        private final String unit;

        /**
         Initializes a new instance of the class

         @param previous   A pointer to previous token
         @param floatValue Value of the first identifier
         @param unit       Unit of number
          */
        public RawValue(CssNode previous, float floatValue, String unit) {
            // getUnit returns the stored text instead of mapping the type, since TYPE_COUNTERS has
            // no fixed unit.
            super(TYPE_COUNTERS, previous);
            this.floatValue = floatValue;
            this.unit = unit;
        }

        @Override
        public float getFloatValue() {
            return this.floatValue;
        }

        @Override
        public String getUnit() {
            return this.unit;
        }
    }

    /**
     Numeric value with float value and unit
      */
    static class FloatValue extends CssValue {

        /**
         Init a new class instance
          */
        public FloatValue(short unit, float value, CssNode previous) {
            super(unit, previous);
            this.floatValue = value;
        }

        private final float floatValue;

        /**
         Static float value

         @return The float value
          */
        @Override
        public float getFloatValue() {
            return floatValue;
        }

        @Override
        public String toString() {
            return FloatFormatter.format(this.floatValue);
        }
    }

    /**
     Keyword value
      */
    static class KeywordValue extends CssValue {

        /**
         Keyword of CSS token
          */
        private final String keyword;

        /**
         Initializes a new instance of the class

         @param type    Type of lexical unit
         @param keyword Keyword of token
          */
        public KeywordValue(short type, String keyword, CssNode previous) {
            super(type, previous);
            this.keyword = keyword;
        }

        @Override
        public String getStringValue() {
            // A null keyword falls back to the base getter, which throws.
            if (this.keyword != null) {
                return this.keyword;
            }
            return super.getStringValue();
        }
    }

    static class IntegerValue extends CssValue {

        /**
         Init a new class instance
          */
        public IntegerValue(CssNode previous, int value) {
            // TYPE_FLAG is also the type createNumeric treats as integer text, so parsed integers
            // and hex color components share it.
            super(TYPE_FLAG, previous);
            this.intValue = value;
        }

        private final int intValue;

        /**
         Static integer value

         @return The integer value
          */
        @Override
        public int getIntValue() {
            return this.intValue;
        }

        /**
         Static integer value as float

         @return The integer value as float
          */
        @Override
        public float getFloatValue() {
            // Widening to float loses precision above 2^24: 16777217 becomes 16777216.
            return this.intValue;
        }

        @Override
        public String toString() {
            return Int32Formatter.format(this.intValue);
        }
    }

    static class UriValue extends CssValue {

        /**
         Uri value
          */
        private final String uri;

        /**
         Initializes a new instance of the class

         @param uri Uri source
          */
        public UriValue(CssNode previous, String uri) {
            super(CssValue.TYPE_EM_UNIT, previous);
            this.uri = uri;
        }

        @Override
        public String getStringValue() {
            return this.uri;
        }

        @Override
        public String toString() {
            return StringUtils.concat(new String[]{"uri(", this.uri, ")"});
        }
    }

    static class IdentValue extends CssValue {

        /**
         Printable text
          */
        private final String ident;

        /**
         Init a new class instance
          */
        public IdentValue(CssNode previous, String ident) {
            // IdentValue uses TYPE_HASH, the type CounterStyleSetter expects for suffix, prefix,
            // glyphs and fallback.
            super(TYPE_HASH, previous);
            this.ident = ident;
        }

        @Override
        public String getStringValue() {
            return this.ident;
        }

        @Override
        public String toString() {
            return this.ident;
        }
    }

    // Function names for 'createFunction'
    /**
     RGB color function
      */
    public static final String FUNC_RGB = "rgb";

    public static final String FUNC_RECT = "rect";

    public static final String FUNC_COUNTER = "counter";

    public static final String FUNC_COUNTERS = "counters";

    public static final short TYPE_NUMBER = 0;
    /**
     Plus sign
      */
    public static final short TYPE_PLUS = 1;
    /**
     Minus sign
      */
    public static final short TYPE_MINUS = 2;

    public static final short TYPE_OPERATOR = 4;

    public static final short TYPE_SIGN = 12;
    /**
     Integer value
      */
    public static final short TYPE_FLAG = 13;
    /**
     Number without unit
      */
    public static final short TYPE_DIMENSION = 14;
    /**
     Font relative length unit (em)
      */
    public static final short TYPE_PERIOD = 15;
    /**
     Font relative length unit (ex)
      */
    public static final short TYPE_ANGLE_UNIT = 16;
    /**
     Pixel
      */
    public static final short TYPE_PX_UNIT = 17;
    /**
     Inch
      */
    public static final short TYPE_IN_UNIT = 18;
    /**
     centimeter
      */
    public static final short TYPE_CM_UNIT = 19;
    /**
     Millimeter (10mm=1cm)
      */
    public static final short TYPE_MM_UNIT = 20;
    /**
     Point (1pt = 1/72 of 1 inch)
      */
    public static final short TYPE_PT_UNIT = 21;
    /**
     1 pica = 12 points
      */
    public static final short TYPE_PC_UNIT = 22;
    /**
     A percentage
      */
    public static final short TYPE_PERCENT_UNIT = 23;
    /**
     Uri
      */
    public static final short TYPE_EM_UNIT = 24;
    /**
     counter() function
      */
    public static final short TYPE_EX_UNIT = 25;
    /**
     counters() function
      */
    public static final short TYPE_DEG_UNIT = 26;
    /**
     rgb() function
      */
    public static final short TYPE_GRAD_UNIT = 27;
    /**
     Degree
      */
    public static final short TYPE_RAD_UNIT = 28;
    /**
     Gradian
      */
    public static final short TYPE_MS_UNIT = 29;
    /**
     Radian
      */
    public static final short TYPE_S_UNIT = 30;
    /**
     Millisecond
      */
    public static final short TYPE_HZ_UNIT = 31;
    /**
     Second
      */
    public static final short TYPE_KHZ_UNIT = 32;
    /**
     Hertz
      */
    public static final short TYPE_STRING = 33;
    /**
     Kilohertz
      */
    public static final short TYPE_IDENT = 34;
    /**
     Identifier
      */
    public static final short TYPE_FUNCTION = 35;
    /**
     Text value
      */
    public static final short TYPE_HASH = 36;
    /**
     rect() function
      */
    public static final short TYPE_URI = 38;
    /**
     Function with a name and arguments
      */
    public static final short TYPE_COUNTER = 41;
    /**
     Number with a custom unit
      */
    public static final short TYPE_COUNTERS = 42;

    public static final short TYPE_RGB = 43;

    public static final short TYPE_RECT = 44;

    public static final short TYPE_ATTR = 45;

    public static final short TYPE_RAW = 46;

    /**
     Values separated by spaces
      */
    public static final short TYPE_SPACE_SEPARATED = 47;

    public static final short TYPE_SPACE_LIST = 48;

    public static final short TYPE_COMMA_LIST = 49;

    /**
     No type
      */
    public static final short TYPE_NONE = -1;

    /**
     CM UNIT
      */
    public static final String UNIT_CM = "cm";
    /**
     DEG UNIT
      */
    public static final String UNIT_DEG = "deg";
    /**
     EM UNIT
      */
    public static final String UNIT_EM = "em";
    /**
     EX UNIT
      */
    public static final String UNIT_EX = "ex";
    /**
     GRAD UNIT
      */
    public static final String UNIT_GRAD = "grad";
    /**
     HZ UNIT
      */
    public static final String UNIT_HZ = "Hz";
    /**
     IN UNIT
      */
    public static final String UNIT_IN = "in";
    /**
     KHZ UNIT
      */
    public static final String UNIT_KHZ = "kHz";
    /**
     MM UNIT
      */
    public static final String UNIT_MM = "mm";
    /**
     MS UNIT
      */
    public static final String UNIT_MS = "ms";
    /**
     PERCENT UNIT
      */
    public static final String UNIT_PERCENT = "%";
    /**
     PC UNIT
      */
    public static final String UNIT_PC = "pc";
    /**
     PX UNIT
      */
    public static final String UNIT_PX = "px";
    /**
     PT UNIT
      */
    public static final String UNIT_PT = "pt";
    /**
     RAD UNIT
      */
    public static final String UNIT_RAD = "rad";

    /**
     The empty unit for numbers without any postfix
      */
    public static final String EMPTY_UNIT = "";
    /**
     The time unit in seconds
      */
    public static final String UNIT_S = "s";

    public static final String UNIT_DPI = "dpi";

    public static final String UNIT_DPCM = "dpcm";

    public static final String UNIT_DPPX = "dppx";

}
