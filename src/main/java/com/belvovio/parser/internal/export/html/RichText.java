/*
 * Holds a paragraph's text as an ordered list of styled TextRun objects, each bound to this node,
 * and edits it like a string. Reading concatenates the run texts into cachedText, and
 * clearCachedValues resets that cache after edits. Edits find the run that holds a character
 * offset by subtracting run lengths in order, then rewrite, split or insert runs. Many edits
 * finish with normalizeRuns, which compacts away empty runs. Layout builds a PreparedText for a
 * given width using the document's measuring context, and resetLayout empties the preparedTexts
 * map.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.export.html.internal.unsigned.MathHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;
import com.belvovio.parser.internal.export.html.system.collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentOutOfRangeException;

import java.util.Date;

/**
 * Acts as a layout Node that also carries tags and can be iterated character by character through
 * IGenericEnumerable<Character>.
 */
public class RichText extends Node implements IOutlineElementChildNode, ITaggable, IGenericEnumerable<Character> {
    /**
     * Inclusive lower and upper limits that validateSpacing applies to space before, space after
     * and line spacing.
     */
    final static float MinParagraphSpace = DisplayUnitsConverter.halfInchToPoint(0);
    final static float MaxParagraphSpace = DisplayUnitsConverter.halfInchToPoint(27777.777f);

    /**
     * Run order defines the text: the paragraph is the concatenation of every run's text, and each
     * style applies only to its own run's characters.
     */
    private final List<TextRun> runs = new List<TextRun>();
    /**
     * Null means the text must be rebuilt from runs. It also stays null while there are no runs,
     * which makes getLength return 0 and every indexOf return -1.
     */
    private String cachedText;
    /**
     * Keyed by Float; the shown code only empties it, in resetLayout.
     */
    private final SortedDictionary<Float, PreparedText> preparedTexts = new SortedDictionary<Float, PreparedText>();
    private Variant lastModifiedTime = new Variant();
    private ParagraphStyle paragraphStyle;
    private int alignment;
    private Float spaceBefore;
    private Float spaceAfter;
    private Float lineSpacing;
    private List<ITag> tags;
    private boolean titleText;
    private boolean titleDate;
    private boolean titleTime;
    private int languageId;

    /**
     * Every new instance starts with no runs, an empty tag list and the current time as its
     * last-modified time.
     */
    public RichText() {
        super(8);
        setLastModifiedTimeInternal(Variant.now());
        tags = new List<ITag>();
    }

    public Date getLastModifiedTime() {
        return Variant.toDate(getLastModifiedTimeInternal());
    }

    /**
     * Reads and writes go through Variant.copy, and the public Date accessors convert through
     * Variant.toDate and Variant.fromDate.
     */
    Variant getLastModifiedTimeInternal() {
        return lastModifiedTime.copy();
    }

    public void setLastModifiedTime(Date value) {
        setLastModifiedTimeInternal(Variant.fromDate(value));
    }

    void setLastModifiedTimeInternal(Variant value) {
        lastModifiedTime = value.copy();
    }

    public final String getText() {
        // Rebuilt only after clearCachedValues has nulled the cache. Edit paths that skip
        // clearCachedValues leave the previously built string in place.
        if (cachedText == null) {
            // With a single run its text is used as is, without building a new string.
            if (runs.size() == 1) {
                cachedText = Enumerable.first(runs).getText();
            } else if (runs.size() > 1) {
                StringBuilder builder = new StringBuilder();
                for (TextRun run : getTextRuns()) {
                    builder.append(run.getText());
                }

                cachedText = builder.toString();
            }
        }

        return cachedText;
    }

    /**
     * Sets text, filling the existing runs in order and appending any remainder
     */
    public final void setText(String value) {
        // Null is treated as an empty string. Example with runs of lengths 3 and 4 and value
        // "abcdefghij": the first run gets "abc" and the second gets "defg", then offset is 7 and
        // "hij" goes through append. With value "ab", the first run gets "ab" and the second gets
        // the empty string, which normalizeRuns then drops.
        if (value == null) {
            value = StringHelper.EMPTY;
        }

        int offset = 0;
        for (TextRun run : getTextRuns()) {
            // Each existing run is refilled at its current length while enough characters remain.
            // A shorter tail goes to the first run that doesn't fit, and every later run is
            // emptied.
            if (value.length() - offset >= run.getLength()) {
                run.setText(StringHelper.substring(value, offset, run.getLength()));
            } else if (offset < value.length()) {
                run.setText(StringHelper.substringFrom(value, offset));
            } else {
                run.setText(StringHelper.EMPTY);
            }
            // Uses the run's length after the new text was set, so offset counts the characters
            // actually consumed.
            offset += run.getLength();
        }

        if (offset < value.length()) {
            // append merges the leftover text into the last run unless that run is a hyperlink, in
            // which case a new plain run is added.
            append(StringHelper.substringFrom(value, offset));
        }

        normalizeRuns();
        clearCachedValues();
    }

    public final int getLength() {
        String text = getText();
        // Returns 0 while there are no runs, because getText is null then.
        return text != null ? text.length() : 0;
    }

