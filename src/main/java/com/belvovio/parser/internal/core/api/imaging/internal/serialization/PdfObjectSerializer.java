/*
 * Turns in-memory values into the bytes of PDF object syntax: booleans, ints, floats, doubles,
 * strings, byte arrays, objects carrying a name, dictionaries and lists. It also has helpers for
 * text encodings and for copying lists. serializeObject looks up a converter by the value's exact
 * runtime type in a static table filled when the class loads. The dictionary and list serializers
 * call back into it for each element, passing an indent level that becomes leading tabs. serialize
 * wraps that path in a Windows-1251 round trip that squeezes the tab layout onto fewer lines.
 */
package com.belvovio.parser.internal.core.api.imaging.internal.serialization;

import com.belvovio.parser.internal.core.api.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.parser.internal.core.api.imaging.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.core.api.imaging.internal.async.AsyncWorkItem;
import com.belvovio.parser.internal.core.api.imaging.internal.buffers.ByteBuilder;
import com.belvovio.parser.internal.core.api.imaging.internal.buffers.DoubleList;
import com.belvovio.parser.internal.core.api.imaging.internal.pdfsyntax.NullHandler;
import com.belvovio.parser.internal.core.api.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.core.api.imaging.internal.text.TextBuilder2;
import com.belvovio.parser.internal.core.api.imaging.internal.util.Base64;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ObjectWriter;
import com.belvovio.parser.internal.core.api.imaging.internal.culture.Culture;
import com.belvovio.parser.internal.core.api.imaging.internal.om.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.system.AsyncCallback;
import com.belvovio.parser.internal.core.api.imaging.system.IAsyncResult;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.MulticastDelegate;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Converts values to the PDF object text form.
 * <p>
 * Typical usage:
 * <pre>
 *   Object value = 123;
 *   byte[] text = PdfObjectSerializer.serializeObject(value, 0);
 * </pre>
 */
public final class PdfObjectSerializer {
    /**
     * ASCII codes of '(', ')' and '\', used to delimit and escape the string literals built by
     * serializeByteString and serializeString.
     */
    private static final byte LEFT_PAREN = 40;
    private static final byte RIGHT_PAREN = 41;
    private static final byte BACKSLASH = 92;
    /**
     * Maps an exact runtime type to its converter. It is filled by the static block at the end of
     * the class, which runs after this initializer because static initializers run in textual
     * order.
     */
    private static final Dictionary<ObjectWriter, Converter<Object>> converters = new Dictionary<>();

    /**
     * The class holds only static members, so no instances are made.
     */
    private PdfObjectSerializer() {
    }

