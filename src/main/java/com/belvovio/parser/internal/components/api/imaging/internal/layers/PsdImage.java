/*
 * Models one layer of a layered raster document. It holds the layer's edges, its per-channel byte
 * planes, its blend settings, its mask and blending-range data, and an array of tagged resource
 * blocks (the Effect array called layers). Constructors build a layer from an existing raster,
 * from three colour planes, or empty; pixel data moves through loader and writer objects that
 * DecodeScheduler runs over a rectangle. Typed accessors (fill opacity, date, group id, display
 * name) find the first resource of an exact class, and they create or remove blocks through
 * addLayer and removeLayer, which rebuild the array via setLayers so the document cache stays in
 * step. getByteSize and getSectionsSize predict the byte length that writeTo emits, including the
 * 4-byte padding after the name and after each resource block.
 */
package com.belvovio.parser.internal.components.api.imaging.internal.layers;

import com.belvovio.parser.internal.c.a.i.Graphics;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.components.api.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.parser.internal.c.a.i.imageoptions.PsdOptions;
import com.belvovio.parser.internal.components.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.rasterlayers.PixelBlending;
import com.belvovio.parser.internal.components.api.imaging.internal.pixelio.PieceEntry;
import com.belvovio.parser.internal.components.api.imaging.internal.pixelio.FilterRunner;
import com.belvovio.parser.internal.components.api.imaging.internal.pixelio.CanvasWriter;
import com.belvovio.parser.internal.components.api.imaging.internal.pixelio.DecodeScheduler;
import com.belvovio.parser.internal.components.api.imaging.internal.pixelio.ByteConverter;
import com.belvovio.parser.internal.components.api.imaging.internal.psdfile.PascalString;
import com.belvovio.parser.internal.components.api.imaging.internal.psdfile.PsdDocument;
import com.belvovio.parser.internal.components.api.imaging.internal.canvas.Canvas;
import com.belvovio.parser.internal.components.api.imaging.internal.canvas.CanvasOps;
import com.belvovio.parser.internal.components.api.imaging.internal.layout.LayerLayout;
import com.belvovio.parser.internal.components.api.imaging.internal.loading.LoadSettings;
import com.belvovio.parser.internal.components.api.imaging.internal.errors.OutOfRangeException;
import com.belvovio.parser.internal.components.api.imaging.internal.cache.DocumentCache;
import com.belvovio.parser.internal.components.api.imaging.internal.cache.CacheChangedEventArgs;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.FillOpacityResource;
import com.belvovio.parser.internal.bundled.media.imaging.internal.resources.EffectGroup;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.LayerNameResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.SectionDividerResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.GroupIdResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.DateResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.SharedResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.LayerIndexResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.PositionResource;
import com.belvovio.parser.internal.components.api.imaging.internal.resources.GroupingResource;
import com.belvovio.parser.internal.components.api.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.components.api.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.components.api.imaging.internal.util.Clock;
import com.belvovio.parser.internal.components.api.imaging.internal.util.ConvertHelper;
import com.belvovio.parser.internal.components.api.imaging.internal.util.EventArgs;
import com.belvovio.parser.internal.components.api.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.components.api.imaging.internal.util.MemoryListener;
import com.belvovio.parser.internal.components.api.imaging.internal.util.ObjectWriter;
import com.belvovio.parser.internal.components.api.imaging.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.components.api.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.components.api.imaging.internal.lang.InternalMember;
import com.belvovio.parser.internal.components.api.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.components.api.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.components.api.imaging.system.io.Stream;

import java.util.Arrays;
import java.util.Date;

/**
 * Represents a layer of a PSD image.
 */
public class PsdImage extends RasterCachedImage implements PieceEntry {

    /**
     * 34 bytes is the fixed record: four edge ints (16), the channel count (2), the signature (4),
     * the blend key (4), four flag bytes (4) and the extra-data length (4). These are exactly the
     * fields writeTo emits apart from the channel records and the sections.
     */
    public final static int HEADER_SIZE = 34;
    /**
     * Returned by getSignature and written by writeTo just before the blend mode key.
     */
    public final static int SIGNATURE = 943868237; // 8BIM
    /**
     * The four edges are the source of truth for size: getWidth is right - left and getHeight is
     * bottom - top, so a layer from 10 to 30 horizontally is 20 wide.
     */
    private int top;
    private int left;
    private int bottom;
    private int right;
    /**
     * Channel ids used here: 0..2 are colour, -1 is transparency (see hasAlpha), -2 is the layer
     * mask (see replaceLayerMask), and -2 and -3 are both dropped when the mask is cleared.
     */
    private ChannelBuffer[] channels;
    /**
     * Tagged resource blocks. Lookups return the first match, either by numeric key (findLayer) or
     * by exact runtime class (findLayerByType).
     */
    private Effect[] layers;
    private String name = StringUtils.EMPTY;
    /**
     * Held as a long because writeTo emits it with uint32ToBytes, so all 32 bits are kept
     * unsigned.
     */
    private long blendModeKey = (long) 1852797549; // norm
    /**
     * Unsigned 0-255 stored in a signed byte; every reader masks with 0xff before doing
     * arithmetic.
     */
    private byte opacity;
    private byte clippingFlag;
    /**
     * Bit visibilityBit, when set, marks the layer hidden; setLayerIndex also writes bit 3 and
     * clears bit 0.
     */
    private byte flags;
    private byte extraFlags;
    private LayerMaskData layerMask;
    private BlendingRanges blendingRanges;
    private int height;
    private int width;
    private PsdOptions options;
    /**
     * Supplies the format version (version 2 adds 4 bytes per channel record) and the canvas
     * limits that cap growth in insertImage.
     */
    private LoadSettings loadOptions;
    private IColorPalette palette3;
    /**
     * With the value 1 the visibility test uses mask 1 << 1 = 0x02.
     */
    private int visibilityBit = 1;
    /**
     * Lock object handed out by getStreamSyncRoot when no data stream container is attached.
     */
    private final Object syncRoot = new Object();
    /**
     * Built lazily by getDocumentCache and shared by reference with copies made through the copy
     * constructor.
     */
    private DocumentCache cacheEntry;
    /**
     * A plain flag that is read and written without taking syncLock.
     */
    private boolean modified;

    /**
     * Creates an empty layer whose load settings carry colour mode 3 and which has no palette.
     */
    public PsdImage() {

        this(createLoadOptions(), null);
    }

    /**
     * Initializes a new instance of the PsdImage class with specified RasterImage.
     *
     * @param sourceImage - Source RasterImage object to create PSD object.
     */
    public PsdImage(RasterImage sourceImage) {

        // Reuses the source raster's palette, then sets this layer's layout from the source bounds
        // before any pixels are copied.
        this(createLoadOptions(), sourceImage.getPalette());

        // fill the layout info for added image
        LayerLayout.fill(this, "", sourceImage.getBounds());

        // Source pixels pass through a FilterRunner into a CanvasWriter aimed at this layer,
        // scheduled over the full source bounds.
        CanvasWriter writer = new CanvasWriter(this);
        FilterRunner runner = new FilterRunner(sourceImage, writer);
        DecodeScheduler.run(sourceImage.getBounds().Clone(), runner);
    }

