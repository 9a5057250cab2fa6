/*
 * Builds nested values from a token stream read from a ByteReader, and reads, writes, copies and
 * merges such values by path. parse pulls tokens through nextSignificantToken and recurses through
 * parseValue, building Lists for list tokens, String-keyed Dictionaries for dictionary tokens and
 * plain values otherwise. The static helpers walk that tree with selectors made of key steps such
 * as .Name, index steps such as [2] and an optional final $ that decodes a byte array as UTF-16
 * text.
 */
package com.belvovio.parser.internal.pdfsyntax;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.ported.shared.core.internal.Exceptions.Exception;
import com.belvovio.parser.internal.ported.shared.core.internal.culture.elementCount;
import com.belvovio.parser.internal.ported.shared.core.internal.regex.GroupCollection;
import com.belvovio.parser.internal.ported.shared.core.internal.regex.Match;
import com.belvovio.parser.internal.ported.shared.core.internal.regex.Regex;
import com.belvovio.parser.internal.ported.shared.core.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.ported.shared.core.internal.text.XmpParserFactory;
import com.belvovio.parser.internal.ported.shared.core.internal.util.Int32Formatter;
import com.belvovio.parser.internal.ported.shared.core.internal.util.StringUtils;
import com.belvovio.parser.internal.ported.shared.core.system.IDisposable;
import com.belvovio.parser.internal.ported.shared.core.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.shared.core.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.ported.shared.core.system.collections.Generic.List;

import java.util.Iterator;

public class ObjectSelector {

    /**
     * Matches one index step at the start of the remaining selector, such as [12] in [12].Type;
     * only decimal digits are allowed, so a negative index cannot be written.
     */
    private static final Regex INDEX_PATTERN = new Regex("^\\[(?<index>\\d+)\\]", 66);
    /**
     * Matches one key step: an optional dot, then a run of characters other than dot, brackets, @
     * and $. So in .Font[0] it stops before the bracket.
     */
    private static final Regex KEY_PATTERN = new Regex("^\\.?(?<key>[^\\.\\[\\]\\@\\$]+)", 66);
    /**
     * Shared by every parse call on this instance; tokens are consumed from its current position
     * and never put back.
     */
    private ByteReader reader;

    public ObjectSelector(ByteReader reader) {
        this.reader = reader;
    }

    public static Dictionary<String, Object> getDictionary(Object obj, String selector) {
        return (Dictionary<String, Object>) resolve(obj, selector);
    }

    public static List<Object> getList(Object obj, String selector) {
        return (List<Object>) resolve(obj, selector);
    }

    public static byte[] getBytes(Object obj, String selector) {
        return (byte[]) TypeUtils.cast(resolve(obj, selector), byte[].class);
    }

    public static String getString(Object obj, String selector) {
        return (String) resolve(obj, selector);
    }

    /**
     * Reads the Values list under the dictionary at selector. Its first four entries must be boxed
     * Doubles; each is multiplied by 255 and passed in list order to Color.fromArgb, so 1.0
     * becomes 255.
     */
    public static Color getColor(Object obj, String selector) {
        Object arr = (Object) getDictionary(obj, selector).get_Item("Values");
        List<Object> values = (List<Object>) TypeUtils.as(arr, List.class);
        return Color.fromArgb((int) TypeUtils.toInt32(TypeUtils.<Double>unbox(values.get_Item(0), double.class) * 255), (int) TypeUtils.toInt32(TypeUtils.<Double>unbox(values.get_Item(1), double.class) * 255), (int) TypeUtils.toInt32(TypeUtils.<Double>unbox(values.get_Item(2), double.class) * 255), (int) TypeUtils.toInt32(TypeUtils.<Double>unbox(values.get_Item(3), double.class) * 255));
    }

    /**
     * Consumes one step and recurses on the rest of the selector. For example, .Font[0]$ reads key
     * Font, then item 0 of that list, then decodes the byte array found there. An empty rest
     * returns the current object, and $ is only accepted when it is all that remains. A step
     * applied to the wrong kind of object fails its cast, and any other text throws.
     */
    public static Object resolve(Object obj, String selector) {
        if (StringUtils.isNullOrEmpty(selector)) {
            return obj;
        }
        Match m = KEY_PATTERN.match(selector);
        if (m != null && m.isSuccess()) {
            Dictionary<String, Object> d = (Dictionary<String, Object>) obj;
            return resolve(findValue(d, m.getGroups()), StringUtils.substring(selector, m.getLength()));
        }
        m = INDEX_PATTERN.match(selector);
        if (m != null && m.isSuccess()) {
            List<Object> l = (List<Object>) obj;
            // Group 1 holds the digits inside the brackets, and it is passed to the parser as
            // given.
            int id = Int32Formatter.parse(m.getGroups().get(1).getValue(), 7, elementCount.getInvariantCulture());
            return resolve(l.get_Item(id), StringUtils.substring(selector, m.getLength()));
        }

        if (StringUtils.areEqual(selector, "$")) {
            return decodeText(TypeUtils.cast(obj, byte[].class));
        } else {
            throw new Exception(StringUtils.concat(new String[]{"What does this selector mean? ", selector}));
        }
    }

