/*
 * Holds a layered raster document as separate sections: header, color mode data, image resources,
 * layer and mask info, and image data. Accessors to these sections mostly lock syncRoot. There are
 * three ways to build one: from a source frame, from a width and height, or from parsed sections
 * through createPsdImage and initializeFromComponents, which also chooses the pixel loader. Layers
 * are added through collectLayers, which turns the current pixels into a Background layer when the
 * list is still empty. Geometry and pixel operations run on each layer and then call
 * setDimensions, which updates the header size and installs a RawDataSource loader; images in
 * color mode 2 or 8, or without layers, hand the work to the base class instead. saveData writes
 * the sections in a fixed order and then renders the pixels through a codec writer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.palette.PaletteHelper;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.rotation.BlendModeLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.GroupLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerMask;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerMaskHeader;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.rotation.LayerRenderer;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.rotation.LayerTransform;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.rotation.TextFrame;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.rotation.VectorMaskTransformer;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.dictionary.MergedLayerInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerNameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LongItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ThumbnailResource;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.graphics.CultureSettings;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.ChannelDataChecker;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.ChannelDataFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.ImagePixelSource;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.ImageSourceFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessorChain;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.RawPalette;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.RegionProcessor;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.processing.StreamCopier;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.psd.ColorModeData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.psd.ImageDataSection;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.psd.ImageResourcesSection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdImageWriter;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.resources.AngleResource;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.resources.AuxDataResource;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.resources.FixedPointDecimal;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.resources.LayerInfoResource;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.resources.ResolutionInfoResource;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.resources.XmpResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.pixelfill.SolidColorFiller;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill.FillBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.LayerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.NamedLayerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.TextLayerFactory;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.adjustments.AdjustmentLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.BlankLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.BrightnessContrastLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.ChannelMixerAdjustmentLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.ColorBalanceLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.CurvesLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.FillLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.GradientLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.HueSaturationLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.PatternLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.ShapeLayer;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.core.ext.psd.internal.imaging.internal.loadoptions.PsdLoadOptions;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.Color;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.ColorConverter;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.ColorPalette;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.ExportOptions;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.Image;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.LoadOptions;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.PixelDataFormat;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.PixelLoader;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.RasterImage;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.Rectangle;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.ResizeSettings;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.StreamContainer;
import com.belvovio.parser.internal.core.ext.psd.internal.imagingapi.StreamSource;
import com.belvovio.parser.internal.core.ext.psd.internal.errors.ImagingException;
import com.belvovio.parser.internal.core.ext.psd.internal.imageoptions.PsdOptions;
import com.belvovio.parser.internal.core.ext.psd.internal.xmp.XmpPacket;
import com.belvovio.parser.internal.core.ext.psd.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.ext.psd.internal.io.MemoryStream;
import com.belvovio.parser.internal.core.ext.psd.internal.io.Stream;
import com.belvovio.parser.internal.core.ext.psd.internal.data.ChannelData;
import com.belvovio.parser.internal.core.ext.psd.internal.lang.Disposable;
import com.belvovio.parser.internal.core.ext.psd.internal.filters.FilterOptions;
import com.belvovio.parser.internal.core.ext.psd.internal.vectorpaths.VectorPathResource;

import java.io.InputStream;
import java.util.Iterator;

/**
 * A PSD image made of header, color data, image resources, layers and image data sections.
 */
