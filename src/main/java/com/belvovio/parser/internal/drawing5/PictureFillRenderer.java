/*
 * Builds the picture-fill state that a shape renderer draws with. Each constructor takes the
 * picture from effective fill data or from a PictureFillFormat. It substitutes a 16x16 blank
 * bitmap when there is no usable image, narrows layoutBounds in stretch mode, turns crop
 * percentages into a RectTransform, picks a DPI, renders the image at a size enlarged to make up
 * for the crop, and records the rendered image's key and bounds. It then sets either stretch mode
 * or tile mode with alignment, transparency, offset and scale. One constructor can swap the
 * rendered image for a darkened or lightened copy kept in the owner's image cache. Getters expose
 * the results, computeImageBounds places one tile inside layoutBounds, and dispose frees only the
 * blank placeholder.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Image2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.UnitConverter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorModifier;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageHeaderInfo;
import com.belvovio.parser.internal.c.a.s.internal.metafile3.Metafile2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class PictureFillRenderer extends FillRendererBase implements IDisposable {
    /**
     * Every constructor here leaves this at -1, so getSourceKey returns imageKey.
     */
    private int sourceIndex = -1;
    private int fillMode;
    /**
     * Only the constructor taking both EffectFormat and PictureFillFormat overwrites this, from
     * pictureFill.isTiled(). Everywhere else it stays true.
     */
    private boolean tiled = true;
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Tile offset, filled from the fill's offset in tile mode only. getTransformMatrix and
     * getTileOffset both hand out this same object.
     */
    private final PointF2 transform = new PointF2();
    /**
     * Tile scale, copied from the fill's scale in tile mode. In stretch mode it keeps the cloned
     * PointF2.EMPTY value. computeImageBounds multiplies the tile's width and height by it.
     */
    private final PointF2 scaleMatrix = PointF2.EMPTY.cloneValue();
    /**
     * Anchor code 0 to 8 read by computeImageBounds. It stays 0, meaning the layout's top-left, in
     * stretch mode or when the fill reports -1.
     */
    private byte alignment = 0;
    private int transparencyMode = 0;
    /**
     * Set only in stretch mode, from the rotation of the stretch fill rectangle.
     */
    private boolean rotateWithShape;
    private PictureFillFormat pictureFill;
    private Metafile2 metafile;
    private String imageKey;
    private ImageDecodedEvent fillImage;
    private EffectFormat effectFormat;
    /**
     * Normalizes transparency modes: 0 to 3 map to themselves and -1 maps to 0, so an unset mode
     * reads as mode 0.
     */
    private static final BiDictionary<Integer, Integer> modeMap = new BiDictionary<>();

    static {
        modeMap.add(0, 0);
        modeMap.add(1, 1);
        modeMap.add(2, 2);
        modeMap.add(3, 3);
        modeMap.add(-1, 0);
    }

    /**
     * Builds from effective fill data, passing forShadow to the base class. A null image takes the
     * placeholder path, and then crop, metafile and DPI handling are all skipped.
     */
    public PictureFillRenderer(ShapeRenderContext ctx, PictureFillEffectiveData eff, boolean forShadow) {
        super(ctx, forShadow);
        this.kind = 4;
        PictureBase pictureBase = (PictureBase) eff.getPicture();
        PPImage ppImage = (PPImage) pictureBase.getImage();
        if (ppImage != null) {
            if (eff.getPictureFillMode() == 1) {
                RelativeRect fillRect = eff.getFillSettings().getStretch().getFillRect();
                float width = this.layoutBounds.getWidth() * fillRect.size.x;
                float height = this.layoutBounds.getHeight() * fillRect.size.y;
                // Stretch mode shrinks layoutBounds to the relative fill rectangle. For example, a
                // 200x100 layout at (0,0) with offset (0.1,0.2) and size (0.5,0.5) becomes
                // (20,20,100,50).
                this.layoutBounds = new RectangleF2(this.layoutBounds.getX() + (fillRect.offset.x * this.layoutBounds.getWidth()), this.layoutBounds.getY() + (fillRect.offset.y * this.layoutBounds.getHeight()), width, height);
                this.rotateWithShape = Transform.isRotated(fillRect.getRotation());
            }

            PictureCropRectangle cropRect = eff.getCrop().cloneValue();
            // Crop values are percentages, so a crop of 25 becomes the fraction 0.25 on that side.
            this.rectTransform = new RectTransform(cropRect.cropLeft / 100.0D, cropRect.cropRight / 100.0D, cropRect.cropTop / 100.0D, cropRect.cropBottom / 100.0D);
            if (ppImage.isMetafile()) {
                // Metafiles let the image decide the crop through cropIfNeeded, and their raw
                // bytes are wrapped so that hasMetafile and the metafile getters work.
                this.rectTransform = ppImage.cropIfNeeded(cropRect.cloneValue(), this.rectTransform);
                this.metafile = new Metafile2(ppImage.getBinaryData());
            }

            // 72 dpi is used when the context has no owner. The tint step in the other
            // constructor is skipped in that case.
            int docDpi = ctx.shapeOwner == null ? 72 : ctx.shapeOwner.getDpi();
            // A metafile whose horizontal resolution is below the document DPI lowers the DPI to
            // that resolution. For example, an owner at 96 with a 72-dpi metafile renders at 72.
            if (ppImage.isMetafile() && ppImage.getResolution().getHorizontal() < docDpi) {
                docDpi = ObjectCasts.toInt32(ppImage.getResolution().getHorizontal(), 13);
            }

            // getImageSize returns the layout size unless docDpi is 0. computeScaledSize then
            // enlarges that size so that the uncropped part still covers it.
            SizeF2 fillImageSize = this.computeScaledSize(this.getImageSize(ppImage, docDpi).cloneValue().cloneValue(), cropRect.cloneValue(), docDpi).cloneValue();
            this.fillImage = pictureBase.renderImage(ctx.styleContext, fillImageSize.cloneValue(), ctx.shapeOwner);
            // The fill bounds come from the pixel size of the image actually rendered, not from
            // the requested size.
            eff.computeImageRect(this.fillImage.getImage().getWidth(), this.fillImage.getImage().getHeight()).copyTo(this.bounds);
            this.imageKey = this.fillImage.getKey();
            this.imageTransform = pictureBase.getImageTransform();
        } else {
            this.useDummyImage();
        }

        // From here on only the fill mode is set. Picture fill mode 1 is stretch; anything else is
        // tile mode, which pulls alignment, transparency, offset and scale from the fill.
        this.sourceIndex = -1;
        if (eff.getPictureFillMode() == 1) {
            this.fillMode = 1;
        } else {
            this.fillMode = 0;
            if (eff.getTileAlignment() != -1) {
                this.alignment = eff.getTileAlignment();
            }

            // The map turns a reported -1 into 0.
            this.transparencyMode = modeMap.get(eff.getTransparencyMode());
            eff.getOffset().toPoint().copyTo(this.transform);
            eff.getScale().copyTo(this.scaleMatrix);
        }

    }

    /**
     * Same setup as the effective-data constructor, followed by an optional tint of the rendered
     * image chosen by colorFillSource. The effectFormat is kept for getEffectFormat.
     */
    public PictureFillRenderer(ShapeRenderContext ctx, PictureFillEffectiveData eff, byte colorFillSource, EffectFormat effectFormat, boolean forShadow) {
        super(ctx, forShadow);
        this.kind = 4;
        this.effectFormat = effectFormat;
        PictureBase pictureBase = (PictureBase) eff.getPicture();
        PPImage ppImage = (PPImage) pictureBase.getImage();
        if (ppImage != null) {
            if (eff.getPictureFillMode() == 1) {
                RelativeRect fillRect = eff.getFillSettings().getStretch().getFillRect();
                float width = this.layoutBounds.getWidth() * fillRect.size.x;
                float height = this.layoutBounds.getHeight() * fillRect.size.y;
                this.layoutBounds = new RectangleF2(this.layoutBounds.getX() + fillRect.offset.x * this.layoutBounds.getWidth(), this.layoutBounds.getY() + fillRect.offset.y * this.layoutBounds.getHeight(), width, height);
                this.rotateWithShape = Transform.isRotated(fillRect.getRotation());
            }

            PictureCropRectangle cropRect = eff.getCrop().cloneValue();
            this.rectTransform = new RectTransform(cropRect.cropLeft / 100.0D, cropRect.cropRight / 100.0D, cropRect.cropTop / 100.0D, cropRect.cropBottom / 100.0D);
            if (ppImage.isMetafile()) {
                this.rectTransform = ppImage.cropIfNeeded(cropRect.cloneValue(), this.rectTransform);
                this.metafile = new Metafile2(ppImage.getBinaryData());
            }

            int docDpi = ctx.shapeOwner == null ? 72 : ctx.shapeOwner.getDpi();
            if (ppImage.isMetafile() && ppImage.getResolution().getHorizontal() < docDpi) {
                docDpi = ObjectCasts.toInt32(ppImage.getResolution().getHorizontal(), 13);
            }

            SizeF2 fillImageSize = this.computeScaledSize(this.getImageSize(ppImage, docDpi).cloneValue().cloneValue(), cropRect.cloneValue(), docDpi).cloneValue();
            this.fillImage = pictureBase.renderImage(ctx.styleContext, fillImageSize.cloneValue(), ctx.shapeOwner);
            eff.computeImageRect(this.fillImage.getImage().getWidth(), this.fillImage.getImage().getHeight()).copyTo(this.bounds);
            this.imageKey = this.fillImage.getKey();
            this.imageTransform = pictureBase.getImageTransform();
        } else {
            this.useDummyImage();
        }

        // Tinting needs an owner, for its header info and its image cache, and isTintRequired must
        // accept the source. Otherwise the plain rendered image is kept.
        if (ctx.shapeOwner != null && this.isTintRequired(colorFillSource)) {
            RenderOptions renderOptions = ctx.shapeOwner;
            Image2 targetImage = this.getFillImageInfo();
            ImageHeaderInfo headerInfo = renderOptions.getHeaderInfo(targetImage);
            if (headerInfo != null) {
                int delta = 0;
                // Sources 2 and 3 give negative deltas, and sources 4 and 5 give positive ones.
                // Any other value that reaches this switch throws.
                switch (colorFillSource) {
                    case 2:
                        delta = -6;
                        break;
                    case 3:
                        delta = -8;
                        break;
                    case 4:
                        delta = 6;
                        break;
                    case 5:
                        delta = 8;
                        break;
                    default:
                        throw new InvalidOperationException("Fill source must be darker/lighter");
                }

                // The cache key is the original header plus a ColorModifier holding the signed
                // delta, so each source value gets its own cached copy.
                ImageHeaderInfo tintedKey = ImageHeaderInfo.withModifier(headerInfo, new ColorModifier(delta));
                // The one-element array receives the cached image. created is true on a cache
                // miss, and only then is a tinted copy built.
                ImageDecodedEvent[] tintedImage = new ImageDecodedEvent[]{null};
                boolean created = !renderOptions.getImageCache().tryGet(tintedKey, tintedImage);
                ImageDecodedEvent tinted = tintedImage[0];
                if (created) {
                    // A non-bitmap image is first copied into a new Bitmap2 so that its pixel
                    // bytes can be read.
                    Bitmap2 bmp = ObjectCasts.safeCast(targetImage, Bitmap2.class);
                    if (bmp == null) {
                        bmp = new Bitmap2(targetImage);
                    }

                    ImageData2 imageData = ImageData2.fromBitmap(bmp);
                    int n;
                    if (delta > 0) {
                        // Steps 4 bytes at a time and scales the first three bytes by delta/10
                        // with integer division, leaving the fourth byte unchanged. With delta 6,
                        // 200 becomes 200/10*6 = 120.
                        for (n = 0; n < imageData.getData().length; n += 4) {
                            imageData.getData()[n + 2] = (byte) ((255 & imageData.getData()[n + 2]) / 10 * delta);
                            imageData.getData()[n + 1] = (byte) ((255 & imageData.getData()[n + 1]) / 10 * delta);
                            imageData.getData()[n] = (byte) ((255 & imageData.getData()[n]) / 10 * delta);
                        }
                    } else {
                        // The negative branch works on the distance from 255. With n = 6, 200
                        // becomes 255 - (55/10)*6 = 225, and with n = 8, 0 becomes 255 - 25*8 =
                        // 55.
                        delta = -delta;
                        n = delta;

                        for (int m = 0; m < imageData.getData().length; m += 4) {
                            imageData.getData()[m + 2] = (byte) (255 - (255 - (255 & imageData.getData()[m + 2])) / 10 * n);
                            imageData.getData()[m + 1] = (byte) (255 - (255 - (255 & imageData.getData()[m + 1])) / 10 * n);
                            imageData.getData()[m] = (byte) (255 - (255 - (255 & imageData.getData()[m])) / 10 * n);
                        }
                    }

                    tinted = new ImageDecodedEvent(imageData.toBitmap());
                    // Stored under the signed key, so later renderers with the same image and
                    // source take the tryGet hit path.
                    renderOptions.getImageCache().put(tintedKey, tinted);
                }

                // On both a hit and a miss, the tinted image and its key replace the ones rendered
                // above.
                this.fillImage = tinted;
                this.imageKey = tinted.getKey();
            }
        }

        this.sourceIndex = -1;
        if (eff.getPictureFillMode() == 1) {
            this.fillMode = 1;
        } else {
            this.fillMode = 0;
            if (eff.getTileAlignment() != -1) {
                this.alignment = eff.getTileAlignment();
            }

            this.transparencyMode = modeMap.get(eff.getTransparencyMode());
            eff.getOffset().toPoint().copyTo(this.transform);
            eff.getScale().copyTo(this.scaleMatrix);
        }

    }

    /**
     * Uses the base constructor without forShadow and takes path from the context's colorScheme.
     * It has no metafile or DPI handling and leaves imageTransform untouched.
     */
    public PictureFillRenderer(ShapeRenderContext ctx, PictureFillEffectiveData eff) {
        super(ctx);
        this.kind = 4;
        this.path = ctx.colorScheme;
        PictureBase pictureBase = (PictureBase) eff.getPicture();
        if (pictureBase.getImage() != null) {
            PictureCropRectangle crop = eff.getCrop().cloneValue();
            float scaleW = crop.cropRight + crop.cropLeft;
            float scaleH = crop.cropBottom + crop.cropTop;
            // A crop sum of exactly 100 would make the divisor 0, so 0.99 is used instead. For
            // example, left 10 plus right 15 gives 1 - 0.25 = 0.75.
            scaleW = scaleW == 100.0F ? 0.99F : 1.0F - scaleW / 100.0F;
            scaleH = scaleH == 100.0F ? 0.99F : 1.0F - scaleH / 100.0F;
            if (eff.getPictureFillMode() == 1) {
                RelativeRect fillRect = eff.getFillSettings().getStretch().getFillRect();
                float width = this.layoutBounds.getWidth() * fillRect.size.x;
                float height = this.layoutBounds.getHeight() * fillRect.size.y;
                this.layoutBounds = new RectangleF2(this.layoutBounds.getX() + fillRect.offset.x * this.layoutBounds.getWidth(), this.layoutBounds.getY() + fillRect.offset.y * this.layoutBounds.getHeight(), width, height);
                this.rotateWithShape = Transform.isRotated(fillRect.getRotation());
            }

            // Dividing the layout size by the kept fraction gives the full image size. For
            // example, a 300-wide layout with 0.75 kept renders the image 400 wide.
            PointF2 scale = PointF2.EMPTY.withValues(this.layoutBounds.getWidth() / scaleW, this.layoutBounds.getHeight() / scaleH).cloneValue();
            this.fillImage = pictureBase.renderImage(ctx.styleContext, new SizeF2(scale.x, scale.y), ctx.shapeOwner);
            eff.computeImageRect(this.fillImage.getImage().getWidth(), this.fillImage.getImage().getHeight()).copyTo(this.bounds);
            this.imageKey = this.fillImage.getKey();
            this.rectTransform = new RectTransform(crop.cropLeft / 100.0D, crop.cropRight / 100.0D, crop.cropTop / 100.0D, crop.cropBottom / 100.0D);
        } else {
            // Same placeholder as useDummyImage: the "dummy" key is what lets dispose free it.
            this.fillImage = new ImageDecodedEvent(new Bitmap2(16, 16));
            this.bounds = new RectangleF2(0.0F, 0.0F, 16.0F, 16.0F);
            this.imageKey = "dummy";
        }

        this.sourceIndex = -1;
        if (eff.getPictureFillMode() == 1) {
            this.fillMode = 1;
        } else {
            this.fillMode = 0;
            if (eff.getTileAlignment() != -1) {
                this.alignment = eff.getTileAlignment();
            }

            this.transparencyMode = modeMap.get(eff.getTransparencyMode());
            eff.getOffset().toPoint().copyTo(this.transform);
            eff.getScale().copyTo(this.scaleMatrix);
        }

    }

    /**
     * The only constructor that rejects a null pictureFill. It also keeps pictureFill,
     * effectFormat, path and the tiled flag.
     */
    public PictureFillRenderer(ShapeRenderContext ctx, EffectFormat effectFormat, PictureFillFormat pictureFill, boolean forShadow) {
        super(ctx, forShadow);
        if (pictureFill == null) {
            throw new ArgumentNullException("pictureFill");
        } else {
            this.kind = 4;
            this.effectFormat = effectFormat;
            this.path = ctx.colorScheme;
            Picture pb = (Picture) pictureFill.getPicture();
            IPresentation presentation = pb.getPresentation();

            // A linked picture with no loaded image is resolved from the presentation's image
            // collection and stored back on the picture, which changes the picture object.
            if (!StringHelper.isNullOrEmpty(pb.getLinkPathLong()) && pb.getImage() == null) {
                pb.setImage(((ImageCollection) presentation.getImages()).findByLink(pb.getLinkPathLong(), null));
            }

            PPImage ppImage = (PPImage) pb.getImage();
            // An image whose load state is invalid is treated like a missing one and gets the
            // placeholder.
            if (ppImage != null && !ppImage.getLoadState().isInvalid()) {
                // A linked SVG source is looked up by its link path and attached to the image
                // before rendering.
                if (!StringHelper.isNullOrEmpty(pb.getSvgSource().getLinkPath())) {
                    ppImage.setSvgImage(((ImageCollection) presentation.getImages()).findSvgByLink(pb.getSvgSource().getLinkPath()));
                }

                if (pictureFill.getPictureFillMode() == 1) {
                    RelativeRect fillRect = pictureFill.getFillSettings().getStretch().getFillRect();
                    float width = this.layoutBounds.getWidth() * fillRect.size.x;
                    float height = this.layoutBounds.getHeight() * fillRect.size.y;
                    this.layoutBounds = new RectangleF2(this.layoutBounds.getX() + fillRect.offset.x * this.layoutBounds.getWidth(), this.layoutBounds.getY() + fillRect.offset.y * this.layoutBounds.getHeight(), width, height);
                    this.rotateWithShape = Transform.isRotated(fillRect.getRotation());
                }

                PictureCropRectangle cropRect = pictureFill.getCrop().cloneValue();
                this.rectTransform = new RectTransform(cropRect.cropLeft / 100.0D, cropRect.cropRight / 100.0D, cropRect.cropTop / 100.0D, cropRect.cropBottom / 100.0D);
                if (ppImage.isMetafile()) {
                    this.rectTransform = ppImage.cropIfNeeded(cropRect.cloneValue(), this.rectTransform);
                    this.metafile = new Metafile2(ppImage.getBinaryData());
                }

                // Any nonzero crop transform, including one returned for a metafile, asks
                // renderImage to crop.
                boolean isCrop = !this.rectTransform.isZero();
                int defaultDpi = 72;
                int docDpi = ctx.shapeOwner == null ? 72 : ctx.shapeOwner.getDpi();
                // Unlike the other constructors, the metafile resolution replaces the DPI here
                // only when it lies strictly between 72 and the document DPI.
                if (ppImage.isMetafile() && ppImage.getResolution().getHorizontal() < docDpi && ppImage.getResolution().getHorizontal() > 72.0F) {
                    docDpi = ObjectCasts.toInt32(ppImage.getResolution().getHorizontal(), 13);
                }

                SizeF2 fillImageSize = this.computeScaledSize(this.getImageSize(ppImage, docDpi).cloneValue().cloneValue(), cropRect.cloneValue(), docDpi).cloneValue();
                // Each side is clamped to at least 1 so that the requested render size is never
                // below one unit.
                if (fillImageSize.getWidth() < 1.0F) {
                    fillImageSize.setWidth(1.0F);
                }

                if (fillImageSize.getHeight() < 1.0F) {
                    fillImageSize.setHeight(1.0F);
                }

                this.pictureFill = pictureFill;
                this.fillImage = pb.renderImage(ctx, fillImageSize.cloneValue(), ctx.shapeOwner, ctx.renderSettings, isCrop);
                this.tiled = pictureFill.isTiled();
                pictureFill.computeImageRect(this.fillImage.getImage().getWidth(), this.fillImage.getImage().getHeight()).copyTo(this.bounds);
                this.imageKey = this.fillImage.getKey();
                // Cleared here, while the effective-data constructors take the picture's own image
                // transform.
                this.imageTransform = null;
            } else {
                this.useDummyImage();
            }

            this.sourceIndex = -1;
            if (pictureFill.getPictureFillMode() == 1) {
                this.fillMode = 1;
            } else {
                this.fillMode = 0;
                FillSettings settings = pictureFill.getFillSettings();
                if (settings.getTileAlignment() != -1) {
                    this.alignment = settings.getTileAlignment();
                }

                this.transparencyMode = modeMap.get(settings.getTransparencyMode());
                settings.getOffset().toPoint().copyTo(this.transform);
                settings.getScale().copyTo(this.scaleMatrix);
            }

        }
    }

    /**
     * Same as passing forShadow false.
     */
    public PictureFillRenderer(ShapeRenderContext ctx, PictureFillFormat pictureFill) {
        this(ctx, pictureFill, false);
    }

    public PictureFillRenderer(ShapeRenderContext ctx, PictureFillFormat pictureFill, boolean forShadow) {
        super(ctx, forShadow);
        if (pictureFill == null) {
            // With no fill, only the base-class state and the field initializers remain: fillImage
            // and imageKey are null, and kind keeps whatever the base class set.
            return;
        }

        this.kind = 4;
        Picture pb = (Picture) pictureFill.getPicture();
        if (!StringHelper.isNullOrEmpty(pb.getLinkPathLong()) && pb.getImage() == null) {
            pb.setImage(((ImageCollection) pb.getPresentation().getImages()).findByLink(pb.getLinkPathLong(), null));
        }

        // Same image checks as the EffectFormat constructor, but effectFormat, path and tiled are
        // left untouched here.
        if (pb.getImage() != null && !((PPImage) pb.getImage()).getLoadState().isInvalid()) {
            if (!StringHelper.isNullOrEmpty(pb.getSvgSource().getLinkPath())) {
                pb.getImage().setSvgImage(((ImageCollection) pb.getPresentation().getImages()).findSvgByLink(pb.getSvgSource().getLinkPath()));
            }

            if (pictureFill.getPictureFillMode() == 1) {
                RelativeRect fillRect = pictureFill.getFillSettings().getStretch().getFillRect();
                float width = this.layoutBounds.getWidth() * fillRect.size.x;
                float height = this.layoutBounds.getHeight() * fillRect.size.y;
                this.layoutBounds = new RectangleF2(this.layoutBounds.getX() + fillRect.offset.x * this.layoutBounds.getWidth(), this.layoutBounds.getY() + fillRect.offset.y * this.layoutBounds.getHeight(), width, height);
                this.rotateWithShape = Transform.isRotated(fillRect.getRotation());
            }

            PictureCropRectangle cropRect = pictureFill.getCrop().cloneValue();
            this.rectTransform = new RectTransform(cropRect.cropLeft / 100.0D, cropRect.cropRight / 100.0D, cropRect.cropTop / 100.0D, cropRect.cropBottom / 100.0D);
            PPImage ppImage = (PPImage) pb.getImage();
            if (ppImage.isMetafile()) {
                this.rectTransform = ppImage.cropIfNeeded(cropRect.cloneValue(), this.rectTransform);
                this.metafile = new Metafile2(ppImage.getBinaryData());
            }

            boolean isCropNeeded = !this.rectTransform.isZero();
            int docDpi = ctx.shapeOwner == null ? 72 : ctx.shapeOwner.getDpi();
            // Here the metafile resolution lowers the DPI whenever it is below the document DPI,
            // with no 72 lower bound.
            if (ppImage.isMetafile() && ppImage.getResolution().getHorizontal() < docDpi) {
                docDpi = ObjectCasts.toInt32(ppImage.getResolution().getHorizontal(), 13);
            }

            // The crop is read again from pictureFill instead of reusing cropRect; both come from
            // getCrop().
            SizeF2 fillImageSize = this.computeScaledSize(this.getImageSize(ppImage, docDpi).cloneValue().cloneValue(), pictureFill.getCrop().cloneValue(), docDpi).cloneValue();
            if (fillImageSize.getWidth() < 1.0F) {
                fillImageSize.setWidth(1.0F);
            }

            if (fillImageSize.getHeight() < 1.0F) {
                fillImageSize.setHeight(1.0F);
            }

            this.pictureFill = pictureFill;
            this.fillImage = pb.renderImage(ctx, fillImageSize.cloneValue(), ctx.shapeOwner, ctx.renderSettings, isCropNeeded);
            pictureFill.computeImageRect(this.fillImage.getImage().getWidth(), this.fillImage.getImage().getHeight()).copyTo(this.bounds);
            this.imageKey = this.fillImage.getKey();
            this.imageTransform = null;
        } else {
            this.useDummyImage();
        }

        this.sourceIndex = -1;
        if (pictureFill.getPictureFillMode() == 1) {
            this.fillMode = 1;
        } else {
            this.fillMode = 0;
            FillSettings settings = pictureFill.getFillSettings();
            if (settings.getTileAlignment() != -1) {
                this.alignment = settings.getTileAlignment();
            }

            this.transparencyMode = modeMap.get(settings.getTransparencyMode());
            settings.getOffset().toPoint().copyTo(this.transform);
            settings.getScale().copyTo(this.scaleMatrix);
        }

    }

    @Override
    public final void dispose() {
        // Only the 16x16 placeholder is freed. Rendered or tinted images, which may live in the
        // owner's cache, are never disposed here. Afterwards fillImage is null, so getFillImage
        // returns null and computeImageBounds can no longer be used.
        if (this.fillImage != null && this.fillImage.ownsImage() && "dummy".equals(this.imageKey)) {
            this.fillImage.getImage().dispose();
            this.fillImage = null;
        }

    }

    public final EffectFormat getEffectFormat() {
        return this.effectFormat;
    }

    /**
     * Returns the GraphicsPath2 taken from ctx.colorScheme by two of the constructors.
     */
    public final GraphicsPath2 getTransform() {
        return this.path;
    }

    /**
     * Returns the crop transform built from the crop percentages or from the metafile's
     * cropIfNeeded.
     */
    public final RectTransform getScaleMatrix() {
        return this.rectTransform;
    }

    public final int getFillMode() {
        return this.fillMode;
    }

    public final String getSourceKey() {
        // A non-negative index would be formatted with the "x" format. Every constructor here sets
        // -1, so the rendered image's key is returned.
        return this.sourceIndex >= 0 ? Int32.toString(this.sourceIndex, "x") : this.imageKey;
    }

    public final RectangleF2 getBounds() {
        return this.bounds;
    }

    public final void copyBoundsTo(RectangleF2 clipBounds) {
        // Despite the name, this copies the argument's data into this.bounds: the callers pass a
        // copy of the rectangle they want the fill to keep.
        clipBounds.copyTo(this.bounds);
    }

    public final int getTransparencyMode() {
        return this.transparencyMode;
    }

    public final PointF2 getTransformMatrix() {
        return this.transform;
    }

    public final byte getAlignment() {
        return this.alignment;
    }

    public final PointF2 getTileOffset() {
        return this.transform;
    }

    /**
     * Returns the live tile-scale field itself, so changing the result changes the scale that
     * computeImageBounds uses.
     */
    public final PointF2 getScaleMatrixCopy() {
        return this.scaleMatrix;
    }

    public final boolean isRotateWithShape() {
        return this.rotateWithShape;
    }

    /**
     * Null for renderers built from effective fill data, because only the PictureFillFormat
     * constructors keep pictureFill.
     */
    public final Picture getPicture() {
        return this.pictureFill != null ? (Picture) this.pictureFill.getPicture() : null;
    }

    public final byte[] getFillImageBytes() {
        return this.fillImage != null ? this.fillImage.getBytes() : null;
    }

    public final ImageDecodedEvent getFillImage() {
        return this.fillImage;
    }

    public final PictureFillFormat getPictureFill() {
        return this.pictureFill;
    }

    public final Image2 getFillImageInfo() {
        return this.fillImage != null ? this.fillImage.getImage() : null;
    }

    public final boolean hasMetafile() {
        return this.metafile != null;
    }

    /**
     * Throws unless the source image was a metafile when the renderer was built.
     */
    public final int getMetafileFormat() {
        if (this.metafile == null) {
            throw new InvalidOperationException("Source image is not a metafile");
        } else {
            return this.metafile.getFormat();
        }
    }

    public final RectangleF2 computeImageBounds(float dpi) {
        this.getFillImageInfo();
        float x = this.layoutBounds.getX();
        float y = this.layoutBounds.getY();
        // The tile size is the pixel size converted from the image's own resolution to the target
        // dpi, times the tile scale. For example, 300 px at 150 dpi drawn at 72 dpi with scale 1
        // gives 144.
        float height = this.fillImage.getImage().getHeight() * dpi / PathHelper.getVerticalResolution(this.fillImage.getImage()) * this.scaleMatrix.y;
        float width = this.fillImage.getImage().getWidth() * dpi / PathHelper.getHorizontalResolution(this.fillImage.getImage()) * this.scaleMatrix.x;
        // Codes 1, 4 and 7 center horizontally, 2, 5 and 8 align to the right, 3, 4 and 5 center
        // vertically, and 6, 7 and 8 align to the bottom. With a 200-wide layout at left 0 and a
        // 144-wide tile, centering gives x = 28.
        switch (this.alignment) {
            case 1:
                x = this.layoutBounds.getLeft() + (this.layoutBounds.getWidth() - width) / 2.0F;
                break;
            case 2:
                x = this.layoutBounds.getRight() - width;
                break;
            case 3:
                y = this.layoutBounds.getTop() + (this.layoutBounds.getHeight() - height) / 2.0F;
                break;
            case 4:
                x = this.layoutBounds.getLeft() + (this.layoutBounds.getWidth() - width) / 2.0F;
                y = this.layoutBounds.getTop() + (this.layoutBounds.getHeight() - height) / 2.0F;
                break;
            case 5:
                x = this.layoutBounds.getRight() - width;
                y = this.layoutBounds.getTop() + (this.layoutBounds.getHeight() - height) / 2.0F;
                break;
            case 6:
                y = this.layoutBounds.getBottom() - height;
                break;
            case 7:
                x = this.layoutBounds.getLeft() + (this.layoutBounds.getWidth() - width) / 2.0F;
                y = this.layoutBounds.getBottom() - height;
                break;
            case 8:
                x = this.layoutBounds.getRight() - width;
                y = this.layoutBounds.getBottom() - height;
                break;
            default:
                break;
        }

        return new RectangleF2(x, y, width, height);
    }

    public final byte[] getMetafileBytes() {
        if (this.metafile == null) {
            throw new InvalidOperationException("Source image is not a metafile");
        } else {
            return this.metafile.getData();
        }
    }

    /**
     * The "dummy" key marks this bitmap as the one dispose is allowed to free.
     */
    private void useDummyImage() {
        this.fillImage = new ImageDecodedEvent(new Bitmap2(16, 16));
        this.bounds = new RectangleF2(0.0F, 0.0F, 16.0F, 16.0F);
        this.imageKey = "dummy";
    }

    private SizeF2 computeScaledSize(SizeF2 size, PictureCropRectangle crop, int docDpi) {
        float scaleW = crop.cropRight + crop.cropLeft;
        float scaleH = crop.cropBottom + crop.cropTop;
        RectangleF2 boundsF2 = new RectangleF2(0.0F, 0.0F, 1.0F, 1.0F);
        // The enlargement applies only when both crop sums are below 101; otherwise the box stays
        // 1x1. For example, a 300x200 size with left and right crops summing to 25 and no vertical
        // crop becomes 400x200.
        if (scaleW < 101.0F && scaleH < 101.0F) {
            scaleW = scaleW == 100.0F ? 0.99F : 1.0F - scaleW / 100.0F;
            scaleH = scaleH == 100.0F ? 0.99F : 1.0F - scaleH / 100.0F;
            boundsF2 = new RectangleF2(0.0F, 0.0F, size.getWidth() / scaleW, size.getHeight() / scaleH);
        }

        // The box's corners go through a new Transform and their bounding box is taken, then that
        // size is scaled to docDpi by UnitConverter.
        RectangleF2 b = new Transform().transformPoints(boundsF2.getCorners()).getBounds();
        SizeF2 result = UnitConverter.scaleToDpi(docDpi, b.getSize().cloneValue()).cloneValue();
        // Low-resolution output keeps the unscaled size when it already exceeds the original bitmap.
        return docDpi <= 96 && this.originalImage != null && this.originalImage.bitmap != null && result.getWidth() > this.originalImage.bitmap.getPixelWidth() && result.getHeight() > this.originalImage.bitmap.getPixelHeight() ? b.getSize() : result;
    }

    private SizeF2 getImageSize(IPPImage pptxImage, int docDpi) {
        // Uses the image's own width and height only when the image is non-null and docDpi is 0.
        // In every other case it uses the current layoutBounds size, which stretch mode may
        // already have narrowed.
        return pptxImage != null && docDpi == 0 ? new SizeF2(pptxImage.getWidth(), pptxImage.getHeight()) : this.layoutBounds.getSize();
    }
}
