package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.clipping.SetClip;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.RestoreGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SaveGraphicsState;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.AppendRectangle;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.EndPath;
import com.belvovio.parser.internal.c.a.p.internal.paths.ClippingPath;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleInfo;
import java.util.logging.Logger;

/**
 * Per-span layout state. It inserts background, clip and colour operators into the content stream
 * around the span's end item and keeps references to them so they can be removed again.
 */
public abstract class ContentContext {
    private static final Logger logger = LoggerFactory.getLogger(ContentContext.class.getName());
    private ContentStreamProcessor.OperatorRef anchor;
    ContentStreamProcessor.OperatorRef currentItem;
    public Rectangle[] rectangles;
    private ContentStreamProcessor processor;
    private DrawingContext layoutSettings;
    protected double originX;
    protected double originY;
    protected GraphicsState2 contentStream;
    private PendingState pending;
    private GenericList<ContentStreamProcessor.OperatorRef> pendingItems = new GenericList<ContentStreamProcessor.OperatorRef>();
    private boolean deferred;
    private ContentStreamProcessor.OperatorRef endFont;
    private ContentStreamProcessor.OperatorRef startMarker = null;
    private ContentStreamProcessor.OperatorRef endMarker = null;
    private boolean markersEnabled = true;
    private ContentStreamProcessor.OperatorRef lastMarker = null;
    private GenericList<ContentStreamProcessor.OperatorRef> markerItems = null;
    protected StyleInfo styleInfo = null;
    protected String text = null;
    protected String originalText = null;
    protected String fontName = null;
    protected ContextSettings settings = new ContextSettings();
    private double lineSpacing = 0.0;
    private static double tolerance = 0.1;
    private boolean detached;
    private boolean hasSpaceBefore;
    protected boolean modified;
    private TextEditOptions editOptions;

