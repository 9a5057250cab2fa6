/*
 * Models one raster layer of a layered image: pixel bounds, per-channel byte planes, a list of
 * tagged resource blocks, a name, opacity, clipping and flag bytes, and an optional mask and
 * additional-info block. Typed resources such as fill opacity, name info, time, short flags,
 * effects and section divider are found by key in the resource array and are added or removed by
 * rebuilding that array through setResources, which also syncs the owning image's thumbnail.
 * Channel planes are re-laid out lazily for the current size whenever getChannels is read.
 * writeLayerRecord writes the binary record in a fixed order whose size getLength and
 * getExtraDataSize compute with the same 4-byte padding. mergeWithLayer and drawSourceAt compose
 * pixels through FilterExecutor and ImageProcessor chains, and most accessors lock on the
 * inherited syncLock.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerNameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerReferencePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.EmbeddedResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.FillOpacityInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerIdInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerTimeInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SectionDivider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ShortValueResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ThumbnailResource;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.DateFormatter;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.EnumTagValue;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessorChain;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.effects.LayerRenderer;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.effects.RenderEvent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.NamedLayerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.text.CodePages;
import com.belvovio.parser.internal.core.shared.psd.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.LoaderDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.image.LoaderRegistry;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.core.shared.psd.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.core.shared.psd.internal.rasterdata.ImageDataInfo;
import com.belvovio.parser.internal.core.shared.psd.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.shared.psd.internal.io.DataStream;
import com.belvovio.parser.internal.core.shared.psd.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.core.shared.psd.internal.buffers.PixelBuffer;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents the layer of PSD image.
 */
public class PsdLayer extends CachedRasterImage implements Cloneable {

    /**
     * The base record size.
     */
    public static final int BASE_RECORD_SIZE = 34;
    /**
     * The blend signature.
     */
    public static final int BLEND_SIGNATURE = 943868237;
    /**
     * Added in front of the stored name by getDisplayName for group layers that are not end
     * markers, and removed again by setDisplayName so that a read-then-write round trip does not
     * double it.
     */
    private static final String LAYER_GROUP_PREFIX = "Layer group: ";
    /**
     * Fallback synchronization object used when there is no data stream container.
     */
    private final Object lockObject = new Object();
    /**
     * Unique id
     */
    private final String uniqueId = Guid.newGuid().toString();
    private static final int FORMAT_VERSION = 1;
    /**
     * Set when the cached renderer must be refreshed from the layer settings.
     */
    private boolean rendererStale = false;
    /**
     * Size the channel data was last laid out for.
     */
    private Size2 size = new Size2();
    /**
     * Top of the layer.
     */
    private int top;
    /**
     * Bottom of the layer.
     */
    private int bottom;
    /**
     * Left of the layer.
     */
    private int left;
    /**
     * Right of the layer.
     */
    private int right;
    /**
     * Channels info.
     */
    private ChannelData[] channels;
    /**
     * The resource blocks
     */
    private ResourceBlock[] resources;
    /**
     * Layer name.
     */
    private String layerName = StringUtils.EMPTY;
    /**
     * Initial value of the 32-bit field that writeLayerRecord writes as unsigned right after the
     * blend signature; mergeWithLayer also passes it to LayerPixelRenderer.
     */
    private long timestamp = 1852797549L;
    /**
     * Layer opacity.
     */
    private byte opacity;
    /**
     * Clipping information.
     */
    private byte clippingFlag;
    /**
     * Flags. Bit 1 set means the layer is hidden.
     */
    private byte flags;
    /**
     * Reserved byte (filler for alignment byte).
     */
    private byte reserved;
    /**
     * Layer Mask Data.
     */
    private LayerMask layerMask;
    /**
     * Layer Blending Ranges data.
     */
    private LayerAdditionalInfo additionalInfo;
    /**
     * Gives getBitsPerPixel its value and saveData its row stride; releaseManagedResources
     * disposes it and sets it to null.
     */
    private ImageDataInfo imageData;
    /**
     * Color model of the owning image: its version adds 4 bytes per channel in getLength when it
     * is 2 and picks the resource header size, and its max width and height cap growth in
     * drawSourceAt; setHeader also pushes it into the PixelDataLoader.
     */
    private ColorModel2 header;
    /**
     * Palette handed to the PixelDataLoader at construction; replacing it later does not rebuild
     * that loader.
     */
    private Palette pixelLoader;
    /**
     * Created lazily by getRenderer and refreshed there or in applyLayerSettings; it holds only a
     * weak listener back to this layer.
     */
    private LayerRenderer renderer;

    /**
     * Initializes a new instance of the PsdLayer class.
     */
    public PsdLayer() {
        // Delegates with a version-3 header, no palette and no load options; the steps after it
        // make an empty but fully opaque layer with three zero-length colour planes and a
        // zero-length alpha plane.
        this(createDefaultHeader(), null, null);
        setOpacity((byte) 255);
        setChannels(createChannels(new byte[0], new byte[0], new byte[0]));
        // Moves each channel's data array into its buffer so the pixel loader sees the planes just
        // set.
        updateChannelBuffers();
        // Records zero by zero as the laid-out size, which matches the empty planes, so
        // resizeChannels treats them as laid out for that size.
        size = new Size2();
    }

    public PsdLayer(RasterImage4 image) {
        // The caller keeps ownership of the source image because releaseSource is false.
        this(image, false);
    }

    public PsdLayer(RasterImage4 image, boolean releaseSource) {
        // The source image's palette becomes this layer's pixel loader palette.
        this(createPlaceholderHeader(), image.getPalette(), null);
        try {
            // The layer is given an empty name and a copy of the source bounds before any pixels
            // arrive.
            NamedLayerFactory.initializeLayer(this, StringUtils.EMPTY, image.getBounds().Clone());
            // Storing the source size as the laid-out size keeps resizeChannels from reallocating
            // the planes that the copy below fills.
            image.getBounds().getSize().CloneTo(size);
            final ImageSource imageSource = new ImageSource(this);
            // Pixels are pulled from the source through a FilterExecutor into an ImageSource that
            // writes into this layer, over the whole source bounds.
            final FilterExecutor filterExecutor = new FilterExecutor(image, imageSource);
            ImageProcessor.process(image.getBounds().Clone(), filterExecutor);
        } finally {
            // Runs even when copying throws, so with releaseSource true the source is disposed on
            // every path.
            if (releaseSource) {
                image.dispose();
            }
        }
    }

    public PsdLayer(final DataStream stream) {
        // The stream is decoded into a temporary raster image that this layer then owns and
        // disposes, hence true.
        this(loadFromStream(stream), true);
    }

    public PsdLayer(Rectangle2 bounds, byte[] r, byte[] g, byte[] b, String name) {
        this(createBlankHeader(), null, null);
        // Null arrays are rejected; empty arrays still pass when the bounds have zero area.
        if ((r == null) || (g == null) || (b == null)) {
            throw new FormatException2("Byte arrays can not be empty");
        }

        // Each plane must hold exactly one byte per pixel, so bounds of 4 by 3 need 12 bytes in
        // each of r, g and b.
        if (((bounds.getWidth() * bounds.getHeight()) != r.length) || ((bounds.getWidth() * bounds.getHeight()) != g.length) || ((bounds.getWidth() * bounds.getHeight()) != b.length)) {
            throw new FormatException2("Byte arrays length must equal bounds dimensions (bounds.Width * bounds.Height)");
        }

        this.top = bounds.getTop();
        this.bottom = bounds.getBottom();
        this.left = bounds.getLeft();
        this.right = bounds.getRight();

        // createChannels adds a fourth, alpha plane of the same length filled with 255.
        this.setChannels(createChannels(r, g, b));

        // Records the current size as laid out, so the next getChannels keeps the supplied arrays
        // unchanged.
        getSize().CloneTo(size);

        setClippingFlag((byte) 0x00);
        // The name goes through Pascal-string validation before it is stored.
        setLayerNameValidated(name);
        setOpacity((byte) 255);
        updateChannelBuffers();
    }

