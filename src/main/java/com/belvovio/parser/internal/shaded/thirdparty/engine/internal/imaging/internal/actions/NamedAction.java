/*
 * Writes a PDF named action as an /A dictionary, with static factories for the page-navigation
 * names that Action2.parse uses.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.actions;

import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.util.TextRun;
import com.belvovio.parser.internal.imaging.internal.rendering.PdfWriter;

class NamedAction extends Action2 {
    private final String actionName;

    public NamedAction(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeKey("/A");
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Action");
        writer.writeEntry("/S", "/Named");
        // The name is prefixed with a slash to form a PDF name, e.g. NextPage becomes /NextPage.
        writer.writeEntry("/N", TextRun.concatStrings(new String[] {"/", actionName}));
        writer.endDictionary();
    }

    /**
     * Each factory builds a fresh instance, and its string is the exact name written after /N.
     */
    public static NamedAction nextPage() { return new NamedAction("NextPage"); }

    public static NamedAction prevPage() { return new NamedAction("PrevPage"); }

    public static NamedAction firstPage() { return new NamedAction("FirstPage"); }

    public static NamedAction lastPage() { return new NamedAction("LastPage"); }

    public static NamedAction goBack() { return new NamedAction("GoBack"); }
}
