/*
 * Walks a tree of APS page nodes as a visitor and writes each page through a PageWriter into an
 * in-memory OpcPackage, which is saved to the output stream when a pipeline run ends. run() takes
 * pages one at a time from the input tray, has each page accept this visitor, and in pipe mode
 * passes the rendered page on to the output pipe. The visit callbacks come in start/end pairs that
 * must stay balanced. maskContentStack holds one list per open canvas. A finished mask group
 * raises pendingMask, so the next node that starts is recorded in nodeStack, and when that node
 * ends one extra element is closed on the content writer.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.GlyphWidths;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.GroupElement;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.PushButtonField;
import com.belvovio.parser.internal.foundation.rendering.RadioButtonField;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.metafile.PageBuffer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.InputTray;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.OutputPipe;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PipelineKey;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PipelineLog;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PipelineWorker;
import com.belvovio.parser.internal.c.a.p.internal.support.Annotation;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/// <summary>
/// Renders APS pages into an output package.
/// </summary>
public class ApsRenderer extends ElementVisitor implements PipelineWorker<Page2> {
    /**
     * Shared scratch buffer handed to every image render call in visitImage.
     */
    private final PageBuffer pageBuffer = new PageBuffer();
    /**
     * Package that pageWriter writes into. run() saves it to outputStream on exit, and
     * getResources exposes it to callers who drive the renderer without run().
     */
    private final OpcPackage resources;
    private final PageWriter pageWriter;
    private String title;
    /**
     * Builds appearance nodes for form fields; those nodes are then visited by this renderer like
     * any other content.
     */
    private FieldAppearanceBuilder formFieldRenderer;
    /**
     * When true, run() forwards each rendered page to the output pipe; when false, it only logs
     * the page key.
     */
    private boolean pipeMode = false;
    /**
     * Holds nodes that started right after a mask group ended. popMatchingNode acts only when the
     * top entry is the very same instance.
     */
    private final GenericStack<ApsNode> nodeStack = new GenericStack<ApsNode>();
    /**
     * One list per open canvas. Graphictext groups add their AnnotationNode children to the top
     * list, and the list is replayed when its canvas ends.
     */
    private GenericStack<List<AnnotationNode>> maskContentStack = new GenericStack<List<AnnotationNode>>();
    /**
     * Set by endVisitGroup for a mask group and cleared by the first pushPendingNode call that
     * follows.
     */
    private boolean pendingMask;
    private Stream outputStream;
    /**
     * Volatile so that the unlocked first check in tryAcquireRun sees increments made by other
     * threads; it is only written under runLock.
     */
    private volatile int runCount = 0;
    private final Object runLock = new Object();
    private InputTray<Page2> inputTray;
    private OutputPipe<Page2> outputPipe;

    public ApsRenderer(DocumentProperties documentProperties, RenderOptions options) {
        this(documentProperties, options, false);
    }

    /**
     * Instances built without a stream cannot use run(), which throws when outputStream is null;
     * they are driven through renderNode, close and getResources.
     */
    public ApsRenderer(DocumentProperties documentProperties, RenderOptions options, boolean assignPageIdsFromPages) {
        this.resources = new OpcPackage();
        this.pageWriter = new PageWriter(this.resources, assignPageIdsFromPages);
        this.pageWriter.setDocumentProperties(documentProperties);
        this.pageWriter.setOptions(options);
        this.formFieldRenderer = new FieldAppearanceBuilder(options);
    }

    public ApsRenderer(Stream stream, DocumentProperties documentProperties, RenderOptions options) {
        this(stream, documentProperties, options, false);
    }

    public ApsRenderer(Stream stream, DocumentProperties documentProperties, RenderOptions options, boolean pipeRender) {
        this(stream, documentProperties, options, pipeRender, false);
    }

    /**
     * Delegates to the stream-less constructor, so the package, page writer and form renderer are
     * set up the same way, then adds the stream and pipe mode.
     */
    public ApsRenderer(Stream stream, DocumentProperties documentProperties, RenderOptions options, boolean pipeRender, boolean assignPageIdsFromPages) {
        this(documentProperties, options, assignPageIdsFromPages);
        this.outputStream = stream;
        this.pipeMode = pipeRender;
    }

    public InputTray<Page2> getInputTray() {
        return inputTray;
    }

    public void setInputTray(InputTray<Page2> value) {
        inputTray = value;
    }

    public OutputPipe<Page2> getOutputPipe() {
        return outputPipe;
    }

    public void setOutputPipe(OutputPipe<Page2> value) {
        outputPipe = value;
    }

    /**
     * A fixed limit of 1 means tryAcquireRun lets only the first call to run() through for this
     * instance.
     */
    public int getMaxRunCount() {
        return 1;
    }

    public void setLimit(long limit) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run() {
        if (this.outputStream == null) {
            throw new IllegalArgumentException("Output stream is undefined.");
        }
        if (inputTray == null) {
            throw new IllegalArgumentException("Input tray not specified.");
        }
        if (outputPipe == null) {
            throw new IllegalArgumentException("Output pipe not specified.");
        }
        if (!tryAcquireRun()) {
            PipelineLog.log("terminated", this);
            return;
        }
        try {
            PipelineLog.log("started", this);
            while (true) {
                Map.Entry<Integer, Page2> input;
                // A key of -1 or a null page marks the end of input and stops the loop.
                if ((input = inputTray.take()).getKey() == -1 ||
                        input.getValue() == null) {
                    return;
                }
                // An aborted pipe is checked before each page, so no further page is rendered once
                // downstream has aborted.
                if (outputPipe.isAborted()) {
                    return;
                }
                // Accepting this visitor drives visitPageStart, the content callbacks and
                // visitPageEnd for the page.
                input.getValue().accept(this);
                if (pipeMode) {
                    outputPipe.put(new PipelineKey(input.getKey()), input.getValue());
                } else {
                    PipelineLog.log("Aps page with key " + input.getKey() + " is rendered", this);
                }
                // Checked after each page so downstream can end the run early once it has what it
                // needs.
                if (outputPipe.isDone()) {
                    return;
                }
            }
        } catch (Exception ex) {
            // A failure in any page is handed to the pipe instead of being thrown, and the finally
            // block still saves whatever was written.
            outputPipe.fail(ex);
        } finally {
            // Runs on every exit, including the returns inside the loop. The writer is closed
            // before the package is saved to the stream, and the pipe is finished last.
            pageWriter.close();
            resources.save(this.outputStream);
            outputPipe.finish();
            PipelineLog.log("terminated", this);
        }
    }

    /**
     * Check, lock, check again: the first read skips the lock, the second runs under it so two
     * callers cannot both pass on the same count. The count never goes down, and with the limit of
     * 1 a run is refused once the count has reached 1.
     */
    private boolean tryAcquireRun() {
        if (runCount >= getMaxRunCount()) {
            return false;
        }
        synchronized (runLock) {
            if (runCount >= getMaxRunCount()) {
                return false;
            }
            runCount++;
            return true;
        }
    }

    /**
     * Entry point for rendering a single node without the pipeline loop.
     */
    public void renderNode(ApsNode node) {
        node.accept(this);
    }

    /**
     * Only closes the page writer; it does not save the package or touch the stream, which run()
     * does itself.
     */
    public void close() {
        pageWriter.close();
    }

    @Override
    public void visitPageStart(Page2 page) {
        pageWriter.beginPage(page.getWidth(), page.getHeight());
        pageWriter.setPageBounds(page.getBounds().getRect());
    }

    @Override
    public void visitPageEnd(Page2 elem) {
        pageWriter.endPage();
    }

    @Override
    public void visitCanvasStart(RenderNodeList renderNodeList) {
        // Called before the canvas element is added, so a canvas that directly follows a mask
        // group is recorded and its end closes the extra element.
        pushPendingNode(renderNodeList);
        pageWriter.getContentWriter().add(renderNodeList);

        // For a top-level canvas with a non-empty clip, a transparent zero-width rectangle path is
        // started from the clip bounds. It uses three edges, and the closed figure supplies the
        // fourth. For example, bounds x=10, y=20, w=100, h=50 give edges
        // (10,20)→(110,20)→(110,70)→(10,70), and the closure returns to (10,20).
        if (renderNodeList.getDepth() == 0 && renderNodeList.getClipRegion() != null && !renderNodeList.getClipRegion().getBounds().isEmpty()) {
            AnnotationNode node = new AnnotationNode(new Pen2(Color2.fromArgb(0, 0, 0, 0), 0));
            PathFigure figure = new PathFigure();
            figure.setClosed(true);
            node.addChild(figure);
            RectangleF2 rect = renderNodeList.getClipRegion().getBounds();
            figure.addPath(new PolyLineSegment(new PointF2(rect.getX(), rect.getY()), new PointF2(rect.getX() + rect.getWidth(), rect.getY())));
            figure.addPath(new PolyLineSegment(new PointF2(rect.getX() + rect.getWidth(), rect.getY()), new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())));
            figure.addPath(new PolyLineSegment(new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()), new PointF2(rect.getX(), rect.getY() + rect.getHeight())));

            visitPathStart(node);

        }
        // Pushed after the clip path, so graphictext groups inside this canvas collect into this
        // canvas's own list.
        maskContentStack.push(new LinkedList<AnnotationNode>());
    }

    @Override
    public void visitCanvasEnd(RenderNodeList renderNodeList) {

        // Collected graphictext paths are replayed before the canvas element is closed, so they
        // are written inside this canvas.
        for (AnnotationNode child : maskContentStack.peek()) {
            child.accept(this);
        }

        maskContentStack.pop();

        pageWriter.getContentWriter().endElement();
        // Closes the extra mask element only if this canvas was the node recorded right after a
        // mask group.
        popMatchingNode(renderNodeList);
    }

    private boolean hasVisibleFill(Brush3 brush) {
        return brush != null && (brush.getStyle() != 0 || Color2.isSameColor(((ValueWrapper) brush).getValue(), Color2.NONE));
    }

    @Override
    public void visitGlyphs(Glyphs glyphs) {
        // Correct glyph position.
        if ((glyphs.getState() % 2) == 1) {
            GlyphWidths preciseWidths = null;
            // Precise widths come from the clip only when one exists; otherwise every character
            // uses the font's glyph width.
            if (glyphs.getClip() != null) {
                preciseWidths = new GlyphWidths(glyphs.getClip(), glyphs.getText().length());
            }

            float offset = glyphs.getOrigin().getX();
            for (int i = 0; i < glyphs.getText().length(); i++) {
                float precisedWidth = preciseWidths != null ? preciseWidths.widthAt(i) : -1;
                // A width of -1 means no precise value for that index, so the font's width for the
                // character is used instead.
                offset += FloatParser.isEqual(precisedWidth, -1) ? glyphs.getFont().getGlyphWidth(glyphs.getText().charAt(i)) : precisedWidth;
            }

            glyphs.setOrigin(new PointF2(offset, glyphs.getOrigin().getY()));
        }
        // Glyphs with non-solid fill or stroke, or clipped glyphs, are drawn as vector paths.
        if ((glyphs.getFontSource() != null && glyphs.getFontSource().getStyle() != 0) ||
                ((glyphs.getFontDescriptor() != null && glyphs.getFontDescriptor().getBrush() != null && glyphs.getFontDescriptor().getBrush().getStyle() != 0) || glyphs.isClipped())) {
            // The original outline pen reference is put back in the finally block, so a pen
            // created here for widening does not stay on the glyphs.
            Pen2 descriptorTemp = glyphs.getFontDescriptor();
            boolean hasText;
            try {
                // When bit 0 of the font flags is set and a fill or outline exists, the stroke is
                // widened by 0.01 per weight unit. A new pen from the fill gets 0.4 + 0.01 ×
                // weight, so weight 700 gives 7.4.
                if ((glyphs.getFont().getFlags() & 1) == 1 && (glyphs.getFontDescriptor() != null || glyphs.getFontSource() != null)) {
                    if (glyphs.getFontDescriptor() == null && glyphs.getFontSource() != null) {
                        glyphs.setFontDescriptor(glyphs.getFontSource() != null ? new Pen2(glyphs.getFontSource(), 0.4f + 0.01f * glyphs.getFont().getWeight()) : null);
                    } else if (glyphs.getFontDescriptor() != null) {
                        glyphs.getFontDescriptor().setWidth(glyphs.getFontDescriptor().getWidth() + 0.01f * glyphs.getFont().getWeight());
                    }
                }

                // The vector node takes the glyphs' clip path and, when the transform is not
                // identity, has that transform multiplied into its matrix, which is created when
                // it has none.
                AnnotationNode node = glyphs.rasterizeWith(true);
                node.setClipNode(glyphs.getClipPath() == null ? null : glyphs.getClipPath().getNode());
                if (glyphs.getTransform() != null && !glyphs.getTransform().isIdentity()) {
                    node.setMatrix(node.getMatrix() != null ? node.getMatrix() : new Matrix2());
                    node.getMatrix().multiply(glyphs.getTransform(), 1);
                }

                node.accept(this);
                hasText = !StringHelper.isNullOrEmpty(glyphs.getText());
                if (!hasText) {
                    // Only closes an element if the glyphs object is the top entry of nodeStack.
                    popMatchingNode(glyphs);
                }
            } finally {
                glyphs.setFontDescriptor(descriptorTemp);
            }
            if (hasText) {
                // Adds a plain text copy of the glyphs.
                Glyphs word = new Glyphs(glyphs.getFont(), new ValueWrapper(Color2.DEFAULT) /*fontSource*/, null, glyphs.getOrigin(), glyphs.getText(), glyphs.getSize(), glyphs.getAscent());
                word.setState(glyphs.getState());
                word.setClipPath(glyphs.getClipPath() == null ? null : glyphs.getClipPath().getNode());
                word.setBrush(glyphs.getBrush());
                word.setId(glyphs.getId());

                word.setFontSource(glyphs.getTransform() == null ? null : glyphs.getTransform().toBrush());

                pushPendingNode(glyphs);
                pageWriter.getContentWriter().add(word, false, true);
                popMatchingNode(glyphs);
            }
        } else {
            // Direct text output; the second argument is the negation of the writer context's
            // hidden flag.
            pushPendingNode(glyphs);
            pageWriter.getContentWriter().add(glyphs, !pageWriter.getContext().isHidden());
            popMatchingNode(glyphs);
        }
    }

    @Override
    public void visitPathStart(AnnotationNode pathNode) {
        // Records the path if it directly follows a mask group. visitPathEnd then closes the extra
        // element after endPath.
        pushPendingNode(pathNode);
        pageWriter.getContentWriter().add(pathNode);
    }

    @Override
    public void visitPathEnd(AnnotationNode pathNode) {
        pageWriter.getContentWriter().endPath();
        popMatchingNode(pathNode);
    }

    private void pushPendingNode(ApsNode node) {
        // Only the first node started after a mask group ends is recorded, because the flag is
        // cleared here.
        if (this.pendingMask) {
            nodeStack.push(node);
            pendingMask = false;
        }
    }

    private void popMatchingNode(ApsNode node) {
        // Uses reference identity. An equal but different node, or an empty stack, leaves the
        // content writer unchanged.
        if (nodeStack.size() > 0 && nodeStack.peek() == node) {
            pageWriter.getContentWriter().endElement();
            nodeStack.pop();
        }
    }

    @Override
    public void visitImage(ImageSource image) {
        // The image renders itself using the shared buffer and the context's image options. A null
        // result adds nothing to the page.
        image = image.render(this, this.pageBuffer, false, pageWriter.getContext().getImageOptions());
        if (image != null) {
            pageWriter.getContentWriter().add(image);
        }
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        pageWriter.addBookmark(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outline) {
        pageWriter.addOutline(outline);
    }

    @Override
    public void visitFormFieldText(TextFormField field) {
        // When form output is disabled in the writer context, the field is skipped entirely;
        // otherwise its built appearance is visited through this renderer. The same rule holds for
        // the other four field types below.
        if (!pageWriter.getContext().getFormOptions().isEnabled()) {
            return;
        }
        formFieldRenderer.createTextFieldAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldCheckbox(CheckBoxField field) {
        if (!pageWriter.getContext().getFormOptions().isEnabled()) {
            return;
        }
        formFieldRenderer.createCheckBoxAppearance(field).accept(this);
    }

    @Override
    public void visitFormComboBox(ComboBoxField field) {
        if (!pageWriter.getContext().getFormOptions().isEnabled()) {
            return;
        }
        formFieldRenderer.createChoiceFieldAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldRadioButton(RadioButtonField field) {
        if (!pageWriter.getContext().getFormOptions().isEnabled()) {
            return;
        }

        formFieldRenderer.createRadioButtonAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldButton(PushButtonField field) {
        if (!pageWriter.getContext().getFormOptions().isEnabled()) {
            return;
        }

        formFieldRenderer.createPushButtonAppearance(field).accept(this);
    }

    @Override
    public boolean visitGroup(GroupElement group) {
        // A mask type, compared case-insensitively, opens a new node list and then the group
        // itself. endVisitGroup later closes the group with endGroup.
        if (group.getAttributes().hasAttribute("Type")) {
            if (group.getAttributes().getAttribute("Type").toLowerCase().equals("mask")) {
                pageWriter.getContentWriter().add(new RenderNodeList());
                pageWriter.getContentWriter().add(group);
            }
        }
        if (group.getAttributes().hasAttribute("Type")) {
            // A graphictext type, compared after StringHelper.normalize, is the only case that
            // returns false. Its AnnotationNode children are queued on the current canvas list and
            // replayed at visitCanvasEnd.
            if (StringHelper.normalize(group.getAttributes().getAttribute("Type")).equals("graphictext")) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChild(i) instanceof AnnotationNode) {
                        maskContentStack.peek().add((AnnotationNode) group.getChild(i));
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void endVisitGroup(GroupElement group) {
        // After the mask group closes, pendingMask makes the next started node close one extra
        // element when it ends.
        if (group.getAttributes().hasAttribute("Type") && group.getAttributes().getAttribute("Type").toLowerCase().equals("mask")) {
            pageWriter.getContentWriter().endGroup();
            pendingMask = true;
        }
    }

    public OpcPackage getResources() {
        return resources;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public List<Annotation> getAnnotations() {
        return pageWriter.getAnnotations();
    }

    @Override
    public void dispose() {
        // Disposes only the output stream; the package and page writer are left as they are.
        if (outputStream != null) {
            outputStream.dispose();
        }
    }
}
