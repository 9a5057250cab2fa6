/*
 * Adapts a drawing-element shape to the generic shape property interface. Each property is routed
 * by the result of getShapeKind(): kinds 0 and 8 are cast to DrawingShape for text-box settings,
 * and kind 2 is cast to PictureContext for crop and image effects. For other kinds the getters
 * return fixed defaults and the setters do nothing. Geometry lives in a lazily created
 * RenderSurface, some of it mirrored into numbered attributes on the owning shape. Names, titles
 * and alternative text are stored in nonVisualProps for child shapes and in shape attributes,
 * which every shape writes.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

/**
 * Base class of drawing shapes.
 */
abstract class DrawingShapeBase extends ShapeNode implements ShapeProperties, Cloneable {

    /**
     * Holds the text info (name, title, description, hidden flag) of child shapes and the link to
     * the parent shape whose locks store the aspect-ratio flag.
     */
    private NonVisualProps nonVisualProps;

    /**
     * Read only by getLayoutFlow, where it is passed with the vertical text type to
     * NumberListParser.toLayoutFlow.
     */
    private boolean rightToLeft;
    /**
     * Created on first use by getBounds through initBounds, so code in this class reads it through
     * getBounds rather than directly.
     */
    protected RenderSurface bounds;
    private DocumentWriterBase<SvgExtension> extensions;
    /**
     * Separate from extensions; it holds the entry consulted by isDecorative and created by
     * setDecorative.
     */
    private DocumentWriterBase<SvgExtension> altExtensions;
    private ShapeLink shapeLink;

    /**
     * For internal use only
     * @param value shape
     */
    final void setShape(ShapeBase value) {
        // Package-level setter for the owning shape that most accessors here dereference without a
        // null check.
        this.shape = value;
    }

    private void updateShapeBounds(RenderSurface value) {
        // Only child shapes mirror their geometry into shape defaults; for a top-level shape the
        // call changes nothing beyond the new bounds.
        if (shape != null && !shape.isTopLevel()) {
            // offset and size attributes of the child shape
            ShapeDefaults sd;
            (sd = shape.getShapeDefaults()).setAttr(4129, value.getLeft());
            sd.setAttr(4130, value.getTop());
            sd.setAttr(4131, value.getWidth());
            sd.setAttr(4132, value.getHeight());
        }
    }

    @Override
    final void setWidthInternal(double value, boolean asPercent) {
        // The exact resolved value goes to attribute 4131 and its rounded form to 260. For 100.6,
        // 4131 gets 100.6, 260 gets 101.0, and the bounds get 101 for a top-level shape but 100.6
        // for a child.
        value = NumberListParser.resolveDimension(shape, value, asPercent, "width");
        shape.setShapeAttr(4131, value);
        shape.setShapeAttr(260, (double) NodeUtils.roundToInt(value));
        if (shape.isTopLevel()) {
            value = NodeUtils.roundToInt(value);
        }
        getBounds().setWidth(FloatUtil.toFloat(value));
    }

    @Override
    final void setHeightInternal(double value, boolean asPercent) {
        // Same scheme as setWidthInternal, using attributes 4132 and 261. For 49.4, 4132 stores
        // 49.4 and 261 stores 49.0, and only top-level shapes round the bounds height.
        value = NumberListParser.resolveDimension(shape, value, asPercent, "height");
        shape.setShapeAttr(4132, value);
        shape.setShapeAttr(261, (double) NodeUtils.roundToInt(value));
        if (shape.isTopLevel()) {
            value = NodeUtils.roundToInt(value);
        }
        getBounds().setHeight(FloatUtil.toFloat(value));
    }

    /**
     * For internal use only
     * @param value value
     */
    @Override
    final void setScaledLeft(int value) {
        // Scaled positions exist only on ScaledBounds; for plain bounds the call is silently
        // ignored.
        ScaledBounds sb = NodeUtils.cast(getBounds(), ScaledBounds.class);
        if (sb != null) {
            sb.setScaledLeft(value);
        }
    }

    /**
     * For internal use only
     * @param value value
     */
    @Override
    final void setScaledTop(int value) {
        ScaledBounds sb = NodeUtils.cast(getBounds(), ScaledBounds.class);
        if (sb != null) {
            sb.setScaledTop(value);
        }
    }

