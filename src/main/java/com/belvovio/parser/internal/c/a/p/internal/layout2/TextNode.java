/*
 * Holds the characters of one text run in a growable character buffer, together with style values
 * copied from a property reader, per-character mark values and span annotations. Text enters
 * through setText or appendChars, loadStyles snapshots the resolved style into fields, and
 * applyTransform rewrites the buffer in place for case transforms. Word-start detection for
 * capitalization can look back across earlier text nodes only once setContext has linked them.
 * Reads, the transform and the visitor cursor all rewind or move the buffer's single position, so
 * the buffer is mutable state shared among them.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout2;

import com.belvovio.parser.internal.c.a.p.internal.rendering.StyleRef;
import com.belvovio.parser.internal.c.a.p.internal.text.CharBuffer;
import com.belvovio.parser.internal.c.a.p.internal.text.TextView;
import com.belvovio.parser.internal.c.a.p.internal.units.Length;
import com.belvovio.parser.internal.c.a.p.internal.context.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.style.AlignmentInfo;
import com.belvovio.parser.internal.c.a.p.internal.style.EdgeSpacing;
import com.belvovio.parser.internal.c.a.p.internal.style.FrameInfo;
import com.belvovio.parser.internal.c.a.p.internal.style.Opacity;
import com.belvovio.parser.internal.c.a.p.internal.style.Spacing;
import com.belvovio.parser.internal.c.a.p.internal.style.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.style.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.metrics.CharMetrics;
import com.belvovio.parser.internal.c.a.p.internal.traversal.VisitState;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ranges.RangeVisitor;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.globalization.CultureData;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * The text node.
 */
public class TextNode extends SyntaxNode implements TextView {

    /**
     * Shared with TextCursor, which reads and edits it by index; null until setText or appendChars
     * first stores text.
     */
    public CharBuffer buffer;

    private StyleSheet styles;
    private FrameInfo frame;
    /**
     * Allocated here so loadStyles can copy the resolved color into this existing object instead
     * of replacing it.
     */
    private Color2 color = new Color2();
    private Spacing layout;
    private AlignmentInfo margin;
    private EdgeSpacing padding;
    private int width;
    private int kind;
    private int transform;
    private AlignmentInfo font;
    private int fontWeight;
    private String country;
    private String language;
    private String variant;
    private Length spacingBefore;
    private Length spacingAfter;
    private int indent;
    private int lineSpacing;

    /**
     * Preceding text node within the same layout context, set by setContext; charAtOffset follows
     * this link to read characters before this node's start, and clones start without it.
     */
    private TextNode parentText = null;
    private LayoutContext context = null;
    private TextStyle unit;
    private StyleRef renderer;
    /**
     * One mark value per character, created by markRange with the text length at that moment; null
     * means no character has been marked.
     */
    private int[] charOffsets;
    /**
     * Replacement strings keyed by exact start and end; Span equality compares both ends, so
     * overlapping but different ranges are separate keys.
     */
    private Dictionary2<Span, String> annotations;

    /**
     * These values match what classifyChar returns and what isWordStart switches on.
     */
    private static final int CHAR_SEPARATOR = 0;
    private static final int CHAR_WORD = 1;
    private static final int CHAR_APOSTROPHE = 2;

    public TextNode(SyntaxNode parent) {
        super(parent);
    }

    /**
     * Sets the raw string content to be held in this text node.
     *
     */
    public void setText(String text) {
        // Capacity is at least 16 even for shorter text, so small appends do not force an
        // immediate reallocation.
        buffer = CharBuffer.allocate((text.length() < 16) ? 16 : text.length());
        buffer.limit(buffer.capacity());
        buffer.put(text.toCharArray(), 0, text.length());
        // The limit was opened to the capacity for the write and is now moved to the write
        // position, so the readable content ends exactly where the text ends.
        buffer.limit(buffer.position());
    }

