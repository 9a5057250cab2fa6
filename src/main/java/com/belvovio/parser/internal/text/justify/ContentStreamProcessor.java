/*
 * Walks a content stream's operators in order and sends each command name, through a lookup table,
 * to a handler that updates a GraphicsState2, records text segments as ContentContext objects or,
 * when enabled, builds PathBuilder objects for path operators. Save and restore use a stack of
 * cloned states. Form XObjects invoked by Do are handled by child processors that share the
 * options and a per-document map of processors, and their segments are appended to this one's page
 * segments. Every insert or removal goes through methods that log an OperatorChange, so each
 * OperatorRef built here can replay the log to find its current index. beginFontSegment appends
 * marker and font operators for new output, and the DxfValueList methods hand out the commands
 * added since their last call.
 */
package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.ADocument;
import com.belvovio.parser.internal.c.a.p.BaseOperatorCollection;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Position;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.colors.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colors.CmykColor;
import com.belvovio.parser.internal.c.a.p.internal.colors.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontClassifier;
import com.belvovio.parser.internal.c.a.p.internal.command.Command;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.paths.ClippingPath;
import com.belvovio.parser.internal.c.a.p.internal.paths.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.textstate.TextRenderingModeOperator;
import com.belvovio.parser.internal.c.a.p.internal.fonts.EmptyFontOperator;
import com.belvovio.parser.internal.c.a.p.internal.fonts.NamedFontOperator;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.ColorSpaceFlags;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.markedcontent.MarkedContentFrame;
import com.belvovio.parser.internal.c.a.p.internal.textobjects.SegmentStartMarker;
import com.belvovio.parser.internal.c.a.p.internal.textobjects.SegmentEndMarker;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SaveGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.RestoreGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DxfValueList;
import com.belvovio.parser.internal.text.justify.SegmentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.FontNameCache;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;

/**
 * Processes a PDF content stream.
 * Walks through the operator list, manages the graphics state stack, extracts text segments with their resolved coordinates,
 * processes form XObjects referenced via the Do operator, and collects path structures.
 */
public class ContentStreamProcessor implements DxfValueList {
    /**
     * Command names for the first eight entries of OPERATOR_TABLE; their order there fixes case
     * labels 0 to 7 in processPage.
     */
    private static final String OP_TEXT_ARRAY = "TJ";
    private static final String OP_TEXT = "Tj";
    private static final String OP_FONT = "Tf";
    private static final String OP_BEGIN_MARKED = "BDC";
    private static final String OP_BEGIN_MARKED_SIMPLE = "BMC";
    private static final String OP_END_MARKED = "EMC";
    private static final String OP_BEGIN_TEXT = "BT";
    private static final String OP_END_TEXT = "ET";

    /**
     * Operator list that is walked and edited; processPage reads positions 1 through size() with
     * getUnrestricted, so the first operator sits at position 1.
     */
    private BaseOperatorCollection operators;
    /**
     * Segments emitted by this processor's own text operators only.
     */
    private GenericList<ContentContext> segments;
    /**
     * Own segments plus those appended from form XObjects, whether parsed here or taken from the
     * processor map.
     */
    private GenericList<ContentContext> pageSegments;
    Resources resources;
    /**
     * Current state; a 'Q' replaces the whole object with the popped clone instead of copying
     * values back into it.
     */
    private GraphicsState2 graphicsState = new GraphicsState2();
    /**
     * Clone taken at the end of construction, after any given matrices are applied;
     * beginFontSegment resets the state from it when it wraps the stream.
     */
    private GraphicsState2 initialState;
    /**
     * Shared log of inserts and removals; every OperatorRef created by this class holds this same
     * list and replays the entries logged after its creation.
     */
    private GenericList<OperatorChange> changes = new GenericList<OperatorChange>();
    private GenericStack<GraphicsState2> stateStack = new GenericStack<GraphicsState2>();
    /**
     * Segments emitted since the latest 'BT'; 'ET' stamps each one with a reference to that 'ET'
     * operator.
     */
    private GenericList<ContentContext> pendingSegments = new GenericList<ContentContext>();
    /**
     * Position of the latest 'BT'; addSegment uses it for the second reference of every segment
     * emitted after it.
     */
    private int textBlockStart;
    private int textBlockEnd;
    /**
     * One frame per open 'BDC' or 'BMC'; the top frame is attached to each new segment and given
     * that segment.
     */
    private GenericStack<MarkedContentFrame> markedContentStack = new GenericStack<MarkedContentFrame>();
    /**
     * Last position in operators.toList() already handed out by collectCommands; -1 makes the
     * first collection start at 0.
     */
    private int lastRemovedIndex = -1;
    /**
     * ActualText string from the latest 'BDC' property dictionary; cleared by 'EMC' and by the
     * next 'BDC'.
     */
    private String actualText = null;
    /**
     * Makes the save/restore wrapping in beginFontSegment run at most once per processor.
     */
    private boolean initialized = false;
    /**
     * Processors keyed by form object number; processPage swaps in the document's shared map when
     * a page is given.
     */
    private Dictionary2<Integer, ContentStreamProcessor> formProcessors = new Dictionary2<Integer, ContentStreamProcessor>();
    private ExtractionOptions options = new ExtractionOptions();
    /**
     * Nesting depth of suspendUpdates calls; while above zero, flushUpdates only counts requests
     * in deferredCount.
     */
    private int markedDepth = 0;
    private int deferredCount = 0;
    /**
     * Set when the operator source is a LightweightOperatorCollection; form processors then wrap
     * their contents the same way.
     */
    private boolean lightweight = false;
    /**
     * Color space name resolved by the last 'CS' or 'cs', and below it the resource key it was
     * found under; read by the one-operand color branches.
     */
    private IPdfName colorSpace;
    private IPdfName colorSpaceResource;
    /**
     * Collected geometric paths
     */
    private GenericList<PathBuilder> textBlocks;

    private static final long MAX_BUFFER_SIZE = 1048576000L;
    /**
     * Only read and written through its accessors in this class; starts at Integer.MIN_VALUE.
     */
    private int pendingIndex = Integer.MIN_VALUE;

    private OperatorRef textStart;
    private OperatorRef textEnd;
    private String fontName;
    /**
     * Removed operators whose commands were already collected
     */
    private GenericList<Operator> removedOperators = new GenericList<Operator>();

    /**
     * The volatile flag is checked before and inside the lock; inserting wrappers from within a
     * flush calls flushUpdates again, and that nested call returns at once because flushing is
     * already true.
     */
    final Object lock = new Object();
    private volatile boolean flushing = false;
    /**
     * Segments on the current text line; their widths push the x of the next segment to the right,
     * and any text position change clears the list.
     */
    private GenericList<ContentContext> lineSegments = new GenericList<ContentContext>();
    /**
     * Smallest start-marker position seen by beginFontSegment; the value 1 is treated as unset, so
     * the first call always replaces it.
     */
    private int contentMode = 1;

