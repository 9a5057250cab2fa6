/*
 * Regenerates an index field's result. updateField validates the switches and optional bookmark,
 * gathers index entries from the bookmark range or the whole document, and writes them through a
 * DocumentBuilder held in the indexWriter field. writeEntryLevel walks the entry tree recursively
 * and adds letter headings at the top level. writeEntries copies each entry's own content before a
 * placeholder paragraph node, trims it, then appends page numbers, page ranges and
 * cross-references. Page numbers are buffered in a StringBuilder seeded with a separator and
 * flushed with the bold or italic formatting taken from the entry, while the public members read
 * and write the field's switches and the nested EntryCopier clones entry content node by node.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ColumnsOption;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.LockHandle;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.TextDirection;
import com.belvovio.parser.internal.chart.render.internal.TextDirections;

/**
 * Represents an INDEX field.
 */
public class FieldIndex extends Field implements FieldSwitchProvider
{
    /**
     * Set only while writeEntryLevel runs inside updateField and cleared right after; every
     * writing helper below dereferences it, so they can only be called inside that window.
     */
    private IndexWriter indexWriter;
    /**
     * Position in this list is what getSwitchType switches on: the first two names map to type 1
     * and the other twelve to type 2, so inserting or reordering names changes the answers.
     */
    private static final NameIndex switchNames = new NameIndex("\\r",
            "\\y", "\\b", "\\c", "\\d", "\\e", "\\f", "\\g", "\\h", "\\k", "\\l", "\\p", "\\s", "\\z");

    /**
     * Builds the index from the collected index entries.
     *
     * @return the result of the update
     */
    @Override
    final FieldResult updateField() throws Exception
    {
        ValidationResult result;
        // Any validation message ends the update with an error result before entries are gathered
        // or the document is touched.
        if ((result = validateRange(getFieldDocument())).hasError()) {
            return new ErrorResult(this, result.getErrorMessage());
        }

        IndexSwitches switches = result.getSwitches();
        SequenceField sequenceField = null;
        // A SequenceField is built only when the switches name a sequence; otherwise null is
        // passed to IndexEntries.create.
        if (switches.hasSequenceName()) {
            sequenceField = getFieldDocument().getContext().copyWith(new SequenceField(getFieldDocument()));
        }

        IndexEntries entries;
        // With a bookmark, entries come only from between the validated bookmark's start and end;
        // otherwise the whole document of the field start is scanned.
        if (switches.hasBookmark()) {
            Bookmark bookmark = result.getBookmark();
            entries = IndexEntries.create(switches, sequenceField,
                    new LayoutSource(
                            bookmark.getBookmarkStart(), false,
                            bookmark.getBookmarkEnd(), false));
        } else {
            entries = IndexEntries.create(switches, sequenceField,
                    this.getStart().getDocument());
        }

        // An empty collection is reported as an error result rather than producing an empty index.
        if (!entries.hasEntries()) {
            return new ErrorResult(this, "No index entries found.");
        }

        // The update lock is held for all document edits and is released in finally, even when
        // writing throws.
        LockHandle lock = getUpdateLock().acquire();
        try {
            DocumentBuilder builder = PointMath.beginBuilder(this);

            // These stay at zero unless columns are applied, and they are only written back under
            // the same hasColumns test.
            int previousColumnsCount = 0;
            int previousColumnSpacing = 0;

            // Remember the section columns so they can be restored after the index.
            if (switches.hasColumns()) {
                SectionAttributes sectionAttributes = builder.getCurrentSection().getSectionAttributes();
                previousColumnsCount = sectionAttributes.getColumnsCount();
                previousColumnSpacing = sectionAttributes.getColumnSpacing();

                // The index gets the requested column count with a spacing of 720; the section's
                // previous values were read just above.
                applyColumns(builder, switches.getColumnsValue(), 720);
            }

            indexWriter = new IndexWriter(switches, builder);
            // Writing starts at level 1 with no placeholder paragraph, so each top-level entry
            // opens its own paragraph.
            writeEntryLevel(null, entries, 1);
            indexWriter = null;

            if (switches.hasColumns()) {
                // The builder is moved to the field end first, so the old column settings are
                // applied to the section at the end of the field.
                builder.moveTo(getEnd());
                applyColumns(builder, previousColumnsCount, previousColumnSpacing);
            }
        } finally {
            lock.dispose();
        }

        return new FieldSuccess(this);
    }

