/*
 * Holds a picture's effective state (image, link path and image-transform list) and turns it into
 * a decoded image ready for rendering. loadFrom or copyFrom must run first, because resolveImage
 * reads image without a null check. resolveImage builds layered cache keys and checks the
 * presentation-wide cache. It then calls loadImageData, which rasterizes metafiles, applies
 * transforms, re-encodes when needed and stores results in the render options cache; resolveImage
 * then picks downscale factors from the target size and DPI. hasNoEffectiveOperations decides
 * whether the transform list changes any pixels.
 */
package com.belvovio.parser.internal.core.api.slides;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.api.slides.internal.encoders.CodecRegistry;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.core.api.slides.internal.imagecache.ImageDecodedEvent;
import com.belvovio.parser.internal.core.api.slides.internal.imagecache.ImageHeaderEntry;
import com.belvovio.parser.internal.core.api.slides.internal.imagecache.ImageHeaderInfo;
import com.belvovio.parser.internal.core.api.slides.internal.imagecache.ImageScale;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.core.api.slides.internal.imageformats.MatrixUtils;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.core.api.slides.internal.imaging.EncoderParameter;
import com.belvovio.parser.internal.core.api.slides.internal.imaging.EncoderParameterType;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.core.api.slides.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.core.api.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.StringHelper;

import java.util.Iterator;

