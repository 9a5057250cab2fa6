/*
 * Builds the result of a table-of-contents or table-of-figures field from its switches.
 * layoutResult first strips bookmarks named by page-reference, sequence and hyperlink fields found
 * by findFields. It then runs tryInsertEntries, which creates a TocState, collects the entries
 * and, for each one, inserts a new "_Toc" bookmark and writes the entry text, an optional
 * hyperlink, sequence number and PAGEREF field. TocState links itself into the owner's state field
 * when built and unlinks itself on dispose. Methods that read state therefore work only while
 * tryInsertEntries holds it.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

public class FieldToc extends Field implements TocOptions, FieldSwitchProvider {
    private TocState state;
    private boolean insertedParagraph;
    private final static com.belvovio.parser.internal.chart.render.internal.NameIndex SWITCH_KEYS = new com.belvovio.parser.internal.chart.render.internal.NameIndex("\\h", "\\u", "\\w", "\\x", "\\z", "\\a", "\\b",
            "\\c", "\\d", "\\f", "\\l", "\\n", "\\o", "\\p", "\\s", "\\t");

    /**
     * Returns false when findFields(1) yields no type-37 fields or when any of them has no target
     * bookmark. Otherwise it deletes all of them and returns true, so it acts only when every
     * collected field resolves.
     */
    public boolean updatePageNumbers() throws Exception {
        ArrayList<Field> listFields = FieldCollector.collectFields(findFields(1), true, 37);
        if (listFields.size() == 0) {
            return false;
        }
        for (Field field : listFields) {
            // The cast assumes the collector returned only fields of type 37, the single type it
            // was asked for.
            if (((FieldPageRef) field).getTargetBookmark() == null) {
                return false;
            }
        }
        FieldDeleter.deleteFields(listFields);

        return true;
    }

    /**
     * Building TocState assigns owner.state as a side effect. The result is returned as a
     * ScopedResource so tryInsertEntries can dispose it, which clears that link.
     */
    private static com.belvovio.parser.internal.chart.render.words.internal.ScopedResource createTocState(FieldToc owner) throws Exception {
        TocState tocState = new TocState(owner);

        applyRangeSwitch(tocState, owner, tocState.getEntryRange(), "\\l");
        applyRangeSwitch(tocState, owner, tocState.getOmitRange(), "\\n");
        applyRangeSwitch(tocState, owner, tocState.getHeadingRange(), "\\o");
        tocState.setEntryType(FieldUtils.parseEntryType(owner.getAttributes().getValue("\\f", false)));
        // getIncludeTocEntryFields tests for \f. Without \f and without an \l argument, the entry
        // range is cleared.
        if (!owner.getIncludeTocEntryFields() && owner.getAttributes().getArgumentFor("\\l") == null) {
            tocState.getEntryRange().clear();
        }
        applyCustomStyles(tocState, owner);
        tocState.setPreserveLineBreaks(owner.getAttributes().hasSwitch("\\x"));

        return tocState;
    }

    /**
     * rangeOmitted only ever goes from false to true. Once one switch's argument text is rejected
     * by range.containsName, later switches cannot reset it. A switch present without an argument
     * leaves the flag untouched.
     */
    private static void applyRangeSwitch(TocState tocState, Field field, LevelKind range, String name) {
        if (field.getAttributes().hasSwitch(name)) {
            Argument argument = field.getAttributes().getArgumentFor(name);
            if (argument == null) {
                return;
            }

            tocState.setRangeOmitted(tocState.isRangeOmitted() || !range.containsName(argument.getText(true)));
        }
    }

    /**
     * Each \t value is split on the document's custom separator. NumberFormatter's default
     * separator is used when the option has no text. Empty pieces are dropped before the parts
     * reach collectStyleLevels.
     */
    private static void applyCustomStyles(TocState tocState, FieldToc owner) {
        String separator;

        separator = owner.getStart().getOwnerDocument().getFieldOptions().getCustomTocStyleSeparator();
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(separator))
            separator = Character.toString(com.belvovio.parser.internal.chart.render.internal.NumberFormatter.getDefaultSeparator());

        for (Object value : owner.getAttributes().getValues("\\t")) {
            String text = (String) value;
            if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(text))
                collectStyleLevels(tocState, owner,
                        com.belvovio.parser.internal.chart.render.internal.MessageFormatter.split(text, new String[]{separator}, com.belvovio.parser.internal.chart.render.words.internal.SplitOptions.REMOVE_EMPTY_ENTRIES));
        }
    }

    /**
     * Parts are read as style names, each optionally followed by a level. A name followed by a
     * valid level takes that level and consumes it. A name that exists as a style, with no level
     * after it, takes stepLevel. For example, ["A","B","C"] where A and B are styles and no part
     * parses as a level gives A=1, B=2, and C, the last part, is always added at level 1.
     */
    private static void collectStyleLevels(TocState tocState, Field field, String[] parts) {
        int stepLevel = 1;

        for (int i = 0; i < parts.length; i++) {
            String name = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(parts[i]);
            String alias = StyleKeyHelper.toKey(name);
            // The last part has no following level to read, so it is registered at level 1 and the
            // loop ends.
            if (i == parts.length - 1) {
                addStyleEntries(tocState, name, alias, 1);
                return;
            }

            String next = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(parts[i + 1]);
            int parsed = com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseLevel(next);
            if (LevelKind.isValidLevel(parsed)) {
                // An explicit level follows the style name; it is consumed here.
                i++;
                // After any explicit level, later unnumbered styles all fall back to level 9.
                stepLevel = 9;
            } else if (field.getStart().getDocument().getStyles().get(name) != null || (alias != null && field.getStart().getDocument().getStyles().get(alias) != null)) {
                // Styles without an explicit level get increasing levels, up to 9.
                parsed = stepLevel;
                if (stepLevel < 9)
                    ++stepLevel;
            }

            if (LevelKind.isValidLevel(parsed))
                addStyleEntries(tocState, name, alias, parsed);
        }
    }

    /**
     * Both the normalized name and its StyleKeyHelper key are registered, so
     * getLevelForCustomStyle can match either a style's name or one of its aliases.
     */
    private static void addStyleEntries(TocState tocState, String name, String alias, int level) {
        addStyleEntry(tocState, name, level);
        addStyleEntry(tocState, alias, level);
    }

    private static void addStyleEntry(TocState tocState, String name, int level) {
        if (com.belvovio.parser.internal.chart.render.internal.MessageFormatter.isNullOrEmpty(name))
            return;

        // The first registration wins, so a style listed twice keeps the level it got first.
        if (!tocState.getStyleLevels().containsKey(name))
            tocState.getStyleLevels().add(name, level);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public int getLevelForCustomStyle(Paragraph p, Style style) {
        if (getUseParagraphOutlineLevel() && !LevelKind.isValidLevel(HeadingLevelResolver.getOutlineLevel(p)))
            return -1;

        // IntHelper.isAbsent marks names with no registered level. The style name is tried first,
        // then each alias in list order, and -1 is returned when nothing matches.
        int level = state.getStyleLevels().get(style.getName());
        if (!com.belvovio.parser.internal.chart.render.internal.IntHelper.isAbsent(level))
            return level;

        for (String alias : style.getAliasList()) {
            level = state.getStyleLevels().get(alias);
            if (!com.belvovio.parser.internal.chart.render.internal.IntHelper.isAbsent(level))
                return level;
        }

        return -1;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean getSkipTables() {
        return false;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean getIncludeRefDocFields() {
        return true;
    }

    @Override
    final int getFieldKind() {
        return 2;
    }

    @Override
    final FieldResult layoutResult() throws Exception {
        removeDuplicateBookmarks();
        com.belvovio.parser.internal.chart.render.words.internal.ScopedResource handle = getTracker().beginScope();
        try {
            FieldResult errorResult = tryInsertEntries();
            if (errorResult != null)
                return errorResult;
        } finally {
            handle.dispose();
        }

        if (insertedParagraph)
            removeTrailingEmptyParagraph();

        return new FieldLayout(this);
    }

    /**
     * Returns null on success and an ErrorResult otherwise. The finally block disposes the
     * TocState, so state is null again once this returns.
     */
    private FieldResult tryInsertEntries() throws Exception {
        com.belvovio.parser.internal.chart.render.words.internal.ScopedResource handle = createTocState(this);
        try {
            DocumentBuilder builder = FieldUtils.createBuilder(this);

            // The value is true when the field start is not at a paragraph start. The extra
            // paragraph below is inserted only when the start is at a paragraph start.
            boolean atParagraphEnd = !getStart().isAtParagraphStart();
            // rangeOmitted was set by applyRangeSwitch when a \l, \n or \o argument was rejected.
            if (state.isRangeOmitted())
                return new ErrorResult(this, "Error! Not a valid heading level range.");

            HeadingLevelResolver headingResolver = new HeadingLevelResolver(this);
            int headingLevel = headingResolver.resolveLevel(getEnd().getParentParagraph());
            // A paragraph is inserted after the field end only when start and end lie in different
            // paragraphs and the end paragraph's resolved heading level falls in the \o range.
            if (getStart().getParentParagraph() != getEnd().getParentParagraph() && getHeadingLevelRangeParsed().contains(headingLevel) && !atParagraphEnd)
                insertParagraphAfterEnd(builder);

            ArrayList<TocEntry> entries = TocEntryCollector.collect(getStart().getOwnerDocument(), this);
            if (entries.size() == 0)
                return new ErrorResult(this, getErrorMessage());

            // Two cleaners are registered with the deleter before any entry is written, the second
            // with an extra argument of 3.
            getDeleter().register(new BookmarkCleaner(getStart().getOwnerDocument()));
            getDeleter().register(new BookmarkRangeCleaner(getStart().getOwnerDocument()), 3);
            if (insertAllEntries(builder, entries))
                return null;

            return new ErrorResult(this, getErrorMessage());
        } finally {
            handle.dispose();
        }
    }

    @Override
    final void removeStyleFromInlines() {
        for (Object item : findFields(1)) {
            Inline inline = NodeUtils.castTo((Node) item, Inline.class);
            if (inline != null && inline.getFont().getStyleIdentifier() == 85)
                inline.getPropertyMap().remove(50);
        }
    }

    /**
     * Collects page-reference, hyperlink and sequence fields (types 37, 88, 12). For each distinct
     * non-empty name they point to, it removes the matching bookmark the deleter finds.
     */
    private void removeDuplicateBookmarks() throws Exception {
        ArrayList<Field> fields = FieldCollector.collectFields(findFields(1), true, 37, 88, 12);

        if (fields.size() == 0)
            return;

        com.belvovio.parser.internal.chart.render.internal.StringSet processed = new com.belvovio.parser.internal.chart.render.internal.StringSetImpl(fields.size());

        for (Field field : fields) {
            String name = getFieldBookmarkName(field);

            // processed.add returning true marks a name's first occurrence, so each name is looked
            // up once even when several fields share it.
            if (!com.belvovio.parser.internal.chart.render.internal.MessageFormatter.isNullOrEmpty(name) && processed.add(name)) {
                Bookmark bookmark = getDeleter().findBookmark(name);
                if (bookmark != null)
                    bookmark.remove();
            }
        }
    }

    /**
     * Types 37 and 12 give their bookmark name, and type 88 gives its sub-address. Any other type
     * throws, which the call in removeDuplicateBookmarks avoids by collecting only these three.
     */
    private static String getFieldBookmarkName(Field field) {
        switch (field.getType()) {
            case 37:
                return ((com.belvovio.parser.internal.chart.render.words.FieldPageRef) (field)).getBookmarkName();
            case 12:
                return ((com.belvovio.parser.internal.chart.render.words.FieldSeq) (field)).getBookmarkName();
            case 88:
                return ((com.belvovio.parser.internal.chart.render.words.FieldHyperlink) (field)).getSubAddress();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns true if at least one entry was inserted. Putting insertEntry before || makes every
     * entry get processed even after inserted becomes true.
     */
    private boolean insertAllEntries(DocumentBuilder builder, ArrayList<TocEntry> entries) throws Exception {
        String[] names = getBookmarkNames();
        // The names are sorted once here, before generateBookmarkName searches them for each
        // entry.
        com.belvovio.parser.internal.chart.render.internal.ArrayHelper2.sort(names);
        boolean inserted = false;
        for (TocEntry entry : entries) {
            inserted = insertEntry(builder, names, entry) || inserted;
        }
        return inserted;
    }

    /**
     * Snapshots the names of every node of types 9 and 10 in the document. Names created later in
     * this pass are not added to this array.
     */
    private String[] getBookmarkNames() {
        NodeCollection bookmarks = getStart().getDocument().getNodesOfTypes(new int[]{9, 10}, true);
        String[] names = new String[bookmarks.getCount()];
        for (int i = 0; i < bookmarks.getCount(); i++)
            names[i] = ((com.belvovio.parser.internal.rendering2.NamedMarker) (bookmarks.get(i))).getName();
        return names;
    }

    /**
     * Returns false, and writes nothing, when the entry cannot take the new bookmark. On success
     * it formats the current paragraph, wraps the content in a hyperlink if needed, copies the
     * entry content, writes separators and numbers, and finally removes the placeholder run node.
     */
    private boolean insertEntry(DocumentBuilder builder, String[] names, TocEntry entry) throws Exception {
        String bookmarkName = generateBookmarkName(names);
        LayoutSource r;
        if ((r = entry.insertBookmark(bookmarkName)) == null)
            return false;

        // For a level-2 entry that is not a table of figures, getTocStyleId gives 20. Any table of
        // figures gives 35.
        int styleId = getTocStyleId(entry.getLevel(), isTableOfFigures());
        // The end paragraph's run attributes are copied before formatting is applied and restored
        // afterwards, so the field end keeps its own run formatting.
        RunAttributes attrs = (RunAttributes) getEnd().getParentParagraph().getRunAttributes().copy();
        FieldUtils.setSequenceStyle(this, builder, styleId);
        FieldUtils.copyParagraphFormat(getStart().getOwnerDocument(), builder.getCurrentParagraph());
        getEnd().getParentParagraph().setRunAttributes(attrs);
        builder.refreshFormatting();

        // The builder's current run node is a placeholder anchor. Content is placed relative to
        // it, and it is removed once the entry is complete.
        Node original = FieldUtils.getCurrentRunNode(builder);
        Node parent = wrapWithHyperlink(entry, original, builder, bookmarkName);
        insertEntryContent(entry, r, parent);
        builder.moveTo(parent);
        builder.refreshFormatting();
        writeEntryText(builder, entry, bookmarkName);
        original.remove();
        return true;
    }

    /**
     * Moves just past the field end, or to its parent when the end is the last child, and splits
     * there with writeln. The run attributes copied first are reapplied to the new current
     * paragraph. Setting insertedParagraph makes layoutResult call removeTrailingEmptyParagraph
     * afterwards.
     */
    private void insertParagraphAfterEnd(DocumentBuilder builder) {
        builder.moveTo(getEnd().getNextSibling() != null ? getEnd().getNextSibling() : getEnd().getParentNode());

        RunAttributes attrs = (RunAttributes) builder.getCurrentParagraph().getRunAttributes().copy();
        builder.writeln();
        builder.getCurrentParagraph().setRunAttributes(attrs);

        Paragraph p1 = builder.getCurrentParagraph();
        builder.moveTo(builder.getCurrentParagraph().getBreakNode());
        builder.getParagraphFormat().clearFormatting();
        builder.getCurrentParagraph().getParagraphBreakFont().clearFormatting();
        p1.linkTo(builder.getCurrentParagraph());
        insertedParagraph = true;
    }

    /**
     * Does nothing when the end paragraph has no next sibling. If the following paragraph has
     * children, FieldRemover removes them starting from its first child. Otherwise the end
     * paragraph takes over its paragraph and run attributes and the empty paragraph is removed.
     */
    private void removeTrailingEmptyParagraph() throws Exception {
        Paragraph p1 = getEnd().getParentParagraph();
        if (p1.getNextSibling() == null)
            return;
        Paragraph p2 = (Paragraph) p1.getNextNode();
        if (p2.hasChildNodes())
            FieldRemover.removeNodes(p2, true, p2.getFirstChild(), false, 2);
        else {
            p1.setParagraphAttributes(p2.getParagraphAttributes());
            p1.setRunAttributes(p2.getRunAttributes());
            p2.remove();
        }
    }

    /**
     * Only with \h set and a bookmarked entry does this insert a field such as " HYPERLINK \l
     * "_Toc12" " at the run. It then returns that field's end as the parent for the entry content,
     * and otherwise it returns the run itself.
     */
    private Node wrapWithHyperlink(TocEntry entry, Node run, DocumentBuilder builder, String bookmarkName) {
        if (getInsertHyperlinks() && entry.hasBookmark()) {
            builder.moveTo(run);
            return builder.insertField(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format(" HYPERLINK \\l \"{0}\" ", bookmarkName), "").getEnd();
        }

        return run;
    }

    /**
     * Builds the segment list in order: an importer for entries from another document, a range
     * visitor for the TC field (the reference entry's source field wins over the entry itself),
     * the EntryWriter, then the style formatter. The label range, if any, is cleaned into the
     * parent before the main range.
     */
    private void insertEntryContent(TocEntry entry, LayoutSource r, Node parent) throws Exception {
        SegmentCollection segments = new SegmentCollection();
        FieldTC tc = null;

        RefDocEntry refDocEntry = NodeUtils.castTo(entry, RefDocEntry.class);
        if (refDocEntry != null) {
            Document doc = refDocEntry.getDocument();
            segments.add(new ContentImporter(doc, getStart().getDocument(), 0));
            tc = NodeUtils.castTo(refDocEntry.getSourceField(), FieldTC.class);
        }

        FieldTC entryField = tc != null ? tc : NodeUtils.castTo(entry, FieldTC.class);
        if (entryField != null)
            segments.add(new FieldRangeVisitor(entryField.getRange(), 7));

        EntryWriter writer = new EntryWriter(getPreserveTabs(), state.getPreserveLineBreaks(), entry.getLevel(), isTableOfFigures());
        segments.add(writer);

        Segment formatter = createFormatter(entry);
        segments.add(formatter);

        LayoutSource labelRange;
        if ((labelRange = entry.getLabelRange()) != null)
            FieldCleaner.clean(labelRange, parent, segments);

        SegmentChain visitors = new SegmentChain();
        visitors.add(new TocSegment(this, new NodeFormatVisitor(formatter)));
        visitors.add(new NodeTypeRange(28, 27));
        visitors.add(new OfficeMathFlattener());
        // The main range goes through the visitor chain, which applies formatting, restricts node
        // types and flattens math, with node type 84 filtered. writer.finish runs only after both
        // ranges are done.
        FieldCleaner.clean(r, parent, segments, visitors, new NodeTypeFilter(84));
        writer.finish();
    }

    /**
     * Writes nothing when \n is present and its range contains the entry's level, or when the
     * entry itself omits the page number. Only when a page number is written is the bookmark
     * unregistered from the deleter.
     */
    private void writeEntryText(DocumentBuilder builder, TocEntry entry, String bookmarkName) throws Exception {
        FieldUtils.moveToParagraph(builder, getStart().getParentParagraph());
        boolean omitPageNumber = hasPageOmitLevels() && state.getOmitRange().contains(entry.getLevel());
        boolean omit = omitPageNumber || entry.getOmitPageNumber();
        if (omit)
            return;

        // Only the first character of \p is used. For example, "..." writes a single "." and a
        // missing or blank value writes a tab.
        builder.write(com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(getEntrySeparator()) ? Character.toString(getEntrySeparator().charAt(0)) : "\t");

        if (!com.belvovio.parser.internal.chart.render.internal.MessageFormatter.isNullOrEmpty(getPrefixedSequenceIdentifier())) {
            writeSequenceNumber(builder, entry, bookmarkName);
            // Between the sequence number and the page number, the first character of \d is
            // written, or "-" when \d has no text.
            builder.write(com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(getSequenceSeparator()) ? Character.toString(getSequenceSeparator().charAt(0)) : "-");
        }

        writePageNumber(builder, entry, bookmarkName);
        getDeleter().unregister(bookmarkName);
    }

    /**
     * For a bookmarked entry with \s "Chapter" and bookmark "_Toc7", this inserts " SEQ Chapter
     * _Toc7 \* ARABIC " with "?" as its result and records the bookmark on any SequenceState.
     * Otherwise it writes the entry's stored sequence value as plain digits.
     */
    private void writeSequenceNumber(DocumentBuilder builder, TocEntry entry, String bookmarkName) throws Exception {
        if (entry.hasBookmark()) {
            builder.insertField(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format(" SEQ {0} {1} \\* ARABIC ", getPrefixedSequenceIdentifier(), bookmarkName), "?");
            SequenceState sequenceState = (SequenceState) getDeleter().getExtensions().getFirstOfType(SequenceState.class);
            if (sequenceState != null)
                sequenceState.setSequenceName(bookmarkName);
        } else
            builder.write(Integer.toString(entry.getSequenceValue(getPrefixedSequenceIdentifier())));
    }

    /**
     * A bookmarked entry gets a " PAGEREF name \h " field whose result is "?". Otherwise the
     * entry's page number is written as text.
     */
    private static void writePageNumber(DocumentBuilder builder, TocEntry entry, String bookmarkName) throws Exception {
        if (entry.hasBookmark()) {
            builder.insertField(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format(" PAGEREF {0} \\h ", bookmarkName), "?");
        } else {
            builder.write(Integer.toString(entry.getPageNumber()));
        }
    }

    /**
     * When \b is present but getRangeBookmark finds nothing, an \b argument that is not at its
     * source boundary gives "Bookmark not defined". A missing argument, or one at the boundary,
     * gives "No bookmark name given". Otherwise the message depends on isTableOfFigures.
     */
    private String getErrorMessage() throws Exception {
        if (isBookmarkRangeSpecified() && getRangeBookmark() == null) {
            Argument arg = getAttributes().getArgumentFor("\\b");
            boolean skipped = arg != null && !arg.getSource().isAtBoundary();
            return skipped ? "Error! Bookmark not defined." : "Error! No bookmark name given.";
        } else
            return !isTableOfFigures() ? "No table of contents entries found." : "No table of figures entries found.";
    }

    /**
     * Passes false for tableOfFigures, so the formatter always gets the level-based style id, even
     * in a table of figures. The hyperlink segment is chosen under the same conditions as
     * wrapWithHyperlink.
     */
    private Segment createFormatter(TocEntry entry) {
        int styleId = getTocStyleId(entry.getLevel(), false);
        return getInsertHyperlinks() && entry.hasBookmark() ? new HyperlinkSegment(styleId, getStart().getDocument().getStyles())
                : new com.belvovio.parser.internal.chart.render.words.PlainSegment(styleId, getStart().getDocument().getStyles());
    }

    /**
     * Every attempt consumes a fresh nextId, for example "_Toc12", and the loop retries until the
     * name is absent from the sorted snapshot.
     */
    private String generateBookmarkName(String[] names) {
        for (; ; ) {
            String name = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("_Toc{0}", getStart().getOwnerDocument().nextId());
            boolean hasConflict = com.belvovio.parser.internal.chart.render.internal.ArrayComparer.indexOf(names, name) >= 0;
            if (!hasConflict)
                return name;
        }
    }

    /**
     * A table of figures always gets 35. Levels 1 to 9 map to 18 plus the level, so level 4 gives
     * 22, and any other level, such as 0 or 10, falls back to 19.
     */
    static int getTocStyleId(int level, boolean tableOfFigures) {
        if (tableOfFigures)
            return 35;

        switch (level) {
            case 1:
                return 19;
            case 2:
                return 20;
            case 3:
                return 21;
            case 4:
                return 22;
            case 5:
                return 23;
            case 6:
                return 24;
            case 7:
                return 25;
            case 8:
                return 26;
            case 9:
                return 27;
            default:
                return 19;
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public int getSwitchType(String name) {
        int nameInt = SWITCH_KEYS.indexOf(name);
        switch (nameInt) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return 1;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public LevelKind getHeadingLevelRangeParsed() {
        return state.getHeadingRange();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public LevelKind getTocEntryLevelRange() {
        return state.getEntryRange();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean getIncludeTocEntryFields() {
        return getAttributes().hasSwitch("\\f");
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public int getEntryTypeCore() {
        return state.getEntryTypeCore();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean isHeadingLevelRangeSpecified() {
        return getAttributes().hasSwitch("\\o");
    }

    private boolean hasPageOmitLevels() {
        return getAttributes().hasSwitch("\\n");
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean isEntryLevelRangeSpecified() {
        return getAttributes().hasSwitch("\\l");
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean getAreCustomStylesSpecified() {
        return getAttributes().hasSwitch("\\t");
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean isTableOfFigures() {
        // Either caption switch, \a or \c, turns the field into a table of figures, which changes
        // style ids and error text.
        return getAttributes().hasSwitch("\\a") || getAttributes().hasSwitch("\\c");
    }

    public String getBookmarkName() {
        return getAttributes().getValue("\\b", false);
    }

    public void setBookmarkName(String value) throws Exception {
        getAttributes().setSwitch("\\b", value);
    }

    @Override
    public String getTableOfFiguresLabel() {
        return getAttributes().getValue("\\c", false);
    }

    public void setTableOfFiguresLabel(String value) throws Exception {
        getAttributes().setSwitch("\\c", value);
    }

    @Override
    public String getCaptionlessTableOfFiguresLabel() {
        return getAttributes().getValue("\\a", false);
    }

    public void setCaptionlessTableOfFiguresLabel(String value) throws Exception {
        getAttributes().setSwitch("\\a", value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public boolean isBookmarkRangeSpecified() {
        return getAttributes().hasSwitch("\\b");
    }

    @Override
    @ReservedForInternalUse
    @Deprecated()
    public Bookmark getRangeBookmark() throws Exception {
        Document doc = getStart().getOwnerDocument();
        Bookmark bookmark = null;
        if (getBookmarkName() != null)
            bookmark = doc.getRange().getBookmarks().get(getBookmarkName());

        if (bookmark != null && (bookmark.getBookmarkStart().getAncestor(3) == null || bookmark.getBookmarkEnd().getAncestor(3) == null))
            bookmark = null;
        return bookmark;
    }

    public String getSequenceSeparator() {
        return getAttributes().getValue("\\d", false);
    }

    public void setSequenceSeparator(String value) throws Exception {
        getAttributes().setSwitch("\\d", value);
    }

    public String getEntryIdentifier() {
        return getAttributes().getValue("\\f", false);
    }

    public void setEntryIdentifier(String value) throws Exception {
        getAttributes().setSwitch("\\f", value);
    }

    public boolean getInsertHyperlinks() {
        return getAttributes().hasSwitch("\\h");
    }

    /**
     * Boolean switches use setFlag, while valued switches use setSwitch with their text.
     */
    public void setInsertHyperlinks(boolean value) throws Exception {
        getAttributes().setFlag("\\h", value);
    }

    public String getEntryLevelRange() {
        return getAttributes().getValue("\\l", false);
    }

    public void setEntryLevelRange(String value) throws Exception {
        getAttributes().setSwitch("\\l", value);
    }

    public String getPageNumberOmittingLevelRange() {
        return getAttributes().getValue("\\n", false);
    }

    public void setPageNumberOmittingLevelRange(String value) throws Exception {
        getAttributes().setSwitch("\\n", value);
    }

    public String getHeadingLevelRange() {
        return getAttributes().getValue("\\o", false);
    }

    public void setHeadingLevelRange(String value) throws Exception {
        getAttributes().setSwitch("\\o", value);
    }

    public String getEntrySeparator() {
        return getAttributes().getValue("\\p", false);
    }

    public void setEntrySeparator(String value) throws Exception {
        getAttributes().setSwitch("\\p", value);
    }

    public String getPrefixedSequenceIdentifier() {
        return getAttributes().getValue("\\s", false);
    }

    public void setPrefixedSequenceIdentifier(String value) throws Exception {
        getAttributes().setSwitch("\\s", value);
    }

    public String getCustomStyles() {
        return getAttributes().getValue("\\t", false);
    }

    public void setCustomStyles(String value) throws Exception {
        getAttributes().setSwitch("\\t", value);
    }

    @Override
    public boolean getUseParagraphOutlineLevel() {
        return getAttributes().hasSwitch("\\u");
    }

    public void setUseParagraphOutlineLevel(boolean value) throws Exception {
        getAttributes().setFlag("\\u", value);
    }

    public boolean getPreserveTabs() {
        return getAttributes().hasSwitch("\\w");
    }

    public void setPreserveTabs(boolean value) throws Exception {
        getAttributes().setFlag("\\w", value);
    }

    public boolean getPreserveLineBreaks() {
        return getAttributes().hasSwitch("\\x");
    }

    public void setPreserveLineBreaks(boolean value) throws Exception {
        getAttributes().setFlag("\\x", value);
    }

    public boolean getHideInWebLayout() {
        return getAttributes().hasSwitch("\\z");
    }

    public void setHideInWebLayout(boolean value) throws Exception {
        getAttributes().setFlag("\\z", value);
    }

    /**
     * Holds the switch results parsed for one layout pass: the three level ranges, the
     * rangeOmitted flag, the entry type, the line-break setting and the style-to-level map. Its
     * lifetime is tied to the owner through the constructor and dispose.
     */
    final static class TocState implements com.belvovio.parser.internal.chart.render.words.internal.ScopedResource {
        private LevelKind headingRange;
        private LevelKind entryRange;
        private LevelKind omitRange;
        private boolean rangeOmitted;
        private int entryType;
        private boolean preserveLineBreaks;
        /**
         * Maps style names and keys to TOC levels. It is filled only by addStyleEntry, where the
         * first level registered for a name is kept.
         */
        private com.belvovio.parser.internal.chart.render.internal.IntHelper styleLevels;
        private com.belvovio.parser.internal.rendering2.FieldToc owner;

        TocState(FieldToc owner) {
            this.owner = owner;
            this.headingRange = new LevelKind();
            this.entryRange = new LevelKind();
            this.omitRange = new LevelKind();
            this.styleLevels = new com.belvovio.parser.internal.chart.render.internal.IntHelper(false);
            // This assignment is how the owner receives its state. Creating a second TocState
            // would replace the first in the owner.
            owner.state = this;
        }

        final LevelKind getHeadingRange() {
            return this.headingRange;
        }

        final LevelKind getEntryRange() {
            return this.entryRange;
        }

        final LevelKind getOmitRange() {
            return this.omitRange;
        }

        final boolean isRangeOmitted() {
            return this.rangeOmitted;
        }

        final void setRangeOmitted(boolean value) {
            this.rangeOmitted = value;
        }

        final int getEntryTypeCore() {
            return this.entryType;
        }

        final void setEntryType(int value) {
            this.entryType = value;
        }

        final boolean getPreserveLineBreaks() {
            return preserveLineBreaks;
        }

        final void setPreserveLineBreaks(boolean value) {
            this.preserveLineBreaks = value;
        }

        final com.belvovio.parser.internal.chart.render.internal.IntHelper getStyleLevels() {
            return this.styleLevels;
        }

        @Override
        public final void dispose() {
            // Unlinks from the owner, so later calls to the owner's state-backed getters would
            // find no state.
            this.owner.state = null;
        }
    }

    /**
     * Walks nodes of type 35. appendNode accepts only top-level math nodes, and each visited node
     * is flattened recursively.
     */
    final static class OfficeMathFlattener extends com.belvovio.parser.internal.chart.render.words.NodeWalker {
        OfficeMathFlattener() {
            super(35);
        }

        @Override
        protected final void appendNode(Node node, Node parent) {
            if (!((OfficeMath) (node)).isTopLevel())
                return;
            super.appendNode(node, parent);
        }

        @Override
        protected final void visitNode(Node node) {
            flattenMath((OfficeMath) (node));
        }

        /**
         * When isAttribute returns true for a fresh Run, every type-21 descendant is gathered, all
         * children are removed, and those runs are appended directly, so any other children are
         * discarded. Otherwise the method recurses into the immediate math children.
         */
        private static void flattenMath(OfficeMath math) {
            if (math.isAttribute(new Run(math.getDocument()))) {
                // The runs are taken into an array before removeAllChildren, so the removal cannot
                // change the list being re-appended.
                Node[] runs = math.getChildNodes(21, true).toArray();
                math.removeAllChildren();

                for (Node run : runs)
                    math.appendChild(run);

                return;
            }

            for (Object child : math.getChildNodes(35, false))
                flattenMath((OfficeMath) (child));
        }
    }

    /**
     * Lets the formatter segment act as a NodeVisitor in the visitor chain. Each visited node is
     * passed as both its arguments, with false and null for the others.
     */
    final static class NodeFormatVisitor implements NodeVisitor {
        private Segment formatter;

        public NodeFormatVisitor(Segment formatter) {
            this.formatter = formatter;
        }

        @Override
        public final void visit(Node node) throws Exception {
            formatter.applyFormatting(node, node, false, null);
        }
    }
}
