/*
 * Builds a tree of render nodes for one page while a content interpreter reports paths, text,
 * images, shadings, clips, groups and layers through the inherited RenderCanvas callbacks. Node
 * placement is driven by two stacks. nodeStack holds the lists opened by groups and layers, and
 * currentNodeStack holds the clip containers opened since the last state save. getCurrentNode uses
 * the top of currentNodeStack when it is non-empty and otherwise the top of nodeStack, so each
 * drawing call lands in the innermost open container. saveState, beginGroup and the unmasked
 * branch of beginMaskedGroup park the current clip stack on savedNodeStacks, and restoreState,
 * endGroup and endMaskedGroup bring it back, so begin and end calls must nest; drawing methods tag
 * the receiving list with apsGraphic, which finishPage uses to move graphic content ahead of other
 * children before drawing a watermark.
 */
package com.belvovio.parser.internal.c.a.p.internal.canvas;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.CanvasNode;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.render.RenderCanvas;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ContentWriter;
import com.belvovio.parser.internal.c.a.p.internal.gradient.ShadingPainter;
import com.belvovio.parser.internal.c.a.p.internal.gradient.PatternPaint;
import com.belvovio.parser.internal.c.a.p.internal.gradient.RgbColor;
import com.belvovio.parser.internal.c.a.p.internal.gradient.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.gradient.Shading;
import com.belvovio.parser.internal.c.a.p.internal.operations.TextRunResult;
import com.belvovio.parser.internal.c.a.p.internal.operations.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.operations.GroupOperation;
import com.belvovio.parser.internal.c.a.p.internal.operations.ClipOperation;
import com.belvovio.parser.internal.c.a.p.internal.operations.PaintOperation;
import com.belvovio.parser.internal.c.a.p.internal.operations.StrokeOperation;
import com.belvovio.parser.internal.c.a.p.internal.operations.TextPathOperation;
import com.belvovio.parser.internal.c.a.p.internal.operations.ImageOperation;
import com.belvovio.parser.internal.c.a.p.internal.operations.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.operations.Position;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.truetype.NonEmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphRendererBase;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.c.a.p.internal.engine.NativeObject;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.context.DocumentContext;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.PaintableElement;
import com.belvovio.parser.internal.c.a.p.internal.paint.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.paint.Color2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.paint.ShadingBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush2;
import com.belvovio.parser.internal.c.a.p.text.FontNameUtil;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Draws a PDF document page as a tree of APS nodes.
/// </summary>
public class PageCanvas extends RenderCanvas {

    public boolean isClip() {
        return clip;
    }

    public void setClip(boolean value) {
        this.clip = value;
    }

    private boolean clip = false;

    boolean isTextMode() {
        return this.textMode;
    }

    public void setTextMode(boolean value) {
        this.textMode = value;
    }

    private boolean textMode = false;

    boolean isMaskMode() {
        return this.maskMode;
    }

    public void setMaskMode(boolean value) {
        this.maskMode = value;
    }

    /**
     * When true, masked groups are built as a "mask" canvas node that holds their own list; when
     * false, they take the plain-group branch in beginMaskedGroup and endMaskedGroup.
     */
    private boolean maskMode;

    boolean isVisitorEnabled() {
        return this.visitorEnabled;
    }

    public void setVisitorEnabled(boolean value) {
        this.visitorEnabled = value;
    }

    /**
     * Enables the luminosity conversion that endMaskedGroup applies to a finished mask group; it
     * has an effect only while maskMode is also true.
     */
    private boolean visitorEnabled;

    public final boolean isGroupPending() {
        return this.groupPending;
    }

    public final void setGroupPending(boolean value) {
        this.groupPending = value;
    }

    public boolean isShadingImageEnabled() {
        return this.shadingImageEnabled;
    }

    public void setShadingImageEnabled(boolean value) {
        this.shadingImageEnabled = value;
    }

    boolean isForceGraphic() {
        return this.forceGraphic;
    }

    public void setForceGraphic(boolean value) {
        this.forceGraphic = value;
    }

    public boolean hasShadow() {
        return this.hasShadow;
    }

    public void setHasShadow(boolean value) {
        this.hasShadow = value;
    }

    boolean isInlineShading() {
        return this.inlineShading;
    }

    public void setInlineShading(boolean value) {
        this.inlineShading = value;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String value) {
        layerName = value;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PageCanvas.class.getName());

    private BrowsingContext nativeObject;

    /**
     * Parallel stacks holding the group stroke and fill alphas in force before each beginGroup;
     * endGroup pops one from each, so both stay as deep as the number of open groups.
     */
    private GenericStack<Float> savedStrokeAlphas = new GenericStack<Float>();
    private GenericStack<Float> savedFillAlphas = new GenericStack<Float>();
    /**
     * Stack of node lists opened by groups, layers and masked groups; its bottom entry is the
     * page's root list, which the constructor pushes.
     */
    private GenericStack<RenderNodeList> nodeStack =
            new GenericStack<RenderNodeList>();
    /**
     * Clip containers pushed by applyClip since the last save; while non-empty, its top receives
     * drawing ahead of nodeStack, and it is swapped out as a whole rather than popped when a state
     * or group ends.
     */
    private GenericStack<RenderNodeList>
            currentNodeStack = new GenericStack<RenderNodeList>();
    /**
     * Earlier clip-container stacks parked by saveState and pushNodeStack; popNodeStack restores
     * the most recent one and does nothing when this stack is empty.
     */
    private GenericStack<GenericStack<RenderNodeList>>
            savedNodeStacks = new GenericStack<GenericStack<RenderNodeList>>();
    private boolean softMaskMode = false;
    /**
     * When true, drawGlyphOutline gives each glyph run a clip built from its character boxes.
     */
    private boolean hasShadow = false;
    /**
     * Gates drawShading; while false, shading operators add nothing to the tree.
     */
    private boolean shadingImageEnabled = false;
    /**
     * When true, finishPage reorders the children of the top clip container; finishPage clears it
     * after each page.
     */
    private boolean groupPending = false;
    /**
     * Forces text through drawTextRun as per-glyph outlines even where drawText would otherwise
     * keep the Glyphs node.
     */
    private boolean forceGraphic;
    /**
     * Lets drawGlyphPath render a Shading fill paint directly into the current node; it defaults
     * to true.
     */
    private boolean inlineShading = true;
    private String layerName;
    /**
     * Every layer name given to beginLayer is pushed here.
     */
    private GenericStack<String> layerNames = new GenericStack<String>();
    /**
     * Fill node left by drawGlyphPath while combineFillStroke is set; the next drawPath attaches
     * its pen to this node instead of adding a second node, and then clears it.
     */
    private AnnotationNode pendingPath;


