/*
 * Parses header lines into named text items and keeps them in insertion order, with a name index
 * for lookup. parse handles each line in turn: it finds where the name part ends, using a rule
 * chosen from cookieSpec; splits that prefix into attributes; decodes the value when needed;
 * builds an item through PropertyFactories; and adds it. The list keeps every added item, but the
 * index keeps only the last item added under each name.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.comparison.EqualityComparerBase;
import com.belvovio.parser.internal.c.a.e.internal.encoding.NativeImage;
import com.belvovio.parser.internal.c.a.e.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;

class CookieCollection implements IGenericEnumerable<TextItemBase2> {

    private static final String defaultValue;

    static {
        defaultValue = ByteStringDecoder.decode(new byte[]{});
    }

    /**
     * lookup maps a lower-cased name to an int. parse groups results 0–2, 3–12 and 13 into three
     * ways of finding the end of the name part; any other result leaves the first colon as that
     * end.
     */
    private static final GuidTable cookieSpec = new GuidTable(
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{}),
            ByteStringDecoder.decode(new byte[]{})
    );

    private final List<TextItemBase2> cookies;

    /**
     * Index keyed by item name under NameComparer. set_Item overwrites, so with duplicate names it
     * holds only the latest item.
     */
    private final Dictionary<String, TextItemBase2> cookieIndex = new Dictionary<String, TextItemBase2>(new NameComparer());

    public CookieCollection() {
        cookies = new List<TextItemBase2>();
    }

    @Override
    public final IGenericEnumerator<TextItemBase2> iterator() {
        return cookies.iterator();
    }

    public final TextItemBase2 getCookie(String name) {
        TextItemBase2[] textItem = new TextItemBase2[]{null};
        // tryGetValue fills the one-element array as an out parameter; a name that is not present
        // yields null.
        return cookieIndex.tryGetValue(name, textItem) ? textItem[0] : null;
    }

    public final void add(TextItemBase2 item) {
        // The guard runs before either structure changes, so a rejected item leaves the list and
        // the index as they were.
        ArgumentGuard.notNull(item, ByteStringDecoder.decode(new byte[]{}));
        cookies.addItem(item);
        // The item is appended even when its name already exists, so the list may hold several
        // items with one name while the index points at the newest.
        cookieIndex.set_Item(item.getName(), item);
    }

    public final int getCount() {
        return cookies.size();
    }

    public final TextItemBase2 getAt(int index) {
        return cookies.get_Item(index);
    }

    /**
     * Only the list order changes. The index maps names to items, not to positions, so getCookie
     * is unaffected.
     */
    public final void reverse() {
        cookies.reverse();
    }

    public final CookieCollection filterByName(String name) {
        // The result is a new collection that shares the same item objects; this collection is not
        // changed.
        CookieCollection cookieCollection = new CookieCollection();
        for (TextItemBase2 cookie : cookies) {
            if (StringHelper.compare(cookie.getName(), name, true) == 0) {
                cookieCollection.add(cookie);
            }
        }
        return cookieCollection;
    }

    public final TextItemBase2 remove(String name) {
        // The index entry is removed first. Then only the first list item whose name matches under
        // StringHelper.areEqual is removed; later items with that name stay in the list but can no
        // longer be reached through getCookie.
        cookieIndex.removeItemByKey(name);

        int i = -1;
        TextItemBase2 textItem = null;
        for (int index = 0; index < cookies.size(); index++) {
            TextItemBase2 item = cookies.get_Item(index);
            if (StringHelper.areEqual(item.getName(), name)) {
                textItem = item;
                i = index;
                break;
            }
        }

        // i stays -1 when nothing matched, so the list is left alone and null is returned.
        if (i > -1) {
            cookies.removeAt(i);
        }
        return textItem;
    }

    @Override
    public String toString() {
        TextBuilder2 textBuilder = new TextBuilder2();
        for (TextItemBase2 item : cookies) {
            textBuilder.append(item.toString());
        }
        return textBuilder.toString();
    }

    /**
     * Lines that are null, empty or have no colon are skipped. A line equal to the terminating
     * literal stops parsing after its own item has been added.
     */
    static CookieCollection parse(List<String> headerLines) {
        CookieCollection cookieCollection = new CookieCollection();
        PropertyFactories propertyFactories = PropertyFactories.getInstance();
        for (String headerLine : headerLines) {
            if (StringHelper.isNullOrEmpty(headerLine) || !StringHelper.contains(headerLine, ":")) {
                continue;
            }

            // index starts at the first colon. The switch below may move it, and it then marks the
            // end of the name-and-attributes part.
            int index = StringHelper.indexOf(headerLine, ':');
            // The name is the first piece of the text before the first colon, trimmed and
            // lower-cased, so both lookup and the factory see it in one case.
            String attributeName = StringHelper.toLowerInvariant(StringHelper.trim(StringSplitter.split(StringHelper.substring(headerLine, 0, index), ByteStringDecoder.decode(new byte[]{}))[0]));

            switch (cookieSpec.lookup(attributeName)) {
                case 0:
                case 1:
                case 2: {
                    int[] start = new int[]{index};
                    // parseNameEnd moves index to the start of the defaultValue match, or leaves
                    // it at the first colon when there is no match.
                    parseNameEnd(headerLine, start);
                    index = start[0];
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12: {
                    // The search for a colon starts at whichever is later, the last 'T' or the
                    // first colon. For example, with the first colon at 4 and the last 'T' at 10,
                    // the search starts at 10 and the colon at 4 is passed over.
                    index = StringHelper.indexOfFrom(headerLine, ':', MathHelper.max(StringHelper.lastIndexOf(headerLine, 'T'), index));
                    break;
                }
                case 13: {
                    int[] start = new int[]{index};
                    // On a successful match, index becomes the match length, so the name part ends
                    // where the match ends.
                    parseAttributeValue(headerLine, start);
                    index = start[0];
                    break;
                }
                default:
                    break;
            }
            // An index of zero or less leaves no name part, for example when the line starts with
            // a colon, so the line is dropped.
            if (index <= 0) {
                continue;
            }

            // The prefix before index is split again and its first piece, the name already taken,
            // is removed; the remaining pieces become the attribute set.
            List<String> attributeList = new List<String>(Array.toGenericList(StringSplitter.split(StringHelper.substring(headerLine, 0, index), ByteStringDecoder.decode(new byte[]{}))));
            attributeList.removeAt(0);
            AttributeSet attributeElement = AttributeSet.parse((String[]) attributeList.toArray(new String[0]));

            // The pre-increment skips the separator at index. When that separator is the last
            // character, the value is empty.
            String value = ++index < headerLine.length() ? StringHelper.substringFrom(headerLine, index) : StringHelper.EMPTY;
            // For lines containing the marker string, the value is turned into bytes by the
            // default NativeImage. ByteDecoder rewrites those bytes and returns how many to use,
            // and the text is rebuilt with the encoding named by one attribute, or with code page
            // 1252 when that attribute is absent.
            if (StringHelper.indexOfString(headerLine, ByteStringDecoder.decode(new byte[]{}), CodePageHelper2.getDefaultCodePage()) >= 0) {
                ByteDecoder byteStringDecoder = new ByteDecoder();
                byte[] data = NativeImage.getDefaultInstance().getBytes(value);
                int bytesDecoded = byteStringDecoder.decode(data, 0, data.length);

                SimpleTextItemBase contentAttribute = attributeElement.findAttribute(ByteStringDecoder.decode(new byte[]{}));
                NativeImage encoding = contentAttribute != null ? CodePageHelper2.getEncodingByName(contentAttribute.getValueText()) : NativeImage.getEncoding(1252);
                value = encoding.getString(data, 0, bytesDecoded);
                // These two attributes are removed after decoding so that they are not handed to
                // the factory along with the item.
                attributeElement.removeAttributeByName(ByteStringDecoder.decode(new byte[]{}));
                attributeElement.removeAttributeByName(ByteStringDecoder.decode(new byte[]{}));
            }

            // For one specific name, the line is skipped when the item already stored under
            // another fixed name has a fixed value text. This check runs before the item is built,
            // so nothing is added.
            if (StringHelper.areEqual(ByteStringDecoder.decode(new byte[]{}), attributeName)) {
                TextItemBase2 textItem = cookieCollection.getCookie(ByteStringDecoder.decode(new byte[]{}));
                if (textItem != null && StringHelper.areEqual(ByteStringDecoder.decode(new byte[]{}), textItem.getValueText())) {
                    continue;
                }
            }

            // The value is unescaped before the factory builds the item, and applyAttribute may
            // then switch the item off before it is stored.
            TextItemBase2 cookie = propertyFactories.create(attributeName, attributeElement, CookieStrings.unescape(value));
            applyAttribute(cookie, TypeHelper.safeCast(attributeElement.findAttribute(SimpleTextItemBase.enabledKey), FlagAttribute.class));
            cookieCollection.add(cookie);

            if (StringHelper.equalsWithComparison(headerLine, ByteStringDecoder.decode(new byte[]{}), (short) 5)) {
                break;
            }
        }
        return cookieCollection;
    }

    private static void parseNameEnd(String line, int[] index) {
        // Only the first 1024 characters are searched, which limits regex work on long lines; a
        // match beyond that point is not found.
        Match literalDMatch = StringSplitter.match(line.length() > 1024 ? StringHelper.substring(line, 0, 1024) : line, defaultValue);
        if (literalDMatch.isSuccess()) {
            index[0] = literalDMatch.getStart();
        }
    }

    private static void parseAttributeValue(String line, int[] index) {
        // Runs only when the line starts with the tag name followed by a semicolon. The pattern is
        // built by formatting that same prefix into a decoded template.
        if (StringHelper.startsWith(line, StringHelper.concat(new String[]{TextItemBase2.tagName, ";"}), (short) 5)) {
            Match match = StringSplitter.matchWithOptions(line, StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{StringHelper.concat(new String[]{TextItemBase2.tagName, ";"})}), 66);
            if (match.isSuccess()) {
                index[0] = match.getLength();
            }
        }
    }

    /**
     * Equality uses StringHelper.equalsWithComparison with the same mode as the rest of the class,
     * while the hash uses only the first character. Names that compare equal must therefore begin
     * with characters that map to the same table entry.
     */
    private static class NameComparer extends EqualityComparerBase {

        private static final char[] charTable = buildCharTable();

        @Override
        public boolean equalsT(Object x, Object y) {
            return namesEqual((String) x, (String) y);
        }

        @Override
        public int hashCodeT(Object obj) {
            return nameHash((String) obj);
        }

        private static char[] buildCharTable() {
            // Covers the 128 codes 0–127; each entry is AlphabetHelper.foldCase of its own index.
            char[] chars = new char[128];
            for (char i = 0; i < 128; i++) {
                chars[i] = AlphabetHelper.foldCase(i);
            }
            return chars;
        }

        public final boolean namesEqual(String name1, String name2) {
            return StringHelper.equalsWithComparison(name1, name2, (short) 5);
        }

        public final int nameHash(String name) {
            // An empty name hashes to 1; a null name fails on the length call.
            if (name.length() < 1) {
                return 1;
            }

            // Hash by the first character only, folded through the lookup table.
            char value = name.charAt(0);
            return charTable[(value & 0x7F)];
        }
    }

    /**
     * Only items that are a SwitchableItem and attributes that are a FlagAttribute are handled. A
     * flag value equal to the decoded literal disables the item, and no flag value ever enables
     * it.
     */
    private static void applyAttribute(TextItemBase2 item, FlagAttribute attribute) {
        SwitchableItem value = TypeHelper.safeCast(item, SwitchableItem.class);
        if (value == null || attribute == null) {
            return;
        }

        if (ByteStringDecoder.decode(new byte[]{}).equals(attribute.getFlagValue())) {
            value.setEnabled(false);
        }
    }

}
