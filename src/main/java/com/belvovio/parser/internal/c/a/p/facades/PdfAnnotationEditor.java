package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.AnnotationType;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.MarkupAnnotation;
import com.belvovio.parser.internal.c.a.p.MemoryExtender;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PopupAnnotation;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Redaction;
import com.belvovio.parser.internal.c.a.p.TextAnnotation;
import com.belvovio.parser.internal.c.a.p.XfdfReader;
import com.belvovio.parser.internal.c.a.p.XfdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.saving.SaveTaskRunner;
import com.belvovio.parser.internal.c.a.p.internal.saving.StreamSaveTask;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.common.TitledAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a facade that allows you to import/export annotations within and to/from PDF files.
 */
public final class PdfAnnotationEditor extends SaveableFacade {
    private static final Logger logger = LoggerFactory.getLogger(PdfAnnotationEditor.class.getName());

    /**
     * Records how many annotations each page holds before an import, so the annotations added
     * later can be told apart from those already there. Slot 0 belongs to page 1, because the page
     * collection is 1-based while the array is 0-based.
     */
    private int[] getAnnotationCounts() { 
        int[] annotCountEveryPage = new int[getDocument().getPages().size()];
        int pageNo = 0;
        // Pages are counted in iteration order, so slot n-1 lines up with the page that
        // get_Item(n) returns.
        for (Page page : (Iterable<Page>) getDocument().getPages()) { 
            annotCountEveryPage[pageNo] = page.getAnnotations().size(); 
            pageNo++;
        }
        return annotCountEveryPage;
    }

