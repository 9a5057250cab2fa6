package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

import java.io.InputStream;

/**
 * This class represents PDF 3D Annotation.
 */
public final class PDF3DAnnotation extends Annotation {
    private XForm previewForm;

    /**
     * Creates a 3D annotation artifact for existing page.
     *
     * @param annotationRect Page rectangle, where 3d will be placed.
     * @param art            3D Artwork object for this annotation.
     * @param activation     Default activation style.
     */
    public PDF3DAnnotation(Page page, Rectangle annotationRect, PDF3DArtwork art, int activation) {
        super(page, annotationRect);
        // An artwork stream can be shared by several annotations, but each annotation's object id
        // may be registered in it only once.
        if (art.stream.objectIdMap.size() != 0 && art.stream.objectIdMap.containsKey(getEngineObj().getObjectId())) {
            throw new PdfEncryptionException("3D Stream is already added to current 3D Artwork");
        }
        // This map counts the annotations that use the stream. PDF3DArtwork.removeFromDocument
        // deletes the stream object only when a single entry is left.
        art.stream.objectIdMap.addItem(getEngineObj().getObjectId(), getEngineObj().getObjectId());
        art.annotated = true;
        art.setAnnotation(this);
        artwork = art;
        artwork.setAnnotation(this);
        //create dictionary in declared order
        getEngineDict().setEntry("Subtype", new PdfName("3D"));
        // engineContext must be set here, because the Content stream, the activation dictionary
        // and the view object id below all use it.
        engineContext = TypeHelper.cast(document.getEngineDoc().getEngineContext(), FontMetrics2.class);
        getEngineDict().setEntry("Content", new PdfStreamObject(engineContext, "3D Model"));
        //set activation style here
        PdfDictionary2 actDict = new PdfDictionary(engineContext);

        // These are the PDF 3D activation names: 0 gives PO (page opened), 1 gives PV (page
        // visible) and 2 gives XA (explicit activation). Any other value leaves out the A entry.
        switch (activation) {
            case 0:
                actDict.addEntry("A", new PdfName("PO"));
                break;
            case 1:
                actDict.addEntry("A", new PdfName("PV"));
                break;
            case 2:
                actDict.addEntry("A", new PdfName("XA"));
                break;
        }
        // The annotation is deactivated explicitly (XD), keeps its instantiated state (I) and is
        // shown embedded in the page.
        actDict.addEntry("D", new PdfName("XD"));
        actDict.addEntry("DIS", new PdfName("I"));
        actDict.addEntry("Style", new PdfName("Embedded"));
        getEngineDict().setEntry("3DA", new PdfDictionary(actDict));
        getEngineDict().addEntry("3DD", artwork.stream.streamObject);
        // 3DV is written only when the artwork has views. defaultViewIndex is already 1 here
        // because field initializers run before the constructor body, so the first entry of the
        // 1-based view array is used.
        if (artwork.getViewArray().getCount() > 0) {
            //create empty view in dictionary
            currentView = artwork.getViewArray().getView(defaultViewIndex);
            // Reserves a fresh object id so the view can be referenced indirectly.
            // setDefaultViewIndex later reuses this id.
            int viewInt = engineContext.getXrefTable().getNextObjectId();
            currentView.engineView = new PdfIndirectObject(engineContext, viewInt, 0, currentView.viewObject);
            getEngineDict().addEntry("3DV", currentView.engineView);
        }
    }

    /**
     * Creates a 3D annotation artifact for existing page.
     *
     * @param annotationRect Page rectangle, where 3d will be placed.
     * @param art            3D Artwork object for this annotation.
     */
    public PDF3DAnnotation(Page page, Rectangle annotationRect, PDF3DArtwork art) {
        // Uses activation 2, which is explicit activation (XA).
        this(page, annotationRect, art, 2);
    }

    /**
     * 3D View for this annotation.
     */
    PDF3DView currentView;
    /**
     * Default View for this annotation.
     */
    int defaultViewIndex = 1;
    /**
     * Image preview for this annotation.
     */
    private Stream imageStream;
    /**
     * Engine context of the document.
     */
    private FontMetrics2 engineContext;

    /**
     * Gets 3D artwork shape dictionary.
     */
    public PDF3DArtwork getPdf3DArtwork() {
        return artwork;
    }


    /**
     * Gets 3D artwork internal lighting scheme.
     */
    public PDF3DLightingScheme getLightingScheme() {
        return artwork.getLightingScheme();

    }

    /**
     * Gets actual 3D stream with content.
     */
    public PDF3DContent getContent() {
        return artwork.stream.getContent();
    }

    public void setContent(PDF3DContent value) {
        artwork.stream.setContent(value);
    }

    /**
     * Gets render mode of a 3D artwork.
     */
    public PDF3DRenderMode getRenderMode() {
        return artwork.getRenderMode();
    }

    /**
     * Sets active 3DView for annotation.
     *
     * @param index Index of default 3DView.
     */
    public void setDefaultViewIndex(int index) {
        // The index is stored even when there are no views. In that case no 3DV entry is written.
        defaultViewIndex = index;
        if (artwork.getViewArray().getCount() > 0) {
            // Reuses the object id of the current view so the new view replaces the same indirect
            // object. A new id is allocated only when there is no current engine view.
            int viewInt = (currentView != null && currentView.engineView != null) ? currentView.engineView.getObjectId() : engineContext.getXrefTable().getNextObjectId();
            currentView = artwork.getViewArray().getView(defaultViewIndex);
            currentView.engineView = PdfObjectFactory.createObject(engineContext, viewInt, 0, currentView.viewObject);

            getEngineDict().addEntry("3DV", currentView.engineView);
        }

    }