    ///
    /// Initializes a new instance of the PageCanvas class.
    ///
    /// <param name="nativeObject">The native object to which this canvas belongs.</param>
    public PageCanvas(NativeObject nativeObject) {
        // Uses an identity matrix from ColorFactory as the default viewport.
        this(nativeObject,
                ColorFactory.createIdentity(1));
    }

    ///<param name="matrix">Defines the viewport in default matrix.</param>
    public PageCanvas(NativeObject nativeObject,
                      Matrix3x3 matrix) {
        super(1, nativeObject, matrix);
        // The cast requires the native object to be a BrowsingContext; any other type fails here
        // with a ClassCastException.
        this.nativeObject = (BrowsingContext) nativeObject;
        // The root list must be on nodeStack before getCurrentNode is called two lines below,
        // because currentNodeStack is still empty and the root list is what that call returns.
        nodeStack.add(new RenderNodeList());

        // The page takes the root list as its child and is registered with the context's pages, so
        // everything later added under the root appears on that page.
        Page2 page = new Page2(getPageWidth(), getPageHeight());
        page.addChild((ApsNode) this.getCurrentNode());
        ((BrowsingContext) nativeObject).getPages().addItem(page);

        // Fill and stroke colors start as black RGB.
        getState().setFillColor(
                new RgbColor((byte) 0, (byte) 0, (byte) 0));
        getState().setStrokeColor(
                new RgbColor((byte) 0, (byte) 0, (byte) 0));
    }

    ///
    /// Defines the start of a layer.
    ///
    /// <param name="layer">The layer.</param>
    @Override
    public void beginLayer(String layer) {
        layerNames.add(layer);

        // The layer becomes a CanvasNode typed "Layer" with the layer name as its id, and it wraps
        // a fresh list that receives the layer's content.
        CanvasNode node = new CanvasNode();
        node.getAttributes().put("Type", "Layer");
        node.setId(layer);

        RenderNodeList groupNode = new RenderNodeList();
        node.addChild((ApsNode) groupNode);
        // The layer list joins whichever stack is active; endLayer repeats the same emptiness test
        // to decide which stack to pop, so the clip stack must be equally empty or non-empty at
        // both calls.
        if (currentNodeStack.size() > 0) {
            RenderNodeList parent =
                    currentNodeStack.peek();
            if (parent != null) {
                parent.addChild((ApsNode) node);
            }
            currentNodeStack.add(groupNode);
        } else {
            RenderNodeList parent =
                    nodeStack.peek();
            if (parent != null) {
                parent.addChild((ApsNode) node);
            }

            nodeStack.add(groupNode);
        }
    }

    @Override
    public void endLayer() {
        // Only the list pushed by beginLayer is removed; the wrapping CanvasNode is already
        // attached to its parent, so nothing more needs to be added here.
        if (currentNodeStack.size() > 0) {
            currentNodeStack.pop();
        } else {
            nodeStack.pop();
        }
    }

    ///
    /// Is called when a block of operations starts.
    ///
    /// <param name="group">The group.</param>
    @Override
    public void beginGroup(GroupOperation group) {
        // The new list is pushed before the clip stack is parked, so getCurrentNode returns it
        // while the group is open; the list stays detached from the tree until endGroup.
        nodeStack.add(new RenderNodeList());
        pushNodeStack();
        // The previous group alphas are saved for endGroup, and the current object alphas become
        // the group alphas while the group is open; for example, a fill alpha of 0.5 at group
        // start stays the group fill alpha until endGroup pops the old value.
        savedStrokeAlphas.add(getState().getGroupStrokeAlpha());
        savedFillAlphas.add(getState().getGroupFillAlpha());
        getState().setGroupStrokeAlpha(getState().getStrokeAlpha());
        getState().setGroupFillAlpha(getState().getFillAlpha());
    }

    ///
    /// Is called when all operations of the block are processed.
    ///
    /// <param name="group">The group.</param>
    @Override
    public void endGroup(GroupOperation group) {
        // Steps run in reverse order of beginGroup. The clip stack must be restored before the
        // list is popped, so that getCurrentNode returns the container that was current when the
        // group began, and that container becomes the group's parent.
        getState().setGroupStrokeAlpha(this.savedStrokeAlphas.pop().floatValue());
        getState().setGroupFillAlpha(this.savedFillAlphas.pop().floatValue());
        popNodeStack();

        RenderNodeList node =
                TypeHelper.tryCast(this.nodeStack.pop(), RenderNodeList.class);
        getCurrentNode().addChild((ApsNode) node);
    }

