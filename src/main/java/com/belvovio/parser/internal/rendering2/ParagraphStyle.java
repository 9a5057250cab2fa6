/*
 * Applies a shape's text formatting (fill, outline and a list of glow and soft-edge effects) to
 * text runs and glyph paths, and turns each into a drawable tree. The static create factory
 * converts the shape properties once into point-based copies. After that, renderLine (through
 * layout) and renderPath decide, per run or path, whether any effect applies. If one does, they
 * stack shadow, blur, glyph-path, glow and inner-shadow layers around the run. Every fill is built
 * by briefly swapping the path and bounds of one shared ShapeLocation, so fill-building calls on
 * one instance share that state. Bearings are measured on first request by rendering a "." run,
 * then cached.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Instances are immutable in their formatting after create; only the bearing cache and the
 * measurer are filled in later.
 */
final class ParagraphStyle
{
    /**
     * Private so that every instance goes through create, which scales sizes from EMU to points
     * and strips color effects before they get here.
     */
    private ParagraphStyle(com.belvovio.parser.internal.chart.render.internal.FontMetrics2 pFont, LineFormat pOutline, FillFormat pFill, EffectList pEffects, ExtrusionSettings pExtrusion, RenderContext2 pOptions, ShapeLocation pContext, boolean disabled)
    {
        this.font = pFont;
        this.outline = pOutline;
        this.fill = pFill;
        this.effects = pEffects;
        this.options = pOptions;
        this.context = pContext;
        // The extrusion settings are stored under the name info; needsEffects passes them to
        // NumberListParser.isEnabled to decide whether effect rendering is skipped.
        this.info = pExtrusion;
        // When true, renderLine returns each run unchanged and renderPath returns each path
        // unchanged.
        this.disabled = disabled;
    }

    private com.belvovio.parser.internal.chart.render.internal.FontMetrics2 font;
    private LineFormat outline;
    private FillFormat fill;
    private ExtrusionSettings info;
    private EffectList effects;
    private RenderContext2 options;
    /**
     * Shared fill context that applyFillToBounds mutates and restores on every fill it builds.
     */
    private ShapeLocation context;
    private boolean disabled;

    /**
     * NaN marks a bearing not yet measured; getLeftBearing and getRightBearing call
     * measureBearings once and then reuse the stored values.
     */
    private double leftBearing = Double.NaN, rightBearing = Double.NaN;
    /**
     * Created on first use by getMeasurer and reused for every bounds measurement.
     */
    private com.belvovio.parser.internal.chart.render.internal.PathConverter measurer;

    /**
     * Builds the style from shape properties. The outline width is scaled to points and a copy of
     * the fill is resolved. Glow and both soft-edge entries are converted to point sizes relative
     * to the font and added only when present and not empty. A property that is null or empty adds
     * nothing, so the effect list can stay empty.
     */
    public static ParagraphStyle create(com.belvovio.parser.internal.chart.render.internal.FontMetrics2 pFont, RenderContext2 pOptions, FormatProperties shapeProperties)
    {
        EffectList effectList = new EffectList();
        LineFormat outline = scaleOutline(shapeProperties.getOutline(), true);
        FillFormat fill = resolveFill(shapeProperties.getFill());

        if (shapeProperties.getGlow() != null && !shapeProperties.getGlow().isEmpty())
        {
            effectList.add(scaleParagraph(shapeProperties.getGlow(), pFont, true));
        }

        if (shapeProperties.getSoftEdge() != null && !shapeProperties.getSoftEdge().isEmpty())
            effectList.add(scaleRun(shapeProperties.getSoftEdge(), pFont, true));

        if (shapeProperties.getSecondarySoftEdge() != null && !shapeProperties.getSecondarySoftEdge().isEmpty())
            effectList.add(scaleRun(shapeProperties.getSecondarySoftEdge(), pFont, true));

        // A placeholder shape with id 0 gives the ShapeLocation a shape to wrap. Fills later
        // replace its path and bounds per call, so its own geometry is never measured.
        DrawingShape dummy = new DrawingShape(0);
        ShapeLocation context = new ShapeLocation(dummy, pOptions, new StyleSet());

        return new ParagraphStyle(pFont, outline, fill,
            effectList, shapeProperties.getExtrusion(), pOptions, context, shapeProperties.isEffectsDisabled());
    }

