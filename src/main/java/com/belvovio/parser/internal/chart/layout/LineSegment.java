/*
 * Describes a chart line's stroke and turns it into a pen for drawing paths. The color is resolved
 * lazily from the owner chart's theme scheme by style index and chart version, and a dirty flag
 * caches the result; every drawing entry point calls resolveThemeColor first. The fill type
 * decides the drawing path: 0 draws nothing, 1 and 2 use the fill color, and 3 builds a brush from
 * the Effects gradient stops. createStroke combines width, dash, compound, cap, join and arrow-end
 * settings from LineFormat, and renderPath strokes a path through the owner's render context and
 * then disposes the pen.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.vendor.office.cells.port.system.ObjectCast;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.vendor.office.cells.port.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.vendor.office.cells.port.system.drawing.paths.ArrowHead;
import com.belvovio.parser.internal.vendor.office.cells.port.system.drawing.paths.ArrowPath;
import com.belvovio.parser.internal.vendor.office.cells.port.system.drawing.paths.GraphicsPath2;
import com.belvovio.parser.internal.vendor.office.cells.render.stroke.CustomDecoration;
import com.belvovio.parser.internal.emfplus.Pen2;

class LineSegment extends FillStyle {
    private final ChartDefinition owner;
    private final int styleIndex;
    private LineFormat lineFormat;
    private boolean locked;
    /**
     * Starts true so the first resolveThemeColor computes the color; it is cleared once a visible
     * segment is resolved, and copyFrom copies it so a resolved color is kept.
     */
    private boolean dirty = true;

    /**
     * A new segment starts with fill type 1 and an empty color, so it is not renderable until a
     * color with non-zero alpha is set or resolved.
     */
    LineSegment(ChartDefinition owner, int styleIndex) {
        this.fillType = 1;
        this.owner = owner;
        this.styleIndex = styleIndex;
        this.color = Color.getEmpty();
        this.locked = false;
    }

    ChartDefinition getOwner() {
        return owner;
    }

    /**
     * Creates an empty LineFormat on first use, so callers never get null; use getLineFormatIfSet
     * to check for a format without creating one.
     */
    public LineFormat getLineFormat() {
        if (lineFormat == null) lineFormat = new LineFormat();
        return lineFormat;
    }

    public void setLineFormat(LineFormat value) {
        lineFormat = value;
    }

    @Override
    public Format getFormat() {
        if (lineFormat == null) lineFormat = new LineFormat();
        return lineFormat;
    }

    /**
     * Returns null when no format was ever created; the similarity checks use it so that comparing
     * two segments does not create formats.
     */
    LineFormat getLineFormatIfSet() {
        return lineFormat;
    }

    // Widths below a quarter point are raised to a quarter point.
    double getEffectiveWidth() {
        if (getFillType() == 0) return 0;
        // The weight is converted to points by multiplying by 72 and dividing by dpi. At 96 dpi a
        // weight of 0.2 is 0.15 pt, so 0.25*96/72 ≈ 0.333 is returned instead. Negative weights
        // skip the clamp, and fill type 0 gives 0, which makes isRenderable false.
        if (getFormat().getWeight() >= 0 && ((getFormat().getWeight() * 72) / UnitConverter.getDpi()) < 0.25) {
            return ((0.25 * UnitConverter.getDpi())) / 72;
        }
        return getFormat().getWeight();
    }

    /**
     * Creating Effects on first access also switches the fill type to 3, so merely reading the
     * effects changes how the segment is drawn and compared.
     */
    Effects getEffects() {
        if (this.effects == null) {
            this.effects = new Effects();
            setFillType(3);
        }
        return (Effects) this.effects;
    }

    void setEffects(Effects value) {
        this.effects = value;
    }

    @Override
    public EffectsFormat getEffectsFormat() {
        // Uses the same lazy creation and the same switch to fill type 3 as getEffects.
        if (effects == null) {
            effects = new Effects();
            setFillType(3);
        }
        return effects;
    }

    /**
     * Returns the effects without creating them or touching the fill type; the comparisons rely on
     * this.
     */
    Effects getEffectsAs() {
        return ObjectCast.cast(effects, Effects.class);
    }

    /**
     * Two hidden segments are always similar, whatever their other settings. For visible segments
     * the fill types must match. Type 3 compares only the effects; the other types compare fill
     * color and line format, and a format set on only one side counts as a difference.
     */
    public boolean isSimilarTo(LineSegment other) {
        if (isVisible() != other.isVisible()) return false;
        if (isVisible() && other.isVisible()) {
            if (getFillType() != other.getFillType()) return false;
            if (getFillType() == 3) {
                if (getEffectsAs() != null && other.getEffectsAs() == null || getEffectsAs() == null && other.getEffectsAs() != null) return false;
                if (getEffectsAs() != null && other.getEffectsAs() != null) {
                    if (!getEffects().isSimilarTo(other.getEffects())) return false;
                }
            } else {
                if (!getFillColor().equals(other.getFillColor())) return false;
                if (getLineFormatIfSet() != null && other.getLineFormatIfSet() == null || getLineFormatIfSet() == null && other.getLineFormatIfSet() != null) return false;
                if (getLineFormatIfSet() != null && other.getLineFormatIfSet() != null) {
                    if (!getLineFormatIfSet().isSimilarTo(other.getLineFormatIfSet())) return false;
                }
            }
        }
        return true;
    }

    /**
     * Follows the same rules as isSimilarTo, except that line formats are compared with
     * isSimilarIgnoringOrder.
     */
    public boolean isSimilarIgnoringOrder(LineSegment other) {
        if (isVisible() != other.isVisible()) return false;
        if (isVisible() && other.isVisible()) {
            if (getFillType() != other.getFillType()) return false;
            if (getFillType() == 3) {
                if (getEffectsAs() != null && other.getEffectsAs() == null || getEffectsAs() == null && other.getEffectsAs() != null) return false;
                if (getEffectsAs() != null && other.getEffectsAs() != null) {
                    if (!getEffects().isSimilarTo(other.getEffects())) return false;
                }
            } else {
                if (!getFillColor().equals(other.getFillColor())) return false;
                if (getLineFormatIfSet() != null && other.getLineFormatIfSet() == null || getLineFormatIfSet() == null && other.getLineFormatIfSet() != null) return false;
                if (getLineFormatIfSet() != null && other.getLineFormatIfSet() != null) {
                    if (!getLineFormatIfSet().isSimilarIgnoringOrder(other.getLineFormatIfSet())) return false;
                }
            }
        }
        return true;
    }

    int getStyleIndex() {
        return styleIndex;
    }

    void applyColor(Color baseColor) {
        // Fill type 1 receives the base color even when hidden; other non-zero types need the
        // segment to be visible.
        if (visible && fillType != 0 || this.fillType == 1) setColor(baseColor);
        if (fillType == 2) {
            if (getLine() != null && getLine().draw()) setColor(baseColor);
        } else if (fillType == 3) {
            // For type 3 the base color also goes into the gradient stops: each stop whose segment
            // draws is replaced by the result of LabelPlacer.place for the owner's source chart.
            GradientStopCollection stops = getEffects().getStops();
            for (int i = 0; i < stops.getCount(); i++) {
                StopItem stop = stops.getStop(i);
                if (stop.getSegment() != null && stop.getSegment().draw()) {
                    stop.setSegment(LabelPlacer.place(getOwner().getSourceChart(), baseColor, stop.getSegment()));
                }
            }
        }
    }

    /**
     * Fill type 1 counts as content whenever the segment is visible; type 2 needs a drawing line,
     * and type 3 needs at least one drawing stop segment. Any other type returns false.
     */
    boolean hasVisibleContent() {
        if (!visible || fillType == 0) return false;
        if (fillType == 1) return true;
        if (fillType == 2) {
            if (getLine() != null && getLine().draw()) return true;
        } else if (fillType == 3) {
            GradientStopCollection stops = getEffects().getStops();
            for (int i = 0; i < stops.getCount(); i++) {
                StopItem stop = stops.getStop(i);
                if (stop.getSegment() != null && stop.getSegment().draw()) return true;
            }
        }
        return false;
    }

    // Picks the default theme color for the style index, depending on the chart version.
    void resolveThemeColor() {
        // Hidden segments return before dirty is cleared, so the color is resolved again once they
        // become visible.
        if (!dirty) return;
        if (!visible) return;
        // Style indices not listed here (7 to 9, negatives and anything above 23) keep their
        // current color but are still marked resolved.
        switch (styleIndex) {
            case 0:
            case 2:
            case 4:
            case 5:
            case 13:
                // Versions up to 32 read tx1 and later versions read dk1; both are tinted by 0.75
                // and forced to full alpha.
                if (owner.getVersion() <= 32) {
                    color = owner.getColorPalette().getScheme().getThemeColor("tx1");
                    color = owner.getColorPalette().getScheme().tint(color, 0.75d);
                    color = Color.fromArgb(255, color);
                } else {
                    color = owner.getColorPalette().getScheme().getThemeColor("dk1");
                    color = owner.getColorPalette().getScheme().tint(color, 0.75d);
                    color = Color.fromArgb(255, color);
                }
                break;
            case 1:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                color = Color.getEmpty();
                break;
            case 3:
                // Style 3 gets a 0.5 tint up to version 40 and a 0.9 tint of dk1 beyond it.
                if (owner.getVersion() <= 32) {
                    color = owner.getColorPalette().getScheme().getThemeColor("tx1");
                    color = owner.getColorPalette().getScheme().tint(color, 0.5d);
                    color = Color.fromArgb(255, color);
                } else if (owner.getVersion() <= 40) {
                    color = owner.getColorPalette().getScheme().getThemeColor("dk1");
                    color = owner.getColorPalette().getScheme().tint(color, 0.5d);
                    color = Color.fromArgb(255, color);
                } else {
                    color = owner.getColorPalette().getScheme().getThemeColor("dk1");
                    color = owner.getColorPalette().getScheme().tint(color, 0.9d);
                    color = Color.fromArgb(255, color);
                }
                break;
            case 6:
                color = Color.getEmpty();
                break;
            case 16:
            case 17:
                if (owner.getVersion() <= 16) {
                    color = owner.getColorPalette().getScheme().getThemeColor("tx1");
                    color = Color.fromArgb(255, color);
                } else if (owner.getVersion() <= 32) {
                    color = Color.getEmpty();
                } else if (owner.getVersion() <= 34) {
                    color = owner.getColorPalette().getScheme().getThemeColor("dk1");
                    color = Color.fromArgb(255, color);
                } else if (owner.getVersion() <= 40) {
                    // Versions 35 to 40 map to accent1 through accent6; for example, version 37
                    // gives accent3, darkened with a 0.25 shade.
                    int accentIndex = owner.getVersion() - 34;
                    color = owner.getColorPalette().getScheme().getThemeColor("accent" + accentIndex);
                    color = owner.getColorPalette().getScheme().shade(color, 0.25d);
                    color = Color.fromArgb(255, color);
                } else {
                    color = Color.getEmpty();
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                // Versions up to 32 use tx1, versions up to 40 use dk1, and later versions use
                // lt1, each at full alpha.
                if (owner.getVersion() <= 32) {
                    color = owner.getColorPalette().getScheme().getThemeColor("tx1");
                    color = Color.fromArgb(255, color);
                } else if (owner.getVersion() <= 40) {
                    color = owner.getColorPalette().getScheme().getThemeColor("dk1");
                    color = Color.fromArgb(255, color);
                } else {
                    color = owner.getColorPalette().getScheme().getThemeColor("lt1");
                    color = Color.fromArgb(255, color);
                }
                break;
        }
        dirty = false;
    }

    void copyFrom(LineSegment other) {
        // The dirty flag is copied along with the color, so a color already resolved in the source
        // is not recomputed here.
        dirty = other.dirty;
        visible = other.visible;
        color = other.color;
        // The line format is copied only when the source has one; otherwise this segment's own
        // format is left untouched.
        if (other.lineFormat != null) setLineFormat((LineFormat) other.getLineFormat().copy());
        fillType = other.fillType;
        // Effects are copied into this segment's own Effects; if it had none, getEffects creates
        // them and sets fill type 3 after the assignment above.
        if (other.effects != null) getEffects().copyFrom(other.getEffects());
        locked = other.locked;
    }

    public Object copy() {
        LineSegment copy = new LineSegment(owner, styleIndex);
        // The theme color is resolved before copying so the new segment, which starts dirty,
        // receives the computed color; the second setColor overwrites the first.
        resolveThemeColor();
        copy.setColor(getFillColor());
        copy.setColor(getColor());
        // getLineFormat creates a format on this segment if none existed, so the copy always has
        // one.
        copy.setLineFormat((LineFormat) getLineFormat().copy());
        copy.setFillType(getFillType());
        copy.setEffects(ObjectCast.cast(effects, Effects.class));
        return copy;
    }

    /**
     * Both setEndpoints overloads build a single-line path and pass it to renderPath, as the
     * setBounds overloads do with a rectangle.
     */
    void setEndpoints(float x1, float y1, float x2, float y2) {
        setEndpoints(new PointF2(x1, y1), new PointF2(x2, y2));
    }

    void setEndpoints(PointF2 p1, PointF2 p2) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(p1, p2);
        renderPath(path);
    }

    void setBounds(Bounds bounds) {
        setBounds(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    void setBounds(RectangleF2 bounds) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangle(bounds);
        renderPath(path);
    }

    /**
     * The pen is built from a copy of the path while the original path is stroked, and the pen is
     * disposed right after that single stroke.
     */
    void renderPath(GraphicsPath2 path) {
        resolveThemeColor();
        if (!isRenderable()) return;
        Pen2 pen = createStroke(path.copy());
        this.owner.getRenderContext().strokePath(pen, path);
        pen.dispose();
    }

    /**
     * Non-renderable segments get a pen of the empty color. With fill type 3, the solid pen is
     * replaced by one using the effects brush at the effective width, and the stroke style is
     * applied again to that new pen.
     */
    Pen2 createStroke(GraphicsPath2 path) {
        resolveThemeColor();
        if (!isRenderable()) return new Pen2(Color.getEmpty());
        Pen2 basePen = createBaseStroke();
        switch (getFillType()) {
            case 3:
                if (this.getEffectsFormat() != null) {
                    Brush2 brush = this.getEffects().createBrush(path, basePen, false, 1F);
                    Pen2 result = new Pen2(brush, (float) this.getEffectiveWidth());
                    applyStrokeStyle(result);
                    return result;
                }
                return basePen;
            default:
                return basePen;
        }
    }

    /**
     * The base pen uses the fill color and the effective width; type 3 still builds it because the
     * effects brush takes it as input.
     */
    private Pen2 createBaseStroke() {
        if (!this.isRenderable()) return new Pen2(Color.getEmpty());
        Pen2 pen = new Pen2(getFillColor(), (float) this.getEffectiveWidth());
        applyStrokeStyle(pen);
        return pen;
    }

    private void applyStrokeStyle(Pen2 pen) {
        // Dash type 7 scales with this raw weight, not with the clamped effective width.
        float width = (float) getFormat().getWeight();
        LineFormat format = this.getLineFormat();

        // Style type 2 sets cap style 2 here and, in applyLineEnds, sets the same end type on any
        // end without an arrow.
        switch (this.getFormat().getStyleType()) {
            case 2:
                pen.setCapStyle(2);
                break;
        }

        // Dash style 5 takes a custom pattern, while dash types 5 and 6 set styles 2 and 0 without
        // one; unknown dash types leave the pen's default.
        switch (format.getDashType()) {
            case 0:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{4.0F, 3.0F});
                break;
            case 1:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{4.0F, 3.0F, 1.0F, 3.0F});
                break;
            case 2:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{8.0F, 3.0F});
                break;
            case 3:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{8.0F, 3.0F, 1.0F, 3.0F});
                break;
            case 4:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{8.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F});
                break;
            case 5:
                pen.setDashStyle(2);
                break;
            case 6:
                pen.setDashStyle(0);
                break;
            case 7:
                pen.setDashStyle(5);
                // Thin lines scale the pattern by the weight: a weight of 1 gives dashes of 3 and
                // gaps of 1.2, while weights of 1.25 and above use a fixed 3 and 1.
                if (width < 1.25F) {
                    pen.setDashPattern(new float[]{3.0F * width, 1.2F * width});
                } else {
                    pen.setDashPattern(new float[]{3.0F, 1.0F});
                }
                break;
        }

        // Each compound array rises from 0 to 1 and has an even count, so the values pair into
        // bands; case 2, for instance, pairs 0–0.2 with 0.4–1, and case 1 yields three bands.
        switch (format.getCompoundType()) {
            case 1:
                pen.setCompoundPattern(new float[]{0.0F, 0.16666667F, 0.33333334F, 0.6666667F, 0.8333333F, 1.0F});
                break;
            case 2:
                pen.setCompoundPattern(new float[]{0.0F, 0.2F, 0.4F, 1.0F});
                break;
            case 3:
                pen.setCompoundPattern(new float[]{0.0F, 0.6F, 0.8F, 1.0F});
                break;
            case 4:
                pen.setCompoundPattern(new float[]{0.0F, 0.33333334F, 0.6666667F, 1.0F});
                break;
        }

        this.applyLineEnds(pen, format);
    }

    private void applyLineEnds(Pen2 pen, LineFormat format) {
        // Begin and end are handled separately: a non-zero arrow type builds a decoration for that
        // end, and otherwise style type 2 sets end type 2 on it.
        if (format.getBeginArrowType() != 0) {
            this.applyArrowHead(pen, format.getBeginArrowType(),
                    format.getBeginArrowWidth(), format.getBeginArrowLength(), true);
        } else if (this.getFormat().getStyleType() == 2) {
            pen.setHeadEndType(2);
        }

        if (format.getEndArrowType() != 0) {
            this.applyArrowHead(pen, format.getEndArrowType(),
                    format.getEndArrowWidth(), format.getEndArrowLength(), false);
        } else if (this.getFormat().getStyleType() == 2) {
            pen.setTailEndType(2);
        }

        // Join codes map in reverse order (1 to 2, 2 to 1, 3 to 0); other codes keep the pen's
        // default.
        switch (format.getJoinStyle()) {
            case 1:
                pen.setJoinStyle(2);
                break;
            case 2:
                pen.setJoinStyle(1);
                break;
            case 3:
                pen.setJoinStyle(0);
                break;
        }
    }

    private void applyArrowHead(Pen2 pen, int arrowType, int widthType, int lengthType, boolean isHead) {
        float width = 0.0F;
        float length = 0.0F;

        // Size classes 0 and 1 shrink the arrow as the pen gets thicker, and any other class gives
        // 5. For a pen 2.5 wide, class 0 yields 3.5 and class 1 yields 4.5.
        if (widthType == 0) {
            if (pen.getWidth() <= 2.0F) {
                width = 4.0F;
            } else if (pen.getWidth() < 3.0F) {
                width = 3.5F;
            } else if (pen.getWidth() < 4.0F) {
                width = 3.0F;
            } else if (pen.getWidth() < 5.0F) {
                width = 2.5F;
            } else {
                width = 2.0F;
            }
        } else if (widthType == 1) {
            if (pen.getWidth() <= 2.0F) {
                width = 5.0F;
            } else if (pen.getWidth() < 3.0F) {
                width = 4.5F;
            } else if (pen.getWidth() < 4.0F) {
                width = 4.0F;
            } else if (pen.getWidth() < 5.0F) {
                width = 3.5F;
            } else {
                width = 3.0F;
            }
        } else {
            width = 5.0F;
        }

        // Length follows the same table as width, keyed by the length class.
        if (lengthType == 0) {
            if (pen.getWidth() <= 2.0F) {
                length = 4.0F;
            } else if (pen.getWidth() < 3.0F) {
                length = 3.5F;
            } else if (pen.getWidth() < 4.0F) {
                length = 3.0F;
            } else if (pen.getWidth() < 5.0F) {
                length = 2.5F;
            } else {
                length = 2.0F;
            }
        } else if (lengthType == 1) {
            if (pen.getWidth() <= 2.0F) {
                length = 5.0F;
            } else if (pen.getWidth() < 3.0F) {
                length = 4.5F;
            } else if (pen.getWidth() < 4.0F) {
                length = 4.0F;
            } else if (pen.getWidth() < 5.0F) {
                length = 3.5F;
            } else {
                length = 3.0F;
            }
        } else {
            length = 5.0F;
        }

        switch (arrowType) {
            case 1: {
                ArrowHead arrowHead = new ArrowHead(width, length);
                if (isHead) {
                    pen.setHeadEnd(arrowHead);
                } else {
                    pen.setTailEnd(arrowHead);
                }
                break;
            }

            case 2: {
                ArrowHead arrowHead = new ArrowHead(width, length);
                // Type 2 is the type 1 arrow scaled to 0.9.
                arrowHead.setScale(0.9F);
                if (isHead) {
                    pen.setHeadEnd(arrowHead);
                } else {
                    pen.setTailEnd(arrowHead);
                }
                break;
            }

            // Type 3 uses the pen's built-in end type 19, so the computed width and length are not
            // used.
            case 3:
                if (isHead) {
                    pen.setHeadEndType(19);
                } else {
                    pen.setTailEndType(19);
                }
                break;

            case 4: {
                // An ellipse of width by length, centered on the line end, serves as the fill
                // shape.
                GraphicsPath2 fillPath = new GraphicsPath2();
                fillPath.addEllipse(new RectangleF2(-width / 2.0F, -length / 2.0F, width, length));
                CustomDecoration diamond = new CustomDecoration(fillPath, null);
                if (isHead) {
                    pen.setHeadEnd(diamond);
                } else {
                    pen.setTailEnd(diamond);
                }
                break;
            }

            case 5: {
                GraphicsPath2 lineOnly = new GraphicsPath2();
                // Two strokes run from (±width/2, -length) to the end point, forming an open V
                // that is drawn as an outline only.
                lineOnly.addLine(new PointF2(width / 2.0F, -length),
                        new PointF2(0.0F, 0.0F));
                lineOnly.addLine(new PointF2(-width / 2.0F, -length),
                        new PointF2(0.0F, 0.0F));
                ArrowPath openArrow = new CustomDecoration(null, lineOnly);
                openArrow.setFillMode(0);
                openArrow.setAnchor(2);
                openArrow.setSize(2, 2);
                if (isHead) {
                    pen.setHeadEnd(openArrow);
                } else {
                    pen.setTailEnd(openArrow);
                }
                break;
            }
        }
    }

    /**
     * Resolves the theme color first, then requires visibility, a positive effective width and a
     * non-zero fill type. Types 1 and 2 also need a non-empty color with non-zero alpha, while
     * type 3 and other codes pass on the first checks alone.
     */
    @Override
    boolean isRenderable() {
        resolveThemeColor();
        if (!isVisible()) return false;
        if (this.getEffectiveWidth() <= 0) return false;
        if (fillType == 0) return false;
        return fillType != 1 && fillType != 2 || !this.getFillColor().isEmpty() && this.getFillColor().getA() != 0;
    }

    @Override
    void draw() {
        if (!isRenderable()) return;
        // Types 1 and 2 replace their color with the value LabelPlacer.forColor returns; type 3
        // renders its effects.
        if (this.getFillType() == 2 || this.getFillType() == 1) {
            setColor(LabelPlacer.forColor(this.getFillColor()));
        } else if (this.getFillType() == 3) {
            this.getEffects().render();
        }
    }
}