    public final ParagraphStyle getParagraphStyle() {
        return paragraphStyle;
    }

    public final void setParagraphStyle(ParagraphStyle value) {
        paragraphStyle = value;
    }

    @Override
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public Float getSpaceBefore() {
        return spaceBefore;
    }

    /**
     * Null clears the value without validation. A non-null value outside [MinParagraphSpace,
     * MaxParagraphSpace] throws IllegalArgumentException, and the stored value stays unchanged.
     */
    public void setSpaceBefore(Float value) {
        if (value != null) {
            validateSpacing(value, "SpaceBefore");
        }
        spaceBefore = value;
    }

    /**
     * Boxes the value and goes through the validating Float overload. The SpaceAfter and
     * LineSpacing pairs below follow the same pattern.
     */
    public void setSpaceBefore(float value) {
        setSpaceBefore(Float.valueOf(value));
    }

    public Float getSpaceAfter() {
        return spaceAfter;
    }

    public void setSpaceAfter(Float value) {
        if (value != null) {
            validateSpacing(value, "SpaceAfter");
        }
        spaceAfter = value;
    }

    public void setSpaceAfter(float value) {
        setSpaceAfter(Float.valueOf(value));
    }

    public Float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(Float value) {
        if (value != null) {
            validateSpacing(value, "LineSpacing");
        }
        lineSpacing = value;
    }

    public void setLineSpacing(float value) {
        setLineSpacing(Float.valueOf(value));
    }

    public IGenericEnumerable<TextStyle> getStyles() {
        // If the first run has the default style, the result is just the single default style and
        // later runs are not inspected. Otherwise there is one entry per run, in run order, with
        // duplicates kept; with no runs the list is empty.
        if (runs.size() > 0 && TextStyle.getDefault().equals(Enumerable.first(runs).getStyle())) {
            return Buffers.asEnumerable(new TextStyle[]{TextStyle.getDefault()});
        }

        List<TextStyle> styles = new List<TextStyle>();
        for (TextRun run : getTextRuns()) {
            styles.add(run.getStyle());
        }

        return styles;
    }

    public final IGenericEnumerable<TextRun> getTextRuns() {
        return runs;
    }

    @Override
    public final List<ITag> getTags() {
        return tags;
    }

    boolean isTitleText() {
        return titleText;
    }

    void setTitleText(boolean value) {
        titleText = value;
    }

    boolean isTitleDate() {
        return titleDate;
    }

    void setTitleDate(boolean value) {
        titleDate = value;
    }

    boolean isTitleTime() {
        return titleTime;
    }

    void setTitleTime(boolean value) {
        titleTime = value;
    }

    int getLanguageId() {
        return languageId;
    }

    void setLanguageId(int value) {
        languageId = value;
    }

    final TextStyle getDefaultTextStyle() {
        // Falls back to ParagraphStyle.getDefault when no paragraph style is set, then derives the
        // text style from it.
        ParagraphStyle paragraphStyle = getParagraphStyle();
        if (paragraphStyle == null) {
            paragraphStyle = ParagraphStyle.getDefault();
        }

        return TextStyle.fromParagraphStyle(paragraphStyle);
    }

    @Override
    public void accept(DocumentVisitor visitor) {
        // Only the start and end callbacks are issued; runs are not visited individually.
        visitor.visitRichTextStart(this);
        visitor.visitRichTextEnd(this);
    }

    public final RichText insert(int startIndex, String value) {
        // A null value throws, unlike append and appendFront, which ignore null.
        if (value == null) {
            throw new IllegalArgumentException("value");
        }

        int index = 0;
        // The strict < keeps a boundary offset in the earlier run. For runs "ab" and "cd",
        // startIndex 2 stays in run 0 at position 2, so the text is appended to "ab" and takes its
        // style. startIndex 3 moves to run 1 at position 1.
        while (index < runs.size() && runs.get_Item(index).getLength() < startIndex) {
            startIndex -= runs.get_Item(index).getLength();
            index++;
        }

        // Throws for negative offsets and for offsets past the end. For example, startIndex 5 on
        // "ab","cd" ends with index 2 == size and a remainder of 1.
        if (index == runs.size() && startIndex > 0 || startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }

        // An empty value is a no-op once runs exist. With no runs it still creates one empty run
        // below.
        if (StringHelper.isNullOrEmpty(value) && Enumerable.hasAny(runs)) {
            return this;
        }

        // Reached only with startIndex 0 when there are no runs, because any larger offset throws
        // above.
        if (index == 0 && !Enumerable.hasAny(runs)) {
            runs.addItem(new TextRun(value).bind(this));
        } else {
            TextRun run = runs.get_Item(index);
            try {
                run.setText(StringHelper.insert(run.getText(), startIndex, value));
            } catch (ArgumentOutOfRangeException e1) {
                // Surfaces the helper's range error as IllegalArgumentException carrying the same
                // parameter name.
                throw new IllegalArgumentException(e1.getParamName());
            }
        }

        clearCachedValues();
        return this;
    }

