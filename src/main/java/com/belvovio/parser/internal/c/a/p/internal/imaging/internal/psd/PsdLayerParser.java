/*
 * Parses the layer and mask section of a layered image stream into a LayersInfo: layer records,
 * per-channel pixel data, the global mask block and the trailing global resources.
 * readLayerAndMaskInfo is the entry point. It calls readLayerInfo, which first reads every layer
 * record with readLayerRecords, collecting each channel's byte length, and then decodes the
 * channel data that follows all records with readChannelData, using those lengths. Resources that
 * carry nested layer data are parsed by feeding their raw bytes back through readLayerInfo. The
 * header version picks 4-byte or 8-byte length fields throughout, and failure paths dispose layers
 * already built before the exception propagates.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd;

import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.conversion.BigEndianBitConverter;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.fill.FillLayer;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.fill.FillLayerFactory;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.globalization.Cultures;
import com.belvovio.parser.internal.imaging.internal.rotation.AdjustmentLayerFactory;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.BlendRange;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.BlendingRanges;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelDecompressor;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.ChannelInfo;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.GlobalMaskInfo;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.Layer;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.LayerGroup;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.LayerMaskData;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.LayerMaskDataFull;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.LayerMaskDataShort;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.LayerResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.LayerResourceFactory;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.TextLayerFactory;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.Zip16Decompressor;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.layers.Zip32Decompressor;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.lists.ValueList;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.maps.IndexedMap;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.progress.ProgressHandler;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.progress.ProgressNotifier;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.progresssteps.ProgressSplitter;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.AdjustmentDataResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.AdjustmentKeyResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.FillResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.GlobalLayerResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.NestedLayersResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.RawLayerResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.ResourceContainer;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.SectionDividerResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.SmartObjectResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.TextLayerResource;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.resources.VectorMaskResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SmartObjectLayer;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.streams.StreamHelper;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.utils.NumberFormatter;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.imaging.internal.vectormask.VectorMaskCalculator;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.buffers.ByteArrayReader;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.compression.InvalidDataException;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.core.LoadOptions;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.core.Rectangle;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.core.Size;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.core.StreamContainer;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.enums.CompressionMethod;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.events.EventType;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.exceptions.PsdFormatException;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.generic.GenericList;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.io.MemoryStream;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.system.Disposable;
import com.belvovio.parser.internal.thirdparty.engine.psd.internal.system.EnumHelper;

import java.util.Iterator;

/**
 * Holds only static members and has a private constructor, so it is never instantiated; all
 * parsing state travels through the arguments, chiefly the stream position and the shared
 * LayersInfo.
 */
public final class PsdLayerParser {
    private static final int INT_SIZE = 4;
    private static final int SHORT_SIZE = 2;
    /**
     * Four 32-bit edges (top, left, bottom, right) plus a 16-bit channel count give 18 bytes.
     */
    private static final int LAYER_RECORD_SIZE = 18;
    private static final int CHANNEL_ID_SIZE = 2;
    /**
     * Signature, blend key, opacity, clipping, flags, filler and the 32-bit extra-data length: 4 +
     * 4 + 4 + 4 bytes.
     */
    private static final int BLEND_MODE_BLOCK_SIZE = 16;
    /**
     * The short mask record is 20 bytes and the extended one 36; readLayerRecords picks the mask
     * class by matching the declared length against exactly these two values.
     */
    private static final int MASK_DATA_SIZE = 20;
    private static final int EXTENDED_MASK_DATA_SIZE = 36;
    /**
     * Five 16-bit values, a 16-bit opacity and a one-byte kind make 13 bytes.
     */
    private static final int GLOBAL_MASK_INFO_SIZE = 13;
    /**
     * Three 32-bit fields; the raw fallback in readLayerResource reads this many bytes as the
     * resource header.
     */
    private static final int RESOURCE_HEADER_SIZE = 12;

