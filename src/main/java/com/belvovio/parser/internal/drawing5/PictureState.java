/*
 * Holds a picture's state (link path, image and transform operations) with a change counter, and
 * renders that image for output through several caches. The setters and both loadFrom overloads
 * change the fields and bump the counter. getVersion folds the counter together with the image's
 * content version and the transform collection's version. renderImage builds cache headers, tries
 * the presentation cache, decodes the image, and then picks one of three routes: a render at
 * native size, a resample to a size from computeScale, or a metafile rasterization. renderScaled,
 * isRenderRequired, hasNoEffectiveOperations and buildCacheKey support it, and one static lock
 * serializes one metafile render call across all instances.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.codecs.CodecInfoResolver;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.ScaleHeaderPart;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.SizeHeaderPart;
import com.belvovio.parser.internal.c.a.s.internal.imagecache.TextHeaderPart;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ICodec;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageOptionKind;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageOptionValue;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.metafile3.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.resolution.DpiHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.utils.MatrixUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.GuidHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 
 Represents a current state of picture object.
*/
class PictureState {
    
    /**
     * Dirty flag and tracking mode of the owning picture. Its dirty flag is cleared whenever this
     * state drops its image through setImage(null) or setLinkPathChecked. Its tracking mode
     * decides whether a link change drops the image.
     */
    private final ChangeTracker stateTracker;
    private String linkPath;
    private PPImage image;
    /**
     * Collection passed in by the constructor and changed in place: the loaders and reset clear
     * and refill it. Its cache key goes into the render headers and its own version goes into
     * getVersion.
     */
    private final ImageTransformOperationCollection transformOperations;
    /**
     * Local part of the version only. It is raised by incrementVersion and rebased from getVersion
     * before the image is dropped, and callers read it only through getVersion.
     */
    private long version;
    // Lock around metafile rendering.
    private static final Object renderLock = new Object();
    
    /**
     Initializes a new instance of the {@link PictureState} class.
     
     @param transformOperations The collection of transform operations.
     @param stateTracker The change tracker.
     */
    PictureState(ImageTransformOperationCollection transformOperations, ChangeTracker stateTracker) {
        this.transformOperations = transformOperations;
        this.stateTracker = stateTracker;
        // The image reference and the version counter start at the Java defaults, null and 0.
        this.linkPath = null;
    }
    /**
     Gets the image.
     
     @return
     */
    public final PPImage getImage() {
        return this.image;
    }
    
    /**
     Sets the image.
     */
    public final void setImage(PPImage value) {
        // Reference comparison only: setting the same object again is not a change and keeps the
        // version, while a different but equal image still counts as a change.
        if (ObjectUtils.isSameReference(this.image, value)) {
            return;
        }
        
        // Before the image is dropped, the counter takes the full combined version, so the image's
        // content version is carried into it instead of vanishing from the sum. For example,
        // counter 5, content version 7 and transforms 2 give a counter of 14, and the version
        // reported after the increment is 14 + 2 + 1 = 17.
        if (value == null) {
            this.stateTracker.setDirty(false);
            this.version = this.getVersion();
        }
        
        this.image = value;
        this.incrementVersion();
    }
    
    /**
     Gets value of picture link path.
     
     @return
     */
    public final String getLinkPath() {
        return this.linkPath;
    }
    
    /**
     Sets value with checking if picture should become dirty.
     */
    public final void setLinkPathChecked(String value) {
        // An unchanged link returns at once, with no version bump and no effect on the image or
        // the tracker.
        if (StringHelper.areEqual(value, this.linkPath)) {
            return;
        }
        
        // The combined version is folded into the counter for the same reason as in setImage,
        // since the image may be dropped below.
        this.version = this.getVersion();
        // When not tracking, any change of link drops the image. When tracking, the image is
        // dropped and the dirty flag cleared only when the link goes from none to non-empty. For
        // example, a tracked change from "a.png" to "b.png" keeps the image.
        if (!this.stateTracker.isTracking()) {
            this.image = null;
        } else if (this.linkPath == null && !StringHelper.isNullOrEmpty(value)) {
            this.image = null;
            this.stateTracker.setDirty(false);
        }
        
        // Actually store null value instead of empty string.
        if ((value != null) && (value.length() == 0)) {
            this.linkPath = null;
        } else {
            this.linkPath = value;
        }
        
        this.incrementVersion();
    }
    
    /**
     Gets value of picture link path.
     
     @return
     */
    public final String getLinkPathValue() {
        // Reads the same field as getLinkPath.
        return this.linkPath;
    }
    
    /**
     Sets value of picture link path.
     */
    public final void setLinkPath(String value) {
        // Unlike setLinkPathChecked, this never drops the image, never touches the tracker and
        // does not rebase the counter. Only the stored path and the version change.
        if (StringHelper.areEqual(value, this.linkPath)) {
            return;
        }
        
        // Actually store null value instead of empty string.
        if ((value != null) && (value.length() == 0)) {
            this.linkPath = null;
        } else {
            this.linkPath = value;
        }
        
        this.incrementVersion();
    }
    
    /**
     Resets state to default.
     */
    final void reset() {
        // Unlike setImage(null), this neither rebases the counter nor clears the dirty flag. It
        // bumps the version once for the whole reset.
        this.linkPath = null;
        this.image = null;
        this.transformOperations.clear();
        this.incrementVersion();
    }
    