    public PsdLayer(ColorModel2 header, Palette pixelLoader) {
        this(header, pixelLoader, null);
    }

    /**
     * Every other constructor and create end here; they install the pixel data loader and the
     * rotate/flip processor, and only create passes load options through.
     */
    private PsdLayer(ColorModel2 header, Palette pixelLoader, LoadOptions2 loadOptions) {
        this.header = header;
        this.pixelLoader = pixelLoader;

        // updateBounds can later replace this loader with null when the bounds change.
        setDataLoader(new PixelDataLoader(this, pixelLoader, header));
        setRotateFlipProcessor(new RotateFlipProcessor(this, loadOptions));
    }

    public final ResourceBlock[] getResources() {
        // Returns the live array, not a copy; addResource and removeResource build a new array
        // instead of changing this one in place.
        synchronized (syncLock) {
            return this.resources;
        }
    }

    public final void setResources(ResourceBlock[] value) {
        synchronized (syncLock) {
            this.resources = value;
            // Subclass hook, run inside the lock before the thumbnail sync.
            onResourcesChanged();
            // Thumbnail sync only happens while the layer belongs to a container, since
            // findThumbnailResource and replaceThumbnail read the container's own info items.
            if (getContainer() != null) {
                final ThumbnailResource thumbnail = this.findThumbnailResource();
                if (thumbnail != null) {
                    this.replaceThumbnail(thumbnail);
                }
            }
        }
    }

    @Override
    public boolean hasAlpha() {
        synchronized (syncLock) {
            if (this.channels == null) {
                return false;
            }

            // The alpha plane is recognised by channel id -1, the id createChannels gives it; the
            // field is read directly, so this check never triggers a resize.
            for (ChannelData channel : this.channels) {
                if (channel.getChannelId() == -1) {
                    return true;
                }
            }

            return false;
        }
    }

    public final String getLayerName() {
        synchronized (syncLock) {
            return this.layerName;
        }
    }

    public final void setLayerNameValidated(String value) {
        synchronized (syncLock) {
            // Null is rejected before validation, so the stored name is never null through this
            // setter.
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            BinaryStreamHelper.validatePascalString(value);
            this.layerName = value;
        }
    }

    public final LayerRenderer getRenderer() {
        // Creation is lazy and takes no lock; when the layer has no effects resource, an enabled
        // default one is made and added through addResource, so the resource array grows as a side
        // effect.
        if (this.renderer == null) {
            LayerEffects layerSettings = this.getLayerSettings();
            if (layerSettings == null) {
                layerSettings = LayerEffects.createDefault();
                layerSettings.setEnabled(true);
                this.addResource(layerSettings);
            }

            this.renderer = LayerRenderer.create(layerSettings, this.findThumbnailResource());
            // A weak listener lets render events replace the container thumbnail without the
            // renderer keeping this layer alive.
            this.renderer.listeners.add(new WeakLayerListener(this));
        } else if (this.rendererStale) {
            final LayerEffects layerSettings = this.getLayerSettings();
            if (layerSettings != null) {
                this.renderer.update(layerSettings, this.findThumbnailResource());
                this.rendererStale = false;
            }
        }

        return this.renderer;
    }

    public final String getDisplayName() {
        synchronized (syncLock) {
            LayerNameInfo nameInfo = this.getNameInfo();
            // Without a name-info resource the raw stored name is returned unchanged, with no
            // group prefix.
            if (nameInfo == null) {
                return this.layerName;
            }

            final boolean isGroup = TypeUtils.isInstance(this, GroupLayer.class);
            String val = nameInfo.getName();
            // Group layers read either a fixed end-of-group text when their divider type is 3, or
            // the prefix followed by the name-info name.
            if (isGroup) {
                SectionDivider divider = this.getSectionDivider();

                if (divider != null && divider.getType() == 3) {
                    val = "<End of layer group> (Service PSD layer)";
                } else {
                    val = StringUtils.concat(new String[]{LAYER_GROUP_PREFIX, nameInfo.getName()});
                }
            }

            if ((val.length() > 2) && StringUtils.equals(StringUtils.substring(val, val.length() - 2, 2), "\0")) {
                val = StringUtils.substring(val, 0, val.length() - 1);
            }

            return val;
        }
    }

