/*
 * Turns one picture frame into the text of a XAML Image element. The constructor reads the frame's
 * position, size, rotation and flips, scales and rounds them, and encodes the picture as PNG bytes
 * under a file name built from the slide id and the frame name. toString then assembles the
 * element from these values, adding a render transform block only when the frame is rotated or
 * flipped. getImageData and getSource expose the PNG bytes and the file name the element refers
 * to.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32;

class WpfImageObject implements ImageObject {
    /**
     * Gets the margin left
     *
     * @return The left.
     */
    private float left;

    public final float getLeft() {
        return left;
    }

    private void setLeft(float value) {
        left = value;
    }

    /**
     * Gets the margin top
     *
     * @return The top.
     */
    private float top;

    public final float getTop() {
        return top;
    }

    private void setTop(float value) {
        top = value;
    }

    /**
     * Gets the image width.
     *
     * @return The width.
     */
    private float width;

    public final float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }

    /**
     * Gets the image height.
     *
     * @return The height.
     */
    private float height;

    public final float getHeight() {
        return height;
    }

    private void setHeight(float value) {
        height = value;
    }

    /**
     * Gets a value how the image will be fitted.
     *
     * @return The picture fill mode.
     */
    private int pictureFillMode;

    private void setPictureFillMode(int value) {
        pictureFillMode = value;
    }

    /**
     * Gets the rotation angle.
     *
     * @return The rotation.
     */
    private float rotation;

    public final float getRotation() {
        return rotation;
    }

    private void setRotation(float value) {
        rotation = value;
    }

    /**
     * Gets a value indicating whether this instance is flipped horizontal.
     *
     * @return The flip h.
     */
    private boolean flipH;

    public final boolean isFlipH() {
        return flipH;
    }

    private void setFlipH(boolean value) {
        flipH = value;
    }

    /**
     * Gets a value indicating whether this instance is flipped vertical.
     *
     * @return The flip v.
     */
    private boolean flipV;

    public final boolean isFlipV() {
        return flipV;
    }

    private void setFlipV(boolean value) {
        flipV = value;
    }

    /**
     * Gets the image data.
     *
     * @return The image data.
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

    @Override
    public String toString() {
        return this.buildXaml();
    }

    /**
     * Initializes a new instance of the <see cref="WpfImageObject"/> class.
     *
     * @param pictureFrame The picture frame.
     * @param options      The options.
     */
    public WpfImageObject(IPictureFrame pictureFrame, XamlOptions options) {
        // Both arguments are checked before any field is set, and a null in either raises
        // ExportException naming that parameter.
        if (pictureFrame == null) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfImageObject", "pictureFrame"}));
        }

        if (options == null) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfImageObject", "options"}));
        }

        // Defaults are set first; loadFrame then overwrites them with values from the frame.
        this.setLeft(0f);
        this.setTop(0f);
        this.setWidth(0f);
        this.setHeight(0f);

        this.setRotation(0f);
        this.setFlipH(false);
        this.setFlipV(false);
        // options must be stored before loadFrame runs, because loadFrame reads it for scaling.
        this.options = options;
        this.setSource(StringHelper.EMPTY);

        this.loadFrame(pictureFrame);
    }

    private XamlOptions options;

    private void loadFrame(IPictureFrame pictureFrame) {
        // Each of left, top, width and height is scaled with the same pair of inputs, the style
        // width and the slide width, and then rounded to two decimals; for example, a scaled value
        // of 12.3456 becomes 12.35.
        this.setLeft(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(), ((SlideSize) pictureFrame.getPresentation().getSlideSize()).toInternalSize().getWidth(), pictureFrame.getX()));
        this.setLeft((float) MathHelper.round((double) this.getLeft(), 2));

        this.setTop(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(), ((SlideSize) pictureFrame.getPresentation().getSlideSize()).toInternalSize().getWidth(), pictureFrame.getY()));
        this.setTop((float) MathHelper.round((double) this.getTop(), 2));

        this.setWidth(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(), ((SlideSize) pictureFrame.getPresentation().getSlideSize()).toInternalSize().getWidth(), pictureFrame.getWidth()));
        this.setWidth((float) MathHelper.round((double) this.getWidth(), 2));

        this.setHeight(MarginCalculator.computeScaledSize(this.options, this.options.getStyleSettings().getWidth(), ((SlideSize) pictureFrame.getPresentation().getSlideSize()).toInternalSize().getWidth(), pictureFrame.getHeight()));
        this.setHeight((float) MathHelper.round((double) this.getHeight(), 2));

        this.setPictureFillMode(pictureFrame.getPictureFormat().getPictureFillMode());

        // Rotation is rounded before the transform test below, so a rotation of 0.004, for
        // example, rounds to 0 and, with no flip, produces no transform.
        this.setRotation(pictureFrame.getRotation());
        this.setRotation((float) MathHelper.round((double) this.getRotation(), 2));

        // A flip counts only when the frame reports exactly 1.
        this.setFlipH(pictureFrame.getFrame().getFlipH() == 1);
        this.setFlipV(pictureFrame.getFrame().getFlipV() == 1);

        if (this.getRotation() != 0 || this.isFlipH() || this.isFlipV()) {
            // hasTransform is set only here, so it is decided before toString can run, and nothing
            // sets it back to false.
            this.hasTransform = true;
        }

        this.exportImage(pictureFrame);
    }

    private boolean hasTransform;

    private void exportImage(IPictureFrame pictureFrame) {
        // A null or empty content type stops the export with ExportException before any name or
        // data is produced.
        if (StringHelper.isNullOrEmpty(pictureFrame.getPictureFormat().getPicture().getImage().getContentType())) {
            throw new ExportException(StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfImageObject", "pictureFrame.PictureFormat.Picture.Image.ContentType"}));
        }

        final IPPImage image = pictureFrame.getPictureFormat().getPicture().getImage();

        // Generate the file name
        String shortName = StringHelper.replace(pictureFrame.getName(), " ", "");
        // Spaces are stripped from the frame name, and the slide id is written as an unsigned
        // value. For example, slide id 256 and frame name 'Picture 3' give 'Slide256Picture3', so
        // Source becomes 'Slide256Picture3.png'.
        String name = StringHelper.replace("Slide{SlideID}{PictureName}", "{SlideID}", UInt32.toString(pictureFrame.getSlide().getSlideId()));

        name = StringHelper.replace(name, "{PictureName}", shortName);

        this.setSource(StringHelper.format("{0}.png", new Object[]{name}));

        final MemoryStream2 fs = new MemoryStream2();
        // The picture is re-encoded as PNG whatever its content type, matching the .png extension
        // chosen above. If saving throws, imageData stays unset.
        try
        {
            ((PPImage) image).getInternalImage().save(fs, BlendMode2.getPng());

            this.setImageData(fs.toArray());
        }
        finally
        {
            // The stream is disposed even when saving fails.
            if (fs != null)
            {
                fs.dispose();
            }
        }
    }

    private String buildXaml() {
        final String source = this.buildSourceAttribute();
        final String margin = this.buildMarginAttribute();
        final String size = this.buildSizeAttribute();

        String transform = StringHelper.EMPTY;

        String result;
        // Without a transform the element closes itself. With one, the origin attribute is added
        // and the transform block becomes the element's content, followed by a separate closing
        // Image tag.
        if (!this.hasTransform) {
            result = StringHelper.format("<Image{0}{1}{2}/>", new Object[]{source, margin, size});
        } else {
            final String origin = this.buildOriginAttribute();
            transform = this.buildRenderTransform();

            result = StringHelper.format("<Image{0}{1}{2}{3}>{4}\r\n</Image>", new Object[]{source, margin, size, origin, transform});
        }

        return result;
    }

    private String buildSourceAttribute() {
        String result;

        if (StringHelper.isNullOrEmpty(this.getSource())) {
            result = StringHelper.EMPTY;
        } else {
            // The ampersand is escaped first so that the entities added by the later replacements
            // are not escaped again; for example, a&<b becomes a&amp;&lt;b.
            result = StringHelper.format(" Source=\"{0}\"", new Object[]{this.getSource().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")});
        }

        return result;
    }

    private String buildMarginAttribute() {
        // The invariant culture keeps '.' as the decimal separator regardless of the default
        // locale; the comma and space only separate the left and top values.
        return StringHelper.format(" Margin=\"{0}, {1}\"", new Object[]{FloatHelper.toString(this.getLeft(), InvariantCulture.getCulture()), FloatHelper.toString(this.getTop(), InvariantCulture.getCulture())});
    }

    private String buildSizeAttribute() {
        return StringHelper.format(" Width=\"{0}\" Height=\"{1}\"", new Object[]{FloatHelper.toString(this.getWidth(), InvariantCulture.getCulture()), FloatHelper.toString(this.getHeight(), InvariantCulture.getCulture())});
    }

    private String buildOriginAttribute() {
        String origin;

        if (this.hasTransform) {
            // 0.5, 0.5 is the element's centre in relative coordinates, so the flip and the
            // rotation act about the centre of the image.
            origin = " RenderTransformOrigin=\"0.5, 0.5\"";
        } else {
            origin = StringHelper.EMPTY;
        }

        return origin;
    }

    private String buildRenderTransform() {
        final String scale = this.buildScaleTransform();
        final String rotate = this.buildRotateTransform();

        // Scale comes before rotation in the group, with empty skew and translate entries placed
        // between and after them.
        return StringHelper.format("\r\n<Image.RenderTransform>\r\n    <TransformGroup>\r\n        {0}\r\n        <SkewTransform/>  \r\n        {1}\r\n        <TranslateTransform/>   \r\n    </TransformGroup>   \r\n</Image.RenderTransform>", new Object[]{scale, rotate});
    }

    private String buildScaleTransform() {
        // A flip becomes a scale of -1 on that axis. A horizontal flip alone gives a
        // ScaleTransform with only ScaleX set to -1, and an image that is only rotated gives a
        // ScaleTransform with no attributes.
        final String scaleX = this.isFlipH() ? " ScaleX=\"-1\"" : StringHelper.EMPTY;
        final String scaleY = this.isFlipV() ? " ScaleY=\"-1\"" : StringHelper.EMPTY;

        return StringHelper.format("<ScaleTransform{0}{1}/>", new Object[]{scaleX, scaleY});
    }

    private String buildRotateTransform() {
        // A zero rotation leaves out the Angle attribute, as for an image that is only flipped.
        final String angle = (this.getRotation() != 0f) ? StringHelper.format(" Angle=\"{0}\"", new Object[]{FloatHelper.toString(this.getRotation(), InvariantCulture.getCulture())}) : StringHelper.EMPTY;

        return StringHelper.format("<RotateTransform{0}/>", new Object[]{angle});
    }
}
