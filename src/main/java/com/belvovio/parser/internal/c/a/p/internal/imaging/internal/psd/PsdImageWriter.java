/*
 * Writes a PSD layer-and-mask section, followed by its resource blocks, to a DwgOutputStream.
 * writePsd first turns the stored layers into processing layers: it clones each image layer and
 * re-encodes its pixels through ChannelDecoder. It then filters the resource blocks by channel
 * depth, which also sets is16Bit, and stores text-layer color runs into the metadata block. Only
 * after that does it compute the section length from the layer data, global mask and resources.
 * The length, layer records, channel data, padding, global mask and resource blocks are written in
 * that order. The lengths and the padding written must agree byte for byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BufferFactory;
import com.belvovio.parser.internal.imaging.internal.rotation.LoadOptions2;
import com.belvovio.parser.internal.imaging.internal.rotation.TextFrame;
import com.belvovio.parser.internal.imaging.internal.rotation.TextLayoutUtil;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelDecompressor;
import com.belvovio.parser.internal.imaging.internal.rotation.ZipDecompressor16;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerMaskHeader;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.GroupLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.MetadataBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ItemDictionaryMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.EmbeddedResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Lr16Resource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Lr32Resource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.ChannelPredictor;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.formats.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.formats.ColorMode;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Actions.Action3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.EventSource;

/**
 * Holds the layers, resource blocks, global mask and flags that writePsd serializes. writePsd
 * replaces resources and is16Bit, so a later call sees the blocks already filtered by the earlier
 * one. Blocks dropped at a low depth do not come back at a higher depth.
 */
public class PsdImageWriter
{
    private final ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>();
    /**
     * Refreshed by setLayers only when a non-null array is given.
     */
    private final LoadOptions2 layerInfo = new LoadOptions2();

    private LayerMaskHeader globalMask;
    private ResourceBlock[] resources;
    private boolean transparent;
    private boolean is16Bit;
    private ImageSource colorProfile;

    public final EventSource<BooleanItem> resourcesChanged = new EventSource<BooleanItem>();
    /**
     * Taken from the event source once, at construction. setResources invokes it so
     * resourcesChanged listeners hear about every new array, including the filtered one that
     * writePsd installs.
     */
    private final Callback2<BooleanItem> changeHandler = resourcesChanged.getCallback();

    public final PsdLayer[] getLayers()
    {
        return layers.toArray(new PsdLayer[0]);
    }

    /**
     * A null value empties the list but skips initLayers, so layerInfo keeps the layers it was
     * last given.
     */
    public final void setLayers(PsdLayer[] value)
    {
        layers.clear();
        if (value != null)
        {
            layers.addRange(value);
            layerInfo.initLayers(layers.toArray(new PsdLayer[0]));
        }
    }

    public final ResourceBlock[] getResources()
    {
        return resources;
    }

    /**
     * Also called from prepareResources, so listeners are notified on every writePsd that has
     * resources.
     */
    public final void setResources(ResourceBlock[] value)
    {
        resources = value;
        if (changeHandler != null)
        {
            changeHandler.invoke(this, new BooleanItem(value));
        }
    }

    public final LayerMaskHeader getGlobalMask()
    {
        return globalMask;
    }

    public final void setGlobalMask(LayerMaskHeader value)
    {
        globalMask = value;
    }

    public final boolean isTransparent()
    {
        return transparent;
    }

    public final void setTransparent(boolean value)
    {
        transparent = value;
    }

    public final boolean is16Bit()
    {
        return is16Bit;
    }

    public final void set16Bit(boolean value)
    {
        is16Bit = value;
    }

    public final ImageSource getColorProfile()
    {
        return colorProfile;
    }

    public final void setColorProfile(ImageSource value)
    {
        colorProfile = value;
    }

    public final LoadOptions2 getLayerInfo()
    {
        return layerInfo;
    }

    /**
     * Returns the first MetadataBlock in array order. Returns null when resources is null or no
     * block matches.
     */
    public final MetadataBlock getLayerMetadata()
    {
        if (resources == null)
        {
            return null;
        }
        for (ResourceBlock resource : resources)
        {
            if (TypeUtils.isInstance(resource, MetadataBlock.class))
            {
                return (MetadataBlock) resource;
            }
        }
        return null;
    }