    ///
    /// Is called when a block of operations containing clipping mask starts.
    ///
    /// <param name="group">The group.</param>
    /// <param name="maskClip">The mask clip.</param>
    @Override
    public void beginMaskedGroup(GroupOperation group,
                                 ClipOperation maskClip) {
        if (isMaskMode()) {
            // In mask mode the group content goes into a list wrapped by a CanvasNode typed
            // "mask", which is attached at once to the current container; unlike the other branch,
            // the clip stack is not parked.
            CanvasNode maskNode = new CanvasNode();
            maskNode.getAttributes().put("Type", "mask");
            RenderNodeList groupNode =
                    new RenderNodeList();
            maskNode.addChild((ApsNode) groupNode);
            // Uses the same stack choice as beginLayer: the list goes on currentNodeStack when
            // that stack holds clip containers and otherwise on nodeStack, and endMaskedGroup
            // repeats the test when it pops.
            if (currentNodeStack.size() > 0) {
                RenderNodeList parent =
                        TypeHelper.tryCast(currentNodeStack.peek(),
                                RenderNodeList.class);
                if (parent != null) {
                    parent.addChild((ApsNode) maskNode);
                }
                currentNodeStack.add(groupNode);
            } else {
                RenderNodeList parent =
                        TypeHelper.tryCast(nodeStack.peek(),
                                RenderNodeList.class);
                if (parent != null) {
                    parent.addChild((ApsNode) maskNode);
                }

                nodeStack.add(groupNode);
            }
        } else {
            // Outside mask mode this opens a list and parks the clip stack as beginGroup does, but
            // leaves the group alphas untouched.
            nodeStack.add(new RenderNodeList());
            pushNodeStack();
        }

    }

    ///
    /// Is called when block of operations containing clipping mask is finished.
    ///
    /// <param name="group">The group.</param>
    @Override
    public void endMaskedGroup(GroupOperation group) {
        if (isMaskMode()) {
            // The cast requires every group ended in mask mode to be a SoftMaskGroup; its
            // dictionary drives the luminosity conversion.
            SoftMaskGroup maskGroup = (SoftMaskGroup) group;
            RenderNodeList node;
            if (currentNodeStack.size() > 0) {
                node = TypeHelper.tryCast(currentNodeStack.pop(),
                        RenderNodeList.class);
            } else {
                node = TypeHelper.tryCast(nodeStack.pop(),
                        RenderNodeList.class);
            }
            // Conversion failures are logged and reported, not rethrown, so page drawing continues
            // with the mask converted partly or not at all.
            if (isVisitorEnabled()) {
                if (node != null) {
                    try {
                        node.accept(new LuminosityVisitor(maskGroup.getDictionary()));
                    } catch (RuntimeException e) {
                        LOGGER.log(Level.INFO, "Exception occur", e);
                        EngineDictReader.logError(e);
                    }
                }
            }
        } else {
            // The list collected outside mask mode is popped without being attached; applyGroup
            // then receives the group, and the clip stack is restored last.
            nodeStack.pop();
            getState().applyGroup(group);
            popNodeStack();
        }
    }

    @Override
    public void finishPage() {
        // The top clip container's children are split into graphic ones and the rest. A child
        // counts as graphic if it is a nested list tagged apsGraphic or a path with a fill. Both
        // parts are re-added with the graphic ones first, and each part keeps its relative order;
        // for example, [text, filled path, text] becomes [filled path, text, text]. The pop
        // requires currentNodeStack to be non-empty whenever groupPending is set.
        if (groupPending) {
            ChildCollector parent = this.currentNodeStack.pop();
            GenericList<Object> graphicNodes =
                    new GenericList<Object>();
            GenericList<Object> otherNodes =
                    new GenericList<Object>();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (containsGraphic(parent.getChild(i)) ||
                        hasPathData(parent.getChild(i))) {
                    graphicNodes.addItem(parent.getChild(i));
                } else {
                    otherNodes.addItem(parent.getChild(i));
                }
            }
            parent.clearChildren();
            parent.addChildren((ApsNode[]) graphicNodes.toArray(new ApsNode[0]));
            parent.addChildren((ApsNode[]) otherNodes.toArray(new ApsNode[0]));
            this.currentNodeStack.add((RenderNodeList) parent);
        }

        // The watermark is drawn after the reordering, and groupPending is reset afterwards, so
        // the next page is reordered only if the flag is set again.
        drawWatermark();