    /**
     * Checks, in order, that the field is in the main story, that a character range switch is
     * valid, and that a named bookmark exists and starts in the main story; the first failing
     * check sets the message. switches stays null when the first check fails, and bookmark is only
     * non-null on the bookmark path.
     */
    private ValidationResult validateRange(FieldDeleter deleter) throws Exception
    {
        String message = null;
        IndexSwitches switches = null;
        Bookmark bookmark = null;

        if (!isInMainStory(getStart())) {
            message = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
        } else {
            switches = new IndexSwitches(this);
            if (switches.isRange() && !switches.isValidRange()) {
                message = "Error! Not a valid range of characters.";
            } else if (switches.hasBookmark()) {
                bookmark = deleter.findBookmark(switches.getBookmarkName());
                // A bookmark whose start lies outside the main story is treated as undefined.
                if (bookmark != null && !isInMainStory(bookmark.getBookmarkStart()))
                {
                    bookmark = null;
                }

                if (bookmark == null) {
                    message = "Error! Bookmark not defined.";
                }
            }
        }

        return new ValidationResult(message, switches, bookmark);
    }

    /**
     * True when findAncestor(3) finds an ancestor; used to reject both fields and bookmark starts
     * that lie elsewhere.
     */
    private static boolean isInMainStory(Node node)
    {
        if ((node.findAncestor(3) != null)) return true; else return false;
    }

    /**
     * Resets the column layout with setColumnLayout(0) before writing count and spacing to the
     * builder's current section; used both to apply the index columns and to restore the previous
     * ones.
     */
    private static void applyColumns(DocumentBuilder builder, int columnsCount, int columnSpacing)
    {
        builder.setColumnLayout(0);
        SectionAttributes sectionAttributes = builder.getCurrentSection().getSectionAttributes();
        sectionAttributes.setColumnsCount(columnsCount);
        sectionAttributes.setColumnSpacing(columnSpacing);
    }

    /**
     * Writes one level of the entry tree. pageRefPara is null unless subentries are run in, in
     * which case it is the placeholder that the current top-level entry's text is inserted before.
     * An entry for which StringHelper.indexOf returns -1 writes nothing itself; its subentries are
     * written one level deeper at the same place.
     */
    private void writeEntryLevel(
            Node pageRefPara,
            IndexEntries entries,
            int subentryLevel) throws Exception
    {
        if (!entries.hasEntries()) {
            return;
        }

        boolean isTopLevel = subentryLevel == 1;
        boolean useLetterHeadings = isTopLevel && indexWriter.getSwitches().usesLetterHeadings();
        int subentryStyle = getSubentryStyle(subentryLevel);

        // Starting from '\0', a heading is written whenever an entry's letter differs from the
        // previous one; letters coming out as A, A, B write a heading before the first and third
        // entries only.
        char lastLetter = '\0';
        for (int index = 0; index < entries.size(); index++) {
            String entryText = entries.getEntryText(index);
            int letterIndex = StringHelper.indexOf(entryText);
            if (letterIndex == -1) {
                writeEntryLevel(pageRefPara, entries.getSubentries(index), subentryLevel + 1);
                continue;
            }

            if (useLetterHeadings) {
                char letter = ListHelper.getLetter(entryText.charAt(letterIndex));
                if (lastLetter != letter) {
                    writeLetterHeading(letter);
                    lastLetter = letter;
                }
            }

            writeEntries(pageRefPara, entries, subentryLevel, index, subentryStyle);
        }
    }

    /**
     * Maps levels 1 to 9 onto 10 to 18, that is level plus 9 (level 3 gives 12); any other level,
     * such as a tenth nesting level reached by writeEntryLevel, throws IllegalArgumentException.
     */
    private static int getSubentryStyle(int subentryLevel)
    {
        switch (subentryLevel)
        {
            case 1:
            {
                return 10;
            }
            case 2:
            {
                return 11;
            }
            case 3:
            {
                return 12;
            }
            case 4:
            {
                return 13;
            }
            case 5:
            {
                return 14;
            }
            case 6:
            {
                return 15;
            }
            case 7:
            {
                return 16;
            }
            case 8:
            {
                return 17;
            }
            case 9:
            {
                return 18;
            }
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: subentryLevel");
        }
    }

    /**
     * Opens a new paragraph through insertSymbol(33) and startParagraph, marks it keep-with-next
     * so the heading stays with the entry below it, and writes the text the switches give for the
     * letter.
     */
    private void writeLetterHeading(char letter) throws Exception
    {
        PointMath.insertSymbol(this, indexWriter.getBuilder(), 33);
        PointMath.startParagraph(indexWriter.getBuilder(), null);
        Paragraph paragraph = indexWriter.getBuilder().getCurrentParagraph();
        PointMath.setParagraph(indexWriter.getBuilder().getDocument(), paragraph);
        paragraph.getParagraphFormatInternal().setKeepWithNext(true);

        String letterText = indexWriter.getSwitches().getSymbolText(letter);
        TextWriter.write(this, indexWriter.getBuilder(), letterText);
    }

