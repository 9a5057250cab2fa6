package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.ContentsAppender;
import com.belvovio.parser.internal.c.a.p.Copier;
import com.belvovio.parser.internal.c.a.p.DestinationFactory;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.ExplicitDestination;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.FitBExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitBVExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitRExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitVExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FormType;
import com.belvovio.parser.internal.c.a.p.IAppointment;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.MarkupAnnotation;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.MemoryExtender;
import com.belvovio.parser.internal.c.a.p.OutlineCollection;
import com.belvovio.parser.internal.c.a.p.OutlineItemCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PageSize;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfSaveOptions;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.WidgetAnnotation;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XYZExplicitDestination;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfArgumentException;
import com.belvovio.parser.internal.foundation.rendering.l3t;
import com.belvovio.parser.internal.pathsegments.ld;
import com.belvovio.parser.internal.scriptdetection.lu;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.l1p;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0h;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0n;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0v;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l1l;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l1u;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l2l;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.lv;
import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0u;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l0if;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10k;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6v;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l7k;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l7n;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.lh;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ly;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract base holding the editor's option fields and accessors together with the complete body
 * of each operation; ld(), used by isEvaluationMode, is inherited rather than defined here.
 */
abstract class APdfFileEditor extends com.belvovio.parser.internal.c.a.p.facades.lf implements IPdfFileEditor {
    private boolean tryMergeAdjacentSameBackgroundImages = false;
    /**
     * Receives the INFO records for exceptions that this class catches and logs before either
     * swallowing them or wrapping them in a new exception.
     */
    private static final Logger LOGGER = lu.lI(APdfFileEditor.class.getName());
    /**
     * Messages thrown by splitToRanges: this one for a null ranges array or a null range entry,
     * the next for an entry shorter than two numbers, the third when start exceeds end after
     * clamping.
     */
    final static String PAGE_RANGES_NOT_SET = "Page ranges array is not set";
    final static String PAGE_RANGE_SIZE_ERROR = "Page range array must have two elements";
    final static String INVALID_PAGE_RANGE = "Invalid page range";

    public boolean isTryMergeAdjacentSameBackgroundImages() {
        return this.tryMergeAdjacentSameBackgroundImages;
    }

    public void setTryMergeAdjacentSameBackgroundImages(boolean tryMergeAdjacentSameBackgroundImages) {
        this.tryMergeAdjacentSameBackgroundImages = tryMergeAdjacentSameBackgroundImages;
    }

    /**
     * The non-null test on this handler gates every progressNotifier.report call in this class,
     * and each concatenate overload builds its notifier from it before merging.
     */
    public PdfFileEditor.ConcatenationProgressHandler getCustomProgressConcatenationHandler() {
        return progressHandler;
    }

    /**
     * Takes effect at the next concatenate call, since each call creates progressNotifier from the
     * handler it finds at that moment.
     */
    public void setCustomProgressConcatenationHandler(PdfFileEditor.ConcatenationProgressHandler customProgressConcatenationHandler) {
        progressHandler = customProgressConcatenationHandler;
    }

    /**
     * True when InternalHelper.lb() is true; when ld() is non-null, the value of ld().lI() is cast
     * to Integer and a value of 2 also gives true. getPageRange consults this to decide whether to
     * cap the pages it returns at four.
     */
    boolean isEvaluationMode() {
        if (ld() != null) {
            int convertFormat = (Integer) ld().lI();
            return InternalHelper.lb() || convertFormat == 2;
        } else {
            return InternalHelper.lb();
        }
    }

    /// <summary>
    /// Gets the conversion log.
    /// </summary>
    @Override
    public String getConversionLog() {
        // Falls back to l10l.lI while no conversion failure has been recorded; applyConversion is
        // the only method here that fills conversionLog.
        if (conversionLog == null) {
            return l10l.lI;
        }
        return conversionLog;
    }

    private String ownerPassword = null;
    /**
     * Read by closeInputStream, closeInputStreams and closeOutputStream; while false the stream
     * overloads leave every caller stream open.
     */
    private boolean closeConcatenatedStreams = false;
    /**
     * When true, appendPageRange, insertPages and copyAcroForm rename incoming fields whose names
     * clash; when false copyAcroForm lets same-named fields join one parent through
     * mergeFieldIntoParent.
     */
    private boolean keepFieldsUnique = true;
    /**
     * Placeholder replaced by a counter in unique-suffix templates and by the 1-based page number
     * in splitToPages file-name templates.
     */
    protected final static String NUM_PATTERN = "%NUM%";
    /**
     * The default template is the bare placeholder, so a clashing name gets only the counter
     * appended, which buildUniqueName places before any bracketed index.
     */
    private String uniqueSuffix = NUM_PATTERN;
    /**
     * Cleared at the start of the stream concatenation and returned by getLastException.
     */
    protected RuntimeException lastException = null;
    /**
     * Used only while convertRequested is set; setConvertTo assigns both together.
     */
    protected PdfFormat convertFormat = PdfFormat.v_1_7;
    /**
     * Nothing in this class clears it once setConvertTo has run; applyConversion checks it on
     * every saveTo and saveInPlace.
     */
    protected boolean convertRequested = false; // Conversion is applied during saving
    /**
     * Stored and returned by its accessors only.
     */
    protected int contentDisposition = 0;
    /**
     * Stored and returned by its accessors; the saves in this class call doc.save without passing
     * it.
     */
    protected SaveOptions saveOptions = new PdfSaveOptions();
    /**
     * Stored and returned by its accessors only.
     */
    protected String attachmentName = "result.pdf";
    /**
     * Passed to several result documents through setOptimizeSize, fed to copier.setReuseStreams,
     * and makes saveTo and saveInPlace call optimizeResources before writing.
     */
    protected boolean optimizeSize = false;
    /**
     * Null until a conversion fails; getConversionLog hides the null from callers.
     */
    protected String conversionLog = null;

    /**
     * Read by copyOptionalContent, which copies only the first layer of each name when true, and
     * by mergeLayerProperties, which returns at once when false.
     */
    private boolean mergeDuplicateLayers = true;
    /**
     * When true, copyOutlines drops a top-level item whose title and A dictionary match an item
     * already in the result.
     */
    private boolean mergeDuplicateOutlines = false;
    /**
     * Together with a UR3 entry found by hasUsageRights in the first document, switches
     * concatenation into append mode.
     */
    private boolean preserveUserRights = false;
    /**
     * Switches concatenation into append mode, where the first document is kept and the others are
     * added to it; setUseDiskBuffer also writes this flag.
     */
    private boolean incrementalUpdates = false;
    /**
     * Gates both copyDests and copyOutlines in mergeDocuments.
     */
    private boolean copyOutlines = true;
    /**
     * When true, mergeDocuments builds the logical-structure copier and passes MarkInfo from each
     * source to the result.
     */
    private boolean copyLogicalStructure = false;

    /**
     * Pairs a copied layer object with a flag that marks it as already placed in the result's
     * Order array, so copyOptionalContent places each layer there at most once across all merged
     * documents.
     */
    private static class LayerHolder {
        public com.belvovio.parser.internal.c.a.p.internal.l7v.l0if layer;
        public boolean visited = false;

        public LayerHolder(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if value) {
            layer = value;
        }
    }

    /// <summary>
    /// Gets a value indicating whether identically named layers are merged.
    /// </summary>
    @Override
    public boolean getMergeDuplicateLayers() {
        return mergeDuplicateLayers;
    }

    /// <summary>
    /// Sets a value indicating whether identically named layers are merged.
    /// </summary>
    @Override
    public void setMergeDuplicateLayers(boolean value) {
        mergeDuplicateLayers = value;
    }

    /// <summary>
    /// Gets a value indicating whether to copy outlines into the concatenation result.
    /// </summary>
    public boolean getCopyOutlines() {
        return copyOutlines;
    }

    /// <summary>
    /// Sets a value indicating whether to copy outlines into the concatenation result.
    /// </summary>
    public void setCopyOutlines(boolean value) {
        copyOutlines = value;
    }

    /// <summary>
    /// Gets a value indicating whether to copy logical structure into the concatenation result.
    /// </summary>
    public boolean getCopyLogicalStructure() {
        return copyLogicalStructure;
    }

    /// <summary>
    /// Sets a value indicating whether to copy logical structure into the concatenation result.
    /// </summary>
    public void setCopyLogicalStructure(boolean value) {
        copyLogicalStructure = value;
    }

    /// <summary>
    /// Gets a value indicating whether outline items with the same title and the same target are copied only once.
    /// </summary>
    @Override
    public boolean getMergeDuplicateOutlines() {
        return mergeDuplicateOutlines;
    }

    /// <summary>
    /// Sets a value indicating whether outline items with the same title and the same target are copied only once.
    /// </summary>
    @Override
    public void setMergeDuplicateOutlines(boolean value) {
        mergeDuplicateOutlines = value;
    }

    /// <summary>
    /// Gets a value indicating whether to preserve user rights. (Default is false)
    /// </summary>
    @Override
    public boolean getPreserveUserRights() {
        return preserveUserRights;
    }

    /// <summary>
    /// Sets a value indicating whether to preserve user rights.
    /// </summary>
    @Override
    public void setPreserveUserRights(boolean value) {
        preserveUserRights = value;
    }

    /// <summary>
    /// Gets a value indicating whether to use incremental document updates.
    /// </summary>
    @Override
    public boolean getIncrementalUpdates() {
        return incrementalUpdates;
    }

    /// <summary>
    /// Sets a value indicating whether to use incremental document updates.
    /// </summary>
    @Override
    public void setIncrementalUpdates(boolean value) {
        incrementalUpdates = value;
    }

    public boolean getOptimizeSize() {
        return optimizeSize;
    }

    /// <summary>
    /// Sets a value indicating whether resources of the resulting PDF are optimized and streams are reused.
    /// </summary>
    public void setOptimizeSize(boolean value) {
        optimizeSize = value;
    }

    /// <summary>
    /// An array of corrupted items found during the concatenation.
    /// </summary>
    public PdfFileEditor.CorruptedItem[] getCorruptedItems() {
        // Builds a new array on every call from the items recorded by the latest openDocuments or
        // openDocumentStreams run, and an empty array when none were recorded.
        if (corruptedItems == null) {
            return new PdfFileEditor.CorruptedItem[0];
        }
        PdfFileEditor.CorruptedItem[] corrupted = new PdfFileEditor.CorruptedItem[corruptedItems.size()];
        for (int i = 0; i < corruptedItems.size(); i++) {
            corrupted[i] = lb.lI(corruptedItems.get_Item(i), PdfFileEditor.CorruptedItem.class);
        }
        return corrupted;
    }

    /**
     * Null until the first failed open; openDocuments, openDocumentStreams and
     * concatenate(String[], String) reset it, so it reports only the latest run.
     */
    private l0t<PdfFileEditor.CorruptedItem> corruptedItems = null;
    /**
     * Holds one of the ConcatenateCorruptedFileAction values, defaulting to StopWithError; the
     * open helpers read it when a file fails, and createCopier reads it for object-level
     * tolerance.
     */
    private int corruptedFileAction = 0;

    /// <summary>
    /// The action to be applied to a corrupted document file.
    /// </summary>
    @Override
    public int getCorruptedFileAction() {
        return corruptedFileAction;
    }

    /// <summary>
    /// The action to be applied to a corrupted document file.
    /// </summary>
    @Override
    public void setCorruptedFileAction(int value) {
        corruptedFileAction = value;
    }

    /// <summary>
    /// Gets PDF owner password.
    /// </summary>
    @Override
    public String getOwnerPassword() {
        return ownerPassword;
    }

    /// <summary>
    /// Sets PDF owner password. Used to open source streams with restricted permissions.
    /// </summary>
    @Override
    public void setOwnerPassword(String value) {
        // Used only by openDocument(InputStream); openDocument(String), openDocuments and
        // openStreams open their inputs without it.
        ownerPassword = value;
    }

    /// <summary>
    /// Deprecated; always returns true.
    /// </summary>
    @Override
    @Deprecated
    public boolean getAllowConcatenateExceptions() {
        return true;
    }

    /// <summary>
    /// Deprecated; always throws.
    /// </summary>
    @Override
    @Deprecated
    public void setAllowConcatenateExceptions(boolean value) {
        throw new l7k("The property is deprecated.");
    }

    /// <summary>
    /// Sets the PDF format the result is converted to when it is saved.
    /// </summary>
    @Override
    public void setConvertTo(PdfFormat value) {
        // Only records the request; the conversion runs in applyConversion during saveTo and
        // saveInPlace, so paths that call save directly, such as resizeContents and addPageBreak,
        // do not convert.
        convertRequested = true;
        convertFormat = value;
    }

    @Override
    public boolean getCloseConcatenatedStreams() {
        return closeConcatenatedStreams;
    }

    /// <summary>
    /// Indicates whether PdfFileEditor must close the streams passed to it. Default value - false.
    /// </summary>
    @Override
    public void setCloseConcatenatedStreams(boolean value) {
        // Consulted only at the end of the stream overloads; the path and document overloads never
        // pass streams to the closing helpers.
        closeConcatenatedStreams = value;
    }

    @Override
    public String getUniqueSuffix() {
        return uniqueSuffix;
    }

    /// <summary>
    /// Sets the suffix template of unique field names.
    /// </summary>
    /// <remarks>The string <c>%NUM%</c> in the template is replaced by
    /// an incrementing numerical value.</remarks>
    @Override
    public void setUniqueSuffix(String value) {
        // A null template, or one for which l10l.le gives -1 when searching for NUM_PATTERN, is
        // rejected, so every stored template carries the placeholder that the renaming loops
        // replace.
        if (value == null || l10l.le(value, NUM_PATTERN) == -1) {
            throw new PdfArgumentException("Invalid suffix template. Suffix template must be a string containing " + NUM_PATTERN + ".");
        }
        uniqueSuffix = value;
    }

    /// <summary>
    /// Gets a value indicating whether the concatenator should keep document-level actions such as OpenAction and AA (default = true)
    /// </summary>
    public final boolean getKeepActions() {
        return keepActions;
    }

    /// <summary>
    /// Sets a value indicating whether the concatenator should keep document-level actions such as OpenAction and AA
    /// </summary>
    public final void setKeepActions(boolean value) {
        keepActions = value;
    }

    /// <summary>
    /// Keeps form field names unique.
    /// </summary>
    @Override
    public boolean getKeepFieldsUnique() {
        return keepFieldsUnique;
    }

    /// <summary>
    /// Keeps form field names unique.
    /// </summary>
    @Override
    public void setKeepFieldsUnique(boolean value) {
        keepFieldsUnique = value;
    }

    /**
     * When true, mergeDocuments removes every signature from each source document object itself,
     * through PdfFileSignature, before its pages are copied.
     */
    private boolean removeSignatures = false;

    /// <summary>
    /// Removes digital signatures.
    /// </summary>
    @Override
    public boolean getRemoveSignatures() {
        return removeSignatures;
    }

    /// <summary>
    /// Removes digital signatures.
    /// </summary>
    @Override
    public void setRemoveSignatures(boolean value) {
        removeSignatures = value;
    }

    /// <summary>
    /// Returns the last stored exception, or null.
    /// </summary>
    @Override
    public final RuntimeException getLastException() {
        return lastException;
    }

    /**
     * Default true; mergeDocuments copies OpenAction and AA from each source only while this is
     * set.
     */
    private boolean keepActions = true;
    /**
     * Has effect only while incrementalUpdates is also true; see isUseDiskBuffer.
     */
    private boolean useDiskBufferFlag = false;
    /**
     * Number of source documents mergeDocuments takes between disk flushes; it is not validated,
     * and 0 makes a flush happen before every document.
     */
    private int concatenationPacketSize = 100;

    /// <summary>
    /// Indicates whether the concatenation result is saved into the output file
    /// after every ConcatenationPacketSize documents. Setting it also sets incremental updates.
    /// </summary>
    /// <remarks>Applies only to the Concatenate(String[] inputFiles, String outputFile) method.</remarks>
    public final boolean isUseDiskBuffer() {
        // Requires both flags, so turning incremental updates off later disables the disk buffer
        // even though useDiskBufferFlag keeps its value.
        return useDiskBufferFlag && incrementalUpdates;
    }

    public final void setUseDiskBuffer(boolean value) {
        // Writes both flags, so turning the buffer off also turns incremental updates off.
        useDiskBufferFlag = value;
        incrementalUpdates = value;
    }

    /// <summary>
    /// Specifies number of documents being concatenated into the destination file at once if UseDiskBuffer is turned on.
    /// </summary>
    public final int getConcatenationPacketSize() {
        return concatenationPacketSize;
    }

    /// <summary>
    /// Specifies number of documents being concatenated into the destination file at once if UseDiskBuffer is turned on.
    /// </summary>
    public final void setConcatenationPacketSize(int value) {
        concatenationPacketSize = value;
    }

    public APdfFileEditor() {
    }

    @Override
    public boolean concatenate(String firstInputFile, String secInputFile, String outputFile) {

        // Delegates to the path-array overload, so in append mode the first file becomes the base
        // document.
        return concatenate(new String[]{firstInputFile, secInputFile}, outputFile);
    }

    @Override
    public boolean concatenate(InputStream firstInputStream, InputStream secInputStream, OutputStream outputStream) {

        // Delegates to the stream-array overload, which also applies the CloseConcatenatedStreams
        // rules.
        return concatenate(new InputStream[]{firstInputStream, secInputStream}, outputStream);
    }

    /// <summary>
    /// Concatenates the source documents into the destination document.
    /// </summary>
    /// <param name="src">Array of source documents.</param>
    /// <param name="dest">Concatenation destination.</param>
    @Override
    public boolean concatenate(IDocument[] src, IDocument dest) {

        // Page counts are taken from every source first, for the progress notifier; a null entry
        // in src fails here.
        int[] pageCounts = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            pageCounts[i] = src[i].getPages().size();
        }

        // Refused here because this overload has no output file for mergeDocuments to flush into
        // and reopen.
        if (isUseDiskBuffer() == true) {
            throw new lh("UseDiskBuffer option is applicable only for saving into file. Please use Concatenate(string[], string) method.");
        }
        // mergeDocuments takes the result in a one-element array so it can swap in a reopened
        // document after a flush; without the disk buffer dest stays the same object.
        IDocument[] temp = new IDocument[]{dest};
        if (getCustomProgressConcatenationHandler() != null) {
            progressNotifier = new ConcatenationProgressNotifier(src.length, pageCounts, getCustomProgressConcatenationHandler(), false);
        }

        mergeDocuments(src, temp);