    /**
     * Unlike resolve, the last step assigns: a step followed by nothing or by $ stores
     * targetValue, and $ encodes nothing. Keys come from group 1 rather than from findValue, and
     * an empty selector matches neither pattern, so it throws.
     */
    public static void setValue(Object obj, String selector, Object targetValue) {
        Match m = KEY_PATTERN.match(selector);
        if (m != null && m.isSuccess()) {
            String key = m.getGroups().get(1).getValue();
            String newSelector = StringUtils.substring(selector, m.getLength());
            if (StringUtils.isNullOrEmpty(newSelector) || StringUtils.areEqual(newSelector, "$")) {
                Dictionary<String, Object> d = (Dictionary<String, Object>) obj;
                d.set_Item(key, targetValue);
            } else {
                Dictionary<String, Object> d = (Dictionary<String, Object>) obj;
                setValue(d.get_Item(key), newSelector, targetValue);
            }
            return;
        }
        m = INDEX_PATTERN.match(selector);
        if (m != null && m.isSuccess()) {
            List<Object> l = (List<Object>) obj;
            int id = Int32Formatter.parse(m.getGroups().get(1).getValue(), 7, elementCount.getInvariantCulture());
            String newSelector = StringUtils.substring(selector, m.getLength());

            if (StringUtils.isNullOrEmpty(newSelector) || StringUtils.areEqual(newSelector, "$")) {
                l.set_Item(id, targetValue);
            } else {
                setValue(l.get_Item(id), newSelector, targetValue);
            }
            return;
        }

        throw new Exception(StringUtils.concat(new String[]{"What does this selector mean? ", selector}));
    }

    // Returns the value of the first group that names a key of the dictionary, else the dictionary's first value
    private static Object findValue(Dictionary<String, Object> d, GroupCollection groups) {
        // The groups include the whole match, which may carry the leading dot, as well as the key
        // group, so for .Font the text .Font is tried before Font.
        int cnt = groups.getCount();
        for (int x = 0; x < cnt; x++) {
            String key = groups.get(x).getValue();
            if (d.containsKey(key)) {
                return d.get_Item(key);
            }
        }

        return d.getValues().iterator().next();
    }