    /**
     * Writes the entry at entryIndex of parent: its own content, page numbers and
     * cross-references, then its subentries. Without run-in, each entry gets a fresh paragraph
     * with a placeholder that is removed once the page numbers are written. With run-in, the
     * top-level entry's placeholder is passed down so subentries continue in the same paragraph,
     * and it is removed only after level 1 finishes.
     */
    private void writeEntries(
            Node pageRefPara,
            IndexEntries parent,
            int subentryLevel,
            int entryIndex,
            int subentryStyle) throws Exception
    {
        // A fresh paragraph is started with the level's style number and a placeholder is inserted
        // into it; the builder moves to the placeholder so later writes go there.
        if (pageRefPara == null) {
            PointMath.insertSymbol(this, indexWriter.getBuilder(), subentryStyle);
            PointMath.startParagraph(indexWriter.getBuilder(), null);
            pageRefPara = PointMath.insertPlaceholder(indexWriter.getBuilder());
            indexWriter.getBuilder().moveTo(pageRefPara);
        }

        IndexEntries entries = parent.getSubentries(entryIndex);

        if (indexWriter.getSwitches().getRunSubentriesOnSameLine()) {
            // In run-in mode, ": " precedes the first level-2 entry when parent.hasSubentries() is
            // false, and "; " precedes every other non-top entry; top-level entries get no prefix.
            if ((entryIndex == 0 && subentryLevel == 2) &&
                    !parent.hasSubentries()) {
                TextWriter.write(this, indexWriter.getBuilder(), ": ");
            } else if (subentryLevel != 1) {
                TextWriter.write(this, indexWriter.getBuilder(), "; ");
            }
        }

        // The sibling before the placeholder is recorded so the first copied node can be found
        // afterwards: it is the node after that sibling, or the parent's first child when nothing
        // preceded the placeholder.
        Node sourceBefore = pageRefPara.getPreviousSibling();
        copyEntryContent(entries.getLayoutSource(), pageRefPara, subentryStyle);
        Node boundary = sourceBefore != null ? sourceBefore.getNextSibling() : pageRefPara.getParentNode().getFirstChild();

        // Content is copied before the placeholder, so its previous sibling is now the last copied
        // node; the copied range is trimmed from both ends.
        Node trimEnd = pageRefPara.getPreviousSibling();
        trimRuns(boundary, trimEnd, true);
        trimRuns(trimEnd, boundary, false);
        writePageNumbers(pageRefPara, entries, subentryStyle);

        // Dropping the placeholder and passing null makes each subentry open its own paragraph.
        if (!indexWriter.getSwitches().getRunSubentriesOnSameLine()) {
            pageRefPara.remove();
            pageRefPara = null;
        }

        writeEntryLevel(pageRefPara, entries, subentryLevel + 1);
        if (subentryLevel == 1 && indexWriter.getSwitches().getRunSubentriesOnSameLine()) {
            pageRefPara.remove();
        }
    }

    /**
     * Copies the entry's source content before pageRefPara through a filter chain made of a
     * LayoutFilter over the source and a StyleFilter carrying the style number and this document's
     * styles.
     */
    private void copyEntryContent(LayoutSource source, Node pageRefPara, int subentryStyle) throws Exception
    {
        FilterChain chain = new FilterChain(new NodeVisitor[] {
                new LayoutFilter(source),
                new StyleFilter(subentryStyle, getStart().getDocument().getStyles())});

        // Content from another document needs its styles imported.
        if (source.getDocument() != getStart().getDocument()) {
            chain.add(new DocumentFilter(source.getDocument(), getStart().getDocument(), 0));
        }

        EntryCopier.copyEntries(source, chain, pageRefPara);
    }

    // Removes blank runs from one end of the copied entry text and trims the first non-blank one.
    private static void trimRuns(Node first, Node last, boolean trimBeginning)
    {
        // Walks with getAdjacentNode(trimBeginning) while nodes have type 21 and casts them to
        // Run. Blank runs are removed; the first non-blank run is rewritten with
        // MessageFormatter.toUpper when walking from the beginning or toLower from the end, and
        // the walk stops there. Removing last also stops the walk, so it does not run past the
        // copied range.
        Node node = first;
        while (node.getNodeType() == 21) {
            Run run = (Run)node;
            // The next node is taken before the run is removed, while the run is still in the
            // tree.
            node = node.getAdjacentNode(trimBeginning);

            if (!StringHelper.isBlank(run.getText())) {
                run.setText(trimBeginning
                        ? MessageFormatter.toUpper(run.getText())
                        : MessageFormatter.toLower(run.getText()));
                return;
            }

            run.remove();
            if (run == last) {
                return;
            }
        }
    }