    /**
     Loads state from specified picture.
     
     @param picture
     */
    final void loadFrom(Picture picture) {
        // All three parts are overwritten without comparing them to the current values, and the
        // version is bumped once at the end.
        this.linkPath = picture.getLinkPathLong();
        this.image = ObjectCasts.castTo(picture.getImage(), PPImage.class);
        this.transformOperations.clear();
        
        {
            // The picture's operations are added as the same instances, not copies. The iterator
            // is disposed in the finally block when it implements IDisposable.
            Iterator iterator = picture.getImageTransform().iterator();
            try {
                while (iterator.hasNext()) {
                    ImageTransformOperation operation = (ImageTransformOperation) iterator.next();
                    this.transformOperations.add(operation);
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        
        this.incrementVersion();
    }
    
    /**
     Loads state from specified picture.
     
     @param effectivePicture
     */
    final void loadFrom(IPictureEffectiveData effectivePicture) {
        // A null source leaves the state and the version unchanged.
        if (effectivePicture == null) {
            return;
        }
        
        this.linkPath = effectivePicture.getLinkPathLong();
        // A plain Java cast, so an image that is not a PPImage throws ClassCastException here.
        this.image = (PPImage) effectivePicture.getImage();
        this.transformOperations.clear();
        
        {
            Iterator iterator = effectivePicture.getImageTransform().iterator();
            try {
                while (iterator.hasNext()) {
                    IEffectEffectiveData effect = (IEffectEffectiveData) iterator.next();
                    // Each effect's effective data is turned into a new operation by the shared
                    // EffectFactory instance.
                    this.transformOperations.add(EffectFactory.getInstance().createImageTransformOperation(effect));
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        
        this.incrementVersion();
    }
    
    /**
     Renders the image.
     
     @param shapeRenderContext The shape render context.
     @param imageSize Size of the image in internal units.
     @param options The options.
     @param slide The slide.
     @param totalRender if set to <c>true</c> [total render].
     
     @return
     */
    final ImageDecodedEvent renderImage(ShapeRenderContext shapeRenderContext, SizeF2 imageSize, RenderOptions options, IBaseSlide slide, boolean totalRender) {
        // Shape style transform. computeScale divides the resolution limit by this transform's
        // axis lengths.
        Matrix2 styleContext = shapeRenderContext.styleContext;
        
        // Prepare image header:
        ImageHeaderInfo headerInfo = ImageHeaderInfo.create(this.image.getHeaderData());
        // Key of the form "uniqueId:transformKey". It separates cache entries of the same image
        // under different transform sets.
        String optionsKey = StringHelper.format("{0}:{1}", new Object[] { this.image.getUniqueId().toString(), this.transformOperations.getCacheKey(slide, (RgbaColor) null) });
        // The transform key goes into the decode header only when some operation is effective. An
        // image whose operations all have default values therefore shares its decoded entries with
        // the plain image.
        if (!hasNoEffectiveOperations(this.transformOperations)) {
            headerInfo = ImageHeaderInfo.combine(headerInfo, new TextHeaderPart(optionsKey));
        }
        
        // Output-dependent part of the key: shape context, render options and the requested size,
        // with no composed matrix.
        String localOptions = PictureState.buildCacheKey(shapeRenderContext, options, imageSize.copy(), totalRender, null);
        // The full key for the presentation-level cache combines the image header, the transform
        // key and the local options.
        ImageHeaderInfo cacheHeader = ImageHeaderInfo.combine(headerInfo, new TextHeaderPart(StringHelper.concat(new String[] { optionsKey, localOptions })));
        
        // Try to get from cache if required.
        int cacheLevel = (slide != null) ? ((Presentation) slide.getPresentation()).getCacheLevel(cacheHeader) : 1;
        // With no slide the level is 1. That skips the lookup here, and it also skips every later
        // cacheImage call (each needs cacheLevel > 1), so slide.getPresentation() is never reached
        // on null. Level 2 stores but never reads, and level 3 or more both reads and stores.
        boolean skipCaching = cacheLevel <= 2;
        
        // Single-element array used as the out parameter of tryGet.
        ImageDecodedEvent[] result = { null };
        if (!skipCaching) {
            // A hit in the presentation cache is returned as is, with no decoding or scaling.
            if (((Presentation) slide.getPresentation()).getImageCache().tryGet(cacheHeader, result)) {
                return result[0];
            }
        }
        
        ImageDecodedEvent imageResult = RenderOptions.decodeImage(options, headerInfo, this.image);
        
        // The scaled route runs only when options exist, a maximum resolution is set (not NaN),
        // and the image is not an animation that must be kept. Every other case falls through to
        // the native-size render at the end.
        if (options != null && !FloatHelper.isNaN(options.getMaxResolution()) && !(options.getKeepAnimated() && ImageUtils.isAnimated(imageResult.getImage()))) {
            double scaleX = 0;
            double scaleY = 0;
            final double[] scaleXOut = new double[] { 0 };
            final double[] scaleYOut = new double[] { 0 };
            // scaleX and scaleY come back as powers of sqrt(2), each at least 1. They are divisors
            // applied to the decoded pixel size.
            PictureState.computeScale(imageResult, options.getMaxResolution(), imageSize.copy(), styleContext, scaleXOut, scaleYOut);
            scaleX = scaleXOut[0];
            scaleY = scaleYOut[0];
            
            PageRenderer pageRenderer = shapeRenderContext.parent;
            // The page transform correction needs nonzero diagonal elements [0] and [3], so a
            // 90-degree page rotation, whose element [0] is 0, skips it. It also applies only when
            // both axes are being reduced (both scales above 1).
            if (pageRenderer != null && pageRenderer.getGraphics().getTransform().getElements()[0] != 0f && pageRenderer.getGraphics().getTransform().getElements()[3] != 0f) {
                if (scaleX > 1 && scaleY > 1) {
                    // Enumerating transform matrix scheme vectors if transform matrix contains rotation.
                    PointF2[] imgTransform = (PointF2[]) ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 2));
                    imgTransform[0] = new PointF2(1.0F, 0.0F);
                    imgTransform[1] = new PointF2(0.0F, 1.0F);
                    // Mapping the unit vectors through the page transform gives that transform's
                    // scale along each axis, rotation included.
                    pageRenderer.getGraphics().getTransform().transformVectors(imgTransform);
                    
                    // Vector lengths, so rotation does not change them. For example, a page scaled
                    // by 2 gives lenX = 2, and a scaleX of 8 becomes 4, because the page transform
                    // will enlarge the bitmap anyway.
                    float lenX = (float) MathHelper.sqrt(imgTransform[0].getX() * imgTransform[0].getX() + imgTransform[0].getY() * imgTransform[0].getY());
                    float lenY = (float) MathHelper.sqrt(imgTransform[1].getX() * imgTransform[1].getX() + imgTransform[1].getY() * imgTransform[1].getY());
                    
                    // Remove the page transform scale from the scale factors.
                    scaleX /= (double) lenX;
                    scaleY /= (double) lenY;
                    
                    // Resolution threshold and factor cap used only for raster images inside a
                    // chart container.
                    int wmfMaxDPI = 144;
                    float maxFactor = 2.5f;
                    
                    boolean isChartContainer = ObjectCasts.isInstanceOf(pageRenderer, ChartGroupContainer.class);
                    // Metafiles are left out because their resolution does not describe stored
                    // pixels.
                    if (isChartContainer && (!ImageUtils.isMetafileType(imageResult.getImage()))) {
                        if (imageResult.getImage().getHorizontalResolution() > wmfMaxDPI) {
                            // For example, 300 DPI gives round(300 / 144) = 2 and scaleX is
                            // halved. 600 DPI gives round(4.17) = 4, which is capped at 2.5.
                            float factor = (float) MathHelper.round(imageResult.getImage().getHorizontalResolution() / wmfMaxDPI);
                            if (factor > maxFactor) {
                                factor = maxFactor;
                            }
                            
                            scaleX = scaleX / factor;
                        } else if (scaleX < maxFactor) {
                            // At or below 144 DPI, a reduction smaller than 2.5 is dropped
                            // entirely, and the chart keeps the image's full pixel size.
                            scaleX = 1;
                        }
                        
                        if (imageResult.getImage().getVerticalResolution() > wmfMaxDPI) {
                            float factor = (float) MathHelper.round(imageResult.getImage().getVerticalResolution() / wmfMaxDPI);
                            if (factor > maxFactor) {
                                factor = maxFactor;
                            }
                            
                            scaleY = scaleY / factor;
                        } else if (scaleY < maxFactor) {
                            scaleY = 1;
                        }
                    }
                }
            }
            
            // Scale factors close to 1: the image is rendered at its own size.
            if (MathHelper.abs(scaleX - 1.0) < 0.05 && MathHelper.abs(scaleY - 1.0) < 0.05) {
                // options is known to be non-null here because of the entry condition. The lookup
                // uses the decode header, not the full cache header.
                ImageDecodedEvent[] cachedResult = { null };
                boolean notCached = !options.getImageCache().tryGet(headerInfo, cachedResult);
                ImageDecodedEvent scaledResult = cachedResult[0];
                if (notCached) {
                    scaledResult = renderScaled(options, imageResult, slide, imageResult.getImage().getSize().copy());
                }
                
                // A metafile is re-rendered at shape size when a complete render is asked for or
                // when the shape is larger than the metafile's own size. Otherwise the native-size
                // result is used.
                if (ImageUtils.isMetafileType(imageResult.getImage())
                        && (totalRender || imageSize.getWidth() > imageResult.getImage().getWidth() || imageSize.getHeight() > imageResult.getImage().getHeight())) {
                    // The shape size is part of this header, so each shape size gets its own cache
                    // entry.
                    ImageHeaderInfo sizedHeader = ImageHeaderInfo.combine(headerInfo, new SizeHeaderPart(imageSize.getWidth(), imageSize.getHeight()));
                    ImageDecodedEvent[] sizedCached = { null };
                    boolean sizedNotCached = !options.getImageCache().tryGet(sizedHeader, sizedCached);
                    ImageDecodedEvent sizedResult = sizedCached[0];
                    if (sizedNotCached) {
                        // Render the metafile at four times the shape size.
                        SizeF2 renderSize = new SizeF2(imageSize.getWidth() * 4.0F, imageSize.getHeight() * 4.0F);
                        // Rendered from the decoded bytes at four times the shape size. For
                        // example, a 200 x 100 shape gives an 800 x 400 raster.
                        RasterImage2 rendered = ImageUtils.renderImage(imageResult.getBytes(), renderSize.copy());
                        // Transforms are applied to the rendered raster here, because this route
                        // does not go through renderScaled.
                        if (!hasNoEffectiveOperations(this.transformOperations)) {
                            rendered = this.transformOperations.apply(slide, (Bitmap2) rendered);
                        }
                        
                        sizedResult = new ImageDecodedEvent(rendered);
                        options.getImageCache().put(sizedHeader, sizedResult);
                    }
                    
                    // Hands the sized header, the full cache header and the result to the
                    // presentation only at cache level 2 or more.
                    if (cacheLevel > 1) {
                        ((Presentation) slide.getPresentation()).cacheImage(sizedHeader, cacheHeader, sizedResult);
                    }
                    
                    return sizedResult;
                }
                
                // The presentation entry uses a header made from the result's bytes, which may
                // differ from the decode header.
                if (cacheLevel > 1) {
                    ((Presentation) slide.getPresentation()).cacheImage(ImageHeaderInfo.create(scaledResult.getBytes()), cacheHeader, scaledResult);
                }
                
                return scaledResult;
            }
            
            // The scaled entry's key holds the transform key and both scale factors, so different
            // reductions of one image do not collide.
            ImageHeaderInfo updatedHeader = ImageHeaderInfo.combine(headerInfo, new ScaleHeaderPart(new TextHeaderPart(optionsKey), scaleX, scaleY));
            ImageDecodedEvent[] cachedResult = { null };
            boolean notCached = !options.getImageCache().tryGet(updatedHeader, cachedResult);
            ImageDecodedEvent scaledResult = cachedResult[0];
            if (notCached) {
                // The target pixel size is the decoded size divided by each scale and rounded. For
                // example, 4000 x 3000 at scales 2 and 2 gives 2000 x 1500.
                Size2 newSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((float) imageResult.getImage().getWidth() / (float) scaleX)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round((float) imageResult.getImage().getHeight() / (float) scaleY)), 14));
                ImageDecodedEvent rendered = renderScaled(options, imageResult, slide, newSize.copy());
                RasterImage2 newImage = rendered.getImage();
                
                // Already rendered at the requested size: export as is.
                if (newImage.getSize().equals(newSize.copy())) {
                    // renderScaled already produced the target size, so the result is stored (at
                    // cache level 2 or more) and returned without a second resample.
                    if (cacheLevel > 1) {
                        ((Presentation) slide.getPresentation()).cacheImage(ImageHeaderInfo.create(rendered.getBytes()), cacheHeader, rendered);
                    }
                    
                    return rendered;
                }
                
                // When the scaled result is still a metafile, it is rasterized from the picture's
                // own binary data rather than from the decoded event.
                if (ImageUtils.isMetafileType(rendered.getImage())) {
                    byte[] metafileBytes = getImage().getBinaryData();
                    Metafile2 metafile = new Metafile2(metafileBytes);
                    
                    // The DPI-based sizing is used only for metafile type 5 whose frame width
                    // differs from the placeable width, with both DPI values positive and a frame
                    // width below 2000.
                    boolean correctDpi = metafile.getMetafileType() == 5
                            && metafile.getHeader().getFrameWidth() != metafile.getPlaceableHeader().getWidth()
                            && metafile.getHeader().getDpiX() > 0.0F
                            && metafile.getHeader().getDpiY() > 0.0F
                            && metafile.getHeader().getFrameWidth() < 2000.0F;
                    
                    // The shape size is multiplied by the absolute page scale. For example, a 200
                    // x 100 shape on a page scaled by 1.5 gives 300 x 150. If correctDpi holds but
                    // this page condition fails, the size computed from scaleX and scaleY is kept.
                    if (pageRenderer != null && pageRenderer.getGraphics().getTransform().getElements()[0] != 0.0F && pageRenderer.getGraphics().getTransform().getElements()[3] != 0.0F && correctDpi) {
                        // Apply the whole page transform scale instead of scaleX and scaleY.
                        newSize = new Size2(ObjectCasts.toInt32(Float.valueOf(imageSize.getWidth() * MathHelper.abs(pageRenderer.getGraphics().getTransform().getElements()[0])), 13), ObjectCasts.toInt32(Float.valueOf(imageSize.getHeight() * MathHelper.abs(pageRenderer.getGraphics().getTransform().getElements()[3])), 13));
                    } else if (!correctDpi) {
                        // The frame width is converted to 96-DPI units and compared with the shape
                        // width. For example, frame 300 at 96 DPI on a 500-wide shape gives 0.6,
                        // so the target is 4 times the shape size. Frame 1000 gives 2, so the
                        // target is 2 times the shape size.
                        if (metafile.getHeader().getFrameWidth() * 96.0F / metafile.getDpi() / imageSize.getWidth() < 1.0F) {
                            // Increase image resolution up to 4 times for small shapes.
                            newSize = new Size2(ObjectCasts.toInt32(Float.valueOf(imageSize.getWidth() * 4.0F), 13), ObjectCasts.toInt32(Float.valueOf(imageSize.getHeight() * 4.0F), 13));
                        } else {
                            // Use half of that resolution for big shapes.
                            newSize = new Size2(ObjectCasts.toInt32(Float.valueOf(imageSize.getWidth() * 4.0F / 2.0F), 13), ObjectCasts.toInt32(Float.valueOf(imageSize.getHeight() * 4.0F / 2.0F), 13));
                        }
                    }
                    
                    // In a chart container, the frame is scaled by three quarters of the
                    // pixel-to-shape ratio. For example, 800 pixels for a 200-wide shape gives 4 x
                    // 0.75 = 3. Elsewhere the frame is not scaled.
                    SizeF2 frameScale = (ObjectCasts.isInstanceOf(pageRenderer, ChartGroupContainer.class)
                            ? new SizeF2(newSize.getWidth() / imageSize.getWidth() * 3.0F / 4.0F, newSize.getHeight() / imageSize.getHeight() * 3.0F / 4.0F)
                            : new SizeF2(1.0F, 1.0F)).copy();
                    
                    byte[] renderedBytes;
                    // The static lock serializes this call across all instances. The page graphics
                    // are passed only for metafile type 3 with a page renderer.
                    synchronized (PictureState.renderLock) {
                        Bitmap2 renderedBitmap = ImageUtils.renderImage(metafileBytes, (pageRenderer != null && metafile.getMetafileType() == 3) ? pageRenderer.getGraphics() : null, Size2.fromSize(newSize).toSize(), frameScale.copy());
                        try {
                            renderedBytes = ImageUtils.saveToBytes((RasterImage2) renderedBitmap);
                        } finally {
                            // The bitmap is disposed once its bytes are saved, even if saving
                            // throws.
                            if (renderedBitmap != null) {
                                renderedBitmap.dispose();
                            }
                        }
                    }
                    
                    // The saved bytes are loaded back so the event holds an image matching its
                    // bytes, and it is cached under a header made from those bytes.
                    scaledResult = new ImageDecodedEvent(ImageUtils.loadImageSafe(renderedBytes), renderedBytes);
                    ImageHeaderInfo newHeaderInfo = ImageHeaderInfo.create(scaledResult.getBytes());
                    options.getImageCache().put(newHeaderInfo, scaledResult);
                } else {
                    // Resize the raster image to the new size.
                    Bitmap2 newBitMap = new Bitmap2(newImage, newSize.copy());
                    try {
                        byte[] bytes;
                        // The JPEG format is kept only when the source is JPEG and the new
                        // bitmap's horizontal resolution is at least the source's. Otherwise the
                        // default encoding of saveToBytes is used.
                        if (GuidHelper.areEqual(newImage.getRawFormat().getGuid(), BlendMode2.jpeg().getGuid()) && newImage.getHorizontalResolution() <= newBitMap.getHorizontalResolution()) {
                            // Save with the original format at full quality.
                            MemoryStream2 bitMapStream = new MemoryStream2();
                            try {
                                ICodec codec = CodecInfoResolver.resolve(BlendMode2.jpeg());
                                ImageOptions encoderParams = new ImageOptions();
                                // Slot 0 of the encoder parameters is set to quality 100, so
                                // re-encoding a JPEG adds the least further loss.
                                encoderParams.getParameters()[0] = new ImageOptionValue(ImageOptionKind.QUALITY, 100L);
                                newBitMap.save(bitMapStream, codec, encoderParams);
                                bytes = bitMapStream.toArray();
                            } finally {
                                if (bitMapStream != null) {
                                    bitMapStream.dispose();
                                }
                            }
                        } else {
                            bytes = ImageUtils.saveToBytes((RasterImage2) newBitMap);
                        }
                        
                        // Same reload and caching step as the metafile branch. The bitmap is
                        // disposed in the finally block below.
                        scaledResult = new ImageDecodedEvent(ImageUtils.loadImageSafe(bytes), bytes);
                        ImageHeaderInfo newHeaderInfo = ImageHeaderInfo.create(scaledResult.getBytes());
                        options.getImageCache().put(newHeaderInfo, scaledResult);
                    } finally {
                        if (newBitMap != null) {
                            newBitMap.dispose();
                        }
                    }
                }
            }
            
            // Covers both a freshly scaled result and one taken from the options cache under
            // updatedHeader.
            if (cacheLevel > 1) {
                ((Presentation) slide.getPresentation()).cacheImage(ImageHeaderInfo.create(scaledResult.getBytes()), cacheHeader, scaledResult);
            }
            
            return scaledResult;
        }
        
        // Used when there are no options, no maximum resolution, or an animation that is kept. The
        // image is rendered at its own pixel size.
        ImageDecodedEvent renderedResult = renderScaled(options, imageResult, slide, imageResult.getImage().getSize().copy());
        if (cacheLevel > 1) {
            ((Presentation) slide.getPresentation()).cacheImage(ImageHeaderInfo.create(renderedResult.getBytes()), cacheHeader, renderedResult);
        }
        
        return renderedResult;
    }
    
    /**
     * Rasterizes the decoded image at the given size and applies transforms when isRenderRequired
     * says so, then caches under a header built from the output bytes. Otherwise it returns the
     * decoded event unchanged, caching it when options exist and it has bytes.
     */
    private ImageDecodedEvent renderScaled(RenderOptions options, ImageDecodedEvent imageResult, IBaseSlide slide, Size2 size) {
        // A default of 3,000,000 pixels that is used only when there are no options.
        float pixelLimit = (float) 3000 * (float) 1000;
        if (options != null) {
            pixelLimit = options.getPixelLimit();
        }
        
        // Without options, only effective transforms or a WMF image cause a render.
        if (isRenderRequired(options, imageResult.getImage())) {
            Size2 newSize = size.copy();
            
            // Rescale if the pixel limit is exceeded.
            boolean sizeLimited = false;
            // Only metafiles are shrunk to the pixel limit. For example, 4000 x 3000 is 12,000,000
            // pixels, and with a limit of 3,000,000 the scale is sqrt(0.25) = 0.5, giving 2000 x
            // 1500.
            if (ImageUtils.isMetafileType(imageResult.getImage()) && ((float) newSize.getWidth() * newSize.getHeight() > pixelLimit)) {
                sizeLimited = true;
                float scale = (float) MathHelper.sqrt(pixelLimit / newSize.getWidth() / newSize.getHeight());
                newSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(newSize.getWidth() * scale)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(newSize.getHeight() * scale)), 14));
                // Rounding can reach 0 for very thin sizes, so each side is clamped to at least 1
                // pixel.
                if (newSize.getWidth() < 1) {
                    newSize.setWidth(1);
                }
                
                if (newSize.getHeight() < 1) {
                    newSize.setHeight(1);
                }
            }
            