    @Override
    public void appendChars(char[] chars, int offset, int count, PropertyReader reader, CharMetrics metrics) {
        if (buffer == null) {
            buffer = CharBuffer.allocate((count < 16) ? 16 : count);
        } else {
            // Growth doubles the capacity, or jumps straight to the needed size when doubling is
            // not enough: capacity 16, position 10 and count 20 need 30 and get 32; count 50 needs
            // 60 and gets 60.
            int allocatedLength = buffer.position() + count;
            int currentLength = buffer.capacity();

            if (allocatedLength > currentLength) {
                int newLength = 2 * currentLength;

                if (allocatedLength > newLength) {
                    newLength = allocatedLength;
                }

                CharBuffer tmp = CharBuffer.allocate(newLength);
                // Rewinding first makes the copy start at index 0, so every character up to the
                // old limit moves into the new buffer.
                buffer.rewind();
                tmp.put(buffer);
                buffer = tmp;
            }
        }

        // The limit is widened for the write and then pulled back to the new end, the same way as
        // in setText.
        buffer.limit(buffer.capacity());
        buffer.put(chars, offset, count);
        buffer.limit(buffer.position());
    }

    public TextView getText() {
        if (buffer == null) {
            return null;
        }

        // Rewinding makes the subsequence begin at the first character rather than wherever the
        // last read left the position.
        buffer.rewind();
        return buffer.subSequence(0, buffer.length());
    }

    @Override
    public SyntaxNode cloneNode(SyntaxNode parent, boolean recursive) {
        final TextNode node = (TextNode) super.cloneNode(parent, recursive);

        // Only a recursive clone gets its own copy of the characters, sized to the content rather
        // than to the old capacity.
        if (recursive && buffer != null) {
            node.buffer = CharBuffer.allocate(buffer.length());
            buffer.rewind();
            node.buffer.put(buffer);
            node.buffer.rewind();
        }

        // The clone is detached from the original's context chain so its look-back in charAtOffset
        // cannot reach the original's neighbours.
        node.parentText = null;
        node.context = null;
        return node;
    }

    @Override
    public void loadStyles(PropertyReader reader) {
        // Values are copied into fields here; the getters below return these snapshots and do not
        // consult the reader again.
        styles = reader.getStyleSheet();
        frame = reader.getFrame();
        reader.getProperty(72).resolveColor(getRenderContext())
                .copyTo(color);

        Opacity opacity = TypeHelper.tryCast(reader.getValue(308), Opacity.class);
        // Only a non-opaque value rewrites the color: alpha becomes 255 times the opacity, e.g.
        // 0.5 gives 127.5 before castToInt, while red, green and blue are kept.
        if (opacity != null && opacity.getValue() != 1.0) {
            Color2.fromArgb(
                    TypeHelper.castToInt(255d * opacity.getValue(), 14),
                    TypeHelper.castToInt(color.getRed(), 6),
                    TypeHelper.castToInt(color.getGreen(), 6),
                    TypeHelper.castToInt(color.getBlue(), 6)
            ).copyTo(color);
        }

        layout = reader.getProperty(131).toSpacing();
        padding = reader.getProperty(144).toEdgeSpacing();
        margin = reader.getProperty(141);
        kind = reader.getProperty(261).intValue();
        width = reader.getProperty(262).intValue();
        transform = reader.getProperty(252).intValue();
        font = reader.getProperty(265);
        fontWeight = reader.getProperty(266).intValue();
        unit = reader.getTextStyle();
        country = reader.getProperty(81).stringValue();
        language = reader.getProperty(134).stringValue();
        variant = reader.getProperty(218).stringValue();
        spacingAfter = reader.getProperty(3).toLength();
        indent = reader.getProperty(4).intValue();
        spacingBefore = reader.getProperty(15).toLength();
        lineSpacing = reader.getProperty(88).intValue();
    }

    public Length getSpacingAfter() {
        return spacingAfter;
    }

    public int getIndent() {
        return indent;
    }

    public Length getSpacingBefore() {
        return spacingBefore;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public void recycle() {
        // Rewinds before the base recycle and the return to the node pool, so a reused node starts
        // reading from the beginning.
        if (buffer != null) {
            buffer.rewind();
        }
        super.recycle();
        getNodePool().release(this);
    }

    @Override
    public void applyTransform() {
        transformCase();
    }

    public boolean hasNonWhitespace() {

        // For kind 48 any non-empty content counts, without scanning the characters.
        if (this.kind == 48 && buffer.length() > 0) {
            return true;
        }

        // Only space, newline, carriage return and tab count as whitespace; the first other
        // character ends the scan and resets the position.
        buffer.rewind();
        while (buffer.hasRemaining()) {
            char c = buffer.get();
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                buffer.rewind();

                return true;
            }
        }

        return false;
    }

