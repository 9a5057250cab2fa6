/*
 * Lays out a list of styled text runs inside a rectangle and draws them on a Canvas. The
 * constructors copy each TextItem into a TextSegment. layout() then splits segments at newlines,
 * at whitespace runs and, when options are set, at far-east character runs, and measures every
 * piece. It places the pieces left to right, wrapping at the rectangle's right edge, shifts lines
 * for horizontal and vertical alignment, and lowers shorter words toward the tallest word's
 * baseline. Each pass edits the boxes stored on the shared segment list, so the passes must run in
 * the order split, place, align and adjust baselines. render() calls layout() itself when no
 * layout has succeeded yet, then draws each word segment with its resolved font and style.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.core.platform.collections.ListHelper;
import com.belvovio.parser.internal.render.chart.layout.core.platform.text.regex.RegexMatchCollection;
import com.belvovio.parser.internal.render.chart.layout.core.platform.text.regex.WordSplitter;
import com.belvovio.parser.internal.render.chart.layout.fonts.support.EmfPlusFont;
import com.belvovio.parser.internal.render.chart.layout.fonts.support.FontDescriber;
import com.belvovio.parser.internal.render.chart.layout.fonts.support.FontEntry;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.render.chart.layout.core.platform.drawing.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;

import java.util.ArrayList;

// Segment kinds: 0 = line break, 1 = whitespace, 2 = word.
class LineLayouter {
    /**
     * Set by layout or render and read by every measuring call, so it must be assigned before
     * splitSegments, placeSegments or fontHeight run.
     */
    private Canvas canvas;
    /**
     * Passed through to every MathUtil.measureText call together with the canvas.
     */
    private boolean measure = false;
    /**
     * Target area: placement starts at its top-left corner and wraps at its right edge. A zero or
     * negative width or height makes layout return an empty box without measuring anything.
     */
    private RectangleF2 layoutRect;
    /**
     * Horizontal value 0 keeps lines where they were placed, 1 centers them and any other value
     * moves them flush right. Vertical value 0 keeps the block at the top, 2 moves it to the
     * bottom and any other value centers it.
     */
    private LayoutAlignment alignment;
    private Font2 font;
    /**
     * Height of "A" in the layouter's font times scaleY. It advances lines that have no measured
     * word height yet and sets the height of blank lines.
     */
    private float defaultLineHeight;
    /**
     * Every measured width is multiplied by scaleX and every measured height by scaleY before
     * placement, so 2.0 doubles the space a word takes.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Holds TextSegment objects. splitSegments and placeSegments insert and remove entries in
     * place, so an index taken before those calls does not stay valid.
     */
    private ArrayList segments;
    /**
     * When true, justifyRange repositions each line from the left edge, and render adds a further
     * horizontal shift for left-aligned text.
     */
    private boolean alignEvenly = false;
    /**
     * Set only after layout found at least one segment; render keeps the placed boxes when it is
     * true.
     */
    private boolean laidOut = false;
    /**
     * Set by render just before it calls layout, so placeSegments runs justifyLines only for
     * layouts started from render.
     */
    private boolean layoutOnRender = false;

    /**
     * A non-null value turns on far-east splitting in splitSegments and lets resolveFont pick the
     * far-east font name it supplies.
     */
    TextOptions options;

    /**
     * Gates only the baseline adjustment of the last line in adjustBaselines; earlier lines are
     * adjusted regardless of it.
     */
    boolean clipEnabled = true;

    boolean reservedFlag = false;

    /**
     * When set, resolveFont reports code 0 with the described font each time it substitutes a
     * fallback font. It may be null.
     */
    IWarningCallback warningCallback;

    /**
     * breakWords is assigned after the delegated constructor has finished, so this value overrides
     * the field's default of true.
     */
    public LineLayouter(Bounds bounds, LayoutAlignment layoutAlignment, TextItems items, Font2 font2, boolean alignEvenly, boolean breakWords) {
        this(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), layoutAlignment, items, font2, alignEvenly);
        this.breakWords = breakWords;
    }

    /**
     * Converts the Bounds to a RectangleF2; breakWords keeps its default of true.
     */
    public LineLayouter(Bounds bounds, LayoutAlignment layoutAlignment, TextItems items, Font2 font2, boolean alignEvenly) {
        this(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), layoutAlignment, items, font2, alignEvenly);
    }

    /**
     * Uses a scale of 1.0 on both axes, so measured sizes are used unchanged.
     */
    public LineLayouter(RectangleF2 rectangleF2, LayoutAlignment layoutAlignment, TextItems items, Font2 font2, boolean alignEvenly) {
        this(rectangleF2, layoutAlignment, items, font2, alignEvenly, 1.0f, 1.0f);
    }

    /**
     * Each item's text, font, color, style and kind are copied into a new segment. The later
     * passes insert and remove entries only in this list.
     */
    public LineLayouter(RectangleF2 rectangleF2, LayoutAlignment layoutAlignment, TextItems items, Font2 font2, boolean alignEvenly, float scaleX, float scaleY) {
        this.layoutRect = rectangleF2;
        this.alignment = layoutAlignment;
        this.segments = new ArrayList();
        for (int i = 0; i < items.getCount(); i++) {
            TextItem item = items.get(i);
            ListHelper.add(this.segments, new TextSegment(item.getText(), item.getFont(), item.getColor(), item.getStyle(), item.getKind()));
        }
        this.font = font2;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.alignEvenly = alignEvenly;
    }

    /**
     * Returns the smallest box around every placed word and whitespace segment. It returns an
     * empty box when the rectangle has no area or there are no segments. The canvas and measure
     * flag are stored first because every measuring helper reads them from fields.
     */
    public RectangleF2 layout(Canvas renderer, boolean measure) throws Exception {
        this.canvas = renderer;
        this.measure = measure;
        if (!hasArea()) {
            return RectangleF2.getEmpty();
        }
        // Measured before splitting, since placeSegments and alignVertically fall back on this
        // height.
        this.defaultLineHeight = this.canvas.measureString("A", this.font).getHeight() * this.scaleY;
        if (this.segments != null && this.segments.size() > 0) {
            Range2 existingRange = new Range2();
            existingRange.setAlignment(this.alignment.getHorizontal());
            existingRange.setLineAlignment(this.alignment.getVertical());
            // Splitting also measures each piece, so every segment has a size before placeSegments
            // reads it.
            splitSegments(this.segments);
            // Every branch places first, because both alignment passes find line boundaries from
            // the y values placement assigns. Example for the horizontal shifts: in a 100-wide
            // rectangle, a 60-wide line moves 20 when centered and 40 when flush right.
            if (this.alignment.getVertical() == 0) {
                if (this.alignment.getHorizontal() == 0) {
                    placeSegments(this.segments);
                    adjustBaselines(this.segments);
                } else if (this.alignment.getHorizontal() == 1) {
                    placeSegments(this.segments);
                    alignHorizontally(this.segments, this.layoutRect, true);
                    adjustBaselines(this.segments);
                } else {
                    placeSegments(this.segments);
                    alignHorizontally(this.segments, this.layoutRect, false);
                    adjustBaselines(this.segments);
                }
            } else if (this.alignment.getVertical() == 2) {
                if (this.alignment.getHorizontal() == 0) {
                    placeSegments(this.segments);
                    alignVertically(this.segments, false);
                    adjustBaselines(this.segments);
                } else if (this.alignment.getHorizontal() == 1) {
                    placeSegments(this.segments);
                    alignHorizontally(this.segments, this.layoutRect, true);
                    alignVertically(this.segments, false);
                    adjustBaselines(this.segments);
                } else {
                    placeSegments(this.segments);
                    alignHorizontally(this.segments, this.layoutRect, false);
                    alignVertically(this.segments, false);
                    adjustBaselines(this.segments);
                }
            } else if (this.alignment.getHorizontal() == 0) {
                placeSegments(this.segments);
                alignVertically(this.segments, true);
                adjustBaselines(this.segments);
            } else if (this.alignment.getHorizontal() == 1) {
                placeSegments(this.segments);
                alignHorizontally(this.segments, this.layoutRect, true);
                alignVertically(this.segments, true);
                adjustBaselines(this.segments);
            } else {
                placeSegments(this.segments);
                alignHorizontally(this.segments, this.layoutRect, false);
                alignVertically(this.segments, true);
                adjustBaselines(this.segments);
            }
            // Only word and whitespace boxes count; break segments are skipped, so their boxes do
            // not enter the result.
            float left = 0.0f;
            float top = 0.0f;
            float bottom = 0.0f;
            float right = 0.0f;
            // The first counted segment seeds all four edges, so the result includes the origin
            // only if a segment touches it.
            boolean first = true;
            for (int i = 0; i < this.segments.size(); i++) {
                TextSegment textSegment = (TextSegment) this.segments.get(i);
                if (textSegment.getKind() == 2 || textSegment.getKind() == 1) {
                    if (first) {
                        left = textSegment.bounds.getLeft();
                        top = textSegment.bounds.getTop();
                        right = textSegment.bounds.getRight();
                        bottom = textSegment.bounds.getBottom();
                        first = false;
                    } else {
                        if (textSegment.bounds.getLeft() < left) {
                            left = textSegment.bounds.getLeft();
                        }
                        if (textSegment.bounds.getTop() < top) {
                            top = textSegment.bounds.getTop();
                        }
                        if (textSegment.bounds.getRight() > right) {
                            right = textSegment.bounds.getRight();
                        }
                        if (textSegment.bounds.getBottom() > bottom) {
                            bottom = textSegment.bounds.getBottom();
                        }
                    }
                }
            }
            this.laidOut = true;
            // Width and height go through MathUtil.toInt, while left and top stay fractional.
            int width = MathUtil.toInt(right - left);
            int height = MathUtil.toInt(bottom - top);
            return new RectangleF2(left, top, width, height);
        }
        // With no segments, laidOut stays false, so each render call runs layout again.
        return RectangleF2.getEmpty();
    }

    /**
     * Draws each word segment at its box. When no layout has succeeded yet, the boxes are reset
     * and layout runs here with layoutOnRender set. Otherwise the stored boxes are reused and only
     * the canvas is replaced.
     */
    public void render(Canvas renderer, boolean measure) throws Exception {
        this.measure = measure;
        // Stays the layout rectangle when boxes are reused. It becomes the measured text box when
        // layout runs here, which changes the width that alignHorizontally shifts against below.
        RectangleF2 rectangleF2 = this.layoutRect;
        if (!this.laidOut) {
            // Every box is moved back to the rectangle origin before layout. When layout already
            // ran, the placed positions are kept.
            for (TextSegment textSegment : (ArrayList<TextSegment>) this.segments) {
                textSegment.bounds.setX(this.layoutRect.getX());
                textSegment.bounds.setY(this.layoutRect.getY());
            }
            this.layoutOnRender = true;
            rectangleF2 = layout(renderer, measure);
        } else {
            this.canvas = renderer;
        }
        // For left-aligned text with alignEvenly, each line moves right by rectangleF2's width
        // minus the line's width without trailing whitespace.
        if (this.alignEvenly && this.alignment.getHorizontal() == 0) {
            alignHorizontally(this.segments, rectangleF2, false);
        }
        // Only words are drawn; whitespace and break segments only take up space.
        for (TextSegment segment : (ArrayList<TextSegment>) this.segments) {
            if (segment.getKind() == 2) {
                Font2 segmentFont = fontOf(segment);
                float height = fontHeight(segmentFont);
                // Font design units are scaled to the pixel height: a height of 20, a cell ascent
                // of 1800 and an em height of 2000 give an ascent of 18.
                float ascent = height * segmentFont.getFontFamily().getCellAscent(segmentFont.getStyle()) / segmentFont.getFontFamily().getEmHeight(segmentFont.getStyle());
                float descent = height * segmentFont.getFontFamily().getCellDescent(segmentFont.getStyle()) / segmentFont.getFontFamily().getEmHeight(segmentFont.getStyle());
                float lineSpacing = height * segmentFont.getFontFamily().getLineSpacing(segmentFont.getStyle()) / segmentFont.getFontFamily().getEmHeight(segmentFont.getStyle());
                float leading = lineSpacing - ascent - descent;
                // textY is the baseline: the box top, minus half the extra line spacing, plus the
                // ascent. With y 10, line spacing 24, height 20 and ascent 18, it is 10 - 2 + 18 =
                // 26.
                float textY = segment.bounds.getY() - (lineSpacing - height) / 2.0f + ascent;
                Range2 range2 = new Range2(Range2.getDefault());
                TextStyle style = segment.getStyle();
                // Plain text is drawn with the resolved font at the box's top-left corner.
                if (style.isPlain()) {
                    this.canvas.drawString(segment.getText(), segmentFont, new SolidBrush2(segment.getColor()), segment.bounds.getLocation(), range2);
                } else {
                    String text = segment.getText();
                    // Both caps styles uppercase the whole string; small caps gets no separate
                    // size change here.
                    if (style.isAllCaps() || style.isSmallCaps()) {
                        text = text.toUpperCase();
                    }
                    // Enlarged text is 1.2 times the segment font size and takes precedence.
                    // Superscript and subscript are 0.7 times, and other styles keep the size, so
                    // a 10-point superscript is drawn at 7. The family comes from the resolved
                    // font, but the size and style come from the segment's own font.
                    Font2 drawFont = new Font2(segmentFont.getFontFamily(), style.isEnlarged() ? segment.getFont().getSize() * 1.2f : (style.isSuperscript() || style.isSubscript()) ? segment.getFont().getSize() * 0.7f : segment.getFont().getSize(), segment.getFont().getStyle());
                    PointF2 origin = new PointF2(segment.bounds.getLocation().getX(), segment.bounds.getLocation().getY());
                    // Only a non-zero baseline offset moves the origin. Putting it at textY minus
                    // the draw font's ascent keeps the smaller font on the original baseline. The
                    // offset, a percentage of the segment font height, then raises it: height 20
                    // and offset 30 lift the text 6 units, and a negative offset lowers it.
                    if (style.getBaselineOffset() != 0.0d) {
                        float drawHeight = fontHeight(drawFont);
                        float drawDescent = drawHeight * drawFont.getFontFamily().getCellDescent(drawFont.getStyle()) / drawFont.getFontFamily().getEmHeight(drawFont.getStyle());
                        float drawAscent = drawHeight * drawFont.getFontFamily().getCellAscent(drawFont.getStyle()) / drawFont.getFontFamily().getEmHeight(drawFont.getStyle());
                        float drawLeading = drawHeight * drawFont.getFontFamily().getLineSpacing(drawFont.getStyle()) / drawFont.getFontFamily().getEmHeight(drawFont.getStyle()) - drawAscent - drawDescent;
                        origin.setY(textY - drawAscent - (float) (style.getBaselineOffset() / 100.0d * height));
                    }
                    this.canvas.drawString(text, drawFont, new SolidBrush2(segment.getColor()), origin, range2);
                }
            }
        }
    }

    /**
     * Passes the segment's own text, so fallback fonts are chosen for the characters actually
     * drawn.
     */
    private Font2 fontOf(TextSegment textSegment) throws Exception {
        return resolveFont(textSegment.getText(), textSegment.getFont());
    }

    /**
     * When options exist and the text has far-east characters that the far-east font name
     * supports, that font wins even if the base font would work. Otherwise baseFont is kept when
     * the registry supports it. Failing that, FallbackFontResolver is tried, then the first
     * registry match, and finally the original name rebuilt. A warning is sent only on this last
     * substitution path, even when the final name equals the original.
     */
    private Font2 resolveFont(String text, Font2 baseFont) throws Exception {
        Font2 result = baseFont;
        if (hasOptions() && containsFarEast(text) && FontRegistry.getInstance().supports(this.options.getFarEastName(), result.getStyle(), text)) {
            result = new EmfPlusFont(this.options.getFarEastName(), result.getSize(), result.getStyle()).build(true);
        } else {
            String name = result.getName();
            if (!FontRegistry.getInstance().supports(name, result.getStyle(), text)) {
                String fallbackName = new FallbackFontResolver().resolve(name, result.getStyle(), text);
                if (fallbackName == null) {
                    FontEntry entry = FontRegistry.getInstance().findFont(result.getStyle(), text);
                    if (entry != null) {
                        fallbackName = entry.getName();
                    } else {
                        fallbackName = name;
                    }
                }
                result = new EmfPlusFont(fallbackName, result.getSize(), result.getStyle()).build(true);
                if (this.warningCallback != null) {
                    this.warningCallback.warning(new WarningInfo(0, FontDescriber.describe(result)));
                }
            }
        }
        return result;
    }

    /**
     * True only when both width and height are strictly positive.
     */
    private boolean hasArea() {
        return (this.layoutRect.getWidth() <= 0.0f || this.layoutRect.getHeight() <= 0.0f) ? false : true;
    }

    private boolean hasOptions() {
        return this.options != null;
    }

    /**
     * Returns at the first far-east character; an empty string gives false, and a null string
     * throws when its length is read.
     */
    static boolean containsFarEast(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (isFarEast(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // CJK ranges, compatibility ideographs and half/full-width forms.
    static boolean isFarEast(char ch) {
        // Bounds are inclusive, and each UTF-16 unit is tested on its own.
        return (ch >= 11904 && ch <= 40959) || (ch >= 63744 && ch <= 64255) || (ch >= 65280 && ch <= 65519);
    }

    /**
     * Turns each segment into single-kind pieces and then measures them, in this order: newline
     * splitting, whitespace splitting and, with options, far-east splitting. Each split inserts
     * the pieces before the original and removes the original. It then moves the index past the
     * new pieces, so they are not split again in the same step.
     */
    private void splitSegments(ArrayList arrayList) throws Exception {
        WordSplitter lineSplitter = new WordSplitter("\\n");
        for (int i = 0; i < arrayList.size(); i++) {
            TextSegment textSegment = (TextSegment) arrayList.get(i);
            int insertAt = i;
            // For "ab\n\ncd" the pieces are "ab", "" and "cd", which give word "ab", break, break
            // and word "cd"; an empty piece adds only its break.
            String[] lines = lineSplitter.split(textSegment.getText());
            // A segment with no newline is left as it is and keeps its original kind; the pieces
            // of a split segment are always words or breaks.
            if (lines.length > 1) {
                int index = 0;
                while (index < lines.length) {
                    if (!"".equals(lines[index])) {
                        arrayList.add(insertAt, new TextSegment(lines[index], textSegment.getFont(), textSegment.getColor(), textSegment.getStyle(), 2));
                        insertAt++;
                    } else if ("".equals(lines[index]) && index == lines.length - 1) {
                        break;
                    }
                    if (index != lines.length - 1) {
                        arrayList.add(insertAt, new TextSegment("", textSegment.getFont(), textSegment.getColor(), textSegment.getStyle(), 0));
                        insertAt++;
                    }
                    index++;
                }
                // After the insertions the original sits at insertAt. Setting i to insertAt - 1
                // lets the loop's increment land on the segment that followed it.
                arrayList.remove(insertAt);
                i = insertAt - 1;
            }
        }
        // Each whitespace run becomes a kind 1 segment and the text between runs becomes a word,
        // so "a  b" gives "a", "  " and "b". Break segments have empty text, get no matches and
        // pass through unchanged.
        WordSplitter whitespaceSplitter = new WordSplitter("(\\s){1,}");
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            TextSegment textSegment2 = (TextSegment) arrayList.get(i4);
            int insertAt = i4;
            RegexMatchCollection matches = whitespaceSplitter.matches(textSegment2.getText());
            if (matches.getCount() > 0) {
                int end = 0;
                for (int m = 0; m < matches.getCount(); m++) {
                    // Text before a run is added only when it is non-empty, so leading whitespace
                    // does not create an empty word.
                    if (matches.get(m).getIndex() > end) {
                        String substring = textSegment2.getText().substring(end, end + (matches.get(m).getIndex() - end));
                        arrayList.add(insertAt, new TextSegment(substring, textSegment2.getFont(), textSegment2.getColor(), textSegment2.getStyle(), 2));
                        insertAt++;
                    }
                    arrayList.add(insertAt, new TextSegment(matches.get(m).getValue(), textSegment2.getFont(), textSegment2.getColor(), textSegment2.getStyle(), 1));
                    insertAt++;
                    end = matches.get(m).getIndex() + matches.get(m).getValue().length();
                    // Text after the last run is added only when at least one character follows
                    // it.
                    if (m == matches.getCount() - 1 && end <= textSegment2.getText().length() - 1) {
                        String substring2 = textSegment2.getText().substring(end, end + (textSegment2.getText().length() - end));
                        arrayList.add(insertAt, new TextSegment(substring2, textSegment2.getFont(), textSegment2.getColor(), textSegment2.getStyle(), 2));
                        insertAt++;
                    }
                }
                arrayList.remove(insertAt);
                i4 = insertAt - 1;
            }
        }
        if (hasOptions()) {
            splitFarEastRuns(arrayList);
        }
        Range2 range2 = new Range2();
        range2.setFlags(2048);
        for (int i8 = 0; i8 < arrayList.size(); i8++) {
            TextSegment textSegment3 = (TextSegment) arrayList.get(i8);
            // Break segments are measured with "A" in their own font so that they carry a line
            // height. Every other piece is measured with its resolved font, and both kinds of size
            // are then scaled.
            SizeF2 size = textSegment3.getKind() == 0 ? MathUtil.measureText(this.canvas, this.measure, "A", textSegment3.getFont()) : MathUtil.measureText(this.canvas, this.measure, textSegment3.getText(), fontOf(textSegment3));
            size.setWidth(size.getWidth() * this.scaleX);
            size.setHeight(size.getHeight() * this.scaleY);
            textSegment3.size = size;
        }
    }

    /**
     * Splits each non-empty word into far-east runs and other runs, so each run can get its own
     * font. For a word of "ab", two far-east characters and "cd", "ab" is emitted when the first
     * far-east character is met. The two far-east characters form one segment, "cd" is added after
     * the loop, and the original is replaced by three segments. A word with no far-east characters
     * is left untouched.
     */
    private void splitFarEastRuns(ArrayList list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            TextSegment textSegment = (TextSegment) list.get(i);
            if (textSegment.getKind() == 2 && textSegment.getText() != null && textSegment.getText().length() > 0) {
                String str = "";
                boolean replaced = false;
                boolean pendingBreak = false;
                textSegment.getFont();
                for (int index = 0; index < textSegment.getText().length(); index++) {
                    char charAt = textSegment.getText().charAt(index);
                    boolean emitted = false;
                    boolean farEast = isFarEast(charAt);
                    // Text gathered so far is flushed as a segment with its resolved font when a
                    // far-east character starts a new run.
                    if (str.length() > 0 && (farEast || pendingBreak)) {
                        emitted = true;
                        Font2 runFont = resolveFont(str, textSegment.getFont());
                        TextSegment textSegment2 = new TextSegment(str, runFont, textSegment.getColor(), textSegment.getStyle(), 2);
                        // Inserting before the original and incrementing i keeps i pointing at the
                        // original, so the removal below takes the right entry.
                        list.add(i, textSegment2);
                        i++;
                        str = Character.toString(charAt);
                    }
                    // The inner loop consumes the whole far-east run. When it stops at another
                    // character it steps index back one, so the outer increment lands on that
                    // character.
                    if (farEast) {
                        String run = Character.toString(charAt);
                        index++;
                        for (; index < textSegment.getText().length(); index++) {
                            charAt = textSegment.getText().charAt(index);
                            if (!isFarEast(charAt)) {
                                index--;
                                break;
                            }
                            run = run + charAt;
                        }
                        Font2 runFont = resolveFont(run, textSegment.getFont());
                        TextSegment textSegment3 = new TextSegment(run, runFont, textSegment.getColor(), textSegment.getStyle(), 2);
                        list.add(i, textSegment3);
                        i++;
                        emitted = true;
                        str = "";
                    }
                    pendingBreak = false;
                    if (emitted) {
                        replaced = true;
                    } else {
                        str = str + charAt;
                    }
                }
                // Trailing non-far-east text is emitted only when the word was actually split, and
                // it keeps the segment's own font.
                if (str.length() > 0 && str.length() < textSegment.getText().length()) {
                    resolveFont(str, textSegment.getFont());
                    TextSegment textSegment4 = new TextSegment(str, textSegment.getFont(), textSegment.getColor(), textSegment.getStyle(), 2);
                    list.add(i, textSegment4);
                    i++;
                    replaced = true;
                }
                if (replaced) {
                    String str3 = "";
                    // Removing the original and stepping i back one lets the outer increment land
                    // on the segment that followed it.
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Returns the longest prefix of str whose scaled width fits within width, followed by the
     * rest. Prefixes grow one character at a time, and each one is measured. Example: if "hel"
     * fits but "hell" does not, "hello" gives "hel" and "lo". If the first character alone is too
     * wide, the head is "". Null or empty input gives two empty strings, and a single character is
     * returned whole without measuring.
     */
    private String[] splitToFit(String str, float width, Font2 font2) throws Exception {
        if (str == null || str.length() < 1) {
            return new String[]{"", ""};
        }
        String[] strArr = new String[2];
        if (str.length() == 1) {
            strArr[0] = str;
            strArr[1] = "";
        } else {
            for (int i = 1; i <= str.length(); i++) {
                String substring = str.substring(0, 0 + i);
                if (MathUtil.measureText(this.canvas, this.measure, substring, font2).getWidth() * this.scaleX > width) {
                    strArr[0] = str.substring(0, 0 + (i - 1));
                    strArr[1] = str.substring(i - 1);
                    return strArr;
                }
            }
        }
        return strArr;
    }

    /**
     * When false, a word after whitespace stays on the current line at full width even if it
     * overflows, and runs of adjacent words are not split. Only the six-argument Bounds
     * constructor changes the default of true.
     */
    boolean breakWords = true;

    /**
     * Walks the list once with a pen that starts at the rectangle's top-left. Each segment gets a
     * box, and the pen moves right, or to the next line's left edge on a wrap. lineHeight tracks
     * the tallest word on the current line and decides how far y advances. Splitting a word
     * inserts its head into the list during the walk, and several branches step i back to revisit
     * a segment on a fresh line.
     */
    private void placeSegments(ArrayList list) throws Exception {
        PointF2 position = this.layoutRect.getLocation();
        // -3.4028235E38f is the negative of Float.MAX_VALUE and marks a line with no height yet.
        // For such a line, y advances by defaultLineHeight or the current segment's height
        // instead.
        float lineHeight = -3.4028235E38f;
        for (int i = 0; i < list.size(); i++) {
            TextSegment textSegment = (TextSegment) list.get(i);
            // Space left on the current line; it equals the rectangle width when the pen is at the
            // left edge.
            float available = this.layoutRect.getRight() - position.getX();
            if (textSegment.getKind() == 0) {
                // A break segment gets a box spanning the whole rectangle width at the current y,
                // with its own measured height.
                textSegment.bounds = new RectangleF2(this.layoutRect.getX(), position.getY(), this.layoutRect.getWidth(), textSegment.size.getHeight());
                position.setX(this.layoutRect.getLocation().getX());
                TextSegment previous = null;
                if (i > 0) {
                    previous = (TextSegment) list.get(i - 1);
                }
                // y advances when the line is empty, at the start of the list, or when the break
                // does not follow whitespace. On an empty line the break's own height is used, so
                // two breaks in a row leave a blank line of "A" height.
                if (available == this.layoutRect.getRight() - this.layoutRect.getLeft() || previous == null || previous.getKind() != 1) {
                    position.setY(position.getY() + (lineHeight == -3.4028235E38f ? textSegment.size.getHeight() : lineHeight));
                } else {
                    // After whitespace on a non-empty line, this scan looks back for a word on the
                    // same line and stops at a segment that starts at the left edge; y advances
                    // only if a word was found.
                    boolean hasWord = false;
                    int index = i - 1;
                    while (i > 0) {
                        TextSegment earlier = (TextSegment) list.get(index);
                        if (earlier.getKind() == 2) {
                            hasWord = true;
                            break;
                        }
                        if (earlier.bounds.getX() == this.layoutRect.getX()) {
                            break;
                        }
                        index--;
                    }
                    if (hasWord) {
                        position.setY(position.getY() + (lineHeight == -3.4028235E38f ? textSegment.size.getHeight() : lineHeight));
                    }
                }
                lineHeight = -3.4028235E38f;
            } else if (textSegment.getKind() == 1) {
                // Whitespace that fits is placed and the pen moves right; whitespace does not
                // change lineHeight.
                if (textSegment.size.getWidth() <= available) {
                    textSegment.bounds.setLocation(position);
                    textSegment.bounds.setSize(textSegment.size);
                    position.setX(position.getX() + textSegment.size.getWidth());
                } else if (available != 0.0f) {
                    // Whitespace that overflows is cut to the remaining width, so it ends at the
                    // right edge, and the pen wraps. Example: with 8 units left, a 12-wide
                    // whitespace gets an 8-wide box.
                    textSegment.size.setWidth(available);
                    textSegment.bounds.setLocation(position);
                    textSegment.bounds.setSize(textSegment.size);
                    position.setX(this.layoutRect.getX());
                    position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                    lineHeight = -3.4028235E38f;
                } else {
                    // No space is left here. Paths that fill a line exactly move y down but leave
                    // x at the right edge, so only x returns to the left.
                    textSegment.size.setWidth(available);
                    textSegment.bounds.setLocation(position);
                    textSegment.bounds.setSize(textSegment.size);
                    position.setX(this.layoutRect.getX());
                    lineHeight = -3.4028235E38f;
                }
            } else if (textSegment.getKind() == 2) {
                // Words after whitespace start a new group and may wrap or split as a run. Other
                // words, such as the first segment, a word after a break or a piece from
                // splitting, are placed or split one at a time.
                TextSegment previous = null;
                TextSegment next = null;
                if (i > 0) {
                    previous = (TextSegment) list.get(i - 1);
                }
                if (i + 1 < list.size()) {
                    next = (TextSegment) list.get(i + 1);
                }
                if (previous != null && previous.getKind() == 1) {
                    // A run is a sequence of adjacent word segments, such as the pieces from
                    // far-east splitting, and its members wrap together.
                    if (textSegment.size.getWidth() <= available || !this.breakWords) {
                        float runWidth = textSegment.size.getWidth();
                        int runEnd;
                        // Measure the run of adjacent words that follows this one.
                        for (runEnd = i + 1; runEnd < list.size() && next.getKind() == 2; runEnd++) {
                            next = (TextSegment) list.get(runEnd);
                            if (next.getKind() != 2) {
                                break;
                            }
                            runWidth += next.size.getWidth();
                            // Stopping here leaves runEnd at the segment that overflowed, so the
                            // placing loops below stop before it. Example: with 50 left, a 20-wide
                            // word followed by a 40-wide piece gives runWidth 60 and leaves runEnd
                            // at the piece.
                            if (runWidth > available) {
                                break;
                            }
                        }
                        // For a run too wide with breaking allowed, an overshoot under 1.0E-4
                        // counts as an exact fit. Otherwise a run that starts the line is split
                        // piece by piece, and any other run wraps and is retried on a fresh line.
                        if (!(runWidth <= available) && this.breakWords) {
                            if (Math.abs(runWidth - available) < 1.0E-4d) {
                                // Exact fit: the run is placed, and y advances by the last placed
                                // segment's height while x stays at the right edge.
                                for (; i < runEnd; i++) {
                                    next = (TextSegment) list.get(i);
                                    next.bounds.setLocation(position);
                                    next.bounds.setSize(next.size);
                                    if (lineHeight < next.size.getHeight()) {
                                        lineHeight = next.size.getHeight();
                                    }
                                    position.setX(position.getX() + next.size.getWidth());
                                }
                                // Stepping i back one lets the loop's increment land on runEnd.
                                i--;
                                position.setY(position.getY() + next.size.getHeight());
                                lineHeight = -3.4028235E38f;
                                continue;
                            }
                            if (position.getX() == this.layoutRect.getX()) {
                                // The run already starts the line, so wrapping would not help. Its
                                // pieces are placed one by one, and the first overflowing piece is
                                // split to fit the full width.
                                for (; i < runEnd; i++) {
                                    TextSegment part = (TextSegment) list.get(i);
                                    available -= part.size.getWidth();
                                    if (available < 0.0f) {
                                        // An overflowing piece that is not first on the line wraps
                                        // instead. The break leaves i at that piece, and the i--
                                        // below makes the loop revisit it on the new line.
                                        if (position.getX() != this.layoutRect.getX()) {
                                            position.setX(this.layoutRect.getX());
                                            position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                                            lineHeight = -3.4028235E38f;
                                            break;
                                        }
                                        // The piece starts at the left edge, so it is split at the
                                        // full rectangle width, and its tail is then placed at the
                                        // start of the next line.
                                        Font2 partFont = fontOf(part);
                                        String[] pieces = splitToFit(part.getText(), this.layoutRect.getWidth(), partFont);
                                        TextSegment head = new TextSegment(pieces[0], partFont, part.getColor(), textSegment.getStyle(), 2);
                                        // The head's box is given its measured width.
                                        head.bounds = new RectangleF2(position, new SizeF2(MathUtil.measureText(this.canvas, this.measure, pieces[0], partFont).getWidth(), part.size.getHeight()));
                                        head.size = head.bounds.getSize();
                                        // Inserting before part shifts part and the rest of the run
                                        // by one, so i and runEnd are advanced to match.
                                        list.add(i, head);
                                        i++;
                                        runEnd++;
                                        part.setText(pieces[1]);
                                        // The tail is re-measured with the resolved font, and the
                                        // steps below place it on the new line.
                                        part.size = MathUtil.measureText(this.canvas, this.measure, part.getText(), partFont);
                                        if (lineHeight < part.size.getHeight()) {
                                            lineHeight = part.size.getHeight();
                                        }
                                        position.setX(this.layoutRect.getX());
                                        position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                                        lineHeight = -3.4028235E38f;
                                    }
                                    part.bounds.setLocation(position);
                                    part.bounds.setSize(part.size);
                                    if (lineHeight < part.size.getHeight()) {
                                        lineHeight = part.size.getHeight();
                                    }
                                    position.setX(position.getX() + part.size.getWidth());
                                }
                                i--;
                                continue;
                            }
                            // The run does not start the line, so the pen wraps and i-- makes the
                            // loop revisit this word with the full width available.
                            position.setX(this.layoutRect.getX());
                            position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                            lineHeight = -3.4028235E38f;
                            i--;
                            continue;
                        }
                        // The run fits: every member is placed side by side, and lineHeight grows
                        // to the tallest of them.
                        for (; i < runEnd; i++) {
                            TextSegment part = (TextSegment) list.get(i);
                            part.bounds.setLocation(position);
                            part.bounds.setSize(part.size);
                            if (lineHeight < part.size.getHeight()) {
                                lineHeight = part.size.getHeight();
                            }
                            position.setX(position.getX() + part.size.getWidth());
                        }
                        i--;
                        continue;
                    }
                    // A word after whitespace that does not fit, with breaking allowed, moves to a
                    // new line first, and lineHeight starts from its own height.
                    position.setX(this.layoutRect.getX());
                    position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                    lineHeight = textSegment.size.getHeight();
                    float remaining = this.layoutRect.getRight() - position.getX();
                    // On the new line the word is placed if it is narrower than a full line,
                    // placed with y advanced if it fills the line exactly, and otherwise split.
                    if (textSegment.size.getWidth() < remaining) {
                        textSegment.bounds.setLocation(position);
                        textSegment.bounds.setSize(textSegment.size);
                        position.setX(position.getX() + textSegment.size.getWidth());
                    } else if (Math.abs(textSegment.size.getWidth() - remaining) < 1.0E-4d) {
                        textSegment.bounds.setLocation(position);
                        textSegment.bounds.setSize(textSegment.size);
                        position.setX(this.layoutRect.getX());
                        position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                        lineHeight = -3.4028235E38f;
                    } else {
                        Font2 wordFont = fontOf(textSegment);
                        String[] pieces = splitToFit(textSegment.getText(), remaining, wordFont);
                        if (position.getX() == this.layoutRect.getX() && pieces.length == 2 && ("".equals(pieces[0]) || "".equals(pieces[1]))) {
                            position.setX(this.layoutRect.getX());
                            position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                            lineHeight = -3.4028235E38f;
                        } else if ("".equals(pieces[0])) {
                            i--;
                            if (lineHeight < textSegment.size.getHeight()) {
                                lineHeight = textSegment.size.getHeight();
                            }
                        } else {
                            TextSegment head = new TextSegment(pieces[0], wordFont, textSegment.getColor(), textSegment.getStyle(), 2);
                            // The head's box takes the full remaining width, unlike the measured
                            // head width used for runs. Inserting it at i pushes this segment to i
                            // + 1, so the loop's increment visits the tail, now holding pieces[1],
                            // on the next line.
                            head.bounds = new RectangleF2(position, new SizeF2(remaining, textSegment.size.getHeight()));
                            head.size = head.bounds.getSize();
                            list.add(i, head);
                            textSegment.setText(pieces[1]);
                            textSegment.size = MathUtil.measureText(this.canvas, this.measure, textSegment.getText(), wordFont);
                            if (lineHeight < textSegment.size.getHeight()) {
                                lineHeight = textSegment.size.getHeight();
                            }
                            position.setX(this.layoutRect.getX());
                            position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                            lineHeight = -3.4028235E38f;
                        }
                    }
                } else if (textSegment.size.getWidth() < available) {
                    textSegment.bounds.setLocation(position);
                    textSegment.bounds.setSize(textSegment.size);
                    if (lineHeight < textSegment.size.getHeight()) {
                        lineHeight = textSegment.size.getHeight();
                    }
                    position.setX(position.getX() + textSegment.size.getWidth());
                } else if (Math.abs(textSegment.size.getWidth() - available) < 1.0E-4d) {
                    textSegment.bounds.setLocation(position);
                    textSegment.bounds.setSize(textSegment.size);
                    if (lineHeight < textSegment.size.getHeight()) {
                        lineHeight = textSegment.size.getHeight();
                    }
                    position.setX(position.getX() + textSegment.size.getWidth());
                    position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                    lineHeight = -3.4028235E38f;
                    if (next != null && next.getKind() == 0) {
                        next.bounds = new RectangleF2(this.layoutRect.getX(), position.getY(), 0.0f, this.defaultLineHeight);
                        position.setX(this.layoutRect.getX());
                        i++;
                    }
                } else {
                    // Wider than the space left, the word is split at the available width.
                    // Example: with 30 left, if "abc" fits but "abcd" does not, "abcdef" becomes a
                    // 30-wide head "abc" on this line and "def" on the next.
                    String[] pieces = splitToFit(textSegment.getText(), available, fontOf(textSegment));
                    if (position.getX() == this.layoutRect.getX() && pieces.length == 2 && ("".equals(pieces[0]) || "".equals(pieces[1]))) {
                        position.setX(this.layoutRect.getX());
                        position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                        lineHeight = -3.4028235E38f;
                    } else {
                        if ("".equals(pieces[0])) {
                            i--;
                            if (lineHeight < textSegment.size.getHeight()) {
                                lineHeight = textSegment.size.getHeight();
                            }
                        } else {
                            TextSegment head = new TextSegment(pieces[0], textSegment.getFont(), textSegment.getColor(), textSegment.getStyle(), 2);
                            head.bounds = new RectangleF2(position, new SizeF2(available, textSegment.size.getHeight()));
                            head.size = head.bounds.getSize();
                            // Inserting the head at i moves this segment to i + 1, where the
                            // loop's increment finds the re-measured tail.
                            list.add(i, head);
                            textSegment.setText(pieces[1]);
                            textSegment.size = MathUtil.measureText(this.canvas, this.measure, textSegment.getText(), fontOf(textSegment));
                            if (lineHeight < textSegment.size.getHeight()) {
                                lineHeight = textSegment.size.getHeight();
                            }
                        }
                        position.setX(this.layoutRect.getX());
                        position.setY(position.getY() + (lineHeight == -3.4028235E38f ? this.defaultLineHeight : lineHeight));
                        lineHeight = -3.4028235E38f;
                    }
                }
            }
        }
        // Justification runs only for layouts started from render.
        if (this.layoutOnRender) {
            justifyLines(list);
        }
    }

    /**
     * Shifts each line right by the rectangle width minus the line's width, or by half of that
     * when centerAlign is true. A line is a run of non-break segments with the same y, and a
     * segment lower than the previous one starts a new line. All segments from lineStart up to the
     * next line, breaks included, move by the same offset. Example: in a 100-wide box, word 30,
     * space 10, word 20 and a trailing space 10 count as 60, so the line moves 20 centered or 40
     * right.
     */
    private void alignHorizontally(ArrayList segments, RectangleF2 bounds, boolean centerAlign) {
        int lineStart = 0;
        // Float.MAX_VALUE ensures the first segment never counts as starting a new line.
        float lastY = Float.MAX_VALUE;
        float lineWidth = 0.0f;
        for (int index = 0; index < segments.size(); index++) {
            TextSegment textSegment = (TextSegment) segments.get(index);
            if (textSegment.getKind() != 0) {
                if (textSegment.bounds.getY() > lastY) {
                    // Trailing whitespace does not count towards the line width.
                    int back = index - 1;
                    while (true) {
                        int current = back;
                        // The scan stops before lineStart, so the first segment of a line is never
                        // subtracted, even if it is whitespace.
                        if (current <= lineStart) {
                            break;
                        }
                        TextSegment trailing = (TextSegment) segments.get(current);
                        if (trailing.getKind() == 2) {
                            break;
                        } else if (trailing.getKind() == 1) {
                            lineWidth -= trailing.size.getWidth();
                        }
                        back = current - 1;
                    }
                    float offset = centerAlign ? (bounds.getWidth() - lineWidth) / 2.0f : bounds.getWidth() - lineWidth;
                    for (int k = lineStart; k < index; k++) {
                        TextSegment shifted = (TextSegment) segments.get(k);
                        shifted.bounds.setX(shifted.bounds.getX() + offset);
                    }
                    lineWidth = 0.0f;
                    lineStart = index;
                }
                lineWidth += textSegment.size.getWidth();
                lastY = textSegment.bounds.getY();
            }
        }
        // The last line is closed after the loop with the same trailing-whitespace scan. The scan
        // starts from the end of the list, so trailing breaks are passed over.
        int back = segments.size() - 1;
        while (true) {
            int current = back;
            if (current <= lineStart) {
                break;
            }
            TextSegment trailing = (TextSegment) segments.get(current);
            if (trailing.getKind() == 2) {
                break;
            } else if (trailing.getKind() == 1) {
                lineWidth -= trailing.size.getWidth();
            }
            back = current - 1;
        }
        float lastOffset = centerAlign ? (bounds.getWidth() - lineWidth) / 2.0f : bounds.getWidth() - lineWidth;
        for (int k = lineStart; k < segments.size(); k++) {
            TextSegment shifted = (TextSegment) segments.get(k);
            shifted.bounds.setX(shifted.bounds.getX() + lastOffset);
        }
    }

    /**
     * Lowers shorter words on each line toward the baseline of the line's tallest word. Lines are
     * found by a rise in y, and only word segments count. A line whose words share one height is
     * left alone. Otherwise each word more than 1 unit shorter than the tallest moves down by
     * (tallest ascent - own ascent - tallest leading) times scaleY, using the metrics of the
     * resolved fonts. Example: ascent 18 and leading 2 for the tallest word and ascent 9 for a
     * smaller one give a shift of 7.
     */
    private void adjustBaselines(ArrayList segments) throws Exception {
        int lineStart = 0;
        // Words within this tolerance of the tallest height keep their position.
        float tolerance = 1.0f;
        float minHeight = Float.MAX_VALUE;
        float maxHeight = -3.4028235E38f;
        TextSegment tallest = null;
        float lastY = Float.MAX_VALUE;
        for (int index = 0; index < segments.size(); index++) {
            TextSegment textSegment = (TextSegment) segments.get(index);
            if (textSegment.getKind() == 2) {
                if (textSegment.bounds.getY() > lastY) {
                    // On reaching a new line, if heights differed, the previous line from
                    // lineStart up to this word is adjusted before the counters reset.
                    if (minHeight != maxHeight) {
                        Font2 lineFont = fontOf(tallest);
                        float ascent = fontHeight(lineFont) * lineFont.getFontFamily().getCellAscent(lineFont.getStyle()) / lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
                        float descent = fontHeight(lineFont) * lineFont.getFontFamily().getCellDescent(lineFont.getStyle()) / lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
                        float leading = fontHeight(lineFont) * lineFont.getFontFamily().getLineSpacing(lineFont.getStyle()) / lineFont.getFontFamily().getEmHeight(lineFont.getStyle()) - ascent - descent;
                        for (int k = lineStart; k < index; k++) {
                            TextSegment other = (TextSegment) segments.get(k);
                            if (other.getKind() == 2 && other.bounds.getHeight() + tolerance < maxHeight) {
                                Font2 otherFont = fontOf(other);
                                float otherHeight = fontHeight(otherFont);
                                float otherDescent = otherHeight * otherFont.getFontFamily().getCellDescent(otherFont.getStyle()) / otherFont.getFontFamily().getEmHeight(otherFont.getStyle());
                                float otherAscent = otherHeight * otherFont.getFontFamily().getCellAscent(otherFont.getStyle()) / otherFont.getFontFamily().getEmHeight(otherFont.getStyle());
                                float otherLeading = otherHeight * otherFont.getFontFamily().getLineSpacing(otherFont.getStyle()) / otherFont.getFontFamily().getEmHeight(otherFont.getStyle()) - otherAscent - otherDescent;
                                other.bounds.setY(other.bounds.getY() + (ascent - otherAscent - leading) * this.scaleY);
                            }
                        }
                    }
                    lineStart = index;
                    minHeight = Float.MAX_VALUE;
                    maxHeight = -3.4028235E38f;
                }
                lastY = textSegment.bounds.getY();
                if (textSegment.size.getHeight() < minHeight) {
                    minHeight = textSegment.size.getHeight();
                }
                // tallest remembers the word that first reached the maximum height; its font
                // supplies the reference ascent and leading.
                if (textSegment.size.getHeight() > maxHeight) {
                    maxHeight = textSegment.size.getHeight();
                    tallest = textSegment;
                }
            }
        }
        // The last line is adjusted only when clipEnabled is true and the line holds words of
        // different heights.
        if (minHeight != maxHeight && minHeight != Float.MAX_VALUE && maxHeight != -3.4028235E38f && tallest != null && this.clipEnabled) {
            Font2 lineFont = fontOf(tallest);
            float height = fontHeight(lineFont);
            float ascent = height * lineFont.getFontFamily().getCellAscent(lineFont.getStyle()) / lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
            float descent = height * lineFont.getFontFamily().getCellDescent(lineFont.getStyle()) / lineFont.getFontFamily().getEmHeight(lineFont.getStyle());
            float leading = height * lineFont.getFontFamily().getLineSpacing(lineFont.getStyle()) / lineFont.getFontFamily().getEmHeight(lineFont.getStyle()) - ascent - descent;
            for (int k = lineStart; k < segments.size(); k++) {
                TextSegment other = (TextSegment) segments.get(k);
                if (other.getKind() == 2 && other.bounds.getHeight() + tolerance < maxHeight) {
                    Font2 otherFont = fontOf(other);
                    float otherHeight = fontHeight(otherFont);
                    float otherDescent = otherHeight * otherFont.getFontFamily().getCellDescent(otherFont.getStyle()) / otherFont.getFontFamily().getEmHeight(otherFont.getStyle());
                    float otherAscent = otherHeight * otherFont.getFontFamily().getCellAscent(otherFont.getStyle()) / otherFont.getFontFamily().getEmHeight(otherFont.getStyle());
                    float otherLeading = otherHeight * otherFont.getFontFamily().getLineSpacing(otherFont.getStyle()) / otherFont.getFontFamily().getEmHeight(otherFont.getStyle()) - otherAscent - otherDescent;
                    other.bounds.setY(other.bounds.getY() + (ascent - otherAscent - leading) * this.scaleY);
                }
            }
        }
    }

    private void alignVertically(ArrayList segments, boolean centerAlign) {
        float lineMax = -3.4028235E38f;
        float lastY = -3.4028235E38f;
        float totalHeight = 0.0f;
        String str = "";
        for (int index = segments.size() - 1; index >= 0; index--) {
            TextSegment textSegment = (TextSegment) segments.get(index);
            if (textSegment.getKind() == 0) {
                // A break at the very end of the list adds no height.
                if (index < segments.size() - 1) {
                    TextSegment following = (TextSegment) segments.get(index + 1);
                    if (following.getKind() == 2) {
                        totalHeight += lineMax;
                    } else {
                        totalHeight += this.defaultLineHeight;
                    }
                }
                lineMax = -3.4028235E38f;
                lastY = -3.4028235E38f;
            } else if (textSegment.getKind() == 2) {
                // Walking backward, a smaller y means an earlier wrapped line of the same
                // paragraph has been reached, so the height of the line just left is added.
                if (textSegment.bounds.getY() < lastY) {
                    totalHeight += lineMax;
                    lineMax = -3.4028235E38f;
                }
                lastY = textSegment.bounds.getY();
                if (textSegment.size.getHeight() > lineMax) {
                    lineMax = textSegment.size.getHeight();
                    textSegment.getFont().getName();
                }
            } else if (textSegment.getKind() == 1) {
            }
        }
        // The topmost line has no break before it, so its height is added here.
        if (lineMax != -3.4028235E38f) {
            totalHeight += lineMax;
        }
        float offset;
        if (centerAlign) {
            TextSegment first = (TextSegment) segments.get(0);
            TextSegment last = (TextSegment) segments.get(segments.size() - 1);
            offset = (this.layoutRect.getHeight() - totalHeight) / 2.0f;
        } else {
            offset = this.layoutRect.getHeight() - totalHeight;
        }
        // Every segment moves by the same offset, including whitespace and breaks.
        for (int index = segments.size() - 1; index >= 0; index--) {
            TextSegment textSegment3 = (TextSegment) segments.get(index);
            textSegment3.bounds.setY(textSegment3.bounds.getY() + offset);
        }
    }

    /**
     * Splits the list into line ranges, ending a range at each break and at each rise in y, and
     * passes each range to justifyRange with inclusive indexes. Break segments are left out of
     * every range. When the list ends with a break, the final call gets a start greater than its
     * end and changes nothing.
     */
    private void justifyLines(ArrayList arrayList) {
        int start = 0;
        float lastY = Float.MAX_VALUE;
        for (int index = 0; index < arrayList.size(); index++) {
            TextSegment textSegment = (TextSegment) arrayList.get(index);
            if (textSegment.getKind() != 0) {
                if (textSegment.bounds.getY() > lastY) {
                    if (index - 1 >= start) {
                        justifyRange(arrayList, start, index - 1);
                    }
                    start = index;
                }
                lastY = textSegment.bounds.getY();
            } else {
                if (index - 1 >= start) {
                    justifyRange(arrayList, start, index - 1);
                }
                start = index + 1;
                lastY = textSegment.bounds.getY();
            }
        }
        justifyRange(arrayList, start, arrayList.size() - 1);
    }

    /**
     * Has an effect only when alignEvenly is true. Trailing non-word segments are skipped. Then,
     * walking from the last word back to start, each segment's x is set to where the previously
     * set one ended, beginning at the rectangle's left edge. With widths 30, 10 and 20 from start
     * to last, they get x values left + 30, left + 20 and left.
     */
    private void justifyRange(ArrayList arrayList, int start, int end) {
        if (this.alignEvenly) {
            float x = this.layoutRect.getLeft();
            int last = end;
            while (last >= start && last >= 0 && ((TextSegment) arrayList.get(last)).getKind() != 2) {
                last--;
            }
            for (int k = last; k >= start && k >= 0; k--) {
                TextSegment textSegment = (TextSegment) arrayList.get(k);
                textSegment.bounds.setX(x);
                x += textSegment.bounds.getWidth();
            }
        }
    }

    /**
     * Returns the canvas text-metrics height rounded up to a whole number as a float, so 13.2
     * becomes 14; the canvas must already be set.
     */
    private float fontHeight(Font2 font2) {
        return (int) Math.ceil(this.canvas.getTextMetrics().getHeight(font2));
    }
}
