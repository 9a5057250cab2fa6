/*
 * Drives saving through four hooks that subclasses supply. save() calls beginDocument, then for
 * each document selects it and calls beginPage. It then visits each page's FixedPage from the top
 * of the scope stack, calls endPage, and ends with endDocument. beginPage and endPage wrap a whole
 * document, not a single page. Progress lines go to standard output only when the context's loaded
 * flag is set.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public abstract class DocumentSaver extends XpsVisitor {
    DocumentSaver(XpsDocument xpsDocument) {
        super(xpsDocument);
    }

    XpsDocumentContext getDocumentContext() {
        return getContext().getCursor();
    }

    void save() {
        if (getDocumentContext().loaded) {
            System.out.println(TypeHelper.format(DateTime2.now()) + " Start saving...");
        }
        beginDocument();
        // The page counter starts at zero for each save, so isOverNestingLimit checks a count
        // taken from this run only.
        getDocumentContext().resetCount();
        // Visits every page of every document; stops early once the context reports its limit
        for (int i = 0; i < getContext().getDocumentCount(); i++) {
            // Loop indices are 0-based but documents and pages are selected 1-based, so i = 0
            // selects document 1.
            getContext().setDocument(i + 1);
            beginPage();
            for (int i2 = 0; i2 < this.context.getPageCountInDocument(); i2++) {
                // The page visited is the FixedPage on top of the scope stack, not a value
                // returned by this call.
                getContext().getPage(i2 + 1);
                ((FixedPage) getDocumentContext().getScopeStack().peek()).accept(this);
                if (getDocumentContext().loaded) {
                    System.out.println(TypeHelper.format(DateTime2.now()) + " Document " + IntParser.toString(i) + ", Page " + IntParser.toString(i2));
                }
                getDocumentContext().incrementCount();
                if (getDocumentContext().isOverNestingLimit()) {
                    break;
                }
            }
            // endPage and endDocument still run after an early stop, so both closing hooks are
            // reached either way.
            endPage();
            if (getDocumentContext().isOverNestingLimit()) {
                break;
            }
        }
        endDocument();
        if (getDocumentContext().loaded) {
            System.out.println(TypeHelper.format(DateTime2.now()) + " End saving");
        }
    }

    abstract void beginDocument();

    abstract void endDocument();

    abstract void beginPage();

    abstract void endPage();
}