    /**
     * Inserts the string as a new run with the given text style
     */
    public final RichText insert(int startIndex, String value, TextStyle style) {
        // Uses the same offset walk and validation as the unstyled insert, but never merges the
        // new text into an existing run, so the given style applies only to the inserted
        // characters.
        if (value == null) {
            throw new IllegalArgumentException("value");
        }

        int index = 0;
        while (index < runs.size() && runs.get_Item(index).getLength() < startIndex) {
            startIndex -= runs.get_Item(index).getLength();
            index++;
        }

        if (index == runs.size() && startIndex > 0 || startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }

        if (StringHelper.isNullOrEmpty(value) && Enumerable.hasAny(runs)) {
            return this;
        }

        // run is null only when there are no runs. That forces startIndex 0, so the first branch
        // is taken and run is never dereferenced.
        TextRun run = Enumerable.hasAny(runs) ? runs.get_Item(index) : null;
        // Offset 0 places the new run before run index, which with no runs makes it the only run.
        if (startIndex == 0) {
            runs.insertItem(index, new TextRun(value, style).bind(this));
        } else if (startIndex == run.getLength()) {
            runs.insertItem(index + 1, new TextRun(value, style).bind(this));
        } else {
            // Insert in middle
            // Need to create more runs.

            String rest = StringHelper.substringFrom(run.getText(), startIndex);
            // Example: run "hello" with value "X" at 2 becomes "he", then "X" in the given style,
            // then "llo" with a deep clone of the original style. The tail gets its own style
            // object rather than sharing the head's.
            runs.get_Item(index).setText(StringHelper.substring(run.getText(), 0, startIndex));

            runs.insertItem(index + 1, new TextRun(value, style).bind(this));
            runs.insertItem(index + 2, new TextRun(rest, run.getStyle().deepClone()).bind(this));
        }

        normalizeRuns();
        clearCachedValues();

        return this;
    }

    /**
     * A null value is ignored. An empty value is ignored once runs exist.
     */
    public RichText appendFront(String value) {
        if (value == null) {
            return this;
        }
        if (StringHelper.isNullOrEmpty(value) && Enumerable.hasAny(runs)) {
            return this;
        }

        TextRun run = Enumerable.firstOrDefault(runs);
        // A hyperlink run is never extended; the text becomes a new plain run in front. Otherwise
        // it is prepended to the first run and takes that run's style.
        if (run == null || run.getStyle().isHyperlink()) {
            runs.insertItem(0, new TextRun(value).bind(this));
        } else {
            run.setText(StringHelper.concat(new String[]{value, run.getText()
            }));
        }

        normalizeRuns();
        clearCachedValues();

        return this;
    }

    public RichText appendFront(String value, TextStyle style) {
        if (value == null) {
            return this;
        }
        if (StringHelper.isNullOrEmpty(value) && Enumerable.hasAny(runs)) {
            return this;
        }
        // A null style falls back to the merging appendFront(String).
        if (style == null) {
            return appendFront(value);
        }
        runs.insertItem(0, new TextRun(value, style).bind(this));

        normalizeRuns();
        clearCachedValues();

        return this;
    }

    /**
     * Always adds a separate run with the given style. A null style falls back to the merging
     * append(String).
     */
    public final RichText append(String value, TextStyle style) {
        if (value == null) {
            return this;
        }

        if (StringHelper.isNullOrEmpty(value) && Enumerable.hasAny(runs)) {
            return this;
        }

        if (style == null) {
            return append(value);
        }

        runs.addItem(new TextRun(value, style).bind(this));

        normalizeRuns();
        clearCachedValues();

        return this;
    }

    /**
     * An empty value with no runs creates one empty run. removeRuns and trimEnd rely on this to
     * restore a run after deleting everything.
     */
    public RichText append(String value) {
        if (value == null) {
            return this;
        }

        if (StringHelper.isNullOrEmpty(value) && Enumerable.hasAny(runs)) {
            return this;
        }

        TextRun run = Enumerable.lastOrDefault(runs);
        // As with appendFront, hyperlink runs are never extended. Text after one becomes a new
        // plain run.
        if (run == null || run.getStyle().isHyperlink()) {
            runs.addItem(new TextRun(value).bind(this));
        } else {
            run.setText(StringHelper.concat(new String[]{run.getText(), value}));
        }

        normalizeRuns();
        clearCachedValues();

        return this;
    }