        // Always true; failures surface as exceptions.
        return true;
    }

    /**
     * True only when the dictionary reached through getEngineDoc().lf() passes the check for a
     * Perms entry and that entry's dictionary passes the check for UR3; a null Perms dictionary
     * gives false.
     */
    private boolean hasUsageRights(IDocument document) {
        boolean hasUR3 = false;
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh trailerDictionary = document.getEngineDoc().lf().l5v();
        if (trailerDictionary.lt("Perms")) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh perms = trailerDictionary.lf("Perms").l5v();
            if (perms != null && perms.lt("UR3")) {
                hasUR3 = true;
            }
        }

        return hasUR3;
    }

    /**
     * Stream on the output file during append-mode concatenation; mergeDocuments closes and
     * replaces it at each disk flush, and concatenate(String[], String) closes whatever it holds
     * at the end and resets it.
     */
    private Stream diskBufferStream = null;
    /**
     * Set only in append mode; a flush can run only in append mode, because isUseDiskBuffer needs
     * incrementalUpdates and that flag always selects append mode, so the path is set whenever a
     * flush reads it.
     */
    private String outputFilePath = null;

    private String getOutputFileName() {
        return outputFilePath;
    }

    @Override
    public boolean concatenate(String[] inputFiles, String outputFile) {

        // 1 marks append mode, where the output file becomes the result and is saved in place; 0
        // builds a fresh result document.
        int appendMode = 0;
        l1t outputStream = null;

        // Cleared so getCorruptedItems reflects only this run; openDocuments clears it again.
        corruptedItems = null;
        IDocument outputDocument = null;

        // Files that fail to open are skipped or rethrown according to CorruptedFileAction, so
        // docArray can be shorter than inputFiles.
        IDocument[] docArray = openDocuments(inputFiles);

        // Append mode: l0if.lI is called with the first input path and outputFile, the first
        // opened document is disposed and left out of the merge, and outputFile is opened as the
        // result, so only the other documents are merged into it.
        if (getIncrementalUpdates() == true || (getPreserveUserRights() == true && hasUsageRights(docArray[0]) == true)) {
            Document[] portArray = new Document[docArray.length - 1];
            // Every entry after the first moves into portArray; the Document[] element type holds
            // because openDocuments creates each entry with new Document.
            System.arraycopy(docArray, 1, portArray, 0, ly.lI((Object) docArray).le() - 1);
            l0if.lI(inputFiles[0], outputFile, true);
            if (docArray[0] != null) {
                docArray[0].dispose();
            }
            docArray = portArray;
            outputFilePath = outputFile;

            // The result reads and writes through this stream; diskBufferStream refers to the same
            // stream so a flush in mergeDocuments can close and reopen the file.
            outputStream = new l1t(outputFile, 3, 3);
            diskBufferStream = outputStream;
            outputDocument = new Document(outputStream);
            appendMode = 1;
        } else {
            // Outside append mode all inputs are merged into the document from
            // InternalHelper.lf().
            outputDocument = InternalHelper.lf();
        }
        outputDocument.setOptimizeSize(optimizeSize);
        IDocument[] temp = new IDocument[]{outputDocument};

        // Counted after the first document may have been removed, so in append mode the notifier
        // sees only the documents being merged.
        int[] pageCounts = new int[docArray.length];
        for (int i = 0; i < docArray.length; i++) {
            pageCounts[i] = docArray[i].getPages().size();
        }

        if (getCustomProgressConcatenationHandler() != null) {
            progressNotifier = new ConcatenationProgressNotifier(docArray.length, pageCounts, getCustomProgressConcatenationHandler(), false);
        }

        mergeDocuments(docArray, temp);
        // Read back because a disk flush inside mergeDocuments replaces result[0] with a reopened
        // document.
        outputDocument = temp[0];
        InternalHelper.lj(outputDocument);

        // Make the names of top-level annotation fields unique
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if> names =
                new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        // Each annotation is lifted by createAnnotationObject to its topmost titled ancestor, and
        // names maps each final title to the object that owns it; widgets that share one parent
        // reach the same object, whose l3y() value matches, so they keep the title that object
        // already registered.
        for (Page page : outputDocument.getPages()) {
            Iterator iterator = page.getAnnotations().iterator();
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if a = createAnnotationObject(((Annotation) iterator.next()).getEngineObj());
                if (a.l5v().lt("T")) {
                    String title = a.l5v().lf("T").l5l().lu();
                    String newTitle = title;
                    int i = 0;
                    // A title is changed while l10l.lj reports "=" for it or while it is
                    // registered to a different object; each retry builds the name from the
                    // original title, "_" and the counter i, which rises from 1 until a free name
                    // is found.
                    while (l10l.lj(newTitle, "=")
                            || (names.containsKey(newTitle) && lb.lI(names.lI(newTitle), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class).l3y() != a.l3y())) {
                        i++;
                        newTitle = l10l.lI(new String[]{title, "_", l6u.lf(i)});
                    }

                    // T is rewritten only when at least one retry happened, leaving titles that
                    // were already unique untouched.
                    if (i > 0) {
                        a.l5v().lI("T", new l2l(lb.lI(a, l0h.class), newTitle));
                    }

                    // The final title is registered even when unchanged, so later annotations with
                    // that title are the ones renamed.
                    names.lI(newTitle, a);
                }
            }
        }

        // Append mode saves through the already open output stream and closes it; otherwise the
        // output file is opened as a new l1t and written through saveTo.
        if (appendMode == 1) {

            saveInPlace(outputDocument);

            outputStream.close();
        } else {
            outputStream = new l1t(outputFile, 2);
            saveTo(outputDocument, outputStream.toOutputStream());
            outputStream.close();
        }
        // A stream reopened by a disk-buffer flush is closed here as well.
        if (diskBufferStream != null && diskBufferStream != outputStream) {
            diskBufferStream.close();
        }
        // Reset so a later call does not see this call's stream.
        diskBufferStream = null;

        return true;
    }

    /**
     * Climbs Parent links while the parent is non-null, has a dictionary, passes the T check and
     * is a different object by l3y(); it returns the highest such ancestor, or baseObject itself
     * when the first step fails. The l3y() comparison stops at a Parent entry that points back to
     * its own object.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if createAnnotationObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if baseObject) {

        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if parentObj = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = baseObject;
        while (obj.l5v().lt("Parent")) {
            parentObj = obj.l5v().lf("Parent").l5h();
            if (parentObj == null || parentObj.l5v() == null || parentObj.l5v().lt("T") == false
                    || parentObj.l3y() == obj.l3y()) {
                break;
            }
            obj = parentObj;
        }

        return obj;
    }

    /**
     * Copies in 1024-byte chunks until read returns zero or less, starting at each stream's
     * current position; callers set the positions themselves.
     */
    private void copyStreamContent(Stream source, Stream destination) {

        byte[] buffer = new byte[1024];
        int bytesRead = 0;

        while ((bytesRead = source.read(buffer, 0, ly.lI(buffer).le())) > 0) {
            destination.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public boolean concatenate(InputStream[] inputStream, OutputStream outputStream) {

        // Refused here for the same reason as in the document overload: only the path overload can
        // flush to and reopen a file.
        if (isUseDiskBuffer() == true) {
            throw new lh("UseDiskBuffer option is applicable only for saving into file. Please use Concatenate(string[], string) method.");
        }

        Stream memoryStream = null;

        try {
            String tempFileName = null;
            // With swap enabled the first input is buffered in a temporary file named by
            // InternalHelper.lb(""), which the success path removes; otherwise it goes to an l1j.
            if (MemoryExtender.isSwapEnabled()) {
                tempFileName = InternalHelper.lb("");
                memoryStream = new l1t(tempFileName, 2, 3, 3);
            } else {
                memoryStream = new l1j();
            }

            // The buffer is rewound twice: once so docOut parses it from the start, and once so
            // streams[0] rereads the same bytes as the first input for openStreams.
            copyStreamContent(Stream.fromJava(inputStream[0]), memoryStream);
            memoryStream.setPosition(0);
            IDocument docOut = new Document(memoryStream);

            memoryStream.setPosition(0);
            InputStream[] streams = new InputStream[inputStream.length];
            streams[0] = memoryStream.toInputStream();

            ly.lf(ly.lI((Object) inputStream), 1, ly.lI((Object) streams), 1, streams.length - 1);

            // Cleared before every run; nothing in this method assigns a new value.
            lastException = null;
            int appendMode = 0;
            try {
                IDocument[] docArray = openStreams(streams);
                // Append mode keeps docOut, already open on the buffer, as the result and drops
                // the second copy of the first document, so the other inputs are merged into the
                // buffer and written back by saveInPlace.
                if (getIncrementalUpdates() == true || (getPreserveUserRights() == true && hasUsageRights(docArray[0]) == true)) {
                    Document[] portArray = new Document[ly.lI((Object) docArray).le() - 1];

                    System.arraycopy(docArray, 1, portArray, 0, ly.lI((Object) docArray).le() - 1);

                    // The slot is cleared before portArray replaces the array; the document it
                    // held is not disposed here.
                    docArray[0] = null;
                    docArray = portArray;
                    appendMode = 1;
                } else {
                    // Without append mode the buffered docOut is replaced by the document from
                    // InternalHelper.lf(), and all inputs, the first included, are merged into it.
                    docOut = InternalHelper.lf();
                }
                docOut.setOptimizeSize(optimizeSize);

                IDocument[] temp = new IDocument[]{docOut};

                int[] pageCounts = new int[docArray.length];
                for (int i = 0; i < docArray.length; i++) {
                    pageCounts[i] = docArray[i].getPages().size();
                }
                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier = new ConcatenationProgressNotifier(docArray.length, pageCounts, getCustomProgressConcatenationHandler(), false);
                }

                // Read back because a merge can replace result[0].
                mergeDocuments(docArray, temp);
                docOut = temp[0];

                // Append mode leaves the result in the buffer, which the finally block copies to
                // outputStream; otherwise saveTo writes to outputStream directly.
                if (appendMode == 1) {
                    saveInPlace(docOut);
                } else {
                    saveTo(docOut, outputStream);
                }

                // Reached only when merging and saving succeeded.
                if (tempFileName != null) {
                    InternalHelper.ld(tempFileName);
                }
            } finally {
                // The buffer is rewound before the copy below; a stream that cannot seek is copied
                // from its current position.
                if (memoryStream.canSeek()) {
                    memoryStream.seek(0, 0);
                }

                // Copy the document kept in the memory stream to the output
                if (incrementalUpdates || appendMode == 1) {
                    // Because this runs in a finally block, the copy also happens while an
                    // exception is unwinding, as long as incrementalUpdates or append mode holds;
                    // when neither holds, saveTo has already written the output and nothing is
                    // copied.
                    try {
                        // The remaining bytes are copied in a loop until the stream is exhausted.
                        InputStream outInput = memoryStream.toInputStream();
                        byte[] outData = new byte[1024];
                        int outRead;
                        while ((outRead = outInput.read(outData)) > 0) {
                            outputStream.write(outData, 0, outRead);
                        }
                    } catch (IOException e1) {
                        LOGGER.log(Level.INFO, "Exception occur", e1);
                        // The IOException is logged and rethrown wrapped, keeping it as the cause.
                        throw new lh("Could not write the concatenation result to the output stream", e1);
                    }
                }
            }
        } finally {
            // The buffer is always closed; the caller's streams are closed only when
            // CloseConcatenatedStreams is set.
            if (memoryStream != null) {
                memoryStream.close();
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
            closeInputStreams(inputStream);
        }

        return true;
    }

    /// <summary>
    /// Interleaves the pages of the first and second file. Where a file has no more pages,
    /// the first page of the blank file is used instead.
    /// </summary>
    /// <param name="firstInputFile">First PDF file. Path and name.</param>
    /// <param name="secInputFile">Second PDF file. Path and name.</param>
    /// <param name="blankPageFile">Blank file path and name.</param>
    /// <param name="outputFile">Resulting PDF file with interleaved files. Path and name.</param>
    @Override
    public boolean concatenate(String firstInputFile, String secInputFile, String blankPageFile, String outputFile) {

        // The blank document is opened from its path directly, and its first page fills every gap
        // in a shorter document.
        IDocument result2 = InternalHelper.lf();
        result2.setOptimizeSize(optimizeSize);
        IDocument blank = new Document(blankPageFile);

        // Opened with openDocument, so CorruptedFileAction does not apply to these two files.
        IDocument[] files = new Document[]{(Document) this.openDocument(firstInputFile), (Document) this.openDocument(secInputFile)};

        int[] pageCounts = new int[files.length];
        for (int i = 0; i < files.length; i++) {
            pageCounts[i] = files[i].getPages().size();
        }

        if (getCustomProgressConcatenationHandler() != null) {
            // true selects the blank-page mode of reportRange, which measures progress against the
            // longest document.
            progressNotifier = new ConcatenationProgressNotifier(files.length, pageCounts, getCustomProgressConcatenationHandler(), true);
        }

        // Pages alternate document by document, as interleavePages describes.
        interleavePages(files, blank, result2);
        saveTo(result2, outputFile);
        // Sources, result and blank are disposed after the save, with no finally block around this
        // step.
        for (IDocument f : files) {
            if (f != null) {
                f.dispose();
            }
        }
        result2.dispose();
        blank.dispose();

        return true;
    }

    @Override
    public boolean concatenate(InputStream firstInputStream, InputStream secInputStream, InputStream blankPageStream,
                               OutputStream outputStream) {

        try {
            IDocument result2 = InternalHelper.lf();
            result2.setOptimizeSize(optimizeSize);
            // The blank document is opened with new Document rather than openDocument, so
            // OwnerPassword is not applied to it.
            IDocument blank = new Document(blankPageStream);
            IDocument[] files = new Document[]{(Document) this.openDocument(firstInputStream), (Document) this.openDocument(secInputStream)};

            int[] pageCounts = new int[files.length];
            for (int i = 0; i < files.length; i++) {
                pageCounts[i] = files[i].getPages().size();
            }

            if (getCustomProgressConcatenationHandler() != null) {
                progressNotifier = new ConcatenationProgressNotifier(files.length, pageCounts, getCustomProgressConcatenationHandler(), true);
            }

            interleavePages(files, blank, result2);
            saveTo(result2, outputStream);
            for (IDocument f : files) {
                if (f != null) {
                    f.dispose();
                }
            }

            result2.dispose();
            blank.dispose();
        } finally {

            if (firstInputStream != null) {
                closeInputStream(firstInputStream);
            }
            if (secInputStream != null) {
                closeInputStream(secInputStream);
            }
            if (blankPageStream != null) {
                closeInputStream(blankPageStream);
            }
            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /**
     * Cuts the name at the index l10l.lt gives for "[": the text from that index on goes to
     * suffix[0] and the text before it is returned; without a bracket suffix[0] is l10l.lI and the
     * name comes back unchanged.
     */
    private String splitBracket(String fullFieldName, String[] suffix) {
        int index = l10l.lt(fullFieldName, "[");
        suffix[0] = l10l.lI;
        if (index != -1) {
            suffix[0] = l10l.lf(fullFieldName, index, fullFieldName.length() - index);
            fullFieldName = l10l.lf(fullFieldName, 0, index);
        }
        return fullFieldName;
    }

    /**
     * For each port document, clashing field names are renamed, the pages of the range that the
     * port has are appended, and its XFA part is merged through one XfaMergeWrapper; the AcroForm
     * is resynchronized once after all ports.
     */
    protected void appendPageRange(IDocument mainDocument, IDocument[] portDocuments, int startPageNumber, int endPageNumber) {

        InternalHelper.XfaMergeWrapper xmlMergeWrapper = new InternalHelper.XfaMergeWrapper(mainDocument);
        for (IDocument port : portDocuments) {

            // Maps each old partial name to its new bracket-free name, for the XFA merge of this
            // port only.
            com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, String> names = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
            // Rename fields whose names already exist in the main document
            for (WidgetAnnotation aw : port.getForm()) {
                if (aw instanceof Field) {
                    Field fld = (Field) aw;
                    // A clash is a non-null lookup of the port field's partial name in the main
                    // document's form; nothing is renamed while KeepFieldsUnique is false.
                    if (mainDocument.getForm().get(fld.getPartialName()) != null && getKeepFieldsUnique()) {
                        String[] suffix = new String[]{null};
                        String newName = splitBracket(fld.getPartialName(), suffix);
                        String oldSuffix = suffix[0];
                        String suf;
                        String newFullName;
                        int i = 0;
                        String tmpl = getUniqueSuffix();
                        String name = fld.getPartialName();
                        // The counter starts at 1 and rises until the candidate is not found in
                        // the main form; with the default template a clash on Total tries Total1,
                        // then Total2.
                        do {
                            i++;
                            suf = l10l.lI(getUniqueSuffix(), "%NUM%", l6u.lf(i));
                            newFullName = buildUniqueName(fld.getPartialName(), suf);
                        } while (mainDocument.getForm().get(newFullName) != null);
                        // The XFA map gets the name built from the bracket-free base and the
                        // winning suffix, while the field itself gets the full name with its
                        // bracketed part.
                        names.lI(fld.getPartialName(), buildUniqueName(newName, suf));
                        fld.setPartialName(newFullName);
                    }
                }
            }

            // Append the pages of the range that exist in the port document
            List<Page> srcPages = new ArrayList<Page>();
            // Only the start page is checked against this port; numbers past its end are skipped
            // by the loop, so start 2 and end 10 on a 3-page port add pages 2 and 3.
            checkPageNumber(port, startPageNumber);
            // Checked after checkPageNumber, so an invalid start page is reported before a
            // reversed range.
            if (startPageNumber > endPageNumber) {
                throw new lh("End page number must be greater then start page number");
            }
            for (int tpn = startPageNumber; tpn <= endPageNumber; tpn++) {
                if (tpn >= 1 && tpn <= port.getPages().size()) {
                    srcPages.add(port.getPages().get_Item(tpn));
                }
            }
            // All pages of the range go in with one add call, after the renaming above.
            mainDocument.getPages().add(srcPages);

            xmlMergeWrapper.append(port, names);
        }
        // Resynchronized once, after every port has been appended.
        xmlMergeWrapper.resynAcroForm();
    }

    /// <summary>
    /// Appends the range of pages of the port documents to the main document.
    /// </summary>
    /// <param name="inputStream">Main PDF document.</param>
    /// <param name="portStreams">Other PDF documents.</param>
    /// <param name="startPage">Start page number of port.</param>
    /// <param name="endPage">End page number of port.</param>
    /// <param name="outputStream">Result PDF document.</param>
    @Override
    public boolean append(InputStream inputStream, InputStream[] portStreams, int startPage, int endPage, OutputStream outputStream) {

        // Open failures in openStreams are rethrown with the 1-based stream number; documents are
        // disposed only when saving succeeds, while the finally block applies the stream-closing
        // rules.
        try {
            IDocument mainDocument = this.openDocument(inputStream);
            IDocument[] portDocuments = this.openStreams(portStreams);

            appendPageRange(mainDocument, portDocuments, startPage, endPage);

            saveTo(mainDocument, outputStream);

            for (IDocument portDocument : portDocuments) {
                if (portDocument != null) {
                    portDocument.dispose();
                }
            }
            if (mainDocument != null) {
                mainDocument.dispose();
            }
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (portStreams != null) {
                closeInputStreams(portStreams);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }
        return true;
    }

    /// <summary>
    /// Appends the range of pages of the port documents to the main document.
    /// </summary>
    /// <param name="inputFile">Main PDF document.</param>
    /// <param name="portFiles">Other PDF documents.</param>
    /// <param name="startPage">Start page number of port.</param>
    /// <param name="endPage">End page number of port.</param>
    /// <param name="outputFile">Result PDF document.</param>
    @Override
    public boolean append(String inputFile, String[] portFiles, int startPage, int endPage, String outputFile) {

        // Unlike the stream overload, this one has no finally block and no stream-closing step.
        IDocument mainDocument = this.openDocument(inputFile);
        IDocument[] portDocuments = this.openDocuments(portFiles);

        appendPageRange(mainDocument, portDocuments, startPage, endPage);

        saveTo(mainDocument, outputFile);

        for (IDocument portDocument : portDocuments) {
            if (portDocument != null) {
                portDocument.dispose();
            }
        }
        if (mainDocument != null) {
            mainDocument.dispose();
        }
        return true;
    }

    /// <summary>
    /// Appends the range of pages from port to main document.
    /// </summary>
    @Override
    public boolean append(String inputFile, String portFile, int startPage, int endPage, String outputFile) {
        return append(inputFile, new String[]{portFile}, startPage, endPage, outputFile);
    }

    /// <summary>
    /// Appends the range of pages from port to main document.
    /// </summary>
    @Override
    public boolean append(InputStream inputStream, InputStream portStream, int startPage, int endPage, OutputStream outputStream) {
        return append(inputStream, new InputStream[]{portStream}, startPage, endPage, outputStream);
    }

    /// <summary>
    /// Inserts the <c>startPage..endPage</c> range of pages of the port document
    /// after page <c>insertLocation</c> of the main document.
    /// </summary>
    @Override
    public boolean insert(String inputFile, int insertLocation, String portFile, int startPage, int endPage, String outputFile) {
        // getPageRange rejects a reversed range and fills at most four entries while
        // isEvaluationMode is false, which bounds how many pages are inserted.
        int[] pages = getPageRange(startPage, endPage);
        return insert(inputFile, insertLocation, portFile, pages, outputFile);
    }

    /// <summary>
    /// Inserts the <c>startPage..endPage</c> range of pages of the port document
    /// after page <c>insertLocation</c> of the main document.
    /// </summary>
    @Override
    public boolean insert(InputStream inputStream, int insertLocation, InputStream portStream, int startPage, int endPage, OutputStream outputStream) {
        int[] pages = getPageRange(startPage, endPage);
        return insert(inputStream, insertLocation, portStream, pages, outputStream);
    }

    /// <summary>
    /// Inserts the specified pages of the port document
    /// after page <c>insertLocation</c> of the main document.
    /// Form field names of the port document are made unique if KeepFieldsUnique is set.
    /// </summary>
    @Override
    public boolean insert(String inputFile, int insertLocation, String portFile, int[] pageNumber, String outputFile) {
        // Both documents are disposed in the finally block, even when insertion or saving fails.
        IDocument docMain = this.openDocument(inputFile);
        IDocument docPort = this.openDocument(portFile);
        try {
            insertPages(docMain, insertLocation, docPort, pageNumber);

            saveTo(docMain, outputFile);

        } finally {

            if (docPort != null) {
                docPort.dispose();
            }
            if (docMain != null) {

                docMain.dispose();
            }
        }

        return true;
    }

    /// <summary>
    /// Inserts the specified pages of the port document
    /// after page <c>insertLocation</c> of the main document.
    /// Form field names of the port document are made unique if KeepFieldsUnique is set.
    /// </summary>
    @Override
    public boolean insert(InputStream inputStream, int insertLocation, InputStream portStream, int[] pageNumber, OutputStream outputStream) {
        IDocument docMain = this.openDocument(inputStream);
        IDocument docPort = this.openDocument(portStream);
        try {
            insertPages(docMain, insertLocation, docPort, pageNumber);

            saveTo(docMain, outputStream);
        } finally {

            if (docPort != null) {
                docPort.dispose();
            }
            if (docMain != null) {

                docMain.dispose();
            }

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (portStream != null) {
                closeInputStream(portStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }
        return true;
    }

    /**
     * Validates every requested page before any change, collects them in the given order (a
     * repeated number inserts that page twice), renames clashing fields, inserts the pages, and
     * then merges XFA with the rename map.
     */
    protected void insertPages(IDocument main, int insertLocation, IDocument port, int[] FileName) {

        l0t<Page> pages = new l0t<>();

        InternalHelper.XfaMergeWrapper xmlMergeWrapper = new InternalHelper.XfaMergeWrapper(main);

        // checkPageNumber throws on the first number outside 1..page count, before the main
        // document is touched.
        for (int pn : FileName) {
            checkPageNumber(port, pn);
            pages.addItem(port.getPages().get_Item(pn));
        }

        com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, String> names = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        // Rename fields whose names already exist in the main document
        for (WidgetAnnotation aw : port.getForm()) {
            if (aw instanceof Field) {
                Field fld = (Field) aw;
                // Same renaming rule as appendPageRange: the counter rises from 1 until the name
                // is free in the main form.
                if (main.getForm().get(fld.getPartialName()) != null && getKeepFieldsUnique()) {
                    String newFullName = null;
                    String[] suffix = new String[]{null};
                    String newName = splitBracket(fld.getPartialName(), suffix);
                    String oldSuffix = suffix[0];
                    String suf;
                    int i = 0;
                    String tmpl = getUniqueSuffix();
                    String name = fld.getPartialName();
                    do {
                        i++;
                        suf = l10l.lI(getUniqueSuffix(), "%NUM%", l6u.lf(i));
                        newFullName = buildUniqueName(fld.getPartialName(), suf);
                    } while (main.getForm().get(newFullName) != null);
                    // The XFA map receives the bracket-free base with the suffix, while the field
                    // gets its full new name.
                    names.lI(fld.getPartialName(), buildUniqueName(newName, suf));
                    fld.setPartialName(newFullName);
                }
            }
        }

        // Pages go in at position insertLocation + 1, which places them after page insertLocation;
        // 0 puts them in front of page 1.
        main.getPages().insert(insertLocation + 1, pages);

        // Runs after the pages are in, and the AcroForm is resynchronized right after.
        xmlMergeWrapper.append(port, names);
        xmlMergeWrapper.resynAcroForm();
    }

    /// <summary>
    /// Deletes the specified pages from the source document.
    /// </summary>
    /// <param name="inputFile">Source PDF document.</param>
    /// <param name="pageNumber">Page numbers to delete.</param>
    /// <param name="outputFile">Result PDF document.</param>
    @Override
    public boolean delete(String inputFile, int[] pageNumber, String outputFile) {

        // keepOnlyPages deletes the listed pages and returns the same document object, so docMain
        // and docResult refer to one document.
        IDocument docMain = this.openDocument(inputFile);

        // Called before the try block, so an invalid page number throws before the finally block
        // is entered.
        IDocument docResult = keepOnlyPages(docMain, pageNumber);
        try {
            if (docResult != null) {

                saveTo(docResult, outputFile);

                return true;
            }
            return false;
        } finally {
            if (docMain != null) {
                docMain.dispose();
            }

            if (docResult != null) {
                docResult.dispose();
            }
        }
    }

    /// <summary>
    /// Deletes the specified pages from the source document.
    /// </summary>
    /// <param name="inputStream">Source PDF document.</param>
    /// <param name="pageNumber">Page numbers to delete.</param>
    /// <param name="outputStream">Result PDF document.</param>
    @Override
    public boolean delete(InputStream inputStream, int[] pageNumber, OutputStream outputStream) {

        try {
            IDocument docMain = this.openDocument(inputStream);
            // Same in-place deletion as the path overload; here too both variables name one
            // document.
            IDocument docResult = this.keepOnlyPages(docMain, pageNumber);
            if (docResult != null) {

                saveTo(docResult, outputStream);
            }

            if (docMain != null) {
                docMain.dispose();
            }

            if (docResult != null) {
                docResult.dispose();
            }
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Copies the
    /// <c>startPage..endPage</c> pages from source document to the separate one.
    /// </summary>
    @Override
    public boolean extract(String inputFile, int startPage, int endPage, String outputFile) {

        // The list comes from getPageRange, so it holds at most four pages while isEvaluationMode
        // is false.
        int[] pages = getPageRange(startPage, endPage);
        return extract(inputFile, pages, outputFile);
    }

    /**
     * Every number is checked before the first add, and pages are copied in the given order,
     * repeats included; all go into docResult in one add call.
     */
    protected void extractPages(IDocument docSource, IDocument docResult, int[] sourcePageNumbers) {
        l0t<Page> pages = new l0t<>();

        for (int pn : sourcePageNumbers) {
            checkPageNumber(docSource, pn);
            pages.addItem(docSource.getPages().get_Item(pn));
        }

        docResult.getPages().add(pages);
    }

    /// <summary>
    /// Copies the specified pages from source document to the separate one.
    /// </summary>
    @Override
    public boolean extract(String inputFile, int[] pageNumber, String outputFile) {

        // Both documents are disposed in the finally block whether or not extraction and saving
        // succeed.
        IDocument docSource = null;
        IDocument docResult = null;
        try {
            docSource = this.openDocument(inputFile);
            docResult = InternalHelper.lf();

            extractPages(docSource, docResult, pageNumber);

            saveTo(docResult, outputFile);
        } finally {
            if (docSource != null) {
                docSource.dispose();
            }

            if (docResult != null) {
                docResult.dispose();
            }

        }

        return true;
    }

    /// <summary>
    /// Copies the
    /// <c>startPage..endPage</c> pages from source document to the separate one.
    /// </summary>
    @Override
    public boolean extract(InputStream inputStream, int startPage, int endPage, OutputStream outputStream) {

        int[] pages = getPageRange(startPage, endPage);
        return extract(inputStream, pages, outputStream);
    }

    /// <summary>
    /// Copies the specified pages from source document to the separate one.
    /// </summary>
    @Override
    public boolean extract(InputStream inputStream, int[] pageNumber, OutputStream outputStream) {
        // Unlike most stream overloads, this one has no finally block and does not pass the
        // caller's streams to the closing helpers.
        IDocument docSource = this.openDocument(inputStream);

        IDocument docResult = InternalHelper.lf();

        extractPages(docSource, docResult, pageNumber);

        saveTo(docResult, outputStream);

        if (docSource != null) {
            docSource.dispose();
        }

        if (docResult != null) {
            docResult.dispose();
        }

        return true;
    }

    /**
     * Validates lastPageNum and copies pages 1..lastPageNum; location 3 on a 10-page document
     * gives pages 1 to 3, while 0 or 11 throws.
     */
    protected void copyFirstPages(IDocument docSource, IDocument docResult, int lastPageNum) {

        l0t<Page> pages = new l0t<>();

        checkPageNumber(docSource, lastPageNum);

        for (int i = 1; i <= lastPageNum && i <= docSource.getPages().size(); i++) {
            pages.addItem(docSource.getPages().get_Item(i));
        }

        docResult.getPages().add(pages);
    }

    /// <summary>
    /// Copies the pages up to <c>location</c> from source document to the separate one.
    /// </summary>
    @Override
    public boolean splitFromFirst(String inputFile, int location, String outputFile) {
        IDocument docSource = this.openDocument(inputFile);

        IDocument documentResult = InternalHelper.lf();

        l1j stream = new l1j();

        try {
            // A PDF/A-compliant source makes the empty result convert to the source's format
            // first, with the conversion log going to a stream that is disposed at once.
            if (docSource.isPdfaCompliant()) {
                documentResult.convertInternal(stream, docSource.getPdfFormat(), 1);
            }
        } finally {
            stream.dispose();
        }

        // Only this overload converts to PDF/A first and sets OptimizeSize on the result; the
        // stream overload does neither.
        documentResult.setOptimizeSize(optimizeSize);
        copyFirstPages(docSource, documentResult, location);

        saveTo(documentResult, outputFile);

        docSource.dispose();

        documentResult.dispose();

        return true;
    }

    /// <summary>
    /// Copies the pages up to <c>location</c> from source document to the separate one.
    /// </summary>
    @Override
    public boolean splitFromFirst(InputStream inputStream, int location, OutputStream outputStream) {

        try {

            IDocument docSource = this.openDocument(inputStream);
            IDocument docResult = InternalHelper.lf();

            // Same copying rule as the path overload.
            copyFirstPages(docSource, docResult, location);

            saveTo(docResult, outputStream);

            if (docSource != null) {
                docSource.dispose();
            }

            if (docResult != null) {
                docResult.dispose();
            }
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /**
     * Validates firstPageNum and copies from it through the last page; location 10 on a 10-page
     * document gives only the last page.
     */
    protected void copyPagesToEnd(IDocument docSource, IDocument docResult, int firstPageNum) {
        l0t<Page> pages = new l0t<>();

        checkPageNumber(docSource, firstPageNum);

        for (int i = firstPageNum; i <= docSource.getPages().size() && i <= docSource.getPages().size(); i++) {
            pages.addItem(docSource.getPages().get_Item(i));
        }

        docResult.getPages().add(pages);
    }

    /// <summary>
    /// Copies the pages from <c>location</c> to the end of the source document to the separate file.
    /// </summary>
    @Override
    public boolean splitToEnd(String inputFile, int location, String outputFile) {
        IDocument docSource = this.openDocument(inputFile);
        IDocument docResult = InternalHelper.lf();

        // Copies from location to the end; this path overload leaves OptimizeSize of the result
        // unset, unlike the stream overload.
        copyPagesToEnd(docSource, docResult, location);

        saveTo(docResult, outputFile);

        if (docSource != null) {
            docSource.dispose();
        }

        if (docResult != null) {
            docResult.dispose();
        }

        return true;
    }

    /// <summary>
    /// Copies the pages from <c>location</c> to the end of the source document to the separate file.
    /// </summary>
    @Override
    public boolean splitToEnd(InputStream inputStream, int location, OutputStream outputStream) {

        try {
            IDocument docSource = this.openDocument(inputStream);
            IDocument docResult = InternalHelper.lf();
            docResult.setOptimizeSize(optimizeSize);

            copyPagesToEnd(docSource, docResult, location);

            saveTo(docResult, outputStream);

            if (docSource != null) {
                docSource.dispose();
            }

            docResult.dispose();
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet.
    /// </summary>
    @Override
    public boolean makeBooklet(String inputFile, String outputFile) {
        IDocument docResult = InternalHelper.lf();
        docResult.setOptimizeSize(optimizeSize);
        IDocument docSource = this.openDocument(inputFile);
        // The first page's height is passed as the sheet width and its width as the sheet height,
        // so portrait pages of 612 by 792 give landscape sheets of 792 by 612 with two 396-wide
        // halves; an empty source has no page 1 to read.
        Page page = docSource.getPages().get_Item(1);
        // Left and right page numbers per sheet for the source's page count, from
        // computeBookletOrder.
        int[][] bookletOrder = computeBookletOrder(docSource.getPages().size());
        layoutBookletSheets(docSource, docResult, bookletOrder[0], bookletOrder[1], page.getRect().getHeight(), page.getRect().getWidth());

        saveTo(docResult, outputFile);

        docSource.dispose();
        docResult.dispose();
        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet.
    /// </summary>
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream) {
        try {
            IDocument docResult = InternalHelper.lf();
            docResult.setOptimizeSize(optimizeSize);

            IDocument docSource = this.openDocument(inputStream);

            Page page = docSource.getPages().get_Item(1);

            int[][] bookletOrder = computeBookletOrder(docSource.getPages().size());
            layoutBookletSheets(docSource, docResult, bookletOrder[0], bookletOrder[1], page.getRect().getHeight(), page.getRect().getWidth());

            saveTo(docResult, outputStream);

            docSource.dispose();
            docResult.dispose();
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }
        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet with the given page size.
    /// </summary>
    @Override
    public boolean makeBooklet(String inputFile, String outputFile, PageSize pageSize) {
        IDocument docResult = InternalHelper.lf();

        IDocument docSource = this.openDocument(inputFile);
        int[][] bookletOrder = computeBookletOrder(docSource.getPages().size());
        // With an explicit size, width and height are passed in their own order, so the caller
        // chooses the sheet orientation.
        layoutBookletSheets(docSource, docResult, bookletOrder[0], bookletOrder[1], pageSize.getWidth(), pageSize.getHeight());

        saveTo(docResult, outputFile);

        docSource.dispose();

        if (docResult != null) {
            docResult.dispose();
        }

        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet with the given page size.
    /// </summary>
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream, PageSize pageSize) {
        try {
            IDocument docResult = InternalHelper.lf();

            IDocument docSource = this.openDocument(inputStream);

            int[][] bookletOrder = computeBookletOrder(docSource.getPages().size());
            layoutBookletSheets(docSource, docResult, bookletOrder[0], bookletOrder[1], pageSize.getWidth(), pageSize.getHeight());

            saveTo(docResult, outputStream);

            docSource.dispose();

            if (docResult != null) {
                docResult.dispose();
            }

        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet with the given left and right pages.
    /// </summary>
    @Override
    public boolean makeBooklet(String inputFile, String outputFile, int[] leftPages, int[] rightPages) {
        IDocument docResult = InternalHelper.lf();
        IDocument docSource = this.openDocument(inputFile);
        Page page = docSource.getPages().get_Item(1);

        // Same swapped sheet size as the other overloads without PageSize; the caller's arrays
        // give left and right pages per sheet, and -1 or an out-of-range number leaves that half
        // empty.
        layoutBookletSheets(docSource, docResult, leftPages, rightPages, page.getRect().getHeight(), page.getRect().getWidth());
        saveTo(docResult, outputFile);

        docSource.dispose();
        if (docResult != null) {
            docResult.dispose();
        }
        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet with the given left and right pages.
    /// </summary>
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream, int[] leftPages, int[] rightPages) {
        try {
            IDocument docResult = InternalHelper.lf();

            IDocument docSource = this.openDocument(inputStream);
            Page page = docSource.getPages().get_Item(1);

            layoutBookletSheets(docSource, docResult, leftPages, rightPages, page.getRect().getHeight(), page.getRect().getWidth());

            saveTo(docResult, outputStream);

            docSource.dispose();
            if (docResult != null) {
                docResult.dispose();
            }
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet with the given page size and left and right pages.
    /// </summary>
    @Override
    public boolean makeBooklet(String inputFile, String outputFile, PageSize pageSize, int[] leftPages, int[] rightPages) {
        IDocument docResult = InternalHelper.lf();

        IDocument docSource = this.openDocument(inputFile);

        layoutBookletSheets(docSource, docResult, leftPages, rightPages, pageSize.getWidth(), pageSize.getHeight());

        saveTo(docResult, outputFile);

        if (docSource != null) {
            docSource.dispose();
        }

        if (docResult != null) {
            docResult.dispose();
        }

        return true;
    }

    /// <summary>
    /// Converts the source document to a booklet with the given page size and left and right pages.
    /// </summary>
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream, PageSize pageSize, int[] leftPages, int[] rightPages) {
        try {
            IDocument docResult = InternalHelper.lf();

            IDocument docSource = this.openDocument(inputStream);

            layoutBookletSheets(docSource, docResult, leftPages, rightPages, pageSize.getWidth(), pageSize.getHeight());

            saveTo(docResult, outputStream);

            if (docSource != null) {
                docSource.dispose();
            }
            if (docResult != null) {
                docResult.dispose();
            }
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Places <c>x</c> by <c>y</c> source pages on each page of the result.
    /// </summary>
    /// <param name="x">Page count to layout horizontally.</param>
    /// <param name="y">Page count to layout vertically.</param>
    @Override
    public boolean makeNUp(String inputFile, String outputFile, int x, int y) {

        IDocument docResult = InternalHelper.lf();
        docResult.setOptimizeSize(optimizeSize);
        IDocument docSource = this.openDocument(inputFile);
        // -1 for both sizes tells layoutNUp to take them from the first source page.
        layoutNUp(docSource, docResult, x, y, -1.0, -1.0);

        saveTo(docResult, outputFile);

        if (docSource != null) {
            docSource.dispose();
        }

        docResult.dispose();

        return true;
    }

    /// <summary>
    /// Places <c>x</c> by <c>y</c> source pages on each page of the result.
    /// </summary>
    /// <param name="x">Page count to layout horizontally.</param>
    /// <param name="y">Page count to layout vertically.</param>
    @Override
    public boolean makeNUp(InputStream inputStream, OutputStream outputStream, int x, int y) {
        try {
            IDocument docResult = InternalHelper.lf();
            // The stream overload passes false to setOptimizeSize, while the path overload passes
            // the optimizeSize field.
            docResult.setOptimizeSize(false);

            IDocument docSource = this.openDocument(inputStream);

            layoutNUp(docSource, docResult, x, y, -1.0, -1.0);

            saveTo(docResult, outputStream);

            if (docSource != null) {
                docSource.dispose();
            }

            docResult.dispose();
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Places <c>x</c> by <c>y</c> source pages on each page of the result with the given page size.
    /// </summary>
    /// <param name="x">Page count to layout horizontally.</param>
    /// <param name="y">Page count to layout vertically.</param>
    @Override
    public boolean makeNUp(InputStream inputStream, OutputStream outputStream, int x, int y, PageSize pageSize) {
        try {

            IDocument docResult = InternalHelper.lf();

            IDocument docSource = this.openDocument(inputStream);

            // An explicit page size fixes the size of every result sheet.
            layoutNUp(docSource, docResult, x, y, pageSize.getWidth(), pageSize.getHeight());

            saveTo(docResult, outputStream);

            if (docResult != null) {
                docResult.dispose();
            }

            if (docSource != null) {
                docSource.dispose();
            }
        } finally {

            if (inputStream != null) {
                closeInputStream(inputStream);
            }

            if (outputStream != null) {
                closeOutputStream(outputStream);
            }
        }

        return true;
    }

    /// <summary>
    /// Places the pages of two files on one page, one above the other.
    /// </summary>
    @Override
    public boolean makeNUp(String firstInputFile, String secondInputFile, String outputFile) {
        // Two files one above the other: the array overload with isSidewise false.
        return makeNUp(new String[]{firstInputFile, secondInputFile}, outputFile, false);
    }

    /// <summary>
    /// Places the pages of two files on one page, one above the other.
    /// </summary>
    @Override
    public boolean makeNUp(InputStream firstInputStream, InputStream secondInputStream, OutputStream outputStream) {
        return this.makeNUp(new InputStream[]{firstInputStream, secondInputStream}, outputStream, false);
    }

    /// <summary>
    /// Joins the pages of the files on one page, side by side when <c>isSidewise</c> is true,
    /// otherwise one above the other.
    /// </summary>
    @Override
    public boolean makeNUp(String[] inputFiles, String outputFile, boolean isSidewise) {
        // All sources are opened first; each non-null one is disposed in the outer finally block,
        // even when opening a later file fails.
        l0t<IDocument> arrSource = new l0t<>();
        try {
            for (String src : inputFiles) {
                arrSource.addItem(this.openDocument(src));
            }

            IDocument docResult = InternalHelper.lf();
            docResult.setOptimizeSize(optimizeSize);

            try {
                // The result is disposed in the inner finally block, before the sources.
                layoutSideBySide(arrSource, docResult, isSidewise);
                saveTo(docResult, outputFile);
            } finally {

                docResult.dispose();
            }

        } finally {
            Iterator iterator = arrSource.iterator();
            while (iterator.hasNext()) {
                IDocument src = (IDocument) iterator.next();
                if (src != null) {
                    src.dispose();
                }
            }
        }

        return true;
    }

    /// <summary>
    /// Joins the pages of the streams on one page, side by side when <c>isSidewise</c> is true,
    /// otherwise one above the other.
    /// </summary>
    @Override
    public boolean makeNUp(InputStream[] inputStreams, OutputStream outputStream, boolean isSidewise) {

        l0t<IDocument> arrSource = new l0t<>();
        try {
            for (InputStream src : inputStreams) {
                arrSource.addItem(this.openDocument(src));
            }

            IDocument docResult = InternalHelper.lf();
            try {
                // Same layout as the path overload; this one does not set OptimizeSize and does
                // not close the caller's streams.
                layoutSideBySide(arrSource, docResult, isSidewise);

                saveTo(docResult, outputStream);

            } finally {

                if (docResult != null) {
                    docResult.dispose();
                }
            }

        } finally {

            Iterator iterator = arrSource.iterator();
            while (iterator.hasNext()) {
                IDocument src = (IDocument) iterator.next();
                if (src != null) {
                    src.dispose();
                }
            }

        }

        return true;
    }

    /// <summary>
    /// Places <c>x</c> by <c>y</c> source pages on each page of the result with the given page size.
    /// </summary>
    /// <param name="x">Page count to layout horizontally.</param>
    /// <param name="y">Page count to layout vertically.</param>
    @Override
    public boolean makeNUp(String inputFile, String outputFile, int x, int y, PageSize pageSize) {

        IDocument docResult = InternalHelper.lf();
        IDocument docSource = this.openDocument(inputFile);

        layoutNUp(docSource, docResult, x, y, pageSize.getWidth(), pageSize.getHeight());

        saveTo(docResult, outputFile);

        if (docResult != null) {
            docResult.dispose();
        }

        if (docSource != null) {
            docSource.dispose();
        }

        return true;
    }

    /**
     * Builds the result row by row: for page number i from 1 to the longest page count, each
     * document in order adds its page i, or the blank's first page when it has fewer pages. With a
     * 3-page A and a 1-page B the result is A1, B1, A2, blank, A3, blank.
     */
    private boolean interleavePages(IDocument[] FileName, IDocument blank, IDocument result) {
        int maxCount = 0;

        for (IDocument doc : FileName) {
            if (maxCount < doc.getPages().size()) {
                maxCount = doc.getPages().size();
            }
        }

        int docNum = 0;

        for (int i = 1; i <= maxCount; i++) {
            docNum = 1;
            for (IDocument doc : FileName) {
                docNum = docNum <= FileName.length + 1 ? docNum : 0;

                if (i <= doc.getPages().size()) {
                    result.getPages().add_Rename_Namesake(doc.getPages().get_Item(i));

                    if (getCustomProgressConcatenationHandler() != null) {
                        // A real page and a blank filler are reported with different event types;
                        // each report carries the 1-based document number, the row number and the
                        // document's page count.
                        progressNotifier.report(0, docNum, i, doc.getPages().size());
                    }

                } else {
                    // The document has no more pages, the blank page is used instead
                    result.getPages().add_Rename_Namesake(blank.getPages().get_Item(1));
                    if (getCustomProgressConcatenationHandler() != null) {
                        progressNotifier.report(1, docNum, i, doc.getPages().size());
                    }
                }
                docNum++;
            }
        }

        return true;
    }

    /**
     * Builds consecutive numbers startNum..endNum; equal bounds give one page and a reversed range
     * throws. While isEvaluationMode is false the loop stops after the fourth entry, so 3..10 gets
     * 3, 4, 5, 6 and nothing past that is filled.
     */
    protected int[] getPageRange(int startNum, int endNum) {
        if (startNum > endNum) {
            throw new lh("Invalid page numbers. Start page number must be lower then end page number");
        }

        int[] result;
        // isEvaluationMode is consulted once for the array size and again on every loop step.
        if (isEvaluationMode()) {
            result = new int[endNum - startNum + 1];
        } else {
            result = new int[l13p.lt(4, endNum - startNum + 1)];
        }

        for (int i = 0; i < result.length; i++) {
            result[i] = startNum + i;
            if (!isEvaluationMode() && (i == 3)) {
                break;
            }
        }
        return result;
    }

    /**
     * Saves each page into its own new document and returns the bytes as ByteArrayInputStreams,
     * one per page in order; saveTo applies conversion and optimization to each. The source is
     * disposed at the end, so the caller's document is consumed.
     */
    private ByteArrayInputStream[] splitToStreams(IDocument docSource) {
        ByteArrayInputStream[] streams = new ByteArrayInputStream[docSource.getPages().size()];

        for (int i = 0; i < docSource.getPages().size(); i++) {
            ByteArrayOutputStream memStream = new ByteArrayOutputStream();

            IDocument doc = InternalHelper.lf();

            doc.getPages().add_Rename_Namesake(docSource.getPages().get_Item(i + 1));
            saveTo(doc, memStream);

            streams[i] = new ByteArrayInputStream(memStream.toByteArray());
        }

        docSource.dispose();

        return streams;
    }

    /**
     * Checks the template first, then saves page i + 1 under the template with the placeholder
     * replaced by that page number, so page%NUM%.pdf yields page1.pdf, page2.pdf and so on; the
     * source is disposed at the end.
     */
    private void splitToNamedFiles(IDocument docSource, String fileNameTemplate) {
        if (l10l.le(fileNameTemplate, NUM_PATTERN) == -1) {
            throw new lh("File name tempalte must containt " + NUM_PATTERN + " for page number");
        }

        for (int i = 0; i < docSource.getPages().size(); i++) {
            IDocument doc = InternalHelper.lf();

            doc.getPages().add_Rename_Namesake(docSource.getPages().get_Item(i + 1));
            saveTo(doc, l10l.lI(fileNameTemplate, "%NUM%", l6u.lf(i + 1)));

            doc.dispose();
        }

        docSource.dispose();
    }

    /// <summary>
    /// Splits the source document into separate pages.
    /// </summary>
    @Override
    public ByteArrayInputStream[] splitToPages(String inputFile) {

        IDocument docSource = this.openDocument(inputFile);

        // splitToStreams disposes the document opened here.
        return splitToStreams(docSource);
    }

    /// <summary>
    /// Splits the source document into separate pages.
    /// </summary>
    /// <param name="fileNameTemplate">The output file name. Should contain <c>%NUM%</c> for page number.</param>
    @Override
    public void splitToPages(String inputFile, String fileNameTemplate) {
        IDocument docSource = this.openDocument(inputFile);

        splitToNamedFiles(docSource, fileNameTemplate);
    }

    /// <summary>
    /// Splits the source document into separate pages.
    /// </summary>
    /// <param name="fileNameTemplate">The output file name. Should contain <c>%NUM%</c> for page number.</param>
    @Override
    public void splitToPages(InputStream inputStream, String fileNameTemplate) {

        IDocument docSource = this.openDocument(inputStream);

        splitToNamedFiles(docSource, fileNameTemplate);
    }

    /// <summary>
    /// Splits the source document into separate pages.
    /// </summary>
    @Override
    public ByteArrayInputStream[] splitToPages(InputStream inputStream) {
        IDocument docSource = this.openDocument(inputStream);

        return splitToStreams(docSource);
    }

    /**
     * Each range becomes one document saved into memory. Only a range's first two numbers are
     * read; start is raised to 1 and end lowered to the page count, so [0, 3] and [5, 99] on a
     * 10-page document give pages 1-3 and 5-10, while [8, 4] throws. The source stays open.
     */
    private ByteArrayInputStream[] splitToRanges(IDocument docSource, int[][] pageNumbers) {
        if (pageNumbers == null) {
            throw new lh(PAGE_RANGES_NOT_SET);
        }

        ByteArrayInputStream[] streams = new ByteArrayInputStream[pageNumbers.length];

        for (int i = 0; i < streams.length; i++) {
            ByteArrayOutputStream memStream = new ByteArrayOutputStream();

            IDocument doc = InternalHelper.lf();

            // Check the page range
            if (pageNumbers[i] == null) {
                throw new lh(PAGE_RANGES_NOT_SET);
            }
            if (pageNumbers[i].length < 2) {
                throw new lh(PAGE_RANGE_SIZE_ERROR);
            }
            int start = pageNumbers[i][0];
            int end = pageNumbers[i][1];
            if (start < 1) {
                start = 1;
            }
            if (end > docSource.getPages().size()) {
                end = docSource.getPages().size();
            }
            if (start > end) {
                throw new l6v(INVALID_PAGE_RANGE);
            }
            for (int pn = start; pn <= end; pn++) {
                doc.getPages().add_Rename_Namesake(docSource.getPages().get_Item(pn));
            }
            // Each range document goes through saveTo, so conversion and optimization apply per
            // range.
            saveTo(doc, memStream);

            if (doc != null) {
                doc.dispose();
            }

            streams[i] = new ByteArrayInputStream(memStream.toByteArray());
        }

        return streams;
    }

    /// <summary>
    /// Splits the document into the given page ranges.
    /// </summary>
    /// <param name="inputFile">PDF source document.</param>
    /// <param name="numberOfPage">Ranges of first and last page numbers.</param>
    @Override
    public ByteArrayInputStream[] splitToBulks(String inputFile, int[][] numberOfPage) {

        IDocument doc = this.openDocument(inputFile);

        // splitToRanges leaves the document open, so this overload disposes it.
        ByteArrayInputStream[] resultStreams = splitToRanges(doc, numberOfPage);

        if (doc != null) {
            doc.dispose();
        }

        return resultStreams;
    }

    @Override
    public ByteArrayInputStream[] splitToBulks(InputStream inputStream, int[][] numberOfPage) {
        IDocument docSource = this.openDocument(inputStream);
        // The stream overload returns without disposing the document it opened.
        return splitToRanges(docSource, numberOfPage);
    }

    /**
     * Despite its name, deletes the listed pages in place and returns the same document. Flags
     * start true (keep) and each listed page is set false; pages are then deleted from last to
     * first so a deletion does not shift the numbers still to be deleted. Deleting [2, 4] from 5
     * pages leaves the original pages 1, 3 and 5; repeats are harmless and an empty list changes
     * nothing.
     */
    protected IDocument keepOnlyPages(IDocument doc, int[] retaintPages) {

        boolean[] flags = new boolean[doc.getPages().size()];

        int i;
        for (i = 0; i < doc.getPages().size(); i++) {
            flags[i] = true;
        }

        for (int pn : retaintPages) {
            // Every number is validated before the first deletion, so an invalid one leaves the
            // document unchanged.
            if (pn <= 0 || pn > doc.getPages().size()) {
                throw new lh(l10l.lI(new Object[]{"Invalid page number: ", Integer.valueOf(pn), ". Valid page numbers are: 1..", Integer.valueOf(doc.getPages().size())}));
            }

            flags[pn - 1] = false;
        }

        for (i = doc.getPages().size(); i > 0; i--) {
            if (!flags[i - 1]) {
                doc.getPages().delete(i);
            }
        }

        return doc;
    }

    /**
     * The form is built from the given page into the container of targetDocument, so it belongs to
     * the document that will draw it.
     */
    protected XForm createFormXObject(Page page, IDocument targetDocument, Copier copier) {
        return XForm.createNewForm(page, lb.lI(targetDocument.getEngineDoc().lf(), l0h.class), copier);
    }

    /**
     * Copies each annotation of page onto resultPage through copier and moves it by the same
     * matrix as the placed page content: Rect is transformed, Vertices coordinates are transformed
     * pair by pair, and the normal appearance gets the matrix as its Matrix entry.
     */
    private void copyAnnotationsWithMatrix(Page page, Page resultPage, Copier copier, Matrix matrix) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict = lb.lI(page.getEnginePage(),
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v();
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh resultDict = lb.lI(resultPage.getEnginePage(),
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v();

        if (dict.lt("Annots")) {
            // The result page gets an empty Annots array on first use.
            if (!resultDict.lt("Annots")) {
                resultDict.lI("Annots", new l0n((l0h) lb.lI(resultDict, l0h.class)));
            }

            for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj : dict.lf("Annots").l5p()) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t dupObj = copier.duplicate(obj);
                resultDict.lf("Annots").l5p().lI(dupObj);

                // Transform the annotation rectangle by the matrix
                com.belvovio.parser.internal.c.a.p.internal.l7v.lb arr = obj.l5v().lf("Rect").l5p();
                // The rectangle is read from the source annotation, so it needs four numeric
                // entries, and the transformed rectangle is written to the duplicate.
                Rectangle oldRect = matrix.transform(new Rectangle(
                        arr.lI(0).l5n().lu(),
                        arr.lI(1).l5n().lu(),
                        arr.lI(2).l5n().lu(),
                        arr.lI(3).l5n().lu()));

                dupObj.l5v().lI("Rect", oldRect.toArray(lb.lI(dupObj, l0h.class)));

                if (dupObj.l5v().lt("Vertices")) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb arrVertices = dupObj.l5v().lf("Vertices").l5p();
                    // Steps two values at a time and stops before the last value of an odd-length
                    // array, which keeps its old value.
                    for (int i = 0; i < arrVertices.lv() - 1; i += 2) {
                        Point vertice = matrix.transform(new Point(arrVertices.lI(i).l5n().lu(),
                                arrVertices.lI(i + 1).l5n().lu()));

                        arrVertices.lI(i, new l1u(vertice.getX()));
                        arrVertices.lI(i + 1, new l1u(vertice.getY()));
                    }
                }


                // Only the N entry of AP receives the matrix.
                if (dupObj.l5v().lt("AP")) {
                    dupObj.l5v().lf("AP").l5v().lf("N").l5v().lI(
                            "Matrix", matrix.getMatrix(lb.lI(dupObj, l0h.class)));
                }
            }
        }

    }

    /**
     * Draws targetPage on resultPage as a form XObject scaled by scale and moved by xShift,
     * yShift: the form is added to the result page's resources, annotations are copied with the
     * same matrix, and a save, transform, draw, restore sequence is appended. The parameter named
     * sourceDoc receives the form; placePageInRectangle passes the result document there.
     */
    protected XForm placePageAsForm(Page targetPage, IDocument sourceDoc, Page resultPage, double xShift, double yShift, double scale, Copier copier) {
        XForm xObjectForm = createFormXObject(targetPage, sourceDoc, copier);
        resultPage.getResources().getForms().add(xObjectForm);

        // [scale 0 0 scale xShift yShift] scales about the origin and then shifts; scale 0.5 with
        // shifts 306 and 0 maps the page corner 612, 792 to 612, 396.
        Matrix matrix = new Matrix(new double[]{scale, 0.0, 0.0, scale, xShift, yShift});

        // copy annotations
        copyAnnotationsWithMatrix(targetPage, resultPage, copier, matrix);

        // Wrapping the transform between GSave and GRestore keeps it from affecting content
        // appended later, such as the next cell's page.
        l0t ops = new l0t<>();
        ops.addItem(new GSave());
        ops.addItem(new ConcatenateMatrix(matrix));
        ops.addItem(new Do(xObjectForm.getName()));
        ops.addItem(new GRestore());

        ContentsAppender contentsAppender = resultPage.getContentsAppender();
        contentsAppender.appendToEnd(ops);
        // updateData follows each append; layoutNUp suppresses updates on its sheets while filling
        // them and resumes them afterwards.
        contentsAppender.updateData();
        return xObjectForm;
    }

    /**
     * Fits one source page into rect on result page resultPageNum with one scale factor for both
     * axes, centred in rect. -1 and numbers outside the source's pages return without error, which
     * is how booklet and side-by-side layouts leave a slot empty.
     */
    protected void placePageInRectangle(IDocument source, IDocument result, int pageNum, int resultPageNum,
                                        Rectangle rect, Copier copier) {
        if (pageNum == -1) {
            return;
        }

        if (pageNum < 1 || pageNum > source.getPages().size()) {
            return;
        }

        Page sourcePage = source.getPages().get_Item(pageNum);
        Page page = result.getPages().get_Item(resultPageNum);

        // One factor for both axes keeps the proportions; whichever ratio l13p.lt picks, the
        // leftover space is split by xShift and yShift below.
        double scale = l13p.lt(rect.getWidth() / sourcePage.getRect_Rename_Namesake().getWidth(), rect.getHeight() / sourcePage.getRect_Rename_Namesake().getHeight());

        double sourceScledWidth = sourcePage.getRect_Rename_Namesake().getWidth() * scale;
        double sourceScledHeight = sourcePage.getRect_Rename_Namesake().getHeight() * scale;

        // Half the unused width and height go on each side, and rect's lower-left corner is added
        // when placing, so the page sits centred in the cell.
        double xShift = (rect.getWidth() - sourceScledWidth) / 2.0;
        double yShift = (rect.getHeight() - sourceScledHeight) / 2.0;

        placePageAsForm(sourcePage, result, page, xShift + rect.getLLX(), yShift + rect.getLLY(), scale, copier);

    }

    /**
     * Adds one result page per sheet, sized width by height, and draws leftPages[i-1] into the
     * left half and rightPages[i-1] into the right half. Page i is fetched by number right after
     * the ith add, so result must start with no pages; a shorter array leaves the later halves on
     * its side empty.
     */
    protected void layoutBookletSheets(IDocument source, IDocument result, int[] leftPages, int[] rightPages,
                                       double width, double height) {

        int maxLen = l13p.lf(leftPages.length, rightPages.length);
        // One Copier serves every placement; it is made with new Copier rather than createCopier,
        // so the ConcatenateIgnoringCorruptedObjects setting is not applied to it.
        Copier copier = new Copier(lb.lI(result.getEngineDoc().lf(), l0h.class));
        copier.setReuseStreams(this.optimizeSize);

        for (int i = 1; i <= maxLen; i++) {
            result.getPages().add();

            result.getPages().get_Item(i).setMediaBox(new Rectangle(0.0, 0.0, width, height));

            if (i <= leftPages.length) {
                placePageInRectangle(source, result, leftPages[i - 1], i, new Rectangle(0.0, 0.0, width / 2.0, height), copier);
            }

            if (i <= rightPages.length) {
                placePageInRectangle(source, result, rightPages[i - 1], i, new Rectangle(width / 2.0, 0.0, width, height), copier);
            }

        }

    }

    /**
     * Returns left and right page numbers per booklet sheet. The count is padded up to a multiple
     * of 4; a runs up from 1 and b down from the padded count, even sheets put b left and a right,
     * odd sheets the reverse, and numbers above the real count become -1. Six pages pad to 8 and
     * give left -1, 2, 6, 4 and right 1, -1, 3, 5; zero pages give two empty arrays.
     */
    protected int[][] computeBookletOrder(int pageCount) {
        int pageCount1 = pageCount;
        if (pageCount1 % 4 != 0) {
            pageCount1 += 4 - (pageCount1 % 4);
        }

        int a = 1;
        int b = pageCount1;

        int[] FileName1 = new int[pageCount1 / 2];
        int[] FileName2 = new int[pageCount1 / 2];

        // -1 marks a missing page beyond the end of the document
        for (int i = 0; i < pageCount1 / 2; i++) {

            if (i % 2 == 0) {
                FileName1[i] = b > pageCount ? -1 : b;
                FileName2[i] = a;
            } else {
                FileName1[i] = a;
                FileName2[i] = b > pageCount ? -1 : b;
            }
            a++;
            b--;
        }

        int[][] result = new int[][]{FileName1, FileName2};

        return result;
    }

    /**
     * Places source pages into a grid of columns by rows cells per sheet, row by row from the top.
     * Negative sizes fall back to the first source page's size; an empty source yields a single
     * empty sheet.
     */
    protected void layoutNUp(IDocument source, IDocument result, int columns, int rows,
                             double pageWidth, double pageHeight) {
        Copier copier = createCopier((l0h) result.getEngineDoc().lf());
        copier.setReuseStreams(getOptimizeSize());

        // The first sheet exists before the loop; later sheets are added only while source pages
        // remain, so 5 pages in a 2 by 2 grid give exactly two sheets.
        result.getPages().add();
        int curPageNum = 1;
        int i = 0;
        int j = 0;
        if (source.getPages().size() > 0) {
            Page pageSize = source.getPages().get_Item(1);
            if (pageWidth < 0.0) {
                pageWidth = pageSize.getRect_Rename_Namesake().getWidth();
            }
            if (pageHeight < 0.0) {
                pageHeight = pageSize.getRect_Rename_Namesake().getHeight();
            }
        }

        // Size of one cell of the sheet
        double wunit = pageWidth / columns;
        // With a 612 by 792 sheet and a 2 by 2 grid each cell is 306 by 396.
        double hunit = pageHeight / rows;

        // Suppress additional XObjects while pages are filled
        for (Page p : result.getPages()) {
            // Updates are suppressed while sheets are filled, and the finally block resumes them
            // on every sheet, also after an exception.
            p.getContentsAppender().suppressUpdate();
        }

        try {
            for (int k = 1; k <= source.getPages().size(); k++) {
                // The size is set again before each placement, on the sheet currently being
                // filled.
                result.getPages().get_Item(curPageNum).setRect(new Rectangle(0.0, 0.0, pageWidth, pageHeight));

                // Row j counts from the top: the cell spans y from (rows - j) * hunit to (rows - j
                // - 1) * hunit, so in the 2 by 2 example source page 3 (i 0, j 1) gets x 0 to 306
                // and y 396 to 0.
                placePageInRectangle(source, result, k, curPageNum, new Rectangle(i * wunit, (rows - j) * hunit,
                        (i + 1) * wunit, (rows - j - 1) * hunit), copier);

                // After the last column the row advances, and after the last row the next sheet
                // starts.
                i++;
                if (i >= columns) {
                    i = 0;
                    j++;

                    if (j >= rows) {
                        j = 0;
                        curPageNum += 1;

                        if (k < source.getPages().size()) {
                            result.getPages().add().getContentsAppender().suppressUpdate();
                        }
                    }
                }

            }
        } catch (l6v e) {
            // An l6v from a placement is logged and ends the layout early; sheets filled so far
            // stay in result.
            LOGGER.log(Level.INFO, "Exception occur", e);
            return;
        } finally {
            for (Page p : result.getPages()) {
                p.getContentsAppender().resumeUpdate();
            }
        }

    }

    /**
     * Draws page pn of every source onto output page pn, side by side from the left when
     * horizontally is true, otherwise stacked from the top down. The sheet and slot sizes come
     * from each source's first page only, and the number of sheets is the largest page count; a
     * source with fewer pages leaves its slot empty on later sheets.
     */
    private void layoutSideBySide(l0t<IDocument> FileName, IDocument output, boolean horizontally) {
        l0t<Copier> copiers = new l0t<>();
        int pageCount = 0;
        // width and height1 sum the first-page widths and heights while width1 and height keep the
        // largest; two 612 by 792 sources give 1224 by 792 side by side and 612 by 1584 stacked.
        double width1 = 0.0, height1 = 0.0;
        double width = 0.0, height = 0.0;

        for (int i = 0; i < FileName.size(); i++) {
            IDocument source = lb.lI(FileName.get_Item(i), IDocument.class);
            // One Copier per source, each created with new Copier rather than createCopier.
            copiers.addItem(new Copier(lb.lI(output.getEngineDoc().lf(), l0h.class)));

            if (pageCount < source.getPages().size()) {
                pageCount = source.getPages().size();
            }
            if (source.getPages().size() > 0) {
                Page page = source.getPages().get_Item(1);
                width += page.getRect().getWidth();
                height1 += page.getRect().getHeight();

                if (width1 < page.getRect().getWidth()) {
                    width1 = page.getRect().getWidth();
                }

                if (height < page.getRect().getHeight()) {
                    height = page.getRect().getHeight();
                }
            }

        }

        Page workPage;
        Rectangle rect = null;
        if (horizontally) {
            rect = new Rectangle(0.0, 0.0, width, height);
        } else {
            rect = new Rectangle(0.0, 0.0, width1, height1);
        }

        for (int pn = 1; pn <= pageCount; pn++) {
            workPage = output.getPages().add();
            workPage.setRect(rect);

            double curX = 0.0;
            double curY = 0.0;

            if (!horizontally) {
                // Stacking starts at the top edge and each source moves curY down by its own
                // first-page height before placing, so the first source sits at the top.
                curY = rect.getHeight();
            }

            for (int i = 0; i < FileName.size(); i++) {
                IDocument source = lb.lI(FileName.get_Item(i), IDocument.class);
                Rectangle rectSource = null;
                if (source.getPages().size() > 0) {
                    Page sourcePage = source.getPages().get_Item(1);

                    if (!horizontally) {
                        curY -= sourcePage.getRect().getHeight();
                    }

                    rectSource = new Rectangle(curX, curY, curX + sourcePage.getRect().getWidth(), curY + sourcePage.getRect().getHeight());

                    // placePageInRectangle returns silently when this source has no page pn.
                    placePageInRectangle(source, output, pn, pn, rectSource, lb.lI(copiers.get_Item(i), Copier.class));

                    if (horizontally) {
                        curX += sourcePage.getRect().getWidth();
                    }

                }
            }

        }

    }

    /**
     * Opens from the path without OwnerPassword.
     */
    protected IDocument openDocument(String fileName) {
        return new Document(fileName);
    }

    /**
     * Uses OwnerPassword whenever one is set.
     */
    protected IDocument openDocument(InputStream stream) {
        if (getOwnerPassword() == null) {
            return new Document(stream);
        } else {
            return new Document(stream, getOwnerPassword());
        }

    }

    /// <summary>
    /// Applies conversion if needed.
    /// </summary>
    /// <param name="doc">Document to save.</param>
    protected void applyConversion(IDocument doc) {
        // Runs only after setConvertTo; convertInternal writes its log into an l1j, and on failure
        // conversionLog is filled from that log before the exception is thrown, so
        // getConversionLog can show the cause.
        if (convertRequested == true) {
            l1j convertLog = new l1j();

            if (!doc.convertInternal(convertLog, convertFormat, 1)) {
                conversionLog = l10l.lI(com.belvovio.parser.internal.c.a.p.internal.l69p.lI.l0j().lf(convertLog.lt()));
                throw new lh("File could not be converted into specified format");
            }

        }
    }

    /**
     * Conversion runs before resource optimization, the same order prepareForSave uses.
     */
    protected void saveTo(IDocument doc, OutputStream stream) {
        applyConversion(doc);
        if (optimizeSize) {
            doc.optimizeResources();
        }

        doc.save(stream);
    }

    /// <summary>
    /// Pre-save operations: conversion and resource optimization.
    /// </summary>
    /// <param name="doc">Document to save.</param>
    private void prepareForSave(IDocument doc) {
        // Shared by the path and in-place saves; applyConversion may throw before anything is
        // written.
        applyConversion(doc);
        if (optimizeSize) {
            doc.optimizeResources();
        }

    }

    protected void saveTo(IDocument doc, String fileName) {
        prepareForSave(doc);
        doc.save(fileName);
    }

    /**
     * Used in append mode, where the result was opened on the output file; doc.save() is called
     * without a target.
     */
    private void saveInPlace(IDocument doc) {
        prepareForSave(doc);
        doc.save();
    }

    /// <summary>
    /// Closes all input streams if CloseConcatenatedStreams is set.
    /// </summary>
    protected void closeInputStreams(InputStream[] streams) {
        // Each stream is closed in turn; an IOException from one is logged and the remaining
        // streams are still closed.
        if (getCloseConcatenatedStreams() == true) {
            for (InputStream str : streams) {
                try {
                    str.close();
                } catch (IOException e) {
                    LOGGER.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /// <summary>
    /// Closes the input stream if CloseConcatenatedStreams is set.
    /// </summary>
    protected void closeInputStream(InputStream stream) {
        // An IOException from close is logged, not rethrown.
        if (getCloseConcatenatedStreams() == true) {
            try {
                stream.close();
            } catch (IOException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
        }
    }

    /// <summary>
    /// Closes the output stream if CloseConcatenatedStreams is set.
    /// </summary>
    protected void closeOutputStream(OutputStream stream) {
        // Same rule for the output stream: a failed close is only logged.
        if (getCloseConcatenatedStreams() == true) {
            try {
                stream.close();
            } catch (IOException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }

        }
    }

    /**
     * Copies the source OpenAction into result, and the source AA entries key by key into result's
     * AA dictionary, creating that dictionary on first use; the AA dictionary is shared by all
     * merged sources.
     */
    private void copyOpenActions(com.belvovio.parser.internal.c.a.p.internal.l7v.lh src,
                                 com.belvovio.parser.internal.c.a.p.internal.l7v.lh result, Copier copier) {
        if (src.lt("OpenAction")) {
            result.lI("OpenAction", copier.duplicate(src.lf("OpenAction")));
        }

        if (src.lt("AA")) {

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh srcActions = src.lf("AA").l5v();

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh resultActions = null;

            if (result.lt("AA")) {
                resultActions = result.lf("AA").l5v();
            }

            if (resultActions == null) {
                resultActions = new l1l((l0h) lb.lI(result, l0h.class));
                result.lI("AA", resultActions);
            }

            Iterator keys = srcActions.l1h().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                resultActions.lI(key, copier.duplicate(srcActions.lf(key)));
            }
        }
    }

    /**
     * Recursive merge: a key missing from result gets a copy of the source value; when both values
     * pass the l4p() check they are merged one level deeper; any other clash keeps the value
     * already in result. copyAcroForm uses it for DR, so resources from earlier documents win.
     */
    private void mergeDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.lh src,
                                 com.belvovio.parser.internal.c.a.p.internal.l7v.lh result, Copier copier) {
        Iterator keys = src.l1h().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t srcObj = src.lf(key);
            if (result.lt(key)) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t resultObj = result.lf(key);

                if (srcObj.l4p() && resultObj.l4p()) {
                    mergeDictionary(lb.lI(srcObj, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class),
                            lb.lI(resultObj, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class), copier);
                }
            } else {
                result.lf(key, copier.duplicate(srcObj));
            }
        }
    }

    /**
     * Reads the T entry through l5l() first and l5t() second; null when T is absent or neither
     * form is present.
     */
    private String getFieldName(com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict) {
        if (dict.lt("T")) {
            l0v nameObj = dict.lf("T").l5l();
            lv nameObj2 = dict.lf("T").l5t();

            if (nameObj != null) {
                return nameObj.lu();
            } else if (nameObj2 != null) {
                return nameObj2.lf();
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Moves one entry: the value is stored in dst and then src.lb(key) is called; an absent key is
     * left alone.
     */
    private void moveEntry(com.belvovio.parser.internal.c.a.p.internal.l7v.lh src,
                           com.belvovio.parser.internal.c.a.p.internal.l7v.lh dst, String key) {
        if (src.lt(key)) {
            dst.lI(key, src.lf(key));
            src.lb(key);
        }
    }

    /**
     * A result entry without Kids gets a new parent field: a fresh dictionary, created as a new
     * object, whose Kids holds the original and which takes over Ff, FT, T and TU, after which the
     * original is re-parented. An entry that already has Kids is returned as it is.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if wrapWidgetInField(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj) {
        if (!obj.l5v().lt("Kids")) {
            // This is a widget annotation, not a field
            l0h fntMetrics = lb.lI(obj.l5v(), l0h.class);

            // Create dictionary for parent field
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh parentDict = new l1l(fntMetrics);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if objParent = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(fntMetrics,
                    fntMetrics.l6if().lb(), 0, parentDict);

            // Link parent field to annotation
            l0n kids = new l0n((l0h) lb.lI(obj, l0h.class));
            kids.lI((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) obj);

            parentDict.lI("Kids", kids);

            // The field-level entries move to the parent before reparentField strips the child, so
            // the field keeps its type, flags, name and alternate name.
            moveEntry(obj.l5v(), parentDict, "Ff");
            moveEntry(obj.l5v(), parentDict, "FT");
            moveEntry(obj.l5v(), parentDict, "T");
            moveEntry(obj.l5v(), parentDict, "TU");

            // Link parent and annotation
            reparentField(obj, objParent);

            return objParent;
        } else {
            return obj;
        }
    }

    /**
     * Strips FT, T, TU and P from the child and points its Parent at parent, turning it into a
     * plain kid of that field.
     */
    private void reparentField(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if child,
                               com.belvovio.parser.internal.c.a.p.internal.l7v.l0if parent) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh childDict = child.l5v();

        childDict.lb("FT");
        childDict.lb("T");
        childDict.lb("TU");
        childDict.lb("P");

        childDict.lI("Parent", parent);
    }

    /**
     * names maps a field name to its index in resultFields; a null name is stored under "", so all
     * unnamed fields end up under one parent.
     */
    private void mergeFieldIntoParent(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if child,
                                      com.belvovio.parser.internal.c.a.p.internal.l7v.lb resultFields,
                                      com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Integer> names) {

        // A field whose name is already among the result fields is merged into that field as a kid,
        // otherwise it is added as a new field.

        String fldName = getFieldName(child.l5v());
        int index = -1;
        String normalizedName = fldName;

        if (fldName == null) {
            normalizedName = "";
        }

        // The one-element array receives the index found by tryGetValue.
        Integer[] idWrapper = new Integer[]{index};
        boolean containsKey = names.tryGetValue(normalizedName, idWrapper);
        index = idWrapper[0];

        if (containsKey) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if resultParent = resultFields.lI(index).l5h();

            // If no kids, create them
            if (!resultParent.l5v().lt("Kids")) {
                // An existing entry without Kids is wrapped by wrapWidgetInField and put back at
                // the same index, so Kids exists before the new field joins.
                resultParent = wrapWidgetInField(resultParent);

                // Replace actual parent with wrapped one
                resultFields.lf(index);
                resultFields.lI(resultParent, index);
            }

            if (resultParent.l5v().lt("Kids")) {
                // A child with Kids hands its kids over to the existing parent; a child without
                // Kids is re-parented and joins as a kid itself.
                if (child.l5v().lt("Kids") && child.l5v().lf("Kids").l5p() != null) {
                    for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t c : child.l5v().lf("Kids").l5p()) {
                        resultParent.l5v().lf("Kids").l5p().lI(c);
                    }
                } else {
                    reparentField(child, resultParent);
                    resultParent.l5v().lf("Kids").l5p().lI(child);
                }
            }

        } else {
            // A new name appends the field and records the index it landed at, the array's last.
            resultFields.lI(child);
            names.set_Item(normalizedName, resultFields.lv() - 1);
        }
    }

    /**
     * Puts suffix after the base name and before any bracketed index, as the comment below says;
     * with suffix 1, Item[2] becomes Item1[2] and Total becomes Total1.
     */
    private String buildUniqueName(String fullName, String suffix) {
        // An array index such as [0] is kept after the suffix
        String partialName = fullName;
        int n = l10l.lj(fullName, '[');
        if (n != -1) {
            suffix = l10l.lI(new String[]{suffix, l10l.lf(fullName, n, fullName.length() - n)});
            partialName = l10l.lf(fullName, 0, n);
        }

        return l10l.lI(new String[]{partialName, suffix});
    }

    /**
     * Despite its name, keeps the suffix and drops the bracketed index: Total1[2] gives Total1;
     * copyAcroForm stores that form in the XFA rename map.
     */
    private String stripSuffix(String newFullName) {
        String partialName = newFullName;
        int n = l10l.lt(newFullName, "[");
        if (n != -1) {
            partialName = l10l.lf(newFullName, 0, n);
        }

        return partialName;
    }

    /**
     * Merges the source AcroForm from container into result: CO entries are appended, Fields are
     * copied with optional renaming and joined by name, DR is merged, and other missing keys
     * except XFA are copied. formNames collects old-to-new names for this source's XFA merge,
     * while fieldNames spans every source of one merge.
     */
    protected void copyAcroForm(com.belvovio.parser.internal.c.a.p.internal.l7v.lh container,
                                com.belvovio.parser.internal.c.a.p.internal.l7v.lh result, Copier copier,
                                com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, String> formNames,
                                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Integer> fieldNames) {

        if (container.lt("AcroForm")) {

            l0h fntMetrics = lb.lI(result, l0h.class);

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroForm = null;

            // A failure while resolving the source AcroForm is logged and the source's fields are
            // skipped.
            try {
                acroForm = container.l5v().lf("AcroForm").l5v();
            } catch (RuntimeException e1) {
                LOGGER.log(Level.INFO, "Exception occur", e1);
                return;
            }

            if (acroForm == null) {
                return;
            }

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh acroDR = null;

            if (acroForm.lt("DR")) {
                acroDR = acroForm.lf("DR").l5v();
            }

            // result gets an AcroForm object of its own the first time any source has one.
            if (!result.lt("AcroForm")) {
                l1l acroFormDict = new l1l(fntMetrics);
                result.lI("AcroForm", com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(fntMetrics, fntMetrics.l6if().lb(), 0, acroFormDict));
            }

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t acroFormRefObj = result.l5v().lf("AcroForm");

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh xFormDict = null;

            // xFormDict is taken directly when the entry passes l4p(), through l5h() when it
            // passes l4y(), and stays null otherwise, in which case nothing is copied.
            if (acroFormRefObj.l4p()) {
                xFormDict = acroFormRefObj.l5v();
            } else if (acroFormRefObj.l4y()) {
                xFormDict = acroFormRefObj.l5h().l5v();
            }

            if (xFormDict != null) {
                // Calculation-order (CO) references are duplicated and appended after those of
                // earlier documents.
                if (acroForm.lt("CO") && acroForm.lf("CO").l5p() != null) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb sources = acroForm.lf("CO").l5p();

                    if (!xFormDict.lt("CO") || xFormDict.lf("CO").l5p() == null) {
                        xFormDict.lI("CO", new l0n((l0h) lb.lI(xFormDict, l0h.class)));
                    }
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb fields = xFormDict.lf("CO").l5p();

                    for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t o : sources) {
                        fields.lI(copier.duplicate(o));
                    }
                }

                if (acroForm.l5v().lt("Fields")) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb sources = acroForm.l5v().lf("Fields").l5p();

                    if (!xFormDict.l5v().lt("Fields")) {
                        xFormDict.lI("Fields", new l0n(fntMetrics));
                    }
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb fields = xFormDict.lf("Fields").l5p();

                    for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t o : sources) {

                        // Only entries with a dictionary are copied.
                        if (o.l5v() != null) {

                            String oldName = getFieldName(o.l5v());
                            String partialName = oldName;

                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t fld = copier.duplicate(o);

                            com.belvovio.parser.internal.c.a.p.internal.l7v.lh fldDict = fld.l5v();

                            int sequence = 0;

                            // Renaming runs only for named fields while KeepFieldsUnique holds;
                            // otherwise a clash falls through to mergeFieldIntoParent and joins
                            // the existing field.
                            if (partialName != null && getKeepFieldsUnique()) {
                                String suffix;
                                // The sequence restarts at 0 for each field and rises until the
                                // name is new across every source merged so far; with three
                                // sources each holding Total the copies are named Total, Total1
                                // and Total2.
                                while (fieldNames.containsKey(partialName)) {

                                    String tmpl = getUniqueSuffix();
                                    sequence++;

                                    // A template without the placeholder falls back to the bare
                                    // sequence number.
                                    if (tmpl == null || l10l.le(tmpl, "%NUM%") == -1) {
                                        tmpl = null;
                                    }

                                    if (tmpl == null) {
                                        suffix = l6u.lf(sequence);
                                    } else {
                                        suffix = l10l.lI(tmpl, "%NUM%", l6u.lf(sequence));
                                    }

                                    partialName = buildUniqueName(oldName, suffix);
                                }
                                // T is rewritten only when the name changed; the XFA map gets the
                                // old name and the new name without its bracketed index.
                                if (partialName != null && !l10l.lb(oldName, partialName)) {
                                    fldDict.lI("T", new l2l(fntMetrics, partialName));
                                    formNames.lI(oldName, stripSuffix(partialName));
                                }
                            }

                            // Registers the final name in fieldNames, or joins an existing field
                            // of that name.
                            mergeFieldIntoParent(fld.l5h(), fields, fieldNames);
                        }
                    }

                    // Copy default resources
                    if (acroDR != null) {
                        // Default resources are merged recursively into the result's DR, keeping
                        // entries already present; this step and the key copy below run only when
                        // the source AcroForm has Fields.
                        if (!xFormDict.lt("DR")) {
                            xFormDict.lI("DR", new l1l(fntMetrics));
                        }

                        mergeDictionary(acroDR, xFormDict.lf("DR").l5v(), copier);
                    }

                    // Copy the other AcroForm entries that do not exist yet, except XFA
                    Iterator keys = acroForm.l1h().iterator();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();

                        // A key already in the result keeps its value, so the first source to
                        // supply an entry such as NeedAppearances decides it; XFA is left to the
                        // XfaMergeWrapper in mergeDocuments.
                        if (!"XFA".equals(key) && !xFormDict.lt(key)) {
                            xFormDict.lI(key, copier.duplicate(acroForm.lf(key)));
                        }
                    }

                }
            }
        }
    }

    /**
     * Opens each path; on a RuntimeException, StopWithError rethrows with the 1-based file number,
     * while the other actions record a CorruptedItem with the 0-based index and skip the file. The
     * returned array holds only the opened documents, in input order.
     */
    protected IDocument[] openDocuments(String[] FileName) {

        corruptedItems = null;
        l0t<IDocument> arrSource = new l0t<>();

        for (int i = 0; i < FileName.length; i++) {
            try {
                IDocument doc = new Document(FileName[i]);

                // ConcatenateIgnoringCorrupted adds a trial: the pages go into a scratch document
                // that does not ignore corrupted objects, and InternalHelper.lI writes doc to a
                // WriteOnlyStream that discards the bytes. An exception from the trial lands in
                // the catch below; otherwise doc is replaced by a newly opened copy of the same
                // file.
                if (getCorruptedFileAction() == ConcatenateCorruptedFileAction.ConcatenateIgnoringCorrupted) {
                    WriteOnlyStream memStream = new WriteOnlyStream();

                    IDocument tempDoc = InternalHelper.lf();
                    tempDoc.setIgnoreCorruptedObjects(false);
                    tempDoc.getPages().add(doc.getPages());
                    InternalHelper.lI(doc, memStream);

                    doc = new Document(FileName[i]);
                }
                arrSource.addItem(doc);
            } catch (RuntimeException e) {
                if (getCorruptedFileAction() == ConcatenateCorruptedFileAction.StopWithError) {
                    throw new lh(l10l.lI(new Object[]{"Exception occured during the processing file: ", Integer.valueOf(i + 1)}), e);
                }
                if (corruptedItems == null) {
                    corruptedItems = new l0t<>();
                }
                corruptedItems.addItem(new PdfFileEditor.CorruptedItem(i, e));

            }

        }
        return (IDocument[]) arrSource.toArray(new IDocument[arrSource.size()]);
    }

    /**
     * Opens every stream in order with no CorruptedFileAction handling: any failure is rethrown
     * naming the 1-based stream, and the array keeps one entry per input stream.
     */
    protected IDocument[] openStreams(InputStream[] FileName) {
        Document[] arrSource = new Document[FileName.length];
        int iter = 0;
        for (InputStream is : FileName) {
            try {
                arrSource[iter] = new Document(is);
            } catch (RuntimeException e) {
                throw new lh(l10l.lI(new Object[]{"Exception occurred during the processing stream: ", Integer.valueOf(iter + 1)}), e);
            }

            iter++;
        }

        return arrSource;
    }

    /**
     * Same rules as openDocuments for Stream inputs, except that only l5if is caught, so other
     * runtime exceptions propagate whatever the action, and the trial uses doc.save on the
     * WriteOnlyStream.
     */
    protected IDocument[] openDocumentStreams(Stream[] FileName) {
        corruptedItems = null;
        l0t<IDocument> arrSource = new l0t<>();

        for (int i = 0; i < FileName.length; i++) {
            try {
                Document doc = new Document(FileName[i]);

                if (getCorruptedFileAction() == ConcatenateCorruptedFileAction.ConcatenateIgnoringCorrupted) {
                    WriteOnlyStream memStream = new WriteOnlyStream();

                    Document tempDoc = new Document();
                    tempDoc.setIgnoreCorruptedObjects(false);
                    tempDoc.getPages().add(doc.getPages());
                    doc.save(memStream);

                    doc = new Document(FileName[i]);
                }
                arrSource.add(doc);
            } catch (l5if e) {

                if (getCorruptedFileAction() == ConcatenateCorruptedFileAction.StopWithError) {
                    throw new lh("Exception occured during the processing file: " + (i + 1), e);
                }
                if (corruptedItems == null) {
                    corruptedItems = new l0t<>();
                }
                corruptedItems.add(new PdfFileEditor.CorruptedItem(i, e));

            }

        }

        return (IDocument[]) arrSource.toArray(new IDocument[arrSource.size()]);
    }

    /**
     * Copies the layers of src into result's optional-content properties, creating OCProperties,
     * OCGs, D, Order, ON and OFF in result as needed. layers is shared across the merge and keyed
     * by layer name; copied layers start ON, then the source's Order and OFF lists are applied to
     * the copies.
     */
    private void copyOptionalContent(IDocument src, IDocument result, Copier copier,
                                     com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, LayerHolder> layers) {
        // Copied layers keyed with object number in source document
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf<Integer, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if> layersNotAdded =
                new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();

        com.belvovio.parser.internal.c.a.p.internal.l7v.lh trailerResult = result.getEngineDoc().lf().l5v();
        // Despite its name, trailerSrc is the source's OCProperties dictionary; mergeDocuments
        // checks for that entry before calling.
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh trailerSrc = src.getEngineDoc().lf().l5v().lf("OCProperties").l5v();

        com.belvovio.parser.internal.c.a.p.internal.l7v.lh ocPropertiesResult = null;

        if (!trailerResult.lt("OCProperties")) {
            ocPropertiesResult = new l1l((l0h) lb.lI(trailerResult, l0h.class));
            trailerResult.lI("OCProperties", ocPropertiesResult);

        } else {
            ocPropertiesResult = trailerResult.lf("OCProperties").l5v();
        }

        // A source without an OCGs array contributes nothing.
        if (trailerSrc.lt("OCGs") && trailerSrc.lf("OCGs").l5p() != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb srcArray = trailerSrc.lf("OCGs").l5p();
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb destArray = null;

            if (ocPropertiesResult.lt("OCGs") && ocPropertiesResult.lf("OCGs").l5p() != null) {
                destArray = ocPropertiesResult.lf("OCGs").l5p();
            } else {
                destArray = new l0n((l0h) lb.lI(trailerResult, l0h.class));
                ocPropertiesResult.lI("OCGs", destArray);
            }

            if (!ocPropertiesResult.lt("D") || ocPropertiesResult.lf("D").l5v() == null) {
                ocPropertiesResult.lI("D", new l1l((l0h) lb.lI(trailerResult, l0h.class)));
            }

            com.belvovio.parser.internal.c.a.p.internal.l7v.lb destOrder = null;
            if (ocPropertiesResult.lf("D").l5v().lt("Order") && ocPropertiesResult.lf("D").l5v().lf("Order").l5p() != null) {
                destOrder = ocPropertiesResult.lf("D").l5v().lf("Order").l5p();
            } else {
                destOrder = new l0n((l0h) lb.lI(trailerResult, l0h.class));
                ocPropertiesResult.lf("D").l5v().lI("Order", destOrder);
            }

            if (!ocPropertiesResult.lf("D").l5v().lt("ON") || ocPropertiesResult.lf("D").l5v().lf("ON").l5p() == null) {
                ocPropertiesResult.lf("D").l5v().lI("ON",
                        new l0n((l0h) lb.lI(ocPropertiesResult, l0h.class)));
            }
            if (!ocPropertiesResult.lf("D").l5v().lt("OFF") || ocPropertiesResult.lf("D").l5v().lf("OFF").l5p() == null) {
                ocPropertiesResult.lf("D").l5v().lI("OFF",
                        new l0n((l0h) lb.lI(ocPropertiesResult, l0h.class)));
            }

            com.belvovio.parser.internal.c.a.p.internal.l7v.lb layersOnArray = ocPropertiesResult.lf("D").l5v().lf("ON").l5p();
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb layersOffArray = ocPropertiesResult.lf("D").l5v().lf("OFF").l5p();

            for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t objInst : srcArray) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if objLayer = objInst.l5h();
                com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict = objInst.l5v();

                if (dict != null) {
                    String name = dict.lf("Name").l5l().lu();

                    // With merging on, only the first layer of each name across all sources is
                    // copied, added to OCGs, registered and turned ON; later ones are skipped
                    // here, and mergeLayerProperties repoints their page references at the first.
                    if (mergeDuplicateLayers) {
                        if (!layers.containsKey(name)) {
                            // layersNotAdded maps the source object number to its copy, so the OFF
                            // list below can find the copy.
                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if tmpObj = copier.duplicate(objLayer).l5h();
                            layersNotAdded.lI(Integer.valueOf(objLayer.l3y()), tmpObj);

                            tmpObj.l5v();

                            destArray.lI(tmpObj);

                            layers.lI(name, new LayerHolder(tmpObj));

                            // All copied layers are turned on
                            layersOnArray.lI(tmpObj);
                        }
                        continue;
                    }

                    // Without merging every layer is copied and registered under its name, and the
                    // copy's Name entry is written again with that name.
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if tmpObj = copier.duplicate(objLayer).l5h();
                    layersNotAdded.lI(Integer.valueOf(objLayer.l3y()), tmpObj);

                    dict = tmpObj.l5v();
                    dict.lI("Name", new l2l(lb.lI(dict, l0h.class), name));

                    destArray.lI(tmpObj);

                    layers.lI(name, new LayerHolder(tmpObj));

                    // All copied layers are turned on
                    layersOnArray.lI(tmpObj);
                }
            }

            // Keep the layer order of the source document
            if (trailerSrc.lt("D") && trailerSrc.lf("D").l5v() != null
                    && trailerSrc.lf("D").l5v().lt("Order")
                    && trailerSrc.lf("D").l5v().lf("Order").l5p() != null) {
                // Order items that have a dictionary and a Name are appended in source order when
                // their registered layer is not placed yet; other items are skipped. Since visited
                // persists, a layer placed by an earlier document keeps its earlier slot.
                for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t order : trailerSrc.lf("D").l5v().lf("Order").l5p()) {
                    if (order.l5v() != null) {
                        String itemName = l10l.lI;

                        if (order.l5v().lt("Name") && order.l5v().lf("Name").l5l() != null) {
                            String key = order.l5v().lf("Name").l5l().lu();

                            if (layers.containsKey(key) && !lb.lI(layers.lI(key), LayerHolder.class).visited) {
                                destOrder.lI(lb.lI(layers.lI(key), LayerHolder.class).layer);
                                lb.lI(layers.lI(key), LayerHolder.class).visited = true;
                            }
                        }
                    }
                }
            }

            // Any registered layer not placed yet, including those of earlier documents, is
            // appended in the map's iteration order.
            Iterator dictEnum = layers.iterator();

            while (dictEnum.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly pair =
                        (com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly) dictEnum.next();

                if (!lb.lI(pair.lf(), LayerHolder.class).visited) {
                    destOrder.lI(lb.lI(pair.lf(), LayerHolder.class).layer);
                    lb.lI(pair.lf(), LayerHolder.class).visited = true;
                }
            }

            // Each source OFF entry is matched by object number to a copy made in this call; such
            // a copy is added to the result's OFF array and passed to layersOnArray.lf. Layers
            // skipped as duplicates have no entry and stay as they were.
            if (trailerSrc.lt("D") && trailerSrc.lf("D").l5v() != null && trailerSrc.lf("D").l5v().lt("OFF")
                    && trailerSrc.lf("D").l5v().lf("OFF").l5p() != null) {
                for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t offObj : trailerSrc.lf("D").l5v().lf("OFF").l5p()) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if adden = lb.lI(layersNotAdded.lI(Integer.valueOf(offObj.l5h().l3y())),
                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class);
                    if (adden != null) {
                        layersOffArray.lI(adden);
                        layersOnArray.lf((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) adden);
                    }
                }
            }
        }
    }

    /**
     * Runs after all sources, only when merging duplicate layers: on every result page, each
     * Properties entry whose dictionary Name matches a registered layer is pointed at that layer,
     * so duplicates brought along with the page trees lead to the single merged layer.
     */
    private void mergeLayerProperties(IDocument doc,
                                      com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, LayerHolder> layers) {
        if (getMergeDuplicateLayers() == false) {
            return;
        }

        for (Page p : doc.getPages()) {
            if (!InternalHelper.lt(p.getResources()).lt("Properties")
                    || InternalHelper.lt(p.getResources()).lf("Properties").l5v() == null) {
                continue;
            }

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict = InternalHelper.lt(p.getResources()).lf("Properties").l5v();
            // The keys are gathered first so the dictionary is changed only after its key set has
            // been read; despite the list's name nothing is deleted.
            l0t<String> deletions = new l0t<>();

            Iterator keys = dict.l1h().iterator();
            while (keys.hasNext()) {
                deletions.addItem((String) keys.next());
            }

            for (String key : deletions) {
                // Point the property to the merged layer with the same name
                com.belvovio.parser.internal.c.a.p.internal.l7v.lh ocDict = dict.lf(key).l5v();
                if (ocDict != null && ocDict.lt("Name") && ocDict.lf("Name").l5l() != null) {
                    String name = ocDict.lf("Name").l5l().lu();

                    if (layers.containsKey(name)) {
                        dict.lI(key, lb.lI(layers.lI(name), LayerHolder.class).layer);
                    }
                }
            }
        }
    }

    /**
     * Returns the key at idx as text, through l5l() first and l5t() second, or null when neither
     * is present.
     */
    private String getNameAt(com.belvovio.parser.internal.c.a.p.internal.l7v.lb arr, int idx) {
        String name = null;

        if (arr.lI(idx).l5l() != null) {
            name = arr.lI(idx).l5l().lu();
        } else if (arr.lI(idx).l5t() != null) {
            name = arr.lI(idx).l5t().toString();
        }

        return name;
    }

    /**
     * Scans key positions start, start + 2, ... and stops at the first null key or the first key
     * for which l10l.ld(otherName, name) is positive, returning that index or the first index past
     * the scan. start is the previous insertion point, so a run of keys resumes where the last one
     * went.
     */
    private int findInsertIndex(com.belvovio.parser.internal.c.a.p.internal.l7v.lb arr, String name, int start) {
        int i = start;

        while (i < arr.lv()) {
            String otherName = getNameAt(arr, i);
            if (otherName == null || l10l.ld(otherName, name) > 0) {
                break;
            }
            i += 2;
        }

        return i;
    }

    /**
     * Copies an old-style Dests dictionary into a flat name array: each value is duplicated,
     * wrapped as a new l1j when the duplicate has no l5h() form, and inserted with its key at the
     * index findInsertIndex gives.
     */
    private void copyNamedEntries(com.belvovio.parser.internal.c.a.p.internal.l7v.lh srcDict,
                                  com.belvovio.parser.internal.c.a.p.internal.l7v.lb destArr, Copier copier) {
        int lastIndex = 0;
        Iterator keysEnum = srcDict.l1h().iterator();

        while (keysEnum.hasNext()) {
            String key = (String) keysEnum.next();

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj = copier.duplicate(srcDict.lf(key));
            if (obj.l5h() == null) {
                obj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1j(destArr, destArr.l6if().lb(), 0, obj);
            }

            lastIndex = findInsertIndex(destArr, key, lastIndex);
            // An index beyond the array's length appends the pair; any other index inserts key and
            // value at lastIndex and lastIndex + 1.
            if (lastIndex > destArr.lv()) {
                destArr.lI(new l2l(destArr, key));
                destArr.lI(obj);
                continue;
            }
            destArr.lI(new l2l(destArr, key), lastIndex);
            destArr.lI(obj, lastIndex + 1);
        }
    }

    /**
     * Same as copyNamedEntries but reads key-value pairs from a Names array; a trailing key with
     * no value gets a null value, which the insert branch leaves out and the append branch adds.
     */
    private void copyArrayEntries(com.belvovio.parser.internal.c.a.p.internal.l7v.lb srcArr,
                                  com.belvovio.parser.internal.c.a.p.internal.l7v.lb destArr, Copier copier) {
        int lastIndex = 0;

        int i = 0;
        while (i < srcArr.lv()) {
            String name = getNameAt(srcArr, i);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj = null;

            if (i + 1 < srcArr.lv()) {
                obj = copier.duplicate(srcArr.lI(i + 1));
            }

            lastIndex = findInsertIndex(destArr, name, lastIndex);
            if (lastIndex > destArr.lv()) {
                destArr.lI(new l2l(lb.lI(destArr, l0h.class), name));
                destArr.lI(obj);
            } else {
                destArr.lI(new l2l(lb.lI(destArr, l0h.class), name), lastIndex);

                if (obj != null) {
                    destArr.lI(obj, lastIndex + 1);
                }
            }

            i += 2;
        }
    }

    /**
     * Returns dict's entry for key; when absent it returns null unless create is set, in which
     * case a new l1l (for the lh type) or l0n (for the lb type) is stored wrapped in a new l1j and
     * the unwrapped object is returned. fntMetrics is used only when creating.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0t getOrCreateEntry(l0h fntMetrics,
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict, String key, l10k type, boolean create) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj = null;

        if (!dict.lt(key)) {
            if (create) {
                if (type == lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class)) {
                    obj = new l1l(fntMetrics);
                }
                if (type == lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class)) {
                    obj = new l0n(fntMetrics);
                }
                dict.lI(key, new com.belvovio.parser.internal.c.a.p.internal.l7v.l1j(fntMetrics, fntMetrics.l6if().lb(), 0, obj));
            }
        } else {
            obj = dict.lf(key);
        }

        return obj;
    }

    /**
     * Walks every path segment but the last as a dictionary, creating missing ones when create is
     * set, and returns null at the first step that is missing or whose l5v() is null; the last
     * segment is fetched or created with type. With create true, {"Names", "Dests", "Names"}
     * builds the nested dictionaries and the final array in one call.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0t resolveEntryPath(l0h fntMetrics,
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh root, String[] path, l10k type, boolean create) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict = root;
        for (int i = 0; i < ly.lI((Object) path).le() - 1; i++) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj = getOrCreateEntry(fntMetrics, dict, path[i],
                    lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class), create);
            if (obj == null) {
                return null;
            }
            dict = obj.l5v();
            if (dict == null) {
                return null;
            }
        }
        return getOrCreateEntry(fntMetrics, dict, path[ly.lI((Object) path).le() - 1], type, create);
    }

    private void copyNameTree(com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict,
                              com.belvovio.parser.internal.c.a.p.internal.l7v.lb destArr, Copier copier) {
        // Has only one or the other in dictionary
        if (dict.lt("Names")) {
            // Leaf nodes copy their pairs, and intermediate nodes recurse into each kid that has a
            // dictionary, so a multi-level tree ends up as one flat Names array in the result.
            copyArrayEntries(dict.lf("Names").l5p(), destArr, copier);
        } else {
            if (dict.lt("Kids")) {
                for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj : dict.lf("Kids").l5p()) {
                    if (obj.l5v() != null) {
                        copyNameTree(obj.l5v(), destArr, copier);
                    }
                }
            }
        }
    }

    /**
     * Prefers the source's Names/Dests name tree and falls back to a catalog Dests dictionary;
     * either way the entries land in the result's Names/Dests/Names array. Called only when
     * CopyOutlines is on, so named destinations follow that setting.
     */
    private void copyDests(IDocument src, IDocument result, Copier copier) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictSrc = src.getEngineDoc().lf().l5v();
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictDest = result.getEngineDoc().lf().l5v();
        l0h fntMetrics = lb.lI(dictDest, l0h.class);

        // The Dests entry is either a name tree under Names or a dictionary in the catalog
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dests = null;
        // A null container with create false makes this a lookup that builds nothing.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t objDests = resolveEntryPath(null, dictSrc, new String[]{"Names", "Dests"},
                lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class), false);
        if (objDests != null) {
            dests = objDests.l5v();
        }

        if (dests != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb names = resolveEntryPath(fntMetrics, dictDest, new String[]{"Names", "Dests", "Names"},
                    lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class), true).l5p();
            copyNameTree(dests, names, copier);

        } else {
            if (dictSrc.lt("Dests")) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t objDicOld = dictSrc.lf("Dests");

                if (objDicOld.l5v() != null) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb names = resolveEntryPath(fntMetrics, dictDest, new String[]{"Names", "Dests", "Names"},
                            lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class), true).l5p();
                    copyNamedEntries(objDicOld.l5v(), names, copier);
                }
            }
        }
    }

    /**
     * Copies the source's Names/JavaScript tree into the result's Names/JavaScript/Names array; a
     * source without it adds nothing.
     */
    private void copyJavaScript(IDocument src, IDocument result, Copier copier) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictSrc = src.getEngineDoc().lf().l5v();
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictResult = result.getEngineDoc().lf().l5v();
        l0h fntMetrics = lb.lI(dictResult, l0h.class);

        com.belvovio.parser.internal.c.a.p.internal.l7v.lh js = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t objJS = resolveEntryPath(null, dictSrc, new String[]{"Names", "JavaScript"},
                lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class), false);
        if (objJS != null) {
            js = objJS.l5v();
        }

        if (js != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb names = resolveEntryPath(fntMetrics, dictResult, new String[]{"Names", "JavaScript", "Names"},
                    lb.lI(com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class), true).l5p();
            copyNameTree(js, names, copier);
        }
    }

    /**
     * Only document JavaScript goes through here; destinations are copied by copyDests in the
     * outline step.
     */
    private void copyNames(IDocument src, IDocument result, Copier copier) {
        copyJavaScript(src, result, copier);
    }

    /**
     * Compares only the top-level items of root and returns the first whose title matches.
     */
    private OutlineItemCollection findOutlineByTitle(OutlineCollection root, String title) {
        for (OutlineItemCollection item : root) {
            if (l10l.lb(item.getTitle(), title)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Two values match when both give strings that compare equal, both give names with equal text,
     * or both give numbers within 1e-05; any other pair, mixed kinds included, counts as
     * different.
     */
    private boolean isSameValue(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t x,
                                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t y) {
        if (x.l5l() != null && y.l5l() != null) {
            return l10l.lb(x.l5l().lu(), y.l5l().lu());
        } else if (x.l5t() != null && y.l5t() != null) {
            return l10l.lb(x.l5t().toString(), y.l5t().toString());
        } else if (x.l5n() != null && y.l5n() != null) {
            return l13p.lI(x.l5n().lu() - y.l5n().lu()) < 1e-05;
        } else {
            return false;
        }
    }

    /**
     * Equal when both dictionaries have the same number of keys and every key of x has a matching
     * value in y; a null on either side gives false, and a value of a kind isSameValue cannot
     * compare makes the dictionaries differ.
     */
    private boolean isSameDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.lh x,
                                     com.belvovio.parser.internal.c.a.p.internal.l7v.lh y) {
        if (x == null || y == null) {
            return false;
        }

        if (x.l1h().size() != y.l1h().size()) {
            return false;
        }

        Iterator keys = x.l1h().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t xval = x.lf(key);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t yval = y.lf(key);

            if (xval == null || yval == null) {
                return false;
            }

            if (!isSameValue(xval, yval)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the A dictionaries of the two items only.
     */
    private boolean isSameDestination(OutlineItemCollection x, OutlineItemCollection y) {
        return isSameDictionary(
                x.getEngineObj().l5v().lf("A").l5v(),
                y.getEngineObj().l5v().lf("A").l5v());
    }

    /**
     * Moves explicit page destinations by pageCount, the pages already in the result before this
     * document, and then recurses into every child item. Only destinations with a page number
     * above 0 and no page object are rebuilt, carrying over their coordinates and zoom, so a Fit
     * to page 3 becomes a Fit to page 13 when 10 pages precede.
     */
    private void shiftDestinations(OutlineItemCollection current, int pageCount) {
        if (current.getEngineDict().lt("A") && current.getEngineDict().lf("A").l5v() != null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict = current.getEngineDict().lf("A").l5v();

            // A D entry of an A dictionary that passes the l5t() check is rebuilt as an l2l from
            // its text; the page shift below applies only to Dest entries.
            if (dict.lt("D") && dict.lf("D").l5t() != null) {
                dict.lI("D", new l2l(dict, dict.lf("D").l5t().lf()));
            }
        }

        IAppointment destination = null;

        if (current.getEngineDict().lt("Dest")) {
            destination = DestinationFactory.create(current.getEngineDict().lj("Dest"));

            if (destination instanceof ExplicitDestination) {
                ExplicitDestination base = (ExplicitDestination) destination;

                int pageNum = base.getPageNumber();

                if (pageNum > 0 && base.getPage() == null) {
                    if (destination instanceof XYZExplicitDestination) {
                        XYZExplicitDestination dest = (XYZExplicitDestination) destination;

                        // Each kind is rebuilt with its own coordinates; a destination kind not
                        // listed here is left unchanged.
                        current.setDestination(new XYZExplicitDestination(pageNum + pageCount, dest.getLeft(), dest.getTop(), dest.getZoom()));
                    } else if (destination instanceof FitExplicitDestination) {
                        current.setDestination(new FitExplicitDestination(pageNum + pageCount));
                    } else if (destination instanceof FitRExplicitDestination) {
                        FitRExplicitDestination dest = (FitRExplicitDestination) destination;

                        current.setDestination(new FitRExplicitDestination(pageNum + pageCount, dest.getLeft(), dest.getBottom(), dest.getRight(), dest.getTop()));
                    } else if (destination instanceof FitBHExplicitDestination) {
                        FitBHExplicitDestination dest = (FitBHExplicitDestination) destination;

                        current.setDestination(new FitBHExplicitDestination(pageNum + pageCount, dest.getTop()));
                    } else if (destination instanceof FitHExplicitDestination) {
                        FitHExplicitDestination dest = (FitHExplicitDestination) destination;

                        current.setDestination(new FitHExplicitDestination(pageNum + pageCount, dest.getTop()));
                    } else if (destination instanceof FitVExplicitDestination) {
                        FitVExplicitDestination dest = (FitVExplicitDestination) destination;

                        current.setDestination(new FitVExplicitDestination(pageNum + pageCount, dest.getLeft()));
                    } else if (destination instanceof FitBVExplicitDestination) {
                        FitBVExplicitDestination dest = (FitBVExplicitDestination) destination;

                        current.setDestination(new FitBVExplicitDestination(pageNum + pageCount, dest.getLeft()));
                    } else if (destination instanceof FitBExplicitDestination) {
                        current.setDestination(new FitBExplicitDestination(pageNum + pageCount));
                    }
                }
            }
        }

        for (OutlineItemCollection item : current) {
            shiftDestinations(item, pageCount);
        }
    }

    /**
     * Appends the source's top-level outline items to the result, each with its subtree, after
     * shifting their destinations. A source whose Outlines entry exists but for which
     * InternalHelper.lj reports true is skipped; any runtime failure is logged and ends the copy,
     * keeping the items already added.
     */
    private void copyOutlines(IDocument src, IDocument result, Copier copier) {
        if (src.getEngineDoc().lf().l5v().lt("Outlines") && !InternalHelper.lj(src.getOutlines())) {
            try {
                InternalHelper.lf(result.getOutlines());

                OutlineItemCollection item = src.getOutlines().getFirst();
                // The source outline chain is duplicated once through copier and then walked on
                // the copies via Next.
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if outlineTree = copier.duplicate(item.getEngineObj()).l5h();

                // The tree is walked on the copied objects. item is rebuilt from the current
                // copied object, so the title and duplicate test use the current item.
                while (outlineTree != null) {
                    item = new OutlineItemCollection(outlineTree);
                    String itemName = item.getTitle();

                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if nextObj = null;
                    if (outlineTree.l5v().lt("Next")) {
                        nextObj = outlineTree.l5v().lf("Next").l5h();
                    }

                    boolean accept = true;

                    // With MergeDuplicateOutlines, an item is dropped when a top-level result item
                    // has the same title and an A dictionary that isSameDestination accepts.
                    if (getMergeDuplicateOutlines()) {
                        OutlineItemCollection dupItem = findOutlineByTitle(result.getOutlines(), itemName);

                        if (dupItem != null) {
                            accept = !isSameDestination(item, dupItem);
                        }
                    }

                    if (accept) {
                        OutlineItemCollection dupItem = new OutlineItemCollection(outlineTree);

                        // The shift is result.getPages().size() at this point; mergeDocuments
                        // calls this before it writes the new Count and calls updatePages.
                        shiftDestinations(dupItem, result.getPages().size());

                        InternalHelper.lI(result.getOutlines(), dupItem, false);
                    }

                    // nextObj was read before the item was added, so the walk follows the copied
                    // chain.
                    outlineTree = nextObj;
                }

                InternalHelper.lI(result.getOutlines());
            } catch (RuntimeException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
        }
    }

    /**
     * A Pages root whose own Type is Page counts as one page; otherwise the root's Count is read.
     */
    private int getPageCount(IDocument doc) {
        boolean isSinglePage = false;

        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if objPages = doc.getEngineDoc().lf().l5v().lf("Pages").l5h();
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh child = objPages.l5v();

        if (child != null && child.lt("Type") && child.lf("Type").l5t() != null
                && "Page".equals(child.lf("Type").l5t().toString())) {
            isSinglePage = true;
        }

        if (isSinglePage) {
            return 1;
        }

        return objPages.l5v().lf("Count").l5n().lf();
    }

    /**
     * Merges every non-null source into result[0] in array order: for each one it copies the page
     * tree as one subtree under the result's root, then actions, form fields, embedded files, XFA,
     * layers, destinations and outlines, and document JavaScript, then updates Count and
     * optionally the logical structure. With the disk buffer on it saves and reopens the result
     * between packets, which is why the result is passed in a one-element array.
     */
    protected void mergeDocuments(IDocument[] FileName, IDocument[] result) {
        l0h fntMetrics = lb.lI(result[0].getEngineDoc().lf(), l0h.class);

        // objPages is the result's page-tree root and pageSource its Kids array, where each
        // source's copied tree is appended.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if objPages = result[0].getEngineDoc().lf().l5v().lf("Pages").l5h();
        com.belvovio.parser.internal.c.a.p.internal.l7v.lb pageSource = objPages.l5v().lf("Kids").l5p();
        // Starts from the result's own pages, which is non-zero in append mode.
        int pageCount = getPageCount(result[0]);

        InternalHelper.XfaMergeWrapper xmlMergeWrapper = new InternalHelper.XfaMergeWrapper(result[0]);

        // Shared by all sources, so field-name clashes are detected across the whole merge.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Integer> fieldNames =
                new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

        Copier copier = createCopier(fntMetrics);

        // Logical structure copier
        com.belvovio.parser.internal.c.a.p.facades.lt lsCopier = null;
        if (copyLogicalStructure) {
            lsCopier = new com.belvovio.parser.internal.c.a.p.facades.lt(lb.lI(result[0].getEngineDoc().lf(),
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v(), copier);
        }

        // Shared by all sources, keyed by layer name.
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, LayerHolder> layers =
                new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();

        copier.setReuseStreams(optimizeSize);
        // Taken from the first non-null source; see the form-type step below.
        FormType formType = FormType.Standard;
        boolean firstDocument = true;

        // Starts at the packet size and drops once per non-null source; a flush happens when it
        // goes below zero and resets it. With size 2, flushes come before the third, sixth and
        // ninth documents.
        int notDisposedDocs = getConcatenationPacketSize();
        for (int i = 0; i < FileName.length; i++) {
            IDocument oDoc = FileName[i];
            // Null entries are skipped without counting; after a flush the entries already merged
            // are null too.
            if (oDoc == null) {
                continue;
            }
            notDisposedDocs--;

            // Save the result into the output file and reopen it
            if (isUseDiskBuffer() && notDisposedDocs < 0) {
                notDisposedDocs = getConcatenationPacketSize();

                // Without a stream the result is saved to the output path; with one it is saved in
                // place and that stream is then closed.
                if (diskBufferStream == null) {
                    result[0].save(getOutputFileName());
                    result[0].dispose();
                } else {
                    result[0].save();
                    result[0].dispose();
                    diskBufferStream.close();
                }

                // The merged sources are dropped from the caller's array here, not disposed.
                for (int j = 0; j < i; j++) {
                    FileName[j] = null;
                }

                result[0] = null;

                diskBufferStream = null;
                // The output file is reopened as the new result, and every object tied to the old
                // result is rebuilt: page-tree root, Kids array, page count, XFA wrapper, copier
                // and logical-structure copier. fieldNames, layers and formType carry over.
                diskBufferStream = new l1t(getOutputFileName(), 3, 3);
                result[0] = new Document(diskBufferStream);

                fntMetrics = lb.lI(result[0].getEngineDoc().lf(), l0h.class);
                objPages = result[0].getEngineDoc().lf().l5v().lf("Pages").l5h();
                pageSource = objPages.l5v().lf("Kids").l5p();
                pageCount = getPageCount(result[0]);

                xmlMergeWrapper = new InternalHelper.XfaMergeWrapper(result[0]);

                copier = createCopier(fntMetrics);

                lsCopier = null;
                if (copyLogicalStructure) {
                    lsCopier = new com.belvovio.parser.internal.c.a.p.facades.lt(lb.lI(result[0].getEngineDoc().lf(),
                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v(), copier);
                }

                copier.setReuseStreams(optimizeSize);

            }

            if (oDoc != null) {
                // Signatures are removed from the source document object itself before copying.
                if (getRemoveSignatures() == true) {
                    PdfFileSignature signature = new PdfFileSignature();
                    signature.bindPdf(oDoc);

                    for (String signName : signature.getSignNames()) {
                        signature.removeSignature(signName, false);
                    }
                }

                l1p.lI(oDoc.getEngineDoc().lf()).lI();

                // Each source that has MarkInfo passes that entry to the result.
                if (copyLogicalStructure && oDoc.getEngineDoc().lf().l5v().lf("MarkInfo") != null) {
                    result[0].getEngineDoc().lf().l5v().lf("MarkInfo", oDoc.getEngineDoc().lf().l5v().lf("MarkInfo"));
                }

                // Retrieve the root of the page tree
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if objPageSource = oDoc.getEngineDoc().lf().l5v().lf("Pages").l5h();
                // Added before the copy so the Count written later includes this source.
                pageCount += getPageCount(oDoc);

                // Copy the source page tree
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if objPageCopy = copier.duplicate(objPageSource).l5h();

                // Set the copied page tree's root parent to the target page tree root node
                objPageCopy.l5v().lI("Parent", objPages);

                // The duplicated root of the source tree, with its Parent set to the result root,
                // joins the result's Kids, so each source adds one intermediate node to the
                // result's page tree.
                pageSource.lI(objPageCopy);

                // Reports carry the 1-based document number and the source's page count as both
                // value and maximum; each event type marks a different merge step.
                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(8, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

                // Copy document open actions
                if (getKeepActions()) {
                    // With several sources, each one's actions are written in turn into the
                    // result's catalog.
                    copyOpenActions(oDoc.getEngineDoc().lf().l5v(), result[0].getEngineDoc().lf().l5v(), copier);
                }

                // Copy fields
                com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, String> names =
                        new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
                // names collects this source's renamed fields for its XFA merge below.
                copyAcroForm(oDoc.getEngineDoc().lf().l5v(), result[0].getEngineDoc().lf().l5v(), copier, names, fieldNames);

                // Copy embedded files
                Iterator files = oDoc.getEmbeddedFiles().iterator();
                // Each embedded file specification is duplicated into the result's container
                // before it is added.
                while (files.hasNext()) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh obj = copier.duplicate(((FileSpecification) files.next()).getEngineDict()).l5v();
                    FileSpecification spec = new FileSpecification(obj);
                    result[0].getEmbeddedFiles().add(spec);
                }

                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(3, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

                // Detect destination form variant
                if (firstDocument) {
                    // This is the first document, use its form variant
                    formType = oDoc.getForm().getType();
                    firstDocument = false;
                } else if ((formType == FormType.Dynamic || formType == FormType.Static)
                        && oDoc.getForm().getType() == FormType.Standard) {

                    // Convert XFA to AcroForm
                    formType = FormType.Standard;

                    // XFA is removed from the result's AcroForm once an AcroForm-only source
                    // follows XFA ones, and formType stays Standard for the rest of the merge.
                    result[0].getEngineDoc().lf().l5v().lf("AcroForm").l5v().lb("XFA");
                }

                // XFA is appended only while the result form is not a standard AcroForm
                if (formType != FormType.Standard && oDoc.getForm().hasXfa()) {
                    // Uses this source's rename map, so the XFA merge sees the names copyAcroForm
                    // gave the fields.
                    xmlMergeWrapper.append(oDoc, names);
                }

                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(4, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

                // Merge optional content groups (layers)
                if (oDoc.getEngineDoc().lf().l5v().lt("OCProperties")) {
                    // Only sources with OCProperties enter copyOptionalContent.
                    copyOptionalContent(oDoc, result[0], copier, layers);
                }

                if (getCopyOutlines()) {
                    // Destinations are copied before outlines, both only when CopyOutlines is set.
                    copyDests(oDoc, result[0], copier);
                    copyOutlines(oDoc, result[0], copier);
                }

                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(5, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

                // Copy document-level JavaScript
                copyNames(oDoc, result[0], copier);

                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(6, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

                // Update the page count
                objPages.l5v().lI("Count", new l1u(pageCount));

                // After the running total is written as Count, updatePages runs for this source,
                // before the next source or flush.
                result[0].updatePages();

                // Copy logical structure if allowed
                if (lsCopier != null) {
                    // Given the result and this source's page count first, then the source's
                    // catalog dictionary.
                    lsCopier.lI(result[0], getPageCount(oDoc));
                    lsCopier.lI(lb.lI(oDoc.getEngineDoc().lf(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v());
                }

                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(7, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

                if (getCustomProgressConcatenationHandler() != null) {
                    progressNotifier.report(9, i + 1, FileName[i].getPages().size(), FileName[i].getPages().size());
                }

            }
        }

        // Resynchronized once, after every source.
        xmlMergeWrapper.resynAcroForm();

        // Skipped when no layer was registered.
        if (layers.size() > 0) {
            mergeLayerProperties(result[0], layers);
        }
    }

    /**
     * Replaces the Matrix of a dictionary that has one with the four values sx, 0, 0, sy; a
     * dictionary without Matrix is searched through every value that has a dictionary, which
     * reaches the appearance sub-dictionaries. A dictionary that has Matrix is not searched
     * further.
     */
    private void scaleAnnotationMatrix(com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict, double sx, double sy) {
        // Replace an existing appearance matrix with the scaling one, otherwise look in the nested dictionaries
        if (dict.lt("Matrix")) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.lb m = new l0n((l0h) lb.lI(dict, l0h.class));
            m.lI(new l1u(sx));
            m.lI(new l1u(0.0));
            m.lI(new l1u(0.0));
            m.lI(new l1u(sy));

            dict.lI("Matrix", m);
        } else {
            Iterator keys = dict.l1h().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (dict.lf(key).l5v() != null) {
                    scaleAnnotationMatrix(dict.lf(key).l5v(), sx, sy);
                }
            }
        }
    }

    /**
     * Opens the stream directly, so OwnerPassword does not apply; a null page list means all pages
     * through getPageRange. The result is saved with doc.save, skipping conversion and
     * optimization, and neither stream is closed here.
     */
    public boolean resizeContents(InputStream source, OutputStream destination, int[] pages, ContentsResizeParameters parameters) {
        IDocument doc = new Document(source);
        if (pages == null) {
            pages = getPageRange(1, doc.getPages().size());
        }
        resizeContents(doc, pages, parameters);
        doc.save(destination);
        return true;
    }

    @Override
    public boolean resizeContents(InputStream source, OutputStream destination, int[] pages, double newWidth, double newHeight) {
        // Fixed content size through ContentsResizeParameters.contentSize; the sibling overloads
        // differ only in the factory they call.
        return resizeContents(source, destination, pages, ContentsResizeParameters.contentSize(newWidth, newHeight));
    }

    @Override
    public boolean resizeContentsPct(InputStream source, OutputStream destination, int[] pages, double newWidth, double newHeight) {
        // The Percent factories interpret the values as percentages; the call path is otherwise
        // the same.
        return resizeContents(source, destination, pages, ContentsResizeParameters.contentSizePercent(newWidth, newHeight));
    }

    @Override
    public boolean addMargins(InputStream source, OutputStream destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin) {
        // Margins added around the content, through ContentsResizeParameters.margins.
        return resizeContents(source, destination, pages, ContentsResizeParameters.margins(leftMargin, rightMargin, topMargin, bottomMargin));
    }

    @Override
    public boolean addMarginsPct(InputStream source, OutputStream destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin) {
        return resizeContents(source, destination, pages, ContentsResizeParameters.marginsPercent(leftMargin, rightMargin, topMargin, bottomMargin));
    }

    @Override
    public boolean resizeContents(String source, String destination, int[] pages, double newWidth, double newHeight) {
        // The path overloads repeat the stream ones with file names.
        return resizeContents(source, destination, pages, ContentsResizeParameters.contentSize(newWidth, newHeight));
    }

    @Override
    public boolean resizeContentsPct(String source, String destination, int[] pages, double newWidth, double newHeight) {
        return resizeContents(source, destination, pages, ContentsResizeParameters.contentSizePercent(newWidth, newHeight));
    }

    @Override
    public boolean addMargins(String source, String destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin) {
        return resizeContents(source, destination, pages, ContentsResizeParameters.margins(leftMargin, rightMargin, topMargin, bottomMargin));
    }

    @Override
    public boolean addMarginsPct(String source, String destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin) {
        return resizeContents(source, destination, pages, ContentsResizeParameters.marginsPercent(leftMargin, rightMargin, topMargin, bottomMargin));
    }

    /// <summary>
    /// Resizes the contents of the specified pages.
    /// </summary>
    /// <param name="source">PDF to resize the contents of.</param>
    /// <param name="destination">Output path.</param>
    /// <param name="pages">Page numbers from 1 to PageCount to resize. If null, resizes all pages.</param>
    /// <param name="parameters">Parameters of the resize to apply.</param>
    public boolean resizeContents(String source, String destination, int[] pages, ContentsResizeParameters parameters) {
        // Same steps as the stream overload, reading and saving by path.
        IDocument doc = new Document(source);
        if (pages == null) {
            pages = getPageRange(1, doc.getPages().size());
        }
        resizeContents(doc, pages, parameters);
        doc.save(destination);
        return true;
    }

    /**
     * Read by resizeContents(IDocument, ...) to decide whether contents are normalized first; set
     * only inside try blocks whose finally resets it.
     */
    private boolean normalizing = false;

    /**
     * The flag is reset even when resizing throws.
     */
    public void resizeContentsWithNormalization(IDocument source, int[] pages, ContentsResizeParameters parameters) {
        try {
            normalizing = true;
            resizeContents(source, pages, parameters);
        } finally {
            normalizing = false;
        }
    }

    /**
     * Resizes the listed pages in place: each page's current content becomes a form XObject and is
     * replaced by a transform and a call of that form, the page box takes the new size, and
     * annotations are moved. startOperation and endOperation bracket the whole run.
     */
    public void resizeContents(IDocument source, int[] pages, ContentsResizeParameters parameters) {
        Document.startOperation();
        try {
            // The copier targets the same document, since the form stays in it.
            Copier copier = createCopier((l0h) lb.lI(source.getEngineDoc().lf(), l0h.class));
            copier.setReuseStreams(getOptimizeSize());

            if (pages == null) {
                pages = getPageRange(1, source.getPages().size());
            }

            for (int pageNumber : pages) {
                // Checked page by page, so pages before an invalid number are already resized when
                // it throws.
                if (pageNumber < 1 || pageNumber > source.getPages().size()) {
                    throw new lh(l10l.lI("Invalid page index: {0}. Page index must be in the following range: 1 : {1}",
                            new Object[]{lb.lI(Integer.valueOf(pageNumber)), lb.lI(Integer.valueOf(source.getPages().size()))}));
                }

                Page page = source.getPages().get_Item(pageNumber);
                if (normalizing) {
                    page.getContents().updateNormalizedData();
                }
                // The form must be built before the contents are cleared below, because it
                // captures the page's current content.
                XForm pageXObject = createFormXObject(page, source, copier);
                page.getResources().getForms().add(pageXObject);

                // Per axis the three values sum to the new size; the first is the shift and the
                // second the content's extent, whose ratio to the old size is the scale. A
                // 600-wide page given 50, 500, 50 stays 600 wide, with content scaled by 500/600
                // and shifted 50 right.
                double[][] offsets = parameters.lI(page.getRect().getWidth(), page.getRect().getHeight());

                double newWidth = 0.0, newHeight = 0.0;
                for (int j = 0; j <= 2; j++) {
                    newWidth += offsets[0][j];
                    newHeight += offsets[1][j];
                }

                double scaleWidth = offsets[0][1] / page.getRect().getWidth();
                double scaleHeight = offsets[1][1] / page.getRect().getHeight();

                double dx = offsets[0][0], dy = offsets[1][0];

                Matrix matrix = new Matrix(new double[]{scaleWidth, 0.0, 0.0, scaleHeight, dx, dy});
                // The old operators are removed; the page now draws only the form, through a save,
                // transform, draw, restore sequence.
                page.getContents().clear();

                page.getContents().add(new GSave());
                page.getContents().add(new ConcatenateMatrix(matrix));
                page.getContents().add(new Do(pageXObject.getName()));
                page.getContents().add(new GRestore());

                // The new box keeps the MediaBox lower-left corner and spans the new size; an
                // existing CropBox is set to the same box.
                Rectangle rect = new Rectangle(page.getMediaBox().getLLX(), page.getMediaBox().getLLY(), page.getMediaBox().getLLX() + newWidth, page.getMediaBox().getLLY() + newHeight);
                page.setRect(rect);
                if (page.getCropBox() != null) {
                    page.setCropBox(rect);
                }

                Iterator annotations = page.getAnnotations().iterator();
                while (annotations.hasNext()) {
                    Annotation annot = (Annotation) annotations.next();
                    // Annotations with flag 8 set are not transformed
                    if ((annot.getFlags() & 8) == 0) {
                        // changeAfterResize applies the page matrix to each annotation that passes
                        // the flag test; markup annotations are then passed to InternalHelper.lI
                        // whatever their flags.
                        annot.changeAfterResize(matrix);
                    }

                    if (annot instanceof MarkupAnnotation) {
                        InternalHelper.lI(annot);
                    }
                }
            }

        } finally {
            // Runs even when a page fails.
            Document.endOperation();
        }
    }

    /// <summary>
    /// Resizes the contents of all pages.
    /// </summary>
    public void resizeContents(Document source, ContentsResizeParameters parameters) {
        // All pages through getPageRange, so at most four while isEvaluationMode is false.
        this.resizeContents(source, this.getPageRange(1, source.getPages().size()), parameters);
    }

    /**
     * Same as the overload above, with normalizing set for the duration.
     */
    public void resizeContentsWithNormalization(Document source, ContentsResizeParameters parameters) {
        try {
            normalizing = true;
            this.resizeContents(source, this.getPageRange(1, source.getPages().size()), parameters);
        } finally {
            normalizing = false;
        }
    }

    /**
     * Like resizeContents but leaves doc untouched: each page is drawn as a form on a new page of
     * resultDoc, annotations are duplicated with transformed rectangles and scaled appearance
     * matrices, and the AcroForm is copied once at the end.
     */
    void resizeInto(IDocument doc, IDocument resultDoc, int[] pageNumbers, ContentsResizeParameters params) {
        Copier copier = createCopier((l0h) lb.lI(resultDoc.getEngineDoc().lf(), l0h.class));
        copier.setReuseStreams(getOptimizeSize());
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, Integer> fieldNames =
                new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

        if (pageNumbers == null) {
            pageNumbers = getPageRange(1, doc.getPages().size());
        }

        for (int pageNumber : pageNumbers) {
            if (pageNumber < 1 || pageNumber > doc.getPages().size()) {
                throw new lh(l10l.lI("Invalid page index: {0}. Page index must be in the following range: 1 : {1}",
                        new Object[]{lb.lI(Integer.valueOf(pageNumber)), lb.lI(Integer.valueOf(doc.getPages().size()))}));
            }

            Page page = doc.getPages().get_Item(pageNumber);
            // A new page per source page, first sized like the source page and resized below.
            Page workPage = resultDoc.getPages().add();
            workPage.setRect(new Rectangle(0.0, 0.0, page.getRect().getWidth(), page.getRect().getHeight()));

            XForm pageXObject = createFormXObject(page, resultDoc, copier);
            workPage.getResources().getForms().add(pageXObject);

            double[][] offsets = params.lI(page.getRect().getWidth(), page.getRect().getHeight());

            double newWidth = 0.0, newHeight = 0.0;
            for (int j = 0; j <= 2; j++) {
                newWidth += offsets[0][j];
                newHeight += offsets[1][j];
            }

            double scaleWidth = offsets[0][1] / page.getRect().getWidth();
            double scaleHeight = offsets[1][1] / page.getRect().getHeight();

            double dx = offsets[0][0], dy = offsets[1][0];

            Matrix matrix = new Matrix(new double[]{scaleWidth, 0.0, 0.0, scaleHeight, dx, dy});

            workPage.getContents().add(new GSave());
            workPage.getContents().add(new ConcatenateMatrix(matrix));
            workPage.getContents().add(new Do(pageXObject.getName()));

            workPage.getContents().add(new GRestore());

            // The box is rebuilt from the new page's MediaBox lower-left corner plus the summed
            // sizes.
            workPage.setRect(new Rectangle(workPage.getMediaBox().getLLX(), workPage.getMediaBox().getLLY(), workPage.getMediaBox().getLLX() + newWidth, workPage.getMediaBox().getLLY() + newHeight));

            // Copy the annotations transformed by the matrix
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh root = lb.lI(page.getEnginePage(),
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v();
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh cloneRoot = lb.lI(workPage.getEnginePage(),
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v();

            if (root.lt("Annots")) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.lb arr = root.lf("Annots").l5p();
                com.belvovio.parser.internal.c.a.p.internal.l7v.lb clone = null;

                if (cloneRoot.lt("Annots")) {
                    clone = cloneRoot.lf("Annots").l5p();
                }

                // The Annots array is created as a new object on the result page the first time.
                if (clone == null) {
                    clone = new l0n((l0h) lb.lI(cloneRoot, l0h.class));
                    cloneRoot.lI("Annots", com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(lb.lI(cloneRoot, l0h.class),
                            cloneRoot.l6if().lb(), 0, clone));
                }

                for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t annot : arr) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t objApp = copier.duplicate(annot);
                    clone.lI(objApp);

                    // Transform the annotation rectangle by the matrix
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb rectArray = objApp.l5v().lf("Rect").l5p();
                    // The rectangle is read from the duplicate, transformed by the page matrix and
                    // written back.
                    l0n oldRectArray = matrix.transform(new Rectangle(rectArray.lI(0).l5n().lu(), rectArray.lI(1).l5n().lu(),
                            rectArray.lI(2).l5n().lu(), rectArray.lI(3).l5n().lu()))
                            .toArray(lb.lI(cloneRoot, l0h.class));

                    objApp.l5v().lI("Rect", oldRectArray);

                    if (objApp.l5v().lt("AP")) {
                        // Appearance matrices receive only the scale factors, through
                        // scaleAnnotationMatrix.
                        scaleAnnotationMatrix(objApp.l5v().lf("AP").l5v(), scaleWidth, scaleHeight);
                    }
                }

            }

        }

        com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, String> names = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        // fieldNames starts empty, so renaming reacts only to clashes among this document's own
        // fields.
        copyAcroForm(doc.getEngineDoc().lf().l5v(), resultDoc.getEngineDoc().lf().l5v(), copier, names, fieldNames);

    }

    /**
     * Runs the page-break layout from src into dest; see PageBreakApplier.
     */
    public final void addPageBreak(Document src, Document dest, PdfFileEditor.PageBreak[] pageBreaks) {
        new PageBreakApplier(src, dest, pageBreaks).run();
    }

    public final void addPageBreak(InputStream src, OutputStream dest, PdfFileEditor.PageBreak[] pageBreaks) {
        // The result is built in an l1j, rewound, and the bytes from out.lt() are written to dest,
        // which stays open.
        l1j out = new l1j();
        applyPageBreaks(Stream.fromJava(src), out, pageBreaks);

        try {
            if (out.canSeek()) {
                out.seek(0, 0);
            }
            dest.write(out.lt());
        } catch (IOException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            // A write failure is logged and rethrown wrapped.
            throw new lh("Could not write the page break result to the output stream", e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public int getContentDisposition() {
        return contentDisposition;
    }

    @Override
    public void setContentDisposition(int value) {
        contentDisposition = value;
    }

    @Override
    public SaveOptions getSaveOptions() {
        return saveOptions;
    }

    @Override
    public void setSaveOptions(SaveOptions value) {
        saveOptions = value;
    }

    @Override
    public String getAttachmentName() {
        return attachmentName;
    }

    @Override
    public void setAttachmentName(String value) {
        attachmentName = value;
    }

    /**
     * Page numbers are 1-based and may equal the page count.
     */
    private void checkPageNumber(IDocument doc, int pageNumber) {
        if ((pageNumber < 1 || pageNumber > doc.getPages().size())) {
            throw new lh(l10l.lI(new Object[]{"Invalid page number: ", Integer.valueOf(pageNumber), ". Valid page numbers are 1..", Integer.valueOf(doc.getPages().size())}));
        }
    }

    /**
     * Object-level tolerance is on only for ConcatenateIgnoringCorruptedObjects; copiers made with
     * new Copier elsewhere in this class do not get it.
     */
    private Copier createCopier(l0h newContainer) {
        Copier copier = new Copier(newContainer);
        copier.setIgnoreCorruptedObjects(getCorruptedFileAction() == ConcatenateCorruptedFileAction.ConcatenateIgnoringCorruptedObjects);
        return copier;
    }

    /// <summary>
    /// Applies the page breaks: the contents of the source pages are placed on new pages
    /// of the result document, which start at the given break positions.
    /// </summary>
    /// <param name="src">The initial PDF document.</param>
    /// <param name="dest">The resulting PDF document.</param>
    /// <param name="pageBreaks">The page breaks to be applied.</param>
    public void addPageBreak(IDocument src, IDocument dest, PdfFileEditor.PageBreak[] pageBreaks) {
        // dest receives the new pages and is not saved here.
        new PageBreakApplier(src, dest, pageBreaks).run();
    }

    /// <summary>
    /// Applies the page breaks to the file and saves the result into the output file.
    /// </summary>
    /// <param name="src">The initial PDF document.</param>
    /// <param name="dest">The resulting PDF document.</param>
    /// <param name="pageBreaks">The page breaks to be applied.</param>
    public void addPageBreak(String src, String dest, PdfFileEditor.PageBreak[] pageBreaks) {
        // The source is opened by path without OwnerPassword, and dest is written with save, so no
        // conversion is applied.
        Document doc = new Document(src);
        IDocument addDoc = InternalHelper.lf();

        addPageBreak(doc, addDoc, pageBreaks);

        addDoc.save(dest);
    }

    /**
     * The result is written to output through InternalHelper.lI.
     */
    void applyPageBreaks(Stream input, Stream output, PdfFileEditor.PageBreak[] pageBreaks) {
        Document doc = new Document(input);
        IDocument addDoc = InternalHelper.lf();

        addPageBreak(doc, addDoc, pageBreaks);

        InternalHelper.lI(addDoc, output);

    }

    /**
     * Lays the source pages out as one continuous vertical strip, measured downward from the top
     * of page 1, and cuts it into output pages. Segments are placed one by one onto the current
     * output page; a requested break or a segment that does not fit starts a new page, and every
     * source page also starts a new output page.
     */
    private static class PageBreakApplier {
        /**
         * Strip position of the current source page's top: the sum of the heights of the pages
         * before it.
         */
        private double yOffset = 0.0;
        /**
         * Strip position of the current output page's top.
         */
        private double outputY = 0.0;
        /**
         * Strip position of the lower edge of the segment being placed.
         */
        private double pageStartY = 0.0;
        /**
         * 1-based number of the source page being processed, compared with
         * PageBreak.getPageNumber.
         */
        private int pageIndex = 0;
        /**
         * Source page being processed; its height turns page coordinates into strip positions.
         */
        private Page previousPage;

        private IDocument sourceDocument;
        private IDocument targetDocument;
        private Page currentOutputPage = null;
        /**
         * Breaks in the order sortBreaks gave them; only the head is examined.
         */
        private l0u<PdfFileEditor.PageBreak> breaks;

        /**
         * Adds a page to the target and records previousOutputY as the strip position of its top.
         */
        private void newPage(double previousOutputY) {
            currentOutputPage = targetDocument.getPages().add();
            outputY = previousOutputY;
        }

        /**
         * Applies the head break only if it belongs to the current page. With a segment it applies
         * when the break lies above the segment's lower edge, and the new page begins at the break
         * or at the segment's top if that is higher, so the segment starts on the new page. With
         * null, called after the last segment, a pending break starts a page at the source page's
         * end. At most one break is used per call.
         */
        private void applyBreak(com.belvovio.parser.internal.c.a.p.internal.l11l.lu segment) {
            if (breaks.size() == 0) {
                return;
            }

            PdfFileEditor.PageBreak pageBreak = breaks.lj();
            if (pageBreak.getPageNumber() != pageIndex) {
                return;
            }

            if (segment != null) {
                if (pageBreak.getPosition() > segment.lI().getLLY()) {
                    double targetTop = pageBreak.getPosition();
                    if (targetTop < segment.lI().getURY()) {
                        targetTop = segment.lI().getURY();
                    }

                    newPage(previousPage.getRect().getHeight() - targetTop + yOffset);
                    breaks.lf();
                }
            } else {
                newPage(previousPage.getRect().getHeight() + yOffset);
                breaks.lf();
            }
        }

        public void run() {
            pageIndex = 0;
            yOffset = 0.0;

            // Heights accumulate before each page, so yOffset is the strip position of this page's
            // top.
            for (Page sourcePage : sourceDocument.getPages()) {
                pageIndex++;
                if (previousPage != null) {
                    yOffset += previousPage.getRect().getHeight();
                }

                previousPage = sourcePage;
                // Each source page starts a fresh output page at its own top.
                newPage(yOffset);

                ld context = new ld(sourcePage);

                l0t<com.belvovio.parser.internal.c.a.p.internal.l11l.lu> arr = new l0t<>();
                Iterator segments = context.lf().iterator();
                while (segments.hasNext()) {
                    arr.addItem((com.belvovio.parser.internal.c.a.p.internal.l11l.lu) segments.next());
                }
                // Segments are placed in the order arr.sort() gives them.
                arr.sort();

                Iterator sorted = arr.iterator();
                while (sorted.hasNext()) {
                    com.belvovio.parser.internal.c.a.p.internal.l11l.lu segment = (com.belvovio.parser.internal.c.a.p.internal.l11l.lu) sorted.next();
                    applyBreak(segment);

                    // Page coordinates count up from the bottom, so the segment's lower edge lies
                    // height minus LLY below the page top; on a 792-high page at offset 0, LLY 100
                    // gives 692.
                    pageStartY = yOffset + (sourcePage.getRect().getHeight() - segment.lI().getLLY());

                    // The segment's lower edge in the output page's coordinates: the output page
                    // height minus how far below that page's top the edge lies.
                    double targetY = currentOutputPage.getRect().getHeight() - (pageStartY - outputY);

                    // A negative value means the segment would run off the bottom, so a new page
                    // starts at the segment's top; with output pages 792 high, the current one
                    // starting at 0, and a 100-high segment ending at strip 850, the new page
                    // starts at 750 and the edge lands at 692.
                    if (targetY < 0.0) {
                        newPage(pageStartY - segment.lI().getHeight());
                        targetY = currentOutputPage.getRect().getHeight() - (pageStartY - outputY);
                    }

                    // The segment is moved to the current output page at targetY.
                    segment.lI(currentOutputPage);
                    segment.lI(targetY);
                }

                // A break still pending for this page after its last segment starts a page at the
                // page's end.
                applyBreak((com.belvovio.parser.internal.c.a.p.internal.l11l.lu) null);

                // Each segment gets lb() after all placements of this page are done.
                Iterator drawn = context.lf().iterator();
                while (drawn.hasNext()) {
                    ((com.belvovio.parser.internal.c.a.p.internal.l11l.lu) drawn.next()).lb();
                }
            }

            // The contents of every target page are rebuilt once, at the end.
            for (Page p : targetDocument.getPages()) {
                p.getContentsAppender().updateData();
            }
        }

        public PageBreakApplier(IDocument docSource, IDocument docResult, PdfFileEditor.PageBreak[] pageBreaks) {
            sourceDocument = docSource;
            targetDocument = docResult;
            sortBreaks(pageBreaks);
        }

        /**
         * Copies the breaks into a list sorted with PdfFileEditor.lI and keeps them as a queue, so
         * they are consumed in that order; sorting happens once, in the constructor.
         */
        private void sortBreaks(PdfFileEditor.PageBreak[] pageBreaks) {
            l0t<PdfFileEditor.PageBreak> lst = new l0t<>();
            for (PdfFileEditor.PageBreak br : pageBreaks) {
                lst.addItem(br);
            }

            lst.sort(new PdfFileEditor.lI());

            breaks = new l0u<>(lst);
        }
    }

    private static class LayerHolderPlaceholderGuard {
    }

    /// <summary>
    /// Stream that discards written data and only tracks its position.
    /// </summary>
    private static class WriteOnlyStream extends Stream {
        private long position = 0L;

        /**
         * Bytes are dropped and the position is not advanced, so getLength reports only what
         * setPosition or seek last set.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            // Reading and setting the length fail with l7n.
            throw new l7n();
        }

        @Override
        public void setLength(long value) {
            throw new l7n();
        }

        @Override
        public void flush() {
        }

        @Override
        public long getPosition() {
            return position;
        }

        @Override
        public void setPosition(long value) {
            position = value;
        }

        @Override
        public long getLength() {
            return position;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        /**
         * Origin 0 sets the position, 1 adds to it, 2 throws l7n, and any other origin leaves it
         * unchanged; seek works even though canSeek returns false.
         */
        @Override
        public long seek(long offset, int origin) {
            switch (origin) {
                case 0:
                    position = offset;
                    break;
                case 1:
                    position += offset;
                    break;
                case 2:
                    throw new l7n();
                default:
                    break;
            }
            return position;
        }
    }

    /**
     * Set by setCustomProgressConcatenationHandler; whether it is null decides whether progress is
     * reported at all.
     */
    private PdfFileEditor.ConcatenationProgressHandler progressHandler = null;

    /**
     * Wraps the caller's handler, adds the document count and page counts, and turns selected
     * events into an overall percentage.
     */
    static class ConcatenationProgressNotifier implements l3t {
        private PdfFileEditor.ConcatenationProgressHandler handler;

        /**
         * The anonymous subclass's instance initializer runs during field initialization, before
         * the constructor body, and sets handler to a dispatcher that calls every entry of lf_3 in
         * order; handler is declared earlier without an initializer, so this assignment survives
         * construction.
         */
        protected final com.belvovio.parser.internal.c.a.p.internal.l89k.lf<PdfFileEditor.ConcatenationProgressHandler> handlerDelegate =
                new com.belvovio.parser.internal.c.a.p.internal.l89k.lf<PdfFileEditor.ConcatenationProgressHandler>() {
                    {
                        ConcatenationProgressNotifier.this.handler = new PdfFileEditor.ConcatenationProgressHandler() {
                            @Override
                            public void invoke(PdfFileEditor.ProgressEventHandlerInfo eventInfo) {
                                for (Iterator iterator = lf_3.iterator(); iterator.hasNext(); ) {
                                    PdfFileEditor.ConcatenationProgressHandler handler = (PdfFileEditor.ConcatenationProgressHandler) iterator.next();
                                    handler.invoke(eventInfo);
                                }
                            }
                        };
                    }
                };

        private int documentCount;
        private int[] pageCounts;
        private boolean blankPageMode;

        /**
         * handlerDelegate.lf receives the caller's handler after the dispatcher above is already
         * in place.
         */
        public ConcatenationProgressNotifier(int count, int[] pageCounts, PdfFileEditor.ConcatenationProgressHandler handler, boolean blankPageMode) {
            documentCount = count;
            this.pageCounts = pageCounts;
            this.blankPageMode = blankPageMode;
            handlerDelegate.lf(handler);
        }

        /**
         * Sends one event through the dispatcher; for event types 9, 0 and 1 it then reports the
         * overall percentage as event 10 with maximum 100, and since 10 is not among them the
         * nested report does not recurse.
         */
        public void report(int eventType, int documentIndex, int pageIndex, int pageNumber) {
            PdfFileEditor.ProgressEventHandlerInfo info = new PdfFileEditor.ProgressEventHandlerInfo();
            info.setEventType(eventType);
            info.setDocumentNumber(documentIndex);
            info.setValue(pageIndex);
            info.setMaxValue(pageNumber);
            handler.invoke(info);
            if (eventType == 9 || eventType == 0 || eventType == 1) {
                reportRange(documentIndex, pageIndex, blankPageMode);
            }
        }

        /**
         * Without blank-page mode the total is the sum of page counts and the shift the pages of
         * earlier documents: counts 10 and 30 with document 2 at value 30 give (10 + 30) * 100 /
         * 40 = 100, document 1 at 10 gives 25. In blank-page mode the total is the longest count
         * times the document count and the shift is the number of documents times (pageIndex - 1)
         * plus documentIndex: two documents of up to 5 pages, row 3, document 2 give 6 * 100 / 10
         * = 60.
         */
        void reportRange(int documentIndex, int pageIndex, boolean blankPageMode) {
            int globalPageCount = 0;
            int currentShift = 0;
            int value = 0;

            if (blankPageMode) {
                // Search for max pages size
                for (int count : pageCounts) {
                    globalPageCount = count > globalPageCount ? count : globalPageCount;
                }

                // Calculate shift
                for (int i = 1; i <= pageCounts.length; i++) {
                    currentShift += pageIndex - 1;
                }

                for (int i = 0; i < documentIndex; i++) {
                    currentShift++;
                }

                // A zero total gives 0 rather than dividing by zero; the other mode has the same
                // guard.
                value = globalPageCount != 0 && documentCount != 0 ? (int) (currentShift * (100.0 / (globalPageCount * documentCount))) : 0;
            }

            if (!blankPageMode) {
                for (int count : pageCounts) {
                    globalPageCount += count;
                }

                // Calculate shift
                for (int i = 0; i < documentIndex - 1; i++) {
                    currentShift += pageCounts[i];
                }

                value = globalPageCount == 0 ? 0 : (int) ((currentShift + pageIndex) * (100.0 / (float) globalPageCount));
            }

            report(10, 0, value, 100);
        }

        /**
         * Empty implementation of the l3t member.
         */
        @Override
        public void lI(com.belvovio.parser.internal.c.a.p.internal.foundation.rendering.l2l args) {
        }
    }

    /**
     * Replaced by each concatenate overload that finds a handler; the reporting code reads it only
     * under that same handler check.
     */
    private ConcatenationProgressNotifier progressNotifier = null;

    /// <summary>
    /// Concatenation corrupted file action type
    /// </summary>
    public static final class ConcatenateCorruptedFileAction extends l4v {
        private ConcatenateCorruptedFileAction() {
        }

        static {
            l4v.register(new l4v.lb(ConcatenateCorruptedFileAction.class, Integer.class) {
                {
                    lI("StopWithError", 0L);
                    lI("ConcatenateIgnoringCorrupted", 1L);
                    lI("ConcatenateIgnoringCorruptedObjects", 2L);
                }
            });
        }

        /// <summary>
        /// Stop processing with error if any corrupted file exist.
        /// </summary>
        public static final int StopWithError = 0;

        /// <summary>
        /// Concatenate ignoring corrupted files.
        /// </summary>
        public static final int ConcatenateIgnoringCorrupted = 1;

        /// <summary>
        /// Concatenate ignoring corrupted objects or entries.
        /// </summary>
        public static final int ConcatenateIgnoringCorruptedObjects = 2;
    }
}