    /**
     * Writes the page references for one group of entries, grouping consecutive entries that share
     * a page and sequence number. Nothing is written unless entries.hasSubentries() is true.
     * Entries with a page number replacement are skipped here and written afterwards by
     * writeCrossReferences.
     */
    private void writePageNumbers(
            Node pageRefPara,
            IndexEntries entries,
            int subentryStyle) throws Exception
    {
        if (!entries.hasSubentries()) {
            return;
        }

        indexWriter.clearPending();

        // The -1 starting values mark that nothing has been seen yet; with pages 3, 3, 5 a flush
        // is triggered before the first and third entries but not before the second.
        int lastPageNumber = -1;
        int lastSequenceNumber = -1;
        for (IndexEntry indexEntry : entries.getEntries())
        {
            IndexEntry entry = indexEntry;
            if (entry.getEntryInfo().hasPageNumberReplacement()) {
                continue;
            }

            int sequenceNumber = 0;
            int sequenceEnd = 0;

            // Sequence numbers stay 0 unless the switches name a sequence, and only page-range
            // entries also carry an end number.
            if (indexWriter.getSwitches().hasSequenceName()) {
                if (entry.hasPageRange()) {
                    sequenceNumber = entry.getSequenceNumber();
                    sequenceEnd = entry.getSequenceEnd();
                } else {
                    sequenceNumber = entry.getSequenceNumber();
                }
            }

            if (entry.getPageNumber() != lastPageNumber ||
                    sequenceNumber != lastSequenceNumber) {
                // Pending text is flushed with the previous sequence number, since it belongs to
                // the previous group.
                flushPages(lastSequenceNumber);
                lastPageNumber = entry.getPageNumber();
                lastSequenceNumber = sequenceNumber;
            }

            // Entries without a page-range bookmark, and hidden entries, are handed to writeEntry
            // only when nothing is pending.
            if (!entry.getEntryInfo().hasPageRangeBookmark() ||
                    entry.isHidden()) {
                if (!indexWriter.hasPending()) {
                    indexWriter.writeEntry(entry);
                }

                continue;
            }

            if (entry.hasPageRange()) {
                writePageRange(entry, sequenceNumber, sequenceEnd);
                continue;
            }

            // What remains is an entry with a page-range bookmark but no page range, written as an
            // error message followed by its page number.
            flushPages(sequenceNumber);
            writeInvalidEntry(entry, sequenceNumber);
        }

        // The last group is flushed before cross-references, so those follow all page numbers.
        flushPages(lastSequenceNumber);
        writeCrossReferences(pageRefPara, entries, subentryStyle);
    }

    /**
     * Writes the pending entry's page number after a separator and ends its run, or does nothing
     * when no entry is pending; the sequence number passed in belongs to that entry's group.
     */
    private void flushPages(int sequenceNumber) throws Exception
    {
        if (!indexWriter.hasPending()) {
            return;
        }

        StringBuilder separators = createSeparatorBuilder();
        IndexEntry entry = indexWriter.takePending();
        appendPageNumber(separators, null, entry, entry.getPageNumber(), sequenceNumber);
        appendEntry(separators, entry);
    }

    /**
     * Writes the start, the range separator and the end as one buffered sequence. The start comes
     * from the pending entry if there is one, otherwise from this entry; the end always uses this
     * entry's getPageNumberEnd and sequenceEnd, so a pending entry on page 4 and this entry ending
     * on 9 give 4, separator, 9.
     */
    private void writePageRange(IndexEntry entry, int sequenceStart, int sequenceEnd) throws Exception
    {
        IndexEntry pendingEntry = indexWriter.hasPending()
                ? indexWriter.takePending() : entry;

        StringBuilder separators = createSeparatorBuilder();
        appendPageNumber(separators, null, pendingEntry,
                pendingEntry.getPageNumber(), sequenceStart);
        // For bold entries: the leading separator is flushed plain by the first appendPageNumber,
        // the start number is flushed bold here, the range separator is flushed plain by the next
        // appendPageNumber, and appendEntry writes the end number bold.
        appendText(separators, indexWriter.getSwitches().getPageRangeSeparator(),
                pendingEntry.getEntryInfo(), null);
        appendPageNumber(separators, null, entry,
                entry.getPageNumberEnd(), sequenceEnd);
        appendEntry(separators, entry);
    }

    /**
     * Flushes any buffered separator unformatted, writes the error message with run attribute 60
     * switched on (and 250 when bidi text is supported on update), restores the saved attributes,
     * then appends the page number as for a normal entry.
     */
    private void writeInvalidEntry(IndexEntry entry, int sequenceNumber) throws Exception
    {
        StringBuilder separators = createSeparatorBuilder();
        flushText(separators, (TocEntryInfo)null);

        RunAttributes oldRunAttrs = indexWriter.getBuilder().saveRunAttrs();
        AttrResettable attrResettable;
        (attrResettable = indexWriter.getBuilder()).setRunAttr(60, AttrRef.ON);
        if (indexWriter.getBuilder().getDocument().getFieldOptions().isBidiTextSupportedOnUpdate()) {
            attrResettable.setRunAttr(250, AttrRef.ON);
        }

        TextWriter.write(this, indexWriter.getBuilder(), "Error! Not a valid bookmark in entry on page ");

        indexWriter.getBuilder().restoreRunAttrs(oldRunAttrs, false);
        appendPageNumber(separators, null, entry, entry.getPageNumber(), sequenceNumber);
        appendEntry(separators, entry);
    }

