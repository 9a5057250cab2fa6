/*
 * Holds one vCard content line: a name, a raw value, an encoding-type code, an optional charset, a
 * value location, a label, and any other parameters kept as raw strings. parse splits a line on
 * semicolons and takes the first item as the name. It moves the parameters it recognises into
 * fields and keeps the rest in extraParameters. toString writes the parts back in a fixed order
 * and ends with a colon and the value. The value is stored in encoded form: decodeValue and
 * encodeValue run it through a StreamCodec chosen by the encoding code and use the charset to map
 * between bytes and text. detectCharset switches between ASCII and the default page by scanning
 * for characters above 127.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.bundled.vendor.mail.internal.util.StringExtensions;
import com.belvovio.parser.internal.bundled.vendor.mail.internal.text.AsciiTextEncoding;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.bundled.vendor.mail.system.Array;
import com.belvovio.parser.internal.bundled.vendor.mail.system.DateTime;
import com.belvovio.parser.internal.bundled.vendor.mail.system.Enum;
import com.belvovio.parser.internal.bundled.vendor.mail.system.collections.generic.List;
import com.belvovio.parser.internal.bundled.vendor.mail.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.vendor.mail.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.vendor.mail.system.io.MemoryStream;

/**
 * Represents the vCard property
 */
class VCardProperty {

