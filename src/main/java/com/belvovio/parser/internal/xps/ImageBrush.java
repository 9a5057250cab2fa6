/*
 * A brush that paints with an image resource. It can be built from an existing resource, left
 * empty for duplication, or built from an XML element whose ImageSource is resolved against the
 * current page and loaded. revalidate checks both the source path and the image. Duplication
 * either shares the image or attaches it to the target context, then copies the source path.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackageBase;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

import java.awt.geom.Rectangle2D;

public final class ImageBrush extends Brush2 {

    /**
     * Owned by the brush: dispose releases the image together with the brush.
     */
    private ImageResource image;
    private String imageSource;

    ImageBrush(XpsDocumentContext context, ImageResource image, Rectangle2D src, Rectangle2D dest)  {
        super(context, src, dest);
        image.checkNotDisposed();
        this.image = image;
    }

    ImageBrush(XpsDocumentContext context)  {
        super(context);
    }

    ImageBrush(XmlElement e, XpsDocumentContext context)  {
        super(context);
        readElement(e);

        // Expects a FixedPage on top of the scope stack, whose path is the base for the relative
        // source. The extension of the resolved path becomes the image format.
        FixedPage page = (FixedPage) this.context.getScopeStack().peek();
        imageSource = PackageBase.resolvePath(page.getPagePath(), imageSource);
        Stream source = this.context.openResource(imageSource).getStream();
        image = ImageResource.fromStream(context, source, PathHelper.getExtension(imageSource), false);
        revalidate();
    }

    @Override
    void readElement(XmlElement e) {
        imageSource = XpsUtils.getStringAttribute(e, "ImageSource", true);
        super.readElement(e);
    }

    @Override
    void accept(XpsVisitor p) {
        p.visit(this);
    }

    /**
     * Gets the image source of the brush
     *
     * @return img source
     */
    public String getImageSource() {
        return imageSource;
    }

    void setImageSource(String imageSource) {
        validateImageSource(imageSource);
        this.imageSource = imageSource;
    }

    /**
     * Gets an image instance
     * @return image instance
     */
    public ImageResource getImage() {
        // Fails if either the brush or its image has been disposed.
        checkNotDisposed();
        image.checkNotDisposed();

        return image;
    }

    @Override
    void revalidate()  {
        // Throws IllegalArgumentException when the source is null or empty, or when no image is
        // set.
        validateImageSource(getImageSource());
        validateImage(getImage());
        super.revalidate();
    }

    private void validateImageSource(String imageSource)  {
        if (StringHelper.isNullOrEmpty(imageSource))
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{"ImageSource", "ImageBrush"}));
    }

    private void validateImage(ImageResource image)  {
        if (image == null)
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{"Image", "ImageBrush"}));
    }


    /**
     * Creates copy of current ImageBrush instance
     * @return copy of current ImageBrush instance
     */
    public ImageBrush duplicate() {
        return (ImageBrush) duplicateFor(true, this.context);
    }


    @Override
    XpsBaseElement duplicateFor(boolean deep, XpsDocumentContext newContext) {
        checkNotDisposed();
        ImageBrush duplicate = new ImageBrush(newContext);

        // A deep copy attaches the image to the new context, while a shallow copy shares this
        // brush's image instance. copyFrom then copies the source path in both cases.
        if (deep)
            duplicate.deepCopy(this);
        else
            duplicate.shallowCopy(this);

        duplicate.copyFrom(this);
        return duplicate;
    }

    @Override
    void shallowCopy(XpsBaseElement source) {
        this.image = ((ImageBrush) source).getImage();
        super.shallowCopy(source);
    }

    @Override
    void deepCopy(XpsBaseElement source)  {
        this.image = XpsResource.attach(ImageResource.class, this.context, ((ImageBrush) source).getImage());
        super.deepCopy(source);
    }

    @Override
    void copyFrom(XpsBaseElement source) {
        ImageBrush src = (ImageBrush) source;
        imageSource = src.imageSource;
        super.copyFrom(src);
    }

    @Override
    void dispose() {
        this.image.dispose();
        super.dispose();
    }
}