    /**
     * Adds the global mask and resource lengths to the layer data length, plus a fixed header
     * allowance. Example: data 100, mask 20, resources 40 gives 160 + 8 = 168. Under is16Bit the
     * data length is always 0, so the second branch applies: resources 40 gives 44. With no layer
     * data and is16Bit false, the result is 0 and the resources are not counted.
     */
    public final long calculateLayerSize(long layerDataLength, int version)
    {
        long result = layerDataLength;
        if (result > 0)
        {
            if (globalMask != null)
            {
                result += globalMask.getSize();
            }
            result += getResourcesLength(version);

            // Only reached when there is layer data. The 8 is added only if the running total is
            // still positive.
            if (result > 0)
            {
                result += 8;
            }
        }
        else if (is16Bit)
        {
            result += getResourcesLength(version);
            // The 4 is added only when some resources exist. With no resources the section length
            // stays 0.
            if (result > 0)
            {
                result += 4;
            }
        }

        return result;
    }

    /**
     * Applies the same arithmetic as getLayerDataLength, so the padding written after the channel
     * data matches the length declared up front. Example: layer lengths summing to 13 become 15,
     * giving 1 pad byte. With no layers the sum stays 0 and an empty array is returned.
     */
    public static byte[] createPadding(PsdLayer[] layers)
    {
        int dataLength = 0;
        for (PsdLayer layer : layers)
        {
            dataLength += layer.getLength();
        }
        if (dataLength > 0)
        {
            // The extra 2 is added only when the layers have some length. A zero total gets no
            // padding.
            dataLength += 2;
        }

        int padding = 0;
        if (dataLength % 4 != 0)
        {
            padding = 4 - dataLength % 4;
        }

        return new byte[padding];
    }

    /**
     * Returns the layer data length rounded up to a multiple of 4. When is16Bit is set the loop is
     * skipped and 0 is returned, which matches writePsd omitting the layer info at that depth.
     * Example: 13 + 2 = 15, rounded up to 16. is16Bit must already have been updated by
     * prepareResources before this runs.
     */
    public final long getLayerDataLength(PsdLayer[] layers)
    {
        int dataLength = 0;

        if (!is16Bit)
        {
            for (PsdLayer layer : layers)
            {
                dataLength += layer.getLength();
            }
            if (dataLength > 0)
            {
                dataLength += 2;
            }
        }

        if (dataLength % 4 != 0)
        {
            // Rounds up, so the result counts the zero bytes that createPadding emits.
            dataLength += (4 - dataLength % 4);
        }

        return dataLength;
    }

    /**
     * A null stream throws before any layer or resource state is touched. The channelDepth and
     * header passed here decide channel encoding, which resource blocks are kept, and how the
     * lengths are computed.
     */
    public final void writePsd(DwgOutputStream stream, int channelDepth, Palette palette, ColorModel2 header, int channelCount)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // Runs first because prepareResources attaches these processed layers to the embedded
        // resource blocks.
        final PsdLayer[] processingLayers = copyLayers(channelDepth, palette, header, channelCount);
        // Sets is16Bit, which the three length calculations below read, so the order of these
        // calls cannot change.
        prepareResources(processingLayers, channelDepth);

        updateMetadata();

        // Only layerDataLength is passed on to writeLayerInfo, so the length declared in the layer
        // info is the padded one.
        final long layerDataLength = getLayerDataLength(processingLayers);
        final long layerSize = calculateLayerSize(layerDataLength, header.getVersion());
        final long size = addLengthPadding(channelDepth, header, processingLayers.length, layerSize);
        writeVersionedLength(stream, size, header.getVersion());

