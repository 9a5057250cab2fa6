/*
 * Turns text and glyph outlines into trees of closed GraphicsPath2 children, and also serves as a
 * path node with stroke, fill, parent, extent matrix and clipping. fromText picks a font that
 * covers every character and maps each character to a glyph. It walks each glyph's quadratic
 * contour through appendGlyph at a running horizontal offset, measured so that the font ascent
 * spans 20480 units. The outlines go into one inner TextPath whose extent scales them by emSize /
 * 20480, wrapped in an outer TextPath that carries the same stroke and fill. fromGlyphClass runs
 * the same walk without an offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PlatformInfo;
import com.belvovio.parser.internal.c.a.s.internal.render.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphClass;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphCoordinate;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphMapper;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;

public class TextPath extends ContainerNode implements Shaped {
    private Pen2 stroke;
    private Brush2 fill;
    private TextPath parent;
    private Matrix2 extent;
    private int index = 0;
    private LinkInfo clipping;
    private int fontSize = 13;

    public TextPath() {
    }

    public TextPath(Pen2 pen) {
        this.stroke = pen;
    }

    public final Pen2 getStroke() {
        return stroke;
    }

    public final void setStroke(Pen2 value) {
        stroke = value;
    }

    public final Brush2 getFill() {
        return fill;
    }

    public final void setFill(Brush2 value) {
        fill = value;
    }

    @Override public final TextPath getParentPath() {
        return parent;
    }

    public final void setParentPath(TextPath value) {
        parent = value;
    }

    @Override public final Matrix2 getExtent() {
        return extent;
    }

    public final void setExtent(Matrix2 value) {
        extent = value;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final void setFontSize(int value) {
        fontSize = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Only the last child is checked: a GraphicsPath2 answers with its closed flag and a nested
     * TextPath is asked recursively. No children, or any other child type, gives false.
     */
    public final boolean hasVisibleText() {
        if (this.getChildCount() == 0) {
            return false;
        }

        BaseItem last = this.getChild(this.getChildCount() - 1);
        GraphicsPath2 gp = ObjectCasts.as(last, GraphicsPath2.class);
        if (gp != null) {
            return gp.getClosed();
        }

        TextPath nested = ObjectCasts.as(last, TextPath.class);
        if (nested != null) {
            return nested.hasVisibleText();
        }

        return false;
    }

    public final LinkInfo getClipping() {
        return clipping;
    }

    public final void setClipping(LinkInfo value) {
        clipping = value;
    }

    public static TextPath fromPoints(PointF2[] points, boolean closed) {
        TextPath path = new TextPath();
        path.addChild(GraphicsPath2.fromPoints(points, closed));
        return path;
    }

    public static TextPath fromRect(RectangleF2 rect) {
        TextPath path = new TextPath();
        path.addChild(GraphicsPath2.fromOpenPoints(rect.getCorners()));
        return path;
    }

    public static TextPath fromSegment(PointF2 start, PointF2 end) {
        TextPath path = new TextPath();
        path.addChild(GraphicsPath2.fromSegment(start.copy(), end.copy()));
        return path;
    }

    public static TextPath fromTextRun(TextRun run) {
        return (fromText(run.getText(), run.getFont(), run.getFillPaint(), run.getStrokePaint(), run.getSize()));
    }

    public static TextPath fromText(String text, ChartSeries font, Brush2 fill,
                                    Pen2 stroke, float spacing) {
        // The font is replaced when some character maps to the cmap default entry, or in every
        // case when PlatformInfo reports platform 2 and the font file name contains .ttc.
        boolean hasAllChars = hasAllGlyphs(font, text);
        ChartSeries fallbackFont = font;
        if (!hasAllChars || (PlatformInfo.getPlatform() == 2 && font.getFont().getDisplayFileName().contains(".ttc"))) {
            fallbackFont = findFallbackFont(font, text);
        }


        // Scale from the 20480-unit layout space down to the em size, e.g. emSize 12 gives f = 12
        // / 20480 ≈ 0.000586; the inner path's extent applies it.
        float f = ((float) (fallbackFont.getEmSize())) / ((float) 20480);
        // A stroke whose brush is an ImageObject with an empty image is dropped, so the text is
        // left unstroked.
        if (null != stroke && ObjectCasts.isInstanceOf(stroke.getBrush(), ImageObject.class)
                && ((ImageObject) stroke.getBrush()).getImage().isEmpty()) {
            stroke = null;
        }
        if (null != stroke) {
            // The pen scale is divided by f because the extent later multiplies the geometry by f;
            // e.g. scale 2 with f 0.0005 becomes 4000. This changes the Pen2 the caller passed in.
            if (stroke.getScale() != 1) {
                stroke.setScale(stroke.getScale() / f);
            }

        }

        OpenTypeFont typeface = fallbackFont.getFont();
        GlyphMapper mapper = new GlyphMapper(typeface, false);
        mapper.mapText(text);
        // Outlines are keyed by the mapper's glyph id, while kerning below uses the cmap glyph
        // index gid; the two ids are kept apart.
        Dictionary<Integer, GlyphClass> glyphs = mapper.getGlyphClasses();

        // offset is the running pen position in layout units. lastIndex holds the previous drawn
        // glyph's cmap index, with Integer.MIN_VALUE meaning none yet, so the first glyph gets no
        // kerning.
        float offset = 0;
        int lastIndex = Integer.MIN_VALUE;
        TextPath result = new TextPath();
        TextPath current = new TextPath();
        current.setExtent(new Matrix2());
        current.getExtent().setScale(f, f, 0);
        // offset is still 0 here, so only the vertical shift of 20480 takes effect.
        current.getExtent().translate(offset, (float) 20480, 0);

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Zero-width characters and spaces are not drawn and do not update lastIndex, so
            // kerning after a space pairs with the glyph before it. Characters the mapper returns
            // -1 for are skipped the same way, and both kinds still advance below.
            if (!isIgnorable(c)) {
                int glyphId = mapper.getGlyphId(c);
                if (glyphId != -1) {
                    int gid = typeface.getCmap().getEntry(c).getGlyphIndex();

                    if (lastIndex != Integer.MIN_VALUE) {
                        // glyph indices are passed on as unsigned values
                        offset += (float) typeface.getKerningAdvance(lastIndex & 0xffffffffL, gid & 0xffffffffL)
                                * 20480.0F / typeface.getAscent();
                    }

                    GlyphClass gc = glyphs.get_Item(glyphId);

                    appendGlyph(current, gc, offset);

                    lastIndex = gid;
                }
            }

            // The advance is converted to layout units, e.g. advance 1000 with ascent 2000 adds
            // 1000 * 20480 / 2000 = 10240.
            offset += typeface.getCmap().getEntry(c).getAdvance() * 20480.0F / typeface.getAscent();

            // spacing is in scaled units, so dividing by f converts it; values within 0.005 of
            // zero are ignored.
            if (MathHelper.abs(spacing) > 0.005) {
                offset += spacing / f;
            }
        }

        // The inner path and the wrapper receive the same stroke and fill references.
        current.setStroke(stroke);
        current.setFill(fill);
        result.addChild(current);
        result.setStroke(stroke);
        result.setFill(fill);
        return result;
    }

    /**
     * Any character whose cmap entry equals the default entry counts as missing; empty text
     * returns true.
     */
    public static boolean hasAllGlyphs(ChartSeries font, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (font.getFont().getCmap().getEntry(c).equals(font.getFont().getCmap().getDefaultEntry())) {
                return false;
            }
        }
        return true;
    }

    public static ChartSeries findFallbackFont(ChartSeries font, String text) {
        String[] fontNames = {"Arial Unicode MS", "Arial", "Calibri", "MS PGothic", "MS Gothic",
                "Times New Roman", "Cambria Math", "SimSun", "Segoe UI",
                "Microsoft YaHei", "Gulim", "Helvetica", "Helv",
                "DejaVu Sans", "Liberation Serif", "FreeSans"};

        // The first candidate wins if it is created, its PostScript name contains the requested
        // name, and it covers every character; a name that appears inside a longer PostScript name
        // passes. With no match, the system default font is returned without a coverage check.
        for (String name : fontNames) {
            ChartSeries fallback = FontSettings.getInstance()
                    .createScaledFont(name, font.getEmSize(), font.getStyle());
            if (fallback != null && fallback.getFont().getPostScriptName().contains(name) &&
                    hasAllGlyphs(fallback, text)) {
                return fallback;
            }
        }
        return FontSettings.getInstance().createScaledFont(FontSettings.getInstance().getSystemFontDescriptor().getDefaultName(), font.getEmSize(), font.getStyle());
    }

    /**
     * Matches zero width space, zero width non-joiner, zero width joiner, U+FEFF and the ASCII
     * space.
     */
    private static boolean isIgnorable(char c) {
        switch (c) {
            case '\u200B':
            case '\u200C':
            case '\u200D':
            case '\uFEFF':
            case ' ':
                return true;
            default:
                return false;
        }
    }

    /**
     * Walks the glyph's points. On-curve or special points become single-point PolylinePath
     * segments, and an off-curve point plus its follower becomes a quadratic BezierPath. Each
     * contour end closes the current path into result, and Y is negated on every point.
     */
    public static TextPath fromGlyphClass(GlyphClass gc) {
        TextPath result = new TextPath();
        GraphicsPath2 path = new GraphicsPath2();
        // Marks the first coordinate as a contour end, which changes the shared GlyphClass data.
        // It also makes that coordinate the current point, which is appended again before the
        // final flush.
        gc.setCurrent(gc.getCoordinates().get_Item(0));
        gc.getCurrent().setContourEnd(true);

        GlyphCoordinate start = gc.getCurrent();
        path.addSegments(new PolylinePath(new float[] {start.getX(), -(start.getY())}));

        GlyphCoordinate last = start;
        int i = 1;

        for (i = 1; i <= gc.getCoordinates().size(); ++i) {
            // While inside a contour and before the end of the list, the next stored point is read
            // directly; otherwise it is passed through gc.resolve.
            GlyphCoordinate next = (i < gc.getCoordinates().size() && !last.isContourEnd())
                    ? gc.getCoordinates().get_Item(i) : gc.resolve(gc.getCoordinates().get_Item(i));
            if (!(next.isOnCurve()) && !(next.isSpecial())) {

                GlyphCoordinate current = (i + 1 < gc.getCoordinates().size() && !next.isContourEnd())
                        ? gc.getCoordinates().get_Item(i + 1) : gc.resolve(gc.getCoordinates().get_Item(i + 1));
                // An off-curve point followed by an on-curve one gives a single Bezier from last
                // through next to current, and i is bumped so current is not visited again.
                if (current.isOnCurve()) {
                    path.addSegments(new BezierPath(new PointF2(last.getX(), -(last.getY())), new PointF2(
                            next.getX(), -(next.getY())), new PointF2(current.getX(), -(current.getY()))));
                    last = next;
                    next = current;
                    ++i;
                } else {
                    // two off-curve points in a row: insert an implied on-curve point between them
                    int coord_x = ListHelper.round((current.getX() - next.getX()) / 2F);
                    int coord_y = ListHelper.round((current.getY() - next.getY()) / 2F);
                    // coord_x and coord_y are half the gap, rounded, e.g. next.x 100 and current.x
                    // 140 give coord_x 20; next plus that offset is passed as the implied point's
                    // position.
                    GlyphCoordinate temp = new GlyphCoordinate(coord_x, coord_y,
                            next.getX() + coord_x, next.getY() + coord_y, true, false);
                    path.addSegments(new BezierPath(new PointF2(last.getX(), -(last.getY())), new PointF2(
                            next.getX(), -(next.getY())), new PointF2(temp.getX(), -(temp.getY()))));
                    last = next;
                    next = temp;
                }
            } else {
                path.addSegments(
                        new PolylinePath(new float[] {next.getX(), -(next.getY())}));
            }

            // Flushing starts a fresh GraphicsPath2, and next is reread at index i to begin the
            // new contour.
            if (last.isContourEnd()) {
                path = flushPath(path, result);

                if (i < gc.getCoordinates().size()) {
                    next = gc.getCoordinates().get_Item(i);
                }
            }

            last = next;
        }
        // One more flush follows in every case, with the starting point appended first when a
        // current point is set.
        if (gc.getCurrent() != null) {
            path.addSegments(new PolylinePath(new float[] {gc.getCurrent().getX(),
                    -(gc.getCurrent().getY())}));
        }
        flushPath(path, result);

        return result;
    }

    /**
     * Runs the same contour walk as fromGlyphClass, but shifts every X by offset and appends the
     * closed paths to the given result, so successive calls lay glyphs side by side in one
     * TextPath.
     */
    public static void appendGlyph(TextPath result, GlyphClass gc, float offset) {
        GraphicsPath2 path = new GraphicsPath2();
        gc.setCurrent(gc.getCoordinates().get_Item(0));
        gc.getCurrent().setContourEnd(true);

        GlyphCoordinate start = gc.getCurrent();
        path.addSegments(new PolylinePath(new float[] {start.getX() + offset, -(start.getY())}));

        GlyphCoordinate last = start;
        int i = 1;

        for (i = 1; i <= gc.getCoordinates().size(); ++i) {
            GlyphCoordinate next = (i < gc.getCoordinates().size() && !last.isContourEnd())
                    ? gc.getCoordinates().get_Item(i) : gc.resolve(gc.getCoordinates().get_Item(i));
            if (!(next.isOnCurve()) && !(next.isSpecial())) {

                GlyphCoordinate current = (i + 1 < gc.getCoordinates().size() && !next.isContourEnd())
                        ? gc.getCoordinates().get_Item(i + 1) : gc.resolve(gc.getCoordinates().get_Item(i + 1));
                if (current.isOnCurve()) {
                    path.addSegments(new BezierPath(new PointF2(last.getX() + offset, -(last.getY())), new PointF2(
                            next.getX() + offset, -(next.getY())), new PointF2(current.getX() + offset, -(current.getY()))));
                    last = next;
                    next = current;
                    ++i;
                } else {
                    // two off-curve points in a row: insert an implied on-curve point between them
                    int coord_x = ListHelper.round((current.getX() - next.getX()) / 2F);
                    int coord_y = ListHelper.round((current.getY() - next.getY()) / 2F);
                    GlyphCoordinate temp = new GlyphCoordinate(coord_x, coord_y,
                            next.getX() + coord_x, next.getY() + coord_y, true, false);
                    path.addSegments(new BezierPath(new PointF2(last.getX() + offset, -(last.getY())), new PointF2(
                            next.getX() + offset, -(next.getY())), new PointF2(temp.getX() + offset, -(temp.getY()))));
                    last = next;
                    next = temp;
                }
            } else {
                path.addSegments(
                        new PolylinePath(new float[] {next.getX() + offset, -(next.getY())}));
            }

            if (last.isContourEnd()) {
                path = flushPath(path, result);

                if (i < gc.getCoordinates().size()) {
                    next = gc.getCoordinates().get_Item(i);
                }
            }

            last = next;
        }
        if (gc.getCurrent() != null) {
            path.addSegments(new PolylinePath(new float[] {gc.getCurrent().getX() + offset,
                    -(gc.getCurrent().getY())}));
        }
        flushPath(path, result);
    }

    /**
     * Callers must replace their path with the returned one; otherwise later segments would land
     * in a path that is already closed and added.
     */
    private static GraphicsPath2 flushPath(GraphicsPath2 path, TextPath container) {
        path.setClosed(true);
        container.addChild(path);
        return new GraphicsPath2();
    }

    /**
     * Every child must be a GraphicsPath2; any other child type, such as a nested TextPath, fails
     * the cast with ClassCastException.
     */
    public final void transformChildren(Matrix2 matrix) {
        for (int i = 0; i < getChildCount(); ++i) {
            ((GraphicsPath2) getChild(i)).transform(matrix);
        }
    }

    /**
     * stroke, fill, parent and extent are shared references. Only the children are copied, through
     * GraphicsPath2.copy, under the same cast rule as transformChildren, and fontSize and clipping
     * stay at their defaults.
     */
    public final TextPath deepCopy() {
        TextPath res = new TextPath();
        res.stroke = this.stroke;
        res.fill = this.fill;
        res.parent = this.parent;
        res.extent = this.extent;
        res.setIndex(this.getIndex());

        for (int i = 0; i < getChildCount(); ++i) {
            res.addChild(((GraphicsPath2) getChild(i)).copy());
        }
        return res;
    }
}