    /**
     * Converts glow settings to points scaled by the font. It returns null for a null or empty
     * input and an unscaled deep clone when pt is false. Example with pt true, radius 127000 EMU
     * and a 20 pt font: 127000 / 12700 = 10, times 0.06 = 0.6, times 20 = 12 points. A distance of
     * 63500 EMU becomes 5 points.
     */
    static GlowSettings scaleParagraph(GlowSettings glowEffect, com.belvovio.parser.internal.chart.render.internal.FontMetrics2 font, boolean pt)
    {
        if (glowEffect == null || glowEffect.isEmpty())
            return null;

        GlowSettings result = (GlowSettings) glowEffect.deepClone();
        if (pt == false)
            return result;

        result.setInPoints(true);

        final double sizeFactor = (pt ? 12700.0 : 1.0);

        double sourceSize = result.getRadius();
        if (pt) sourceSize /= 12700;
        sourceSize *= 0.06;

        result.setRadius(sourceSize * font.getSize());

        double sourceShiftX = result.getDistance();
        if (pt) sourceShiftX /= sizeFactor;
        result.setDistance(sourceShiftX);

        // Pushes the glow down by the font's descent as a fraction of its height; for example, a
        // descent of 4 with a height of 20 adds 0.2 to the vertical offset.
        result.setVerticalOffset(result.getVerticalOffset() + (font.getDescentPoints() / font.getHeight()));
        return result;
    }

    /**
     * Deep-clones soft-edge settings and strips color effect sources. With pt true, the radius
     * goes from EMU to points, is divided by 24 and is multiplied by fontScale^0.7. For example,
     * 254000 EMU gives 20 points, then 0.833, which stays 0.833 when fontScale is 1. With pt
     * false, the cloned radius is kept as is.
     */
    static SoftEdgeSettings scaleRun(SoftEdgeSettings softEdgeEffect, com.belvovio.parser.internal.chart.render.internal.FontMetrics2 font, boolean pt)
    {
        if (softEdgeEffect == null || softEdgeEffect.isEmpty())
            return null;

        SoftEdgeSettings result = (SoftEdgeSettings) softEdgeEffect.deepClone();
        result.setInPoints(pt);
        result.setColor(stripEffects(result.getColor()));

        final double sizeFactor = (pt ? 12700.0 : 1.0);
        double fontScale = TextEngine.getFontScale(font.getSize());

        double radiusIntensityDivisor = 24.0;

        double sourceRadius = result.getEdgeRadius();
        if (pt) sourceRadius = sourceRadius / sizeFactor / radiusIntensityDivisor;
        if (pt)
        {
            sourceRadius *= Math.pow(fontScale, 0.7);
            result.setEdgeRadius(sourceRadius);
        }

        return result;
    }

    /**
     * Scales a shadow for text, returning ShadowSettings when the effect is inner and a cloned
     * ShapeLayout2 otherwise. Both radius and distance are divided by 20 after the EMU conversion.
     * The radius grows with size^0.7 of the raw font size, while the distance grows with
     * fontScale^0.7. Example: radius 254000 EMU on a 10 pt font gives 20 / 20 = 1, times 10^0.7,
     * which is about 5.01 points.
     */
    static ValueBase scaleShape(ShapeLayout2 shapeEffect, com.belvovio.parser.internal.chart.render.internal.FontMetrics2 font, boolean pt)
    {
        if (shapeEffect == null || shapeEffect.isEmpty())
            return null;
        PointValue color = stripEffects(shapeEffect.getColor());

        final double sizeFactor = (pt ? 12700.0 : 1.0);
        double radiusIntensityDivisor = 20.0;

        // The shadow size grows with the font size, so it is multiplied by a font-size-based factor
        double sourceRadius = shapeEffect.getRadius();
        if (pt == true) sourceRadius /= sizeFactor;
        sourceRadius /= radiusIntensityDivisor;

        sourceRadius *= Math.pow(font.getSize(), 0.7);

        float fontScale = TextEngine.getFontScale(font.getSize());

        double sourceDistance = shapeEffect.getDistance();
        if (pt == true) sourceDistance /= sizeFactor;
        sourceDistance /= radiusIntensityDivisor;

        sourceDistance *= Math.pow(fontScale, 0.7);

        // With pt false, both branches keep the original radius and distance, and only the color
        // is stripped.
        if (shapeEffect.isInner())
        {
            ShadowSettings result = new ShadowSettings();
            result.setInPoints(pt);
            result.setColor(color);
            result.setRadius(pt ? sourceRadius / 2.0 : shapeEffect.getRadius()); // Shadow radius of the innershadow effect is 2 times less than of the outershadow effect
            result.setDirection(shapeEffect.getDirection());
            result.setDistance(pt ? sourceDistance : shapeEffect.getDistance());
            return result;
        }
        else
        {
            ShapeLayout2 result = (ShapeLayout2) shapeEffect.deepClone();
            result.setInPoints(pt);
            result.setColor(color);
            result.setRadius(pt ? sourceRadius : shapeEffect.getRadius());
            result.setDistance(pt ? sourceDistance : shapeEffect.getDistance());
            return result;
        }
    }