        // A zero size writes only the length field, with no layer info and no resources.
        if (size > 0)
        {
            // At 16 bits or more the layer records and channel data are not written at all. The
            // resource blocks, which may carry the embedded layer resources, are still written.
            if (!is16Bit)
            {
                writeLayerInfo(stream, channelDepth, header, layerDataLength, processingLayers);
            }
            writeResources(stream, channelDepth, header.getVersion());
        }
    }

    /**
     * Version 1 writes the length as an int, so values above the int range are truncated by the
     * cast. Version 2 writes it as a long. Any other version throws FormatException2.
     */
    private static void writeVersionedLength(DwgOutputStream stream, long length, int version)
    {
        if (version == 1)
        {
            stream.write(ByteConverter2.getBytes((int) length));
        }
        else if (version == 2)
        {
            stream.write(ByteConverter2.getLongBytes(length));
        }
        else
        {
            throw new FormatException2("Unsupported PSDHeader version");
        }
    }

    /**
     * The extra words here complete the 16-bit accounting. Example: resources of 40 bytes give 44
     * from calculateLayerSize and 48 from here. That equals 40 plus the two zero ints written by
     * writeResources. Version 2 files with at least one layer get a further 4 bytes.
     */
    private long addLengthPadding(int channelDepth, ColorModel2 header, int layerCount, long layerSize)
    {
        long result = layerSize;
        if (header.getVersion() == 2 && layerCount > 0)
        {
            result += 4;
        }
        if (channelDepth >= 16 && getResources() != null)
        {
            result += 4;
        }
        return result;
    }

    /**
     * Rebuilds the resource array for the target depth. Below depth 16, every block that casts to
     * EmbeddedResourceBase is dropped. At exactly 16, an Lr32Resource is replaced by a new, empty
     * Lr16Resource. Above 16, blocks are kept as they are. Every embedded block that is kept gets
     * the processing layers attached. Non-embedded blocks pass through unchanged and keep their
     * order.
     */
    private void prepareResources(PsdLayer[] processingLayers, int channelDepth)
    {
        if (getResources() != null)
        {
            final int resourcesLength = getResources().length;
            final ObjectList<ResourceBlock> imageResources = new ObjectList<ResourceBlock>(resourcesLength);
            for (int index = 0; index < resourcesLength; index++)
            {
                ResourceBlock resource = getResources()[index];
                // "Mt16" and "Mt32" blocks are dropped below 16 bit channel depth
                if (resource.getId() == 0x4D743136 && channelDepth < 16 || resource.getId() == 0x4D743332 && channelDepth < 16)
                {
                    continue;
                }
                EmbeddedResourceBase embeddedResource = TypeUtils.tryCast(resource, EmbeddedResourceBase.class);
                if (embeddedResource != null)
                {
                    // The depth checks run before attachLayers, so dropped blocks are never bound
                    // to the layers.
                    if (channelDepth < 16)
                    {
                        continue;
                    }
                    if (channelDepth == 16 && TypeUtils.isInstance(resource, Lr32Resource.class))
                    {
                        // The new block starts empty; only the processing layers attached next
                        // give it content.
                        resource = new Lr16Resource();
                        embeddedResource = (EmbeddedResourceBase) resource;
                    }
                    embeddedResource.attachLayers(processingLayers);
                }
                imageResources.addItem(resource);
            }
            // Goes through the setter, so resourcesChanged fires with the filtered array.
            setResources(imageResources.toArray(new ResourceBlock[0]));
        }
        // Updated even when there are no resources, because getLayerDataLength and
        // calculateLayerSize depend on it.
        is16Bit = channelDepth >= 16;
    }

    /**
     * Each block writes itself and is then padded to a multiple of 4 by its getLength. This uses
     * the same rule as getResourcesLength, so the bytes written match the length already declared.
     */
    private void writeResources(DwgOutputStream stream, int channelDepth, short version)
    {
        if (getResources() != null)
        {
            // At depth 16 or above, two zero ints are written ahead of the blocks. These 8 bytes
            // are not counted in getResourcesLength.
            if (channelDepth >= 16)
            {
                stream.write(ByteConverter2.getBytes((int) (0)));
                stream.write(ByteConverter2.getBytes((int) (0)));
            }
            for (ResourceBlock resource : getResources())
            {
                // The block is handed the output stream and the header version. The header size it
                // writes must equal its getHeaderSize for that version, or the declared length
                // drifts.
                resource.readFrom(stream, version);
                int dataLength = resource.getLength();
                int pad = dataLength % 4;
                if (pad != 0)
                {
                    stream.write(new byte[4 - pad]);
                }
            }
        }
    }

    /**
     * Writes, in order: the padded data length, the signed layer count, every layer record, then
     * every layer's channel data in layer order. These are followed by the round-up padding, and
     * then the global mask or four zero bytes. Records and channel data must be written in the
     * same layer order.
     */
    private void writeLayerInfo(DwgOutputStream stream, int channelDepth, ColorModel2 header, long layerDataLength, PsdLayer[] processingLayers)
    {
        writeVersionedLength(stream, layerDataLength, header.getVersion());

        // a negative layer count marks a transparent first layer
        short layersCount = (short) processingLayers.length;
        // The count is cast to short, so it only holds up to 32767 layers before the sign flip.
        if (transparent)
        {
            layersCount *= -1;
        }
        stream.write(ByteConverter2.getBytes(layersCount));

        for (PsdLayer layer : processingLayers)
        {
            layer.writeLayerRecord(stream, header.getVersion(), channelDepth);
        }
        for (PsdLayer layer : processingLayers)
        {
            final ChannelData[] data = layer.getChannels();
            // Layers whose channels are null, such as groups, empty layers and layers with no
            // pixel area, still have a record but no channel data.
            if (data == null)
            {
                continue;
            }
            for (ChannelData channelData : data)
            {
                channelData.write(stream);
            }
        }
        stream.write(createPadding(processingLayers));

        if (globalMask != null)
        {
            globalMask.write(stream);
        }
        else
        {
            stream.write(new byte[4]);
        }
    }

    /**
     * Builds a parallel array of layers ready for writing, indexed like the stored list. Groups,
     * and layers whose width and height are both zero, are passed through as the same objects, and
     * their color model is set on the stored layer itself. Every other layer is cloned and given
     * the header and palette. Its pixels are pushed through a ChannelDecoder, and the decoder's
     * channels are stored on the clone.
     */
    private PsdLayer[] copyLayers(int bitDepth, Palette palette, ColorModel2 header, int channelCount)
    {
        final PsdLayer[] processingLayers = new PsdLayer[layers.size()];
        for (int i = 0; i < layers.size(); i++)
        {
            PsdLayer parserLayer = layers.get_Item(i);
            // Both dimensions must be zero. A layer that is zero wide but not zero high is still
            // cloned and decoded.
            if (TypeUtils.isInstance(parserLayer, GroupLayer.class) || parserLayer.getWidth() == 0 && parserLayer.getHeight() == 0)
            {
                parserLayer.setColorModel(header);
                processingLayers[i] = parserLayer;
                continue;
            }
            final PsdLayer processingLayer = parserLayer.cloneLayer();
            processingLayer.setColorModel(header);
            processingLayer.setPalette(palette);

            final ChannelDecoder channelsDecoder = new ChannelDecoder(parserLayer, bitDepth, palette, header, channelCount);
            if (parserLayer.getBounds().hasArea())
            {
                // Pixels are read from the stored layer and delivered to the decoder's process.
                // The decoded result goes only to the clone, so the stored layer keeps its own
                // channels.
                parserLayer.loadPartialArgb32Pixels(parserLayer.getBounds().Clone(), channelsDecoder);
            }
            // If the bounds have no area, process never runs and this sets null channels on the
            // clone.
            processingLayer.setChannels(channelsDecoder.getChannels());
            processingLayers[i] = processingLayer;
        }

        return processingLayers;
    }

    /**
     * Writes the color runs of styled text layers into the first metadata block. i counts every
     * text layer, styled or not, in list order. Example: with a plain text layer, an image layer
     * and a styled text layer, the styled one is saved with index 1. The loop reads the stored
     * layers, not the processing layers.
     */
    private void updateMetadata()
    {
        if (getResources() == null || !hasMetadata())
        {
            return;
        }

        MetadataBlock psdMeta = getLayerMetadata();
        if (psdMeta != null)
        {
            int i = 0;
            ItemDictionaryMapper mapper = new ItemDictionaryMapper();
            for (int j = 0; j < layers.size(); j++)
            {
                TextFrame textLayer = TypeUtils.tryCast(layers.get_Item(j), TextFrame.class);
                if (textLayer != null)
                {
                    // Unstyled text layers are skipped but still advance i below, so indices keep
                    // their position among all text layers.
                    if (textLayer.hasColorSpans())
                    {
                        final TextStyle[] layerInfo = textLayer.getTimeInfo().getRuns();
                        final PixelResult[] breaks = TextLayoutUtil.getBreakPositions(layerInfo);
                        final PixelResult[] spans = TextLayoutUtil.getColorSpans(layerInfo);
                        String layerText = TextLayoutUtil.joinText(layerInfo);
                        mapper.saveItem(psdMeta, i, layerText, breaks, spans);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Returns true on the first text layer that has color spans. It returns false for an empty
     * list or when no layer is a styled text layer.
     */
    private boolean hasMetadata()
    {
        for (int i = 0, size = layers.size(); i < size; i++)
        {
            TextFrame textLayer = TypeUtils.tryCast(layers.get_Item(i), TextFrame.class);
            if (textLayer != null && textLayer.hasColorSpans())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums each block's data length, its header size for the given version, and padding to a
     * multiple of 4. Example: data 10 with header 12 gives 22, plus 2 padding, so 24. Returns 0
     * when resources is null, which is what makes calculateLayerSize skip the section.
     */
    private int getResourcesLength(int version)
    {
        int result = 0;
        if (getResources() != null)
        {
            for (ResourceBlock resource : getResources())
            {
                int dataLength = resource.getLength();
                result += dataLength + resource.getHeaderSize(version);

                int pad = dataLength % 4;
                if (pad != 0)
                {
                    result += 4 - pad;
                }
            }
        }
        return result;
    }

    /**
     * Receives a layer's pixels as ARGB ints from loadPartialArgb32Pixels. It builds new channel
     * descriptors for the target color mode, fills one byte buffer per channel, and stores each
     * buffer in its descriptor, encoded by that descriptor's compression. Mask channels reuse the
     * source layer's bytes instead of being computed from pixels.
     */
    private static class ChannelDecoder implements PixelProcessor2
    {
        /**
         * Negative channel ids mark non-color channels. Alpha is filled from the top byte of each
         * pixel. The two mask ids are copied from the source layer as they are.
         */
        private static final int ALPHA_CHANNEL_ID = -1;
        private static final int USER_MASK_ID = -2;
        private static final int REAL_MASK_ID = -3;

        private final int bitDepth;
        private final Palette palette;
        private final ColorModel2 header;
        private final PsdLayer layer;
        /**
         * A value of -1 means not forced. Any other value replaces each source channel's
         * compression in resolveChannelType.
         */
        private final int forcedChannelCount;
        /**
         * Stays null until process runs, and also when the source layer has no channels.
         */
        private ChannelData[] channels;

        public ChannelDecoder(PsdLayer parserLayer, int bitDepth, Palette palette, ColorModel2 header, int channelCount)
        {
            this.layer = parserLayer;
            this.bitDepth = bitDepth;
            this.palette = palette;
            this.header = header;
            this.forcedChannelCount = channelCount;
        }

        public final ChannelData[] getChannels()
        {
            return channels;
        }

        /**
         * prepareChannels must run before allocateChannelBuffers, which iterates the descriptors
         * it creates. Each call rebuilds channels from scratch, so only the data from the last
         * call is kept.
         */
        @Override
        public final void process(Rectangle2 bounds, int[] values, Point2 maskOffset, Point2 size2)
        {
            if (layer.getChannels() == null)
            {
                return;
            }

            prepareChannels();
            final DictionaryMap<Integer, byte[]> channelsData = allocateChannelBuffers(bounds);
            convertColorSpace(values, channelsData);
            applyChannelConversion(channelsData);
        }

        /**
         * Mask channels take their copied bytes without encoding. Compression 0 stores the bytes
         * as they are, 1 goes through decodeRleChannel, and 3 goes through decodeRawChannel. Any
         * other value throws NotSupportedException. resolveChannelType only yields 0, 1 or 3 for
         * non-negative source values.
         */
        private void applyChannelConversion(final DictionaryMap<Integer, byte[]> channelsData)
        {
            for (ChannelData descriptor : channels)
            {
                short key = descriptor.getChannelId();
                if (key == USER_MASK_ID || key == REAL_MASK_ID)
                {
                    descriptor.setData(channelsData.get_Item(Integer.valueOf(key)));
                    continue;
                }
                short comprType = descriptor.getCompression();
                switch (comprType)
                {
                    case 0:
                        descriptor.setData(channelsData.get_Item(Integer.valueOf(key)));
                        break;

                    case 1:
                        decodeRleChannel(channelsData.get_Item(Integer.valueOf(key)), descriptor);
                        break;

                    case 3:
                        decodeRawChannel(channelsData.get_Item(Integer.valueOf(key)), descriptor);
                        break;

                    default:
                        throw new NotSupportedException(StringUtils.join(new String[] { "The PSD channels compression ", EnumNames.getName(CompressionType.class, comprType), " is not supported at the moment." }));
                }
            }
        }

        /**
         * Feeds the channel's bytes to a ZipDecompressor16 sized to the layer bounds. It stores
         * that compressor's output as the channel data and marks the channel as compression 3.
         */
        private void decodeRawChannel(byte[] dataBytes, ChannelData descriptor)
        {
            final ChannelDecompressor zipDecompr = new ZipDecompressor16(null, layer.getBounds().getSize().Clone());
            zipDecompr.setInput(dataBytes);
            byte[] compressedData = zipDecompr.getOutput();

            descriptor.setData(compressedData);
            descriptor.setCompression((short) 3);
        }

        /**
         * Builds a row-lengths buffer and a data buffer, and runs ChannelPredictor over the raw
         * channel bytes. It then stores the lengths followed by the data as one array. Example: a
         * height of 10 gives 20 bytes of lengths, or 40 under a version 2 header. The memory
         * stream is closed in the finally block even if decoding throws.
         */
        private void decodeRleChannel(byte[] dataBytes, ChannelData descriptor)
        {
            final DwgOutputStream wholeChannelStream = new DwgOutputStream(new MemoryStream2(), true);
            try
            {
                final Rectangle2 b = layer.getBounds().Clone();
                final int byteStride = layer.getLayerStride(bitDepth);
                // The data buffer width is derived from the layer's byte stride and height. The
                // layer bounds are used here, not the bounds passed to process.
                int byteWidth = ChannelPredictor.calculateStride(byteStride, b.getHeight());
                int lengthsSize = b.getHeight() * 2;

                // version 2 headers double the buffer sizes
                if (header.getVersion() == 2)
                {
                    byteWidth *= 2;
                    lengthsSize *= 2;
                }

                BufferFactory.AsciiString[] lengthsHolder = { null };
                BufferFactory.AsciiString[] dataHolder = { null };
                BufferFactory.createBuffers(lengthsSize, byteWidth, lengthsHolder, dataHolder);
                BufferFactory.AsciiString lengthsBuffer = lengthsHolder[0];
                BufferFactory.AsciiString dataBuffer = dataHolder[0];
                final ChannelPredictor decoder = new ChannelPredictor(byteWidth, byteStride, b.getHeight(), b.getHeight(), dataBuffer, lengthsBuffer, header.getVersion() == 2);
                decoder.decode(dataBytes, 0, dataBytes.length);

                lengthsBuffer.write(wholeChannelStream);
                dataBuffer.write(wholeChannelStream);

                byte[] buffer = wholeChannelStream.toBytes(0, wholeChannelStream.getLength());
                descriptor.setData(buffer);
            }
            finally
            {
                wholeChannelStream.close();
            }
        }

        /**
         * Splits each ARGB pixel into the channel buffers for the header's mode. channelStride is
         * the number of bytes per pixel in channel 0's buffer: 1 at 8 bits, 2 at 16. Channel 0
         * must exist. An empty pixel array makes the division throw ArithmeticException.
         */
        private void convertColorSpace(int[] argb, final DictionaryMap<Integer, byte[]> channelData)
        {
            final Action3<byte[], Double, Integer> channelsSetter = ColorConverter.createSetter(header.getColorSpace());
            final int pixelCount = argb.length;
            final int channelStride = channelData.get_Item(0).length / pixelCount;
            final int reverseOffset = channelStride - 1;

            for (int i = 0; i < pixelCount; i++)
            {
                // The 8-bit value goes into the last byte of each pixel slot, and the other bytes
                // stay zero. Example: stride 2 and pixel 3 give offset 7.
                final int offset = i * channelStride + reverseOffset;
                int c = argb[i];
                byte channelValue0 = (byte) ((c >> 16) & 255);
                byte channelValue1 = (byte) ((c >> 8) & 255);
                byte channelValue2 = (byte) (c & 255);

                switch (header.getMode())
                {
                    case 1:
                    case 8:
                    {
                        byte bt = channelValue0;
                        if (channelValue0 == channelValue1 && channelValue0 == channelValue2)
                            bt = channelValue0;
                        else
                        {
                            // Mixed colors use Rec. 709 luma weights on the unsigned byte values.
                            // Example: pure red gives round(0.2126 * 255), which is 54. Equal
                            // components are copied as they are.
                            bt = TypeUtils.toByte(MathUtils.round(0.2126 * (channelValue0 & 0xFF) + 0.7152 * (channelValue1 & 0xFF) + 0.0722 * (channelValue2 & 0xFF)));
                        }
                        channelData.get_Item(0)[offset] = bt;
                        break;
                    }

                    case 2:
                    {
                        // Indexed mode stores the position of the nearest palette entry, cast to a
                        // byte.
                        int clrm = palette.getNearestColorIndex(c);
                        channelData.get_Item(0)[offset] = (byte) clrm;
                        break;
                    }

                    case 3:
                    {
                        channelData.get_Item(0)[offset] = channelValue0;
                        channelData.get_Item(1)[offset] = channelValue1;
                        channelData.get_Item(2)[offset] = channelValue2;
                        break;
                    }

                    case 4:
                    case 7:
                    {
                        convertCmykPixel(channelData, channelValue0, channelValue1, channelValue2, i, channelStride, channelsSetter);
                        break;
                    }

                    case 9:
                    {
                        // Lab mode converts RGB to Lab and back. The resulting RGB bytes, not the
                        // Lab values, are written into channels 0 to 2.
                        double l = 0;
                        double a = 0;
                        double b = 0;

                        int r = 0;
                        int g = 0;
                        int bb = 0;

                        double[] rl = { 0 };
                        double[] ra = { 0 };
                        double[] rb = { 0 };
                        ColorConverter.rgbToLab((channelValue0 & 255), (channelValue1 & 255), (channelValue2 & 255), rl, ra, rb);
                        l = rl[0];
                        a = ra[0];
                        b = rb[0];

                        byte[] r1 = { 0 };
                        byte[] g1 = { 0 };
                        byte[] b1 = { 0 };
                        ColorConverter.labToRgb(l, a, b, r1, g1, b1);
                        byte r8 = r1[0];
                        byte g8 = g1[0];
                        byte b8 = b1[0];

                        channelData.get_Item(0)[offset] = r8;
                        channelData.get_Item(1)[offset] = g8;
                        channelData.get_Item(2)[offset] = b8;
                        break;
                    }

                    default:
                        throw new NotSupportedException(StringUtils.format("The conversion PSD channels to {0} color format is not supported at the moment.", new Object[] { EnumNames.getName(ColorMode.class, header.getMode()) }));
                }

                // Alpha is written only when the source layer had an alpha channel, taken from the
                // top 8 bits of the pixel.
                if (channelData.containsKey(ALPHA_CHANNEL_ID))
                {
                    channelData.get_Item(ALPHA_CHANNEL_ID)[offset] = (byte) (c >> 24 & 255);
                }
            }
        }

        /**
         * Derives CMYK with k = 1 - max(r, g, b) and stores inverted values through the
         * color-space setter. Example: pure red gives k = 0, c = 0 and m = y = 1, so 255, 0, 0 and
         * 255 are stored. For pure black k is 1, so c, m and y are 0/0, which is NaN and is passed
         * on. Here the offset is the first byte of the pixel slot, not the last as in
         * convertColorSpace.
         */
        private void convertCmykPixel(final DictionaryMap<Integer, byte[]> channelData, byte channelValue0, byte channelValue1, byte channelValue2, int pixelIndex, int channelStride, final Action3<byte[], Double, Integer> channelsSetter)
        {
            final int offset = channelStride * pixelIndex;
            final double r = (channelValue0 & 0xFF) / 255.0;
            final double gg = (channelValue1 & 0xFF) / 255.0;
            final double bb = (channelValue2 & 0xFF) / 255.0;

            final double maxRgb = MathUtils.max(r, MathUtils.max(gg, bb));
            final double k = 1.0 - maxRgb;

            final double c = (1.0 - r - k) / (1.0 - k);
            final double m = (1.0 - gg - k) / (1.0 - k);
            final double y = (1.0 - bb - k) / (1.0 - k);

            channelsSetter.invoke(channelData.get_Item(0), 255 - c * 255, offset);
            channelsSetter.invoke(channelData.get_Item(1), 255 - m * 255, offset);
            channelsSetter.invoke(channelData.get_Item(2), 255 - y * 255, offset);
            // Only mode 4 stores black in the fourth channel. Mode 7 writes 0 there.
            if (header.getMode() == 4)
            {
                channelsSetter.invoke(channelData.get_Item(3), 255 - k * 255, offset);
            }
            else
            {
                channelsSetter.invoke(channelData.get_Item(3), 0.0, offset);
            }
        }

        /**
         * Maps each descriptor's id to a buffer. Mask ids reuse the data array of the last
         * matching source channel and are skipped when the source has none. Every other id gets
         * width * height * (bitDepth / 8) bytes. Example: 10 x 4 pixels at 16 bits gives 80 bytes.
         * A null allocation throws FormatException2.
         */
        private DictionaryMap<Integer, byte[]> allocateChannelBuffers(Rectangle2 bounds)
        {
            ChannelData userMask = null;
            ChannelData realMask = null;
            for (int i = 0; i < layer.getChannels().length; i++)
            {
                ChannelData channel = layer.getChannels()[i];
                if (channel.getChannelId() == USER_MASK_ID)
                {
                    userMask = channel;
                }
                else if (channel.getChannelId() == REAL_MASK_ID)
                {
                    realMask = channel;
                }
            }

            final DictionaryMap<Integer, byte[]> channelData = new DictionaryMap<Integer, byte[]>();
            for (ChannelData c : channels)
            {
                if (c.getChannelId() == USER_MASK_ID)
                {
                    if (userMask != null)
                    {
                        channelData.addItem(USER_MASK_ID, userMask.getData());
                    }
                }
                else if (c.getChannelId() == REAL_MASK_ID)
                {
                    if (realMask != null)
                    {
                        channelData.addItem(REAL_MASK_ID, realMask.getData());
                    }
                }
                else
                {
                    byte[] values = PixelBufferConverter.allocate((long) bounds.getWidth() * bounds.getHeight() * (bitDepth / 8));
                    if (values == null)
                    {
                        throw new FormatException2("Can not allocate memory for channels storing");
                    }
                    channelData.addItem(Integer.valueOf(c.getChannelId()), values);
                }
            }
            return channelData;
        }

        /**
         * Sizes the descriptor array as the mode's color channel count plus every negative-id
         * source channel. Source channels with ids up to colorChannelCount - 1, which includes all
         * negative ids, are copied as new descriptors, and higher ids are dropped. Remaining slots
         * get fresh ids above the highest copied one. Example: an RGB target with only source id 0
         * gets new ids 1 and 2. With no source channels, ids start at 0 because of the
         * post-increment.
         */
        private void prepareChannels()
        {
            int additionalMasks = 0;
            ChannelData[] allsourceChannels = layer.getChannels();
            for (ChannelData channel : allsourceChannels)
            {
                if (channel.getChannelId() < 0)
                {
                    additionalMasks++;
                }
            }

            final int colorChannelCount = getChannelCount();
            channels = new ChannelData[colorChannelCount + additionalMasks];

            short maxexistingChannelIndex = 0;
            int currentchannelIndex = 0;
            for (ChannelData channel : allsourceChannels)
            {
                short channelId = channel.getChannelId();
                if (channelId > colorChannelCount - 1)
                {
                    continue;
                }

                ChannelData descr = new ChannelData();
                descr.setChannelId(channelId);
                descr.setCompression(resolveChannelType(channel.getCompression()));

                channels[currentchannelIndex++] = descr;
                if (channelId > maxexistingChannelIndex)
                {
                    maxexistingChannelIndex = channelId;
                }
            }

            // fill the remaining slots with new channels after the highest existing id
            while (currentchannelIndex < colorChannelCount + additionalMasks)
            {
                short id;
                if (allsourceChannels.length == 0)
                {
                    id = maxexistingChannelIndex++;
                }
                else
                {
                    id = ++maxexistingChannelIndex;
                }
                ChannelData descr = new ChannelData();
                descr.setChannelId(id);
                descr.setCompression(resolveChannelType((short) 0));

                channels[currentchannelIndex] = descr;
                currentchannelIndex++;
            }
        }

        /**
         * Depth 16 or more always yields 3. Below that, values above 1 become 1 and 0 or 1 is
         * kept. Example: source 3 at 8 bits gives 1, while a forced value of 0 gives 0 regardless
         * of the source.
         */
        private short resolveChannelType(short value)
        {
            short defChannel = value;
            if (forcedChannelCount != -1)
            {
                defChannel = (short) forcedChannelCount;
            }
            if (bitDepth >= 16)
            {
                return 3;
            }
            return defChannel > 1 ? (short) 1 : defChannel;
        }

        /**
         * Checks the header's channel count against the mode and returns the number of color
         * channels, with alpha and masks excluded. Grayscale or duotone allows 1 to 2 and returns
         * 1. RGB or Lab allows 3 to 4 and returns 3. CMYK or multichannel allows 4 to 5 and
         * returns 4. Indexed allows at most 1, including 0, and returns 1. Any other mode throws
         * NotSupportedException.
         */
        private int getChannelCount()
        {
            int result = 0;
            final short channelCount = header.getChannelCount();
            final short colorMode = header.getMode();
            switch (colorMode)
            {
                case 1:
                case 8:
                {
                    if (channelCount < 1 || channelCount > 2)
                    {
                        throw new FormatException2("Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }
                    result = 1;
                    break;
                }

                case 3:
                case 9:
                {
                    if (channelCount < 3 || channelCount > 4)
                    {
                        throw new FormatException2("Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }
                    result = 3;
                    break;
                }

                case 4:
                case 7:
                {
                    if (channelCount < 4 || channelCount > 5)
                    {
                        throw new FormatException2("Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }
                    result = 4;
                    break;
                }

                case 2:
                {
                    if (channelCount > 1)
                    {
                        throw new FormatException2("Indexed mode can not contain more than 1 channel");
                    }
                    result = 1;
                    break;
                }

                default:
                    throw new NotSupportedException(StringUtils.join(new String[] { "The conversion PSD channels to ", EnumNames.getName(ColorMode.class, colorMode), "is not supported at the moment." }));
            }

            return result;
        }
    }
}
