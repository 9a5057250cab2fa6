/*
 * Composites stacked transparency-group bitmaps into the drawing beneath them, pixel by pixel,
 * applying a blend mode, the graphics state's constant alpha and an optional soft mask. The
 * constructor puts the base bitmap and canvas at the bottom of a layer stack. addLayer pushes a
 * layer backed by a recycled or new full-size bitmap; removeLayer pops it, composites its group
 * image into the new top layer over the union of clip regions recorded while it was open, and
 * parks its bitmap for the next push. setClipBounds, getResultSurface and finishGroup bracket one
 * blended drawing: while a region is set and the blend mode is not 0, or alwaysComposite is on,
 * drawing goes to a separate group surface that finishGroup composites into the top layer.
 * compositeLayers reads whole pixel arrays, walks the region row by row through findBlendSources,
 * blendPixelRow and a per-mode blend method, and copies changed rows back.
 */
package com.belvovio.parser.internal.c.a.p.internal.blending;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.BitmapFactory;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.CmykColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.DerivedColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.RgbColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.content.GroupContent;
import com.belvovio.parser.internal.c.a.p.internal.conversion.Operators;
import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.grouping.GroupStack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.interop.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.loading.FunctionLoader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.transparency.TransparencyGroup;
import com.belvovio.parser.internal.c.a.p.internal.util.ByteConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Flags;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.awt.image.DataBufferByte;
import java.util.logging.Logger;

public class ImageCompositor implements Disposable
{
    private static final Logger logger = LoggerFactory.getLogger(ImageCompositor.class.getName());

    /**
     * Bottom of the stack; its width, height and resolution size every layer and group bitmap
     * created here, and compositeLayers clamps regions to its bounds.
     */
    private Bitmap3 baseImage;
    private Canvas baseCanvas;
    /**
     * Kept equal to the top entry of layerStack by the constructor, addLayer and detachLayer;
     * getResultSurface hands out its surface when no group surface is needed.
     */
    private LayerInfo currentLayer;
    /**
     * Created on first need by ensureGroupSurface and then reused for every later group; it is
     * released only in dispose.
     */
    private Canvas groupSurface;
    private Bitmap3 groupImage;
    /**
     * Set by setClipBounds and cleared by finishGroup; together with a nonzero blend mode it makes
     * needsGroup true.
     */
    private boolean regionDirty;
    /**
     * RectangleF2.EMPTY here means no region; the value is copied in and out, so callers never
     * share this instance.
     */
    private RectangleF2 clipBounds;
    /**
     * Holds one entry per open group, pushed by addLayer and removed by detachLayer, so its count
     * plus one for the base layer matches the size of layerStack when compositeLayers sizes its
     * buffer array.
     */
    private GroupStack renderTracker;
    /**
     * Colour used by the next clear; clearSurface resets it to empty after each clear, so a
     * background set by attachLayer affects only one clear.
     */
    private Color2 scratchColor;
    private RenderedPattern renderContext;
    private GenericList<LayerInfo> layerStack;
    /**
     * True once the group surface has been cleared for the current clip bounds; setClipBounds
     * resets it so the next getResultSurface clears again.
     */
    private boolean groupPrepared;
    /**
     * Bitmap, surface and composited region of a popped layer, held by drawTask for
     * takeLayerTarget to reuse; all three are cleared together when reused.
     */
    private Bitmap3 pendingImage = null;
    private Canvas pendingSurface = null;
    private RectangleF2 pendingBounds;
    /**
     * Layer read as the soft-mask backdrop by compositeLayers through getActiveLayer; set by
     * replaceCurrentLayer or setCachedLayer.
     */
    private LayerInfo cachedLayer = null;
    /**
     * While true, getActiveLayer returns null, so compositing ignores the cached soft-mask layer.
     */
    private boolean suspended = false;
    private boolean alwaysComposite = false;
    private RgbColorSpace hsvConverter = null;
    private CmykColorSpace colorMapper = null;
    /**
     * Applied lazily: setClipPath stores it and resets clipApplied, and applyClipPath pushes it to
     * all surfaces on the next getResultSurface.
     */
    private LineLayout clipPath = null;
    private boolean clipApplied = false;
    /**
     * Bit 1 makes addLayer and detachLayer do nothing; bit 2 makes setClipBounds and finishGroup
     * do nothing.
     */
    private int flags = 0;
    /**
     * Every byte is 0xFF, giving an opaque white pixel in the 4-byte and 5-byte layouts;
     * blendSinglePixel passes these as the backdrop when a source is blended over nothing.
     */
    private byte[] opaqueAlpha4 = new byte[] {-1, -1, -1, -1};
    private byte[] opaqueAlpha5 = new byte[] {-1, -1, -1, -1, -1};

    public int getFlags()
    {
        return this.flags;
    }

    public void setFlags(int value)
    {
        this.flags = value;
    }

    public boolean isAlwaysComposite()
    {
        return this.alwaysComposite;
    }

    public void setAlwaysComposite(boolean value)
    {
        this.alwaysComposite = value;
    }

    /**
     * Returns null while suspended, so compositeLayers then runs without a soft mask.
     */
    public LayerInfo getActiveLayer()
    {
        return !this.suspended ? this.cachedLayer : null;
    }

    /**
     * Applies any pending clip path first, so the surface returned is already clipped. When a
     * group is needed, the group surface is created if absent and cleared once for the current
     * bounds; otherwise the top layer's surface is returned.
     */
    public Canvas getResultSurface()
    {
        this.applyClipPath();
        if (this.needsGroup())
        {
            this.ensureGroupSurface();
            this.applyClipToGroup();
            return this.groupSurface;
        }

        return this.currentLayer.surface;
    }

    /**
     * The base layer has no group content, and it is the stack's first entry, so peekTopLayer has
     * an entry to return right after construction.
     */
    public ImageCompositor(RenderedPattern renderContext, Bitmap3 baseImage, Canvas surface)
    {
        this.scratchColor = new Color2();
        this.renderTracker = new GroupStack();
        this.layerStack = new GenericList<ImageCompositor.LayerInfo>();
        this.clipBounds = RectangleF2.EMPTY.copy();
        this.pendingBounds = RectangleF2.EMPTY.copy();

        this.baseImage = baseImage;
        this.baseCanvas = surface;
        this.renderContext = renderContext;
        // Base layer wraps the caller's bitmap and canvas directly; later layers get their own
        // bitmaps.
        this.layerStack.addItem(new LayerInfo(baseImage, surface));
        this.currentLayer = this.peekTopLayer();
        Color2.getEmpty().copyTo(this.scratchColor);
    }

    /**
     * Requires a non-empty stack; the last entry is the top layer.
     */
    private LayerInfo peekTopLayer()
    {
        return this.layerStack.get_Item(this.layerStack.size() - 1);
    }

    /**
     * Fills in the layer's bitmap and surface and also gives the bitmap to its group content, so
     * drawing into the group and later compositing through layerContent.getImage() see the same
     * pixels. The one-element arrays act as out parameters for takeLayerTarget.
     */
    private void prepareLayer(LayerInfo layerInfo)
    {
        Bitmap3 initialBitmap = null;
        Canvas initialSurface = null;
        Bitmap3[] refBitmap = new Bitmap3[] {initialBitmap};
        Canvas[] refSurface = new Canvas[] {initialSurface};
        this.takeLayerTarget(refBitmap, refSurface);

        Bitmap3 newBitmap = refBitmap[0];
        Canvas newSurface = refSurface[0];

        layerInfo.image = newBitmap;
        layerInfo.content.setImage(newBitmap);
        layerInfo.surface = newSurface;
    }

    /**
     * Runs at most once per clip region because groupPrepared is reset only by setClipBounds. With
     * a region, only that region grown by one unit on each side is cleared, e.g. bounds (10, 20,
     * 30, 40) give (9, 19, 32, 42), so edge pixels left by earlier drawing are cleared too; the
     * previous clip is restored afterwards.
     */
    private void applyClipToGroup()
    {
        if (!this.groupPrepared)
        {
            if (!RectangleF2.areEqual(this.clipBounds, RectangleF2.EMPTY))
            {
                LineLayout previousClip = this.groupSurface.getClip();
                LineLayout newClip = new LineLayout(new RectangleF2(clipBounds.getX() - 1.0f,
                                                                    clipBounds.getY() - 1.0f,
                                                                    clipBounds.getWidth() + 2,
                                                                    clipBounds.getHeight() + 2));
                this.groupSurface.setClip(newClip);
                this.groupSurface.clear(this.scratchColor.toNativeColor());
                this.groupSurface.setClip(previousClip);
            }
            else
            {
                this.groupSurface.clear(this.scratchColor.toNativeColor());
            }

            this.groupPrepared = true;
        }
    }

    /**
     * Clears the whole surface when the region is EMPTY, otherwise only inside the region,
     * restoring the previous clip afterwards. The colour is then reset to empty, so a background
     * passed to attachLayer is used for this one clear only.
     */
    private void clearSurface(Canvas surface, RectangleF2 clipRegion)
    {
        if (!RectangleF2.areEqual(clipRegion, RectangleF2.EMPTY))
        {
            LineLayout previousClip = surface.getClip();
            surface.setClip(new LineLayout(clipRegion.copy()));
            surface.clear(this.scratchColor.toNativeColor());
            surface.setClip(previousClip);
        }
        else
        {
            surface.clear(this.scratchColor.toNativeColor());
        }

        Color2.getEmpty().copyTo(this.scratchColor);
    }

    public Bitmap3 getBaseImage()
    {
        return this.baseImage;
    }

    public Canvas getBaseSurface()
    {
        return this.baseCanvas;
    }

    /**
     * Ignored when flag bit 2 is set. The region is stored for the group surface and also appended
     * to every layer on the stack, so whichever layer is popped later can composite the union of
     * all regions drawn while it was open. Each layer gets its own copy.
     */
    public void setClipBounds(RectangleF2 bounds)
    {
        if ((this.getFlags() & 2) == 0)
        {
            bounds.copyTo(this.clipBounds);
            this.regionDirty = true;
            this.groupPrepared = false;

            for (int idx = this.layerStack.size() - 1; idx >= 0; idx--)
            {
                this.layerStack.get_Item(idx).clipRegions.addItem(bounds.copy());
            }
        }
    }

