/*
 * Holds a text node's characters in a CharBuffer and caches style values read from its element in
 * loadProperties. finish() runs applyTransform, which rewrites the buffer in place as lowercase,
 * uppercase or capitalized word starts depending on transformMode. To find word starts it looks
 * back across earlier text nodes of the same run, which setParentRun links. Per-character style
 * ids and replacement strings for ranges are stored separately, and adjustCharStyles reconciles
 * them. pushState hands visitors a CharIterator that can read, overwrite and delete characters.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.globalization.TextInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout4.ContentVisitor;
import com.belvovio.parser.internal.c.a.s.internal.properties.FlowInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.properties.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.properties.LayoutBox;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.rendering.CharBuffer;
import com.belvovio.parser.internal.rendering.CharSource;
import com.belvovio.parser.internal.c.a.s.internal.shapes.ShapeInfo;
import com.belvovio.parser.internal.c.a.s.internal.styles.StyleInfo;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Text dom element
 */
public class TextNode extends TreeNode implements CharSource {
    /**
     * The code keeps the limit at the end of the written text, so getLimit() serves as the text
     * length (length4), and clear() is called before reading from the start.
     */
    public CharBuffer buffer;
    private FontDescriptor styleSet;
    private FontInfo layoutContext;
    /**
     * Created up front because loadProperties copies the resolved color into this object rather
     * than replacing it.
     */
    private Color2 attributes = new Color2();
    private LayoutBox layoutBox;
    private PropertyValue contentNode;
    private StyleContext elementProperties;
    private int nodeKind;
    private int displayType;
    private int transformMode;
    private PropertyValue nextNode;
    private int kerning;
    private StyleInfo styleInfo;
    private String region;
    private String language;
    private String extendedLanguage;
    /**
     * Link to the earlier text node of the same run, set by setParentRun and followed by
     * charAtOffset when a word-start check looks before index 0.
     */
    private TextNode previousTextNode = null;
    private BlockElement parentRun = null;
    private FlowInfo flowInfo;
    private ShapeInfo shapeInfo;
    private int[] charStyleIds;
    /**
     * Replacement strings keyed by exact (start, end) pairs; created on the first setRangeValue.
     */
    private Dictionary<RangeKey, String> rangeValues;

    /**
     * Initializes new instance of TextNode
     *
     * @param parent Parent node
     */
    public TextNode(TreeNode parent) {
        super(parent);
    }

    /**
     * Sets text content
     *
     * @param value Text content
     */
    public final void setText(String value) {
        // Capacity is at least 16, e.g. "abc" gets capacity 16 and ends with limit 3.
        buffer = CharBuffer.create(value.length() < 16 ? 16 : value.length());
        // The limit is raised to capacity so the append fits, then lowered to the new position so
        // it marks the end of the text.
        buffer.setLimit(buffer.getCapacity());
        buffer.appendChars(StringHelper.toCharArray(value), 0, value.length());
        buffer.setLimit(buffer.getPosition());
    }

    /**
     * Appends chars to content buffer
     */
    @Override
    public void appendChars(char[] _data, int start, int count, ElementNode element, XmlPosition xmlPosition) {
        // Capacity doubles, or grows to the exact need when doubling is not enough: at capacity 16
        // holding 10 chars, appending 20 more needs 30 and gets 32, while appending 40 more needs
        // 50 and gets 50.
        if (this.buffer == null) {
            this.buffer = CharBuffer.create(count < 16 ? 16 : count);
        } else {
            int requiredSize = buffer.getPosition() + count;
            int currSize = this.buffer.getCapacity();
            if (requiredSize > currSize) {
                int newSize = currSize * 2;
                if (requiredSize > newSize) newSize = requiredSize;
                CharBuffer newBuff = CharBuffer.create(newSize);
                // Rewinds the old buffer so appendBuffer copies its content from the beginning
                // into the larger one.
                this.buffer.clear();
                newBuff.appendBuffer(this.buffer);
                this.buffer = newBuff;
            }
        }
        this.buffer.setLimit(buffer.getCapacity());
        this.buffer.appendChars(_data, start, count);
        this.buffer.setLimit(buffer.getPosition());
    }