    /**
     * A name's position here is the case label processPage switches on: 0 to 36 select state and
     * text handlers, 37 to 55 drive path collection. An index without a case label leaves the
     * operator unhandled, and inserting a name anywhere but the end shifts every later label.
     */
    private static final AttributeNames OPERATOR_TABLE = new AttributeNames(
        OP_TEXT_ARRAY, OP_TEXT, OP_FONT,
        OP_BEGIN_MARKED, OP_BEGIN_MARKED_SIMPLE, OP_END_MARKED,
        OP_BEGIN_TEXT, OP_END_TEXT, "'", "\"",
        "cm", "Tm", "Tc", "Tr", "Td", "TD", "T*", "TL", "Ts", "Tw", "Tz",
        "Do",
        "rg", "k", "g", "sc", "scn", "RG", "K", "G", "SC", "SCN",
        "Q", "q",
        "w", "CS", "cs",
        "m", "re", "l", "c", "v", "y", "h",
        "W", "W*", "S", "s", "f", "F", "f*", "B", "B*", "b", "b*", "n"
    );

    public ContentStreamProcessor(BaseOperatorCollection operators,
                                  Resources resources,
                                  Matrix2 ctm, Matrix2 textLineMatrix) {
        // Delegates with no graphics state, so the default GraphicsState2 is kept.
        this(operators, resources, ctm, textLineMatrix, null);
    }

    public ContentStreamProcessor(BaseOperatorCollection opsSource,
                                  Resources res, Matrix2 ctm,
                                  Matrix2 lineMatrix, GraphicsState2 gs,
                                  ExtractionOptions opts) {
        // Runs the five-argument constructor first, then swaps in the given options if not null
        // and creates textBlocks at once when they enable collection.
        this(opsSource, res, ctm, lineMatrix, gs);
        if (opts != null) {
            options = opts;
        }
        if (options.isCollectTextBlocks()) {
            textBlocks = new GenericList<PathBuilder>();
        }
    }

    public ContentStreamProcessor(BaseOperatorCollection opsSource,
                                  Resources res,
                                  Matrix2 ctm, Matrix2 lineMatrix,
                                  GraphicsState2 gs) {
        // Both lists are created before anything else so a processor never has null segment lists.
        segments = new GenericList<ContentContext>();
        pageSegments = new GenericList<ContentContext>();
        setOperators(opsSource);
        resources = res;

        if (gs != null) {
            graphicsState = gs;
        }

        // The matrices are applied only when both are given; with either null the given or default
        // state is kept as is. The matrix gets its own Matrix2 built from the CTM elements.
        if (ctm != null && lineMatrix != null) {
            graphicsState.setCtm(ctm);
            graphicsState.setTextLineMatrix(lineMatrix);
            graphicsState.setMatrix(new Matrix2(ctm.getElements()));
        }

        // Cloned last so the snapshot already holds the matrices set above.
        initialState = graphicsState.cloneState();
        lightweight = opsSource instanceof LightweightOperatorCollection;
    }

    public ExtractionOptions getOptions() {
        return options;
    }

    public boolean isLightweight() {
        return lightweight;
    }

    GraphicsState2 getGraphicsState() {
        return graphicsState;
    }

    public final GenericList<PathBuilder> getTextBlocks() {
        return textBlocks;
    }

    OperatorRef getTextStart() {
        return textStart;
    }

    void setTextStart(OperatorRef value) {
        this.textStart = value;
    }

    public OperatorRef getTextEnd() {
        return textEnd;
    }

    void setTextEnd(OperatorRef value) {
        this.textEnd = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int value) {
        pendingIndex = value;
    }

    public GenericList<ContentContext> getPageSegments() {
        return pageSegments;
    }

    public void suspendUpdates() {
        // Calls nest: each must be matched by resumeUpdates, and the collection's own suppression
        // is raised at the same time.
        markedDepth++;
        getOperators().suppressUpdate();
    }

    public void resumeUpdates() {
        // All flushes asked for while suspended collapse into a single flush, which runs once the
        // depth is back to zero and before the collection's resumeUpdate.
        markedDepth--;
        if (markedDepth == 0 && deferredCount > 0) {
            flushUpdates();
            deferredCount = 0;
        }
        getOperators().resumeUpdate();
    }

    void flushUpdates() {
        // Fast exit outside the lock for re-entrant calls made while a flush is running.
        if (flushing) {
            return;
        }

        synchronized (lock) {
            if (flushing) {
                return;
            }
            // While updates are suspended, the request is only counted; resumeUpdates performs it
            // later.
            if (markedDepth > 0) {
                deferredCount++;
                return;
            }
            flushing = true;

            // A save is expected at position 1 and a restore at the last position; if either is
            // missing both are added. Example: [cm, Tj] lacks both, so it becomes [q, cm, Tj, Q].
            boolean missingWrappers = getOperators().size() > 0 &&
                (!(getOperators().get_Item(1) instanceof GSave)
                    || !(getOperators().getUnrestricted(
                    getOperators().size()) instanceof GRestore));

            if (missingWrappers) {
                getOperators().suppressUpdate();
                try {
                    // The inserts log changes and call flushUpdates again; those nested calls
                    // return at once because flushing is set.
                    insertOperator(1, InternalHelper.createOperator(new SaveGraphicsState()));
                    insertOperatorAfter(getOperators().size(), InternalHelper.createOperator(new RestoreGraphicsState()));
                } finally {
                    getOperators().resumeUpdate();
                }
            } else {
                // With both wrappers present, the collection just refreshes its data.
                getOperators().updateData();
            }

            flushing = false;
        }
    }

    void onRefChanged(OperatorRef ref) {
        // Any change reported by a reference leads to a full flush.
        flushUpdates();
    }

    public OperatorRef insertOperator(int index, Operator op) {
        OperatorRef ref = null;
        // The change is logged after the insert, so refs at or after index move up by one when
        // next resolved; the new ref skips this entry because it carries that ref.
        getOperators().insert(index, op);
        ref = createOperatorRef(index, op);
        changes.addItem(new OperatorChange(index, ref, true));
        flushUpdates();
        return ref;
    }

    public OperatorRef insertOperatorAfter(int index, Operator op) {
        OperatorRef ref = null;
        // Inside the list the operator goes to index + 1; at or past the end it is appended and
        // its index becomes the new size. Example: size 5, index 5 appends it, so the index
        // returns as 6.
        if (index < getOperators().size()) {
            getOperators().insert(index + 1, op);
            index++;
        } else {
            getOperators().add(op);
            index = getOperators().size();
        }
        ref = createOperatorRef(index, op);
        changes.addItem(new OperatorChange(index, ref, true));
        flushUpdates();
        return ref;
    }

    public void removeOperator(OperatorRef ref) {
        // The ref still resolves to the deleted position after the removal is logged, since
        // getIndex skips changes that carry the ref itself.
        getOperators().deleteUnrestricted(ref.getIndex());
        changes.addItem(new OperatorChange(ref.getIndex(), ref, false));
        flushUpdates();
        // The operator is kept in removedOperators only when index - 1 is at or below
        // lastRemovedIndex, that is when collectCommands already handed out its command;
        // lastRemovedIndex then drops by one to follow the shift.
        if (ref.getIndex() - 1 <= lastRemovedIndex) {
            removedOperators.addItem(ref.getOperator());
            lastRemovedIndex--;
        }
    }