public final class PsdImage extends RasterImage {
    /**
     * Passed as the compression argument by each constructor that takes no compression of its own
     * (file name, stream, stream source, width and height).
     */
    public static final int DEFAULT_SAMPLE_SIZE = 6;
    /**
     * The default encoding.
     */
    public static final String DEFAULT_ENCODING = "Windows-1251";
    /**
     * Monitor held while the layer array is read and replaced by rotate, crop, the resize and
     * pixel-adjustment overrides, insertLayerPair and hasAtMostOneLayer. Some of these also take
     * syncRoot, either inside or outside this lock, so a new method touching both should follow
     * the order used by its neighbours.
     */
    public final Object layersLock = new Object();
    /**
     * Fallback monitor returned by getLockTarget when the image has no data stream container.
     */
    private final Object headerLock = new Object();
    /**
     * Source of width, height, color mode, channel count, bit depth and raw data format for most
     * members. It is set to null by releaseManagedResources.
     */
    private ColorModel2 header;
    private ColorModeData colorData;
    private ImageResourcesSection imageResources;
    private PsdImageWriter layerAndMaskInfo;
    private ImageDataSection imageData;
    /**
     * Kept apart from imageData's own compression: this value goes to PaletteHelper.buildResources
     * and imageResources.save, while getDataCompression reads the section.
     */
    private int compression;
    /**
     * Assigned only in initializeFromComponents, so an image built from a source frame or from a
     * size keeps null here.
     */
    private PsdLayerDocument pixelSource;
    /**
     * Compact flag of the palette last pushed into the resources by updatePalette. saveData
     * compares it with the current palette to decide whether the resources must be rebuilt before
     * writing.
     */
    private boolean compactPalette;
    /**
     * Filled lazily with the first layer by getActiveLayer, or explicitly by setActiveLayer, which
     * only accepts layers whose container is this image.
     */
    private PsdLayer activeLayer;
    /**
     * The three channel fields are filled by initializeFromComponents from an AuxDataResource,
     * chosen by color mode. transparencyData and primaryAuxData are then handed to
     * imageData.createDataLoader.
     */
    private ChannelData transparencyData;
    private ChannelData primaryAuxData;
    private ChannelData secondaryAuxData;
    /**
     * Starts as the current culture name. Reads and writes lock getLockTarget rather than
     * syncRoot.
     */
    private String metadataText = CultureSettings.getCurrent().getName();
    /**
     * True only when the load options were PsdLoadOptions reporting mask data. It decides whether
     * the stored image data loader is kept even though layers exist.
     */
    private boolean hasMaskData;
    /**
     * Built as the last step of initializeFromComponents over the layer section's layer info.
     * Images that never pass through that method keep null.
     */
    private LayerRenderer renderer;

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param fileName Name of the file.
     */
    public PsdImage(String fileName) {
        // Defaults are color mode 3, 8 bits, 4 channels, DEFAULT_SAMPLE_SIZE compression and
        // compression type 0. Width, height and palette come from the image loaded by the source
        // frame.
        this(fileName, (short) 3, (short) 8, (short) 4, DEFAULT_SAMPLE_SIZE, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param fileName        Name of the file.
     * @param colorMode       The color mode.
     * @param bitDepth        The bit depth.
     * @param channelCount    The count of channels.
     * @param compression     The compression.
     * @param compressionType The type of compression.
     */
    public PsdImage(String fileName, short colorMode, short bitDepth, short channelCount, int compression, short compressionType) {
        // initializeFromSource reads size and palette from the frame and throws for color modes 2
        // and 8 when that image has no palette. The frame is disposed if setup fails.
        initializeFromSource(new ImageSourceFrame(fileName), colorMode, bitDepth, channelCount, compression, compressionType);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param inputStream The input stream.
     */
    public PsdImage(InputStream inputStream) {
        // Wraps the Java stream in the library Stream type, then continues with the same defaults
        // as the file-name constructor.
        this(Stream.fromJava(inputStream));
    }

    PsdImage(Stream stream) {
        this(stream, (short) 3, (short) 8, (short) 4, DEFAULT_SAMPLE_SIZE, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param inputStream     The input stream.
     * @param colorMode       The color mode.
     * @param bitDepth        The bit depth.
     * @param channelCount    The count of channels.
     * @param compression     The compression.
     * @param compressionType The type of compression.
     */
    public PsdImage(InputStream inputStream, short colorMode, short bitDepth, short channelCount, int compression, short compressionType) {
        this(Stream.fromJava(inputStream), colorMode, bitDepth, channelCount, compression, compressionType);
    }

    PsdImage(Stream stream, short colorMode, short bitDepth, short channelCount, int compression, short compressionType) {
        // Same setup as the file-name path, only the frame reads from the already wrapped stream.
        initializeFromSource(new ImageSourceFrame(stream), colorMode, bitDepth, channelCount, compression, compressionType);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param streamSource The stream source.
     */
    public PsdImage(StreamSource streamSource) {
        this(streamSource, (short) 3, (short) 8, (short) 4, DEFAULT_SAMPLE_SIZE, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param streamSource    The stream source.
     * @param colorMode       The color mode.
     * @param bitDepth        The bit depth.
     * @param channelCount    The count of channels.
     * @param compression     The compression.
     * @param compressionType The type of compression.
     */
    public PsdImage(StreamSource streamSource, short colorMode, short bitDepth, short channelCount, int compression, short compressionType) {
        initializeFromSource(new ImageSourceFrame(streamSource), colorMode, bitDepth, channelCount, compression, compressionType);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public PsdImage(int width, int height) {
        // Blank image with no palette. It uses the defaults above, so the color-mode-2/8 palette
        // check in initializeNew does not trigger.
        this(width, height, null, (short) 3, (short) 8, (short) 4, DEFAULT_SAMPLE_SIZE, (short) 0);
    }

    /**
     * Initializes a new instance of the {@link PsdImage} class.
     *
     * @param width           The width.
     * @param height          The height.
     * @param palette         The palette.
     * @param colorMode       The color mode.
     * @param bitDepth        The bit depth.
     * @param channelCount    The count of channels.
     * @param compression     The compression.
     * @param compressionType The type of compression.
     */
    public PsdImage(int width, int height, ColorPalette palette, short colorMode, short bitDepth, short channelCount, int compression, short compressionType) {
        // Unlike the source-based constructors, initializeNew installs an ImageTransformer, and it
        // applies the palette only when one was given.
        initializeNew(width, height, palette, colorMode, bitDepth, channelCount, compression, compressionType);
    }

    private PsdImage(ColorModel2 psdHeader, ColorModeData colorData, ImageResourcesSection imageResources, PsdImageWriter layerAndMaskInfo, ImageDataSection imageData, ColorPalette palette, int compression, LoadOptions colorProfile, boolean isLayersEmpty) {
        // The palette goes to the base class before the sections are wired, so the sections are
        // validated only after the base is built.
        super(palette);
        initializeFromComponents(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, compression, colorProfile, isLayersEmpty);
    }

    @Override
    public XmpPacket getXmpData() {
        // xmpData is an inherited field. Both accessors guard it with syncRoot.
        synchronized (syncRoot) {
            return this.xmpData;
        }
    }

    @Override
    public void setXmpData(XmpPacket value) {
        synchronized (syncRoot) {
            this.xmpData = value;
        }
    }

    @Override
    public long getFileFormat() {
        return 64L;
    }

    @Override
    public boolean hasAlpha() {
        // When layers exist, the answer comes only from them: true as soon as one layer reports
        // alpha, false otherwise, whatever the header channel count says.
        PsdLayer[] cleanArray = this.getLayerArray();
        if (cleanArray.length > 0) {
            for (PsdLayer layer : cleanArray) {
                if (layer.hasAlpha()) {
                    return true;
                }
            }

            return false;
        }

        // Without layers the header decides. For example, mode 3 with 4 channels gives true, mode
        // 4 with exactly 4 channels gives false, and any mode other than 3, 4 and 1 gives false.
        short colorMode = this.header.getColorMode();
        short channelsCount = this.header.getChannelCount();

        // Color modes 3, 4 and 1 with more channels than their color channels carry alpha
        return (((colorMode == 3) && (channelsCount > 3)) ||
            ((colorMode == 4) && (channelsCount > 4)) ||
            ((colorMode == 1) && (channelsCount > 1)));
    }

    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            // The one-element array acts as an out parameter for tryGetResource, and the boolean
            // says whether it was filled. Without a ResolutionInfoResource the vertical resolution
            // is reported as 72.
            final ResolutionInfoResource[] resourceInfo = {null};
            final boolean isExists = this.imageResources.tryGetResource(ResolutionInfoResource.class, resourceInfo);
            final ResolutionInfoResource getPixResources = resourceInfo[0];
            return isExists ? getPixResources.getVerticalResolution().toDouble() : 72;
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            final ResolutionInfoResource[] resourceInfo = {null};
            final boolean isExists = this.imageResources.tryGetResource(ResolutionInfoResource.class, resourceInfo);
            final ResolutionInfoResource getPixResources = resourceInfo[0];

            // The setter cannot create the resource. An image lacking ResolutionInfoResource
            // throws here, although the getter would report 72.
            if (!isExists)
                throw new ImagingException("ResolutionInfo resource not found and can not set proper resolution");
            // The double is stored as a FixedPointDecimal on the existing resource; no new
            // resource is added.
            final FixedPointDecimal item = new FixedPointDecimal(value);
            getPixResources.setVerticalResolution(item);
        }
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            final ResolutionInfoResource[] resourceInfo = {null};
            final boolean isExists = this.imageResources.tryGetResource(ResolutionInfoResource.class, resourceInfo);
            final ResolutionInfoResource getPixResources = resourceInfo[0];
            // Mirrors the vertical getter: 72 when the resolution resource is absent.
            return isExists ? getPixResources.getHorizontalResolution().toDouble() : 72;
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            final ResolutionInfoResource[] resourceInfo = {null};
            final boolean isExists = this.imageResources.tryGetResource(ResolutionInfoResource.class, resourceInfo);
            final ResolutionInfoResource getPixResources = resourceInfo[0];
            // Same rule as the vertical setter: a missing resource is an error, not a silent
            // no-op.
            if (!isExists)
                throw new ImagingException("ResolutionInfo resource not found and can not set proper resolution");
            final FixedPointDecimal item = new FixedPointDecimal(value);
            getPixResources.setHorizontalResolution(item);
        }
    }

    /**
     * Gets the transparency data.
     *
     * @return The transparency data.
     */
    public ChannelData getTransparencyData() {
        synchronized (syncRoot) {
            // Returns the stored reference itself; no copy is made here, and the setters below
            // replace the reference wholesale.
            return this.transparencyData;
        }
    }

    /**
     * Sets the transparency data.
     *
     * @param value The transparency data.
     */
    public void setTransparencyData(ChannelData value) {
        synchronized (syncRoot) {
            this.transparencyData = value;
        }
    }

    /**
     * Gets the primary auxiliary data.
     *
     * @return The primary auxiliary data.
     */
    public ChannelData getPrimaryAuxData() {
        synchronized (syncRoot) {
            return this.primaryAuxData;
        }
    }

    /**
     * Sets the primary auxiliary data.
     *
     * @param value The primary auxiliary data.
     */
    public void setPrimaryAuxData(ChannelData value) {
        synchronized (syncRoot) {
            this.primaryAuxData = value;
        }
    }

    /**
     * Gets the secondary auxiliary data.
     *
     * @return The secondary auxiliary data.
     */
    public ChannelData getSecondaryAuxData() {
        synchronized (syncRoot) {
            return this.secondaryAuxData;
        }
    }

    /**
     * Sets the secondary auxiliary data.
     *
     * @param value The secondary auxiliary data.
     */
    public void setSecondaryAuxData(ChannelData value) {
        synchronized (syncRoot) {
            this.secondaryAuxData = value;
        }
    }

    /**
     * Gets the color mode.
     *
     * @return The color mode.
     */
    public short getColorMode() {
        synchronized (syncRoot) {
            return this.header.getColorMode();
        }
    }

    /**
     * Sets the color mode.
     *
     * @param value The color mode.
     */
    public void setColorMode(short value) {
        synchronized (syncRoot) {
            // Changing the mode also drops every AdjustmentLayer. If any were removed, setLayers
            // runs and resets the pixel loader.
            this.header.setColorMode(value);
            this.removeAdjustmentLayers();
        }
    }

    /**
     * Gets the data compression.
     *
     * @return The data compression.
     */
    public short getDataCompression() {
        synchronized (syncRoot) {
            // This is the image data section's compression, not the value of the compression field
            // returned by getCompression.
            return this.imageData.getCompression();
        }
    }

    /**
     * Gets the channel count.
     *
     * @return The channel count.
     */
    public int getChannelCount() {
        synchronized (syncRoot) {
            return this.header.getChannelCount();
        }
    }

    /**
     * Gets the depth of the bit.
     *
     * @return The depth of the bit.
     */
    public int getBitDepth() {
        synchronized (syncRoot) {
            return this.header.getBitDepth();
        }
    }

    /**
     * Gets the image resources.
     *
     * @return The image resources.
     */
    public NamedClassItem[] getImageResources() {
        synchronized (syncRoot) {
            // Delegates to the resources section. The setter below replaces the whole resource
            // list in one step.
            return this.imageResources.getResources();
        }
    }

    /**
     * Sets the image resources.
     *
     * @param value The image resources.
     */
    public void setImageResources(NamedClassItem[] value) {
        synchronized (syncRoot) {
            this.imageResources.setResources(value);
        }
    }

    /**
     * Gets the compression.
     *
     * @return The compression.
     */
    public int getCompression() {
        synchronized (syncRoot) {
            // Only changes what later resource building and saving use; the image data section
            // keeps its own compression.
            return compression;
        }
    }

    /**
     * Sets the compression.
     *
     * @param value The compression.
     */
    public void setCompression(int value) {
        synchronized (syncRoot) {
            compression = value;
        }
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        // Reads the header directly without syncRoot, as does getHeight.
        return this.header.getWidth();
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return this.header.getHeight();
    }

    /**
     * Gets the bits per pixel
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        synchronized (syncRoot) {
            ColorModel2 h = this.header;
            // Capped at 32. For example, 4 channels at 8 bits give 32, 3 channels at 8 bits give
            // 24, and 4 channels at 16 bits give min(64, 32) = 32.
            return MathUtils.min(h.getChannelCount() * h.getBitDepth(), 32);
        }
    }

    /**
     * Gets the layers.
     *
     * @return The layers.
     */
    public PsdLayer[] getLayers() {
        synchronized (syncRoot) {
            // Returns an empty array when the layer section is absent, for example after release.
            return this.getLayerArray();
        }
    }

    /**
     * Sets the layers.
     *
     * @param value The layers.
     */
    public void setLayers(PsdLayer[] value) {
        synchronized (syncRoot) {
            // A non-empty array re-applies the current header size, which swaps in a RawDataSource
            // pixel loader. A null array takes updateLayerArray's path back to the stored image
            // data. An empty non-null array does neither.
            this.updateLayerArray(value);
            if (value != null && value.length > 0) {
                this.setDimensions(this.getWidth(), this.getHeight());
            }
        }
    }

    /**
     * Gets the layer information items.
     *
     * @return The layer information items.
     */
    public ResourceBlock[] getLayerInfoItems() {
        synchronized (syncRoot) {
            // Pass-through to the layer section. The setter replaces the whole item array.
            return this.layerAndMaskInfo.getLayerInfoItems();
        }
    }

    /**
     * Sets the layer information items.
     *
     * @param value The layer information items.
     */
    public void setLayerInfoItems(ResourceBlock[] value) {
        synchronized (syncRoot) {
            this.layerAndMaskInfo.setLayerInfoItems(value);
        }
    }

    /**
     * Gets the global mask information.
     *
     * @return The global mask information.
     */
    public LayerMaskHeader getGlobalMaskInfo() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo.getGlobalMaskInfo();
        }
    }

    /**
     * Gets a value indicating whether image is in merged alpha mode.
     *
     * @return Value indicating whether image is in merged alpha mode.
     */
    public boolean isMergedAlpha() {
        synchronized (syncRoot) {
            // The merged-alpha flag lives in the layer section, not in the header.
            return this.layerAndMaskInfo.isMergedAlpha();
        }
    }

    /**
     * Sets a value indicating whether image is in merged alpha mode.
     *
     * @param value Value indicating whether image is in merged alpha mode.
     */
    public void setMergedAlpha(boolean value) {
        synchronized (syncRoot) {
            this.layerAndMaskInfo.setMergedAlpha(value);
        }
    }

    /**
     * Gets the current active layer; the first layer is used when none is set.
     */
    public PsdLayer getActiveLayer() {
        synchronized (syncRoot) {
            // The first layer is picked once and then remembered, so layers added later do not
            // change the active layer. With no layers at all this throws instead of returning
            // null.
            this.verifyNotDisposed();
            if (this.activeLayer == null) {
                PsdLayer[] layers = this.layerAndMaskInfo.getLayers();
                if (layers.length > 0) {
                    this.activeLayer = layers[0];
                } else {
                    throw new ImagingException(
                            "There is no active layer and no layers in image. Please note: indexed and duatone PSD images do not contain layers at all.");
                }
            }

            return this.activeLayer;
        }
    }

    public void setActiveLayer(PsdLayer value) {
        synchronized (syncRoot) {
            this.verifyNotDisposed();
            // Null is accepted and clears the choice, so the next getActiveLayer falls back to the
            // first layer again.
            if ((value != null) && (value.getContainer() != this)) {
                throw new ImagingException(
                        "The active layer cannot be set as it belongs to another image.");
            }
            this.activeLayer = value;
        }
    }

    /**
     * Determines whether this PSD has at most one layer.
     *
     * @return {@code true} if the image has at most one layer; otherwise, {@code false}.
     */
    public boolean hasAtMostOneLayer() {
        synchronized (syncRoot) {
            // Holds syncRoot and then layersLock. The result is true for 0 or 1 layers.
            synchronized (this.layersLock) {
                PsdLayer[] layers = this.getLayerArray();
                return (layers.length == 1) || (layers.length == 0);
            }
        }
    }

    /**
     * Gets the raw data format.
     *
     * @return The raw data format.
     */
    @Override
    public PixelDataFormat getRawDataFormat() {
        // Delegates to the header without locking.
        return this.header.getRawDataFormat();
    }

    public final int getRotationAngle() {
        final AngleResource[] resourceInfo = {null};
        // Without an AngleResource the angle is reported as 90.
        final boolean isExists = this.imageResources.tryGetResource(AngleResource.class, resourceInfo);
        final AngleResource getDocResources = resourceInfo[0];
        return isExists ? getDocResources.getAngle() : 90;
    }

    public final void setRotationAngle(int value) {
        // Accepts 0 to 359 inclusive, so 360 or -1 throws. With no AngleResource the call does
        // nothing and getRotationAngle keeps returning 90.
        if (value >= 0 && value <= 359) {
            final AngleResource[] resourceInfo = {null};
            final boolean isExists = this.imageResources.tryGetResource(AngleResource.class, resourceInfo);
            final AngleResource setAutoSave = resourceInfo[0];
            if (isExists)
                setAutoSave.setAngle(value);
        } else {
            throw new ArgumentOutOfRangeException("value", "Value must be in range between 0 and 359.");
        }
    }

    public final LayerRenderer getRenderer() {
        // Null unless initializeFromComponents ran.
        return this.renderer;
    }

    public final PsdLayerDocument getPixelSource() {
        return this.pixelSource;
    }

    public final PsdLayer[] getLayerArray() {
        // Null-safe: after releaseManagedResources clears the layer section, callers get an empty
        // array rather than an exception.
        return (this.layerAndMaskInfo != null) ? this.layerAndMaskInfo.getLayers() : new PsdLayer[0];
    }

    public final void updateLayerArray(PsdLayer[] newArray) {
        if (this.layerAndMaskInfo != null) {
            // Layers are stored only when a layer section exists; otherwise the array is dropped.
            this.layerAndMaskInfo.setLayers(newArray);
        }

        // Passing null makes the image read pixels from the stored image data again, with the
        // current aux channels and no load options. A non-null array leaves the loader alone, so
        // setLayers resets it separately.
        if ((newArray == null) && (this.imageData != null)) {
            this.setDataLoader(this.imageData.createDataLoader(this.primaryAuxData, this.transparencyData, null));
        }
    }

    @Override
    public boolean isDirty() {
        // Only the layers are asked; an image without layers reports false here.
        for (PsdLayer layer : this.getLayers()) {
            if (layer.isDirty())
                return true;
        }

        return false;
    }

    /**
     * Gets the layer and mask information.
     *
     * @return The layer and mask information.
     */
    public PsdImageWriter getLayerAndMaskInfo() {
        synchronized (syncRoot) {
            return this.layerAndMaskInfo;
        }
    }

    /**
     * Gets the metadata text.
     *
     * @return The metadata text.
     */
    public final String getMetadataText() {
        // Locks getLockTarget, the same monitor saveData uses, so the text cannot change halfway
        // through a save.
        synchronized (this.getLockTarget()) {
            return this.metadataText;
        }
    }

    /**
     * Sets the metadata text.
     *
     * @param value The metadata text.
     */
    public final void setMetadataText(String value) {
        synchronized (this.getLockTarget()) {
            this.metadataText = value;
        }
    }

    public ColorModel2 getHeader() {
        return header;
    }

    public void setHeader(ColorModel2 value) {
        header = value;
    }

    /**
     * Gets the object used for synchronization: the data stream's sync root if there is one.
     *
     * @return The object to be used in synchronization.
     */
    public Object getLockTarget() {
        // Shares the monitor of the data stream container when one exists, so this image and that
        // container lock the same object. headerLock is used otherwise.
        return (this.getDataStreamContainer() != null) ? this.getDataStreamContainer().getSyncRoot() : this.headerLock;
    }

    public final boolean hasMaskDataFlag() {
        // Set by initializeFromComponents from the load options; false for images created any
        // other way.
        return hasMaskData;
    }

    public final void appendLayer(PsdLayer layer) {
        // addLayer may first insert a Background layer built from the current pixels, and it fixes
        // the new layer's id and name before appending it last.
        this.addLayer(layer);
    }

    public final PsdLayer attachLayer(PsdLayer newLayer, PsdLayer referenceLayer) {
        // Only the reference layer's attach is called; this image's layer array is not modified
        // here.
        referenceLayer.attach(newLayer);
        return newLayer;
    }

    public final void flattenLayers() {
        // First pass runs a FilterExecutor over the full bounds with the image's own pixels as
        // input, before any layer is replaced.
        Rectangle imageBounds = this.getBounds();
        ImagePixelSource bgSource = new ImagePixelSource(this);
        RegionProcessor.process(imageBounds, new FilterExecutor(this, bgSource));

        // The background takes getMaxLayerId as its id at creation and covers the whole image. Its
        // id is overwritten with 2 only after the layer list has been replaced.
        PsdLayer backgroundLayer = this.createNamedBackground(this.getMaxLayerId());
        backgroundLayer.setContainer((Image) this);
        backgroundLayer.updateBounds(imageBounds);

        // The background starts as solid white over its own bounds, so any area the chain leaves
        // untouched stays white.
        SolidColorFiller bgFill = new SolidColorFiller(backgroundLayer, Color.getWhite().toArgb());
        RegionProcessor.process(backgroundLayer.getBounds(), bgFill);

        // Blend mode key "norm" at full opacity
        final long blendModeKey = 1852797549L;
        // Two loaders feed the chain: the image read through BlendModeLoader with the existing
        // comment's blend key and opacity byte -1 (0xFF), and the white background. The
        // FilterExecutor writes the chain's output into the background layer.
        PixelLoader[] loaders = {new BlendModeLoader(this, imageBounds, blendModeKey, (byte) -1),
                new ImagePixelSource(backgroundLayer)};
        PixelProcessorChain chain = new PixelProcessorChain(loaders);

        RegionProcessor.process(imageBounds, new FilterExecutor(backgroundLayer, chain));

        // Every previous layer is disposed before the list changes. The iterator is disposed too
        // when it implements Disposable.
        Iterator iterator = new ObjectList<>(this.getLayers()).iterator();
        try {
            while (iterator.hasNext()) {
                ((PsdLayer) iterator.next()).dispose();
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // setLayers with this single layer resets dimensions and the pixel loader.
        this.setLayers(new PsdLayer[]{backgroundLayer});
        backgroundLayer.setLayerId(2);
    }

    public final PsdLayer createNumberedLayer() {
        // For example, if the highest layer id is 4, the new layer gets index 5, the name "Layer "
        // plus GroupCodeFactory.format(5), and the full image size.
        int layerIndex = this.getNextLayerIndex();
        PsdLayer newLayer = createRasterLayer(layerIndex,
            StringUtils.concat(new String[]{"Layer ", GroupCodeFactory.format(layerIndex)}),
                this.getWidth(), this.getHeight());

        this.addLayer(newLayer);
        return newLayer;
    }

    public final TextFrame addLayerWithName(String text, Rectangle maxBounds) {
        // The text layer is built against the layer section and bounds, then added (which sets its
        // container and name), and only after that is the text drawn.
        TextFrame layer = TextLayerFactory.createTextLayer(this.getNextLayerIndex(), this.layerAndMaskInfo, text, maxBounds);
        this.addLayer(layer);
        layer.drawText(text);
        return layer;
    }

    public final CurvesLayer addAdjustmentLayer() {
        int layerIndex = this.getNextLayerIndex();
        // Each add helper below follows the same steps: take the next layer index, build through
        // LayerFactory with the current header, and append through addLayer.
        CurvesLayer adjustmentLayer = LayerFactory.createAdjustmentLayer(this.header, layerIndex);
        this.addLayer(adjustmentLayer);

        return adjustmentLayer;
    }

    public final HueSaturationLayer addColorLayer() {
        // Defaults are alpha 0, beta 0 and gamma 1. The shorter overloads fill the missing values
        // the same way.
        return this.addColorLayer(0, 0, 1);
    }

    public final HueSaturationLayer addColorLayer(float alpha) {
        return addColorLayer(alpha, 0, 1);
    }

    public final HueSaturationLayer addColorLayer(float alpha, float beta) {
        return addColorLayer(alpha, beta, 1);
    }

    public final HueSaturationLayer addColorLayer(float alpha, float beta, float gamma) {
        int index = this.getNextLayerIndex();
        // The three floats are forwarded to LayerFactory.createHueSaturationLayer unchanged.
        HueSaturationLayer compositeLayer = LayerFactory.createHueSaturationLayer(this.header, index, alpha, beta, gamma);
        this.addLayer(compositeLayer);

        return compositeLayer;
    }

    public final PatternLayer addHueSaturationLayer() {
        int layerIndex = this.getNextLayerIndex();
        // Built by LayerFactory.createPatternLayer and appended like the other layer kinds.
        PatternLayer adjustmentLayer = LayerFactory.createPatternLayer(this.header, layerIndex);
        this.addLayer(adjustmentLayer);

        return adjustmentLayer;
    }

    public final ColorBalanceLayer addColorBalanceLayer() {
        int layerIndex = this.getNextLayerIndex();
        // Built by LayerFactory.createRasterLayer with the header and next index.
        ColorBalanceLayer rasterLayer = LayerFactory.createRasterLayer(this.header, layerIndex);
        this.addLayer(rasterLayer);

        return rasterLayer;
    }

    public final ShapeLayer addInvertLayer() {
        int layerIndex = this.getNextLayerIndex();
        // Built by LayerFactory.createShapeLayer and appended last.
        ShapeLayer shapeLayer = LayerFactory.createShapeLayer(this.header, layerIndex);
        this.addLayer(shapeLayer);

        return shapeLayer;
    }

    public final GradientLayer addSolidFillLayer(Color color) {
        int layerIndex = this.getNextLayerIndex();
        GradientLayer gradientLayer = LayerFactory.createGradientLayer(this.header,
                layerIndex);
        // The color is applied before the layer joins the list and is named by assignLayerName.
        gradientLayer.setColor(color);

        this.addLayer(gradientLayer);
        return gradientLayer;
    }

    public final ChannelMixerAdjustmentLayer addBrightnessLayer() {
        int index = this.getNextLayerIndex();
        // Built by LayerFactory.createChannelMixerLayer and appended last.
        ChannelMixerAdjustmentLayer adjustmentLayer = LayerFactory.createChannelMixerLayer(this.header, index);
        this.addLayer(adjustmentLayer);

        return adjustmentLayer;
    }

    public final BrightnessContrastLayer addShapeLayer(int width, int padding) {
        int index = this.getNextLayerIndex();
        // width and padding go to LayerFactory.createCompositeLayer unchanged.
        BrightnessContrastLayer shapeLayer = LayerFactory.createCompositeLayer(this.header, index, width, padding);
        this.addLayer(shapeLayer);
        return shapeLayer;
    }

    public final BlankLayer addBlankLayer() {
        int index = this.getNextLayerIndex();
        // Built by LayerFactory.createBlankLayer and appended last.
        BlankLayer adjustmentLayer = LayerFactory.createBlankLayer(this.header, index);
        this.addLayer(adjustmentLayer);

        return adjustmentLayer;
    }

    public final FillLayer addFillLayer() {
        int index = this.getNextLayerIndex();
        // Built by LayerFactory.createSolidFillLayer and appended last.
        FillLayer fillLayer = LayerFactory.createSolidFillLayer(this.header, index);

        this.addLayer(fillLayer);
        return fillLayer;
    }

    public GroupLayer insertLayerPair(String name, int insertPosition, boolean isOpened) {
        PsdLayer[] layers = getLayerArray();
        // The position may equal the layer count, which places the pair at the end. For example,
        // with 3 layers, positions 0 to 3 are valid and 4 throws.
        if ((insertPosition < 0) || (insertPosition > layers.length)) {
            throw new ImagingException("Index must be in bounds of Layers count");
        }
        // The pair is built from the header, palette and layer section. Element 0 is returned as
        // the group's start, element 1 is the end.
        GroupLayer[] newLayers = GroupLayer.createGroupPair(name, isOpened, header, getPalette(), layerAndMaskInfo);
        boolean isCreated = false;
        try {
            GroupLayer layerStart = newLayers[0];
            GroupLayer layerEnd = newLayers[1];
            layerStart.setContainer((Image) this);
            layerEnd.setContainer((Image) this);
            // The array is re-read under layersLock and rebuilt as prefix, start, end, suffix. For
            // example, [A, B, C] at position 1 becomes [A, start, end, B, C].
            synchronized (this.layersLock) {
                PsdLayer[] allLayers = getLayerArray();
                PsdLayer[] resultLayers = new PsdLayer[allLayers.length + 2];
                System.arraycopy(allLayers, 0, resultLayers, 0, insertPosition);
                resultLayers[insertPosition] = layerStart;
                resultLayers[insertPosition + 1] = layerEnd;
                if (allLayers.length - insertPosition >= 0) {
                    System.arraycopy(allLayers, insertPosition, resultLayers, insertPosition + 2, allLayers.length - insertPosition);
                }
                updateLayerArray(resultLayers);
            }
            isCreated = true;
            return newLayers[0];
        } finally {
            // If anything fails before the array is stored, both new group layers are closed.
            if (!isCreated) {
                newLayers[0].close();
                if (newLayers[1] != null) newLayers[1].close();
            }
        }
    }

    @Override
    public void rotate(float degrees)  {
        // The single-argument form wraps the full rotate in beginUpdate and endUpdate, resizes the
        // image and uses an empty background color.
        synchronized (syncRoot) {
            try {
                this.beginUpdate();
                this.rotate(degrees, true, Color.getEmpty().Clone());
            } finally {
                this.endUpdate();
            }
        }
    }

    @Override
    public void rotate(float degrees, boolean resizeImage, Color backgroundColor) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            PsdLayer[] layers = this.getLayerArray();

            // Without layers this override leaves the image unchanged.
            if (layers.length > 0) {
                if (this.getTransformer() != null) {
                    this.getTransformer().rotate(degrees, resizeImage, backgroundColor.Clone());
                } else {
                    this.rotateInternal(degrees, resizeImage, backgroundColor, false);
                }

                // The size only grows: the new size is the maximum of the old header size and
                // every layer's size. For example, a 100x50 header with a rotated 50x100 layer
                // becomes 100x100.
                int imageWidth = this.header.getWidth();
                int imageHeight = this.header.getHeight();
                for (PsdLayer currentLayer : layers) {
                    imageWidth = Math.max(currentLayer.getWidth(), imageWidth);
                    imageHeight = Math.max(currentLayer.getHeight(), imageHeight);
                }

                this.setDimensions(imageWidth, imageHeight);
            }
        }
    }

    @Override
    public void crop(Rectangle rectangle) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                for (PsdLayer currentLayer : layers) {
                    synchronized (syncRoot) {
                        try {
                            this.suspendUpdates(true);
                            Rectangle layerRectangle = currentLayer.getBounds();
                            // Layers with empty bounds and group layers are skipped. The continue
                            // still passes through the finally, so updates are resumed for them as
                            // well.
                            if (layerRectangle.isEmpty() || TypeUtils.isInstance(currentLayer, GroupLayer.class)) {
                                continue;
                            }

                            // Each edge moves by the crop origin. For example, with a rectangle at
                            // (10, 20), a layer with top 30 and left 15 ends with top 10 and left
                            // 5.
                            currentLayer.setTop(currentLayer.getTop() - rectangle.getY());
                            currentLayer.setBottom(currentLayer.getBottom() - rectangle.getY());
                            currentLayer.setRight(currentLayer.getRight() - rectangle.getX());
                            currentLayer.setLeft(currentLayer.getLeft() - rectangle.getX());
                            // The mask, vector masks and text transform are adjusted before
                            // offsetLayer. They use getWidth and getHeight, which still report the
                            // pre-crop size because setDimensions runs last.
                            this.shiftLayerMask(currentLayer, rectangle.Clone());
                            this.shiftVectorMasks(currentLayer, rectangle.Clone());
                            this.transformLayerMatrix(currentLayer, rectangle.Clone());
                            ImageTransformer.offsetLayer(
                                    currentLayer,
                                    rectangle.getLocation().Clone());
                        } finally {
                            this.resumeUpdates(true);
                        }
                    }
                }

                // Image-level vector masks are cropped while the header still holds the old size.
                // Only then does the size become the rectangle's width and height.
                shiftImageVectorMasks(rectangle.Clone());
                this.setDimensions(rectangle.getWidth(), rectangle.getHeight());
            }
        }
    }

    public final void restoreFromSnapshot(PsdOptions exportOptions) {
        // The current state is exported into memory. The stream is disposed here only if export
        // throws; on success it lives on inside restoredStream and the loaded snapshot.
        MemoryStream snapshotStream = new MemoryStream();
        try {
            this.exportTo(snapshotStream, exportOptions, this.getBounds());
        } catch (RuntimeException e) {
            snapshotStream.dispose();
            throw e;
        }

        // Rewinds so the load and the container both read from the start of the exported bytes.
        snapshotStream.seek(0L, 0);

        StreamContainer restoredStream = StreamContainer.create(snapshotStream, 0L, true);
        // The cast assumes the exported bytes load back as a PsdImage.
        PsdImage snapshotImage = (PsdImage) Image.load(snapshotStream);
        try {
            synchronized (syncRoot) {
                try {
                    this.suspendUpdates(true);
                    // The old layers are disposed after loading from the restored stream and
                    // before the snapshot's sections are adopted.
                    this.loadFromStream(restoredStream);
                    for (PsdLayer layer : this.getLayerArray()) {
                        layer.dispose();
                    }

                    // The snapshot's image data is rebound to restoredStream, the container this
                    // image now reads from.
                    snapshotImage.imageData.setStream(restoredStream);
                    this.xmpData = null;

                    // The snapshot's sections are adopted as-is. The layers-empty flag comes from
                    // the snapshot's layer count, and the null load options leave hasMaskData
                    // false.
                    this.initializeFromComponents(snapshotImage.header, snapshotImage.colorData,
                            snapshotImage.imageResources, snapshotImage.layerAndMaskInfo, snapshotImage.imageData,
                            snapshotImage.compression, null, snapshotImage.layerAndMaskInfo.getLayers().length == 0);
                    // The snapshot's references are cleared before close. With its layer section
                    // null, the snapshot's getLayerArray is empty, so its release closes none of
                    // the layers this image now holds.
                    snapshotImage.layerAndMaskInfo = null;
                    snapshotImage.imageData = null;
                    snapshotImage.imageResources = null;
                } finally {
                    this.resumeUpdates(true);
                }
            }
        } finally {
            snapshotImage.close();
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        try {
            synchronized (syncRoot) {
                try {
                    // The transformer is used when present, otherwise resizeInternal; either way
                    // the image is then marked dirty.
                    if (this.getTransformer() != null) {
                        this.getTransformer().resize(newWidth, newHeight, resizeType);
                    } else {
                        this.resizeInternal(newWidth, newHeight, resizeType);
                    }

                    this.setDirty(true);
                } finally {
                    this.setDirty(true);
                }
            }
        } finally {
            this.resumeUpdates(true);
        }
    }

    @Override
    public void resizeHeightProportionally(int heightToSet,
                                           final ResizeSettings interruptMonitor) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // The height is set exactly and the width becomes the widest of the header and the
                // resized layers. For example, a 200-wide header with layers resized to 150 and
                // 240 gives width 240.
                int streamWidth = this.header.getWidth();
                for (PsdLayer currentLayer : layers) {
                    currentLayer.resizeHeightProportionally(heightToSet,
                            interruptMonitor);

                    if (currentLayer.getWidth() > streamWidth) {
                        streamWidth = currentLayer.getWidth();
                    }
                }

                this.setDimensions(streamWidth, heightToSet);
            }
        }
    }

    @Override
    public void resizeHeightProportionally(int heightToSet, int resizeType) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // Same rule as the overload above, here driven by a resize type instead of
                // ResizeSettings.
                int streamWidth = this.header.getWidth();
                for (PsdLayer currentLayer : layers) {
                    currentLayer.resizeHeightProportionally(heightToSet,
                            resizeType);
                    if (currentLayer.getWidth() > streamWidth) {
                        streamWidth = currentLayer.getWidth();
                    }
                }

                this.setDimensions(streamWidth, heightToSet);
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int widthToSet, final ResizeSettings interruptMonitor) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // Mirrors the height version: the width is fixed and the height becomes the
                // tallest of the header and the resized layers.
                int streamHeight = this.header.getHeight();
                for (PsdLayer currentLayer : layers) {
                    currentLayer.resizeWidthProportionally(widthToSet, interruptMonitor);
                    if (currentLayer.getHeight() > streamHeight) {
                        streamHeight = currentLayer.getHeight();
                    }
                }

                this.setDimensions(widthToSet, streamHeight);
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int widthToSet, int resizeType) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            PsdLayer[] layers = this.getLayerArray();
            if (layers.length > 0) {
                // Same rule with a resize type. Without layers the image is left unchanged.
                int streamHeight = this.header.getHeight();
                for (PsdLayer currentLayer : layers) {
                    currentLayer.resizeWidthProportionally(widthToSet, resizeType);
                    if (currentLayer.getHeight() > streamHeight) {
                        streamHeight = currentLayer.getHeight();
                    }
                }

                this.setDimensions(widthToSet, streamHeight);
            }
        }
    }

    @Override
    public void dither(int command, int method, ColorPalette targetPalette) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate();
                this.verifyNotDisposed();

                synchronized (this.layersLock) {
                    // Flat rendering (color mode 2 or 8, or no layers) hands the operation to the
                    // base class on the composite. Otherwise each layer is dithered with the same
                    // palette.
                    if (this.usesFlatRendering()) {
                        this.endUpdate();
                        super.dither(command, method, targetPalette);
                        return;
                    }

                    PsdLayer[] layers = this.getLayerArray();
                    for (PsdLayer currentLayer : layers) {
                        currentLayer.dither(command, method, targetPalette);
                    }
                }
            } finally {
                endUpdate();
            }
        }
    }

    @Override
    public void binarizeOtsu() {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Same split as dither: the base class handles flat images, otherwise Otsu
            // binarization runs on each layer separately, each with its own threshold.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.binarizeOtsu();
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.binarizeOtsu();
            }
        }
    }

    @Override
    public void binarizeBradley(double thresholdScale, int windowSize) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Each layer gets the same scale and window size on the per-layer path.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.binarizeBradley(thresholdScale, windowSize);
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.binarizeBradley(thresholdScale, windowSize);
            }
        }
    }

    @Override
    public void binarizeBradley(double thresholdScale) {
        // Passes -1 as the window size to the two-argument overload.
        this.binarizeBradley(thresholdScale, -1);
    }

    @Override
    public void adjustBrightness(int newBrightness) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Brightness is applied per layer unless the image renders flat.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.adjustBrightness(newBrightness);
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.adjustBrightness(newBrightness);
            }
        }
    }

    @Override
    public void adjustGamma(float gammaValue) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Same gamma on every layer; flat images use the base implementation.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.adjustGamma(gammaValue);
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.adjustGamma(gammaValue);
            }
        }
    }

    @Override
    public void adjustContrast(float newContrast) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Contrast follows the same flat-or-per-layer split.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.adjustContrast(newContrast);
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.adjustContrast(newContrast);
            }
        }
    }

    @Override
    public void adjustGamma(float redGamma, float greenGamma, float blueGamma) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Per-channel gamma values are passed unchanged to each layer.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.adjustGamma(redGamma, greenGamma, blueGamma);
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.adjustGamma(redGamma, greenGamma, blueGamma);
            }
        }
    }

    @Override
    public void binarizeFixed(byte threshold) {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // The fixed threshold is applied to each layer on the per-layer path.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.binarizeFixed(threshold);
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.binarizeFixed(threshold);
            }
        }
    }

    @Override
    public void grayscale() {
        this.verifyNotDisposed();
        synchronized (this.layersLock) {
            // Grayscale conversion runs per layer unless the image renders flat.
            if (this.usesFlatRendering()) {
                this.endUpdate();
                super.grayscale();
                return;
            }
            PsdLayer[] layers = this.getLayerArray();
            for (PsdLayer currentLayer : layers) {
                currentLayer.grayscale();
            }
        }
    }

    @Override
    public void filter(Rectangle rectangle, FilterOptions matrix) {
        synchronized (syncRoot) {
            try {
                this.beginUpdate();

                this.verifyNotDisposed();
                synchronized (this.layersLock) {
                    // Same flat-or-per-layer split as dither. The rectangle is cloned for each
                    // layer call.
                    if (this.usesFlatRendering()) {
                        this.endUpdate();
                        super.filter(rectangle.Clone(), matrix);
                        return;
                    }
                    PsdLayer[] layers = this.getLayerArray();
                    for (PsdLayer currentLayer : layers) {
                        currentLayer.filter(rectangle.Clone(), matrix);
                    }
                }
            } finally {
                endUpdate();
            }
        }
    }

    @Override
    public void replaceColor(int sourceColor, byte tolerance, int newColor) {
        this.verifyNotDisposed();
        // Unlike the operations above, there is no flat fallback here: with no layers nothing
        // changes.
        for (PsdLayer currentLayer : this.getLayers())
            currentLayer.replaceColor(sourceColor, tolerance, newColor);
    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        this.verifyNotDisposed();
        // Same per-layer approach: an image without layers is left as is.
        for (PsdLayer currentLayer : this.getLayers())
            currentLayer.replaceNonTransparentColors(newColor);
    }

    public final PsdOptions createExportOptions() {
        PsdOptions exportOptions = new PsdOptions();
        // The options mirror the current header and resources. Compression comes from the image
        // data section, not from the compression field.
        exportOptions.setPalette(this.getPalette());
        if (header == null) {
            throw new NullReferenceException("Can not get correct options, as header is not initialized");
        }
        exportOptions.setChannelBitsCount(header.getBitDepth());
        exportOptions.setChannelsCount(header.getChannelCount());
        exportOptions.setColorMode(header.getColorMode());
        exportOptions.setVersion((int) header.getVersion());
        exportOptions.setCompressionMethod(this.getDataCompression());
        exportOptions.setResources(this.getImageResources());
        return exportOptions;
    }

    public static PsdImage createPsdImage(ColorModel2 psdHeader, ColorModeData colorData, ImageResourcesSection imageResources,
                                          PsdImageWriter layerAndMaskInfo, ImageDataSection imageData, ColorPalette palette,
                                          int compression, LoadOptions colorProfile,
                                          boolean isLayersEmpty) {
        // Public entry to the private component constructor, used by code that has parsed the
        // sections itself.
        return new PsdImage(psdHeader, colorData, imageResources, layerAndMaskInfo,
                imageData, palette, compression, colorProfile, isLayersEmpty);
    }

    public static NamedClassItem[] mergeResources(NamedClassItem[] currentResources,
                                                  NamedClassItem newResources, boolean overwriteExisting) {
        // A null current array is rejected.
        if (currentResources == null) {
            throw new ArgumentNullException("resources");
        }

        ObjectList<NamedClassItem> currentResourcesList = new ObjectList<>();
        if (newResources != null) {
            for (NamedClassItem item : currentResources) {
                // With overwrite on, entries whose key matches the new item's are dropped and the
                // new item is appended last. For example, [A(k1), B(k2)] plus C(k1) gives [B, C];
                // with overwrite off it gives [A, B, C].
                if ((!overwriteExisting) || (newResources.getKey() != item.getKey())) {
                    currentResourcesList.addItem(item);
                }
            }

            currentResourcesList.addItem(newResources);
        }
        return currentResourcesList.toArray(new NamedClassItem[0]);
    }

    public final void initializeFromComponents(ColorModel2 psdHeader, ColorModeData colorData, ImageResourcesSection imageResources,
                                               PsdImageWriter layerAndMaskInfo, ImageDataSection imageData, int compression,
                                               LoadOptions colorProfile, boolean isLayersEmpty) {
        // All five sections are required; only colorProfile may be null.
        if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        }

        if (colorData == null) {
            throw new ArgumentNullException("colorData");
        }

        if (imageResources == null) {
            throw new ArgumentNullException("imageResources");
        }

        if (layerAndMaskInfo == null) {
            throw new ArgumentNullException("layerAndMaskInfo");
        }

        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        }

        this.header = psdHeader;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        // The load options reach the layer section before any layer is wired to the image.
        this.layerAndMaskInfo.setColorProfile(colorProfile);
        this.imageData = imageData;
        this.compression = compression;
        this.setTransformer(new ImageTransformer(this));
        this.setUseRawData(false);

        // The pixel source is built after the sections and transformer are in place.
        this.pixelSource = PsdLayerDocument.createFromImage(this);

        // Every layer gets this image as its container, and the first one becomes the active
        // layer.
        if (this.layerAndMaskInfo.getLayers().length > 0) {
            for (int index = 0; index < this.layerAndMaskInfo.getLayers().length; index++) {
                this.layerAndMaskInfo.getLayers()[index].setContainer((Image) this);
            }

            this.setActiveLayer(this.layerAndMaskInfo.getLayers()[0]);
        }

        if ((this.imageResources != null) && (this.imageResources.getResources() != null)) {
            final AuxDataResource[] auxDataResources = {null};
            final boolean hasAuxData = this.imageResources.tryGetResource(AuxDataResource.class, auxDataResources);
            final AuxDataResource auxData = auxDataResources[0];
            if (hasAuxData) {
                MemoryStream auxDataStream = auxData.getDataStream();

                short colorMode = this.header.getColorMode();
                // The aux stream is read according to color mode, and only when the matching
                // format check passes. For example, mode 3 with a passing check stores the stream
                // as transparencyData and uses an alternate frame for primaryAuxData. Other modes
                // or failed checks leave the fields untouched.
                if ((colorMode == 4) && (ChannelDataChecker.checkFormat4(auxDataStream))) {
                    this.primaryAuxData = new ChannelData(auxDataStream);
                    this.transparencyData = ChannelDataFactory.createDefaultFrame();
                } else if ((colorMode == 3) && (ChannelDataChecker.checkFormat3(auxDataStream))) {
                    this.transparencyData = new ChannelData(auxDataStream);
                    this.primaryAuxData = ChannelDataFactory.createAlternateFrame();
                } else if ((colorMode == 1) && (ChannelDataChecker.checkFormat1(auxDataStream))) {
                    this.secondaryAuxData = new ChannelData(auxDataStream);
                    this.transparencyData = ChannelDataFactory.createDefaultFrame();
                }
            }

            final XmpResource[] xmpDataResources = {null};
            final boolean hasXmpData = this.imageResources.tryGetResource(XmpResource.class, xmpDataResources);
            final XmpResource xmpData = xmpDataResources[0];
            if (hasXmpData) {
                // XMP metadata, if present as a resource, becomes the image's xmpData.
                this.xmpData = xmpData.getXmpData();
            }
        }

        // The loader is created only after the aux channels were parsed, because they are passed
        // into it.
        ImageSource2 pixelLoader = this.imageData.createDataLoader(this.primaryAuxData,
                this.transparencyData, colorProfile);
        hasMaskData = false;
        // Mask data is requested only through PsdLoadOptions; any other LoadOptions type leaves
        // the flag false.
        if ((colorProfile != null) && TypeUtils.isInstance(colorProfile, PsdLoadOptions.class)) {
            hasMaskData = ((PsdLoadOptions) colorProfile).hasMaskData();
        }

        // The stored image data is used only without layers or when mask data is requested
        if (!isLayersEmpty && !hasMaskData) {
            // Even with layers, the RawDataSource loader is installed only when the stored image
            // data produced a loader.
            if (pixelLoader != null) {
                this.setPixelLoader(new PixelBlending.RawDataSource(this));
            }
        } else if (pixelLoader != null) {
            this.setPixelLoader(pixelLoader);
        }

        // Built last, over the layer info of the section wired above.
        this.renderer = new LayerRenderer(this, this.getLayerAndMaskInfo().getLayerInfo());
    }

    @Override
    public Image asImage() {
        // With layers the first layer stands for the image; otherwise the image itself.
        PsdLayer[] layers = this.getLayers();
        if (layers.length > 0) {
            return layers[0];
        }

        return this;
    }

    public final void removeMergedLayerInfo() {
        if (this.getLayerInfoItems() != null) {
            // If several MergedLayerInfo items exist, the loop keeps the last index, and only that
            // one is removed. For example, [A, M, B, M] becomes [A, M, B].
            int itemIndex = -1;
            for (int i = 0; i < this.getLayerInfoItems().length; i++) {
                if (TypeUtils.isInstance(this.getLayerInfoItems()[i], MergedLayerInfo.class)) {
                    itemIndex = i;
                }
            }

            if (itemIndex != -1) {
                ResourceBlock[] newArray = new ResourceBlock[this.getLayerInfoItems().length - 1];
                int newArrayIndex = 0;
                for (int i = 0; i < this.getLayerInfoItems().length; i++) {
                    if (i != itemIndex) {
                        newArray[newArrayIndex++] = this.getLayerInfoItems()[i];
                    }
                }

                this.setLayerInfoItems(newArray);
            }
        }
    }

    @Override
    public void setTag(Object value) {
        // The tag goes to every layer first and then to the image itself.
        for (PsdLayer layer : this.getLayers()) {
            layer.setTag(value);
        }

        super.setTag(value);
    }

    public final void insertLayer(int index, final PsdLayer newLayer) {
        // collectLayers may already have put a Background layer in the list, so the index counts
        // it. For example, insertLayer(0, L) on an image with no layers gives [L, Background].
        ObjectList<PsdLayer> layers = collectLayers(newLayer);

        layers.insertItem(index, newLayer);
        this.layerAndMaskInfo.setLayers(layers.toArray(new PsdLayer[0]));
    }

    public final void insertLayerAfter(PsdLayer sourceLayer, PsdLayer layerToImport) {
        synchronized (syncRoot) {
            PsdLayer[] layers = this.getLayerArray();
            int length = layers.length;
            // Matching uses ObjectUtils.areEqual. For example, in [A, B, C] with source B, the new
            // layer lands at index 2.
            for (int i = 0; i < length; i++) {
                if (ObjectUtils.areEqual(layers[i], sourceLayer)) {
                    insertLayer(i + 1, layerToImport);
                    return;
                }
            }
        }

        // Reached only when no layer matched; the message includes the source layer's name.
        throw new ImagingException(StringUtils.concat(new String[]{"Layer ", sourceLayer.getLayerName(), " is not found."}));
    }

    @Override
    protected Image getImage2Export(ExportOptions exportOptions, Rectangle areaToExport, ColorConverter converter) {
        // The image exports itself; the area and converter are not used here.
        return this;
    }

    @Override
    protected void releaseManagedResources() {
        // Layers are closed first. imageData is cleared before updateLayerArray(null), so that
        // call stores null in the layer section without building a new loader from image data.
        if (this.getLayerArray().length > 0) {
            for (PsdLayer layer : this.getLayerArray()) {
                layer.close();
            }
        }
        this.imageData = null;
        this.updateLayerArray((PsdLayer[]) null);
        this.colorData = null;
        this.header = null;
        this.imageResources = null;
        this.layerAndMaskInfo = null;

        // endUpdate runs before the base release, after all sections are cleared.
        this.endUpdate();
        super.releaseManagedResources();
    }

    @Override
    protected void saveData(Stream streamToSave) {
        synchronized (this.getLockTarget()) {
            // Metadata is refreshed before either save path, including the raw copy below.
            this.updateMetadata();

            StreamContainer imageStream = new StreamContainer(streamToSave);
            try {
                synchronized (imageStream.getSyncRoot()) {
                    // When the header allows it and a data stream exists, the original bytes are
                    // copied from the start and nothing is rebuilt.
                    if (header.canCopyOriginal()) {
                        StreamContainer originalStream = getDataStreamContainer();

                        if (originalStream != null) {
                            originalStream.setPosition(0L);
                            StreamCopier.copy(originalStream, imageStream);
                            return;
                        }
                    }

                    ColorPalette palette = this.getPalette();
                    // The resources and color data are rebuilt only when the palette's compact
                    // flag differs from the one last recorded.
                    if ((palette != null) && (this.compactPalette != palette.isCompactPalette())) {
                        this.updatePalette(palette);
                    }

                    // XMP is merged with overwrite on, so any earlier resource with the same key
                    // is replaced.
                    if (this.xmpData != null) {
                        XmpResource xmpDataHolder = new XmpResource();
                        xmpDataHolder.setXmpData(this.xmpData);

                        this.setImageResources(mergeResources(this.getImageResources(), xmpDataHolder, true));
                    }

                    final LayerInfoResource[] caption = {null};
                    this.imageResources.tryGetResource(LayerInfoResource.class, caption);
                    LayerInfoResource getFirstCaption = caption[0];
                    // When layer info exists but no LayerInfoResource does, one is created and
                    // added. Any such resource is updated before writing.
                    if ((this.layerAndMaskInfo.getLayerInfo().getCount() > 0) && (getFirstCaption == null)) {
                        getFirstCaption = new LayerInfoResource();
                        getFirstCaption.setLayerInfo(this.layerAndMaskInfo);
                        this.imageResources.addResource(getFirstCaption);
                    }

                    if (getFirstCaption != null) {
                        getFirstCaption.update();
                    }

                    // Sections are written in a fixed order: header, color data, resources, layer
                    // and mask info, image data.
                    this.header.save(imageStream);
                    this.colorData.save(imageStream);
                    this.imageResources.save(imageStream, this.compression);
                    this.layerAndMaskInfo.save(imageStream, this.header.getBitDepth(),
                            palette, this.header, -1);
                    this.imageData.save(imageStream);

                    // The codec is chosen by color mode, image data compression and bit depth. It
                    // starts writing at the stream position reached after the sections.
                    PixelDataWriter writer = CodecRegistry.createWriter(
                            new CodecKey(this.header.getColorMode(), this.imageData.getCompression(), this.header.getBitDepth()),
                            imageStream, imageStream.getPosition(), this.header, this.getPalette());
                    try {
                        // The renderer receives the layers, bounds, header and writer. Loading
                        // ARGB pixels over the full bounds drives it, and the stream is then cut
                        // at the writer's end position.
                        final PixelBlending.FrameRenderer renderer = new PixelBlending.FrameRenderer(
                                this.getLayers(), this.getBounds(), this.header, writer, this);
                        try {
                            renderer.setTag(this.getTag());
                            this.loadPartialArgb32Pixels(this.getBounds(), renderer);
                            imageStream.setLength(writer.getEndPosition());
                        } finally {
                            renderer.dispose();
                        }
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                }
            } finally {
                // The container around the target stream is closed in every case, including the
                // early return after the raw copy.
                imageStream.close();
            }
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Unlike setDimensions, this only updates the header and leaves the pixel loader alone.
        this.header.setWidth(width);
        this.header.setHeight(height);
    }

    @Override
    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
        // The resources and color data are rebuilt for the new palette before the base class is
        // told of the change.
        this.updatePalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    private void shiftLayerMask(PsdLayer layer, Rectangle rectangle) {
        synchronized (syncRoot) {
            try {
                this.suspendUpdates(true);
                LayerMask mask = layer.getLayerMask();
                if (mask != null) {
                    Rectangle maskBounds = mask.getMaskBounds().Clone();
                    // The mask moves by the negative crop origin. For example, bounds at (40, 50)
                    // with a crop at (10, 20) move to (30, 30).
                    maskBounds.offset(-rectangle.getLeft(), -rectangle.getTop());
                    mask.setMaskBounds(maskBounds.Clone());
                }
            } finally {
                this.resumeUpdates(true);
            }
        }
    }

    private void shiftVectorMasks(PsdLayer layer, Rectangle rectangle) {
        synchronized (syncRoot) {
            try {
                this.suspendUpdates(true);

                // Iterates over a copy of the layer's resource array and crops each
                // VectorPathResource against the current image size.
                ResourceBlock[] layerResources = (ResourceBlock[]) layer.getResources().clone();

                for (ResourceBlock item : layerResources) {
                    if (TypeUtils.isInstance(item, VectorPathResource.class)) {
                        VectorMaskTransformer transformer = new VectorMaskTransformer((VectorPathResource) item,
                                this.getWidth(), this.getHeight());
                        transformer.crop(rectangle.Clone());
                    }
                }
            } finally {
                this.resumeUpdates(true);
            }
        }
    }

    private void shiftImageVectorMasks(Rectangle rectangle) {
        synchronized (syncRoot) {
            try {
                this.suspendUpdates(true);

                // Only image-level VectorPathResource entries are cropped; other resources are
                // left as they are.
                for (NamedClassItem item : this.getImageResources()) {
                    if (TypeUtils.isInstance(item, VectorPathResource.class)) {
                        VectorMaskTransformer transformer = new VectorMaskTransformer((VectorPathResource) item,
                                this.getWidth(), this.getHeight());
                        transformer.crop(rectangle.Clone());
                    }
                }
            } finally {
                this.resumeUpdates(true);
            }
        }
    }

    private void transformLayerMatrix(PsdLayer layer, Rectangle rectangle) {
        synchronized (syncRoot) {
            try {
                this.suspendUpdates(true);

                // Only text frames carry a transform that needs adjusting; other layers pass
                // through unchanged.
                TextFrame frame = TypeUtils.asType(layer, TextFrame.class);
                if (frame != null) {

                    // The centre uses integer halves of the current size. For example, a 101x60
                    // image gives a centre of (50, 30).
                    LayerTransform transform = new LayerTransform(this.getWidth() / 2, this.getHeight() / 2);
                    // The frame's name info array is cloned and used as the matrix; the cropped
                    // matrix is then written back as the frame's transform.
                    transform.setMatrix((double[]) frame.getNameInfo().clone());
                    transform.crop(rectangle);
                    frame.setTransform(transform.getMatrix());
                }
            } finally {
                this.resumeUpdates(true);
            }
        }
    }

    private int getNextLayerIndex() {
        // Without layers the result is 2. With layers it is the largest layer id plus 1; for
        // example, ids 3 and 7 give 8. If no layer carries a LongItem, the maximum is 0 and the
        // result is 1.
        int maximumLayerId = 1;
        if (this.getLayers().length > 0) {
            maximumLayerId = this.getMaxLayerId();
        }

        return maximumLayerId + 1;
    }

    private void addLayer(PsdLayer layer) {
        ObjectList<PsdLayer> layers = collectLayers(layer);

        layers.addItem(layer);
        // The new layer always goes last here; insertLayer uses the same list but places it by
        // index.
        this.layerAndMaskInfo.setLayers(layers.toArray(new PsdLayer[0]));
    }

    private ObjectList<PsdLayer> collectLayers(PsdLayer layer) {
        ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>(
                ArrayHelper2.toList(this.layerAndMaskInfo.getLayers()));

        // The first layer added turns the current pixels into a Background layer, which then heads
        // the list. The loader switches to RawDataSource so the image is drawn from layers from
        // then on.
        if (layers.isEmpty()) {
            PsdLayer backgroundLayer = this.createBackgroundLayer();
            Rectangle imageBounds = this.getBounds();
            backgroundLayer.savePixels(imageBounds, loadPixels(imageBounds));
            backgroundLayer.setContainer((Image) this);
            layers.addItem(backgroundLayer);
            setPixelLoader(new PixelBlending.RawDataSource(this));
        }

        layer.setContainer((Image) this);
        // The incoming layer is attached and named here, but it is not put in the list; each
        // caller does that.
        assignLayerName(layer);

        return layers;
    }

    protected final PsdLayer createBackgroundLayer() {
        // The background created on first layer addition gets id 1.
        return this.createNamedBackground(1);
    }

    private PsdLayer createNamedBackground(int id) {
        // The background covers the full current image size and is named "Background".
        return createRasterLayer(id, "Background", this.getWidth(),
                this.getHeight(), false);
    }

    /**
     * Creates the raster layer.
     *
     * @param id     Layer identifier
     * @param name   The name.
     * @param width  The width.
     * @param height The height.
     * @return The created layer.
     */
    protected static PsdLayer createRasterLayer(int id, String name, int width, int height) {
        return createRasterLayer(id, name, width, height, false);
    }

    private static PsdLayer createRasterLayer(int id, String name, int width, int height,
                                              boolean isCloneRequested) {
        // The layer's rectangle always starts at the origin with the given size.
        return NamedLayerFactory.createLayerWithOptions(id, name, new Rectangle(0, 0,
                width, height), isCloneRequested);
    }

    private boolean usesFlatRendering() {
        PsdLayer[] layers = this.getLayerArray();
        // Color modes 2 and 8 (the ones that need a palette, per this class's own messages), or
        // the absence of layers, make operations work on the composite instead of per layer.
        return (this.header.getColorMode() == 2)
                || (this.header.getColorMode() == 8)
                || (layers.length == 0);
    }

    private void initializeFromSource(ImageSourceFrame sourceFrame, short colorMode,
                                      short bitDepth, short channelCount, int compression,
                                      short imageCompression) {
        this.setUseRawData(false);
        // Stays true until setup finishes, so the frame is disposed if any step throws.
        boolean isDisposed = true;
        try {
            synchronized (this.getLockTarget()) {
                ColorPalette paletteData = sourceFrame.getImage().getPalette();
                if (((colorMode == 2) || (colorMode == 8))
                        && (paletteData == null)) {
                    throw new ImagingException(
                            "Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }

                ColorModel2 header = new ColorModel2();
                this.header = header;
                this.header.setBitDepth(bitDepth);
                this.header.setChannelCount(channelCount);
                this.header.setColorMode(colorMode);
                this.header.setHeight(sourceFrame.getImage().getHeight());
                this.header.setWidth(sourceFrame.getImage().getWidth());
                this.header.update();

                this.colorData = new ColorModeData();

                if ((colorMode == 2) || (colorMode == 8)) {
                    // For the palette-based modes, the palette becomes a RawPalette whose bytes
                    // fill the color mode data; that raw palette is also used to build resources.
                    RawPalette rawPalette = PaletteHelper.toRawPalette(paletteData);

                    this.colorData.setData(rawPalette.toBytes());

                    paletteData = rawPalette;
                }

                this.imageResources = new ImageResourcesSection();
                // Resources are built from an empty section plus the palette and compression.
                this.imageResources.setResources(PaletteHelper.buildResources(this.imageResources.getResources(), paletteData, compression).toArray(new NamedClassItem[0]));

                this.layerAndMaskInfo = new PsdImageWriter();

                this.imageData = new ImageDataSection();
                this.imageData.setCompression(imageCompression);
                this.compression = compression;

                // The frame is attached before the palette is applied. The palette applied is the
                // source image's original, not the raw conversion.
                this.setSourceFrame(sourceFrame);
                this.setPalette(sourceFrame.getImage().getPalette());
                isDisposed = false;
            }
        } finally {
            if (isDisposed)
                sourceFrame.dispose();
        }
    }

    private int getMaxLayerId() {
        int maxId = 0;
        // Only the first LongItem in each layer's resources counts (note the break). Without
        // layers the value is 2.
        boolean hasLayers = (this.layerAndMaskInfo != null) && (this.layerAndMaskInfo.getLayers().length != 0);
        if (hasLayers) {
            for (PsdLayer layer : this.layerAndMaskInfo.getLayers()) {
                if (layer.getResources() != null) {
                    for (ResourceBlock item : layer.getResources()) {
                        if (TypeUtils.isInstance(item, LongItem.class)) {
                            maxId = MathUtils.max(maxId, ((LongItem) item).getValue());
                            break;
                        }
                    }
                }
            }
        } else {
            maxId = 2;
        }

        return maxId;
    }

    private void removeAdjustmentLayers() {
        boolean isChanged = false;

        ObjectList<PsdLayer> currentLayers = new ObjectList<PsdLayer>(
                ArrayHelper2.toList(this.getLayers()));
        // Iterate backwards so removal does not shift the remaining indices
        for (int index = currentLayers.size() - 1; index >= 0; index--) {
            PsdLayer layer = currentLayers.get_Item(index);
            if (TypeUtils.isInstance(layer, AdjustmentLayer.class)) {
                currentLayers.removeItem(layer);
                isChanged = true;
            }
        }
        if (isChanged) {
            this.setLayers((PsdLayer[]) currentLayers.toArray(new PsdLayer[0]));
        }
    }

    private void setDimensions(int width, int height) {
        synchronized (syncRoot) {
            try {
                this.suspendUpdates(true);
                this.header.setWidth(width);
                this.header.setHeight(height);
                // Any size change swaps in a new RawDataSource, so pixels are taken from the
                // layers at the new size.
                this.setPixelLoader(new PixelBlending.RawDataSource(this));
            } finally {
                this.resumeUpdates(true);
            }
        }
    }

    private void initializeNew(int width, int height, ColorPalette paletteData, short colorMode,
                               short bitDepth, short channelCount, int compression, short imageCompression) {
        synchronized (this.getLockTarget()) {
            if (((colorMode == 2) || (colorMode == 8))
                    && (paletteData == null)) {
                throw new ImagingException(
                        "Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }

            ColorPalette palette = paletteData;
            ColorModel2 header = new ColorModel2();
            this.header = header;
            this.header.setBitDepth(bitDepth);
            this.header.setChannelCount(channelCount);
            this.header.setColorMode(colorMode);
            this.header.setHeight(height);
            this.header.setWidth(width);
            this.header.update();
            // Installs the transformer that initializeFromSource does not set.
            this.setTransformer(new ImageTransformer(this));

            this.colorData = new ColorModeData();

            if ((colorMode == 2) || (colorMode == 8)) {
                RawPalette rawPalette = PaletteHelper.toRawPalette(paletteData);

                this.colorData.setData(rawPalette.toBytes());

                palette = rawPalette;
            }

            this.imageResources = new ImageResourcesSection();
            this.imageResources.setResources(PaletteHelper.buildResources(this.imageResources.getResources(), palette, compression).toArray(new NamedClassItem[0]));

            this.layerAndMaskInfo = new PsdImageWriter();

            this.imageData = new ImageDataSection();
            this.imageData.setCompression(imageCompression);
            this.compression = compression;

            // The palette is applied only when given, and it is the caller's palette rather than
            // the raw conversion.
            if (paletteData != null) {
                this.setPalette(paletteData);
            }
        }
    }

    private void updatePalette(ColorPalette palette) {
        RawPalette rawPalette = null;
        if (palette != null) {
            rawPalette = PaletteHelper.toRawPalette(palette);
            // The compact flag is recorded only for a non-null palette; a null palette leaves the
            // last value in place.
            this.compactPalette = palette.isCompactPalette();
        }

        ObjectList<NamedClassItem> combinedResources = PaletteHelper.buildResources(this.imageResources.getResources(), rawPalette, compression);

        // A null palette writes an empty byte array as color mode data.
        byte[] paletteBytes = rawPalette == null ? new byte[0] : rawPalette.toBytes();
        this.imageResources.setResources(combinedResources.toArray(new NamedClassItem[0]));
        this.colorData.setData(paletteBytes);
    }

    private void assignLayerName(PsdLayer layer) {
        int layerId = -1;
        final LongItem[] layerIdInfo = {null};
        final boolean isLayerIdExists = layer.tryGetResource(LongItem.class, layerIdInfo);
        final LongItem getLayerIdInfo = layerIdInfo[0];
        if (isLayerIdExists) {
            layerId = getLayerIdInfo.getValue();

            // A layer id of zero or below is replaced with the next free index and written back to
            // the resource.
            if (layerId <= 0) {
                layerId = getNextLayerIndex();

                getLayerIdInfo.setValue(layerId);
            }
        }

        final LayerNameInfo[] layerNameInfo = {null};
        // A name is assigned only when the name resource exists and its name is null or empty; an
        // existing non-empty name is kept.
        final boolean isNameExists = layer.tryGetResource(LayerNameInfo.class, layerNameInfo)
                && StringUtils.isNullOrEmpty(layerNameInfo[0].getName());
        final LayerNameInfo getLayerNameInfo = layerNameInfo[0];

        if (isNameExists) {
            String layerName;

            if (layerId <= 0) {
                // Example: id 5 yields "Layer " plus GroupCodeFactory.format(5). A layer without
                // an id resource gets "New layer".
                layerName = "New layer";
            } else {
                layerName =
                        StringUtils.concat(new String[]{"Layer ", GroupCodeFactory.format(layerId)});
            }

            getLayerNameInfo.setName(layerName);
        }

        final FillBrush fillBrush = TypeUtils.asType(layer, FillBrush.class);
        if (fillBrush != null) {
            // Fill brushes need the ThumbnailResource in the layer info items before they refresh.
            this.ensureBackgroundInfo();
            fillBrush.refresh();
        }
    }

    private void ensureBackgroundInfo() {
        synchronized (syncRoot) {
            ResourceBlock[] imageResources = this.getLayerInfoItems();
            if (imageResources == null) {
                imageResources = new ResourceBlock[0];
            }

            boolean containsInfo = false;
            for (ResourceBlock resource : imageResources) {
                // The search stops at the first ThumbnailResource, so at most one is ever added
                // here.
                if (resource instanceof ThumbnailResource) {
                    containsInfo = true;
                    break;
                }
            }

            if (!containsInfo) {
                ThumbnailResource bgInfo = new ThumbnailResource();
                bgInfo.setHeader(this.header);

                ResourceBlock[] newImageResources = new ResourceBlock[imageResources.length + 1];
                // The existing items are copied in order, and the new resource takes the last
                // slot.
                for (int i = 0; i < newImageResources.length; i++) {
                    if (i < imageResources.length) {
                        newImageResources[i] = imageResources[i];
                    } else {
                        newImageResources[i] = bgInfo;
                    }
                }

                this.setLayerInfoItems(newImageResources);
            }
        }
    }
}