    /**
     * Gets text content
     *
     * @return String as char sequence.
     */
    public final CharSource getBufferContent() {
        // Returns null when no text was ever set or appended; otherwise it returns a slice from 0
        // to the current limit after rewinding.
        if (this.buffer == null) return null;
        this.buffer.clear();
        return this.buffer.slice(0, buffer.getLimit());
    }

    /**
     * Clones the node
     *
     * @param parent Parent node which copy will be appended to
     * @param deep   Should all sub-tree be copied
     * @return Cloned node
     */
    @Override
    public TreeNode cloneNode(TreeNode parent, boolean deep) {
        TextNode clone = (TextNode) super.cloneNode(parent, deep);
        // Only a deep clone gets its own buffer, sized to the current text length and rewound
        // after the copy.
        if (deep && buffer != null) {
            clone.buffer = CharBuffer.create(buffer.getLimit());
            buffer.clear();
            clone.buffer.appendBuffer(this.buffer);
            clone.buffer.clear();
        }
        // The copy belongs to no run until setParentRun is called on it, so its word-start
        // lookback cannot reach the original's preceding nodes.
        clone.previousTextNode = null;
        clone.parentRun = null;

        return clone;
    }

    /**
     * Loads properties from style context
     *
     * @param ctx Style context
     */
    @Override
    public void loadProperties(ElementNode ctx) {
        // Caches style values from the element by property id; this must run before finish(),
        // which reads transformMode, language and region.
        this.styleSet = ctx.getFontDescriptor();
        this.layoutContext = ctx.getFontInfo();
        // The resolved color is copied into the existing attributes object instead of replacing
        // the reference.
        ctx.getPropertyValue(72).resolve(getContext()).copyTo(this.attributes);
        this.layoutBox = ctx.getPropertyValue(131).asLayoutBox();
        this.elementProperties = ctx.getPropertyValue(144).asStyleContext();
        this.contentNode = ctx.getPropertyValue(141);
        this.displayType = ctx.getPropertyValue(261).asInt();
        this.nodeKind = ctx.getPropertyValue(262).asInt();
        this.transformMode = ctx.getPropertyValue(252).asInt();
        this.nextNode = ctx.getPropertyValue(265);
        this.kerning = ctx.getPropertyValue(266).asInt();
        this.flowInfo = ctx.getFlowInfo();
        this.styleInfo = ctx.getPropertyValue(15).asStyleInfo();
        this.region = ctx.getPropertyValue(81).asString();
        this.language = ctx.getPropertyValue(134).asString();
        this.extendedLanguage = ctx.getPropertyValue(218).asString();
    }

    /**
     * Disposes dom element
     */
    @Override
    public void dispose() {
        // Rewinds the buffer, runs base disposal, then returns this node to the node pool, so it
        // must not be used afterwards.
        if (this.buffer != null) {
            this.buffer.clear();
        }
        super.dispose();
        getNodePool().release(this);
    }

    /**
     * Finishes the node by applying the text transform
     */
    @Override
    public void finish() {
        this.applyTransform();
    }