    public Operator getOperator(int index) {
        // Out-of-range positions give null instead of an exception.
        if (index < 0 || index >= getOperators().size()) {
            return null;
        }
        return getOperators().getUnrestricted(index);
    }

    OperatorRef createOperatorRef(int pendingIndex) {
        // Positions at or below 0 and at or above size() give null, so this overload never refers
        // to the last position.
        if (pendingIndex <= 0 || pendingIndex >= getOperators().size()) {
            return null;
        }
        return createOperatorRef(pendingIndex,
            getOperators().getUnrestricted(pendingIndex));
    }

    /**
     * Processes all content stream operators, extracts text, collects paths, and manages graphics state.
     *
     * @param parentPage the page whose document holds the shared form processors; may be null
     */
    public void processPage(Page parentPage) {
        // Wraps the stream in q ... Q when position 1 is not a save or the last position is not a
        // restore; the collection's update is suppressed during the insert and then cancelled
        // instead of resumed.
        try {
            getOperators().suppressUpdate();
            boolean missingWrappers = getOperators().size() > 0 &&
                (!(getOperators().get_Item(1) instanceof GSave)
                    || !(getOperators().getUnrestricted(
                    getOperators().size()) instanceof GRestore));
            if (missingWrappers) {
                getOperators().insert(1, InternalHelper.createOperator(new SaveGraphicsState()));
                getOperators().add(InternalHelper.createOperator(new RestoreGraphicsState()));
            }
        } finally {
            getOperators().cancelUpdate();
        }

        long bufferBytes;
        PathBuilder pathBuilder = null;
        // Read once, after wrapping, so the loop visits the added q and Q but no operator appended
        // later.
        int total = operators.size();

        for (int i = 1; i <= total; i++) {
            Operator op = operators.getUnrestricted(i);
            // Empty positions are skipped before dispatch.
            if (op == null) {
                continue;
            }

            bufferBytes = 0;
            switch (OPERATOR_TABLE.indexOf(op.getCommandName())) {
                case 0:
                    showTextArray(i, op);
                    break;
                case 1:
                    showTextSafe(i, op);
                    break;
                case 2:
                    setFont(op);
                    break;
                case 3:
                    beginMarkedContent(op);
                    break;
                case 4:
                    beginMarkedContentSimple(op);
                    break;
                case 5:
                    endMarkedContent(op);
                    break;
                case 6:
                    // Records where the text object starts and clears the recorded end for the new
                    // object.
                    textBlockStart = i;
                    textBlockEnd = 0;
                    beginText(op);
                    break;
                case 7:
                    textBlockEnd = i;
                    endText(op);
                    break;
                case 8:
                    moveToNextLineShow(i, op);
                    break;
                case 9:
                    moveToNextLineShowSpaced(i, op);
                    break;
                case 10:
                    concatMatrix(op);
                    break;
                case 11:
                    setTextMatrix(op);
                    break;
                case 12:
                    setFontSize(op);
                    break;
                case 13:
                    setRenderMode(op);
                    break;
                case 14:
                    moveText(op);
                    break;
                case 15:
                    setTextRise(op);
                    break;
                case 16:
                    moveToNextLine(op);
                    break;
                case 17:
                    setWordSpacing(op);
                    break;
                case 18:
                    setLeading(op);
                    break;
                case 19:
                    setCharSpacing(op);
                    break;
                case 20:
                    setHorizontalScale(op);
                    break;
                case 21:
                    // The form is looked up by name in this processor's resources; a name without
                    // a form is skipped.
                    String formName = ((Do) op).getName();
                    XForm xForm = resources.getForms().get_Item(formName);
                    if (xForm != null) {
                        int formObjNumber = xForm.getEngineObj().getObjectNumber();
                        // With a page, the document's map replaces this processor's own, so a form
                        // is parsed once per document and later uses find it.
                        if (parentPage != null) {
                            formProcessors = InternalHelper.getFormProcessors(
                                (ADocument) (Document) parentPage.getDocument());
                        }

                        if (!formProcessors.containsKey(formObjNumber)) {
                            try {
                                // The state is pushed here and popped in the finally block, so the
                                // form's matrix never stays in effect after the Do, even if
                                // parsing throws.
                                saveStateStack(i, op);
                                Matrix xformMatrix = xForm.getMatrix();
                                if (xformMatrix != null) {
                                    Matrix2 xfMat = new Matrix2(new double[]{
                                        xformMatrix.getA(), xformMatrix.getB(),
                                        xformMatrix.getC(), xformMatrix.getD(),
                                        xformMatrix.getE(), xformMatrix.getF()
                                    });
                                    // The form matrix is multiplied with the current CTM, and the
                                    // child starts from a clone of the resulting state.
                                    graphicsState.setMatrix(xfMat.multiply(graphicsState.getCtm()));
                                }
                                ContentStreamProcessor formProcessor;

                                if (!isLightweight()) {
                                    // The child uses the form's own resources when it has some,
                                    // otherwise this processor's.
                                    formProcessor = new ContentStreamProcessor(xForm.getContents(),
                                        xForm.containsOwnResources() ? xForm.getResources() : resources,
                                        null, null, graphicsState.cloneState(), options);

                                } else {
                                    formProcessor = new ContentStreamProcessor(new LightweightOperatorCollection(xForm.getContents()),
                                        xForm.containsOwnResources() ? xForm.getResources() : resources,
                                        null, null, graphicsState.cloneState(), options);
                                }
                                formProcessor.getGraphicsState().setForm(xForm);

                                // Copies the font cache setting into this processor's resources,
                                // which may differ from the ones the child was given.
                                InternalHelper.setUseFontCache(resources, options.isUseFontCache());
                                formProcessor.options = options;
                                // Sharing the map makes forms nested inside this one register in,
                                // and get found in, the same map.
                                formProcessor.formProcessors = formProcessors;
                                // The processor is registered before processPage runs. A form
                                // that invokes itself is therefore found in the cache during its
                                // own parse.
                                formProcessors.addItem(formObjNumber, formProcessor);
                                formProcessor.processPage(parentPage);
                                // Segments found inside the form are added after the ones this
                                // stream already emitted.
                                pageSegments.addRange(formProcessor.getPageSegments());
                            } finally {
                                endStateScope(i, op);
                            }
                        } else {
                            // A cached processor is not run again; its segments are appended as
                            // they stand, so a form used twice adds the same segment objects
                            // twice.
                            ContentStreamProcessor formProcessor =
                                formProcessors.get_Item(formObjNumber);
                            pageSegments.addRange(formProcessor.getPageSegments());
                        }
                    }
                    break;
                // Cases 22 to 31 handle the color operators rg, k, g, sc and scn, RG, K, G, SC and
                // SCN; each handler stores a color and an OperatorRef in the state.
                case 22:
                    curveToV(i, op);
                    break;
                case 23:
                    curveToFull(i, op);
                    break;
                case 24:
                    lineTo(i, op);
                    break;
                case 25:
                case 26:
                    paintPathSegment(i, op);
                    break;
                case 27:
                    curveToY(i, op);
                    break;
                case 28:
                    curveToShort(i, op);
                    break;
                case 29:
                    lineToDefault(i, op);
                    break;
                case 30:
                case 31:
                    paintPathSegmentAlt(i, op);
                    break;
                case 32:
                    // 'Q' and 'q' pop and push the state stack.
                    endStateScope(i, op);
                    break;
                case 33:
                    saveStateStack(i, op);
                    break;
                case 34:
                    // 'w' stores its operand through applyTextLeading.
                    applyTextLeading(i, op);
                    break;
                case 35:
                case 36:
                    // 'CS' and 'cs' both resolve through the resource dictionary into the same
                    // fields.
                    loadColorSpace(op);
                    break;
            }

            // Created here when the constructor did not create it, so finishTextBlock always has a
            // list to add to.
            if (textBlocks == null) {
                textBlocks = new GenericList<PathBuilder>(
                );
            }

            // Path collection runs only when enabled with a positive cap; once textBlocks reaches
            // the cap, later path operators are not looked at.
            if (options.isCollectTextBlocks() && options.getMaxTextBlocks() > 0
                && textBlocks.size() < options.getMaxTextBlocks()) {
                switch (OPERATOR_TABLE.indexOf(op.getCommandName())) {
                    case 37:
                    case 38:
                        // 'm' or 're' starts a builder holding a clone of the state, or adds a
                        // subpath to the one being built.
                        if (pathBuilder == null) {
                            pathBuilder = new PathBuilder(
                                createOperatorRef(i, op),
                                graphicsState.cloneState());
                        } else {
                            pathBuilder.addSubpath(new ClippingPath(
                                pathBuilder, createOperatorRef(i, op)));
                        }
                        break;
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                        // 'l', 'c', 'v' and 'y' add elements to an open builder; a segment
                        // operator with no open builder is ignored.
                        if (pathBuilder != null) {
                            pathBuilder.appendElement(createOperatorRef(i, op));
                        }
                        break;
                    case 43:
                        if (pathBuilder != null) {
                            pathBuilder.appendElementAndClose(
                                createOperatorRef(i, op));
                        }
                        break;
                    case 44:
                        // 'W' marks the clip with value 1 and 'W*' with value 2.
                        if (pathBuilder != null) {
                            pathBuilder.addClipElement(
                                createOperatorRef(i, op),
                                1);
                        }
                        break;
                    case 45:
                        if (pathBuilder != null) {
                            pathBuilder.addClipElement(
                                createOperatorRef(i, op),
                                2);
                        }
                        break;
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        // The one-element array lets finishTextBlock clear the local builder; 'S',
                        // 's', 'f' and 'F' pass clip mode 1.
                        PathBuilder[] ref = new PathBuilder[]{pathBuilder};
                        finishTextBlock(ref,
                            createOperatorRef(i, op),
                            1);
                        pathBuilder = ref[0];
                        break;
                    case 50:
                        // 'f*' passes clip mode 2.
                        ref = new PathBuilder[]{pathBuilder};
                        finishTextBlock(ref,
                            createOperatorRef(i, op),
                            2);
                        pathBuilder = ref[0];
                        break;
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        // 'B', 'B*', 'b', 'b*' and 'n' pass 0, so finishTextBlock leaves the clip
                        // index alone.
                        ref = new PathBuilder[]{pathBuilder};
                        finishTextBlock(ref,
                            createOperatorRef(i, op), 0);
                        pathBuilder = ref[0];
                        break;
                }
            }
        }
    }