    /**
     * Ignored when flag bit 2 is set. When a group was in use, the group image is composited into
     * the top layer; a CMYK colour space, or one derived from a CMYK base, selects the 5-channel
     * path. The dirty flag and clip bounds are reset whether or not compositing ran.
     */
    public void finishGroup(TargetColorSpace colorSpace)
    {
        if ((this.getFlags() & 2) == 0)
        {
            if (this.needsGroup())
            {
                boolean keepAlpha = false;
                if (colorSpace instanceof CmykColorSpace)
                {
                    keepAlpha = true;
                }
                else if (colorSpace instanceof DerivedColorSpace && ((DerivedColorSpace)colorSpace).getBase() instanceof CmykColorSpace)
                {
                    keepAlpha = true;
                }

                // Nothing is composited unless getResultSurface prepared the group surface since
                // the last setClipBounds.
                if (this.groupPrepared && this.groupImage != null)
                {
                    // Without clip bounds the whole base image is composited, e.g. a 600 by 800
                    // base gives (0, 0, 600, 800).
                    RectangleF2 compositeRegion = RectangleF2.notEqual(this.clipBounds, RectangleF2.EMPTY)
                            ? this.clipBounds
                            : new RectangleF2(0, 0, this.baseImage.getWidth(), this.baseImage.getHeight());

                    // Without backdrop blending, findBlendSources takes the top layer as both
                    // source and backdrop target, and the group image supplies the source pixels.
                    this.compositeLayers(false, keepAlpha ? ColorSpaceType.cmyk : ColorSpaceType.rgb, this.groupImage, compositeRegion.copy());
                }
            }

            this.regionDirty = false;
            RectangleF2.EMPTY.copyTo(this.clipBounds);
        }
    }

    /**
     * Only stores the path; it reaches the surfaces on the next getResultSurface.
     */
    public void setClipPath(LineLayout clipPath)
    {
        this.clipPath = clipPath;
        this.clipApplied = false;
    }

    private void applyClipPath()
    {
        // Runs once per stored path; base, group and every stacked layer surface get the same
        // clip. Layers created later pick it up because their canvases copy the base canvas's
        // clip.
        if (!this.clipApplied && this.clipPath != null)
        {
            this.baseCanvas.setClip(this.clipPath);
            if (this.groupSurface != null)
            {
                this.groupSurface.setClip(this.clipPath);
            }
            for (LayerInfo layerData : this.layerStack)
            {
                layerData.surface.setClip(this.clipPath);
            }

            this.clipApplied = true;
        }
    }

    /**
     * The group bitmap is made once, at the base image's size, and kept for later groups.
     */
    private void ensureGroupSurface()
    {
        if (this.groupImage == null)
        {
            this.groupImage = this.createGroupImage();
            this.groupSurface = this.newGroupCanvas(this.groupImage);
        }
    }

    // Reuses the parked bitmap and surface of a removed layer when there is one, otherwise creates new ones.
    private void takeLayerTarget(Bitmap3[] bitmapOut, Canvas[] surfaceOut)
    {
        // A parked bitmap is cleared only over the region it was last composited into, or entirely
        // when that region is EMPTY, using the current background colour.
        if (this.pendingImage != null)
        {
            bitmapOut[0] = this.pendingImage;
            surfaceOut[0] = this.pendingSurface;
            this.clearSurface(surfaceOut[0], this.pendingBounds.copy());
            this.pendingSurface = null;
            this.pendingImage = null;
            RectangleF2.EMPTY.copyTo(this.pendingBounds);
            return;
        }

        // 2498570 is the 32 bpp ARGB pixel format
        bitmapOut[0] = BitmapFactory.create(this.baseImage.getWidth(), this.baseImage.getHeight(), 2498570);
        bitmapOut[0].setResolution(this.baseImage.getHorizontalResolution(), this.baseImage.getVerticalResolution());
        surfaceOut[0] = this.newBaseCanvas(bitmapOut[0]);
        // A new surface is cleared in full, so it starts with the background from attachLayer or
        // with the empty colour.
        this.clearSurface(surfaceOut[0], RectangleF2.EMPTY.copy());
    }

    private Bitmap3 createGroupImage()
    {
        Bitmap3 image = BitmapFactory.create(this.baseImage.getWidth(), this.baseImage.getHeight(), 2498570);
        image.setResolution(this.baseImage.getHorizontalResolution(), this.baseImage.getVerticalResolution());
        return image;
    }

    /**
     * Copies transform, smoothing, interpolation, pixel offset and clip from the base canvas so
     * group drawing lines up with the page; it differs from newBaseCanvas only in the compositing
     * mode value.
     */
    private Canvas newGroupCanvas(Bitmap3 bitmap)
    {
        Canvas canvas = Canvas.fromImage(bitmap);
        canvas.setTransform(this.baseCanvas.getTransform());
        canvas.setSmoothingMode(this.baseCanvas.getSmoothingMode());
        canvas.setInterpolationMode(this.baseCanvas.getInterpolationMode());
        canvas.setPixelOffsetMode(this.baseCanvas.getPixelOffsetMode());
        canvas.setCompositingMode(1);
        canvas.setClip(this.baseCanvas.getClip());
        return canvas;
    }

    /**
     * Same settings as newGroupCanvas except compositing mode 0; used for layer bitmaps and the
     * cached layer.
     */
    private Canvas newBaseCanvas(Bitmap3 bitmap)
    {
        Canvas canvas = Canvas.fromImage(bitmap);
        canvas.setTransform(this.baseCanvas.getTransform());
        canvas.setSmoothingMode(this.baseCanvas.getSmoothingMode());
        canvas.setInterpolationMode(this.baseCanvas.getInterpolationMode());
        canvas.setPixelOffsetMode(this.baseCanvas.getPixelOffsetMode());
        canvas.setCompositingMode(0);
        canvas.setClip(this.baseCanvas.getClip());
        return canvas;
    }

    /**
     * A group surface is used while a clip region is active and the blend mode is not 0, or at all
     * times when alwaysComposite is set.
     */
    private boolean needsGroup()
    {
        return (this.regionDirty && this.renderContext.getGraphicsState().getBlendMode() != 0) || this.alwaysComposite;
    }

    /**
     * Copies one full stride from the locked bitmap memory, starting at scan0 plus rowIndex times
     * stride; with a stride of 400, row 3 starts 1200 bytes in. The destination must hold at least
     * one stride.
     */
    public static void readPixelRow(BitmapData2 source, byte[] destination, int rowIndex)
    {
        ByteArrays.copy(new RawBufferAccessor(RawBufferAccessor.toInt64(source.getScan0()) + rowIndex * source.getStride()),
                            destination, 0, source.getStride());
    }

    /**
     * Mirror of readPixelRow: writes one stride from source into the row at scan0 plus rowIndex
     * times stride.
     */
    public static void writePixelRow(byte[] source, BitmapData2 target, int rowIndex)
    {
        ByteArrays.copy(source, 0, new RawBufferAccessor(RawBufferAccessor.toInt64(target.getScan0()) + rowIndex * target.getStride()),
                            target.getStride());
    }