    /**
     * Protected so a subclass can supply a different RenderSurface type, such as one that the
     * ScaledBounds checks below match.
     */
    protected void initBounds() {
        bounds = new RenderSurface();
    }

    boolean hasBounds() {
        return true;
    }

    DrawingShapeBase cloneWith(boolean deep, TagStore tagmap) {

        // memberwiseClone gives a field-by-field copy, so only the fields replaced below stop
        // sharing references with the source; altExtensions and shapeLink keep pointing at the
        // source's objects.
        DrawingShapeBase result = (DrawingShapeBase) memberwiseClone();

        if (nonVisualProps != null) {
            NonVisualProps nonVisualPropsWF = nonVisualProps.copy();
            result.nonVisualProps = nonVisualPropsWF;
        }
        if (bounds != null) {
            result.bounds = bounds.copy();
        }
        // Assigned even when extensions is null, relying on copyExtensions for that case.
        result.extensions = ParagraphPropertiesBase.copyExtensions(extensions);
        return result;
    }

    /**
     * Gets the kind of the underlying drawing element.
     */
    abstract int getShapeKind();

    /**
     * Returns 0.0 for kinds other than 0 and 8 and for unknown property ids. A stored left margin
     * of 91440 yields 91440 / 12700.0 = 7.2.
     */
    private double getInternalMargin(int prop) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            TextOptions2 opts2WV = ((DrawingShape) this).getTextOptions();
            int src;
            // margins are stored in EMUs
            switch (prop) {
                case 129:
                    return (src = opts2WV.getMarginLeft()) / 12700.0;
                case 130:
                    return (src = opts2WV.getMarginTop()) / 12700.0;
                case 131:
                    return (src = opts2WV.getMarginRight()) / 12700.0;
                case 132:
                    return (src = opts2WV.getMarginBottom()) / 12700.0;
                default:
                    break;
            }
        }
        return 0.0;
    }

    private void setInternalMargin(int prop, double value) {
        // Non-text kinds ignore the call. As an example, 7.2 becomes 91440 and 0.05 becomes 635,
        // which is then stored as an int.
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            // The value is converted to EMUs and rounded to the nearest int before it is stored. A
            // fractional part is lost.
            int ival = NodeUtils.roundToInt(value * 12700.0);
            DrawingShape shWV;

            // A shape without a text body gets an EmptyTextBox before any text option is written.
            // Every text setter below repeats this step.
            if ((shWV = (DrawingShape) this).getTextBody() == null) {

                shWV.setTextBody(new EmptyTextBox());
            }


            switch (prop) {
                case 129:
                    shWV.getTextOptions().setMarginLeft(ival);
                    break;
                case 130:
                    shWV.getTextOptions().setMarginTop(ival);
                    break;
                case 131:
                    shWV.getTextOptions().setMarginRight(ival);
                    break;
                case 132:
                    shWV.getTextOptions().setMarginBottom(ival);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scans the picture's effects for the first one of type 15 and returns its contrast (264) or
     * brightness (265). Returns 0.5 when the shape is not a picture, has no such effect, or the id
     * is unknown.
     */
    private double getEffectValue(int prop) {
        if (getShapeKind() == 2) {
            EffectList effects;
            if ((effects = ((PictureContext) this).getShapeDrawing().getEffectList()).getItems().size() > 0) {
                for (ShapeEffect effect : effects.getItems()) {
                    ShapeEffect effect1;
                    if ((effect1 = effect).getType() == 15) {
                        switch (prop) {
                            case 264:
                                return ((ContrastBrightnessEffect) effect1).getContrast();
                            case 265:
                                return ((ContrastBrightnessEffect) effect1).getBrightness();
                            default:
                                // An unknown id moves on to the next effect, so it falls through
                                // to the 0.5 default.
                                continue;
                        }
                    }
                }
            }
        }
        return 0.5;
    }

    /**
     * Only the first type-15 effect is updated. If none exists, a new ContrastBrightnessEffect is
     * appended first, so a call with an unknown id still leaves an effect in the list.
     */
    private void setEffectValue(int prop, double value) {
        if (getShapeKind() == 2) {
            ShapeDrawing sd;
            if ((sd = ((PictureContext) this).getShapeDrawing()) == null) {
                return;
            }
            EffectList effects = sd.getEffectList();
            ContrastBrightnessEffect cb = null;
            for (int i = 0; i < effects.getItems().size(); i++) {
                ShapeEffect effect;
                if ((effect = (ShapeEffect) effects.getItems().get(i)).getType() == 15) {
                    cb = (ContrastBrightnessEffect) effects.getItems().get(i);
                    break;
                }
            }

            if (cb == null) {
                cb = new ContrastBrightnessEffect();
                effects.getItems().add(cb);
            }

            switch (prop) {
                case 264:
                    cb.setContrast(value);
                    break;
                case 265:
                    cb.setBrightness(value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when any effect in the picture's list has the given type. Non-pictures always report
     * false.
     */
    private boolean hasEffect(int effectType) {
        if (getShapeKind() == 2) {
            EffectList effects;
            if ((effects = ((PictureContext) this).getShapeDrawing().getEffectList()).getItems().size() > 0) {
                for (ShapeEffect effect : effects.getItems()) {
                    ShapeEffect effect1;
                    if ((effect1 = effect).getType() == effectType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The value must be a Boolean. True appends a new effect: type 7 gets a BiLevelEffect with
     * threshold 0.5, type 13 a GrayScaleEffect, and other types add nothing. No check is made for
     * an existing effect of that type.
     */
    private void setEffect(int effectType, Object value) {
        ShapeDrawing sd;
        if (getShapeKind() == 2) {
            if ((sd = ((PictureContext) this).getShapeDrawing()) == null) {
                return;
            }
            ArrayList effects = sd.getEffectList().getItems();
            if ((Boolean) value) { // add effect
                ShapeEffect effect = null;
                switch (effectType) {
                    case 7:
                        effect = new BiLevelEffect();
                        ((BiLevelEffect) effect).setThreshold(0.5);
                        break;
                    case 13:
                        effect = new GrayScaleEffect();
                        break;
                    default:
                        break;
                }
                if (effect != null) {
                    effects.add(effect);
                }
            } else { // remove effect
                // Removal stops after the first matching effect, so if duplicates were added, the
                // others remain.
                for (int i = 0; i < effects.size(); i++) {
                    ShapeEffect effect;
                    if ((effect = (ShapeEffect) effects.get(i)).getType() == effectType) {
                        effects.remove(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Each side is rounded with MathUtils.round(value, 5, 1), the same call setCropValue uses
     * before storing, so reads and writes agree. Non-pictures and unknown ids read as 0.0.
     */
    private double getCropValue(int prop) {
        if (getShapeKind() == 2) {
            CropValues crop;
            ShapeDrawing sd;

            crop = (sd = ((PictureContext) this).getShapeDrawing()).getCropValues();
            switch (prop) {
                case 256:
                    return MathUtils.round(crop.getTop(), 5, 1);
                case 257:
                    return MathUtils.round(crop.getBottom(), 5, 1);
                case 258:
                    return MathUtils.round(crop.getLeft(), 5, 1);
                case 259:
                    return MathUtils.round(crop.getRight(), 5, 1);
                default:
                    return 0.0;
            }
        }
        return 0.0;
    }

    private void setCropValue(int prop, double value) {
        CropValues crop;
        // getCropValues returns null for non-picture kinds, which makes every crop setter a no-op
        // there.
        if ((crop = getCropValues()) == null) {
            return;
        }
        switch (prop) {
            case 256:
                crop.setTop(MathUtils.round(value, 5, 1));
                break;
            case 257:
                crop.setBottom(MathUtils.round(value, 5, 1));
                break;
            case 258:
                crop.setLeft(MathUtils.round(value, 5, 1));
                break;
            case 259:
                crop.setRight(MathUtils.round(value, 5, 1));
                break;
            default:
                break;
        }
    }

    private CropValues getCropValues() {
        if (getShapeKind() != 2) {
            return null;
        }
        ShapeDrawing sd;
        return (sd = ((PictureContext) this).getShapeDrawing()).getCropValues();
    }

    /**
     * Stores how far the rotated bounds extend beyond the unrotated ones.
     */
    private void updateRotationBounds(double value) {
        // The angle is normalized first, so the stored overhang and the diff below use the same
        // range that NodeUtils.normalizeAngle produces.
        value = FloatUtil.normalizeAngle(value);
        RectF rcRotated = shape.getRotatedBounds(value);

        // The transform rectangle is rotated only by the change from the shape's current rotation,
        // not by the full new angle.
        float diff = ((float) value) - ((float) shape.getRotation());
        RectF rc = NodeUtils.rotateRect(shape.getTransform(), diff);
        // Each side takes the overhang as an int, floored at 0 and clamped by clampPixel. If the
        // rotated left is 10.7 and the rectangle's left is 4.0, the result is 6; if the rotated
        // left is 2.0, it is 0.
        int left = NodeUtils.clampPixel(Math.max((int) (rcRotated.getLeft() - rc.getLeft()), 0));
        int top = NodeUtils.clampPixel(Math.max((int) (rcRotated.getTop() - rc.getTop()), 0));
        int right = NodeUtils.clampPixel(Math.max((int) (rc.getRight() - rcRotated.getRight()), 0));
        int bottom = NodeUtils.clampPixel(Math.max((int) (rc.getBottom() - rcRotated.getBottom()), 0));

        shape.setShapeAttr(4143, left);
        shape.setShapeAttr(4144, top);
        shape.setShapeAttr(4145, right);
        shape.setShapeAttr(4146, bottom);
    }

    /**
     * Gets the custom extension data collection on the shape.
     */
    @Override
    public DocumentWriterBase<SvgExtension> getExtensions() {
        return extensions;
    }

    @Override
    public void setExtensions(DocumentWriterBase<SvgExtension> value) {
        extensions = value;
    }

    public final DocumentWriterBase<SvgExtension> getAltExtensions() {
        return altExtensions;
    }

    public final void setAltExtensions(DocumentWriterBase<SvgExtension> value) {
        altExtensions = value;
    }

    /**
     * Gets a value indicating the name of this element.
     */
    @Override
    public String getName() {
        // Child shapes read the name from nonVisualProps' text info, yielding "" when there is
        // none. Top-level shapes read attribute 896.
        if (!shape.isTopLevel()) {
            return nonVisualProps.getTextInfo() != null
                        ? nonVisualProps.getTextInfo().getName() : "";
        } else {
            return (String) shape.fetchShapeAttr(896);
        }
    }

    /**
     * Sets a value indicating the name of this element.
     */
    @Override
    public void setName(String value) {
        // Child shapes create the text info on demand. Attribute 896 is written for every shape,
        // so it also holds the child's name.
        if (!shape.isTopLevel()) {
            if (nonVisualProps.getTextInfo() == null) {
                nonVisualProps.setTextInfo(new ShapeTextInfo());
            }
            nonVisualProps.getTextInfo().setName(value);
        }
        shape.setShapeAttr(896, value);
    }

    /**
     * is hidden
     */
    @Override
    boolean getHidden() {
        // Uses the text info's hidden flag only for a child shape whose text info exists.
        // Otherwise it reads attribute 958, which must then hold a Boolean.
        return !shape.isTopLevel()
                    && nonVisualProps != null
                    && nonVisualProps.getTextInfo() != null
                    ? nonVisualProps.getTextInfo().getHidden()
                    : (Boolean) shape.fetchShapeAttr(958);
    }

    /**
     * Gets a value indicating alternative text associated with this shape.
     */
    @Override
    public String getAlternativeText() {
        // Same split as getName: a child's description comes from its text info, and a top-level
        // shape's from attribute 897.
        if (!shape.isTopLevel()) {
            return nonVisualProps.getTextInfo() != null
                        ? nonVisualProps.getTextInfo().getDescription() : "";
        } else {
            return (String) shape.fetchShapeAttr(897);
        }
    }

    /**
     * Sets a value indicating alternative text associated with this shape.
     */
    @Override
    public void setAlternativeText(String value) {
        // Like setName, the description is stored in the child's text info and always in attribute
        // 897.
        if (!shape.isTopLevel()) {
            if (nonVisualProps.getTextInfo() == null) {
                nonVisualProps.setTextInfo(new ShapeTextInfo());
            }
            nonVisualProps.getTextInfo().setDescription(value);
        }
        shape.setShapeAttr(897, value);
    }

    /**
     * Gets a value indicating whether this shape will be ignored by assistive technology.<p>
     * Only true while the alternative text is empty.</p>
     */
    @Override
    public final boolean isDecorative() {
        SvgExtension ext;
        // Needs both conditions: attribute 897 equal to "" and an altExtensions entry under the
        // fixed key whose decorative flag is set. A missing altExtensions or entry gives false.
        return MessageFormatter.isEqual((String) shape.fetchShapeAttr(897), "") &&
                (altExtensions != null &&
                (altExtensions.get("{C183D7F6-B498-43B3-948B-1728B52AA6E4}") != null &&
                (ext = altExtensions.get("{C183D7F6-B498-43B3-948B-1728B52AA6E4}")) != null &&
                        ext.isDecorative()));
    }

    /**
     * Sets a value indicating whether this shape will be ignored by assistive technology.
     */
    @Override
    public final void setDecorative(boolean value) {
        // altExtensions is created on first use, and getOrAdd creates the keyed entry, so setting
        // false also leaves an entry behind.
        if (altExtensions == null) {
            altExtensions = new DocumentWriterBase<>();
        }
        SvgExtension ext;
        (ext = SvgExtension.getOrAdd(altExtensions, "{C183D7F6-B498-43B3-948B-1728B52AA6E4}")).setDecorative(value);
    }

    /**
     * Gets the title for this shape.
     */
    @Override
    public String getTitle() {
        // Titles follow the name pattern, with attribute 4157 for top-level shapes.
        if (!shape.isTopLevel()) {
            return nonVisualProps.getTextInfo() != null
                        ? nonVisualProps.getTextInfo().getTitle() : "";
        } else {
            return (String) shape.fetchShapeAttr(4157);
        }
    }

    /**
     * Sets the title for this shape.
     */
    @Override
    public void setTitle(String value) {
        // The title goes to the child's text info, created if absent, and always to attribute
        // 4157.
        if (!shape.isTopLevel()) {
            if (nonVisualProps.getTextInfo() == null) {
                nonVisualProps.setTextInfo(new ShapeTextInfo());
            }
            nonVisualProps.getTextInfo().setTitle(value);
        }
        shape.setShapeAttr(4157, value);
    }

    @Override
    public final boolean isHorizontalRule() {
        return false;
    }

    @Override
    public final boolean isWordArt() {
        return false;
    }

    @Override
    public final OleFormat getOleFormat() {
        return null;
    }

    @Override
    public final int getFlipOrientation() {
        return getBounds().getFlipOrientation();
    }

    @Override
    public final void setFlipOrientation(int value) {
        getBounds().setFlipOrientation(value);
    }

    @Override
    public final double getRotation() {
        // The angle stored on the bounds as a RotationAngles value is converted back to degrees.
        return getBounds().getRotationAngle().getDegrees();
    }

    @Override
    public final void setRotation(double value) {
        // The bounds still hold the previous angle while updateRotationBounds computes its diff,
        // so the new angle is stored only afterwards.
        updateRotationBounds(value);
        getBounds().setRotationAngle(RotationAngles.fromDegrees(value));
    }

    @Override
    public final TextPath getTextPath() {
        return new TextPath(shape);
    }

    @Override
    public final boolean getExtrusionEnabled() {
        Shape3DContainer container;
        // True when the shape is a Shape3DContainer carrying either a 3D scene or 3D shape
        // settings, even if only one of them is present.
        if ((container = NodeUtils.cast(this, Shape3DContainer.class)) != null) {
            Scene3D scene = container.getScene3D();
            Shape3D shape3D = container.getShape3D();
            if (scene == null && shape3D == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean getShadowEnabled() {
        EffectContainer container;
        if ((container = NodeUtils.cast(this, EffectContainer.class)) != null
                && container.getEffects() != null) {
            for (EffectEntry effect : container.getEffects()) {
                EffectEntry effect1;
                // Effects of kind 1, 6 or 2 count as a shadow; the first one found returns true.
                if ((effect1 = effect).getKind() != 1 && effect1.getKind() != 6 && effect1.getKind() != 2) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getShapeType() {
        int i = 0;
        // Kinds 3, 9, 10, 4, 5 and 12 give -1 and kind 2 gives 75. Kinds 0, 8 and 1 map their
        // preset geometry. Any other kind returns the initial 0.
        if (getShapeKind() != 3 && getShapeKind() != 9 && getShapeKind() != 10 && getShapeKind() != 4
                && getShapeKind() != 5 && getShapeKind() != 12) {
            if (getShapeKind() == 2) {
                return 75;
            }
            if (getShapeKind() == 0 || getShapeKind() == 8 || getShapeKind() == 1) {
                i = ShapeTypeConverter.toShapeType(((DrawingShape) this).getGeometry().getPresetType());
                // a rectangle may actually be a text box
                if (shape.canBeTextBox() && i == 1) {
                    NonVisualShapeProps props;
                    if (nonVisualProps != null && nonVisualProps.getParentShape() != null) {
                        props = NodeUtils.cast(nonVisualProps.getParentShape(), NonVisualShapeProps.class);
                    } else {
                        props = null;
                    }
                    i = props != null && props.isTextBox() ? 202 : i;
                }
            }
            return i;
        }
        return -1;
    }

    public final RenderSurface getBounds() {
        // Lazy creation means getBounds never returns null unless initBounds leaves bounds unset.
        if (bounds == null) {
            initBounds();
        }
        return bounds;
    }

    public final void setBounds(RenderSurface bounds) {
        // Assigned before updateShapeBounds so the child-shape attributes are taken from the new
        // bounds.
        this.bounds = bounds;
        updateShapeBounds(this.bounds);
    }

    @Override
    public final double getBrightness() {
        // Delegates to getEffectValue, so non-pictures and pictures without a contrast/brightness
        // effect report 0.5.
        return getEffectValue(265);
    }

    @Override
    public final void setBrightness(double value) {
        setEffectValue(265, value);
    }

    @Override
    public final double getContrast() {
        return getEffectValue(264);
    }

    @Override
    public final void setContrast(double value) {
        setEffectValue(264, value);
    }

    @Override
    public final boolean getBiLevel() {
        // Presence of a type-7 effect defines the flag; setBiLevel adds or removes that effect.
        return hasEffect(7);
    }

    @Override
    public final void setBiLevel(boolean value) {
        setEffect(7, value);
    }

    @Override
    public final boolean getGrayScale() {
        return hasEffect(13);
    }

    @Override
    public final void setGrayScale(boolean value) {
        setEffect(13, value);
    }

    @Override
    public final double getCropTop() {
        // Crop getters and setters map top, bottom, left and right to ids 256 to 259 in that
        // order.
        return getCropValue(256);
    }

    @Override
    public final void setCropTop(double value) {
        setCropValue(256, value);
    }

    @Override
    public final double getCropBottom() {
        return getCropValue(257);
    }

    @Override
    public final void setCropBottom(double value) {
        setCropValue(257, value);
    }

    @Override
    public final double getCropLeft() {
        return getCropValue(258);
    }

    @Override
    public final void setCropLeft(double value) {
        setCropValue(258, value);
    }

    @Override
    public final double getCropRight() {
        return getCropValue(259);
    }

    @Override
    public final void setCropRight(double value) {
        setCropValue(259, value);
    }

    @Override
    public final double getInternalMarginLeft() {
        // Margin ids run 129 left, 130 top, 131 right and 132 bottom.
        return getInternalMargin(129);
    }

    @Override
    public final void setInternalMarginLeft(double value) {
        setInternalMargin(129, value);
    }

    @Override
    public final double getInternalMarginRight() {
        return getInternalMargin(131);
    }

    @Override
    public final void setInternalMarginRight(double value) {
        setInternalMargin(131, value);
    }

    @Override
    public final double getInternalMarginTop() {
        return getInternalMargin(130);
    }

    @Override
    public final void setInternalMarginTop(double value) {
        setInternalMargin(130, value);
    }

    @Override
    public final double getInternalMarginBottom() {
        return getInternalMargin(132);
    }

    @Override
    public final void setInternalMarginBottom(double value) {
        setInternalMargin(132, value);
    }

    @Override
    public final boolean getFitShapeToText() {
        // True only for kinds 0 and 8 whose auto-fit is a ShapeAutoFit; any other auto-fit object
        // or kind gives false.
        if (getShapeKind() != 8 && getShapeKind() != 0
                || NodeUtils.cast(((DrawingShape) this).getTextOptions().getAutoFit(), ShapeAutoFit.class) == null) {
            return false;
        }
        return true;
    }

    @Override
    public final void setFitShapeToText(boolean value) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            DrawingShape shWV;
            if ((shWV = (DrawingShape) this).getTextBody() == null) {
                shWV.setTextBody(new EmptyTextBox());
            }
            TextOptions2 opts = shWV.getTextOptions();
            // True installs a fresh ShapeAutoFit and false a NoAutoFit, each replacing whatever
            // auto-fit was set.
            if (value) {
                opts.setAutoFit(new ShapeAutoFit());
                return;
            }
            opts.setAutoFit(new NoAutoFit());
        }
    }

    @Override
    public final int getLayoutFlow() {
        if (getShapeKind() != 8 && getShapeKind() != 0) {
            return 0;
        }
        // The result depends on both the stored vertical type and the rightToLeft flag, which
        // setLayoutFlow does not change.
        return NumberListParser.toLayoutFlow(((DrawingShape) this).getTextOptions().getVerticalType(), rightToLeft);
    }

    @Override
    public final void setLayoutFlow(int value) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            DrawingShape shWV;
            if ((shWV = (DrawingShape) this).getTextBody() == null) {
                shWV.setTextBody(new EmptyTextBox());
            }
            shWV.getTextOptions().setVerticalType(NumberListParser.fromLayoutFlow(value));
        }
    }

    @Override
    public final int getTextBoxWrapMode() {
        if (getShapeKind() != 8 && getShapeKind() != 0) {
            // Non-text kinds report wrap mode 2; for kinds 0 and 8 the stored mode is returned
            // unconverted.
            return 2;
        }
        return ((DrawingShape) this).getTextOptions().getWrapMode();
    }

    @Override
    public final void setTextBoxWrapMode(int value) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            DrawingShape shWV;
            if ((shWV = (DrawingShape) this).getTextBody() == null) {
                shWV.setTextBody(new EmptyTextBox());
            }
            shWV.getTextOptions().setWrapMode(value);
        }
    }

    @Override
    final boolean getUpright() {
        if (getShapeKind() != 8 && getShapeKind() != 0) {
            return false;
        }
        return ((DrawingShape) this).getTextOptions().isUpright();
    }

    @Override
    final void setUpright(boolean value) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            DrawingShape shWV;
            if ((shWV = (DrawingShape) this).getTextBody() == null) {
                shWV.setTextBody(new EmptyTextBox());
            }
            shWV.getTextOptions().setUpright(value);
        }
    }

    @Override
    final int getTextAnchor() {
        if (getShapeKind() != 8 && getShapeKind() != 0) {
            // Non-text kinds report 0; otherwise the stored anchor is converted by
            // NumberListParser.toTextAnchor, the inverse direction of setTextAnchor's conversion.
            return 0;
        }
        return NumberListParser.toTextAnchor(((DrawingShape) this).getTextOptions().getAnchor());
    }

    @Override
    final void setTextAnchor(int value) {
        if (getShapeKind() == 8 || getShapeKind() == 0) {
            DrawingShape shWV;
            if ((shWV = (DrawingShape) this).getTextBody() == null) {
                shWV.setTextBody(new EmptyTextBox());
            }
            shWV.getTextOptions().setAnchor(NumberListParser.fromTextAnchor(value));
        }
    }

    /**
     * Gets the width, taking scaled bounds into account.
     */
    @Override
    final int getWidthInt() {
        ScaledBounds sb;
        if ((sb = NodeUtils.cast(getBounds(), ScaledBounds.class)) != null) {
            // With scaled bounds, kind 10 takes the shape's own width rounded, while other kinds
            // truncate the scaled width value, so 12.9 gives 12. Without them, the plain surface
            // width is used.
            return getShapeKind() == 10 ? NodeUtils.roundToInt(shape.getWidth()) : (int) sb.getWidthValue();
        }
        return getSurfaceWidth();
    }

    /**
     * Gets the height, taking scaled bounds into account.
     */
    @Override
    final int getHeightInt() {
        ScaledBounds sb;
        if ((sb = NodeUtils.cast(getBounds(), ScaledBounds.class)) != null) {
            // Same rule as getWidthInt, applied to height.
            return getShapeKind() == 10 ? NodeUtils.roundToInt(shape.getHeight()) : (int) sb.getHeightValue();
        }
        return getSurfaceHeight();
    }

    /**
     * Gets the box surface width.
     */
    final int getSurfaceWidth() {
        RenderSurface outVar;


        // The float width is truncated toward zero, so 99.99 gives 99.
        return (int) ((outVar = getBounds()).getWidth());
    }

    /**
     * Gets the box surface height.
     */
    final int getSurfaceHeight() {
        RenderSurface outVar;


        return (int) ((outVar = getBounds()).getHeight());
    }

    @Override
    final int getLeft() {
        // Scaled bounds keep their own left value apart from the surface left, and getLeft and
        // setLeft pick the same field.
        if (getBounds() instanceof ScaledBounds) {
            return (int) (((ScaledBounds) getBounds()).getLeftValue());
        }
        return (int) getBounds().getLeft();
    }

    @Override
    final void setLeft(int value) {
        if (getBounds() instanceof ScaledBounds) {
            ((ScaledBounds) getBounds()).setLeftValue(value);
        } else {
            getBounds().setLeft(value);
        }
    }

    @Override
    final int getTop() {
        if (getBounds() instanceof ScaledBounds) {
            return (int) (((ScaledBounds) getBounds()).getTopValue());
        } else {
            return (int) getBounds().getTop();
        }
    }

    @Override
    final void setTop(int value) {
        // As with setLeft, scaled bounds receive the value through setTopValue instead of the
        // surface's top.
        if (getBounds() instanceof ScaledBounds) {
            ((ScaledBounds) getBounds()).setTopValue(value);
        } else {
            getBounds().setTop(value);
        }
    }

    @Override
    boolean getAspectRatioLocked() {
        Object obj;
        // A top-level shape reads attribute 120 when present; a child reads lock 3 from its parent
        // shape's locks. Either way a missing value gives false.
        if (shape.isTopLevel())
        {
            if (shape.getShapeDefaults().hasAttr(120)) {
                return (Boolean) shape.getShapeDefaults().getAttr(120);
            }
        }
        else if ((obj = shape.getDrawingShape().nonVisualProps.getParentShape().getLocks().getLock(3)) != null) {
            return (Boolean) obj;
        }
        return false;
    }

    @Override
    void setAspectRatioLocked(boolean value) {
        // Attribute 120 is written only for top-level shapes, but lock 3 is set on the parent
        // shape's locks for every shape.
        if (shape.isTopLevel()) {
            shape.getShapeDefaults().setAttr(120, value);
        }
        shape.getDrawingShape().nonVisualProps.getParentShape().getLocks().setLock(3, value);
    }

    @Override
    final ShapeFormatInfo getFormatInfo() {
        return null;
    }

    final Node getShapeParentNode() {
        return shape.getParentNode();
    }

    final boolean isRightToLeft() {
        return rightToLeft;
    }

    final void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    final ShapeLink getShapeLink() {
        return shapeLink;
    }

    final void setShapeLink(ShapeLink shapeLink) {
        this.shapeLink = shapeLink;
    }

    /**
     * Gets the non-visual properties.
     */
    final NonVisualProps getNonVisualProps() {
        return nonVisualProps;
    }

    final void setNonVisualProps(NonVisualProps nonVisualProps) {
        this.nonVisualProps = nonVisualProps;
    }

    final ShapeBase getShape() {
        return shape;
    }

    /**
     * Creates a shallow copy.
     */
    protected Object memberwiseClone() {
        // The checked CloneNotSupportedException is rethrown as an IllegalStateException so
        // callers such as cloneWith need no throws clause.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