    private void loadColorSpace(Operator op) {
        // Resolves the operand name through the resources' ColorSpace dictionary. A missing
        // operand, a non-name operand, a missing dictionary or an unknown key leaves the previous
        // color space in place.
        if (op.getCommand().getParameterCount() > 0) {
            ContentCommand param = op.getCommand().getParameter(0);
            if (!(TypeHelper.isInstanceOf(param.getValue(), PdfName.class))) {
                return;
            }
            if (!InternalHelper.getResourceDictionary(resources).hasKey("ColorSpace")) {
                return;
            }

            PdfDictionary2 colorResDict = InternalHelper.getResourceDictionary(resources)
                .get("ColorSpace").getDictionary();
            if (!colorResDict.hasKey(TypeHelper.cast(param.getValue(), IPdfName.class)
                .getText())) {
                return;
            }

            PdfObject2 csRes = colorResDict.get(
                TypeHelper.cast(param.getValue(), IPdfName.class).getText());
            // An entry for which isString() holds is stored as the color space name.
            if (csRes.isString()) {
                colorSpace = TypeHelper.cast(csRes, PdfName.class);
                colorSpaceResource = TypeHelper.cast(param.getValue(), IPdfName.class);
                return;
            }

            // An entry whose getType() is 8 and that has an array gives its first item as the
            // name.
            if (csRes.getType() == 8 && csRes.getArray() != null) {
                colorSpace = TypeHelper.cast(csRes.getArray().getItem(0),
                    PdfName.class);
                colorSpaceResource = TypeHelper.cast(param.getValue(), IPdfName.class);
            }
        }
    }

    private void applyTextLeading(int pendingIndex, Operator op) {
        // Stores the first operand as the line width.
        float leading = op.getCommand().getParameter(0).getFloatValue();
        graphicsState.setLineWidth(leading);
    }

    private void endStateScope(int pendingIndex, Operator op) {
        // Before popping, every clip path of the state being dropped is tagged with the restoring
        // operator's index; an unmatched 'Q' keeps the current state.
        for (PathBuilder p : graphicsState.getClipPaths()) {
            p.setTag(pendingIndex);
        }
        if (stateStack.size() > 0) {
            graphicsState = stateStack.pop();
        }
    }

    private void saveStateStack(int pendingIndex, Operator op) {
        // A clone is pushed, so later changes to the current state leave the saved copy untouched.
        stateStack.push(graphicsState.cloneState());
    }

    OperatorRef createOperatorRef(int index, Operator op) {
        // The new ref replays only changes logged after this call.
        return new OperatorRef(op, index, changes);
    }

    private void setFont(Operator op) {
        // Operand 0 is the font resource name and operand 1 the size; the size is applied at the
        // end of every branch.
        String fontName = op.getCommand().getParameter(0).toString();
        double fontSize = op.getCommand().getParameter(1).getDoubleValue();
        boolean useFontCache = options.isUseFontCache();
        graphicsState.setFontName(fontName);

        // The font is taken straight from the resources when the name is listed there or when the
        // font cache is off. With the cache on, the font is registered under the name; with it
        // off, the cache is cleared.
        if ((resources.getFonts() != null && resources.getFonts().contains
            (fontName))
            || !useFontCache) {
            FontObject ifont = resources.getFonts().get_Item(fontName).getIPdfFont();
            graphicsState.setFont(ifont);
            if (useFontCache) {
                FontNameCache.registerFont(fontName, ifont);
            } else {
                FontNameCache.clearFonts();
            }
        } else {
            // One-element array used as an out-parameter: splitFontName writes the reduced name
            // into parts[0].
            String[] parts = new String[]{fontName};
            FontNameCache.splitFontName(parts[0], parts);
            String simpleName = parts[0];
            FontObject cached = FontNameCache.findFont(simpleName);
            if (cached != null) {
                graphicsState.setFontName(simpleName);
                graphicsState.setFont(cached);
            } else {
                // On a cache miss the font is marked unresolved, and an error is reported only
                // when the state's owner is a Page.
                graphicsState.setFontUnresolved(true);
                Page p = TypeHelper.cast(graphicsState.getOwner(), Page.class);
                if (p != null) {
                    InternalHelper.reportError(
                        p, StringHelper.format(
                            "Document error: Font key {0} is absent in page " +
                                "Resources",
                            new Object[]{simpleName}));
                }
            }
        }
        graphicsState.setFontSize((float) fontSize);
    }