    /**
     * Returns null for a null outline; otherwise a duplicate whose width is in points when pt is
     * true and whose fill is resolved by resolveFill, leaving the input untouched.
     */
    static LineFormat scaleOutline(LineFormat pLineFormat, boolean pt)
    {
        LineFormat result = null;

        if (pLineFormat != null)
        {
            result = pLineFormat.duplicate();

            if (pt == true)
                // The outline width is given in EMU; convert it to points.
                result.setWidth(result.getWidth() / 12700.0);

            result.setFill(resolveFill(result.getFill()));
        }

        return result;
    }

    /**
     * Copies a fill. Only fill type 5, which the code treats as a SolidFill, gets further work: it
     * keeps the source theme provider when one is set and has its color stripped of effect
     * sources. Every other type is returned as the plain copy.
     */
    static FillFormat resolveFill(FillFormat pFillFormat) {
        if (pFillFormat == null)
            return null;

        FillFormat fill = pFillFormat.copy();
        if (fill.getFillType() != 5)
            return fill;

        if (pFillFormat.getThemeProvider() != null)
            fill.setThemeProvider(pFillFormat.getThemeProvider());

        ((SolidFill) fill).setColor(stripEffects(((SolidFill) fill).getColor()));

        return fill;
    }

    /**
     * A null color becomes PointValue.EMPTY rather than null, so callers can set the result
     * without a null check.
     */
    static PointValue stripEffects(PointValue color) {
        if (color == null)
            return PointValue.EMPTY;

        color = color.copy();

        // Disabling the effect sources, which are not required for the text
        for (Effect effect : color.getEffects())
        {
            // Only the effects that safeCast resolves to EffectSource are disabled; any other
            // color effects stay active on the returned copy.
            EffectSource source;
            if ((source = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(effect, EffectSource.class)) != null)
                source.disable();
        }

        return color;
    }

    /**
     * Passing NaN for offset and width makes applyFillToLine fall back to an offset of 0 and the
     * run's own size as the fill width.
     */
    public final com.belvovio.parser.internal.chart.render.internal.Drawable layout(com.belvovio.parser.internal.chart.render.internal.TextRun run)
            throws Exception {
        return renderLine(run, Float.NaN, Float.NaN);
    }

    /**
     * Styles a path instead of a text run. The path's geometry and stroke are copied into a new
     * Canvas, whose fill starts as the stroke's fill. The style's fill and outline, when they
     * produce non-empty fills, replace that fill and stroke. The result is wrapped in a group and
     * passed through FillRenderer2.applyEffects with the style's effect list.
     */
    public final com.belvovio.parser.internal.chart.render.internal.Drawable renderPath(com.belvovio.parser.internal.chart.render.internal.Canvas path)
            throws Exception {
        if (disabled == true)
            return path;

        com.belvovio.parser.internal.chart.render.internal.Canvas result = new com.belvovio.parser.internal.chart.render.internal.Canvas(com.belvovio.parser.internal.chart.render.drawing.internal.CanvasFactory.create(path.getGeometry(), path.getStroke()));
        if (path.getStroke() != null && path.getStroke().getFill() != null)
            result.setFill(path.getStroke().getFill());

        // With 12700, applyFillToPath's scale 12700 / 12700 is 1, so the path bounds are used
        // unscaled.
        final int emuPerPoint = 12700;

        com.belvovio.parser.internal.chart.render.internal.Fill2 glyphFill = applyFillToPath(result, fill, emuPerPoint);
        com.belvovio.parser.internal.chart.render.internal.BorderElement glyphOutline = createPathOutline(result, emuPerPoint);

        if (glyphFill != null && glyphFill.isEmpty() == false)
            result.setFill(glyphFill);

        if (glyphOutline != null && glyphOutline.getFill() != null && glyphOutline.getFill().isEmpty() == false)
            result.setStroke(glyphOutline);

        com.belvovio.parser.internal.chart.render.internal.DrawingGroup composite = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();
        composite.add(result);

        com.belvovio.parser.internal.chart.render.internal.DrawingGroup results = (com.belvovio.parser.internal.chart.render.internal.DrawingGroup) FillRenderer2.applyEffects(effects, composite, options, 1, false);
        return results;
    }