    /**
     * Applies the type filter only to annotations past the recorded count on each page. New
     * annotations are appended after the ones already there, so only the newly added tail is
     * checked and the earlier annotations stay untouched.
     */
    private void removeAnnotationsExceptCounted(int[] annotCountEveryPage, AnnotationType[] annotTypeList) {
        // The annotation counts are snapshots, so this must run after the import on the same
        // document. The counts array needs one slot for every page in the document.
        for (int pageNo = 1; pageNo <= getDocument().getPages().size(); pageNo++) {
            Page page = getDocument().getPages().get_Item(pageNo);
            // Walks from the last annotation down to count+1. Deleting an annotation then shifts
            // only positions that have already been visited. For example, with a count of 2 and 5
            // annotations now, positions 5, 4 and 3 are checked.
            for (int i = page.getAnnotations().size(); i > annotCountEveryPage[pageNo - 1]; i--) {
                Annotation annotation = page.getAnnotations().get_Item(i);
                boolean found = false;
                // An empty type list matches nothing, so every new annotation is deleted.
                for (AnnotationType t : annotTypeList) {
                    if (annotation.getAnnotationType() == t) { 
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    page.getAnnotations().delete(annotation);
                }
            }
        }
    }

    /**
     * A zero count for every page puts every annotation in the bound document under the filter.
     * Annotations whose type is not listed are removed from the document itself, not from a copy.
     */
    private void removeAnnotationsNotOfTypes(AnnotationType[] annotTypeList) {
        int[] annotCountEveryPage = new int[getDocument().getPages().size()];
        removeAnnotationsExceptCounted(annotCountEveryPage, annotTypeList);
    }

    /**
     * Clears the annotations of every page outside startPageIndex to endPageIndex (1-based,
     * inclusive) in the bound document itself.
     */
    private void removeAnnotationsOutsidePages(int startPageIndex, int endPageIndex) {
        for (int pageNo = 1; pageNo <= getDocument().getPages().size(); pageNo++) {
            if (pageNo < startPageIndex || pageNo > endPageIndex) {
                getDocument().getPages().get_Item(pageNo).getAnnotations().delete();
            }
        }
    }

    /**
     * Each name is resolved with AnnotationType.valueOf, so a name must match a constant exactly.
     * One unknown name makes the whole call fail before anything is changed.
     */
    private static AnnotationType[] parseAnnotationTypes(String[] annotTypeNames) { 
        int i = 0; 
        AnnotationType[] annotTypes = new AnnotationType[annotTypeNames.length]; 
        for (String annotTypeName : annotTypeNames) { 
            annotTypes[i++] = AnnotationType.valueOf(annotTypeName); 
        } 
        return annotTypes; 
    } 

    /**
     * Imports annotations from an XFDF document.
     * @param xfdfFile XFDF document file.
     */
    public void importAnnotationsFromXfdf(String xfdfFile) { 
        checkDocumentBound();
        // PDF/A compliance is dropped before the document is changed by the import.
        getDocument().removePdfaCompliance(); 
        Stream f = FileHelper.openRead(xfdfFile);
        try {
            // XfdfReader adds the annotations to the bound document as it reads them.
            XfdfReader.readAnnotations(f.toInputStream(), getDocument());
        } finally {
            if (f != null) {
                f.dispose();
            }
        }
        // Runs only after the source stream has been disposed. If reading throws, afterImport is
        // not reached.
        getDocument().afterImport();
    }

    /**
     * 
     * @desc Imports annotations from an XFDF document.
     * @param xfdfFile pathToXFDF File.
     * 
     * @deprecated This method is deprecated. use the importAnnotationsFromXfdf instead.
     */

    @Deprecated 
    public final void importAnnotationFromXfdf(String xfdfFile) { 
        importAnnotationsFromXfdf(xfdfFile);
    }

    /**
     * Imports annotations from an XFDF document.
     * @param xfdfFile XFDF document file.
     * @param annotTypes Supplies values for filtering imported annotations.
     */
    public void importAnnotationsFromXfdf(String xfdfFile, AnnotationType[] annotTypes) { 
        checkDocumentBound();
        // The counts must be taken before reading. The filter that runs afterwards relies on them
        // to find the imported annotations.
        int[] annotCountEveryPage = getAnnotationCounts();
        Stream f = FileHelper.openRead(xfdfFile);
        try {
            XfdfReader.readAnnotations(f.toInputStream(), getDocument());
        } finally {
            if (f != null) {
                f.dispose();
            }
        }
        removeAnnotationsExceptCounted(annotCountEveryPage, annotTypes);
        getDocument().afterImport();
    }

    /**
     * Imports annotations from an XFDF document.
     * @param xfdfStream XFDF document input stream.
     * @param annotTypes Supplies values for filtering imported annotations.
     */
    public void importAnnotationsFromXfdf(InputStream xfdfStream, AnnotationType[] annotTypes) {
        importFilteredAnnotations(Stream.fromJava(xfdfStream), annotTypes);
    }
    
    void importFilteredAnnotations(Stream xfdfStream, AnnotationType[] annotTypes) {
        checkDocumentBound();
        // Same order as the file overload: snapshot the counts, read, filter, then finish the
        // import. The caller keeps ownership of the stream, and it is not closed here.
        int[] annotCountEveryPage = getAnnotationCounts();
        XfdfReader.readAnnotations(xfdfStream.toInputStream(), getDocument());
        removeAnnotationsExceptCounted(annotCountEveryPage, annotTypes);
        getDocument().afterImport();
    }

    /**
     * Imports annotations from an XFDF document.
     * @param xfdfSteam XFDF document input stream.
     */
    public void importAnnotationsFromXfdf(InputStream xfdfSteam) { 
        importAllAnnotationsFromStream(Stream.fromJava(xfdfSteam));
    }

    void importAllAnnotationsFromStream(Stream xfdfStream) {
        checkDocumentBound();
        // Every annotation is imported without filtering or count tracking.
        XfdfReader.readAnnotations(xfdfStream.toInputStream(), getDocument());
        getDocument().afterImport();
    }

    /**
     * 
     * @desc Imports annotations from an XFDF document.
     * 
     * @param xfdfStream Input XFDF stream.
     * 
     * @deprecated This method is deprecated. use the importAnnotationsFromXfdf instead.
     */
    @Deprecated
    public final void importAnnotationFromXfdf(InputStream xfdfStream) {
        importAllAnnotationsFromStream(Stream.fromJava(xfdfStream));
    }

    /**
     * Imports annotations from pdf file to the target opened pdf document.
     * 
     * @param annotFile Path to annotations source pdf file.
     * @param annotTypes Supplies values for filtering imported annotations.
     */
    public void importAnnotations(String[] annotFile, AnnotationType[] annotTypes) { 
        checkDocumentBound();
        // A single snapshot covers all source files. After each file, the filter runs again over
        // everything added so far, including annotations from earlier files that have already
        // passed the filter.
        int[] annotCountEveryPage = getAnnotationCounts();
        for (String annotFileName : annotFile) { 
            Stream f = FileHelper.openRead(annotFileName); 
            try {
                Stream s = new MemoryStream2();
                try {
                    // Each source PDF is converted to XFDF in memory, and that XFDF is read into
                    // the bound document. Annotations therefore arrive by the same path as a
                    // direct XFDF import.
                    XfdfWriter.writeAnnotations(s, new Document(f));
                    // Rewinds the buffer to the start after writing, so the reader sees the XFDF
                    // from its first byte.
                    s.seek(0, 0);
                    XfdfReader.readAnnotations(s.toInputStream(), getDocument());
                    removeAnnotationsExceptCounted(annotCountEveryPage, annotTypes);
                } finally {
                    if (s != null) {
                        s.dispose();
                    }
                }
            } finally {
                if (f != null) {
                    f.dispose();
                }
            }
        }
        getDocument().afterImport();
    }

    /**
     * Imports annotations from pdf file to the target opened pdf document.
     * 
     * @param annotFile Path to annotations source pdf file.
     */
    public void importAnnotations(String[] annotFile) {
        checkDocumentBound();
        for (String annotFileName : annotFile) {
            Stream s = new MemoryStream2();
            try {
                // This overload opens each source by path through Document, so no separate file
                // stream is held here.
                XfdfWriter.writeAnnotations(s, new Document(annotFileName));
                s.seek(0, 0);
                XfdfReader.readAnnotations(s.toInputStream(), getDocument());
            } finally {
                if (s != null) {
                    s.dispose();
                }
            }
        }
        getDocument().afterImport();
    } 

    /**
     * Imports annotations from pdf file to the target opened pdf document.
     * 
     * @param annotFileInputStream annotations source pdf file stream.
     * @param annotTypes Supplies values for filtering imported annotations.
     */
    public void importAnnotations(InputStream[] annotFileInputStream, AnnotationType[] annotTypes) { 
        Stream[] annotFileStreams = new Stream[annotFileInputStream.length];
        for (int i = 0; i < annotFileInputStream.length; i++) {
            annotFileStreams[i] = Stream.fromJava(annotFileInputStream[i]);
        }
        importAnnotationsFromStreams(annotFileStreams, annotTypes);
    }

    void importAnnotationsFromStreams(Stream[] annotFileStreams, AnnotationType[] annotTypes) {
        checkDocumentBound();
        int[] annotCountEveryPage = getAnnotationCounts();
        for (Stream f : annotFileStreams) {
            Stream s = new MemoryStream2();
            try {
                // The caller's streams are wrapped but never disposed here, so the caller stays
                // responsible for closing them.
                XfdfWriter.writeAnnotations(s, new Document(f));
                s.seek(0, 0);
                XfdfReader.readAnnotations(s.toInputStream(), getDocument());
                removeAnnotationsExceptCounted(annotCountEveryPage, annotTypes);
            } finally {
                if (s != null) {
                    s.dispose();
                }
            }
        }
        getDocument().afterImport();
    }

    /**
     * Imports annotations from pdf file to the target opened pdf document.
     * 
     * @param annotFileInputStream annotations source pdf file stream.
     */
    public void importAnnotations(InputStream[] annotFileInputStream) {
        Stream[] annotFileStreams = new Stream[annotFileInputStream.length];
        for (int i = 0; i < annotFileInputStream.length; i++) { 
            annotFileStreams[i] = Stream.fromJava(annotFileInputStream[i]);
        }
        importAnnotationsFromStreams(annotFileStreams);
    } 

    void importAnnotationsFromStreams(Stream[] annotFileStreams) {
        checkDocumentBound();
        for (Stream f : annotFileStreams) {
            Stream s = new MemoryStream2();
            try {
                XfdfWriter.writeAnnotations(s, new Document(f));
                s.seek(0, 0);
                XfdfReader.readAnnotations(s.toInputStream(), getDocument());
            } finally {
                if (s != null) {
                    s.dispose();
                }
            }
        }
        getDocument().afterImport();
    }

    /**
     *  Modifies opened document annotations.
     *
     * @deprecated Use {@link #modifyAnnotations(int pageStart, int pageEnd, Annotation parAnn)} instead.
     * @param pageStart Index of page to start modifying annotation.
     * @param pageEnd Index of last page where annotation should be modified.
     * @param annotType Type of modified annotation.
     * @param parAnn annotations with the given parameters.
     */
    @Deprecated
    public void modifyAnnotations(int pageStart, int pageEnd, int annotType, Annotation parAnn) {
        modifyAnnotations(pageStart, pageEnd, parAnn);
    } 

    /**
     * Pages start to end are used inclusively, with 1-based page indexes. Every annotation whose
     * type equals the template's type takes the template's modification date, color and contents.
     */
    public void modifyAnnotations(int start, int end, Annotation annotation) {
        checkDocumentBound();
        AnnotationType annotType = annotation.getAnnotationType();
        for (int i = start; i <= end; i++) { 
            for (Annotation a : (Iterable<Annotation>) getDocument().getPages().get_Item(i).getAnnotations()) { 
                if (a.getAnnotationType() == annotType) { 
                    a.setModifiedInternal(annotation.getModifiedInternal());
                    a.setColor(annotation.getColor());
                    a.setContents(annotation.getContents());
                    // Title, subject and open state are copied only when the template and the
                    // target share that subtype. Other fields of the target keep their values.
                    if (TypeHelper.isInstance(annotation, TitledAnnotation.class) &&
                            TypeHelper.isInstance(a, TitledAnnotation.class)) {
                        TypeHelper.cast(a, TitledAnnotation.class).setTitle(TypeHelper.cast(annotation, TitledAnnotation.class).getTitle());
                    }
                    if (TypeHelper.isInstance(annotation, MarkupAnnotation.class) &&
                            TypeHelper.isInstance(a, MarkupAnnotation.class)) {
                        TypeHelper.cast(a, MarkupAnnotation.class).setSubject(TypeHelper.cast(annotation, MarkupAnnotation.class).getSubject());
                    }
                    if (TypeHelper.isInstance(annotation, TextAnnotation.class) &&
                            TypeHelper.isInstance(a, TextAnnotation.class)) {
                        TypeHelper.cast(a, TextAnnotation.class).setOpen(TypeHelper.cast(annotation, TextAnnotation.class).getOpen());
                    }
                    if (TypeHelper.isInstance(annotation, PopupAnnotation.class) &&
                            TypeHelper.isInstance(a, PopupAnnotation.class)) {
                        TypeHelper.cast(a, PopupAnnotation.class).setOpen(TypeHelper.cast(annotation, PopupAnnotation.class).getOpen());
                    }
                }
            }
        }
    }

    /**
     * Modifies opened document annotations.
     * 
     * @param pageStart Index of page to start modifying annotation.
     * @param pageEnd Index of last page where annotation should be modified.
     * @param srcAuthor Name of source author.
     * @param desAuthor Name of destination author.
     */
    public void modifyAnnotationsAuthor(int pageStart, int pageEnd, String srcAuthor, String desAuthor) { 
        // The title of a titled annotation is treated as its author. Only titles equal to
        // srcAuthor are replaced, across pages pageStart to pageEnd inclusive.
        for (int i = pageStart; i <= pageEnd; i++) { 
            Page tpage = getDocument().getPages().get_Item(i);
            for (Annotation a : (Iterable<Annotation>) tpage.getAnnotations()) { 
                if (TypeHelper.isInstance(a, TitledAnnotation.class)) { 
                    if (StringHelper.areEqual(TypeHelper.cast(a, TitledAnnotation.class).getTitle(), srcAuthor)) { 
                        TypeHelper.cast(a, TitledAnnotation.class).setTitle(desAuthor); 
                    } 
                } 
            } 
        } 
    } 

    /**
     * Flattens all interactive elements of a PDF file, including form fields and annotations.
     * This method leaves all form fields and annotations in a file, but they lose interactivity and cannot be modified or used to introduce changes.
     */
    public void flatteningAnnotations() { 
        checkDocumentBound();
        getDocument().flatten(); 
    } 

    /**
     * 
     * @desc Performs flattening of the interactive elements in PDF.
     * 
     * @param flattenSettings Flattening settings.
     */
    public final void flatteningAnnotations(com.belvovio.parser.internal.c.a.p.Form.FlattenSettings flattenSettings) { 
        checkDocumentBound();
        getDocument().flatten(flattenSettings);
    }

    /**
     * Flattens all annotations within selected range and with specific types.
     * 
     * @param startPageIndex Index of first page to flatten annotation.
     * @param endPageIndex Index of last page where annotation should be flattened.
     * @param annotTypes Supplies values for filtering flattened annotations.
     */
    public void flatteningAnnotations(int startPageIndex, int endPageIndex, AnnotationType[] annotTypes) { 
        // The page range and the type filter are checked by extractAnnotations. Each annotation
        // found there is then flattened on its own.
        for (Annotation a : extractAnnotations(startPageIndex, endPageIndex, annotTypes)) { 
            a.flatten(); 
        } 
    }

    /**
     * Deletes all annotations from pdf opened file.
     */
    public void deleteAnnotations() {
        checkDocumentBound();
        for (Page page : (Iterable<Page>) getDocument().getPages()) {
            // Clears the annotation collection on every page.
            page.getAnnotations().delete();
        }
    } 

    /**
     * Deletes all annotations of the given type.
     * 
     * @param annotType Type of annotation to delete.
     */
    public void deleteAnnotations(String annotType) {
        checkDocumentBound();
        // The type name is resolved before any annotation is touched, so an unknown name deletes
        // nothing.
        AnnotationType tannotType = AnnotationType.valueOf(annotType); 
        for (Page page : (Iterable<Page>) getDocument().getPages()) { 
            // Iterates backwards so that deleting an annotation does not shift positions still to
            // be checked.
            for (int i = page.getAnnotations().size(); i >= 1; i--) {
                Annotation a = page.getAnnotations().get_Item(i);
                if (a.getAnnotationType() == tannotType) {
                    page.getAnnotations().delete(a);
                }
            }
        }
    }

    /**
     * Deletes the first annotation with the given name.
     * 
     * @param annotName Name of annotation to delete. 
     */
    public void deleteAnnotation(String annotName) { 
        checkDocumentBound();
        for (Page page : (Iterable<Page>) getDocument().getPages()) {
            for (Annotation a : (Iterable<Annotation>) page.getAnnotations()) {
                if (StringHelper.areEqual(a.getName(), annotName)) {
                    // Returns at once after deleting, so the iterator is never advanced over a
                    // collection it has just changed. Only the first match across the pages, in
                    // page order, is removed.
                    page.getAnnotations().delete(a);
                    return;
                }
            }
        }
    }

    /**
     * Exports annotations to a stream in XFDF format.
     * @param xmlOutputStream XFDF document destination stream.
     * @param startPageIndex Index of the first page.
     * @param endPageIndex Index of the last page.
     * @param annotTypes Supplies values for filtering exported annotations.
     */
    public void exportAnnotationsXfdf(OutputStream xmlOutputStream, int startPageIndex, int endPageIndex, String[] annotTypes) { 
        // The XFDF is built in a memory buffer and then copied to the caller's stream. The
        // caller's stream is not closed.
        Stream sw = new MemoryStream2();
        writeFilteredXfdf(sw, startPageIndex, endPageIndex, annotTypes);
        try { 
            if (sw.canSeek()) { 
                sw.seek(0, 0);
            }
            byte[] data = new byte[sw.toInputStream().available()];
            sw.toInputStream().read(data);
            xmlOutputStream.write(data);
        } catch (IOException ex) {
            // An IOException while copying is logged and is not passed on to the caller.
            logger.log(Level.INFO, "Exception occur", ex); 
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }

    /**
     * Annotations of unlisted types, and all annotations on pages outside startPageIndex to
     * endPageIndex, are removed from the bound document itself before writing, so they are also
     * missing from any later save.
     */
    void writeFilteredXfdf(Stream xfdfStream, int startPageIndex, int endPageIndex, String[] annotTypes) {
        checkDocumentBound();
        removeAnnotationsNotOfTypes(parseAnnotationTypes(annotTypes));
        removeAnnotationsOutsidePages(startPageIndex, endPageIndex);
        XfdfWriter.writeAnnotations(xfdfStream, getDocument());
    }

    /**
     * Exports annotations to a stream in XFDF format.
     * @param xmlOutputStream XFDF document destination stream.
     */
    public final void exportAnnotationsToXfdf(OutputStream xmlOutputStream) {
        // When memory swapping is enabled, the save task is given a temporary file name. Otherwise
        // the task gets only the output stream. In both cases the task writes the full, unfiltered
        // XFDF.
        SaveTaskRunner.run(MemoryExtender.isSwapEnabled()
                ? new StreamSaveTask(xmlOutputStream, InternalHelper.createTempFileName("")) {
                    @Override
                    public void writeTo(Stream stream) { 
                        writeAnnotationsXfdf(stream);
                    }
                }
                : new StreamSaveTask(xmlOutputStream) {
                    @Override
                    public void writeTo(Stream stream) { 
                        writeAnnotationsXfdf(stream);
                    }
                });
    }

    void writeAnnotationsXfdf(Stream xfdfStream) {
        checkDocumentBound();
        XfdfWriter.writeAnnotations(xfdfStream, getDocument());
    }

    /**
     * Exports annotations to a stream in XFDF format.
     * @param xmlOutputStream XFDF document destination stream.
     * @param startPageIndex Index of the first page.
     * @param endPageIndex Index of the last page.
     * @param annotTypes Supplies values for filtering exported annotations.
     */
    public void exportAnnotationsXfdf(OutputStream xmlOutputStream, int startPageIndex, int endPageIndex, AnnotationType[] annotTypes) {
        Stream sw = new MemoryStream2();
        writeFilteredXfdf(sw, startPageIndex, endPageIndex, annotTypes);
        try {
            if (sw.canSeek()) {
                sw.seek(0, 0);
            } 
            byte[] data = new byte[sw.toInputStream().available()];
            sw.toInputStream().read(data);
            xmlOutputStream.write(data);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }

    void writeFilteredXfdf(Stream xfdfStream, int startPageIndex, int endPageIndex, AnnotationType[] annotTypes) {
        checkDocumentBound();
        // Same as the string overload, but with types already resolved.
        removeAnnotationsNotOfTypes(annotTypes);
        removeAnnotationsOutsidePages(startPageIndex, endPageIndex);
        XfdfWriter.writeAnnotations(xfdfStream, getDocument());
    }

    /**
     * Extracts annotations from pdf opened file using specific parameters.
     * @param startPageIndex Index of the first page.
     * @param endPageIndex Index of the last page.
     * @param annotTypes Types of annotation in the file.
     * @return returns list of annotations that contain given type.
     */
    public List<Annotation> extractAnnotations(int startPageIndex, int endPageIndex, String[] annotTypes) { 
        return extractAnnotations(startPageIndex, endPageIndex, parseAnnotationTypes(annotTypes));
    }

    /**
     * Extracts annotations from pdf opened file using specific parameters.
     * @param startPageIndex Index of the first page.
     * @param endPageIndex Index of the last page.
     * @param annotTypes Types of annotation in the file.
     * @return returns list of annotations that contain given type.
     */
    public List<Annotation> extractAnnotations(int startPageIndex, int endPageIndex, AnnotationType[] annotTypes) {
        checkDocumentBound();
        List<Annotation> annotations = new ArrayList<Annotation>();
        // Page indexes are 1-based and both ends are inclusive. If start is greater than end, the
        // list comes back empty.
        for (int pageIndex = startPageIndex; pageIndex <= endPageIndex; pageIndex++) {
            for (Annotation a : (Iterable<Annotation>) getDocument().getPages().get_Item(pageIndex).getAnnotations()) {
                for (AnnotationType t : annotTypes) {
                    // The break stops an annotation from being added twice when its type is listed
                    // more than once.
                    if (a.getAnnotationType() == t) {
                        // The list holds the document's own annotation objects, so changing them
                        // changes the document.
                        annotations.add(a);
                        break;
                    }
                }
            }
        }
        return annotations;
    }

    @Override
    public void save(String outputFile) {
        checkDocumentBound();
        // Saves the bound document with every change made through this editor, including filtering
        // done during export.
        getDocument().save(outputFile);
    }

    @Override
    public void save(OutputStream outputStream) {
        checkDocumentBound();
        getDocument().save(outputStream);
    }

    public PdfAnnotationEditor() { 
    }

    public PdfAnnotationEditor(com.belvovio.parser.internal.c.a.p.IDocument pdfDocument) {
        // Binds the given document so that the other methods can operate on it.
        bindPdf(pdfDocument);
    }

    /**
    Redact the area of the page.
    @param pageIndex index of redacted page.
    @param rect Rectangle of redacted area.
    @param fillColor Color of redacted area.
    @param exact Whether the exact area is redacted.
    */

    void redactPageArea(int pageIndex, Rectangle rect, Color2 fillColor, boolean exact) {
        // Every step between startOperation and endOperation counts as one document operation. The
        // finally block ends the operation even when redaction fails.
        Document.startOperation();
        try {
            checkDocumentBound();
            Page page = getDocument().getPages().get_Item(pageIndex); 
            // bring the rectangle into the unrotated page space
            if (page.getRotate() != 0) { 
                // The rectangle is converted once here. Both the redaction and the appearance
                // below use the converted rectangle, so the two stay aligned.
                rect = page.getRotationMatrix().reverse().transform(rect);
            } 
            // Page content inside the area is redacted first. The filled appearance is then added
            // on top, so the area shows the fill color.
            Redaction.redactAreaInternal(page, rect, fillColor.toPdfColor(), exact); 
            page.getContents().add(Redaction.getRedactionAppearanceInternal(rect, fillColor.toPdfColor()));
        } finally {
            Document.endOperation();
        }
    } 

    /**
    Redact the area of the page.
    @param pageIndex index of redacted page.
    @param rect Rectangle of redacted area.
    @param fillColor Color of redacted area.
    */

    public void redactArea(int pageIndex, Rectangle rect, Color fillColor) {
        // With exact set to false, the less strict redaction mode is used.
        redactPageArea(pageIndex, rect, Color2.fromColor(fillColor), false);
    }


    /**
    Redact the exact area of the page.
    @param pageIndex index of redacted page.
    @param rect Rectangle of redacted area.
    @param fillColor Color of redacted area.
    */

    public void redactExactArea(int pageIndex, Rectangle rect, Color fillColor) {
        // With exact set to true, redactAreaInternal is asked to redact exactly the given area.
        redactPageArea(pageIndex, rect, Color2.fromColor(fillColor), true);
    }
}