    /**
     * Read and written directly by copy and toDetailed. setName and the one-argument constructor
     * reject null or empty names, but the no-argument constructor leaves this field null.
     */
    String name;
    /**
     * Parameters that parse did not consume, in their original order. The list is final and is
     * handed out as is by getExtraParameters, so callers that change it change what toString
     * writes.
     */
    final List<String> extraParameters = new List<String>();
    /**
     * Null means not set. getCharset substitutes the default page for reading, but
     * setValueFromBytesWithCharset and detectCharset test this raw field to decide whether to
     * choose a charset.
     */
    TextEncoding charset;
    /**
     * setValueLocation checks this against VCardValueLocation, but copy and toDetailed assign the
     * field directly without that check.
     */
    int valueLocation;
    /**
     * Kept in encoded form, as it appears after the colon. getDecodedValue and setDecodedValue
     * convert through the codec.
     */
    private String value;
    /**
     * Code passed to CodecFactory to pick a codec. The constructor sets -1, and parse assigns 0, 1
     * or 3 from an encoding parameter.
     */
    private int encodingType;
    private String label;
    // Maps normalized parameter values to the indices used by the switches in parse
    private static final GuidTable parameterKeyLookup = new GuidTable(StringDecoder.decode(new byte[]{}),
            "", StringDecoder.decode(new byte[]{}),
            "", StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Initializes a new instance of the {@link VCardProperty} class.
     */
    public VCardProperty() {
        // Starts at -1, so toString writes no encoding keyword until a code is set; its switch
        // only writes something for 0, 1 and 3.
        setEncodingType(-1);
    }

    /**
     * Initializes a new instance of the {@link VCardProperty} class.
     *
     * @param name The name
     */
    public VCardProperty(String name) {
        this();
        // Null or empty names throw ArgumentException, the same rule setName enforces.
        if (StringExtensions.isNullOrEmpty(name)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        this.name = name;
    }

    /**
     * Gets the property name
     *
     * @return The name
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the property name
     *
     * @param value The name
     */
    public final void setName(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        this.name = value;
    }

    /**
     * Gets the raw value of the property
     *
     * @return The value
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value of the property
     *
     * @param value The value
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the encoding type of the property value
     *
     * @return The encoding type
     */
    public final int getEncodingType() {
        return encodingType;
    }

    /**
     * Sets the property value encoding type
     *
     * @param value The encoding type
     */
    public final void setEncodingType(int value) {
        encodingType = value;
    }

    /**
     * Gets the property value character encoding; falls back to a default one when not set.
     *
     * @return The charset
     */
    public final TextEncoding getCharset() {
        // The fallback is not stored, so the charset field stays null and
        // setValueFromBytesWithCharset and detectCharset still treat it as unset.
        TextEncoding result = charset;
        if (result == null) {
            result = TextEncoding.initPage();
        }
        return result;
    }

    /**
     * Sets the property value character encoding.
     *
     * @param value The charset
     */
    public final void setCharset(TextEncoding value) {
        charset = value;
    }

    /**
     * Gets the additional specified parameters
     *
     * @return The extra parameters
     */
    public final List<String> getExtraParameters() {
        // Returns the live list rather than a copy; adding or removing entries here changes the
        // property's output.
        return extraParameters;
    }

    /**
     * Gets comma separated decoded values
     *
     * @return The concatenated value
     */
    public final String getJoinedValues() {
        // Decodes the value first, then makes two replacements in turn on the decoded text: one
        // token becomes ContactLabels.newLine() and another becomes a comma.
        return StringExtensions.replace(StringExtensions.replace(decodeValue(), StringDecoder.decode(new byte[]{}), ContactLabels.newLine()),
                StringDecoder.decode(new byte[]{}), ",");
    }

    /**
     * Gets property value in decoded for
     *
     * @return The value
     */
    public final String getDecodedValue() {
        return decodeValue();
    }

    /**
     * Sets the property value from decoded for.
     *
     * @param value The value
     */
    public final void setDecodedValue(String value) {
        // Stores the encoded form of the argument and may change charset through detectCharset
        // before encoding.
        encodeValue(value);
    }

    /**
     * Gets the value location
     *
     * @return The value location
     */
    public final int getValueLocation() {
        return valueLocation;
    }

    /**
     * Sets the value location
     *
     * @param value The value location
     */
    public final void setValueLocation(int value) {
        // Only values defined in VCardValueLocation are accepted; any other int throws
        // ArgumentException and leaves the field unchanged.
        if (!Enum.isDefined(TypeHelper.typeOf(VCardValueLocation.class), value)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        valueLocation = value;
    }

    /**
     * Gets the custom label.
     *
     * @return The label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Sets the custom label.
     *
     * @param value The label
     */
    public final void setLabel(String value) {
        label = value;
    }

    /**
     * Makes a copy of the specified instance.
     *
     * @param source The instance
     * @return The copy
     */
    public static VCardProperty copy(VCardProperty source) {
        // A null source returns null instead of throwing.
        if (source == null) {
            return null;
        }

        // Uses the no-argument constructor, so the name check is skipped and a source with a null
        // name still copies.
        VCardProperty copy = new VCardProperty();
        // Copies the raw field, not getCharset(), so an unset charset stays unset in the copy
        // instead of becoming the default page.
        copy.charset = source.charset;
        copy.setValue(source.getValue());
        copy.setEncodingType(source.getEncodingType());
        copy.name = source.name;
        copy.valueLocation = source.valueLocation;
        copy.setLabel(source.getLabel());
        // The copy gets its own list holding the same strings, so later adds or removes on either
        // list do not affect the other.
        for (String extraParameter : source.extraParameters) {
            copy.extraParameters.addItem(extraParameter);
        }
        return copy;
    }

    /**
     * Converts instance to {@link VCardPropertyDetailed} type.
     *
     * @return The result
     */
    public final VCardPropertyDetailed toDetailed() {
        // Copies field by field in the same way as copy, but into a VCardPropertyDetailed, so that
        // subclass's toString format is used for the result.
        VCardPropertyDetailed result = new VCardPropertyDetailed();
        result.charset = charset;
        result.setValue(getValue());
        result.setEncodingType(getEncodingType());
        result.name = name;
        result.valueLocation = valueLocation;
        result.setLabel(getLabel());
        for (String extraParameter : extraParameters) {
            result.extraParameters.addItem(extraParameter);
        }
        return result;
    }

    /**
     * When no charset is set yet, the bytes are decoded with the supplied charset and CR and LF
     * characters are trimmed. That charset is kept only if the text contains a character above
     * 127; otherwise ASCII is recorded. For example, the bytes of "abc" with no charset set give
     * the value "abc" and an ASCII charset. When a charset is already set, it is used and the
     * argument is ignored.
     */
    final void setValueFromBytesWithCharset(byte[] value, TextEncoding charset) {
        if (this.charset == null) {
            setValue(StringExtensions.trimChars(charset.getString(value), '\r', '\n'));
            // Stops at the first character above 127, because one such character is enough to keep
            // the supplied charset.
            for (int i = 0; i < getValue().length(); i++) {
                if (getValue().charAt(i) > 127) {
                    this.charset = charset;
                    break;
                }
            }
            if (this.charset == null) {
                setCharset(TextEncoding.ascii());
            }
        } else {
            setValue(StringExtensions.trimChars(this.charset.getString(value), '\r', '\n'));
        }
    }

    /**
     * Parses the specified string.
     *
     * @param value The string value
     * @return The {@link VCardProperty} instance
     */
    public static VCardProperty parse(String value) {
        // Null input throws ArgumentNullException. An empty string makes splitSemicolonValues
        // return no items, which leads to the ArgumentException below.
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // splitSemicolonValues has already turned its escape token back into literal semicolons,
        // so an item may contain ';'.
        List<String> parameters =
                new List<String>(Array.toGenericList(splitSemicolonValues(value)));
        if (parameters.size() <= 0) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        VCardProperty result = new VCardProperty();
        // Stays null unless a charset parameter is found below; getCharset still reports the
        // default page afterwards.
        result.charset = null;
        // The first item is the name, and setName throws if it is empty.
        result.setName(parameters.get_Item(0));
        parameters.removeAt(0);
        // Matched items are collected here and removed after the loop, so the loop never modifies
        // the list it is walking.
        List<String> removableItems = new List<String>();
        for (String t : parameters) {
            // Each branch tests the item against a different decoded prefix. The first branch that
            // matches handles the item, so each item is consumed by at most one branch.
            if (StringExtensions.startsWith(t, StringDecoder.decode(new byte[]{}),
                    (short) 5)) {
                // Looks up the text after the first '=', trimmed and lower-cased. If there is no
                // '=', indexOfChar gives -1, substring starts at 0, and the whole item is looked
                // up.
                int encodingIndex = parameterKeyLookup.getIndex(StringExtensions.toLowerCase(StringExtensions.trim(StringExtensions.substring(t,
                        StringExtensions.indexOfChar(t, '=') + 1))));
                // Indices 0 and 1 give code 1, indices 2 and 3 give code 0, and index 4 gives code
                // 3. Any other index leaves the item in place, so it survives as an extra
                // parameter.
                switch (encodingIndex) {
                    case 0:
                    case 1:
                        result.setEncodingType(1);
                        removableItems.addItem(t);
                        break;

                    case 2:
                    case 3:
                        result.setEncodingType(0);
                        removableItems.addItem(t);
                        break;

                    case 4:
                        result.setEncodingType(3);
                        removableItems.addItem(t);
                        break;
                }
            } else if (StringExtensions.startsWith(t, StringDecoder.decode(new byte[]{}),
                    (short) 5)) {
                // The label is taken only when '=' is not the first character. The item is removed
                // either way, so a matching parameter with no '=' is dropped without setting a
                // label.
                if (StringExtensions.indexOfChar(t, '=') > 0) {
                    result.setLabel(StringExtensions.trim(StringExtensions.substring(t,
                            StringExtensions.indexOfChar(t, '=') + 1)));
                }
                removableItems.addItem(t);
            } else if (StringExtensions.startsWith(t, StringDecoder.decode(new byte[]{}),
                    (short) 5)) {

                // The text after '=' is trimmed and resolved by name. The item is removed whatever
                // getEncodingByName returns.
                result.charset = CodePageHelper2.getEncodingByName(StringExtensions.trim(StringExtensions.substring(t,
                        StringExtensions.indexOfChar(t, '=') + 1)));
                removableItems.addItem(t);
            } else if (StringExtensions.startsWith(t, StringDecoder.decode(new byte[]{}),
                    (short) 5)) {
                // Uses the same lookup table as the encoding branch, but only indices 5 to 8 apply
                // here. Any other index keeps the item as an extra parameter.
                int locationIndex = parameterKeyLookup.getIndex(StringExtensions.toLowerCase(StringExtensions.trim(StringExtensions.substring(t,
                        StringExtensions.indexOfChar(t, '=') + 1))));
                // Index 5 gives location 1, index 6 gives 3, and indices 7 and 8 give 2.
                // setValueLocation validates each against VCardValueLocation.
                switch (locationIndex) {
                    case 5:
                        result.setValueLocation(1);
                        removableItems.addItem(t);
                        break;

                    case 6:
                        result.setValueLocation(3);
                        removableItems.addItem(t);
                        break;

                    case 7:
                    case 8:
                        result.setValueLocation(2);
                        removableItems.addItem(t);
                        break;
                }
            }
        }
        for (String removableItem : removableItems) {
            parameters.removeItem(removableItem);
        }
        // Whatever was not consumed, apart from the name removed earlier, becomes extraParameters
        // in its original order.
        for (String parameter : parameters) {
            result.extraParameters.addItem(parameter);
        }
        return result;
    }

    /**
     * Adds additional parameter to the property
     *
     * @param parameter The parameter
     */
    public final void addExtraParameter(String parameter) {
        extraParameters.addItem(parameter);
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Builds the line in this order: name, label, extra parameters, an encoding keyword for
        // codes 0, 1 and 3, a charset parameter unless ASCII, then a colon and the raw, still
        // encoded, value.
        TextBuilder2 line = new TextBuilder2(getName());
        if (!StringExtensions.isNullOrEmpty(getLabel())) {
            // Commas in the label are turned into semicolons before it is formatted into the line.
            line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                    StringExtensions.replaceChar(getLabel(), ',', ';')
            });
        }
        if (getExtraParameters() != null) {
            for (String parameter : getExtraParameters()) {
                if (!StringExtensions.isNullOrEmpty(parameter)) {
                    line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                            parameter
                    });
                }
            }
        }
        switch (getEncodingType()) {
            case 0:
                line.append(StringDecoder.decode(new byte[]{}));
                break;

            case 1:
                line.append(StringDecoder.decode(new byte[]{}));
                break;

            case 3:
                line.append(StringDecoder.decode(new byte[]{}));
                break;
        }
        // Because getCharset falls back to the default page, an unset charset still writes the
        // default's name; only an ASCII charset is left out.
        if (getCharset() != null && !TypeHelper.isInstanceOf(getCharset(), AsciiTextEncoding.class)) {
            line.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{
                    getCharset().getCharsetName()
            });
        }
        line.append(":");
        line.append(getValue());
        // A null name is compared as empty. A line break is appended unless the name equals a
        // decoded string.
        String name = getName();
        if (name == null) {
            name = "";
        }
        if (!StringExtensions.areEqual(name, StringDecoder.decode(new byte[]{}), (short) 5)) {
            line.append(ContactLabels.newLine());
        }
        return line.toString();
    }

    /**
     * Makes a copy of the instance.
     *
     * @return The instance
     */
    public final VCardProperty duplicate() {
        return copy(this);
    }

    /**
     * Try parse property value as a {@link DateTime}.
     *
     * @param result The result date.
     * @return Value indicating whether parse as date time succeeded.
     */
    public final boolean tryParseDate(DateTime[] result) {
        // Tries a general parse first, then three exact formats in turn, and stops at the first
        // success. result is the holder filled by whichever attempt succeeds. Each attempt decodes
        // the value again.
        if (DateTime.tryParse(decodeValue(), result)) {
            return true;
        }

        if (DateTime.tryParseExact(decodeValue(),
                StringDecoder.decode(new byte[]{}),
                null, 64, result)) {
            return true;
        }

        if (DateTime.tryParseExact(decodeValue(),
                StringDecoder.decode(new byte[]{}),
                null, 0, result)) {
            return true;
        }

        if (DateTime.tryParseExact(decodeValue(),
                StringDecoder.decode(new byte[]{}),
                null, 0, result)) {
            return true;
        }

        return false;
    }

    /**
     * Null or empty input gives an empty array. Otherwise the value is split on a decoded
     * separator, and a decoded token in each item is replaced with a literal semicolon.
     * joinSemicolonValues does the opposite substitution when joining.
     */
    static String[] splitSemicolonValues(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            return new String[]{};
        }

        String[] items = StringSplitter.split(value,
                StringDecoder.decode(new byte[]{}));

        for (int i = 0; i < items.length; i++) {
            items[i] =
                    StringExtensions.replace(items[i], StringDecoder.decode(new byte[]{}),
                            ";");

        }
        return items;
    }

    /**
     * Same shape as splitSemicolonValues, but the decoded token in each item is replaced with a
     * literal comma.
     */
    static String[] splitCommaValues(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            return new String[]{};
        }

        String[] items = StringSplitter.split(value,
                StringDecoder.decode(new byte[]{}));
        for (int i = 0; i < items.length; i++) {
            items[i] = StringExtensions.replace(items[i],
                    StringDecoder.decode(new byte[]{}), ",");
        }
        return items;
    }

    /**
     * A null or empty array gives an empty string. Null items become empty strings but keep their
     * slot, so {"a", null, "b"} joins into three fields separated by two semicolons before the
     * final replacement.
     */
    static String joinSemicolonValues(String[] values) {
        if ((values != null) && ((values.length > 0))) {
            TextBuilder2 sb = new TextBuilder2();
            {
                // Literal semicolons inside an item are replaced with a decoded token, so they are
                // not confused with the separators added between items.
                sb.append(values[0] != null ? StringExtensions.replace(values[0], ";", StringDecoder.decode(new byte[]{}))
                        : StringExtensions.EMPTY);
                for (int i = 1; i < values.length; i++) {
                    sb.append(";");
                    sb.append(values[i] != null ? StringExtensions.replace(values[i], ";", StringDecoder.decode(new byte[]{}))
                            : StringExtensions.EMPTY);
                }
            }
            // Removes every match of a decoded pattern from the joined text before returning it.
            return StringSplitter.replace(sb.toString(),
                    StringDecoder.decode(new byte[]{}), "");
        } else {
            return StringExtensions.EMPTY;
        }
    }

    /**
     * Turns the stored, encoded value into ASCII bytes. When CodecFactory supplies a codec for the
     * encoding code, the bytes go through it; otherwise the plain ASCII bytes are returned. A null
     * or empty value skips the codec.
     */
    final byte[] getValueBytes() {
        byte[] result;
        if (StringExtensions.isNullOrEmpty(getValue())) {
            result = TextEncoding.ascii().getBytes(getValue());
        } else {
            // createCodec is the same factory call decodeValue uses, whereas setValueFromBytes and
            // encodeValue use createCodecForStream.
            StreamCodec st = CodecFactory.createCodec(getEncodingType());
            if (st != null) {
                byte[] bytes = TextEncoding.ascii().getBytes(getValue());
                MemoryStream memFrom = new MemoryStream(bytes);
                MemoryStream memTo = new MemoryStream();
                st.convert(memFrom, memTo);
                result = memTo.toArray();
            } else {
                result = TextEncoding.ascii().getBytes(getValue());
            }
        }
        return result;
    }

    /**
     * Null bytes store an empty string. With a codec, the converted bytes are read as ASCII for
     * codes 0, 1, 5 and 6, with a decoded replacement applied to the text, and with getCharset for
     * any other code. Without a codec, the input bytes are read as ASCII unchanged.
     */
    final void setValueFromBytes(byte[] value) {
        if (value == null) {
            setValue(StringExtensions.EMPTY);
            return;
        }

        StreamCodec st =
                CodecFactory.createCodecForStream(null, getEncodingType());
        if (st != null) {
            MemoryStream memFrom = new MemoryStream(value);
            MemoryStream memTo = new MemoryStream();
            st.convert(memFrom, memTo);
            switch (getEncodingType()) {
                case 0:
                    setValue(TextEncoding.ascii().getString(memTo.toArray()));
                    setValue(StringSplitter.replace(getValue(),
                            StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{})));
                    break;
                case 1:
                case 5:
                case 6:
                    setValue(StringExtensions.replace(TextEncoding.ascii().getString(memTo.toArray()),
                            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
                    break;
                default:
                    setValue(getCharset().getString(memTo.toArray()));
                    break;
            }
        } else {
            setValue(TextEncoding.ascii().getString(value));
        }
    }

    /**
     * Null or empty values come back unchanged. For codes 0, 1, 5 and 6 the stored text is turned
     * into ASCII bytes; for other codes it is turned into getCharset bytes. After conversion the
     * output is always read with getCharset, so a non-ASCII charset shapes the decoded text.
     */
    private String decodeValue() {
        if (StringExtensions.isNullOrEmpty(getValue())) {
            return getValue();
        }

        StreamCodec st = CodecFactory.createCodec(getEncodingType());
        if (st != null) {
            byte[] bytes = new byte[]{};
            switch (getEncodingType()) {
                case 0:
                    bytes = TextEncoding.ascii().getBytes(getValue());
                    break;

                case 1:
                    bytes = TextEncoding.ascii().getBytes(getValue());
                    break;

                case 5:
                    bytes = TextEncoding.ascii().getBytes(getValue());
                    break;

                case 6:
                    bytes = TextEncoding.ascii().getBytes(getValue());
                    break;

                default:
                    bytes = getCharset().getBytes(getValue());
                    break;
            }
            MemoryStream memFrom = new MemoryStream(bytes);
            MemoryStream memTo = new MemoryStream();
            st.convert(memFrom, memTo);
            return getCharset().getString(memTo.toArray());
        } else {
            return getValue();
        }
    }

    /**
     * Null or empty input is stored as is and leaves charset untouched. Otherwise detectCharset
     * runs first, because the input bytes below are produced with getCharset and must use the
     * charset the text needs.
     */
    private void encodeValue(String value) {
        if (StringExtensions.isNullOrEmpty(value)) {
            setValue(value);
            return;
        }

        detectCharset(value);

        StreamCodec st =
                CodecFactory.createCodecForStream(null, getEncodingType());
        if (st != null) {
            byte[] bytes = getCharset().getBytes(value);
            MemoryStream memFrom = new MemoryStream(bytes);
            MemoryStream memTo = new MemoryStream();
            st.convert(memFrom, memTo);
            switch (getEncodingType()) {
                case 0:
                    setValue(TextEncoding.ascii().getString(memTo.toArray()));
                    // For code 0, trailing '=', CR and LF are trimmed from the encoded text before
                    // a decoded pattern replacement is applied.
                    setValue(StringExtensions.trimEndChars(getValue(), '=', '\r', '\n'));
                    setValue(StringSplitter.replace(getValue(),
                            StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{})));
                    break;
                case 1:
                case 5:
                case 6:
                    // Codes 1, 5 and 6 store the codec output as ASCII text; any other code stores
                    // it read with the charset.
                    setValue(TextEncoding.ascii().getString(memTo.toArray()));
                    break;
                default:
                    setValue(getCharset().getString(memTo.toArray()));
                    break;
            }
        } else {
            setValue(value);
        }
    }

    // Picks the default charset when the value has non-ASCII characters, ASCII otherwise
    private void detectCharset(String value) {
        // Acts only when charset is unset or ASCII, so an explicitly chosen non-ASCII charset is
        // never replaced. For example, with ASCII set, a value containing 'é' (code 233, above
        // 127) switches to the default page. A null value leaves charset unchanged.
        if (this.charset == null || TypeHelper.isInstanceOf(this.charset, AsciiTextEncoding.class)) {
            if (value != null) {
                for (int i = 0; i < value.length(); i++) {
                    if (value.charAt(i) > 127) {
                        this.charset = TextEncoding.initPage();
                        return;
                    }
                }
                this.charset = TextEncoding.ascii();
            }
        }
    }
}
