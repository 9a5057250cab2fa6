/*
 * Writes a viewer-preferences dictionary as its own PDF object and emits only entries that differ
 * from their defaults. Box settings default to 1 and the page mode to 0. Only the document-title
 * and non-full-screen switches have setters here; the other flags keep their field values.
 */
package com.belvovio.parser.internal.pdf.content;

public class ViewerPreferences extends PdfObject {
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = 0;
    private boolean useNonFullScreenPageMode = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUi = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    public ViewerPreferences(PdfContext context) {
        super(context);
    }

    public final void setDisplayDocTitle(boolean displayDocTitle) {
        this.displayDocTitle = displayDocTitle;
    }

    public final void setUseNonFullScreenPageMode(boolean useNonFullScreenPageMode) {
        this.useNonFullScreenPageMode = useNonFullScreenPageMode;
    }

    @Override
    public void write(PdfDictionaryWriter pdfDictionaryWriter) {
        // The object header is written before the dictionary opens, and endObject closes it after
        // the dictionary ends.
        pdfDictionaryWriter.write(this);
        pdfDictionaryWriter.beginDictionary();
        // A box value of 1 is the default and is omitted; any other value is written through
        // PdfNames.getBoxName.
        if (this.printClip != 1) {
            pdfDictionaryWriter.writeEntry("/PrintClip", PdfNames.getBoxName(this.printClip));
        }

        if (this.printArea != 1) {
            pdfDictionaryWriter.writeEntry("/PrintArea", PdfNames.getBoxName(this.printArea));
        }

        if (this.viewClip != 1) {
            pdfDictionaryWriter.writeEntry("/ViewClip", PdfNames.getBoxName(this.viewClip));
        }

        if (this.viewArea != 1) {
            pdfDictionaryWriter.writeEntry("/ViewArea", PdfNames.getBoxName(this.viewArea));
        }

        // The non-full-screen page mode is written only when its switch is on and the mode is
        // nonzero.
        if (this.useNonFullScreenPageMode && this.nonFullScreenPageMode != 0) {
            pdfDictionaryWriter.writeEntry("/NonFullScreenPageMode", PdfNames.getPageModeName(this.nonFullScreenPageMode));
        }

        // Boolean preferences appear only when true, so a false value is never written.
        if (this.displayDocTitle) {
            pdfDictionaryWriter.writeFlag("/DisplayDocTitle", this.displayDocTitle);
        }

        if (this.centerWindow) {
            pdfDictionaryWriter.writeFlag("/CenterWindow", this.centerWindow);
        }

        if (this.fitWindow) {
            pdfDictionaryWriter.writeFlag("/FitWindow", this.fitWindow);
        }

        if (this.hideWindowUi) {
            pdfDictionaryWriter.writeFlag("/HideWindowUI", this.hideWindowUi);
        }

        if (this.hideMenubar) {
            pdfDictionaryWriter.writeFlag("/HideMenubar", this.hideMenubar);
        }

        if (this.hideToolbar) {
            pdfDictionaryWriter.writeFlag("/HideToolbar", this.hideToolbar);
        }

        pdfDictionaryWriter.endDictionary();
        pdfDictionaryWriter.endObject();
    }
}