    /**
     * Seeds the buffer with the list separator when the writer uses it, otherwise with the page
     * number separator, so the page number written from it follows that text.
     */
    private StringBuilder createSeparatorBuilder()
    {
        String separators = indexWriter.usesListSeparator()
                ? indexWriter.getSwitches().getPageNumberListSeparator()
                : indexWriter.getSwitches().getPageNumberSeparator();

        return new StringBuilder(separators);
    }

    /**
     * Writes whatever is buffered in the entry's bold or italic formatting, then ends the writer's
     * run.
     */
    private void appendEntry(StringBuilder separators, IndexEntry entry) throws Exception
    {
        flushText(separators, entry.getEntryInfo());
        indexWriter.endRun();
    }

    /**
     * Every caller passes null for formatSource, so when the entry is bold or italic, appendText
     * first flushes the buffer plain and the number is left to a later formatted flush. With a
     * sequence name, the sequence number comes first, then the sequence separator and the
     * formatted page: sequence 2, separator "-" and page 7 give 2-7.
     */
    private void appendPageNumber(StringBuilder separators, TocEntryInfo formatSource, IndexEntry entry, int pageNumber, int sequenceNumber) throws Exception
    {
        String pageNumberText = entry.getPageFormat().format(pageNumber);
        String numberText = indexWriter.getSwitches().hasSequenceName()
                ? Integer.toString(sequenceNumber)
                : pageNumberText;
        appendText(separators, numberText, formatSource, entry.getEntryInfo());

        if (indexWriter.getSwitches().hasSequenceName())
        {
            NodeUtils.copyWith(separators, indexWriter.getSwitches().getSequenceSeparator());
            NodeUtils.copyWith(separators, pageNumberText);
        }
    }

    /**
     * Flushes the buffer in formatSource's formatting when entryFormat and formatSource disagree
     * on bold or italic, then adds the text; text that matches the buffered formatting is batched
     * into one write.
     */
    private void appendText(StringBuilder separators, String text, TocEntryInfo formatSource, TocEntryInfo entryFormat) throws Exception
    {
        if (isBoldFormat(entryFormat) != isBoldFormat(formatSource) ||
                isItalicFormat(entryFormat) != isItalicFormat(formatSource)) {
            flushText(separators, formatSource);
        }

        NodeUtils.copyWith(separators, text);
    }

    /**
     * The buffer is emptied before writing. Formatted text is written between saveRunAttrs and
     * restoreRunAttrs so the bold or italic settings do not carry over to later writes.
     */
    private void flushText(StringBuilder separators, TocEntryInfo formatSource) throws Exception
    {
        if (separators.length() == 0) {
            return;
        }

        String buffer = separators.toString();
        separators.setLength(0);
        boolean isBold = isBoldFormat(formatSource);
        boolean italic = isItalicFormat(formatSource);
        if (!isBold && !italic) {
            TextWriter.write(this, indexWriter.getBuilder(), buffer);
            return;
        }

        RunAttributes oldAttrs = indexWriter.getBuilder().saveRunAttrs();
        // When bidi text is supported on update, a second attribute is set alongside each of bold
        // and italic.
        boolean support = indexWriter.getBuilder().getDocument().getFieldOptions().isBidiTextSupportedOnUpdate();
        if (isBold) {
            setFormatAttr(indexWriter.getBuilder(), 60);
        }
        if (italic) {
            setFormatAttr(indexWriter.getBuilder(), 70);
        }
        if (isBold && support) {
            setFormatAttr(indexWriter.getBuilder(), 250);
        }
        if (italic && support) {
            setFormatAttr(indexWriter.getBuilder(), 260);
        }

        TextWriter.write(this, indexWriter.getBuilder(), buffer);
        indexWriter.getBuilder().restoreRunAttrs(oldAttrs, false);
    }

    /**
     * A null info counts as neither bold nor italic, which is how the null format sources passed
     * elsewhere mean plain text.
     */
    private static boolean isBoldFormat(TocEntryInfo formatSource)
    {
        if (formatSource != null && formatSource.isBold()) return true; else return false;
    }

    private static boolean isItalicFormat(TocEntryInfo formatSource)
    {
        if (formatSource != null && formatSource.isItalic()) return true; else return false;
    }

    private static void setFormatAttr(AttrResettable documentBuilder, int attrId)
    {
        // The value set is the one NumberListParser.resolve returns for the same attribute id,
        // read as an AttrRef.
        documentBuilder.setRunAttr(attrId, ((AttrRef)NumberListParser.resolve(documentBuilder, attrId, 0)).getValue());
    }