            Bitmap2 renderedBitmap = null;
            // An ImageInfoReader is rendered from the original bytes when they exist, otherwise
            // from the reader itself.
            if ((ObjectCasts.isInstanceOf(imageResult.getImage(), ImageInfoReader.class))) {
                renderedBitmap = imageResult.hasBytes() ? ImageUtils.renderImage(imageResult.getBytes(), Size2.fromSize(newSize).toSize()) : ImageUtils.renderImage((ImageInfoReader) imageResult.getImage(), Size2.fromSize(newSize).toSize());
            } else {
                // Sized already memory image.
                renderedBitmap = new Bitmap2(imageResult.getImage(), newSize.getWidth(), newSize.getHeight());
            }
            
            // The DPI is scaled by the same ratio as the pixels. For example, 96 DPI with a width
            // reduced from 4000 to 2000 gives 48, so the physical size stays the same.
            if (sizeLimited) {
                // Correct resolution of the bitmap according to the reduced size.
                renderedBitmap.setResolution(DpiHelper.getHorizontalDpi(imageResult.getImage()) * renderedBitmap.getWidth() / imageResult.getImage().getWidth(), DpiHelper.getVerticalDpi(imageResult.getImage()) * renderedBitmap.getHeight() / imageResult.getImage().getHeight());
            }
            
