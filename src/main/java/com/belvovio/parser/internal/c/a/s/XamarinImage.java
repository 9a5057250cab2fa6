/*
 * Exports one shape as a single Image markup element plus the PNG bytes it points to. write checks
 * its arguments, resets the geometry, stores the options, and calls applyShape. applyShape scales
 * and rounds position and size, copies rotation and flips, then has applyImage name and render the
 * picture. buildXaml then turns the stored fields into attributes, in fixed order. All results
 * live in instance fields, so the getters report the most recent write call.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

/**
 * Instance fields carry results from write to the getters; a later write replaces them.
 */
class XamarinImage implements ImageExporter {

    /**
     * Left, top, width and height hold scaled values rounded to two decimals, not the shape's raw
     * coordinates.
     */
    private float left;
    private float top;
    private float width;
    private float height;
    private float rotation;
    private boolean flipH;
    private boolean flipV;

    public final float getLeft()
    {
        return left;
    }

    private void setLeft(float value) {
        left = value;
    }

    public final float getTop()
    {
        return top;
    }

    private void setTop(float value) {
        top = value;
    }

    public final float getWidth() {
        return width;
    }

    private void setWidth(float frameBounds) {
        width = frameBounds;
    }

    public final float getHeight() {
        return height;
    }

    private void setHeight(float frameBounds) {
        height = frameBounds;
    }

    public final float getRotation() {
        return rotation;
    }

    private void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final boolean isFlipH() {
        return flipH;
    }

    private void setFlipH(boolean flipH) {
        this.flipH = flipH;
    }

    public final boolean isFlipV() {
        return flipV;
    }

    private void setFlipV(boolean flipV) {
        this.flipV = flipV;
    }

    /**
     * PNG bytes of the rendered shape, set by applyImage; write does not clear them first.
     */
    private byte[] imageData;

    @Override
    public final byte[] getImageData() {
        return imageData;
    }

    private void setImageData(byte[] value) {
        imageData = value;
    }

    private String source;

    @Override
    public final String getSource() {
        return source;
    }

    private void setSource(String value) {
        source = value;
    }

    private XamlOptions options;

    /**
     * Returns the markup string; the image bytes and file name are left in getImageData and
     * getSource.
     */
    @Override
    public final String write(IShape shape, XamlOptions opts) {
        // Both arguments are checked before any state changes, so a failed call leaves the earlier
        // results in place.
        if (shape == null) throw new ExportException(
            StringHelper.format(
                "In the '{0}' class was put a parameter '{1}' equal 'null'.",
                new Object[] { "XamarinCustomObject", "shape" }));
        if (opts == null) throw new ExportException(
            StringHelper.format(
                "In the '{0}' class was put a parameter '{1}' equal 'null'.",
                new Object[] { "XamarinCustomObject", "options" }));

        // Resetting first means nothing from an earlier call leaks into this one's geometry.
        setLeft(0.0f);
        setTop(0.0f);
        setWidth(0.0f);
        setHeight(0.0f);
        setRotation(0.0f);
        setFlipH(false);
        setFlipV(false);

        // The options must be stored before applyShape, because every scaling call reads them.
        options = opts;

        setSource(StringHelper.Empty);
        applyShape(shape);

        return buildXaml();
    }

    private void applyShape(IShape shape) {
        // Each of the four measures goes through computeMargin with the same target width and
        // slide width; only the shape value passed in changes.
        setLeft(MarginCalculator.computeMargin(options, options.getTargetSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getSizeInternal().getWidth(), shape.getX()));
        // Rounds to two decimals, so 123.4567 becomes 123.46.
        setLeft((float) MathHelper.round((double)getLeft(), 2));
        setTop(MarginCalculator.computeMargin(options, options.getTargetSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getSizeInternal().getWidth(), shape.getY()));
        setTop((float) MathHelper.round((double)getTop(), 2));
        setWidth(MarginCalculator.computeMargin(options, options.getTargetSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getSizeInternal().getWidth(), shape.getWidth()));
        setWidth((float) MathHelper.round((double)getWidth(), 2));
        setHeight(MarginCalculator.computeMargin(options, options.getTargetSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getSizeInternal().getWidth(), shape.getHeight()));
        setHeight((float) MathHelper.round((double)getHeight(), 2));
        setRotation(shape.getRotation());
        // A flip counts only when the frame value is exactly 1; any other value means no flip.
        setFlipH(shape.getFrame().getFlipH() == 1);
        setFlipV(shape.getFrame().getFlipV() == 1);

        // Runs after the geometry, using the same shape to build the name and render the image.
        applyImage(shape);
    }