    /**
     * Checks, whether contents has non-white-space chars
     *
     * @return true, if element contains non-white-space chars.
     */
    public final boolean hasNonWhitespace() {
        // With displayType 48, any nonempty text counts as content. Otherwise only space, newline,
        // carriage return and tab count as white space, so a no-break space counts as content.
        if (this.displayType == 48 && buffer.getLimit() > 0) return true;
        buffer.clear();
        while (buffer.hasRemaining()) {
            char c = buffer.readChar();
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                // The buffer is rewound before returning true; when only white space was found, it
                // is left at the end.
                buffer.clear();
                return true;
            }
        }
        return false;
    }

    @Override
    public NodeVisitorFactory createIterator() {
        return new CharIterator(this);
    }

    /**
     * Links to the run's last text node only if that node belongs to the same run. If the run has
     * no last text node, the existing link stays. This method does not update lastTextNode itself.
     */
    public final void setParentRun(BlockElement value) {
        this.parentRun = value;
        if (this.parentRun.lastTextNode != null) {
            if (this.parentRun.lastTextNode.parentRun == this.parentRun)
                this.previousTextNode = this.parentRun.lastTextNode;
            else
                this.previousTextNode = null;
        }
    }

    /**
     * Applies the text transform to the buffer contents
     */
    private void applyTransform() {
        // Skipped when settings disable transforms or transformMode is 95. Each char is read and
        // then unread, so the following append overwrites it in place and advances.
        if (!getSettings().isTextTransformDisabled() && this.transformMode != 95) {
            this.buffer.clear();

            int i = -1, len = this.buffer.getLimit();
            while (++i < len) {
                char c = buffer.readChar();
                buffer.unread();

                switch (this.transformMode) {
                    case 78:
                        buffer.append(CharHelper.toLower(c));
                        continue;

                    case 155:
                        buffer.append(CharHelper.toUpper(c));
                        continue;

                    case 22:
                        if (this.isWordStart(i)) {
                        	// en-US is the fallback. Language and region build a tag, such as "de"
                        	// and "AT" into "de-AT", and if constructing the culture throws, the
                        	// fallback is kept.
                        	InvariantCulture culture = new InvariantCulture("en-US", false);
                            try {
                                culture = this.language != null ? (this.region != null ? new InvariantCulture(StringHelper.concat(new String[] { this.language, "-", this.region }))
                                        : new InvariantCulture(this.language))
                                        : culture;
                            } catch (RuntimeException err) {
                            }

                            TextInfo info = culture.getTextInfo();
                            // Uppercasing yields a string, but only its first char replaces the
                            // original, so the buffer length is unchanged.
                            char[] chars = StringHelper.toCharArray(CharHelper.toString(info.toUpper(c)));
                            buffer.append(chars[0]);

                        } else {
                            buffer.append(c);
                        }

                        continue;
                }
            }
        }
    }

    /**
     * After a separator (class 0) a char starts a word. After an apostrophe or right single quote
     * (class 2) it does so only if the char before that is a separator or another quote, so in
     * "don't" the t stays lowercase. Class 2 after a letter falls through to false.
     */
    private boolean isWordStart(int currIndex) {
        switch (classifyChar(this.charAtOffset(currIndex, -1))) {
            case 0:
                return true;
            case 2:
                switch (classifyChar(this.charAtOffset(currIndex, -2))) {
                    case 0:
                        return true;
                    case 2:
                        return true;
                }
            case 1:
            default:
                return false;
        }
    }

    /**
     * Gets the char at the given offset from the current index, looking into
     * previous text nodes of the same run for negative offsets.
     *
     * @param currIndex Current index
     * @param offset    Offset from the current index
     * @return Char found or 0
     */
    private char charAtOffset(int currIndex, int offset) {
        // Offsets past the end return 0. Negative positions walk back through previousTextNode:
        // index 0 with offset -2 skips a preceding node of length 1 (leaving -1) and reads index 4
        // of a length-5 node before it. Returns 0 when the chain runs out.
        int globalIndex = currIndex + offset;
        if (globalIndex >= 0 && globalIndex < length4()) {
            return this.charAt(currIndex + offset);
        } else {
            if (offset > 0)
                return 0;
            else {
                char result = 0;
                boolean found = false;
                TextNode currItem = this;
                while (!found && currItem.previousTextNode != null) {
                    currItem = currItem.previousTextNode;
                    // Maps the negative global index into the tail of the earlier node, e.g. index
                    // -2 in a node of length 5 gives 5 - 2 = 3.
                    int itemIndex = globalIndex + currItem.length4();
                    if (itemIndex >= 0) {
                        result = currItem.charAt(itemIndex);
                        found = true;
                    } else
                        globalIndex = itemIndex;
                }
                return result;
            }
        }
    }

    /**
     * Maps a char's Unicode category to 1 for chars that continue a word, 0 for separators and 2
     * for the apostrophe and right single quote, which isWordStart resolves by looking one char
     * further back.
     */
    private static int classifyChar(char c) {
        switch (CharHelper.getUnicodeCategory(c)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 18:
            case 26:
            case 27:
            case 28:
                return 1;
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 29:
                return 0;
            case 19:
                // A '-' in this category counts as part of a word, so the letter after it is not
                // capitalized; other chars of this category separate words.
                if (c == '-')
                    return 1;
                else
                    return 0;
            case 23:
                if (c == 0x2019) // right single quote
                    return 2;
                else
                    return 0;
            case 24:
                if (c == '\'') // apostrophe
                    return 2;
                else
                    return 0;
            case 25:
                return 0;
            default:
                return 0;
        }
    }

    public final FontDescriptor getStyleSet() {
        return this.styleSet;
    }

    public final FontInfo getParentLayout() {
        return this.layoutContext;
    }

    public final Color2 getAttributes() {
        return this.attributes;
    }

    public final LayoutBox getLayoutBox() {
        return this.layoutBox;
    }

    public final PropertyValue getContentNode() {
        return this.contentNode;
    }

    public final int getNodeKind() {
        return this.nodeKind;
    }

    public final PropertyValue getNextNode() {
        return this.nextNode;
    }

    public final FlowInfo getFlowInfo() {
        return this.flowInfo;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getExtendedLanguage() {
        return this.extendedLanguage;
    }

    @Override
    public String toString() {
        return StringHelper.Empty;
    }

    /**
     * Gets name of node
     *
     * @return Node name
     */
    @Override
    public String getNodeName() {
        return "#PCDATA";
    }

    /**
     * Local name, none for text
     */
    @Override
    public String getLocalName() {
        return null;
    }

    @Override
    public final char charAt(int position) {
        // Reads by absolute index; charAtOffset checks the index against length4 before calling.
        return buffer.readCharAt(position);
    }

    public final CharSource substring(int offset, int count) {
        return buffer.slice(offset, count);
    }

    @Override
    public final int length4() {
        return buffer.getLimit();
    }

    public final void resetBuffer() {
        if (this.buffer != null) {
            this.buffer.clear();
        }
    }

    @Override
    public boolean isCollapsible(int position) {
        return false;
    }

    @Override
    public void setShapeInfo(ShapeInfo value) {
        this.shapeInfo = value;
    }

    public final ShapeInfo getShapeInfo() {
        return shapeInfo;
    }

    /**
     * Marks chars in [start, end) with a style id and registers the id on the parent, which must
     * be a LayoutKey. The array is sized to the text length at the first call, and unmarked
     * entries stay 0. An empty or reversed range does nothing.
     */
    public final void setCharStyles(int id, int start, int end) {
        if (start < end) {
            if (charStyleIds == null) charStyleIds = new int[length4()];
            for (int i = start, count = end; i < count; i++) {
                charStyleIds[i] = id;
            }
            if (this.parentNode != null)
                ((LayoutKey) parentNode).addCharStyle(id);
        }
    }

    /**
     * Returns a copy of the ids for [start, end), e.g. (2, 5) gives 3 ids, or null when no styles
     * were set.
     */
    public final int[] getCharStyles(int start, int end) {
        if (charStyleIds != null) {
            int[] ids = new int[end - start];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = charStyleIds[start + i];
            }
            return ids;
        } else
            return null;
    }

    /**
     * Indexes outside the text throw even when no styles exist; -1 means no styles were ever set.
     */
    public final int getCharStyle(int index) {
        if (index < 0 || index >= length4()) throw new IndexOutOfRangeException();
        if (charStyleIds != null)
            return charStyleIds[index];
        else
            return -1;
    }

    /**
     * Stores the value's string form under the exact (start, end) pair; lookups need the same
     * pair, not an overlapping range.
     */
    public final void setRangeValue(int start, int end, CharSource value) {
        if (rangeValues == null) rangeValues = new Dictionary<>();
        rangeValues.addItem(new RangeKey(start, end), value.toString());
    }

    public final boolean hasRangeValue(int start, int end) {
        return rangeValues != null && rangeValues.containsKey(new RangeKey(start, end));
    }

    public final String getRangeValue(int start, int end) {
        if (rangeValues != null)
            return rangeValues.get_Item(new RangeKey(start, end));
        else
            return null;
    }

    public final int getRangeValueLength(int start, int end) {
        if (rangeValues != null)
            return rangeValues.get_Item(new RangeKey(start, end)).length();
        else
            return 0;
    }

    /**
     * Fits the ids of [start, end) to the length of its replacement string. For (2, 5) with styles
     * [7, 7, 9], "abcde" gives [7, 7, 9, 9, 9] and "a" gives [7]. Padding uses 0 if the range is
     * empty. Without a replacement the ids pass through, and null stays null.
     */
    public final int[] adjustCharStyles(int start, int end) {
        if (this.hasRangeValue(start, end)) {
            int length = end - start;
            int newLength = this.getRangeValueLength(start, end);
            int[] styles = this.getCharStyles(start, end);
            if (styles == null)
                return null;
            else {
                if (newLength == length)
                    return styles;
                else if (newLength > length) {
                    int[] newStyles = new int[newLength];
                    ArrayHelper2.copy(ArrayHelper2.wrap(styles),
                            0, ArrayHelper2.wrap(newStyles), 0, styles.length);
                    int lastId = styles.length > 0 ? styles[styles.length - 1] : 0;
                    for (int i = styles.length, count = newStyles.length; i < count; i++) {
                        newStyles[i] = lastId;
                    }
                    return newStyles;
                } else {
                    int[] newStyles = new int[newLength];
                    ArrayHelper2.copy(ArrayHelper2.wrap(styles),
                            0, ArrayHelper2.wrap(newStyles), 0, newStyles.length);
                    return newStyles;
                }
            }
        } else
            return this.getCharStyles(start, end);
    }

    @Override
    protected Stack<ContentVisitor> pushState(Stack<ContentVisitor> parents, ContentVisitor root) {
        // Text has no children to push, so the visitor gets a fresh CharIterator over this node
        // and the parent stack is returned unchanged.
        if (root != null)
            root.visit(this.createIterator(), this);

        return parents;
    }

    /**
     * Hash key for range values. hashCode combines both ends, e.g. (2, 5) gives 2 * 31 + 5 = 67,
     * and equals requires both ends to match.
     */
    public static class RangeKey {
        private int x;
        private int y;

        public RangeKey(int _x, int _y) {
            this.x = _x;
            this.y = _y;
        }

        @Override
        public int hashCode() {
            return x * 31 + y;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectCasts.isInstanceOf(obj, RangeKey.class)) {
                RangeKey _obj = (RangeKey) obj;
                return _obj.x == this.x && _obj.y == this.y;
            } else
                return false;
        }
    }

    /**
     * Cursor whose index is the next char to read; next() throws once index reaches the text
     * length. Each next() allows one remove(), and setChar() writes over the char at index - 1
     * once any next() has run.
     */
    private static class CharIterator extends NodeVisitorFactory {
        private TextNode owner;
        private int index = 0;
        private boolean readFlag = false;
        private boolean removable = false;

        public CharIterator(TextNode _owner) {
            this.owner = _owner;
        }

        @Override
        public boolean hasMore() {
            return this.index < this.owner.buffer.getLimit();
        }

        @Override
        public char next() {
            if (this.index < this.owner.buffer.getLimit()) {
                this.readFlag = true;
                this.removable = true;
                return this.owner.buffer.readCharAt(this.index++);
            } else
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Element was not found");
        }

        @Override
        public void remove() {
            if (this.readFlag) {
                this.owner.buffer.setPosition(this.index);
                this.owner.buffer.deleteCurrent();
                // index follows the one-char shrink of the text, and clearing readFlag means a
                // second remove() needs another next().
                this.index--;
                this.readFlag = false;
            } else
                throw new InvalidOperationException();
        }

        @Override
        public void setChar(char value) {
            if (this.removable)
                this.owner.buffer.writeAt(this.index - 1, value);
            else
                throw new InvalidOperationException();
        }
    }
}