    public final void setDisplayName(String value) {
        // Null is rejected before taking the lock.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        synchronized (syncLock) {
            String str = value;
            BinaryStreamHelper.validatePascalString(str);
            LayerNameInfo nameInfo = this.getNameInfo();
            // The name-info resource, if present, receives the adjusted text; the raw layerName
            // field is updated whether it exists or not.
            if (nameInfo != null) {
                final boolean isGroup = TypeUtils.isInstance(this, GroupLayer.class);
                if (isGroup) {
                    SectionDivider divider = this.getSectionDivider();
                    // An end-of-group layer with divider type 3 always stores the fixed marker
                    // text, whatever value was passed.
                    if (divider != null && divider.getType() == 3) {
                        str = "<End of layer group> (Service PSD layer)";
                    } else if (StringUtils.startsWith(str, LAYER_GROUP_PREFIX)) {
                        // Stripping the prefix means "Layer group: Sky" is stored as "Sky",
                        // matching what getDisplayName adds back.
                        str = StringUtils.substringFrom(str, LAYER_GROUP_PREFIX.length());
                    }
                }

                nameInfo.setName(str);
            }

            this.layerName = str;
        }
    }

    public final int getOpacityPercent() {
        synchronized (syncLock) {
            FillOpacityInfo fillOpacityInfo = this.getFillOpacityInfo();
            // When no fill-opacity resource exists the fill counts as 100 percent, the same state
            // setFillOpacity creates by removing the resource.
            if (fillOpacityInfo == null) {
                return 100;
            }

            // Converts the stored byte to a rounded percent: a byte of 128 gives 128 / 255 * 100 =
            // 50.2, which rounds to 50.
            return Base64.roundToInt(Double.valueOf(((fillOpacityInfo.getOpacity() & 0xff) / 255.0) * 100.0));
        }
    }

    public final void setFillOpacity(int value) {
        synchronized (syncLock) {
            // Values outside 0 to 100 inclusive throw before the resources are touched.
            if (value < 0 || value > 100) {
                throw new ArgumentOutOfRangeException2("Fill opacity can be only in the range from 0 to 100");
            }

            FillOpacityInfo fillOpacityInfo = this.getFillOpacityInfo();
            if (fillOpacityInfo == null) {
                // Absence already means 100 percent, so no resource is created for that value.
                if (value == 100) {
                    return;
                }

                fillOpacityInfo = new FillOpacityInfo();
                this.addResource(fillOpacityInfo);
            }

            // The percent is scaled to a byte, so 50 gives 127.5 before the TypeUtils.toByte
            // conversion.
            fillOpacityInfo.setOpacity(TypeUtils.toByte((value / 100.0) * 255.0));
            // A stored value of 255 means fully opaque, so the resource is dropped and absence
            // again stands for 100 percent.
            if ((fillOpacityInfo.getOpacity() & 0xff) == 0xff) {
                this.removeResource(fillOpacityInfo);
            }
        }
    }

    public final DateFormatter getLayerTime() {
        final LayerTimeInfo timeInfo = this.getTimeInfo();
        // Without a time resource a fixed fallback value is returned instead of null.
        if (timeInfo != null) {
            return timeInfo.getTime();
        }

        return new DateFormatter(1970, 1, 1, 0, 0, 0, 1L);
    }

    public final void setLayerTime(DateFormatter value) {
        // A layer with a null resource array ignores this setter, so no time resource is created
        // for it.
        if (this.resources == null) {
            return;
        }

        LayerTimeInfo timeInfo = this.getTimeInfo();
        if (timeInfo == null) {
            timeInfo = new LayerTimeInfo();
            timeInfo.setTime(value);
            this.addResource(timeInfo);
        }

        timeInfo.setTime(value);
    }

    public final short getFlags() {
        // This short value lives in its own resource and is separate from the single flags byte
        // written in the layer record; it reads as 0 when that resource is missing.
        final ShortValueResource flagsInfo = this.getFlagsInfo();
        if (flagsInfo != null) {
            return flagsInfo.getValue();
        }

        return 0;
    }

    public final void setFlags(short value) {
        // As with setLayerTime, a null resource array makes this a no-op.
        if (this.resources == null) {
            return;
        }

        ShortValueResource flagsInfo = this.getFlagsInfo();
        if (flagsInfo == null) {
            flagsInfo = new ShortValueResource();
            this.addResource(flagsInfo);
        }

        flagsInfo.setValue(value);
    }

    public final int getTop() {
        synchronized (syncLock) {
            return top;
        }
    }

    public final void setTop(int value) {
        synchronized (syncLock) {
            this.top = value;
            // Marking the layer dirty and calling onLayerChanged moves any reference-point
            // resource to the new left and top.
            this.setDirty(true);
            onLayerChanged();
        }
    }

    public final int getLeft() {
        synchronized (syncLock) {
            return left;
        }
    }

    public final void setLeft(int value) {
        synchronized (syncLock) {
            this.left = value;
            // Same as setTop: the left edge feeds the reference point, so onLayerChanged is called
            // here.
            this.setDirty(true);
            onLayerChanged();
        }
    }

    public final int getBottom() {
        synchronized (syncLock) {
            return bottom;
        }
    }

    public final void setBottom(int value) {
        synchronized (syncLock) {
            this.bottom = value;
            // Bottom and right are not used by the reference point, so only the dirty flag is set.
            this.setDirty(true);
        }
    }

    public final int getRight() {
        synchronized (syncLock) {
            return right;
        }
    }

    public final void setRight(int value) {
        synchronized (syncLock) {
            this.right = value;
            this.setDirty(true);
        }
    }

    public final int getChannelCount() {
        synchronized (syncLock) {
            int i = 0;
            // Goes through getChannels, so reading the count can re-lay out the planes first.
            if (this.getChannels() != null) {
                // Masked to 16 bits to match the short count that writeLayerRecord writes.
                i = (this.getChannels().length) & 0xffff;
            }

            return i;
        }
    }

    public final ChannelData[] getChannels() {
        synchronized (syncLock) {
            // Reading the planes first adapts them to the current size; see resizeChannels.
            this.resizeChannels();
            return channels;
        }
    }

    public final void setChannels(ChannelData[] value) {
        synchronized (syncLock) {
            // The laid-out size is not updated here; the next getChannels decides, from the array
            // lengths, whether these planes need resizing.
            this.channels = value;
            this.setDirty(true);
        }
    }

    public final int getSignature() {
        synchronized (syncLock) {
            // Constant value written into each record after the channel list.
            return BLEND_SIGNATURE;
        }
    }

    public long getTimestamp() {
        synchronized (syncLock) {
            return this.timestamp;
        }
    }

    public void setTimestamp(long value) {
        synchronized (syncLock) {
            // Stored as a long but written as an unsigned 32-bit value by writeLayerRecord.
            this.timestamp = value;
        }
    }

    public final byte getOpacity() {
        synchronized (syncLock) {
            return opacity;
        }
    }

    public final void setOpacity(byte value) {
        synchronized (syncLock) {
            // Raw opacity byte; getEffectiveOpacity combines it with the fill percent.
            this.opacity = value;
        }
    }

    public final byte getClippingFlag() {
        synchronized (syncLock) {
            return clippingFlag;
        }
    }

    public final void setClippingFlag(byte value) {
        synchronized (syncLock) {
            this.clippingFlag = value;
        }
    }

    public final byte getFlagsByte() {
        synchronized (syncLock) {
            return flags;
        }
    }

    public final void setFlagsByte(byte value) {
        synchronized (syncLock) {
            this.flags = value;
        }
    }

    public final byte getReserved() {
        synchronized (syncLock) {
            return reserved;
        }
    }

    public final void setReserved(byte value) {
        synchronized (syncLock) {
            this.reserved = value;
        }
    }

    public final int getLength() {
        synchronized (syncLock) {
            int channelSize = 0;
            // Each channel adds its data length plus 6 bytes, plus 4 more under header version 2;
            // for example 4 planes of 100 bytes under version 3 add 4 * 106 = 424.
            if ((getChannelCount() & 0xffff) > 0) {
                for (ChannelData channel : channels) {
                    channelSize += channel.getDataLength() + 6;
                    if (header.getVersion() == 2) {
                        channelSize += 4;
                    }
                }
            }

            // Effects channels are reset before the extra-data size is measured, so that size
            // reflects the refreshed effects.
            refreshLayerInfo();
            return BASE_RECORD_SIZE + channelSize + getExtraDataSize();
        }
    }

    public final int getExtraDataSize() {
        synchronized (syncLock) {
            // Starts from a fixed base of 9 bytes, then adds the mask, the additional info, the
            // padded name and the padded resources.
            int dataSize = 9;
            if (getLayerMask() != null) {
                dataSize += getLayerMask().getLength();
            }

            if (getAdditionalInfo() != null) {
                dataSize += getAdditionalInfo().getLength();
            }

            if (getLayerName() != null) {
                int stringSize = CodePages.getEncoding("us-ascii").getByteCount(getLayerName());
                // The name is padded so its byte count plus one is a multiple of 4: a 2-byte name
                // gives 3, so 1 byte is added; a 7-byte name gives 8 and is left as is.
                if (((stringSize + 1) % 4) != 0) {
                    stringSize += 4 - ((stringSize + 1) % 4);
                }

                dataSize += stringSize;
            }

            if (getResources() != null) {
                for (ResourceBlock info : getResources()) {
                    // Each resource adds its data length and its version-dependent header, then
                    // pads the data length to 4, so a length of 10 adds 2 more bytes.
                    dataSize += info.getLength() + info.getHeaderSize(header.getVersion());
                    if ((info.getLength() % 4) != 0) {
                        dataSize += 4 - (info.getLength() % 4);
                    }
                }
            }

            return dataSize;
        }
    }

    public final LayerMask getLayerMask() {
        synchronized (syncLock) {
            return layerMask;
        }
    }

    public final void setLayerMask(LayerMask value) {
        synchronized (syncLock) {
            this.layerMask = value;
        }
    }

    public final LayerAdditionalInfo getAdditionalInfo() {
        synchronized (syncLock) {
            return additionalInfo;
        }
    }

    public final void setAdditionalInfo(LayerAdditionalInfo value) {
        synchronized (syncLock) {
            this.additionalInfo = value;
        }
    }

    @Override
    public int getBitsPerPixel() {
        synchronized (syncLock) {
            // A disposed layer throws here before imageData, which disposal sets to null, is read.
            verifyNotDisposed();
            return getImageData().getBitsPerPixel();
        }
    }

    @Override
    public int getHeight() {
        synchronized (syncLock) {
            // Height comes from the two edges with no clamping, so it is negative when bottom is
            // above top.
            return bottom - top;
        }
    }

    @Override
    public int getWidth() {
        synchronized (syncLock) {
            // Width is computed the same way from the left and right edges.
            return right - left;
        }
    }

    public final ImageDataInfo getImageData() {
        synchronized (syncLock) {
            return imageData;
        }
    }

    public final boolean isVisible() {
        synchronized (syncLock) {
            // Bit 1 (value 2) of the flags byte marks a hidden layer: flags 0x02 reads as hidden,
            // while 0x08 reads as visible.
            return ((flags & 0xff) & (1 << 1)) == 0;
        }
    }

    public final void setVisible(boolean value) {
        synchronized (syncLock) {
            int flag = 1 << 1;
            if (!value) {
                // Setting or clearing only bit 1 keeps the other flag bits, such as the layer-id
                // bit set by setLayerId.
                flags |= flag & 0xff;
            } else {
                flags &= 0xff & ~(flag & 0xff);
            }
        }
    }

    public final boolean isEffectivelyVisible() {
        SectionDivider dividerHolder[] = {null};
        // A hidden layer or an end-of-group layer (divider type 3) skips the group walk and
        // reports its own flag.
        boolean value = (isVisible()) && (!tryGetResource(SectionDivider.class, dividerHolder) || dividerHolder[0].getType() != 3);

        if (!value) {
            return isVisible();
        }

        // Otherwise every enclosing group found by getSiblingLayers must also be visible.
        Iterator<PsdLayer> enumerator = this.getSiblingLayers().iterator();
        try {
            while (enumerator.hasNext()) {
                PsdLayer layer = enumerator.next();
                if (!layer.isVisible()) {
                    return false;
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; it runs even on an
            // early return.
            if (TypeUtils.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return true;
    }

    public final int getLayerId() {
        // Looks up a resource by numeric id and casts it to LayerIdInfo; 0 is returned when it is
        // missing.
        final ResourceBlock resourceById = this.findResourceById(1819504742);
        if (resourceById != null) {
            return ((LayerIdInfo) resourceById).getLayerId();
        }

        return 0;
    }

    public final void setLayerId(int value) {
        final ResourceBlock resourceById = this.findResourceById(1819504742);
        // Nothing changes when the id resource is missing, so the flags stay as they are.
        if (resourceById != null) {
            ((LayerIdInfo) resourceById).setLayerId(value);
            // Bit 3 follows whether the id is nonzero and bit 0 is always cleared: flags 0x01 with
            // id 5 become 0x09 and then 0x08.
            if (value == 0) {
                this.setFlagsByte((byte) (this.getFlagsByte() & ~(1 << 3)));
            } else {
                this.setFlagsByte((byte) (this.getFlagsByte() | (1 << 3)));
            }

            this.setFlagsByte((byte) (this.getFlagsByte() & ~(1 << 0)));
        }
    }

    public final Rectangle2 getBoundsRect() {
        synchronized (syncLock) {
            // Built from the edge fields through the width and height getters, not from the base
            // class bounds.
            return new Rectangle2(getLeft(), getTop(), getWidth(), getHeight());
        }
    }

    public final void applyBounds(Rectangle2 rectangle) {
        synchronized (syncLock) {
            // All four edges change before a single dirty mark and reference-point update; unlike
            // updateBounds, the planes and data loader are kept.
            left = rectangle.getLeft();
            top = rectangle.getTop();
            right = rectangle.getRight();
            bottom = rectangle.getBottom();

            this.setDirty(true);
            onLayerChanged();
        }
    }

    public final ColorModel2 getHeader() {
        synchronized (syncLock) {
            return header;
        }
    }

    public final void setHeader(ColorModel2 value) {
        // Null is rejected before taking the lock.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        synchronized (syncLock) {
            header = value;
            PixelDataLoader cast = TypeUtils.cast(getDataLoader(), PixelDataLoader.class);
            // Only a PixelDataLoader is updated; after updateBounds has cleared the loader the
            // cast gives null and the new header is just stored.
            if (cast != null) {
                cast.setColorModel(value);
            }
        }
    }

    public final byte getEffectiveOpacity() {
        synchronized (syncLock) {
            // Combines the raw opacity with the fill percent: opacity 255 and fill 50 give 255 /
            // 255 * 0.5 * 255 = 127.5 before the byte conversion.
            return TypeUtils.toByte(((getOpacity() & 0xff) / 255.0) * (getOpacityPercent() / 100.0) * 255.0);
        }
    }

    public final Palette getPixelLoader() {
        synchronized (syncLock) {
            return pixelLoader;
        }
    }

    public final void setPixelLoader(Palette value) {
        synchronized (syncLock) {
            pixelLoader = value;
        }
    }

    public final Object getLockObject() {
        // Uses the container's sync root when a data stream container exists, otherwise this
        // layer's own lock object.
        return getDataStreamContainer() != null ? getDataStreamContainer().getSyncRoot() : lockObject;
    }

    public final String getUniqueId() {
        // Set once per constructed instance; getSiblingLayers compares it to find where this layer
        // sits in the container.
        return uniqueId;
    }

    /**
     * A clone of PsdLayer with the same fields.
     *
     * @return a clone of PsdLayer.
     */
    public final PsdLayer cloneLayer() {
        // Relies on clone, so the result is a field-by-field copy that shares arrays and resources
        // with this layer.
        return (PsdLayer) cloneObject();
    }

    @Override
    public void save(String fileName, SaveOptions2 options) {
        // Export of group layers or layers with a zero bottom or right edge throws before the base
        // save runs.
        validateExportable();
        super.save(fileName, options);
    }

    @Override
    public void save(String filePath, boolean disposeWhenFinished) {
        validateExportable();
        super.save(filePath, disposeWhenFinished);
    }

    @Override
    public void exportTo(DataStream stream, SaveOptions2 newOptions, Rectangle2 bounds) {
        validateExportable();
        super.exportTo(stream, newOptions, bounds);
    }

    @Override
    public void save(String fileName, SaveOptions2 newOptions, Rectangle2 bounds) {
        validateExportable();
        super.save(fileName, newOptions, bounds);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality checks the runtime class, then compares the channel and resource arrays only by
        // null-ness and length, then bounds and display name; pixel contents are never compared.
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final PsdLayer other = (PsdLayer) obj;
        if ((other.channels != null) && (channels != null) && (channels.length != other.channels.length)) {
            return false;
        }

        if (((other.channels == null) && (channels != null)) || ((other.channels != null) && (channels == null))) {
            return false;
        }

        if ((other.resources != null) && (resources != null) && (resources.length != other.resources.length)) {
            return false;
        }

        if (((other.resources == null) && (resources != null)) || ((other.resources != null) && (resources == null))) {
            return false;
        }

        return ((other.getBounds().equals(getBounds())) && (StringUtils.equals(other.getDisplayName(), getDisplayName())));
    }

    @Override
    public int hashCode() {
        // Uses the same parts as equals, bounds, display name and the two array lengths, so equal
        // layers hash alike.
        int hashCode = getBounds().hashCode() ^ getDisplayName().hashCode();
        if (channels != null) {
            hashCode ^= channels.length;
        }

        if (resources != null) {
            hashCode ^= resources.length;
        }

        return hashCode;
    }

    public final void assignLayerMask(LayerMask layerMask) {
        // A null mask passes every check and clears the mask.
        if (layerMask != null) {
            if (layerMask.getImageData() == null) {
                throw new FormatException2("Invalid layer mask parameter (ImageData). Value must be filled.");
            }

            if (layerMask.getRight() < layerMask.getLeft()) {
                throw new FormatException2("Invalid layer mask parameter (right, left) bounds");
            }

            if (layerMask.getBottom() < layerMask.getTop()) {
                throw new FormatException2("Invalid layer mask parameter (bottom, top) bounds");
            }

            // The mask rectangle's area must match its data, so a mask 10 wide and 4 high needs 40
            // bytes.
            if (((layerMask.getBottom() - layerMask.getTop()) * (layerMask.getRight() - layerMask.getLeft())) != layerMask.getImageData().length) {
                throw new FormatException2("Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
            }
        }

        final UserLayerMask userLayerMask = TypeUtils.cast(layerMask, UserLayerMask.class);
        // A user mask must also carry user-mask data and an enclosing rectangle that is not
        // inverted, with area matching that data.
        if (userLayerMask != null) {
            if (userLayerMask.getUserMaskData() == null) {
                throw new FormatException2("Invalid layer mask parameter (UserMaskData). Value must be filled.");
            }

            if (userLayerMask.getEnclosingRight() < userLayerMask.getEnclosingLeft()) {
                throw new FormatException2("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
            }

            if (userLayerMask.getEnclosingBottom() < userLayerMask.getEnclosingTop()) {
                throw new FormatException2("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
            }

            if (userLayerMask.getRectangle().getHeight() * userLayerMask.getRectangle().getWidth() != userLayerMask.getUserMaskData().length) {
                throw new FormatException2("Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
            }
        }

        this.setLayerMask(layerMask);
        // After the mask is stored, the channel info is rebuilt so the channel list reflects it.
        RotateFlipProcessor.rebuildChannelInfo(this);
    }

    /**
     * Draws this layer over the other layer, first growing the other layer to the union of both bounds.
     *
     * @param other The layer that receives the merged result.
     */
    public void mergeWithLayer(final PsdLayer other) {
        final Rectangle2 thisBounds = getBoundsRect();
        final Rectangle2 otherBounds = other.getBoundsRect();
        // For example, this layer at (10,10) sized 5 by 5 and the other at (0,0) sized 8 by 8 give
        // a union from (0,0) to (15,15).
        final Rectangle2 newBounds = Rectangle2.union(thisBounds, otherBounds);
        PixelBuffer image = new PixelBuffer(otherBounds.getWidth(), otherBounds.getHeight());
        try {
            // The other layer's pixels are copied into a temporary buffer first, because
            // updateBounds replaces its planes with zeroed buffers when the bounds change.
            FilterExecutor copyExecutor = new FilterExecutor(other, new ImageSource(image));
            ImageProcessor.process(image.getBounds(), copyExecutor);

            // Grows the target to the union bounds.
            other.updateBounds(newBounds);

            // Offset of the old pixels inside the union, (0,0) in the example above, used to write
            // the buffer back in place.
            Point2 offset = new Point2(
                    MathUtils.toInt(otherBounds.getLeft() - newBounds.getLeft()),
                    MathUtils.toInt(otherBounds.getTop() - newBounds.getTop()));
            FilterExecutor filterResultLayer = new FilterExecutor(image, new ImageSource(other, offset));
            ImageProcessor.process(other.getBounds(), filterResultLayer);

            // Where this layer sits inside the union, (10,10,5,5) in the example.
            Rectangle2 layerRect = new Rectangle2(
                    getLeft() - newBounds.getLeft(),
                    getTop() - newBounds.getTop(),
                    getWidth(),
                    getHeight());

            ImageSource imageSource2 = new ImageSource(other);
            ObjectList<PixelProcessor2> innerLoaders = new ObjectList<PixelProcessor2>();
            innerLoaders.addItem(new PixelBlending.PixelLayerSource(this));
            // A clipping flag of 1 inserts a clipping processor bound to the target's bounds,
            // between reading this layer's pixels and offsetting them.
            if ((clippingFlag & 0xFF) == 1) {
                innerLoaders.addItem(new ClippingProcessor(other, other.getBounds()));
            }

            innerLoaders.addItem(new OffsetProcessor(new Point2(layerRect.getLeft(), layerRect.getTop())));
            PixelProcessorChain pixelProcessor = new PixelProcessorChain(innerLoaders.toArray(new PixelProcessor2[0]));
            // The chain output is blended by LayerPixelRenderer using this layer's timestamp and
            // effective opacity, then written into the target through imageSource2.
            LayerPixelRenderer pixelRenderer = new LayerPixelRenderer(
                    pixelProcessor,
                    layerRect,
                    getTimestamp(),
                    getEffectiveOpacity());

            FilterExecutor filterExecutor = new FilterExecutor(other,
                    new PixelProcessorChain(new PixelProcessor2[]{pixelRenderer, imageSource2}));
            ImageProcessor.process(other.getBounds(), filterExecutor);
        } finally {
            // The temporary buffer is closed on every path, including failures during processing.
            image.close();
        }
    }

    /**
     * Draw a source at the location on this image
     *
     * @param location The draw location.
     * @param source   The target image that must be drawn on this image.
     */
    public final void drawSourceAt(Point2 location, RasterImage4 source) {
        // Negative locations are rejected before any bounds change.
        if (location.getX() < 0 || location.getY() < 0) {
            throw new FormatException2("Location must be non-negative");
        }

        int oldWidth = getWidth();
        int oldHeight = getHeight();
        // The size grows only as far as the drawn source needs, capped by the header maximum: a
        // 100 by 50 layer with a 40 by 40 source at (80,20) becomes 120 by 60 if the caps allow.
        int newWidth = (location.getX() + source.getWidth()) > oldWidth ? Math.min(location.getX() + source.getWidth(), header.getMaxWidth()) : oldWidth;
        int newHeight = (location.getY() + source.getHeight()) > oldHeight ? Math.min(location.getY() + source.getHeight(), header.getMaxHeight()) : oldHeight;
        // Zero width and height count as empty; an empty layer takes its bounds from the location
        // and its planes from the source.
        boolean isEmptyLayer = (oldWidth == 0) && (oldHeight == 0);

        if (isEmptyLayer) {
            setTop(location.getY());
            setLeft(location.getX());
            // Bottom and right are set to location plus source size, so the width and height equal
            // the source size, capped as above.
            setBottom(newHeight);
            setRight(newWidth);
            // ChannelSplitter replaces the planes with three colour planes (ids 0 to 2) and no
            // alpha plane.
            ChannelSplitter channelsBuilder = new ChannelSplitter(this);

            // get pixels without resizing
            source.loadPartialArgb32Pixels(new Rectangle2(0, 0, getWidth(), getHeight()), channelsBuilder);

            setClippingFlag((byte) 0x00);
            setOpacity((byte) 0xFF);
            updateChannelBuffers();
        }

        if (!isEmptyLayer) {
            if (newHeight > oldHeight || newWidth > oldWidth) {
                // Grows the image before drawing so the source fits.
                resize(newWidth, newHeight);
            }

            Graphics2 g = new Graphics2(this);
            // The target rectangle runs from the location to the new far edges.
            g.drawImage(source, new Rectangle2(location.Clone(), new Size2(newWidth - location.getX(), newHeight - location.getY())));

            // update layer boundaries
            setTop(0);
            setLeft(0);
            setBottom(newHeight);
            setRight(newWidth);

            // The bounds are reset to start at the origin with the new size, which drops any
            // previous offset of the layer.
            this.setDirty(true);
        }
    }

    public static PsdLayer create(ColorModel2 header, Palette pixelLoader, LoadOptions2 loadOptions) {
        // The only entry point that passes load options on to the rotate/flip processor.
        return new PsdLayer(header, pixelLoader, loadOptions);
    }

    /**
     * Calculates the stride.
     *
     * @param bitsPerPixel Number of bits per pixel.
     * @param width        Width of row.
     * @return The calculated stride.
     */
    public static int calculateStride(int bitsPerPixel, int width) {
        int stride;
        switch (bitsPerPixel) {
            // A 1-bit depth gets one byte per pixel, the same as 8 bits.
            case 1:
            case 8:
                stride = width;
                break;
            case 16:
                stride = width * 2;
                break;
            case 24:
                // For example 24 bits per pixel and width 10 give a stride of 30 bytes.
                stride = width * 3;
                break;
            case 32:
                stride = width * 4;
                break;
            default:
                // Any other depth gives 0, so callers must handle a zero stride.
                stride = 0;
                break;
        }

        return stride;
    }

    public final void applyLayerSettings(ThumbnailResource thumbnail) {
        LayerEffects settings = this.getLayerSettings();
        // Nothing happens without an effects resource; this path never creates one.
        if (settings == null) {
            return;
        }

        // getRenderer may already refresh a stale renderer before this explicit update with the
        // given thumbnail.
        LayerRenderer renderer = getRenderer();
        renderer.update(settings, thumbnail);
    }

    public final ObjectList<PsdLayer> getSiblingLayers() {
        final ObjectList<PsdLayer> list = new ObjectList<PsdLayer>();
        // Without a container, or without layer info in it, the result is an empty list.
        if (getContainer() == null) {
            return list;
        }

        if (((PsdImage) getContainer()).getLayerAndMaskInfo() == null) {
            return list;
        }

        synchronized (syncLock) {
            PsdLayer[] layers = ((PsdImage) getContainer()).getLayerAndMaskInfo().getLayers();
            // Walks the container's layers from the last index down to this layer, using the list
            // as a stack: divider types 1 and 2 push a layer and type 3 pops the most recent one.
            for (int i = (layers.length - 1); i >= 0; i--) {
                PsdLayer layer = layers[i];

                SectionDivider dividerHolder[] = {null};
                // Types 1, 2 and 3 are the only ones handled; a layer with any other divider type,
                // or none, is passed over.
                boolean hasType = layer.tryGetResource(SectionDivider.class, dividerHolder) && (dividerHolder[0].getType() == 3 || dividerHolder[0].getType() == 1 || dividerHolder[0].getType() == 2);
                SectionDivider sectionDivider = dividerHolder[0];

                if (hasType) {
                    if (sectionDivider.getType() == 1 || sectionDivider.getType() == 2) {
                        list.addItem(layer);
                    } else if (list.size() > 0) {
                        // Visiting types 1, 3 and 2 in that order, then this layer, leaves only
                        // the type-2 layer in the list.
                        list.removeAt(list.size() - 1);
                    }
                }

                // This layer is checked after its own divider has been handled, so a group layer
                // can list itself.
                if (StringUtils.equals(layer.uniqueId, uniqueId)) {
                    break;
                }
            }
        }

        return list;
    }

    public final <T extends ResourceBlock> boolean tryGetResource(Class<T> clazz, T[] outValue) {
        // The out slot is cleared first, so a false result always leaves null in it.
        outValue[0] = null;
        if (this.resources != null) {
            synchronized (syncLock) {
                for (ResourceBlock res : this.resources) {
                    // Returns the first resource that casts to the requested class, which can
                    // include subclasses.
                    outValue[0] = TypeUtils.cast(res, clazz);
                    if (outValue[0] != null) {
                        break;
                    }
                }
            }
        }

        return outValue[0] != null;
    }

    public void onResourcesChanged() {
    }

    public final ResourceBlock findResource(EnumTagValue tag) {
        // Searches only when the tag belongs to ResourceBlock's tag set, and returns the first
        // resource the tag matches.
        if (TypeUtils.tagOf(ResourceBlock.class).hasTag(tag)) {
            for (ResourceBlock resourceBlock : this.getResources()) {
                if (tag.matches(resourceBlock)) {
                    return resourceBlock;
                }
            }
        }

        return null;
    }

    public final ResourceBlock findResourceById(int id) {
        // Returns the first block with the given id, or null when none matches or there are no
        // resources.
        if (resources != null) {
            for (ResourceBlock block : resources) {
                if (block.getId() == id) {
                    return block;
                }
            }
        }

        return null;
    }

    public final void validateExportable() {
        final Rectangle2 bounds = this.getBounds().Clone();
        // Rejects layers with a zero bottom or right edge or a stored name containing the group
        // marker text.
        if (bounds.getBottom() == 0 || bounds.getRight() == 0 || StringUtils.contains(layerName, "<Layer group>")) {
            throw new FormatException2("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
        }
    }

    public final void setRawLayerName(String value) {
        // Skips null checks, Pascal validation and the lock, unlike setLayerNameValidated.
        layerName = value;
    }

    public final int getMaskStride(int bitsPerPixel) {
        // The stride comes from the mask's own width, not the layer width.
        return calculateStride(bitsPerPixel, layerMask.getRight() - layerMask.getLeft());
    }

    public final int getUserMaskStride(int bitsPerPixel) {
        // Casts to UserLayerMask, so it needs the current mask to be a user mask.
        return calculateStride(bitsPerPixel, ((UserLayerMask) layerMask).getEnclosingRight() - ((UserLayerMask) layerMask).getEnclosingLeft());
    }

    public final int getLayerStride(int bitsPerPixel) {
        return calculateStride(bitsPerPixel, getWidth());
    }

    public void updateBounds(Rectangle2 bounds) {
        // The old bounds are copied so the change test below compares against the values before
        // the setters ran.
        Rectangle2 prevBounds = getBounds().Clone(); // size of layer
        setTop(bounds.getTop());
        setLeft(bounds.getLeft());
        setBottom(bounds.getBottom());
        setRight(bounds.getRight());
        // reset loader
        if (Rectangle2.op_Inequality(getBounds(), prevBounds)) {
            // When the bounds change, each plane gets a new zeroed buffer sized to the new area
            // and the data loader is dropped, so earlier pixels are lost unless copied first, as
            // mergeWithLayer does.
            for (int i = 0; i < this.getChannels().length; i++) {
                byte[] newData = new byte[(getWidth() * getHeight())];
                this.getChannels()[i].setBuffer(newData);
            }

            setDataLoader((DataLoader) null);
        }
    }

    public final int getStride() {
        // Row stride of the layer width at the image data's depth.
        return getLayerStride(getBitsPerPixel());
    }

    public final void updateChannelBuffers() {
        // The channels array must be non-null; null entries are skipped, and each channel's data
        // array becomes its buffer.
        for (ChannelData channel : channels) {
            if (channel != null) {
                channel.setBuffer(channel.getData());
            }
        }
    }

    public final void writeLayerRecord(DwgOutputStream streamContainer, int width, int bitsPerPixel) {
        // The target stream is checked first, before anything is written.
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer is empty");
        }

        // Edges are written as top, left, bottom, right, then a 16-bit channel count and one
        // record per channel.
        streamContainer.write(ByteConverter2.toBytes(top));
        streamContainer.write(ByteConverter2.toBytes(left));
        streamContainer.write(ByteConverter2.toBytes(bottom));
        streamContainer.write(ByteConverter2.toBytes(right));

        streamContainer.write(ByteConverter2.toShortBytes(getChannelCount()));
        if ((getChannelCount() & 0xffff) > 0) {
            for (ChannelData channel : getChannels()) {
                channel.writeTo(streamContainer, header.getVersion());
            }
        }

        // Signature, unsigned 32-bit timestamp, then four single bytes: opacity, clipping, flags
        // and reserved.
        streamContainer.write(ByteConverter2.toBytes(getSignature()));
        streamContainer.write(ByteConverter2.toUInt32Bytes(getTimestamp()));
        streamContainer.writeByte(getOpacity());
        streamContainer.writeByte(getClippingFlag());

        streamContainer.writeByte(getFlagsByte());
        streamContainer.writeByte(getReserved());

        // The extra-data length written here comes from getExtraDataSize, which sizes the blocks
        // that follow.
        streamContainer.write(ByteConverter2.toBytes(getExtraDataSize()));
        if (getLayerMask() != null) {
            getLayerMask().write(streamContainer);
        } else {
            // A missing mask or additional-info block is written as 4 zero bytes.
            streamContainer.write(new byte[4]);
        }


        if (getAdditionalInfo() != null) {
            getAdditionalInfo().write(streamContainer);
        } else {
            streamContainer.write(new byte[4]);
        }

        // The name is padded with zero bytes to a multiple of 4 based on the bytes the Pascal
        // string writer reports.
        int writen = BinaryStreamHelper.writePascalString(streamContainer, layerName);
        if ((writen % 4) != 0) {
            streamContainer.write(new byte[4 - (writen % 4)]);
        }

        if (getResources() != null) {
            for (ResourceBlock info : getResources()) {
                // Padding is worked out from the data length taken before writing, matching
                // getExtraDataSize.
                int streamOrder = info.getLength() % 4;
                info.writeTo(streamContainer, width);

                if (streamOrder != 0) {
                    streamContainer.write(new byte[4 - streamOrder]);
                }
            }
        }
    }

    public final ThumbnailResource findThumbnailResource() {
        // Searches the container image's own info items, not this layer's resources, and returns
        // the first thumbnail or null.
        final PsdImage psdImage = (PsdImage) getContainer();
        if (psdImage != null && psdImage.getLayerInfoItems() != null) {
            for (ResourceBlock item : psdImage.getLayerInfoItems()) {
                if (TypeUtils.isInstance(item, ThumbnailResource.class)) {
                    return (ThumbnailResource) item;
                }
            }
        }

        return null;
    }

    public void onLayerChanged() {
        // Keeps any reference-point resource at the layer's top-left.
        updateReferencePoint();
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Resizing keeps the top-left corner fixed and moves only bottom and right.
        bottom = top + height;
        right = left + width;
    }

    @Override
    protected void saveData(DataStream stream) {
        verifyNotDisposed();
        // Wraps the stream and writes the layer record, passing the row stride as the width
        // argument; the wrapper is closed even on failure.
        final DwgOutputStream streamContainer = new DwgOutputStream(stream);
        try {
            this.writeLayerRecord(streamContainer, getImageData().getRowStride(), getImageData().getBitsPerPixel());
        } finally {
            streamContainer.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Image data is disposed, then embedded resources dispose their nested layers that are not
        // disposed yet, before the arrays are dropped and the base class releases its own.
        if (imageData != null) {
            imageData.dispose();
        }

        imageData = null;
        if (this.resources != null) {
            for (ResourceBlock info : this.resources) {
                final EmbeddedResourceBase embeddedBase = TypeUtils.cast(info, EmbeddedResourceBase.class);
                if (embeddedBase != null && embeddedBase.getLayers() != null) {
                    for (PsdLayer psdLayer : embeddedBase.getLayers()) {
                        if (psdLayer != null && !psdLayer.getDisposed()) {
                            psdLayer.dispose();
                        }
                    }
                }
            }
        }

        this.resources = null;
        channels = null;
        super.releaseManagedResources();
    }

    private static void registerLoaders(LoaderDescriptor[] loaders) {
        // A descriptor is registered only when no registered one has an identical key, compared by
        // reference.
        for (LoaderDescriptor loader : loaders) {
            boolean registered = false;

            for (LoaderDescriptor descriptor : LoaderRegistry.getRegisteredDescriptors()) {
                if (ObjectUtils.getKey(descriptor) == ObjectUtils.getKey(loader)) {
                    registered = true;
                    break;
                }
            }

            if (!registered) {
                LoaderRegistry.register(loader);
            }
        }
    }

    private static void unregisterLoaders(LoaderDescriptor[] loaders) {
        for (LoaderDescriptor loader : loaders) {
            // Only the first registered descriptor with an identical key is removed for each
            // entry.
            for (LoaderDescriptor descriptor : LoaderRegistry.getRegisteredDescriptors()) {
                if (ObjectUtils.getKey(descriptor) == ObjectUtils.getKey(loader)) {
                    LoaderRegistry.unregisterLoader(descriptor);
                    break;
                }
            }
        }
    }

    private static RasterImage4 loadFromStream(DataStream stream) {
        // The given list is registered around loadImage and unregistered afterwards in a finally
        // block; with an empty list the registry is not changed.
        LoaderDescriptor[] loaders = new LoaderDescriptor[0];
        try {
            registerLoaders(loaders);
            return (RasterImage4) loadImage(stream);
        } finally {
            unregisterLoaders(loaders);
        }
    }

    private static ChannelData[] createChannels(byte[] r, byte[] g, byte[] b) {
        final ChannelData[] channels = new ChannelData[]{
                new ChannelData(),
                new ChannelData(),
                new ChannelData(),
                new ChannelData()};

        channels[0].setData(r);
        channels[1].setData(g);
        channels[2].setData(b);
        // Ids 0, 1 and 2 mark red, green and blue; the fourth id set here is then overwritten.
        for (int i = 0; i < channels.length; i++) {
            channels[i].setChannelId((short) i);
        }

        final ChannelData channel = channels[3];
        // The alpha plane takes id -1 and is filled with 255, fully opaque, at the red plane's
        // length.
        channel.setChannelId((short) -1);
        channel.setData(new byte[r.length]);
        Arrays.fill(channel.getData(), (byte) 255);

        return channels;
    }

    private void resizeChannels() {
        // Nothing to do for a null or empty channel list.
        if ((channels == null) || (channels.length == 0)) {
            return;
        }

        final Size2 oldSize = size.Clone();
        final Size2 newSize = getSize().Clone();
        final int oldSizeLength = oldSize.getWidth() * oldSize.getHeight();
        final int newSizeLength = newSize.getWidth() * newSize.getHeight();
        // Only the pixel count is compared, so going from 2 by 6 to 3 by 4 (12 pixels each) keeps
        // the old layout.
        if (oldSizeLength == newSizeLength) {
            return;
        }

        synchronized (syncLock) {
            for (ChannelData channel : channels) {
                if (channel != null) {
                    // If any plane's length differs from the old area, the planes are taken as
                    // already laid out for the new size: only the size record changes.
                    if (!((channel.getData() == null) || (((oldSize.getWidth() * oldSize.getHeight())) == channel.getData().length))) {
                        newSize.CloneTo(size);
                        return;
                    }
                }
            }

            for (ChannelData channel : channels) {
                if (channel != null) {
                    final byte[] oldData = channel.getData();
                    final byte[] newData = new byte[newSizeLength];

                    if (oldData != null) {
                        // Only the overlapping region is copied: from 4 by 2 to 3 by 3, columns 0
                        // to 2 of rows 0 and 1 move from index y * 4 + x to y * 3 + x, and the
                        // third row stays zero.
                        int cloneWidth = Math.min(oldSize.getWidth(), newSize.getWidth());
                        int cloneHeight = Math.min(oldSize.getHeight(), newSize.getHeight());

                        for (int x = 0; x < cloneWidth; x++) {
                            for (int y = 0; y < cloneHeight; y++) {
                                int oldIndex = y * oldSize.getWidth() + x;
                                if (oldIndex < oldData.length) {
                                    newData[y * newSize.getWidth() + x] = oldData[oldIndex];
                                }
                            }
                        }
                    }

                    channel.setData(newData);
                }
            }

            // New data is moved into the buffers and the new size recorded, so the next call
            // returns early.
            this.updateChannelBuffers();
            newSize.CloneTo(size);
        }
    }

    private void replaceThumbnail(Object thumbnail) {
        final PsdImage psdImage = (PsdImage) getContainer();
        // A copy of the container's items has its first thumbnail removed and the given one added
        // at the end; the cast means the argument must be a ThumbnailResource.
        final ObjectList<ResourceBlock> items = new ObjectList<ResourceBlock>(psdImage.getLayerInfoItems());
        for (ResourceBlock item : psdImage.getLayerInfoItems()) {
            if (TypeUtils.isInstance(item, ThumbnailResource.class)) {
                items.removeItem(item);
                break;
            }
        }
        items.addItem((ThumbnailResource) thumbnail);
        psdImage.setLayerInfoItems(items.toArray(new ResourceBlock[0]));
    }

    public final void addResource(ResourceBlock resourceBlock) {
        // Copy-on-write through setResources, so the change hook and thumbnail sync run for every
        // addition.
        final ObjectList<ResourceBlock> list = new ObjectList<ResourceBlock>(this.getResources());
        list.addItem(resourceBlock);
        setResources(list.toArray(new ResourceBlock[0]));
    }

    public final void removeResource(ResourceBlock resourceBlock) {
        // Same copy-on-write path as addResource, for removal.
        final ObjectList<ResourceBlock> list = new ObjectList<ResourceBlock>(this.getResources());
        list.removeItem(resourceBlock);
        setResources(list.toArray(new ResourceBlock[0]));
    }

    private void refreshLayerInfo() {
        final LayerEffects layerEffects = getLayerSettings();
        // Effects channels are reset only when an effects resource exists.
        if (layerEffects != null) {
            layerEffects.resetChannels();
        }
    }

    private void updateReferencePoint() {
        if (getResources() == null) {
            return;
        }

        // Only the first reference-point resource is moved to the current left and top.
        for (ResourceBlock resource : resources) {
            if (TypeUtils.isInstance(resource, LayerReferencePoint.class)) {
                ((LayerReferencePoint) resource).setX(left);
                ((LayerReferencePoint) resource).setY(top);
                return;
            }
        }
    }

    private ShortValueResource getFlagsInfo() {
        // Each typed getter looks up its resource by the class's tag key and casts the result.
        return (ShortValueResource) findResourceByKey(TypeUtils.tagOf(ShortValueResource.class));
    }

    private LayerTimeInfo getTimeInfo() {
        return (LayerTimeInfo) findResourceByKey(TypeUtils.tagOf(LayerTimeInfo.class));
    }

    private FillOpacityInfo getFillOpacityInfo() {
        return (FillOpacityInfo) findResourceByKey(TypeUtils.tagOf(FillOpacityInfo.class));
    }

    private LayerNameInfo getNameInfo() {
        return (LayerNameInfo) findResourceByKey(TypeUtils.tagOf(LayerNameInfo.class));
    }

    private LayerEffects getLayerSettings() {
        return (LayerEffects) findResourceByKey(TypeUtils.tagOf(LayerEffects.class));
    }

    private SectionDivider getSectionDivider() {
        return (SectionDivider) findResourceByKey(TypeUtils.tagOf(SectionDivider.class));
    }

    private ResourceBlock findResourceByKey(EnumTagValue tag) {
        if (resources != null) {
            for (ResourceBlock resource : resources) {
                // Keys are compared by reference identity and null entries are skipped; the first
                // match wins.
                if ((resource != null) && (ObjectUtils.getKey(resource) == tag)) {
                    return resource;
                }
            }
        }

        return null;
    }

    private static ColorModel2 createDefaultHeader() {
        // All three header factories build the same version-3 color model.
        final ColorModel2 header = new ColorModel2();
        header.setVersion((short) 3);
        return header;
    }

    private static ColorModel2 createPlaceholderHeader() {
        final ColorModel2 header = new ColorModel2();
        header.setVersion((short) 3);
        return header;
    }

    private static ColorModel2 createBlankHeader() {
        final ColorModel2 header = new ColorModel2();
        header.setVersion((short) 3);
        return header;
    }

    protected Object cloneObject() {
        // Turns the checked exception into an IllegalStateException, so cloneLayer has no checked
        // exception to declare.
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Leaves copying to the base class.
        return super.clone();
    }

    /**
     * Splits ARGB pixel data into separate red, green and blue channels of the layer.
     */
    public static class ChannelSplitter implements PixelProcessor2 {
        /**
         * Target layer whose planes are replaced on each process call.
         */
        private final PsdLayer layer;

        public ChannelSplitter(PsdLayer layer) {
            this.layer = layer;
        }

        /**
         * Build channel info
         *
         * @param bounds Bounds of the pixel data
         * @param data   Pixel data
         */
        @Override
        public final void process(Rectangle2 bounds, int[] data, Point2 point1, Point2 point2) {
            // A null layer makes the call do nothing.
            if (layer != null) {
                // separate channels
                final ChannelData[] channels = new ChannelData[]{
                        new ChannelData(), new ChannelData(), new ChannelData()};
                byte[] rValFull = new byte[bounds.getWidth() * bounds.getHeight()];
                byte[] gValFull = new byte[bounds.getWidth() * bounds.getHeight()];
                byte[] bValFull = new byte[bounds.getWidth() * bounds.getHeight()];
                // Each ARGB int is split into bytes and alpha is dropped: 0xFF336699 gives red
                // 0x33, green 0x66 and blue 0x99.
                for (int i = 0; i < data.length; i++) {
                    rValFull[i] = (byte) ((data[i] >> 16) & 0xFF);
                    gValFull[i] = (byte) ((data[i] >> 8) & 0xFF);
                    bValFull[i] = (byte) (data[i] & 0xFF);
                }

                channels[0].setData(rValFull);
                channels[1].setData(gValFull);
                channels[2].setData(bValFull);
                for (int i = 0; i < channels.length; i++) {
                    channels[i].setChannelId((short) i);
                }

                // Replaces the whole channel list with these three planes, sized to the bounds
                // area.
                layer.setChannels(channels);
            }
        }
    }

    /**
     * Listens to render events without keeping the layer alive; once the layer is collected,
     * events are ignored.
     */
    private static final class WeakLayerListener extends Callback2<RenderEvent> {
        private final WeakReference<PsdLayer> layerRef;

        WeakLayerListener(PsdLayer layer) {
            layerRef = new WeakReference<PsdLayer>(layer);
        }

        @Override
        public void invoke(Object sender, RenderEvent renderEvent) {
            PsdLayer layer = layerRef.get();
            if (layer != null) {
                // The event sender is passed on as the new container thumbnail.
                layer.replaceThumbnail(sender);
            }
        }
    }
}