    /**
     * Initializes a new instance of the PsdImage class.
     *
     * @param bounds   - This argument defines left, top, right and bottom of image
     * @param red      - Red color channel bytes
     * @param green    - Green color channel bytes
     * @param blue     - Blue color channel bytes
     * @param layerTag - Layer name tag
     */
    public PsdImage(Rectangle bounds, byte[] red, byte[] green, byte[] blue, String layerTag) {
        this(createLoadOptions(), null);
        // Any missing plane is rejected before any state is touched.
        if (red == null || green == null || blue == null) {
            throw new PsdImageException("Byte arrays can not be empty");
        }
        // Each plane needs one byte per pixel: bounds of 10 by 4 require exactly 40 bytes in each
        // of red, green and blue.
        if ((bounds.getWidth() * bounds.getHeight()) != red.length
                || (bounds.getWidth() * bounds.getHeight()) != green.length
                || (bounds.getWidth() * bounds.getHeight()) != blue.length) {
            throw new PsdImageException("Byte arrays length must equal bounds dimentions (bounds.Width * bounds.Height)");
        }

        // The edges are copied from the bounds, so getWidth and getHeight reproduce the bounds
        // size.
        top = bounds.getTop();
        bottom = bounds.getBottom();
        left = bounds.getLeft();
        right = bounds.getRight();

        // Four buffers are made: three for colour and a fourth for transparency.
        ChannelBuffer[] buf = new ChannelBuffer[]{new ChannelBuffer(), new ChannelBuffer(), new ChannelBuffer(), new ChannelBuffer()};
        buf[0].setSourceData(red);
        buf[1].setSourceData(green);
        buf[2].setSourceData(blue);

        // Gives ids 0..3 in order; the fourth id is replaced on the next step.
        for (int i = 0; i < buf.length; i++) {
            buf[i].setChannelId((short) i);
        }

        // Id -1 marks the fourth buffer as the transparency channel, which makes hasAlpha return
        // true.
        buf[3].setChannelId((short) -1);
        // The transparency plane has the same length as the colour planes and is filled with 0xff.
        byte[] bytes = new byte[red.length];
        buf[3].setSourceData(bytes);
        Arrays.fill(bytes, (byte) 0xff);

        // The channels must be in place before normalizeChannelIds, because that method iterates
        // this.channels.
        setChannels(buf);
        setClippingFlag((byte) 0);
        setName(layerTag);
        setOpacity((byte) 0xff);
        // Copies each channel's source bytes into its pixel data so the planes can be read back as
        // pixels.
        normalizeChannelIds();
    }

    /**
     * Every public constructor chains here. It stores the load settings and palette and installs a
     * FormatConverter built from both as the data loader.
     */
    private PsdImage(LoadSettings loadOptions, IColorPalette palette) {
        this.loadOptions = loadOptions;
        palette3 = palette;
        setDataLoader(new FormatConverter(this, palette, loadOptions));
    }

    /**
     * Finds Layer by type
     *
     * @param layerType - Layer type code
     * @return Effect found or null
     */
    public Effect findLayer(int layerType) {
        // A linear scan over the resource blocks. It returns null when the array is null or no key
        // matches, and it does not take syncLock.
        if (layers != null) {
            for (Effect layer : layers) {
                if (layer.getKey() == layerType) {
                    return layer;
                }
            }
        }
        return null;
    }

    /**
     * Gets a copy of this instance.
     *
     * @return A copy of this instance.
     */
    public PsdImage copy() {
        // The copy constructor assigns references, so the copy shares this layer's channel array,
        // resource array, mask and options.
        return (PsdImage) createCopy();
    }

    public Effect[] getLayers() {
        // Returns the internal array itself, not a copy, so changes made through it skip setLayers
        // and the cache update.
        synchronized (syncLock) {
            return layers;
        }
    }

    /**
     * Gets bounds
     *
     * @return Bounds of the image.
     */
    public final Rectangle getLayerBounds() {
        // Converts the edges to x, y, width and height: left 10, top 5, right 30 and bottom 25
        // give (10, 5, 20, 20).
        return new Rectangle(getLeft(), getTop(), getWidth(), getHeight());
    }

    /**
     * Sets the bounds.
     *
     * @param value Rectangle describes image bounds
     */
    public final void setLayerBounds(Rectangle value) {
        // Writes the fields directly, unlike setTop and setLeft, so it neither marks a pending
        // load nor moves the position resource.
        left = value.getLeft();
        top = value.getTop();
        right = value.getRight();
        bottom = value.getBottom();
    }

    /**
     * Sets the layer resources.
     */
    public void setLayers(Effect[] value) {
        // Replaces the array, runs the onLayersChanged hook, and then, if a cache resource is
        // present, pushes it and the shared resource to the document cache.
        synchronized (syncLock) {
            layers = value;
            onLayersChanged();
            EffectGroup cacheInfo = getCacheInfo();
            if (cacheInfo != null) {
                getDocumentCache().update(cacheInfo, getSharedResource());
            }
        }
    }

    /**
     * Gets <c>String</c> containing name of PsdImage layer.
     */
    public String getName() {
        // Returns the raw stored name; getDisplayName may return something different.
        synchronized (syncLock) {
            return name;
        }
    }

