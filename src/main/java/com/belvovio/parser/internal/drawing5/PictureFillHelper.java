/*
 * Moves picture fills between their model and two stored forms. readPictureFill and
 * writePictureFill use a binary shape property table holding blip properties, fill-mode property
 * 384 and four crop properties. readFillFormat, readBackgroundImage and writeFillFormat use a
 * style entry whose values are read and written as lengths and percentages: reading computes
 * picture scale, alignment and offset, and writing computes tile size and offset. On write, a fill
 * whose transform is an identity or a pure scale can be rasterized into a new image through
 * transformImage.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeOptionsFlags;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ImageCodecs;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame;
import com.belvovio.parser.internal.c.a.s.internal.markup.ImageFillStyle;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageDecodedEvent;
import com.belvovio.parser.internal.c.a.s.internal.cache2.ImageHeaderInfo;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageOptionEntry;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageOptionKind;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.units.PixelConversions;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.GuidHelper;

class PictureFillHelper {

    static void readPictureFill(PictureFillFormat pictureFillFormat, long fillType, SlideShapeWrapper shapeWrapper) {
        final ShapeContainer3 shapeData = shapeWrapper.getSlideData();
        // When the shape has no properties, an empty ObjectTable is used, so the crop lookups
        // below default to 0.
        ObjectTable opt = shapeData.getCharProps() != null ? shapeData.getCharProps().getProperties() : new ObjectTable();
        int fillBlipPropertyId;
        int propertyId2;
        int propertyId3;
        // Frame-like parents (Control, OleObjectFrame, PictureFrame) read the blip from properties
        // 260 to 262. Every other parent uses 390 to 392, the same ids writePictureFill writes.
        if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)
                || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
            fillBlipPropertyId = 260;
            propertyId2 = 261;
            propertyId3 = 262;
        } else if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)) {
            fillBlipPropertyId = 260;
            propertyId2 = 261;
            propertyId3 = 262;
        } else {
            fillBlipPropertyId = 390;
            propertyId2 = 391;
            propertyId3 = 392;
        }

        BlipSerializer.readBlip(pictureFillFormat.getPicture(), fillBlipPropertyId, propertyId2, propertyId3, shapeWrapper);
        // Only frame-like parents carry crop margins. Properties 256 (top), 257 (bottom), 258
        // (left) and 259 (right) each hold a fixed-point fraction that is multiplied by 100, so a
        // stored 0.25 becomes 25. A missing property gives 0.
        if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)
                || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)
                || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {

            CropMargins margins = new CropMargins(0, 0, 0, 0);
            ValueRecord crop = ObjectCasts.castTo(opt.getProperty(256), ValueRecord.class);
            margins.cropTop = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            crop = ObjectCasts.castTo(opt.getProperty(257), ValueRecord.class);
            margins.cropBottom = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            crop = ObjectCasts.castTo(opt.getProperty(258), ValueRecord.class);
            margins.cropLeft = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            crop = ObjectCasts.castTo(opt.getProperty(259), ValueRecord.class);
            margins.cropRight = crop != null ? (float) LittleEndianConverter.fixedToDouble(crop.getValue()) * 100 : 0;

            pictureFillFormat.setCropRectangle(margins.toRectangle());
        }
        // The fill type is compared as an unsigned 32-bit value: 2 selects fill mode 0 and 3
        // selects fill mode 1. The value 4294967295 (all bits set) leaves the fill mode unchanged,
        // and any other value throws.
        if ((fillType & 0xffffffffL) == 2L) {
            pictureFillFormat.setPictureFillMode(0);
        } else if ((fillType & 0xffffffffL) == 3L) {
            pictureFillFormat.setPictureFillMode(1);
        } else {
            if (fillType != 4294967295L) {
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
            }
        }
    }

    static void writePictureFill(PictureFillFormat pictureFillFormat, RecordTable records, RecordWriter writer) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        } else {

            // Property 384 is always dropped first. Frame-like parents end up without it, and
            // other parents get exactly one fresh value.
            records.getTable().removeProperty(384);
            int propertyId1;
            if (!ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)
                    && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)
                    && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)) {
                // This mirrors readPictureFill: fill mode 0 writes 2 and mode 1 writes 3. Any
                // other mode throws before the blip is written.
                switch (pictureFillFormat.getPictureFillMode()) {
                    case 0:
                        records.getTable().setProperty(new ValueRecord(384, 2L));
                        break;
                    case 1:
                        records.getTable().setProperty(new ValueRecord(384, 3L));
                        break;
                    default:
                        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
                }
            }

            // Frame-like parents write the blip to 260 to 262 and other parents to 390 to 392,
            // that is, the base id plus the next two.
            if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class)
                    || ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
                propertyId1 = 260;

            } else if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)) {
                propertyId1 = 260;

            } else {
                propertyId1 = 390;
            }

            BlipSerializer.writeBlip(pictureFillFormat.getPicture(), records, propertyId1, propertyId1 + 1, propertyId1 + 2, writer);
            // Controls replace property 319 with a fresh ShapeOptionsFlags that has bits 16 and 18
            // set.
            if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class)) {
                records.getTable().removeProperty(319);
                ShapeOptionsFlags flags = new ShapeOptionsFlags();
                flags.setBit18(true);
                flags.setBit16(true);
                records.getTable().addProperty(flags);
            } else if (ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
                OleObjectFrame pictureFrame = (OleObjectFrame) pictureFillFormat.getParent_Immediate();
                // An OLE frame's object id goes into property 267 only when the frame has one and
                // the table does not already hold 267, so an existing value is never replaced.
                if (Nullable2.areNotEqual(pictureFrame.getFrameProperties().getObjectId(), null) && records.getTable().getProperty(267) == null) {
                    ValueRecord objId = new ValueRecord(267, false, (Long) pictureFrame.getFrameProperties().getObjectId().getValue());
                    records.getTable().addProperty(objId);
                }
            }

            // All four crop properties are removed unconditionally, so a fill that fails the
            // transform test below is written with no crop at all.
            records.getTable().removeProperty(258);
            records.getTable().removeProperty(256);
            records.getTable().removeProperty(259);
            records.getTable().removeProperty(257);
            if (Transform.isIdentityOrScaled(pictureFillFormat.getFillData().getBlipData().getTransform().getMatrix())) {
                // Crop is supported only for frame-like parents. Any other parent whose transform
                // is an identity or a scale throws NotImplementedException.
                if (!ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), PictureFrame.class) && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), Control.class) && !ObjectCasts.isInstanceOf(pictureFillFormat.getParent_Immediate(), OleObjectFrame.class)) {
                    throw new NotImplementedException();
                }

                CropMargins margins = pictureFillFormat.getCropRectangle().toCropMargins();
                // Each margin is written only when its magnitude exceeds 0.001, divided by 100
                // into a fixed-point fraction. For example, a left margin of 25 is stored as 0.25
                // in property 258.
                if (MathHelper.abs(margins.cropLeft) > 0.001D) {
                    ValueRecord crop = new ValueRecord(258, LittleEndianConverter.doubleToFixed(margins.cropLeft / 100.0F));
                    records.getTable().addProperty(crop);
                }

                if (MathHelper.abs(margins.cropTop) > 0.001D) {
                    ValueRecord crop = new ValueRecord(256, LittleEndianConverter.doubleToFixed(margins.cropTop / 100.0F));
                    records.getTable().addProperty(crop);
                }

                if (MathHelper.abs(margins.cropRight) > 0.001D) {
                    ValueRecord crop = new ValueRecord(259, LittleEndianConverter.doubleToFixed(margins.cropRight / 100.0F));
                    records.getTable().addProperty(crop);
                }

                if (MathHelper.abs(margins.cropBottom) > 0.001D) {
                    ValueRecord crop = new ValueRecord(257, LittleEndianConverter.doubleToFixed(margins.cropBottom / 100.0F));
                    records.getTable().addProperty(crop);
                }
            }
        }
    }

    public static void readFillFormat(PictureFillFormat pictureFillFormat, EntryInfo pictureFillFormatDeserializationContext, SlideStyleIndex slideStyleIndex) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        if (pictureFillFormatDeserializationContext == null) {
            throw new ArgumentNullException("pictureFillFormatDeserializationContext");
        }

        // Read picture
        if (slideStyleIndex.getPresentation().getNamedImages().containsKey(pictureFillFormatDeserializationContext.getLabel())) {
            DrawFrame drawFrames = (DrawFrame) slideStyleIndex.getPresentation().getNamedImages().get_Item(pictureFillFormatDeserializationContext.getLabel());
            pictureFillFormat.getPicture().setImage(slideStyleIndex.getOwner().findImage(drawFrames.getHref()));
        }

        // Index 3 selects fill mode 1 and reads nothing more. Any other index selects mode 0 and
        // goes on to read alignment, scale and offset.
        if (pictureFillFormatDeserializationContext.getIndex() == 3) {
            pictureFillFormat.setPictureFillMode(1);
        } else {
            pictureFillFormat.setPictureFillMode(0);

            // The length value is mapped through toRefPoint, which throws for anything outside 0
            // to 9.
            byte alignment = toRefPoint(pictureFillFormatDeserializationContext.getLength());
            pictureFillFormat.getEffectiveData().setAlignment(alignment);

            if (pictureFillFormat.getPicture().getImage() != null) {
                // The entry's format and culture values are parsed as lengths for the x and y
                // picture size, then normalized by PixelConversions.
                double scaleX = PixelConversions.normalize(CssValueHelper.parseLength(pictureFillFormatDeserializationContext.getFormat()));
                double scaleY = PixelConversions.normalize(CssValueHelper.parseLength(pictureFillFormatDeserializationContext.getCulture()));

                PPImage image = (PPImage) pictureFillFormat.getPicture().getImage();
                PointF2 dpi = image.getResolution().copy();
                Size2 imageSize = image.getFrame().getSize().copy();

                PointF3 effectScale = PointF3.ONE.copy();
                // Each scale is the requested size divided by the image size at 96 dpi: a length
                // of 200 on a 100-pixel-wide image at 96 dpi gives 2. A NaN or zero length keeps
                // the default scale of 1 from PointF3.ONE.
                if (!DoubleHelper.isNaN(scaleX) && scaleX != 0) {
                    effectScale.x = (float) (scaleX * dpi.getX() / 96 / imageSize.getWidth());
                }

                if (!DoubleHelper.isNaN(scaleY) && scaleY != 0) {
                    effectScale.y = (float) (scaleY * dpi.getY() / 96 / imageSize.getHeight());
                }

                pictureFillFormat.getEffectiveData().setScale(effectScale.copy());

                // Content type and path hold integer percentages for the x and y offsets. When
                // both are exactly 100, no offset is set.
                double translateX = CssValueHelper.parseInt(pictureFillFormatDeserializationContext.getContentType());
                double translateY = CssValueHelper.parseInt(pictureFillFormatDeserializationContext.getPath());

                if (translateX != 100 || translateY != 100) {
                    // scaled image size at 96 dpi
                    float wPt = imageSize.getWidth() * 96 / dpi.getX() * effectScale.x;
                    float hPt = imageSize.getHeight() * 96 / dpi.getY() * effectScale.y;

                    pictureFillFormat.getEffectiveData().setOffset(new PointD2(translateX / 100 * wPt, translateY / 100 * hPt));
                }
            }
        }
    }

    public static void readBackgroundImage(PictureFillFormat pictureFillFormat, ImageFillStyle backgroundImageElementData, SlideStyleIndex slideStyleIndex) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        if (backgroundImageElementData == null) {
            throw new ArgumentNullException("backgroundImageElementData");
        }

        // A missing image leaves the current picture untouched. A repeat count of 3 sets fill mode
        // 1, and any other count leaves the mode as it was.
        IPPImage image = slideStyleIndex.getOwner().findImage(backgroundImageElementData.getHref());

        if (image != null) {
            pictureFillFormat.getPicture().setImage(image);
        }

        if (backgroundImageElementData.getRepeatCount() == 3) {
            pictureFillFormat.setPictureFillMode(1);
        }
    }

    /**
     * Shifts reference points down by one, so 0 maps to -1 and 5 maps to 4. Values outside 0 to 9
     * throw ArgumentOutOfRangeException.
     */
    private static byte toRefPoint(int fillImageRefPoint) {
        switch (fillImageRefPoint) {
            case 0 : return ((byte) -1);
            case 1 : return ((byte) 0);
            case 2 : return ((byte) 1);
            case 3 : return ((byte) 2);
            case 4 : return ((byte) 3);
            case 5 : return ((byte) 4);
            case 6 : return ((byte) 5);
            case 7 : return ((byte) 6);
            case 8 : return ((byte) 7);
            case 9 : return ((byte) 8);
        }

        throw new ArgumentOutOfRangeException("fillImageRefPoint");
    }

    public static void writeFillFormat(IPictureFillFormatEffectiveData pictureFillFormat, Shape owner, PictureFillFormatContext fillFormatContext, OdpSerializationContext context) {
        if (pictureFillFormat == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        if (fillFormatContext == null) {
            throw new ArgumentNullException("fillFormatContext");
        }

        // Set fill mode
        switch (pictureFillFormat.getPictureFillMode()) {
            case 0 : {
                writeTileFormat(pictureFillFormat, fillFormatContext);
                break;
            }
            case 1 : {
                fillFormatContext.setAlpha(3);
                break;
            }
            default: {
                fillFormatContext.setAlpha(1);
                break;
            }
        }

        // Serialize picture
        PictureFillPicture pictureFillPicture = (PictureFillPicture) pictureFillFormat.getPicture();
        PPImage ppImage = (PPImage) pictureFillPicture.getImage();
        // Nothing about the picture is written when the fill has no image.
        if (ppImage != null) {
            Transform fillTransform = ((PictureFillEffectiveData) pictureFillFormat).getFillTransform();
            // The identity-or-scaled test needs an owner shape because transformImage reads the
            // owner's frame bounds. The test is given a duplicate of the fill matrix.
            boolean isIdentityOrScaled = owner != null && Transform.isIdentityOrScaled(fillTransform.getMatrix().duplicate());

            boolean isIdentityTransform = false;
            if (!isIdentityOrScaled) {
                isIdentityTransform = PictureFillPicture.isIdentityTransform((ImageTransformOCollectionEffectiveData) pictureFillPicture.getImageTransform());
            }

            // The image is re-encoded when it must be rasterized through the fill transform, or
            // when the picture's own image transform is not an identity. Otherwise the existing
            // PPImage is reused as is.
            if (isIdentityOrScaled || !isIdentityTransform) {
                ImageHeaderInfo[] keys = {null};
                ImageDecodedEvent mayBeEvent = pictureFillPicture.decode((RenderOptions) null, keys);
                ImageHeaderInfo key = keys[0];
                // Decoded bytes are rasterized only in the identity-or-scaled case, and the
                // resulting image is registered under its CRC.
                byte[] data = isIdentityOrScaled ? transformImage(mayBeEvent.getData(), fillTransform, owner) : mayBeEvent.getData();

                context.setFillImage(fillFormatContext, context.addImage(PPImage.computeCrc(data), PPImage.createImageFormat(data).getRenderable(), data, null));
            } else {
                context.setFillImage(fillFormatContext, ppImage);
            }
        }
    }

    /**
     * Redraws the decoded picture into a bitmap sized by the fill transform relative to the
     * owner's frame. Any RuntimeException along the way returns the input bytes unchanged.
     */
    private static byte[] transformImage(byte[] input, Transform fillTransform, Shape owner) {
        try {
            RasterImage2 raster = ImageUtils.createRaster(input);
            try {
                RectangleF2 baseRect = ((ShapeFrame) owner.getFrame()).getBounds().copy();
                // Moving the base rectangle to the origin makes the transformed rectangle's
                // position an offset from the shape's own frame.
                baseRect.setLocation(Point2.copy(new Point2(0, 0)).toPointF2());

                RectangleF2 transformedRect = fillTransform.transformRectangle(baseRect.copy()).copy();

                Transform relativeTransform = new Transform();
                // The first two matrix values are the negated offsets divided by the transformed
                // size, and the last two are the base-to-transformed size ratios. A 100 by 50 base
                // and a transformed rectangle at x -10 with size 200 by 50 give 0.05, 0, 0.5 and
                // 1.
                relativeTransform.copyMatrixTo(new TransformMatrix(
                        -(transformedRect.getX() - baseRect.getX()) / transformedRect.getWidth(),
                        -(transformedRect.getY() - baseRect.getY()) / transformedRect.getHeight(),
                        baseRect.getWidth() / transformedRect.getWidth(),
                        baseRect.getHeight() / transformedRect.getHeight()
                ));
                RectangleF2 resizedRect = relativeTransform.transformRectangle(new RectangleF2(0.0f, 0.0f, raster.getWidth(), raster.getHeight()).copy()).copy();

                // The bitmap size comes from the raster's bounds passed through the relative
                // transform and converted to integers.
                Bitmap2 bitmap = new Bitmap2(ObjectExtensions.toInt32(Float.valueOf(resizedRect.getWidth()), 13), ObjectExtensions.toInt32(Float.valueOf(resizedRect.getHeight()), 13));
                try {
                    GraphicsContext ctx = GraphicsContext.fromBitmap(bitmap);
                    try {
                        ctx.setMode(3);
                        ctx.setTop(2);
                        ctx.drawRectTiles(raster, new RectangleF2(0.0f, 0.0f, resizedRect.getWidth(), resizedRect.getHeight()), resizedRect.copy(), 2);
                    } finally {
                        if (ctx != null) {
                            ctx.dispose();
                        }
                    }

                    // When the raster's own format GUID matches ImageFormat2's raw format and a
                    // codec for it is found, the bitmap is encoded with a single DEFAULT option of
                    // 99. Otherwise ImageUtils.saveToBytes encodes it.
                    CodecInfo encoder = ImageCodecs.findCodec(ImageFormat2.getRawFormat());
                    if (GuidHelper.areEqual(raster.getRawFormat().getGuid(), ImageFormat2.getRawFormat().getGuid()) && encoder != null) {
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            ImageOptions options = new ImageOptions();
                            options.getOptions()[0] = new ImageOptionEntry(ImageOptionKind.DEFAULT, 99L);
                            bitmap.saveTo(stream, encoder, options);
                            return stream.toArray();
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    }
                    return ImageUtils.saveToBytes((RasterImage2) bitmap);
                } finally {
                    // The graphics context, stream, bitmap and raster are each disposed in finally
                    // blocks, innermost first, on both the success and the failure paths.
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (raster != null) {
                    raster.dispose();
                }
            }
        } catch (RuntimeException e) {
            //Ignored. Just don't transform it
            return input;
        }
    }

    private static void writeTileFormat(IPictureFillFormatEffectiveData data, PictureFillFormatContext tileFormatContext) {
        PictureFillEffectiveData pictureFillEffData = ((PictureFillEffectiveData)data);
        // Alpha 2 marks tile mode. The horizontal tile offset is looked up in
        // AlignmentMapping.codeToAngle by the fill's flags byte.
        tileFormatContext.setAlpha(2);

        int offsetX = AlignmentMapping.codeToAngle.get_Item(Byte.valueOf(pictureFillEffData.getFlags())).intValue();

        tileFormatContext.setTileOffsetX(offsetX);

        PPImage ppImage = (PPImage) data.getPicture().getImage();
        if (ppImage != null) {
            PointF2 resolution = ppImage.getResolution().copy();
            PointF3 effScale = pictureFillEffData.getEffectList().copy();

            // Tile size is the image size at 96 dpi times the effective scale, rounded and
            // formatted as centimetres. The width goes to setDescription and the height to
            // setRelationId.
            double width = ppImage.getWidth() * 96 / resolution.getX() * effScale.x;
            double height = ppImage.getHeight() * 96 / resolution.getY() * effScale.y;

            tileFormatContext.setDescription(CssValueHelper.formatCentimeters(PixelConversions.round(width)));
            tileFormatContext.setRelationId(CssValueHelper.formatCentimeters(PixelConversions.round(height)));

            PointD2 pictureFillEffDataOffset = pictureFillEffData.getEffects().getOffset();
            // A zero offset writes no percentages. Otherwise each percentage is toInt32 of the
            // square root of the offset taken as a percentage of the tile size: an x offset of 100
            // on a 200-wide tile gives sqrt(50), about 7.07, before conversion.
            if(PointD2.op_Inequality(pictureFillEffDataOffset, PointD2.ZERO)) {
                int resX = ObjectExtensions.toInt32(Double.valueOf(MathHelper.Sqrt(pictureFillEffDataOffset.X / width * 100)), 14);
                int resY = ObjectExtensions.toInt32(Double.valueOf(MathHelper.Sqrt(pictureFillEffDataOffset.Y / height * 100)), 14);

                tileFormatContext.setPath(CssValueHelper.formatPercentInt(resX));
                tileFormatContext.setMimeType(CssValueHelper.formatPercentInt(resY));
            }
        }
    }
}
