package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.common.graphics.core.internal.lang.CastUtils;
import com.belvovio.parser.internal.c.a.b.internal.document.PageSelector;
import com.belvovio.parser.internal.c.a.b.internal.document.PageSetup2;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.common.graphics.core.internal.runtime.StringHelper;
import com.belvovio.parser.internal.common.graphics.core.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;

/**
 * Represents a base options class for all the destination formats.
 */
public abstract class ImageOptionsBase2 extends DisposableObject2 implements Cloneable {
    /**
     * Container stream.
     */
    private ImageSource container;
    private PageSetup2 transform;
    private PageSelector filter;
    private PathData colorSpace;
    private boolean optimized;
    private DoublePoint options;
    /**
     * XMP data.
     */
    protected XmpDocument data;

    /**
     * Initializes a new instance of the {@link ImageOptionsBase2} class.
     */
    protected ImageOptionsBase2() {
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase2} class.
     *
     * @param imageOptions The image options to copy.
     */
    protected ImageOptionsBase2(ImageOptionsBase2 imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }
        this.optimized = imageOptions.optimized;
        this.colorSpace = imageOptions.colorSpace;
        // The copy constructor takes the color space and options by reference and does not copy
        // the container, transform or filter.
        this.options = imageOptions.getOptions();
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase2} class.
     *
     * @param image The image.
     */
    protected ImageOptionsBase2(Code39Decoder image) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }

        this.colorSpace = image.initPage();
    }

    // Gets or sets the data.
    public XmpDocument getData()
    {
        throw new NotImplementedException2();
    }

    public void setData(XmpDocument value)
    {
        throw new NotImplementedException2();
    }

    /**
     * Gets or sets the container stream.
     *
     * @return The container stream
     */
    public final ImageSource getContainer() {
        return container;
    }

    public final void setContainer(ImageSource value) {
        // The previous container's cached stream is released before it is replaced; skipping this
        // would leave its reference count too high.
        this.releaseProfile(container);
        this.container = value;
        ReferenceSpec reference = CastUtils.as(this.container, ReferenceSpec.class);
        if (reference != null) {
            RefCountedStream stream[] = new RefCountedStream[]{null};
            boolean hasStream;
            // An existing ref-counted stream for this reference is reused and its count increased;
            // otherwise the cache supplies a default stream. Either way the reference is then
            // rewritten to point at the ref-counted stream, which is what releaseProfile looks for
            // later.
            hasStream = RefCountedStream.findRefCountedStream((Object) reference.getReference(), stream);
            if (hasStream) {
                stream[0].addRef();
            } else {
                stream = new RefCountedStream[]{StreamCache.getInstance().acquireDefault(reference.getReference())};
            }

            ((ReferenceSpec) reference).setReference(stream[0]);
        }
    }

    /**
     * Gets the color space.
     *
     * @return The color space
     */
    public PathData getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the color space.
     *
     * @param value The color space
     */
    public void setColorSpace(PathData value) {
        this.colorSpace = value;
    }

    /**
     * Gets the options.
     *
     * @return the options
     */
    public DoublePoint getOptions() {
        return options;
    }

    /**
     * Sets the options.
     *
     * @param value the options
     */
    public void setOptions(DoublePoint value) {
        this.options = value;
    }

    /**
     * Gets the transformation settings.
     *
     * @return The transformation settings
     */
    public final PageSetup2 getTransform() {
        return transform;
    }

    /**
     * Sets the transformation settings.
     *
     * @param value The transformation settings
     */
    public final void setTransform(PageSetup2 value) {
        this.transform = value;
    }

    /**
     * Gets the frame selectors.
     *
     * @return frame selectors
     */
    public final PageSelector getFilter() {
        return filter;
    }

    /**
     * Sets the frame selectors.
     *
     * @param value frame selectors.
     */
    public final void setFilter(PageSelector value) {
        this.filter = value;
    }

    /**
     * Determines whether current configuration is compatible with output image format
     *
     * @param format The format.
     * @return true, if compatible otherwise false.
     */
    final boolean isCompatible(long format) {
        // The runtime type name of this options object is matched against the enum name of the
        // format, so a subclass name must contain the format name for the check to pass.
        return StringHelper.matches(TypeUtils.getType(this).toString(), EnumHelper.getName(ImageFormat2.class, format), (short) 4);
    }

    /**
     * Releases the container's resources.
     */
    @Override
    protected void onDisposed() {
        // The container is released before the base disposal runs, while it is still reachable.
        this.releaseProfile(this.getContainer());
        super.onDisposed();
    }

    private void releaseProfile(ImageSource imageSource) {
        ReferenceSpec reference = CastUtils.as(imageSource, ReferenceSpec.class);
        try {
            if (reference != null) {
                // Only streams that still have a base stream are released. A stream that was
                // already disposed during release is ignored, so disposing twice does not throw.
                RefCountedStream stream = CastUtils.as(reference.getReference(), RefCountedStream.class);
                if (stream != null && stream.getBaseStream() != null) {
                    StreamCache.getInstance().release(stream);
                }
            }
        } catch (ObjectDisposedException2 ex) {
        }
    }

    public ImageOptionsBase2 deepClone() {
        ImageOptionsBase2 copy = CastUtils.as(this.cloneObject(), ImageOptionsBase2.class);
        ReferenceSpec reference = CastUtils.as(this.container, ReferenceSpec.class);
        RefCountedStream stream = reference == null ? null : CastUtils.as(reference.getReference(), RefCountedStream.class);
        if (copy != null && stream != null) {
            stream.addRef();
        }
        return copy;
    }

    /**
     * This is a shallow Object.clone, so the container is shared with the clone without an added
     * reference.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
