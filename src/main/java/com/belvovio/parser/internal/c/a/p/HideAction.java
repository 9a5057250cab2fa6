package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.Page2;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.EmptyPdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;

/**
 * hide actions used when the named fields targets are necessary to be hidden.
 * Inherits from PdfAction.
 */
public class HideAction extends PdfAction {

    /**
     * Gets a flag specifying whether to hide the widgets.
     *
     * @return A flag specifying whether to hide the widgets.
     */
    public boolean isHidden() {
        // A missing H entry means the targets are hidden.
        com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2 pdfH = getDictionary().getEntry("H");

        if (pdfH != null) {
            return pdfH.asPdfBoolean().getValue();
        } else {
            return true;
        }
    }

    /**
     * Sets a flag specifying whether to hide the widgets.
     *
     * @param value A flag specifying whether to hide the widgets.
     */
    public void setHidden(boolean value) {
        getDictionary().addEntry("H", new PdfBoolean(value));
    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets
     * the given widget and hides it.
     *
     * @param annotation Target widget.
     */
    public HideAction(Annotation annotation) {
        this(annotation, true);
    } // HideAction

    /**
     * Initializes a new instance of the Hide. Creates an action which targets
     * the given widget with the given hidden mode.
     *
     * @param annotation Target widget.
     * @param isHidden   Either TRUE to hide the annotation or FALSE to make it
     *                   visible.
     */
    public HideAction(Annotation annotation, boolean isHidden) {
        Page2 enginePage = annotation.getPage().getEnginePage();

        setDictionary(new PdfDictionary(enginePage));
        getDictionary().setEntry("S", new PdfName(GeometryHelper.getActionName(8)));
        // The target is the annotation's engine object when it has one; otherwise the annotation
        // is targeted by its full name.
        if (annotation.getEngineObj() != null) {
            getDictionary().setEntry("T", annotation.getEngineObj());
        } else {
            getDictionary().setEntry("T", new PdfStreamObject(enginePage, annotation.getFullName()));
        }

        getDictionary().setEntry("H", new PdfBoolean(isHidden));
    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets a
     * form field.
     *
     * @param fieldName Form field full name.
     */
    public HideAction(String fieldName) {
        this(fieldName, true);

    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets a
     * form field.
     *
     * @param fieldName Form field full name.
     * @param isHidden  Either TRUE to hide the annotation or FALSE to make it
     *                  visible.
     */
    public HideAction(String fieldName, boolean isHidden) {
        // A name-only target has no owning page, so a new empty document owns the dictionary and
        // its entries.
        EmptyPdfDocument fr = EmptyPdfDocument.create();
        setDictionary(new PdfDictionary(fr));
        getDictionary().setEntry("S", new PdfName(GeometryHelper.getActionName(8)));
        getDictionary().setEntry("T", new PdfStreamObject(fr, fieldName));
        getDictionary().setEntry("H", new PdfBoolean(isHidden));
    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets
     * multiple Widgets Annotations.
     *
     * @param annotations Target widgets.
     */
    public HideAction(Annotation[] annotations) {
        this(annotations, true);
    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets
     * multiple Widgets Annotations.
     *
     * @param annotations Target widgets.
     * @param isHidden    Either TRUE to hide the annotation or FALSE to make it
     *                    visible.
     */
    public HideAction(Annotation[] annotations, boolean isHidden) {
        // The first annotation's dictionary owns the new objects. With an empty array, an empty
        // document owns them and T becomes an empty array.
        FontMetrics2 fr = annotations.length > 0 ? (FontMetrics2) TypeHelper.cast(annotations[0].getEngineDict(), FontMetrics2.class) : EmptyPdfDocument.create();
        setDictionary(new PdfDictionary(fr));
        getDictionary().setEntry("S", new PdfName(GeometryHelper.getActionName(8)));
        PdfArray2 t = new PdfArray2(fr);
        // Each annotation's engine object is added to T in the order of the array.
        for (Annotation element : annotations) {
            t.add((com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2) element.getEngineObj());
        }
        getDictionary().setEntry("T", t);
        getDictionary().setEntry("H", new PdfBoolean(isHidden));
    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets
     * multiple form fields.
     *
     * @param names Targets forms fields names.
     */
    public HideAction(String[] names) {
        this(names, true);
    }

    /**
     * Initializes a new instance of the Hide. Creates an action which targets
     * multiple form fields.
     *
     * @param names    Targets forms fields names.
     * @param isHidden Either TRUE to hide the annotation or FALSE to make it
     *                 visible.
     */
    public HideAction(String[] names, boolean isHidden) {
        EmptyPdfDocument fr = EmptyPdfDocument.create();
        setDictionary(new PdfDictionary(fr));
        getDictionary().setEntry("S", new PdfName(GeometryHelper.getActionName(8)));
        PdfArray2 t = new PdfArray2(fr);
        for (String name : names) {
            t.add((com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2) new PdfStreamObject(fr, name));
        }
        getDictionary().setEntry("T", t);
        getDictionary().setEntry("H", new PdfBoolean(isHidden));
    }

    /**
     * Wraps an existing action dictionary unchanged; if it has no H entry, isHidden reports true.
     */
    HideAction(PdfDictionary2 action) {
        setDictionary(action);
    }
} // HideAction
