/*
 * Holds the fill of one chart element, resolves a theme-based default color for it on first use,
 * and paints paths with it. ensureDefaultColor switches on the element's type code together with
 * the chart's style index and theme colors. createBrush calls ensureDefaultColor first, then
 * builds either a solid brush from foreColor or invertColor, or, for complex fills, a brush from
 * the lazily created BrushState. fillPath wraps createBrush and releaseBrush around the render
 * context's fillPath. setColor recolors only the parts of a fill marked auto, and dispose releases
 * the BrushState.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.PivotTableRegistry;

class ChartFill extends FillBase {
    /**
     * Supplies the style index, theme palette, chart type, source chart and render context used
     * throughout.
     */
    private ChartModel chart;
    /**
     * Kind code of the element: ensureDefaultColor picks its default by it, and 7 marks a fill
     * whose source is a DataPoint.
     */
    private int type;
    private Object source;
    /**
     * Cleared only when ensureDefaultColor runs through with fillType 1, so the theme lookup
     * happens once per automatic fill; copyFrom carries it over.
     */
    private boolean defaultPending = true;
    private boolean disposed = false;

    /**
     * A new fill starts automatic, fillType 1 being the value isAutomatic tests, with empty
     * colors, so its real color is resolved on first brush creation.
     */
    ChartFill(ChartModel chart, Object source, int type) {
        this.chart = chart;
        this.source = source;
        this.type = type;
        this.foreColor = Color.getEmpty();
        this.invertColor = Color.getEmpty();
        this.fillType = 1;
    }

    ChartModel getChart() {
        return this.chart;
    }

    int getType() {
        return this.type;
    }

    /**
     * Creates the BrushState on first access and returns the same instance afterwards;
     * getFillSource shares the field, so both hand out one object.
     */
    BrushState getBrushState() {
        if (this.brushState == null) {
            this.brushState = new BrushState(this);
        }

        return this.brushState;
    }

    @Override
    public FillSource getFillSource() {
        if (this.brushState == null) {
            this.brushState = new BrushState(this);
        }

        return this.brushState;
    }

    /**
     * Fills match only if both are complex or both simple. Complex fills defer to the BrushState
     * comparison; simple ones compare fill type, fore color and invert color.
     */
    public boolean isSameFill(ChartFill fill) {
        if (this.isComplexFill() || fill.isComplexFill()) {
            if (this.isComplexFill() != fill.isComplexFill()) {
                return false;
            }

            if (!this.getBrushState().isSameFill(fill.getBrushState())) {
                return false;
            }
        } else {
            if (this.getFillType() != fill.getFillType()) {
                return false;
            }

            if (!this.getForeColor().equals(fill.getForeColor())) {
                return false;
            }

            if (!this.getInvertColor().equals(fill.getInvertColor())) {
                return false;
            }
        }

        return true;
    }

    /**
     * An automatic fill takes the color as its fore color directly. Any other fill is recolored
     * only if its color is not fixed, and then only in its auto parts.
     */
    void setColor(Color color) {
        if (this.fillType == 1) {
            this.setForeColor(color);
        } else if (!this.isColorFixed()) {
            this.applyColorToFill(color);
        }

    }

    boolean isAutomatic() {
        return this.fillType == 1;
    }

    /**
     * Fill type 2 takes the color only when its color spec is auto. Type 5 derives its second
     * color from the fill transform and its first from the outline transform, each only if that
     * transform is auto. Type 3 recolors each image-brush stop whose own transform is auto. Other
     * fill types are left unchanged.
     */
    private void applyColorToFill(Color color) {
        if (this.fillType == 2 && this.getColorSpec() != null && this.getColorSpec().isAuto()) {
            this.setForeColor(color);
        } else if (this.fillType == 5) {
            Color secondColor = this.getBrushState().getGradientFill().getSecondColor();
            boolean changed = false;
            if (this.getBrushState().getFillTransform() != null && this.getBrushState().getFillTransform().isAuto()) {
                secondColor = ExtentCalculator.applyTransform(this.getChart().getSourceChart(), color, this.getBrushState().getFillTransform());
                changed = true;
            }

            Color firstColor = this.getBrushState().getGradientFill().getFirstColor();
            if (this.getBrushState().getOutlineTransform() != null && this.getBrushState().getOutlineTransform().isAuto()) {
                firstColor = ExtentCalculator.applyTransform(this.getChart().getSourceChart(), color, this.getBrushState().getOutlineTransform());
                changed = true;
            }

            // The gradient is rebuilt, keeping its style, only when at least one color was
            // derived; otherwise it is left as it was.
            if (changed) {
                this.getBrushState().setGradientColors(firstColor, secondColor, this.getBrushState().getGradientFill().getGradientStyle());
            }
        } else if (this.fillType == 3) {
            GradientStopCollection stops = this.getBrushState().getImageBrush().getStops();

            for (int i = 0; i < stops.getCount(); ++i) {
                StopItem stop = stops.getStop(i);
                if (stop.getColorTransform() != null && stop.getColorTransform().isAuto()) {
                    Color stopColor = ExtentCalculator.applyTransform(this.getChart().getSourceChart(), color, stop.getColorTransform());
                    stop.setColor(stopColor);
                }
            }
        }

    }

    /**
     * Non-automatic fills return at once without clearing defaultPending. Every other path clears
     * the flag at the end, so later calls leave any color set since untouched.
     */
    void ensureDefaultColor() {
        if (this.fillType != 1) {
            return;
        }
        if (!this.defaultPending) {
            return;
        }
        // dk1 is read up front because several branches use it directly or tint it.
        Color darkColor = this.chart.getColorPalette().getThemeColors().getColor("dk1");
        int accentIndex;
        Color fillColor;
        switch (this.type) {
            // Styles up to 32 use bg1, 33–40 use lt1 and higher styles use dk1, each made fully
            // opaque.
            case 0:
                if (this.chart.getStyleIndex() <= 32) {
                    this.foreColor = this.chart.getColorPalette().getThemeColors().getColor("bg1");
                } else if (this.chart.getStyleIndex() <= 40) {
                    this.foreColor = this.chart.getColorPalette().getThemeColors().getColor("lt1");
                } else {
                    this.foreColor = darkColor;
                }

                this.foreColor = Color.withAlpha(255, this.foreColor);
                break;
            // For the listed chart types, or when the chart reports a special type, fillType
            // becomes 0 so fillPath draws nothing. Otherwise setDefaultColor(true) runs and
            // control falls through to the shared break.
            case 1:
                int excludedType = 0;
                if (this.chart.getChartType() == 44 || this.chart.getChartType() == 45 || this.chart.getChartType() == 48 || this.chart.getChartType() == 49 || this.chart.getChartType() == 47 || this.chart.getChartType() == 46 || this.chart.getChartType() == 35 || this.chart.getChartType() == 36) {
                    excludedType = 1;
                }

                if (this.chart.isSpecialType() || excludedType != 0) {
                    this.fillType = 0;
                    break;
                }

                this.setDefaultColor(true);
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            default:
                break;
            // setDefaultColor(false) leaves the color alone for styles up to 32 and otherwise uses
            // the same tinted theme colors as case 1.
            case 3:
            case 4:
                this.setDefaultColor(false);
                break;
            // Styles 1, 9, 17, 25, 41 get dk1 tinted by 0.25, and styles 2, 10, 18, 26 get dk1
            // tinted by 0.05. The rest map to an accent in groups of eight, tinted by 0.25; for
            // example, style 5 gives 5 - 2 = accent3, and style 13 gives 13 - 10 = accent3. Styles
            // 33–40 and 42 end in the lt1 branch, and styles above 48 keep the current fore color.
            case 14:
                if (this.chart.getStyleIndex() != 1 && this.chart.getStyleIndex() != 9 && this.chart.getStyleIndex() != 17 && this.chart.getStyleIndex() != 25 && this.chart.getStyleIndex() != 41) {
                    if (this.chart.getStyleIndex() != 2 && this.chart.getStyleIndex() != 10 && this.chart.getStyleIndex() != 18 && this.chart.getStyleIndex() != 26) {
                        if (this.chart.getStyleIndex() <= 8) {
                            accentIndex = this.chart.getStyleIndex() - 2;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyTint(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 16) {
                            accentIndex = this.chart.getStyleIndex() - 10;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyTint(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 24) {
                            accentIndex = this.chart.getStyleIndex() - 18;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyTint(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 32) {
                            accentIndex = this.chart.getStyleIndex() - 26;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyTint(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() > 40 && this.chart.getStyleIndex() != 42) {
                            if (this.chart.getStyleIndex() <= 48) {
                                accentIndex = this.chart.getStyleIndex() - 42;
                                fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                                fillColor = this.chart.getColorPalette().getThemeColors().applyTint(fillColor, 0.25D);
                                this.foreColor = Color.withAlpha(255, fillColor);
                            }
                        } else {
                            this.foreColor = this.chart.getColorPalette().getThemeColors().getColor("lt1");
                            this.foreColor = Color.withAlpha(255, this.foreColor);
                        }
                    } else {
                        fillColor = this.chart.getColorPalette().getThemeColors().applyTint(darkColor, 0.05D);
                        this.foreColor = Color.withAlpha(255, fillColor);
                    }
                } else {
                    fillColor = this.chart.getColorPalette().getThemeColors().applyTint(darkColor, 0.25D);
                    this.foreColor = Color.withAlpha(255, fillColor);
                }
                break;
            // Mirrors case 14 but uses shade instead of tint, and 33 and 34 join the dk1 groups.
            // Styles 1, 9, 17, 25, 33, 41 get dk1 tinted by 0.85, styles 2, 10, 18, 26, 34 get dk1
            // tinted by 0.95, and style 42 gets plain dk1. The others use the accent at style
            // minus the group base, shaded by 0.25; for example, style 37 gives 37 - 34 = accent3.
            case 15:
                if (this.chart.getStyleIndex() != 1 && this.chart.getStyleIndex() != 9 && this.chart.getStyleIndex() != 17 && this.chart.getStyleIndex() != 25 && this.chart.getStyleIndex() != 33 && this.chart.getStyleIndex() != 41) {
                    if (this.chart.getStyleIndex() != 2 && this.chart.getStyleIndex() != 10 && this.chart.getStyleIndex() != 18 && this.chart.getStyleIndex() != 26 && this.chart.getStyleIndex() != 34) {
                        if (this.chart.getStyleIndex() <= 8) {
                            accentIndex = this.chart.getStyleIndex() - 2;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyShade(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 16) {
                            accentIndex = this.chart.getStyleIndex() - 10;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyShade(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 24) {
                            accentIndex = this.chart.getStyleIndex() - 18;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyShade(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 32) {
                            accentIndex = this.chart.getStyleIndex() - 26;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyShade(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() <= 40) {
                            accentIndex = this.chart.getStyleIndex() - 34;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyShade(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        } else if (this.chart.getStyleIndex() == 42) {
                            this.foreColor = darkColor;
                            this.foreColor = Color.withAlpha(255, this.foreColor);
                        } else if (this.chart.getStyleIndex() <= 48) {
                            accentIndex = this.chart.getStyleIndex() - 42;
                            fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                            fillColor = this.chart.getColorPalette().getThemeColors().applyShade(fillColor, 0.25D);
                            this.foreColor = Color.withAlpha(255, fillColor);
                        }
                    } else {
                        fillColor = this.chart.getColorPalette().getThemeColors().applyTint(darkColor, 0.95D);
                        this.foreColor = Color.withAlpha(255, fillColor);
                    }
                } else {
                    fillColor = this.chart.getColorPalette().getThemeColors().applyTint(darkColor, 0.85D);
                    this.foreColor = Color.withAlpha(255, fillColor);
                }
                break;
        }

        this.defaultPending = false;
    }

    /**
     * Up to style 32, opaque bg1 is set only when applyBackground is true. Styles 33–34 use dk1
     * tinted by 0.2, and 35–40 use the accent at style - 34 tinted by 0.2, so style 36 gives
     * accent2. Styles above 40 use dk1 tinted by 0.95.
     */
    private void setDefaultColor(boolean applyBackground) {
        int accentIndex;
        Color fillColor;
        if (this.chart.getStyleIndex() <= 32) {
            if (applyBackground) {
                this.foreColor = this.chart.getColorPalette().getThemeColors().getColor("bg1");
                this.foreColor = Color.withAlpha(255, this.foreColor);
            }
        } else {
            Color darkColor;
            if (this.chart.getStyleIndex() <= 34) {
                darkColor = this.chart.getColorPalette().getThemeColors().getColor("dk1");
                fillColor = this.chart.getColorPalette().getThemeColors().applyTint(darkColor, 0.2D);
                this.foreColor = Color.withAlpha(255, fillColor);
            } else if (this.chart.getStyleIndex() <= 40) {
                accentIndex = this.chart.getStyleIndex() - 34;
                fillColor = this.chart.getColorPalette().getThemeColors().getColor("accent" + accentIndex);
                fillColor = this.chart.getColorPalette().getThemeColors().applyTint(fillColor, 0.2D);
                this.foreColor = Color.withAlpha(255, fillColor);
            } else {
                darkColor = this.chart.getColorPalette().getThemeColors().getColor("dk1");
                fillColor = this.chart.getColorPalette().getThemeColors().applyTint(darkColor, 0.95D);
                this.foreColor = Color.withAlpha(255, fillColor);
            }
        }

    }

    /**
     * The other fill's brush state is copied into this fill's own BrushState, created on demand,
     * and only when the other has one; otherwise any state here is kept. The disposed flag is not
     * copied.
     */
    void copyFrom(ChartFill other) {
        this.chart = other.chart;
        this.type = other.type;
        this.invertColor = other.invertColor;
        if (other.brushState != null) {
            this.getBrushState().copyFrom(other.brushState);
        }

        this.foreColor = other.foreColor;
        this.fillType = other.fillType;
        this.colorSpec = other.colorSpec;
        this.inheritsInvert = other.inheritsInvert;
        this.source = other.source;
        this.fillSettings = other.fillSettings;
        this.fillStyle = other.fillStyle;
        this.defaultPending = other.defaultPending;
    }

    /**
     * Converts the bounds to a rectangle and fills it at full brightness.
     */
    void fillBounds(com.belvovio.parser.internal.shape.geometry.model.Bounds bounds) throws Exception {
        this.fillRectangle(new com.belvovio.parser.internal.shape.geometry.model.RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    void fillRectangle(com.belvovio.parser.internal.shape.geometry.model.RectangleF2 rectangle) throws Exception {
        com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 path = new com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2();
        path.addRectangle(rectangle);
        this.fillPath(path, 1.0F);
    }

    void fillPath(com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 path) throws Exception {
        this.fillPath(path, 1.0F);
    }

    void fillPath(com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 path, float brightness) throws Exception {
        this.fillPath(path, brightness, path);
    }

    /**
     * Fill type 0 or a null path draws nothing. The brush is shaped by brushPath while path is
     * what gets painted; the shorter overloads pass the same path for both. The brush is released
     * right after the single fill call.
     */
    void fillPath(com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 path, float brightness, com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 brushPath) throws Exception {
        if (this.getFillType() != 0 && path != null && brushPath != null) {
            com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2 brush = this.createBrush(brushPath, brightness);
            this.chart.getRenderContext().fillPath(brush, path);
            this.releaseBrush(brush);
        }

    }

    com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2 createBrush(com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 path) throws Exception {
        return this.createBrush(path, 1.0F);
    }

    com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2 createBrush(com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2 path, float brightness) throws Exception {
        // Resolves the theme default before anything reads foreColor, so an automatic fill paints
        // with its resolved color rather than its empty initial one.
        this.ensureDefaultColor();
        boolean seriesFill = this.isSeriesFill();
        com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2 brush;
        // Complex fills delegate to BrushState, passing on the series flag and the brightness.
        if (this.isComplexFill()) {
            brush = this.brushState.createBrush(path, seriesFill, brightness);
        } else {
            Color color = this.foreColor;
            // A qualifying series fill paints with invertColor in place of foreColor.
            if (seriesFill) {
                color = this.invertColor;
            }

            // Brightness scales red, green and blue but not alpha; for example, red 200 at
            // brightness 0.5 becomes 100.
            brush = new com.belvovio.parser.internal.shape.geometry.model.SolidBrush2(Color.fromArgb(color.getA() & 255, (int) ((float) (color.getR() & 255) * brightness), (int) ((float) (color.getG() & 255) * brightness), (int) ((float) (color.getB() & 255) * brightness)));
        }

        return brush;
    }

    /**
     * Brushes from complex fills go back to the BrushState that made them; solid brushes are
     * disposed here.
     */
    private void releaseBrush(com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2 brush) {
        if (this.isComplexFill()) {
            this.brushState.releaseBrush(brush);
        } else {
            brush.dispose();
        }

    }

    /**
     * True only for a type-7 fill on a negative data point whose series chart type is supported
     * and whose invert-if-negative setting is on. When inheritsInvert is set, the series
     * definition's setting decides; otherwise this fill's own setting does.
     */
    boolean isSeriesFill() {
        boolean result = false;
        if (this.type == 7) {
            DataPoint point = (DataPoint) this.source;
            if (this.inheritsInvert) {
                if (this.isSupportedChartType(point.getSeries().getDefinition().getChartType()) && point.getSeries().getDefinition().getInvertIfNegative().isEnabled() && point.isNegativeValue()) {
                    result = true;
                }
            } else if (this.isSupportedChartType(point.getSeries().getDefinition().getChartType()) && this.isInvertIfNegative() && point.isNegativeValue()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Chart type codes accepted by isSeriesFill; any other code returns false.
     */
    private boolean isSupportedChartType(int chartType) {
        switch (chartType) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void finalize() throws Exception {
        disposeResources(false);
    }

    @Override
    public void dispose() {
        final boolean disposing = true;
        disposeResources(disposing);
        PivotTableRegistry.unregister(this);
    }

    /**
     * The disposed flag lets this body run at most once. If finalization ran first, a later
     * dispose no longer releases the BrushState.
     */
    protected void disposeResources(boolean disposing) {
        if (!disposed) {
            if (disposing && brushState != null) {
                brushState.dispose();
            }
            disposed = true;
        }
    }
}