    /**
     * Gets 3D View array for this 3D Artwork annotation.
     */
    public PDF3DViewArray getViewArray() {
        return artwork.getViewArray();
    }

    /**
     * 3D artwork of this annotation.
     */
    private PDF3DArtwork artwork;

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.PDF3D;
    }

    @Override
    public void accept(AnnotationSelector visitor) {
        visitor.visit(this);
    }

    public void setImagePreview(String imageFile) {
        // The file stream is disposed after the image has been added, and also when adding fails.
        // The preview keeps an in-memory copy of the added image data.
        Stream f = new FileStream2(imageFile, 3, 1);
        try {
            this.setImagePreview(f);
            imageStream = previewForm.getResources().getImages().get_Item(1).imageObject.getStreamData().toMemoryStream();
        } finally {
            if (f != null)
                f.dispose();
        }

    }

    public void setImagePreview(InputStream stream) {
        this.setImagePreview(Stream.fromJava(stream));
    }

    void setImagePreview(Stream stream) {
        // The preview lives in the normal ("N") appearance form.
        previewForm = this.getAppearance().getXForm("N");
        // Rewinds so the image is read from its first byte.
        stream.seek(0, 0);
        // Removes earlier images so the new image is the only one and index 1 refers to it.
        if (previewForm.getResources().getImages().size() != 0) {
            previewForm.getResources().getImages().delete();
        }
        imageStream = stream;
        previewForm.getResources().getImages().add(stream);
        // The form's BBox matches the image size in pixels.
        previewForm.setBBox(new Rectangle(0, 0, previewForm.getResources().getImages().get_Item(1).getWidth(),
                previewForm.getResources().getImages().get_Item(1).getHeight()));
        OperatorCollection contentStream = previewForm.getContents();
        // GSave and GRestore keep the scaling matrix from leaking into later operators.
        contentStream.add(new GSave());
        // Image space is a unit square, so scaling by width and height fills the BBox. For
        // example, a 640x480 image gives "640 0 0 480 0 0 cm".
        contentStream.add(new ConcatenateMatrix(previewForm.getResources().getImages().get_Item(1).getWidth(), 0d, 0d,
                previewForm.getResources().getImages().get_Item(1).getHeight(), 0d, 0d));
        Do doOp =
                new Do(previewForm.getResources().getImages().get_Item(1).getName());
        contentStream.add(doOp);
        contentStream.add(new GRestore());
    }

    /**
     * Clears image preview and appearance stream for this annotation.
     */
    public void clearImagePreview() {
        previewForm = this.getAppearance().getXForm("N");
        // The normal appearance may be missing, so it is null-checked before its images are
        // deleted.
        if ((previewForm != null) && (previewForm.getResources().getImages().size() != 0)) {
            previewForm.getResources().getImages().delete();
        }
        this.getAppearance().clear();
    }

    public InputStream getImagePreview() {
        return Stream.toJava(this.getImageStream());
    }

    Stream getImageStream() {
        // Returns null when no preview was set or loaded.
        if (imageStream != null) {
            return imageStream;
        }
        return null;
    }

    @Override
    void removeFromDocument() {
        // The appearance object is captured before its images are deleted, then dropped from the
        // xref table.
        PdfObject apObject = getNormalAppearance().appearanceObj;
        getNormalAppearance().getResources().getImages().delete();
        apObject.getXrefTable().remove(apObject);
        // The artwork removes the shared 3D stream only if this annotation is its last user.
        artwork.removeFromDocument();
    }

    /**
     * Initializes a new instance of the {@link PDF3DAnnotation} class by existing annotation dictionary in the document.
     */
    PDF3DAnnotation(PdfObject engineObject, IDocument docRef) {
        super(engineObject, docRef);
        engineContext = TypeHelper.cast(document.getEngineDoc().getEngineContext(), FontMetrics2.class);
        // The artwork constructor also fills currentView from this annotation's 3DV entry, so it
        // needs the dictionary loaded by super.
        artwork = new PDF3DArtwork(engineObject, docRef, this);
        artwork.setAnnotation(this);
        if (this.getAppearance().containsKey("N") && getNormalAppearance() != null) {
            // With exactly one image, an empty MemoryStream2 is bound to that image through
            // setStream.
            if (getNormalAppearance().getResources().getImages().size() == 1) {
                imageStream = new MemoryStream2();
                getNormalAppearance().getResources().getImages().get_Item(1).setStream(imageStream);
            } else if (getNormalAppearance().getResources().getImages().size() != 0) {
                // With several images, the name comes from the operands of the first Do operator
                // in the appearance contents.
                String imageName = getNormalAppearance().getContents().getOperatorCache().find("Do").get(0).getOperands().toString();
                for (int i = 1; i <= getNormalAppearance().getResources().getImages().size(); i++) {
                    //look for referenced and cache image on demand
                    if (StringHelper.equals(getNormalAppearance().getResources().getImages().get_Item(i).getName(), imageName)) {
                        // If more than one image matches the name, the last match wins.
                        imageStream =
                                getNormalAppearance().getResources().getImages().get_Item(i).imageObject.getStreamData().toMemoryStream();
                    }
                }
            }
        }
    }

}
