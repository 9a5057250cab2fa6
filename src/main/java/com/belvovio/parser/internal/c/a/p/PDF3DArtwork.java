package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.ReadOnlyList;

/**
 * This class represents PDF 3D Artwork Media Dictionary, can be added to Annotation.
 * New 3D Artwork Dictionary needs some 3D Artwork Implementation.
 */
public class PDF3DArtwork {
    /**
     * 3D stream.
     */
    PDF3DStream stream;

    /**
     * Engine dictionary
     */
    PdfDictionary engineDict;
    /**
     * Corresponding annotation.
     */
    private PDF3DAnnotation annotation;

    /**
     * Reference on engine context.
     */
    private FontMetrics2 engineRef;
    /**
     * Corresponding document.
     */
    private Document document;
    /**
     * Checks if artwork is already annotated.
     */
    boolean annotated = false;
    /**
     * Lighting scheme for this 3D Artwork.
     */
    private PDF3DLightingScheme lightingScheme;
    /**
     * Render mode for this 3D Artwork.
     */
    private PDF3DRenderMode renderMode;

    /**
     * Gets annotation that contains current artwork.
     */
    final PDF3DAnnotation getAnnotation() {
        return annotation;
    }

    final void setAnnotation(PDF3DAnnotation value) {
        annotation = value;
    }

    /**
     * Gets lighting scheme for this 3D Artwork.
     */
    public PDF3DLightingScheme getLightingScheme() {
        return lightingScheme;
    }

    public void setLightingScheme(PDF3DLightingScheme value) {
        lightingScheme = value;
    }

    /**
     * Gets Render Mode for this 3D Artwork.
     */
    public PDF3DRenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(PDF3DRenderMode value) {
        renderMode = value;
    }

    /**
     * Gets 3D View array for this 3D Artwork annotation.
     */
    public PDF3DViewArray getViewArray() {
        // Views are stored on the 3D stream, not on the artwork itself.
        return stream.views;
    }

    /**
     * 3D View for current Annotation.
     */
    final PDF3DView getCurrentView() {
        // Returns null while the artwork is not attached to an annotation.
        if (getAnnotation() == null) {
            return null;
        } else {
            return getAnnotation().currentView;
        }
    }

    /**
     * Creates different version of 3D Artwork object for selected annotation.
     */
    public PDF3DArtwork(Document doc, PDF3DContent content, PDF3DLightingScheme lightScheme, PDF3DRenderMode rdMode) {
        document = doc;
        lightingScheme = lightScheme;
        renderMode = rdMode;
        // The stream is created with a back-reference to this artwork before its content is set.
        PDF3DStream str = new PDF3DStream(doc, this);
        str.setContent(content);
        stream = str;
        engineRef = TypeHelper.cast(doc.engineDoc.getEngineContext(), FontMetrics2.class);
    }

    public PDF3DArtwork(Document doc, PDF3DContent content) {
        // Defaults to Headlamp lighting and Solid rendering.
        this(doc, content, PDF3DLightingScheme.Headlamp, PDF3DRenderMode.Solid);
    }

    /**
     * Initializes a new instance of the {@link PDF3DArtwork} class by existing 3D Artwork dictionary in the document.
     */
    PDF3DArtwork(PdfObject engObj, IDocument doc, PDF3DAnnotation pc3d) {
        engineRef = TypeHelper.cast(doc.getEngineDoc().getEngineContext(), FontMetrics2.class);
        setAnnotation(pc3d);
        // The 3D stream is taken from the annotation's 3DD entry.
        PdfObject2 streamObj = engObj.getNullValue().getDictionary().getEntry("3DD");
        streamObj.getIndirectDocument().getObjectId();
        //add currently created Stream
        stream = new PDF3DStream(doc, streamObj);
        stream.artwork = this;
        PdfObject2 viewObj = pc3d.getEngineDict().getEntry("3DV");
        // Lighting and render mode come from the 3DV view only when 3DV is a dictionary. Otherwise
        // both stay null.
        if ((viewObj != null) && (viewObj.getDictionary() != null)) {
            pc3d.currentView = new PDF3DView(viewObj.getDictionary(), doc, this, true);
            if (viewObj.isIndirect()) {
                // Keeping the indirect object lets setDefaultViewIndex reuse its object id.
                pc3d.currentView.engineView = viewObj.getIndirectDocument();
            }
            renderMode = pc3d.currentView.getRenderMode();
            lightingScheme = pc3d.currentView.getLightingScheme();
        }
        //Create or get ViewArray from file
        if (streamObj.getDictionary().hasEntry("VA") && streamObj.getDictionary().getEntry("VA").getArray() != null) {
            PdfArray3 viewArr = streamObj.getDictionary().getEntry("VA").getArray();
            getViewArray().setArray(viewArr);
            //Create each view using dictionary
            for (int i = 0; i < viewArr.size(); i++) {
                PdfObject2 nextObject = viewArr.get(i);
                PDF3DView view = new PDF3DView(nextObject, doc, this);
                // Only indirect views keep an engine reference. Direct views are stored inline in
                // the VA array.
                if (nextObject.isIndirect()) {
                    view.engineView = nextObject.getIndirectDocument();
                }
                getViewArray().add(view);
            }
        }
        //Choose default view for this artwork
        if ((viewObj != null) && (getViewArray() != null) && (getViewArray().getList() != null)) {
            if ((viewObj.getPdfString()) != null) {
                String viewName = viewObj.getPdfString().getString();
                pc3d.currentView = getViewArray().get_Item(viewName);
            }

            if ((viewObj.getInteger()) != null) {
                int viewInt = viewObj.getInteger().getValue();
                // The index in the file is 0-based and the view array is 1-based. For example,
                // /3DV 0 selects get_Item(1).
                pc3d.currentView = getViewArray().get_Item(viewInt + 1);
            }

        }
    }

    /**
     * 3D Views contained in artwork.
     */

    public ReadOnlyList<PDF3DView> getViewsList() {
        // Callers get a read-only wrapper and cannot add or remove views through it.
        return this.getViewArray().getList().asReadOnly();
    }

    public PDF3DView[] getViewsArray() {
        return this.getViewArray().getList().toArray(new PDF3DView[0]);
    }

    void removeFromDocument() {
        // When this is the only registered annotation, the shared stream object is removed.
        // Otherwise only this annotation's id is unregistered, and the stream stays for the
        // others.
        if (stream.objectIdMap.size() == 1) {
            PdfObject refObject = stream.streamDict.getReference();
            refObject.getXrefTable().remove(refObject);
        } else {
            stream.objectIdMap.removeItemByKey(getAnnotation().getEngineObj().getObjectId());
        }
    }
}