    private void beginMarkedContent(Operator op) {
        // Operand 0 is the tag, so property dictionaries are searched from operand 1 on; when
        // several hold ActualText, the last one wins.
        actualText = null;
        for (int i = 1; i < op.getCommand().getParameterCount(); i++) {
            PdfObject2 param = TypeHelper.cast(op.getCommand().getParameter(i).getValue(),
                PdfObject2.class);
            if (param != null && param.isDictionary()) {
                PdfDictionary2 dict = param.getDictionary();
                if (dict.hasKey("ActualText")) {
                    actualText = dict.get("ActualText").asString().getValue();
                }
            }
        }
        // A frame is pushed whether or not ActualText was found, so each 'EMC' has a frame to pop.
        markedContentStack.push(new MarkedContentFrame());
    }

    private void beginMarkedContentSimple(Operator op) {
        // Unlike 'BDC', this keeps any ActualText already set.
        markedContentStack.push(new MarkedContentFrame());
    }

    private void endMarkedContent(Operator op) {
        // Clears ActualText even when closing an inner sequence; an unmatched 'EMC' does not touch
        // the stack.
        actualText = null;
        if (markedContentStack.size() > 0) {
            markedContentStack.pop();
        }
    }

    private void beginText(Operator op) {
        double txX = 0;
        double txY = 0;

        // The text position restarts at the CTM translation: with CTM [1 0 0 1 72 700] it becomes
        // (72, 700).
        txX = graphicsState.getCtm().getElements()[4];
        txY = graphicsState.getCtm().getElements()[5];
        setTextPosition(txX, txY);
        // A new list is started so 'ET' only stamps segments from this text object.
        pendingSegments = new GenericList<ContentContext>();
        // The text matrix is reset to identity at the start of each text object.
        graphicsState.setTextMatrix(new Matrix2(
            new double[]{1, 0, 0, 1, 0, 0}));
    }

    private void endText(Operator op) {
        OperatorRef ref = null;
        // Every segment since 'BT' has its componentPixels set to a ref to this 'ET'.
        ref = new OperatorRef(op, textBlockEnd, changes);
        for (ContentContext segment : pendingSegments) {
            segment.componentPixels = ref;
        }
    }

    private void showTextSafe(int index, Operator op) {
        // With a font error the text is not recorded; the error names the operator and the text
        // matrix translation and goes only to a Page owner.
        OperatorRef ref = new OperatorRef(op, index, changes);
        if (graphicsState.hasFontError()) {
            Page p = TypeHelper.cast(graphicsState.getOwner(), Page.class);
            if (p != null) {
                Position pos = new Position(graphicsState.getTextMatrix().
                    getTranslateX(),
                    graphicsState.getTextMatrix().getTranslateY());
                InternalHelper.reportError(
                    p,
                    StringHelper.format(
                        "Extraction error: Text segment {0} at {1} not " +
                            "processed because of resource font error",
                        new Object[]{op.toString(), pos.toString()}));
            }
        } else {
            emitSegment(ref);
        }
    }

    private void showTextArray(int index, Operator op) {
        // Same handling as showTextSafe.
        OperatorRef ref = new OperatorRef(op, index, changes);
        if (graphicsState.hasFontError()) {
            Page p = TypeHelper.cast(graphicsState.getOwner(), Page.class);
            if (p != null) {
                Position pos = new Position(graphicsState.getTextMatrix().
                    getTranslateX(),
                    graphicsState.getTextMatrix().getTranslateY());
                InternalHelper.reportError(
                    p,
                    StringHelper.format(
                        "Extraction error: Text segment {0} at {1} not " +
                            "processed because of resource font error",
                        new Object[]{op.toString(), pos.toString()}));
            }
        } else {
            emitSegment(ref);
        }
    }

    private void moveToNextLineShow(int index, Operator op) {
        double txX = 0;
        double txY = 0;

        // Transforms (0, -leading) through text matrix times CTM and adds the result to the text
        // position before the segment is emitted; with both matrices identity and leading 14, the
        // position moves by (0, -14).
        Matrix2 tm = graphicsState.getTextMatrix().multiply(
            graphicsState.getCtm());
        double[] tx = new double[]{txX};
        double[] ty = new double[]{txY};
        tm.transformPoint(0, -graphicsState.getLeading(), tx, ty);
        txX = tx[0];
        txY = ty[0];
        advanceTextPosition(txX, txY);
        emitSegment(new OperatorRef(op, index, changes));
    }

    private void moveToNextLineShowSpaced(int index, Operator op) {
        double txX = 0;
        double txY = 0;

        // Operand 0 is stored as both word spacing and character spacing before the line move.
        graphicsState.setWordSpacing((float) op.getCommand().getParameter(0).
            getDoubleValue());
        graphicsState.setCharSpacing((float) op.getCommand().getParameter(0).
            getDoubleValue());

        Matrix2 tm = graphicsState.getTextMatrix().multiply(
            graphicsState.getCtm());
        double[] tx = new double[]{txX};
        double[] ty = new double[]{txY};
        tm.transformPoint(0, -graphicsState.getLeading(), tx, ty);
        txX = tx[0];
        txY = ty[0];
        advanceTextPosition(txX, txY);
        emitSegment(new OperatorRef(op, index, changes));
    }

    private void emitSegment(OperatorRef index) {
        // The show operator's current index becomes the first reference and the latest 'BT'
        // position the second.
        addSegment(index.getIndex(), textBlockStart, index.getOperator(),
            graphicsState);
    }

    private void concatMatrix(Operator op) {
        // Operands fill a six-element array: fewer than six leave zeros, and more than six throw
        // ArrayIndexOutOfBoundsException.
        double[] elements = new double[6];
        for (int i = 0; i < op.getCommand().getParameterCount(); i++) {
            elements[i] = op.getCommand().getParameter(i).getDoubleValue();
        }
        Matrix2 newCtm = new Matrix2(elements);
        // The product of the new matrix and the current CTM is stored through setMatrix.
        graphicsState.setMatrix(newCtm.multiply(graphicsState.getCtm()));
    }

