/*
 * Builds the generated runs that show a paragraph's list label (a picture bullet or label text for
 * each direction, plus a trailing tab or space) and inserts them into the story just before the
 * paragraph's first content run. updateRuns is the entry point: it returns early once flag 512 is
 * set, finds the anchor run, builds a ListLabelInfo that honours the revision display options,
 * creates the runs once and inserts them through the layout change set. labelInfo lives only for
 * the length of one updateRuns call, while runs persists until removeRuns(true) is called from
 * detach or when the anchor is excluded. detach clears the flag so the next update starts over.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.CharClassifier;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FallbackFont;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

import java.util.ArrayList;

class ParagraphListLabel extends InlinePortion {
    /**
     * Set at the start of updateRuns and nulled at its end, so the run-building helpers that read
     * it only work while updateRuns is running.
     */
    private ListLabelInfo labelInfo;
    /**
     * Null means no runs have been built; containsRun lets findAnchorRun skip these runs.
     */
    private ArrayList<Portion> runs;
    /**
     * The label's own paragraph, which can differ from the paragraph of the block currently being
     * laid out.
     */
    private Paragraph paragraph;

    ParagraphListLabel(Node paragraph) {
        super(0);
        this.paragraph = (Paragraph) paragraph;
    }

    @Override
    final boolean isBlockLevel() {
        return true;
    }

    @Override
    final int getLevel() {
        return 1;
    }

    @Override
    final void updateRuns(int layoutPhase) throws Exception {
        // The flag is set at the end of a full pass, so the work runs once until detach clears it.
        if (hasFlag((short) 512))//isDirty
        {
            return;
        }

        Portion anchorRun = findAnchorRun();
        if (RunFilter.isExcluded(anchorRun, this)) {
            // Runs are taken out of the layout and discarded; the flag stays clear, so a later
            // call tries again.
            removeRuns(true);
            return;
        }

        getLayoutContext().getCurrentBlock();
        // The current block's paragraph is replaced by the label's own unless revision display
        // hides that paragraph: when showing the original, an insert-revision paragraph is not
        // used, and otherwise a delete-revision paragraph is not used.
        Paragraph paragraph = ((ParagraphLayoutBlock) getLayoutContext().getCurrentBlock()).getParagraph();
        boolean showOriginal;
        if (paragraph != this.paragraph
                && ((showOriginal = getLayoutOptions().getRevisionOptions().showOriginal())
                || this.paragraph.isDeleteRevision() == false)
                && (showOriginal == false
                || this.paragraph.isInsertRevision() == false)) {
            paragraph = this.paragraph;
        }

        labelInfo = new ListLabelInfo(paragraph,
                getLayoutOptions().getRevisionOptions().showOriginal() == false,
                getLayoutOptions().getRevisionOptions().showMarkup() == false);

        anchorRun = findAnchorRun();

        // Finished runs that no longer sit directly before the anchor are taken out of the layout
        // but kept in the list.
        if (hasRuns() && allRunsFinished() && anchorRun != getLastRun()) {
            removeRuns(false);
        }

        // A label is needed when any of the LTR, RTL or trailing ids is non-zero.
        boolean addLabel = !(labelInfo.getLtrLabelId() == 0 && labelInfo.getRtlLabelId() == 0 && labelInfo.getTrailingId() == 0);
        if (addLabel) {
            if (hasRuns() == false) {
                getNext();
                createRuns(paragraph);
            }

            if (hasRuns() == true && allRunsFinished() == false) {
                // Insertion happens only while some run is unfinished; each run takes the anchor's
                // indent and goes right before the anchor.
                setRunsIndent(anchorRun.getIndent());
                insertRuns((Portion) anchorRun.getPrevious());
            }
        }

        setDirty(true);

        labelInfo = null;
    }

    @Override
    final void detach(CharsetConverter layoutInProgress) throws Exception {
        removeRuns(true);
        setDirty(false);
        super.detach(layoutInProgress);
    }

    final boolean containsRun(Portion run) {
        return runs != null && runs.contains(run);
    }

    @Override
    final Portion createCopy() throws Exception {
        ParagraphListLabel portion = new ParagraphListLabel(paragraph);
        copyStateTo(portion);
        return portion;
    }

    private boolean hasRuns() {
        return runs != null;
    }

    /**
     * Runs are built in the order LTR label, RTL label, trailing character, each only when its id
     * is non-zero; existing runs are never rebuilt.
     */
    private void createRuns(Paragraph paragraph) throws Exception {
        if (hasRuns() == true) {
            return;
        }

        runs = new ArrayList<Portion>();

        if (labelInfo.getLtrLabelId() != 0) {
            createLabelRun(false, paragraph);
        }

        if (labelInfo.getRtlLabelId() != 0) {
            createLabelRun(true, paragraph);
        }

        if (labelInfo.getTrailingId() != 0) {
            createTrailingRun(paragraph);
        }
    }

    private void createLabelRun(boolean isRightToLeft, Paragraph paragraph) throws Exception {
        // A picture bullet takes priority; a deep clone is wrapped so the list's own shape is not
        // resized.
        Shape shape = labelInfo.getPictureBullet(isRightToLeft);

        if (shape != null) {
            shape = (Shape) shape.deepClone(true);

            FloatingShape run = new FloatingShape(shape);

            run.setGenerated(true);
            run.setLayoutFlags(5121);
            run.setProperties(ListLabelFormatting.create(
                    paragraph,
                    getRunProperties().getStyleSource(),
                    true,
                    isRightToLeft,
                    getLayoutOptions(),
                    isRightToLeft == true ? labelInfo.getRtlLabelId() : labelInfo.getLtrLabelId(),
                    3,
                    false,
                    true,
                    null,
                    null));

            long packedSize = shape.getSizeInfo().getPackedSize();
            // Height becomes the label font size in points and width keeps the ratio, e.g. a 20 by
            // 10 original at a 12 pt font becomes 24 by 12.
            shape.setHeight(UnitConverter.toPoints(run.getRunProperties().getFont().getSize()));
            // The low 32 bits hold the original width; scale it to keep the picture's proportions.
            shape.setWidth(Float.intBitsToFloat((int) packedSize) * shape.getHeight() / AngleChecks.unpackHeight(packedSize));

            ShapeLayoutInfo layoutInfo = new ShapeLayoutInfo(getDocumentLayout().getDocument());

            // A snapshot of the layout info is stored on the run, with any non-zero wrap type
            // forced to 0 and its source cleared first.
            if (layoutInfo.getWrapSettings().getWrapType() != 0) {
                layoutInfo.setSource(null);
                layoutInfo.getWrapSettings();
                layoutInfo.getWrapSettings().setWrapType(0);
            }

            run.setLayoutInfo(ShapeLayoutInfo.snapshot(layoutInfo));
            run.getLayoutInfo().getWrapSettings().getWrapType();

            ListHelper.add(runs, run);
            return;
        }

        // Without a picture, one run is made for each non-null label string.
        String[] labels = labelInfo.getLabelStrings(isRightToLeft);

        ParagraphProperties2 paragraphProperties = ListLabelFormatting.getParagraphFormat(paragraph, getDocumentLayout().getOptions());
        RunAttributes runAttributes = ListLabelFormatting.getRunFormat(paragraph, true, isRightToLeft);

        boolean bidi = paragraphProperties.getBidi();
        int localeIdBi = runAttributes.getLocaleIdBi();
        int numeralFormat = getLayoutOptions().getNumeralFormat();

        for (String label : labels) {
            if (label == null) {
                continue;
            }

            TextRun text = new TextRun(label,
                    bidi == true && getDocumentLayout().getOptions().useLogicalOrder() == false,
                    bidi,
                    localeIdBi,
                    numeralFormat);
            LabelTextShaper.shape(text);

            String runText = text.getText();

            char charClass = runText.charAt(0);

            // The shaped text's first character picks the run type: a tab gives a blank portion as
            // long as the text, anything else a text portion.
            Portion run = charClass == '\t' ? new BlankPortion(runText.length()) : new TextPortion2(runText);

            run.setGenerated(true);
            run.setLayoutFlags(5121);

            boolean useDbChar = CharClassifier.isComplexScript(charClass);
            int suffix = computeLabelKind(charClass, bidi, useDbChar, isRightToLeft, paragraph);
            boolean fontChanged = false;

            // Bidi formatting applies only when the paragraph is bidi and the current line's
            // direction is non-zero.
            boolean useBidi = bidi && ((LineState) getLayoutContext().getLine()).getDirection() != 0;

            run.setProperties(ListLabelFormatting.create(paragraph,
                    getRunProperties().getStyleSource(),
                    true,
                    isRightToLeft,
                    getLayoutOptions(),
                    isRightToLeft == true ? labelInfo.getRtlLabelId() : labelInfo.getLtrLabelId(),
                    suffix,
                    useDbChar,
                    useBidi,
                    null,
                    label));

            // If the bidi font's fallback lacks glyphs for the text, bidi is dropped. If the
            // regular font's fallback lacks them, the resolver may supply a font name. Either
            // change rebuilds the formatting with the new values.
            if (useBidi && NodeUtils.hasMissingGlyphs(runText, run.getRunProperties().getBidiFont().getFallbackFont())) {
                useBidi = false;
                fontChanged = true;
            }

            String fontName = null;

            if (NodeUtils.hasMissingGlyphs(runText, run.getRunProperties().getFont().getFallbackFont())) {
                fontName = resolveFontName(runText, run.getRunProperties().getFont().getFallbackFont());
                fontChanged |= fontName != null;
            }

            if (fontChanged == true) {
                run.setProperties(ListLabelFormatting.create(paragraph,
                        getRunProperties().getStyleSource(),
                        true,
                        isRightToLeft,
                        getLayoutOptions(),
                        isRightToLeft == true ? labelInfo.getRtlLabelId() : labelInfo.getLtrLabelId(),
                        suffix,
                        useDbChar,
                        useBidi,
                        fontName,
                        label));
            }

            ListHelper.add(runs, run);
        }
    }

    /**
     * Asks the resolver for a font covering the text's first code point; returns null when none is
     * found.
     */
    private String resolveFontName(String runText, FallbackFont fontName) {
        FallbackFont resolved = getDocumentLayout().getFontResolver().resolve(
                fontName,
                NodeUtils.codePointAt(runText, 0),
                true);

        return resolved != null ? resolved.getFontName() : null;
    }

    private void createTrailingRun(Paragraph paragraph) throws Exception {
        // Story type 4 gets no trailing run.
        if (getStory().getStoryType() == 4) {
            return;
        }

        Portion run;

        // Trailing character 0 gives a tab run and 1 gives a one-character blank; any other value
        // adds no trailing run.
        if (labelInfo.getTrailingCharacter() == 0) {
            run = new TrailingTabPortion();
        } else if (labelInfo.getTrailingCharacter() == 1) {
            run = new BlankPortion(1);
        } else {
            return;
        }

        run.setGenerated(true);
        run.setLayoutFlags(5121);

        run.setProperties(ListLabelFormatting.create(
                paragraph,
                getRunProperties().getStyleSource(),
                false,
                isLabelVisible(),
                getLayoutOptions(),
                labelInfo.getTrailingId(),
                0,
                false,
                true,
                null,
                null));

        applyRunProperties(paragraph, run);
        copyRevisionInfo(run);

        ListHelper.add(runs, run);
    }

    /**
     * Builds the formatting again with the third argument true instead of false and copies only
     * its colour onto the run, doing so through a mutable copy only when the colours differ.
     */
    private void applyRunProperties(Paragraph paragraph, Portion run) throws Exception {
        Color2 color = ListLabelFormatting.create(
                paragraph,
                getRunProperties().getStyleSource(),
                true,
                isLabelVisible(),
                getLayoutOptions(),
                labelInfo.getTrailingId(),
                0,
                false,
                true,
                null,
                null).getColor();

        if ((Color2.areEqual(run.getRunProperties().getColor(), color)) == false) {
            BorderSettings runProperties = BorderSettings.createMutable(run.getRunProperties());
            runProperties.setColor(color);
            run.setProperties(BorderSettings.toImmutable(runProperties));
        }
    }

    /**
     * Skipped when the paragraph is null or has revisions. Start is the first label run, or else
     * the anchor, and end is the anchor, or else the start; the start's revision id is copied only
     * when both ids are non-zero.
     */
    private void copyRevisionInfo(Portion run) throws Exception {
        if (paragraph == null || paragraph.hasRevisions()) {
            return;
        }

        Portion start = runs.size() > 0 ? runs.get(0) : null;
        Portion end = findAnchorRun();

        if (start == null && end == null) {
            return;
        }

        BorderSettings runProperties = BorderSettings.createMutable(run.getRunProperties());
        BorderSettings startRunProperties = start == null ? end.getRunProperties() : start.getRunProperties();
        BorderSettings endRunProperties = end == null ? start.getRunProperties() : end.getRunProperties();

        if (startRunProperties.getRevisionId() == 0 || endRunProperties.getRevisionId() == 0) {
            return;
        }

        runProperties.setRevisionId(startRunProperties.getRevisionId());
        run.setProperties(BorderSettings.toImmutable(runProperties));
    }

    private Portion findAnchorRun() throws Exception {
        Portion run = getLayoutContext().getCurrentRun();

        // The anchor's line must be laid out before its runs are walked.
        run.getParentLine().ensureLayout();

        boolean afterParent = false;

        // Skip marker runs, cell ends and this label's own runs.
        for (; run.getKind() == 21779
                || run.getKind() == 21788
                || (run instanceof CellEndPortion)
                || (afterParent == false && (run instanceof FramePortion))
                || (afterParent && (run instanceof ParagraphListLabel))
                || run == this
                || containsRun(run)
                || run.isEmptyRun()
                ;

             run = (Portion) run.getNext()) {
            // afterParent becomes true once this label is passed, so frames are skipped only
            // before it and other list labels only after it.
            afterParent |= (run == this);
        }

        run.getLayoutContext();
        getLayoutContext();

        return run;
    }

    /**
     * Only attached runs are removed through the change set; clearRuns decides whether the list is
     * also discarded.
     */
    private void removeRuns(boolean clearRuns) throws Exception {
        if (hasRuns()) {
            LayoutChanges changes = getDocumentLayout().getChanges();

            for (Portion run : runs) {
                if (run.isAttached()) {
                    changes.remove(run);
                }
            }
        }

        if (clearRuns) {
            runs = null;
        }
    }

    /**
     * Does nothing while this label is detached. Each run is chained after the one before it to
     * keep list order, then apply commits the changes.
     */
    private void insertRuns(Portion beforeRun) throws Exception {
        if (isAttached() == false) {
            return;
        }

        LayoutChanges changes = getDocumentLayout().getChanges();

        Portion prev = beforeRun;

        for (Portion run : runs) {
            changes.insertAfter(getStory(), prev, run);
            prev = run;
        }

        changes.apply();
    }

    private boolean isLabelVisible() {
        return getLayoutOptions().getRevisionOptions().showOriginal() == false;
    }

    /**
     * Returns 3 when there is no list level and returns label kind 1 unchanged. In a bidi
     * paragraph with a non-complex label, kind 2 is returned unchanged and a non-digit label gives
     * 2; for example '•' with kind 0 gives 2. Otherwise a numbered label is classified by
     * CharKinds and anything else gives 3.
     */
    private static int computeLabelKind(char label, boolean isBidi, boolean complexLabel, boolean rtl, Paragraph node) {
        if (node != null) {
            node.getListLabel();
        }

        ListLevel listLevel = node.getListLevel(rtl);

        if (listLevel == null) {
            return 3;
        }

        int followCharacter = listLevel.getLabelKind();

        if (followCharacter == 1) {
            return followCharacter;
        }

        if (isBidi && !complexLabel) {
            if (followCharacter == 2) {
                return followCharacter;
            }

            if (Character.isDigit(label) ==
                    false) {
                return 2;
            }
        }

        return node.getListLabel().isNumbered()
                ? CharKinds.classify(label)
                : 3;
    }

    /**
     * False when no runs exist; an empty list counts as finished.
     */
    private boolean allRunsFinished() {
        if (hasRuns() == false) {
            return false;
        }

        for (Portion run : runs) {
            if (run.isFinished() == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the run after the last label run when all are finished, otherwise the run after this
     * label; updateRuns compares it with the anchor.
     */
    private Portion getLastRun() {
        Portion run = this;
        if (hasRuns() && allRunsFinished()) {
            run = runs.get(runs.size() - 1);
        }

        return (Portion) run.getNext();
    }

    private void setRunsIndent(int indentLevel) {
        for (Portion run : runs) {
            run.setIndent(indentLevel);
        }
    }

    private void setDirty(boolean value) {
        // Same flag 512 that updateRuns tests before doing any work.
        setFlag((short) 512, value);
    }
}
