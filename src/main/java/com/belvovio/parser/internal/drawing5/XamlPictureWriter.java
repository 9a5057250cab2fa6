/*
 * Exports one shape as an XAML Image element. writeXaml resets the instance fields, then
 * applyShape scales and rounds the shape's position, size and rotation and reads its flips.
 * renderImage saves the shape as PNG bytes and builds a file name for them. buildXaml then
 * assembles the markup: Source, Margin, Width and Height attributes, plus a RenderTransform block
 * when the shape is rotated or flipped. After a call, the getters expose the values from that
 * export.
 */
package com.belvovio.parser.internal.drawing5;

class XamlPictureWriter implements ImageExporter {
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;
    private boolean flipH;
    private boolean flipV;
    private byte[] imageData;
    private String sourceName;
    /**
     * Selects the open/close element form with a transform block in buildXaml.
     */
    private boolean hasTransform;
    /**
     * Kept so applyShape can pass it to the size scaling.
     */
    private XamlOptions options;

    public final float getX() {
        return this.x;
    }

    private void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    private void setY(float value) {
        this.y = value;
    }

    public final float getWidth() {
        return this.width;
    }

    private void setWidth(float value) {
        this.width = value;
    }

    public final float getHeight() {
        return this.height;
    }

    private void setHeight(float value) {
        this.height = value;
    }

    public final float getRotation() {
        return this.rotation;
    }

    private void setRotation(float value) {
        this.rotation = value;
    }

    public final boolean isFlipH() {
        return this.flipH;
    }

    private void setFlipH(boolean value) {
        this.flipH = value;
    }

    public final boolean isFlipV() {
        return this.flipV;
    }

    private void setFlipV(boolean value) {
        this.flipV = value;
    }

    @Override
    public final byte[] getImageData() {
        return this.imageData;
    }

    private void setImageData(byte[] value) {
        this.imageData = value;
    }

    @Override
    public final String getSourceName() {
        return this.sourceName;
    }

    private void setSourceName(String value) {
        this.sourceName = value;
    }

    @Override
    public final String writeXaml(IShape shape, XamlOptions options) {
        // Both arguments are required. The message names the class as WpfCustomObject.
        if (shape == null)
            throw new ExportException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfCustomObject", "shape"}));
        if (options == null)
            throw new ExportException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfCustomObject", "options"}));

        setX(0);
        setY(0);
        setWidth(0);
        setHeight(0);
        setRotation(0);
        setFlipH(false);
        setFlipV(false);
        this.options = options;
        setSourceName(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY);

        applyShape(shape);
        return buildXaml();
    }