    private void setTextMatrix(Operator op) {
        double[] elements = new double[6];
        for (int i = 0; i < op.getCommand().getParameterCount(); i++) {
            elements[i] = op.getCommand().getParameter(i).getDoubleValue();
        }
        // Same six-operand limit as concatMatrix.
        graphicsState.setTextMatrix(new Matrix2(elements));
        double txX = 0;
        double txY = 0;
        double[] tx = new double[]{txX};
        double[] ty = new double[]{txY};
        // The text position becomes the CTM applied to the matrix translation; with identity CTM,
        // Tm 1 0 0 1 100 200 puts it at (100, 200).
        graphicsState.getCtm().applyToPoint(
            graphicsState.getTextMatrix().getElements()[4],
            graphicsState.getTextMatrix().getElements()[5], tx, ty);
        txX = tx[0];
        txY = ty[0];
        setTextPosition(txX, txY);
    }

    private void setFontSize(Operator op) {
        // Stores operand 0 as character spacing.
        graphicsState.setCharSpacing((float) op.getCommand().getParameter(0).
            getDoubleValue());
    }

    private void setRenderMode(Operator op) {
        graphicsState.setRenderMode(op.getCommand().getParameter(0).
            getIntValue());
    }

    private void moveText(Operator op) {
        // The two operands are transformed through text matrix times CTM, and the result is added
        // to the text position.
        double txX = op.getCommand().getParameter(0).getDoubleValue();
        double txY = op.getCommand().getParameter(1).getDoubleValue();
        Matrix2 m = graphicsState.getTextMatrix().multiply(
            graphicsState.getCtm());
        double[] tx = new double[]{txX};
        double[] ty = new double[]{txY};
        m.transformPoint(txX, txY, tx, ty);
        advanceTextPosition(tx[0], ty[0]);
    }

    private void setTextRise(Operator op) {
        // Stores operand 1, negated, as the text rise, then adds the transform of (operand 0,
        // -leading) to the text position.
        graphicsState.setTextRise(
            -((float) op.getCommand().getParameter(1).getDoubleValue()));
        double txX = 0;
        double txY = 0;
        Matrix2 tm = graphicsState.getTextMatrix().multiply(
            graphicsState.getCtm());
        double[] tx = new double[]{txX};
        double[] ty = new double[]{txY};
        tm.transformPoint(op.getCommand().getParameter(0).getDoubleValue(),
            -graphicsState.getLeading(), tx, ty);
        txX = tx[0];
        txY = ty[0];
        advanceTextPosition(txX, txY);
    }

    private void moveToNextLine(Operator op) {
        // Same move as the line-move-and-show handlers, without emitting a segment.
        double txX = 0;
        double txY = 0;
        Matrix2 tm = graphicsState.getTextMatrix().multiply(
            graphicsState.getCtm());
        double[] tx = new double[]{txX};
        double[] ty = new double[]{txY};
        tm.transformPoint(0, -graphicsState.getLeading(), tx, ty);
        txX = tx[0];
        txY = ty[0];
        advanceTextPosition(txX, txY);
    }

    private void setWordSpacing(Operator op) {
        // Stores operand 0 as the text rise.
        graphicsState.setTextRise((float) op.getCommand().getParameter(0).
            getDoubleValue());
    }

    private void setLeading(Operator op) {
        // Stores operand 0 as the leading, which the line moves use as their vertical offset.
        graphicsState.setLeading(
            (float) op.getCommand().getParameter(0).getDoubleValue());
    }

    private void setCharSpacing(Operator op) {
        // Stores operand 0 as word spacing.
        graphicsState.setWordSpacing(
            (float) op.getCommand().getParameter(0).getDoubleValue());
    }

    private void setHorizontalScale(Operator op) {
        graphicsState.setHorizontalScale((float) op.getCommand().getParameter(
            0).getDoubleValue());
    }

    private void curveToV(int index, Operator op) {
        double r, g, b;
        // Three operands become an RGB stroke color; the operator ref is kept as the state's start
        // ref.
        graphicsState.setStartRef(createOperatorRef(index, op));
        r = op.getCommand().getParameter(0).getDoubleValue();
        g = op.getCommand().getParameter(1).getDoubleValue();
        b = op.getCommand().getParameter(2).getDoubleValue();
        graphicsState.setStrokeColor(new ColorValue(r, g, b));
    }


    private void curveToY(int index, Operator op) {
        double r, g, b;
        // Three operands become an RGB fill color, with the operator ref kept as the end ref.
        graphicsState.setEndRef(createOperatorRef(index, op));
        r = op.getCommand().getParameter(0).getDoubleValue();
        g = op.getCommand().getParameter(1).getDoubleValue();
        b = op.getCommand().getParameter(2).getDoubleValue();
        graphicsState.setFillColor(new ColorValue(r, g, b));
    }


    private void curveToFull(int index, Operator op) {
        double c, y, m, k;
        // Four operands become a CMYK stroke color, with the start ref set.
        c = op.getCommand().getParameter(0).getDoubleValue();
        y = op.getCommand().getParameter(1).getDoubleValue();
        m = op.getCommand().getParameter(2).getDoubleValue();
        k = op.getCommand().getParameter(3).getDoubleValue();
        graphicsState.setStartRef(createOperatorRef(index, op));
        graphicsState.setStrokeColor(new CmykColor(c, y, m, k));
    }


    private void curveToShort(int index, Operator op) {
        double c, y, m, k;
        // Four operands become a CMYK fill color, with the end ref set.
        c = op.getCommand().getParameter(0).getDoubleValue();
        y = op.getCommand().getParameter(1).getDoubleValue();
        m = op.getCommand().getParameter(2).getDoubleValue();
        k = op.getCommand().getParameter(3).getDoubleValue();
        graphicsState.setEndRef(createOperatorRef(index, op));
        graphicsState.setFillColor(new CmykColor(c, y, m, k));
    }


    private void lineTo(int index, Operator op) {
        double grayValue;
        // One operand becomes a gray stroke color, with the start ref set.
        grayValue = op.getCommand().getParameter(0).getDoubleValue();
        graphicsState.setStartRef(createOperatorRef(index, op));
        graphicsState.setStrokeColor(new DeviceGrayColorSpace(grayValue));
    }


    private void lineToDefault(int index, Operator op) {
        double grayValue;
        // One operand becomes a gray fill color, with the end ref set.
        grayValue = op.getCommand().getParameter(0).getDoubleValue();
        graphicsState.setEndRef(createOperatorRef(index, op));
        graphicsState.setFillColor(new DeviceGrayColorSpace(grayValue));
    }