    /**
     * Blends mask (the source pixels) into the top layer over subRegion. Each stacked layer gets a
     * LayerBuffer over its full pixel array; for each pixel of the region whose source alpha is
     * nonzero, findBlendSources picks the source and backdrop layers, blendPixelRow computes four
     * output bytes, and they go into the top layer's cached row, which is copied back into its
     * array when the row changed. Offsets assume 4 bytes per pixel and rows of exactly width times
     * 4 bytes.
     */
    private void compositeLayers(boolean useBackdropBlending,
                                 int destinationType,
                                 Bitmap3 mask,
                                 RectangleF2 subRegion)
    {
        // 5 channels (four inks plus alpha) for CMYK targets, 4 (alpha plus three colours) for
        // RGB.
        final int channelCount = destinationType == ColorSpaceType.cmyk ? 5 : 4;
        // One slot per stacked layer: the open-group count plus the base layer.
        LayerBuffer[] buffers = new LayerBuffer[this.renderTracker.getCount() + 1];
        Object reserved = null;
        byte[] softMaskData_RGB = null;
        // The cached layer acts as a soft mask: its alpha and colours scale the source alpha
        // below.
        LayerInfo backdrop = this.getActiveLayer();
        // Bounds are inclusive and clamped to the base image: left and top are floored and kept at
        // or above 0, right and bottom are ceiled and kept at or below width - 1 and height - 1. A
        // region x 10.4 wide 20.2 gives left 10 and right ceil(30.6) = 31, or 24 on a
        // 25-pixel-wide image.
        int left = MathHelper.max(Operators.castToInt32(Double.valueOf(MathHelper.floor(subRegion.getLeft())), 14), 0);
        int top = MathHelper.max(Operators.castToInt32(Double.valueOf(MathHelper.floor(subRegion.getTop())), 14), 0);
        int right = MathHelper.min(Operators.castToInt32(Double.valueOf(MathHelper.ceiling((double)subRegion.getRight())), 14), baseImage.getWidth() - 1);
        int bottom = MathHelper.min(Operators.castToInt32(Double.valueOf(MathHelper.ceiling((double)subRegion.getBottom())), 14), baseImage.getHeight() - 1);

        // Returns without touching any layer when the clamped region spans no more than one row or
        // one column, or lies outside the image.
        if (bottom - top <= 0 || right - left <= 0)
        {
            return;
        }

        int idx = 0;

        try
        {
            // Buffers follow stack order, bottom first, so the last one belongs to the top layer
            // that receives the result.
            for (LayerInfo layer: this.layerStack)
            {
                buffers[idx] = new LayerBuffer(layer);
                idx++;
            }

            LayerBuffer topBuffer = this.lastBuffer(buffers);
            for (LayerBuffer workBuffer: buffers)
            {
                final Bitmap3 bufferBitmap = workBuffer.layer.image;
                // Layers without a bitmap keep a null buffer. The top layer is requested with
                // access 3 and the others with 1, although getPixelData reads neither value.
                if (bufferBitmap != null)
                {
                    // the top layer is opened for writing, the others only for reading
                    workBuffer.buffer = this.getPixelData(workBuffer.layer.image,
                                                          new Rectangle2(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight()),
                                                          workBuffer != topBuffer ? 1 : 3,
                                                          2498570);

                    // Fixed at 4 bytes per pixel for the row cache used by ensureRowLoaded.
                    workBuffer.rowBytes = bufferBitmap.getWidth() * 4;
                }
            }

            byte[] maskData = this.getPixelData(mask,
                                                new Rectangle2(0, 0, mask.getWidth(), mask.getHeight()),
                                                1,
                                                2498570);

            if (backdrop != null)
            {
                softMaskData_RGB = this.getPixelData(backdrop.image,
                                                     new Rectangle2(0, 0, backdrop.image.getWidth(), backdrop.image.getHeight()),
                                                     1,
                                                     2498570);
            }

            // Holds one row of the mask; the blend methods read and change the source alpha in
            // this copy, never in maskData.
            byte[] rowData = new byte[mask.getWidth() * 4];
            byte[] backdropData = null;
            if (backdrop != null)
            {
                backdropData = new byte[backdrop.image.getWidth() * 4];
            }

            // if there is luminosity blending for soft mask, cache the softmask's transfer function
            PdfFunction softMaskTransferFn = null;
            // For a Luminosity soft mask the TR entry is resolved once per call rather than per
            // pixel: the name Identity leaves no function, an array builds a function from the
            // array, anything else is read as a function dictionary.
            if (backdrop != null)
            {
                PdfDictionary softMaskDict = backdrop.content.getDictionary();
                if (softMaskDict.containsKey("S") && "Luminosity".equals(softMaskDict.get("S").toName().toString()))
                {
                    if (softMaskDict.containsKey("TR"))
                    {
                        PdfObject trObj = softMaskDict.get("TR");

                        if (trObj.isName() && "Identity".equals(trObj.toName().getValue()))
                        {
                            softMaskTransferFn = null;
                        }
                        else if (trObj.isArray()) // function array
                        {
                            softMaskTransferFn = FunctionLoader.fromArray(trObj.toArray());
                        }
                        else // function object
                        {
                            softMaskTransferFn = FunctionLoader.fromObject(trObj.toDictionary());
                        }
                    }
                }
            }

            // Inclusive loop; the row offset y times row length assumes the mask and soft-mask
            // bitmaps have the same height as the base image.
            for (int y = top; y <= bottom; ++y)
            {
                SystemArray.copy(SystemArray.wrap(maskData), y * rowData.length, SystemArray.wrap(rowData), 0, rowData.length);

                if (backdrop != null)
                {
                    SystemArray.copy(SystemArray.wrap(softMaskData_RGB),
                                 y * backdropData.length,
                                 SystemArray.wrap(backdropData),
                                 0,
                                 backdropData.length);
                }

                byte[] pixelColor = new byte[4];
                boolean rowModified = false;
                for (int x = left; x <= right; ++x)
                {
                    int pixelOffset = x * 4;
                    // Byte 0 of each 4-byte pixel is the alpha, matching alphaOffset for 4
                    // channels.
                    byte maskAlpha = rowData[pixelOffset];

                    // calculate SoftMask
                    if (backdrop != null && maskAlpha != 0)
                    {
                        // if the corresponding pixel in the soft mask is transparent, then paint the objects as transparent instead
                        if (backdropData[pixelOffset] == 0)
                        {
                            // A fully transparent soft-mask pixel makes the source pixel count as
                            // fully transparent, so it is skipped below.
                            maskAlpha = 0;
                        }
                        else
                        {
                            // Soft-mask alpha times source alpha over 255, e.g. 255 and 128 give
                            // 128, 128 and 128 give 64.
                            byte backdropAlpha = Operators.castToByte(Integer.valueOf(Operators.castToInt32(Byte.valueOf(backdropData[pixelOffset]), 6)
                                    * Operators.castToInt32(Byte.valueOf(maskAlpha), 6) / 255), 9);
                            PdfDictionary softMaskDict = backdrop.content.getDictionary();
                            if (softMaskDict != null)
                            {
                                // An Alpha soft mask sets the source alpha to full, taking no
                                // colour from the soft-mask pixel; maskAlpha itself stays as read.
                                if ("Alpha".equals(softMaskDict.get("S").toName().toString()))
                                {
                                    rowData[pixelOffset] = -1; //255, ignore the backdrop color
                                }
                                else
                                {
                                    // Bytes 3, 2 and 1 of the soft-mask pixel are the three
                                    // weighted inputs to the luminosity sum in
                                    // resolveSoftMaskAlphaTransfer.
                                    byte[] rgbaData = new byte[] { backdropData[pixelOffset + 3],
                                                                    backdropData[pixelOffset + 2],
                                                                    backdropData[pixelOffset + 1] };
                                    rowData[pixelOffset] = this.resolveSoftMaskAlphaTransfer(softMaskDict, rgbaData, backdropAlpha, softMaskTransferFn);
                                }
                            }
                            else
                            {
                                // Without a dictionary the scaled alpha computed above is used
                                // directly.
                                rowData[pixelOffset] = backdropAlpha;
                            }
                        }
                    }

                    // Transparent source pixels leave the top layer's pixel unchanged, and a row
                    // with none changed is not written back.
                    if (maskAlpha == 0)
                    {
                        continue;
                    }

                    rowModified = true;
                    LayerBuffer tmpSrc = null, tmpBackdrop = null;
                    // One-element arrays receive the chosen source and backdrop layer buffers.
                    LayerBuffer[] setSrcRet = new LayerBuffer[]{ tmpSrc }, setBackdropRet = new LayerBuffer[]{ tmpBackdrop };
                    this.findBlendSources(useBackdropBlending, buffers, x, y, channelCount, setSrcRet, setBackdropRet);
                    LayerBuffer src = setSrcRet[0], backdrop1 = setBackdropRet[0];
                    ensureRowLoaded(src, y);

                    if (backdrop1 != src && backdrop1 != null)
                    {
                        ensureRowLoaded(backdrop1, y);
                    }

                    // The source bytes come from rowData at the same offset as the layer pixel
                    // because the mask and layers share width and layout.
                    this.blendPixelRow(destinationType, channelCount, buffers, src, backdrop1, pixelOffset, rowData, pixelOffset, pixelColor);
                    // The top row is loaded from its buffer before writing, so pixels not blended
                    // in this row keep their values when the whole row is copied back.
                    ensureRowLoaded(topBuffer, y);

                    topBuffer.rowData[pixelOffset] = pixelColor[0];
                    topBuffer.rowData[pixelOffset + 1] = pixelColor[1];
                    topBuffer.rowData[pixelOffset + 2] = pixelColor[2];
                    topBuffer.rowData[pixelOffset + 3] = pixelColor[3];
                }

                // Copies the whole top-layer row back at y times row length.
                if (rowModified)
                {
                    SystemArray.copy(SystemArray.wrap(topBuffer.rowData), 0, SystemArray.wrap(topBuffer.buffer), y * topBuffer.rowData.length, topBuffer.rowData.length);
                }

                // Dropping the row caches makes ensureRowLoaded allocate new arrays for the next
                // row, and since the row number changes it refills them from the buffers.
                for (LayerBuffer backgroundBuffer : buffers)
                {
                    backgroundBuffer.rowData = null;
                }
            }
        }
        finally
        {
            // Runs even when a blend throws; it drops the references to the fetched pixel arrays.
            for (LayerBuffer sourceBuffer : buffers)
            {
                if (sourceBuffer.buffer != null)
                {
                    sourceBuffer.buffer = null;
                }
            }
        }
    }

    /**
     * Same as resolveSoftMaskAlphaTransfer with no transfer function, so a Luminosity mask always
     * uses the scaled luminosity.
     */
    private byte resolveSoftMaskAlpha(PdfDictionary softMaskDict, byte[] backdropRGB, byte softMaskLumen)
    {
        return this.resolveSoftMaskAlphaTransfer(softMaskDict, backdropRGB, softMaskLumen, null);
    }

    // if softMaskTransferFn is not null and the dictionary has a TR entry, it maps the luminosity. Otherwise the luminosity is scaled by softMaskLumen.
    private byte resolveSoftMaskAlphaTransfer(PdfDictionary softMaskDict, byte[] backdropRGB, byte softMaskLumen, PdfFunction softMaskTransferFn)
    {
        // Without an S entry, or with an S other than Alpha or Luminosity, the incoming alpha is
        // returned unchanged; Alpha gives 255.
        if (!softMaskDict.containsKey("S"))
        {
            return softMaskLumen;
        }

        if ("Alpha".equals(softMaskDict.get("S").toName().toString()))
        {
            return (byte)255;
        }
        else if (!"Luminosity".equals(softMaskDict.get("S").toName().toString()))
        {
            return softMaskLumen;
        }

        // Weights 0.30, 0.59 and 0.11 over the three given bytes, e.g. 100, 200 and 50 give 30 +
        // 118 + 5.5 = 153.5.
        double inputLumen = 0.30 * Operators.castToDouble(backdropRGB[0], 6)
                + 0.59 * Operators.castToDouble(backdropRGB[1], 6)
                + 0.11 * Operators.castToDouble(backdropRGB[2], 6);
        // The function is evaluated at the raw 0 to 255 luminosity and its first output is
        // multiplied by 255; an empty output falls through to the scaled value.
        if (softMaskTransferFn != null && softMaskDict.containsKey("TR"))
        {
            double[] values = softMaskTransferFn.evaluate(new double[]{ inputLumen });
            if (values.length > 0)
            {
                return Operators.castToByte(Double.valueOf(values[0] * 255.0), 14);
            }
        }

        // directly use original soft mask lumen
        return Operators.castToByte(Double.valueOf(inputLumen * Operators.castToDouble(Byte.valueOf(softMaskLumen), 6) / 255.0), 14);
    }

    /**
     * Buffer of the top layer, the one that receives compositing results.
     */
    private LayerBuffer lastBuffer(LayerBuffer[] buffers)
    {
        return buffers[buffers.length - 1];
    }