    /**
     * Decodes bytes in the encoding given by their byte order mark, dropping the mark.
     */
    public static String decode(byte[] bytes) {
        CssParser encoding = detectEncoding(bytes);
        // Only a UTF-16 mark is recognized by detectEncoding, and its two bytes are skipped here.
        // Unmarked bytes are decoded whole; for example bytes 255 254 65 0 decode as little-endian
        // "A".
        if (encoding.equals(CssParser.getBigEndianUnicode()) || encoding.equals(CssParser.getUnicode())) {
            byte[] trimmed = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, trimmed, 0, trimmed.length);
            return encoding.getString(trimmed, 0, trimmed.length);
        }
        return encoding.getString(bytes, 0, bytes.length);
    }

    /**
     * Serializes a boolean value as a boolean literal.
     */
    public static byte[] serializeBoolean(Object value, int indent) {
        // The boolean's text is lowercased before encoding, because PDF boolean literals are
        // lowercase.
        return encodeUnicode(StringUtils.toLowerCase(Base64.toString(TypeUtils.unbox(value, boolean.class))));
    }

    /**
     * Serializes a name value to the PDF name form.
     */
    public static byte[] serializeName(Object value, int indent) {
        // The value must be a NullHandler. Its name is prefixed with a slash, so a name Type gives
        // /Type, and the result is encoded with the default encoding directly rather than through
        // encodeUnicode.
        String name = StringUtils.concat(new String[]{"/", ((NullHandler) value).getName()});
        return CssParser.getDefault().getBytes(name);
    }

    /**
     * Serializes an integer value as a numeric literal.
     */
    public static byte[] serializeInt(Object value, int indent) {
        return encodeUnicode(Base64.toString(TypeUtils.unbox(value, int.class)));
    }

    /**
     * Serializes a float value as a numeric literal.
     */
    public static byte[] serializeFloat(Object value, int indent) {
        // This casts straight to Float and widens it to double, so formatNumber applies the same
        // ".0" rule as for doubles.
        return encodeUnicode(formatNumber(((Float) value).floatValue()));
    }

    /**
     * Serializes a double value as a numeric literal.
     */
    public static byte[] serializeDouble(Object value, int indent) {
        return encodeUnicode(formatNumber(TypeUtils.unbox(value, double.class).doubleValue()));
    }

    /**
     * Dispatches an object to the converter registered for its exact type.
     */
    public static byte[] serializeObject(Object value, int indent) {
        // The lookup uses the exact runtime type, so a subclass of a registered type falls to the
        // exception below, as any unregistered type does.
        if (converters.containsKey(ObjectsHelper.getType(value))) {
            return converters.get_Item(ObjectsHelper.getType(value)).convert(value, indent);
        }

        throw new PsdImageException("Can not convert type " + ObjectsHelper.getType(value));
    }

    /**
     * Serializes one value with the default pretty-printing rules.
     */
    public static byte[] serialize(Object value) {
        // Serialization starts at indent 0. The bytes are decoded as Windows-1251 so that
        // collapseTabs can rewrite the layout as text, and they are then re-encoded the same way.
        byte[] bytes = serializeObject(value, 0);
        // For a dictionary holding A=1 the raw text is "<<\n\t/A 1\n>>", and collapseTabs turns it
        // into "<< /A 1\n>>".
        String text = collapseTabs(CssParser.getEncoding("Windows-1251").getString(bytes, 0, bytes.length));
        return CssParser.getEncoding("Windows-1251").getBytes(text);
    }

    /**
     * Serializes a dictionary as a multi-line PDF dictionary.
     */
    public static byte[] serializeDictionary(Object value, int indent) {
        ByteBuilder builder = new ByteBuilder();
        // The opening brackets carry the caller's indent. Each entry is indented one level deeper
        // and its value is serialized at that level, so nested dictionaries step in by one tab per
        // level.
        byte[] open = encodeUnicode(indent("<<\n", indent));
        byte[] newline = encodeUnicode(formatLine("\n"));

        builder.append(open);
        Iterator boxedIterator = ((Dictionary) value).iterator();
        try {
            while (boxedIterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) boxedIterator.next();
                // A value that is itself a Dictionary starts on the line after its key. Any other
                // value follows the key on the same line after a space.
                String separator = separatorFor(pair.getValue());
                builder.append(encodeUnicode(indent(StringUtils.concat(new String[]{"/", (String) pair.getKey()}), indent + 1)));
                builder.append(encodeUnicode(separator));
                builder.append(serializeObject(pair.getValue(), indent + 1));
                builder.append(newline);
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this happens even
            // when serializing an entry throws.
            if (TypeUtils.isInstance(boxedIterator, IDisposable.class)) {
                ((IDisposable) boxedIterator).dispose();
            }
        }
        // The closing brackets sit at the caller's indent with no trailing newline, so the caller
        // decides what follows.
        builder.append(encodeUnicode(indent(">>", indent)));
        return builder.toArray();
    }

    /**
     * Picks the encoding from a UTF-16 byte order mark, else the default encoding.
     */
    public static CssParser detectEncoding(byte[] bytes) {
        // Fewer than two bytes cannot hold a mark, so they fall through to the default encoding.
        // The pair 254 255 is the big-endian UTF-16 mark and 255 254 is the little-endian one.
        if (bytes.length >= 2) {
            if ((bytes[0] & 255) == 254 && (bytes[1] & 255) == 255) {
                return CssParser.getBigEndianUnicode();
            }
            if ((bytes[0] & 255) == 255 && (bytes[1] & 255) == 254) {
                return CssParser.getUnicode();
            }
        }
        return CssParser.getDefault();
    }

    /**
     * Serializes a list as a PDF array.
     */
    public static byte[] serializeList(Object value, int indent) {
        ByteBuilder builder = new ByteBuilder();
        byte[] open = encodeUnicode("[");
        // The separator comes from the first element only: "\n" when it is a Dictionary, otherwise
        // a space, and a space for an empty list. It is written after '[' and after every element.
        byte[] separator = encodeUnicode(listSeparator((List<Object>) (List<?>) value));
        byte[] close;

        builder.append(open);
        builder.append(separator);
        Iterator boxedIterator = ((List) value).iterator();
        try {
            while (boxedIterator.hasNext()) {
                // Elements keep the list's own indent, not one level deeper, so a nested
                // dictionary opens its brackets at the array's level.
                builder.append(serializeObject(boxedIterator.next(), indent));
                builder.append(separator);
            }
        } finally {
            if (TypeUtils.isInstance(boxedIterator, IDisposable.class)) {
                ((IDisposable) boxedIterator).dispose();
            }
        }
        // When elements are separated by newlines, the closing bracket is indented to line up.
        // Otherwise an empty list gives "[ ]" and a list of 1 and 2 gives "[ 1 2 ]".
        close = (separator[0] & 255) == '\n' ? encodeUnicode(indent("]", indent)) : encodeUnicode("]");
        builder.append(close);
        return builder.toArray();
    }

    /**
     * Serializes a byte array as an escaped PDF string.
     */
    public static byte[] serializeByteString(Object value, int indent) {
        byte[] bytes = TypeUtils.cast(value, byte[].class);
        ByteBuilder builder = new ByteBuilder(bytes);

        // Walks backwards so that inserting a backslash never shifts bytes not yet visited; every
        // index down to 0 is checked, and a parenthesis already preceded by a backslash is left
        // alone.
        for (int index = builder.size() - 1; index >= 0; index--) {
            byte current = builder.get(index);
            if ((current == LEFT_PAREN || current == RIGHT_PAREN)
                    && (index == 0 || builder.get(index - 1) != BACKSLASH)) {
                // Only parentheses are escaped; other bytes, backslashes included, pass through.
                // For the bytes a(b this gives a\(b.
                builder.insert(index, BACKSLASH);
            }
        }

        // The delimiters are added after escaping, so they are never escaped themselves.
        builder.insert(0, LEFT_PAREN);
        builder.insert(builder.size(), RIGHT_PAREN);
        return builder.toArray();
    }

    /**
     * Serializes a string as a PDF string literal.
     */
    public static byte[] serializeString(Object value, int indent) {
        // The text becomes big-endian UTF-16 with its mark and is wrapped in parentheses without
        // escaping. For example, "A" gives '(' 254 255 0 65 ')'.
        byte[] bytes = serializeText((String) value);
        byte[] result = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, result, 1, bytes.length);
        result[0] = LEFT_PAREN;
        result[result.length - 1] = RIGHT_PAREN;
        return result;
    }

    /**
     * Writes a named entry followed by its already serialized value on the next line.
     */
    public static byte[] serializeKeyValue(String key, byte[] value, int indent) {
        ByteBuilder builder = new ByteBuilder();
        byte[] newline = encodeUnicode(formatLine("\n"));

        // Only the key line is indented, one level deeper than indent. The value bytes are written
        // as given, so the caller must serialize them at the level it wants.
        builder.append(encodeUnicode(indent(StringUtils.concat(new String[]{"/", key}), indent + 1)));
        builder.append(newline);
        builder.append(value);
        builder.append(newline);
        return builder.toArray();
    }

    /**
     * Serializes text as big-endian UTF-16 with a byte order mark.
     */
    public static byte[] serializeText(String text) {
        return encodeText(text, null);
    }

    /**
     * Encodes text with the encoding's byte order mark, defaulting to big-endian UTF-16 when null.
     */
    public static byte[] encodeText(String text, CssParser encoding) {
        // A null encoding selects big-endian UTF-16. The preamble that the encoding reports is
        // prepended, and an empty preamble adds nothing.
        if (encoding == null) {
            encoding = CssParser.getBigEndianUnicode();
        }
        return prependBom(encoding.getBytes(text), encoding);
    }

    /**
     * Encodes text as UTF-16 and converts the bytes to the default encoding.
     */
    public static byte[] encodeUnicode(String text) {
        // The text is encoded as UTF-16 and then converted, so the output is in the default
        // encoding, which is what detectEncoding assumes for unmarked bytes.
        byte[] bytes = CssParser.getUnicode().getBytes(text);
        return CssParser.convert(CssParser.getUnicode(), CssParser.getDefault(), bytes);
    }

    /**
     * Copies all items from a typed list into a boxed list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Object> fillFromList(List<Object> list, List<T> source) {
        // The target is cleared first, so it ends up holding exactly the source's items in
        // iteration order.
        list.clear();
        Iterator boxedIterator = source.iterator();
        try {
            while (boxedIterator.hasNext()) {
                list.addItem(boxedIterator.next());
            }
        } finally {
            if (TypeUtils.isInstance(boxedIterator, IDisposable.class)) {
                ((IDisposable) boxedIterator).dispose();
            }
        }
        return list;
    }

    /**
     * Copies doubles from a {@link DoubleList} into a boxed list.
     */
    public static List<Object> fillFromBuffer(List<Object> list, DoubleList buffer) {
        list.clear();
        int count = buffer.size();
        for (int index = 0; index < count; index++) {
            list.addItem(Double.valueOf(buffer.get(index)));
        }
        return list;
    }

    /**
     * Copies a boxed list into a typed list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(List<Object> list) {
        List<T> result = new List<>();
        Iterator boxedIterator = list.iterator();
        try {
            while (boxedIterator.hasNext()) {
                // The cast is unchecked, so a wrong element type shows up only when the caller
                // reads the item.
                result.addItem((T) boxedIterator.next());
            }
        } finally {
            if (TypeUtils.isInstance(boxedIterator, IDisposable.class)) {
                ((IDisposable) boxedIterator).dispose();
            }
        }
        return result;
    }

    /**
     * Converts a boxed list of doubles to a {@link DoubleList}.
     */
    public static DoubleList toDoubleBuffer(List<Object> list) {
        DoubleList buffer = new DoubleList();
        Iterator boxedIterator = list.iterator();
        try {
            while (boxedIterator.hasNext()) {
                // Every element must be a Double; any other type fails this cast with a
                // ClassCastException.
                buffer.add(((Double) boxedIterator.next()).doubleValue());
            }
        } finally {
            if (TypeUtils.isInstance(boxedIterator, IDisposable.class)) {
                ((IDisposable) boxedIterator).dispose();
            }
        }
        return buffer;
    }

    /**
     * Double tabs are replaced with one tab until the text stops changing, so any run of tabs
     * shrinks to a single tab. Then each newline followed by a tab becomes a space, which pulls
     * indented lines onto the line before. For example, "<<\n\t\t/A" becomes "<<\n\t/A" and then
     * "<< /A".
     */
    private static String collapseTabs(String text) {
        String current = text;
        while (true) {
            String next = StringUtils.replace(current, "\t\t", "\t");
            if (StringUtils.areEqual(next, current)) {
                return StringUtils.replace(current, "\n\t", " ");
            }
            current = next;
        }
    }

    private static String formatNumber(double value) {
        // Formatting uses the invariant culture, so the text does not depend on the current
        // locale. When there is no period, ".0" is appended, so a formatted "3" becomes "3.0".
        String text = Base64.format(Double.valueOf(value), Culture.getInvariantCulture());
        return StringUtils.contains(text, ".") ? text : StringUtils.concat(text, ".0");
    }

    private static String listSeparator(List<Object> list) {
        return list.isEmpty() ? " " : separatorFor(list.get_Item(0));
    }

    private static String separatorFor(Object value) {
        // This compares the exact class, so only Dictionary itself starts on a new line and a
        // subclass does not.
        return value.getClass() == Dictionary.class ? "\n" : " ";
    }

    private static byte[] prependBom(byte[] bytes, CssParser encoding) {
        byte[] bom = encoding.getPreamble();
        byte[] result = new byte[bytes.length + bom.length];
        System.arraycopy(bom, 0, result, 0, bom.length);
        System.arraycopy(bytes, 0, result, bom.length, bytes.length);
        return result;
    }

    /**
     * The text comes back unchanged, because level 0 adds no tabs.
     */
    private static String formatLine(String text) {
        return indent(text, 0);
    }

    /**
     * One tab is prefixed per level; a level of 0 or less adds none.
     */
    private static String indent(String text, int level) {
        TextBuilder2 builder = new TextBuilder2();
        for (int index = 0; index < level; index++) {
            builder.append("\t");
        }
        builder.append(text);
        return builder.toString();
    }

    static {
        // Boolean, int, float and double are each registered under both the primitive and the
        // boxed type, and both keys point at one shared converter.
        Converter<Object> booleanConverter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeBoolean(value, indent);
            }
        };
        converters.addItem(TypeUtils.toType(boolean.class), booleanConverter);
        converters.addItem(TypeUtils.toType(Boolean.class), booleanConverter);
        Converter<Object> intConverter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeInt(value, indent);
            }
        };
        converters.addItem(TypeUtils.toType(int.class), intConverter);
        converters.addItem(TypeUtils.toType(Integer.class), intConverter);
        Converter<Object> floatConverter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeFloat(value, indent);
            }
        };
        converters.addItem(TypeUtils.toType(float.class), floatConverter);
        converters.addItem(TypeUtils.toType(Float.class), floatConverter);
        Converter<Object> doubleConverter = new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeDouble(value, indent);
            }
        };
        converters.addItem(TypeUtils.toType(double.class), doubleConverter);
        converters.addItem(TypeUtils.toType(Double.class), doubleConverter);
        converters.addItem(TypeUtils.toType(String.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeString(value, indent);
            }
        });
        converters.addItem(TypeUtils.toType(byte[].class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeByteString(value, indent);
            }
        });
        // Dictionary and List are registered by their raw class, so every instance of exactly that
        // class maps here whatever its element types.
        converters.addItem(TypeUtils.toType(Dictionary.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeDictionary(value, indent);
            }
        });
        converters.addItem(TypeUtils.toType(List.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeList(value, indent);
            }
        });
        converters.addItem(TypeUtils.toType(NullHandler.class), new Converter<Object>() {
            @Override
            public byte[] convert(Object value, int indent) {
                return serializeName(value, indent);
            }
        });
    }

    /**
     * Wraps a serialize function as a delegate. convert runs it synchronously, while beginConvert
     * queues it through AsyncInvoker and stores its bytes with pushResult for endConvert to read.
     */
    private abstract static class Converter<T1> extends MulticastDelegate {
        public abstract byte[] convert(T1 value, int indent);

        public final IAsyncResult beginConvert(final T1 value, final int indent, AsyncCallback callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWorkItem<IAsyncResult>(this, callback, state) {
                @Override
                public void run() {
                    Converter.this.pushResult(Converter.this.convert(value, indent));
                }
            });
        }

        /**
         * This must receive the IAsyncResult returned by beginConvert. endInvoke runs before
         * peekResult reads the bytes that the work item stored.
         */
        public final byte[] endConvert(IAsyncResult result) {
            AsyncInvoker.endInvoke(this, result);
            return (byte[]) peekResult();
        }
    }
}