    public void layout(boolean drawTextMode) {
        deferred = drawTextMode;
        // Removes operators left by an earlier call, so repeated layout does not stack
        // backgrounds.
        drainItems(pendingItems);
        double lineWidth = measureWidthOf(drawTextMode);
        double fontSize = contentStream.getFontSize() * contentStream.getTextMatrix().getElement(3);
        // Line height is scaled by |d| of both the text matrix and the CTM, so mirrored text still
        // gives a positive height.
        double lineHeight = contentStream.getFont().getLineHeight(contentStream.getFontSize() * MathHelper.abs(contentStream.getTextMatrix().getElement(3))) * MathHelper.abs(contentStream.getMatrix().getElement(3));
        double angle = computeAngle(contentStream.getTextMatrix());
        double cosA = MathHelper.cos(angle);
        // For rotated text (b not near 0) the measured extent is divided by cos(angle). When b is
        // below -0.001 the result can be negative, so the absolute value is taken.
        if (!GeometryHelper.areClose(contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
            lineWidth /= cosA;
            fontSize /= cosA;
            if (contentStream.getTextMatrix().getB() < -0.001) {
                lineWidth = MathHelper.abs(lineWidth);
                fontSize = MathHelper.abs(fontSize);
            }
        }
        // The box is raised by 90% of the line height along the rotated baseline. For example,
        // lineHeight 20 gives 18: at angle 0 dx is 0 and y moves up 18, and at 90° dx is -18.
        double dx = -1.0 * (lineHeight - lineHeight / 10.0) * MathHelper.sin(angle);
        addBackgroundOperators(pendingItems, getContentStream(), getEndItem(), getLine().getFillColorSpace(), (originX + dx - contentStream.getMatrix().getElement(4)) / contentStream.getMatrix().getElement(0), (originY + (lineHeight - lineHeight / 10.0) * cosA - contentStream.getMatrix().getElement(5)) / contentStream.getMatrix().getElement(3), lineWidth / contentStream.getMatrix().getElement(0), fontSize, angle);
    }

    public void flushItems() {
        drainItems(pendingItems);
    }

    /**
     * Removes each referenced operator from the stream and empties the list. An empty list does
     * nothing.
     */
    private void drainItems(GenericList<ContentStreamProcessor.OperatorRef> list) {
        for (ContentStreamProcessor.OperatorRef item : list) {
            getContentStream().removeOperator(item);
        }
        list.clear();
    }

    public static void layoutGroup(Pcl6PdfComposer composer, ContentStreamProcessor proc, ContentContext[] group, double pad, double dx, double dy, double dw, ColorSpace2 cs, int first, int last) {
        ContentStreamProcessor.OperatorRef afterColorOps = null;
        if (composer.anchors.size() > 0)
            afterColorOps = composer.anchors.get_Item(0);
        flushSecondary(composer, proc);
        ContentStreamProcessor.OperatorRef baseItem = group[0].getEndItem();
        ContentContext baseSpan = group[0];
        // The base span is the one whose end item appears earliest in the stream, so the
        // background is inserted before every span of the group.
        for (ContentContext spanContext : group) {
            if (spanContext.getEndItem().getIndex() < baseItem.getIndex()) {
                baseSpan = spanContext;
            }
        }
        ContentStreamProcessor.OperatorRef targetPtr;
        if (baseSpan.pending != null) {
            targetPtr = baseSpan.pending.colorOperands.get_Item(0);
        } else {
            targetPtr = baseSpan.getEndItem();
        }
        // The first composer anchor, when present, overrides the base span's position.
        if (afterColorOps != null) {
            targetPtr = afterColorOps;
        }
        for (double[] box : buildBoxes(group, first, last)) {
            addBackgroundOperators(composer.movedOperators, proc, targetPtr, cs, box[0], box[1], box[2], box[3], box[4]);
        }
    }

    // Splits the spans into runs that share a baseline and returns one box per run as
    // {x, y, width, height, angle} in text space.
    private static GenericList<double[]> buildBoxes(ContentContext[] group, int first, int last) {
        GenericList<double[]> boxes = new GenericList<double[]>();
        Dictionary2<Rectangle, GenericList<ContentContext>> dict = new Dictionary2<Rectangle, GenericList<ContentContext>>();
        if (group.length == 0)
            return boxes;
        GenericList<ContentContext> span = new GenericList<ContentContext>();
        ContentContext baseSpan = group[0];
        span.addItem(baseSpan);
        int keyFirst = first;
        int keyLast = last;
        for (int i = 1; i < group.length; i++) {
            ContentContext current = group[i];
            // Detached spans and spans preceded by a space join the current run but do not become
            // its base, so the next span is still compared against the last mergeable one.
            if (current.detached || current.hasSpaceBefore) {
                span.addItem(current);
            } else if (current.canMergeWith(baseSpan)) {
                span.addItem(current);
                baseSpan = current;
            } else {
                // The caller's first index applies only to the run holding group[0]. Every other
                // run starts at character 0 and ends at its last span's final character.
                int firstIdx = span.containsItem(group[0]) ? first : 0;
                int lastIdx = span.get_Item(span.size() - 1).getTextBuffer().getText().length() - 1;
                double[] bounds = computeExtents(span.toArray(new ContentContext[] {}), firstIdx, lastIdx, false);
                dict.addItem(new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]), new GenericList<ContentContext>(span));
                span.clear();
                span.addItem(current);
                baseSpan = current;
            }
        }
        // The last run is closed here and uses the caller's last index.
        int lastFirst = span.containsItem(group[0]) ? first : 0;
        double[] bounds = computeExtents(span.toArray(new ContentContext[] {}), lastFirst, last, false);
        dict.addItem(new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]), new GenericList<ContentContext>(span));
        span.clear();
        for (DictionaryEntry2<Rectangle, GenericList<ContentContext>> bandEntry : dict) {
            Rectangle box = bandEntry.getKey();
            double dx2 = box.getWidth();
            double dy2 = box.getHeight();
            ContentContext sampleContext = bandEntry.getValue().get_Item(0);
            double angle = computeAngle(sampleContext.contentStream.getTextMatrix());
            if (!GeometryHelper.areClose(sampleContext.contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
                double cosA = MathHelper.cos(angle);
                dx2 = dx2 / cosA;
                dy2 = dy2 / cosA;
                dx2 = MathHelper.abs(dx2);
                dy2 = MathHelper.abs(dy2);
            }
            double sx = 0;
            double sy = 0;
            double dx = 0;
            double dy = 0;
            double ddx = box.getLLX() - sampleContext.contentStream.getMatrix().getTranslateX();
            double ddy = box.getLLY() - sampleContext.contentStream.getMatrix().getTranslateY();
            // The box is anchored at its upper-right corner when b is negative. With b near 0, it
            // is anchored at the upper-left corner if c is positive and the lower-right corner
            // otherwise.
            if (sampleContext.contentStream.getTextMatrix().getB() < -0.001) {
                ddx += box.getWidth();
                ddy += box.getHeight();
            } else if (GeometryHelper.areClose(sampleContext.contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
                if (sampleContext.contentStream.getTextMatrix().getC() > 0) {
                    ddy += box.getHeight();
                } else {
                    ddx += box.getWidth();
                }
            }
            double[] tx = new double[] { 0 };
            double[] ty = new double[] { 0 };
            sampleContext.contentStream.getMatrix().untransform(ddx, ddy, tx, ty);
            sx = tx[0];
            sy = ty[0];
            tx = new double[] { 0 };
            ty = new double[] { 0 };
            sampleContext.contentStream.getMatrix().untransform(dx2, dy2, tx, ty);
            dx = tx[0];
            dy = ty[0];
            boxes.addItem(new double[] { sx, sy, dx, dy, angle });
        }
        return boxes;
    }

    private boolean canMergeWith(ContentContext other) {
        double angle = computeAngle(getLine().getTextMatrix());
        // Horizontal spans merge when their origins are within 1 unit vertically. Vertical spans
        // (about π/2) merge within 1 unit horizontally. Spans at different angles never merge.
        if (GeometryHelper.areClose(angle, 0, 0.001)) {
            return GeometryHelper.areClose(originY, other.originY, 1);
        } else if (GeometryHelper.areClose(angle, computeAngle(other.getLine().getTextMatrix()), 0.01)) {
            if (GeometryHelper.areClose(angle, Math.PI / 2, 0.01)) {
                return GeometryHelper.areClose(originX, other.originX, 1);
            } else {
                double a = MathHelper.tan(angle);
                // Compares the two baselines' intercepts y - tan(a)·x, scaled by cos(a) to get
                // their perpendicular distance. For example, at 45° the origins (0,0) and (10,10)
                // both give 0, so they merge.
                return GeometryHelper.areClose((originY - a * originX - (other.originY - a * other.originX)) * MathHelper.cos(angle), 0, 1);
            }
        }
        return false;
    }

    /**
     * Removes each listed operator and inserts it again at the index of post. The list is then
     * refilled with the new references, so callers keep one list object.
     */
    static void replaceOperators(GenericList<ContentStreamProcessor.OperatorRef> removeList, ContentStreamProcessor proc, ContentStreamProcessor.OperatorRef post) {
        GenericList<Operator> operators = new GenericList<Operator>();
        for (ContentStreamProcessor.OperatorRef operatorRef : removeList) {
            proc.removeOperator(operatorRef);
            operators.addItem(operatorRef.getOperator());
        }
        removeList.clear();
        for (Operator op : operators) {
            removeList.addItem(proc.insertOperator(post.getIndex(), op));
        }
    }

    public void setAnchor(ContentStreamProcessor.OperatorRef anchor) {
        this.anchor = anchor;
    }

    public ContentStreamProcessor.OperatorRef getEndItem() {
        return endFont;
    }

    public void setEndItem(ContentStreamProcessor.OperatorRef endFont) {
        this.endFont = endFont;
    }

    public void setLayoutContext(ContentStreamProcessor baseLine) {
        processor = baseLine;
    }

    public void setLayoutSettings(DrawingContext layoutSettings) {
        this.layoutSettings = layoutSettings;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public TextEditOptions getEditOptions() {
        return editOptions;
    }

    public void setEditOptions(TextEditOptions options) {
        this.editOptions = options;
    }

    public static void layoutAndAlign(Pcl6PdfComposer pcly6, ColorSpace2 cs, ContentStreamProcessor proc, ContentContext[] group, double x, double y, double width, double height) {
        ContentStreamProcessor.OperatorRef afterColorOps = null;
        if (pcly6.anchors.size() > 0)
            afterColorOps = pcly6.anchors.get_Item(0);
        // Clip detection runs only while no background operators exist yet. The rectangle is built
        // from its two corners (x, y) and (x + width, y + height).
        if (pcly6.shouldDetachLines()) {
            for (ContentContext spanContext : group) {
                if (pcly6.backgroundOperators.size() == 0) {
                    ClippingPath clipPath = null;
                    clipPath = spanContext.findClippingPath(spanContext.findTextBlock(proc.getTextBlocks(), false));
                    if (clipPath != null && clipPath.getBounds().isIntersect(new Rectangle(x, y, x + width, y + height))) {
                        spanContext.detachLine(clipPath);
                    }
                }
                // Pending colour operands are removed unless they were already taken over as
                // background operators. Clearing pending makes the target fall back to the end
                // item below.
                if (spanContext.pending != null) {
                    for (ContentStreamProcessor.OperatorRef operand : spanContext.pending.colorOperands) {
                        if (!pcly6.backgroundOperators.containsItem(operand)) {
                            proc.removeOperator(operand);
                        }
                    }
                    spanContext.pending = null;
                }
            }
        }
        flushPrimary(pcly6, proc);
        ContentStreamProcessor.OperatorRef baseItem = group[0].getEndItem();
        ContentContext baseSpan = group[0];
        for (ContentContext spanContext : group) {
            if (spanContext.getEndItem().getIndex() < baseItem.getIndex()) {
                baseSpan = spanContext;
            }
        }
        ContentStreamProcessor.OperatorRef targetPtr;
        if (baseSpan.pending != null) {
            targetPtr = baseSpan.pending.colorOperands.get_Item(0);
        } else {
            targetPtr = baseSpan.getEndItem();
        }
        if (afterColorOps != null) {
            targetPtr = afterColorOps;
        }
        double lx = 0, ly = 0, dx = 0, dy = 0;
        double ddx = x - baseSpan.contentStream.getMatrix().getTranslateX();
        double ddy = y - baseSpan.contentStream.getMatrix().getTranslateY();
        // For text with negative b, the anchor moves to the opposite corner of the box.
        if (baseSpan.contentStream.getTextMatrix().getB() < -0.001) {
            ddx += width;
            ddy += height;
        }
        double[] tx = new double[] { 0 };
        double[] ty = new double[] { 0 };
        baseSpan.contentStream.getMatrix().untransform(ddx, ddy, tx, ty);
        lx = tx[0];
        ly = ty[0];
        tx = new double[] { 0 };
        ty = new double[] { 0 };
        baseSpan.contentStream.getMatrix().untransform(width, height, tx, ty);
        dx = tx[0];
        dy = ty[0];
        double angle = computeAngle(baseSpan.contentStream.getTextMatrix());
        if (!GeometryHelper.areClose(baseSpan.contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
            dx = dx / MathHelper.cos(angle);
            dy = dy / MathHelper.cos(angle);
            if (baseSpan.contentStream.getTextMatrix().getB() < -0.001) {
                dx = MathHelper.abs(dx);
                dy = MathHelper.abs(dy);
            }
        }
        ColorSpace2 bgcs = null;
        // A background colour space is passed only when the composer asks for the line colour.
        // Otherwise null is passed.
        if (pcly6.useLineColor()) {
            bgcs = baseSpan.getLine().getStrokeColorSpace();
        }
        addBackgroundOperators(pcly6.backgroundOperators, proc, targetPtr, cs, lx, ly, dx, dy, angle, bgcs);
        // Moved and transferred operators are placed at the same target after the background has
        // been added.
        replaceOperators(pcly6.movedOperators, proc, targetPtr);
        transferItems(pcly6.transferredOperators, proc, targetPtr);
        baseSpan.flushFillStops();
        baseSpan.flushStrokeStops();
    }

    public static void appendScaleOperator(double th, Pcl6PdfComposer pcly6, Resources res, ContentStreamProcessor proc) {
        // Nothing is inserted for full opacity (th ≥ 1) or when there is no background to attach
        // to.
        if (th >= 1.0 || pcly6.backgroundOperators.size() == 0)
            return;
        Operator op = findAlphaStateOperator(res, th);
        // The alpha operator goes right after the first background operator and is recorded with
        // them, so it is removed together with the background.
        ContentStreamProcessor.OperatorRef r = proc.insertOperatorAfter(pcly6.backgroundOperators.get_Item(0).getIndex(), op);
        pcly6.backgroundOperators.addItem(r);
    }

    /**
     * Empties the pending operand list but keeps the pending state itself.
     */
    public void flushPending2() {
        if (pending != null) {
            for (ContentStreamProcessor.OperatorRef operand : pending.colorOperands) {
                getContentStream().removeOperator(operand);
            }
            pending.colorOperands.clear();
        }
    }

    public void startPendingLayout(ColorSpace2 cs, boolean startText) {
        // Drops the operators of any earlier pending layout first, so restarting does not leave a
        // second background behind the text.
        if (pending != null) {
            for (ContentStreamProcessor.OperatorRef operand : pending.colorOperands) {
                getContentStream().removeOperator(operand);
            }
            pending.colorOperands.clear();
        }
        pending = new PendingState();
        pending.style = cs;
        pending.closed = startText;
        double lineWidth = measureWidthOf(startText);
        // The box height is the font size grown by tolerance. For example, size 12 with tolerance
        // 0.1 gives 13.2, times the text-matrix d element.
        double fontSize = (contentStream.getFontSize() + contentStream.getFontSize() * tolerance) * contentStream.getTextMatrix().getElement(3);
        double lineHeight = contentStream.getFont().getLineHeight(contentStream.getFontSize() * Math.abs(contentStream.getTextMatrix().getElements()[3])) * Math.abs(contentStream.getMatrix().getElements()[3]);
        double angle = computeAngle(contentStream.getTextMatrix());
        if (!GeometryHelper.areClose(contentStream.getTextMatrix().getB(), 0.0, 0.001)) {
            lineWidth = lineWidth / MathHelper.cos(angle);
            fontSize = fontSize / MathHelper.cos(angle);
            if (contentStream.getTextMatrix().getB() < -0.001) {
                lineWidth = MathHelper.abs(lineWidth);
                fontSize = MathHelper.abs(fontSize);
            }
        }
        // The box starts a full line height above originY, while layout() uses 90% of it. The
        // origin is moved into text space by subtracting the CTM translation (elements 4, 5) and
        // dividing by its scale (elements 0, 3).
        addBackgroundOperators(pending.colorOperands, getContentStream(), getEndItem(), cs, (originX - contentStream.getMatrix().getElements()[4]) / contentStream.getMatrix().getElements()[0], (originY + lineHeight - contentStream.getMatrix().getElements()[5]) / contentStream.getMatrix().getElements()[3], lineWidth / contentStream.getMatrix().getElements()[0], fontSize, angle, null);
        flushFillStops();
        flushStrokeStops();
    }

    // Wraps the content between the two items in a saved graphics state clipped to the given rectangle.
    private static void addClipOperators(GenericList<ContentStreamProcessor.OperatorRef> removeList, ContentStreamProcessor proc, ContentStreamProcessor.OperatorRef endItem, ContentStreamProcessor.OperatorRef beginItem, double s, double x, double y, double width) {
        // Every inserted operator is recorded in removeList so the whole clip can be removed
        // together. The restore goes after beginItem to close the saved state.
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new AppendRectangle(s, x, y, width))));
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new SetClip())));
        removeList.addItem(proc.insertOperator(endItem.getIndex(), InternalHelper.toOperator(new EndPath())));
        removeList.addItem(proc.insertOperatorAfter(beginItem.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    public static class PhysicalFontState {
        private float value;

        public float getValue() {
            return this.value;
        }

        /**
         * hasValue stays false until the first value is set.
         */
        public void setValue(float value) {
            this.hasValue = true;
            this.value = value;
        }

        boolean hasValue = false;

        boolean locked = false;
    }

    private class PendingState {
        ColorSpace2 style;
        /**
         * Records the startText flag given to startPendingLayout.
         */
        boolean closed;
        GenericList<ContentStreamProcessor.OperatorRef> colorOperands = new GenericList<ContentStreamProcessor.OperatorRef>();
    }
}
