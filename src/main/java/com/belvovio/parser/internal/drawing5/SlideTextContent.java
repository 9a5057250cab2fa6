package com.belvovio.parser.internal.drawing5;

/**
 * Keeps a slide's text and its master, layout and notes text as fixed strings and returns them as
 * given. There are no null checks, so any of them may be null.
 */
class SlideTextContent implements ISlideText {

    private final String text;
    private final String masterText;
    private final String layoutText;
    private final String notesText;

    SlideTextContent(String text, String masterText, String layoutText, String notesText) {
        this.text = text;
        this.masterText = masterText;
        this.layoutText = layoutText;
        this.notesText = notesText;
    }

    @Override // com.belvovio.parser.internal.drawing5.ISlideText
    public final String getText() {
        return this.text;
    }

    @Override // com.belvovio.parser.internal.drawing5.ISlideText
    public final String getMasterText() {
        return this.masterText;
    }

    @Override // com.belvovio.parser.internal.drawing5.ISlideText
    public final String getLayoutText() {
        return this.layoutText;
    }

    @Override // com.belvovio.parser.internal.drawing5.ISlideText
    public final String getNotesText() {
        return this.notesText;
    }
}