    /**
     * Writes the cross-reference entries of a group after its page numbers, and nothing at all
     * unless entries.hasPageNumbers() is true. The third parameter is passed on to
     * copyEntryContent as the style number.
     */
    private void writeCrossReferences(
            Node pageRefPara,
            IndexEntries entries, int subentryLevel) throws Exception
    {
        if (!entries.hasPageNumbers()) {
            return;
        }

        for (IndexEntry indexEntry : entries.getEntries()) {
            IndexEntry entry = indexEntry;
            if (entry.getEntryInfo().hasPageNumberReplacement()) {
                writeCrossReference(pageRefPara, entry.getEntryInfo(), subentryLevel);
            }
        }
    }

    /**
     * Picks the leading text: the list separator when the writer uses it, else the page number
     * separator if that switch is set on this field, else the cross-reference separator. The
     * heading content is then copied before the placeholder.
     */
    private void writeCrossReference(Node pageRefPara, TocEntryInfo entryInfo, int subentryLevel) throws Exception
    {
        String separators;
        if (indexWriter.usesListSeparator()) {
            separators = indexWriter.getSwitches().getPageNumberListSeparator();
        } else if (hasPageNumberSeparator()) {
            separators = indexWriter.getSwitches().getPageNumberSeparator();
        } else {
            separators = indexWriter.getSwitches().getCrossReferenceSeparator();
        }

        TextWriter.write(this, indexWriter.getBuilder(), separators);
        copyEntryContent(entryInfo.getHeadingSource(), pageRefPara, subentryLevel);
        indexWriter.endRun();
    }