    /**
     * Writes only into deepCopy(target) and returns it. A source Dictionary whose key already
     * exists is merged recursively, and every other source entry overwrites with a deep copy.
     * Example: target {A:{x:1,y:2},B:t} merged with source {A:{y:3},C:u} gives
     * {A:{x:1,y:3},B:t,C:u}. If the existing value under such a key is not a Dictionary, the
     * recursive cast throws.
     */
    public static Dictionary<String, Object> mergeDictionaries(Object target, Object source) {
        Dictionary<String, Object> deriv_clone = (Dictionary<String, Object>) deepCopy(target);
        Dictionary<String, Object> newEntries = (Dictionary<String, Object>) source;
        Iterator<KeyValuePair<String, Object>> iterator = newEntries.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> kv = iterator.next();
                if (TypeUtils.is(kv.getValue(), Dictionary.class) && deriv_clone.containsKey(kv.getKey())) {
                    deriv_clone.set_Item(kv.getKey(), mergeDictionaries(deriv_clone.get_Item(kv.getKey()), newEntries.get_Item(kv.getKey())));
                } else {
                    deriv_clone.set_Item(kv.getKey(), deepCopy(newEntries.get_Item(kv.getKey())));
                }
            }
        } finally {
            if (TypeUtils.implementsInterface(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return deriv_clone;
    }

    /**
     * Doubles, strings, ints and booleans are returned as they are, since these boxed types are
     * immutable; NullHandler values are also returned as they are. Null or any other type throws.
     */
    public static Object deepCopy(Object value) {
        if (TypeUtils.is(value, Double.class) || TypeUtils.is(value, String.class)
                || TypeUtils.is(value, Integer.class)
                || TypeUtils.is(value, Boolean.class)
                || TypeUtils.is(value, NullHandler.class)) {
            return value;
        }
        if (TypeUtils.is(value, byte[].class)) {
            return (byte[]) TypeUtils.cast(value, byte[].class);
        } else if (TypeUtils.is(value, List.class)) {
            List<Object> l = (List<Object>) value;
            // Lists, and dictionaries below, are rebuilt with the source size as capacity and each
            // element copied recursively, so nested containers are new objects while scalars are
            // shared.
            List<Object> ret = new List<Object>(l.size());
            Iterator<Object> iterator = l.iterator();
            try {
                while (iterator.hasNext()) {
                    Object v = iterator.next();
                    ret.addItem(deepCopy(v));
                }
            } finally {
                if (TypeUtils.implementsInterface(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return ret;
        } 
        else if (TypeUtils.is(value, Dictionary.class)) {
            Dictionary<String, Object> l = (Dictionary<String, Object>) value;
            Dictionary<String, Object> ret = new Dictionary<String, Object>(l.size());
            Iterator<KeyValuePair<String, Object>> iterator = l.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, Object> v = iterator.next();
                    ret.addItem(v.getKey(), deepCopy(v.getValue()));
                }
            } finally {
                if (TypeUtils.implementsInterface(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return ret;
        } 
        else {
            throw new Exception(StringUtils.concat(new Object[]{"Unknown object type ", value}));
        }
    }

  
    /**
     * Reads one top-level value from the reader's current position and leaves later bytes unread.
     * If the first significant token is a list end, a dictionary end or a key, that Token itself
     * is returned.
     */
    public Object parse() {
        Object ret = parseValue();
        return ret;
    }

    protected Token nextToken() {
        return Token.read(reader);
    }

    /**
     * Every value and key read goes through here, so type 6 tokens never reach parseArray or
     * parseDictionary.
     */
    protected Token nextSignificantToken() {
        Token t = nextToken();

        // Skip tokens of type 6
        while (t.getType() == 6) {
            t = nextToken();
        }

        return t;
    }

    /**
     * Markers come back as Tokens rather than values so that parseArray and parseDictionary can
     * spot their own end or a misplaced key.
     */
    protected Object parseValue() {
        Token token = nextSignificantToken();

        if (token.isValue()) {
            return token.getValue();
        }

        // List start
        if (token.getType() == 1) {
            return parseArray();
        }

        // Dictionary start
        if (token.getType() == 3) {
            return parseDictionary();
        }
        
        // List end or dictionary end
        if (token.getType() == 2 || token.getType() == 4) {
            return token;
        }
        // Dictionary key
        if(token.getType() == 5){
            return token;
        }

        throw new PdfSyntaxException("Unexpected token " + token);
    }

    /**
     * Reads items until the list end token, with nested lists and dictionaries handled by the
     * recursive parseValue call. After the opening bracket, the tokens 1 [ 2 ] ] give [1, [2]]; a
     * dictionary end or a key inside the list throws.
     */
    protected List<Object> parseArray() {
        
        List<Object> arr = new List<Object>();

        while (true) {
            Object value = parseValue();
            
            // A token here is a marker; only the list end (type 2) is allowed
            if(TypeUtils.is(value, Token.class))
            {
                Token t = (Token)value;
                if(t.getType() == 2){
                    break;
                }else{
                    throw new PdfSyntaxException(StringUtils.concat(new Object[]{"Unexpected token ", value, " in list"}));
                }
            }
            // Since it wasn't a token then we can add it
            arr.addItem(value);
        }

        

        return arr;
    }

    /**
     * Reads key and value pairs until the dictionary end token. Each key must be a type 5 token,
     * and its value, cast to String, becomes the entry key.
     */
    protected Dictionary<String, Object> parseDictionary() {
        Dictionary<String, Object> dict = new Dictionary<String, Object>();

        while (true) {
            // Read the next key token
            Token key = nextSignificantToken();

            // Is token the dictionary end marker
            if (key.getType() == 4) {
                break;
            }

            // Is the token not a key?
            if(key.getType() != 5){
                throw new PdfSyntaxException(StringUtils.concat(new Object[]{"Unexpected token ", key, " in dictionary, expected a dictionary key like /key"}));
            }

            Object value = parseValue();
            
            // When a key is followed directly by another key, the second key is consumed as the
            // value and stored as a NullHandler of its text. So /A /B /C 1 maps A to
            // NullHandler(B) and C to 1.
            if (TypeUtils.is(value, Token.class) && ((Token) value).getType() == 5) {
                
                Object key_ = ((Token) value).getValue();
                dict.addItem((String) key.getValue(), new NullHandler((String) key_));
                continue;
            }
            if (TypeUtils.is(value, Token.class)) {
                throw new PdfSyntaxException(StringUtils.concat(new Object[]{"Unexpected token ", value, " in dict! Expected value."}));
            }
            
            dict.addItem((String) key.getValue(), value);
        }

        return dict;
    }

    /**
     * The first two bytes must be a byte order mark: FE FF selects the big-endian decoder and FF
     * FE the getUnicode decoder, and the mark is skipped. An array shorter than two bytes throws
     * ArrayIndexOutOfBoundsException. With no mark, the whole array is decoded big-endian only to
     * build the error message.
     */
    private static String decodeText(byte[] text) {
        if ((text[0] & 0xFF) == 0xfe && (text[1] & 0xFF) == 0xff) {
            return XmpParserFactory.getBigEndianUnicode().getString(text, 2, text.length - 2);
        } else if ((text[0] & 0xFF) == 0xff && (text[1] & 0xFF) == 0xfe) {
            return XmpParserFactory.getUnicode().getString(text, 2, text.length - 2);
        } else {
            throw new Exception(StringUtils.concat(new String[]{"Failed to find Byte Order mark in string! :", XmpParserFactory.getBigEndianUnicode().getString(text, 0, text.length)}));
        }
    }
}