    /**
     * Styles one text run. The run is returned unchanged when needsEffects fails or when the fill
     * is empty and there is no outline. It is recolored when a plain color suffices and no effects
     * exist. Otherwise a GeometryWrapper is built, adding layers in this order: outer shadow,
     * blur, glyph paths, glow, inner shadow, and last the text run itself.
     */
    public final com.belvovio.parser.internal.chart.render.internal.Drawable renderLine(com.belvovio.parser.internal.chart.render.internal.TextRun run, float offsetX, float width)
            throws Exception {
        if (needsEffects(run) == false) return run;

        com.belvovio.parser.internal.chart.render.internal.Fill2 glyphFill = applyFillToLine(run, fill, offsetX, width);
        com.belvovio.parser.internal.chart.render.internal.BorderElement glyphOutline = createOutline(run, offsetX, width);

        // An empty fill with no outline means nothing visible is drawn, so the run's own effects
        // are reset and it is returned alone.
        if (glyphFill != null && glyphFill.isEmpty() && glyphOutline == null)
        {
            run.resetEffects();
            return run;
        }

        // resolveBrush also writes a kind-0 color into the run itself, so later copies made from
        // run carry that color.
        com.belvovio.parser.internal.chart.render.internal.Color2 glyphColor = resolveBrush(run, glyphFill);
        // Without a style fill, the run's own fill color becomes the glyph fill, so the getKind
        // check below never sees null.
        if (glyphFill == null)
            glyphFill = new com.belvovio.parser.internal.chart.render.internal.ColourLayer(run.getFillColor());

        // Glyphs must be drawn as paths unless the fill is kind 0, there is no outline and the
        // effect list has no entry at key 1, which addInnerShadow reads. Any of these needs
        // per-glyph geometry rather than a plain text run.
        int requireShapes =
                glyphFill.getKind() == 0 &&
                glyphOutline == null &&
                effects.getEffect(1) == null
                    ? 0 : 1;

        com.belvovio.parser.internal.chart.render.internal.TextRun fillRun = run;

        // When a plain color is enough but differs from the run's, a copy is made with that fill
        // color and a transparent outline pen.
        if (requireShapes == 0 && !com.belvovio.parser.internal.chart.render.internal.Color2.areEqual(glyphColor, run.getFillColor()))
            fillRun = withBrush(run, glyphColor, com.belvovio.parser.internal.chart.render.internal.Color2.TRANSPARENT);

        if (requireShapes == 0 && effects.getCount() == 0)
            return fillRun;

        // The wrapper flag 131072 is passed through as given; the wrapper collects every layer
        // added below.
        com.belvovio.parser.internal.chart.render.internal.GeometryWrapper result = new com.belvovio.parser.internal.chart.render.internal.GeometryWrapper(131072);

        addOuterShadow(run, result);
        addBlur(run, result);

        // If building glyph paths yields nothing, a diagnostic is reported and the text run keeps
        // its own brush.
        if (requireShapes != 0)
        {
            getLogger();
            com.belvovio.parser.internal.chart.render.internal.DrawingGroup glyphs = buildGlyphPaths(run, glyphOutline, glyphFill, true);
            if (glyphs.getCount() > 0)
            {
                result.add(glyphs);
                // The glyph paths now paint the fill, so the text run added last is made fully
                // transparent, which keeps it in the tree without painting over the paths.
                fillRun = withBrush(run, com.belvovio.parser.internal.chart.render.internal.Color2.TRANSPARENT);
            }
            else
                getLogger().report(1, 12, "Gradient effects applied to CFF font text are not supported.");
        }

        // The glow is built from fillRun (possibly transparent) while the inner shadow uses the
        // original run, whose glyph shapes it needs.
        addGlow(fillRun, result);
        addInnerShadow(run, result);

        result.add(fillRun);
        return result;
    }

