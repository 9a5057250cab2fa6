/*
 * Reads a line-oriented text stream into a CookieCollection and rebuilds from it a tree of named
 * blocks, with JsonDocument as the root. parse and isValid both go through readCookies.
 * readCookies reads the remaining bytes, optionally picks the encoding from leading byte marks,
 * splits the text into lines, joins continuation lines in addLine and hands the result to
 * CookieCollection.parse. parseFromCookies puts the entries on a stack, and parseFromStack
 * consumes it recursively: an opening entry starts a block, plain entries become its properties,
 * nested blocks become its format options, and a closing entry with the same name ends it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.system.io.StreamReader;

class JsonDocument {
    final static String NAME_A = StringDecoder.decode(new byte[] {});
    final static String NAME_B = StringDecoder.decode(new byte[] {});
    final static String NAME_C = StringDecoder.decode(new byte[] {});

    /**
     * The properties of this document; getItem looks entries up here by name.
     */
    private final CookieCollection cookies;
    /**
     * The nested child blocks; may be null when passed in, which getFormatOptions covers.
     */
    private final JsonFormatOptions formatOptions;

    /**
     * The cast throws ClassCastException if the entry under that name has another type.
     */
    public ParameterizedHeaderValue getHeaderValue() {
        return (ParameterizedHeaderValue) getItem(TextItemBase2.NAME_G);
    }

    public ContentItem getAlternate() {
        return (ContentItem) getItem(TextItemBase2.NAME_I);
    }

    public JsonDocument() {
        this(new CookieCollection(), new JsonFormatOptions());
    }

    public JsonDocument(CookieCollection cookies, JsonFormatOptions formatOptions) {
        this.cookies = cookies;
        this.formatOptions = formatOptions;
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append(NAME_A);
        sb.append(':');
        sb.append(NAME_B);
        sb.append(StringDecoder.decode(new byte[] {}));
        sb.append(getCookies());
        sb.append(getFormatOptions());
        sb.append(NAME_C);
        sb.append(':');
        sb.append(NAME_B);
        sb.append(StringDecoder.decode(new byte[] {}));
        return sb.toString();
    }

    public final JsonFormatOptions getFormatOptions() {
        JsonFormatOptions result = formatOptions;
        // A null field yields a new empty options object on every call. It is not stored, so
        // anything added to it is lost.
        if (result == null) {
            result = new JsonFormatOptions();
        }
        return result;
    }

    public final JsonFormatOptions getFormatOptions(String name) {
        return getFormatOptions().getOptions(name);
    }

    public final NamedNode getNode(String name) {
        return getFormatOptions().getNode(name);
    }

    public final CookieCollection getCookies() {
        return cookies;
    }

    public final TextItemBase2 getItem(String itemName) {
        return getCookies().getCookie(itemName);
    }

    /**
     * Checks for leading byte-order marks: 2B 2F 76 gives UTF-7, EF BB BF gives UTF-8, FF FE gives
     * getUnicode, FE FF gives getBigEndianUnicode, and 00 00 FE FF gives UTF-32.
     */
    static TextEncoding detectEncoding(byte[] content) {
        Preconditions.checkNotNull(content, StringDecoder.decode(new byte[] {}));
        // Content shorter than 4 bytes skips every check, so even a 2-byte mark on short content
        // falls back to UTF-8, as does content with no recognised mark.
        if (content.length >= 4) {
            if (((content[0] & 0xff) == 0x2b) && ((content[1] & 0xff) == 0x2f) && ((content[2] & 0xff) == 0x76)) {
                return TextEncoding.getUtf7();
            }
            if (((content[0] & 0xff) == 0xef) && ((content[1] & 0xff) == 0xbb) && ((content[2] & 0xff) == 0xbf)) {
                return TextEncoding.getUtf8();
            }
            if (((content[0] & 0xff) == 0xff) && ((content[1] & 0xff) == 0xfe)) {
                return TextEncoding.getUnicode();
            }
            if (((content[0] & 0xff) == 0xfe) && ((content[1] & 0xff) == 0xff)) {
                return TextEncoding.getBigEndianUnicode();
            }
            if (((content[0] & 0xff) == 0) && ((content[1] & 0xff) == 0) && ((content[2] & 0xff) == 0xfe) && ((content[3] & 0xff) == 0xff)) {
                return TextEncoding.getUtf32();
            }
        }
        return TextEncoding.getUtf8();
    }

    public static JsonDocument parse(Stream stream) {
        return parse(stream, false);
    }

    public static JsonDocument parse(Stream stream, boolean detectEncoding) {
        CookieCollection cookies = readCookies(stream, detectEncoding);
        // Empty input makes parseFromStack return null, and the cast passes null through; a root
        // that is not a JsonDocument fails the cast.
        try {
            return (JsonDocument) parseFromCookies(cookies);
        } catch (ClassCastException ex) {
            throw new AsposeInvalidDataException(StringDecoder.decode(new byte[] {}), ex);
        } catch (ArgumentException ex) {
            throw new AsposeInvalidDataException(StringDecoder.decode(new byte[] {}), ex);
        }
    }

    public static boolean isValid(Stream stream) {
        // Any RuntimeException while reading, including one for a null or unreadable stream, makes
        // this return false instead of propagating.
        try {
            CookieCollection cookies = readCookies(stream, false);
            // Needs at least three entries, and the first and last texts must match the fixed
            // marker after normalising; the nesting in between is not checked.
            return cookies.getCount() > 2
                    && StringHelper.equalsIgnoreCase(StringHelper.normalize(cookies.getAt(0).getText()), StringDecoder.decode(new byte[] {}), (short) 5)
                    && StringHelper.equalsIgnoreCase(StringHelper.normalize(cookies.getAt(cookies.getCount() - 1).getText()), StringDecoder.decode(new byte[] {}), (short) 5);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private static CookieCollection readCookies(Stream stream, boolean detectEncoding) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(StringDecoder.decode(new byte[] {}));
        }

        // Reads from the current position to the end in a single read call; the remaining length
        // is cast to int.
        int count = (int) (stream.getLength() - stream.getPosition());
        byte[] content = new byte[count];
        stream.read(content, 0, content.length);
        // A seekable stream is rewound to offset 0, not to where reading began, so a later parse
        // of the same stream starts from the beginning.
        if (stream.canSeek()) {
            stream.seek(0L, 0);
        }

        // Without detection the text is always decoded as UTF-8.
        TextEncoding encoding = detectEncoding ? detectEncoding(content) : TextEncoding.getUtf8();

        List<String> lines = new List<String>();

        // The reader decodes the stream built by buildStream, not the raw content. The finally
        // block disposes it even if line handling throws.
        StreamReader reader = new StreamReader(buildStream(content, encoding), encoding);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                addLine(lines, line);
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        return CookieCollection.parse(lines);
    }

    private static MemoryStream buildStream(byte[] content, TextEncoding encoding) {
        // Each fixed key/value pair is encoded with the content's encoding, so the byte sequences
        // passed to concatenate match the content.
        List<KeyValuePair<byte[], byte[]>> autoFill = new List<KeyValuePair<byte[], byte[]>>();

        autoFill.add(encodePair(encoding, StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {})));
        autoFill.add(encodePair(encoding, StringDecoder.decode(new byte[] {}), StringHelper.DEFAULT));
        autoFill.add(encodePair(encoding, StringDecoder.decode(new byte[] {}), StringHelper.DEFAULT));
        autoFill.add(encodePair(encoding, StringDecoder.decode(new byte[] {}), StringHelper.DEFAULT));
        autoFill.add(encodePair(encoding, StringDecoder.decode(new byte[] {}), StringHelper.DEFAULT));
        autoFill.add(encodePair(encoding, "\t", StringHelper.DEFAULT));
        autoFill.add(encodePair(encoding, "", StringHelper.DEFAULT));

        return ByteArrayUtils.concatenate(content, autoFill);
    }

    private static KeyValuePair<byte[], byte[]> encodePair(TextEncoding encoding, String key, String value) {
        return new KeyValuePair<byte[], byte[]>(encoding.getBytes(key), encoding.getBytes(value));
    }

    private static void addLine(List<String> lines, String line) {

        // The name is the text before the first ':', cut at the separator. A colon at index 0, or
        // no colon at all, makes the name the first separator-delimited piece of the whole line.
        int index = StringHelper.indexOf(line, ':');
        String name = index > 0 ? StringSplitter.split(StringHelper.substring(line, 0, index), StringDecoder.decode(new byte[] {}))[0] : StringSplitter.split(line, StringDecoder.decode(new byte[] {}))[0];

        // Continuation lines are joined onto the previous entry.
        if (!StringHelper.endsWith(name, "", (short) 5) && !PropertyFactories.getInstance().propertyFactories.containsKey(name) && lines.size() > 0 && StringHelper.endsWith(lines.get_Item(lines.size() - 1), TextItemBase2.NAME_Q, (short) 4) && !StringHelper.endsWith(line, TextItemBase2.NAME_Q, (short) 4)) {
            // The line is appended with no separator when the previous entry ends with NAME_Q and
            // this line does not, provided the name is not a registered property factory key.
            lines.set_Item(lines.size() - 1, StringHelper.concat(new String[] { lines.get_Item(lines.size() - 1), line }));
        } else if (!StringHelper.endsWith(name, "", (short) 5) && !PropertyFactories.getInstance().propertyFactories.containsKey(name) && lines.size() > 0 && (StringHelper.endsWith(lines.get_Item(lines.size() - 1), TextItemBase2.NAME_L, (short) 4) || StringHelper.endsWith(lines.get_Item(lines.size() - 1), TextItemBase2.NAME_P, (short) 4) || StringHelper.endsWith(lines.get_Item(lines.size() - 1), TextItemBase2.NAME_W, (short) 4))) {
            // Otherwise, an unregistered name that follows an entry ending in NAME_L, NAME_P or
            // NAME_W is joined on with ContactLabels.getLineSeparator().
            lines.set_Item(lines.size() - 1, StringHelper.concat(new String[] { lines.get_Item(lines.size() - 1), ContactLabels.getLineSeparator(), line }));
        } else {
            // A new entry has the fixed suffix text and then the fixed prefix text removed through
            // replace, which drops every occurrence, not only the one at the edge.
            String value = StringHelper.endsWith(line, StringDecoder.decode(new byte[] {}), (short) 4) ? StringHelper.replace(line, StringDecoder.decode(new byte[] {}), StringHelper.DEFAULT) : line;
            value = StringHelper.startsWith(value, StringDecoder.decode(new byte[] {}), (short) 4) ? StringHelper.replace(value, StringDecoder.decode(new byte[] {}), StringHelper.DEFAULT) : value;
            lines.addItem(value);
        }
    }

    private static Object parseFromCookies(CookieCollection cookies) {
        // Reverses the caller's collection in place before it goes on the stack, so its order has
        // changed after parsing.
        cookies.reverse();
        return parseFromStack(new Stack2<TextItemBase2>(cookies));
    }

    private static Object parseFromStack(Stack2<TextItemBase2> stack) {
        if (stack.size() == 0) {
            return null;
        }

        // The top entry must open a block; anything else throws ArgumentException, which parse
        // converts.
        if (!StringHelper.equalsIgnoreCase(StringHelper.normalize(stack.duplicate().getText()), StringDecoder.decode(new byte[] {}), (short) 5)) {
            throw new ArgumentException(StringDecoder.decode(new byte[] {}));
        }

        // duplicate() yields the top entry without removing it. The normalised block name is kept
        // so the matching close can be recognised.
        String name = StringHelper.normalize(stack.duplicate().getName());
        stack.pop();
        CookieCollection cookies = new CookieCollection();
        JsonFormatOptions options = new JsonFormatOptions();

        while (stack.size() > 0) {
            // A nested opening entry recurses, and the returned node is added to this block's
            // options; a result that is not a NamedNode fails the cast.
            if (StringHelper.equalsIgnoreCase(StringHelper.normalize(stack.duplicate().getText()), StringDecoder.decode(new byte[] {}), (short) 5)) {
                NamedNode node = (NamedNode) parseFromStack(stack);
                options.addItem(node);
            } else if (StringHelper.equalsIgnoreCase(stack.duplicate().getText(), StringDecoder.decode(new byte[] {}), (short) 5) && StringHelper.equals(StringHelper.normalize(stack.duplicate().getName()), name)) {
                stack.pop();
                break;
            } else {
                cookies.add(stack.duplicate());
                stack.pop();
            }
        }

        // The root name yields a JsonDocument. Any other name goes to JsonNodeFactory, which
        // receives the options only when nested blocks were found.
        if (StringHelper.equalsIgnoreCase(name, StringDecoder.decode(new byte[] {}), (short) 5)) {
            return new JsonDocument(cookies, options);
        } else if (options.size() > 0) {
            return JsonNodeFactory.getInstance().create(name, cookies, options);
        } else {
            return JsonNodeFactory.getInstance().create(name, cookies);
        }
    }
}
