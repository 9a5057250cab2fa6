/*
 * Holds the effective 3D formatting of a ThreeDFormat: contour width, extrusion height, depth, two
 * bevels, contour and extrusion colours, camera, light rig, material, a scene flag and value, a
 * backdrop and a revision. Unset numbers are marked with NaN and unset ints and the flag with -1.
 * assignWithFormat first copies an inherited base through copyFrom and then overlays, through
 * loadFrom, only the values the format itself sets; applyToSlide then resolves the colours and
 * sub-objects against a slide. resolveFor finds that inherited base from the format's parent: a
 * theme effect style, a placeholder's effective data, or the shared DEFAULT.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.awt.Color;

final class ThreeDFormatData2 extends ExtensionHolder<ThreeDFormat, ThreeDFormatData2> implements IThreeDFormatEffectiveData {
    /**
     * resolveFor returns this same object to many callers, so changing it would change the
     * fallback for all of them.
     */
    private static final ThreeDFormatData2 DEFAULT = createDefault();
    /**
     * NaN marks "not set"; loadFrom leaves a NaN from the format out, so the inherited value
     * stays.
     */
    private double contourWidth = Double.NaN;
    private double extrusionHeight = Double.NaN;
    private double depth = Double.NaN;
    private final ShapeBevelData bevelTop = new ShapeBevelData(true);
    private final ShapeBevelData bevelBottom = new ShapeBevelData(false);
    private final ColorResolver contourColorData = new ColorResolver();
    private final ColorResolver extrusionColorData = new ColorResolver();
    private final EffectiveCamera camera = new EffectiveCamera();
    private final LightRigData lightRig = new LightRigData();
    /**
     * -1 marks "not set"; loadFrom only overwrites it with a format material other than -1.
     */
    int material = -1;
    /**
     * Three states: -1 unset, 0 off, 1 on.
     */
    private byte sceneFlag = -1;
    private float sceneValue = Float.NaN;
    Backdrop3DData backdrop = new Backdrop3DData();
    int revision = -1;

    ThreeDFormatData2(ThreeDFormat owner) {
        super(owner);
    }

    /**
     * Puts each scalar back to the same sentinel its field initialiser uses and resets every
     * sub-object in place, keeping the same final instances.
     */
    final void reset() {
        this.contourWidth = Double.NaN;
        this.extrusionHeight = Double.NaN;
        this.depth = Double.NaN;
        this.bevelTop.reset();
        this.bevelBottom.reset();
        this.contourColorData.reset();
        this.extrusionColorData.reset();
        this.camera.reset();
        this.lightRig.reset();
        this.material = -1;
        this.sceneFlag = -1;
        this.sceneValue = Float.NaN;
        this.backdrop.clear();
        this.revision = -1;
    }

    @Override
    public final double getContourWidth() {
        return this.contourWidth;
    }

    @Override
    public final double getExtrusionHeight() {
        return this.extrusionHeight;
    }

    @Override
    public final double getDepth() {
        return this.depth;
    }

    @Override
    public final IShapeBevelEffectiveData getBevelTop() {
        return this.bevelTop;
    }

    @Override
    public final IShapeBevelEffectiveData getBevelBottom() {
        return this.bevelBottom;
    }

    @Override
    public final Color getContourColor() {
        // Converts whatever Color2 contourColorData currently holds as resolved, as set by
        // applyToSlide's resolve step, copyFrom or createDefault.
        return Color2.toColor(this.getContourThemeColor());
    }

    Color2 getContourThemeColor() {
        return this.contourColorData.getResolvedColor();
    }

    @Override
    public final Color getExtrusionColor() {
        return Color2.toColor(this.getExtrusionThemeColor());
    }

    Color2 getExtrusionThemeColor() {
        return this.extrusionColorData.getResolvedColor();
    }

    @Override
    public final ICameraEffectiveData getCamera() {
        return this.camera;
    }

    @Override
    public final ILightRigEffectiveData getLightRig() {
        return this.lightRig;
    }

    @Override
    public final int getMaterial() {
        return this.material;
    }

    final boolean isSceneFlagSet() {
        // Only the value 1 counts, so both unset (-1) and off (0) report false.
        return this.sceneFlag == 1;
    }

    final float getSceneValue() {
        return this.sceneValue;
    }

    static ThreeDFormatData2 resolveFor(ThreeDFormat threeDFormat) {
        IPresentationComponent parentComponent = threeDFormat.getParent_IPresentationComponent();
        // The loop body returns on every path, so it runs at most once and acts as an if.
        while (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf((Object) parentComponent, (Class) Shape.class)) {
            Shape shape = (Shape) parentComponent;
            // Only a GeometryShape with a non-null style takes this branch; a GeometryShape
            // without a style falls to the placeholder branch below.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf((Object) shape, (Class) GeometryShape.class) && ((GeometryShape) shape).getShapeStyle() != null) {
                IShapeStyle shapeStyle = ((GeometryShape) shape).getShapeStyle();
                EffectiveTheme theme = (EffectiveTheme) getThemeable((SharedTheme3) threeDFormat).createThemeEffective();
                // With no theme this branch drops out of the if and reaches the DEFAULT return
                // after it.
                if (theme != null) {
                    ThreeDFormatData2 threeDFormatData = theme.getEffectStyle(shapeStyle.getEffectStyleIndex());
                    return threeDFormatData != null ? threeDFormatData : DEFAULT;
                }
            } else {
                // Shapes with no style inherit the effective data of their base placeholder; with
                // no placeholder they get DEFAULT.
                Shape placeholder = (Shape) shape.getBasePlaceholder();
                if (placeholder != null) {
                    return placeholder.getThreeDFormatImpl().getEffectiveData();
                }
            }
            return DEFAULT;
        }
        // Format schemes and text frames have nothing to inherit from and get DEFAULT.
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(parentComponent, FormatScheme.class)) {
            return DEFAULT;
        }
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(parentComponent, TextFrame.class)) {
            return DEFAULT;
        }
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(parentComponent, ChartSeries.class)) {
            // Chart series pick a theme effect style from the chart's style number through
            // getStyleKey, e.g. style 20 selects index 2; no theme or no such style yields
            // DEFAULT.
            long styleID = ThreeDFormatData2.getStyleKey(((ChartSeries) parentComponent).getChart().getStyle());
            EffectiveTheme theme = (EffectiveTheme) getThemeable((SharedTheme3) threeDFormat).createThemeEffective();
            if (theme != null) {
                ThreeDFormatData2 threeDFormatData = theme.getEffectStyle(styleID);
                return threeDFormatData != null ? threeDFormatData : DEFAULT;
            }
            return DEFAULT;
        }
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(parentComponent, ChartSeriesGroup.class)) {
            long styleID = ThreeDFormatData2.getStyleKey(((ChartSeriesGroup) parentComponent).getChart().getStyle());
            EffectiveTheme theme = (EffectiveTheme) getThemeable((SharedTheme3) threeDFormat).createThemeEffective();
            if (theme != null) {
                ThreeDFormatData2 threeDFormatData = theme.getEffectStyle(styleID);
                return threeDFormatData != null ? threeDFormatData : DEFAULT;
            }
            return DEFAULT;
        }
        // Any other parent type is not handled and throws.
        throw new NotImplementedException();
    }

    // Maps a chart style number to an effect style index of the theme.
    private static long getStyleKey(int styleID) {
        // Ranges: below 16 gives 1, 16 to 23 gives 2, 24 to 31 gives 3, 32 to 39 gives 1 again,
        // and 40 or more gives 3; e.g. 35 maps to 1 and 45 to 3.
        long key;
        if (styleID < 16) {
            key = 1;
        } else {
            if (styleID < 24) {
                key = 2;
            } else {
                if (styleID < 32) {
                    key = 3;
                } else {
                    if (styleID < 40) {
                        key = 1;
                    } else {
                        key = 3;
                    }
                }
            }
        }
        return key;
    }

    private static ThreeDFormatData2 createDefault() {
        // No owner: this object only serves as the fallback base.
        ThreeDFormatData2 threeDFormatData = new ThreeDFormatData2((ThreeDFormat)null);
        // Every scalar gets a concrete value instead of a NaN or -1 sentinel, so anything
        // inheriting from DEFAULT reads defined numbers: zero sizes, black colours, material 14,
        // scene flag off, scene value 0 and revision 0.
        threeDFormatData.contourWidth = 0;
        threeDFormatData.extrusionHeight = 0;
        threeDFormatData.depth = 0;
        threeDFormatData.contourColorData.copyResolvedTo(Color2.BlackColor().copy());
        threeDFormatData.extrusionColorData.copyResolvedTo(Color2.BlackColor().copy());
        threeDFormatData.material = 14;
        threeDFormatData.sceneFlag = 0;
        threeDFormatData.sceneValue = 0;
        threeDFormatData.revision = 0;
        return threeDFormatData;
    }

    final void copyFrom(Copyable source) {
        // The source must be a ThreeDFormatData2; scalars, sentinels included, are copied as they
        // are.
        ThreeDFormatData2 other = (ThreeDFormatData2)source;
        this.contourWidth = other.contourWidth;
        this.extrusionHeight = other.extrusionHeight;
        this.depth = other.depth;
        // Sub-objects are copied into this object's own final instances, not shared with the
        // source; the two colours go through inheritFrom instead of copyFrom.
        this.bevelTop.copyFrom((Copyable)other.bevelTop);
        this.bevelBottom.copyFrom((Copyable)other.bevelBottom);
        this.contourColorData.inheritFrom(other.contourColorData);
        this.extrusionColorData.inheritFrom(other.extrusionColorData);
        this.camera.copyFrom((Copyable)other.camera);
        this.lightRig.copyFrom((Copyable)other.lightRig);
        this.material = other.material;
        this.sceneFlag = other.sceneFlag;
        this.sceneValue = other.sceneValue;
        this.backdrop.copyFrom((Copyable)other.backdrop);
        this.revision = other.revision;
    }

    @Override
    void assignWithFormat(Copyable source, ThreeDFormat format) {
        // Order matters: the inherited base is copied first and the format's own values are laid
        // on top; in reverse order the copy would overwrite them.
        this.copyFrom(source);
        this.loadFrom(format);
    }

    final void loadFrom(ThreeDFormat threeDFormat) {
        // The assignment is skipped when the format's width is NaN, so an unset width keeps the
        // inherited value; the same test guards extrusion height, depth and scene value.
        if (!com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals((Object) threeDFormat.getContourWidth(), (Object) Double.NaN)) {
            this.contourWidth = threeDFormat.getContourWidth();
        }
        if (!com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals((Object) threeDFormat.getExtrusionHeight(), (Object) Double.NaN)) {
            this.extrusionHeight = threeDFormat.getExtrusionHeight();
        }
        if (!com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals((Object) threeDFormat.getDepth(), (Object) Double.NaN)) {
            this.depth = threeDFormat.getDepth();
        }
        // Bevels, colours, camera, light rig and backdrop are handed to their sub-objects on every
        // call, with no unset check here.
        this.bevelTop.assignFrom((ShapeBevel) threeDFormat.getBevelTop());
        this.bevelBottom.assignFrom((ShapeBevel) threeDFormat.getBevelBottom());
        this.contourColorData.setColorFormat((ColorFormat) threeDFormat.getContourColor());
        this.extrusionColorData.setColorFormat((ColorFormat) threeDFormat.getExtrusionColor());
        this.camera.setFromCamera((Camera) threeDFormat.getCamera());
        this.lightRig.setFromRig((LightRig) threeDFormat.getLightRig());
        if (threeDFormat.getMaterial() != -1) {
            this.material = threeDFormat.getMaterial();
        }
        // The flag is always overwritten with 0 or 1 from the format, so an inherited flag never
        // survives loadFrom.
        this.sceneFlag = (byte) (threeDFormat.getSceneProperties().isFlagSet() ? 1 : 0);
        if (!com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.referenceOrEquals((Object) threeDFormat.getSceneProperties().getValue(), (Object) Float.NaN)) {
            this.sceneValue = threeDFormat.getSceneProperties().getValue();
        }
        this.backdrop.setFromScene((Backdrop3DScene) threeDFormat.getSceneProperties().getBackdrop());
    }

    @Override
    void applyToSlide(IBaseSlide slide, SlideRenderContext context) {
        // Only the sub-objects need the slide and context; the scalar fields are already final
        // values.
        this.bevelTop.applyToSlide(slide, context);
        this.bevelBottom.applyToSlide(slide, context);
        this.contourColorData.resolve(slide, context);
        this.extrusionColorData.resolve(slide, context);
        this.camera.applyToSlide(slide, context);
        this.lightRig.applyToSlide(slide, context);
        this.backdrop.applyToSlide(slide, context);
    }

    @Override
    boolean isEquivalentTo(ThreeDFormatData2 obj) {
        if (obj == null) {
            return false;
        }
        if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference((Object) this, (Object) obj)) {
            return true;
        }
        // The doubles and the float are compared with ==, so a NaN in either object makes the
        // result false unless both are the same reference, which the check above catches; revision
        // takes part in the comparison too.
        return this.contourWidth == obj.contourWidth && this.extrusionHeight == obj.extrusionHeight && this.depth == obj.depth && this.bevelTop.isEqualTo(obj.bevelTop) && this.bevelBottom.isEqualTo(obj.bevelBottom) && this.contourColorData.matches(obj.contourColorData) && this.extrusionColorData.matches(obj.extrusionColorData) && this.camera.isEqualTo(obj.camera) && this.lightRig.isEqualTo(obj.lightRig) && this.material == obj.material && this.sceneFlag == obj.sceneFlag && this.sceneValue == obj.sceneValue && this.backdrop.equalsData(obj.backdrop) && this.revision == obj.revision;
    }

    /**
     * Makes a fresh object tied to owner; with null data it keeps every unset sentinel, otherwise
     * it starts as a copy of data.
     */
    static ThreeDFormatData2 create(ThreeDFormat owner, ThreeDFormatData2 data) {
        ThreeDFormatData2 format = new ThreeDFormatData2(owner);
        if (data != null) {
            format.copyFrom((Copyable)data);
        }
        return format;
    }
}
