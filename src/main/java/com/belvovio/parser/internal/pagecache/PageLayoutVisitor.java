/*
 * Rebuilds a visited page tree into a LayoutPage that holds layers of glyphs, paths, images and
 * form nodes. renderPage starts the walk; the visit callbacks copy each canvas, path and figure
 * onto nodeStack, whose top is the container that receives new nodes. Parallel stacks track the
 * accumulated matrix, the clip rectangles, the open canvases and the page or layer receiving
 * output. Text runs are re-positioned and split into per-character Glyphs, sized through
 * resolveFont. In tagged mode, flushGroupWithOffset closes the open canvas chain into a fresh
 * layer whenever a new text run or angle starts, and pendingFlush together with lastOffset decides
 * when that happens.
 */
package com.belvovio.parser.internal.pagecache;

import com.belvovio.parser.internal.c.a.p.internal.bounds.BoundsVisitor;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.GraphMatrix2Extend;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.DxfValueList;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.Group;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.matrixutil.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ContainerList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ImageDecodeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.GlyphNodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textrender.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textutil.ApproxMath;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class PageLayoutVisitor extends ElementVisitor {

    /**
     * Containers that receive new nodes; the top is the current parent, and visit start and end
     * callbacks push and pop it in pairs.
     */
    private final Stack<ChildCollector> nodeStack = new Stack<ChildCollector>();
    /**
     * One accumulated transform per open canvas, built by pushMatrix from the enclosing matrix and
     * the canvas's own transform.
     */
    private final Stack<Matrix2> matrixStack = new Stack<Matrix2>();
    /**
     * Height of the current page, used by every y-axis flip of the form (1, 0, 0, -1, 0,
     * pageHeight).
     */
    private float pageHeight;
    /**
     * In the shown code this only decides whether bitmap creation may retry at a smaller size.
     */
    public boolean keepLayers = true;
    /**
     * Must be set before renderPage runs, because almost every visit method reads it and a null
     * value would throw a NullPointerException.
     */
    public LayoutOptions options;
    /**
     * Page-space bounds of active canvas clip paths; getClipBounds intersects all of them with
     * clipBounds.
     */
    private final Stack<RectangleF2> clipStack = new Stack<RectangleF2>();
    private boolean textAsPaths = false; // images are redrawn into new bitmaps
    /**
     * Source of the text ids given to nodes; reset to 0 at each page start and increased before
     * each use, so ids start at "1".
     */
    private int nodeCounter = 0;
    /**
     * The page sits at the bottom; layer groups that flushGroupWithOffset opens are pushed above
     * it, and endVisitGroup pops them.
     */
    private final Stack<LayoutPage> pageStack = new Stack<LayoutPage>();
    /**
     * One entry per visited layer group, recording whether its flush pushed a page, so
     * endVisitGroup pops pageStack only when something was pushed.
     */
    private final Stack<Boolean> layerPagePushed = new Stack<Boolean>();
    /**
     * Copies of the canvases that are open now, outermost first; flushGroupWithOffset rebuilds
     * them as a chain inside each new layer.
     */
    private final ContainerList<RenderNodeList> canvasList = new ContainerList<RenderNodeList>();
    private RectangleF2 clipBounds = RectangleF2.EMPTY.copy();
    private LayoutPage currentLayer = null;
    /**
     * The layer created last; renderPage marks it final after the walk.
     */
    private LayoutPage lastLayer = null;
    /**
     * Offset passed to the last flush that went through; a different offset forces a new layer
     * even while a flush is pending.
     */
    private float lastOffset = 0.0f;
    /**
     * Set after each text run and cleared by addNode, so runs with no other nodes between them
     * share one layer unless their offset changes.
     */
    private boolean pendingFlush = false;
    /**
     * Each failed bitmap allocation shrinks both sides to two thirds; for example 3000 becomes
     * 2000, then about 1333.
     */
    private static final float RETRY_SCALE = 0.6666667F;

    /**
     * Returns true for the backtick and the listed spacing accent characters; in tagged mode such
     * a character gets a layer of its own.
     */
    private boolean isDiacritic(char ch) {
        switch (ch) {
            case '`':
            case 'ˆ':
            case 'ˊ':
            case 'ˋ':
            case 'ˎ':
            case 'ˏ':
            case '˝':
            case '˟':
            case '˴':
            case '˵':
            case '˶':
                return true;
        }
        return false;
    }

    public boolean isTextAsPaths() {
        return textAsPaths;
    }

    public void setTextAsPaths(boolean value) {
        textAsPaths = value;
    }

    /**
     * Runs the whole visit, then takes back the page that visitPageStart pushed; layers pushed by
     * layer groups are popped again in endVisitGroup, so the page is on top when the walk ends.
     */
    public LayoutPage renderPage(Page2 page) {
        page.accept(this);
        LayoutPage apsPage = pageStack.pop();
        if (apsPage == null) {
            throw new ArgumentException3("Structure of ApsPage object is not valid");
        }

        if (lastLayer != null) {
            lastLayer.setFinal(true);
        }

        return apsPage;
    }

    /**
     * Resets per-page state: the clip starts as the full page rectangle, and the new page becomes
     * the current layer, the last layer and the first parent on nodeStack.
     */
    @Override
    public void visitPageStart(Page2 page) {
        clipBounds = new RectangleF2(0.0f, 0.0f, page.getWidth(), page.getHeight());
        Group newGroup = new Group();
        LayoutPage apsPage = new LayoutPage(newGroup, true);
        currentLayer = apsPage;
        lastLayer = apsPage;

        pageStack.push(apsPage);
        nodeStack.push(newGroup);
        nodeCounter = 0;
        pageHeight = page.getHeight();
    }

    /**
     * Copying the canvas also pushes its matrix and may push its clip rectangle; the copy is
     * attached to the current parent and becomes the new parent.
     */
    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        RenderNodeList newCanvas = copyCanvas(canvas);
        nodeStack.peek().add(newCanvas);
        canvasList.add(newCanvas);
        nodeStack.push(newCanvas);
    }

    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        // copyCanvas pushes a clip rectangle through transformPath when the source canvas has a
        // clip path; this pops one for such a canvas, and the size check keeps an empty Stack from
        // throwing.
        if (canvas.getClipPath() != null) {
            if (clipStack.size() > 0) {
                clipStack.pop();
            }
        }
        // Undoes the pushMatrix done by copyCanvas, which pushes exactly one matrix for each
        // canvas.
        popMatrix();
        RenderNodeList currentCanvas = canvasList.removeLast();
        // In tagged mode the canvas gets the counter value reached at its end, without increasing
        // it.
        if (options.isTagged()) {
            currentCanvas.setId(IntParser.toText(nodeCounter));
        }

        nodeStack.pop();
    }

    /**
     * Splits a text run into positioned Glyphs for the current layer, or hands it on whole as a
     * transformed or split node when it is rotated.
     */
    @Override
    public void visitGlyphs(Glyphs glyphs) {
        // Works on a copy so the transforms of the source glyphs are never changed here.
        Matrix2 glyphsMatrix = (glyphs.getTransform() == null) ? new Matrix2() : glyphs.getTransform().copy();

        // Outside mode 1 the glyph transform is combined with y flips, the second one using
        // pageHeight, so that text moves from bottom-up coordinates into page space.
        if (options.getMode() != 1) {
            if (glyphs.getTransform() != null) {
                glyphsMatrix.insertMatrix(new Matrix2(1, 0, 0, -1, 0, 0), 0);
            }
            glyphsMatrix.insertMatrix(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
        }

        glyphsMatrix.insertMatrix(currentMatrix(), 1);

        float glyphsAngle;
        // Angle in degrees from atan2(c, d): c = 0 and d = 1 give 0, c = d = 1 give 45. Mode 1
        // reads the combined matrix, other modes only the glyph's own transform.
        if (options.getMode() == 1) {
            glyphsAngle = TypeHelper.roundToFloat(MathHelper.atan2(glyphsMatrix.getC(), glyphsMatrix.getD()) * 180 / Math.PI, 14);
        } else {
            glyphsAngle = glyphs.getTransform() == null ? 0.0f : TypeHelper.roundToFloat(Double.valueOf(MathHelper.atan2(glyphs.getTransform().getC(), glyphs.getTransform().getD()) * 180 / Math.PI), 14);
        }

        // Synthetic bold applies only with condensing on and a font descriptor whose weight is at
        // least 1.
        boolean fake_bold = options.shouldCondense() && glyphs.getFontDescriptor() != null && glyphs.getFontDescriptor().getWeight() >= 1;
        boolean fake_italic = false;

        // Angles within 0.1 degrees count as horizontal. A slant between 5 and 20 degrees on a
        // font that is not italic is treated as synthetic italic and laid out horizontally; larger
        // angles are split per character when tagged with advances, or emitted whole in mode 0,
        // and fall through to the horizontal path otherwise.
        if (MathHelper.abs(glyphsAngle) > 0.1f) {
            if (MathHelper.abs(glyphsAngle) > 5 && MathHelper.abs(glyphsAngle) < 20 && !glyphs.getFont().isItalic()) {
                fake_italic = true;
            } else {
                if (options.isTagged() && glyphs.getAdvances() != null) {
                    splitGlyphs(glyphs, glyphsMatrix, -glyphsAngle);
                    return;
                }

                if (options.getMode() == 0) {
                    nodeStack.peek().add(GlyphNodeFactory.createTransformed(glyphs, ++nodeCounter, glyphsMatrix));
                    return;
                }
            }
        }

        // Starts a new layer if needed and then marks the flush as pending, so the next run reuses
        // this layer unless addNode runs first.
        flushGroup(null);
        pendingFlush = true;

        Matrix2 actualMatrix = glyphsMatrix;
        PointF2 glyphsOrigin = glyphsMatrix.transformPoint(glyphs.getOrigin().copy()).copy();

        int startIndex = 0;
        FontMetrics2 glyphFont = null;

        boolean[] preserveSizeRef = new boolean[]{false};
        FontMetrics2[] glyphFontRef = new FontMetrics2[]{glyphFont};
        // resolveFont reports its two extra results through one-element arrays; a font size of
        // zero means nothing is drawn, and the method returns after pendingFlush has already been
        // set.
        boolean fontMissing = !resolveFont(glyphs, actualMatrix, preserveSizeRef, glyphFontRef, fake_italic, fake_bold);
        boolean preserveSize = preserveSizeRef[0];
        glyphFont = glyphFontRef[0];
        if (fontMissing) {
            return;
        }

        String text = glyphs.getText();
        RectangleF2 curClip = getClipBounds().copy();

        // Without advances the run stays one Glyphs node. Its size is replaced by the measured
        // size when it is zero or less than half the measured width, and only the height is
        // replaced when that alone is more than doubled. For example, a stated 10 x 5 measured as
        // 25 x 6 gives 25/10 = 2.5 and becomes 25 x 6.
        if (glyphs.getAdvances() == null) {
            SizeF2 textSize = glyphFont.measureString(glyphs.getText()).copy();
            if (FloatParser.isEqual(glyphs.getSize().getWidth(), 0) || FloatParser.isEqual(glyphs.getSize().getHeight(), 0)) {
                glyphs.setSize(textSize.copy());
            } else if (textSize.getWidth() / glyphs.getSize().getWidth() > 2.0f) {
                glyphs.setSize(textSize.copy());
            } else if (textSize.getHeight() / glyphs.getSize().getHeight() > 2.0f) {
                glyphs.setSize(new SizeF2(glyphs.getSize().getWidth(), textSize.getHeight()));
            }

            // With no clip on the stack the run is always kept; otherwise its box must overlap the
            // current clip.
            if (clipStack.size() == 0 || !RectangleF2.intersect(curClip.copy(), new RectangleF2(glyphsOrigin.copy(), glyphs.getSize().copy())).isEmpty()) {
                Glyphs subGlyph = new Glyphs(glyphFont, glyphs.getGlyphFont(), glyphs.getFallbackFont(), glyphsOrigin.copy(), glyphs.getText(), glyphs.getSize().copy(), glyphs.getTag());
                subGlyph.setId(IntParser.toText(++nodeCounter));
                subGlyph.setBrush(glyphs.getBrush());
                // The tag carries the run width scaled by the matrix's horizontal factor A.
                subGlyph.setTag(Float.valueOf(actualMatrix.getA() * glyphs.getSize().getWidth()));

                // Nested mode adds a node to the current parent and raises the counter a second
                // time; the other mode adds the glyph to the current layer.
                if (options.isNestedMode()) {
                    nodeStack.peek().add(GlyphNodeFactory.create(subGlyph, ++nodeCounter));
                } else {
                    currentLayer.addGlyph(subGlyph);
                }

            }

            return;
        }

        // Advances are per-character widths and offsets; a width of -1 means no advance was given,
        // and metricsWidth is used instead.
        GlyphAdvances glyphAdvances = new GlyphAdvances(glyphs.getAdvances(), text.length());

        int skippedSpaces = 0;
        // Leading spaces with no advance are skipped when the font has space metrics.
        while (skippedSpaces < glyphAdvances.count() && skippedSpaces < text.length() && text.charAt(skippedSpaces) == ' ' && ApproxMath.isSpaceMetrics(glyphFont) && FloatParser.isEqual(glyphAdvances.widthAt(skippedSpaces), -1)) {
            ++skippedSpaces;
        }

        float extraOffset = 0;
        for (int i = skippedSpaces; i < glyphAdvances.count(); i++) {
            if (i < text.length()) {
                PointF2 location = glyphsOrigin.copy();
                char ch = text.charAt(i);

                float metricsWidth = glyphs.getFont().measureString(CharHelper.charToString(ch)).getWidth();
                float advWidth = glyphAdvances.widthAt(i);

                // zero-width characters are dropped unless they are combining marks; embedding controls are always dropped
                if ((FloatParser.isEqual(advWidth, 0) && FloatParser.isEqual(metricsWidth, 0) && (ch < 0x0300 || (ch > 0x036f && ch < 0x0900) || ch > 0x097F)) || (ch >= 0x202A && ch <= 0x202E)) {
                    continue;
                }

                // In mode 1, a character whose width equals the font's average width is not drawn,
                // but its advance moves the following characters.
                if (options.getMode() == 1 && glyphFont.getDescriptor().getMetrics().charWidth(ch) == glyphFont.getDescriptor().getMetrics().getAverageWidth()) {
                    extraOffset += advWidth;
                    continue;
                }

                float width = FloatParser.isEqual(advWidth, -1) ? metricsWidth : advWidth;
                float offset = glyphAdvances.offsetAt(i);
                SizeF2 charSize = glyphFont.measureString(CharHelper.charToString(ch));

                if (FloatParser.isEqual(charSize.getHeight(), 0)) {
                    // Falls back to the font's ascender minus descender per em; for example (800 -
                    // (-200)) / 1000 gives 1.0.
                    charSize.setHeight((float) (glyphFont.getDescriptor().getAscender() - glyphFont.getDescriptor().getDescender()) / glyphFont.getDescriptor().getUnitsPerEm());
                }

                // The box width is the metric width scaled by |A|; when preserveSize holds, the
                // height is stretched by D/A because the font was sized from A alone.
                SizeF2 charRect = new SizeF2(MathHelper.abs(actualMatrix.getA() * metricsWidth), preserveSize ? charSize.getHeight() * actualMatrix.getD() / actualMatrix.getA() : charSize.getHeight());

                // The x position adds the scaled offset and the scaled width of the characters
                // already laid out; with A = 2, offset 0 and extraOffset 5 the character lands 10
                // units right of the origin.
                PointF2 mappedLoc = new PointF2(location.getX() + MathHelper.abs(actualMatrix.getA() * offset) + MathHelper.abs(actualMatrix.getA() * extraOffset), location.getY());

                if (FloatParser.isEqual(charRect.getWidth(), 0)) {
                    // Keeps zero-width boxes from producing an empty rectangle in the clip tests.
                    charRect.setWidth(0.0001f);
                }

                // The share of the ascent that must stay visible inside the clip; in mode 0 small
                // fonts need more: ascent below 10 needs 0.8, below 12 needs 0.7, below 15 needs
                // 0.6, larger needs 0.5.
                float clipScaleK = 0.5f;
                if (options.getMode() == 0) {
                    if (glyphFont.getAscent() < 10) {
                        clipScaleK = 0.8f;
                    } else if (glyphFont.getAscent() < 12) {
                        clipScaleK = 0.7f;
                    } else if (glyphFont.getAscent() < 15) {
                        clipScaleK = 0.6f;
                    }
                }

                // The box top lies one ascent above the baseline. For example, with an ascent of
                // 11 and factor 0.7, more than 7.7 units must remain visible unless mode is 1 or
                // no clip is set.
                if (options.getMode() == 1 || clipStack.size() == 0 || RectangleF2.intersect(curClip.copy(), new RectangleF2(new PointF2(mappedLoc.getX(), mappedLoc.getY() - glyphFont.getAscent()), charRect.copy())).getHeight() > glyphFont.getAscent() * clipScaleK) {
                    // A space is dropped here only when all of these hold: the font has space
                    // metrics, the box is at least as wide as a measured space, trailing spaces
                    // are not kept, and mode is not 0.
                    if (ch != ' ' || !ApproxMath.isSpaceMetrics(glyphFont) || charRect.getWidth() < glyphFont.measureChar(' ') || options.keepTrailingSpaces() || options.getMode() == 0) {
                        Glyphs subGlyph = new Glyphs(glyphFont, glyphs.getGlyphFont(), glyphs.getFallbackFont(), mappedLoc.copy(), CharHelper.charToString(ch), charRect.copy(), glyphs.getTag());

                        subGlyph.setId(IntParser.toText(++nodeCounter));
                        subGlyph.setBrush(glyphs.getBrush());

                        boolean append = true;
                        // In tagged mode, characters much wider than their advance and spacing
                        // accents are isolated: resetPending before and after forces a flush, so
                        // the character sits in a layer of its own.
                        boolean stripRun = options.isTagged() && (metricsWidth > 1.5f * width || isDiacritic(ch));
                        if (stripRun) {
                            resetPending();
                        }

                        if (clipStack.size() != 0 && options.getMode() == 1) {
                            RectangleF2 curRect = new RectangleF2(new PointF2(mappedLoc.getX(), mappedLoc.getY() - glyphFont.getAscent()), charRect.copy());
                            RectangleF2 intersectRect = RectangleF2.intersect(curClip.copy(), curRect.copy()).copy();

                            // A character cut off by the clip's bottom by more than about a pixel,
                            // but by less than its own height, is kept and tagged with the visible
                            // height; for example, a clip bottom of 105 and a box top of 100 give
                            // "5". A character left with too little visible height is dropped.
                            if (!this.isOutside(intersectRect) && MathHelper.round((double) intersectRect.getBottom()) + 1 < MathHelper.floor(curRect.getBottom()) && MathHelper.round((double) (curRect.getBottom() - intersectRect.getBottom())) + 1 < MathHelper.floor(charRect.getHeight())) {
                                subGlyph.getAttributes().put("overflow_h", FloatParser.format(curClip.getBottom() - curRect.getTop(), "0.##", Culture.invariant()));
                            } else if (intersectRect.getHeight() <= glyphFont.getAscent() * clipScaleK) {
                                append = false;
                            }
                        }

                        // In mode 0, with space metrics, single spaces never reach the output.
                        if (append && (!subGlyph.getText().equals(" ") || options.getMode() != 0 || !ApproxMath.isSpaceMetrics(glyphFont))) {
                            if (options.isNestedMode()) {
                                nodeStack.peek().add(GlyphNodeFactory.create(subGlyph, ++nodeCounter));
                            } else {
                                currentLayer.addGlyph(subGlyph);
                            }

                            if (preserveSize) {
                                subGlyph.setTransform(actualMatrix.copy());
                            }

                            // The tag records the character width scaled by A, unlike the
                            // whole-run path, which uses the run width.
                            subGlyph.setTag(TypeHelper.boxFloat(actualMatrix.getA() * metricsWidth));

                            if (stripRun) {
                                resetPending();
                            }
                        }
                    }
                }

                // Every character that passes the early filters advances the pen, whether or not
                // it was emitted, so clipped characters keep their neighbours in place.
                extraOffset += width;
            }
        }
    }

    /**
     * Lays out a rotated run one character at a time, turning each unrotated character box into an
     * axis-aligned box in page space. visitGlyphs passes the negated angle, so the layer offset
     * recorded here equals the run's angle, and a change of angle opens a new layer in tagged
     * mode.
     */
    public void splitGlyphs(Glyphs glyphs, Matrix2 glyphsMatrix, float glyphsAngle) {
        flushGroupWithOffset(null, -glyphsAngle);
        pendingFlush = true;
        glyphs.setId(IntParser.toText(++nodeCounter));
        PointF2 glyphsOrigin = glyphs.getOrigin().copy();
        // Scale is the length of the matrix's transformed x axis; a = 0.6 and b = 0.8 give 1.0, so
        // the font size is unchanged.
        float scale = (float) MathHelper.sqrt(MathHelper.pow(glyphsMatrix.getA(), 2.0) + MathHelper.pow(glyphsMatrix.getB(), 2.0));
        if (glyphs.getAdvances() == null) {
            return;
        }

        GlyphAdvances glyphAdvances = new GlyphAdvances(glyphs.getAdvances(), glyphs.getText().length());
        float extraOffset = 0.0f;
        FontMetrics2 scaledFont = new FontMetrics2(scale * glyphs.getFont().getSize(), glyphs.getFont().getStyle(), glyphs.getFont().getDescriptor());
        for (int i = 0; i < glyphAdvances.count(); i++) {
            if (i < glyphs.getText().length()) {
                PointF2 location = glyphsOrigin.copy();
                float advWidth = glyphAdvances.widthAt(i);
                float offset = glyphAdvances.offsetAt(i);
                SizeF2 charSize = glyphs.getFont().measureString(CharHelper.charToString(glyphs.getText().charAt(i))).copy();
                if (FloatParser.isEqual(charSize.getHeight(), 0)) {
                    charSize.setHeight((float) (glyphs.getFont().getDescriptor().getAscender() - glyphs.getFont().getDescriptor().getDescender()) / glyphs.getFont().getDescriptor().getUnitsPerEm());
                }

                // A character with no measured width takes its advance width, so the box is not
                // degenerate.
                if (FloatParser.isEqual(charSize.getWidth(), 0)) {
                    charSize.setWidth(advWidth);
                }

                PointF2 mappedLoc = new PointF2(location.getX() + offset + extraOffset, location.getY());
                boolean stripRun = options.isTagged() && (charSize.getWidth() > 1.5f * advWidth || isDiacritic(glyphs.getText().charAt(i)));
                String charText = CharHelper.charToString(glyphs.getText().charAt(i));

                // rotate the character box back into page space
                Matrix2 charMatrix = new Matrix2();
                charMatrix.rotate(-glyphsAngle);
                charMatrix.multiply(glyphsMatrix);
                // Only two opposite corners are transformed; the min of each coordinate and the
                // absolute differences become the new box.
                PointF2[] corners = {mappedLoc, new PointF2(mappedLoc.getX() + charSize.getWidth(), mappedLoc.getY() + charSize.getHeight())};
                charMatrix.transformPoints(corners);

                Glyphs subGlyph = new Glyphs(scaledFont, glyphs.getGlyphFont(), glyphs.getFallbackFont(),
                        new PointF2(MathHelper.min(corners[0].getX(), corners[1].getX()), MathHelper.min(corners[0].getY(), corners[1].getY())), charText,
                        new SizeF2(MathHelper.abs(corners[0].getX() - corners[1].getX()), MathHelper.abs(corners[0].getY() - corners[1].getY())),
                        glyphs.getTag());
                subGlyph.setId(IntParser.toText(++nodeCounter));
                subGlyph.setBrush(glyphs.getBrush());
                if (stripRun) {
                    resetPending();
                }

                // Unlike visitGlyphs, this always adds to the current layer, whatever the nested
                // mode.
                currentLayer.addGlyph(subGlyph);
                subGlyph.setTag(TypeHelper.boxFloat(scale * advWidth));
                if (stripRun) {
                    resetPending();
                }

                extraOffset += advWidth;
            }
        }
    }

    /**
     * Clears pendingFlush first so that, in tagged mode, flushGroup closes the open chain into a
     * new layer, then marks it pending again.
     */
    private void resetPending() {
        pendingFlush = false;
        flushGroup(null);
        pendingFlush = true;
    }

    /**
     * The copied path is attached to the current parent and becomes the parent of its figures.
     */
    @Override
    public void visitPathStart(AnnotationNode path) {
        AnnotationNode newPath = copyPath(path);
        addNode(newPath);
        nodeStack.push(newPath);
    }

    @Override
    public void visitPathEnd(AnnotationNode path) {
        AnnotationNode curPath = (AnnotationNode) nodeStack.pop();
        ChildCollector curNode = nodeStack.peek();

        // Bounds are measured on the copy, then mapped through the current matrix.
        RectangleF2 pathRect = (new DxfValueList()).boundsOf(curPath);
        pathRect = currentMatrix().transformRect(pathRect);

        // Rebuilds the rectangle from min and max corners, because a flipping matrix can leave
        // left greater than right or top greater than bottom.
        pathRect = RectangleF2.fromLTRB(Math.min(pathRect.getLeft(), pathRect.getRight()), Math.min(pathRect.getTop(), pathRect.getBottom()), Math.max(pathRect.getLeft(), pathRect.getRight()), Math.max(pathRect.getTop(), pathRect.getBottom()));

        if (RectangleF2.intersect(getClipBounds(), pathRect).isEmpty()) {
            curNode.addPath(curPath);
        }
    }

    @Override
    public void visitPathFigureStart(PathFigure figure) {
        PathFigure newFigure = copyPathFigure(figure);
        addNode(newFigure);
        nodeStack.push(newFigure);
    }

    /**
     * Figures only collect segments; the segments themselves are the visited objects, attached
     * unchanged by addNode.
     */
    @Override
    public void visitPathFigureEnd(PathFigure figure) {
        nodeStack.pop();
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        addNode(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        addNode(segment);
    }

    /**
     * Every image gets an id first. With textAsPaths set it is redrawn into a bitmap by
     * embedImage; otherwise it is wrapped in an identity-transform canvas and kept only if its
     * page-space box overlaps the current clip.
     */
    @Override
    public void visitImage(ImageSource image) {
        image.setId(IntParser.toText(++nodeCounter));
        if (textAsPaths) {
            embedImage(image);
            return;
        }

        RenderNodeList canvas = new RenderNodeList();
        canvas.setTransform(new Matrix2());
        canvas.addImage(image);

        RectangleF2 imageRect = currentMatrix().transformRect(new RectangleF2(0.0f, 0.0f, image.getSize().getWidth(), image.getSize().getHeight()));

        imageRect = RectangleF2.fromLTRB(Math.min(imageRect.getLeft(), imageRect.getRight()), Math.min(imageRect.getTop(), imageRect.getBottom()), Math.max(imageRect.getLeft(), imageRect.getRight()), Math.max(imageRect.getTop(), imageRect.getBottom()));

        if (!RectangleF2.intersect(getClipBounds(), imageRect).isEmpty()) {
            addNode(canvas);
        }
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        addNode(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem item) {
        addNode(item);
    }

    @Override
    public void visitFormFieldText(TextFormField formField) {
        addNode(formField);
    }

    @Override
    public void visitFormComboBox(ComboBoxField formField) {
        addNode(formField);
    }

    @Override
    public void visitFormFieldCheckbox(CheckBoxField formField) {
        addNode(formField);
    }

    /**
     * Layer groups flush the open chain into a layer of their own and record whether a page was
     * pushed. Mask groups open a group and an inner canvas, so two entries go on nodeStack.
     * Graphic-text groups open one group. endVisitGroup undoes exactly these pushes.
     */
    @Override
    public boolean visitGroup(Group group) {
        if (group.getAttributes().containsKey("Type") && "layer".equals(StringHelper.toLower(group.getAttributes().getValue("Type")))) {
            int pagesBefore = pageStack.size();
            flushGroup(group);
            layerPagePushed.push(pageStack.size() > pagesBefore);
        }

        if (group.getAttributes().containsKey("Type") && group.getAttributes().getValue("Type").toLowerCase().equals("mask")) {
            Group newGroup = new Group();
            newGroup.getAttributes().put("Type", "mask");
            nodeStack.peek().add(newGroup);
            RenderNodeList newCanvas = new RenderNodeList();
            newGroup.add(newCanvas);
            nodeStack.push(newGroup);
            nodeStack.push(newCanvas);
        }

        if (group.getAttributes().containsKey("Type") && StringHelper.toLower(group.getAttributes().getValue("Type")).equals("graphictext")) {
            Group textGroup = new Group();
            textGroup.getAttributes().put("Type", "graphictext");
            nodeStack.peek().add(textGroup);
            nodeStack.push(textGroup);
        }

        return true;
    }

    @Override
    public void endVisitGroup(Group group) {
        if (group.getAttributes().containsKey("Type") && "layer".equals(StringHelper.toLower(group.getAttributes().getValue("Type")))) {
            if (layerPagePushed.pop()) {
                pageStack.pop();
                currentLayer = pageStack.peek();
            }
        }

        if (group.getAttributes().containsKey("Type") && group.getAttributes().getValue("Type").toLowerCase().equals("mask")) {
            nodeStack.pop();
            nodeStack.pop();
        }

        if (group.getAttributes().containsKey("Type") && StringHelper.toLower(group.getAttributes().getValue("Type")).equals("graphictext")) {
            nodeStack.pop();
        }
    }

    /**
     * Redraws the image into a new bitmap whose size follows the image's on-page shape, then adds
     * it to the top page as a new ImageSource.
     */
    public void embedImage(ImageSource image) {
        try {
            Matrix2 matrix = currentMatrix();
            Matrix2 flip = null;

            flip = new Matrix2(1, 0, 0, -1, 0, pageHeight);

            // Only the linear part of the current matrix is used, with b and c negated, followed
            // by a y flip and normalisation by the image size; translation is applied through the
            // final position.
            GraphMatrix2Extend textMatrix = new GraphMatrix2Extend(matrix.getA(), -matrix.getB(), -matrix.getC(), matrix.getD(), 0, 0);
            textMatrix.multiply(new GraphMatrix2Extend(flip.getA(), flip.getB(), flip.getC(), flip.getD(), 0, 0));
            textMatrix.multiply(new GraphMatrix2Extend(1 / image.getSize().getWidth(), 0, 0, -1 / image.getSize().getHeight(), 0, 0));

            RectangleF2 bbox = new RectangleF2(0, 0, image.getSize().getWidth(), image.getSize().getHeight());
            PointF2[] bboxPoints = { new PointF2(bbox.getLeft(), bbox.getTop()), new PointF2(bbox.getRight(), bbox.getTop()), new PointF2(bbox.getLeft(), bbox.getBottom()), new PointF2(bbox.getRight(), bbox.getBottom()), };

            textMatrix.transformPoints(bboxPoints);

            // The extremes start at 0, so the origin is always inside the box.
            float minX = 0.0f;
            float minY = 0.0f;
            float maxX = 0.0f;
            float maxY = 0.0f;

            for (PointF2 point : bboxPoints) {
                minX = MathHelper.min(minX, point.getX());
                minY = MathHelper.min(minY, point.getY());
                maxX = MathHelper.max(maxX, point.getX());
                maxY = MathHelper.max(maxY, point.getY());
            }

            float boxWidth = MathHelper.abs(maxX - minX);
            float boxHeight = MathHelper.abs(maxY - minY);

            // Scales the box so its larger side matches the larger side of the source in pixels;
            // an image of 200 x 100 with a box of 2 x 1 gives scaleK 100 and a 200 x 100 bitmap.
            float scaleK = MathHelper.max(image.getSize().getWidth(), image.getSize().getHeight()) / MathHelper.max(boxWidth, boxHeight);
            float finalWidth = boxWidth * scaleK;
            float finalHeight = boxHeight * scaleK;

            int finalWidthInt = TypeHelper.roundToInt(MathHelper.round((double) finalWidth), 14);
            int finalHeightInt = TypeHelper.roundToInt(MathHelper.round((double) finalHeight), 14);

            // Corrects for rounding to whole pixels; a width of 99.6 rounded to 100 gives a factor
            // of about 1.004.
            float xScaleK = finalWidthInt / finalWidth;
            float yScaleK = finalHeightInt / finalHeight;

            // Both off-diagonal entries must be non-zero for the decoded image and the target
            // bitmap to use format 2498570 regardless of the source format.
            boolean createAlpha = !FloatParser.isEqual(textMatrix.toArray()[1], 0) && !FloatParser.isEqual(textMatrix.toArray()[2], 0);
            ImageBase imageBase = decodeImage(image.getData(), createAlpha);
            Matrix2 renderMatrix = new Matrix2(1, 0, 0, 1, 0, 0);

            // Up to five retries; renderMatrix absorbs any shrink factor so the drawing still
            // fills the smaller bitmap.
            Bitmap3 finalImage = createImage(finalWidthInt, finalHeightInt, (createAlpha || imageBase.getPixelFormat() != 137224) ? 2498570 : 137224, renderMatrix, 5);

            Canvas canvas = Canvas.forBitmap(finalImage);

            textMatrix.multiply(new GraphMatrix2Extend(scaleK * renderMatrix.getA() * xScaleK, 0, 0, scaleK * renderMatrix.getD() * yScaleK, 0, 0));
            float[] elements = textMatrix.toArray();
            // The translation moves the box minimum to the bitmap origin.
            canvas.transform(new GraphMatrix2Extend(elements[0], elements[1], elements[2], elements[3], -minX * scaleK * renderMatrix.getA() * xScaleK, -minY * scaleK * renderMatrix.getD() * yScaleK));
            canvas.drawImage(imageBase, 0, 0);

            // The node keeps the box size in page units, not the bitmap's pixel size.
            ImageSource finalNode = new ImageSource(new PointF2(matrix.getE() - matrix.getB() + minX, pageHeight - matrix.getF() - matrix.getD() + minY), new SizeF2(boxWidth, boxHeight), saveImageBytes(finalImage));

            pageStack.peek().addImage(finalNode);
            return;
        } catch (Throwable ex) {
            // On decode or argument failures the image's data is cleared before the exception is
            // rethrown.
            if (ex instanceof ImageDecodeException || ex instanceof ArgumentException3) {
                image.setData((byte[]) null);
            }
            throw (RuntimeException) ex;
        }
    }

    /**
     * Intersects the page rectangle with every active clip rectangle; with an empty clip stack it
     * is the full page.
     */
    private RectangleF2 getClipBounds() {
        RectangleF2 intRect = clipBounds.copy();
        for (RectangleF2 rect : clipStack) {
            RectangleF2.intersect(intRect.copy(), rect.copy()).copyTo(intRect);
        }
        return intRect;
    }

    /**
     * Tries to allocate the bitmap and, on decode or argument failures with keepLayers set,
     * retries at two-thirds size until retryCount reaches 0. The reached size is returned through
     * the arrays.
     */
    private Bitmap3 createImageWithRetry(int[] widthRef, int[] heightRef, int pixelFormat, int retryCount) {
        try {
            return new Bitmap3(widthRef[0], heightRef[0], pixelFormat);
        } catch (RuntimeException ex) {
            if (keepLayers && retryCount > 0 && (TypeHelper.isInstanceOf(ex, ImageDecodeException.class) || ex instanceof ArgumentException3)) {
                widthRef[0] = TypeHelper.roundToInt(widthRef[0] * RETRY_SCALE, 13);
                heightRef[0] = TypeHelper.roundToInt(heightRef[0] * RETRY_SCALE, 13);
                return createImageWithRetry(widthRef, heightRef, pixelFormat, --retryCount);
            } else {
                throw ex;
            }
        }
    }

    /**
     * Bitmaps in format 137224 are written as JPEG, all others as PNG; the stream is disposed even
     * when saving throws.
     */
    private byte[] saveImageBytes(Bitmap3 image) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            if (image.getPixelFormat() == 137224) {
                image.save(memoryStream, ImageFormat2.getJpeg());
            } else {
                image.save(memoryStream, ImageFormat2.getPng());
            }
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }

        }
    }

    /**
     * Decodes the bytes and redraws them into a new bitmap of the same size in the pixel format
     * chosen by the same rule as in embedImage.
     */
    private static ImageBase decodeImage(byte[] imageData, boolean createAlpha) {
        ImageBase image = ImageBase.openStream(new MemoryStream2(imageData));

        Bitmap3 result = new Bitmap3(image.getWidth(), image.getHeight(), (createAlpha || image.getPixelFormat() != 137224) ? 2498570 : 137224);
        Canvas.forBitmap(result).drawImageRect(image, 0, 0, image.getWidth(), image.getHeight());
        return result;
    }

    /**
     * When retries shrank the bitmap, the ratio is multiplied into matrix; for example 2000/3000
     * gives about 0.667 on that axis.
     */
    private Bitmap3 createImage(int width, int height, int pixelFormat, Matrix2 matrix, int retryCount) {
        int[] widthRef = new int[]{width};
        int[] heightRef = new int[]{height};

        Bitmap3 finalImage = createImageWithRetry(widthRef, heightRef, pixelFormat, retryCount);

        int finalWidth = widthRef[0];
        int finalHeight = heightRef[0];

        if (finalWidth != width || finalHeight != height) {
            matrix.multiply(new Matrix2((float) finalWidth / width, 0, 0, (float) finalHeight / height, 0, 0));
        }

        return finalImage;
    }

    /**
     * Copies pen, fill, mode and transform, gives the copy a new id, and keeps the clip path only
     * when its bounds are visible, without pushing it onto clipStack.
     */
    private AnnotationNode copyPath(AnnotationNode source) {
        AnnotationNode result = new AnnotationNode(source.getPen());
        result.setFill(source.getFill());
        result.setMode(source.getMode());
        result.setClipPath(transformPath(source.getClipPath(), false));
        result.setTransform(source.getTransform());
        result.setId(IntParser.toText(++nodeCounter));

        if (result.getTransform() == null) {
            result.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
        }

        if (options.getMode() != 1) {
            result.getTransform().insertMatrix(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
        }

        // Enforces a minimum stroke width on screen. (0,0), (w,w) and (0,w) are mapped through the
        // full matrix; lineA is the diagonal length and lineB the vertical one. With the identity
        // and w = 1, lineA is about 1.414 and lineB is 1, so a minimum of 2 scales the pen width
        // by 2/1 to 2.
        if (options.getMinLineWidth() > 0 && result.getPen() != null) {
            float maxLineWidth = options.getMinLineWidth();

            Matrix2 lineMatrix = currentMatrix().copy();
            lineMatrix.insertMatrix(result.getTransform(), 1);
            PointF2[] lineMarks = new PointF2[]{new PointF2(0, 0), new PointF2(result.getPen().getWidth(), result.getPen().getWidth()), new PointF2(0, result.getPen().getWidth())};

            lineMatrix.transformPoints(lineMarks);

            float lineA = (float) MathHelper.sqrt(MathHelper.pow(lineMarks[1].getY() - lineMarks[0].getY(), 2) + MathHelper.pow(lineMarks[1].getX() - lineMarks[0].getX(), 2));
            float lineB = (float) MathHelper.sqrt(MathHelper.pow(lineMarks[2].getY() - lineMarks[0].getY(), 2) + MathHelper.pow(lineMarks[2].getX() - lineMarks[0].getX(), 2));

            if (lineA < lineB && lineA < maxLineWidth && !FloatParser.isEqual(lineA, 0)) {
                result.getPen().setWidth(result.getPen().getWidth() * (maxLineWidth / lineA));
            } else if (lineB < maxLineWidth && !FloatParser.isEqual(lineB, 0)) {
                result.getPen().setWidth(result.getPen().getWidth() * (maxLineWidth / lineB));
            }
        }

        return result;
    }

    /**
     * A null local transform pushes a copy of the current matrix, so every push can be undone by
     * one popMatrix.
     */
    private void pushMatrix(Matrix2 localTransform) {
        Matrix2 newMatrix = currentMatrix().copy();
        newMatrix.insertMatrix(localTransform != null ? localTransform : new Matrix2(), 1);
        matrixStack.push(newMatrix);
    }

    private void popMatrix() {
        matrixStack.pop();
    }

    /**
     * Returns the stack top itself, not a copy; callers that change it must copy it first, as
     * pushMatrix and copyPath do. With an empty stack a fresh identity is returned.
     */
    private Matrix2 currentMatrix() {
        return matrixStack.size() == 0 ? new Matrix2() : matrixStack.peek();

    }

    /**
     * Every call pushes one matrix, and through transformPath it may push one clip rectangle;
     * visitCanvasEnd undoes these.
     */
    private RenderNodeList copyCanvas(RenderNodeList source) {
        RenderNodeList result = new RenderNodeList();
        result.setTransform(source.getTransform());
        result.setClipPath(transformPath(source.getClipPath(), true));

        // A canvas holding a single image gets its transform combined with a normalisation to the
        // image size with a flip inside the unit square, then the page flip. For a 100 x 50 image,
        // x is scaled by 0.01, y by -0.02, and y is shifted by 1.
        if (source.getCount() == 1 && source.getChild(0) instanceof ImageSource) {
            ImageSource srcImage = (ImageSource) source.getChild(0);
            if (source.getTransform() != null && !textAsPaths && options.getMode() != 1) {
                result.getTransform().insertMatrix(new Matrix2(1f / srcImage.getSize().getWidth(), 0, 0, -1f / srcImage.getSize().getHeight(), 0, 1f), 0);
                result.getTransform().insertMatrix(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
            }

            // Passes the canvas hyperlink to the image only when native fonts are on, the link
            // kind is 0 and the URL is not empty.
            if (options.isUseNativeFonts() && source.getHyperlink() != null && source.getHyperlink().getKind() == 0 && !StringHelper.isNullOrEmpty(source.getHyperlink().getUrl())) {
                srcImage.setHyperlink(source.getHyperlink());
            }

            pushMatrix(result.getTransform());
            return result;
        }

        pushMatrix(result.getTransform());
        return result;
    }

    /**
     * Mode 1 treats a rectangle as outside only when width plus height is zero; other modes use
     * the rectangle's own emptiness test.
     */
    private boolean isOutside(RectangleF2 rect) {
        if (options.getMode() == 1) {
            return FloatParser.isEqual(rect.getWidth() + rect.getHeight(), 0);
        } else {
            return rect.isEmpty();
        }
    }

    /**
     * Returns the same path object, or null when its transformed bounds are outside; with
     * updateClip set, those bounds are pushed onto clipStack.
     */
    private AnnotationNode transformPath(AnnotationNode path, boolean updateClip) {
        if (path == null) {
            return null;
        }

        AnnotationNode result = path;

        BoundsVisitor visitor = new BoundsVisitor();
        result.accept(visitor);

        RectangleF2 pathRect = visitor.getBounds().transform(MatrixUtils.toTransform(currentMatrix())).copy();

        if (isOutside(pathRect)) {
            return null;
        }

        if (updateClip) {
            clipStack.push(pathRect.copy());
        }

        return result;
    }

    private void flushGroup(Group group) {
        flushGroupWithOffset(group, 0.0f);
    }

    /**
     * Acts for a layer group, or in tagged mode when no flush is pending or the offset differs
     * from the last one.
     */
    private void flushGroupWithOffset(Group group, float offset) {
        if (group != null || options.isTagged() && (!pendingFlush || !FloatParser.isEqual(offset, lastOffset))) {
            lastOffset = offset;
            List<RenderNodeList> outputCanvasList = new LinkedList<RenderNodeList>();
            RenderNodeList prevCanvas = null;
            RenderNodeList firstCanvas = null;

            // Each open canvas is copied without children, and each copy wraps the copy made
            // before it, so the copy of the last canvas in the list becomes the root of the chain;
            // outputCanvasList holds the copies in reverse order.
            for (RenderNodeList canvas : canvasList) {
                RenderNodeList newCanvas = new RenderNodeList();
                if (canvas.getTransform() != null) {
                    newCanvas.setTransform(canvas.getTransform().copy());
                }

                if (canvas.getClipPath() != null) {
                    newCanvas.setClipPath(canvas.getClipPath());
                }

                if (prevCanvas != null) {
                    newCanvas.add(prevCanvas);
                }

                prevCanvas = newCanvas;
                outputCanvasList.add(0, newCanvas);
                firstCanvas = canvas;
            }

            // The last canvas in the list, held in firstCanvas, gets the current counter value as
            // its id when it has none.
            if (firstCanvas != null && StringHelper.isNullOrEmpty(firstCanvas.getId())) {
                firstCanvas.setId(IntParser.toText(nodeCounter));
            }

            // A root chain goes into a new layer added to the top page. For a layer group the
            // layer also takes the group's id and payload and is pushed onto pageStack, which is
            // what layerPagePushed records.
            if (prevCanvas != null && prevCanvas.getParent() == null) {
                Group newGroup = new Group();
                LayoutPage newLayer = new LayoutPage(newGroup, group == null);
                pageStack.peek().addLayer(newLayer);
                currentLayer = newLayer;
                lastLayer = newLayer;

                newLayer.getGroup().add(prevCanvas);
                newLayer.setOffset(offset);

                if (group != null) {
                    newGroup.setId(group.getId());
                    newGroup.setPayload(group.getPayload());
                    pageStack.push(newLayer);
                }
            }

            // Both stacks are rebuilt from the copies, so later nodes go into the new layer's
            // chain; the copy of the first canvas in the list ends on top of nodeStack.
            nodeStack.clear();
            canvasList.clear();

            for (RenderNodeList canvas : outputCanvasList) {
                canvasList.add(canvas);
                nodeStack.push(canvas);
            }
        }

    }

    /**
     * Any node other than glyphs clears pendingFlush, so the next text run starts a new layer in
     * tagged mode.
     */
    private void addNode(ApsNode node) {
        if (pendingFlush) {
            pendingFlush = false;
        }

        nodeStack.peek().add(node);
    }

    /**
     * Copies only the closed flag; segments are attached later as children while the figure is on
     * top of nodeStack.
     */
    private PathFigure copyPathFigure(PathFigure source) {
        PathFigure result = new PathFigure();
        result.setClosed(source.isClosed());
        return result;
    }

    /**
     * preserveSize is set when A and D differ but are both positive, advances exist and native
     * fonts are on. The size is then |A| times the font size; otherwise it is the mean of |A| and
     * |D| times the font size. With A = 2, D = 1 and size 10 this gives 20 or 15.
     */
    private boolean resolveFont(Glyphs glyphs, Matrix2 glyphsMatrix, boolean[] preserveSize, FontMetrics2[] glyphFont, boolean fake_italic, boolean fake_bold) {
        preserveSize[0] = !FloatParser.isEqual(glyphsMatrix.getA(), glyphsMatrix.getD()) && glyphsMatrix.getA() > 0 && glyphsMatrix.getD() > 0 && glyphs.getAdvances() != null && options.isUseNativeFonts();
        float glyphsFontSize = !preserveSize[0] ? (MathHelper.abs(glyphsMatrix.getA()) + MathHelper.abs(glyphsMatrix.getD())) / 2 * glyphs.getFont().getSize() : MathHelper.abs(glyphsMatrix.getA()) * glyphs.getFont().getSize();
        int flags = glyphs.getFont().getStyle();

        // style bits: 2 = italic, 1 = bold
        if (options.isUseNativeFonts() && options.isSynthesizeStyles()) {
            if (fake_italic) {
                flags |= 2;
            }
            if (fake_bold) {
                flags |= 1;
            }
        }

        // drop style bits the font family name already carries
        if (options.isSynthesizeStyles() && glyphs.getFont().getDescriptor() != null && options.isUseNativeFonts() && (StringHelper.isNullOrEmpty(options.getDefaultFontName()) || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("marlett"))) {
            if (!fake_italic && (flags & 2) == 2 && (StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("italic") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("oblique") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).endsWith(""))) {
                flags = flags ^ 2;
            }
            if (!fake_bold && (flags & 1) == 1 && (StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("bold") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).endsWith(""))) {
                flags = flags ^ 1;
            }
        } else if (!StringHelper.isNullOrEmpty(options.getDefaultFontName()) && options.isUseNativeFonts()) {

            if (!fake_italic && (StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("italic") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("oblique") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).endsWith(""))) {
                flags |= 2;
            }

            if (!fake_bold && (StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("bold") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("heavy") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).endsWith("") || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).endsWith(""))) {
                flags |= 1;
            }
        }

        // A font built from the descriptor is used when style synthesis is on and a descriptor
        // exists, and either no default font name is set or the family contains "marlett".
        // Otherwise the default font is used when native fonts are on, and the glyphs' own family
        // in all other cases.
        if (options.isSynthesizeStyles() && glyphs.getFont().getDescriptor() != null && (StringHelper.isNullOrEmpty(options.getDefaultFontName()) || StringHelper.toLowerInvariant(glyphs.getFont().getFamilyName()).contains("marlett"))) {
            glyphFont[0] = new FontMetrics2(glyphsFontSize, flags, glyphs.getFont().getDescriptor());
        } else if (!StringHelper.isNullOrEmpty(options.getDefaultFontName()) && options.isUseNativeFonts()) {

            glyphFont[0] = FontFactory.instance().createFont(options.getDefaultFontName(), glyphsFontSize, flags);
        } else {
            glyphFont[0] = FontFactory.instance().createFont(glyphs.getFont().getFamilyName(), glyphsFontSize, flags);

        }

        // A zero font size makes the caller skip the whole run.
        if (FloatParser.isEqual(glyphFont[0].getSize(), 0)) {
            return false;
        }

        if (options.isUseNativeFonts()) {
            return true;
        }

        // snap the size to the nearest half point
        float rounded = (float) MathHelper.floor(glyphFont[0].getSize());
        float frac = glyphFont[0].getSize() - rounded;
        if (frac <= 0.25) {
            if (!FloatParser.isEqual(rounded, 0)) {
                glyphFont[0].setSize(rounded);
            } else {
                glyphFont[0].setSize(0.5f);
            }
        } else if (frac <= 0.75) {
            glyphFont[0].setSize(rounded + 0.5f);
        } else {
            glyphFont[0].setSize(rounded + 1);
        }

        return true;
    }
}
