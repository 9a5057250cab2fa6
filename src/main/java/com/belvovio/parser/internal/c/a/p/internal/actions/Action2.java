package com.belvovio.parser.internal.c.a.p.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;

/**
 * A base abstract class for the PDF actions.
 */
public abstract class Action2 {

    /**
     * Parses the specified jump target.
     *
     * @param target the jump target.
     * @return the action.
     */
    public static Action2 parse(JumpTarget target) {
        // Kind 0 is a plain link: a non-local target becomes a URI action, a local one a named
        // destination inside the document.
        if (target.getKind() == 0) {
            if (!target.isLocal()) {
                return new UriAction(target.getTarget());
            } else {
                return new NamedDestination2(target.getTarget());
            }
        } else {
            // Action kinds 4 and 6 both map to the last page action.
            switch (target.getActionKind()) {
                case 0:
                    return new NamedDestination2(target.getTarget());
                case 1:
                    return NamedAction.nextPage();
                case 2:
                    return NamedAction.prevPage();
                case 3:
                    return NamedAction.firstPage();
                case 4:
                case 6:
                    return NamedAction.lastPage();
                case 5:
                    return NamedAction.goBack();
                case 7:
                    // Lookup keys for page objects are one-based here, so page index 0 resolves
                    // through key 1.
                    return new IndexDestination(target.getPageIndex() + 1); // shift the page index by one
            }
        }

        // Reached for any action kind outside 0 to 7; callers receive null and must handle it.
        return null;
    }

    /**
     * Returns an instance of {@link UriAction} having the specified URI.
     *
     * @param uri the URI.
     * @return a new instance of {@link UriAction}.
     */
    public static Action2 ofUri(String uri) {
        return new UriAction(uri);
    }

    /**
     * Writes this action (or destination) to a PDF stream writer.
     *
     * @param writer the PDF stream writer.
     */
    public abstract void writeTo(PdfWriter writer);
}
