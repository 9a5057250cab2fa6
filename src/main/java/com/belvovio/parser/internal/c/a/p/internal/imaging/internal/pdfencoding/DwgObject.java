package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.UnicodeStringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AsyncResult;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Scheduler;
import com.belvovio.parser.internal.c.a.p.internal.runtime.options;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.charsets.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.DoubleVector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.async.AsyncRunner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.async.AsyncTask;

import java.util.Iterator;
import java.util.Locale;

/**
 * Encodes and decodes PDF syntactic objects.
 */
public final class DwgObject {

    /**
     * The type of double.
     */
    public static final EnumTagValue DOUBLE_TYPE =
            TypeUtils.typeOf(double.class);

    private static final byte OPEN_PAREN = 40;
    private static final byte CLOSE_PAREN = 41;
    private static final byte BACKSLASH = 92;

    private static final String NUMBER_FORMAT = "0.0###################"; //$NON-NLS-1$

    /**
     * Converter for PDF objects to byte arrays.
     *
     * @param <T1> The native type to convert from.
     */
    private static abstract class ValueConverter<T1> extends options {
        /**
         * @param value The value to convert.
         * @param indentation The number of tabs to indent this level of content.
         * @return The converted value.
         */
        public abstract byte[] convert(T1 value, int indentation);

        /**
         * Starts the conversion asynchronously.
         *
         * @param value The value to convert.
         * @param indentation The number of tabs to indent this level of content.
         * @param asyncCallback The completion callback.
         * @param state The state to associate with the result.
         * @return The result of the asynchronous operation.
         */
        public final AsyncResult startConversion(final T1 value, final int indentation,
                                                 final Scheduler asyncCallback, final Object state) {
            // Runs convert on the AsyncRunner and stores the bytes with pushResult, so awaitResult
            // can read them back once the task completes.
            return AsyncRunner.run(new AsyncTask<AsyncResult>(this, asyncCallback, state) {
                @Override
                public void run() {
                    ValueConverter.this.pushResult(ValueConverter.this.convert(value, indentation));
                }
            });
        }

        /**
         * Waits for the result of an asynchronous operation and returns its value.
         *
         * @param asyncResult The result of the asynchronous operation.
         * @return The byte[] value of the converted PDF object.
         */
        public final byte[] awaitResult(AsyncResult asyncResult) {
            // Blocks until the task started by startConversion has finished; only then does
            // peekResult hold the converted bytes.
            AsyncRunner.await(this, asyncResult);
            return (byte[]) peekResult();
        }
    }

    /**
     * Registry of converters for PDF types.
     */
    private static final DictionaryMap<EnumTagValue, ValueConverter<Object>> converters =
            new DictionaryMap<EnumTagValue, ValueConverter<Object>>();