    /**
     * Gets the text direction of the section that contains the field.
     *
     * @return the text direction.
     */
    @Override
    final TextDirection getTextDirection()
    {
        // The containing section is reached with getAncestor(2) and cast to Section; its bidi
        // setting decides the direction.
        return TextDirections.of(((Section)(getStart().getAncestor(2))).getSectionAttributes().getBidi());
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getSwitchType(String switchName)
    {
        // For example \c sits at position 3 and gives 2, \y at position 1 gives 1, and any name
        // not in the list falls to default and gives 0.
        switch (switchNames.indexOf(switchName))
        {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Gets the name of the bookmark that limits the range used to build the index.
     */
    public String getBookmarkName()
    {
        FieldAttributes getBookmarkName_attributes = getAttributes();
        String t = "\\b";
        FieldAttributes getBookmarkName_attributes2 = getBookmarkName_attributes;
        // Reads \b through getValue with false as the second argument; the other string getters
        // below follow the same pattern with their own switch names.
        return getBookmarkName_attributes.getValue(t, false);
    }

    /**
     * Sets the name of the bookmark that limits the range used to build the index.
     */
    public void setBookmarkName(String value) throws Exception {getAttributes().setStringValue("\\b", value); }

    /**
     * Gets the number of columns to use when listing the entries.
     */
    public String getNumberOfColumns()
    {
        FieldAttributes getNumberOfColumns_attributes = getAttributes();
        String t = "\\c";
        FieldAttributes getNumberOfColumns_attributes2 = getNumberOfColumns_attributes;
        return getNumberOfColumns_attributes.getValue(t, false);
    }

    /**
     * Sets the number of columns to use when listing the entries.
     */
    public void setNumberOfColumns(String value) throws Exception
    {
        // Unlike the other string setters, which call setStringValue, this one uses setValue.
        getAttributes().setValue("\\c", value);
    }

    /**
     * Reports only whether \c is present, whatever its value.
     */
    final boolean hasNumberOfColumns() {return getAttributes().hasFlag("\\c"); }

    final ColumnsOption getNumberOfColumnsOption() {return getAttributes().getColumnsOption("\\c"); }

    /**
     * Gets the separator for sequence and page numbers when \s is in use.
     */
    public String getSequenceSeparator()
    {
        FieldAttributes getSequenceSeparator_attributes = getAttributes();
        String t = "\\d";
        FieldAttributes getSequenceSeparator_attributes2 = getSequenceSeparator_attributes;
        return getSequenceSeparator_attributes.getValue(t, false);
    }

    /**
     * Sets the separator for sequence and page numbers when \s is in use.
     */
    public void setSequenceSeparator(String value) throws Exception
    {
        getAttributes().setStringValue("\\d", value);
    }

    /**
     * Gets the delimiter that appears between the entry and its page number.
     */
    public String getPageNumberSeparator()
    {
        FieldAttributes getPageNumberSeparator_attributes = getAttributes();
        String t = "\\e";
        FieldAttributes getPageNumberSeparator_attributes2 = getPageNumberSeparator_attributes;
        return getPageNumberSeparator_attributes.getValue(t, false);
    }

    /**
     * Sets the delimiter that appears between the entry and its page number.
     */
    public void setPageNumberSeparator(String value) throws Exception
    {
        getAttributes().setStringValue("\\e", value);
    }

    /**
     * Determines whether the page number separator is set.
     */
    public boolean hasPageNumberSeparator() {return getAttributes().hasFlag("\\e"); }

    /**
     * Gets the type identifier; builds an index for entries that are marked with the specified field type.
     */
    public String getEntryType()
    {
        FieldAttributes getEntryType_attributes = getAttributes();
        String t = "\\f";
        FieldAttributes getEntryType_attributes2 = getEntryType_attributes;
        return getEntryType_attributes.getValue(t, false);
    }

    /**
     * Sets the type identifier; builds an index for entries that are marked with the specified field type.
     */
    public void setEntryType(String value) throws Exception
    {
        getAttributes().setStringValue("\\f", value);
    }

    /**
     * Gets the separator placed between the first and last page numbers of a page range.
     */
    public String getPageRangeSeparator()
    {
        FieldAttributes getPageRangeSeparator_attributes = getAttributes();
        String t = "\\g";
        FieldAttributes getPageRangeSeparator_attributes2 = getPageRangeSeparator_attributes;
        return getPageRangeSeparator_attributes.getValue(t, false);
    }

    /**
     * Sets the separator placed between the first and last page numbers of a page range.
     */
    public void setPageRangeSeparator(String value) throws Exception
    {
        getAttributes().setStringValue("\\g", value);
    }

    /**
     * Gets the value of the \h (heading) switch.
     */
    public String getHeading()
    {
        FieldAttributes getHeading_attributes = getAttributes();
        String t = "\\h";
        FieldAttributes getHeading_attributes2 = getHeading_attributes;
        return getHeading_attributes.getValue(t, false);
    }

    /**
     * Sets the value of the \h (heading) switch.
     */
    public void setHeading(String value) throws Exception
    {
        getAttributes().setStringValue("\\h", value);
    }

    /**
     * Gets the separator placed before a cross-reference.
     */
    public String getCrossReferenceSeparator()
    {
        FieldAttributes getCrossReferenceSeparator_attributes = getAttributes();
        String t = "\\k";
        FieldAttributes getCrossReferenceSeparator_attributes2 = getCrossReferenceSeparator_attributes;
        return getCrossReferenceSeparator_attributes.getValue(t, false);
    }

    /**
     * Sets the separator placed before a cross-reference.
     */
    public void setCrossReferenceSeparator(String value) throws Exception
    {
        getAttributes().setStringValue("\\k", value);
    }

    /**
     * Gets the separator to use between multiple page numbers.
     */
    public String getPageNumberListSeparator()
    {
        FieldAttributes getPageNumberListSeparator_attributes = getAttributes();
        String t = "\\l";
        FieldAttributes getPageNumberListSeparator_attributes2 = getPageNumberListSeparator_attributes;
        return getPageNumberListSeparator_attributes.getValue(t, false);
    }

    /**
     * Sets the separator to use between multiple page numbers.
     */
    public void setPageNumberListSeparator(String value) throws Exception
    {
        getAttributes().setStringValue("\\l", value);
    }

    /**
     * Gets the letter range.
     *
     * @return letter range
     */
    public String getLetterRange()
    {
        FieldAttributes getLetterRange_attributes = getAttributes();
        String t = "\\p";
        FieldAttributes getLetterRange_attributes2 = getLetterRange_attributes;
        return getLetterRange_attributes.getValue(t, false);
    }

    /**
     * Sets the letter range.
     */
    public void setLetterRange(String value) throws Exception
    {
        getAttributes().setStringValue("\\p", value);
    }

    /**
     * Gets the option to run-in index subentries to the same paragraph as the preceding main entry.
     */
    public boolean getRunSubentriesOnSameLine()
    {
        // Flag switch: the presence of \r is the value, with no argument.
        return getAttributes().hasFlag("\\r");
    }

    /**
     * Sets the option to run-in index subentries to the same paragraph as the preceding main entry.
     */
    public void setRunSubentriesOnSameLine(boolean value) throws Exception
    {
        getAttributes().setFlag("\\r", value);
    }

    /**
     * Gets the SEQ field name to use when creating an index using the sequence. Page numbers will be replaced by the sequence number.
     */
    public String getSequenceName()
    {
        FieldAttributes getSequenceName_attributes = getAttributes();
        String t = "\\s";
        FieldAttributes getSequenceName_attributes2 = getSequenceName_attributes;
        return getSequenceName_attributes.getValue(t, false);
    }

    /**
     * Sets the SEQ field name to use when creating an index using the sequence.
     * Page numbers will be replaced by the sequence number.
     */
    public void setSequenceName(String value) throws Exception
    {
        getAttributes().setStringValue("\\s", value);
    }

    /**
     * Gets a value indicating whether this {@link FieldIndex} has a sequence name.
     *
     * @return {@code true} if this instance has sequence; otherwise, {@code false}.
     */
    public boolean hasSequenceName() {return getAttributes().hasFlag("\\s"); }

    /**
     * Gets a value indicating whether [use yomi].
     */
    public boolean getUseYomi()
    {
        // Flag switch like \r: presence alone is the value.
        return getAttributes().hasFlag("\\y");
    }

    /**
     * Sets a value indicating whether [use yomi].
     */
    public void setUseYomi(boolean value) throws Exception
    {
        getAttributes().setFlag("\\y", value);
    }

    /**
     * Gets the language identifier.
     */
    public String getLanguageId()
    {
        FieldAttributes getLanguageId_attributes = getAttributes();
        String t = "\\z";
        FieldAttributes getLanguageId_attributes2 = getLanguageId_attributes;
        return getLanguageId_attributes.getValue(t, false);
    }

    /**
     * Sets the language identifier.
     */
    public void setLanguageId(String value) throws Exception
    {
        getAttributes().setStringValue("\\z", value);
    }

    /**
     * Copies the nodes collected from a LayoutSource into the tree just before an anchor node,
     * cloning inline nodes and turning paragraph and row ends into single-space runs. Those space
     * runs are held pending and inserted only when a later paragraph or row flushes them, so a run
     * still pending when the loop ends is never inserted.
     */
    static final class EntryCopier
    {
        /**
         * Pending space runs for the last paragraph end and the last row end; currentRow is the
         * row whose run is pending.
         */
        private Run paragraphRun;
        private Run rowRun;
        private Row currentRow;
        /**
         * The last inline node copied, consulted by isAlreadyCopied.
         */
        private Node lastNode;
        /**
         * A run placed in a throwaway Section, Body and Paragraph, passed to
         * NodeCollector.collect.
         */
        private Node scratchRun;
        private LayoutSource source;
        private NodeVisitor processor;
        private Node anchor;
        private DocumentBase document;

        private EntryCopier(LayoutSource source, NodeVisitor processor, Node anchor)
        {
            // The anchor's document owns every node created here and every run inserted later.
            DocumentBase document = anchor.getDocument();
            Run run = new Run(document);
            // Build a minimal document tree around the scratch run.
            Section section = new Section(document);
            Body body = new Body(document);
            Paragraph paragraph = new Paragraph(document);
            section.appendChild(body);
            body.appendChild(paragraph);
            paragraph.appendChild(run);

            this.document = document;
            this.scratchRun = run;
            this.anchor = anchor;
            this.source = source;
            this.processor = processor;
        }

        public static void copyEntries(
                LayoutSource source,
                NodeVisitor processor,
                Node anchor) throws Exception {
            EntryCopier entryCopier = new EntryCopier(source, processor, anchor);
            entryCopier.run();
        }

        private void run() throws Exception {
            LayoutSource context = NodeCollector.collect(
                    source, scratchRun, processor, null,
                    true, 7);
            if (context == null) {
                return;
            }

            for (Node node : context) {
                if (isAlreadyCopied(node)) {
                    continue;
                }

                // Paragraphs and rows only produce pending space runs, inline nodes are cloned,
                // and all other nodes are ignored.
                switch (node.getNodeType()) {
                    case 8:
                        handleParagraph((Paragraph) node);
                        break;
                    case 6:
                        handleRow((Row) node);
                        break;
                    default:
                        if (node instanceof InlineNode) {
                            handleNode(node);
                        }
                        break;
                }
            }
        }

        // A paragraph end is kept as a pending space run carrying the paragraph's break formatting.
        private void handleParagraph(Paragraph paragraph) {
            // Leaving the current row flushes its pending space before the paragraph's own,
            // keeping the spaces in document order.
            if (currentRow != null && paragraph.getParentRow() != currentRow) {
                flushRowRun();
            }

            flushRun();
            // The space carries the paragraph's break run attributes and is inserted only when
            // another paragraph or row is reached.
            paragraphRun = new Run(document, " ", paragraph.getBreakRunAttributes());
        }

        // A row end is kept as a pending space run until the row is left.
        private void handleRow(Row row) {
            // Both pending spaces are flushed, paragraph first, before the new row's run starts.
            flushRun();
            flushRowRun();
            rowRun = new Run(document, " ");
            currentRow = row;
        }

        private void handleNode(Node node) {
            lastNode = node;
            // The deep clone is inserted, and the source node stays where it was.
            insertNode(node.deepClone(true));
        }

        /**
         * False until an inline node has been copied; after that, true for any node that isAfter
         * reports as following it.
         */
        private boolean isAlreadyCopied(Node node) {
            if (lastNode == null) {
                return false;
            }

            if (!node.isAfter(lastNode)) {
                return false;
            }

            return true;
        }

        private void flushRun() {
            if (paragraphRun == null) {
                return;
            }

            insertNode(paragraphRun);
            paragraphRun = null;
        }

        private void flushRowRun() {
            if (rowRun == null) {
                return;
            }

            insertNode(rowRun);
            // Clearing currentRow means a following paragraph no longer counts as leaving a row.
            currentRow = null;
            rowRun = null;
        }

        private void insertNode(Node node) {
            // Inserting before the anchor keeps successive inserts in order, each after the
            // previous one; the anchor must already have a parent.
            anchor.getParentNode().insertBefore(node, anchor);
        }
    }
}
