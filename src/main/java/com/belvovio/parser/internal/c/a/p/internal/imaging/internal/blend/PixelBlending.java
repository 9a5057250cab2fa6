/*
 * Composites a stack of PSD layers into ARGB pixels or into raw channel bytes, and blends two
 * packed ARGB colors. RawDataSource is the entry point. Under the image's lock it builds a
 * CompositeRenderer, which clips each requested tile and hands it to a FrameRenderer.
 * FrameRenderer walks the layer array in order. It sends plain layers to a LayerRenderer and
 * groups to a nested FrameRenderer over a temporary surface. A base layer and the layers clipped
 * to it share a temporary surface that is then blended onto the working surface. The result goes
 * either through a FilterExecutor to the caller's processor or through a color-format conversion
 * to a byte row sink.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.adjustments.AdjustmentProcessor;
import com.belvovio.parser.internal.imaging.internal.adjustments.PixelLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelDataConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.Effect;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.LayerBlendStep;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.VectorMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill.FillBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessorChain;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProcessingStateReporter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProgressSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.progress.ProgressTracker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdLayerParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.DefaultLayerRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.LayerRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers.TextLayerRenderer;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.imaging.internal.rotation.ClippingProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rotation.EffectBlock;
import com.belvovio.parser.internal.imaging.internal.rotation.GroupLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerMask;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerPixelRenderer;
import com.belvovio.parser.internal.imaging.internal.rotation.PixelBlender;
import com.belvovio.parser.internal.imaging.internal.rotation.PixelDataLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rotation.SurfaceSource;
import com.belvovio.parser.internal.imaging.internal.rotation.TextFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surfaces.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surfaces.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.surfaces.RenderSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.events.ProgressEventType;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.ProgressEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.streams.ByteSource;

public final class PixelBlending {
    /**
     * The private constructor keeps this holder of static helpers and nested renderers from being
     * instantiated.
     */
    private PixelBlending() {
    }

    /**
     * Blends second over first by second's alpha scaled by strength and returns packed ARGB. The
     * alpha result comes from MathUtils.combineAlpha. Each color channel is a linear mix weighted
     * by the scaled alpha of second. For example, with first red 200, second red 100, second alpha
     * 51 and strength 1, the ratio is 0.2 and red becomes 200*0.8 + 100*0.2 = 180.
     */
    public static int blendArgb(int first, int second, float strength) {
        byte alphaA = (byte)(first >> 24 & 255);
        // A fully transparent first color returns second exactly as given, so strength is not
        // applied on this path.
        if ((alphaA & 255) == 0) {
            return second;
        } else {
            byte alphaB = TypeUtils.clampToByte((float)(second >> 24 & 255) * strength);
            // When the scaled alpha of second rounds to zero, first is returned untouched.
            if ((alphaB & 255) == 0) {
                return first;
            } else {
                byte alpha = MathUtils.combineAlpha(alphaA, alphaB);
                byte redA = (byte)(first >> 16 & 255);
                byte greenA = (byte)(first >> 8 & 255);
                byte blueA = (byte)(first & 255);
                byte redB = (byte)(second >> 16 & 255);
                byte greenB = (byte)(second >> 8 & 255);
                byte blueB = (byte)(second & 255);
                float ratio = (float)(alphaB & 255) / 255.0F;
                byte redOut = TypeUtils.clampToByte((float)(redA & 255) * (1.0F - ratio) + (float)(redB & 255) * ratio);
                byte greenOut = TypeUtils.clampToByte((float)(greenA & 255) * (1.0F - ratio) + (float)(greenB & 255) * ratio);
                byte blueOut = TypeUtils.clampToByte((float)(blueA & 255) * (1.0F - ratio) + (float)(blueB & 255) * ratio);
                return (alpha & 255) << 24 | (redOut & 255) << 16 | (greenOut & 255) << 8 | blueOut & 255;
            }
        }
    }

    /**
     * Renders one ordered layer array into a working surface for one tile. The constructor used
     * picks the output mode. With a pixel processor it runs a FilterExecutor. With a byte row sink
     * it converts a raw byte buffer and writes it to that sink.
     */
    public static class FrameRenderer extends DisposableResource implements PixelProcessor2 {
        private final PsdLayer[] layers;
        /**
         * The frame size. It sizes vector-mask attachment and the byte buffers allocated during
         * color conversion.
         */
        private final Size2 size = new Size2();
        private PixelProcessor2 source;
        /**
         * Non-null only in processor mode. process uses it to decide between the executor path and
         * the raw byte path.
         */
        private FilterExecutor renderer;
        /**
         * This and lookupB are the two byte sources handed to PixelDataLoader.decodeImage. A
         * non-null lookupA enables that decode step in convertColorSpace.
         */
        private ByteSource lookupA;
        private ByteSource lookupB;
        private RawDataSettings2 rawSettings;
        private final RasterImage4 sourceSurface;
        private final RasterImage4 resultSurface;
        private final ProgressSink progress;
        /**
         * Created lazily on the first raw-mode process call, then rebound to each layer by
         * createLayerRenderer.
         */
        private PixelBlender rawLayerLoader;
        private ByteRowSink rawLoader;
        private final ColorModel2 colorSpace;
        private Object tag;

        /**
         * Processor mode. The surface spans from the origin to the clip's right and bottom edges,
         * so clip coordinates address it directly. Source and result are the same surface object.
         */
        public FrameRenderer(PsdLayer[] layers, Rectangle2 clip, ColorModel2 model, PixelProcessor2 source, ProgressSink sink) {
            this.layers = layers;
            Size2 size2 = clip.getSize();
            size2.CloneTo(this.size);
            Rectangle2 rectangle = new Rectangle2(0, 0, clip.getWidth() + clip.getLeft(), clip.getHeight() + clip.getTop());
            this.colorSpace = model;
            this.resultSurface = new RenderSurface(rectangle);
            this.sourceSurface = this.resultSurface;
            this.source = source;
            this.progress = sink;
            this.renderer = new FilterExecutor(this.sourceSurface, this.source);
        }

        /**
         * Raw mode. The surface covers exactly the clip and no FilterExecutor is created, so
         * process takes the raw byte path.
         */
        public FrameRenderer(PsdLayer[] layers, Rectangle2 clip, ColorModel2 model, ByteRowSink loader, RawDataSettings2 settings, ByteSource lookupA, ByteSource lookupB, ProgressSink sink) {
            this.layers = layers;
            this.colorSpace = model;
            Size2 size2 = clip.getSize();
            size2.CloneTo(this.size);
            this.rawSettings = settings;
            this.rawLoader = loader;
            this.lookupA = lookupA;
            this.lookupB = lookupB;
            this.progress = sink;
            this.resultSurface = new RenderSurface(clip);
            this.sourceSurface = this.resultSurface;
        }

        /**
         * Tags both surface fields. They hold the same object, so it is tagged twice with the same
         * value.
         */
        public final void setTag(Object value) {
            this.tag = value;
            this.resultSurface.setTag(this.tag);
            this.sourceSurface.setTag(value);
        }

        @Override
        public final void process(Rectangle2 region, int[] pixels, Point2 origin, Point2 total) {
            Rectangle2 rectangle = region.Clone();
            this.resultSurface.saveArgb32Pixels(rectangle, pixels);
            PixelDataFormat2 dataFormat2 = null;
            if (this.rawSettings != null) {
                dataFormat2 = this.rawSettings.getPixelDataFormat();
            }

            // The raw loader must exist before the loop, because createLayerRenderer dereferences
            // it for every layer whenever a row sink is present.
            if (this.rawLoader != null && this.rawLayerLoader == null) {
                this.rawLayerLoader = new PixelBlender(rectangle);
                this.rawLayerLoader.setLayer(this.layers[0]);
                this.rawLayerLoader.setPixelBlocks(this.layers[0].getChannels());
            }

            if (this.renderer == null) {
                ProcessingStateReporter.report(this.progress, 2);
            }

            for(int i = 0; i < this.layers.length; ++i) {
                PsdLayer layer = this.layers[i];
                LayerRenderer layerRenderer = this.createLayerRenderer(layer, rectangle);
                // Groups are handled apart from other layers. Only a group whose flags info
                // differs from itself is rendered here.
                GroupLayer geoGroup = TypeUtils.castTo(layer, GroupLayer.class);
                if (geoGroup != null) {
                    GroupLayer flagsInfo = geoGroup.getFlagsInfo();
                    if (!ObjectUtils.areEqual(flagsInfo, geoGroup)) {
                        ProcessingStateReporter.report(this.progress, ProgressEventType.RelativeProgress);
                        // The reference point is an offset to the group's end. The index points at
                        // the first layer after it, and the loop's increment then moves one
                        // further.
                        int referencePoint = geoGroup.updateReferencePoint();
                        int index = i + referencePoint + 1;
                        boolean nextClipped = this.isNextClipped(index);
                        // 1885434739L is the four-character key "pass"
                        if (flagsInfo.getTimestamp() == 1885434739L && !nextClipped) {
                            continue;
                        }

                        if (nextClipped) {
                            int[] clippedCount = new int[]{0};
                            this.renderClippingGroup(i, this.sourceSurface, clippedCount);
                            // Skips the group, its clipped layers and the layers already consumed
                            // by renderClippingGroup.
                            i = index + clippedCount[0];
                        } else {
                            this.renderGroup(geoGroup, this.sourceSurface, rectangle);
                            i = index;
                        }
                    }
                } else if (needsRendering(layer)) {
                    if (layer.getLayerMask() != null) {
                        VectorMask descriptorItem = (VectorMask)layer.tryGetResource(TypeUtils.typeOf(VectorMask.class));
                        // The dirty flag makes the vector mask attach only once. It is attached at
                        // frame size, then the flag is cleared so later tiles reuse the attached
                        // mask.
                        if (descriptorItem != null && descriptorItem.isDirty()) {
                            PsdLayerParser.attachMask(layer, descriptorItem, this.size.getWidth(), this.size.getHeight());
                            descriptorItem.clearDirty();
                        }
                    }

                    if (this.isNextClipped(i)) {
                        int[] clippedCount = new int[]{0};
                        this.renderClippingGroup(i, this.sourceSurface, clippedCount);
                        // Advances past the clipped layers that were composited with this base, so
                        // they are not drawn a second time.
                        i += clippedCount[0];
                    } else {
                        this.renderLayer(i, layerRenderer, this.sourceSurface, rectangle, origin, total);
                    }
                }

                ProcessingStateReporter.report(this.progress, ProgressEventType.RelativeProgress);
            }

            // Read again after the loop. Layer renderers receive the same settings object, so a
            // format set during rendering is picked up here.
            if (dataFormat2 == null && this.rawSettings != null) {
                dataFormat2 = this.rawSettings.getPixelDataFormat();
            }

            if (this.renderer != null) {
                this.renderer.process(rectangle);
            } else {
                // In raw mode both the raw loader and the row sink are required. A missing one
                // raises ArgumentNullException instead of writing nothing.
                if (this.rawLayerLoader == null) {
                    throw new ArgumentNullException("The Rawlayerloader is null");
                } else if (this.rawLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                } else {
                    byte[] data = this.rawLayerLoader.getPixelBuffer();
                    if (this.rawSettings != null) {
                        // Line size is the target format's channel count times the tile width. For
                        // example, 4 channels over a 100-pixel tile gives 400 bytes per line.
                        this.rawSettings.setLineSize(this.rawSettings.getPixelDataFormat().getChannelsCount() * rectangle.getWidth());
                    }

                    ProcessingStateReporter.report(this.progress, ProgressEventType.RelativeProgress);
                    // The one-element array lets convertColorSpace replace the buffer with a newly
                    // allocated one of another size.
                    byte[][] ref = new byte[][]{data};
                    this.convertColorSpace(rectangle, PixelDataFormat2.getCmyka(), dataFormat2, ref);
                    data = ref[0];
                    ProcessingStateReporter.report(this.progress, ProgressEventType.RelativeProgress);
                    this.rawLoader.process(rectangle, data, origin, total);
                }
            }
        }

        @Override
        protected void releaseManagedResources() {
            if (this.sourceSurface != null && !this.sourceSurface.getDisposed()) {
                this.sourceSurface.dispose();
            }

            if (this.resultSurface != null && !this.resultSurface.getDisposed()) {
                this.resultSurface.dispose();
            }

            super.releaseManagedResources();
        }

        /**
         * Builds an executor that reads from source and passes pixels through one
         * ClippingProcessor per mask, in argument order. An ImageSource then writes them into
         * paramRenderSurface. Passing the same surface as source and target masks it in place, as
         * applyMask does.
         */
        public static TileCallback excludeK(PixelProcessor2 source, RenderSurface paramRenderSurface, Rectangle2 paramRectangle, LayerMask... paramVarArgs) {
            ObjectList arrayList = new ObjectList();
            arrayList.addItem(source);
            LayerMask[] arrayMask = paramVarArgs;

            for (LayerMask mask : arrayMask) {
                arrayList.addItem(new ClippingProcessor(mask, paramRectangle));
            }

            arrayList.addItem(new ImageSource(paramRenderSurface));
            PixelProcessorChain chain = new PixelProcessorChain((PixelProcessor2[])arrayList.toArray(new PixelProcessor2[0]));
            return new FilterExecutor(paramRenderSurface, chain);
        }

        /**
         * Collects the masks of sibling layers that have a mask and the blend key used earlier.
         * Each hit is inserted at the front, so the result is in reverse sibling order. It is
         * empty when no sibling matches.
         */
        public static LayerMask[] collectMasks(PsdLayer layer) {
            ObjectList layerMasks = new ObjectList();
            ObjectList layers = layer.getSiblingLayers();
            int n = 0;

            for (int size = layers.size(); n < size; ++n) {
                if (((PsdLayer)layers.get_Item(n)).getLayerMask() != null && ((PsdLayer)layers.get_Item(n)).getTimestamp() == 1885434739L) {
                    layerMasks.insertItem(0, ((PsdLayer)layers.get_Item(n)).getLayerMask());
                }
            }

            return (LayerMask[])layerMasks.toArray(new LayerMask[0]);
        }

        /**
         * Scans backward from i-1 for a layer with positive width and height. If none has area,
         * the loop ends at index 0 and that layer is returned anyway. Null is returned only for i
         * at or below zero.
         */
        private static PsdLayer findPreviousVisibleLayer(int i, PsdLayer[] psdLayers) {
            if (i <= 0) {
                return null;
            } else {
                PsdLayer psdLayer = null;

                for(int j = i - 1; j >= 0; --j) {
                    psdLayer = psdLayers[j];
                    if (psdLayer.getWidth() > 0 && psdLayer.getHeight() > 0) {
                        break;
                    }
                }

                return psdLayer;
            }
        }

        /**
         * True only for a GroupLayer whose refreshLayerInfo returns true. countClippedLayers uses
         * it to let group ends continue a clipping run.
         */
        private static boolean isGroupEnd(PsdLayer layer) {
            GroupLayer layerGroup = TypeUtils.castTo(layer, GroupLayer.class);
            return layerGroup != null && layerGroup.refreshLayerInfo();
        }

        /**
         * Groups never pass this check. A visible layer passes with positive width and height, or
         * as a PixelLayer or FillBrush even without area.
         */
        private static boolean needsRendering(PsdLayer layer) {
            return layer.isVisible() && layer.isEffectivelyVisible() && !TypeUtils.isInstance(layer, GroupLayer.class) && ((layer.getWidth() > 0 && layer.getHeight() > 0) || TypeUtils.isInstance(layer, PixelLayer.class) || TypeUtils.isInstance(layer, FillBrush.class));
        }

        /**
         * Flattens a group in three steps. A nested FrameRenderer renders the group's children
         * into a temporary surface. The group mask is then applied in place, and the surface is
         * blended onto target with the flags info's blend key and effective opacity.
         */
        private void renderGroup(GroupLayer group, RasterImage4 target, Rectangle2 bounds) {
            GroupLayer flagsInfo = group.getFlagsInfo();
            RenderSurface renderSurface = new RenderSurface(group, bounds.getWidth(), bounds.getHeight());

            try {
                ImageSource source = new ImageSource(renderSurface);
                // Scratch buffer for the nested render, sized to the bounds. For example, 300 by
                // 200 needs 60,000 ints.
                int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
                PsdLayer[] layers = group.getLayers();
                FrameRenderer frameRenderer = new FrameRenderer(layers, bounds, group.getHeader(), source, this.progress);

                try {
                    // The nested renderer is closed right after its single process call. Nesting
                    // recurses here when a child is itself a group.
                    frameRenderer.process(bounds, pixels, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
                } finally {
                    frameRenderer.close();
                }

                if (bounds.hasArea()) {
                    applyMask(flagsInfo.getLayerMask(), renderSurface, bounds);
                    // The offset negates the bounds' left and top, clamped at zero. For example,
                    // bounds at (40, 10) give (-40, -10), and negative origins give zero.
                    PixelProcessor2[] processor2s = new PixelProcessor2[]{new LayerPixelRenderer((DataLoader)renderSurface, bounds, flagsInfo.getTimestamp(), flagsInfo.getEffectiveOpacity(), new Point2(-MathUtils.max(0, bounds.getLeft()), -MathUtils.max(0, bounds.getTop()))), new ImageSource(target)};
                    PixelProcessorChain chain = new PixelProcessorChain(processor2s);
                    ImageProcessor.process(bounds, new FilterExecutor(target, chain));
                }
            } finally {
                renderSurface.close();
            }

        }

        /**
         * A null mask leaves the surface unchanged. Otherwise the surface is masked in place
         * through excludeK.
         */
        private static void applyMask(LayerMask layerMask, RenderSurface renderSurface, Rectangle2 bounds) {
            if (layerMask != null) {
                ImageProcessor.process(bounds, excludeK(renderSurface, renderSurface, bounds, new LayerMask[]{layerMask}));
            }
        }

        /**
         * Counts the layers after i that belong to i's clipping run. The walk stops at the first
         * layer with a zero clipping flag that is not a group end, and one is subtracted if the
         * previous layer was a group end. For example, with i=2, layers 3 and 4 clipped and layer
         * 5 unclipped, the result is 5-2-1 = 2.
         */
        private int countClippedLayers(int i) {
            int num = 0;
            boolean isGroup = false;

            int index;
            for(index = i + 1; index < this.layers.length; ++index) {
                PsdLayer psdLayer = this.layers[index];
                boolean isNextGroup = isGroupEnd(psdLayer);
                if ((psdLayer.getClippingFlag() & 255) == 0 && !isNextGroup) {
                    num = index - i - 1;
                    if (isGroup) {
                        --num;
                    }
                    break;
                }

                isGroup = isNextGroup;
            }

            // A zero count, whether computed or because no stopping layer was found, becomes the
            // number of all layers after i.
            if (num == 0) {
                num = this.layers.length - i - 1;
            }

            return num;
        }

        /**
         * Converts the raw buffer in rawData[0] from format1 to target. For targets other than
         * CMYK or CMYKA, it optionally decodes to RGBA 32bpp through the lookup sources, then runs
         * a general converter. For CMYK or CMYKA targets it inverts the buffer in place.
         */
        private void convertColorSpace(Rectangle2 rect, PixelDataFormat2 format1, PixelDataFormat2 target, byte[][] rawData) {
            boolean isCmyka = PixelDataFormat2.op_Equality(format1, PixelDataFormat2.getCmyka());
            if (PixelDataFormat2.op_Inequality(target, PixelDataFormat2.getCmyk()) && PixelDataFormat2.op_Inequality(target, PixelDataFormat2.getCmyka())) {
                if (this.lookupA != null) {
                    // Allocated at frame size, four bytes per pixel, and not at tile size.
                    byte[] buffer = new byte[4 * this.size.getWidth() * this.size.getHeight()];
                    PixelDataLoader.decodeImage(rect, rawData[0], buffer, this.lookupA, this.lookupB, PixelDataFormat2.getCmyka(), PixelDataFormat2.getRgba32Bpp(), this.tag, this.colorSpace);
                    // The decoded buffer is RGBA, so the general converter below reads it as RGBA
                    // rather than as the original format.
                    format1 = PixelDataFormat2.getRgba32Bpp();
                    if (isCmyka) {
                        // copies the fifth byte of each five-byte source pixel into the fourth byte of each target pixel
                        int i = 3;

                        for(int j = 4; i < buffer.length; j += 5) {
                            buffer[i] = rawData[0][j];
                            i += 4;
                        }
                    }

                    rawData[0] = buffer;
                }

                PixelDataConverter converter = PixelConverterFactory.convert(this.size.getWidth(), this.size.getHeight(), format1.getChannelsCount() * this.size.getWidth(), null, format1, rect, null, target, target.getChannelsCount() * this.size.getWidth(), 0, null, null, 0, this.tag);
                // The output buffer is sized by the target's channel count times the frame area.
                byte[] buffer = new byte[target.getChannelsCount() * this.size.getWidth() * this.size.getHeight()];
                converter.convert(rect, rawData[0], 0, buffer, 0);
                rawData[0] = buffer;
            } else {
                // Walks the buffer in five-byte steps and bitwise-inverts the first four bytes of
                // each step, leaving the fifth. For example, 0 becomes 255 and 200 becomes 55.
                for(int i = 0; i < rawData[0].length; i += 5) {
                    rawData[0][i] = (byte)(~(rawData[0][i] & 255));
                    rawData[0][i + 1] = (byte)(~(rawData[0][i + 1] & 255));
                    rawData[0][i + 2] = (byte)(~(rawData[0][i + 2] & 255));
                    rawData[0][i + 3] = (byte)(~(rawData[0][i + 3] & 255));
                }
            }

        }

        /**
         * Text layers, layers that are not PixelLayer, and a PixelLayer at index 0 all go to
         * layerRenderer. Any other PixelLayer is applied as an adjustment. The current target is
         * read, passed through the layer's resized channels and clipped to the previous visible
         * layer's bounds by its own mask and sibling masks. It is then blended back over target
         * with the layer's blend key and effective opacity.
         */
        private void renderLayer(int i, LayerRenderer layerRenderer, RasterImage4 target, Rectangle2 bounds, Point2 origin, Point2 total) {
            PsdLayer psdLayer = this.layers[i];
            TextFrame textLayer = (TextFrame)TypeUtils.castTo(psdLayer, TextFrame.class);
            if (textLayer == null) {
                if (TypeUtils.isInstance(psdLayer, PixelLayer.class)) {
                    if (i < 1) {
                        layerRenderer.process(bounds, target, origin, total);
                    } else {
                        // Since i is at least 1 here, this returns a non-null layer, though
                        // possibly one without area.
                        PsdLayer psdLayer2 = findPreviousVisibleLayer(i, this.layers);
                        ClippingProcessor clippingProcessor = new ClippingProcessor(psdLayer.getLayerMask(), psdLayer2.getBounds());
                        ObjectList arrayList = new ObjectList();
                        arrayList.addItem(new SurfaceSource(target));
                        arrayList.addItem(((PixelLayer)psdLayer).resizeChannels());
                        arrayList.addItem(clippingProcessor);
                        LayerMask[] masks = collectMasks(psdLayer);
                        int maskIndex = 0;

                        for(int maskCount = masks.length; maskIndex < maskCount; ++maskIndex) {
                            LayerMask mask = masks[maskIndex];
                            arrayList.addItem(new ClippingProcessor(mask, psdLayer2.getBounds()));
                        }

                        PixelProcessorChain clipChain = new PixelProcessorChain((PixelProcessor2[])arrayList.toArray(new PixelProcessor2[0]));
                        PixelProcessor2[] processors = new PixelProcessor2[]{new LayerPixelRenderer(clipChain, psdLayer2.getBoundsRect(), psdLayer.getTimestamp(), psdLayer.getEffectiveOpacity(), new Point2(), false), new ImageSource(target)};
                        PixelProcessorChain chain = new PixelProcessorChain(processors);
                        ImageProcessor.process(bounds, new FilterExecutor(target, chain));
                    }
                } else {
                    layerRenderer.process(bounds, target, origin, total);
                }
            } else {
                layerRenderer.process(bounds, target, origin, total);
            }

        }

        /**
         * In raw mode the shared raw loader is rebound to this layer's channels before the
         * renderer is built. Every renderer shares the same loader, so only the most recent
         * binding holds.
         */
        private LayerRenderer createLayerRenderer(PsdLayer layer, Rectangle2 rectangle2) {
            if (this.rawLoader != null) {
                PixelBlender pixelBlender = this.rawLayerLoader;
                pixelBlender.setPixelBlocks(layer.getChannels());
                pixelBlender.setLayer(layer);
            }

            return TypeUtils.isInstance(layer, TextFrame.class) ? (LayerRenderer)(new TextLayerRenderer(layer, this.size, this.rawSettings, this.rawLayerLoader)) : new DefaultLayerRenderer(layer, this.size, this.rawSettings, this.rawLayerLoader);
        }

        /**
         * Renders a base layer and the layers clipped to it on a private surface, then blends that
         * surface onto target. The number of clipped layers consumed goes back through
         * clippedCount[0], so the caller can skip them.
         */
        private void renderClippingGroup(int index, RasterImage4 target, int[] clippedCount) {
            PsdLayer baseLayer = this.layers[index];
            Rectangle2 layerBounds = baseLayer.getBoundsRect();
            RenderSurface surface = null;

            try {
                if (TypeUtils.isInstance(baseLayer, GroupLayer.class)) {
                    GroupLayer group = (GroupLayer)baseLayer;
                    // For a group base, the bounds come from its time info and are then widened to
                    // start at the origin, like the processor-mode frame surface.
                    group.getTimeInfo().CloneTo(layerBounds);
                    layerBounds = new Rectangle2(0, 0, layerBounds.getRight(), layerBounds.getBottom());
                    surface = new RenderSurface(baseLayer, layerBounds);
                    this.renderGroup(group, surface, target.getBounds());
                    // Moves index to the group's last child, so the clipped run is counted from
                    // after the group.
                    index += group.updateReferencePoint() + 1;
                    clippedCount[0] = this.countClippedLayers(index);
                } else {
                    surface = new RenderSurface(baseLayer, baseLayer.getBounds());
                    Rectangle2 intersection = Rectangle2.intersect(target.getBounds(), layerBounds);
                    // Converts the visible overlap into layer-local coordinates. For a layer at
                    // (100, 50) sized 200 by 100 and a target of 250 by 120, the overlap (100, 50,
                    // 150, 70) becomes (0, 0, 150, 70).
                    Rectangle2 visibleRegion = new Rectangle2(intersection.getLeft() - layerBounds.getLeft(), intersection.getTop() - layerBounds.getTop(), intersection.getWidth(), intersection.getHeight());
                    clippedCount[0] = this.countClippedLayers(index);
                    if (!visibleRegion.hasArea()) {
                        // When nothing is visible, the clipped layers are still reported, here
                        // with a negative count. The count is already stored, so the caller skips
                        // them, and the finally block disposes the surface.
                        ProcessingStateReporter.report(this.progress, -clippedCount[0]);
                        return;
                    }

                    // Draws the base layer's own pixels, masked by its layer mask, into the
                    // private surface before any clipped layer is applied.
                    ImageProcessor.process(visibleRegion, excludeK(new PixelLayerSource(baseLayer), surface, layerBounds, baseLayer.getLayerMask()));
                }

                // Clips later layers to the base layer's rendered content.
                ClippingProcessor baseClipping = new ClippingProcessor(surface, surface.getBounds());

                for(int i = index; i < index + clippedCount[0]; ++i) {
                    // Clipped layers follow index, hence i + 1. Invisible layers and groups in the
                    // run are skipped but still report progress.
                    PsdLayer clipped = this.layers[i + 1];
                    ProcessingStateReporter.report(this.progress, ProgressEventType.RelativeProgress);
                    if (clipped.isVisible() && !TypeUtils.isInstance(clipped, GroupLayer.class)) {
                        Rectangle2 clippedBounds = clipped.getBoundsRect();
                        PixelLayer adjustment = TypeUtils.castTo(clipped, PixelLayer.class);
                        if (adjustment != null) {
                            // A clipped adjustment changes the private surface in place, limited
                            // by the base layer's mask. The boolean argument is passed only on
                            // this path.
                            PixelProcessor2[] processors = new PixelProcessor2[]{new AdjustmentProcessor(adjustment), new ClippingProcessor(baseLayer.getLayerMask(), surface.getBounds(), true), new ImageSource(surface)};
                            PixelProcessorChain chain = new PixelProcessorChain(processors);
                            FilterExecutor executor = new FilterExecutor(surface, chain);
                            ImageProcessor.process(surface.getBounds(), executor);
                        } else {
                            // The shift is the base origin minus the clipped layer's origin. For
                            // example, base left 100 and clipped left 120 give -20 on the x axis.
                            Point2 shift = new Point2(layerBounds.getLeft() - clippedBounds.getLeft(), layerBounds.getTop() - clippedBounds.getTop());
                            PixelProcessor2[] processors = new PixelProcessor2[]{new LayerPixelRenderer(new PixelLayerSource(clipped), clipped.getBounds(), clipped.getTimestamp(), clipped.getEffectiveOpacity(), shift), baseClipping, new ClippingProcessor(clipped.getLayerMask(), clippedBounds), new ImageSource(surface)};
                            PixelProcessorChain chain = new PixelProcessorChain(processors);
                            FilterExecutor executor = new FilterExecutor(surface, chain);
                            ImageProcessor.process(surface.getBounds(), executor);
                        }
                    }
                }

                // Uses the base layer's plain opacity, not the effective opacity used elsewhere.
                LayerPixelRenderer baseRenderer = new LayerPixelRenderer((DataLoader)surface, layerBounds, baseLayer.getTimestamp(), baseLayer.getOpacity());
                PixelProcessor2 blendStep = new LayerBlendStep(baseLayer, target.getBounds());
                LayerMask[] masks = collectMasks(baseLayer);
                RenderSurface maskedSurface = null;

                try {
                    // With sibling masks, the blend step's output is first written through those
                    // masks into a separate surface. That surface then replaces the blend step in
                    // the final chain.
                    if (masks.length > 0) {
                        maskedSurface = new RenderSurface(target, target.getBounds());
                        TileCallback maskExecutor = excludeK(blendStep, maskedSurface, target.getBounds(), masks);
                        ImageProcessor.process(target.getBounds(), maskExecutor);
                        blendStep = maskedSurface;
                    }

                    ImageSource targetSource = new ImageSource(target);
                    PixelProcessor2[] processors = new PixelProcessor2[]{baseRenderer, blendStep, targetSource};
                    PixelProcessorChain chain = new PixelProcessorChain(processors);
                    FilterExecutor executor = new FilterExecutor(target, chain);
                    ImageProcessor.process(target.getBounds(), executor);
                } finally {
                    if (maskedSurface != null && !maskedSurface.getDisposed()) {
                        maskedSurface.dispose();
                    }

                }
            } finally {
                if (surface != null && !surface.getDisposed()) {
                    surface.dispose();
                }

            }
        }

        /**
         * True only when a next layer exists and its clipping flag byte equals 1. It is false for
         * the last layer.
         */
        private boolean isNextClipped(int i) {
            return i + 1 < this.layers.length ? (this.layers[i + 1].getClippingFlag() & 255) == 1 : false;
        }
    }


    /**
     * Tile callback that owns one FrameRenderer for its whole life. It limits each requested tile
     * to its clip and forwards the tile to that renderer.
     */
    public static class CompositeRenderer extends DisposableResource implements TileCallback {
        private PixelProcessor2 source;
        private ByteRowSink rawLoader;
        private final PsdLayer[] layers;
        private final Rectangle2 clip = new Rectangle2();
        private RawDataSettings2 rawSettings;
        private ByteSource lookupA;
        private ByteSource lookupB;
        private final ProgressSink progress;
        private FrameRenderer frameRenderer;
        private final ColorModel2 colorSpace;

        public CompositeRenderer(PsdLayer[] layers, Rectangle2 clip, ColorModel2 colorSpace, PixelProcessor2 source, ProgressSink sink) {
            clip.CloneTo(this.clip);
            this.source = source;
            this.progress = sink;
            this.layers = layers;
            this.colorSpace = colorSpace;
            // Builds the FrameRenderer at construction, so setTag and process can use it without
            // null checks.
            this.initRenderer();
        }

        public CompositeRenderer(PsdLayer[] layers, Rectangle2 bounds, ColorModel2 colorSpace, ByteRowSink loader, RawDataSettings2 settings, ByteSource lookupA, ByteSource lookupB, ProgressSink progress) {
            bounds.CloneTo(this.clip);
            this.rawLoader = loader;
            this.rawSettings = settings;
            this.layers = layers;
            this.lookupA = lookupA;
            this.lookupB = lookupB;
            this.progress = progress;
            this.colorSpace = colorSpace;
            this.initRenderer();
        }

        @Override
        public final void process(Rectangle2 bounds) {
            // Tiles outside the clip, or a null layer array, produce no work.
            Rectangle2 rectangle = Rectangle2.intersect(this.clip, bounds);
            if (!rectangle.isEmpty() && this.layers != null) {
                // The buffer is sized to the requested bounds, not the intersection. With int
                // sizes widened to long, the product cannot overflow before it reaches the
                // allocator.
                int[] allocate = (int[])ArrayFactory.getAllocator(2).allocate(Integer.TYPE, (long)bounds.getWidth() * (long)bounds.getHeight());
                // The end point is the intersection's right and bottom corner, so the renderer
                // gets exclusive limits.
                this.frameRenderer.process(rectangle, allocate, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
            }
        }

        /**
         * The source being non-null selects processor mode. Otherwise the raw sink, settings and
         * lookup sources are used.
         */
        private void initRenderer() {
            if (this.source != null) {
                this.frameRenderer = new FrameRenderer(this.layers, this.clip, this.colorSpace, this.source, this.progress);
            } else {
                this.frameRenderer = new FrameRenderer(this.layers, this.clip, this.colorSpace, this.rawLoader, this.rawSettings, this.lookupA, this.lookupB, this.progress);
            }

        }

        @Override
        protected void releaseManagedResources() {
            if (this.frameRenderer != null && !this.frameRenderer.getDisposed()) {
                this.frameRenderer.dispose();
            }

            super.releaseManagedResources();
        }

        public final void setTag(Object paramObject) {
            this.frameRenderer.setTag(paramObject);
        }
    }

    /**
     * Serves a PSD image's composite as ARGB tiles or raw bytes by building a CompositeRenderer
     * per call. Each call holds the image's lock target, so calls sharing that target do not
     * interleave.
     */
    public static class RawDataSource implements DataLoader {
        private final PsdImage image;
        /**
         * Starts as a fresh settings object and is replaced by the settings passed to each
         * loadRawData call.
         */
        private RawDataSettings2 rawSettings = new RawDataSettings2();

        public RawDataSource(PsdImage image) {
            this.image = image;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return this.image.getHeader().getColorMode() == 4;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            return this.rawSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 region, PixelProcessor2 processor) {
            synchronized(this.image.getLockTarget()) {
                try {
                    ProgressTracker progress = ProgressTracker.create(this.image.getLayers().length, this.image.getLayerAndMaskInfo().getSource());
                    ColorModel2 model = this.image.getHeader();
                    CompositeRenderer renderer = new CompositeRenderer(this.image.getLayers(), region, model, processor, progress);

                    try {
                        renderer.setTag(this.getImageTag());
                        ImageProcessor.process(region, renderer);
                    } finally {
                        renderer.close();
                    }
                } finally {
                    // Runs even when rendering throws. For each text frame with a section divider,
                    // it disposes that divider and clears the frame's resource.
                    PsdLayer[] layers = this.image.getLayers();

                    for (PsdLayer layer : layers) {
                        TextFrame frame = TypeUtils.castTo(layer, TextFrame.class);
                        if (frame != null && frame.getSectionDivider() != null) {
                            frame.getSectionDivider().dispose();
                            frame.setResource((RasterImage4) null);
                        }
                    }
                }

            }
        }

        @Override
        public final void loadRawData(Rectangle2 clip, RawDataSettings2 settings, ByteRowSink loader) {
            // Stored before taking the lock, so getRawDataSettings returns these settings even
            // while another call holds the lock.
            this.rawSettings = settings;
            synchronized(this.image.getLockTarget()) {
                PsdLayer[] layers = this.image.getLayers();
                ColorModel2 model = this.image.getHeader();
                ProgressEventHandler source = this.image.getLayerAndMaskInfo().getSource();
                ProgressTracker progress = ProgressTracker.create(this.image.getLayers().length, source);
                // The image's primary auxiliary data and transparency data become the two lookup
                // sources. A non-null first source enables decoding in convertColorSpace.
                CompositeRenderer renderer = new CompositeRenderer(layers, clip, model, loader, settings, this.image.getPrimaryAuxData(), this.image.getTransparencyData(), progress);

                try {
                    renderer.setTag(this.getImageTag());
                    ImageProcessor.process(clip, renderer);
                } finally {
                    renderer.close();
                }
            }

        }

        private Object getImageTag() {
            return this.image != null ? this.image.getTag() : null;
        }
    }

    /**
     * Pixel processor for one layer with two modes, chosen by whether a surface was given. Without
     * a surface it reads the layer's pixels and blends them, with effects, into the buffer. With a
     * surface it writes into the layer instead.
     */
    public static class PixelLayerSource implements PixelProcessor2 {
        private final PsdLayer layer;
        private RasterImage4 surface;
        private int[] maskData;
        private final Rectangle2 clip = new Rectangle2();
        private ChannelData[] channels;
        private final Point2 offset = new Point2();
        private final Rectangle2 layerBounds = new Rectangle2();

        /**
         * Read mode. The clip stays empty and only the layer bounds are copied.
         */
        public PixelLayerSource(PsdLayer layer) {
            this.layer = layer;
            Rectangle2 bounds = layer.getBoundsRect();
            bounds.CloneTo(this.layerBounds);
        }

        public PixelLayerSource(RasterImage4 surface, PsdLayer layer, int[] maskData, Rectangle2 clip) {
            this.surface = surface;
            this.layer = layer;
            this.maskData = maskData;
            clip.CloneTo(this.clip);
            Rectangle2 bounds = layer.getBoundsRect();
            bounds.CloneTo(this.layerBounds);
        }

        public PixelLayerSource(PsdLayer layer, Rectangle2 clip, Point2 offset, Rectangle2 layerBounds, int[] maskData) {
            this.layer = layer;
            clip.CloneTo(this.clip);
            this.maskData = maskData;
            offset.CloneTo(this.offset);
            layerBounds.CloneTo(this.layerBounds);
        }

        /**
         * Write mode with four new channel buffers of width times height bytes each, with ids -1,
         * 0, 1 and 2. writeToLayer puts alpha in index 0 and red, green and blue in indexes 1 to
         * 3.
         */
        public PixelLayerSource(RasterImage4 surface, PsdLayer layer) {
            this.surface = surface;
            this.layer = layer;
            ChannelData[] channels = new ChannelData[]{new ChannelData(), new ChannelData(), new ChannelData(), new ChannelData()};
            byte[] data0 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            byte[] data1 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            byte[] data2 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            byte[] data3 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            channels[0].setData(data0);
            channels[1].setData(data1);
            channels[2].setData(data2);
            channels[3].setData(data3);

            for(int i = 0; i < channels.length; ++i) {
                channels[i].setChannelId((short)(i - 1));
            }

            this.channels = channels;
        }

        public final ChannelData[] getChannels() {
            return this.channels;
        }

        public final void setChannels(ChannelData[] channels) {
            this.channels = channels;
        }

        public final int[] getMaskData() {
            return this.maskData;
        }

        public final void setMaskData(int[] maskData) {
            this.maskData = maskData;
        }

        @Override
        public final void process(Rectangle2 clip, int[] pixels, Point2 offset, Point2 end) {
            if (this.surface != null) {
                this.writeToLayer(clip, pixels, offset, end);
            } else {
                this.renderLayer(pixels, offset, end);
            }
        }

        private void renderLayer(int[] pixels, Point2 offset, Point2 end) {
            // Both the effective and the plain opacity must be non-zero. Otherwise the buffer is
            // left untouched.
            if ((this.layer.getEffectiveOpacity() & 255) > 0 && (this.layer.getOpacity() & 255) > 0) {
                Rectangle2 rectangle2 = new Rectangle2(offset.getX(), offset.getY(), end.getX() - offset.getX(), end.getY() - offset.getY());
                this.renderRegion(pixels, rectangle2, offset, end, this.layer);
            }
        }

        private void writeToLayer(Rectangle2 clip, int[] pixels, Point2 offset, Point2 end) {
            Size2 size2 = new Size2(end.getX() - offset.getX(), end.getY() - offset.getY());
            // The written area is the offset-to-end rectangle limited to the given clip.
            Rectangle2 rectangle2 = Rectangle2.intersect(new Rectangle2(offset, size2), clip);
            // Without channel buffers, the surface contents are masked and blended into the
            // buffer, then layer effects run with this source's stored clip.
            if (this.getChannels() == null && (this.layer.getEffectiveOpacity() & 255) > 0) {
                rectangle2.setX(rectangle2.getX() + this.layer.getLeft());
                rectangle2.setY(rectangle2.getY() + this.layer.getTop());
                rectangle2.intersect(new Rectangle2(this.layer.getLeft(), this.layer.getTop(), this.layer.getWidth(), this.layer.getHeight()));
                rectangle2.intersect(this.clip);
                // A negative layer origin moves the caller's offset object in place, so the caller
                // sees the changed point.
                if (this.layer.getLeft() < 0) {
                    offset.setX(offset.getX() + this.layer.getLeft());
                }

                if (this.layer.getTop() < 0) {
                    offset.setY(offset.getY() + this.layer.getTop());
                }

                // The whole surface is loaded, not just the written area, so the mask and the
                // blend can address it by layer bounds.
                int[] args32Pixels = this.surface.loadArgb32Pixels(this.surface.getBounds());
                if (this.layer.getLayerMask() != null) {
                    BlendCompositor.applyLayerMask(this.layer.getBoundsRect(), this.layer.getLayerMask(), args32Pixels);
                }

                BlendCompositor.blendPixels(pixels, clip, args32Pixels, this.layer.getBoundsRect());
                PixelResult effectResult = this.applyLayerEffects(pixels, this.clip, offset, end, this.layer);
                if (effectResult != null) {
                    BlendCompositor.blendPixelsWithMode(pixels, clip, (int[])effectResult.getPixels(), (Rectangle2)effectResult.getRegion(), this.layer.getTimestamp(), this.layer.getOpacity());
                }
            } else if (this.getChannels() != null) {
                ChannelData[] channels = this.getChannels();
                byte[] data0 = channels[0].getData();
                byte[] data1 = channels[1].getData();
                byte[] data2 = channels[2].getData();
                byte[] data3 = channels[3].getData();
                // The range runs from the region's top-left row offset to its bottom row offset in
                // layer-wide rows, capped at the channel length. Only the region's columns of each
                // layer row are written, taking region-sized pixels in order.
                int start = rectangle2.getLeft() + rectangle2.getTop() * this.layer.getWidth();
                int stop = rectangle2.getLeft() + rectangle2.getBottom() * this.layer.getWidth();
                if (stop > this.layer.getWidth() * this.layer.getHeight()) {
                    stop = this.layer.getWidth() * this.layer.getHeight();
                }

                int source = 0;

                // For example, with layer width 10 and a region at left 2, top 1, width 3 and
                // bottom 3: start is 12 and stop is 32. Indexes 12 to 14 and 22 to 24 are written
                // from pixels 0 to 5.
                for(int target = start; target < stop; ++target) {
                    if ((target - start) % this.layer.getWidth() >= rectangle2.getWidth()) {
                        continue;
                    }

                    data1[target] = (byte)(pixels[source] >> 16 & 255);
                    data2[target] = (byte)(pixels[source] >> 8 & 255);
                    data3[target] = (byte)(pixels[source] & 255);
                    data0[target] = (byte)(pixels[source++] >> 24 & 255);
                }

                // The filled channels are stored back and their buffers refreshed before the
                // pixels are saved to the layer.
                this.layer.setChannels(channels);
                this.layer.updateChannelBuffers();
                this.layer.saveArgb32Pixels(rectangle2, pixels);
            }

        }

        /**
         * Moves the clip by the layer bounds' origin, captures that region of the layer and
         * applies effects. With no effects it blends plainly. With effects it crops their output
         * to its overlap with the region and blends using the layer's blend key and opacity.
         */
        private void renderRegion(int[] pixels, Rectangle2 clip, Point2 offset, Point2 end, PsdLayer layer) {
            Rectangle2 rectangle2 = new Rectangle2(clip.getLeft() + this.layerBounds.getLeft(), clip.getTop() + this.layerBounds.getTop(), clip.getWidth(), clip.getHeight());
            int[] captured = BlendCompositor.captureRegion(rectangle2, layer);
            PixelResult effectResult = this.applyLayerEffects(captured, rectangle2, offset, end, layer);
            if (effectResult == null) {
                BlendCompositor.blendPixels(pixels, rectangle2, captured, rectangle2);
            } else {
                Rectangle2 region = Rectangle2.intersect((Rectangle2)effectResult.getRegion(), rectangle2);
                BlendCompositor.blendPixelsWithMode(pixels, rectangle2, BlendCompositor.cropPixels((int[])effectResult.getPixels(), (Rectangle2)effectResult.getRegion(), region), region, layer.getTimestamp(), layer.getOpacity());
            }

        }

        /**
         * Scans the layer's resources for LayerEffects blocks. The last block found sets the
         * enabled state and the effects, and any block with a masterFXSwitch item sets the switch.
         * Effects run only when both are true. Null means no effects, and callers then blend the
         * plain pixels.
         */
        private PixelResult<int[], Rectangle2> applyLayerEffects(int[] pixels, Rectangle2 region, Point2 offset, Point2 end, PsdLayer target) {
            ResourceBlock[] resources = this.layer.getResources();
            boolean enabled = false;
            LayerEffects effects = null;
            boolean masterSwitch = false;
            if (resources != null) {
                for(ResourceBlock resource : resources) {
                    LayerEffects candidate = TypeUtils.castTo(resource, LayerEffects.class);
                    if (candidate != null) {
                        enabled = candidate.isEnabled();
                        effects = candidate;
                        DescriptorItem item = candidate.findEffect("masterFXSwitch");
                        if (item != null) {
                            // The item is cast directly to a boolean descriptor item.
                            masterSwitch = ((BooleanDescriptorItem)item).getValue();
                        }
                    }
                }
            }

            if (enabled && masterSwitch) {
                effects.initialize(target);
                return runEffects(pixels, effects, region, offset, end, target);
            } else {
                return null;
            }
        }

        /**
         * Applies active effects from the last list entry to the first. Each effect gets the
         * current pixels and cloned region, offset and end. A null result keeps the previous
         * state. With no active effect, the input pixels are returned wrapped with a cloned
         * region.
         */
        private static PixelResult<int[], Rectangle2> runEffects(int[] pixels, LayerEffects effects, Rectangle2 region, Point2 offset, Point2 end, PsdLayer layer) {
            int count = effects.getChannels().size();
            PixelResult result = new PixelResult(pixels, region.Clone());

            for(int i = count - 1; i >= 0; --i) {
                Effect effect = (Effect)effects.getChannels().get_Item(i);
                if (effect.isActive()) {
                    PixelResult applied = effect.applyEffect((int[])result.getPixels(), effects, ((Rectangle2)result.getRegion()).Clone(), offset.Clone(), end.Clone(), layer);
                    if (applied != null) {
                        result = applied;
                    }
                }
            }

            return result;
        }

        /**
         * Does nothing when the mode at index is zero. Otherwise it builds an EffectBlock whose
         * left, right, top and bottom are the widths, heights, offsetsX and offsetsY entries added
         * to the layer's matching edges. It copies the depth, color mode, mode, key and row data,
         * then hands the block to blendInto.
         */
        private static void addEffectBlock(PsdLayer layer, LayerEffects effects, int index) {
            if ((effects.getModes()[index] & 255) != 0) {
                EffectBlock block = new EffectBlock();
                block.setLeft(effects.getWidths()[index] + layer.getLeft());
                block.setRight(effects.getHeights()[index] + layer.getRight());
                block.setTop(effects.getOffsetsX()[index] + layer.getTop());
                block.setBottom(effects.getOffsetsY()[index] + layer.getBottom());
                block.setBitDepth(effects.getBitDepths()[index]);
                block.setColorMode(effects.getColorModes()[index]);
                block.setMode(effects.getModes()[index]);
                block.setTimestamp(effects.getTimestamps()[index]);
                block.setRowData(effects.getRowData()[index]);
                effects.blendInto(block);
            }
        }
    }
}
