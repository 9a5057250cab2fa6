/*
 * Gathers the layout state for one paragraph of a document element. The constructor reads the
 * hyphenation options, run, paragraph and frame from the element once. The run, paragraph, frame,
 * hyphenation, next run, level, keep-together and justified values can later be replaced through
 * setters as layout moves on. The document and hyphenation options are set only at construction.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.core.engine.pdf.internal.util.TypeHelper;

class ParagraphContext {
    private AlignmentInfo frame = null;

    AlignmentInfo getFrame() {
        return frame;
    }

    void setFrame(AlignmentInfo frame) {
        this.frame = frame;
    }

    private Padding2 paragraph = null;

    Padding2 getParagraph() {
        return paragraph;
    }

    void setParagraph(Padding2 paragraph) {
        this.paragraph = paragraph;
    }

    private BoxMetrics run = null;

    BoxMetrics getRun() {
        return run;
    }

    void setRun(BoxMetrics run) {
        this.run = run;
    }

    private Color2 hyphenation = null;

    Color2 getHyphenation() {
        return hyphenation;
    }

    void setHyphenation(Color2 hyphenation) {
        this.hyphenation = hyphenation;
    }

    /**
     * No setter; fixed from the element's "#para.#hyphenation" attribute in the constructor.
     */
    private HyphenationOptions hyphenationOptions;

    HyphenationOptions getHyphenationOptions() {
        return hyphenationOptions;
    }

    private DocumentElement2 document;

    DocumentElement2 getDocument() {
        return document;
    }

    private boolean keepTogether;

    boolean isKeepTogether() {
        return keepTogether;
    }

    void setKeepTogether(boolean keepTogether) {
        this.keepTogether = keepTogether;
    }

    private boolean justified;

    boolean isJustified() {
        return justified;
    }

    void setJustified(boolean justified) {
        this.justified = justified;
    }

    private int level;

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    private BoxMetrics nextRun;

    BoxMetrics getNextRun() {
        return nextRun;
    }

    void setNextRun(BoxMetrics nextRun) {
        this.nextRun = nextRun;
    }

    ParagraphContext(DocumentElement2 document) {
        this.document = document;
        hyphenationOptions = TypeHelper.cast(document.getAttribute("#para.#hyphenation"), HyphenationOptions.class);
        // The document element itself serves as the initial run, cast to BoxMetrics.
        setRun(TypeHelper.cast(document, BoxMetrics.class));
        // The paragraph and frame are looked up as children of the element under each type's own
        // key, so both depend on those children being present.
        setParagraph(TypeHelper.cast(document.findChild(Padding2.getKey()), Padding2.class));
        setFrame(TypeHelper.cast(document.findChild(AlignmentInfo.getKey()), AlignmentInfo.class));
        // Hyphenation always starts from Color2.DEFAULT, whatever the element holds.
        setHyphenation(Color2.DEFAULT);
    }
}
