/*
 * Holds one link annotation, a rectangle plus an optional action, and writes it as a PDF /Annot
 * /Link dictionary. The rectangle is fixed at construction. The structure parent index and the
 * contents text are set later through setters and are written only once set. The three-argument
 * write first lets page or named link actions look up their targets in the given destination maps,
 * then does the plain write.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.actions.LinkAction;
import com.belvovio.parser.internal.c.a.s.internal.actions.NamedLinkAction;
import com.belvovio.parser.internal.c.a.s.internal.actions.PageLinkAction;
import com.belvovio.parser.internal.c.a.s.internal.actions.PdfAction2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

/**
 * A link annotation of a PDF page.
 */
public class LinkAnnotation2 extends PdfObject implements Annotation {

    /**
     * Filled by copying the caller's bounds into a fresh copy of EMPTY rather than keeping the
     * caller's object.
     */
    private final RectangleF2 rect;
    private final PdfAction2 action;
    private int structParent;
    private String contents;

    public LinkAnnotation2(PdfContext context, RectangleF2 bounds, PdfAction2 action) {
        super(context);
        rect = RectangleF2.EMPTY.copy();
        // -1 marks "no structure parent"; any value from 0 up is written as /StructParent, so 0 is
        // a valid index.
        structParent = -1;
        bounds.copyTo(rect);
        this.action = action;
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Type", "/Annot");
        writer.writeRaw("/Subtype", "/Link");
        if (structParent > -1) {
            writer.writeInteger("/StructParent", structParent);
        }
        if (!StringHelper.isNullOrEmpty(contents)) {
            writer.writeString("/Contents", contents);
        }
        // The /F flags entry is written only for PDF/A output.
        if (context.isPdfACompliant()) {
            writer.writeInteger("/F", 28);
        }
        writer.writeRectangle("/Rect", rect.copy());
        // A zero-width border style keeps the link rectangle from being drawn when the options
        // turn link borders off.
        if (!context.getOptions().isLinkBorderVisible()) {
            writer.writeRaw("/BS", "<</Type/Border/S/S/W 0>>");
        }
        if (action != null) {
            action.write(writer);
        }
        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public final void write(PdfDictionaryWriter writer,
                            IGenericDictionary<String, PageDestination> namedDestinations,
                            IGenericDictionary<String, PageDestination> pageDestinations) {
        if (action != null) {
            // Each cast is tested on its own, so an action of either class resolves its target
            // from the matching map before the dictionary is written; any other action is written
            // unchanged.
            LinkAction firstHandler = ObjectCasts.asType(action,
                    PageLinkAction.class);
            if (firstHandler != null) {
                firstHandler.resolve(pageDestinations);
            }
            LinkAction secondHandler = ObjectCasts.asType(action,
                    NamedLinkAction.class);
            if (secondHandler != null) {
                secondHandler.resolve(namedDestinations);
            }
        }
        write(writer);
    }

    public final void setStructParent(int structParent) {
        this.structParent = structParent;
    }

    public final void setContents(String contents) {
        this.contents = contents;
    }
}