    private void paintPathSegment(int index, Operator op) {
        double r = 0d, g = 0d, b = 0d;
        // The operand count chooses the color: 3 gives RGB, 4 gives CmykColor built from operands
        // 3, 2, 1, 0 in that order, 1 gives gray; any other count leaves the state unchanged.
        if (op.getCommand().getParameterCount() == 3) {
            r = op.getCommand().getParameter(0).getDoubleValue();
            g = op.getCommand().getParameter(1).getDoubleValue();
            b = op.getCommand().getParameter(2).getDoubleValue();
            graphicsState.setStartRef(createOperatorRef(index, op));
            graphicsState.setStrokeColor(new ColorValue(r, g, b));
        } else if (op.getCommand().getParameterCount() == 4) {
            b = op.getCommand().getParameter(3).getDoubleValue();
            g = op.getCommand().getParameter(2).getDoubleValue();
            r = op.getCommand().getParameter(1).getDoubleValue();
            double c = op.getCommand().getParameter(0).getDoubleValue();
            graphicsState.setStartRef(createOperatorRef(index, op));
            graphicsState.setStrokeColor(new CmykColor(b, g, r, c));
        } else if (op.getCommand().getParameterCount() == 1) {
            double alpha = op.getCommand().getParameter(0).getDoubleValue();
            graphicsState.setStartRef(createOperatorRef(index, op));
            graphicsState.setStrokeColor(new DeviceGrayColorSpace(alpha));

            // A gray value is replaced by a separation color when the last loaded color space name
            // matches the ColorSpaceFlags value; the separation keeps the resource key.
            if (colorSpace != null) {
                if (StringHelper.matches(colorSpace.getText(),
                    EnumConverter.toFlags(
                        ColorSpaceFlags.class,
                        1024L))) {
                    SeparationColorSpace separation =
                        new SeparationColorSpace(alpha);
                    separation.setColorSpaceResource(colorSpaceResource);
                    graphicsState.setStrokeColor(separation);
                }
            }
        }
    }

    private void paintPathSegmentAlt(int index, Operator op) {
        double r = 0d, g = 0d, b = 0d;
        // Fill counterpart of paintPathSegment with the same choice by operand count; the
        // four-operand case also passes operands 3, 2, 1, 0.
        if (op.getCommand().getParameterCount() == 3) {
            r = op.getCommand().getParameter(0).getDoubleValue();
            g = op.getCommand().getParameter(1).getDoubleValue();
            b = op.getCommand().getParameter(2).getDoubleValue();
            graphicsState.setEndRef(createOperatorRef(index, op));
            graphicsState.setFillColor(new ColorValue(r, g, b));
        } else if (op.getCommand().getParameterCount() == 4) {
            r = op.getCommand().getParameter(3).getDoubleValue();
            g = op.getCommand().getParameter(2).getDoubleValue();
            b = op.getCommand().getParameter(1).getDoubleValue();
            double cyanRef = op.getCommand().getParameter(0).getDoubleValue();
            graphicsState.setEndRef(createOperatorRef(index, op));
            graphicsState.setFillColor(new CmykColor(r, g, b, cyanRef));
        } else if (op.getCommand().getParameterCount() == 1) {
            double alpha = op.getCommand().getParameter(0).getDoubleValue();
            graphicsState.setEndRef(createOperatorRef(index, op));
            graphicsState.setFillColor(new DeviceGrayColorSpace(alpha));

            // The same color space match swaps the gray fill for a separation color.
            if (colorSpace != null) {
                if (StringHelper.matches(colorSpace.getText(),
                    EnumConverter.toFlags(
                        ColorSpaceFlags.class,
                        1024L))) {
                    graphicsState.setFillColor(new SeparationColorSpace(alpha));
                }
            }
        }
    }

    /**
     * Appends a font operator wrapped between SegmentStartMarker and SegmentEndMarker
     * and returns a segment that references it.
     *
     * @param origFont the font to reference
     * @param isEmpty  whether an empty font operator is written
     *
     * @return a ContentContext wrapping the font operator
     */
    public ContentContext beginFontSegment(Font origFont, boolean isEmpty) {
        // Read before anything is appended, so the render mode in force at call time is the one
        // put back after the font operator.
        int renderMode = graphicsState.getRenderMode();

        if (!initialized) {
            // Wraps only when position 1 is not a save and the last is not a restore, then resets
            // the state from initialState; the initialized flag keeps this to the first call.
            if (operators.size() > 0
                && !(operators.get_Item(1) instanceof GSave)
                && !(operators.getUnrestricted(operators.size())
                    instanceof GRestore)) {
                operators.insert(1, InternalHelper.createOperator(new SaveGraphicsState()));
                operators.add(InternalHelper.createOperator(new RestoreGraphicsState()));
                graphicsState = initialState.cloneState();
            }
            initialized = true;
        }

        Operator startMarker = InternalHelper.createOperator(new SegmentStartMarker());
        operators.add(startMarker);
        // Appended operators sit at position size(), so each ref here points at the operator just
        // added.
        OperatorRef componentStart = createOperatorRef(
            operators.size(), startMarker);

        // A nonzero render mode is set to 0 before the font operator and restored after it, so the
        // font operator is bracketed by mode changes.
        if (renderMode != 0) {
            operators.add(InternalHelper.createOperator(new TextRenderingModeOperator(0)));
        }

        Operator fontOp = null;
        // isEmpty, or a font whose TrueTypeFont cast FontClassifier reports as CFF, gives an empty
        // font operator; any other font with an IFont gets a named operator using the default font
        // name.
        if (isEmpty) {
            fontOp = InternalHelper.createIndexedOperator(-1, (Command) new EmptyFontOperator());
        } else if (origFont.getIFont() != null) {
            if (FontClassifier.isCff(
                TypeHelper.cast(origFont.getIFont(), TrueTypeFont.class))) {
                fontOp = InternalHelper.createIndexedOperator(-1, (Command) new EmptyFontOperator());
            } else {
                fontOp = InternalHelper.createIndexedOperator(-1, (Command) new NamedFontOperator(
                    PdfObjectFactory.createText(StringHelper.DEFAULT_FONT_NAME,
                        InternalHelper.getDocumentContext(resources))));
            }
        } else {
            fontOp = InternalHelper.createIndexedOperator(-1,
                (Command) new NamedFontOperator(PdfObjectFactory.createText("",
                    InternalHelper.getDocumentContext(resources))));
        }
        operators.add(fontOp);
        OperatorRef componentPixels = createOperatorRef(operators.size(), fontOp);

        if (renderMode != 0) {
            operators.add(
                InternalHelper.createOperator(new TextRenderingModeOperator(renderMode)));
        }

        Operator endMarker = InternalHelper.createOperator(new SegmentEndMarker());
        operators.add(endMarker);
        OperatorRef componentEnd = createOperatorRef(operators.size(), endMarker);

        // Flushing after the appends may also insert save/restore wrappers, which the logged
        // changes let the refs above follow.
        flushUpdates();

        MarkedContentFrame currentContent =
            markedContentStack.size() > 0 ?
                markedContentStack.peek() :
                null;

        // The segment starts at coordinates (0, 0) with the font operator ref and a clone of the
        // state; its componentPixels is then replaced with the end marker ref.
        ContentContext segment =
            ContentContext.create(
                actualText, componentPixels, componentStart, this,
                InternalHelper.getDocumentContext(resources),
                currentContent, 0d, 0d, graphicsState.cloneState(),
                getOptions());
        if (currentContent != null) {
            currentContent.setSegment(segment);
        }
        segment.componentPixels = componentEnd;
        // Keeps the smallest start position: a first call at 12 stores 12, and a later call at 20
        // leaves it.
        if (getContentMode() == 1 ||
            getContentMode() > componentStart.getIndex()) {
            setContentMode(componentStart.getIndex());
        }

        return segment;
    }

