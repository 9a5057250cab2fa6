/*
 * Wraps a PDF image stream and turns it into bitmaps: subclasses decode the stream in loadBitmap
 * and write it out in render, while the shared methods here read image entries from the stream
 * dictionary through NodeBase.getDictionary. blendWithParent is the composition step: it picks the
 * transparent-flag path (convertToRgb), the mask path (applyMask) or a per-pixel merge with the
 * image named by the SMASK entry, which NodeBase.createNode builds with this node's resource
 * context. Only the constructor that takes a resource context sets it; the format constructor
 * leaves it null.
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.components.engine.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.components.engine.core.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.components.engine.core.internal.colorspaces.DefaultColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.components.engine.core.internal.pdfobjects.ResourceContext;
import com.belvovio.parser.internal.components.engine.core.internal.io.SeekableStream;

public abstract class ImageNode extends NodeBase
{
    public static String getTypeName()
    {
        return "Image";
    }

    /**
     * Resource context passed to the nodes built from this node's SMASK or mask entry; null when
     * the format constructor was used.
     */
    private ResourceContext stream;

    public final ResourceContext getStream()
    {
        return stream;
    }

    private void setStream(ResourceContext value)
    {
        stream = value;
    }

    private String format;

    public ImageNode(CosObjectWrapper wrapper, String format)
    {
        super(wrapper);
        this.format = format;
    }

    public ImageNode(CosObjectWrapper wrapper, ResourceContext stream)
    {
        super(wrapper);
        setStream(stream);
    }

    public abstract Bitmap2 loadBitmap();

    /**
     * Resolves the SMASK entry and builds a node for it. Returns null when the entry is absent or
     * when createNode yields null, which happens for a non-stream or for a subtype other than
     * image or form. If the entry is a form stream, the cast throws ClassCastException.
     * findParentImage does the same lookup.
     */
    public final ImageNode getParentImage()
    {
        PdfObject resolved = getWrapper().getSource().resolve(PdfArray2.SMASK);
        if (resolved != null)
        {
            return (ImageNode)NodeBase.createNode(resolved, getStream());
        }

        return null;

    }

    public abstract void render(SeekableStream seekableStream);

    /**
     * Returns -1 when the entry is absent; getFrameIndex follows the same rule.
     */
    public final int getPageNumber()
    {
        return getDictionary().getInt(PdfArray2.PAGE_NUMBER, -1);
    }

    public final int getFrameIndex()
    {
        return getDictionary().getInt(PdfArray2.FRAME_INDEX, -1);
    }

    /**
     * Chooses a color space in priority order. An explicit color-space entry under either key is
     * parsed by ColorSpace.create. Otherwise a CCITT, JBIG2 or JPEG2000 filter, or the transparent
     * flag, gives a DefaultColorSpace, and anything else gives null. getColorMapping needs a
     * non-null result because it calls getComponentCount on it.
     */
    public final ColorSpace getColorModel()
    {
        ColorSpace colorModel = null;
        PdfStream Dict = getDictionary();
        PdfObject PdfCSObj = Dict.resolveAny(PdfArray2.COLOR_SPACE, PdfArray2.COLOR_SPACE_SHORT);
        if (PdfCSObj != null)
        {
            colorModel = ColorSpace.create(PdfCSObj, getStream());
        }
        else
        {
            PdfObject filter = Dict.resolve(PdfArray2.FILTER);
            if (PdfArray2.CCITT_FAX_DECODE.equals(filter) || PdfArray2.JBIG2_DECODE.equals(filter))
            {
                colorModel = new DefaultColorSpace();
            }
            else if (PdfArray2.JPEG2000_FILTER.equals(filter))
            {
                colorModel = new DefaultColorSpace();
            }
            else if (isTransparent())
            {
                colorModel = new DefaultColorSpace();
            }
        }

        return colorModel;
    }

    public final boolean isTransparent()
    {
        return getDictionary().getBoolean(PdfArray2.TRANSPARENT_FLAG, false);
    }

    public final int getColorDepth()
    {
        // Reads the bits-per-component value under either key and falls back to -1.
        return getDictionary().getInt(PdfArray2.BITS_PER_COMPONENT, PdfArray2.BITS_PER_COMPONENT_SHORT, -1);
    }

    public final PdfObject getMaskObject()
    {
        PdfObject obj = getDictionary().resolve(PdfArray2.MASK);
        if (obj != null)
        {
            return obj;
        }
        return null;
    }

    public final PdfArray getFilterArray()
    {
        PdfObject obj = getDictionary().resolve(PdfArray2.FILTER_ARRAY);
        // Returns the entry only when it resolves to an array, so a single filter name yields
        // null; convertToRgb reads element 0 of this array.
        if (obj != null && (ObjectCasts.isInstanceOf(obj, PdfArray.class)))
        {
            return (PdfArray)obj;
        }
        return null;
    }

    public final ImageNode findParentImage()
    {
        PdfObject sMask = getWrapper().getSource().resolve(PdfArray2.SMASK);
        if (sMask == null)
        {
            return null;
        }
        return (ImageNode)NodeBase.createNode(sMask, getStream());
    }

    /**
     * The first matching case wins: the transparent flag, then a mask entry, then an SMASK image.
     * When none applies, or the SMASK bitmap fails to load, img is returned as it is.
     * transparentChunk chooses whether the SMASK red channel is used directly as alpha or
     * inverted. matte, when given, needs at least three entries on the 0..1 scale, because the
     * formula below compares it with colour divided by 255.
     */
    public final Bitmap2 blendWithParent(Bitmap2 img, boolean transparentChunk, float[] matte)
    {
        if (isTransparent())
        {
            return convertToRgb(img);
        }
        else if (getMaskObject() != null)
        {
            return applyMask(img);
        }

        ImageNode parentImage = findParentImage();
        if (parentImage != null)
        {
            Bitmap2 parentBitmap = parentImage.loadBitmap();
            if (parentBitmap != null)
            {
                int width = img.getWidth();
                int height = img.getHeight();

                // Brings both bitmaps to one size. If the SMASK bitmap is smaller in either
                // dimension it is scaled to img's size; otherwise img is scaled to the SMASK size.
                // Example: img 100x50 with an SMASK of 200x40 scales the SMASK to 100x50, while an
                // SMASK of 200x100 makes img 200x100. Afterwards both bitmaps are width by height,
                // so the loop stays in range.
                if (parentBitmap.getWidth() < width || parentBitmap.getHeight() < height)
                {
                    parentBitmap = resizeBitmap(parentBitmap, width, height);
                }
                else
                {
                    width = parentBitmap.getWidth();
                    height = parentBitmap.getHeight();

                    img = resizeBitmap(img, width, height);
                }

                Bitmap2 maskedBitmap = new Bitmap2(width, height, 2498570);

                // Scratch arrays are reused for every pixel. Indices 0-2 hold red, green and blue,
                // and outColor[3] holds alpha, all on the 0..255 scale.
                float[] srcColor = new float[]{0, 0, 0, 0};
                float[] outColor = new float[]{0, 0, 0, 0};
                float[] alpha = {0};

                for (int y = 0; y < height; y++)
                {
                    for (int x = 0; x < width; x++)
                    {
                        Color2 pixel = img.getPixel(x, y).copy();
                        srcColor[0] = pixel.getR() & 0xFF;
                        srcColor[1] = pixel.getG() & 0xFF;
                        srcColor[2] = pixel.getB() & 0xFF;

                        outColor[0] = srcColor[0];
                        outColor[1] = srcColor[1];
                        outColor[2] = srcColor[2];

                        // Only the red channel of the SMASK pixel is read, as the coverage value.
                        alpha[0] = (float)(parentBitmap.getPixel(x, y).copy().getR() & 0xFF);

                        if (transparentChunk)
                        {
                            outColor[3] = alpha[0];
                            // Skipping zero alpha avoids the division by alpha below; such pixels
                            // keep their colour with alpha 0.
                            if ((matte != null) && !ObjectUtils.referenceOrEquals(Float.valueOf(alpha[0]), Float.valueOf(0.0F)))
                            {
                                // Undoes blending against the matte colour with c' = (c/255 -
                                // m)/(a/255) + m, then scales back to 0..255 and clamps. Example
                                // with m = 0: c = 64 and a = 128 give 0.251/0.502 = 0.5, so 127.5.
                                outColor[0] = ((outColor[0] / 255 - matte[0]) / (alpha[0] / 255) + matte[0]) * 255;
                                outColor[1] = ((outColor[1] / 255 - matte[1]) / (alpha[0] / 255) + matte[1]) * 255;
                                outColor[2] = ((outColor[2] / 255 - matte[2]) / (alpha[0] / 255) + matte[2]) * 255;
                                outColor[0] = clamp255(outColor[0]);
                                outColor[1] = clamp255(outColor[1]);
                                outColor[2] = clamp255(outColor[2]);
                            }

                        }
                        else
                        {
                            // Without transparentChunk the value is inverted, so SMASK red 0 gives
                            // a fully opaque pixel (255) and red 255 gives alpha 0.
                            outColor[3] = 255 - alpha[0];
                        }

                        // fromArgb takes alpha first, then red, green and blue.
                        Color2 blendedPixel = Color2.fromArgb(ObjectCasts.toInt32(Float.valueOf(outColor[3]), 13),
                                ObjectCasts.toInt32(Float.valueOf(outColor[0]), 13),
                                ObjectCasts.toInt32(Float.valueOf(outColor[1]), 13),
                                ObjectCasts.toInt32(Float.valueOf(outColor[2]), 13)).copy().copy();
                        maskedBitmap.setPixel(x, y, blendedPixel);
                    }
                }

                return maskedBitmap;
            }
        }

        return img;
    }

    private float clamp255(float v)
    {
        if (v < 0)
        {
            return 0;
        }
        if (v > 255)
        {
            return 255;
        }
        return v;
    }

    /**
     * Draws img stretched into a new width-by-height bitmap; the finally block disposes the
     * graphics context even if drawing throws.
     */
    private Bitmap2 resizeBitmap(Bitmap2 img, int width, int height)
    {
        Bitmap2 bitmap = new Bitmap2(width, height, 139273);
        GraphicsContext g = GraphicsContext.fromImage(bitmap);
        try
        {
            g.setOpacity(7);
            g.setHeight(2);
            g.setPenWidth(2);

            // The source rectangle is one pixel short of the image in each dimension larger than
            // 1, so a 10x10 image is sampled from (0,0,9,9), while a dimension of 1 is kept whole.
            int w = img.getWidth() <= 1 ? img.getWidth() : img.getWidth() - 1;
            int h = img.getHeight() <= 1 ? img.getHeight() : img.getHeight() - 1;

            g.drawImage(img, new Rectangle2(0, 0, width, height), new Rectangle2(0, 0, w, h), 2);
        }
        finally
        {
            if (g != null)
            {
                g.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Maps the Decode array from imageNode's source dictionary through this node's color model.
     * Returns null when the source is not a dictionary, when there is no Decode array, or when the
     * array has fewer entries than the color model has components, for example two entries for a
     * three-component space.
     */
    protected final float[] getColorMapping(ImageNode imageNode)
    {
        PdfDictionary NODIC = ObjectCasts.castTo(imageNode.getSourceObject(), PdfDictionary.class);
        if (NODIC == null)
        {
            return null;
        }

        float[] decodeArray = null;

        PdfObject Decode = NODIC.tryGet(PdfArray2.DECODE);
        if (ObjectCasts.isInstanceOf(Decode, PdfArray.class))
        {
            float[] dArr = ((PdfArray)Decode).toFloatArray();
            if (dArr.length < getColorModel().getComponentCount())
            {
                return null;
            }

            decodeArray = getColorModel().mapDecodeArray(dArr);
        }
        return decodeArray;
    }

    /**
     * Paints img onto a new bitmap of the same size. The bitmap is first filled with a colour that
     * starts as a copy of TRANSPARENT and then receives white through copyTo. The graphics setting
     * used before drawing depends on whether the first filter-array entry is 1.
     */
    public final Bitmap2 convertToRgb(Bitmap2 img)
    {
        Bitmap2 bitmap = new Bitmap2(img.getWidth(), img.getHeight(), 2498570);
        GraphicsContext g = GraphicsContext.fromImage(bitmap);
        try
        {
            Color2 transparentWhite = Color2.TRANSPARENT.copy();
            Color2.getWhite().copyTo(transparentWhite);
            g.fillRectangle(new SolidBrush2(transparentWhite.copy()), 0, 0, img.getWidth(), img.getHeight());

            final PdfArray imageFilters = getFilterArray();
            if (imageFilters != null && imageFilters.getInt(0) == 1)
            {
                g.setWidth(0);
            }
            else
            {
                g.setWidth(1);
            }
            g.drawImage(img, 0, 0);
        }
        finally
        {
            if (g != null)
            {
                g.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Composites img with the bitmap of the mask stream. The result takes the mask bitmap's size,
     * img is stretched to fill it, and the mask bitmap is drawn over it at the origin. Returns img
     * unchanged when the mask entry is not a stream or its bitmap fails to load.
     */
    public final Bitmap2 applyMask(Bitmap2 img)
    {
        PdfObject sMask = getMaskObject();
        if (ObjectCasts.isInstanceOf(sMask, PdfStream.class))
        {
            ImageNode maskNode = (ImageNode)NodeBase.createNode((PdfStream)sMask, getStream());

            Bitmap2 bitmap = maskNode.loadBitmap();
            if (bitmap != null)
            {
                Bitmap2 maskedBitmap = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), 2498570);

                GraphicsContext g = GraphicsContext.fromImage(maskedBitmap);
                try
                {
                    RectangleF2 sourceRect = new RectangleF2(0, 0, img.getWidth(), img.getHeight());
                    RectangleF2 targetRect = new RectangleF2(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    g.drawImage(img, targetRect.toRectangle(), sourceRect.toRectangle(), 2);
                    g.setWidth(1);
                    g.drawImage(bitmap, 0, 0);
                    // Returning inside try still runs the finally block, so the context is
                    // disposed before the caller gets the bitmap.
                    return maskedBitmap;
                }
                finally
                {
                    if (g != null)
                    {
                        g.dispose();
                    }
                }
            }
        }

        return img;
    }
}
