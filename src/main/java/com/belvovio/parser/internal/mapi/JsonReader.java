/*
 * Reads JSON values by pulling characters one at a time from a StreamReader and decoding strings,
 * integers, booleans, arrays and objects. All readers share one character of lookahead in
 * pushedBackChar: readInteger and the array element peek store a character there, and the next
 * readNonSpaceChar or readString call takes it before touching the stream. Arrays and objects are
 * read through callbacks: readArrayElements and readObjectFields handle brackets, commas and
 * colons, and pass each element index or field name to a delegate that must consume the value
 * itself, as readStringArray and readStringMap do with readString. Each reader also accepts a
 * four-character word starting with n or N that matches a decoded constant, and then returns
 * without a value. Malformed input throws with the unexpected text in the message.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.system.Action;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

/**
 * JSON reader implementation.
 */
class JsonReader {
    
    /**
     * One character of lookahead shared by all readers; null means empty, and whichever method
     * takes the character clears it so it is consumed once.
     */
    protected Character pushedBackChar;
    
    /**
     * Reads the JSON-encoded string.
     *
     * @param byteReader The byte reader.
     * @param value      Receives the decoded string, or null.
     */
    public final void readString(StreamReader byteReader, String[] value) {
        // The result starts as null, so every early return below (end of stream or the keyword)
        // reports no value.
        value[0] = null;
        TextBuilder2 tb = new TextBuilder2();
        // Two flags form a small state machine: before the opening quote, inside the string, and
        // just after a backslash.
        boolean escape = false;
        boolean stringMode = false;
        char[] buffer = new char[4];
        while (true) {
            char ch;
            // A pushed-back character is used only on the first pass; later characters come from
            // the stream.
            if (pushedBackChar != null) {
                buffer[0] = pushedBackChar;
                ch = buffer[0];
                pushedBackChar = null;
            } else {
                // End of stream returns quietly with a null value, even partway through a string,
                // unlike readNonSpaceChar, which throws.
                if (0 == byteReader.read(buffer, 0, 1)) {
                    return;
                }
                ch = buffer[0];
            }
            // Outside the quotes, whitespace is skipped and only a quote or the n/N keyword may
            // start the value.
            if (!stringMode) {
                if (AlphabetHelper.isWhitespace(ch)) {
                    continue;
                }
                switch (ch) {
                    case '"': {
                        stringMode = true;
                        break;
                    }
                    // The three following characters are read directly from the stream, so the
                    // keyword cannot contain whitespace, and fewer than three left throws.
                    case 'n':
                    case 'N': {
                        int count = byteReader.read(buffer, 0, 3);
                        if (count != 3) {
                            throw new GoogleClientException("Unexpected end of stream");
                        }
                        String text = "" + ch + buffer[0] + buffer[1] + buffer[2];
                        // After normalization the four characters are compared with the decoded
                        // keyword constant; a match returns with the null value set above.
                        if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                            return;
                        }
                        throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
                    }
                    // Any other character, for example a digit where a string is expected, throws.
                    default: {
                        throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(ch)}));
                    }
                }
            } else if (escape) {
                // Maps the character after a backslash to its control character; escape is cleared
                // after the switch so only one character is affected.
                switch (ch) {
                    case 'b': {
                        tb.append("\b");
                        break;
                    }
                    case '\\': {
                        tb.append("\\");
                        break;
                    }
                    case 'f': {
                        tb.append("\f");
                        break;
                    }
                    case 'n': {
                        tb.append("\n");
                        break;
                    }
                    case 'r': {
                        tb.append("\r");
                        break;
                    }
                    case 't': {
                        tb.append("\t");
                        break;
                    }
                    case '\"': {
                        tb.append("\"");
                        break;
                    }
                    // Exactly four more characters are read and parsed as base-16 digits, so the
                    // escape for 'A' gives the code 0x41 = 65.
                    case 'u': {
                        int count = byteReader.read(buffer, 0, 4);
                        if (count != 4) {
                            throw new GoogleClientException("Unexpected end of stream");
                        }
                        String text = "" + buffer[0] + buffer[1] + buffer[2] + buffer[3];
                        Integer temp = ValueConverter.tryParseInt32WithRadix(text, 16);
                        tb.append(ValueConverter.intToChar(temp));
                        break;
                    }
                    // An unknown escape keeps the character itself, so a backslash then x appends
                    // just x.
                    default: {
                        tb.append(ch);
                        break;
                    }
                }
                escape = false;
            } else {
                // Inside the string, a backslash switches to escape mode, and an unescaped quote
                // ends the string and sets the result.
                switch (ch) {
                    case '\\': {
                        escape = true;
                        break;
                    }
                    case '\"': {
                        value[0] = tb.toString();
                        return;
                    }
                    default: {
                        tb.append(ch);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Reads the 32-bit integer value from the input stream.
     *
     * @param byteReader The byte reader.
     * @param result     Receives the integer value; zero when it is not specified.
     */
    public final void readInt(StreamReader byteReader, int[] result) {
        // The boxed reader reports null for the keyword; this wrapper turns that into 0.
        Integer[] value = {null};
        readInteger(byteReader, value);
        if (value[0] == null) {
            result[0] = 0;
        } else
            result[0] = value[0];
    }
    
    /**
     * Reads the 32-bit integer value.
     * If value is not specified it returns <em>null</em>.
     *
     * @param byteReader The byte reader.
     * @param result     Receives the integer value.
     */
    public final void readInteger(StreamReader byteReader, Integer[] result) {
        // Characters are collected until a delimiter, and the text is then converted in one step.
        result[0] = null;
        TextBuilder2 tb = new TextBuilder2();
        char[] buffer = new char[4];
        do {
            // readNonSpaceChar throws at end of stream, so an integer must be followed by one of
            // the delimiters below.
            char ch = readNonSpaceChar(byteReader);
            switch (ch) {
                case 'n':
                case 'N': {
                    int count = byteReader.read(buffer, 0, 3);
                    if (count != 3) {
                        throw new GoogleClientException("Unexpected end of stream");
                    }
                    String text = "" + ch + buffer[0] + buffer[1] + buffer[2];
                    if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                        return;
                    }
                    throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
                }
                // Sign, decimal point and exponent characters are accepted into the text along
                // with the digits.
                case '+':
                case '-':
                case '.':
                case 'e':
                case 'E': {
                    tb.append(ch);
                    break;
                }
                // A delimiter ends the number; for input 42, the text is 42 and the result is 42.
                case ',':
                case ']':
                case '}':
                case ':': {
                    result[0] = ValueConverter.stringToInt32(tb.toString());
                    // The delimiter is pushed back so the enclosing array or object reader still
                    // sees the comma or closing bracket.
                    pushedBackChar = ch;
                    return;
                }
                // Any other non-digit, such as a letter, throws.
                default: {
                    if (AlphabetHelper.isDigit(ch)) {
                        tb.append(ch);
                    } else
                        throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(ch)}));
                }
            }
        } while (true);
    }
    
    /**
     * Reads the boolean value from the input stream.
     *
     * @param byteReader The byte reader.
     * @param result     Receives the boolean value; false when it is not specified.
     */
    public final void readBoolean(StreamReader byteReader, boolean[] result) {
        // The keyword gives null from readBooleanValue, which this wrapper turns into false.
        Boolean[] value = {null};
        readBooleanValue(byteReader, value);
        if (value[0] == null) {
            result[0] = false;
        } else
            result[0] = value[0];
    }
    
    /**
     * Reads the boolean value.
     * If value is not specified it returns <em>null</em>.
     *
     * @param byteReader The byte reader.
     * @param value      The boolean value.
     */
    public final void readBooleanValue(StreamReader byteReader, Boolean[] value) {
        // Only the first non-space character is inspected; the rest of the word is read straight
        // from the stream with no whitespace skipping.
        value[0] = null;
        char[] buffer = new char[5];
        // The first letter, in either case, picks the branch: n/N for the keyword, f/F for a
        // five-letter word, t/T for a four-letter word.
        char ch = readNonSpaceChar(byteReader);
        switch (ch) {
            case 'n':
            case 'N': {
                int count = byteReader.read(buffer, 0, 3);
                if (count != 3) {
                    throw new GoogleClientException("Unexpected end of stream");
                }
                String text = "" + ch + buffer[0] + buffer[1] + buffer[2];
                if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                    return;
                }
                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
            }
            // Four more characters follow f or F; the five-letter text must match a decoded
            // constant after normalization to give false.
            case 'f':
            case 'F': {
                // Fewer than four characters left before end of stream throws.
                int count = byteReader.read(buffer, 0, 4);
                if (count < 4) {
                    throw new GoogleClientException("Unexpected end of stream");
                }
                String text = "" + ch + buffer[0] + buffer[1] + buffer[2] + buffer[3];
                if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                    value[0] = false;
                } else
                    throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
            }
            break;
            // Three more characters follow t or T; the four-letter text must match a decoded
            // constant to give true.
            case 't':
            case 'T': {
                int count = byteReader.read(buffer, 0, 3);
                if (count != 3) {
                    throw new GoogleClientException("Unexpected end of stream");
                }
                String text = "" + ch + buffer[0] + buffer[1] + buffer[2];
                if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                    value[0] = true;
                } else
                    throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
            }
            break;
            default: {
                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(ch)}));
            }
        }
    }
    
    /**
     * Reads the first non-space character.
     *
     * @param byteReader The byte reader.
     * @return The character.
     */
    public final char readNonSpaceChar(StreamReader byteReader) {
        // The reader is checked even when a pushed-back character lets the call return without
        // using the stream.
        ArgumentGuard.checkNotNull(byteReader, StringDecoder.decode(new byte[]{}));
        // A pushed-back character is returned without a whitespace test; the callers push back
        // only characters that came from this method.
        if (pushedBackChar != null) {
            char ch = pushedBackChar;
            pushedBackChar = null;
            return ch;
        }
        char[] buffer = new char[1];
        // Reads one character at a time and skips whitespace; running out of input here always
        // throws.
        while (true) {
            int count = byteReader.read(buffer, 0, 1);
            if (0 == count) {
                throw new GoogleClientException("Unexpected end of stream");
            } else if (!AlphabetHelper.isWhitespace(buffer[0])) {
                break;
            }
        }
        return buffer[0];
    }
    
    /**
     * Reads the map of strings.
     *
     * @param byteReader The byte reader.
     * @param map        The map that receives the entries.
     */
    public final void readStringMap(final StreamReader byteReader, final Dictionary<String, String> map) {
        // The callback reads each field value as a string and never returns false, so every field
        // of the object is read.
        readObjectFields(byteReader, new Predicate<String>() {
            public boolean readEntry(String key) {
                String[] value = {null};
                readString(byteReader, value);
                // A value given as the keyword is stored as null under its key.
                map.addItem(key, value[0]);
                return true;
            }
            
            @Override
            public boolean invoke(String key) {
                return readEntry(key);
            }
        });
    }
    
    /**
     * Reads the array of strings.
     *
     * @param byteReader The byte reader.
     * @param result     Receives the array of strings.
     */
    public final void readStringArray(final StreamReader byteReader, String[][] result) {
        // Wrapped in a one-element array so the anonymous callback can reach the list.
        final ArrayList[] items = {new ArrayList()};
        readArrayElements(byteReader, new Action<Integer>() {
            public void readElement(Integer index) {
                String[] value = {null};
                readString(byteReader, value);
                // Elements given as the keyword are left out, so the result can have fewer entries
                // than the input array.
                if (value[0] != null) {
                    items[0].addItem(value[0]);
                }
            }
            
            @Override
            public void invoke(Integer index) {
                readElement(index);
            }
        });
        // If the whole array was the keyword, no element is read and the result is an empty String
        // array.
        result[0] = TypeHelper.castArray(items[0].toArray(TypeHelper.arrayTypeOf(String.class)), String[].class);
    }
    
    /**
     * Reads array elements.
     *
     * @param byteReader    The byte reader.
     * @param elementAction The element action delegate.
     */
    public final void readArrayElements(StreamReader byteReader, Action<Integer> elementAction) {
        // Zero-based index handed to the callback for each element in order.
        int elemCount = 0;
        char[] buffer = new char[4];
        // Only the keyword or an opening bracket may begin an array; anything else throws.
        char ch = readNonSpaceChar(byteReader);
        switch (ch) {
            case 'n':
            case 'N': {
                int count = byteReader.read(buffer, 0, 3);
                if (count != 3) {
                    throw new GoogleClientException("Unexpected end of stream");
                }
                String text = "" + ch + buffer[0] + buffer[1] + buffer[2];
                if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                    return;
                }
                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
            }
            // Loops over elements; each pass reads at most one element and then one separator.
            case '[': {
                while (true) {
                    // Peeks at the next character to tell an empty array from an element, without
                    // consuming it.
                    char c = readNonSpaceChar(byteReader);
                    // The peeked character is pushed back so the element callback, or the
                    // separator read below, sees it again.
                    pushedBackChar = c;
                    // For [] the peek finds the closing bracket, no callback runs, and the read
                    // below returns; for two quoted strings the callback runs with indexes 0 and
                    // 1.
                    if (c != ']') {
                        elementAction.invoke(elemCount++);
                    }
                    // After the element, only a comma (next element) or a closing bracket (end) is
                    // accepted.
                    char cc = readNonSpaceChar(byteReader);
                    switch (cc) {
                        case ']': {
                            return;
                        }
                        case ',': {
                            continue;
                        }
                        default: {
                            throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(cc)}));
                        }
                    }
                }
            }
            default: {
                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(ch)}));
            }
        }
    }
    
    /**
     * Reads object fields.
     *
     * @param byteReader     The byte reader.
     * @param fieldAction    The field action delegate; reading stops when it returns false.
     */
    public final void readObjectFields(StreamReader byteReader, Predicate<String> fieldAction) {
        // The keyword gives no fields and the callback is never called; only an opening brace
        // starts an object.
        char[] buffer = new char[4];
        char ch = readNonSpaceChar(byteReader);
        switch (ch) {
            case 'n':
            case 'N': {
                int count = byteReader.read(buffer, 0, 3);
                if (count != 3) {
                    throw new GoogleClientException("Unexpected end of stream");
                }
                String text = "" + ch + buffer[0] + buffer[1] + buffer[2];
                if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(text))) {
                    return;
                }
                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{text}));
            }
            // Each pass reads one name, a colon, the value through the callback, then a comma or
            // closing brace.
            case '{': {
                do {
                    String[] temp = {null};
                    // Field names go through readString, so they must be quoted; a closing brace
                    // right after the opening brace throws there, so an object needs at least one
                    // field.
                    readString(byteReader, temp);
                    String fieldName = temp[0];
                    // A name given as the keyword (null) or as an empty string throws below
                    // instead of reaching the callback.
                    if (!StringHelper.isNullOrEmpty(fieldName)) {
                        char cc = readNonSpaceChar(byteReader);
                        if (cc != ':') {
                            throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(cc)}));
                        }
                        // The callback must consume the whole value; returning false stops reading
                        // at once and leaves the rest of the object in the stream.
                        if (!fieldAction.invoke(fieldName)) {
                            return;
                        }
                        // After each value only a comma (more fields) or a closing brace (end of
                        // object) is accepted.
                        cc = readNonSpaceChar(byteReader);
                        switch (cc) {
                            case '}': {
                                return;
                            }
                            case ',': {
                                continue;
                            }
                            default: {
                                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(cc)}));
                            }
                        }
                    } else
                        throw new GoogleClientException("Field name is empty");
                } while (true);
            }
            // Any other opening character, such as a bracket, throws with its description.
            default: {
                throw new GoogleClientException(StringHelper.format("Unexpected data has been read: '{0}'", new Object[]{TypeHelper.describe(ch)}));
            }
        }
    }
}