            RasterImage2 img = renderedBitmap;
            boolean transformed = false;
            // Transforms run on the bitmap at its final size. The flag records this because
            // transformed output is never re-encoded as JPEG below.
            if (!hasNoEffectiveOperations(this.transformOperations)) {
                transformed = true;
                img = this.transformOperations.apply(slide, renderedBitmap);
            }
            
            byte[] bytes;
            // An untransformed JPEG source is written back as JPEG at quality 100 instead of the
            // default encoding.
            if (imageResult.hasBytes() && (ImageUtils.isJpeg(imageResult.getBytes())) && !transformed) {
                //  Preserving quality
                MemoryStream2 bitMapStream = new MemoryStream2();
                try {
                    ICodec codec = CodecInfoResolver.resolve(BlendMode2.jpeg());
                    ImageOptions encoderParams = new ImageOptions();
                    encoderParams.getParameters()[0] = new ImageOptionValue(ImageOptionKind.QUALITY, 100L);
                    img.save(bitMapStream, codec, encoderParams);
                    bytes = bitMapStream.toArray();
                } finally {
                    if (bitMapStream != null) {
                        bitMapStream.dispose();
                    }
                }
            } else {
                bytes = ImageUtils.saveToBytes(img);
            }
            
            // The rendered bitmap is disposed once its bytes have been reloaded as the result
            // image.
            RasterImage2 renderedImage = ImageUtils.loadImageSafe(bytes);
            renderedBitmap.dispose();
            ImageHeaderInfo newHeaderInfo = ImageHeaderInfo.create(bytes);
            
