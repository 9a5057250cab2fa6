/*
 * Turns a Hyperlink2 into a PDF action or destination through parse, and each subclass writes its
 * own dictionary entries through write.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.imaging.internal.rendering.PdfWriter;

/**
 * Represents an action or destination
 */
public abstract class Action2 {
    public abstract void write(PdfWriter writer);

    /**
     * Kind 0 yields a URI action unless the link is named; other kinds pick by action type, where
     * 4 and 6 both give LastPage and 7 with page index 2 gives PageDestination(3). Unknown types
     * return null, so callers must check for it.
     */
    public static Action2 parse(Hyperlink2 link) {
        if (link.getKind() == 0) {
            if (!link.isNamed()) return new UriAction(link.getValue());
            return new NamedDestination2(link.getValue());
        }

        switch (link.getActionType()) {
            case 0: return new NamedDestination2(link.getValue());
            case 1: return NamedAction.nextPage();
            case 2: return NamedAction.prevPage();
            case 3: return NamedAction.firstPage();
            case 4:
            case 6: return NamedAction.lastPage();
            case 5: return NamedAction.goBack();
            case 7: return new PageDestination(link.getPageIndex() + 1);
            default: return null;
        }
    }

    public static Action2 fromUri(String link) {
        return new UriAction(link);
    }
}
