/*
 * Turns speaker notes and slide comments into extra pages and then renders the result to PDF, SWF,
 * HTML, TIFF, bitmaps or a graphics surface. Each static entry point first clears the notes
 * position when the deck has no notes master. It then builds a layouter, runs layout and passes
 * the laid-out presentation to a writer. When notes or comments are on, the constructor works on a
 * copy reloaded from an in-memory save, so all cloning, inserting and removing of slides happens
 * on that copy. layout measures the notes body, clones each source slide once per notes page, adds
 * comment tables and removes the drained sources, and the writers then read the resulting slide
 * list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Both constructors are private, so instances come only from the static render and draw methods
 * below, each of which constructs one layouter, lays it out and renders it once.
 */
class NotesCommentsLayouter {
    /**
     * Holds either the caller's presentation itself, when notes and comments are both off and
     * layout returns at once, or a copy reloaded from an in-memory save; every later step reads
     * and changes only this object.
     */
    private final Presentation presentation;
    /**
     * Lower limit, in points, for notes text on a notes page. computeBodyBounds takes it from the
     * top of placeholder type 6 or falls back to notes height minus 20, and fillNotesShape stops
     * adding paragraphs once a shape's bottom reaches it.
     */
    private float bodyBottom;
    /**
     * Upper edge of the notes text area: the bottom of placeholder type 7 or of free shapes in the
     * upper half, falling back to 20. layout and layoutNotes place the notes body shape at this y.
     */
    private float bodyTop;
    /**
     * Body text frame of the source slide being processed. layout assigns it before calling
     * layoutNotes, which then hands its paragraphs out page by page to the clones and removes each
     * one it hands out.
     */
    private ITextFrame notesTextFrame;
    /**
     * Latin font of the theme's minor font scheme. It is set only when a copy is made, and it is
     * applied to comment tables and author lines; the table helpers skip it when it is null.
     */
    private IFontData minorLatinFont;
    /**
     * Snapshot of the copy's slides, taken right after loading and after unrequested slides are
     * removed. layout treats only these as sources, so clones inserted during layout are not laid
     * out again, and addCommentsSlides takes the 'Slide N' heading from a slide's position here.
     */
    private List<ISlide> originalSlides;
    /**
     * Holds the first notes clone made for each source slide. When notes are on, addCommentsArea
     * draws the comments table only on these, so later notes pages of the same slide show just the
     * coloured strip.
     */
    private final List<ISlide> notesCloneSlides = new List<>();
    /**
     * Space kept free below the right-hand comments table: addCommentsArea uses the page height
     * minus this value as the table's height limit.
     */
    private float commentsBottomMargin = 10.0f;
    /**
     * Width in points of the initials column in the right-hand comments table; it is also
     * subtracted from the area width when estimating how many characters fit on a line.
     */
    private float initialsColumnWidth = 25.0f;
    /**
     * Assumed width per character, used by addCommentsArea for its first cut of long comments; for
     * example a 200-point area gives (200 - 25) / 6, about 29 characters per line.
     */
    private float averageCharWidth = 6.0f;
    private INotesCommentsLayoutingOptions layoutOptions;
    /**
     * 1-based slide numbers to render. The all-slides constructor fills it with 1..n. The subset
     * constructor first stores the requested numbers and, when a copy is made, resets them to 1..k
     * to match positions after removal. renderImages filters by it only when no copy was made, and
     * draw reads its first entry.
     */
    private List<Integer> slideNumbers;
    /**
     * Maps each kept slide of the copy to its number before any removal or cloning, so notes pages
     * print the source number: rendering only slide 4 of a deck leaves it at position 1, but its
     * notes page still shows 4.
     */
    private Dictionary<ISlide, Integer> originalSlideNumbers = new Dictionary<>();
    /**
     * Name of the notes master's slide-number placeholder. layout replaces it with the name of the
     * first type-5 placeholder on the master, and layoutNotes matches shapes by this name when it
     * is not empty.
     */
    private String slideNumberPlaceholderName = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9;
    /**
     * Lock held by this instance while the source is saved into the stream and the copy is loaded
     * back from it.
     */
    private final Object syncRoot = new Object();

    public final Presentation getPresentation() {
        return this.presentation;
    }