            imageResult = new ImageDecodedEvent(renderedImage, bytes);
            // Without options nothing is cached, and the new event is only returned.
            if (options != null) {
                options.getImageCache().put(newHeaderInfo, imageResult);
            }
        } else if (options != null && imageResult.hasBytes()) {
            ImageHeaderInfo newHeaderInfo = ImageHeaderInfo.create(imageResult.getBytes());
            options.getImageCache().put(newHeaderInfo, imageResult);
        }
        
        return imageResult;
    }
    
    /**
     * Returns true for effective transforms or a WMF image regardless of options. Otherwise the
     * options decide.
     */
    private boolean isRenderRequired(RenderOptions options, RasterImage2 rasterImage) {
        boolean renderRequired = false;
        if (options != null) {
            // A render is wanted only when images are to be rendered and the image is not an
            // animation that must be kept. Metafiles also need the render-metafiles option.
            renderRequired = options.getRenderImages() && (!options.getKeepAnimated() || !ImageUtils.isAnimated(rasterImage));
            if (renderRequired && ImageUtils.isMetafileType(rasterImage)) {
                renderRequired = renderRequired & options.getRenderMetafiles();
            }
        }
        
        return (!hasNoEffectiveOperations(this.transformOperations)) || (ImageUtils.isWmfType(rasterImage)) || (renderRequired);
    }
    
    /**
     Checks if specified operations collection has no effective operations.
     
     @param operations
     @return
     */
    static boolean hasNoEffectiveOperations(IImageTransformOperationCollection operations) {
        // A null or empty collection counts as having nothing to apply.
        if (operations == null || operations.size() == 0) {
            return true;
        }
        
        // Counts the operations that hold default values. For example, AlphaModulateFixed(100)
        // plus Luminance(0, 0) gives 2 of 2, so the result is true. Adding Luminance(10, 0) gives
        // 3 - 2 = 1, so the result is false. An operation of any other type always counts as
        // effective.
        int notNullOperations = 0;
        {
            Iterator iterator = operations.iterator();
            try {
                while (iterator.hasNext()) {
                    IImageTransformOperation operation = (IImageTransformOperation) iterator.next();
                    
                    // Operations with default values are not effective.
                    if (ObjectCasts.isInstanceOf(operation, AlphaModulateFixed.class)) {
                        // An alpha amount of exactly 100 counts as the default.
                        if (ObjectCasts.castTo(operation, AlphaModulateFixed.class).getAmount() == 100.0F) {
                            notNullOperations++;
                        }
                    } else if (ObjectCasts.isInstanceOf(operation, Luminance.class)) {
                        Luminance luminance = ObjectCasts.castTo(operation, Luminance.class);
                        // A luminance operation counts as the default only when both brightness
                        // and contrast are exactly 0.
                        if (luminance.getBrightnessValue() == 0.0F &&
                            luminance.getContrastValue() == 0.0F) {
                            notNullOperations++;
                        }
                    }
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        
        // Returns true if no active transform operations are present.
        return operations.size() - notNullOperations <= 0;
    }
    
    /**
     * Finds the smallest power-of-sqrt(2) reduction per axis that brings the decoded pixel size
     * down to about the shape size at the limited resolution. The pixelLimit parameter receives
     * the maximum resolution from the options.
     */
    private static void computeScale(ImageDecodedEvent originalOrScaledImage, float pixelLimit, SizeF2 imageSize,
                                     Matrix2 styleContext, final double[] scaleX, final double[] scaleY) {
        // Get maximum DPI limit.
        float maxDpiLimit = (float) MathHelper.ceiling(MathHelper.max(originalOrScaledImage.getImage().getHorizontalResolution(), originalOrScaledImage.getImage().getVerticalResolution()) / MathHelper.sqrt(2.0));
        
        // Only limit DPI when it is larger than 72.
        if (maxDpiLimit > 72 && pixelLimit > maxDpiLimit) {
            // The cap is the image's own DPI divided by sqrt(2). For example, 300 DPI gives
            // ceil(212.13) = 213, so a limit of 300 drops to 213. A 96 DPI image gives 68, which
            // is at most 72, so the limit stays as given.
            pixelLimit = maxDpiLimit;
        }
        
        float lenX;
        float lenY;
        // If there's a scale, factor that in.
        if (styleContext != null) {
            // Enumerating transform matrix scheme vectors if transform matrix contains rotation.
            PointF2[] imgTransform = (PointF2[]) ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 2));
            imgTransform[0] = new PointF2(1.0F, 0.0F);
            imgTransform[1] = new PointF2(0.0F, 1.0F);
            MatrixUtils.transformVectors(styleContext, imgTransform);
            // Dividing by the style transform's axis length means an enlarging style transform
            // needs fewer source pixels per shape unit.
            lenX = (float) (pixelLimit / MathHelper.sqrt(imgTransform[0].getX() * imgTransform[0].getX() + imgTransform[0].getY() * imgTransform[0].getY()));
            lenY = (float) (pixelLimit / MathHelper.sqrt(imgTransform[1].getX() * imgTransform[1].getX() + imgTransform[1].getY() * imgTransform[1].getY()));
        } else {
            // Without a style transform, both axes use the limit unchanged.
            lenY = pixelLimit;
            lenX = pixelLimit;
        }
        
        // Starting at 1 means an image already small enough is not reduced.
        scaleX[0] = 1.0d;
        scaleY[0] = 1.0d;
        
        Size2 currentImageSize = originalOrScaledImage.getImage().getSize().copy();
        
        // For a metafile, the size copy is handed to the loaded header's correctSize before it is
        // compared.
        if (ImageUtils.isMetafileType(originalOrScaledImage.getImage())) {
            ImageUtils.loadMetafile(originalOrScaledImage.getBytes()).getHeader().correctSize(currentImageSize);
        }
        
        // Increase the scale by sqrt(2) steps until the image fits the target size.
        double sqrt2 = MathHelper.sqrt(2.0);
        // A small tolerance, so a size that equals the target up to rounding does not trigger one
        // more step.
        double limitScale = 0.001f;
        // Target pixels per axis are the shape size times the limit over 72, with a sqrt(2)
        // margin.
        double maxX = imageSize.getWidth() * lenX / 72f * sqrt2;
        double maxY = imageSize.getHeight() * lenY / 72f * sqrt2;
        // For example, with width 3000 and maxX about 424, the loop runs through 1.41, 2, 2.83, 4
        // and 5.66 and stops at 8, where 3000 / 8 = 375.
        while (currentImageSize.getWidth() / scaleX[0] > maxX + limitScale)
            scaleX[0] *= sqrt2;
        while (currentImageSize.getHeight() / scaleY[0] > maxY + limitScale)
            scaleY[0] *= sqrt2;
        
        // Both scales are built by the same repeated multiplication, so an exact one-step
        // difference can be detected. The larger factor is then lowered to the smaller one, which
        // keeps the aspect ratio and the finer detail.
        if (scaleX[0] == sqrt2 * scaleY[0]) {
            scaleX[0] = scaleY[0];
        } else if (scaleY[0] == sqrt2 * scaleX[0]) {
            scaleY[0] = scaleX[0];
        }
    }
    
    /**
     * Builds a key from the settings that change rendered output, each part ending in "|". Parts
     * whose source is null are left out entirely.
     */
    static String buildCacheKey(ShapeRenderContext shapeRenderContext, RenderOptions renderOptions, SizeF2 imageSize, boolean needComplete, Matrix2 composedMatrix) {
        TextBuilder2 key = new TextBuilder2();
        
        // The leading separator keeps this part apart from the optionsKey it is appended to in
        // renderImage.
        key.append("|");
        
        key.append(imageSize.toString());
        key.append("|");
        
        key.append(BooleanHelper.toString(needComplete));
        key.append("|"); // Separator.
        
        // add image dependent context information.
        if (shapeRenderContext != null) {
            // The context's index is formatted as a ShapeType enum name.
            key.append(EnumHelper.format(ShapeType.class, shapeRenderContext.index));
            key.append("|");
            
            if (shapeRenderContext.frame != null) {
                // The frame bounds key the result to the shape's geometry.
                key.append(((ShapeFrame) shapeRenderContext.frame).getBounds().toString());
                key.append("|");
            }
            
            if (shapeRenderContext.colorScheme != null) {
                // Only the class name of the color scheme enters the key, not its colors.
                key.append(shapeRenderContext.colorScheme.getClass().getName());
                key.append("|");
            }
            
            if (shapeRenderContext.parent != null) {
                // The page renderer's width and height make results differ per output page size.
                key.append(Int32.toString(shapeRenderContext.parent.getWidth()));
                key.append("|");
                key.append(Int32.toString(shapeRenderContext.parent.getHeight()));
                key.append("|");
            }
        }
        
        if (renderOptions != null) {
            // Each render option that changes the produced bytes is written in a fixed order.
            key.append(renderOptions.getImageFormat().toString());
            key.append("|");
            
            key.append(BooleanHelper.toString(renderOptions.getRenderImages()));
            key.append("|");
            
            key.append(BooleanHelper.toString(renderOptions.getStrictMode()));
            key.append("|");
            
            key.append(Int32.toString(renderOptions.getImageQuality()));
            key.append("|");
            
            key.append(FloatHelper.format(renderOptions.getPixelLimit()));
            key.append("|");
            
            key.append(Int32.toString(renderOptions.getColorDepth()));
            key.append("|");
            
            key.append(FloatHelper.format(renderOptions.getMaxResolution()));
            key.append("|");
        }
        
        // The composed matrix comes last and has no trailing separator. renderImage passes null,
        // so its keys have no matrix part.
        if (composedMatrix != null) {
            key.append(composedMatrix.toString());
        }
        
        // The result is concatenated after optionsKey to form the full cache header.
        return key.toString();
    }
    
    /**
     Gets version of current state.
     
     @return
     */
    public final long getVersion() {
        // Sums the parts as unsigned 32-bit values.
        return ((this.version & 4294967295L) + ((this.image != null ? this.image.getContentVersion() : 0L) & 4294967295L) & 4294967295L)
                + (this.transformOperations.getVersion() & 4294967295L) & 4294967295L;
    }
    
    /**
     Increases version of current state.
     */
    private void incrementVersion() {
        // The counter is a long, and getVersion keeps only its low 32 bits when adding the other
        // parts. For example, 4294967295 plus a content version of 2 reports 1.
        this.version += 1;
    }
    
    /**
     Compares two picture states.
     
     @param source The state instance used as a source of comparison.
     @param exportOrCompare The state instance to compare.
     @return
     */
    public static boolean areEquivalent(PictureState source, PictureState exportOrCompare) {
        // The same instance, including both being null, is equivalent.
        if (ObjectUtils.isSameReference(source, exportOrCompare)) {
            return true;
        }
        
        // Only one side is null at this point.
        if (source == null || exportOrCompare == null) {
            return false;
        }
        
        // Operations are compared by position, so the same operations in a different order are not
        // equivalent.
        if (source.transformOperations.size() != exportOrCompare.transformOperations.size()) {
            return false;
        }
        
        for (int i = 0; i < source.transformOperations.size(); i++) {
            // referenceOrEquals accepts the same instance or equal operations.
            if (!ObjectUtils.referenceOrEquals(source.transformOperations.get_Item(i), exportOrCompare.transformOperations.get_Item(i))) {
                return false;
            }
        }
        
        // The link path and the image must also match. Versions are not compared, so states that
        // differ only in their change history are equivalent.
        return MiscUtils.areEqual(source.getLinkPath(), exportOrCompare.getLinkPath())
               && MiscUtils.areEqual(source.image, exportOrCompare.getImage());
    }
}