    static {
        // One converter instance serves both the primitive and the boxed type, since values always
        // arrive here as boxed objects.
        ValueConverter<Object> boolConverter = new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeBoolean(value, indentation);
            }
        };
        converters.addItem(TypeUtils.typeOf(boolean.class), boolConverter);
        converters.addItem(TypeUtils.typeOf(Boolean.class), boolConverter);

        ValueConverter<Object> intConverter = new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeInt(value, indentation);
            }
        };
        converters.addItem(TypeUtils.typeOf(int.class), intConverter);
        converters.addItem(TypeUtils.typeOf(Integer.class), intConverter);

        ValueConverter<Object> floatConverter = new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeFloat(value, indentation);
            }
        };
        converters.addItem(TypeUtils.typeOf(float.class), floatConverter);
        converters.addItem(TypeUtils.typeOf(Float.class), floatConverter);

        ValueConverter<Object> doubleConverter = new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeDouble(value, indentation);
            }
        };
        converters.addItem(TypeUtils.typeOf(double.class), doubleConverter);
        converters.addItem(TypeUtils.typeOf(Double.class), doubleConverter);

        converters.addItem(TypeUtils.typeOf(String.class), new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeStringLiteral(value, indentation);
            }
        });

        converters.addItem(TypeUtils.typeOf(byte[].class), new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeByteString(value, indentation);
            }
        });

        converters.addItem(TypeUtils.typeOf(DictionaryMap.class), new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeDictionary(value, indentation);
            }
        });

        converters.addItem(TypeUtils.typeOf(ObjectList.class), new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeArray(value, indentation);
            }
        });

        converters.addItem(TypeUtils.typeOf(UnicodeStringItem.class), new ValueConverter<Object>() {
            @Override
            public byte[] convert(Object value, int indentation) {
                return encodeName(value, indentation);
            }
        });
    }

    private DwgObject(){
    }

    /**
     * Decode a byte[] containing PDF data into a string.
     *
     * @param value A byte[] of PDF data.
     * @return The PDF data as a string.
     */
    public static String decode(byte[] value) {
        Encoding2 encoding = detectEncoding(value);
        // The BOM is stripped only for the UTF-16 encodings. detectEncoding returns those only
        // when the first two bytes are a BOM, so the array has at least two bytes and the copy
        // length is never negative.
        if (!encoding.equals(CodePages.getEncoding("utf-16BE")) &&
                !encoding.equals(CodePages.getEncoding("utf-16"))) {
            return encoding.getString(value, 0, value.length);
        } else {
            // Skip the two-byte BOM
            byte[] copy = new byte[value.length - 2];
            System.arraycopy(value, 2, copy, 0, copy.length);
            return encoding.getString(copy, 0, copy.length);
        }
    }

    /**
     * Encodes any Boolean value.
     *
     * @param obj Boolean value.
     * @param indentation The indentation level (unused).
     * @return Boolean value encoded as a PDF string.
     */
    public static byte[] encodeBoolean(Object obj, final int indentation) {
        String value = Base64.toText(TypeUtils.castTo(obj, boolean.class)).toLowerCase(Locale.ROOT);
        return encodeUnicodeText(value);
    }

    /**
     * Encodes a PDF NAME value.
     *
     * @param obj The UnicodeString NAME object.
     * @param indentation The indentation level (unused).
     * @return The name encoded as a byte[].
     */
    public static byte[] encodeName(Object obj, final int indentation) {
        // The name is written after a leading "/" and emitted as US-ASCII bytes.
        String name = TextRun.concat(new String[] { "/", ((UnicodeStringItem) obj).getValue() }); //$NON-NLS-1$
        return CodePages.getEncoding("us-ascii").getBytes(name); //$NON-NLS-1$
    }

    /**
     * Encodes an int as a PDF string.
     *
     * @param obj A native int.
     * @param indentation The indentation level (unused).
     * @return The int encoded as a byte[].
     */
    public static byte[] encodeInt(Object obj, final int indentation) {
        return encodeUnicodeText(Base64.toText(TypeUtils.castTo(obj, int.class)));
    }

    /**
     * Encodes a float as a PDF string.
     *
     * @param obj A native float.
     * @param indentation The indentation level (unused).
     * @return The float encoded as a byte[].
     */
    public static byte[] encodeFloat(Object obj, final int indentation) {
        Float value = (Float) obj;
        return encodeUnicodeText(formatNumber(value));
    }

    /**
     * Encodes a double as a PDF string.
     *
     * @param obj A native double.
     * @param indentation The indentation level (unused).
     * @return The double encoded as a byte[].
     */
    public static byte[] encodeDouble(Object obj, final int indentation) {
        return encodeUnicodeText(formatNumber(TypeUtils.castTo(obj, double.class)));
    }

    /**
     * Encodes an arbitrary object to a PDF container.
     *
     * @param obj The PDF object to encode.
     * @param indentation The number of tabs to indent this level of content.
     * @return The input PDF object encoded as a byte[].
     * @throws FormatException2 If the PDF object cannot be converted to a PDF type.
     */
    public static byte[] encodeObject(Object obj, int indentation)
    {
        // Lookup uses the exact runtime type, so a subclass of a registered type is not matched
        // and throws FormatException2.
        if (converters.containsKey(ObjectUtils.getType(obj)))
        {
            return converters.get_Item(ObjectUtils.getType(obj)).convert(obj, indentation);
        } else
        {
            throw new FormatException2("Can not convert type " + ObjectUtils.getType(obj)); //$NON-NLS-1$
        }
    }

    /**
     * Encodes an arbitrary object to a PDF container.
     *
     * @param obj The PDF object to encode.
     * @return The input PDF object encoded as a byte[].
     * @throws FormatException2 If the PDF object cannot be converted to a PDF type.
     */
    public static byte[] encodeValue(Object obj) {
        byte[] value = encodeObject(obj, 0);
        // Windows-1251 is a single-byte encoding, so every byte maps to one char. This lets
        // collapseTabs work on text and then return to the same byte values.
        String encoded = collapseTabs(CodePages.getEncoding("Windows-1251").getString(value, 0, value.length)); //$NON-NLS-1$
        return CodePages.getEncoding("Windows-1251").getBytes(encoded); //$NON-NLS-1$
    }

    /**
     * Encodes an abitrary dictionary of PDF objects.
     *
     * @param obj The PDF dictionary to convert.
     * @param indentation The number of tabs to indent this level of content.
     * @return The encoded PDF dictionary.
     * @throws FormatException2 If a PDF object within the dictionary cannot be encoded.
     */
    public static byte[] encodeDictionary(Object obj, int indentation) {
        ByteStream buffer = new ByteStream();
        // A dictionary opens with "<<" and a newline at the current indentation, and each entry is
        // indented one level deeper.
        byte[] beginDict = encodeUnicodeText(indent("<<\n", indentation)); //$NON-NLS-1$
        byte[] endLine = encodeUnicodeText(wrapLine("\n")); //$NON-NLS-1$
        buffer.append(beginDict);
        Iterator<CollectionEntry> iterator = ((DictionaryMap) obj).iterator();
        try {
            while (iterator.hasNext()) {
                CollectionEntry entry = iterator.next();
                String key = separatorFor(entry.getValue());
                String name = TextRun.concat(new String[] { "/", (String) entry.getKey() }); //$NON-NLS-1$
                buffer.append(encodeUnicodeText(indent(name, indentation + 1)));
                buffer.append(encodeUnicodeText(key));
                buffer.append(encodeObject(entry.getValue(), indentation + 1));
                buffer.append(endLine);
            }
        } finally {
            // Disposable iterators are released even if encoding an entry throws.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The closing ">>" has no trailing newline; the caller adds any line break.
        buffer.append(encodeUnicodeText(indent(">>", indentation))); //$NON-NLS-1$
        return buffer.toByteArrayCopy();
    }

    /**
     * Detects the encoding of a provided PDF value.
     *
     * @param value The PDF value to decode.
     * @return The detected Encoding of the the PDF value.
     */
    public static Encoding2 detectEncoding(byte[] value) {
        // Arrays shorter than two bytes, including empty ones, cannot carry a BOM and fall back to
        // US-ASCII.
        if (value.length >= 2) {
            // The data starts with Big Endian UTF-16 BOM
            if ((value[0] & 0xff) == 0xfe && (value[1] & 0xff) == 0xff) {
                return CodePages.getEncoding("utf-16BE");
            }
            // The data starts with Little Endian UTF-16 BOM
            if ((value[0] & 0xff) == 0xff && (value[1] & 0xff) == 0xfe) {
                return CodePages.getEncoding("utf-16");
            }
        }
        return CodePages.getEncoding("us-ascii");
    }

    /**
     * Encodes an arraylist of PDF objects.
     *
     * @param obj The PDF array to be encoded.
     * @param indentation The number of tabs to indent this level of content.
     * @return The PDF object encoded as a byte[].
     * @throws FormatException2 If one of the PDF objects in the array cannot be encoded as well.
     */
    public static byte[] encodeArray(Object obj, int indentation) {
        ByteStream buffer = new ByteStream();
        byte[] beginDict = encodeUnicodeText("["); //$NON-NLS-1$
        // The separator is chosen once from the first element and reused after every element,
        // including the last one.
        byte[] separator = encodeUnicodeText(firstSeparator((ObjectList) obj));
        buffer.append(beginDict);
        buffer.append(separator);
        Iterator<Object> iterator = ((ObjectList) obj).iterator();
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                buffer.append(encodeObject(value, indentation));
                buffer.append(separator);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        byte[] endDict;
        // A newline separator means the first element is a dictionary. The closing bracket then
        // goes on its own line at the array's indentation.
        if ((separator[0] & 0xff) == 0x0a) {
            // Closing bracket on a new line
            endDict = encodeUnicodeText(indent("]", indentation)); //$NON-NLS-1$
        } else {
            endDict = encodeUnicodeText("]"); //$NON-NLS-1$
        }
        buffer.append(endDict);
        return buffer.toByteArrayCopy();
    }

    /**
     * Wraps a byte[] in parentheses.
     * ( and ) characters not preceded by a backslash are overwritten with a backslash.
     *
     * @param obj The byte[] to be modified.
     * @param indentation The indentation level (unused).
     * @return The modified bytes enclosed in parentheses.
     */
    public static byte[] encodeByteString(Object obj, final int indentation) {
        byte[] value = TypeUtils.castObject(obj, byte[].class);
        ByteStream output = new ByteStream(value);
        for (int i = output.length() - 1; i >= 0; i--) {
            byte ch = output.byteAt(i);
            if (ch == OPEN_PAREN || ch == CLOSE_PAREN) {
                if (i == 0 || output.byteAt(i - 1) != BACKSLASH) {
                    output.setByte(i, BACKSLASH);
                }
            }
        }
        output.setByte(0, OPEN_PAREN);
        output.setByte(output.length(), CLOSE_PAREN);
        return output.toByteArrayCopy();
    }

    /**
     * Formats a String as a PDF string literal enclosed in parentheses.
     *
     * @param obj The String value.
     * @param indentation The indentation level (unused).
     * @return A byte[] representing the String as a PDF string literal.
     */
    public static byte[] encodeStringLiteral(Object obj, final int indentation) {
        String value = (String) obj;
        byte[] textBytes = encodeText(value);
        // Two extra bytes hold the parentheses. The text bytes start with the encoding's preamble,
        // so the preamble sits right after "(".
        byte[] output = new byte[textBytes.length + 2];
        System.arraycopy(textBytes, 0, output, 1, textBytes.length);
        output[0] = OPEN_PAREN;
        output[output.length - 1] = CLOSE_PAREN;
        return output;
    }

    /**
     * Encodes an existing pdf value as part of a key/value pair.
     *
     * @param key The key value of the key/value pair.
     * @param value The PDF to encode as part of the key/value pair as a byte[]
     * @param indentation The number of tabs to indent this level of content.
     * @return A byte[] representing the PDF key/value pair.
     */
    public static byte[] encodeEntry(String key, byte[] value, int indentation) {
        ByteStream entry = new ByteStream();
        byte[] endLine = encodeUnicodeText(wrapLine("\n")); //$NON-NLS-1$
        // Layout is the "/key" line indented one level deeper, a newline, the value bytes as
        // given, then another newline.
        entry.append(encodeUnicodeText(indent(TextRun.concat(new String[] { "/", key }), indentation + 1)));
        entry.append(endLine);
        entry.append(value);
        entry.append(endLine);
        return entry.toByteArrayCopy();
    }

    /**
     * Encodes a string of text as UTF-16BE bytes preceded by its preamble.
     *
     * @param content The text to encode.
     * @return The provided text encoded as a byte[].
     */
    public static byte[] encodeText(String content) {
        return encodeTextWithCharset(content, null);
    }

    /**
     * Encodes a string of text into a byte[] preceded by the encoding's preamble.
     *
     * @param content The text to encode.
     * @param characterSet The charset to encode the content string; UTF-16BE when null.
     * @return The provided text encoded as a byte[].
     */
    public static byte[] encodeTextWithCharset(String content, Encoding2 characterSet) {
        if (characterSet == null) {
            // With no charset given, the text is UTF-16BE and gets that encoding's preamble, which
            // is the BOM detectEncoding recognises.
            characterSet = CodePages.getEncoding("utf-16BE");
        }
        byte[] buffer = characterSet.getBytes(content);
        return prependBom(buffer, characterSet);
    }

    /**
     * Encodes text as UTF-16 and converts the result to US-ASCII bytes.
     *
     * @param content The String value to encode.
     * @return The text as US-ASCII bytes.
     */
    public static byte[] encodeUnicodeText(String content) {
        byte[] buffer = CodePages.getEncoding("utf-16").getBytes(content); //$NON-NLS-1$
        // Text is encoded as UTF-16 and converted to US-ASCII, so the result is meant for
        // characters that US-ASCII can represent, such as PDF syntax and numbers.
        return Encoding2.concat(CodePages.getEncoding("utf-16"), CodePages.getEncoding("us-ascii"), buffer); //$NON-NLS-1$
    }

    /**
     * Copies all items of one ObjectList into another.
     *
     * @param dest The destination ObjectList, cleared first.
     * @param original The initial data input.
     * @return The destination list.
     */
    public static <T> ObjectList<Object> copyList(ObjectList<Object> dest, ObjectList<T> original) {
        dest.clear();
        Iterator<T> iterator = original.iterator();
        try {
            while (iterator.hasNext()) {
                T d = iterator.next();
                dest.addItem(d);
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return dest;
    }

    /**
     * Copies the values of a DoubleVector into an ObjectList.
     *
     * @param dest The destination ObjectList, cleared first.
     * @param original The initial data input.
     * @return The destination list.
     */
    public static ObjectList<Object> copyVector(ObjectList<Object> dest, DoubleVector original) {
        dest.clear();
        final int count = original.size();
        for (int i = 0; i < count; i++) {
            Double d = original.getAt(i);
            dest.addItem(d);
        }
        return dest;
    }

    /**
     * Copies an ObjectList into a new list, converting the items to double when the first item is a double.
     *
     * @param vector The list to convert.
     * @return The new list.
     */
    public static <T> ObjectList<T> convertList(ObjectList<Object> vector) {
        ObjectList result = new ObjectList();
        if (vector.isEmpty()) {
            return result;
        }
        // The element type is taken from the first item only. Conversion to double applies to
        // every item only when that first item is a double.
        EnumTagValue type = TypeUtils.typeOf(vector.get_Item(0).getClass());
        boolean isDouble = type == DOUBLE_TYPE || vector.get_Item(0) instanceof Double;
        Iterator<Object> iterator = vector.iterator();
        try {
            while (iterator.hasNext()) {
                Object n = iterator.next();
                if (isDouble) {
                    result.addItem(toDouble(n));
                } else {
                    result.addItem(n);
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Converts a PDF number to a double.
     *
     * @param obj A PDF object.
     * @return The PDF object as a double.
     */
    public static double toDouble(Object obj) {
        // An Integer is widened directly; any other value goes through the double cast.
        if (TypeUtils.isType(obj, Integer.class)) {
            return ((Integer) obj).intValue();
        } else {
            return TypeUtils.castTo(obj, double.class);
        }
    }

    /**
     * Converts data from an ObjectList to a DoubleVector.
     *
     * @param vector The vector object to convert to a DoubleVector.
     * @return The value of the converted DoubleVector.
     */
    public static DoubleVector toDoubleVector(ObjectList<Object> vector) {
        DoubleVector result = new DoubleVector();
        Iterator<Object> iterator = vector.iterator();
        try {
            while (iterator.hasNext()) {
                Object n = iterator.next();
                // Every element must be a Double; any other element throws ClassCastException, and
                // a null element throws NullPointerException.
                result.addDouble(((Double) n).doubleValue());
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Converts data from an ObjectList to an array of double Value.
     *
     * @param vector The vector object to convert to an array.
     * @return The value of the converted array.
     */
    public static double[] toDoubleArray(ObjectList<Object> vector) {
        double[] result = new double[vector.size()];
        int index = 0;
        Iterator<Object> iterator = vector.iterator();
        while (iterator.hasNext()) {
            Object n = iterator.next();
            result[index++] = (Double) n;
        }
        return result;
    }

    private static String collapseTabs(String input) {
        // Repeats until nothing changes, so any run of tabs shrinks to one, e.g. "\t\t\t\t" ->
        // "\t\t" -> "\t". Each "\n\t" pair then becomes a single space, so nested content ends up
        // on fewer lines.
        while (true) {
            String output = TextRun.replace(input, "\t\t", "\t"); //$NON-NLS-1$
            if (TextRun.isSame(output, input)) {
                return TextRun.replace(input, "\n\t", " "); //$NON-NLS-1$
            } else {
                input = output;
            }
        }
    }

    private static String formatNumber(double value) {
        // The pattern always keeps at least one decimal digit, e.g. 2 -> "2.0" and 0.25 -> "0.25".
        // The comma swap keeps a dot as the decimal mark in cultures that would write "2,0".
        return TextRun.replaceChar(DoubleChecks.format(value, NUMBER_FORMAT, CultureInfo2.currentCulture()), ',', '.');
    }

    /**
     * An empty array uses a space, so it encodes as "[ ]".
     */
    private static String firstSeparator(ObjectList<Object> array) {
        if (array.isEmpty()) {
            return " "; //$NON-NLS-1$
        } else {
            return separatorFor(array.get_Item(0));
        }
    }

    private static String separatorFor(Object obj) {
        // Compares the exact class, so a subclass of DictionaryMap gets a space rather than a
        // newline.
        if (obj.getClass() == DictionaryMap.class) {
            return "\n"; //$NON-NLS-1$
        } else {
            return " "; //$NON-NLS-1$
        }
    }

    private static byte[] prependBom(byte[] textBytes, Encoding2 characterSet) {
        // An encoding with an empty preamble yields a plain copy of the text bytes.
        byte[] bom = characterSet.getPreamble();
        byte[] encodedText = new byte[textBytes.length + bom.length];
        System.arraycopy(bom, 0, encodedText, 0, bom.length);
        System.arraycopy(textBytes, 0, encodedText, bom.length, textBytes.length);
        return encodedText;
    }

    private static String wrapLine(String content) {
        return indent(content, 0);
    }

    /**
     * An indentation of zero or less adds no tabs.
     */
    private static String indent(String content, int indentation) {
        StringAccumulator buffer = new StringAccumulator();
        // Tab
        for (int i = 0; i < indentation; i++) {
            buffer.append("\t"); // $NON-NLS-1$
        }
        buffer.append(content);
        return buffer.toString();
    }

    /**
     * Removes a backslash that precedes a backslash or an opening parenthesis.
     */
    public static byte[] unescape(byte[] value) {
        ByteStream stream = new ByteStream();
        // The loop stops before the last byte, which is always copied as is below. An empty array
        // throws, because value.length - 1 is negative.
        for (int i = 0; i < value.length - 1; i++) {
            if (value[i] == BACKSLASH && (value[i + 1] == BACKSLASH || value[i + 1] == OPEN_PAREN)) {
                i += 1;
                if (i + 1 == value.length) {
                    break;
                }
            }
            stream.writeByte(value[i]);
        }
        stream.writeByte(value[value.length - 1]);
        return stream.toByteArray();
    }

    /**
     * Puts a backslash before every backslash and opening parenthesis except the last byte.
     */
    public static byte[] escape(byte[] value) {
        ByteStream stream = new ByteStream(value.length);
        // The last byte is never escaped and is written after the loop. An empty array throws,
        // because it has no last byte.
        for (int i = 0; i < value.length - 1; i++) {
            if (value[i] == BACKSLASH || value[i] == OPEN_PAREN) {
                stream.writeByte(BACKSLASH);
            }
            stream.writeByte(value[i]);
        }
        stream.writeByte(value[value.length - 1]);
        return stream.toByteArray();
    }
}