    private void applyShape(IShape shape) {
        // All four values are scaled with the same pair of widths: the style settings width and
        // the slide's internal width. This includes the vertical position and the height.
        setX(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getX()));
        // Rounded to two decimals, for example 12.3456 becomes 12.35.
        setX((float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) getX(), 2));
        setY(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getY()));
        setY((float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) getY(), 2));
        setWidth(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getWidth()));
        setWidth((float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) getWidth(), 2));
        setHeight(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getHeight()));
        setHeight((float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) getHeight(), 2));
        setRotation(shape.getRotation());
        setRotation((float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) getRotation(), 2));
        // A flip counts only when the frame byte equals 1. Any other value means no flip.
        setFlipH(shape.getFrame().getFlipH() == 1);
        setFlipV(shape.getFrame().getFlipV() == 1);

        // The test uses the rounded rotation, so a rotation of 0.004 rounds to 0 and adds no
        // transform.
        if (getRotation() != 0 || isFlipH() || isFlipV())
            hasTransform = true;

        renderImage(shape);
    }

    private void renderImage(IShape shape) {
        // Spaces are removed from the shape name. For example, slide id 256, name "Picture 3" and
        // unique id 7 give "Slide256Picture3_7.png".
        String pictureName = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.replace(shape.getName(), " ", "");
        String fileBaseName = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.replace(
                com.belvovio.parser.internal.drawing5.ms.System.StringHelper.replace("Slide{SlideID}{PictureName}", "{SlideID}", com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper.convertToString(shape.getSlide().getSlideId())),
                "{PictureName}",
                pictureName);
        setSourceName(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                "{0}_{1}.png",
                new Object[]{fileBaseName,
                com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper.convertToString(shape.getUniqueId())}));

        // The stream is disposed in the finally block even when saving throws, and in that case
        // the image data is left unset.
        com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2 stream = new com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2();
        try {
            ((Shape) shape).getRenderer().save(stream, com.belvovio.parser.internal.drawing5.internal.imaging.ImageFormat.getPng());
            setImageData(stream.toArray());
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    private String buildXaml() {
        String sourceFragment = sourceAttribute();
        String marginFragment = marginAttribute();
        String sizeFragment = sizeAttribute();

        String xaml = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY;
        // Without a transform the element is self-closing. With one, the element has a body
        // holding the RenderTransform block.
        if (!hasTransform) {
            xaml = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                    "<Image{0}{1}{2}/>",
                    new Object[]{sourceFragment,
                    marginFragment,
                    sizeFragment});
        } else {
            String transformOriginFragment = renderOriginAttribute();
            String renderTransformElement = renderTransformXml();
            xaml = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                    "<Image{0}{1}{2}{3}>{4}\r\n</Image>",
                    new Object[]{sourceFragment,
                    marginFragment,
                    sizeFragment,
                    transformOriginFragment,
                    renderTransformElement});
        }
        return xaml;
    }

    private String sourceAttribute() {
        // A null or empty source name produces no Source attribute at all.
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(getSourceName()))
            return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY;

        // The ampersand is escaped first so the entities added afterwards are not escaped a second
        // time.
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(" Source=\"{0}\"", new Object[]{getSourceName().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")});
    }

    private String marginAttribute() {
        // Invariant culture keeps a period as the decimal separator whatever the system locale.
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                " Margin=\"{0}, {1}\"",
                new Object[]{com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.toString(
                        getX(),
                        com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()),
                com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.toString(
                        getY(),
                        com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture())});
    }

    private String sizeAttribute() {
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                " Width=\"{0}\" Height=\"{1}\"",
                new Object[]{com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.toString(
                        getWidth(),
                        com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture()),
                com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.toString(
                        getHeight(),
                        com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture())});
    }

    private String renderOriginAttribute() {
        // Rotation and scaling happen around the image centre.
        return hasTransform
                ? " RenderTransformOrigin=\"0.5, 0.5\""
                : com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY;
    }

    private String renderTransformXml() {
        String scaleTransformElement = scaleTransformXml();
        String rotateTransformElement = rotateTransformXml();
        // The group order is scale, skew, rotate, translate. Skew and translate are written with
        // no attributes.
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                "\r\n<Image.RenderTransform>\r\n    <TransformGroup>\r\n        {0}\r\n        <SkewTransform/>  \r\n        {1}\r\n        <TranslateTransform/>   \r\n    </TransformGroup>   \r\n</Image.RenderTransform>",
                new Object[]{scaleTransformElement,
                rotateTransformElement});
    }

    private String scaleTransformXml() {
        // Each flip becomes a -1 scale on its axis. With no flips the ScaleTransform has no
        // attributes.
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("<ScaleTransform{0}{1}/>",
                new Object[]{isFlipH()
                        ? " ScaleX=\"-1\""
                        : com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY,
                isFlipV()
                        ? " ScaleY=\"-1\""
                        : com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY});
    }

    private String rotateTransformXml() {
        // The Angle attribute is left out when the rounded rotation is 0, which happens when only
        // a flip triggered the transform.
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(
                "<RotateTransform{0}/>",
                new Object[]{getRotation() != 0
                        ? com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format(" Angle=\"{0}\"", new Object[]{com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.toString(getRotation(), com.belvovio.parser.internal.c.a.s.internal.Cultures.getInvariantCulture())})
                        : com.belvovio.parser.internal.drawing5.ms.System.StringHelper.EMPTY});
    }
}