final class PictureEffectiveData
  extends FormatDataBase<Picture, PictureEffectiveData>
  implements IPictureEffectiveData
{
  String linkPath = null;
  PPImage image;
  /**
   * Replaced by a new collection in copyFrom and loadFrom, but cleared in place by reset.
   */
  private ImageTransformOCollectionEffectiveData transforms = new ImageTransformOCollectionEffectiveData();
  /**
   * Set only by loadFrom; while null, resolveImage treats the image as used once and skips
   * presentation-level sharing.
   */
  private Presentation presentation;
  
  /**
   * Clears the transform list, link path and image, but leaves presentation as it was.
   */
  final void reset()
  {
    transforms.clear();
    linkPath = null;
    image = null;
  }
  
  @Override
  public final IPPImage getImage()
  {
    return image;
  }
  
  @Override
  public final String getLinkPathLong()
  {
    return linkPath;
  }
  
  @Override
  public final IImageTransformOCollectionEffectiveData getImageTransform()
  {
    return transforms;
  }
  
  /**
   * Keys are layered: baseKey comes from the blob bytes and gains the transform key only when some
   * transform has an effect; fullKey then adds the render key built from options, bounds and
   * transform.
   */
  final ImageDecodedEvent resolveImage(Matrix2 transform, SizeF2 size, RenderOptions renderOptions)
  {
    ImageHeaderInfo baseKey = ImageHeaderInfo.create(image.getBlobBytes());
    String transformKey = StringHelper.format("{0}:{1}PVI", new Object[] { image.getUniqueId().toString(), transforms.getKey() });
    if (!hasNoEffectiveOperations(transforms))
    {
      baseKey = ImageHeaderInfo.combine(baseKey, new ImageHeaderEntry(transformKey));
    }
    String renderKey = PictureState.buildCacheKey(null, renderOptions, size.getBounds(), false, transform);
    ImageHeaderInfo fullKey = ImageHeaderInfo.combine(baseKey, new ImageHeaderEntry(StringHelper.concat(new String[] { transformKey, renderKey })));
    // Counts how often the presentation has seen fullKey; with no presentation the count is 1.
    int usageCount = presentation != null ? presentation.getImageCount(fullKey) : 1;
    ImageDecodedEvent[] sharedHolder = new ImageDecodedEvent[1];
    sharedHolder[0] = null;
    // The shared cache is read only when the key is used more than twice; a null presentation
    // gives a count of 1, so the short-circuit never dereferences it.
    boolean foundShared = (usageCount > 2) && presentation.getCache().tryGet(fullKey, sharedHolder);
    ImageDecodedEvent shared = sharedHolder[0];
    if (foundShared) {
      return shared;
    }
    ImageHeaderInfo[] keyHolder = new ImageHeaderInfo[1];
    keyHolder[0] = baseKey;
    // keyHolder is in/out: loadImageData may replace the key with one built from re-encoded bytes,
    // so loadedKey can differ from baseKey.
    ImageDecodedEvent loaded = loadImageData(renderOptions, keyHolder);
    ImageHeaderInfo loadedKey = keyHolder[0];
    // When hasData reports false, the event's bytes are decoded with loadImageSafe and wrapped in
    // a new event that holds both the image and the bytes.
    if (!loaded.hasData())
    {
      RasterImage2 decoded = ImageUtils.loadImageSafe(loaded.getData());
      loaded = new ImageDecodedEvent(decoded, loaded.getData());
    }
    // With no options or a NaN resolution, the image is returned unscaled and nothing is cached
    // here.
    if ((renderOptions == null) || (FloatHelper.isNaN(renderOptions.getResolution()))) {
      return loaded;
    }
    renderOptions.getCache().put(loadedKey, loaded);
    // Keys used more than once are also registered with the presentation under fullKey, so later
    // calls can reuse them.
    if (usageCount > 1) {
      presentation.cacheImage(loadedKey, fullKey, loaded);
    }
    // Animated images stay at full size when the original is requested.
    if ((renderOptions.isLoadOriginal()) && (ImageUtils.isAnimated(loaded.getImage()))) {
      return loaded;
    }
    float horizontalLimit = Float.POSITIVE_INFINITY;
    float verticalLimit = Float.POSITIVE_INFINITY;
    float horizontalDpi;
    float verticalDpi;
    if (transform != null)
    {
      // Two unit vectors are pushed through the transform to measure how much it stretches each
      // axis.
      PointF2[] axes = (PointF2[])ArrayHelper2.copyArray(ArrayHelper2.createArray(ObjectCasts.typeOf(PointF2.class), 2));
      axes[0] = new PointF2(1.0F, 0.0F);
      axes[1] = new PointF2(0.0F, 1.0F);
      MatrixUtils.transformPoints(transform, axes);
      // The effective DPI along each axis is the render resolution multiplied by the length of the
      // transformed unit vector. A transform that doubles the width therefore doubles the
      // horizontal DPI, and the image is downscaled less.
      horizontalDpi = ((float)(renderOptions.getResolution() * MathHelper.sqrt(axes[0].getX() * axes[0].getX() + axes[0].getY() * axes[0].getY())));
      verticalDpi = ((float)(renderOptions.getResolution() * MathHelper.sqrt(axes[1].getX() * axes[1].getX() + axes[1].getY() * axes[1].getY())));
    }
    else
    {
      horizontalDpi = verticalDpi = renderOptions.getResolution();
    }
    // Downscale factors grow in steps of sqrt(2) until the image fits the target size
    double step = MathHelper.sqrt(2.0D);
    double scaleX = 1.0D;
    // Target pixels are size in points × DPI / 72, widened by one sqrt(2) step; sizes of zero or
    // less count as 1 point. Example: 100 pt at 144 DPI gives 200 × 1.414 ≈ 282.8, so a 1000-px
    // image steps 1000, 707, 500, 354, 250 and stops with scaleX = 4.
    double maxWidth = (size.getWidth() > 0.0F ? size.getWidth() : 1.0F) * horizontalDpi / 72.0F * step;
    double maxHeight = (size.getHeight() > 0.0F ? size.getHeight() : 1.0F) * verticalDpi / 72.0F * step;
    while ((float)loaded.getImage().getWidth() / (float)scaleX > maxWidth) {
      scaleX *= step;
    }
    double scaleY = 1.0D;
    while ((float)loaded.getImage().getHeight() / (float)scaleY > maxHeight) {
      scaleY *= step;
    }
    // When one factor is exactly one step larger than the other, both take the smaller factor.
    if (scaleX == step * scaleY) {
      scaleX = scaleY;
    } else if (scaleY == step * scaleX) {
      scaleY = scaleX;
    }
    // No downscale needed, so the loaded image is returned as is.
    if ((scaleX == 1.0D) && (scaleY == 1.0D)) {
      return loaded;
    }
    // The scaled image's key extends the loaded key with both factors, so each scale level is
    // cached separately.
    ImageHeaderInfo scaledKey = ImageHeaderInfo.combine(loadedKey, new ImageScale(scaleX, scaleY));
    ImageDecodedEvent[] scaledHolder = new ImageDecodedEvent[1];
    scaledHolder[0] = null;
    boolean notCached = !renderOptions.getCache().tryGet(scaledKey, scaledHolder);
    ImageDecodedEvent scaled = scaledHolder[0];
    if (notCached)
    {
      RasterImage2 sourceImage = loaded.getImage();
      // Rounded to whole pixels and clamped to at least 1; in the example above, 1000 / 4 gives
      // 250.
      Size2 scaledSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((float)sourceImage.getWidth() / (float)scaleX)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round((float)sourceImage.getHeight() / (float)scaleY)), 14));
      if (scaledSize.getWidth() < 1) {
        scaledSize.setWidth(1);
      }
      if (scaledSize.getHeight() < 1) {
        scaledSize.setHeight(1);
      }
      Bitmap2 scaledBitmap = new Bitmap2(sourceImage, scaledSize.toSizeF());
      scaled = new ImageDecodedEvent(scaledBitmap);
      renderOptions.getCache().put(scaledKey, scaled);
    }
    // Registered with the presentation whether the scaled image was new or came from the cache.
    if (usageCount > 1) {
      presentation.cacheImage(scaledKey, fullKey, scaled);
    }
    return scaled;
  }
  
  /**
   * Returns the image for keyHolder[0] from the render cache if present; otherwise it builds it
   * from the blob bytes and rasterizes or transforms as needed. Without options the pixel-area
   * limit defaults to 3E06.
   */
  final ImageDecodedEvent loadImageData(RenderOptions renderOptions, ImageHeaderInfo[] keyHolder)
  {
    float maxArea = 3E06F;
    ImageDecodedEvent cached = null;
    if (renderOptions != null)
    {
      maxArea = renderOptions.getMaxArea();
      ImageDecodedEvent[] cachedHolder = new ImageDecodedEvent[1];
      cachedHolder[0] = cached;
      boolean found = renderOptions.getCache().tryGet(keyHolder[0], cachedHolder);
      cached = cachedHolder[0];
      if (found) {
        return cached;
      }
    }
    if (cached != null) {
      return cached;
    }
    ImageDecodedEvent result = new ImageDecodedEvent(image.getBlobBytes());
    boolean rasterize = false;
    if (renderOptions != null)
    {
      // A renderable form is used only if requested and the original is not; rasterizing is then
      // planned unless the image is animated.
      if ((renderOptions.isUseRenderable()) && (!renderOptions.isLoadOriginal()))
      {
        result.setData(((PPImage) getImage()).getRenderable());
        if (!ImageUtils.isAnimated(result.getImage())) {
          rasterize = true;
        }
      }
      // Metafiles stay marked for rasterizing only when alpha must be preserved.
      if ((rasterize) && (ImageUtils.isMetafileType(result.getImage()))) {
        rasterize &= renderOptions.isPreserveAlpha();
      }
    }
    // With an empty transform list and nothing to rasterize, the raw-blob result is returned
    // without caching. Neutral transforms do not take this path, because only size is checked.
    if ((transforms.size() == 0) && (!rasterize)) {
      return result;
    }
    if (!result.hasData()) {
      result.setData(((PPImage) getImage()).getRenderable());
    }
    RasterImage2 processed = null;
    Size2 pixelSize = result.getImage().getSize().toSize();
    boolean downscaled = false;
    boolean redrawn = false;
    if (ImageUtils.isMetafile(result.getData()))
    {
      // Limit the rasterized metafile to the allowed pixel area
      if ((float)pixelSize.getWidth() * pixelSize.getHeight() > maxArea)
      {
        downscaled = true;
        float factor = ((float)MathHelper.sqrt(maxArea / pixelSize.getWidth() / pixelSize.getHeight()));
        pixelSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(pixelSize.getWidth() * factor)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(pixelSize.getHeight() * factor)), 14));
        if (pixelSize.getWidth() < 1) {
          pixelSize.setWidth(1);
        }
        if (pixelSize.getHeight() < 1) {
          pixelSize.setHeight(1);
        }
      }
      Bitmap2 canvas = new Bitmap2(pixelSize.getWidth(), pixelSize.getHeight(), 2498570);
      if (downscaled) {
        // DPI scales by the same ratio as the pixels, so the physical size is kept: 96 DPI at half
        // width becomes 48.
        canvas.setResolution(PathHelper.getHorizontalDpi(result.getImage()) * canvas.getWidth() / result.getImage().getWidth(), PathHelper.getVerticalDpi(result.getImage()) * canvas.getHeight() / result.getImage().getHeight());
      } else {
        canvas.setResolution(PathHelper.getHorizontalDpi(result.getImage()), PathHelper.getVerticalDpi(result.getImage()));
      }
      GraphicsContext graphics = GraphicsContext.fromBitmap(canvas);
      try
      {
        // The metafile is drawn at the origin; the graphics context is disposed in finally even if
        // drawing throws.
        graphics.drawPointOn(result.getImage(), 0, 0);
      }
      finally
      {
        if (graphics != null) {
          graphics.dispose();
        }
      }
      processed = canvas;
      redrawn = true;
    }
    boolean transformed = false;
    // Transforms run on the rasterized canvas when there is one; otherwise they run on a deep
    // clone rather than on the result's own image.
    if (!hasNoEffectiveOperations(transforms))
    {
      transformed = true;
      RasterImage2 source = processed;
      if (source == null) {
        source = (RasterImage2)result.getImage().deepClone();
      }
      processed = transforms.applyTransforms(ObjectCasts.castTo(source, Bitmap2.class), rasterize);
    }
    else if (processed == null)
    {
      processed = ObjectCasts.castTo(result.getImage(), Bitmap2.class);
    }
    Object unused = null;
    // Format detection uses the original bytes from the cache when available, otherwise the blob
    // bytes.
    ImageDecodedEvent original = RenderOptions.findCachedImage(renderOptions, keyHolder[0], image);
    byte[] sourceBytes;
    if (original != null) {
      sourceBytes = original.getData();
    } else {
      sourceBytes = image.getBlobBytes();
    }
    boolean reencoded = false;
    byte[] encoded;
    // Untransformed images of detected format code 4 are re-encoded at quality 100 with the codec
    // for BlendMode2.getFormat, then decoded again so the image matches the bytes.
    if ((sourceBytes != null) && (ImageCodec.detectFormat(sourceBytes) == 4) && (!transformed))
    {
      MemoryStream2 stream = new MemoryStream2();
      try
      {
        CodecInfo codec = CodecRegistry.getCodec(BlendMode2.getFormat());
        ImageOptions options = new ImageOptions();
        options.getParameters()[0] = new EncoderParameter(EncoderParameterType.QUALITY, 100L);
        processed.save(stream, codec, options);
        encoded = stream.toArray();
        processed = ImageUtils.loadImageSafe(encoded);
      }
      finally
      {
        if (stream != null) {
          stream.dispose();
        }
      }
      reencoded = true;
    }
    else if ((!transformed) && (!redrawn))
    {
      encoded = result.getData();
    }
    else
    {
      // Otherwise the bytes come from saving the processed bitmap.
      encoded = ImageUtils.saveToBytes(processed);
    }
    // If no step changed the image, the raw result is returned and not cached.
    if ((!transformed) && (!redrawn) && (!reencoded)) {
      return result;
    }
    ImageDecodedEvent processedResult = new ImageDecodedEvent(processed, encoded);
    if (renderOptions != null)
    {
      // The key is rebuilt from the encoded bytes and written back through keyHolder, so the
      // caller caches later entries under it.
      keyHolder[0] = ImageHeaderInfo.create(encoded);
      renderOptions.getCache().put(keyHolder[0], processedResult);
    }
    return processedResult;
  }
  
  /**
   * Returns true for null, empty, or lists whose every entry is neutral: AlphaModulateFixed at
   * 100, or Luminance with brightness and contrast both 0. Example: [AlphaModulateFixed 100,
   * Luminance 0/0] gives 2 − 2 = 0, so true; any other effect makes it false.
   */
  static boolean hasNoEffectiveOperations(ImageTransformOCollectionEffectiveData data)
  {
    if ((data == null) || (data.size() == 0)) {
      return true;
    }
    int neutralCount = 0;
    Iterator iterator = data.iterator();
    try
    {
      while (iterator.hasNext())
      {
        IEffectEffectiveData effect = (IEffectEffectiveData)iterator.next();
        if (ObjectCasts.isInstanceOf(effect, AlphaModulateFixedData.class))
        {
          if (ObjectCasts.castTo(effect, AlphaModulateFixedData.class).getAmount() == 100.0F) {
            neutralCount++;
          }
        }
        else if (ObjectCasts.isInstanceOf(effect, LuminanceEffect.class))
        {
          LuminanceEffect luminance = ObjectCasts.castTo(effect, LuminanceEffect.class);
          if ((luminance.getBrightness() == 0.0F) && (luminance.getContrast() == 0.0F)) {
            neutralCount++;
          }
        }
      }
    }
    finally
    {
      if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }
    }
    return data.size() - neutralCount <= 0;
  }
  
  /**
   * Copies the link path, the image reference and a new list holding the same effect objects;
   * presentation is not copied.
   */
  final void copyFrom(Copyable source)
  {
    PictureEffectiveData other = (PictureEffectiveData)source;
    linkPath = other.getLinkPathLong();
    image = ((PPImage)other.getImage());
    transforms = new ImageTransformOCollectionEffectiveData();
    Iterator iterator = other.getImageTransform().iterator();
    try
    {
      while (iterator.hasNext())
      {
        IEffectEffectiveData effect = (IEffectEffectiveData)iterator.next();
        transforms.add(effect);
      }
    }
    finally
    {
      if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }
    }
  }
  
  /**
   * loadFrom runs second, so the picture's own link path, image and transforms replace those just
   * copied, and presentation is set.
   */
  @Override
  void applyLocalData(Copyable source, Picture picture)
  {
    copyFrom(source);
    loadFrom(picture);
  }
  
  /**
   * Reads the presentation, link path, image and transforms from the picture, rebuilding the list
   * so later changes to it do not touch the picture's collection.
   */
  final void loadFrom(Picture picture)
  {
    presentation = ((Presentation)picture.getPresentation());
    linkPath = picture.getLinkPathLong();
    image = ((PPImage)picture.getImage());
    transforms = new ImageTransformOCollectionEffectiveData();
    Iterator iterator = picture.getImageTransform().iterator();
    try
    {
      while (iterator.hasNext())
      {
        ImageTransformOperation operation = (ImageTransformOperation)iterator.next();
        transforms.add(operation);
      }
    }
    finally
    {
      if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }
    }
  }
  
  /**
   * Only EffectData entries receive the slide data; other effects are skipped.
   */
  @Override
  void applySlideData(IBaseSlide slide, SlideRenderContext context)
  {
    Iterator iterator = transforms.iterator();
    try
    {
      while (iterator.hasNext())
      {
        IEffectEffectiveData effect = (IEffectEffectiveData)iterator.next();
        if (ObjectCasts.isInstanceOf(effect, EffectData.class)) {
          ((EffectData)effect).applySlideData(slide, context);
        }
      }
    }
    finally
    {
      if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }
    }
  }
  
  /**
   * Compares image by equals, transforms by isEqualTo and link path by StringHelper.equals;
   * presentation is ignored, and two null images count as equal.
   */
  @Override
  boolean isEffectiveEqual(PictureEffectiveData other)
  {
    if (other == null) {
      return false;
    }
    if ((image == null) && (other.getImage() != null)) {
      return false;
    }
    if ((image != null) && (!image.equals(other.getImage()))) {
      return false;
    }
    if (!transforms.isEqualTo(other.transforms)) {
      return false;
    }
    if (!StringHelper.equals(linkPath, other.linkPath)) {
      return false;
    }
    return true;
  }
}