        groupPending = false;
    }

    private boolean hasPathData(ApsNode node) {
        // True only for an AnnotationNode that already has a fill paint; paths that are only
        // stroked do not count.
        AnnotationNode n = TypeHelper.tryCast(node,
                AnnotationNode.class);
        return n != null && n.getPaint() != null;
    }

    private boolean containsGraphic(ApsNode node) {
        RenderNodeList group =
                TypeHelper.tryCast(node, RenderNodeList.class);

        // Only lists are searched: a node that is not a list, or an empty list, gives false.
        if (group == null || group.getChildCount() <= 0) {
            return false;
        }

        // Only the first child that is itself a list decides the result: true if that child
        // carries apsGraphic, otherwise whatever the recursion into that child returns. Children
        // that are not lists are passed over.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (TypeHelper.isInstance(group.getChild(i), RenderNodeList.class)) {
                ApsNode child = group.getChild(i);
                if (child.getAttributes().containsKey("apsGraphic")) {
                    return true;
                } else {
                    return containsGraphic(group.getChild(i));
                }
            }
        }

       return false;
    }

    /**
     * Read by drawText: while this is true, text in rendering mode 3 is still drawn.
     */
    public boolean getSoftMaskMode() {
        return softMaskMode;
    }

    public void setSoftMaskMode(boolean softMaskMode) {
        this.softMaskMode = softMaskMode;
    }

    ///
    /// Is called when an operator applies a transformation matrix.
    ///
    /// <param name="a">Matrix element a.</param>
    /// <param name="b">Matrix element b.</param>
    /// <param name="c">Matrix element c.</param>
    /// <param name="d">Matrix element d.</param>
    /// <param name="e">Matrix element e.</param>
    /// <param name="f">Matrix element f.</param>
    @Override
    public void concatMatrix(float a, float b, float c, float d, float e, float f) {
        // Builds a Matrix2 from the current transform and multiplies it by the operand matrix a to
        // f. The six resulting elements are written back into the existing transform object rather
        // than replacing it, so anything holding that object sees the update.
        Matrix3x3 m1 = getState().getTransform();
        Matrix2 m2 =
                new Matrix2(m1.getA(),
                        m1.getB(), m1.getC(), m1.getD(), m1.getE(), m1.getF());
        m2.multiply(new Matrix2(a, b, c, d, e, f));
        float[] t = m2.toFloatArray();
        getState().getTransform().setElements(
                t[0], t[1], t[2], t[3], t[4], t[5]);
    }


    private void drawWatermark() {
        // Draws a text group from ColorFactory.createWatermarkGroup near the top-left corner, with
        // its size scaled to the page width.
        boolean skip = false;
        Document document = null;
        // The document is read only when the native object has context 3. The watermark is then
        // skipped if the document is null or if InternalHelper.isValid accepts it. Without that
        // context, skip stays false and the group is built with a null document.
        if (nativeObject.hasContext(3)) {
            document =
                    (Document) ((DocumentContext) nativeObject.getContext(3)).getDocument();
            skip = !(document != null && !InternalHelper.isValid(document));
        }
        if (skip) {
            return;
        }
        // Arial is tried first and DejaVu Serif second; the second lookup's result is passed to
        // loadFont as it is.
        FontRequest request = FontNames.getInstance().findFont("Arial");
        if (request == null)
            request = FontNames.getInstance().findFont("DejaVu Serif");
        FontFormat format =
                PdfObjectFactory.loadFont(request);

        // k is the page width divided by 400, and the base size 8 drops to 2 for pages 4000 units
        // wide or more. For example, width 800 gives k 2 and size 16, and width 4000 gives k 10
        // and size 20.
        double k = getPageWidth() / 400;
        double size = 8;
        if (getPageWidth() >= 4000) {
            size = 2;
        }
        size *= k;
        // startWatermark and finishWatermark bracket the drawing. saveState and restoreState keep
        // the watermark's font, colors and matrices from leaking into later output, and the state
        // is restored only after finishWatermark.
        startWatermark();
        saveState();
        getTextState().setFont(format);
        getTextState().setFontSize(size);
        getState().setFillColor(new RgbColor
                ((byte) 255, (byte) 0, (byte) 100));
        getState().setStrokeColor(new RgbColor
                ((byte) 255, (byte) 0, (byte) 100));
        getState().getTransform().multiply(ColorFactory.createMatrix(
                1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1));
        // The text matrix puts the baseline 20 units from the left edge and 15 times k below the
        // page height; with height 1000 and k 2 the baseline is at y 970.
        getTextState().getTextMatrix()
                .multiply(ColorFactory.createMatrix(1.0F, 0.0F, 0.0F, 1.0F, 20.0F, (float)
                        getPageHeight() - (float) (15.0 * k), 1));
        execute(ColorFactory.createWatermarkGroup(this,
                EngineDictReader.read(document), format, size));
        finishWatermark();
        restoreState();
    }

    ///
    /// Draws a run of glyphs.
    ///
    /// <param name="textRun">The text run.</param>
    /// <param name="paints">The set of textPaints.</param>
    public void drawTextRun(TextRunResult textRun,
                            PaintOperation[] paints) {
        // paints must have at least one element. Slot 0 is cleared here and receives the glyph
        // clip at the end when there is one, so callers read it after the call.
        AnnotationNode clip = null;
        paints[0] = null;

        if (textRun.getFont() == null) {
            throw new ArgumentException3(
                    "Text has not font information.");
        }

        FontFormat embeddedFont = null;
        double x = 0.0;
        double y = 0.0;

        // Substitute a loaded font for a non-embedded one.
        if (textRun.getFont() instanceof NonEmbeddedFont) {
            // For a font that is not embedded, a font is loaded by its resolved and normalized
            // name. Glyphs are then looked up in that font by the run text's character at each
            // entry's char index, instead of using the entry's own glyph.
            embeddedFont = PdfObjectFactory.loadFont(
                    FontNameUtil.normalize(
                            FontHelper2.resolveName(
                                    textRun.getFont().getFontName(), false)));
        }

        // The fill brush and pen are built once from the state's paints and alphas and shared by
        // every glyph path in the run.
        PaintableElement fillPaint = (PaintableElement)
                ColorFactory.createBrush(getState().getFillPaint(),
                        getState().getFillAlpha(),
                        getPageMatrix(), this)
                        .getNode();
        Pen2 strokePen = (Pen2)
                ColorFactory.createPen(getState().getStrokePaint(),
                        getState().getStrokeAlpha(),
                        getPageMatrix(), this)
                        .getNode();

        // Rendering modes 4 to 7 add the text to the clipping path, so a node to collect outlines
        // is created only for those modes.
        if (getTextState().getRenderingMode() >= 4) {
            clip = new AnnotationNode();
        }
        // The pen position starts at 0,0. It advances after each glyph by advance width plus
        // spacing along x for horizontal runs, and by advance height along y otherwise; each glyph
        // is placed at the pen position minus its metric offsets. For example, two horizontal
        // glyphs with advance 0.5 and spacing 0.1 put the second at x 0.6 minus its offsetX.
        for (GlyphEntry entry : textRun.getGlyphs().getEntries()) {

            PaintOperation pg =
                    ColorFactory.createPaintOperation(
                            getPageMatrix());
            Glyph glyph = entry.getGlyph();

            Position glyphPosition =
                    ColorFactory.createPosition(getPageMatrix(),
                            (float) (x - entry.getMetrics().getOffsetX()),
                            (float) (y - entry.getMetrics().getOffsetY()));
            if (textRun.isHorizontal()) {
                x += entry.getMetrics().getAdvanceWidth() + entry.getSpacing();
            } else {
                y += entry.getMetrics().getAdvanceHeight();
            }

            // Calculate and apply effective matrices.
            TransformMatrix effectiveMat = new TransformMatrix(
                    new double[]{getTextState().getFontSize() *
                            getTextState().getHorizontalScaling() / 100.0,
                            0.0,
                            0.0,
                            getTextState().getFontSize(),
                            glyphPosition.getX(),
                            glyphPosition.getY()});
            // The effective matrix above scales glyph units by the font size, stretches them
            // horizontally by the horizontal scaling percentage and moves them to the glyph
            // position; with size 12 and scaling 50, one unit becomes 6 wide and 12 tall. A fresh
            // writer and renderer draw each outline into pg.
            ContentWriter writer = new ContentWriter(pg);
            GlyphRendererBase glyphRenderer = new GlyphRenderer(writer);
            if (embeddedFont == null) {
                glyphRenderer.render(textRun.getFont(), glyph, effectiveMat);
            } else {
                glyphRenderer.render(embeddedFont,
                        embeddedFont.getCharMap().getGlyph(
                                textRun.getText().charAt(entry.getCharIndex())), effectiveMat);
            }
            // The text matrix is applied first, and the copy taken at this point feeds the clip,
            // so clip outlines carry only text-space placement. The graphics transform is applied
            // afterwards, and only to the drawn path.
            pg.transform(getTextState().getTextMatrix());

            AnnotationNode path = ((AnnotationNode) pg.getNode()).copy();
            if (clip != null) {
                for (int i = 0; i < path.getChildCount(); i++) {
                    clip.addChild(path.getChild(i));
                }
            }

            pg.transform(getState().getTransform());
            path = (AnnotationNode) pg.getNode();
            // Modes 0 and 4 fill, 1 and 5 stroke, and 2 and 6 do both. Modes 3 and 7 leave the
            // path without paint or pen, although it is still added to the node; any other mode
            // throws.
            switch (getTextState().getRenderingMode()) {
                case 0:
                    path.setPaint(fillPaint);
                    break;
                case 1:
                    path.setStroke(strokePen);
                    break;
                case 2:
                    path.setPaint(fillPaint);
                    path.setStroke(strokePen);
                    break;
                case 3:
                case 7:
                    break;
                case 4:
                    path.setPaint(fillPaint);
                    break;
                case 5:
                    path.setStroke(strokePen);
                    break;
                case 6:
                    path.setPaint(fillPaint);
                    path.setStroke(strokePen);
                    break;
                default: {
                    throw new ArgumentException4();
                }
            }
            getCurrentNode().addChild((ApsNode) path);

        }
        // The collected outlines go back to the caller through paints slot 0 as a glyph info
        // carrying the clip path.
        if (clip != null) {
            paints[0] = ColorFactory.createGlyphInfo(1);
            ((GlyphInfo) paints[0]).setClipPath(clip);
        }
    }

    ///
    /// Is called when canvas draws stroke of the path.
    ///
    /// <param name="stroke">The stroke.</param>
    /// <param name="paint">The paint holding the path.</param>
    @Override
    protected void drawPath(StrokeOperation stroke,
                            PaintOperation paint) {

        // When combineFillStroke is set and drawGlyphPath left a fill pending, the stroke is
        // merged into that fill node, taking only its pen and line width. The dash, cap, join and
        // alpha handling below is not applied in this branch.
        if (combineFillStroke && pendingPath != null) {
            pendingPath.setStroke(TypeHelper.tryCast(
                    stroke.getNode(), Pen2.class));
            if (pendingPath.getStroke() != null) {
                pendingPath.getStroke()
                        .setWidth((float) toPoints(getState().getLineWidth()));
            }
            pendingPath = null;
            return;
        }

        // The line width is converted to points. A width whose raw bits are zero, that is positive
        // zero, becomes 1, so the dash lengths divided by it below stay finite.
        stroke.setLineWidth((float) toPoints(getState().getLineWidth()));
        if (Float.floatToRawIntBits(stroke.getLineWidth()) == 0) {
            stroke.setLineWidth(1.0F);
        }
        Pen2 pen
                = TypeHelper.tryCast(stroke.getNode(), Pen2.class);

        int capStyle =
                PageRenderer.toRenderMode(getState().getLineCap());
        if (getState().getDashPattern() != null) {

            int length = getState().getDashPattern().length;

            // If Pattern Length is less than 2 then it is Solid Pen, not Dashed.
            if (length > 1 && MathHelper.abs(
                    getState().getDashPattern()[1]) > 0.01F) {
                // The last pattern entry becomes the dash offset and the rest become dash lengths;
                // both are divided by the line width, so they are measured in pen widths.
                pen.setDashOffset((float)
                        toPoints(getState().getDashPattern()[length - 1])
                        / stroke.getLineWidth());
                float[] dashes = new float[length - 1];
                SystemArray.copyRange(
                        SystemArray.wrap(
                                getState().getDashPattern()), 0,
                        SystemArray.wrap(dashes),
                        0,
                        length - 1);
                for (int i = 0; i <
                        SystemArray.wrap(dashes).getLength(); i++) {

                    dashes[i] =
                            (float) toPoints(dashes[i]) / stroke.getLineWidth();
                }

                // A non-zero cap style lengthens the first dash by one pen width and shortens the
                // first gap by one, and then every entry is raised to at least 1. For example, a
                // converted pattern of 6, 3 with width 3 gives 2, 1; a cap turns that into 3, 0,
                // and the minimum makes it 3, 1.
                if (capStyle != 0) {
                    dashes[0] += 1.0F;
                    dashes[1] -= 1.0F;
                }

                for (int i = 0; i <
                        SystemArray.wrap(dashes).getLength(); i++) {

                    if (dashes[i] < 1.0F) {
                        dashes[i] = 1.0F;
                    }
                }

                pen.setDashes(dashes);
                pen.setDashCap(PageRenderer
                        .toBlendMode(getState().getLineCap()));
            }
        }

        // Both line ends get the same cap style, while the join and miter limit come from the
        // state.
        pen.setStartCap(capStyle);
        pen.setLineJoin(PageRenderer
                .toClipMode(getState().getLineJoin()));
        pen.setMiterLimit(getState().getMiterLimit());
        pen.setEndCap(capStyle);

        AnnotationNode path = TypeHelper.tryCast(paint.getNode(),
                AnnotationNode.class);
        path.setStroke(TypeHelper.tryCast(stroke.getNode(), Pen2.class));

        // A stroke alpha other than 1 is stored on a FontRun brush, or folded into the alpha byte
        // of a solid color brush; for example, alpha 0.5 gives (int) 127.5, which is 127.
        float op = getState().getStrokeAlpha();
        if (Float.compare(op, 1.0F) != 0) {
            FontRun shape =
                    TypeHelper.tryCast(path.getStroke().getBrush(), FontRun.class);
            if (shape != null) {
                shape.setData(op);
            } else {
                ValueWrapper fd =
                        TypeHelper.tryCast(path.getStroke().getBrush(), ValueWrapper.class);
                if (fd != null) {
                    if (Float.compare(op, 1.0F) != 0) {
                        Color2 color = fd.getValue();
                        fd.setValue(Color2.fromArgb((int) (op * 255.0F),
                                color.getRed(), color.getGreen(), color.getBlue()));
                    }
                }
            }
        }

        getCurrentNode().addChild((ApsNode) path);

        // Tagging the list with apsGraphic lets finishPage treat it as graphic content.
        getCurrentNode().getAttributes().put("apsGraphic",
                "path");
    }

    @Override
    public void saveState() {
        // Besides the inherited save, the current clip stack is parked on savedNodeStacks and
        // replaced by a copy that holds the same containers. Drawing therefore continues in the
        // same container, and clips added before the matching restoreState are discarded along
        // with the copy.
        super.saveState();
        savedNodeStacks.add(currentNodeStack);
        RenderNodeList[] list =
                currentNodeStack.copyToArray(new RenderNodeList[0]);
        int count = currentNodeStack.size();
        currentNodeStack = new GenericStack<RenderNodeList>();
        while (count != 0) {
            currentNodeStack.add(list[--count]);
        }
    }

    private void pushNodeStack() {
        // Parks the current clip stack and starts an empty one, so getCurrentNode falls back to
        // nodeStack until a clip is applied.
        savedNodeStacks.add(currentNodeStack);
        currentNodeStack = new GenericStack<RenderNodeList>();
    }

    private void popNodeStack() {
        if (savedNodeStacks.size() > 0) {
            currentNodeStack = savedNodeStacks.pop();
        }
    }

    @Override
    public void restoreState() {
        super.restoreState();
        // The clip stack is restored only while a graphics state remains after the inherited
        // restore.
        if (getState() != null) {
            popNodeStack();
        }
    }

    ///
    /// Fills a path.
    ///
    /// <param name="textPath">The fill operation.</param>
    /// <param name="paint">The paint holding the path.</param>
    @Override
    protected void drawGlyphPath(TextPathOperation textPath,
                                 PaintOperation paint) {

        float op = getState().getFillAlpha();
        // The paint operation's node becomes the filled path, and the fill operation's node
        // becomes its paint.
        AnnotationNode path = TypeHelper.tryCast(paint.getNode(),
                AnnotationNode.class);
        path.setPaint(TypeHelper.tryCast(textPath.getNode(),
                PaintableElement.class));
        FontRun shape = TypeHelper.tryCast(path.getPaint(),
                FontRun.class);
        // A FontRun paint takes the fill alpha as data, and pattern paints also have their source
        // flipped vertically by the matrix 1, 0, 0, -1. When the state's fill paint is a Shading
        // and inlineShading is on, the shading renders itself into the current node with this
        // path; that cast requires the fill operation to be a ShadingPaint.
        if (shape != null) {
            shape.setData(op);

            if (textPath.getPaint() instanceof PatternPaint) {
                shape.getFontSource().multiply(new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
            }
        } else if (TypeHelper.isInstance(getState().getFillPaint(),
                Shading.class) && inlineShading) {
            ((ShadingPaint) textPath).getShading()
                    .render(getCurrentNode(), path);
        } else {
            ValueWrapper fd = TypeHelper.tryCast(path.getPaint(),
                    ValueWrapper.class);
            // A solid color takes the fill alpha in its alpha byte, as in drawPath.
            if (fd != null) {
                if (Float.compare(op, 1.0F) != 0) {
                    Color2 color = fd.getValue();
                    fd.setValue(Color2.fromArgb((int) (op * 255.0F),
                            color.getRed(), color.getGreen(), color.getBlue()));
                }
            }
        }

        // Keeping the node lets the next drawPath add its stroke to this node instead of creating
        // a separate one.
        if (combineFillStroke) {
            this.pendingPath = path;
        }
        getCurrentNode().addChild((ApsNode) path);
        getCurrentNode().getAttributes().put("apsGraphic",
                "path");
    }

    private static boolean containsSpecialChar(String text) {
        if (!EmptyArrays.isNullOrEmpty(text)) {
            return false;
        }

        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (!GeometryHelper.isSpecial(ch)) return true;
            i++;
        }

        return false;
    }

    ///
    /// Draws a run of glyphs.
    ///
    /// <param name="textRun">The text run.</param>
    /// <param name="paints">The set of textPaints.</param>
    @Override
    protected void drawText(TextRunResult textRun,
                            PaintOperation[] paints) {
        // The cast requires textRun to be a TextRunWrapper, and a run whose node is not Glyphs
        // draws nothing; slot 0 is cleared first, so callers never see a stale clip.
        paints[0] = null;
        Glyphs shape = TypeHelper.tryCast(TypeHelper.tryCast(textRun,
                TextRunWrapper.class).getNode(), Glyphs.class);
        if (shape == null) {
            return;
        }

        // Mode 3 is invisible text and is skipped unless soft mask mode is on.
        boolean shouldRenderText =
                getTextState().getRenderingMode() != 3 || getSoftMaskMode();

        if (shouldRenderText) {
            boolean changeState = false;
            // Clip modes always take the outline path through drawTextRun.
            if (getTextState().getRenderingMode() >= 4) {
                changeState = true;
            } else if (shape.getTransform() != null && (
                    Float.floatToRawIntBits(
                            shape.getTransform().getM12()) != 0 ||
                            Float.floatToRawIntBits(
                                    shape.getTransform().getM21()) != 0)) {
                // For a transform with off-diagonal terms, the angles of both axes are compared in
                // whole degrees, since 57.29577951308232 is degrees per radian. A pure 30 degree
                // rotation makes M21/M22 and -M12/M11 both equal -tan 30, so both slopes are -30
                // and the run becomes outlines. A skew with only M21 set gives a non-zero first
                // slope and a zero second slope, so the Glyphs node is kept.
                Matrix transform =
                        shape.getTransform();
                int oldSlope = (int) (MathHelper
                        .atan(transform.getM21() / transform.getM22()) *
                        57.29577951308232);
                int newSlope = (int) (MathHelper
                        .atan(-transform.getM12() / transform.getM11()) *
                        57.29577951308232);
                if (oldSlope == newSlope && oldSlope != 0) {
                    changeState = true;
                }
            }
            // Without a rotation or clip mode, and unless forceGraphic is set, the text keeps its
            // Glyphs node.
            if (!changeState && !forceGraphic) {
                drawGlyphOutline(textRun);
            } else {
                drawTextRun(textRun, paints);
            }
        }
    }

    @Override
    public void resize(float width, float height) {
    }

    ///
    /// Draws an image.
    ///
    /// <param name="image">The image operation.</param>
    @Override
    public void drawImage(ImageOperation image) {
        // The image is placed at the origin with the operation's width and height. Its placement
        // comes from a group transform copied from the current state, so later changes to the
        // state do not move it.
        ImageSource node = new ImageSource(
                new PointF2(0.0F, 0.0F),
                new SizeF2(image.getWidth(), image.getHeight()),
                ((ImageSource) image.getNode()).getImageData());
        RenderNodeList group =
                new RenderNodeList();
        Matrix mat =
                ensureInvertible(((Matrix) getState()
                        .getTransform().getNode()).copy());
        group.setTransform(mat);
        group.addChild(node);
        getCurrentNode().addChild((ApsNode) group);

        // The tag lets finishPage count the list as graphic content.
        getCurrentNode().getAttributes().put("apsGraphic",
                "image");
    }

    @Override
    public void drawShading(ShadingPainter painter) {
        // The painter draws into the current node with the fill alpha and the page height, and the
        // node is tagged so finishPage counts it as graphic.
        if (shadingImageEnabled) {
            painter.paint(getCurrentNode(), getState()
                    .getFillAlpha(), getPageHeight());
            getCurrentNode().getAttributes()
                    .put("apsGraphic", "shadingImage");
        }
    }

    @Override
    protected void applyClip(PaintOperation paint, int clipMode) {
        // A null paint adds nothing.
        if (paint != null) {
            // The container is attached to the current list and then pushed, so all later drawing
            // lands inside it. It leaves the stack only when a saved or parked clip stack is
            // restored.
            RenderNodeList clipContainer =
                    new RenderNodeList();
            getCurrentNode().addChild((ApsNode) clipContainer);
            currentNodeStack.add(clipContainer);

            // A copy is transformed so the caller's path is left untouched. The state transform is
            // applied first, then a flip with y' equal to page height minus y; with height 792, a
            // point at y 100 ends at 692.
            PaintOperation clipPaint = paint.copy();
            clipPaint.transform(getState().getTransform());
            clipPaint.transform(ColorFactory.createTransform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F,
                    getPageHeight(), getPageMatrix()));
            AnnotationNode annotationNode = TypeHelper.tryCast(clipPaint.getNode(), AnnotationNode.class);
            clipContainer.setClip(annotationNode.copy());

            // A clip with no figures gets a single-point figure at the current point, so the clip
            // always holds at least one figure.
            if (clipContainer.getClip().getChildCount() == 0) {
                PathFigure figure = new PathFigure();
                figure.setPoints(new PointF2[]{
                        new PointF2(clipPaint.getCurrentX(), clipPaint.getCurrentY())});
                clipContainer.getClip().addChild((ApsNode) figure);
            }

            // Modes 0 and 1 map to fill rules 0 and 1. Any other value throws, and by then the
            // container has already been pushed.
            switch (clipMode) {
                case 0: {
                    clipContainer.getClip().setFillRule(0);
                    break;
                }
                case 1: {
                    clipContainer.getClip().setFillRule(1);
                    break;
                }
                default: {
                    throw new ArgumentException4("value");
                }
            }
        }
    }


    private void drawGlyphOutline(TextRunResult textRun) {
        Glyphs shape = TypeHelper.tryCast(TypeHelper.tryCast(textRun,
                TextRunWrapper.class).getNode(), Glyphs.class);
        // Nothing is drawn when the Glyphs node is missing or its font width is near zero.
        if (shape == null || FloatParser.isNearlyEqual(
                shape.getFont().getWidth(), 0.0F)) {
            return;
        }

        if (hasShadow) {
            // Crop the clip path to the character boxes of the run.
            PathData.PathDataBuilder builder =
                    new PathData.PathDataBuilder();
            // Each box is as wide as the advance plus spacing, clamped at 0, and is placed at the
            // glyph's x offset and negated y offset.
            for (GlyphEntry entry : textRun.getGlyphs().getEntries()) {
                builder.addSegment(null,
                        (float) MathHelper.max(entry.
                                getMetrics().getAdvanceWidth() + entry.getSpacing(), 0.0),
                        (float) entry.getMetrics().getOffsetX(),
                        -(float) entry.getMetrics().getOffsetY());
            }
            shape.setClip(builder.build());
        }

        // The Glyphs node is added as it is, keeping the run as text rather than outlines.
        getCurrentNode().addChild(shape);
    }

    private Matrix ensureInvertible(Matrix mat) {
        // A matrix whose determinant M11·M22 − M12·M21 is near zero is replaced by an identity
        // scale that keeps the offsets. For example, scaling x by 2 and y by 0 gives determinant
        // 0, so the image is drawn unscaled at the same offset.
        return !FloatParser
                .isNearlyEqual((mat.getM11() * mat.getM22()) -
                        (mat.getM12() * mat.getM21()), 0.0F) ?
                mat : new Matrix(1.0F, 0.0F, 0.0F, 1.0F, mat.getOffsetX(), mat.getOffsetY());
    }

    @Override
    public void dispose() {
        // trace does nothing, so disposal has no effect here.
        trace("[Dispose(...)]");
    }

    @Override
    public NativeObject getNativeObject() {
        trace("[get NativeObject(...)]");
        return nativeObject;
    }

    @Override
    public boolean isPageCanvas() {
        return true;
    }

    public RenderNodeList getCurrentNode() {
        // Clip containers take precedence over group and layer lists; the root list at the bottom
        // of nodeStack is returned when nothing else is open.
        if (currentNodeStack.size() > 0) {
            return TypeHelper.tryCast(currentNodeStack.peek(),
                    RenderNodeList.class);
        }
        return TypeHelper.tryCast(nodeStack.peek(),
                RenderNodeList.class);
    }

    /// <summary>
    /// Combines the transforms of all groups on the active node stack.
    /// </summary>
    public Matrix getGroupTransform() {
        // Walks the same stack that getCurrentNode reads and multiplies each list's transform into
        // the result through multiplyWithOrder with order 1. Lists without a transform are
        // skipped, and if none has one, the new Matrix is returned unchanged.
        GenericStack stack = currentNodeStack.size() > 0 ? currentNodeStack : nodeStack;
        Matrix result = new Matrix();
        Iterator iterator = stack.iterator();
        while (iterator.hasNext()) {
            RenderNodeList group = (RenderNodeList) iterator.next();
            if (group.getTransform() != null) {
                result.multiplyWithOrder(group.getTransform(), 1);
            }
        }
        return result;
    }

    // Tracing is disabled.
    private static void trace(String message) {
    }

    /// <summary>
    /// Converts the colors of a mask to gray levels.
    /// </summary>
    static class LuminosityVisitor extends ElementVisitor

    {
        /**
         * Soft mask dictionary whose S and TR entries control the conversion.
         */
        private PdfDictionary2 dictionary;

        LuminosityVisitor(PdfDictionary2 dictionary) {
            this.dictionary = dictionary;
        }

        ///
        /// Visits (starts processing)
        /// a Path of a visual tree.
        ///
        /// <param name="path">The path.</param>
        @Override
        public void visitPathStart(AnnotationNode path) {
            // Paths without a fill paint are left alone; pens are never converted.
            if (path.getPaint() == null) {
                return;
            }

            // Paint type 0 is a solid color, and types 3 and 5 carry gradient stops. Each color
            // becomes black with its luminosity as alpha, and other types are left untouched.
            switch (path
                    .getPaint().getType()) {
                case 0: {
                    ValueWrapper wrapper = (ValueWrapper)
                            path.getPaint();
                    wrapper.setValue(Color2.fromArgb(
                            TypeHelper.convertToInt(Byte.valueOf(toLuminosity(wrapper.getValue())),
                                    6), 0, 0, 0));
                    break;
                }
                case 3: {
                    for (GradientStop gs
                            : ((ShadingBrush) path
                            .getPaint())
                            .getStops()) {
                        gs.setColor(Color2.fromArgb(
                                TypeHelper.convertToInt(Byte.valueOf(toLuminosity(gs.getColor())),
                                        6),
                                0, 0, 0));
                    }
                    break;
                }
                case 5: {
                    for (GradientStop gs :
                            ((Brush2) path
                                    .getPaint())
                                    .getStops()) {
                        gs.setColor(Color2.fromArgb(
                                TypeHelper.convertToInt(Byte.valueOf(toLuminosity(gs.getColor())),
                                        6),
                                0, 0, 0));
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private byte toLuminosity(Color2 color) {
            // Only an S entry of Luminosity converts colors; any other S value, or no S entry,
            // returns 255, which makes every converted color fully opaque black.
            if (dictionary.hasKey("S") &&
                    "Luminosity".equals(
                            dictionary.getItem("S")
                                    .getValue().toString()
                    )) {
                // Luminance uses the weights 0.3, 0.59 and 0.11 on the 0 to 255 channels; for
                // example, pure red 255, 0, 0 gives 76.5.
                double luminance =
                        (0.3 * color.getRed()) +
                                (0.59 * color.getGreen()) +
                                (0.11 * color.getBlue());
                // A TR named Identity returns the luminance directly. An array TR builds a
                // function from the array, and any other TR builds one from its dictionary. The
                // function receives the luminance on the 0 to 255 scale, and its first output is
                // multiplied by 255. An empty output falls back to the plain luminance, as does a
                // missing TR.
                if (dictionary.hasKey("TR")) {
                    PdfObject2 tr =
                            dictionary.getItem("TR");
                    if (tr.isName() && "Identity"
                            .equals(tr.getValue().getName())) {
                        return TypeHelper.convertToByte(Double.valueOf(luminance),
                                14);
                    }
                    PdfFunction function;
                    if (tr.isArrayObject()) {
                        function =
                                PdfObjectFactory.createRawArray(
                                        tr.getArrayValue());
                    } else {
                        function = PdfObjectFactory.createFunctionFromObject(
                                tr.getDictValue());
                    }
                    double[] output = function.evaluate(
                            new double[]{luminance});
                    if (output.length > 0) {
                        return TypeHelper.convertToByte(Double.valueOf(output[0] * 255.0),
                                14);
                    }
                }
                return TypeHelper.convertToByte(Double.valueOf(luminance),
                        14);
            } else {
                return (byte) 255;
            }
        }
    }
}