    /**
     * Sets <c>String</c> containing name of PsdImage layer.
     */
    public void setName(String value) {
        // Null is rejected and PascalString.validate runs before the assignment, so an invalid
        // value leaves the old name in place.
        synchronized (syncLock) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            PascalString.validate(value);
            name = value;
        }
    }

    /**
     * On first use it makes sure a cache resource exists, adding an enabled one through addLayer
     * if needed. It then creates the document cache from that resource and the shared resource,
     * and subscribes syncGroupLayer to its change events.
     */
    public final DocumentCache getDocumentCache() {
        if (cacheEntry == null) {
            EffectGroup cacheInfo = getCacheInfo();
            if (cacheInfo == null) {
                cacheInfo = EffectGroup.create();
                cacheInfo.setEnabled(true);
                addLayer(cacheInfo);
            }

            cacheEntry = DocumentCache.create(cacheInfo, getSharedResource());
            cacheEntry.changed.add(new MemoryListener<CacheChangedEventArgs>() {
                @Override
                public void invoke(Object sender, CacheChangedEventArgs e) {
                    // Each cache change is written back into the container's global resources.
                    syncGroupLayer(sender, e);
                }
            });
        }
        return cacheEntry;
    }

    /**
     * Needs the container to be a PsdDocument and the event sender to be a SharedResource; both
     * casts throw otherwise.
     */
    private void syncGroupLayer(Object sender, EventArgs e) {
        PsdDocument psd = (PsdDocument) getContainer();
        // Works on a copy of the global resources and writes the result back with
        // setGlobalResources at the end.
        List<Effect> newLayers = new List<Effect>(psd.getGlobalResources());
        for (Effect o : psd.getGlobalResources()) {
            // Only the first SharedResource found is removed, because of the break.
            if (TypeUtils.isInstance(o, SharedResource.class)) {
                newLayers.removeItem(o);
                break;
            }
        }

        // The sender is appended at the end, so after each change the shared resource sits last in
        // the global list.
        newLayers.addItem((SharedResource) sender);
        psd.setGlobalResources(newLayers.toArray(new Effect[0]));
    }

    /**
     * Gets the name displayed in the Layers palette.
     *
     * @return The name displayed in the Layers palette.
     */
    public String getDisplayName() {
        // With no name resource it falls back to the plain name field.
        synchronized (syncLock) {
            LayerNameResource nameInfo = getNameInfo();
            if (nameInfo == null) {
                return name;
            }

            // A layer with zero width and zero height is treated as a service layer. Section type
            // 3 yields the end-of-group label; any other section type, or no section resource,
            // yields the "Layer group: " prefix.
            boolean isService = (getWidth() == 0) && (getHeight() == 0);
            String displayName = nameInfo.getName();

            if (isService) {
                // check if this layer is part of layer group
                SectionDividerResource sectionDivider = getGroupInfo();
                if (sectionDivider != null && sectionDivider.getSectionType() == 3) {
                    displayName = "<End of layer group> (Service psd layer)";
                } else {
                    displayName = StringUtils.concat(new String[]{"Layer group: ", nameInfo.getName()});
                }
            }

            // remove trailing \0
            if (displayName.length() > 2 && StringUtils.areEqual(StringUtils.substring(displayName, displayName.length() - 2, 2), "\0")) {
                // Shortens the display name by exactly one character when the check above matches.
                displayName = StringUtils.substring(displayName, 0, displayName.length() - 1);
            }

            return displayName;
        }
    }

    /**
     * Gets the fill opacity of the layer as a percentage value.
     *
     * @return The fill opacity of the layer as a percentage value from 0 to 100.
     */
    public final int getFillOpacity() {
        // A missing resource means fully filled (100). Otherwise the stored byte is scaled to a
        // percentage: 255 gives 100, and 128 gives 50.196, which converts to 50.
        FillOpacityResource opacityInfo = getOpacityInfo();
        if (opacityInfo == null) {
            return 100;
        }
        return ConvertHelper.toInt32(Double.valueOf((opacityInfo.getFillOpacity() & 0xff) / 255.0 * 100.0));
    }

    /**
     * Sets the fill opacity of the layer as a percentage value.
     *
     * @param value The fill opacity of the layer as a percentage value from 0 to 100.
     */
    public final void setFillOpacity(int value) {
        // Values outside 0..100 are rejected before any resource is touched.
        if (value < 0 || value > 100) {
            throw new OutOfRangeException("Fill opacity can be only in the range from 0 to 100");
        }
        FillOpacityResource opacityInfo = getOpacityInfo();
        if (opacityInfo == null) {
            // Without a resource the fill already reads as 100, so setting 100 needs no new block.
            if (value == 100) {
                return;
            }
            opacityInfo = new FillOpacityResource();
            addLayer(opacityInfo);
        }

        // The percentage is scaled to a byte: 40 gives 0.4 * 255 = 102, which getFillOpacity reads
        // back as 40.
        opacityInfo.setFillOpacity(TypeUtils.toByte((value / 100.0) * 255));
        // A stored value of 255 is the same as having no resource, so the block is removed and the
        // layer returns to the default.
        if ((opacityInfo.getFillOpacity() & 0xff) == 255) {
            removeLayer(opacityInfo);
        }
    }

    /**
     * Gets the date stored in the layer.
     *
     * @return The date as a Date object.
     */
    public final Date getDate() {
        // Converts the stored clock, or the default one when no date resource exists.
        return Clock.toDate(getDateTime());
    }

    /**
     * Gets the date stored in the layer.
     *
     * @return The date as a Clock object.
     */
    public final Clock getDateTime() {
        // Returns the resource's clock when a date resource exists; otherwise it returns a fixed
        // clock built in 1970.
        DateResource dateInfo = getDateInfo();
        if (dateInfo != null) {
            return dateInfo.getDate();
        } else {
            Clock defaultTime = new Clock(1970, 1, 1, 0, 0, 0, 1L);
            return defaultTime;
        }
    }

    /**
     * Sets the date stored in the layer.
     *
     * @param value The date as a Date object.
     */
    public final void setDate(Date value) {
        setDateTime(Clock.fromDate(value));
    }

    /**
     * Sets the date stored in the layer.
     *
     * @param value The date as a Clock object.
     */
    public final void setDateTime(Clock value) {
        // Without a resource array nothing is stored, so getDateTime keeps returning the default.
        if (layers == null) {
            return;
        }
        DateResource dateInfo = getDateInfo();
        if (dateInfo == null) {
            // A missing date resource is created and appended through addLayer; the ticks are then
            // written to it.
            dateInfo = new DateResource();
            dateInfo.setTicks(value.getTicks());
            addLayer(dateInfo);
        }
        dateInfo.setTicks(value.getTicks());
    }

    /**
     * Gets the group ID of the layer in the current document.
     *
     * @return The layer's group ID. A value of 0 indicates that the layer is not part of a group.
     */
    public final short getGroupId() {
        // Returns 0, meaning not grouped, when no group id resource exists.
        GroupIdResource sectionInfo = getSectionInfo();
        if (sectionInfo != null) {
            return sectionInfo.getGroupId();
        }
        return 0;
    }

    /**
     * Sets the group ID of the layer in the current document.
     *
     * @param value The layer's group ID. A value of 0 indicates that the layer is not part of a group.
     */
    public final void setGroupId(short value) {
        // With a null resource array the call is ignored.
        if (layers == null) {
            return;
        }
        GroupIdResource sectionInfo = getSectionInfo();
        if (sectionInfo == null) {
            // A missing group id resource is created, appended through addLayer, and then given
            // the value.
            sectionInfo = new GroupIdResource();
            addLayer(sectionInfo);
        }
        sectionInfo.setGroupId(value);
    }

    /**
     * Gets the top.
     */
    public int getTop() {
        synchronized (syncLock) {
            return top;
        }
    }

    /**
     * Sets the top.
     */
    public void setTop(int value) {
        synchronized (syncLock) {
            // Moving an edge marks the pixel data for reload. Top and left are also copied into
            // the position resource, which is why setBottom and setRight do not call
            // updateLayerPosition.
            top = value;
            setPendingLoad(true);
            updateLayerPosition();
        }
    }

    /**
     * Gets the left.
     */
    public int getLeft() {
        synchronized (syncLock) {
            return left;
        }
    }

    /**
     * Sets the left.
     */
    public void setLeft(int value) {
        synchronized (syncLock) {
            left = value;
            setPendingLoad(true);
            updateLayerPosition();
        }
    }

    /**
     * Gets the bottom.
     */
    public int getBottom() {
        synchronized (syncLock) {
            return bottom;
        }
    }

    /**
     * Sets the bottom.
     */
    public void setBottom(int value) {
        synchronized (syncLock) {
            // Only the pixel reload is marked; the position resource stores just left and top.
            bottom = value;
            setPendingLoad(true);
        }
    }

    /**
     * Gets the right.
     */
    public int getRight() {
        synchronized (syncLock) {
            return right;
        }
    }

    /**
     * Sets the right.
     */
    public void setRight(int value) {
        synchronized (syncLock) {
            right = value;
            setPendingLoad(true);
        }
    }

    /**
     * Gets a number of channel buffers
     *
     * @return channel buffers count.
     */
    public int getChannelCount() {
        // Returns 0 when no channel array is set, so callers can use the count without a null
        // check.
        synchronized (syncLock) {
            int count = 0;
            ChannelBuffer[] channelBuffers = getChannels();
            if (channelBuffers != null) {
                count = channelBuffers.length;
            }
            return count;
        }
    }

    /**
     * Gets the channels.
     */
    public ChannelBuffer[] getChannels() {
        synchronized (syncLock) {
            return channels;
        }
    }

    /**
     * Sets the channels.
     */
    public void setChannels(ChannelBuffer[] value) {
        synchronized (syncLock) {
            // Replacing the channels marks a pending load so that pixel reads use the new planes.
            channels = value;
            setPendingLoad(true);
        }
    }

    /**
     * Gets the signature.
     */
    public int getSignature() {
        synchronized (syncLock) {
            // Always the same constant; the lock has no effect on the value.
            return SIGNATURE;
        }
    }

    /**
     * Gets the blend mode key.
     */
    public long getBlendModeKey() {
        synchronized (syncLock) {
            return blendModeKey;
        }
    }

    /**
     * Sets the blend mode key.
     */
    public void setBlendModeKey(long value) {
        synchronized (syncLock) {
            blendModeKey = value;
        }
    }

    /**
     * Gets the opacity.
     */
    public byte getOpacity() {
        synchronized (syncLock) {
            return opacity;
        }
    }

    /**
     * Sets the opacity.
     */
    public void setOpacity(byte value) {
        synchronized (syncLock) {
            opacity = value;
        }
    }

    /**
     * Gets the clipping flag.
     */
    public byte getClippingFlag() {
        synchronized (syncLock) {
            return clippingFlag;
        }
    }

    /**
     * Sets the clipping flag.
     */
    public void setClippingFlag(byte value) {
        synchronized (syncLock) {
            clippingFlag = value;
        }
    }

    /**
     * Gets the flags.
     */
    public byte getFlags() {
        synchronized (syncLock) {
            return flags;
        }
    }

    /**
     * Sets the flags.
     */
    public void setFlags(byte value) {
        synchronized (syncLock) {
            flags = value;
        }
    }

    /**
     * Gets extra layer flags
     */
    public byte getExtraFlags() {
        synchronized (syncLock) {
            return extraFlags;
        }
    }

    /**
     * Sets extra layer flags
     */
    public void setExtraFlags(byte value) {
        synchronized (syncLock) {
            extraFlags = value;
        }
    }

    /**
     * Gets size of header fields.
     *
     * @return The byte size.
     */
    public int getByteSize() {
        // The total is each channel record (its length plus 6 bytes, plus 4 more when the version
        // is 2), plus HEADER_SIZE, plus the sections. Four 1000-byte channels in version 1 give 4
        // * 1006 = 4024, plus 34, plus the sections size.
        synchronized (syncLock) {
            int size = 0;
            // channels
            if (getChannelCount() > 0) {
                for (ChannelBuffer channel : channels) {
                    size += channel.getLength() + 6;
                    if (loadOptions.getVersion() == 2) {
                        size += 4;
                    }
                }
            }

            // Refreshes the cache resource before getSectionsSize reads the resource lengths.
            flushCache();

            size += HEADER_SIZE;
            size += getSectionsSize();

            return size;
        }
    }

    /**
     * Must match the bytes writeTo emits after the sections-size field. The base 9 covers the two
     * 4-byte placeholders and the name's length byte; the mask and blending ranges add their own
     * sizes when present.
     */
    public int getSectionsSize() {
        synchronized (syncLock) {
            int size = 9; // 4 + 4 + 1 bytes
            if (getLayerMask() != null) {
                size += getLayerMask().getByteSize();
            }
            if (getBlendingRanges() != null) {
                size += getBlendingRanges().getByteSize();
            }
            if (getName() != null) {
                int byteSize = CssParser.getInstance().getByteCount(getName());
                // The length byte plus the name bytes are padded to a multiple of 4. A 5-byte name
                // gives (5 + 1) % 4 = 2, so 2 is added to make 7, and with the base's length byte
                // that is 8. An empty name takes 1 + 3 = 4.
                if ((byteSize + 1) % 4 != 0) {
                    byteSize += 4 - (byteSize + 1) % 4;
                }
                size += byteSize;
            }
            if (getLayers() != null) {
                for (Effect layer : getLayers()) {
                    // Each block counts its payload, its version-dependent header and the padding
                    // to 4. A 10-byte payload adds 2 padding bytes.
                    size += layer.getLength() + layer.getHeaderSize(loadOptions.getVersion());
                    if ((layer.getLength()) % 4 != 0) {
                        size += 4 - (layer.getLength()) % 4;
                    }
                }
            }

            return size;
        }
    }

    /**
     * Gets Layer mask information.
     *
     * @return Layer mask information.
     */
    public LayerMaskData getLayerMask() {
        synchronized (syncLock) {
            return layerMask;
        }
    }

    /**
     * Sets Layer mask information.
     */
    public void setLayerMask(LayerMaskData value) {
        synchronized (syncLock) {
            layerMask = value;
            // Channels are pruned only when the mask is cleared and a channel array exists.
            if (layerMask == null && channels != null) {
                // clear "work" mask
                int[] rm = new int[]{-1, 1};
                // j counts how many mask channels (id -2 or -3) were recorded in rm.
                int j = 0;
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i].getChannelId() == -2 || channels[i].getChannelId() == -3) {
                        rm[j++] = i;
                    }
                }
                List<ChannelBuffer> array = new List<ChannelBuffer>();
                array.addRange(ArrayUtils.asList(channels));

                // remove from the end so earlier indices stay valid
                for (int i = j - 1; i >= 0; i--) {
                    array.removeAt(rm[i]);
                }

                // The remaining channels keep their original order in the new array.
                channels = array.toArray(new ChannelBuffer[0]);
            }
        }
    }

    /**
     * Gets the Layer blending ranges data.
     */
    public BlendingRanges getBlendingRanges() {
        synchronized (syncLock) {
            return blendingRanges;
        }
    }

    /**
     * Sets the Layer blending ranges data.
     */
    public void setBlendingRanges(BlendingRanges value) {
        synchronized (syncLock) {
            blendingRanges = value;
        }
    }

    /**
     * Gets depth of one pixel in Bits
     *
     * @return Bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (syncLock) {
            // Throws once the layer is disposed; otherwise the bit depth comes from the PSD
            // options.
            verifyNotDisposed();
            return getOptions().getChannelBitsCount();
        }
    }

    /**
     * Gets height of the image.
     */
    @Override
    public int getHeight() {
        synchronized (syncLock) {
            // Derived from the edges, so it becomes negative if bottom is set above top.
            return bottom - top;
        }
    }

    /**
     * Gets width of the image.
     */
    @Override
    public int getWidth() {
        synchronized (syncLock) {
            return right - left;
        }
    }

    /**
     * PSD image options.
     */
    public PsdOptions getOptions() {
        synchronized (syncLock) {
            return options;
        }
    }

    /**
     * Gets a value indicating whether this layer is visible.
     *
     * @return true if visible; otherwise, false.
     */
    public boolean isVisible() {
        synchronized (syncLock) {
            // Bit 1 (0x02) clear means visible: flags 0x08 reads as visible and 0x0A as hidden.
            return ((int) (flags & 0xff) & (1 << visibilityBit)) == 0;
        }
    }

    /**
     * Sets a value indicating whether this layer is visible.
     *
     * @param value true if visible; otherwise, false.
     */
    public void setVisible(boolean value) {
        synchronized (syncLock) {
            // Hiding sets bit 0x02 and showing clears it. All other flag bits are kept, so 0x08
            // hidden becomes 0x0A.
            byte bitValue = (byte) (1 << visibilityBit);
            if (!value) {
                flags = (byte) ((int) (flags & 0xff) | (int) (bitValue & 0xff));
            } else {
                flags = (byte) ((int) (flags & 0xff) & (int) (byte) (~(bitValue & 0xff) & 0xff));
            }
        }
    }

    /**
     * Gets the modified.
     */
    public boolean isModified() {
        // Read without the lock, unlike most other accessors.
        return modified;
    }

    /**
     * Sets the modified.
     */
    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Gets the layer index stored in the 'lspf' resource.
     *
     * @return The layer index, or 0 if the resource is missing.
     */
    public int getLayerIndex() {
        // Looks the block up by its numeric key and casts it. A block with that key but of another
        // class would throw ClassCastException, and a missing one yields 0.
        Effect effect = findLayer(1819504742);
        if (effect != null) {
            return ((LayerIndexResource) effect).getIndex();
        }
        return 0;
    }

    /**
     * Sets the layer index stored in the 'lspf' resource and updates the flags.
     *
     * @param value The layer index.
     */
    public void setLayerIndex(int value) {
        // Does nothing when the index resource is absent. Index 0 clears bits 3 and 0, and any
        // other index sets bit 3 and clears bit 0: with flags 0x0B, value 5 gives 0x0A and value 0
        // gives 0x02.
        Effect effect = findLayer(1819504742);
        if (effect != null) {
            ((LayerIndexResource) effect).setIndex(value);
            int flg = getFlags() & 0xff;
            int layInd = value;
            if (layInd == 0) {
                flg = flg & ~(1 << 3) & ~0x01;
            } else {
                flg = (flg | (1 << 3)) & ~0x01;
            }
            setFlags((byte) (flg));
        }
    }

    /**
     * Gets the load options.
     *
     * @return The load options.
     */
    public LoadSettings getLoadOptions() {
        synchronized (syncLock) {
            return loadOptions;
        }
    }

    /**
     * Sets the load options.
     */
    public void setLoadOptions(LoadSettings value) {
        synchronized (syncLock) {
            loadOptions = value;
        }
    }

    /**
     * Returns layers opacity calculated from opacity and fillOpacity.
     *
     * @return Effective opacity.
     */
    public final byte getEffectiveOpacity() {
        synchronized (syncLock) {
            // Multiplies the two opacities: opacity 200 and fill 50% give 200 / 255 * 0.5 * 255 =
            // 100.
            return TypeUtils.toByte(((getOpacity() & 0xff) / 255.0)
                    * (getFillOpacity() / 100.0)
                    * 255);
        }
    }

    /**
     * Palette
     */
    public IColorPalette getLayerPalette() {
        synchronized (syncLock) {
            // Holds the palette passed to the constructor, which the FormatConverter also
            // received.
            return palette3;
        }
    }

    public void setLayerPalette(IColorPalette value) {
        synchronized (syncLock) {
            palette3 = value;
        }
    }

    public Object getStreamSyncRoot() {
        // Uses the attached container's lock so that stream access is serialized with other users
        // of that stream.
        return getDataStreamContainer() != null ? getDataStreamContainer().getSyncRoot() : syncRoot;
    }

    /**
     * This flag is used to determine if image has alpha color
     */
    @Override
    public boolean hasAlpha() {
        synchronized (syncLock) {
            // True as soon as any channel has id -1; false with no channels.
            if (channels == null) {
                return false;
            }
            for (int i = 0; i < channels.length; i++) {
                if (channels[i].getChannelId() == -1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Saves this image to the specified file.
     *
     * @param filePath The file path.
     * @param options  this.Options.
     */
    @Override
    public void save(String filePath, ImageOptionsBase options) {
        // Each save path first rejects layers that checkExportable reports as not exportable.
        checkExportable();
        super.save(filePath, options);
    }

    /**
     * Save resized image to the specified pathToSave
     *
     * @param pathToSave File pathToSave for resized and saved image
     * @param overWrite  If set to true then file will be overwritten
     */
    @Override
    public void save(String pathToSave, boolean overWrite) {
        checkExportable();
        super.save(pathToSave, overWrite);
    }

    /**
     * Saves the current image to stream.
     *
     * @param filePath      A result stream object.
     * @param options       this.Options.
     * @param boundsRectangle The bounds of saved image
     */
    public void saveLayerToStream(Stream filePath, ImageOptionsBase options, Rectangle boundsRectangle) {
        checkExportable();
        // Delegates to the base stream save with the given bounds after the export check.
        super.saveToStream(filePath, options, boundsRectangle);
    }

    /**
     * Save PSD File with specified filename, ImageOptions and BoundsRcetangle
     *
     * @param filePath        File pathToSave for saved image
     * @param options         this.Options.
     * @param boundsRectangle The bounds of saved image
     */
    @Override
    public void save(String filePath, ImageOptionsBase options, Rectangle boundsRectangle) {
        checkExportable();
        // Passes a clone so the base save cannot change the caller's rectangle.
        super.save(filePath, options, boundsRectangle.Clone());
    }


    /**
     * Determines whether the specified <see cref="T:System.Object"/>, is equal to the current <see cref="T:System.Object"/>.
     *
     * @param obj The <see cref="T:System.Object"/> to compare with the current <see cref="T:System.Object"/>.
     * @return true if the specified <see cref="T:System.Object"/> is equal to the current <see cref="T:System.Object"/>; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a PsdImage.
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        PsdImage anotherLayer = (PsdImage) obj;

        // Channel arrays are compared only for presence and length, not content.
        if (anotherLayer.channels != null && this.channels == null) {
            return false;
        }
        if (anotherLayer.channels == null && this.channels != null) {
            return false;
        }

        if (anotherLayer.channels != null && this.channels != null) {
            if (this.channels.length != anotherLayer.channels.length) {
                return false;
            }
        }

        // Resource arrays are compared the same way: both null, or both present with the same
        // length.
        if (anotherLayer.layers != null && this.layers == null) {
            return false;
        }
        if (anotherLayer.layers == null && this.layers != null) {
            return false;
        }

        if (anotherLayer.layers != null && this.layers != null) {
            if (this.layers.length != anotherLayer.layers.length) {
                return false;
            }
        }

        // Final test: equal bounds and equal display names.
        return (anotherLayer.getBounds().equals(this.getBounds())
                && StringUtils.areEqual(anotherLayer.getDisplayName(), this.getDisplayName()));
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // A disposed layer hashes to 0. Otherwise the hash XORs the same parts equals uses
        // (bounds, display name, channel count and resource count), so equal layers hash alike.
        if (getDisposed()) {
            return 0;
        }
        int hashCode = getBounds().hashCode() ^ getDisplayName().hashCode();
        if (channels != null) {
            hashCode ^= channels.length;
        }

        if (layers != null) {
            hashCode ^= layers.length;
        }
        return hashCode;
    }

    /**
     * Replace LayerMask (ImageData)
     * Note: Current support is limited, supporting the replacement of ImageData only
     *
     * @param layerMask Layer mask to be replaced in current instance
     */
    public void replaceLayerMask(LayerMaskData layerMask) {
        // Only the short mask form is accepted.
        if (!TypeUtils.isInstance(layerMask, LayerMaskDataShort.class)) {
            throw new PsdImageException("Full layer mask is not supported for setting yet, please use LayerMaskDataShort");
        }
        if (layerMask.getImageData() == null) {
            throw new PsdImageException("Invalid layer mask parameter (ImageData). Value must be filled.");
        }

        // Inverted edges are rejected before the size check, so the width and height used below
        // are never negative.
        if (layerMask.getRight() < layerMask.getLeft()) {
            throw new PsdImageException("Invalid layer mask parameter (right, left) bounds");
        }

        if (layerMask.getBottom() < layerMask.getTop()) {
            throw new PsdImageException("Invalid layer mask parameter (bottom, top) bounds");
        }

        // The data must hold one byte per mask pixel: a mask 8 wide and 3 high needs exactly 24
        // bytes.
        if ((layerMask.getBottom() - layerMask.getTop()) * (layerMask.getRight() - layerMask.getLeft()) != layerMask.getImageData().length) {
            throw new PsdImageException("Invalid layer mask parameter (ImageData). Bytes must equal mask data width*height parameters.");
        }

        // Assigns the field directly instead of calling setLayerMask, so no channels are removed
        // here.
        this.layerMask = layerMask;
        boolean maskFound = false;
        ChannelBuffer maskChannel = null;
        // Has no break, so if several channels have id -2 the last one is the one reused.
        for (ChannelBuffer channelBuffer : this.channels) {
            if (channelBuffer.getChannelId() == -2) {
                maskFound = true;
                maskChannel = channelBuffer;
            }
        }

        // Without a mask channel, a new one with id -2 is appended after the existing channels.
        if (!maskFound) {
            maskChannel = new ChannelBuffer();
            maskChannel.setChannelId((short) -2);
            ChannelBuffer[] tmp = new ChannelBuffer[this.channels.length + 1];
            System.arraycopy(this.channels, 0, tmp, 0, tmp.length - 1);
            tmp[tmp.length - 1] = maskChannel;
            this.channels = tmp;
        }

        // The mask bytes go into both source and pixel data, and a pending load is marked so that
        // readers pick them up.
        maskChannel.setSourceData(layerMask.getImageData());
        maskChannel.setPixelData(layerMask.getImageData());
        setPendingLoad(true);
    }

    /**
     * Merges image with the current instance.
     *
     * @param image to be added to current instance
     */
    public void mergeImage(PsdImage image) {
        // Renders the given image to a temporary canvas, grows it to the union of both bounds,
        // draws the saved pixels back at their offset, and finally composites this layer onto it
        // with this layer's blend key and effective opacity. The given image is changed in place.
        Rectangle srcBounds = getLayerBounds();
        Rectangle newBounds = image.getLayerBounds();

        // With this layer at (0,0,10,10) and image at (5,5,10,10), the union is (0,0,15,15).
        Rectangle resultBounds = Rectangle.union(srcBounds, newBounds);

        // allocate temp image with image bounds
        Canvas tmpCanvas = new Canvas(newBounds.getWidth(), newBounds.getHeight());

        // fill Canvas
        FilterRunner r = new FilterRunner(image, new CanvasWriter(tmpCanvas));
        // Captures image's pixels before resizeLayer replaces its channel planes with zeroed ones.
        DecodeScheduler.run(tmpCanvas.getBounds(), r);

        // resize target image to result bounds
        image.resizeLayer(resultBounds);

        // calc relative position for image and draw onto image
        Point loc = new Point(MathHelper.toInt(newBounds.getLeft() - resultBounds.getLeft()),
                MathHelper.toInt(newBounds.getTop() - resultBounds.getTop()));

        // Draws the captured pixels back at loc, which is (5,5) in the example, inside the
        // enlarged image.
        FilterRunner im = new FilterRunner(tmpCanvas, new CanvasWriter(image, loc));
        DecodeScheduler.run(image.getBounds(), im);

        // load new bitmap data from this to image
        Rectangle finalBounds = new Rectangle(this.getLeft() - resultBounds.getLeft(), this.getTop() - resultBounds.getTop(), this.getWidth(), this.getHeight());

        CanvasWriter canvasWriter = new CanvasWriter(image);

        List<IPartialArgb32PixelLoader> chain = new List<IPartialArgb32PixelLoader>();
        // The chain starts by reading this layer's channel pixels.
        chain.addItem(new PixelBlending.ChannelPixelLoader(this)); // copy of this
        // A clipping flag of 1 adds a loader that reads from the target image over its bounds.
        if ((this.clippingFlag & 0xff) == 1) {
            // create clipping layer
            chain.addItem(new SubLayerLoader(image, image.getBounds()));
        }

        // Moves this layer's pixels to their place in the union; in the example finalBounds is
        // (0,0,10,10).
        chain.addItem(new TranslateLoader(new Point(finalBounds.getLeft(), finalBounds.getTop())));

        LoaderChain subCh = new LoaderChain(chain.toArray(new IPartialArgb32PixelLoader[0]));
        // The blend key and effective opacity are applied over finalBounds, and the result is
        // passed to the canvas writer for image.
        OffsetLoader subChain = new OffsetLoader(subCh, finalBounds, this.getBlendModeKey(), this.getEffectiveOpacity());
        LoaderChain newImage = new LoaderChain(new IPartialArgb32PixelLoader[]{subChain, canvasWriter});
        FilterRunner r2 = new FilterRunner(image, newImage);
        DecodeScheduler.run(image.getBounds(), r2);
    }

    /**
     * Inserts raster image
     *
     * @param position Position of the source layer
     * @param source   Image to be inserted into PSD file
     */
    public void insertImage(Point position, RasterImage source) {
        // Negative offsets are rejected, so the position is always inside or beyond the current
        // extent.
        if (position.getX() < 0 || position.getY() < 0) {
            throw new PsdImageException("Location must be non-negative");
        }

        int newWidth = getWidth();
        int newHeight = getHeight();

        // Grows to fit the source but never past the canvas size. A 100x80 layer with a 50x50
        // source at (70,10) and a 110-wide canvas gets width min(120, 110) = 110 and keeps height
        // 80, since 60 does not exceed 80.
        if ((position.getX() + source.getWidth()) > newWidth) {
            newWidth = Math.min(position.getX() + source.getWidth(), loadOptions.getCanvasWidth());
        }

        if ((position.getY() + source.getHeight()) > newHeight) {
            newHeight = Math.min(position.getY() + source.getHeight(), loadOptions.getCanvasHeight());
        }

        // An empty layer takes the new size at the origin and reads the source through
        // ArgbChannelLoader, which builds three colour channels.
        boolean isEmpty = getWidth() == 0 && getHeight() == 0;
        if (isEmpty) {
            // put first image
            setTop(0);
            setLeft(0);
            setBottom(newHeight);
            setRight(newWidth);

            // source to internal
            ArgbChannelLoader canvasWriter = new ArgbChannelLoader(this);
            // left and top are 0 at this point because of the setters above.
            source.loadPartialArgb32Pixels(new Rectangle((int) left, (int) top, (int) newWidth, (int) newHeight), canvasWriter);

            setClippingFlag((byte) 0);
            setOpacity((byte) 0xff);
            normalizeChannelIds();
        }

        // For a layer that already has pixels, it grows it if needed and then draws the source at
        // the position, clipped to the new right and bottom edges.
        if (!isEmpty) {
            // layers already exists
            if (newHeight > getHeight() || newWidth > getWidth()) {
                resize(newWidth, newHeight);
            }

            Graphics g = new Graphics(this);
            // The target size runs from position to the new edges: with position (70,10) and
            // 110x80 it is 40x70.
            g.drawImage(source, new Rectangle(position, new Size(newWidth - position.getX(), newHeight - position.getY())));

            // Afterwards the layer is placed at the origin, whatever its top and left were before.
            setTop(0);
            setLeft(0);
            setBottom(newHeight);
            setRight(newWidth);
            setPendingLoad(true);
        }
    }

    /**
     * Factory that exposes the private core constructor.
     */
    public static PsdImage createLayer(LoadSettings loadOptions, IColorPalette palette) {
        return new PsdImage(loadOptions, palette);
    }

    /**
     * Bytes per row for a given bit depth. 24 bits and width 10 give 30; 1 and 8 bits both give
     * one byte per pixel; any other depth gives 0.
     */
    public static int getBytesPerLine(int bitCount, int width) {
        int ret = 0;
        switch (bitCount) {
            case 16:
                ret = width * 2;
                break;
            case 24:
                ret = width * 3;
                break;
            case 32:
                ret = width * 4;
                break;
            case 1:
            case 8:
                ret = width;
                break;
        }
        return ret;
    }

    /**
     * Hook run by setLayers each time the resource array is replaced.
     */
    public void onLayersChanged() {
    }

    private void checkExportable() {
        // Layers with a zero bottom or right edge, or whose name starts with "<Layer group>", are
        // refused.
        if (this.getBottom() == 0 || this.getRight() == 0
                || StringUtils.startsWith(name, "<Layer group>")) {
            throw new PsdImageException(
                    "Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
        }
    }

    /**
     * Skips the null check and the Pascal string validation that setName performs.
     */
    public void setNameUnchecked(String value) {
        name = value;
    }

    public int getLayerMaskRowBytes(int bitsPerPixel) {
        // The width comes from the mask's own edges, not from the layer's.
        int width = layerMask.getRight() - layerMask.getLeft();

        return getBytesPerLine(bitsPerPixel, width);
    }

    public int getUserMaskRowBytes(int bitsPerPixel) {
        // Casts to the full mask form, so a short mask makes this throw ClassCastException.
        int width = ((LayerMaskDataFull) layerMask).getUserMaskRight() - ((LayerMaskDataFull) layerMask).getUserMaskLeft();

        return getBytesPerLine(bitsPerPixel, width);
    }

    public int getImageRowBytes(int bitsPerPixel) {
        return getBytesPerLine(bitsPerPixel, getWidth());
    }

    /**
     * Composites the given pixels with this layer's pixels into a buffer covering the union of
     * both rectangles, grows the layer to that union, and saves the result.
     */
    public void blendPixels(int[] pixels, Rectangle pixelsBounds, long blendModeKey, byte colorOpacity) {
        Rectangle thisRect = new Rectangle(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());

        // This layer's pixels are read before the bounds change, while they still match thisRect.
        int[] resizedThisPixels = this.loadArgb32Pixels(this.getBounds());
        Rectangle sizedThisRec = thisRect;
        Rectangle sizedTempRect = pixelsBounds;
        int[] resizedTempPixels = pixels;

        Rectangle newBounds = Rectangle.union(sizedThisRec, sizedTempRect);

        int[] newPixels = new int[newBounds.getWidth() * newBounds.getHeight()];
        // At full colour opacity: copy the incoming pixels, copy this layer over them, then blend
        // the incoming pixels in the overlap on top. Otherwise each source is blended in with its
        // own opacity, this layer first.
        if ((colorOpacity & 0xff) == 0xff) {
            CanvasOps.copy(newPixels, newBounds, resizedTempPixels, sizedTempRect);
            CanvasOps.copy(newPixels, newBounds, resizedThisPixels, sizedThisRec);

            // now we must respect only non-opaque pixels of image2
            Rectangle commonRect = Rectangle.intersect(newBounds, sizedTempRect);
            CanvasOps.blend(newPixels, newBounds,
                    CanvasOps.extract(resizedTempPixels,
                            sizedTempRect, commonRect),
                    commonRect, blendModeKey, colorOpacity);
        } else {
            CanvasOps.blend(newPixels, newBounds, resizedThisPixels, sizedThisRec,
                    blendModeKey, opacity);
            CanvasOps.blend(newPixels, newBounds, resizedTempPixels, sizedTempRect,
                    blendModeKey, colorOpacity);
        }

        // Moves the edges to the union. The setters mark a pending load and update the position
        // resource.
        Rectangle oldRect = this.getBounds();
        this.setTop(newBounds.getTop());
        this.setLeft(newBounds.getLeft());
        this.setBottom(newBounds.getBottom());
        this.setRight(newBounds.getRight());
        // When the size changes, every channel gets a zeroed plane of the new size and the ARGB
        // loader is reset, so stale planes are never read at the new size.
        if (Rectangle.op_Inequality(this.getBounds(), oldRect)) {
            // Creates new channels with default data
            ChannelBuffer[] bufferPixels = this.getChannels();
            for (int i = 0; i < bufferPixels.length; i++) {
                byte[] bytePixels = new byte[this.getWidth() * this.getHeight()];
                bufferPixels[i].setPixelData(bytePixels);
            }
            setArgb32Loader((IRasterImageArgb32PixelLoader) null);
        }

        // The composite is saved over the whole layer in layer-relative coordinates.
        this.saveArgb32Pixels(new Rectangle(0, 0, this.getWidth(), this.getHeight()), newPixels);
    }

    /**
     * A resize of the image
     *
     * @param newBounds new bounds of the layer
     */
    public void resizeLayer(Rectangle newBounds) {
        // Changes the edges without keeping any pixels. When the bounds change, each plane is
        // replaced with zeros: going from 10x10 to 15x15 gives each channel 225 zero bytes.
        Rectangle oldRect = this.getBounds();
        this.setTop(newBounds.getTop());
        this.setLeft(newBounds.getLeft());
        this.setBottom(newBounds.getBottom());
        this.setRight(newBounds.getRight());

        // Reset bounds
        if (Rectangle.op_Inequality(this.getBounds(), oldRect)) {
            // Resets channels with default data
            ChannelBuffer[] bufferPixels = this.getChannels();
            for (ChannelBuffer bufferPixel : bufferPixels) {
                byte[] bytePixels = new byte[this.getWidth() * this.getHeight()];
                bufferPixel.setPixelData(bytePixels);
            }
            // Resets the ARGB loader so that later reads do not use the old plane size.
            setArgb32Loader((IRasterImageArgb32PixelLoader) null);
        }
    }

    public int getBytesPerRow() {
        // Row size at the option bit depth, e.g. 32 bits and width 20 give 80 bytes.
        return getImageRowBytes(getBitsPerPixel());
    }

    /**
     * Copies each channel's source bytes into its pixel data. The channel array must be set, or
     * the loop throws.
     */
    public void normalizeChannelIds() {
        for (ChannelBuffer channel : this.channels) {
            channel.setPixelData(channel.getSourceData());
        }
    }

    /**
     * Writes the record in the same order that getByteSize counts it. Channel records use the load
     * options' version, while resource blocks use the version argument.
     */
    public void writeTo(StreamContainer streamContainer, int version, int bitsPerPixel) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer is empty");
        }

        // The edges go first, in the order top, left, bottom, right.
        streamContainer.write(ByteConverter.int32ToBytes(top));
        streamContainer.write(ByteConverter.int32ToBytes(left));
        streamContainer.write(ByteConverter.int32ToBytes(bottom));
        streamContainer.write(ByteConverter.int32ToBytes(right));
        streamContainer.write(ByteConverter.int16ToBytes(getChannelCount()));

        if (getChannelCount() > 0) {
            for (ChannelBuffer buffer : getChannels()) {
                buffer.writeTo(streamContainer, loadOptions.getVersion());
            }
        }

        streamContainer.write(ByteConverter.int32ToBytes(getSignature()));
        streamContainer.write(ByteConverter.uint32ToBytes(getBlendModeKey()));
        streamContainer.writeByte(getOpacity());
        streamContainer.writeByte(getClippingFlag());
        streamContainer.writeByte(getFlags());
        streamContainer.writeByte(getExtraFlags());

        // This length must equal the bytes written after it, or the section would be misread.
        streamContainer.write(ByteConverter.int32ToBytes(getSectionsSize()));

        if (getLayerMask() != null) {
            getLayerMask().writeTo(streamContainer);
        } else {
            // An absent mask is written as 4 zero bytes, which the base 9 in getSectionsSize
            // accounts for.
            streamContainer.write(new byte[4]);
        }

        if (getBlendingRanges() != null) {
            getBlendingRanges().writeTo(streamContainer);
        } else {
            // An absent blending-ranges block also takes 4 zero bytes.
            streamContainer.write(new byte[4]);
        }

        // Pads the Pascal name to 4 bytes: 6 written bytes get 2 zero bytes.
        int size = PascalString.write(streamContainer, this.name);
        if (size % 4 != 0) {
            streamContainer.write(new byte[4 - (size % 4)]);
        }

        if (getLayers() != null) {
            for (Effect l : getLayers()) {
                // Padding is taken from the payload length alone: a 10-byte block gets 2 zero
                // bytes after it.
                size = (l.getLength()) % 4;
                l.writeTo(streamContainer, version);
                if (size != 0) {
                    streamContainer.write(new byte[4 - size]);
                }
            }
        }
    }

    /**
     * Returns the bounding box that contains all data for this image.
     *
     * @return Bounding box actually containing data
     */
    @Override
    @InternalMember
    public Rectangle getContentBounds() {
        // The content box is the layer's own rectangle.
        return new Rectangle(getLeft(), getTop(), getWidth(), getHeight());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Keeps top and left fixed and moves the far edges: top 5 with a new height of 20 gives
        // bottom 25.
        this.width = newWidth;
        this.height = newHeight;
        this.bottom = this.top + this.height;
        this.right = this.left + this.width;
    }

    @Override
    protected void saveData(Stream stream) {
        // The stream container is closed in finally even if writeTo throws, and the options supply
        // the version and bit depth.
        verifyNotDisposed();
        StreamContainer streamContainer = new StreamContainer(stream);
        try {
            PsdOptions options = this.getOptions();
            writeTo(streamContainer, options.getVersion(), options.getChannelBitsCount());
        } finally {
            streamContainer.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (this.options != null) {
            this.options.dispose();
        }
        this.options = null;

        if (this.layers != null) {
            for (Effect layer : this.layers) {
                GroupingResource grouping = TypeUtils.as(layer, GroupingResource.class);
                if (grouping != null && grouping.getChildLayers() != null) {
                    for (PsdImage layerChild : grouping.getChildLayers()) {
                        if (layerChild != null && !layerChild.getDisposed()) {
                            layerChild.dispose();
                        }
                    }
                }
            }
        }

        this.layers = null;
        this.channels = null;
        super.releaseManagedResources();
    }

    /**
     * Returns the first SharedResource among the container's global resources. It returns null
     * with no container or no global resources, and the cast throws if the container is not a
     * PsdDocument.
     */
    public final SharedResource getSharedResource() {
        PsdDocument psd = (PsdDocument) getContainer();
        if (psd != null && psd.getGlobalResources() != null) {
            for (Effect o : psd.getGlobalResources()) {
                if (TypeUtils.isInstance(o, SharedResource.class)) {
                    return (SharedResource) o;
                }
            }
        }

        return null;
    }

    /**
     * Goes through setLayers so the onLayersChanged hook and the cache update run after appending.
     */
    private void addLayer(Effect layer) {
        // convert to list
        List<Effect> newLayers = new List<Effect>(getLayers());
        newLayers.addItem(layer);

        // set
        setLayers(newLayers.toArray(new Effect[0]));
    }

    /**
     * Removes the first equal block and reassigns through setLayers, just as addLayer does.
     */
    private void removeLayer(Effect layer) {
        // convert to list
        List<Effect> newLayers = new List<Effect>(getLayers());
        newLayers.removeItem(layer);

        // set
        setLayers(newLayers.toArray(new Effect[0]));
    }

    /**
     * Refreshes the cache resource only if it is present.
     */
    private void flushCache() {
        EffectGroup cache = getCacheInfo();
        if (cache != null) {
            cache.refresh();
        }
    }

    /**
     * Only the first PositionResource receives the new left and top, as doubles.
     */
    private void updateLayerPosition() {
        if (getLayers() == null) {
            return;
        }

        for (Effect layer : layers) {
            if (TypeUtils.isInstance(layer, PositionResource.class)) {
                ((PositionResource) layer).setLeft((double) left);
                ((PositionResource) layer).setTop((double) top);
                return;
            }
        }
    }

    private GroupIdResource getSectionInfo() {

        // Each typed lookup below is an exact-class match through findLayerByType and returns null
        // when absent.
        return (GroupIdResource) findLayerByType(TypeUtils.typeOf(GroupIdResource.class));
    }

    private DateResource getDateInfo() {

        return (DateResource) findLayerByType(TypeUtils.typeOf(DateResource.class));
    }

    private FillOpacityResource getOpacityInfo() {

        return (FillOpacityResource) findLayerByType(TypeUtils.typeOf(FillOpacityResource.class));
    }

    private LayerNameResource getNameInfo() {

        return (LayerNameResource) findLayerByType(TypeUtils.typeOf(LayerNameResource.class));
    }

    private EffectGroup getCacheInfo() {

        return (EffectGroup) findLayerByType(TypeUtils.typeOf(EffectGroup.class));
    }

    private SectionDividerResource getGroupInfo() {

        return (SectionDividerResource) findLayerByType(TypeUtils.typeOf(SectionDividerResource.class));
    }

    /**
     * Compares runtime types for identity, so a subclass of the requested type does not match;
     * null entries are skipped.
     */
    private Effect findLayerByType(ObjectWriter type) {
        if (layers != null) {
            for (Effect layer : layers) {
                if (layer != null && ObjectsHelper.getType(layer) == type) {
                    return layer;
                }
            }
        }
        return null;
    }

    /**
     * Settings shared by the public constructors, with colour mode 3.
     */
    private static LoadSettings createLoadOptions() {
        LoadSettings options = new LoadSettings();
        options.setColorMode((short) 3);
        return options;
    }

    /**
     * Creates a copy of this instance.
     *
     * @return A copy of this instance.
     */
    protected Object createCopy() {
        // Copies through the protected copy constructor.
        return new PsdImage(this);
    }

    /**
     * Shallow copy: the arrays, mask, blending ranges, options and cache entry are shared with the
     * source rather than duplicated.
     */
    protected PsdImage(PsdImage source) {
        blendingRanges = source.blendingRanges;
        layerMask = source.layerMask;
        options = source.options;
        left = source.left;
        name = source.name;
        opacity = source.opacity;
        palette3 = source.palette3;
        layers = source.layers;
        right = source.right;
        top = source.top;
        height = source.height;
        visibilityBit = source.visibilityBit;
        width = source.width;
        flags = source.flags;
        blendModeKey = source.blendModeKey;
        modified = source.modified;
        channels = source.channels;
        clippingFlag = source.clippingFlag;
        extraFlags = source.extraFlags;
        loadOptions = source.loadOptions;
        bottom = source.bottom;
        cacheEntry = source.cacheEntry;
    }

    /**
     * Splits ARGB pixels into red, green and blue planes and installs them as this layer's
     * channels with ids 0..2; no transparency channel is made.
     */
    static class ArgbChannelLoader implements IPartialArgb32PixelLoader {

        private PsdImage image;

        ArgbChannelLoader(PsdImage candidate) {
            image = candidate;
        }

        @Override
        public void process(Rectangle bounds, int[] pixels, Point position, Point sourcePosition) {
            // A loader built without a target image ignores every call.
            if (image == null) {
                return;
            }

            ChannelBuffer[] buffers = new ChannelBuffer[]{new ChannelBuffer(), new ChannelBuffer(), new ChannelBuffer()};

            // pixels must hold at least width * height entries for the bounds passed in.
            int length = bounds.getWidth() * bounds.getHeight();

            byte[] rChannel = new byte[length];
            byte[] gChannel = new byte[length];
            byte[] bChannel = new byte[length];

            for (int i = 0; i < length; i++) {
                // 0x80FF4020 gives red 0xFF, green 0x40 and blue 0x20; the alpha byte 0x80 is
                // dropped.
                rChannel[i] = (byte) (pixels[i] >> 16 & 0xff);
                gChannel[i] = (byte) (pixels[i] >> 8 & 0xff);
                bChannel[i] = (byte) (pixels[i] & 0xff);
            }

            buffers[0].setSourceData(rChannel);
            buffers[1].setSourceData(gChannel);
            buffers[2].setSourceData(bChannel);

            for (int i = 0; i < buffers.length; i++) {
                buffers[i].setChannelId((short) i);
            }

            // Each call replaces the whole channel array through setChannels, which also marks a
            // pending load.
            image.setChannels(buffers);
        }
    }
}