    @Override
    public CharCursor createCursor() {
        return new TextCursor(this);
    }

    public void setContext(LayoutContext context) {
        this.context = context;

        // The link is made only when the context's current node belongs to this same context; a
        // null current node leaves any earlier link in place.
        if (context.node != null) {
            if (context.node.context == this.context) {
                this.parentText = context.node;
            } else {
                this.parentText = null;
            }
        }
    }

    @Override
    public boolean isIgnorable(int c) {
        return false;
    }

    @Override
    public void setRenderer(StyleRef renderer) {
        this.renderer = renderer;
    }

    public StyleRef getRenderer() {
        return this.renderer;
    }

    public void markRange(int mark, int start, int end) {
        // An empty or reversed range does nothing, not even allocating the array.
        if (start < end) {
            if (charOffsets == null) {
                // Sized to the text length at the first marking; marks cover start inclusive to
                // end exclusive.
                charOffsets = new int[length2()];
            }

            for (int i = start; i < end; i++) {
                charOffsets[i] = mark;
            }

            // The owner notified here is the inherited macroBlockEncoder, cast to PropertyOwner.
            if (macroBlockEncoder != null) {
                ((PropertyOwner) macroBlockEncoder).applyMark(mark);
            }
        }
    }

    public int[] getCharOffsets() {
        return charOffsets;
    }

    /**
     * Returns a new array for positions start inclusive to end exclusive, or null when nothing has
     * been marked.
     */
    public int[] copyCharOffsets(int start, int end) {
        if (charOffsets != null) {
            int l = end - start;
            int[] offsets = new int[l];
            for (int i = 0; i < l; i++) {
                offsets[i] = charOffsets[start + i];
            }

            return offsets;
        } else {
            return null;
        }
    }

    public int getCharOffset(int index) {
        // The bounds check is against the text length whether or not marks exist; -1 means the
        // node has no marks at all.
        if (index < 0 || index >= length2()) {
            throw new IndexOutOfRangeException();
        }

        return (charOffsets != null) ? charOffsets[index] : -1;
    }

    public void addAnnotation(int start, int end, TextView str) {
        if (annotations == null) {
            annotations = new Dictionary2<Span, String>();
        }

        // The annotation is stored as a String snapshot of the given text.
        annotations.addItem(new Span(start, end), str.toString());
    }

    public boolean hasAnnotation(int start, int end) {
        return annotations != null && annotations.containsKey(new Span(start, end));
    }

    public String getAnnotation(int start, int end) {
        return (annotations != null) ? annotations.get_Item(new Span(start, end)) : null;
    }

    public int getAnnotationLength(int start, int end) {
        // Returns 0 when no annotation map exists; resizeCharOffsets calls this only after
        // hasAnnotation has confirmed the span.
        return (annotations != null) ? annotations.get_Item(new Span(start, end)).length() : 0;
    }

    public int[] resizeCharOffsets(int start, int end) {
        // With an annotation on exactly this span, the result takes the annotation's length
        // instead of the span's, so the offsets line up with the replacement text.
        if (hasAnnotation(start, end)) {
            int l = end - start;
            int s = getAnnotationLength(start, end);

            int[] offsets = copyCharOffsets(start, end);
            if (offsets == null) {
                return null;
            }
            if (s == l) {
                return offsets;
            }
            // Longer replacement: offsets [4, 4, 7] for a span of 3 with a 5-character annotation
            // become [4, 4, 7, 7, 7].
            if (s > l) {
                int[] rv = new int[s];
                SystemArray.copyRange(
                        SystemArray.wrap(offsets), 0,
                        SystemArray.wrap(rv), 0, offsets.length
                );

                // the extra positions repeat the last known offset
                int i = offsets.length;
                int n = rv.length;
                int v = i <= 0 ? 0 : offsets[i - 1];
                for (; i < n; ++i)
                    rv[i] = v;

                return rv;
            }

            // Shorter replacement keeps the leading offsets: [4, 4, 7] with a 2-character
            // annotation becomes [4, 4].
            int[] rv = new int[s];
            SystemArray.copyRange(
                    SystemArray.wrap(offsets), 0,
                    SystemArray.wrap(rv), 0, rv.length
            );
            return rv;
        } else {
            // Without an annotation the offsets are copied unchanged, or null when nothing is
            // marked.
            return copyCharOffsets(start, end);
        }
    }