    /**
     * Decides whether layout cuts each notes text down to its first portion; layout trims when
     * this returns true. The result is true only when all of these hold: the state from
     * Presentation.w9 equals neither yds.ut nor yds.ky, the second state differs from nq.ky, and
     * either j3.w9() differs from gm.ky or gg.w9() is not a j3 instance.
     */
    final boolean isNotesSupported() {
        String[] joinedLines = {null};
        String[][] lines = {null};
        byte[][] payloadHolder = {null};
        // Presentation.w9 returns the state array and hands back a byte array through the
        // one-element holder, which is how these helpers return a second value.
        int[] documentState = Presentation.w9((ru7) this.presentation.kq(), payloadHolder);
        byte[] payload = payloadHolder[0];
        lines[0] = com.belvovio.parser.internal.c.a.s.internal.xo.j3.dz();
        // The lines are replaced by the payload text, split on the four line-break forms, only
        // when the state equals yds.ky and the payload is not empty; otherwise they keep the value
        // from j3.dz().
        if (Arrays.equals(documentState, yds.ky) && payload != null && payload.length > 0) {
            lines[0] = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(Presentation.w9(payload),
                    new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
        }
        // The second state starts as nq.w9 and is refreshed from zd only when zd already reports
        // nq.ky. An IllegalStateException during the refresh resets it to nq.w9 and is passed to
        // ya.w9 instead of propagating.
        int[] licenseState = com.belvovio.parser.internal.c.a.s.internal.xo.nq.w9;
        com.belvovio.parser.internal.c.a.s.internal.xo.zd.w9();
        if (com.belvovio.parser.internal.c.a.s.internal.xo.zd.ky()
                == com.belvovio.parser.internal.c.a.s.internal.xo.nq.ky) {
            try {
                com.belvovio.parser.internal.c.a.s.internal.xo.zd.w9().dz();
                com.belvovio.parser.internal.c.a.s.internal.xo.zd.w9();
                licenseState = com.belvovio.parser.internal.c.a.s.internal.xo.zd.ky();
            } catch (IllegalStateException e) {
                licenseState = com.belvovio.parser.internal.c.a.s.internal.xo.nq.w9;
                com.belvovio.parser.internal.c.a.s.internal.xo.ya.w9(e);
            }
        }
        joinedLines[0] = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(" ", lines[0]);
        return (!Arrays.equals(com.belvovio.parser.internal.c.a.s.internal.xo.j3.w9(),
                com.belvovio.parser.internal.c.a.s.internal.xo.gm.ky)
                || com.belvovio.parser.internal.c.a.s.internal.xo.gg.w9() == null
                || !(com.belvovio.parser.internal.c.a.s.internal.xo.gg.w9() instanceof com.belvovio.parser.internal.c.a.s.internal.xo.j3))
                && !Arrays.equals(documentState, yds.ut)
                && !Arrays.equals(licenseState, com.belvovio.parser.internal.c.a.s.internal.xo.nq.ky)
                && !Arrays.equals(documentState, yds.ky);
    }

    /**
     * Notes position code 0 turns notes off and any other value turns them on; isNotesTruncated
     * treats 2 as keeping only the first notes page.
     */
    private boolean isNotesEnabled() {
        return this.layoutOptions.getNotesPosition() != 0;
    }

    private boolean isCommentsEnabled() {
        return this.layoutOptions.getCommentsPosition() != 0;
    }

    /**
     * Comments position 2 puts a column at the right of each page (addCommentsArea), 1 puts
     * comments on extra pages after the slide (addCommentsSlides), and 0 turns them off.
     */
    private boolean isCommentsRight() {
        return this.layoutOptions.getCommentsPosition() == 2;
    }

    private boolean isCommentsBottom() {
        return this.layoutOptions.getCommentsPosition() == 1;
    }

    /**
     * Position 2 makes layoutNotes stop after the first notes page and end the kept text with an
     * ellipsis.
     */
    private boolean isNotesTruncated() {
        return this.layoutOptions.getNotesPosition() == 2;
    }

    /**
     * Prepares a layouter for every slide. slideNumbers becomes 1..n in source order, and a null
     * options object is replaced by defaults before the enabled checks read it.
     */
    private NotesCommentsLayouter(Presentation source, INotesCommentsLayoutingOptions options) {
        int[] numbers = new int[source.getSlides().size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = i + 1;
        }
        this.slideNumbers = new List<>(com.belvovio.parser.internal.c.a.s.ms.System.dz.ky(com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(numbers)));
        if (options == null) {
            options = new NotesCommentsLayoutingOptions();
        }
        this.layoutOptions = options;
        // With notes and comments both off, the source is used as it is. layout then returns at
        // once, so nothing in it changes and the writers render the caller's deck directly.
        if (!isNotesEnabled() && !isCommentsEnabled()) {
            this.presentation = source;
        } else {
            // work on a copy so the caller's presentation stays untouched
            com.belvovio.parser.internal.c.a.s.internal.q3.ix stream = new com.belvovio.parser.internal.c.a.s.internal.q3.ix();
            try {
                synchronized (this.syncRoot) {
                    // Saves the source in format 3 into the memory stream and reads it back,
                    // giving a separate deck in which slides can be cloned, inserted and deleted.
                    source.w9(stream, 3);
                    // Rewinds the stream, because the save leaves the position at its end and
                    // loading must start from the first byte.
                    stream.seek(0L, 0);
                    // The load options are copied from the source, including the password when the
                    // source is encrypted, so the saved bytes can be opened again.
                    LoadOptions loadOptions = copyLoadOptions(source.dz(), source.getProtectionManager().isEncrypted());
                    this.presentation = new Presentation(stream, loadOptions);
                    // The copy receives the source's font substitution rules, so text is measured
                    // and drawn with the same replacements.
                    this.presentation.getFontsManager().setFontSubstRuleList(source.getFontsManager().getFontSubstRuleList());
                }
            } finally {
                // The stream is disposed even if saving or loading throws.
                if (stream != null) {
                    stream.dispose();
                }
            }
            // Captures the copy's slides before layout adds clones; these are the only slides
            // layout treats as sources.
            this.originalSlides = new List<>(com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(this.presentation.getSlides().toArray()));
            this.minorLatinFont = this.presentation.getMasterTheme().getFontScheme().getMinor().getLatinFont();
            // Because slideNumbers holds 1..n here, the current number of every slide is recorded.
            for (int i = 0; i < this.presentation.getSlides().size(); i++) {
                if (this.slideNumbers.containsItem(i + 1)) {
                    this.originalSlideNumbers.addItem(this.presentation.getSlides().get_Item(i), Integer.valueOf(this.presentation.getSlides().get_Item(i).getSlideNumber()));
                }
            }
        }
    }

    /**
     * Prepares a layouter for a subset of slides. numbers are 1-based positions in the source, and
     * numbers that match no slide select nothing.
     */
    private NotesCommentsLayouter(Presentation source, int[] numbers, INotesCommentsLayoutingOptions options) {
        if (options == null) {
            options = new NotesCommentsLayoutingOptions();
        }
        this.layoutOptions = options;
        this.slideNumbers = new List<>(com.belvovio.parser.internal.c.a.s.ms.System.dz.ky(com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(numbers)));
        // With both features off, the source is used directly and slideNumbers keeps the requested
        // numbers, which renderImages and draw then use to pick slides from the unchanged deck.
        if (!isNotesEnabled() && !isCommentsEnabled()) {
            this.presentation = source;
        } else {
            com.belvovio.parser.internal.c.a.s.internal.q3.ix stream = new com.belvovio.parser.internal.c.a.s.internal.q3.ix();
            try {
                synchronized (this.syncRoot) {
                    source.w9(stream, 3);
                    stream.seek(0L, 0);
                    LoadOptions loadOptions = copyLoadOptions(source.dz(), source.getProtectionManager().isEncrypted());
                    this.presentation = new Presentation(stream, loadOptions);
                    this.presentation.getFontsManager().setFontSubstRuleList(source.getFontsManager().getFontSubstRuleList());
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            // Example: for a 5-slide deck and numbers {2, 4}, slides 2 and 4 are selected and
            // recorded with the numbers 2 and 4.
            List selectedSlides = new List<>();
            for (int i = 0; i < this.presentation.getSlides().size(); i++) {
                if (this.slideNumbers.containsItem(i + 1)) {
                    selectedSlides.addItem(this.presentation.getSlides().get_Item(i));
                    this.originalSlideNumbers.addItem(this.presentation.getSlides().get_Item(i), Integer.valueOf(this.presentation.getSlides().get_Item(i).getSlideNumber()));
                }
            }
            // drop every slide that was not requested
            for (int i = 0; i < this.presentation.getSlides().size(); i++) {
                // Removing a slide shifts later slides down, so i is decremented to check the
                // slide now at the same index; in the example, slides 1, 3 and 5 are removed.
                if (!selectedSlides.containsItem(this.presentation.getSlides().get_Item(i))) {
                    this.presentation.getSlides().remove(this.presentation.getSlides().get_Item(i--));
                }
            }
            // The snapshot now holds only the kept slides, [slide 2, slide 4] in the example, so
            // comment page headings count from 1 over the kept slides.
            this.originalSlides = new List<>(com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(this.presentation.getSlides().toArray()));
            // Positions are renumbered to 1..numbers.length to match the reduced copy, giving {1,
            // 2} in the example; the source numbers stay available through originalSlideNumbers.
            this.slideNumbers.clear();
            for (int i = 0; i < numbers.length; i++) {
                this.slideNumbers.addItem(i + 1);
            }
            this.minorLatinFont = this.presentation.getMasterTheme().getFontScheme().getMinor().getLatinFont();
        }
    }

    /**
     * Builds load options for reopening the saved copy. Font defaults, font sources, the w9
     * setting and the resource callback are carried over so fonts and resources resolve as they do
     * for the source, and the password is copied only when the source is encrypted.
     */
    private LoadOptions copyLoadOptions(LoadOptions loadOptions, boolean encrypted) {
        LoadOptions loadOptions2 = new LoadOptions(3);
        loadOptions2.setDefaultAsianFont(loadOptions.getDefaultAsianFont());
        loadOptions2.setDefaultRegularFont(loadOptions.getDefaultRegularFont());
        loadOptions2.setDefaultSymbolFont(loadOptions.getDefaultSymbolFont());
        loadOptions2.setDocumentLevelFontSources(loadOptions.getDocumentLevelFontSources());
        loadOptions2.w9(loadOptions.w9());
        loadOptions2.setResourceLoadingCallback(loadOptions.getResourceLoadingCallback());
        if (encrypted) {
            loadOptions2.setPassword(loadOptions.getPassword());
        }
        return loadOptions2;
    }

    /**
     * Rewrites the copy so that every page to render is a real slide. It measures the notes body
     * and widens the page if comments go to the right. It then inserts notes pages and comment
     * pages after each source slide, removes the drained sources and finally draws the right-hand
     * comment areas on every remaining slide.
     */
    private void layout() {
        if (!isNotesEnabled() && !isCommentsEnabled()) {
            return;
        }
        // Must run before the loop, because bodyTop and bodyBottom position the notes body shape
        // and limit how much text goes on each page.
        computeBodyBounds();
        // The page grows by the comments area width so that content keeps its size; for example a
        // 540-point notes page with a 200-point area becomes 740 points wide. The notes size is
        // widened when notes are rendered, and the slide size otherwise.
        if (isCommentsRight()) {
            // widen the page so that the comments area fits next to the content
            if (isNotesEnabled()) {
                ((NotesSize) this.presentation.getNotesSize())
                        .w9(new com.belvovio.parser.internal.c.a.s.internal.c2.zd(((NotesSize) this.presentation.getNotesSize()).w9()
                        .ky() + this.layoutOptions.getCommentsAreaWidth(), ((NotesSize) this.presentation.getNotesSize()).w9().ut()));
            } else {
                this.presentation.getSlideSize()
                        .setSize(((SlideSize) this.presentation.getSlideSize()).w9().ky() + this.layoutOptions.getCommentsAreaWidth(),
                        ((SlideSize) this.presentation.getSlideSize()).w9().ut(), 0);
            }
        }
        // Remembers the name of the master's first type-5 placeholder, so layoutNotes can
        // recognise the slide-number shape on notes slides by name.
        if (this.presentation.getMasterNotesSlideManager() != null && this.presentation.getMasterNotesSlideManager().getMasterNotesSlide() != null) {
            Iterator iterator = this.presentation.getMasterNotesSlideManager().getMasterNotesSlide().getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    IShape shape = (IShape) iterator.next();
                    if (isPlaceholderOfType(shape, (byte) 5)) {
                        this.slideNumberPlaceholderName = shape.getName();
                        break;
                    }
                }
            } finally {
                // Iterators are disposed only when they implement IDisposable; the same pattern
                // follows every iteration in this class.
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        List processedSlides = new List<>();
        // The loop index jumps over inserted pages. layoutNotes and addCommentsSlides move it
        // through slideIndex to the last page they inserted, so the next pass starts at the next
        // source slide.
        for (int i = 0; i < this.presentation.getSlides().size(); i++) {
            new com.belvovio.parser.internal.c.a.s.internal.fb.tm();
            ISlide slide = this.presentation.getSlides().get_Item(i);
            if (isCommentsEnabled()) {
                // Markers are added before any cloning, so every notes page and comment page
                // cloned from this slide carries them as well.
                addCommentMarkers(slide);
            }
            // Only source slides are laid out; inserted pages that the index still reaches are
            // skipped.
            if (this.originalSlides.containsItem(slide)) {
                if (isNotesEnabled()) {
                    // A notes slide is created when it is missing, so every source slide gets at
                    // least one notes page.
                    if (slide.getNotesSlideManager().getNotesSlide() == null) {
                        slide.getNotesSlideManager().addNotesSlide();
                    }
                    Iterator iterator = slide.getNotesSlideManager().getNotesSlide().getShapes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            IShape shape = (IShape) iterator.next();
                            if (shape.getPlaceholder() != null && shape.getPlaceholder().getType() == 1) {
                                IAutoShape autoShape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(shape,
                                        IAutoShape.class);
                                if (autoShape != null) {
                                    // The body shape is stretched over the body region with
                                    // 20-point side margins only when the frame's w9().dz() check
                                    // holds. For example, a 540-wide notes page with a body from
                                    // 100 to 680 gives a 500 x 580 shape at (20, 100).
                                    if (((ShapeFrame) autoShape.getFrame()).w9().dz()) {
                                        autoShape.setHeight(this.bodyBottom - this.bodyTop);
                                        autoShape.setWidth(((NotesSize) this.presentation.getNotesSize()).w9().ky() - 40.0f);
                                        autoShape.setY(this.bodyTop);
                                        autoShape.setX(20.0f);
                                    }
                                    this.notesTextFrame = autoShape.getTextFrame();
                                    if (this.notesTextFrame != null) {
                                        // Portions without a font height get the style's default
                                        // height, or 12 points, so the heights measured while
                                        // splitting are defined.
                                        applyDefaultFontHeight(this.notesTextFrame, 12.0f);
                                        // When isNotesSupported holds, every paragraph but the
                                        // first and every portion but its first are removed, so
                                        // only that one portion is laid out.
                                        if (isNotesSupported() && this.notesTextFrame.getParagraphs().getCount() > 0) {
                                            while (this.notesTextFrame.getParagraphs().getCount() > 1) {
                                                this.notesTextFrame.getParagraphs().removeAt(this.notesTextFrame.getParagraphs().getCount() - 1);
                                            }
                                            if (this.notesTextFrame.getParagraphs().get_Item(0).getPortions().getCount() > 0) {
                                                while (this.notesTextFrame.getParagraphs().get_Item(0).getPortions().getCount() > 1) {
                                                    this.notesTextFrame.getParagraphs().get_Item(0).getPortions().removeAt(this.notesTextFrame.getParagraphs().get_Item(0).getPortions().getCount() - 1);
                                                }
                                            }
                                        }
                                        // Runs before any paragraph is moved, while the whole list
                                        // is still in one frame, so explicit start numbers are
                                        // written for every item.
                                        renumberBullets(this.notesTextFrame);
                                        // The index is passed as a one-element array so
                                        // layoutNotes can report the clones it inserted by moving
                                        // the index forward.
                                        int[] slideIndex = {i};
                                        layoutNotes(slide, slideIndex);
                                        i = slideIndex[0];
                                        // Only slides whose body frame was found are queued for
                                        // removal; a source slide without a body text frame stays
                                        // in the output as it is.
                                        processedSlides.addItem(slide);
                                        // Only the first matching body placeholder on each notes
                                        // slide is used.
                                        break;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
                // Comment pages go after this slide's notes pages, because slideIndex now points
                // at the last of them.
                if (isCommentsBottom()) {
                    int[] slideIndex = {i};
                    addCommentsSlides(slide, slideIndex, 0, true);
                    i = slideIndex[0];
                }
            }
        }
        // the source slides were replaced by their laid-out clones
        Iterator iterator = processedSlides.iterator();
        try {
            while (iterator.hasNext()) {
                ISlide slide = (ISlide) iterator.next();
                this.presentation.getSlides().remove(slide);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Runs after the removal, so it covers every remaining slide, including notes clones and
        // comment pages; their size was already widened above.
        if (isCommentsRight()) {
            Iterator slideIterator = this.presentation.getSlides().iterator();
            try {
                while (slideIterator.hasNext()) {
                    addCommentsArea((ISlide) slideIterator.next());
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(slideIterator, IDisposable.class)) {
                    ((IDisposable) slideIterator).dispose();
                }
            }
        }
    }

    /**
     * Inserts a comments page after slideIndex and fills a two-column table with the slide's
     * comments, starting at firstComment. When a comment does not fit under the height limit, its
     * remainder replaces its text and the method calls itself to start a continuation page at that
     * comment. When showInitials is false, the initials cell of a continued comment is left empty.
     */
    private void addCommentsSlides(ISlide slide, int[] slideIndex, int firstComment, boolean showInitials) {
        IComment[] comments = slide.getSlideComments(null);
        // A slide without comments gets no comments page.
        if (comments.length == 0) {
            return;
        }
        // Row 0 is the merged heading row, so comments start at row 1.
        int row = 1;
        com.belvovio.parser.internal.c.a.s.internal.c2.zd pageSize = new com.belvovio.parser.internal.c.a.s.internal.c2.zd();
        com.belvovio.parser.internal.c.a.s.internal.c2.zd[] pageSizeHolder = {pageSize};
        IBaseSlide commentsSlide = insertCommentsSlide(slide, pageSizeHolder, slideIndex);
        pageSizeHolder[0].ky(pageSize);
        ITable table = createSlideCommentsTable(commentsSlide);
        // Height limit for the table is the page height minus 100 points, for example 440 on a
        // 540-point page.
        float maxHeight = pageSize.ut() - 100.0f;
        // The heading number is the slide's 1-based position among the kept source slides; a
        // continuation page adds ' (continue)'.
        int slidePosition = this.originalSlides.indexOf(slide) + 1;
        table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{"Slide ",
                com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(slidePosition), firstComment == 0 ? "" : " (continue)"}));
        for (int commentIndex = firstComment; commentIndex < comments.length; commentIndex++) {
            // Comments whose author initials are 'n/a' are left out unless the options ask to show
            // them.
            if (this.layoutOptions.getShowCommentsByNoAuthor() || !"n/a".equals(comments[commentIndex].getAuthor().getInitials())) {
                String remainder = "";
                String authorLine = "";
                // Clones the row about to be filled and appends the copy, so an unfilled row with
                // the template formatting always stays at the end for the next comment.
                table.getRows().addClone(table.getRows().get_Item(row), false);
                if (showInitials) {
                    table.get_Item(0, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                            .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{comments[commentIndex]
                            .getAuthor().getInitials(),
                            com.belvovio.parser.internal.c.a.s.ms.System.yj.ky(((Comment) comments[commentIndex]).dz().w9())}));
                }
                table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                        .setText(comments[commentIndex].getText());
                // Author line in 8-point type from createAuthorPortion: a line break, the author's
                // name, '; ' and the comment's w9() value.
                Portion authorPortion = createAuthorPortion(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new Object[]{"\n",
                        comments[commentIndex].getAuthor().getName(), "; ", ((Comment) comments[commentIndex]).w9()}));
                table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().add(authorPortion);
                // On overflow the author line is dropped first and remembered; a non-empty
                // authorLine later signals that a continuation page is needed.
                if (table.getHeight() > maxHeight) {
                    authorLine = authorPortion.getText();
                    table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().remove(authorPortion);
                    showInitials = false;
                    // If the text alone still overflows, an estimate is made from the cell's
                    // height and the space left on the page.
                    if (table.getHeight() > maxHeight) {
                        // estimate how much of the comment fits, then adjust word by word
                        double available = maxHeight - ((Table) table).getY() - table.get_Item(1, row).getOffsetY();
                        // ratio = cell height / available height. For example, a 300-character
                        // comment in a 200-point cell with 100 points available gives ratio 2 and
                        // a first cut of 150 characters.
                        double ratio = table.get_Item(1, row).getHeight() / available;
                        if (ratio > 0.0) {
                            int fitLength = com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(comments[commentIndex]
                                    .getText().length() / ratio), 14);
                            String head = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(comments[commentIndex].getText(),
                                    fitLength);
                            // The cut moves to a space that sz.dz finds in that head, so the kept
                            // text ends on a word boundary and the rest of the comment becomes the
                            // remainder.
                            int cut = com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(head, " ");
                            table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                    .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(head,
                                    cut)));
                            remainder = com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(comments[commentIndex]
                                    .getText(), cut));
                            // Grows the kept text one word at a time from the remainder while the
                            // table stays under the limit, and stops when the remainder has no
                            // space left.
                            while (table.getHeight() < maxHeight) {
                                int space = com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(remainder, ' ');
                                if (space < 0) {
                                    break;
                                }
                                table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions()
                                        .get_Item(0)
                                        .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{table.get_Item(1,
                                        row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                        .getText(), com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(remainder, 0, space + 1)}));
                                remainder = com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(remainder, space + 1);
                            }
                            // Then shrinks the kept text one word at a time from the end while the
                            // table is too tall, putting each removed word back at the start of
                            // the remainder; it stops when the cell text has no space past index
                            // 0.
                            while (table.getHeight() > maxHeight) {
                                int space = com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(table.get_Item(1, row)
                                        .getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getText(),
                                        " ");
                                if (space <= 0) {
                                    break;
                                }
                                remainder = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(remainder, 0,
                                        com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(table.get_Item(1,
                                        row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                        .getText(), space), " "}));
                                table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions()
                                        .get_Item(0)
                                        .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(table.get_Item(1,
                                        row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                        .getText(), space));
                            }
                        } else {
                            // A non-positive ratio means there is no room at all. The whole
                            // comment moves to the next page, the new row is removed and the
                            // initials will be shown there.
                            remainder = comments[commentIndex].getText();
                            showInitials = true;
                            table.getRows().removeAt(row, false);
                        }
                    }
                }
                String trimmedRemainder = com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(remainder);
                // The remainder replaces the comment's text, so the continuation page starts where
                // this page stopped. The loop ends here because the later comments go on that page
                // too.
                if (!com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(authorLine)) {
                    // the rest of the comment goes to a continuation slide
                    comments[commentIndex].setText(trimmedRemainder);
                    addCommentsSlides(slide, slideIndex, commentIndex, showInitials);
                    break;
                }
                // A comment that fitted completely resets showInitials, so the next comment shows
                // its initials.
                showInitials = true;
                row++;
            }
        }
        // The heading of each page gets a 1-point bottom border once its rows are placed,
        // including pages reached through recursion.
        table.get_Item(0, 0).getCellFormat().getBorderBottom().setWidth(1.0);
        table.get_Item(0, 0).getCellFormat().getBorderBottom().getFillFormat().setFillType((byte) 1);
        ((ColorFormat) table.get_Item(0, 0).getCellFormat().getBorderBottom().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.p5().ds());
    }

    /**
     * Spreads the text of notesTextFrame over as many clones of the slide as needed, inserting
     * each clone after slideIndex and advancing the index. The first clone keeps the notes layout
     * and gets the source slide number. Later clones lose the type-14 placeholder and move the
     * body up to bodyTop. With truncation on, the second pass trims the first page so it ends in
     * '...' and then stops.
     */
    private void layoutNotes(ISlide slide, int[] slideIndex) {
        float shapeWidth = 0.0f;
        // The printed number is the number before any removal when it is known, and otherwise the
        // slide's current number.
        int slideNumber = slide.getSlideNumber();
        if (this.originalSlideNumbers.containsKey(slide)) {
            slideNumber = this.originalSlideNumbers.get_Item(slide).intValue();
        }
        int firstPage = 1;
        ISlide clone = null;
        IAutoShape notesShape = null;
        Iterator iterator = this.notesTextFrame.getParagraphs().iterator();
        try {
            // Each paragraph gets an extra empty portion carrying its end-paragraph format, so
            // that format stays among the paragraph's portions when they are moved or split into
            // another frame.
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                if (paragraph.getEndParagraphPortionFormat() != null) {
                    PortionFormat endParagraphPortionFormat = (PortionFormat) paragraph.getEndParagraphPortionFormat();
                    Portion portion = new Portion();
                    portion.ky_3 = endParagraphPortionFormat;
                    paragraph.getPortions().add(portion);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // each pass clones the slide and moves as much notes text as fits onto it
        while (this.notesTextFrame.getParagraphs().getCount() > 0) {
            // Reached only on the second pass, when the first page is full and text remains.
            if (isNotesTruncated() && firstPage == 0) {
                if (notesShape.getTextFrame() != null) {
                    float height = notesShape.getHeight();
                    // Trims the last portion of the first page word by word and appends '...', for
                    // as long as the shape's height (the rounded difference from the starting
                    // height) stays unchanged. A portion without a space is removed, together with
                    // its paragraph once the paragraph is empty.
                    while (com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.w9(height
                            - notesShape.getHeight())), 13) == 0 && notesShape.getTextFrame().getParagraphs()
                            .get_Item(notesShape.getTextFrame().getParagraphs().getCount() - 1).getPortions().getCount() > 0) {
                        IParagraph paragraph = notesShape.getTextFrame().getParagraphs()
                                .get_Item(notesShape.getTextFrame().getParagraphs().getCount() - 1);
                        IPortion portion = paragraph.getPortions().get_Item(paragraph.getPortions().getCount() - 1);
                        int space = com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(portion.getText(), " ");
                        if (space >= 0) {
                            portion.setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(portion.getText(),
                                    space)), "..."}));
                            continue;
                        }
                        paragraph.getPortions().remove(portion);
                        if (paragraph.getPortions().getCount() == 0) {
                            notesShape.getTextFrame().getParagraphs().remove(paragraph);
                        }
                    }
                }
                // The ellipsis marker sits 8 points in from the body's left edge and 4 points
                // below its bottom on the first page's notes slide; returning here discards the
                // remaining text.
                float ellipsisX = notesShape.getX() + 8.0f;
                float ellipsisY = notesShape.getY() + notesShape.getHeight() + 4.0f;
                addEllipsisShape(clone.getNotesSlideManager().getNotesSlide(), ellipsisX, ellipsisY, false);
                return;
            }
            // Stops without adding a page once the remaining text is empty.
            if (firstPage == 0 && com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(this.notesTextFrame.getText())) {
                return;
            }
            // Each page is a full clone of the source slide, inserted right after the previous
            // page; only the first clone is remembered for addCommentsArea.
            clone = this.presentation.getSlides().insertClone(++slideIndex[0], slide);
            if (firstPage != 0) {
                this.notesCloneSlides.addItem(clone);
            }
            notesShape = null;
            // Walks the clone's notes shapes to find the body and adjust the other placeholders; i
            // is decremented after a removal so that no shape is skipped.
            for (int i = 0; i < clone.getNotesSlideManager().getNotesSlide().getShapes().size(); i++) {
                IShape shape = clone.getNotesSlideManager().getNotesSlide().getShapes().get_Item(i);
                // The body placeholder receives the text; on continuation pages it moves up to
                // bodyTop because the type-14 placeholder is removed there.
                if (isPlaceholderOfType(shape, (byte) 1)) {
                    IShape bodyShape = clone.getNotesSlideManager().getNotesSlide().getShapes().get_Item(i);
                    notesShape = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(bodyShape, IAutoShape.class);
                    shapeWidth = notesShape.getWidth();
                    if (firstPage == 0) {
                        bodyShape.setY(this.bodyTop);
                    }
                } else if (isPlaceholderOfType(shape, (byte) 14)) {
                    // Placeholder type 14 stays only on the first page, where the clone's own
                    // number is set to the source number through Slide.ky.
                    if (firstPage == 0) {
                        clone.getNotesSlideManager().getNotesSlide().getShapes().removeAt(i--);
                    } else if (this.originalSlideNumbers.containsKey(slide)) {
                        ((Slide) clone).ky(this.originalSlideNumbers.get_Item(slide).intValue());
                    }
                } else if (com.belvovio.parser.internal.c.a.s.ms.System.sz.v6(shape.getName(), this.slideNumberPlaceholderName)
                        && !com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(this.slideNumberPlaceholderName)
                        || isPlaceholderOfType(shape, (byte) 5) && this.originalSlideNumbers.containsKey(slide)) {
                    // replace the slide number placeholder with a fixed number of the source slide
                    AutoShape numberShape = (AutoShape) clone.getNotesSlideManager().getNotesSlide().getShapes()
                            .addAutoShape(5, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
                    // A slide-number shape, matched by the master's placeholder name or by type 5
                    // when a source number is known, is replaced by a plain text box at the same
                    // bounds that shows the source number, because the clone's position in the
                    // copy differs from the source slide's. The box has no fill and no outline.
                    numberShape.getFillFormat().setFillType((byte) 0);
                    numberShape.getLineFormat().setWidth(0.0);
                    numberShape.getLineFormat().getFillFormat().setFillType((byte) 0);
                    ITextFrame numberFrame = numberShape.addTextFrame(com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(slideNumber));
                    numberFrame.getTextFrameFormat().setAnchoringType((byte) 2);
                    numberFrame.getParagraphs().get_Item(0).getParagraphFormat().setAlignment(2);
                    // An empty portion is added when missing, so the effective format below can be
                    // read from portion 0.
                    if (((AutoShape) shape).getTextFrame().getParagraphs().get_Item(0).getPortions().getCount() == 0) {
                        ((AutoShape) shape).getTextFrame().getParagraphs().get_Item(0).getPortions()
                                .add(new Portion(""));
                    }
                    // Font height, bold, italic, colour and Latin font are copied from the
                    // placeholder's effective format, so the number looks as the placeholder
                    // would.
                    ziw effectiveFormat = ((PortionFormat) ((AutoShape) shape).getTextFrame().getParagraphs().get_Item(0)
                            .getPortions().get_Item(0).getPortionFormat()).j3();
                    numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                            .setFontHeight(effectiveFormat.eb());
                    numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                            .setFontBold(effectiveFormat.getFontBold() ? (byte) 1 : (byte) 0);
                    numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                            .setFontItalic(effectiveFormat.getFontItalic() ? (byte) 1 : (byte) 0);
                    numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat().getFillFormat()
                            .setFillType((byte) 1);
                    ((ColorFormat) numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                            .getFillFormat().getSolidFillColor()).w9(((py) effectiveFormat.getFillFormat()).eb().ds());
                    numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                            .setLatinFont(effectiveFormat.getLatinFont());
                    // The placeholder is hidden, so only the fixed number is drawn.
                    shape.setHidden(true);
                    numberFrame.getParagraphs().get_Item(0).getPortions().get_Item(0)
                            .setText(com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(slideNumber));
                }
            }
            // Later passes treat the page as a continuation page.
            firstPage = 0;
            // Fills the page from the front of notesTextFrame; each paragraph taken is removed
            // there, which is what eventually ends the loop.
            if (notesShape != null && notesShape.getTextFrame() != null) {
                fillNotesShape(notesShape, this.notesTextFrame, this.bodyBottom, shapeWidth);
            }
        }
    }

    /**
     * Draws the right-hand comments column on a slide, or on its notes slide when notes are on: a
     * full-height strip in the options colour, then a table with one row per shown comment. Each
     * comment is first cut to an estimated length; if the table still overflows, the last row is
     * cut word by word and the method stops there.
     */
    private void addCommentsArea(ISlide slide) {
        boolean notesSlideCreated = false;
        IBaseSlide target = isNotesEnabled() ? slide.getNotesSlideManager().getNotesSlide() : slide;
        // A missing notes slide is created and flagged, so a slide with no earlier notes still
        // gets its table.
        if (target == null) {
            target = slide.getNotesSlideManager().addNotesSlide();
            notesSlideCreated = true;
        }
        com.belvovio.parser.internal.c.a.s.internal.c2.zd pageSize = (isNotesEnabled() ? ((NotesSize) this.presentation.getNotesSize()).w9()
                : ((SlideSize) this.presentation.getSlideSize()).w9()).v6();
        // The strip covers the rightmost areaWidth points of the already widened page, for example
        // x 540 to 740 on a 740-point page with a 200-point area.
        AutoShape background = (AutoShape) target.getShapes()
                .addAutoShape(5, pageSize.ky() - this.layoutOptions.getCommentsAreaWidth(), 0.0f, this.layoutOptions.getCommentsAreaWidth(), pageSize.ut());
        background.getFillFormat().setFillType((byte) 1);
        ((ColorFormat) background.getFillFormat().getSolidFillColor()).w9(((NotesCommentsLayoutingOptions) this.layoutOptions).w9().ds());
        IComment[] comments = slide.getSlideComments(null);
        if (comments.length == 0) {
            return;
        }
        // With notes on, only the first notes page of a source slide, or a freshly created notes
        // slide, gets the table; later pages keep just the strip.
        if (!this.notesCloneSlides.containsItem(slide) && !notesSlideCreated && isNotesEnabled()) {
            return;
        }
        ITable table = createAreaCommentsTable(target);
        float maxHeight = pageSize.ut() - this.commentsBottomMargin;
        // Row height is an equal share of the space minus 10, with a minimum of 10; for example
        // 530 points and 5 comments give 96.
        float rowHeight = maxHeight / comments.length - 10.0f;
        if (rowHeight < 10.0f) {
            rowHeight = 10.0f;
        }
        // Characters per row are the number of lines (rowHeight / 10) times the characters per
        // line ((areaWidth - 25) / 6). With 96 and 200 this is 9.6 x 29.2, about 280 characters,
        // before the text is cut and '...' is added.
        int maxChars = com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(rowHeight / 10.0f
                * ((this.layoutOptions.getCommentsAreaWidth() - this.initialsColumnWidth) / this.averageCharWidth)), 13);
        int row = 0;
        for (int i = 0; i < comments.length; i++) {
            if (this.layoutOptions.getShowCommentsByNoAuthor() || !"n/a".equals(comments[i].getAuthor().getInitials())) {
                // As in addCommentsSlides, the row being filled is cloned first, so an unfilled
                // template row stays at the end.
                table.getRows().addClone(table.getRows().get_Item(row), false);
                table.get_Item(0, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                        .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{comments[i]
                        .getAuthor().getInitials(),
                        com.belvovio.parser.internal.c.a.s.ms.System.yj.ky(((Comment) comments[i]).dz().w9())}));
                if (comments[i].getText().length() > maxChars) {
                    table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                            .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(comments[i]
                            .getText(), maxChars), "..."}));
                } else {
                    table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                            .setText(comments[i].getText());
                }
                Portion authorPortion = createAuthorPortion(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new Object[]{"\n",
                        comments[i].getAuthor().getName(), "; ", ((Comment) comments[i]).w9()}));
                table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().add(authorPortion);
                // On overflow the author line is removed and words are taken off the end, the text
                // ending in '...' each time, until the table fits.
                if (table.getHeight() > maxHeight) {
                    table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().remove(authorPortion);
                    // drop words from the end until the table fits again
                    while (table.getHeight() > maxHeight) {
                        int space = com.belvovio.parser.internal.c.a.s.ms.System.sz.ut(table.get_Item(1, row)
                                .getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getText(), ' ');
                        // With no space left, the text is cleared, the initials cell shows '...'
                        // and the method returns without an ellipsis shape.
                        if (space < 0) {
                            table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                    .setText("");
                            table.get_Item(0, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                    .setText("...");
                            return;
                        }
                        table.get_Item(1, row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                                .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(table.get_Item(1,
                                row).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getText(), space)),
                                "..."}));
                    }
                    // The ellipsis shape is placed 40 points left of the table's right edge and 10
                    // points above its bottom; the comments after this one are not drawn.
                    addEllipsisShape(target, table.getX() + table.getWidth() - 40.0f, table.getY() + table.getHeight() - 10.0f, true);
                    return;
                }
                row++;
            }
        }
    }

    private boolean isPlaceholderOfType(IShape shape, byte type) {
        return shape.getPlaceholder() != null && shape.getPlaceholder().getType() == type;
    }

    /**
     * Moves whole paragraphs from the front of source into the shape until its autofitted bottom
     * reaches maxBottom. The last paragraph then goes to splitParagraph, which sends the
     * overflowing part back to the front of source. layoutNotes calls this until source is empty,
     * so each call removes something from source.
     */
    private void fillNotesShape(IAutoShape shape, ITextFrame source, float maxBottom, float width) {
        // When the remaining text is empty, only the first paragraph is dropped, which still lets
        // the caller's loop move on.
        if (com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(source.getText())) {
            source.getParagraphs().remove(source.getParagraphs().get_Item(0));
            return;
        }
        ITextFrame textFrame = shape.getTextFrame();
        textFrame.getParagraphs().clear();
        // Autofit type 2 with a height of 0 makes the shape's height follow its text, so getHeight
        // measures the paragraphs moved in.
        textFrame.getTextFrameFormat().setAutofitType((byte) 2);
        shape.setHeight(0.0f);
        // The check runs before each move, so the last paragraph moved may push the bottom past
        // maxBottom; that paragraph is split below.
        while (shape.getY() + shape.getHeight() < maxBottom && source.getParagraphs().getCount() > 0) {
            IParagraph paragraph = source.getParagraphs().get_Item(0);
            source.getParagraphs().remove(paragraph);
            textFrame.getParagraphs().add(paragraph);
        }
        if (shape.getY() + shape.getHeight() > maxBottom) {
            // Nothing could be placed because the shape starts below maxBottom, so the rest of the
            // source is discarded and the caller's loop ends.
            if (textFrame.getParagraphs().getCount() == 0) {
                source.getParagraphs().clear();
                return;
            }
            // An empty paragraph with the format of the frame's first paragraph is put at the
            // front of source to receive the overflowing portions.
            IParagraph paragraph = new Paragraph((Paragraph) textFrame.getParagraphs().get_Item(0));
            paragraph.getPortions().clear();
            source.getParagraphs().insert(0, paragraph);
            splitParagraph(shape, textFrame.getParagraphs().get_Item(textFrame.getParagraphs().getCount() - 1), paragraph, maxBottom, width);
        }
    }

    /**
     * Moves portions from the end of paragraph to the front of overflow until the shape fits. If
     * room is then left, a copy of overflow's first portion is filled word by word through
     * fitPortionText, and the placed text is cut from overflow. Example: with overflow 'alpha beta
     * gamma' and 'alpha beta' placed (10 characters), overflow becomes 'gamma', read from index 11
     * so the space is skipped.
     */
    private void splitParagraph(IAutoShape shape, IParagraph paragraph, IParagraph overflow, float maxBottom, float width) {
        while (shape.getY() + shape.getHeight() > maxBottom && paragraph.getPortions().getCount() > 0) {
            IPortion portion = paragraph.getPortions().get_Item(paragraph.getPortions().getCount() - 1);
            paragraph.getPortions().remove(portion);
            overflow.getPortions().insert(0, portion);
        }
        // When removing whole portions leaves room, part of the next portion's text is pulled back
        // into the page; the copy keeps that portion's formatting.
        if (shape.getY() + shape.getHeight() < maxBottom) {
            IPortion portion = new Portion((Portion) overflow.getPortions().get_Item(0));
            portion.setText("");
            paragraph.getPortions().add(portion);
            fitPortionText(shape, portion, overflow.getPortions().get_Item(0).getText(), 0,
                    overflow.getPortions().get_Item(0).getText().length(), maxBottom, width);
            int length = portion.getText().length();
            overflow.getPortions().get_Item(0)
                    .setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(overflow.getPortions().get_Item(0)
                    .getText(), length + 1));
        }
    }

    // binary search over word boundaries for the longest text that still fits
    private void fitPortionText(IAutoShape shape, IPortion portion, String text, int low, int high, float maxBottom, float width) {
        // Binary search over the text: low and high are character positions, space is the position
        // sz.w9 reports for a space from the midpoint, and the portion is set to the text up to
        // that space. For example, with a length of 100, low 0 and high 100, the search tries the
        // space found from 50. If it fits, low moves up; if it overflows, high moves down. The
        // search stops when a bound repeats.
        int space = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(text, " ", low + (high - low) / 2);
        if (space < 0) {
            return;
        }
        portion.setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(text, 0, space));
        // If the text fits, the lower bound rises; if it is already at this space, the longest
        // fitting prefix has been found.
        if (shape.getY() + shape.getHeight() < maxBottom) {
            if (low == space) {
                return;
            }
            low = space;
        } else {
            // Overflow at the same upper bound means no progress, so words are dropped from the
            // end until the shape fits or no space is left.
            if (high == space) {
                do {
                    space = com.belvovio.parser.internal.c.a.s.ms.System.sz.dz(portion.getText(), " ");
                    if (space < 0) {
                        return;
                    }
                    portion.setText(com.belvovio.parser.internal.c.a.s.ms.System.sz.ky(portion.getText(), 0, space));
                } while (shape.getY() + shape.getHeight() > maxBottom);
            }
            high = space;
        }
        // Each call narrows the range by one step.
        fitPortionText(shape, portion, text, low, high, maxBottom, width);
    }

    /**
     * Fills in font heights that pt.ut flags, on both portions and end-paragraph formats. It uses
     * the frame's default portion height, or defaultHeight when that height is flagged too. A
     * non-empty xb() value also switches the frame to autofit type 2.
     */
    private void applyDefaultFontHeight(ITextFrame textFrame, float defaultHeight) {
        if (!com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(((TextFrame) textFrame).xb())) {
            textFrame.getTextFrameFormat().setAutofitType((byte) 2);
        }
        float fontHeight = textFrame.getTextFrameFormat().getTextStyle().getDefaultParagraphFormat()
                .getDefaultPortionFormat().getFontHeight();
        if (com.belvovio.parser.internal.c.a.s.ms.System.pt.ut(fontHeight)) {
            fontHeight = defaultHeight;
        }
        Iterator iterator = textFrame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                IParagraph paragraph = (IParagraph) iterator.next();
                Iterator portionIterator = paragraph.getPortions().iterator();
                try {
                    while (portionIterator.hasNext()) {
                        IPortion portion = (IPortion) portionIterator.next();
                        if (com.belvovio.parser.internal.c.a.s.ms.System.pt.ut(portion.getPortionFormat()
                                .getFontHeight())) {
                            portion.getPortionFormat().setFontHeight(fontHeight);
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(portionIterator, IDisposable.class)) {
                        ((IDisposable) portionIterator).dispose();
                    }
                }
                IPortionFormat endParagraphPortionFormat = ((Paragraph) paragraph).getEndParagraphPortionFormat();
                if (endParagraphPortionFormat != null
                        && com.belvovio.parser.internal.c.a.s.ms.System.pt.ut(endParagraphPortionFormat.getFontHeight())) {
                    endParagraphPortionFormat.setFontHeight(fontHeight);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // fixes numbered bullets so numbering continues after the text is split
    private void renumberBullets(ITextFrame textFrame) {
        // Writes an explicit start number into each numbered bullet after the first one of its
        // run, so every paragraph keeps its number once the list is split across frames. Depths
        // are processed from 0 to the deepest level. At each depth, a shallower paragraph or a
        // non-numbered paragraph at that depth ends the run, deeper paragraphs are passed over,
        // and a different start value begins a new run.
        short number = 0;
        int numbering = 0;
        short startWith = 0;
        short maxDepth = 0;
        Iterator iterator = textFrame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                IParagraph paragraph = (IParagraph) iterator.next();
                if (paragraph.getParagraphFormat().getDepth() > maxDepth) {
                    maxDepth = paragraph.getParagraphFormat().getDepth();
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        for (int depth = 0; depth <= maxDepth; depth++) {
            for (int i = 0; i < textFrame.getParagraphs().getCount() - 1; i++) {
                if (textFrame.getParagraphs().get_Item(i).getParagraphFormat().getDepth() <= depth) {
                    if (textFrame.getParagraphs().get_Item(i).getParagraphFormat().getDepth() < depth) {
                        numbering = 0;
                        number = 0;
                    } else if (textFrame.getParagraphs().get_Item(i).getParagraphFormat().getBullet().getType() == 2) {
                        if (depth == textFrame.getParagraphs().get_Item(i).getParagraphFormat().getDepth()) {
                            if (numbering != 0) {
                                if (textFrame.getParagraphs().get_Item(i).getParagraphFormat().getBullet()
                                        .getNumberedBulletStartWith() == startWith) {
                                    // Example: for paragraphs A, B and C at depth 0, all numbered
                                    // from 1 and followed by another paragraph, A starts the run
                                    // and B and C get 2 and 3; a depth-1 item between them does
                                    // not break the run.
                                    number++;
                                } else {
                                    number = textFrame.getParagraphs().get_Item(i).getParagraphFormat().getBullet()
                                            .getNumberedBulletStartWith();
                                    startWith = number;
                                }
                                textFrame.getParagraphs().get_Item(i).getParagraphFormat().getBullet()
                                        .setNumberedBulletStartWith(number);
                            } else {
                                numbering = 1;
                                number = textFrame.getParagraphs().get_Item(i).getParagraphFormat().getBullet()
                                        .getNumberedBulletStartWith();
                                startWith = number;
                            }
                        }
                    } else {
                        number = 0;
                        numbering = 0;
                    }
                }
            }
        }
    }

    /**
     * Each entry point sets notes position 0 on the caller's options object when the deck has no
     * notes master, so the layouter renders plain slides or comments only; this change remains on
     * the options after the call.
     */
    static void renderPdf(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, PdfOptions pdfOptions,
            InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            pdfOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        // Layout must run before writing, because the writer reads the slide list that layout
        // produced.
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, pdfOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        notesCommentsLayouter.writePdf(output, pdfOptions, interruptionToken);
    }

    static void renderPdfSlides(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, int[] slides,
            PdfOptions pdfOptions, InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            pdfOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        // The subset constructor drops unrequested slides from the copy, so only those slides and
        // their notes and comment pages are written.
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, slides, pdfOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        notesCommentsLayouter.writePdf(output, pdfOptions, interruptionToken);
    }

    static void renderHtml(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, HtmlOptions htmlOptions,
            InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            htmlOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, htmlOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        // HTML output is produced by twi.w9 from the laid-out presentation; the TIFF entry points
        // below follow the same path.
        twi.w9(notesCommentsLayouter.getPresentation(), output, htmlOptions, interruptionToken);
    }

    static void renderHtmlSlides(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, int[] slides,
            HtmlOptions htmlOptions, InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            htmlOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, slides, htmlOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        twi.w9(notesCommentsLayouter.getPresentation(), output, htmlOptions, interruptionToken);
    }

    static void renderSwf(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, SwfOptions swfOptions,
            InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            swfOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, swfOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        notesCommentsLayouter.writeSwf(output, swfOptions, interruptionToken);
    }

    static void renderSwfSlides(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, int[] slides,
            SwfOptions swfOptions, InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            swfOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, slides, swfOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        notesCommentsLayouter.writeSwf(output, swfOptions, interruptionToken);
    }

    static void renderTiff(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, TiffOptions tiffOptions,
            InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            tiffOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, tiffOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        twi.w9(notesCommentsLayouter.getPresentation(), output, tiffOptions, interruptionToken);
    }

    static void renderTiffSlides(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, int[] slides,
            TiffOptions tiffOptions, InterruptionToken interruptionToken) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            tiffOptions.getNotesCommentsLayouting().setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, slides, tiffOptions.getNotesCommentsLayouting());
        notesCommentsLayouter.layout();
        twi.w9(notesCommentsLayouter.getPresentation(), output, tiffOptions, interruptionToken);
    }

    /**
     * Renders each slide of the laid-out copy as one PDF page, or its notes slide when notes are
     * on, and then fills the document information from the presentation's properties. A
     * non-seekable output is written through a memory stream that is copied at the end. Decoded
     * images in the local cache are disposed in the finally block.
     */
    private void writePdf(com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, PdfOptions pdfOptions, InterruptionToken token) {
        com.belvovio.parser.internal.c.a.s.internal.q3.x6 target = output.canSeek() ? output
                : new com.belvovio.parser.internal.c.a.s.internal.q3.ix();
        new com.belvovio.parser.internal.c.a.s.internal.c2.zd();
        com.belvovio.parser.internal.c.a.s.internal.dt.w9 imageCache = new com.belvovio.parser.internal.c.a.s.internal.dt.w9<>(com.belvovio.parser.internal.c.a.s.internal.ve.eb.class,
                com.belvovio.parser.internal.c.a.s.internal.ve.po.class, 30);
        com.belvovio.parser.internal.c.a.s.internal.c2.zd pageSize;
        // Each side of the PDF page size is the notes or slide size passed through i1.eb.ky with
        // 72.0.
        if (isNotesEnabled()) {
            pageSize = new com.belvovio.parser.internal.c.a.s.internal.c2.zd((float) com.belvovio.parser.internal.c.a.s.internal.i1.eb.ky(((NotesSize) this.presentation.getNotesSize())
                    .w9().ky(), 72.0),
                    (float) com.belvovio.parser.internal.c.a.s.internal.i1.eb.ky(((NotesSize) this.presentation.getNotesSize())
                    .w9().ut(), 72.0));
        } else {
            pageSize = new com.belvovio.parser.internal.c.a.s.internal.c2.zd((float) com.belvovio.parser.internal.c.a.s.internal.i1.eb.ky(((SlideSize) this.presentation.getSlideSize())
                    .w9().ky(), 72.0),
                    (float) com.belvovio.parser.internal.c.a.s.internal.i1.eb.ky(((SlideSize) this.presentation.getSlideSize())
                    .w9().ut(), 72.0));
        }
        com.belvovio.parser.internal.c.a.s.internal.nz.wm pdfWriter = new com.belvovio.parser.internal.c.a.s.internal.nz.wm(target,
                pdfOptions.ky());
        yq renderSettings = new yq();
        renderSettings.mp = pdfOptions;
        renderSettings.w9 = true;
        renderSettings.dz = pdfOptions.getWarningCallback();
        renderSettings.v6 = pdfOptions.getJpegQuality();
        renderSettings.po = pdfOptions.getSufficientResolution();
        IDisposable renderScope = this.presentation.c9();
        try {
            try {
                Iterator iterator = this.presentation.getSlides().iterator();
                try {
                    while (iterator.hasNext()) {
                        Slide slide = (Slide) iterator.next();
                        // Hidden slides are skipped unless the options ask to show them.
                        if (slide != null && (!slide.getHidden() || pdfOptions.getShowHiddenSlides())) {
                            com.belvovio.parser.internal.c.a.s.internal.af.hk page = new com.belvovio.parser.internal.c.a.s.internal.af.hk(pageSize.ky(),
                                    pageSize.ut());
                            if (isNotesEnabled()) {
                                INotesSlide notesSlide = slide.getNotesSlideManager().getNotesSlide();
                                if (notesSlide == null) {
                                    // A missing notes slide is created, so every rendered page has
                                    // a notes slide to draw.
                                    notesSlide = slide.getNotesSlideManager().addNotesSlide();
                                }
                                lok notesRenderContext = new lok(notesSlide, imageCache, renderSettings);
                                page.w9(((NotesSlide) notesSlide).x6().w9(pdfOptions.getSaveMetafilesAsPng(), notesRenderContext, renderSettings));
                            } else {
                                page.w9(slide.w9(pdfOptions.getSaveMetafilesAsPng(), imageCache, renderSettings, token).b4());
                            }
                            // The callback lets the writer check the interruption token while
                            // writing the page; the id string ties the callback to that token.
                            pdfWriter.ky(page, new com.belvovio.parser.internal.c.a.s.internal.so.xb() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(token)
                                            + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void w9() {
                                    token.throwIfInterruptionRequested();
                                }
                            });
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // A producer string is built from three fixed parts and written into two fields of
                // the document information.
                String producer = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{"Aspose.Slides for Java",
                        " ", "23.3"});
                com.belvovio.parser.internal.c.a.s.internal.so.dz documentInfo = pdfWriter.ky().dz();
                IDocumentProperties documentProperties = this.presentation.getDocumentProperties();
                documentInfo.v6(producer);
                documentInfo.ut(documentProperties.getAuthor());
                documentInfo.b4(documentProperties.getCategory());
                documentInfo.ky(((DocumentProperties) documentProperties).ky().zy());
                documentInfo.eb(documentProperties.getComments());
                documentInfo.w9(producer);
                documentInfo.po(documentProperties.getKeywords());
                documentInfo.xb(documentProperties.getLastSavedBy());
                documentInfo.w9(((DocumentProperties) documentProperties).dz().zy());
                documentInfo.ut(((DocumentProperties) documentProperties).ut().zy());
                documentInfo.q0(com.belvovio.parser.internal.c.a.s.ms.System.cc.w9(documentProperties.getRevisionNumber(),
                        com.belvovio.parser.internal.c.a.s.internal.xj.ky.ut()));
                documentInfo.dz(documentProperties.getSubject());
                documentInfo.ky(documentProperties.getTitle());
                pdfWriter.w9();
                target.flush();
                // The buffered output is copied to the caller's stream only after the writer has
                // finished and the buffer has been flushed.
                if (target != output) {
                    ((com.belvovio.parser.internal.c.a.s.internal.q3.ix) target).writeTo(output);
                }
            } finally {
                // dispose decoded images that the presentation does not keep itself
                Iterator iterator = imageCache.ky().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair pair = (KeyValuePair) iterator.next();
                        // Images that the presentation's own cache (wm()) also holds are left
                        // alone.
                        if (!((com.belvovio.parser.internal.c.a.s.internal.dt.w9) getPresentation().wm()).w9(pair.getKey())) {
                            ((com.belvovio.parser.internal.c.a.s.internal.ve.po) pair.getValue()).ky().dispose();
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        } finally {
            // The render scope from c9() is closed last, after the cached images are released.
            if (renderScope != null) {
                renderScope.dispose();
            }
        }
    }

    /**
     * Follows the same flow as writePdf for SWF, with these differences: the document information
     * is built first and passed to the writer's constructor, the resolution is fixed at 96,
     * metafiles are always passed as true, and the page size is the plain notes or slide size.
     */
    private void writeSwf(com.belvovio.parser.internal.c.a.s.internal.q3.x6 output, SwfOptions swfOptions, InterruptionToken token) {
        com.belvovio.parser.internal.c.a.s.internal.q3.x6 target = output.canSeek() ? output
                : new com.belvovio.parser.internal.c.a.s.internal.q3.ix();
        com.belvovio.parser.internal.c.a.s.internal.dt.w9 imageCache = new com.belvovio.parser.internal.c.a.s.internal.dt.w9<>(com.belvovio.parser.internal.c.a.s.internal.ve.eb.class,
                com.belvovio.parser.internal.c.a.s.internal.ve.po.class, 30);
        String producer = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{"Aspose.Slides for Java", " ",
                "23.3"});
        com.belvovio.parser.internal.c.a.s.internal.so.dz documentInfo = new com.belvovio.parser.internal.c.a.s.internal.so.dz();
        IDocumentProperties documentProperties = this.presentation.getDocumentProperties();
        documentInfo.v6(producer);
        documentInfo.ut(documentProperties.getAuthor());
        documentInfo.b4(documentProperties.getCategory());
        documentInfo.ky(((DocumentProperties) documentProperties).ky().zy());
        documentInfo.eb(documentProperties.getComments());
        documentInfo.w9(producer);
        documentInfo.po(documentProperties.getKeywords());
        documentInfo.xb(documentProperties.getLastSavedBy());
        documentInfo.w9(((DocumentProperties) documentProperties).dz().zy());
        documentInfo.ut(((DocumentProperties) documentProperties).ut().zy());
        documentInfo.q0(com.belvovio.parser.internal.c.a.s.ms.System.cc.w9(documentProperties.getRevisionNumber(),
                com.belvovio.parser.internal.c.a.s.internal.xj.ky.ut()));
        documentInfo.dz(documentProperties.getSubject());
        documentInfo.ky(documentProperties.getTitle());
        com.belvovio.parser.internal.c.a.s.internal.jz.hk swfWriter = new com.belvovio.parser.internal.c.a.s.internal.jz.hk(target,
                documentInfo, swfOptions.w9());
        yq renderSettings = new yq();
        renderSettings.w9 = true;
        renderSettings.dz = swfOptions.getWarningCallback();
        renderSettings.po = 96.0f;
        com.belvovio.parser.internal.c.a.s.internal.c2.zd pageSize = (isNotesEnabled() ? ((NotesSize) this.presentation.getNotesSize()).w9()
                : ((SlideSize) this.presentation.getSlideSize()).w9()).v6();
        IDisposable renderScope = this.presentation.c9();
        try {
            try {
                Iterator iterator = this.presentation.getSlides().iterator();
                try {
                    while (iterator.hasNext()) {
                        Slide slide = (Slide) iterator.next();
                        if (slide != null && (!slide.getHidden() || swfOptions.getShowHiddenSlides())) {
                            com.belvovio.parser.internal.c.a.s.internal.af.hk page = new com.belvovio.parser.internal.c.a.s.internal.af.hk(pageSize.ky(),
                                    pageSize.ut());
                            if (isNotesEnabled()) {
                                INotesSlide notesSlide = slide.getNotesSlideManager().getNotesSlide();
                                if (notesSlide == null) {
                                    notesSlide = slide.getNotesSlideManager().addNotesSlide();
                                }
                                lok notesRenderContext = new lok(notesSlide, imageCache, renderSettings);
                                page.w9(((NotesSlide) notesSlide).x6().w9(true, notesRenderContext, renderSettings));
                            } else {
                                page.w9(slide.w9(true, imageCache, renderSettings, token).b4());
                            }
                            swfWriter.ky(page, new com.belvovio.parser.internal.c.a.s.internal.so.xb() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(token)
                                            + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                }

                                @Override
                                public void w9() {
                                    token.throwIfInterruptionRequested();
                                }
                            });
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                swfWriter.w9();
                target.flush();
                if (target != output) {
                    ((com.belvovio.parser.internal.c.a.s.internal.q3.ix) target).writeTo(output);
                }
            } finally {
                Iterator iterator = imageCache.ky().iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair pair = (KeyValuePair) iterator.next();
                        if (!((com.belvovio.parser.internal.c.a.s.internal.dt.w9) getPresentation().wm()).w9(pair.getKey())) {
                            ((com.belvovio.parser.internal.c.a.s.internal.ve.po) pair.getValue()).ky().dispose();
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        } finally {
            if (renderScope != null) {
                renderScope.dispose();
            }
        }
    }

    /**
     * Renders images of the given slides at scale 1.
     */
    static com.belvovio.parser.internal.c.a.s.internal.c2.ky[] renderSlideImages(Presentation presentation,
            INotesCommentsLayoutingOptions options, int[] slides) {
        return renderScaledSlideImages(presentation, options, slides, 1.0f, 1.0f);
    }

    static com.belvovio.parser.internal.c.a.s.internal.c2.ky[] renderScaledSlideImages(Presentation presentation,
            INotesCommentsLayoutingOptions options, int[] slides, float scaleX, float scaleY) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            options.setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, slides, options);
        notesCommentsLayouter.layout();
        return notesCommentsLayouter.renderScaledImages(scaleX, scaleY);
    }

    static com.belvovio.parser.internal.c.a.s.internal.c2.ky[] renderSlideImagesInBounds(Presentation presentation,
            INotesCommentsLayoutingOptions options, int[] slides, com.belvovio.parser.internal.c.a.s.internal.c2.gi imageSize) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            options.setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, slides, options);
        notesCommentsLayouter.layout();
        return notesCommentsLayouter.renderImages(imageSize.dz());
    }

    /**
     * Produces one bitmap per visible page. Without a copy, the source deck is filtered by the
     * requested numbers. With a copy, every visible slide of the laid-out deck is rendered, as its
     * notes slide when notes are on, so each notes page and comment page becomes its own image.
     */
    private com.belvovio.parser.internal.c.a.s.internal.c2.ky[] renderImages(com.belvovio.parser.internal.c.a.s.internal.c2.gi imageSize) {
        List images = new List<>();
        com.belvovio.parser.internal.c.a.s.internal.c2.gi size = imageSize.dz();
        IDisposable renderScope = this.presentation.c9();
        try {
            // Without a copy, slideNumbers still holds the caller's 1-based numbers, which is why
            // the source slides are matched against it here.
            if (!isNotesEnabled() && !isCommentsEnabled()) {
                for (int i = 0; i < this.presentation.getSlides().size(); i++) {
                    if (this.slideNumbers.containsItem(i + 1)) {
                        Slide slide = (Slide) this.presentation.getSlides().get_Item(i);
                        if (slide != null && !slide.getHidden()) {
                            images.addItem(slide.x6().ky(size.dz()));
                        }
                    }
                }
            } else {
                Iterator iterator = this.presentation.getSlides().iterator();
                try {
                    while (iterator.hasNext()) {
                        Slide slide = (Slide) iterator.next();
                        if (slide != null && !slide.getHidden()) {
                            if (isNotesEnabled()) {
                                images.addItem(((NotesSlide) slide.getNotesSlideManager().getNotesSlide()).x6()
                                        .w9(size.dz()));
                                continue;
                            }
                            images.addItem(slide.x6().ky(size.dz()));
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        } finally {
            if (renderScope != null) {
                renderScope.dispose();
            }
        }
        return (com.belvovio.parser.internal.c.a.s.internal.c2.ky[]) images.toArray(new com.belvovio.parser.internal.c.a.s.internal.c2.ky[0]);
    }

    /**
     * The pixel size is the page size times the scale; for example a 720 x 540 slide at scale 2
     * gives 1440 x 1080 before conversion by ut.dz.
     */
    private com.belvovio.parser.internal.c.a.s.internal.c2.ky[] renderScaledImages(float scaleX, float scaleY) {
        new com.belvovio.parser.internal.c.a.s.internal.c2.gi();
        com.belvovio.parser.internal.c.a.s.internal.c2.gi size;
        if (isNotesEnabled()) {
            size = new com.belvovio.parser.internal.c.a.s.internal.c2.gi(com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(((NotesSize) this.presentation.getNotesSize())
                    .w9().ky() * scaleX), 13),
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(((NotesSize) this.presentation.getNotesSize())
                    .w9().ut() * scaleY), 13));
        } else {
            size = new com.belvovio.parser.internal.c.a.s.internal.c2.gi(com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(((SlideSize) this.presentation.getSlideSize())
                    .w9().ky() * scaleX), 13),
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(((SlideSize) this.presentation.getSlideSize())
                    .w9().ut() * scaleY), 13));
        }
        return renderImages(size.dz());
    }

    /**
     * Draws one slide, numbered from 1, on a graphics target; with notes on, layout may produce
     * several pages, but only the first is drawn.
     */
    static void drawSlide(Presentation presentation, INotesCommentsLayoutingOptions options, int slideNumber,
            com.belvovio.parser.internal.c.a.s.internal.c2.kx graphics,
            com.belvovio.parser.internal.c.a.s.internal.c2.gi size) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            options.setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, new int[]{slideNumber}, options);
        notesCommentsLayouter.layout();
        notesCommentsLayouter.draw(graphics, size.dz());
    }

    static void drawScaledSlide(Presentation presentation, INotesCommentsLayoutingOptions options, int slideNumber,
            com.belvovio.parser.internal.c.a.s.internal.c2.kx graphics, float scaleX, float scaleY) {
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() == null) {
            options.setNotesPosition(0);
        }
        NotesCommentsLayouter notesCommentsLayouter = new NotesCommentsLayouter(presentation, new int[]{slideNumber}, options);
        notesCommentsLayouter.layout();
        notesCommentsLayouter.drawScaled(graphics, scaleX, scaleY);
    }

    static void drawSlideDefault(Presentation presentation, INotesCommentsLayoutingOptions options, int slideNumber,
            com.belvovio.parser.internal.c.a.s.internal.c2.kx graphics) {
        drawScaledSlide(presentation, options, slideNumber, graphics, 1.0f, 1.0f);
    }

    /**
     * The target size is the page size converted by i1.eb.w9 with the graphics' b4() or ng()
     * value, times the scale.
     */
    private void drawScaled(com.belvovio.parser.internal.c.a.s.internal.c2.kx graphics, float scaleX, float scaleY) {
        int width = com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.internal.i1.eb.w9(isNotesEnabled()
                ? (double) ((NotesSize) this.presentation.getNotesSize()).w9().ky() : ((SlideSize) this.presentation.getSlideSize()).w9().ky(),
                graphics.b4()) * scaleX), 14);
        int height = com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.internal.i1.eb.w9(isNotesEnabled()
                ? (double) ((NotesSize) this.presentation.getNotesSize()).w9().ut() : ((SlideSize) this.presentation.getSlideSize()).w9().ut(),
                graphics.ng()) * scaleY), 14);
        draw(graphics, new com.belvovio.parser.internal.c.a.s.internal.c2.gi(width, height));
    }

    /**
     * Draws a single page at the given pixel size onto graphics and disposes its cached images
     * afterwards.
     */
    private void draw(com.belvovio.parser.internal.c.a.s.internal.c2.kx graphics,
            com.belvovio.parser.internal.c.a.s.internal.c2.gi size) {
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        com.belvovio.parser.internal.c.a.s.internal.dt.w9 imageCache = new com.belvovio.parser.internal.c.a.s.internal.dt.w9<>(com.belvovio.parser.internal.c.a.s.internal.ve.eb.class,
                com.belvovio.parser.internal.c.a.s.internal.ve.po.class);
        com.belvovio.parser.internal.c.a.s.ms.System.rv thread = com.belvovio.parser.internal.c.a.s.ms.System.rv.ky()
                .ut();
        // The index is slideNumbers[0] - 1. After the subset constructor with a copy this is index
        // 0, the first page laid out for the requested slide; without a copy it is the requested
        // slide in the source deck.
        ISlide slide = this.presentation.getSlides().get_Item(this.slideNumbers.get_Item(0).intValue() - 1);
        try {
            // zzx.w9 is called with the thread value before drawing and with the page size after
            // success; a runtime exception calls zzx.ky instead and is rethrown.
            zzx.w9(thread.ut());
            com.belvovio.parser.internal.c.a.s.internal.c2.zd pageSize = (isNotesEnabled() ? ((NotesSize) this.presentation.getNotesSize()).w9()
                    : ((SlideSize) this.presentation.getSlideSize()).w9()).v6();
            IDisposable renderScope = getPresentation().c9();
            try {
                v8 canvas = new v8(graphics, size.ky(), size.ut(), pageSize.ky(), pageSize.ut());
                try {
                    yq renderSettings = new yq();
                    // Notes pages are drawn from the notes slide and other pages from the slide
                    // itself, without interruption support.
                    if (isNotesEnabled()) {
                        INotesSlide notesSlide = slide.getNotesSlideManager().getNotesSlide();
                        lok notesRenderContext = new lok(notesSlide, imageCache, renderSettings);
                        ((NotesSlide) notesSlide).x6().w9(canvas, notesRenderContext, renderSettings);
                    } else {
                        ((Slide) slide).x6().w9(canvas, imageCache, renderSettings, InterruptionToken.getNone());
                    }
                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
            } finally {
                if (renderScope != null) {
                    renderScope.dispose();
                }
            }
            zzx.w9(thread.ut(), pageSize.v6());
        } catch (RuntimeException e) {
            zzx.ky(thread.ut());
            throw e;
        } finally {
            Iterator iterator = imageCache.ky().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair pair = (KeyValuePair) iterator.next();
                    if (!((com.belvovio.parser.internal.c.a.s.internal.dt.w9) getPresentation().wm()).w9(pair.getKey())) {
                        ((com.belvovio.parser.internal.c.a.s.internal.ve.po) pair.getValue()).ky().dispose();
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    // finds the vertical range of the notes body between header and footer shapes of the notes master
    private void computeBodyBounds() {
        // Placeholder type 6 sets bodyBottom to its top and type 7 sets bodyTop to its bottom;
        // shapes without a placeholder are collected and checked afterwards, once both bounds have
        // values.
        List freeShapes = new List<>();
        if (this.presentation.getMasterNotesSlideManager().getMasterNotesSlide() != null) {
            Iterator iterator = this.presentation.getMasterNotesSlideManager().getMasterNotesSlide().getShapes().iterator();
            try {
                while (iterator.hasNext()) {
                    IShape shape = (IShape) iterator.next();
                    if (shape.getPlaceholder() == null) {
                        freeShapes.addItem(shape);
                        continue;
                    }
                    if (shape.getPlaceholder().getType() == 6) {
                        this.bodyBottom = shape.getY();
                        continue;
                    }
                    if (shape.getPlaceholder().getType() == 7) {
                        this.bodyTop = shape.getY() + shape.getHeight();
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // A bound still at 0 falls back to a 20-point margin: bottom = notes height - 20 and top =
        // 20. A type-6 placeholder at y 0 also ends up here.
        if (this.bodyBottom == 0.0f) {
            this.bodyBottom = ((NotesSize) this.presentation.getNotesSize()).w9().ut() - 20.0f;
        }
        if (this.bodyTop == 0.0f) {
            this.bodyTop = 20.0f;
        }
        Iterator iterator = freeShapes.iterator();
        try {
            while (iterator.hasNext()) {
                IShape shape = (IShape) iterator.next();
                // Free shapes that reach past the page's vertical middle can only pull bodyBottom
                // up to their top; the others push bodyTop down to their bottom. For example, on a
                // 720-high page a shape at y 680 lowers a bottom of 700 to 680.
                if (shape.getY() + shape.getHeight() > ((NotesSize) this.presentation.getNotesSize()).w9().ut() / 2.0f) {
                    if (shape.getY() > 0.0f && shape.getY() < this.bodyBottom) {
                        this.bodyBottom = shape.getY();
                    }
                    continue;
                }
                if (shape.getY() + shape.getHeight() > this.bodyTop) {
                    this.bodyTop = shape.getY() + shape.getHeight();
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * 8-point portion in the theme's minor Latin font with a solid p5 colour, used for the author
     * line under each comment.
     */
    private Portion createAuthorPortion(String text) {
        Portion portion = new Portion();
        portion.getPortionFormat().setFontHeight(8.0f);
        portion.getPortionFormat().setLatinFont(this.minorLatinFont);
        portion.getPortionFormat().getFillFormat().setFillType((byte) 1);
        ((ColorFormat) portion.getPortionFormat().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.p5().ds());
        portion.setText(text);
        return portion;
    }

    private ITable createSlideCommentsTable(IBaseSlide slide) {
        float pageWidth = isNotesEnabled() ? ((NotesSize) this.presentation.getNotesSize()).w9().ky() : ((SlideSize) this.presentation.getSlideSize()).w9().ky();
        // Table at (75, 50) with an initials column of 75 and a text column of page width minus
        // 225, for example 315 on a 540-point page, and two rows of minimal height that grow with
        // their text.
        ITable table = slide.getShapes().addTable(75.0f, 50.0f, new double[]{75.0, pageWidth - 225.0f}, new double[]{1.0, 1.0});
        // Row 0 is merged into the heading. Cells are indexed column first, so (0,1) is row 1's
        // initials cell and (1,1) its text cell; row 1 is the template that later rows are cloned
        // from.
        table.mergeCells(table.get_Item(0, 0), table.get_Item(1, 0), false);
        table.setStylePreset(3);
        if (this.minorLatinFont != null) {
            table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                    .setLatinFont(this.minorLatinFont);
            table.get_Item(0, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                    .setLatinFont(this.minorLatinFont);
            table.get_Item(1, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                    .setLatinFont(this.minorLatinFont);
        }
        table.get_Item(0, 0).setMarginLeft(0.0);
        table.get_Item(0, 1).setMarginLeft(0.0);
        table.get_Item(1, 1).setMarginLeft(0.0);
        // The heading is 12-point bold and the initials 10-point bold, both in the p5 colour;
        // comment text is 10-point in the zy colour.
        table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .getFillFormat().setFillType((byte) 1);
        ((ColorFormat) table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                .getPortionFormat().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.p5().ds());
        table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontBold((byte) 1);
        table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontHeight(12.0f);
        table.get_Item(0, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .getFillFormat().setFillType((byte) 1);
        ((ColorFormat) table.get_Item(0, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                .getPortionFormat().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.p5().ds());
        table.get_Item(0, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontBold((byte) 1);
        table.get_Item(0, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontHeight(10.0f);
        table.get_Item(1, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .getFillFormat().setFillType((byte) 1);
        ((ColorFormat) table.get_Item(1, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                .getPortionFormat().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.zy().ds());
        table.get_Item(1, 1).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontHeight(10.0f);
        return table;
    }

    private ITable createAreaCommentsTable(IBaseSlide slide) {
        float pageWidth = isNotesEnabled() ? ((NotesSize) this.presentation.getNotesSize()).w9().ky() : ((SlideSize) this.presentation.getSlideSize()).w9().ky();
        // Placed 5 points inside the comments area of the already widened page. For example, page
        // 740 and area 200 give x 545 and columns of 25 and 165, leaving 5 points free on each
        // side.
        ITable table = slide.getShapes()
                .addTable(pageWidth - this.layoutOptions.getCommentsAreaWidth() + 5.0f, 5.0f,
                new double[]{this.initialsColumnWidth, this.layoutOptions.getCommentsAreaWidth() - 10 - this.initialsColumnWidth}, new double[]{1.0});
        table.setStylePreset(3);
        if (this.minorLatinFont != null) {
            table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                    .setLatinFont(this.minorLatinFont);
        }
        table.get_Item(0, 0).setMarginLeft(0.0);
        table.get_Item(0, 0).setMarginRight(0.0);
        table.get_Item(1, 0).setMarginLeft(0.0);
        table.get_Item(1, 0).setMarginRight(0.0);
        table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .getFillFormat().setFillType((byte) 1);
        ((ColorFormat) table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                .getPortionFormat().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.p5().ds());
        table.get_Item(0, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontHeight(10.0f);
        table.get_Item(1, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .getFillFormat().setFillType((byte) 1);
        ((ColorFormat) table.get_Item(1, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0)
                .getPortionFormat().getFillFormat().getSolidFillColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.zy().ds());
        table.get_Item(1, 0).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontHeight(10.0f);
        return table;
    }

    private void addCommentMarkers(ISlide slide) {
        // Adds a 50 x 20 marker on the slide for each shown comment, at the point given by the
        // comment's ky() values. The marker is labelled with the initials ('n/a' shown as empty)
        // and the comment's number text, autofitted without wrapping and filled with the author's
        // colour.
        for (IComment comment : slide.getSlideComments(null)) {
            if (this.layoutOptions.getShowCommentsByNoAuthor() || !"n/a".equals(comment.getAuthor().getInitials())) {
                String initials = comment.getAuthor().getInitials();
                if ("n/a".equals(initials)) {
                    initials = "";
                }
                IAutoShape marker = slide.getShapes()
                        .addAutoShape(5, ((Comment) comment).ky().ky(), ((Comment) comment).ky().ut(), 50.0f, 20.0f);
                ITextFrame markerFrame = marker.addTextFrame(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{initials,
                        com.belvovio.parser.internal.c.a.s.ms.System.yj.ky(((Comment) comment).dz().w9())}));
                ((TextFrameFormat) markerFrame.getTextFrameFormat()).w9(gpl.w9.ky());
                markerFrame.getTextFrameFormat().setAutofitType((byte) 2);
                markerFrame.getTextFrameFormat().setWrapText((byte) 0);
                markerFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat().getFillFormat()
                        .setFillType((byte) 1);
                ((ColorFormat) markerFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                        .getFillFormat().getSolidFillColor())
                        .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.zy().ds());
                marker.getFillFormat().setFillType((byte) 1);
                ((ColorFormat) marker.getFillFormat().getSolidFillColor()).w9(getCommentColor(comment).ds());
            }
        }
    }

    // picks a marker colour from the author's id
    final com.belvovio.parser.internal.c.a.s.internal.c2.xb getCommentColor(IComment comment) {
        // The author's dz() value is read as unsigned and reduced modulo 9 to pick one of nine
        // cases; cases 2 and 7 give the same colour. For example, -1 becomes 4294967295, which
        // leaves remainder 3 and picks ff().
        switch ((int) ((((CommentAuthor) comment.getAuthor()).dz() & 0xffffffffL) % 9L & 0xffffffffL)) {
            case 1:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.im();
            case 2:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.er();
            case 3:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.ff();
            case 4:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.yx();
            case 5:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.ge();
            case 6:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.lf();
            case 7:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.er();
            case 8:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.qn();
            default:
                return com.belvovio.parser.internal.c.a.s.internal.c2.xb.az();
        }
    }

    /**
     * With notes on, the comments page is the notes slide of a slide clone inserted after
     * slideIndex, emptied of shapes; otherwise it is a new empty slide on a layout of type 11 from
     * the master. In both cases slideIndex is advanced and the matching page size's ky is called
     * with the holder's object.
     */
    private IBaseSlide insertCommentsSlide(ISlide slide, com.belvovio.parser.internal.c.a.s.internal.c2.zd[] pageSizeHolder, int[] slideIndex) {
        IBaseSlide commentsSlide;
        if (isNotesEnabled()) {
            ISlide clone = this.presentation.getSlides().insertClone(++slideIndex[0], slide);
            if (clone.getNotesSlideManager().getNotesSlide() == null) {
                commentsSlide = clone.getNotesSlideManager().addNotesSlide();
            } else {
                commentsSlide = clone.getNotesSlideManager().getNotesSlide();
            }
            ((NotesSize) this.presentation.getNotesSize()).w9().ky(pageSizeHolder[0]);
            commentsSlide.getShapes().clear();
        } else {
            IMasterSlide master = ((MasterSlideCollection) this.presentation.getMasters()).w9();
            LayoutSlide layoutSlide = new LayoutSlide(master, (byte) 11);
            commentsSlide = this.presentation.getSlides().insertEmptySlide(++slideIndex[0], layoutSlide);
            ((SlideSize) this.presentation.getSlideSize()).w9().ky(pageSizeHolder[0]);
            commentsSlide.getShapes().clear();
        }
        return commentsSlide;
    }

    /**
     * Adds a 30 x 15 shape of type 26 holding '...' in 12-point text with a 10-point bottom
     * margin; in the comments area it takes the area colour, and elsewhere it uses the slide
     * background.
     */
    private void addEllipsisShape(IBaseSlide slide, float x, float y, boolean commentsArea) {
        float width = 30.0f;
        float height = 15.0f;
        float marginBottom = 10.0f;
        IAutoShape shape = slide.getShapes().addAutoShape(26, x, y, 30.0f, 15.0f);
        shape.addTextFrame("...");
        shape.getTextFrame().getTextFrameFormat().setMarginBottom(marginBottom);
        if (commentsArea) {
            shape.getFillFormat().setFillType((byte) 1);
            ((ColorFormat) shape.getFillFormat().getSolidFillColor()).w9(((NotesCommentsLayoutingOptions) this.layoutOptions).w9().ds());
        } else {
            shape.setUseBackgroundFill(true);
        }
        shape.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat().getFillFormat()
                .setFillType((byte) 1);
        ((ColorFormat) shape.getShapeStyle().getLineColor())
                .w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.p5().ds());
        shape.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setFontHeight(12.0f);
    }
}
