/*
 * Gathers index entries, which are bookmark starts, page ranges and bookmark ends, each optionally
 * tagged with a page index, and turns them into formatted text runs. The add methods go through
 * appendEntry. It drops an item equal to the last one and folds a bookmark start followed by a
 * range with the same starting number into that range. collectRuns either returns a single
 * "passim" run in compact mode when enough distinct entries exist, or writes every entry's label
 * with separators. Bold and italic come from shared attribute objects, and adjacent text with
 * matching attributes is joined into one run.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class RunCollector {
    private LayoutSource source;
    /**
     * Insertion order is output order. No two consecutive items here are equal by their equals
     * methods.
     */
    private ArrayList<HasEntry> entries = new ArrayList();
    /**
     * Shared by every call. Runs built from these instances receive the same objects, so changing
     * one would affect every run that uses it.
     */
    private static RunAttributes boldStyle = createBoldStyle();
    private static RunAttributes italicStyle = createItalicStyle();
    private static RunAttributes boldItalicStyle = createBoldItalicStyle();

    RunCollector(LayoutSource source) {
        this.source = source;
        source.getDocument();
    }

    final LayoutSource getSource() {
        return this.source;
    }

    /**
     * Note the argument order passed to appendRuns. fallbackText is placed between the two ends of
     * a range, and betweenText is placed between a page index and a number.
     */
    final ArrayList<Run> collectRuns(DocumentBase document, boolean useCompactMode, String separator, String betweenText, String fallbackText) {
        if (useCompactMode && this.hasDenseEntries()) {
            return createPassimRuns(document);
        } else {
            RunBuilder builder = new RunBuilder(document);
            appendRuns(builder, this.entries, separator, fallbackText, betweenText);
            return builder.getRuns();
        }
    }

    // True when at least five distinct entries remain after skipping repeats.
    private boolean hasDenseEntries() {
        // Example: six entries where one entry repeats its predecessor give 6 - 1 = 5, so the
        // result is true. Four entries always give false.
        if (this.entries.size() < 5) {
            return false;
        } else {
            EntryBase previous = this.entries.get(0).getEntry();
            int repeatedCount = 0;

            for (int index = 1; index < this.entries.size(); ++index) {
                EntryBase current;
                // A repeat is an entry equal to the one before it, ignoring any page key. It is
                // also a repeat when one of the pair is a start and the other an end with the same
                // number, in either order.
                if ((current = this.entries.get(index).getEntry()).equals(previous)
                        || sameBookmarkNumber(current, previous)
                        || sameBookmarkNumber(previous, current)) {
                    ++repeatedCount;
                }

                previous = current;
            }

            if (this.entries.size() - repeatedCount >= 5) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when the first argument is a start, the second an end, and their numbers match.
     * The caller checks both orders.
     */
    private static boolean sameBookmarkNumber(EntryBase start, EntryBase end) {
        BookmarkStart bookmark = NodeUtils.as(start, BookmarkStart.class);
        BookmarkEnd endBookmark = NodeUtils.as(end, BookmarkEnd.class);
        if (bookmark != null && endBookmark != null) {
            if (bookmark.getNumber() == endBookmark.getNumber()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static ArrayList<Run> createPassimRuns(DocumentBase document) {
        ArrayList runs;
        // The whole list collapses to one unformatted run with this fixed word.
        ListHelper.add(runs = new ArrayList(), new Run(document, "passim"));
        return runs;
    }

    /**
     * labelText goes between the two ends of a range, and labelSeparator goes between a page index
     * and a number. Separators use no formatting.
     */
    private static void appendRuns(RunBuilder builder, ArrayList<HasEntry> entries, String separator, String labelText, String labelSeparator) {
        for (int index = 0; index < entries.size(); ++index) {
            HasEntry item;
            PageKey pageKey = NodeUtils.as(item = entries.get(index), PageKey.class);
            EntryBase entry = item.getEntry();
            if (index != 0) {
                // Written before every entry but the first, so there is no leading or trailing
                // separator.
                builder.appendText(separator, (RunAttributes) null);
            }

            BookmarkStart bookmarkStart;
            if ((bookmarkStart = NodeUtils.as(entry, BookmarkStart.class)) != null) {
                appendBookmark(builder, pageKey, labelSeparator, bookmarkStart.getNumber(), bookmarkStart.isBold(), bookmarkStart.isItalic());
            } else {
                RangeEntry rangeEntry;
                if ((rangeEntry = NodeUtils.as(entry, RangeEntry.class)) != null) {
                    // A range is written as start label, labelText, then end label. Each end keeps
                    // its own bold and italic flags.
                    appendBookmark(builder, pageKey, labelSeparator, rangeEntry.getStartNumber(), rangeEntry.isStartBold(), rangeEntry.isStartItalic());
                    builder.appendText(labelText, (RunAttributes) null);
                    appendBookmark(builder, pageKey, labelSeparator, rangeEntry.getEndNumber(), rangeEntry.isEndBold(), rangeEntry.isEndItalic());
                } else {
                    BookmarkEnd bookmarkEnd;
                    if ((bookmarkEnd = NodeUtils.as(entry, BookmarkEnd.class)) != null) {
                        // An end with no matching start becomes a bold error message followed by
                        // its own label.
                        builder.appendText("Error! Not a valid bookmark in entry on page ", boldStyle);
                        appendBookmark(builder, pageKey, labelSeparator, bookmarkEnd.getNumber(), bookmarkEnd.isBold(), bookmarkEnd.isItalic());
                    }
                }
            }
        }

    }

    private static void appendBookmark(RunBuilder builder, PageKey pageKey, String labelSeparator, int number, boolean isBold, boolean isItalic) {
        // The label is added through the shared style that matches the flags, or through empty
        // attributes when neither flag is set.
        builder.appendFormatted(formatBookmarkLabel(pageKey, labelSeparator, number), isBold, isItalic);
    }

    private static String formatBookmarkLabel(PageKey pageKey, String labelSeparator, int number) {
        // Example: page index 3, separator "-", number 12 gives "3-12"; with no page key the
        // result is "12".
        return pageKey == null ? Integer.toString(number) : pageKey.getIndex() + labelSeparator + number;
    }

    final void addBookmarkStart(boolean isBold, boolean isItalic, int number, int pageIndex) {
        this.addEntryAt(new BookmarkStart(isBold, isItalic, number), pageIndex);
    }

    final void addRange(boolean isBold, boolean isItalic, int startNumber, int endNumber, int pageIndex) {
        this.addEntryAt(new RangeEntry(isBold, isItalic, startNumber, endNumber), pageIndex);
    }

    final void addBookmarkEnd(boolean isBold, boolean isItalic, int number, int pageIndex) {
        this.addEntryAt(new BookmarkEnd(isBold, isItalic, number), pageIndex);
    }

    // Integer.MIN_VALUE means the entry has no page index.
    private void addEntryAt(EntryBase entry, int pageIndex) {
        if (pageIndex == Integer.MIN_VALUE) {
            this.appendEntry(entry);
        } else {
            this.appendEntry(new PageKey(pageIndex, entry));
        }

    }

    final void addAll(RunCollector other) {
        Iterator iterator = other.entries.iterator();

        while (iterator.hasNext()) {
            HasEntry item = (HasEntry) iterator.next();
            this.appendEntry(item);
        }

    }

    /**
     * A keyed item never equals a bare entry, because both equals methods require the same class.
     * Bookmark starts or ends with the same number count as equal whatever their formatting, so
     * the first one's bold and italic are kept.
     */
    private void appendEntry(HasEntry item) {
        HasEntry last = this.entries.size() == 0 ? null : this.entries.get(this.entries.size() - 1);
        if (last != null) {
            if (last.equals(item)) {
                return;
            }

            if (this.mergeEntries(last, item)) {
                return;
            }
        }

        // Reached when there is no last item, or when it neither equals nor merges with the new
        // one.
        ListHelper.add(this.entries, item);
    }

    // Replaces a trailing bookmark start with a range that begins at the same number.
    private boolean mergeEntries(HasEntry previous, HasEntry next) {
        BookmarkStart previousBookmark;
        if ((previousBookmark = NodeUtils.as(previous.getEntry(), BookmarkStart.class)) == null) {
            return false;
        } else {
            RangeEntry nextRange;
            if ((nextRange = NodeUtils.as(next.getEntry(), RangeEntry.class)) == null) {
                return false;
            } else if (previousBookmark.getNumber() != nextRange.getStartNumber()) {
                return false;
            } else {
                // The merge is refused only when both items carry page keys and the indices
                // differ. If just one side is keyed, the stored item is the range item with
                // whatever key it has.
                PageKey previousPageKey = NodeUtils.as(previous, PageKey.class);
                PageKey nextPageKey = NodeUtils.as(next, PageKey.class);
                if (previousPageKey != null && nextPageKey != null && previousPageKey.getIndex() != nextPageKey.getIndex()) {
                    return false;
                } else {
                    // The range's start takes the start's formatting, so a bold start followed by
                    // a plain range still renders its first number bold.
                    nextRange.setStartBold(previousBookmark.isBold());
                    nextRange.setStartItalic(previousBookmark.isItalic());
                    this.entries.set(this.entries.size() - 1, next);
                    return true;
                }
            }
        }
    }

    /**
     * Returns one of the three shared instances, or null when neither flag is set. appendText
     * turns null into empty attributes.
     */
    protected static RunAttributes formatFor(boolean bold, boolean italic) {
        if (bold && italic) {
            return boldItalicStyle;
        } else if (bold) {
            return boldStyle;
        } else {
            return italic ? italicStyle : null;
        }
    }

    private static RunAttributes createBoldStyle() {
        RunAttributes style;
        (style = new RunAttributes()).put(60, AttrRef.ENABLED);
        return style;
    }

    private static RunAttributes createItalicStyle() {
        RunAttributes style;
        (style = new RunAttributes()).put(70, AttrRef.ENABLED);
        return style;
    }

    private static RunAttributes createBoldItalicStyle() {
        RunAttributes style;
        (style = new RunAttributes()).put(60, AttrRef.ENABLED);
        style.put(70, AttrRef.ENABLED);
        return style;
    }

    static final class RunBuilder {
        private DocumentBase document;
        private ArrayList<Run> runs = new ArrayList();

        RunBuilder(DocumentBase document) {
            this.document = document;
        }

        final void appendFormatted(String text, boolean bold, boolean italic) {
            this.appendText(text, RunCollector.formatFor(bold, italic));
        }

        // Extends the last run when its attributes match, otherwise starts a new run.
        final void appendText(String text, RunAttributes attributes) {
            Run lastRun;
            // Null becomes empty attributes, so unformatted text can still merge with a previous
            // unformatted run.
            if (attributes == null) {
                attributes = new RunAttributes();
            }

            // Joining requires the new attributes to match the last run's. Example: "1" and then
            // ", " with empty attributes become one run "1, ", while a bold "2" then starts a new
            // run.
            if (this.runs.size() > 0 && (lastRun = this.runs.get(this.runs.size() - 1)).getAttributes().matches((RunAttributes) attributes)) {
                lastRun.setText(lastRun.getText() + text);
            } else {
                ListHelper.add(this.runs, new Run(this.document, text, (RunAttributes) attributes));
            }

        }

        final ArrayList<Run> getRuns() {
            return this.runs;
        }
    }

    private static class PageKey implements HasEntry {
        private int index;
        private EntryBase entry;

        PageKey(int index, EntryBase entry) {
            this.index = index;
            this.entry = entry;
        }

        final int getIndex() {
            return this.index;
        }

        @Override
        public final EntryBase getEntry() {
            return this.entry;
        }

        @Override
        public int hashCode() {
            // Multiplication binds tighter than XOR. Example: index 2 and entry hash 5 give 794 ^
            // 5 = 799. This agrees with equals, which compares index and entry.
            return this.index * 397 ^ this.entry.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (NodeUtils.referenceEquals((Object) null, obj)) {
                return false;
            } else if (NodeUtils.referenceEquals(this, obj)) {
                return true;
            } else if (obj.getClass() != PageKey.class) {
                return false;
            } else {
                return this.isSameKey((PageKey) obj);
            }
        }

        private boolean isSameKey(PageKey other) {
            return this.index == other.index && NodeUtils.objectsEqual(this.entry, other.entry);
        }
    }

    private static class BookmarkEnd extends EntryBase {
        private int number;
        private boolean bold;
        private boolean italic;

        BookmarkEnd(boolean isBold, boolean isItalic, int number) {
            this.bold = isBold;
            this.italic = isItalic;
            this.number = number;
        }

        final int getNumber() {
            return this.number;
        }

        final boolean isBold() {
            return this.bold;
        }

        final boolean isItalic() {
            return this.italic;
        }

        @Override
        public int hashCode() {
            // The hash is the number alone, matching equals, which ignores bold and italic.
            return this.number;
        }

        @Override
        public boolean equals(Object obj) {
            if (NodeUtils.referenceEquals((Object) null, obj)) {
                return false;
            } else if (NodeUtils.referenceEquals(this, obj)) {
                return true;
            } else if (obj.getClass() != this.getClass()) {
                return false;
            } else {
                return this.equalsBookmark((BookmarkEnd) obj);
            }
        }

        private boolean equalsBookmark(BookmarkEnd other) {
            return this.number == other.number;
        }
    }

    private static class RangeEntry extends EntryBase {
        private int startNumber;
        private int endNumber;
        private boolean startBold;
        private boolean startItalic;
        private boolean endBold;
        private boolean endItalic;

        RangeEntry(boolean isBold, boolean isItalic, int startNumber, int endNumber) {
            // Both ends start with the same formatting. Only the start flags can change later,
            // through mergeEntries.
            this.startBold = this.endBold = isBold;
            this.startItalic = this.endItalic = isItalic;
            this.startNumber = startNumber;
            this.endNumber = endNumber;
        }

        final int getStartNumber() {
            return this.startNumber;
        }

        final int getEndNumber() {
            return this.endNumber;
        }

        final boolean isStartBold() {
            return this.startBold;
        }

        final void setStartBold(boolean value) {
            this.startBold = value;
        }

        final boolean isStartItalic() {
            return this.startItalic;
        }

        final void setStartItalic(boolean value) {
            this.startItalic = value;
        }

        final boolean isEndBold() {
            return this.endBold;
        }

        final boolean isEndItalic() {
            return this.endItalic;
        }
    }

    private static class BookmarkStart extends EntryBase {
        private int number;
        private boolean bold;
        private boolean italic;

        BookmarkStart(boolean isBold, boolean isItalic, int number) {
            this.bold = isBold;
            this.italic = isItalic;
            this.number = number;
        }

        final int getNumber() {
            return this.number;
        }

        final boolean isBold() {
            return this.bold;
        }

        final boolean isItalic() {
            return this.italic;
        }

        @Override
        public int hashCode() {
            return this.number;
        }

        @Override
        public boolean equals(Object obj) {
            if (NodeUtils.referenceEquals((Object) null, obj)) {
                return false;
            } else if (NodeUtils.referenceEquals(this, obj)) {
                return true;
            } else if (obj.getClass() != this.getClass()) {
                return false;
            } else {
                return this.equalsBookmark((BookmarkStart) obj);
            }
        }

        private boolean equalsBookmark(BookmarkStart other) {
            return this.number == other.number;
        }
    }

    abstract static class EntryBase implements HasEntry {
        /**
         * The private constructor means only classes nested in RunCollector can extend this.
         */
        private EntryBase() {
        }

        @Override
        public final EntryBase getEntry() {
            // Returning itself lets a bare entry and a PageKey be handled the same way through
            // HasEntry.
            return this;
        }
    }

    interface HasEntry {
        EntryBase getEntry();
    }
}