    public final RichText remove(int startIndex, int count) {
        if (startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        // The range must end within the text, so startIndex equal to the length is accepted only
        // with count 0.
        if (startIndex + count > getLength()) {
            // TODO: Message ("startIndex and count do not refer to a location within the string.");
            throw new IllegalArgumentException();
        }

        int index = 0;
        // Unlike insert, <= moves a boundary offset into the next run. For runs "ab" and "cd",
        // remove(2, 1) starts in run 1 at offset 0.
        while (index < runs.size() && runs.get_Item(index).getLength() <= startIndex) {
            startIndex -= runs.get_Item(index).getLength();
            index++;
        }

        removeRuns(index, startIndex, count);

        clearCachedValues();
        return this;
    }

    /**
     * Removes everything from startIndex to the end. startIndex equal to the length gives count 0,
     * and the walk then reaches runs.size, where removeRuns does nothing.
     */
    public final RichText remove(int startIndex) {
        if (startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }

        if (startIndex > getLength()) {
            // TODO: Message ("startIndex must refer to a location within the string.");
            throw new IllegalArgumentException();
        }

        int count = getLength() - startIndex;
        int index = 0;
        while (index < runs.size() && runs.get_Item(index).getLength() <= startIndex) {
            startIndex -= runs.get_Item(index).getLength();
            index++;
        }

        removeRuns(index, startIndex, count);

        clearCachedValues();
        return this;
    }

    public final RichText replace(char oldChar, char newChar) {
        // Each run is rewritten in place. A single character can't span runs, so every style stays
        // with its characters.
        for (TextRun run : runs) {
            run.setText(StringHelper.replace(run.getText(), oldChar, newChar));
        }

        normalizeRuns();

        clearCachedValues();
        return this;
    }

    public final RichText replace(String oldValue, String newValue) {
        if (oldValue == null) {
            throw new IllegalArgumentException("oldValue");
        }
        if (StringHelper.isNullOrEmpty(oldValue)) {
            throw new IllegalArgumentException("oldValue cannot be empty");
        }

        if (newValue == null) {
            newValue = StringHelper.EMPTY;
        }

        // Splits the runs into groups that share the hyperlink flag and address, and searches each
        // group separately, so a match never crosses a hyperlink boundary. An empty oldValue
        // throws, and a null newValue deletes each match.
        for (int start = 0; start < runs.size(); ) {
            boolean isHLink = runs.get_Item(start).getStyle().isHyperlink();
            String href = runs.get_Item(start).getStyle().getHyperlinkAddress();
            int end = start;
            while (end < runs.size() && runs.get_Item(end).getStyle().isHyperlink() == isHLink && StringHelper.equals(runs.get_Item(end).getStyle().getHyperlinkAddress(), href)) {
                end++;
            }
            replaceInRuns(oldValue, newValue, start, end);

            start = end;
        }

        normalizeRuns();
        clearCachedValues();
        return this;
    }

    public final RichText replace(String oldValue, String newValue, TextStyle style) {
        if (oldValue == null) {
            throw new IllegalArgumentException("oldValue");
        }
        if (StringHelper.isNullOrEmpty(oldValue)) {
            throw new IllegalArgumentException("oldValue cannot be empty");
        }

        if (newValue == null) {
            newValue = StringHelper.EMPTY;
        }

        // Same grouping as the two-argument replace, but replacement text is placed in new runs
        // carrying deep clones of style instead of taking the matched runs' styles.
        for (int start = 0; start < runs.size(); ) {
            boolean isHLink = runs.get_Item(start).getStyle().isHyperlink();
            String href = runs.get_Item(start).getStyle().getHyperlinkAddress();
            int end = start;
            while (end < runs.size() && runs.get_Item(end).getStyle().isHyperlink() == isHLink && StringHelper.equals(runs.get_Item(end).getStyle().getHyperlinkAddress(), href)) {
                end++;
            }
            replaceInRuns(oldValue, newValue, style, start, end);

            start = end;
        }

        normalizeRuns();
        clearCachedValues();
        return this;
    }

    /**
     * Each trim overload trims the start, then the end, with the same characters.
     */
    public final RichText trim(char... trimChars) {
        return trimStart(trimChars).trimEnd(trimChars);
    }

    public final RichText trim(char trimChar) {
        return trimStart(trimChar).trimEnd(trimChar);
    }

    public final RichText trim() {
        return trimStart().trimEnd();
    }

    public final RichText trimStart(char... trimChars) {
        // Trimming moves forward through the runs. A run that becomes empty lets it continue into
        // the next one, and it stops at the first run that keeps text. Example: runs "  " and "
        // ab" become "" and "ab", and normalizeRuns then drops the empty run.
        for (TextRun run : getTextRuns()) {
            if (!StringHelper.isNullOrEmpty(run.getText())) {
                run.setText(StringHelper.trimStart(run.getText(), trimChars));
            }

            if (!StringHelper.isNullOrEmpty(run.getText())) {
                break;
            }
        }

        normalizeRuns();

        return this;
    }

    public final RichText trimStart(char trimChar) {
        for (TextRun run : getTextRuns()) {
            if (!StringHelper.isNullOrEmpty(run.getText())) {
                run.setText(StringHelper.trimStart(run.getText(), new char[]{trimChar}));
            }

            if (!StringHelper.isNullOrEmpty(run.getText())) {
                break;
            }
        }

        normalizeRuns();

        return this;
    }

    public final RichText trimStart() {
        for (TextRun run : getTextRuns()) {
            if (!StringHelper.isNullOrEmpty(run.getText())) {
                run.setText(StringHelper.trimStart(run.getText()));
            }

            if (!StringHelper.isNullOrEmpty(run.getText())) {
                break;
            }
        }

        normalizeRuns();

        return this;
    }

    public final RichText trimEnd(char... trimChars) {
        boolean hadText = false;
        // Works backward from the last run, deleting each run that trims to empty, until one keeps
        // text.
        while (runs.size() != 0) {
            TextRun run = runs.get_Item(runs.size() - 1);
            // hadText records that at least one run had non-null text, so removing every run is
            // followed by restoring a single empty run through append.
            if (run.getText() != null) {
                hadText = true;
            }
            if (!StringHelper.isNullOrEmpty(run.getText())) {
                run.setText(StringHelper.trimEnd(run.getText(), trimChars));
            }

            if (!StringHelper.isNullOrEmpty(run.getText())) {
                break;
            }

            runs.removeAt(runs.size() - 1);
        }

        if (runs.size() == 0 && hadText) {
            append(StringHelper.EMPTY);
        }

        return this;
    }

    public final RichText trimEnd(char trimChar) {
        boolean hadText = false;
        while (runs.size() != 0) {
            TextRun run = runs.get_Item(runs.size() - 1);
            if (run.getText() != null) {
                hadText = true;
            }
            if (!StringHelper.isNullOrEmpty(run.getText())) {
                run.setText(StringHelper.trimEnd(run.getText(), new char[]{trimChar}));
            }

            if (!StringHelper.isNullOrEmpty(run.getText())) {
                break;
            }

            runs.removeAt(runs.size() - 1);
        }

        if (runs.size() == 0 && hadText) {
            append(StringHelper.EMPTY);
        }

        return this;
    }

    public final RichText trimEnd() {
        boolean hadText = false;
        while (runs.size() != 0) {
            TextRun run = runs.get_Item(runs.size() - 1);
            if (run.getText() != null) {
                hadText = true;
            }
            if (!StringHelper.isNullOrEmpty(run.getText())) {
                run.setText(StringHelper.trimEnd(run.getText(), new char[0]));
            }

            if (!StringHelper.isNullOrEmpty(run.getText())) {
                break;
            }

            runs.removeAt(runs.size() - 1);
        }

        if (runs.size() == 0 && hadText) {
            append(StringHelper.EMPTY);
        }

        return this;
    }

    /**
     * Every indexOf overload searches the joined text from getText, so results are paragraph-wide
     * offsets that ignore run boundaries. With no runs the result is -1.
     */
    public final int indexOf(String value, int startIndex, int count, short comparisonType) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, startIndex, count, comparisonType) : -1;
    }

    public final int indexOf_Rename_Namesake(String value, int startIndex, short comparisonType) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, startIndex, comparisonType) : -1;
    }

    public final int indexOf(char value, int startIndex, int count) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, startIndex, count) : -1;
    }

    public final int indexOf(String value, short comparisonType) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, comparisonType) : -1;
    }

    public final int indexOf(String value, int startIndex, int count) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, startIndex, count) : -1;
    }

    public final int indexOf(char value, int startIndex) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, startIndex) : -1;
    }

    public final int indexOf(String value) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value) : -1;
    }

    public final int indexOf(char value) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value) : -1;
    }

    public final int indexOf(String value, int startIndex) {
        String text = getText();
        return text != null ? StringHelper.indexOf(text, value, startIndex) : -1;
    }

    /**
     * Keeps the first run, and with it its style, but empties its text, then drops every other
     * run. With no runs nothing changes.
     */
    public final RichText clear() {
        if (runs.size() > 0) {
            Enumerable.first(getTextRuns()).setText(StringHelper.EMPTY);
            runs.removeRange(1, runs.size() - 1);
        }

        return this;
    }

    @Override
    float calculateTagsWidth() {
        // The paragraph style's actual font size is used unless the first run sets an explicit
        // font size. That size is truncated by intValue, so 10.5 becomes 10.
        float actualFontSize = (getParagraphStyle() != null ? getParagraphStyle() : ParagraphStyle.getDefault()).getActualFontSize();
        if (Enumerable.hasAny(getTextRuns()) && Enumerable.first(getTextRuns()).getStyle().getFontSize() != null) {
            actualFontSize = Enumerable.first(getTextRuns()).getStyle().getFontSize().intValue();
        }
        return TagLayout.calculateWidth(tags, actualFontSize);
    }

    @Override
    void resetLayout() {
        // Also discards the prepared texts so they are not reused after the layout is reset.
        super.resetLayout();

        preparedTexts.clear();
    }

    @Override
    float getMinInnerWidth() {
        if (!StringHelper.isNullOrEmpty(getText())) {
            return 27; // minimum width reserved for non-empty text
        }

        return 0;
    }

    @Override
    Size2 calculateInnerSize(Size2 parentInnerSize) {
        // The inner size comes from laying out the runs at the parent's inner width.
        return getPreparedTextForWidth(parentInnerSize.getWidth()).getSize();
    }

    PreparedText getPreparedTextForWidth(float width) {
        // Uses the owning document's context when there is one and it is non-null, and
        // DocumentContext.getDefault otherwise.
        DocumentContext measurer = null;
        if (getDocument() != null) {
            measurer = getDocument().getDocumentContext();
        }

        if (measurer == null) {
            measurer = DocumentContext.getDefault();
        }

        // Builds a new PreparedText on every call, widening the available width by
        // EffectFormatter.WIDTH_PADDING.
        return PreparedText.create(getTextRuns(), width + EffectFormatter.WIDTH_PADDING, getParagraphStyle(), getAlignment(), getLineSpacing(), measurer);
    }

    private static void validateSpacing(float value, String name) {
        // Both bounds are inclusive: a value equal to either limit passes, and the message names
        // the property and the limit that was broken.
        if (MinParagraphSpace > value) {
            throw new IllegalArgumentException(StringHelper.format("{0} MUST be greater or equal to {1} points", new Object[]{name, MinParagraphSpace}));
        }

        if (MaxParagraphSpace < value) {
            throw new IllegalArgumentException(StringHelper.format("{0} MUST be less or equal to {1} points", new Object[]{name, MaxParagraphSpace}));
        }
    }

    /**
     * Resets only the joined-text cache; preparedTexts is left untouched here.
     */
    void clearCachedValues() {
        // this function need to invoke after all text edit functions
        cachedText = null;
    }

    // Drops empty runs, keeping at least one run.
    private void normalizeRuns() {
        // A lone run is kept even when empty, so a paragraph with exactly one run never loses it
        // here.
        if (runs.size() <= 1) {
            return;
        }

        // In-place compaction: kept is the write slot and source is the read slot. Example: "a",
        // "", "b" becomes "a", "b", with the empty run unbound and the leftover tail slot removed
        // at the end.
        int kept = 0;
        for (int source = 0; source < runs.size(); source++) {
            runs.set_Item(kept, runs.get_Item(source));

            if (runs.get_Item(kept).getLength() != 0) {
                kept++;
            } else {
                runs.get_Item(kept).unbind();
            }
        }

        // If every run was empty, slot 0 holds the last run read, which was unbound in the loop.
        // It is rebound and kept as the single remaining run.
        if (kept == 0) {
            kept++;
            runs.get_Item(0).bind(this);
        }

        runs.removeRange(kept, runs.size() - kept);
    }

    private void removeRuns(int index, int offset, int count) {
        // index equals runs.size when the deletion starts at the very end, so there is nothing to
        // remove.
        if (index == runs.size()) {
            return;
        }

        int last = index;
        int lastStart = 0;
        // lastStart is measured from the start of run index. Example: runs "abc", "de", "fgh" with
        // removeRuns(0, 1, 5) stop at last 2 with lastStart 5.
        while (index < runs.size() && lastStart + runs.get_Item(last).getLength() < offset + count) {
            lastStart += runs.get_Item(last).getLength();
            last++;
        }

        if (last == index) {
            TextRun run = runs.get_Item(index);
            // A run whose length equals count can only be matched at offset 0 here, so the whole
            // run is removed rather than emptied.
            if (run.getLength() == count) {
                runs.removeAt(index);
            } else {
                run.setText(StringHelper.remove(run.getText(), offset, count));
            }
        } else {
            int firstEnd = index;
            // In the multi-run case, the first run keeps its head before offset. For the example
            // it becomes "a", so it is excluded from the removed range.
            if (offset != 0) {
                firstEnd++;

                TextRun run = runs.get_Item(index);
                run.setText(StringHelper.substring(run.getText(), 0, offset));
            }

            int lastEnd = last;
            // If the deletion ends inside the last run, that run keeps its tail after the deleted
            // part. For the example that is "gh", from offset 6 - 5 = 1, and the run is excluded
            // from the removed range.
            if (lastStart + runs.get_Item(last).getLength() != offset + count) {
                lastEnd--;

                TextRun run = runs.get_Item(last);
                run.setText(StringHelper.substringFrom(run.getText(), offset + count - lastStart));
            }

            if (firstEnd <= lastEnd) {
                // Runs strictly between the kept head and tail are dropped. For the example that
                // is run 1, which leaves "a", "gh", or "agh" from "abcdefgh".
                runs.removeRange(firstEnd, lastEnd - firstEnd + 1);
            }
        }

        // Adds an empty run only when the deletion left none, because append returns early once
        // runs exist.
        append(StringHelper.EMPTY);
    }

    private void replaceInRuns(String oldValue, String newValue, int start, int end) {
        // Matches are found in this snapshot of the group's original text. runStart is counted
        // from the group's first run.
        StringBuilder builder = new StringBuilder();
        for (int k = start; k < end; k++) {
            builder.append(runs.get_Item(k).getText());
        }

        String joined = builder.toString();

        int searchFrom = 0;
        int shift = 0;
        int runIndex = start;
        int runStart = 0;
        int found;
        while ((found = StringHelper.indexOf(joined, oldValue, searchFrom)) != -1) {
            // Maps a position in the snapshot to the edited runs, since each earlier replacement
            // shifted later text by new minus old length. Example: old "ab", new "x" in "abab":
            // the second match is at 2 in the snapshot and at 2 - 1 = 1 in "xab".
            int adjusted = found - shift * (oldValue.length() - newValue.length());

            // runIndex and runStart only move forward, because matches come in increasing order.
            while (runIndex < end && runStart + runs.get_Item(runIndex).getLength() <= adjusted) {
                runStart += runs.get_Item(runIndex).getLength();
                runIndex++;
            }

            // This branch handles a match that runs past the end of its starting run. Deleting,
            // with an empty newValue, is delegated to clearRuns; otherwise the new text is spread
            // over the spanned runs so each keeps its own style.
            if (runIndex >= end || adjusted + oldValue.length() > runStart + runs.get_Item(runIndex).getLength()) {
                if (StringHelper.isNullOrEmpty(newValue)) {
                    clearRuns(runIndex, adjusted - runStart, oldValue.length());
                } else {
                    int consumed = 0;
                    int written = 0;
                    int lastLength = 0;
                    if (adjusted != runStart) {
                        TextRun run = runs.get_Item(runIndex);
                        // The first run keeps its prefix and takes as much of newValue as fits in
                        // its matched tail, capped by both string lengths. Example: runs "xab",
                        // "cdy" with old "bc" and new "Z" turn run 0 into "xaZ" with consumed 1
                        // and written 1.
                        int chunk = MathHelper.min(MathHelper.min(run.getLength() - (adjusted - runStart), oldValue.length()), newValue.length());

                        String text = run.getText();
                        run.setText(StringHelper.concat(new String[]{
                                StringHelper.substring(text, 0, adjusted - runStart),
                                StringHelper.substring(newValue, written, chunk)}));

                        consumed += text.length() - (adjusted - runStart);
                        written += chunk;
                        lastLength = run.getLength();

                        runStart += run.getLength();
                        runIndex++;
                    }

                    // Each later run consumes the old characters it holds. The run that finishes
                    // the old text gets all remaining new text plus its own tail; other runs get a
                    // same-length slice, or the rest of a shorter newValue.
                    while (runIndex < end) {
                        if (consumed < oldValue.length()) {
                            if (written < newValue.length()) {
                                TextRun run = runs.get_Item(runIndex);
                                int chunk = MathHelper.min(run.getLength(), oldValue.length() - consumed);
                                if (chunk == oldValue.length() - consumed) {
                                    run.setText(StringHelper.concat(new String[]{StringHelper.substringFrom(newValue, written), StringHelper.substringFrom(run.getText(), chunk)}));
                                    written = newValue.length();
                                    lastLength = run.getLength();
                                } else if (chunk <= newValue.length() - written) {
                                    run.setText(StringHelper.substring(newValue, written, chunk));
                                    written += chunk;
                                    lastLength = chunk;
                                } else {
                                    run.setText(StringHelper.substringFrom(newValue, written));
                                    written = newValue.length();
                                    lastLength = run.getLength();
                                }

                                consumed += chunk;
                                runStart += run.getLength();
                                runIndex++;
                                continue;
                            }
                        }

                        break;
                    }

                    if (consumed < oldValue.length()) {
                        // Old characters left over once newValue is used up are removed after the
                        // written text in the last touched run. In the example, clearRuns(0, 3, 1)
                        // cuts "c" from the next run, leaving "xaZ", "dy".
                        clearRuns(runIndex - 1, lastLength, oldValue.length() - consumed);
                    }
                    // Steps back to the last touched run so the next match is located from that
                    // run's start.
                    runIndex--;
                    runStart -= runs.get_Item(runIndex).getLength();
                }
            } else {
                // Simple case: the match lies inside one run and is spliced there, so the
                // replacement takes that run's style.
                TextRun run = runs.get_Item(runIndex);
                int localStart = adjusted - runStart;
                int localEnd = localStart + oldValue.length();
                run.setText(StringHelper.concat(new String[]{
                        StringHelper.substring(run.getText(), 0, localStart),
                        newValue,
                        StringHelper.substringFrom(run.getText(), localEnd)}));
            }

            // Resumes after the whole match, so overlapping occurrences are not replaced.
            searchFrom = found + oldValue.length();
            shift++;
        }
    }

    private void replaceInRuns(String oldValue, String newValue, TextStyle style, int start, int end) {
        StringBuilder builder = new StringBuilder();
        for (int k = start; k < end; k++) {
            builder.append(runs.get_Item(k).getText());
        }

        String joined = builder.toString();

        int searchFrom = 0;
        int shift = 0;
        int runIndex = start;
        int runStart = 0;
        int found;
        while ((found = StringHelper.indexOf(joined, oldValue, searchFrom)) != -1) {
            int adjusted = found - shift * (oldValue.length() - newValue.length());

            while (runIndex < end && runStart + runs.get_Item(runIndex).getLength() <= adjusted) {
                runStart += runs.get_Item(runIndex).getLength();
                runIndex++;
            }

            // Spanning case: the matched characters are removed from every run they touch, and the
            // new text is placed in its own styled run after the first run.
            if (runIndex >= end || adjusted + oldValue.length() > runStart + runs.get_Item(runIndex).getLength()) {
                int covered = runIndex;
                int coveredLength = runStart;
                while (covered < end && coveredLength + runs.get_Item(covered).getLength() - adjusted < oldValue.length()) {
                    TextRun run = runs.get_Item(covered);
                    coveredLength += run.getLength();

                    // The starting run is emptied only if the match begins at its start. Otherwise
                    // it is cut to its prefix just below.
                    if (covered == runIndex && adjusted == runStart || covered != runIndex) {
                        run.setText(StringHelper.EMPTY);
                    }

                    covered++;
                }

                if (adjusted != runStart) {
                    TextRun run = runs.get_Item(runIndex);
                    run.setText(StringHelper.substring(run.getText(), 0, adjusted - runStart));
                }

                // The run where the match ends either keeps its unmatched tail or is emptied when
                // the match ends exactly at its end.
                if (coveredLength + runs.get_Item(covered).getLength() != adjusted + oldValue.length()) {
                    TextRun run = runs.get_Item(covered);
                    int keep = adjusted + oldValue.length() - coveredLength;
                    run.setText(StringHelper.substringFrom(run.getText(), keep));
                } else {
                    runs.get_Item(covered).setText(StringHelper.EMPTY);
                }

                if (!StringHelper.isNullOrEmpty(newValue)) {
                    // If a run between the first and the end run was emptied above, its slot is
                    // reused for the new run. Otherwise a run is inserted and end grows so the
                    // group bound still covers the shifted runs.
                    if (runIndex + 1 != covered) {
                        runs.set_Item(runIndex + 1, new TextRun(newValue, style.deepClone()).bind(this));
                    } else {
                        runs.insertItem(runIndex + 1, new TextRun(newValue, style.deepClone()).bind(this));
                        end++;
                    }
                }
            } else {
                TextRun run = runs.get_Item(runIndex);
                // A match that fills the whole run replaces that run outright with a styled run.
                // With an empty newValue this leaves an empty run for normalizeRuns to drop.
                if (run.getLength() == oldValue.length()) {
                    runs.set_Item(runIndex, new TextRun(newValue, style.deepClone()).bind(this));
                } else {
                    String text = run.getText();

                    // Otherwise the run is rebuilt as up to three pieces: prefix in the original
                    // style, replacement in a clone of style, and suffix in a clone of the
                    // original style. end grows by the extra pieces.
                    List<TextRun> list = new List<TextRun>(3);
                    if (adjusted != runStart) {
                        run.setText(StringHelper.substring(text, 0, adjusted - runStart));
                        list.addItem(run);
                    }

                    if (!StringHelper.isNullOrEmpty(newValue)) {
                        list.addItem(new TextRun(newValue, style.deepClone()).bind(this));
                    }

                    if (adjusted + oldValue.length() < runStart + text.length()) {
                        list.addItem(new TextRun(StringHelper.substringFrom(text, adjusted - runStart + oldValue.length()), run.getStyle().deepClone()).bind(this));
                    }

                    runs.set_Item(runIndex, Enumerable.first(list));
                    runs.insertRange(runIndex + 1, Enumerable.toGenericList(Enumerable.skip(list, 1)));
                    end += list.size() - 1;
                }
            }

            searchFrom = found + oldValue.length();
            shift++;
        }
    }

    /**
     * Removes count characters starting at offset in run index and continuing into later runs.
     * Emptied runs are left in place for normalizeRuns.
     */
    private void clearRuns(int index, int offset, int count) {
        if (index == runs.size()) {
            return;
        }

        int consumed = 0;
        int remaining = count;
        // A partial first run loses only what lies after offset, capped by count. consumed then
        // holds the run's new length, which is its original length minus the removed part.
        if (offset != 0) {
            TextRun run = runs.get_Item(index);
            consumed += run.getLength();
            index++;

            int chunk = MathHelper.min(run.getLength() - offset, count);
            run.setText(StringHelper.remove(run.getText(), offset, chunk));
            remaining -= chunk;
        }

        while (index < runs.size() && consumed + runs.get_Item(index).getLength() < offset + count) {
            TextRun run = runs.get_Item(index);
            // Whole following runs are emptied while they fit in what remains. A longer run ends
            // the loop and is trimmed from its front below.
            if (run.getLength() > remaining) {
                break;
            } else {
                remaining -= run.getLength();
                run.setText(StringHelper.EMPTY);
            }

            consumed += run.getLength();
            index++;
        }

        if (remaining > 0) {
            TextRun run = runs.get_Item(index);
            run.setText(StringHelper.substringFrom(run.getText(), remaining));
        }
    }

    @Override
    public IGenericEnumerator<Character> iterator() {
        // Snapshots the text when the iterator is created, so later edits don't affect it. Null
        // text iterates as empty.
        final String text = getText() == null ? "" : getText();
        return new IGenericEnumerator() {
            int position = 0;

            // Returns the current character and advances; hasNext must be checked first, since
            // reading past the end fails in charAt.
            public Character nextChar() {
                return text.charAt(position++);
            }

            @Override
            public void remove() {
            }

            @Override
            public boolean hasNext() {
                return position < text.length();
            }

            @Override
            public void reset() {
                position = 0;
            }

            @Override
            public void dispose() {
            }

            @Override
            public Object next() {
                return nextChar();
            }
        };

    }
}
