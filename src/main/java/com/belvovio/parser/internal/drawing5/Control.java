/*
 * Models one control embedded on a slide: its name, class id, property list, binary payload,
 * persistence value, linked flag, placement frame and substitute picture fill. The owning
 * ControlCollection is the parent, and the slide and presentation are reached through it. renderTo
 * draws only the substitute picture, mirrored and rotated to match the frame. A frame must be set
 * with setFrame before renderTo runs, and getProperties returns the collection only while the
 * persistence value is 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;

import java.util.UUID;

/**
 * Represents control.
 */
public class Control extends DomObject<ControlCollection> implements IControl {
    private final TextValueSettings shapeList;

    private final ChartElementStyle textBody;
    private String name;
    private final PictureFillFormat pictureFormat;
    private IShapeFrame frame;
    private final ControlPropertiesCollection properties;
    /**
     * Starts as Guid.Empty.cloneValue(), so the field is never null. setClassIdValue writes into
     * this same instance through copyTo instead of reassigning the field.
     */
    private Guid classIdValue = Guid.Empty.cloneValue();
    private byte[] activeXControlBinary;
    private int persistence;
    private boolean linked;

    Control(final ControlCollection parentImmediate) {
        super(parentImmediate);
        this.shapeList = new TextValueSettings();
        this.textBody = new ChartElementStyle();
        this.pictureFormat = new PictureFillFormat(this);
        // The substitute picture starts with fill mode 1 rather than whatever PictureFillFormat
        // would otherwise hold.
        this.pictureFormat.setPictureFillMode(1);
        this.properties = new ControlPropertiesCollection();
        this.setLinked(false);
    }

    final TextValueSettings getShapeList() {
        return this.shapeList;
    }

    final ChartElementStyle getTextBody() {
        return this.textBody;
    }

    // Draws the substitute picture inside the frame, applying its flips and rotation.
    final void renderTo(PageRenderer renderer, RenderOptions options) {
        // If any of x, y, width or height is NaN, the method returns before setTransform, so the
        // renderer's transform is left as it was and nothing is drawn.
        if (FloatHelper.isNaN(this.frame.getX()) || FloatHelper.isNaN(this.frame.getY()) ||
                FloatHelper.isNaN(this.frame.getWidth()) || FloatHelper.isNaN(this.frame.getHeight())) {
            return;
        }

        // A flip scales that axis by -1 and shifts it by twice the centre, which mirrors it about
        // the centre. Example: with flipH 1 and centerX 100, x 50 maps to -50 + 200 = 150.
        Matrix2 matrix = new Matrix2(this.frame.getFlipH() == 1 ? -1.0F : 1.0F, 0.0F, 0.0F, this.frame.getFlipV() == 1 ? -1.0F : 1.0F,
                this.frame.getFlipH() == 1 ? this.frame.getCenterX() * 2.0F : 0.0F, this.frame.getFlipV() == 1 ? this.frame.getCenterY() * 2.0F : 0.0F);

        if (!FloatHelper.isNaN(this.frame.getRotation())) {
            // Exactly one flip reverses orientation, so the angle is negated. With both flips or
            // neither, it is used unchanged. The rotation pivots on the frame centre, and a NaN
            // rotation is skipped.
            matrix.rotateAt(this.frame.getFlipH() == 1 ^ this.frame.getFlipV() == 1 ? -this.frame.getRotation() : this.frame.getRotation(), new PointF2(this.frame.getCenterX(), this.frame.getCenterY()), 0);
        }

        renderer.setTransform(matrix);

        ShapeRenderContext context = new ShapeRenderContext(this.frame.cloneT(), new Matrix2(), null, this.getSlide(), options);

        // The casts assume the frame is a ShapeFrame and the picture format is a
        // PictureFillFormat. The frame bounds become the path that the PictureFillRenderer fills.
        renderer.shouldRasterize(((ShapeFrame) this.frame).getBounds().toFloatRect().toPath(), null, new PictureFillRenderer(context, (PictureFillFormat) this.getSubstitutePictureFormat()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getPersistence() {
        return persistence;
    }

    final void setPersistence(int value) {
        persistence = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setName(String value) {
        name = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final UUID getClassId() {
        return Guid.toUuid(getClassIdValue());
    }

    Guid getClassIdValue() {
        return classIdValue;
    }

    /**
     * {@inheritDoc}
     */
    public final void setClassId(UUID value) {
        setClassIdValue(Guid.fromUuid(value));
    }

    void setClassIdValue(Guid value) {
        value.copyTo(this.classIdValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IPictureFillFormat getSubstitutePictureFormat() {
        return this.pictureFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IShapeFrame getFrame() {
        return frame;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setFrame(IShapeFrame value) {
        frame = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IControlPropertiesCollection getProperties() {
        // Any nonzero persistence hides the property collection, and callers get null instead.
        return this.getPersistence() == 0 ? properties : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte[] getActiveXControlBinary() {
        return this.activeXControlBinary;
    }

    final void setActiveXControlBinary(byte[] value) {
        this.activeXControlBinary = value;
    }

    final boolean isLinked() {
        return this.linked;
    }

    final void setLinked(boolean value) {
        this.linked = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IBaseSlide getSlide() {
        // parent is the ControlCollection supplied to the DomObject constructor, and its
        // parentSlide supplies the slide.
        return parent.parentSlide;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IPresentation getPresentation() {
        return parent.parentSlide.getPresentation();
    }
}