    /**
     * Reads the whole section starting at the current stream position and always leaves the stream
     * at the section end, whether the layers were parsed or skipped. With skip set, it reads only
     * the length and seeks past, returning an empty LayersInfo. A null stream throws
     * ArgumentNullException before anything is read.
     */
    public static LayersInfo readLayerAndMaskInfo(StreamContainer stream, PsdHeader header, LoadOptions loadOptions,
            boolean skip, ProgressHandler progressHandler) {
        if (stream == null) {
            throw new ArgumentNullException("Stream is null");
        }

        LayersInfo layersInfo = new LayersInfoImpl();
        // Stays true until the end of the try block, so the finally block disposes the layers
        // already built when any exception escapes.
        boolean failed = true;
        try {
            long sectionStart = stream.getPosition();
            long sectionLength = readLength(stream, header.getVersion());
            int lengthFieldSize = getLengthFieldSize(header.getVersion());

            // The section length excludes its own length field, so that field's size is added
            // back. With version 1, a start at 100 and a length of 500, the end is 100 + 500 + 4 =
            // 604.
            final long sectionEnd = sectionStart + sectionLength + lengthFieldSize;

            if (skip) {
                stream.seek(sectionEnd, 0);
                return layersInfo;
            }

            // A section shorter than four bytes cannot hold the layer-info length, so nothing is
            // parsed and the stream jumps straight to the section end.
            if (sectionLength >= INT_SIZE) {
                long layerInfoStart = stream.getPosition();
                long layerInfoLength = readLength(stream, header.getVersion());

                // Two bytes are the minimum for the layer count that readLayerInfo reads first;
                // shorter blocks are left unparsed.
                if (layerInfoLength >= SHORT_SIZE) {
                    final long layerInfoEnd = layerInfoStart + layerInfoLength + lengthFieldSize;

                    readLayerInfo(stream, header, loadOptions, layersInfo, progressHandler);

                    // Seeking to the computed end, rather than relying on where readLayerInfo
                    // stopped, skips any padding after the channel data and keeps the following
                    // reads aligned.
                    stream.seek(layerInfoEnd, 0);
                }

                if (stream.getPosition() < sectionEnd) {
                    int globalMaskLength = BigEndianBitConverter.toInt32(StreamHelper.readBytes(stream, INT_SIZE), 0);

                    // Only a block of at least 13 bytes is decoded; a smaller non-negative length
                    // leaves the stream just after the length field, and the resource loop starts
                    // there.
                    if (globalMaskLength >= GLOBAL_MASK_INFO_SIZE) {
                        GlobalMaskInfo globalMaskInfo = readGlobalMaskInfo(stream);
                        // Skips whatever follows the 13 decoded bytes. A declared length of 16,
                        // for example, skips 3 bytes.
                        stream.seek(globalMaskLength - GLOBAL_MASK_INFO_SIZE, 1);
                        layersInfo.setGlobalMaskInfo(globalMaskInfo);
                    }

                    final long resourcesStart = stream.getPosition();
                    GenericList<LayerResource> resources = new GenericList<LayerResource>();
                    // Each pass lets the factory read one resource from the underlying stream. A
                    // null result is reported as an unknown header, which aborts the whole section
                    // through the inner and outer finally blocks.
                    while (stream.getPosition() < sectionEnd) {
                        LayerResource resource = LayerResourceFactory.create(stream.getStream(), header.getVersion());
                        long resourcePosition = stream.getPosition();
                        boolean resourceFailed = true;

                        try {
                            if (resource == null) {
                                throw new PsdFormatException("Unknown resource header");
                            }

                            resource.setHeader(header);
                            resources.addItem(resource);

                            if (TypeUtils.isInstanceOf(resource, GlobalLayerResource.class)) {
                                // Global resources are pushed into every layer already in
                                // layersInfo, so this depends on the layer info having been parsed
                                // above.
                                for (Layer layer : layersInfo.getLayers()) {
                                    layer.attachGlobalResource((GlobalLayerResource) resource);
                                }
                            }

                            // Resources are aligned to four bytes.
                            if ((resourcePosition - resourcesStart) % INT_SIZE != 0) {
                                // Padding is measured from where the resource block began, not
                                // from the file start. A resource that ends 6 bytes into the block
                                // gives 6 % 4 = 2, so 4 - 2 = 2 bytes are skipped.
                                stream.seek(INT_SIZE - (resourcePosition - resourcesStart) % INT_SIZE, 1);
                            }

                            // A one-element array acts as an out parameter for
                            // findNestedLayersResource.
                            NestedLayersResource[] nestedHolder = { null };
                            boolean hasNested = findNestedLayersResource(resource, nestedHolder);
                            NestedLayersResource nested = nestedHolder[0];

                            if (hasNested) {
                                // Nested data is parsed right away, and the resulting layers are
                                // stored on the nested resource by loadNestedLayers.
                                loadNestedLayers(nested, header, loadOptions, layersInfo, progressHandler);
                                layersInfo.setHasNestedLayers(true);
                            }
                            resourceFailed = false;

                        } finally {
                            if (resourceFailed) {

                                // On failure only a resource that is itself a NestedLayersResource
                                // has its layers disposed; nested layers reachable only through a
                                // container are not searched here.
                                NestedLayersResource nested = TypeUtils.tryCast(resource, NestedLayersResource.class);
                                if (nested != null) {
                                    if (nested.getLayers() != null) {
                                        for (Layer layer : nested.getLayers()) {
                                            if (layer != null && !layer.getDisposed()) {
                                                layer.dispose();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Set even when the list is empty, so callers get an array rather than null
                    // once this block runs.
                    layersInfo.setGlobalResources(resources.toArray(new LayerResource[0]));
                }

                stream.seek(sectionEnd, 0);
            }
            failed = false;
        } finally {
            if (failed) {
                // Disposes each layer still live; the original exception keeps propagating after
                // this block.
                for (Layer layer : layersInfo.getLayers()) {
                    if (layer != null && !layer.getDisposed()) {
                        layer.dispose();
                    }
                }
            }
        }

        return layersInfo;
    }

    /**
     * Decodes the vector mask into pixels at the given canvas size. When the layer has no mask
     * data, a new short mask is filled and then attached with initMaskData; existing mask data is
     * overwritten in place.
     */
    public static void applyVectorMask(Layer layer, VectorMaskResource vectorMask, int width, int height) {
        boolean createMask = layer.getMaskData() == null;
        LayerMaskData maskData = createMask ? new LayerMaskDataShort() : layer.getMaskData();
        VectorMaskCalculator calculator = new VectorMaskCalculator(vectorMask, width, height);

        maskData.setImageData(calculator.calculateMask(true));
        maskData.setBounds(calculator.calculateBounds());

        if (createMask) {
            layer.initMaskData(maskData);
        }
    }

    /**
     * Returns the first VectorMaskResource in the layer's resources, or null when there is none;
     * later ones are ignored.
     */
    public static VectorMaskResource findVectorMaskResource(Layer layer) {
        VectorMaskResource vectorMask = null;

        for (LayerResource resource : layer.getResources()) {
            vectorMask = TypeUtils.tryCast(resource, VectorMaskResource.class);
            if (vectorMask != null) {
                break;
            }
        }
        return vectorMask;
    }

    /**
     * Reads layerCount consecutive layer records and stores the finished layers on layersInfo.
     * Channel pixel data comes after all records in the stream, so the length of each channel is
     * returned, keyed by layer index and kept in channel order, for readChannelData to consume
     * later.
     */
    public static IndexedMap<ValueList<Long>> readLayerRecords(StreamContainer stream, int layerCount, PsdHeader header,
            LoadOptions loadOptions, LayersInfo layersInfo, ProgressHandler progressHandler) {
        GenericList<Layer> layers = new GenericList<Layer>();
        IndexedMap<ValueList<Long>> channelLengths = new IndexedMap<ValueList<Long>>();
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            boolean isGroup = false;

            byte[] recordBytes = StreamHelper.readBytes(stream, LAYER_RECORD_SIZE);

            final int top = BigEndianBitConverter.toInt32(recordBytes, 0);
            final int left = BigEndianBitConverter.toInt32(recordBytes, 4);
            final int bottom = BigEndianBitConverter.toInt32(recordBytes, 8);
            final int right = BigEndianBitConverter.toInt32(recordBytes, 12);
            final short channelCount = BigEndianBitConverter.toInt16(recordBytes, 16);
            // Edges are clamped so that right is never left of left and bottom never above top. A
            // record with top 10 and bottom 5 gives a bottom of 10, a zero-height layer, instead
            // of a negative height.
            final int maxBottom = Math.max(bottom, top);
            final int maxRight = Math.max(right, left);

            channelLengths.put(layerIndex, new ValueList<Long>());
            ValueList<Long> lengths = channelLengths.get(layerIndex);

            // The count is a signed 16-bit value; a negative one would make the array allocation
            // below fail, so it is rejected as a format error.
            if (channelCount < 0) {
                throw new PsdFormatException("Invalid channel count");
            }

            ChannelInfo[] channels = new ChannelInfo[channelCount];

            for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
                byte[] idBytes = StreamHelper.readBytes(stream, CHANNEL_ID_SIZE);
                ChannelInfo channel = new ChannelInfo();

                channel.setChannelId(BigEndianBitConverter.toInt16(idBytes, 0));

                // Each channel entry is a 2-byte id followed by a length whose width depends on
                // the header version: 4 bytes for version 1, 8 for version 2.
                lengths.addItem(readLength(stream, header.getVersion()));

                channels[channelIndex] = channel;
            }

            byte[] blendBytes = StreamHelper.readBytes(stream, BLEND_MODE_BLOCK_SIZE);
            // The first four bytes of the block must equal a fixed signature constant; any other
            // value means the record is misaligned or corrupt, and the hex value read goes into
            // the message.
            if (943868237 != BigEndianBitConverter.toInt32(blendBytes, 0)) {
                throw new PsdFormatException(StringUtils.format("The blend mode signature was unexpected. 0x{0}",
                        new Object[] { NumberFormatter.toString(BigEndianBitConverter.toInt32(blendBytes, 0), "x",
                                Cultures.getFormatCulture()) }));
            }

            // The blend key can still be replaced by a section divider resource in
            // readLayerResources, through the holder array below.
            long blendModeKey = BigEndianBitConverter.toUInt32(blendBytes, 4);
            byte opacity = blendBytes[8];
            byte clipping = blendBytes[9];
            byte flags = blendBytes[10];
            byte filler = blendBytes[11];
            LayerMaskData maskData = null;
            BlendingRanges blendingRanges = null;
            String name = null;

            GenericList<LayerResource> layerResources = new GenericList<LayerResource>();
            boolean failed = true;

            try {
                // Bytes 12 to 15 of the block hold the length of the extra data that follows: mask
                // data, blending ranges, name and per-layer resources.
                int extraLength = BigEndianBitConverter.toInt32(blendBytes, RESOURCE_HEADER_SIZE);
                if (extraLength > 0) {
                    // Computed before any extra data is read, so it marks the absolute end of this
                    // layer's record.
                    long extraEnd = stream.getPosition() + extraLength;

                    long maskLength = BigEndianBitConverter.toUInt32(StreamHelper.readBytes(stream, INT_SIZE), 0);
                    // Only the two known mask sizes are decoded; any other length, including 0, is
                    // skipped as opaque bytes by the else branch.
                    if ((maskLength & 0xffffffffL) == (long) MASK_DATA_SIZE
                            || (maskLength & 0xffffffffL) == (long) EXTENDED_MASK_DATA_SIZE) {
                        byte[] maskBytes;

                        if ((maskLength & 0xffffffffL) == (long) MASK_DATA_SIZE) {
                            maskData = new LayerMaskDataShort();
                            maskBytes = StreamHelper.readBytes(stream, MASK_DATA_SIZE);
                        } else {
                            maskData = new LayerMaskDataFull();
                            maskBytes = StreamHelper.readBytes(stream, EXTENDED_MASK_DATA_SIZE);
                        }

                        // Both mask forms begin with the mask rectangle as four big-endian ints at
                        // offsets 0, 4, 8 and 12.
                        maskData.setTop(BigEndianBitConverter.toInt32(maskBytes, 0));
                        maskData.setLeft(BigEndianBitConverter.toInt32(maskBytes, 4));
                        maskData.setBottom(BigEndianBitConverter.toInt32(maskBytes, 8));
                        maskData.setRight(BigEndianBitConverter.toInt32(maskBytes, 12));

                        maskData.setDefaultColor(maskBytes[16]);
                        maskData.setFlags(maskBytes[17]);

                        // The short form ends with a 16-bit padding value at offset 18. The
                        // extended form keeps a real flags byte at 18, a real background byte at
                        // 19 and a second rectangle at offsets 20 to 35.
                        if ((maskLength & 0xffffffffL) == (long) MASK_DATA_SIZE) {
                            ((LayerMaskDataShort) maskData).setPadding(BigEndianBitConverter.toInt16(maskBytes, 18));
                        } else {
                            LayerMaskDataFull fullMask = (LayerMaskDataFull) maskData;
                            fullMask.setRealFlags(maskBytes[18]);
                            fullMask.setRealBackground(maskBytes[19]);
                            fullMask.setRealTop(BigEndianBitConverter.toInt32(maskBytes, 20));
                            fullMask.setRealLeft(BigEndianBitConverter.toInt32(maskBytes, 24));
                            fullMask.setRealBottom(BigEndianBitConverter.toInt32(maskBytes, 28));
                            fullMask.setRealRight(BigEndianBitConverter.toInt32(maskBytes, 32));
                        }
                    } else {
                        stream.seek(maskLength & 0xffffffffL, 1);
                    }

                    blendingRanges = readBlendingRanges(stream);
                    // The name follows the blending ranges directly, so readBlendingRanges must
                    // leave the stream at the start of the name.
                    name = StreamHelper.readPascalString(stream);

                    // These holders let readLayerResources report the section type and an
                    // overriding blend key back to this method.
                    final int[] sectionType = { 0 };
                    final long[] blendModeKeyHolder = { blendModeKey };

                    layerResources = readLayerResources(stream, header, extraEnd, sectionType, blendModeKeyHolder);

                    int sectionTypeValue = sectionType[0];
                    blendModeKey = blendModeKeyHolder[0];

                    NestedLayersResource[] nestedHolder = { null };
                    // Every nested-layer resource found among this layer's resources is parsed at
                    // once, before the layer object is created.
                    Iterator iterator = layerResources.iterator();
                    try {
                        while (iterator.hasNext()) {
                            LayerResource resource = (LayerResource) iterator.next();
                            nestedHolder[0] = null;
                            if (findNestedLayersResource(resource, nestedHolder)) {
                                loadNestedLayers(nestedHolder[0], header, loadOptions, layersInfo, progressHandler);
                            }
                        }
                    } finally {
                        if (TypeUtils.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Section types 1 to 3 make the layer a group.
                    isGroup = sectionTypeValue == 1 || sectionTypeValue == 2 || sectionTypeValue == 3;

                    // Jumps to the end of the extra data so that unread trailing bytes do not
                    // shift the next record.
                    stream.seek(extraEnd, 0);
                }

                // The layer class is chosen from the resources; a group is built only when no
                // resource marks a more specific kind.
                Layer layer = createLayer(header, loadOptions, layersInfo, layerResources, isGroup);
                boolean layerFailed = true;

                try {
                    // Bounds use the clamped right and bottom computed above.
                    layer.setBounds(Rectangle.fromLeftTopRightBottom(left, top, maxRight, maxBottom).Clone());
                    layer.setChannels(channels);
                    layer.setBlendModeKey(blendModeKey);
                    layer.setOpacity(opacity);
                    layer.setClipping(clipping);
                    layer.setFlags(flags);
                    layer.setFiller(filler);

                    if (maskData != null) {
                        layer.setMaskData(maskData);
                    }

                    if (blendingRanges != null) {
                        layer.setBlendingRanges(blendingRanges);
                    }

                    if (name != null) {

                        layer.setName(name);
                    }

                    // Clears the modified flag after all setters above have run.
                    layer.setModified(false);

                    // Reports one progress step per record; readLayerInfo gives this method a
                    // sub-handler sized to the layer count.
                    ProgressNotifier.notify(progressHandler, EventType.RelativeProgress);

                    layers.addItem(layer);
                    layerFailed = false;
                } finally {
                    if (layerFailed) {
                        // A layer that fails during setup is disposed here, and the exception
                        // still reaches the outer finally block.
                        layer.dispose();
                    }
                }

                failed = false;
            } finally {
                // When the record fails, layers already parsed from this record's nested resources
                // are disposed. Only resources that are directly NestedLayersResource instances
                // are checked.
                if (failed) {
                    Iterator iterator = layerResources.iterator();
                    try {
                        while (iterator.hasNext()) {
                            NestedLayersResource nested = TypeUtils.tryCast((LayerResource) iterator.next(),
                                    NestedLayersResource.class);

                            if (nested != null) {
                                Layer[] nestedLayers = nested.getLayers();
                                if (nestedLayers != null) {
                                    for (Layer nestedLayer : nestedLayers) {
                                        if (nestedLayer != null && !nestedLayer.getDisposed()) {
                                            nestedLayer.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }

        // Only layers whose records finished reach this array; an exception leaves layersInfo
        // unchanged here.
        layersInfo.setLayers(layers.toArray(new Layer[0]));

        return channelLengths;
    }

    /**
     * Copies resources by writing each one to an in-memory stream with its own format version,
     * rewinding, and reading them back in the same order. The copies are new objects parsed from
     * bytes rather than shared references. A null array gives null.
     */
    public static LayerResource[] cloneResources(LayerResource[] resources) {
        if (resources == null) {
            return null;
        }

        GenericList<LayerResource> result = new GenericList<LayerResource>();
        StreamContainer stream = new StreamContainer(new MemoryStream(), true);

        try {
            for (LayerResource resource : resources) {
                resource.save(stream, resource.getPsdVersion());
            }

            // The number of bytes written becomes the read limit, so a raw resource cannot claim
            // data past what was saved.
            final long end = stream.getPosition();
            stream.seek(0, 0);

            for (LayerResource resource : resources) {
                result.addItem(readLayerResource(stream, resource.getHeader(), end));
            }
        } finally {
            stream.close();
        }

        return result.toArray(new LayerResource[0]);
    }

    /**
     * Version 1 uses 4-byte length fields and version 2 uses 8-byte ones; any other version
     * throws.
     */
    private static int getLengthFieldSize(int version) {
        if (version == 1) {
            return 4;
        }
        if (version == 2) {
            return 8;
        }
        throw new PsdFormatException("Unsupported PSD Header version");
    }

    /**
     * Lengths are read as signed values of 4 or 8 bytes depending on the version; a 4-byte value
     * is widened to long.
     */
    private static long readLength(StreamContainer stream, int version) {
        long length;
        if (version == 2) {
            length = BigEndianBitConverter.toInt64(StreamHelper.readBytes(stream, 8), 0);
        } else if (version == 1) {
            length = (long) BigEndianBitConverter.toInt32(StreamHelper.readBytes(stream, INT_SIZE), 0);
        } else {
            throw new PsdFormatException("Unsupported format");
        }
        return length;
    }

    /**
     * Reads a 16-bit layer count, all layer records, then all channel data, because the format
     * stores every record before any pixel data. The stream must be positioned at the count. The
     * returned array is also stored on layersInfo.
     */
    private static Layer[] readLayerInfo(StreamContainer stream, PsdHeader header, LoadOptions loadOptions,
            LayersInfo layersInfo, ProgressHandler progressHandler) {
        short layerCount = BigEndianBitConverter.toInt16(StreamHelper.readBytes(stream, SHORT_SIZE), 0);

        // A negative layer count marks the first alpha channel as transparency data.
        layersInfo.setHasTransparencyAlpha(layerCount < 0);
        // After the sign is recorded only the magnitude is used; a count of -3, for example, means
        // three layers.
        layerCount = MathUtils.abs(layerCount);

        // Progress is split into two sub-handlers of layerCount steps each, one for records and
        // one for channel data.
        IndexedMap<ValueList<Long>> channelLengths = readLayerRecords(stream, layerCount, header, loadOptions,
                layersInfo, ProgressSplitter.createSubHandler(layerCount, progressHandler));
        // readLayerRecords has just stored its layers on layersInfo; they are read back here in
        // record order, which matches the channel-length indices.
        GenericList<Layer> layers = new GenericList<Layer>(layersInfo.getLayers());

        ProgressHandler channelProgress = ProgressSplitter.createSubHandler(layerCount, progressHandler);
        readChannelData(stream, header.getBitsPerChannel(), layerCount, layers, channelLengths, header.getVersion(),
                channelProgress);

        Iterator iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                Layer layer = (Layer) iterator.next();
                // Fill layers whose records carry empty bounds get bounds from their vector mask,
                // or the full canvas when the mask yields none or is missing.
                if (layer.getBounds().isEmpty() && TypeUtils.isInstanceOf(layer, FillLayer.class)) {
                    Rectangle bounds = getVectorMaskBounds(new GenericList<LayerResource>(layer.getResources()),
                            header.getWidth(), header.getHeight());
                    if (bounds.isEmpty()) {
                        layer.setBounds(new Rectangle(0, 0, header.getWidth(), header.getHeight()));
                    } else {
                        layer.setBounds(bounds.Clone());
                    }
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Layer[] result = layers.toArray(new Layer[0]);
        layersInfo.setLayers(result);

        return result;
    }

    /**
     * Reads resources until fewer than 12 bytes remain before end, the size of a raw resource
     * header. The section type defaults to 0 and is set by the last section divider seen.
     */
    private static GenericList<LayerResource> readLayerResources(StreamContainer stream, PsdHeader header, long end,
            int[] sectionType, long[] blendModeKey) {
        sectionType[0] = 0;

        GenericList<LayerResource> resources = new GenericList<LayerResource>();
        while (end - stream.getPosition() >= (long) RESOURCE_HEADER_SIZE) {
            LayerResource resource = readLayerResource(stream, header, end);
            // A null here comes from the raw fallback rejecting a bad length; its 12 header bytes
            // were already consumed, so the loop still moves forward.
            if (resource == null) {
                continue;
            }

            try {
                SectionDividerResource sectionDivider = TypeUtils.tryCast(resource, SectionDividerResource.class);
                if (sectionDivider != null) {
                    sectionType[0] = sectionDivider.getSectionType();
                    // The divider's blend key replaces the record's only when it is nonzero and
                    // the section type is 1 or 2.
                    if (sectionDivider.getBlendModeKey() != 0L && (sectionType[0] == 2 || sectionType[0] == 1)) {
                        blendModeKey[0] = sectionDivider.getBlendModeKey();
                    }
                }

                resources.addItem(resource);
                // Resource data is padded to four bytes. A length of 10 gives 10 % 4 = 2, so 2
                // bytes are skipped.
                if (resource.getLength() % INT_SIZE != 0) {
                    stream.seek(INT_SIZE - resource.getLength() % INT_SIZE, 1);
                }
            } catch (RuntimeException e) {
                // Before rethrowing, any layers already parsed into a failing nested resource are
                // disposed.
                NestedLayersResource nested = TypeUtils.tryCast(resource, NestedLayersResource.class);
                if (nested != null) {
                    if (nested.getLayers() != null) {
                        for (Layer layer : nested.getLayers()) {
                            if (layer != null && !layer.getDisposed()) {
                                layer.dispose();
                            }
                        }
                    }
                }
                throw e;
            }
        }

        return resources;
    }

    /**
     * Tries the typed factory first. When it returns null, the resource is kept as raw bytes: a
     * 12-byte header whose ints at offsets 0 and 4 go to the RawLayerResource constructor and
     * whose int at offset 8 is the data length.
     */
    private static LayerResource readLayerResource(StreamContainer stream, PsdHeader header, long end) {
        LayerResource resource = LayerResourceFactory.create(stream.getStream(), header.getVersion());
        if (resource == null) {
            byte[] headerBytes = StreamHelper.readBytes(stream, RESOURCE_HEADER_SIZE);
            int dataLength = BigEndianBitConverter.toInt32(headerBytes, 8);

            // A negative length, or one running past end, returns null instead of reading out of
            // bounds.
            if (dataLength < 0 || dataLength > (end - stream.getPosition())) {
                return null;
            }

            resource = new RawLayerResource(BigEndianBitConverter.toInt32(headerBytes, 0),
                    BigEndianBitConverter.toInt32(headerBytes, 4));
            TypeUtils.tryCast(resource, RawLayerResource.class)
                    .setData(StreamHelper.readBytes(stream, (long) dataLength));
        }

        resource.setHeader(header);

        return resource;
    }

    /**
     * Maps the kind from getLayerKind to a layer class: 2 adjustment, 3 text, 4 fill, 5 smart
     * object, and 1 a plain layer or a group depending on isGroup.
     */
    private static Layer createLayer(PsdHeader header, LoadOptions loadOptions, LayersInfo layersInfo,
            GenericList<LayerResource> resources, boolean isGroup) {
        byte layerKind = getLayerKind(resources);

        Layer layer;

        LayerResource[] resourceArray = resources.toArray(new LayerResource[0]);

        if (layerKind == 2) {
            layer = AdjustmentLayerFactory.create(header, loadOptions, layersInfo, resourceArray);
        } else if (layerKind == 5) {
            // The smart object layer gets the resources in its constructor and returns directly,
            // so the resource assignment and group setup below are not run for it.
            return new SmartObjectLayer(header, loadOptions, layersInfo.getContainer(), resourceArray);
        } else if (layerKind == 3) {
            layer = TextLayerFactory.create(header, resourceArray);
            // Text and fill factories may return null; a plain layer is used then, so the
            // resources are still attached below.
            if (layer == null) {
                layer = Layer.create(header, loadOptions, layersInfo.getContainer());
            }
        } else if (layerKind == 4) {
            layer = FillLayerFactory.create(header, loadOptions, resourceArray, layersInfo);
            if (layer == null) {
                layer = Layer.create(header, loadOptions, layersInfo.getContainer());
            }
        } else if (isGroup) {
            layer = new LayerGroup(header, loadOptions, layersInfo);
        } else {
            layer = Layer.create(header, loadOptions, layersInfo.getContainer());
        }

        // Resources are attached before group initialization runs.
        layer.setResources(resourceArray);

        if (isGroup) {
            ((LayerGroup) layer).initializeGroup();
        }

        return layer;
    }

    // Picks the layer kind from the first resource that identifies one; 1 is a plain layer.
    private static byte getLayerKind(GenericList<LayerResource> resources) {
        Iterator iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                LayerResource resource = (LayerResource) iterator.next();
                if (resource != null) {
                    // The first resource that matches any type decides the kind; within a single
                    // resource, adjustment is checked before text, fill and smart object.
                    if (TypeUtils.isInstanceOf(resource, AdjustmentKeyResource.class)
                            || TypeUtils.isInstanceOf(resource, AdjustmentDataResource.class)) {
                        return (byte) 2;
                    }
                    if (TypeUtils.isInstanceOf(resource, TextLayerResource.class)) {
                        return (byte) 3;
                    }
                    if (TypeUtils.isInstanceOf(resource, FillResource.class)) {
                        return (byte) 4;
                    }
                    if (TypeUtils.isInstanceOf(resource, SmartObjectResource.class)) {
                        return (byte) 5;
                    }
                }
            }

            return (byte) 1;
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads the fixed 13-byte block: color space and four color components as 16-bit values at
     * offsets 0 to 8, opacity at 10 and the kind byte at 12.
     */
    private static GlobalMaskInfo readGlobalMaskInfo(StreamContainer stream) {
        GlobalMaskInfo globalMaskInfo = new GlobalMaskInfo();

        byte[] bytes = StreamHelper.readBytes(stream, GLOBAL_MASK_INFO_SIZE);

        globalMaskInfo.setOverlayColorSpace(BigEndianBitConverter.toInt16(bytes, 0));
        globalMaskInfo.setFirstComponent(BigEndianBitConverter.toInt16(bytes, 2));
        globalMaskInfo.setSecondComponent(BigEndianBitConverter.toInt16(bytes, 4));
        globalMaskInfo.setThirdComponent(BigEndianBitConverter.toInt16(bytes, 6));
        globalMaskInfo.setFourthComponent(BigEndianBitConverter.toInt16(bytes, 8));
        globalMaskInfo.setOpacity(BigEndianBitConverter.toInt16(bytes, 10));
        globalMaskInfo.setKind(bytes[RESOURCE_HEADER_SIZE]);

        return globalMaskInfo;
    }

    /**
     * Walks the layers in record order and reads each channel's compression field and data, using
     * the lengths collected by readLayerRecords. Each channel is decoded into a byte array sized
     * by the layer, or by the mask for mask channels.
     */
    private static void readChannelData(StreamContainer stream, short bitsPerChannel, int layerCount,
            GenericList<Layer> layers, IndexedMap<ValueList<Long>> channelLengths, int version,
            ProgressHandler progressHandler) {
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            Layer layer = layers.get_Item(layerIndex);

            // One progress step per layer, including layers with no channels.
            ProgressNotifier.notify(progressHandler, EventType.RelativeProgress);

            if (layer.getChannels() != null && (layer.getChannels().length > 0)) {
                LayerMaskDataFull fullMask = TypeUtils.tryCast(layer.getMaskData(), LayerMaskDataFull.class);

                for (int channelIndex = 0; channelIndex < layer.getChannels().length; channelIndex++) {
                    int rowBytes = layer.getChannelRowBytes(bitsPerChannel);

                    ChannelInfo channel = layer.getChannels()[channelIndex];
                    int height = layer.getHeight();

                    // Mask channels take their size from the mask bounds.
                    if (channel.getChannelId() == -3 || channel.getChannelId() == -2) {
                        if (layer.getMaskData() == null) {
                            VectorMaskResource vectorMask = (VectorMaskResource) layer
                                    .findResource(TypeUtils.typeOf(VectorMaskResource.class));

                            // Without mask data or a vector mask, the mask channel has no size to
                            // decode into and is skipped.
                            if (vectorMask == null) {
                                continue;
                            }
                            applyVectorMask(layer, vectorMask, layer.getHeader().getWidth(),
                                    layer.getHeader().getHeight());
                        }

                        Rectangle maskBounds = layer.getMaskData().getBounds().Clone();
                        rowBytes = layer.getMaskRowBytes(bitsPerChannel);

                        // Channel -3 uses the extended mask's second rectangle and row size, but
                        // only when the mask was read in its 36-byte form.
                        if (channel.getChannelId() == -3 && fullMask != null) {
                            maskBounds = new Rectangle(fullMask.getRealLeft(), fullMask.getRealTop(),
                                    fullMask.getRealRight() - fullMask.getRealLeft(),
                                    fullMask.getRealBottom() - fullMask.getRealTop());
                            rowBytes = layer.getRealMaskRowBytes(bitsPerChannel);
                        }

                        height = maskBounds.getHeight();
                    }

                    channel.setCompression(BigEndianBitConverter.toInt16(StreamHelper.readBytes(stream, 2), 0));

                    final long position = stream.getPosition();
                    // The recorded length includes the 2-byte compression field just read. A
                    // recorded length of 1026 leaves 1024 bytes of compressed data.
                    final long compressedLength = channelLengths.get(layerIndex).get_Item(channelIndex).longValue()
                            - 2L;
                    // Rejects lengths that cannot fit a Java array before any allocation.
                    if (compressedLength < 0L || compressedLength > Integer.MAX_VALUE) {
                        throw new PsdFormatException("Invalid channel data length");
                    }
                    channel.setCompressedData(StreamHelper.readBytes(stream, compressedLength));
                    final long dataEnd = stream.getPosition();

                    // The stream is rewound to the start of the data, and decoding works from the
                    // in-memory copy; the seek at the end of the loop moves the stream past this
                    // channel.
                    stream.seek(position, 0);

                    ByteArrayReader reader = new ByteArrayReader(channel.getCompressedData());
                    switch (channel.getCompression()) {
                        case 0:
                            // Raw data: height times row bytes are copied from the compressed
                            // buffer as they are.
                            channel.setData(reader.readBytes(0L, (long) height * rowBytes));
                            break;
                        case 1:
                            // Run-length data: the output is sized and checked for overflow by
                            // getChannelDataSize before any row is decoded.
                            channel.setData(new byte[getChannelDataSize(rowBytes, height)]);
                            long offset = 0;

                            // Skip the per-row byte counts that precede the RLE data.
                            if (reader.getLength() > 0) {
                                // The table holds one count per row: 4 bytes each in version 2, 2
                                // bytes in version 1. A version 1 channel 100 rows high skips 200
                                // bytes.
                                for (int row = 0; row < height; row++) {
                                    if (version == 2) {
                                        reader.readInt32(offset);
                                        offset += 4;
                                    } else {
                                        reader.readInt16(offset);
                                        offset += 2;
                                    }
                                }
                            }

                            // A negative remainder means the row-count table claims more bytes
                            // than the channel holds.
                            int remaining = channel.getCompressedData().length - (int) offset;
                            if (remaining < 0) {
                                throw new InvalidDataException("Incorrect compressed data in the channel information");
                            }

                            MemoryStream rleStream = new MemoryStream(channel.getCompressedData(), (int) offset,
                                    remaining);
                            try {
                                // Each row decodes into its own slice starting at rowIndex times
                                // rowBytes, so the rows fill the buffer in order.
                                for (int rowIndex = 0; rowIndex < height; rowIndex++) {
                                    ChannelInfo.decodeRow(rleStream, channel.getData(), rowIndex * rowBytes, rowBytes);
                                }
                            } finally {
                                rleStream.dispose();
                            }
                            break;
                        case 3:
                            // Zip data is supported only at 16 or 32 bits per channel;
                            // createZipDecompressor throws for any other depth.
                            final ChannelDecompressor decompressor = createZipDecompressor(bitsPerChannel,
                                    channel.getCompressedData(), layer.getSize().Clone());

                            // The buffer height comes from the layer size here, not from the mask
                            // height used by the other cases.
                            channel.setData(new byte[getChannelDataSize(rowBytes, layer.getSize().getHeight())]);
                            decompressor.decompress(channel.getData());

                            break;
                        default:
                            throw new NotImplementedException(StringUtils.concat(new String[] {
                                    "This compression method is not supported: ",
                                    EnumHelper.getName(CompressionMethod.class, channel.getCompression()) }));
                    }

                    // Decoded channel -2 becomes the mask's pixels, and channel -3 the extended
                    // mask's second image.
                    if (channel.getChannelId() == -2) {
                        layer.getMaskData().setImageData(channel.getData());
                    }

                    if (channel.getChannelId() == -3 && fullMask != null) {
                        fullMask.setRealImageData(channel.getData());
                    }

                    // Leaves the stream after this channel's compressed bytes, ready for the next
                    // channel's compression field.
                    stream.seek(dataEnd, 0);
                }
            }
        }
    }

    /**
     * Returns null when the block is shorter than 8 bytes, after skipping those bytes. Otherwise
     * the first 8 bytes form the composite range and each following 8-byte pair of source and
     * destination ints forms one channel range.
     */
    private static BlendingRanges readBlendingRanges(StreamContainer stream) {
        BlendingRanges ranges = null;

        long length = BigEndianBitConverter.toUInt32(StreamHelper.readBytes(stream, INT_SIZE), 0);
        if ((length & 0xffffffffL) >= 8L) {
            final long end = stream.getPosition() + (length & 0xffffffffL);

            byte[] compositeBytes = StreamHelper.readBytes(stream, 8);

            ranges = new BlendingRanges();
            ranges.setCompositeRange(new BlendRange());

            ranges.getCompositeRange().setSourceRange(BigEndianBitConverter.toInt32(compositeBytes, 0));
            ranges.getCompositeRange().setDestinationRange(BigEndianBitConverter.toInt32(compositeBytes, 4));

            // The channel range count is the remaining length divided by 8, rounded down. A block
            // of 40 bytes gives the composite range plus 4 channel ranges.
            final BlendRange[] channelRanges = new BlendRange[((int) ((end - stream.getPosition()) / 8))];

            for (int i = 0; i < channelRanges.length; i++) {
                byte[] rangeBytes = StreamHelper.readBytes(stream, 8);
                BlendRange range = new BlendRange();

                range.setSourceRange(BigEndianBitConverter.toInt32(rangeBytes, 0));
                range.setDestinationRange(BigEndianBitConverter.toInt32(rangeBytes, 4));

                channelRanges[i] = range;
            }

            ranges.setChannelRanges(channelRanges);

        } else {
            stream.seek(length & 0xffffffffL, 1);
        }

        return ranges;
    }

    // Searches the resource and any resources nested in it for nested layer data.
    private static boolean findNestedLayersResource(LayerResource resource, NestedLayersResource[] holder) {
        // Checks the resource itself first, then descends depth-first into container children and
        // stops at the first match. When it returns false, holder[0] is null.
        holder[0] = TypeUtils.tryCast(resource, NestedLayersResource.class);
        if (holder[0] != null) {
            return true;
        }

        ResourceContainer container = TypeUtils.tryCast(resource, ResourceContainer.class);
        if (container != null) {
            if (container.getNestedResources() != null) {
                for (LayerResource child : container.getNestedResources()) {
                    if (findNestedLayersResource(child, holder)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Parses the resource's raw bytes as a full layer-info block, starting with the layer count,
     * and stores the resulting layers on the resource. The raw bytes are cleared first, and the
     * wrapping stream is disposed even on failure.
     */
    private static void loadNestedLayers(NestedLayersResource nested, PsdHeader header, LoadOptions loadOptions,
            LayersInfo layersInfo, ProgressHandler progressHandler) {
        StreamContainer stream = new StreamContainer(new MemoryStream(nested.getRawData()), true);

        try {
            nested.setRawData((byte[]) null);
            nested.setLayers(readLayerInfo(stream, header, loadOptions, layersInfo, progressHandler));
        } finally {
            stream.dispose();
        }
    }

    /**
     * Uses only the first vector mask resource; with none, the empty rectangle tells readLayerInfo
     * to fall back to full-canvas bounds.
     */
    private static Rectangle getVectorMaskBounds(GenericList<LayerResource> resources, int width, int height) {
        VectorMaskResource vectorMask = null;
        Iterator iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                vectorMask = TypeUtils.tryCast((LayerResource) iterator.next(), VectorMaskResource.class);
                if (vectorMask != null) {
                    break;
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (vectorMask != null) {
            return new VectorMaskCalculator(vectorMask, width, height).calculateBounds();
        }
        return Rectangle.getEmpty();
    }

    /**
     * Multiplies in long to catch int overflow. For example, 70000 row bytes times 40000 rows is
     * 2.8 billion, above Integer.MAX_VALUE, so it throws instead of allocating a wrapped size.
     */
    private static int getChannelDataSize(int rowBytes, int height) {
        if (rowBytes < 0 || height < 0) {
            throw new PsdFormatException("Invalid channel data size");
        }
        long size = (long) rowBytes * height;
        if (size > Integer.MAX_VALUE) {
            throw new PsdFormatException("Invalid channel data size");
        }
        return (int) size;
    }

    /**
     * Picks the decompressor by channel depth, passing the compressed bytes and the layer size;
     * only 16 and 32 bits are accepted.
     */
    private static ChannelDecompressor createZipDecompressor(int bitsPerChannel, byte[] data, Size size) {
        switch (bitsPerChannel) {
            case 16:
                return new Zip16Decompressor(data, size);
            case 32:
                return new Zip32Decompressor(data, size);
            default:
                throw new PsdFormatException("Zip decompression only declared for 32 and 16 bit channels");
        }
    }

    private PsdLayerParser() {
    }

}