    private boolean isWordStart(int offset) {

        // The character before decides first: a separator starts a word, a word character
        // continues one, and an apostrophe defers to the character before it.
        switch (classifyChar(charAtOffset(offset, -1))) {
            case 0:
                return true;
            case 1:
                return false;
        }

        // after an apostrophe the character before it decides
        switch (classifyChar(charAtOffset(offset, -2))) {
            case 0:
                return true;
            // Example: in "don't" at the t, the character before is an apostrophe and the one
            // before that is n, a word character, so t does not start a word; two apostrophes in a
            // row count as a start.
            case 1:
                return false;
            case 2:
                return true;
        }

        return false;
    }

    private char charAtOffset(int offset, int delta) {

        // Positions inside this node are read directly; positions past its end have no following
        // node to consult and yield the zero character.
        if (offset + delta >= 0 && offset + delta < length2()) {
            return charAt(offset + delta);
        }

        if (delta > 0) {
            return (char) 0;
        }

        // positions before this node are looked up in the preceding text nodes
        TextNode pc = this;
        // backwards is the negative distance before this node's start. Example: offset 0, delta -1
        // and a linked preceding node of length 5 give pos 4, that node's last character; with no
        // linked node the zero character is returned.
        int backwards = offset + delta;
        int pos = -1;
        char chr = (char) 0;

        while (pos == -1 && pc.parentText != null) {
            pc = pc.parentText;
            pos = pc.length2() + backwards;

            if (pos < 0) {
                backwards += pos;
                pos = -1;
            } else {
                chr = pc.charAt(pos);
            }
        }

        return chr;
    }

    private static int classifyChar(char ch) {
        // Maps each category value reported by getUnicodeCategory to 1 (word) or 0 (separator); 2
        // (apostrophe) arises only for 0x2019 and 0x27, and other characters in categories 19, 23
        // and 24, plus any unlisted category, fall through to 0.
        switch (CharHelper.getUnicodeCategory(ch)) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 1;
            case 7:
                return 0;
            case 8:
                return 1;
            case 9:
                return 1;
            case 10:
                return 1;
            case 11:
                return 0;
            case 12:
                return 0;
            case 13:
                return 0;
            case 14:
                return 0;
            case 15:
                return 0;
            case 16:
                return 0;
            case 17:
                return 0;
            case 18:
                return 1;
            case 19:
                if (ch == 0x2d)				// hyphen
                {
                    return 1;
                }
                break;
            case 20:
                return 0;
            case 23:
                if (ch == 0x2019)
                    return 2;
                break;
            case 24:
                if (ch == 0x27)
                    return 2;
                break;
            case 25:
                return 0;
            case 26:
            case 27:
            case 28:
                return 1;
            case 29:
                return 0;
        }

