/*
 * Value type for an item location made of a type, name, value, scope, index and extra string, with
 * a compact Base64 text form that the loaders use as item, folder and rule ids. toEncodedString
 * writes a header of numbers followed by the field texts placed back to back. decode splits that
 * header, adds up its lengths to find where the texts start, and cuts out each field by its
 * length. encode and parse wrap these two and return null for null or blank input. extra counts
 * only when index is nonzero, both in toString and in the encoded form.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

class MailLocation
{
    private String name;
    private String value;
    private boolean quoted;
    private String scope;
    private int type;
    private String extra;
    /**
     * Index 0 means no index; both string forms then leave out extra.
     */
    private int index = 0;

    public MailLocation(int type, String name, String value, String scope, int index, String extra)
    {
        this.type = type;
        this.name = name;
        // The value goes through setValue, so the blank-to-null and quoting rules also apply to
        // constructor input.
        this.setValue(value);
        this.scope = scope;
        this.index = index;
        this.extra = extra;
    }

    public final String getName()
    {
        return this.name;
    }

    public String getExtra()
    {
        return extra;
    }

    public int getIndex()
    {
        return index;
    }

    public final int getType()
    {
        return this.type;
    }

    public final String getQuotedValue()
    {
        // Returns null when no value is stored; a quoted value is wrapped between a decoded
        // leading string and a closing double quote, and an unquoted one is returned unchanged.
        if (this.getValue() == null)
            return null;

        return this.quoted ? StringHelper.join(
            new String[] { StringDecoder.decodeBytes(new byte[] {}), this.getValue(),
                "\"" }) : this.getValue();
    }

    final void setValue(String value)
    {
        String valueImpl = value;
        // Null is treated as empty so the trim below cannot fail, and any null or all-whitespace
        // value is stored as null and unquoted. The branches below use the original value, which
        // is non-null there because its trimmed form is non-empty.
        if (valueImpl == null)
        {
            valueImpl = "";
        }

        if (StringHelper.trim(valueImpl).length() > 0)
        {
            if (StringHelper.startsWith(value, StringDecoder.decodeBytes(new byte[] {})))
            {
                // A value starting with the decoded prefix is cut down by these two substring
                // calls and marked quoted, so getQuotedValue adds the wrapping back when it is
                // read.
                String temp = StringHelper.substring(value, 0, 4);
                this.value = StringHelper.substring(temp, temp.length() - 2, 2);
                this.quoted = true;
            }
            else
            {
                this.value = value;
                this.quoted = false;
            }
        }
        else
        {
            this.value = null;
            this.quoted = false;
        }
    }

    public final String getValue()
    {
        return this.value;
    }

    public final String getScope()
    {
        return this.scope;
    }

    @Override
    public String toString()
    {
        // Readable form: the type, then each non-empty part after a colon, in the order name,
        // quoted value, scope, index, extra. The index is written only when nonzero, and extra
        // only together with it. For example, type 4, name "a", no value, scope "s" and index 0
        // give "4:a:s".
        TextBuilder2 sb = new TextBuilder2();
        sb.appendInt(this.getType());
        if (!StringHelper.isNullOrEmpty(this.getName()))
            sb.append(":").append(this.getName());

        if (!StringHelper.isNullOrEmpty(this.getQuotedValue()))
            sb.append(":").append(this.getQuotedValue());

        if (!StringHelper.isNullOrEmpty(this.getScope()))
            sb.append(":").append(this.getScope());

        if (this.getIndex() != 0)
            sb.append(":").appendInt(this.getIndex());

        if (this.getIndex() != 0 && !StringHelper.isNullOrEmpty(this.getExtra()))
            sb.append(":").append(this.getExtra());

        return sb.toString();
    }

    // Header of six ':'-separated numbers (type, field lengths, index), followed by the field texts.
    public final String toEncodedString()
    {
        // Example: type 4, name "ab", no value, scope "xyz", index 2 and extra "e" give
        // "4:2:0:3:2:1:abxyze" before Base64 encoding.
        String value =
            new TextBuilder2().appendInt(this.getType())
                .append(":")
                .appendInt(StringHelper.isNullOrEmpty(this.getName()) ? 0 : this.getName().length())
                .append(":")
                .appendInt(StringHelper.isNullOrEmpty(this.getQuotedValue()) ? 0 : this.getQuotedValue().length())
                .append(":")
                .appendInt(StringHelper.isNullOrEmpty(this.getScope()) ? 0 : this.getScope().length())
                .append(":").appendInt(this.getIndex())
                .append(":")
                .appendInt(this.getIndex() == 0 || StringHelper.isNullOrEmpty(this.getExtra()) ? 0 : this.getExtra()
                    .length())
                .append(":")
                .append(StringHelper.isNullOrEmpty(this.getName()) ? "" : this.getName())
                .append(StringHelper.isNullOrEmpty(this.getQuotedValue()) ? "" : this.getQuotedValue())
                .append(StringHelper.isNullOrEmpty(this.getScope()) ? "" : this.getScope())
                .append(this.getIndex() == 0 || StringHelper.isNullOrEmpty(this.getExtra()) ? "" : this.getExtra())
                .toString();

        // decode reads the bytes back with the same TextEncoding.getDefault(), which keeps the two
        // directions symmetric.
        return ValueConverter.encodeBase64(TextEncoding.getDefault().getBytes(value));
    }

    public static MailLocation decode(String encodedLocationString)
    {
        String encodedLocationStringImpl = encodedLocationString;
        if (encodedLocationStringImpl == null)
        {
            encodedLocationStringImpl = "";
        }

        // Null or whitespace-only input yields null rather than an exception; parse inherits this,
        // so a loader built on a missing id gets a null location.
        if ("".equals(StringHelper.trim(encodedLocationStringImpl)))
        {
            return null;
        }

        byte[] decodedLocation = ValueConverter.decodeBase64(encodedLocationString);
        String unmarshaledLocationData = TextEncoding.getDefault().getString(decodedLocation);

        // Field texts may themselves contain colons, because only the first six split parts are
        // read as the header and the texts are located by length.
        String[] values = StringHelper.split(unmarshaledLocationData, ':');
        if (values.length < 6)
        {
            // Fewer than six parts means the header is incomplete, and the exception reports the
            // original encoded string.
            throw new AsposeInvalidDataException("Invalid data structure: '{0}'", encodedLocationString);
        }

        int locationType = ValueConverter.stringToInt32(values[0]);
        int locationNameSize = ValueConverter.stringToInt32(values[1]);
        int locationValueSize = ValueConverter.stringToInt32(values[2]);
        int scopeSize = ValueConverter.stringToInt32(values[3]);
        int index = ValueConverter.stringToInt32(values[4]);
        int extraSize = ValueConverter.stringToInt32(values[5]);

        // The header width is the six number texts plus one colon after each, hence the +6. For
        // "4:2:0:3:2:1:abxyze" each number is one character, so the texts start at 6 + 6 = 12.
        int startPosition =
            values[0].length() + values[1].length() + values[2].length() + values[3].length() + values[4].length()
                + values[5].length() + 6;

        // Each field starts where the earlier lengths end: in the example, name starts at 12,
        // value and scope at 14, and extra at 17.
        String locationName = StringHelper.substringRange(unmarshaledLocationData, startPosition, locationNameSize);

        String locationValue =
            StringHelper.substringRange(unmarshaledLocationData, startPosition + locationNameSize, locationValueSize);

        String scope =
            StringHelper.substringRange(unmarshaledLocationData, startPosition + locationNameSize + locationValueSize,
                scopeSize);

        String extra =
            StringHelper.substringRange(unmarshaledLocationData, startPosition + locationNameSize + locationValueSize
                + scopeSize, extraSize);

        // The decoded value is the quoted form that toEncodedString wrote, and the constructor
        // passes it through setValue again.
        return new MailLocation(locationType, locationName, locationValue, scope, index, extra);
    }

    public static MailLocation parse(String encodedLocationString)
    {
        return MailLocation.decode(encodedLocationString);
    }

    public static String encode(MailLocation location)
    {
        // A null location encodes to null, matching decode's null result for blank input.
        return location == null ? null : location.toEncodedString();
    }
}