    /**
     * Effects are skipped when the style is disabled, when the normalized text has no text, when
     * the rendering options select mode 1, or when NumberListParser.isEnabled reports true for the
     * extrusion settings.
     */
    private boolean needsEffects(com.belvovio.parser.internal.chart.render.internal.TextRun run) {
        if (this.disabled)
            return false;

        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.normalize(run.getText())))
            return false;

        if (options.getOptions().getDmlEffectsRenderingMode() == 1)
            return false;

        if (NumberListParser.isEnabled(info, (RenderFlags) null))
            return false;

        return true;
    }

    /**
     * Picks the color for a plain-text rendering: the run's color when there is no fill, the layer
     * color for kind 0 (also stored on the run), and transparent for any other kind, whose paint
     * comes from glyph paths.
     */
    private static com.belvovio.parser.internal.chart.render.internal.Color2 resolveBrush(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.Fill2 glyphFill) {
        com.belvovio.parser.internal.chart.render.internal.Color2 glyphColor;
        if (glyphFill == null)
        {
            glyphColor = run.getFillColor();
        }
        else if (glyphFill.getKind() == 0)
        {
            glyphColor = ((com.belvovio.parser.internal.chart.render.internal.ColourLayer) glyphFill).getColor();
            run.setFillColor(glyphColor);
        }
        else
            glyphColor = com.belvovio.parser.internal.chart.render.internal.Color2.TRANSPARENT;
        return glyphColor;
    }

    /**
     * Adds a glow from the effect at key 7. The glow renderer gets a group of the current result
     * plus a fresh copy of the run, with options bounded by that copy's measured bounds. The
     * rendered glow is shifted by twice the font descent and inserted at index 0 of result, ahead
     * of the layers already added.
     */
    private void addGlow(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.FillSource result) throws Exception {
        GlowSettings glowEffect;
        if ((glowEffect = ((GlowSettings) effects.getEffect(7))) == null)
            return;

        com.belvovio.parser.internal.chart.render.internal.DrawingGroup fillGroup = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();
        fillGroup.add(result);
        fillGroup.add(new com.belvovio.parser.internal.chart.render.internal.TextRun(run.getFont(), run.getFillColor(), run.getOutlineColor(), run.getPosition(), run.getText(), run.getAttributes()));

        // Bounds are measured on the last entry, the run copy, so the glow options follow the text
        // rather than the whole wrapper.
        com.belvovio.parser.internal.chart.render.internal.RectF runBounds = getMeasurer().getBounds(fillGroup.get(fillGroup.getCount() - 1));

        RenderContext localOptions = new RenderContext(options, runBounds, 1, null, 3, false);
        ShapeRenderer glowRenderer = new ShapeRenderer(glowEffect, localOptions);

        // Vertical shift of the glow relative to its text
        float shiftY = -run.getFont().getDescentPoints() * 2;

        com.belvovio.parser.internal.chart.render.internal.DrawingGroup glowDrawable;
        if ((glowDrawable = glowRenderer.render(fillGroup)) == null)
            return;

        // A transform is created when missing so the translate below always has a matrix to act
        // on.
        if (glowDrawable.getTransform() == null)
            glowDrawable.setTransform(new com.belvovio.parser.internal.chart.render.internal.Matrix2());
        glowDrawable.getTransform().translate(0.0f, shiftY, 1);

        result.insert(0, glowDrawable);
    }

    /**
     * Renders the effect stored at key 5 through the text engine and appends it; nothing is added
     * when that key is empty.
     */
    private void addOuterShadow(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.FillSource result) throws Exception {
        SoftEdgeSettings shadowEffect;
        if ((shadowEffect = ((SoftEdgeSettings) effects.getEffect(5))) == null)
            return;

        result.add(getTextEngine().renderEffect(run, shadowEffect, getTheme()));
    }

    /**
     * Renders the effect stored at key 6 through the text engine and appends it; nothing is added
     * when that key is empty.
     */
    private void addBlur(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.FillSource result) throws Exception {
        ShapeLayout2 blurEffect;
        if ((blurEffect = ((ShapeLayout2) effects.getEffect(6))) == null)
            return;

        result.add(getTextEngine().renderEffect(run, blurEffect, getTheme()));
    }

    /**
     * Builds an inner shadow from the effect at key 1. The text engine renders shadow images, and
     * buildGlyphPaths, with pt false, builds black glyph masks. Each image is paired by index with
     * a mask used as its clip, shifted by the offsets computed by ShapeOffsets. If no masks come
     * back, a diagnostic is reported and nothing is added.
     */
    private void addInnerShadow(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.FillSource result) throws Exception {
        ShadowSettings shadowEffect;
        if ((shadowEffect = ((ShadowSettings) effects.getEffect(1))) == null)
            return;

        ShapeOffsets metrics = new ShapeOffsets(shadowEffect, getTheme());
        com.belvovio.parser.internal.chart.render.internal.DrawingGroup shadow = getTextEngine().renderEffect(run, shadowEffect, getTheme());
        com.belvovio.parser.internal.chart.render.internal.ColourLayer brush = new com.belvovio.parser.internal.chart.render.internal.ColourLayer(com.belvovio.parser.internal.chart.render.internal.Color2.BLACK);
        getLogger();
        // pt is false here, so the mask paths stay untransformed; the run's transform is instead
        // set on each clipping group below.
        com.belvovio.parser.internal.chart.render.internal.DrawingGroup mask = buildGlyphPaths(run, null, brush, false);
        int imageCount = shadow.getCount();
        imageCount = mask.getCount();
        if (mask.getCount() == 0)
        {
            getLogger().report(1, 12, "Inner shadow effects applied to CFF font text are not supported.");
            return;
        }

        // For every glyph
        com.belvovio.parser.internal.chart.render.internal.DrawingGroup results = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();
        for (int i = 0; i < shadow.getCount(); i++)
        {
            com.belvovio.parser.internal.chart.render.internal.DrawingGroup regionGroup = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();

            // A mask entry that is not a Canvas leaves that group without a clip.
            com.belvovio.parser.internal.chart.render.internal.Canvas region = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(mask.get(i), com.belvovio.parser.internal.chart.render.internal.Canvas.class);
            regionGroup.setClip((region != null) ? region.getGeometry() : null);

            com.belvovio.parser.internal.chart.render.internal.ImageElement shape = ((com.belvovio.parser.internal.chart.render.internal.ImageElement)shadow.get(i));
            // The position packs X and Y into one long; X is read as float bits from its low 32
            // bits, and both are moved by the shadow offsets before repacking.
            shape.setPosition(com.belvovio.parser.internal.chart.render.internal.FixedPoint.pack(Float.intBitsToFloat((int) shape.getPosition()) + (float) metrics.getOffsetX(0), com.belvovio.parser.internal.chart.render.internal.FixedPoint.getY(shape.getPosition()) + (float) metrics.getOffsetY(0)));
            regionGroup.add(shape);

            if (run.getTransform() != null)
                regionGroup.setTransform(run.getTransform());

            results.add(regionGroup);
        }
        result.add(results);
    }

    /**
     * Builds the outline stroke and gives it the outline fill laid out over the same run rectangle
     * as the glyph fill, so gradients line up.
     */
    private com.belvovio.parser.internal.chart.render.internal.BorderElement createOutline(com.belvovio.parser.internal.chart.render.internal.TextRun run, float offsetX, float width) throws Exception {
        com.belvovio.parser.internal.chart.render.internal.BorderElement glyphOutline;
        if ((glyphOutline = createSolidStroke()) == null)
            return null;

        glyphOutline.setFill(applyFillToLine(run, outline.getFill(), offsetX, width));
        return glyphOutline;
    }

    /**
     * Path counterpart of createOutline; the outline fill is laid out with 12700 units per point,
     * so the path bounds keep scale 1.
     */
    private com.belvovio.parser.internal.chart.render.internal.BorderElement createPathOutline(com.belvovio.parser.internal.chart.render.internal.Canvas path, int unitsPerPoint) throws Exception {
        com.belvovio.parser.internal.chart.render.internal.BorderElement glyphOutline;
        if ((glyphOutline = createSolidStroke()) == null)
            return null;

        glyphOutline.setFill(applyFillToPath(path, outline.getFill(), 12700));
        return glyphOutline;
    }

    /**
     * Returns null when there is no outline, no outline fill, fill type 3, or zero width.
     * Otherwise it builds a stroke with a placeholder color, so createStroke never resolves the
     * real fill. Callers then set the actual fill. The original fill is put back right after, so
     * the shared outline ends unchanged.
     */
    private com.belvovio.parser.internal.chart.render.internal.BorderElement createSolidStroke() throws Exception {
        if (outline == null)
            return null;

        if (outline.getFill() == null)
            return null;

        if (outline.getFill().getFillType() == 3)
            return null;

        if (com.belvovio.parser.internal.chart.render.internal.FloatUtil.isZero(outline.getWidth()))
            return null;

        FillFormat originalFill = outline.getFill();
        outline.setFill(new SolidFill(PointValue.fromColor(com.belvovio.parser.internal.chart.render.internal.Color2.STROKE_PLACEHOLDER)));
        com.belvovio.parser.internal.chart.render.internal.BorderElement borderElement = outline.createStroke(context, true);
        outline.setFill(originalFill);
        return borderElement;
    }

    private com.belvovio.parser.internal.chart.render.internal.Fill2 applyFillToLine(com.belvovio.parser.internal.chart.render.internal.TextRun run, FillFormat pFillFormat, float offsetX, float width) throws Exception {
        if (pFillFormat == null)
            return null;

        // The fill rectangle starts at the run's X minus offsetX and at its baseline Y minus the
        // font ascent. It spans the given width, or the run size when width is NaN, and the font
        // height.
        float startX = Float.isNaN(offsetX) ? 0.0f : offsetX;
        float glyphWidth = Float.isNaN(width) ? Float.intBitsToFloat((int) run.getSize()) : width;
        float glyphHeight = run.getFont().getHeight();

        com.belvovio.parser.internal.chart.render.internal.RectF glyphRect = new com.belvovio.parser.internal.chart.render.internal.RectF(
            Float.intBitsToFloat((int) run.getPosition()) - startX,
            com.belvovio.parser.internal.chart.render.internal.FixedPoint.getY(run.getPosition()) - run.getFont().getAscentPoints(),
            glyphWidth, glyphHeight);

        return applyFillToBounds(pFillFormat, glyphRect);
    }

    private com.belvovio.parser.internal.chart.render.internal.Fill2 applyFillToPath(com.belvovio.parser.internal.chart.render.internal.Canvas path, FillFormat pFillFormat, int unitsPerPoint) throws Exception {
        if (pFillFormat == null)
            return null;

        // Converts bounds measured in the given units into EMU terms; for example, unitsPerPoint
        // 12700 gives scale 1 and 6350 gives scale 2.
        float scale = 12700.0f / unitsPerPoint;
        com.belvovio.parser.internal.chart.render.internal.Matrix2 mat = new com.belvovio.parser.internal.chart.render.internal.Matrix2();
        mat.scale(scale, scale, 1);

        com.belvovio.parser.internal.chart.render.internal.RectF bounds = getMeasurer().getBounds((com.belvovio.parser.internal.chart.render.internal.Drawable)path).transform(mat);
        return applyFillToBounds(pFillFormat, bounds);
    }

    /**
     * Builds a fill for a rectangle by temporarily pointing the shared context at that rectangle.
     * The previous path and bounds are restored in finally, so the context ends as it began even
     * if createFill throws.
     */
    private com.belvovio.parser.internal.chart.render.internal.Fill2 applyFillToBounds(FillFormat pFillFormat, com.belvovio.parser.internal.chart.render.internal.RectF bounds) throws Exception {
        ShapeLocation fillContext = this.context;
        com.belvovio.parser.internal.chart.render.internal.Canvas path = com.belvovio.parser.internal.chart.render.internal.Canvas.fromRectangle(bounds);

        com.belvovio.parser.internal.chart.render.internal.Canvas silhouette = fillContext.getPath();
        com.belvovio.parser.internal.chart.render.internal.RectF normalizedRectangle = fillContext.getBounds();

        try
        {
            fillContext.setPath(path);
            fillContext.setBounds(bounds);

            return pFillFormat.createFill(fillContext);
        }
        finally
        {
            fillContext.setPath(silhouette);
            fillContext.setBounds(normalizedRectangle);
        }
    }

    /**
     * Uses one color for both fill brush and outline pen.
     */
    private static com.belvovio.parser.internal.chart.render.internal.TextRun withBrush(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.Color2 pFillBrush) {
        return withBrush(run, pFillBrush, pFillBrush);
    }

    /**
     * Rebuilds the run with new fill and outline colors, keeping font, position, text, size,
     * attributes and transform.
     */
    private static com.belvovio.parser.internal.chart.render.internal.TextRun withBrush(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.Color2 pFillBrush, com.belvovio.parser.internal.chart.render.internal.Color2 pOutlinePen) {
        com.belvovio.parser.internal.chart.render.internal.TextRun glyph = new com.belvovio.parser.internal.chart.render.internal.TextRun(run.getFont(), pFillBrush, pOutlinePen, run.getPosition(), run.getText(), run.getSize(), run.getAttributes(), run.getExtendedAttributes());
        glyph.setTransform(run.getTransform());
        return glyph;
    }

    /**
     * Turns each non-space character into a Canvas from the font's glyph path, placed at the
     * running X advance and the run's baseline Y. Spaces add no path but still advance X by their
     * width. When pt is true, each glyph also gets the run's transform. Bold outline copies are
     * added to the group before the glyph they belong to.
     */
    private static com.belvovio.parser.internal.chart.render.internal.DrawingGroup buildGlyphPaths(com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.BorderElement glyphOutline, com.belvovio.parser.internal.chart.render.internal.Fill2 glyphFill, boolean pt) throws Exception {
        com.belvovio.parser.internal.chart.render.internal.DrawingGroup result = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();

        com.belvovio.parser.internal.chart.render.internal.GlyphLayout f = new com.belvovio.parser.internal.chart.render.internal.GlyphLayout(run.getFont(), run.getText(), false, false);
        float x = Float.intBitsToFloat((int) run.getPosition());

        for (int i = 0; i < run.getText().length(); i++)
        {
            char ch = run.getText().charAt(i);
            if (ch != ' ')
            {
                com.belvovio.parser.internal.chart.render.internal.Canvas glyph = new com.belvovio.parser.internal.chart.render.internal.Canvas(f.getGlyphPath(ch));
                translatePath(glyph, x, com.belvovio.parser.internal.chart.render.internal.FixedPoint.getY(run.getPosition()));

                glyph.setStroke(glyphOutline);
                glyph.setFill(glyphFill);

                // Italic and bold adjustments are applied here, before the run transform below, so
                // they act in the glyph's own placement.
                addEffectPaths(result, glyph, run, glyphOutline, glyphFill, pt);

                if (pt && run.getTransform() != null)
                    glyph.applyTransform(run.getTransform());

                result.add(glyph);
            }

            x += run.getFont().getCharWidth(ch);
        }

        return result;
    }

    private static void translatePath(com.belvovio.parser.internal.chart.render.internal.Canvas result, float x, float y) {
        com.belvovio.parser.internal.chart.render.internal.Matrix2 mt = new com.belvovio.parser.internal.chart.render.internal.Matrix2();
        mt.translate(x, y, 1);

        result.applyTransform(mt);
    }

    /**
     * Applies the run's italic transform to italic fonts. For bold fonts, it strokes the glyph in
     * its own fill with width size × 0.005, for example 0.1 for a 20 pt font. With an outline, it
     * also adds a copy stroked at (outline width + that stroke) × 2; an outline of 0.5 on 20 pt
     * gives 1.2.
     */
    private static void addEffectPaths(com.belvovio.parser.internal.chart.render.internal.DrawingGroup root, com.belvovio.parser.internal.chart.render.internal.Canvas result, com.belvovio.parser.internal.chart.render.internal.TextRun run, com.belvovio.parser.internal.chart.render.internal.BorderElement glyphOutline, com.belvovio.parser.internal.chart.render.internal.Fill2 glyphFill, boolean pt) {
        if (run.getFont().isItalic())
            result.applyTransform(run.getItalicTransform());

        if (run.getFont().isBold())
        {
            float strokeWidth = run.getFont().getSize() * 0.005f;
            result.setStroke(new com.belvovio.parser.internal.chart.render.internal.BorderElement(glyphFill, strokeWidth));

            if (glyphOutline != null)
            {
                com.belvovio.parser.internal.chart.render.internal.Canvas boldOutline = result.copy();
                boldOutline.setStroke(new com.belvovio.parser.internal.chart.render.internal.BorderElement(glyphOutline.getFill(), (glyphOutline.getWidth() + strokeWidth) * 2));

                if (pt && run.getTransform() != null)
                    boldOutline.applyTransform(run.getTransform());

                root.add(boldOutline);
            }
        }
    }

    /**
     * The value is a fraction of the font height, so callers multiply it by a height to get a
     * distance.
     */
    public final double getLeftBearing() throws Exception {
        if (Double.isNaN(leftBearing)) measureBearings();
        return leftBearing;
    }

    public final double getRightBearing() throws Exception {
        if (Double.isNaN(rightBearing)) measureBearings();
        return rightBearing;
    }

    /**
     * True only for a non-null fill of type 1.
     */
    public final boolean hasSolidFill() {
        if ((fill != null) && (fill.getFillType() == 1))
            return true;

        return false;
    }

    /**
     * Lays out a black "." at the origin both plainly and through this style, then compares the
     * bounds. How far the styled result extends left or right, divided by the font height, gives
     * each bearing. For example, plain left 2 and styled left -1 with height 15 gives 0.2. Sides
     * that do not extend give 0.
     */
    private void measureBearings() throws Exception {
        com.belvovio.parser.internal.chart.render.internal.TextRun run = new com.belvovio.parser.internal.chart.render.internal.TextRun(font, new com.belvovio.parser.internal.chart.render.internal.ColourLayer(com.belvovio.parser.internal.chart.render.internal.Color2.BLACK), 0L, ".", 0.0f);

        com.belvovio.parser.internal.chart.render.internal.Drawable[] results = new com.belvovio.parser.internal.chart.render.internal.Drawable[] { run, layout(run) };

        com.belvovio.parser.internal.chart.render.internal.RectF[] bounds = new com.belvovio.parser.internal.chart.render.internal.RectF[2];
        for (int i = 0; i < results.length; i++)
        {
            bounds[i] = getMeasurer().getBounds(results[i]);
        }

        double l = bounds[0].getLeft() - bounds[1].getLeft();
        double r = bounds[1].getRight() - bounds[0].getRight();

        leftBearing = (l > 0.0) ? (l / font.getHeight()) : 0.0f;
        rightBearing = (r > 0.0) ? (r / font.getHeight()) : 0.0f;
    }

    /**
     * The measurer is created on first use and kept for the life of this style.
     */
    private com.belvovio.parser.internal.chart.render.internal.PathConverter getMeasurer() {
        if (measurer == null)
            measurer = new com.belvovio.parser.internal.chart.render.internal.PathConverter();

        return measurer;
    }

    /**
     * Theme provider, text engine and diagnostics all come from the render context passed to
     * create.
     */
    private ThemeProvider getTheme() throws Exception {
        return options.getThemeProvider();
    }

    private TextEngine getTextEngine() {
        return options.getTextEngine();
    }

    private com.belvovio.parser.internal.chart.render.internal.Diagnostics getLogger() {
        return options.getDiagnostics();
    }

}