        return 0;
    }

    private void transformCase() {
        // Nothing is rewritten when the document disables text transforms or the transform is 95.
        if (getDocument().isTextTransformDisabled() || this.transform == 95) {
            return;
        }
        // Each character is read, the position stepped back and the replacement written at the
        // same place, so the text length never changes; a transform value other than the three
        // cases below writes nothing.
        buffer.rewind();
        int size = buffer.length();
        int i = -1;
        while (++i < size) {
            char nc = buffer.get();
            buffer.stepBack();

            switch (transform) {
                case 22:
                    if (isWordStart(i)) {
                        // The culture comes from language, with country appended after a hyphen
                        // when present, e.g. "fr" and "CA" give "fr-CA"; with no language, or when
                        // building the culture throws, en-US is used.
                        Culture culture = new Culture("en-US", false);
                        try {
                            if (this.language != null) {
                                culture = this.country != null
                                        ? new Culture(StringHelper.concat(new String[]{this.language, "-", this.country}))
                                        : new Culture(this.language);
                            }
                        } catch (RuntimeException dummy) {
                            // an unknown culture name keeps en-US
                        }

                        CultureData info = culture.getTextInfo();
                        char c = info.toUpper(nc);
                        String s = CharHelper.charToString(c);
                        // Only the first character of the converted string is written, keeping one
                        // character per position.
                        buffer.put(StringHelper.toCharArray(s)[0]);
                    } else {
                        buffer.put(nc);
                    }
                    break;

                case 78:
                    buffer.put(CharHelper.toLower(nc));
                    break;

                case 155:
                    buffer.put(CharHelper.toUpper(nc));
                    break;
            }
        }
    }

    public StyleSheet getStyles() {
        return styles;
    }

    public FrameInfo getFrame() {
        return frame;
    }

    public Color2 getColor() {
        return color;
    }

    public Spacing getLayout() {
        return layout;
    }

    public AlignmentInfo getMargin() {
        return margin;
    }

    public EdgeSpacing getPadding() {
        return padding;
    }

    public int getWidth() {
        return width;
    }

    public AlignmentInfo getFont() {
        return font;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public TextStyle getUnit() {
        return unit;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getVariant() {
        return variant;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public String getNodeName() {
        return "#PCDATA";
    }

    @Override
    public String getNamespaceUri() {
        return null;
    }

    @Override
    public String getNodeValue() {
        // Without a scanEncoder the value comes from this class's toString, which returns an empty
        // string.
        return (this.scanEncoder != null) ? super.getNodeValue() : toString();
    }

    public char charAt(int index) {
        return this.buffer.get(index);
    }

    public TextView sliceText(int begin, int end) {
        return buffer.subSequence(begin, end);
    }

    /**
     * markRange, getCharOffset and charAtOffset all measure positions against this length.
     */
    public int length2() {
        return buffer.length();
    }

    public void flushBuffer() {
        if (this.buffer != null) {
            this.buffer.rewind();
        }
    }

    @Override
    protected VisitState acceptVisitor(VisitState state, RangeVisitor visitor) {
        if (visitor != null) {
            // A fresh cursor is created for each visit, and the state is returned unchanged.
            visitor.visit(createCursor(), this);
        }
        return state;
    }

    public static class Span {
        private final int start;

        /**
         * Initializes a new instance of the Span class.
         *
         * @param start The start.
         * @param end   The end.
         */
        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }

        private final int end;

        @Override
        public int hashCode() {
            // Equal spans give equal hashes, e.g. Span(1, 2) hashes to 33, which the annotation
            // map relies on when looking up with newly built keys.
            return start * 31 + end;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Span) {
                Span other = (Span) obj;
                return other.start == this.start &&
                        other.end == this.end;
            } else {
                return false;
            }
        }
    }

    /**
     * Walks the owner's buffer by its own index, allowing removal or replacement of the character
     * most recently returned by next.
     */
    private static class TextCursor extends CharCursor {

        private TextNode owner;
        private int index = 0;
        private boolean canRemove = false;
        private boolean canSet = false;

        /**
         * Initializes a new instance of the TextCursor class.
         *
         * @param owner The owner.
         */
        public TextCursor(TextNode owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            return this.index < this.owner.buffer.length();
        }

        @Override
        public char next() {
            // Returning a character enables one remove and one set of that character.
            if (this.index < this.owner.buffer.length()) {
                this.canRemove = true;
                this.canSet = true;
                return this.owner.buffer.get(this.index++);
            }
            throw new PdfEncryptionException("Element was not found");
        }

        @Override
        public void remove() {
            if (this.canRemove) {
                // Positions the buffer just after the last returned character and removes the one
                // before it; decrementing index keeps the next call from skipping the character
                // that shifted into its place, and a further remove needs another next.
                this.owner.buffer.position(this.index);
                this.owner.buffer.removePrevious();
                this.index--;
                this.canRemove = false;
                return;
            }
            throw new ArgumentException2();
        }

        @Override
        public void set(char value) {
            if (this.canSet) {
                // Writes at index - 1, the character most recently returned by next.
                this.owner.buffer.put(this.index - 1, value);
                return;
            }
            throw new ArgumentException2();
        }
    }
}