    private void applyImage(IShape shape) {
        // Spaces are removed from the shape name so the file name has none.
        final String pictureName = StringHelper.replace(shape.getName(), " ", "");
        final String resultName = StringHelper.replace(
            StringHelper.replace(
                "Slide{SlideID}{PictureName}",
                "{SlideID}",
                UInt32Helper.toString(shape.getSlide().getSlideId())),
            "{PictureName}",
            pictureName);

        // For example, slide id 256, name "Picture 3" and unique id 12 give
        // "Slide256Picture3_12.png".
        setSource(
            StringHelper.format(
                "{0}_{1}.png",
                new Object[] {
                    resultName,
                    UInt32Helper.toString(shape.getUniqueId()) }));

        MemoryStream2 imageStream = new MemoryStream2();
        // The stream is disposed in finally, so it is released even if saving the image throws.
        try {

            ((Shape)shape).getShapeImage().save(imageStream, BlendMode2.getDefault());

            setImageData(imageStream.toArray());
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }

    /**
     * The attributes are always in this order; an attribute with nothing to say is an empty string
     * and leaves no gap.
     */
    private String buildXaml() {
        final String source = sourceAttribute();
        final String layout = layoutAttribute();
        final String size = sizeAttribute();
        final String rotationX = rotationXAttribute();
        final String rotationY = rotationYAttribute();
        final String rotation = rotationAttribute();

        return StringHelper.format(
            "<Image{0}{1}{2}{3}{4}{5}/>",
            new Object[] {
                source,
                layout,
                size,
                rotationX,
                rotationY,
                rotation });
    }

    private String sourceAttribute() {
        // With no source name, the Source attribute is left out entirely.
        if (StringHelper.isNullOrEmpty(getSource())) {
            return StringHelper.Empty;
        }

        // The ampersand is replaced first so the entities added for <, > and quote are not escaped
        // a second time.
        return StringHelper.format(
            " Source=\"{0}\"",
            new Object[] { getSource().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") });
    }

    private String layoutAttribute() {
        // If any of the four measures is NaN, the position is left out; sizeAttribute uses the
        // same test, so position and size appear together or not at all.
        if (FloatHelper.isNaN(getLeft()) || FloatHelper.isNaN(getTop()) || FloatHelper.isNaN(getWidth()) || FloatHelper.isNaN(getHeight())) {
            return StringHelper.Empty;
        }

        // Invariant culture keeps the decimal separator a point whatever the machine's locale.
        return StringHelper.format(
            " AbsoluteLayout.LayoutBounds=\"{0}, {1}\"",
            new Object[] {
                FloatHelper.toString(getLeft(), Cultures.getInvariantCulture()),
                FloatHelper.toString(getTop(), Cultures.getInvariantCulture()) });
    }

    private String sizeAttribute() {
        if (FloatHelper.isNaN(getLeft()) || FloatHelper.isNaN(getTop()) || FloatHelper.isNaN(getWidth()) || FloatHelper.isNaN(getHeight())) {
            return StringHelper.Empty;
        }

        return StringHelper.format(
            " WidthRequest=\"{0}\" HeightRequest=\"{1}\"",
            new Object[] {
                FloatHelper.toString(getWidth(), Cultures.getInvariantCulture()),
                FloatHelper.toString(getHeight(), Cultures.getInvariantCulture()) });
    }

    private String rotationXAttribute() {
        // A horizontal flip is written as a 180-degree RotationX, and a vertical flip as
        // RotationY.
        if (isFlipH()) {
            return " RotationX=\"180\"";
        }

        return StringHelper.Empty;
    }

    private String rotationYAttribute() {
        if (isFlipV()) {
            return " RotationY=\"180\"";
        }

        return StringHelper.Empty;
    }

    private String rotationAttribute() {
        // A rotation of exactly 0 is omitted; any other value, including negatives, is written.
        if (getRotation() != 0) {
            return StringHelper
                .format(
                    " Rotation=\"{0}\"",
                    new Object[] {
                        FloatHelper.toString(
                            getRotation(),
                            Cultures.getInvariantCulture()) });
        }

        return StringHelper.Empty;
    }
}