    public final void appendSpacing(double spaceOffset) {
        // Offsets of 1 or more add nothing; smaller values, negatives included, append a spacing
        // operator.
        if (spaceOffset >= 1) {
            return;
        }
        Operator pat = ContentContext.createSpacingOperator(resources, spaceOffset);
        operators.add(pat);
    }

    private void addSegment(int startindex, int endindex, Operator invoker,
                            GraphicsState2 clonedState) {
        // x starts at the bounding box's lower-left x when a non-empty box exists, else 0; y is
        // the box's lower-left y, else the base y.
        double x = 0;
        double y = clonedState.getBaseY();
        if (clonedState.getBoundingBox() != null
            && !clonedState.getBoundingBox().isEmpty()) {
            x = clonedState.getBoundingBox().getLLX();
            y = clonedState.getBoundingBox().getLLY();
        }
        // Widths of segments already on this line are added: box x 10 and earlier widths 30 and 25
        // give 65, so the segment sits at textX + 65.
        if (lineSegments.size() > 0) {
            for (ContentContext segment : lineSegments) {
                x += segment.getWidth();
            }
        }

        // Both refs point at the show operator; only the index differs, the second using the 'BT'
        // position.
        OperatorRef first = createOperatorRef(startindex, invoker);
        OperatorRef last = createOperatorRef(endindex, invoker);

        MarkedContentFrame c = markedContentStack.size() > 0 ?
            markedContentStack.peek() :
            null;
        ContentContext segment =
            ContentContext.create(actualText, first, last, this,
                InternalHelper.getDocumentContext(resources), c,
                clonedState.getTextX() + x, clonedState.getTextY() + y,
                clonedState.cloneState(), getOptions());
        // The field takes the segment's value, so whatever create returned carries over to the
        // next segment.
        actualText = segment.getActualText();

        if (c != null) {
            c.setSegment(segment);
        }

        // Each segment goes to all four lists: own, page, current line, and the open text object.
        segments.addItem(segment);
        pageSegments.addItem(segment);
        lineSegments.addItem(segment);
        pendingSegments.addItem(segment);
    }

    private void advanceTextPosition(double x, double y) {
        // The offset is added to the current position, and clearing the line list restarts the
        // width accumulation in addSegment.
        graphicsState.setTextX(graphicsState.getTextX() + x);
        graphicsState.setTextY(graphicsState.getTextY() + y);
        lineSegments.clear();
    }

    private void setTextPosition(double box1, double y) {
        // Replaces the position outright and also starts a new line.
        graphicsState.setTextX(box1);
        graphicsState.setTextY(y);
        lineSegments.clear();
    }

    private void finishTextBlock(PathBuilder[] p, OperatorRef endRef,
                                 int clipMode) {
        // A paint with no open builder does nothing.
        if (p[0] == null) {
            return;
        }
        if (clipMode != 0) {
            // Clip mode 0 keeps whatever clip index the builder already has.
            p[0].setClipIndex(clipMode);
        }
        p[0].addPaintElement(endRef);
        textBlocks.addItem(p[0]);
        // When getPaintFlags() has the 4 bit set, the path is also added to the current state's
        // clip paths, so the matching 'Q' tags it.
        if ((p[0].getPaintFlags() & 4) != 0) {
            graphicsState.getClipPaths().addItem(p[0]);
        }
        // Cleared through the array so the caller's next 'm' or 're' starts a new builder.
        p[0] = null;
    }

    public BaseOperatorCollection getOperators() {
        return operators;
    }

    public void setOperators(BaseOperatorCollection operators) {
        this.operators = operators;
    }

    public int getContentMode() {
        return contentMode;
    }

    public void setContentMode(int contentMode) {
        this.contentMode = contentMode;
    }

    @Override
    public void accept(SegmentBuilder visitor) {
        visitor.visit(this);
    }

    @Override
    public void collectCommands(GenericList<Command> composites) {
        // Adds commands from the position after lastRemovedIndex to the end, then records the last
        // position; with 10 operators and -1 it adds 0 to 9, and after two appends the next call
        // adds only 10 and 11.
        GenericList<Operator> list = operators.toList();
        for (int i = getLastRemovedIndex() + 1; i < list.size(); i++) {
                composites.addItem(list.get_Item(i).getCommand());
        }

        setLastRemovedIndex(list.size() - 1);
    }

    @Override
    public final void removeCommands(GenericList<Command> list) {
        // Commands of operators removed after being collected are taken out of the list first,
        // then newly appended commands are added.
        for (int i = 0; i < removedOperators.size(); i++) {
            if (list.containsItem(removedOperators.get_Item(i).getCommand())) {
                list.removeItem(removedOperators.get_Item(i).getCommand());
            }
        }
        collectCommands(list);
    }

    @Override
    public int getLastRemovedIndex() {
        return lastRemovedIndex;
    }

    @Override
    public void setLastRemovedIndex(int value) {
        lastRemovedIndex = value;
    }

    /**
     * Tracks a pending insertion or removal of an operator in the content stream.
     */
    public static class OperatorChange {

        /**
         * Position where the insert or removal took place.
         */
        protected int index;

        protected boolean inserted;

        /**
         * The ref that caused the change; that ref skips this entry when it replays the log.
         */
        protected OperatorRef ref;

        public OperatorChange(int index, OperatorRef ref, boolean inserted) {
            this.index = index;
            this.inserted = inserted;
            this.ref = ref;
        }
    }

    /**
     * A stable reference to a position in the content stream that accounts for pending insertions and removals.
     */
    public static class OperatorRef {

        /**
         * Last resolved position; getIndex updates it in place while replaying the log.
         */
        private int index;
        private Operator operator;
        /**
         * Position in the change log of the last entry already applied.
         */
        private int changeCount = -1;


        private GenericList<OperatorChange> changes;

        public OperatorRef(Operator op, int index,
                           GenericList<OperatorChange> changes) {
            setOperator(op);
            this.index = index;
            this.changes = changes;
            // Starts past every change logged so far, so only later edits move this reference.
            changeCount = changes.size() - 1;
        }

        /**
         * Resolves the current index of this operator by replaying pending insertions and removals.
         *
         * @return adjusted index accounting for modifications
         */
        public int getIndex() {
            // Replays each unseen change once: a ref at 5 becomes 6 after an insert at 3, 5 after
            // a removal at 6, and stays 5 after an insert at 9. A removal at the ref's own
            // position also moves it down.
            if (changeCount < changes.size() - 1) {
                for (int i = changeCount + 1; i <= changes.size() - 1; i++) {
                    changeCount++;
                    OperatorChange change = changes.get_Item(i);
                    if (change.ref != this) {
                        if (change.inserted) {
                            if (index >= change.index) {
                                index++;
                            }
                        } else {
                            if (index >= change.index) {
                                index--;
                            }
                        }
                    }
                }
            }

            return index;
        }

        public Operator getOperator() {
            return operator;
        }

        public void setOperator(Operator value) {
            operator = value;
        }
    }
}