    /**
     * Chooses the blend mode from the top layer's group: an isolated knockout group blends with
     * mode 0, every other case, including a base layer with no group, uses the graphics state's
     * current blend mode.
     */
    private void blendPixelRow(int destinationType,
                               int channelCount,
                               LayerBuffer[] buffers,
                               LayerBuffer src,
                               LayerBuffer backdrop,
                               int layerOffset,
                               byte[] sbuff,
                               int sstart,
                               byte[] result)
    {
        TransparencyGroup topGroup = buffers[buffers.length - 1].layer.content;
        if (topGroup != null)
        {
            if (topGroup.isIsolated())
            {
                if (topGroup.isKnockout())
                {
                    blendRowWithBackdrop(destinationType, channelCount, 0, sbuff, sstart, src, backdrop, layerOffset, result);
                }
                else
                {
                    blendRowWithBackdrop(destinationType, channelCount, renderContext.getGraphicsState().getBlendMode(), sbuff, sstart, src, backdrop, layerOffset, result);
                }
            }
            else if (topGroup.isKnockout())
            {
                blendRowWithBackdrop(destinationType, channelCount, renderContext.getGraphicsState().getBlendMode(), sbuff, sstart, src, backdrop, layerOffset, result);
            }
            else
            {
                blendRowWithBackdrop(destinationType, channelCount, renderContext.getGraphicsState().getBlendMode(), sbuff, sstart, src, backdrop, layerOffset, result);
            }
        }
        else
        {
            blendRowWithBackdrop(destinationType, channelCount, renderContext.getGraphicsState().getBlendMode(), sbuff, sstart, src, backdrop, layerOffset, result);
        }
    }

    /**
     * With backdrop blending, layers are scanned from top to bottom and the first that qualifies
     * becomes the source: one with no group (the base layer), an isolated group while the constant
     * alpha is exactly 1, or any other group whose pixel at x has nonzero alpha, except a top
     * layer that is a knockout group. Without backdrop blending the top layer is the source. The
     * backdrop is only ever the source itself, set when its pixel alpha at x is nonzero, and
     * otherwise stays null.
     */
    private void findBlendSources(boolean useBackdropBlending, LayerBuffer[] buffers, int x, int y, int channelCount, LayerBuffer[] setSrc, LayerBuffer[] setBackdrop)
    {
        setSrc[0] = null;
        setBackdrop[0] = null;
        LayerBuffer top = buffers[buffers.length - 1];

        if (useBackdropBlending)
        {
            for (int i = SystemArray.wrap((Object) buffers).getLength() - 1; i >= 0; --i)
            {
                LayerBuffer buffer = buffers[i];
                if (setSrc[0] == null)
                {
                    if (buffer.layer.content != null)
                    {
                        if (buffer.layer.content.isIsolated() && Float.compare(renderContext.getGraphicsState().getAlpha(), 1.0f) == 0)
                        {
                            ensureRowLoaded(buffer, y);
                            setSrc[0] = buffer;
                        }
                        else if (buffer == top && !top.layer.content.isKnockout() || buffer != top)
                        {
                            byte a = 0;
                            ensureRowLoaded(buffer, y);
                            final int xOffset = x * 4;
                            // A pixel past the end of a shorter row counts as transparent.
                            a = buffer.rowData.length > xOffset ? buffer.rowData[xOffset] : 0;
                            if (a != 0)
                            {
                                setSrc[0] = buffer;
                            }
                        }
                    }
                    else
                    {
                        ensureRowLoaded(buffer, y);
                        setSrc[0] = buffer;
                    }

                    if (setSrc[0] != null)
                    {
                        ensureRowLoaded(buffer, y);
                        if (buffer.rowData[x * 4] != 0)
                        {
                            setBackdrop[0] = setSrc[0];
                        }
                    }
                }
            }
        }
        else
        {
            setSrc[0] = top;
        }

        if (setSrc[0] != null && setBackdrop[0] == null)
        {
            ensureRowLoaded(setSrc[0], y);
            if (setSrc[0].rowData[x * 4] != 0)
            {
                setBackdrop[0] = setSrc[0];
            }
        }
    }

    /**
     * Keeps one cached row per layer. The array is allocated when missing, and the row is copied
     * from the full buffer only when the requested row differs; rowIndex starts at -1, so the
     * first request always copies. The offset rowIndex times row length assumes tightly packed
     * rows.
     */
    private void ensureRowLoaded(LayerBuffer layerBuffer, int rowIndex)
    {
        if (layerBuffer.rowData == null)
        {
            layerBuffer.rowData = new byte[layerBuffer.rowBytes];
        }

        if (layerBuffer.rowIndex != rowIndex)
        {
            SystemArray.copy(SystemArray.wrap(layerBuffer.buffer), rowIndex * layerBuffer.rowData.length, SystemArray.wrap(layerBuffer.rowData), 0, layerBuffer.rowData.length);
            layerBuffer.rowIndex = rowIndex;
        }
    }

    /**
     * Mixes using only the source alpha; the fixed 255 backdrop alpha is not read by blendChannel.
     */
    private byte blendChannelAlpha(int destinationType, byte sc, byte alpha, byte bc)
    {
        return this.blendChannel(destinationType, sc, alpha, bc, (byte)255);
    }

    /**
     * Returns bc for alpha 0 and sc for alpha 255 exactly; between, a linear mix with integer
     * division, e.g. sc 200, alpha 128, bc 100 give (25600 + 12700) / 255 = 150. The result
     * depends only on sc, alpha and bc.
     */
    private byte blendChannel(int destinationType, byte sc, byte alpha, byte bc, byte ba)
    {
        if ((alpha & 255) == 0)
        {
            return bc;
        }

        if ((alpha & 255) == 255)
        {
            return sc;
        }

        return (byte)((((sc & 0xff) * (alpha & 255)) + ((bc & 0xff) * (255 - (alpha & 255)))) / 255);
    }

    private void blendRowWithBackdrop(int destinationType, int channelCount, int blendMode, byte[] sbuff, int sstart, LayerBuffer src, LayerBuffer backdrop, int bstart, byte[] bbuff)
    {
        // CMYK targets blend Darken and Multiply on inverted CMYK values
        if (destinationType == ColorSpaceType.cmyk && (blendMode == 4 || blendMode == 1))
        {
            // Each 4-byte pixel is turned into a 5-byte working pixel (four inks at 0..3, alpha at
            // 4), the inks are inverted as 255 minus the value (200 becomes 55), blended with the
            // 5-channel layout, inverted back and turned into a 4-byte pixel written to bbuff.
            // Every other mode, and every mode for RGB targets, blends the 4-byte pixels directly
            // with the RGB layout.
            byte[] sbuffConverted = new byte[channelCount];
            int sstartConverted = 0;
            byte[] srcBuffConverted = new byte[channelCount];
            byte[] backdropConverted = null;
            int tstartConverted = 0;
            byte[] targetBuffConverted = new byte[channelCount];
            // Both converters are created on first use and kept for later pixels.
            if (this.hsvConverter == null)
            {
                this.hsvConverter = new RgbColorSpace();
            }

            if (this.colorMapper == null)
            {
                this.colorMapper = new CmykColorSpace();
            }

            this.convertToWorkingSpace(sbuff, sstart, sbuffConverted);
            this.convertToWorkingSpace(src.rowData, bstart, srcBuffConverted);
            if (backdrop != null)
            {
                backdropConverted = new byte[channelCount];
                this.convertToWorkingSpace(backdrop.rowData, bstart, backdropConverted);
            }

            // Only the four ink bytes are inverted; the alpha at index 4 is left as is.
            for (int i = 0; i < 4; ++i)
            {
                sbuffConverted[i] = Operators.castToByte(Integer.valueOf(255 - Operators.castToInt32(Byte.valueOf(sbuffConverted[i]), 6)), 9);
                srcBuffConverted[i] = Operators.castToByte(Integer.valueOf(255 - Operators.castToInt32(Byte.valueOf(srcBuffConverted[i]), 6)), 9);
                if (backdropConverted != null)
                {
                    backdropConverted[i] = Operators.castToByte(Integer.valueOf(255 - Operators.castToInt32(Byte.valueOf(backdropConverted[i]), 6)), 9);
                }
            }

            this.blendSinglePixel(destinationType, channelCount, blendMode, sbuffConverted, sstartConverted, srcBuffConverted, backdropConverted, tstartConverted, targetBuffConverted);
            for (int i = 0; i < 4; ++i)
            {
                targetBuffConverted[i] = Operators.castToByte(Integer.valueOf(255 - Operators.castToInt32(Byte.valueOf(targetBuffConverted[i]), 6)), 9);
            }

            this.convertFromWorkingSpace(targetBuffConverted, 0, bbuff);
            return;
        }

        this.blendSinglePixel(0, 4, blendMode, sbuff, sstart, src.rowData, backdrop != null ? backdrop.rowData : null, bstart, bbuff);
    }

    /**
     * Copies the alpha byte at start into output[4], reads bytes start+3, start+2 and start+1 as
     * fractions of 255 in that order, converts them to four values with the RgbColorSpace
     * converter, and stores those values reversed and scaled by 255 into output[0..3].
     */
    private void convertToWorkingSpace(byte[] input, int start, byte[] output)
    {
        double[] hsvDecode = new double[3];
        double[] hsvEncode = new double[4];
        output[4] = input[start];
        for (int i = 0; i < 3; ++i)
        {
            hsvDecode[i] = Operators.castToFloat(input[start + 3 - i], 6) / 255.0f;
        }

        this.hsvConverter.toCmyk(hsvDecode, hsvEncode);
        double[] rgbMapped = new double[3];
        this.colorMapper.toRgb(hsvEncode, rgbMapped);

        for (int i = 0; i < 4; ++i)
        {
            output[i] = Operators.castToByte(Double.valueOf(hsvEncode[3 - i] * 255.0), 14);
        }
    }

    /**
     * Inverse of convertToWorkingSpace: alpha from input[start+4] goes to output[0], the four ink
     * bytes are read in reverse order as fractions of 255, the CmykColorSpace converter yields
     * three values, and these are stored reversed and scaled by 255 into output[1..3].
     */
    private void convertFromWorkingSpace(byte[] input, int start, byte[] output)
    {
        double[] hsvDecode = new double[4];
        double[] hsvEncode = new double[3];
        output[0] = input[start + 4];

        for (int i = 0; i < 4; ++i)
        {
            hsvDecode[i] = Operators.castToFloat(input[start + 3 - i], 6) / 255.0f;
        }

        this.colorMapper.toRgb(hsvDecode, hsvEncode);

        for (int i = 0; i < 3; ++i)
        {
            output[i + 1] = Operators.castToByte(Double.valueOf(hsvEncode[2 - i] * 255.0), 14);
        }
    }

    /**
     * Blends one source pixel at sbuff[sstart] with the source-layer pixel in bbuff and the
     * backdrop pixel in tbuff, both at tstart, writing targetBuff. The source alpha byte in sbuff
     * is overwritten in place, so callers see the changed value afterwards.
     */
    private void blendSinglePixel(int destinationType,
                                  int channelCount,
                                  int blendMode,
                                  byte[] sbuff,
                                  int sstart,
                                  byte[] bbuff,
                                  byte[] tbuff,
                                  int tstart,
                                  byte[] targetBuff)
    {
        final int alphaIdx = alphaOffset(channelCount);
        // Opaque white pixel in the layout of the target type, used as the backdrop when there is
        // none or it is transparent.
        byte[] initialBuffer = destinationType == ColorSpaceType.rgb ? this.opaqueAlpha4 : this.opaqueAlpha5;

        if (tbuff == null)
        {
            // apply the constant alpha of the render state
            targetBuff[alphaIdx] = Operators.castToByte(Float.valueOf(Operators.castToFloat(Byte.valueOf(sbuff[sstart + alphaIdx]), 6)
                    * this.renderContext.getGraphicsState().getAlpha()), 13);
            // With no backdrop the result alpha is the source alpha times the constant alpha, e.g.
            // 200 at 0.5 gives 100; forcing the source alpha to full then makes blendNormal copy
            // the source colour unchanged.
            sbuff[sstart + alphaIdx] = (byte)0xff;

            this.blendNormal(destinationType, channelCount, sbuff, sstart, initialBuffer, initialBuffer, 0, 0, targetBuff);
            return;
        }

        // apply the constant alpha of the render state
        sbuff[sstart + alphaIdx] = Operators.castToByte(Float.valueOf(Operators.castToFloat(Byte.valueOf(sbuff[sstart + alphaIdx]), 6)
                * this.renderContext.getGraphicsState().getAlpha()), 13);
        // The source alpha is scaled by the constant alpha before blending, and on this path the
        // result alpha is 255 in both branches.
        if (Operators.castToInt32(Byte.valueOf(tbuff[tstart + alphaIdx]), 6) != 255
                && Operators.castToInt32(Byte.valueOf(sbuff[sstart + alphaIdx]), 6) != 255)
        {
            targetBuff[alphaIdx] = (byte)0xff;
        }
        else
        {
            targetBuff[alphaIdx] = (byte)0xff;
        }

        // When the source layer's pixel is fully transparent, the source is laid over the backdrop
        // row with normal blending and no mode is applied.
        if (bbuff[tstart + alphaIdx] == 0)
        {
            this.blendNormal(destinationType, channelCount, sbuff, sstart, initialBuffer, tbuff, 0, tstart, targetBuff);
            return;
        }

        // Modes 0 to 15 are normal, multiply, screen, hard light, darken, lighten, linear dodge,
        // colour burn, overlay, soft light, difference, exclusion, hue, saturation, colour and
        // luminosity; unknown values use normal.
        switch (blendMode)
        {
            case 0:
                this.blendNormal(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 1:
                this.blendMultiply(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 2:
                this.blendScreen(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 3:
                this.blendHardLight(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 4:
                this.blendDarken(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 5:
                this.blendLighten(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 6:
                this.blendLinearDodge(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 7:
                this.blendColorBurn(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 8:
                this.blendOverlay(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 9:
                this.blendSoftLight(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 10:
                this.blendDifference(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 11:
                this.blendExclusion(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 12:
                this.blendHue(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 13:
                this.blendSaturation(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 14:
                this.blendColorMode(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            case 15:
                this.blendLuminosity(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
            default:
                this.blendNormal(destinationType, channelCount, sbuff, sstart, bbuff, tbuff, tstart, tstart, targetBuff);
                break;
        }

        // a partly transparent backdrop mixes the blended result with the plain source-over result
        if (Operators.castToInt32(Byte.valueOf(tbuff[tstart + alphaIdx]), 6) != 255)
        {
            // rowA is the plain source-over-white result; each colour then becomes rowA plus
            // (blended - rowA) times backdrop alpha over 255, e.g. rowA 200, blended 100 and alpha
            // 128 give about 200 - 50 = 150.
            byte[] rowA = new byte[channelCount];
            this.blendNormal(destinationType,
                    channelCount,
                    sbuff,
                    sstart,
                    initialBuffer,
                    initialBuffer,
                    0,
                    0,
                    rowA);

            for (int i = colorOffset(channelCount); i < 4; i++)
            {
                final int rowResult = Operators.castToInt32(targetBuff[i], 6) - Operators.castToInt32(rowA[i], 6);
                targetBuff[i] = ByteConverter.toByte(Operators.castToInt32(Byte.valueOf(rowA[i]), 6)
                        + Operators.castToInt32(Double.valueOf(rowResult
                        * (Operators.castToDouble(Byte.valueOf(tbuff[tstart + alphaIdx]), 6) / 255.0)), 14));
            }
        }
    }

    /**
     * Colour channels run from colorOffset to index 3 (1..3 for RGB, 0..3 for CMYK); the alpha
     * byte of targetBuff is never written by any blend method. abuff and astart are not read here.
     */
    private void blendNormal(int destinationType,
                             int channelCount,
                             byte[] sbuff,
                             int sstart,
                             byte[] abuff,
                             byte[] bbuff,
                             int astart,
                             int bstart,
                             byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            targetBuff[i] = this.blendChannelAlpha(destinationType, sbuff[sstart + i], sbuff[sstart + alphaIdx], bbuff[bstart + i]);
        }
    }

    /**
     * Product divided by 256 through the shift, e.g. 200 and 100 give 20000 >> 8 = 78, and 255
     * with 255 gives 254; the result is then mixed over bbuff by source alpha.
     */
    private void blendMultiply(int destinationType,
                               int channelCount,
                               byte[] sbuff,
                               int sstart,
                               byte[] abuff,
                               byte[] bbuff,
                               int astart,
                               int bstart,
                               byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final int rowTemp = Operators.castToInt32(Byte.valueOf(abuff[astart + i]), 6)
                    * Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) >> 8;
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                    Operators.castToByte(Integer.valueOf(rowTemp), 9),
                    sbuff[sstart + alphaIdx],
                    bbuff[bstart + i]);
        }
    }

    /**
     * Screen as (a*256 + s*256 - a*s) >> 8, e.g. a 200 and s 100 give (51200 + 25600 - 20000) >> 8
     * = 221.
     */
    private void blendScreen(int destinationType,
                             int channelCount,
                             byte[] sbuff,
                             int sstart,
                             byte[] abuff,
                             byte[] bbuff,
                             int astart,
                             int bstart,
                             byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowA = abuff[astart + i];
            final int rowTemp = ((Operators.castToInt32(Byte.valueOf(rowA), 6) << 8) +
                                (Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) << 8) -
                                Operators.castToInt32(Byte.valueOf(rowA), 6) * Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6)) >> 8;
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                                            sbuff[sstart + alphaIdx],
                                            bbuff[bstart + i]);
        }
    }

    /**
     * Absolute difference of the two channel values, e.g. 200 and 100 give 100.
     */
    private void blendDifference(int destinationType,
                             int channelCount,
                             byte[] sbuff,
                             int sstart,
                             byte[] abuff,
                             byte[] bbuff,
                             int astart,
                             int bstart,
                             byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowA = abuff[astart + i];
            final int rowTemp = Operators.castToInt32(Byte.valueOf(rowA), 6) < Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6)
                                ? Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) - Operators.castToInt32(Byte.valueOf(rowA), 6)
                                : Operators.castToInt32(Byte.valueOf(rowA), 6) - Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6);

            targetBuff[i] = this.blendChannelAlpha(destinationType,
                                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                                            sbuff[sstart + alphaIdx],
                                            bbuff[bstart + i]);
        }
    }

    /**
     * Branches on the abuff channel: below 128 it is s times 2a shifted right by 8 (a 64, s 200
     * give 100), otherwise a screen of s with 2a - 255.
     */
    private void blendHardLight(int destinationType,
                                int channelCount,
                                byte[] sbuff,
                                int sstart,
                                byte[] abuff,
                                byte[] bbuff,
                                int astart,
                                int bstart,
                                byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowA = abuff[astart + i];
            final int rowTemp = Operators.castToInt32(Byte.valueOf(rowA), 6) < 128
                                ? Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) * 2 * Operators.castToInt32(Byte.valueOf(rowA), 6) >> 8
                                : ((Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) << 8) +
                                    (((2 * Operators.castToInt32(Byte.valueOf(rowA), 6)) - 255) << 8) -
                                    Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) * ((2 * Operators.castToInt32(Byte.valueOf(rowA), 6)) - 255)) >> 8;
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                                            sbuff[sstart + alphaIdx],
                                            bbuff[bstart + i]);
        }
    }

    /**
     * max(0, a - (255 - s)), e.g. a 200 and s 100 give 200 - 155 = 45, and any a below 255 - s
     * gives 0.
     */
    private void blendColorBurn(int destinationType,
                                int channelCount,
                                byte[] sbuff,
                                int sstart,
                                byte[] abuff,
                                byte[] bbuff,
                                int astart,
                                int bstart,
                                byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final int rowA = Operators.castToInt32(abuff[astart + i], 6) - (255 - Operators.castToInt32(sbuff[sstart + i], 6));
            final int rowTemp = rowA >= 0 ? rowA : 0;
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                            sbuff[sstart + alphaIdx],
                            bbuff[bstart + i]);
        }
    }

    /**
     * Sum capped at 255, e.g. 200 and 100 give 255.
     */
    private void blendLinearDodge(int destinationType,
                                  int channelCount,
                                  byte[] sbuff,
                                  int sstart,
                                  byte[] abuff,
                                  byte[] bbuff,
                                  int astart,
                                  int bstart,
                                  byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final int rowA = Operators.castToInt32(abuff[astart + i], 6) + Operators.castToInt32(sbuff[sstart + i], 6);
            final int rowTemp = rowA <= 255 ? rowA : 255;
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                            sbuff[sstart + alphaIdx],
                            bbuff[bstart + i]);
        }
    }

    /**
     * Keeps the smaller channel value; ties take the source value.
     */
    private void blendDarken(int destinationType,
                             int channelCount,
                             byte[] sbuff,
                             int sstart,
                             byte[] abuff,
                             byte[] bbuff,
                             int astart,
                             int bstart,
                             byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowA = abuff[astart + i];
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                    Operators.castToInt32(Byte.valueOf(rowA), 6) < Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) ? rowA : sbuff[sstart + i],
                    sbuff[sstart + alphaIdx],
                    bbuff[bstart + i]);
        }
    }

    /**
     * Keeps the larger channel value; ties take the source value.
     */
    private void blendLighten(int destinationType,
                              int channelCount,
                              byte[] sbuff,
                              int sstart,
                              byte[] abuff,
                              byte[] bbuff,
                              int astart,
                              int bstart,
                              byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowA = abuff[astart + i];
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                    Operators.castToInt32(Byte.valueOf(rowA), 6) > Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) ? rowA : sbuff[sstart + i],
                    sbuff[sstart + alphaIdx],
                    bbuff[bstart + i]);
        }
    }

    /**
     * a + s - 2as/255 with integer division, e.g. 200 and 100 give 300 - 156 = 144.
     */
    private void blendExclusion(int destinationType,
                             int channelCount,
                             byte[] sbuff,
                             int sstart,
                             byte[] abuff,
                             byte[] bbuff,
                             int astart,
                             int bstart,
                             byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final int rowA = Operators.castToInt32(Byte.valueOf(abuff[astart + i]), 6);
            final int rowS = Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6);
            final int rowTemp = rowA + rowS - 2 * rowA * rowS / 255;
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                                            sbuff[sstart + alphaIdx],
                                            bbuff[bstart + i]);
        }
    }

    /**
     * Branches on the source channel. Below 128 the result is a - (255 - 2s) * a * (255 - a) /
     * 65025, e.g. s 64 and a 128 give 128 - 31 = 97. Otherwise a is moved toward a curve value c
     * by (2s - 255) / 255, where c is a cubic in a for a below 64 and sqrt(255a) above; e.g. a 32
     * gives c 87, and s 200 then gives 32 + 145 * 55 / 255 = 63.
     */
    private void blendSoftLight(int destinationType,
                                int channelCount,
                                byte[] sbuff,
                                int sstart,
                                byte[] abuff,
                                byte[] bbuff,
                                int astart,
                                int bstart,
                                byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowTemp;
            final byte rowA = abuff[astart + i];
            if (Operators.castToInt32(sbuff[sstart + i], 6) < 128)
            {
                final int rowB = (255 - (2 * Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6)))
                        * Operators.castToInt32(Byte.valueOf(rowA), 6) * (255 - Operators.castToInt32(Byte.valueOf(rowA), 6));
                rowTemp = Operators.castToByte(Integer.valueOf(Operators.castToInt32(Byte.valueOf(rowA), 6) - (rowB / 65025)), 9);
            }
            else
            {
                final int rowC;
                if (Operators.castToInt32(rowA, 6) < 64)
                {
                    rowC = ((16 * Operators.castToInt32(rowA, 6) - 3060) * Operators.castToInt32(rowA, 6) / 255 + 1020)
                            * Operators.castToInt32(rowA, 6) / 255;
                }
                else
                {
                    rowC = Operators.castToInt32(MathHelper.sqrt(255.0 * Operators.castToDouble(rowA, 6)), 14);
                }

                final int rowTempInt = Operators.castToInt32(Byte.valueOf(rowA), 6) +
                    (2 * Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) - 255) * (rowC - Operators.castToInt32(Byte.valueOf(rowA), 6)) / 255;
                rowTemp = Operators.castToByte(Integer.valueOf(rowTempInt), 9);
            }

            targetBuff[i] = this.blendChannelAlpha(destinationType, rowTemp, sbuff[sstart + alphaIdx], bbuff[bstart + i]);
        }
    }

    /**
     * Branches on the source channel: below 128 it is a times 2s shifted right by 8 (s 64, a 200
     * give 100), otherwise 255 - ((255 - a) * (511 - 2s) >> 8).
     */
    private void blendOverlay(int destinationType,
                              int channelCount,
                              byte[] sbuff,
                              int sstart,
                              byte[] abuff,
                              byte[] bbuff,
                              int astart,
                              int bstart,
                              byte[] targetBuff)
    {
        final int firstIdx = colorOffset(channelCount);
        final int alphaIdx = alphaOffset(channelCount);
        for (int i = firstIdx; i < 4; i++)
        {
            final byte rowA = abuff[astart + i];
            final int rowTemp = Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) < 128
                                ? Operators.castToInt32(Byte.valueOf(rowA), 6) * (Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) * 2) >> 8
                                : 255 - ((255 - Operators.castToInt32(Byte.valueOf(rowA), 6)) * (511 - Operators.castToInt32(Byte.valueOf(sbuff[sstart + i]), 6) * 2) >> 8);
            targetBuff[i] = this.blendChannelAlpha(destinationType,
                                            Operators.castToByte(Integer.valueOf(rowTemp), 9),
                                            sbuff[sstart + alphaIdx],
                                            bbuff[bstart + i]);
        }
    }

    /**
     * CMYK targets return without writing, leaving targetBuff as it was. For RGB it takes the
     * source bytes at offsets 2, 1 and 0, gives them the chroma of the abuff bytes at the same
     * offsets and then the abuff luminance, and mixes each of the three results over bbuff by
     * source alpha.
     */
    private void blendHue(int destinationType,
                          int channelCount,
                          byte[] sbuff,
                          int sstart,
                          byte[] abuff,
                          byte[] bbuff,
                          int astart,
                          int bstart,
                          byte[] targetBuff)
    {
        if (destinationType == ColorSpaceType.cmyk)
        {
            return;
        }

        byte[] converted = new byte[]{sbuff[sstart + 2],
                                    sbuff[sstart + 1],
                            sbuff[sstart]};
        setSaturation(converted, chroma(abuff[astart + 2],
                                        abuff[astart + 1],
                                        abuff[astart]));
        setLuminance(converted[0],
                    converted[1],
                    converted[2],
                                luminance(abuff[astart + 2],
                            abuff[astart + 1],
                            abuff[astart]),
                    targetBuff,
                    channelCount);

        targetBuff[colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                  targetBuff[colorOffset(channelCount)],
                                                                  sbuff[sstart + alphaOffset(channelCount)],
                                                                  bbuff[bstart + colorOffset(channelCount)]);
        targetBuff[1 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[1 + colorOffset(channelCount)],
                                                                      sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 1 + colorOffset(channelCount)]);
        targetBuff[2 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[2 + colorOffset(channelCount)],
                                                                        sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 2 + colorOffset(channelCount)]);
    }

    /**
     * CMYK targets return without writing. For RGB it starts from the abuff bytes at offsets 2, 1
     * and 0, applies the chroma of the source bytes, restores the abuff luminance, and mixes each
     * result over bbuff by source alpha.
     */
    private void blendSaturation(int destinationType,
                                 int channelCount,
                                 byte[] sbuff,
                                 int sstart,
                                 byte[] abuff,
                                 byte[] bbuff,
                                 int astart,
                                 int bstart,
                                 byte[] targetBuff)
    {
        if (destinationType == ColorSpaceType.cmyk)
        {
            return;
        }

        byte[] converted = new byte[]{abuff[astart + 2],
                                        abuff[astart + 1],
                                        abuff[astart]};
        setSaturation(converted, chroma(sbuff[sstart + 2],
                                        sbuff[sstart + 1],
                                        sbuff[sstart]));
        setLuminance(converted[0],
                    converted[1],
                    converted[2],
                                luminance(abuff[astart + 2],
                            abuff[astart + 1],
                            abuff[astart]),
                    targetBuff,
                    channelCount);
        targetBuff[colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                  targetBuff[colorOffset(channelCount)],
                                                                  sbuff[sstart + alphaOffset(channelCount)],
                                                                  bbuff[bstart + colorOffset(channelCount)]);
        targetBuff[1 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[1 + colorOffset(channelCount)],
                                                                      sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 1 + colorOffset(channelCount)]);
        targetBuff[2 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[2 + colorOffset(channelCount)],
                                                                        sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 2 + colorOffset(channelCount)]);
    }

    /**
     * CMYK targets return without writing. For RGB the source bytes at offsets 2, 1 and 0 are
     * shifted to the luminance of the abuff bytes, then mixed over bbuff by source alpha.
     */
    private void blendColorMode(int destinationType,
                                int channelCount,
                                byte[] sbuff,
                                int sstart,
                                byte[] abuff,
                                byte[] bbuff,
                                int astart,
                                int bstart,
                                byte[] targetBuff)
    {
        if (destinationType == ColorSpaceType.cmyk)
        {
            return;
        }

        setLuminance(sbuff[sstart + 2],
                    sbuff[sstart + 1],
                    sbuff[sstart],
                                luminance(abuff[astart + 2],
                            abuff[astart + 1],
                            abuff[astart]),
                    targetBuff,
                    channelCount);
        targetBuff[colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                  targetBuff[colorOffset(channelCount)],
                                                                  sbuff[sstart + alphaOffset(channelCount)],
                                                                  bbuff[bstart + colorOffset(channelCount)]);
        targetBuff[1 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[1 + colorOffset(channelCount)],
                                                                      sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 1 + colorOffset(channelCount)]);
        targetBuff[2 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[2 + colorOffset(channelCount)],
                                                                        sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 2 + colorOffset(channelCount)]);
    }

    /**
     * CMYK targets return without writing. For RGB the abuff bytes at offsets 2, 1 and 0 are
     * shifted to the luminance of the source bytes, then mixed over bbuff by source alpha.
     */
    private void blendLuminosity(int destinationType,
                                 int channelCount,
                                 byte[] sbuff,
                                 int sstart,
                                 byte[] abuff,
                                 byte[] bbuff,
                                 int astart,
                                 int bstart,
                                 byte[] targetBuff)
    {
        if (destinationType == ColorSpaceType.cmyk)
        {
            return;
        }

        setLuminance(abuff[astart + 2],
                    abuff[astart + 1],
                    abuff[astart],
                                luminance(sbuff[sstart + 2],
                            sbuff[sstart + 1],
                            sbuff[sstart]),
                    targetBuff,
                    channelCount);
        targetBuff[colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                  targetBuff[colorOffset(channelCount)],
                                                                  sbuff[sstart + alphaOffset(channelCount)],
                                                                  bbuff[bstart + colorOffset(channelCount)]);
        targetBuff[1 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[1 + colorOffset(channelCount)],
                                                                      sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 1 + colorOffset(channelCount)]);
        targetBuff[2 + colorOffset(channelCount)] = this.blendChannelAlpha(destinationType,
                                                                      targetBuff[2 + colorOffset(channelCount)],
                                                                      sbuff[sstart + alphaOffset(channelCount)],
                                                                      bbuff[bstart + 2 + colorOffset(channelCount)]);
    }

    /**
     * Bytes are read as 0 to 255 with weights 0.30, 0.59 and 0.11, e.g. 255, 0, 0 gives 76.5.
     */
    private static float luminance(byte redChannel, byte greenChannel, byte blueChannel)
    {
        return (0.30f * (redChannel & 0xFF)) + (0.59f * (greenChannel & 0xFF)) + (0.11f * (blueChannel & 0xFF));
    }

    /**
     * Float form for intermediate values that may lie outside 0 to 255.
     */
    private static float luminance(float EsR, float EsG, float EsB)
    {
        return (0.30f * EsR) + (0.59f * EsG) + (0.11f * EsB);
    }

    /**
     * Adds the same difference to all three channels so their weighted sum equals lum, then
     * clipColor brings them back into range and stores them.
     */
    private static void setLuminance(byte sr, byte sg, byte sb, float lum, byte[] targetBuff, int channelCount)
    {
        float lumDelta = lum - luminance(sr, sg, sb);
        float r = (sr & 0xFF) + lumDelta;
        float g = (sg & 0xFF) + lumDelta;
        float b = (sb & 0xFF) + lumDelta;
        clipColor(r, g, b, targetBuff, channelCount);
    }

    /**
     * When a channel is below 0, all are pulled toward L so the lowest becomes 0; when one is
     * above 255, they are scaled toward L so the highest becomes 255, e.g. 300, 100, 50 (L 154.5)
     * become about 255, 117, 82. r is stored at colorOffset + 2 and b at colorOffset + 0.
     */
    private static void clipColor(float r, float g, float b, byte[] targetBuff, int channelCount)
    {
        float L = luminance(r, g, b);
        float n = MathHelper.min(MathHelper.min(r, g), b);
        float x = MathHelper.max(MathHelper.max(r, g), b);
        if (n < 0)
        {
            targetBuff[2 + colorOffset(channelCount)] = Operators.castToByte(Float.valueOf(L + ((r - L) * L / (L - n))), 13);
            targetBuff[1 + colorOffset(channelCount)] = Operators.castToByte(Float.valueOf(L + ((g - L) * L / (L - n))), 13);
            targetBuff[0 + colorOffset(channelCount)] = Operators.castToByte(Float.valueOf(L + ((b - L) * L / (L - n))), 13);
        }
        else if (x > 255)
        {
            targetBuff[2 + colorOffset(channelCount)] =
                Operators.castToByte(Float.valueOf(L + ((r - L) * (255 - L) / (x - L))), 13);
            targetBuff[1 + colorOffset(channelCount)] =
                Operators.castToByte(Float.valueOf(L + ((g - L) * (255 - L) / (x - L))), 13);
            targetBuff[0 + colorOffset(channelCount)] =
                Operators.castToByte(Float.valueOf(L + ((b - L) * (255 - L) / (x - L))), 13);
        }
        else
        {
            targetBuff[2 + colorOffset(channelCount)] = Operators.castToByte(Float.valueOf(r), 13);
            targetBuff[1 + colorOffset(channelCount)] = Operators.castToByte(Float.valueOf(g), 13);
            targetBuff[0 + colorOffset(channelCount)] = Operators.castToByte(Float.valueOf(b), 13);
        }
    }

    /**
     * Largest minus smallest of the three, read as 0 to 255, e.g. 10, 50, 30 give 40.
     */
    private static byte chroma(byte b1, byte g, byte r)
    {
        return (byte)(MathHelper.max(MathHelper.max(b1 & 0xFF, g & 0xFF), r & 0xFF) -
                        MathHelper.min(MathHelper.min(b1 & 0xFF, g & 0xFF), r & 0xFF));
    }

    /**
     * Sets the largest channel to chroma, the smallest to 0 and scales the middle in proportion,
     * e.g. 10, 50, 30 with chroma 100 give 0, 100, 50; when all channels are equal, all become 0.
     * The index helpers break ties in opposite directions, so min and max are distinct and 3 -
     * (min + max) is the remaining index.
     */
    private static void setSaturation(byte[] myRgb, byte chroma)
    {
        final int min = minChannelIndex(myRgb);
        final int max = maxChannelIndex(myRgb);
        final int mid = 3 - (min + max);
        if ((myRgb[max] & 0xFF) > (myRgb[min] & 0xFF))
        {
            myRgb[mid] = (byte)(((myRgb[mid] & 0xFF) - (myRgb[min] & 0xFF)) * (chroma & 0xFF) / ((myRgb[max] & 0xFF) - (myRgb[min] & 0xFF)));
            myRgb[max] = chroma;
        }
        else
        {
            myRgb[mid] = 0;
            myRgb[max] = 0;
        }

        myRgb[min] = 0;
    }

    /**
     * Starts at index 2 and moves only on a strictly larger value, so ties go to the higher index.
     */
    private static int maxChannelIndex(byte[] ca)
    {
        int index = 2;
        if ((ca[1] & 0xFF) > (ca[index] & 0xFF))
        {
            index = 1;
        }
        if ((ca[0] & 0xFF) > (ca[index] & 0xFF))
        {
            index = 0;
        }
        return index;
    }

    /**
     * Starts at index 0 and moves only on a strictly smaller value, so ties go to the lower index.
     */
    private static int minChannelIndex(byte[] ca)
    {
        int index = 0;
        if ((ca[1] & 0xFF) < (ca[index] & 0xFF))
        {
            index = 1;
        }
        if ((ca[2] & 0xFF) < (ca[index] & 0xFF))
        {
            index = 2;
        }
        return index;
    }

    /**
     * Orders the channels into high, mid and low and picks one of six 60-degree sectors; hue is
     * sector times 60 plus 60 times (mid - low), or (high - mid) for odd sectors, over (high -
     * low). 255, 128, 0 give hue 30, saturation 255 and value 255. Gray input gives hue and
     * saturation 0; otherwise high exceeds low, so the division by high has a nonzero divisor.
     */
    public static void rgbToHsv(byte red, byte green, byte blue, int[] hue, int[] saturation, int[] value)
    {
        int high, mid, low;
        int sector;
        if (Operators.castToInt32(red, 6) >= Operators.castToInt32(green, 6))
        {
            if (Operators.castToInt32(green, 6) >= Operators.castToInt32(blue, 6))
            {
                sector = 0;
                high = Operators.castToInt32(red, 6);
                mid = Operators.castToInt32(green, 6);
                low = Operators.castToInt32(blue, 6);
            }
            else
            {
                if (Operators.castToInt32(blue, 6) >= Operators.castToInt32(red, 6))
                {
                    sector = 4;
                    high = Operators.castToInt32(blue, 6);
                    mid = Operators.castToInt32(red, 6);
                    low = Operators.castToInt32(green, 6);
                }
                else
                {
                    sector = 5;
                    high = Operators.castToInt32(red, 6);
                    mid = Operators.castToInt32(blue, 6);
                    low = Operators.castToInt32(green, 6);
                }
            }
        }
        else
        {
            if (Operators.castToInt32(red, 6) >= Operators.castToInt32(blue, 6))
            {
                sector = 1;
                high = Operators.castToInt32(green, 6);
                mid = Operators.castToInt32(red, 6);
                low = Operators.castToInt32(blue, 6);
            }
            else
            {
                if (Operators.castToInt32(green, 6) >= Operators.castToInt32(blue, 6))
                {
                    sector = 2;
                    high = Operators.castToInt32(green, 6);
                    mid = Operators.castToInt32(blue, 6);
                    low = Operators.castToInt32(red, 6);
                }
                else
                {
                    sector = 3;
                    high = Operators.castToInt32(blue, 6);
                    mid = Operators.castToInt32(green, 6);
                    low = Operators.castToInt32(red, 6);
                }
            }
        }

        if (high == low)
        {
            saturation[0] = 0;
            hue[0] = 0;
        }
        else
        {
            hue[0] = sector * 60;
            int delta = (sector & 1) != 0 ? high - mid : mid - low;
            hue[0] += (delta * 60) / (high - low);
            saturation[0] = 255 * (high - low) / high;
        }

        value[0] = high;
    }

    /**
     * Zero saturation gives gray at v. Otherwise hue / 60 picks the sector and hue % 60 the
     * position in it; the top channel is v, the bottom v * (255 - s) >> 8 and the middle between.
     * Hue 30, saturation 255, v 255 give 255, 127, 0. A hue of 360 or more reaches the default
     * case and leaves the outputs unchanged.
     */
    public static void hsvToRgb(int hue, int saturation, int v, byte[] red, byte[] green, byte[] blue)
    {
        if (saturation == 0)
        {
            byte gray = Operators.castToByte(Integer.valueOf(v), 9);
            blue[0] = gray;
            green[0] = gray;
            red[0] = gray;
        }
        else
        {
            final int sector = hue / 60;
            final int remainder = hue % 60;
            byte maxValue = Operators.castToByte(Integer.valueOf(v), 9);
            byte t;
            if ((sector & 1) != 0)
            {
                t = Operators.castToByte(Integer.valueOf(v * (255 - saturation * remainder / 60) >> 8), 9);
            }
            else
            {
                t = Operators.castToByte(Integer.valueOf(v * (255 - saturation * (60 - remainder) / 60) >> 8), 9);
            }
            byte p = Operators.castToByte(Integer.valueOf(v * (255 - saturation) >> 8), 9);

            switch (sector)
            {
                case 0:
                    red[0] = maxValue;
                    green[0] = t;
                    blue[0] = p;
                    break;
                case 1:
                    green[0] = maxValue;
                    red[0] = t;
                    blue[0] = p;
                    break;
                case 2:
                    green[0] = maxValue;
                    blue[0] = t;
                    red[0] = p;
                    break;
                case 3:
                    blue[0] = maxValue;
                    green[0] = t;
                    red[0] = p;
                    break;
                case 4:
                    blue[0] = maxValue;
                    red[0] = t;
                    green[0] = p;
                    break;
                case 5:
                    red[0] = maxValue;
                    blue[0] = t;
                    green[0] = p;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Releases the group surface and bitmap, the base canvas and bitmap given to the constructor,
     * and any parked bitmap and surface. Layers still on the stack and the cached layer are not
     * released here.
     */
    @Override
    public void dispose()
    {
        if (this.groupSurface != null)
        {
            this.groupSurface.dispose();
        }
        if (this.groupImage != null)
        {
            this.groupImage.dispose();
        }
        if (this.baseCanvas != null)
        {
            this.baseCanvas.dispose();
        }
        if (this.baseImage != null)
        {
            this.baseImage.dispose();
        }
        if (this.pendingImage != null)
        {
            this.pendingImage.dispose();
        }
        if (this.pendingSurface != null)
        {
            this.pendingSurface.dispose();
        }
    }

    /**
     * Wraps the group's own image as the cached soft-mask layer with a new canvas in base
     * settings; null clears it.
     */
    public void setCachedLayer(GroupContent content)
    {
        if (content != null)
        {
            TransparencyGroup layerContent = (TransparencyGroup)content;
            this.cachedLayer = new LayerInfo(layerContent);
            this.cachedLayer.surface = this.newBaseCanvas(this.cachedLayer.image);
        }else this.cachedLayer = null;
    }

    /**
     * The background is consumed by the clear that addLayer's new layer receives; when flag bit 1
     * blocks addLayer, it stays for the next clear.
     */
    public void attachLayer(GroupContent content, Color2 backgroundColor)
    {
        backgroundColor.copyTo(this.scratchColor);
        this.addLayer(content);
    }

    /**
     * Pops the layer without compositing it and keeps it as the cached soft-mask layer; null when
     * flag bit 1 is set or no stacked layer has this content.
     */
    public void replaceCurrentLayer(GroupContent content)
    {
        this.cachedLayer = this.detachLayer(content, true);
        Color2.getEmpty().copyTo(this.scratchColor);
    }

    public void suspend()
    {
        this.suspended = true;
    }

    public void resume()
    {
        this.suspended = false;
    }

    /**
     * Ignored when flag bit 1 is set. The group goes to renderTracker and layerStack together,
     * which keeps the buffer count in compositeLayers equal to the stack size.
     */
    public void addLayer(GroupContent content)
    {
        if ((this.getFlags() & 1) == 0)
        {
            TransparencyGroup layerContent = (TransparencyGroup)content;
            this.renderTracker.push(content);
            LayerInfo layerData = new LayerInfo(layerContent);
            this.prepareLayer(layerData);
            this.layerStack.addItem(layerData);
            this.currentLayer = this.peekTopLayer();
        }
    }

    /**
     * Pops the layer and composites its group image into the layer now on top.
     */
    public void removeLayer(GroupContent content)
    {
        this.detachLayer(content, false);
    }

    /**
     * Removes the group from renderTracker and the topmost stack entry whose content is the same
     * object, then, unless deferred, composites its group image into the new top layer. Removal
     * comes first so the buffers built by compositeLayers exclude the popped layer and end at its
     * parent. Returns the removed layer only when deferred; otherwise it is parked by drawTask and
     * null is returned.
     */
    private LayerInfo detachLayer(GroupContent content, boolean deferCompositing)
    {
        if ((this.getFlags() & 1) != 0)
        {
            return null;
        }

        LayerInfo removedInfo = null;
        TransparencyGroup layerContent = (TransparencyGroup)content;
        RectangleF2 composeRegion = RectangleF2.EMPTY.copy();
        this.renderTracker.remove(content);

        for (int idx = this.layerStack.size() - 1; idx >= 0; idx--)
        {
            LayerInfo candidate = this.layerStack.get_Item(idx);
            if (candidate.content == content)
            {
                removedInfo = candidate;
                this.layerStack.removeItem(candidate);
                break;
            }
        }

        if (!deferCompositing)
        {
            try
            {
                if (layerContent.getImage() != null)
                {
                    // The regions recorded by setClipBounds while the layer was open are merged,
                    // e.g. (0, 0, 10, 10) and (5, 5, 10, 10) give (0, 0, 15, 15).
                    if (removedInfo != null && removedInfo.clipRegions.size() > 0)
                    {
                        RectangleF2[] regions = removedInfo.clipRegions.toArray(new RectangleF2[0]);
                        if (regions.length > 0)
                        {
                            regions[0].copyTo(composeRegion);
                            if (regions.length > 1)
                            {
                                for (int idx = 1; idx < regions.length; idx++)
                                {
                                    RectangleF2.union(composeRegion.copy(), regions[idx].copy()).copyTo(composeRegion);
                                }
                            }
                        }
                    }

                    // With no recorded region, the base canvas's current clip bounds are
                    // composited.
                    if (RectangleF2.areEqual(composeRegion, RectangleF2.EMPTY))
                    {
                        composeRegion = new RectangleF2(this.baseCanvas.getClipBounds().getLeft(),
                                                        this.baseCanvas.getClipBounds().getTop(),
                                                        this.baseCanvas.getClipBounds().getWidth(),
                                                        this.baseCanvas.getClipBounds().getHeight());
                    }

                    // Only a CMYK colour space itself selects the 5-channel path here, unlike
                    // finishGroup, which also accepts spaces derived from CMYK.
                    boolean keepAlpha = Operators.is(layerContent.getColorSpace(), CmykColorSpace.class);
                    long operationsBefore = 0L;
                    this.compositeLayers(true, keepAlpha ? ColorSpaceType.cmyk : ColorSpaceType.rgb, layerContent.getImage(), composeRegion.copy());
                }
            }
            finally
            {
                // Runs even when compositing throws, so the popped layer's bitmap is still parked
                // or released.
                if (removedInfo != null)
                {
                    this.drawTask(removedInfo.image, removedInfo.surface, composeRegion.copy());
                }
            }

            removedInfo = null;
        }

        this.currentLayer = this.peekTopLayer();
        return removedInfo;
    }

    // Keeps the first removed layer's bitmap and surface for reuse by the next layer; later ones are released.
    private void drawTask(Bitmap3 bitmap, Canvas surface1, RectangleF2 clipRegion)
    {
        // Stores the region too, so takeLayerTarget clears only the area this bitmap was
        // composited over.
        if (this.pendingImage == null)
        {
            this.pendingImage = bitmap;
            this.pendingSurface = surface1;
            clipRegion.copyTo(this.pendingBounds);
        }
        else
        {
            surface1.dispose();
            bitmap.dispose();
        }
    }

    /**
     * 5-channel pixels keep alpha last at index 4; 4-channel pixels keep it first at index 0.
     */
    private int alphaOffset(int channelCount)
    {
        return channelCount == 5 ? 4 : 0;
    }

    /**
     * First colour byte: 0 for the four inks of a 5-channel pixel, 1 after the alpha of a
     * 4-channel pixel.
     */
    private static int colorOffset(int channelCount)
    {
        return channelCount == 5 ? 0 : 1;
    }

    /**
     * Reads none of rect, access or format; returns the byte array of the bitmap's BufferedImage
     * raster, which must be backed by a DataBufferByte or the cast fails. Calls are serialised on
     * this compositor.
     */
    public synchronized byte[] getPixelData(Bitmap3 bitmap, Rectangle2 rect, int access, int format)
    {
        return ((DataBufferByte)bitmap.toBufferedImage().getRaster().getDataBuffer()).getData();
    }

    /**
     * Bit flags registered with their names; their values 1 and 2 equal the bits tested in
     * getFlags by addLayer and detachLayer (1) and by setClipBounds and finishGroup (2).
     */
    @Flags
    public static final class BlendError extends EnumBase
    {
        public static final int groupsNotSupported = 1;
        public static final int blendingNotSupported = 2;

        static
        {
            EnumBase.register(new EnumDef(ImageCompositor.BlendError.class, Integer.class)
            {
                {
                    addConstant("GroupsNotSupported", (long)groupsNotSupported);
                    addConstant("BlendingNotSupported", (long)blendingNotSupported);
                }
            });
        }

        private BlendError()
        {
        }
    }

    /**
     * Selects the pixel layout: rgb (0) gives 4 channels, cmyk (1) gives 5, as chosen in
     * compositeLayers.
     */
    private static final class ColorSpaceType extends EnumBase
    {
        public static final int rgb = 0;
        public static final int cmyk = 1;

        static
        {
            EnumBase.register(new EnumRegistration(ImageCompositor.ColorSpaceType.class, Integer.class)
            {
                {
                    addConstant("RGB", (long)rgb);
                    addConstant("CMYK", (long)cmyk);
                }
            });
        }
    }

    /**
     * Per-layer state during one compositeLayers call: the full pixel array, one cached row and
     * its row number, with -1 meaning no row is loaded yet.
     */
    private static class LayerBuffer
    {
        LayerInfo layer;
        byte[] buffer;
        int rowIndex;
        byte[] rowData;
        int rowBytes = 0;

        public LayerBuffer(LayerInfo layer)
        {
            this.rowIndex = -1;
            this.rowData = null;
            this.layer = layer;
        }
    }

    /**
     * A stack entry: the group it renders (null for the base layer), its bitmap and canvas, and
     * the clip regions recorded while it was on the stack.
     */
    public static class LayerInfo
    {
        TransparencyGroup content;
        Bitmap3 image;
        Canvas surface;
        GenericList<RectangleF2> clipRegions;

        public LayerInfo(Bitmap3 image, Canvas canvas)
        {
            this.clipRegions = new GenericList<RectangleF2>();

            this.content = null;
            this.image = image;
            this.surface = canvas;
        }

        /**
         * Uses the group's own image; the surface stays null until prepareLayer or setCachedLayer
         * sets one.
         */
        public LayerInfo(TransparencyGroup content)
        {
            this.clipRegions = new GenericList<RectangleF2>();

            this.content = content;
            this.image = content.getImage();
        }

        public LayerInfo(TransparencyGroup content, Canvas canvas)
        {
            this.clipRegions = new GenericList<RectangleF2>();

            this.content = content;
            this.image = content.getImage();
            this.surface = canvas;
        }
    }
}
