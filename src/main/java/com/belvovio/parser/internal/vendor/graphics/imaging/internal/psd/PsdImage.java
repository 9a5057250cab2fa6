/*
 * Models a layered PSD image: it keeps the header, color data, image resources, layer-and-mask
 * info and image data sections, and exposes the layers as the pages of a multipage raster image.
 * Instances come from a file, stream or raster image (initializeFromSource), from a size and
 * palette (initializeBlank), or from already parsed sections through create and the private
 * constructor. Edits such as adding layers or groups, flattening, cropping and changing the color
 * mode all rebuild the layer array held in layerAndMaskInfo. Many of them then install a
 * RasterImageLoader so that later pixel reads see the new layers. Accessors synchronize on the
 * inherited textLayout monitor, and code that replaces layers also takes layerLock. saveData
 * writes the sections in file order and then encodes the composite pixels.
 */
package com.belvovio.parser.internal.vendor.graphics.imaging.internal.psd;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.RasterCachedMultipageImage;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.vendor.graphics.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.parser.internal.vendor.graphics.imaging.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.AdjustmentLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.BasicAdjustmentLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.ColorFillLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.ColorLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.GradientLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.PatternLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.RectangleLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.adjustments.SolidLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.containers.BoundedContainer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.fill.SolidColorLoader;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.CanvasWriter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.DecodeScheduler;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.DefaultProfileLoader;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.FilterRunner;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.ImageSource;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.IndexedPalette;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.LayeredSource;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.PieceEntry;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imagecore.StreamFormatDetector;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imageresources.RawResource;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imageresources.ResolutionInfo;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imageresources.ResolutionValue;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.imageresources.XmpResource;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerfactories.AdjustmentLayerFactory;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerfactories.LayerFactory;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerfactories.TextLayerFactory;
import com.belvovio.parser.internal.bundled.media.imaging.internal.resources.ChannelData;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerresources.LayerIdentifier;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerresources.LayerName;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerresources.SectionDivider;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layerresources.SectionDividerSettings;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.Layer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.LayerGroup;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.LayerMask;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.LayerResource;
import com.belvovio.parser.internal.psd.imagedata.LoaderChain;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.MaskInfo;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.NumericCache;
import com.belvovio.parser.internal.psd.imagedata.OffsetLoader;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.TextLayer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.layers.TransformMatrix;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.loadoptions.PsdLoadOptions;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.opacity.OpacityCalculator;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.palettes.PaletteHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.psdsections.ColorData;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.psdsections.ImageData;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.psdsections.ImageResources;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.psdsections.LayerAndMaskInfo;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.psdsections.PsdHeader;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.rendering.PsdRenderer;
import com.belvovio.parser.internal.c.a.i.internal.rasterlayers.LayerPixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.rasterlayers.RasterImageLoader;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.util.Int32Formatter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.sources.StreamSource;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;
import com.belvovio.parser.internal.vendor.graphics.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.Iterator;

public final class PsdImage extends RasterCachedMultipageImage implements LayeredSource {
    /**
     * Format version that the convenience constructors pass on; it ends up in psdVersion, which
     * every save and palette resource update receives.
     */
    public final static int DEFAULT_PSD_VERSION = 6;
    public static final String DEFAULT_CHARSET = "Windows-1251";
    /**
     * Section objects for the whole file; releaseManagedResources sets all five to null, and later
     * calls that reach them then fail.
     */
    private PsdHeader psdHeader;
    private ColorData colorData;
    private ImageResources imageResources;
    private LayerAndMaskInfo layerAndMaskInfo;
    private ImageData imageData;
    /**
     * Passed to imageResources.save, layerAndMaskInfo.save and PaletteHelper.updateResources, so
     * changing it changes how those sections are written.
     */
    private int psdVersion;
    /**
     * Compact-palette flag recorded by the last updatePalette with a non-null palette; saveData
     * compares it with the current palette to decide whether resources and color data need to be
     * rebuilt.
     */
    private boolean compactPalette;
    /**
     * Set to the first layer by the parsed-section constructor and lazily by getActiveLayer; null
     * means the next get picks layers[0] again.
     */
    private Layer activeLayer;
    /**
     * Color profile streams chosen from embedded profile resources; primary and alternate are
     * handed to imageData.createLoader, alternate first.
     */
    private StreamSource primarySource;
    private StreamSource alternateSource;
    private StreamSource compositeSource;
    /**
     * Fallback monitor for getSyncRoot2 when the image has no data stream container.
     */
    private final Object syncRoot = new Object();
    /**
     * Guards reads and replacements of the layer array in hasSingleLayer, addLayerGroup, crop and
     * rotate; crop and hasSingleLayer take it after textLayout.
     */
    public final Object layerLock = new Object();
    /**
     * Copied from PsdLoadOptions in the parsed-section constructor; it selects both the data
     * loader and the rendering path in createRenderContainer.
     */
    private boolean mergeLayers;

    public PsdImage(String fileName) {
        // Same defaults as the stream and raster constructors: color mode 3, 8 bits per channel, 4
        // channels, the default version and compression 0.
        this(fileName, (short) 3, (short) 8, (short) 4, PsdImage.DEFAULT_PSD_VERSION, (short) 0);
    }

    public PsdImage(String fileName, short colorMode, short bitsPerChannel, short channelCount, int version, short compression) {
        // The ImageSource supplies the width, height and palette that initializeFromSource copies
        // into a new header.
        this.initializeFromSource(new ImageSource(fileName), colorMode, bitsPerChannel, channelCount, version, compression);
    }

    public PsdImage(InputStream input) {
        // Adapts the java.io stream with Stream.fromJava and then uses the default format
        // arguments.
        this(Stream.fromJava(input));
    }

    PsdImage(Stream input) {
        this(input, (short) 3, (short) 8, (short) 4, PsdImage.DEFAULT_PSD_VERSION, (short) 0);
    }

    public PsdImage(InputStream input, short colorMode, short bitsPerChannel, short channelCount, int version, short compression) {
        this(Stream.fromJava(input), colorMode, bitsPerChannel, channelCount, version, compression);
    }

    PsdImage(Stream input, short colorMode, short bitsPerChannel, short channelCount, int version, short compression) {
        this.initializeFromSource(new ImageSource(input), colorMode, bitsPerChannel, channelCount, version, compression);
    }

    public PsdImage(RasterImage image) {
        this(image, (short) 3, (short) 8, (short) 4, PsdImage.DEFAULT_PSD_VERSION, (short) 0);
    }

    public PsdImage(RasterImage image, short colorMode, short bitsPerChannel, short channelCount, int version, short compression) {
        // Takes the size and palette from an existing raster image; for color modes 2 and 8 that
        // image must have a palette, or initializeFromSource throws.
        this.initializeFromSource(new ImageSource(image), colorMode, bitsPerChannel, channelCount, version, compression);
    }

    public PsdImage(int width, int height) {
        // Blank image with a null palette, which is accepted because the default color mode is
        // neither 2 nor 8.
        this(width, height, null, (short) 3, (short) 8, (short) 4, PsdImage.DEFAULT_PSD_VERSION, (short) 0);
    }

    public PsdImage(int width, int height, IColorPalette palette, short colorMode, short bitsPerChannel, short channelCount, int version, short compression) {
        // Builds the sections directly from the arguments; there is no pixel source, so the pixels
        // come from whatever loader the base class uses.
        this.initializeBlank(width, height, palette, colorMode, bitsPerChannel, channelCount, version, compression);
    }

    private PsdImage(PsdHeader psdHeader, ColorData colorData, ImageResources imageResources, LayerAndMaskInfo layerAndMaskInfo, ImageData imageData, IColorPalette palette, int psdVersion, LoadOptions loadOptions, boolean synceOptionsWithImage) {
        // Null sections are rejected first, because every later step dereferences them.
        super(palette);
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
        this.psdHeader = psdHeader;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerAndMaskInfo = layerAndMaskInfo;
        // Load options reach the layer info before getLayers is read, so the layers collected
        // below already reflect them.
        this.layerAndMaskInfo.applyLoadOptions(loadOptions);
        this.imageData = imageData;
        this.psdVersion = psdVersion;
        // The RotateFlipProcessor loader is installed before any data loader, which is chosen near
        // the end of this constructor.
        this.setLoader(new RotateFlipProcessor(this));
        this.setUseRawData(false);

        Layer[] layers = this.layerAndMaskInfo.getLayers();
        if (layers.length > 0) {
            // Each layer's container must be this image, because setActiveLayer rejects layers
            // owned by another image.
            for (Layer psdImageLayer : layers)
            {
                psdImageLayer.setContainer(this);
            }
            this.setActiveLayer(layers[0]);
        }

        if (this.imageResources != null && this.imageResources.getResources() != null) {
            // Each raw resource is tested as a color profile that matches the header mode. The
            // embedded profile takes one role and a default profile fills the other; for example,
            // mode 4 with a CMYK profile gives alternate = embedded and primary = default RGB.
            // Each XMP resource found overwrites xmpData, so the last one wins.
            for (PsdResource resItem : this.imageResources.getResources()) {
                RawResource rawRes = TypeUtils.as(resItem, RawResource.class);
                if (rawRes != null) {
                    MemoryStream ms = rawRes.getStream();
                    short colorModel = this.psdHeader.getColorMode();
                    // 4 = CMYK, 3 = RGB, 1 = grayscale
                    if ((colorModel == 4) && StreamFormatDetector.isCmykProfile(ms)) {
                        this.alternateSource = new StreamSource(ms);
                        this.primarySource = DefaultProfileLoader.getRgbProfile();
                    } else if ((colorModel == 3) && StreamFormatDetector.isRgbProfile(ms)) {
                        this.primarySource = new StreamSource(ms);
                        this.alternateSource = DefaultProfileLoader.getCmykProfile();
                    } else if ((colorModel == 1) && StreamFormatDetector.isGrayProfile(ms)) {
                        this.compositeSource = new StreamSource(ms);
                        this.primarySource = DefaultProfileLoader.getRgbProfile();
                    }
                } else {
                    XmpResource xmp = TypeUtils.as(resItem, XmpResource.class);
                    if (xmp != null) {
                        xmpData = xmp.getXmpData();
                    }
                }
            }
        }

        // The loader is built from the sources chosen above; if it is null, no data loader is set
        // on either branch.
        CodecLoader imageDataLoader = this.imageData.createLoader(this.alternateSource, this.primarySource, loadOptions);
        this.mergeLayers = false;
        // mergeLayers becomes true only when the options are a PsdLoadOptions with merging
        // enabled; any other options type leaves it false.
        if (loadOptions != null && TypeUtils.is(loadOptions, PsdLoadOptions.class)) {
            this.mergeLayers = ((PsdLoadOptions) ((loadOptions instanceof PsdLoadOptions) ? loadOptions : null)).isMergeLayers();
        }

        // With neither sync nor merge requested, the section loader only serves as a presence test
        // and pixels come through a RasterImageLoader over this image. Otherwise the image data
        // section's own loader decodes the pixels.
        if ((!synceOptionsWithImage) && (!this.mergeLayers)) {
            if (imageDataLoader != null) {
                this.setDataLoader(new RasterImageLoader(this));
            }
        } else if (imageDataLoader != null) {
            this.setDataLoader(imageDataLoader);
        }
    }

    /**
     Gets the XMP metadata of the image.

     @return Metadata in XMP format.
     */
    @Override
    public XmpPacketWrapper getXmpData() {
        // Reads and writes of xmpData share the textLayout monitor with the other accessors;
        // saveData turns the value into an image resource.
        synchronized (this.textLayout) {
            return xmpData;
        }
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        synchronized (this.textLayout) {
            xmpData = value;
        }
    }

    @Override
    public long getFileFormat() {
        return 64L;
    }

    @Override
    public boolean hasAlpha() {

        // With layers present, the result is true as soon as any layer reports alpha. Without
        // layers, it checks for a channel beyond the mode's color channels: mode 3 with 4 channels
        // gives true, mode 1 with 1 channel gives false, and any other mode gives false.
        Layer[] layers = this.getLayers();

        if (layers != null && layers.length > 0) {
            for (Layer psdImageLayer : layers)
            {
                if (psdImageLayer.hasAlpha()) {
                    return true;
                }
            }
            return false;
        } else {
            short colorModel = this.psdHeader.getColorMode();
            short channelCount = this.psdHeader.getChannelCount();
            if ((colorModel == 3) && (channelCount > 3)) {
                return true;
            } else if ((colorModel == 4) && (channelCount > 4)) {
                return true;
            } else if ((colorModel == 1) && (channelCount > 1)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public double getVerticalResolution() {
        // Uses the first ResolutionInfo resource and falls back to 72 when there is none; the
        // horizontal getter works the same way.
        synchronized (this.textLayout) {
            ResolutionInfo resolutionInfo = this.findResolutionInfo();
            if (resolutionInfo != null) {
                return resolutionInfo.getVerticalResolution().getValue();
            }

            return 72;
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        // Throws rather than creating a ResolutionInfo resource, so only images that already carry
        // one can change their resolution.
        synchronized (this.textLayout) {
            ResolutionInfo resolutionInfo = this.findResolutionInfo();
            if (resolutionInfo == null) {
                throw new PsdImageException("ResolutionInfo resource not found and can not set proper resolution");
            }
            resolutionInfo.setVerticalResolution(new ResolutionValue(value));
        }
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (this.textLayout) {
            ResolutionInfo resolutionInfo = this.findResolutionInfo();
            if (resolutionInfo != null) {
                return resolutionInfo.getHorizontalResolution().getValue();
            }

            return 72;
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (this.textLayout) {
            ResolutionInfo resolutionInfo = this.findResolutionInfo();
            if (resolutionInfo == null) {
                throw new PsdImageException("ResolutionInfo resource not found and can not set proper resolution");
            }
            resolutionInfo.setHorizontalResolution(new ResolutionValue(value));
        }
    }

    /**
     * The profile accessors replace only the fields; the data loader built in the constructor from
     * the earlier values is not rebuilt here.
     */
    public StreamSource getPrimarySource() {
        synchronized (this.textLayout) {
            return primarySource;
        }
    }

    public void setPrimarySource(StreamSource value) {
        synchronized (this.textLayout) {
            primarySource = value;
        }
    }

    public StreamSource getAlternateSource() {
        synchronized (this.textLayout) {
            return alternateSource;
        }
    }

    public void setAlternateSource(StreamSource value) {
        synchronized (this.textLayout) {
            alternateSource = value;
        }
    }

    public StreamSource getCompositeSource() {
        synchronized (this.textLayout) {
            return compositeSource;
        }
    }

    public void setCompositeSource(StreamSource value) {
        synchronized (this.textLayout) {
            compositeSource = value;
        }
    }

    public short getColorMode() {
        synchronized (this.textLayout) {
            return psdHeader.getColorMode();
        }
    }

    public void setColorMode(short value) {
        // Changing the mode also drops every adjustment layer, and the remaining layers go through
        // replaceLayers, which resets the data loader when any layers are left.
        synchronized (this.textLayout) {
            psdHeader.setColorMode(value);
            removeAdjustmentLayers();
        }
    }

    public short getCompression() {
        synchronized (this.textLayout) {
            // Compression comes from the image data section, not from the header.
            return this.imageData.getCompression();
        }
    }

    public int getChannelCount() {
        synchronized (this.textLayout) {
            return psdHeader.getChannelCount();
        }
    }

    public int getBitDepth() {
        synchronized (this.textLayout) {
            return psdHeader.getBitDepth();
        }
    }

    public PsdResource[] getImageResources() {
        synchronized (this.textLayout) {
            return this.imageResources.getResources();
        }
    }

    public void setImageResources(PsdResource[] value) {
        synchronized (this.textLayout) {
            imageResources.setResources(value);
        }
    }

    public int getPsdVersion() {
        synchronized (this.textLayout) {
            return psdVersion;
        }
    }

    public void setPsdVersion(int value) {
        synchronized (this.textLayout) {
            psdVersion = value;
        }
    }

    @Override
    public int getWidth() {
        return this.psdHeader.getWidth();
    }

    @Override
    public int getHeight() {
        return this.psdHeader.getHeight();
    }

    @Override
    public int getBitsPerPixel() {
        synchronized (this.textLayout) {
            PsdHeader header = psdHeader;
            // Channels times bit depth, capped at 32: 3×8 = 24, 4×8 = 32, 4×16 = 64 capped to 32.
            return MathHelper.min(header.getChannelCount() * header.getBitDepth(), 32);
        }
    }

    @Override
    public int getPageCount() {
        // Pages are the layers, so an image without layers reports zero pages.
        Layer[] images = this.getLayersLocked();
        return images == null ? 0 : images.length;
    }

    @Override
    public Image[] getPages() {
        return this.getLayersLocked();
    }

    @Override
    @Deprecated
    public Image getDefaultPage() {
        // Returns the active layer when layers exist, otherwise the image itself, which avoids the
        // exception getActiveLayer throws on an empty layer list.
        return getPageCount() > 0 ? getActiveLayer() : this;
    }

    /**
     Returns layers array

     @return PsdLayer layers array
     */
    public Layer[] getLayers() {
        // Gives an empty array once layerAndMaskInfo has been set to null by disposal.
        return this.layerAndMaskInfo != null ? this.layerAndMaskInfo.getLayers() : new Layer[0];
    }

    public void setLayers(Layer[] value)
    {
        if (this.layerAndMaskInfo != null)
        {
            this.layerAndMaskInfo.setLayers(value);
        }
        if ((value == null) && (this.imageData != null))
        {
            setDataLoader(this.imageData.createLoader(this.alternateSource, this.primarySource, null));
        }
    }

    public Layer[] getLayersLocked() {
        synchronized (this.textLayout) {
            return this.getLayers();
        }
    }

    public void replaceLayers(Layer[] layers)
    {
        synchronized (this.textLayout) {
            this.setLayers(layers);
            if (layers!= null && layers.length > 0)
            {
                this.setDimensions(this.getWidth(), this.getHeight(), true);
            }
        }
    }

    /**
     Returns the layer resources.
     */
    public LayerResource[] getLayerResources() {
        synchronized (this.textLayout) {
            return layerAndMaskInfo.getResources();
        }
    }

    public void setLayerResources(LayerResource[] value)
    {
        synchronized (this.textLayout) {
            this.layerAndMaskInfo.setResources(value);
        }
    }

    public MaskInfo getMaskInfo() {
        synchronized (this.textLayout) {
            return layerAndMaskInfo.getMaskInfo();
        }
    }

    public boolean isTransparencyEnabled() {
        synchronized (this.textLayout) {
            return layerAndMaskInfo.isTransparencyEnabled();
        }
    }

    public void setTransparencyEnabled(boolean value) {
        synchronized (this.textLayout) {
            layerAndMaskInfo.setTransparencyEnabled(value);
        }
    }

    @Override
    public boolean hasTransparentColor() {
        return isTransparencyEnabled();
    }

    /**
     Returns active layer.
     */
    public Layer getActiveLayer()
    {
        synchronized (this.textLayout) {
            this.verifyNotDisposed();
            if (activeLayer == null) {
                Layer[] layers = layerAndMaskInfo.getLayers();
                if (layers.length > 0) {
                    activeLayer = layers[0];
                } else {
                    throw new PsdImageException(
                            "There is no active layer and no layers in image. Please note: indexed and duatone psd images do not contain layers at all.");
                }
            }
            return activeLayer;
        }
    }

    public void setActiveLayer(Layer value) {
        // Null is accepted and clears the choice; a non-null layer must have this image as its
        // container.
        synchronized (this.textLayout) {
            this.verifyNotDisposed();
            if ((value != null) && (value.getContainer() != this)) {
                throw new PsdImageException("The active layer cannot be set as it belongs to another image.");
            }
            this.activeLayer = value;
        }
    }

    public boolean hasSingleLayer()
    {
        synchronized (this.textLayout) {
            synchronized (this.layerLock) {
                Layer[] layers = getLayers();
                if (layers != null) {
                    return (layers.length == 1 || layers.length == 0);
                }
                return false;
            }
        }
    }

    @Override
    public float getImageOpacity() {
        // The calculator is driven over the whole image bounds by DecodeScheduler and collects the
        // opacity while the pixels are visited.
        OpacityCalculator worker = new OpacityCalculator(this);
        DecodeScheduler.run(this.getBounds(), worker);
        return worker.getOpacity();
    }

    @Override
    public boolean isModified() {
        Layer[] images = this.getLayersLocked();
        if (images == null) {
            return false;
        }

        for (Layer imageItem : images) {
            if (imageItem.isModified()) {
                return true;
            }
        }
        return false;

    }

    public LayerAndMaskInfo getLayerAndMaskInfo() {
        synchronized (this.textLayout) {
            return layerAndMaskInfo;
        }
    }

    /**
     Image header.
     */
    public PsdHeader getPsdHeader() {
        return psdHeader;
    }

    public void setPsdHeader(PsdHeader value)
    {
        psdHeader = value;
    }

    /**
     Gets the object used for synchronization.
     */
    public Object getSyncRoot2()
    {
        // When a data stream container exists, its monitor is used, so saving and initializing
        // share the lock with the stream.
        return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : syncRoot;
    }

    /**
     Gets the collection of images that exist within the multipage image
     of this instance.

     @return The collection of images that exist within the multipage image
             of this instance.
     */
    @Override
    public PieceEntry[] getPageEntries() {
        // Page entries are the same layer array returned by getPages.
        return this.getLayersLocked();
    }

    @Override
    public PixelDataFormat getRawDataFormat() {
        return this.psdHeader.getPixelDataFormat();
    }

    public final void addLayer(Layer layer)
    {
        this.appendLayer(layer);
    }

    public final Layer mergeLayer(Layer layer, Layer layerBelow)
    {
        layerBelow.mergeLayer(layer);
        return layer;
    }

    public final void flattenImage()
    {
        Rectangle bounds = this.getBounds();
        Layer background = this.createBackgroundLayer(this.findMaxLayerId());
        background.setContainer(this);
        background.setBoundsAndResize(bounds);

        SolidColorLoader solidColorLoader = new SolidColorLoader(background, Color.getWhite().toArgb());
        DecodeScheduler.run(background.getBounds(), solidColorLoader);

        // 1852797549L is the 'norm' blend mode key
        IPartialArgb32PixelLoader[] pipeSequence = new IPartialArgb32PixelLoader[] { new OffsetLoader(this, bounds, 1852797549L, (byte)0xFF), new CanvasWriter(background) };

        LoaderChain filterPipe = new LoaderChain(pipeSequence);

        FilterRunner layerWorker = new FilterRunner(background, filterPipe);
        DecodeScheduler.run(bounds, layerWorker);

        // The layers are copied into a list before disposing, so the loop does not walk the array
        // that replaceLayers changes afterwards.
        Iterator iterator = new List<Layer>(this.getLayersLocked()).iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((Layer) iterator.next()).dispose();
            }
        }
        finally
        {
            if (TypeUtils.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // The single background layer replaces all others, which also resets the data loader, and
        // its layer index is then set to 2.
        this.replaceLayers(new Layer[] { background });
        background.setLayerIndex(2);
    }

    public final Layer addRegularLayer() {
        // The identifier comes from nextLayerIndex, and the name is built from it: with a maximum
        // identifier of 3, the layer gets id 4 and the name "Layer 4", and covers the full canvas.
        int id = this.nextLayerIndex();
        Layer imageLayer = this.createLayer(id, StringUtils.concat(new String[] { "Layer ", Int32Formatter.format(id) }), this.getWidth(), this.getHeight());
        this.appendLayer(imageLayer);
        return imageLayer;
    }

    public final TextLayer addTextLayer(String layerName, Rectangle layerRect)
    {
        // The layer is appended before setText, and its text is the same string as its name.
        TextLayer layer = TextLayerFactory.create(this.nextLayerIndex(), this.layerAndMaskInfo, layerName, layerRect);
        this.appendLayer(layer);
        layer.setText(layerName);
        return layer;
    }

    public final BasicAdjustmentLayer addBasicAdjustmentLayer() {
        int id = this.nextLayerIndex();
        // Each add method below takes the next identifier, builds the layer with the header for
        // format details, and appends it through appendLayer.
        BasicAdjustmentLayer adjustmentLayer = AdjustmentLayerFactory.createBasicAdjustmentLayer(this.psdHeader, id);
        this.appendLayer(adjustmentLayer);
        return adjustmentLayer;
    }

    public final ColorLayer addColorLayer() {
        // The defaults are hue 0, a 0 and b 1, which all overloads fill in before calling the
        // three-argument form.
        return this.addColorLayer((float) 0.0, (float) 0.0, (float) 1);
    }

    public final ColorLayer addColorLayer(float hue) {
        return addColorLayer(hue, (float) 0.0, (float) 1);
    }

    public final ColorLayer addColorLayer(float hue, float a) {
        return this.addColorLayer(hue, a, (float) 1);
    }

    public final ColorLayer addColorLayer(float hue, float a, float b) {
        int id = this.nextLayerIndex();
        ColorLayer colorLayer = AdjustmentLayerFactory.createColorLayer(this.psdHeader, id, hue, a, b);
        this.appendLayer(colorLayer);
        return colorLayer;
    }

    public final GradientLayer addGradientLayer() {
        int id = this.nextLayerIndex();
        GradientLayer gradientLayer = AdjustmentLayerFactory.createGradientLayer(this.psdHeader, id);
        this.appendLayer(gradientLayer);
        return gradientLayer;
    }

    public final PatternLayer addPatternLayer() {
        int id = this.nextLayerIndex();
        PatternLayer patternLayer = AdjustmentLayerFactory.createPatternLayer(this.psdHeader, id);
        this.appendLayer(patternLayer);
        return patternLayer;
    }

    public final ColorFillLayer addColorFillLayer(Color color) {
        int id = this.nextLayerIndex();
        ColorFillLayer colorFillLayer = AdjustmentLayerFactory.createColorFillLayer(this.psdHeader, id);
        // The layer receives a Clone of the color, not the caller's instance.
        colorFillLayer.setColor(color.Clone());
        this.appendLayer(colorFillLayer);
        return colorFillLayer;
    }

    public final ColorLayer addAlternateColorLayer() {
        return this.addAlternateColorLayer((float) 0.0, (float) 0.0, (float) 1);
    }

    public final ColorLayer addAlternateColorLayer(float hue) {
        return this.addAlternateColorLayer(hue, (float) 0.0, (float) 1);
    }

    public final ColorLayer addAlternateColorLayer(float hue, float a) {
        return this.addAlternateColorLayer(hue, a, (float) 1);
    }

    public final ColorLayer addAlternateColorLayer(float hue, float a, float b) {
        // Uses the same factory call as addColorLayer, so both produce the same layer kind.
        int id = this.nextLayerIndex();
        ColorLayer solidLayer = AdjustmentLayerFactory.createColorLayer(this.psdHeader, id, hue, a, b);
        this.appendLayer(solidLayer);
        return solidLayer;
    }

    public final SolidLayer addSolidLayer() {
        int id = this.nextLayerIndex();
        SolidLayer solidLayer = AdjustmentLayerFactory.createSolidLayer(this.psdHeader, id);
        this.appendLayer(solidLayer);
        return solidLayer;
    }

    public final RectangleLayer addRectangleLayer(int width, int height)
    {
        int id = this.nextLayerIndex();
        // The rectangle layer is sized from the arguments, not from the canvas.
        RectangleLayer rectLayer = AdjustmentLayerFactory.createRectangleLayer(this.psdHeader, id, width, height);
        this.appendLayer(rectLayer);
        return rectLayer;
    }

    public LayerGroup addLayerGroup(String groupName, int splitPosition, boolean isOpen)
    {
        // splitPosition must lie within the existing layers, so an image with no layers always
        // throws here.
        Layer[] layers = this.getLayers();
        if ((splitPosition < 0) || ((layers == null) || (splitPosition > (layers.length - 1))))
        {
            throw new PsdImageException("Index must be in bounds of Layers count");
        }

        boolean fail = true;
        // Two LayerGroup records are built: a divider named "</Layer group>" with section type 3,
        // and a folder named groupName whose type depends on isOpen. Both carry a name resource
        // and a divider-settings resource and use flags 24.
        LayerGroup newLyaerBefore = LayerGroup.create(this);
        LayerGroup newLayerAfter = null;
        try
        {
            newLyaerBefore.setResources(new LayerResource[2]);

            LayerName layerName = new LayerName();
            layerName.setName("</Layer group>");

            SectionDividerSettings sds = new SectionDividerSettings();
            sds.setSectionType(3);
            sds.setSubType(0);

            newLyaerBefore.getResources()[0] = layerName;
            newLyaerBefore.getResources()[1] = sds;

            newLyaerBefore.setName("</Layer group>");

            newLyaerBefore.setFlags((byte) 24);

            newLayerAfter = LayerGroup.create(this);
            newLayerAfter.setResources(new LayerResource[2]);

            layerName = new LayerName();
            layerName.setName(groupName);
            sds = new SectionDividerSettings();
            // 1 = open folder, 2 = closed folder
            sds.setSectionType(isOpen ? 1 : 2);
            sds.setSubType(0);
            newLayerAfter.getResources()[0] = layerName;
            newLayerAfter.getResources()[1] = sds;
            newLayerAfter.setName(groupName);
            newLayerAfter.setFlags((byte) 24);

            // Under layerLock, the divider and the folder are inserted at splitPosition and the
            // next slot, and the later layers shift by two. For example, [A, B, C] split at 1
            // becomes [A, divider, folder, B, C]. The method returns the divider record.
            synchronized (this.layerLock)
            {
                layers = this.getLayers();
                if (layers == null)
                {
                    throw new ArgumentNullException("imageLayers");
                }

                Layer[] newLayers = new Layer[layers.length + 2];
                System.arraycopy(layers, 0, newLayers, 0, splitPosition);
                newLayers[splitPosition] = newLyaerBefore;
                newLayers[splitPosition + 1] = newLayerAfter;
                // Opacity -1 as a byte is 0xFF, the fully opaque value.
                newLyaerBefore.setOpacity((byte) -1);
                newLayerAfter.setOpacity((byte) -1);
                if ((layers.length - splitPosition) >= 0) {
                    System.arraycopy(layers, splitPosition, newLayers, splitPosition + 2, layers.length - splitPosition);
                }
                this.setLayers(newLayers);
                fail = false;
                return newLyaerBefore;
            }
        }
        finally {
            // If anything fails before the new array is installed, both new records are closed so
            // they are not left half-built.
            if (fail)
            {
                newLyaerBefore.close();
                if (newLayerAfter != null)
                {
                    newLayerAfter.close();
                }
            }
        }
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        super.resizeWidthProportionally(newWidth, resizeType);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType
    ) {
        super.resizeHeightProportionally(newHeight, resizeType);
    }

    @Override
    public void filter(Rectangle rectangle, FilterOptionsBase filterOptions
    ) {
        // The base filter receives a Clone of the rectangle.
        super.filter(rectangle.Clone(), filterOptions);
    }

    @Override
    public Image getMainImage()
    {
        // The main image is the first layer when there is one, otherwise the image itself.
        Layer[] images = this.getLayersLocked();
        if ((images != null) && (images.length > 0))
        {
            return images[0];
        }
        return this;
    }

    public final void removeSectionDivider()
    {
        if (this.getLayerResources() != null)
        {
            int sectionDividerIndex = -1;
            for (int i = 0; i < this.getLayerResources().length; i++)
            {
                if (TypeUtils.is(this.getLayerResources()[i], SectionDivider.class))
                {
                    sectionDividerIndex = i;
                }
            }
            if (sectionDividerIndex != -1)
            {
                LayerResource[] newRS = new LayerResource[this.getLayerResources()
                        .length - 1];
                int counter = 0;
                for (int i = 0; i < this.getLayerResources().length; i++)
                {
                    if (i != sectionDividerIndex)
                    {
                        newRS[counter++] = this.getLayerResources()[i];
                    }
                }
                this.setLayerResources(newRS);
            }
        }
    }

    public static PsdImage create(PsdHeader psdHeader, ColorData colorData, ImageResources imageResources, LayerAndMaskInfo layerAndMaskInfo, ImageData imageData, IColorPalette palette, int psdVersion, LoadOptions loadOptions, boolean synceOptionsWithImage) {
        // Entry point for callers that have already parsed the five sections; see the private
        // constructor for how the loader and profiles are chosen.
        return new PsdImage(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, palette, psdVersion, loadOptions, synceOptionsWithImage);
    }

    /**
     Dispose current instance.
     Release image streams.
     */
    @Override
    protected void releaseManagedResources()
    {
        // Layers are disposed first. imageData is set to null before setLayers(null), so that call
        // does not rebuild a loader from the section.
        if (this.getLayers() != null)
        {
            for (Layer psdImageLayer : this.getLayers())
            {
                psdImageLayer.dispose();
            }
        }
        this.imageData = null;
        this.setLayers((Layer[]) null);
        this.colorData = null;
        this.psdHeader = null;
        this.imageResources = null;
        this.layerAndMaskInfo = null;
        releaseCache();
        super.releaseManagedResources();
    }

    @Override
    protected void saveData(Stream stream) {
        // Holds the stream container's monitor and then the new output container's monitor for the
        // whole write.
        synchronized (this.getSyncRoot2())
        {
            this.updateMetadata();
            StreamContainer container = new StreamContainer(stream);
            try
            {
                synchronized (container.getSyncRoot())
                {
                    IColorPalette palette = this.getPalette();

                    // Palette resources and color data are rebuilt only when the palette's compact
                    // flag differs from the one recorded at the last update.
                    if ((palette != null) && (compactPalette != palette.isCompactPalette()))
                    {
                        this.updatePalette(palette);
                    }
                    // XMP data is written as an XmpResource that replaces any resource with the
                    // same identifier and is added at the end of the list.
                    if (xmpData != null)
                    {
                        XmpResource xmpInfo = new XmpResource();
                        xmpInfo.setXmpData(xmpData);
                        this.setImageResources(mergeResources(this.getImageResources(), xmpInfo, true));
                    }
                    // The sections are written in file order: header, color data, image resources,
                    // layer and mask info, then image data.
                    this.psdHeader.save(container);
                    this.colorData.save(container);
                    this.imageResources.save(container, this.psdVersion);
                    this.layerAndMaskInfo.save(container, this.psdVersion, this.psdHeader.getBitDepth(), palette, this.psdHeader, -1);
                    this.imageData.save(container);
                    // The encoder starts at the current container position, after the sections,
                    // and uses the header's mode, depth and the data compression.
                    NumberFormatInfo destinationStream =
                            ChannelEncoder.create(new ImageColorInfo(this.psdHeader.getColorMode(), this.imageData.getCompression(), this.psdHeader.getBitDepth()), container, container.getPosition(), this.psdHeader, this.getPalette());

                    try
                    {
                        // ARGB pixels for the full bounds go through LayerPixelLoader into the
                        // encoder, and the container is then truncated to the encoder's length.
                        LayerPixelLoader loader = new LayerPixelLoader(this, destinationStream);
                        this.loadPartialArgb32Pixels(this.getBounds(), loader);
                        container.setLength(destinationStream.getLength());
                    }
                    finally
                    {
                        if (destinationStream != null)
                        {
                            destinationStream.dispose();
                        }
                    }
                }
            }
            finally
            {
                container.close();
            }
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Only the header size changes here; the cache is not reset, unlike the layer-replacing
        // paths.
        this.setDimensions(newWidth, newHeight, false);
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        // Palette resources and color data are resynchronized before the base class handles the
        // change.
        this.updatePalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    protected boolean doUseRecursion(int actionCode) {
        return false;
    }

    @Override
    protected boolean canDoAdjustments()
    {

        Layer[] layers = this.getLayers();
        // Adjustments are allowed only for color modes 2 and 8 or when the image has no layers.
        return (this.psdHeader.getColorMode() == 2)
                || (this.psdHeader.getColorMode() == 8)
                || (layers == null)
                || (layers.length == 0);
    }

    public static PsdResource[] mergeResources(PsdResource[] origRes, PsdResource changedRes, boolean replace) {
        // When origRes is null the method throws. When changedRes is null it returns an empty
        // array. With replace, every entry sharing changedRes's id is dropped: [A(1), B(2)] plus
        // C(1) gives [B, C], and without replace it gives [A, B, C].
        if (origRes == null) {
            throw new ArgumentNullException("resources");
        }
        List<PsdResource> resources = new List<PsdResource>();
        if (changedRes != null) {
            for (PsdResource resItem : origRes) {
                if (replace && (changedRes.getId() == resItem.getId())) {
                    continue;
                }

                resources.addItem(resItem);
            }
            resources.addItem(changedRes);
        }
        return resources.toArray(new PsdResource[0]);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        super.resizeMain(newWidth, newHeight, resizeType);
    }

    @Override
    protected void savePixelsInternal(Rectangle rectangle, int[] pixels) {
        super.savePixelsInternalMain(rectangle.Clone(), pixels);
    }

    @Override
    public void crop(int left, int right, int top, int bottom) {
        super.cropMain(left, right, top, bottom);
    }

    @Override
    public void crop(Rectangle rectangle) {
        // Each non-empty layer that is not a group is shifted by the crop origin. For example, a
        // crop at x 10, y 20 moves left 15 and top 30 to 5 and 10. Its mask, channel data and text
        // transform are adjusted as well, with rendering locked for each layer and unlocked in the
        // finally block.
        this.verifyNotDisposed();
        synchronized (this.textLayout) {
            synchronized (this.layerLock) {
                Layer[] layers = this.getLayers();
                if (layers != null && layers.length > 0) {

                    for (int i = 0; i < layers.length; i++) {
                        try {
                            this.lockRendering(true);
                            Layer layer = layers[i];
                            if (layer.getBounds().isEmpty() || TypeUtils.is(layer, LayerGroup.class)) {
                                continue;
                            }
                            layer.setTop(layer.getTop() - rectangle.getY());
                            layer.setBottom(layer.getBottom() - rectangle.getY());
                            layer.setRight(layer.getRight() - rectangle.getX());
                            layer.setLeft(layer.getLeft() - rectangle.getX());
                            offsetLayerMask(layer, rectangle.Clone());
                            cropLayerEffects(layer, rectangle.Clone());
                            cropVectorShape(layer, rectangle.Clone());
                        } finally {
                            this.unlockRendering(true);
                        }
                        // The header takes the crop size with a cache reset; this runs after each
                        // shifted layer, and when the image has no layers nothing here changes the
                        // size.
                        this.setDimensions(rectangle.getWidth(), rectangle.getHeight(), true);
                    }
                }
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color backgroundColor) {
        {
            // The base rotation runs under layerLock so the layer array is not replaced during the
            // rotation.
            synchronized (this.layerLock)
            {
                super.rotate(angle, resizeProportionally, backgroundColor.Clone());
            }
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlipMain(rotateFlipType);
    }

    @Override
    public BoundedContainer createRenderContainer(ImageOptionsBase options, int multiPageMode, Rectangle destRect) {
        // Merged output, requested by load options or by the multipage options, uses the base
        // composite container; otherwise PsdRenderer renders with the vector rasterization
        // options. options is dereferenced unless mergeLayers is already true.
        if (this.mergeLayers || ((options.getMultiPageOptions() != null) && options.getMultiPageOptions().getMergeLayers()))
        {
            return super.createRenderContainer(options, multiPageMode, destRect);
        }
        PsdRenderer psdRenderer = new PsdRenderer(this);
        return psdRenderer.render(options.getVectorRasterizationOptions(), destRect);
    }

    private int nextLayerIndex() {
        // Result is the maximum layer identifier plus one. With no layers it is 1 + 1 = 2; with
        // layers but no identifier resources, findMaxLayerId gives 0 and the result is 1.
        Layer[] layers = this.getLayersLocked();
        int lastLayerId = 1;
        if ((layers != null) && (layers.length > 0))
        {
            lastLayerId = this.findMaxLayerId();
        }
        return lastLayerId + 1;
    }

    private void appendLayer(Layer layer)
    {
        // When there are no layers yet, the current composite is first copied into a background
        // layer with id 1, so the existing pixels survive. The data loader is then switched to
        // RasterImageLoader before the new layer goes at the end.
        List<Layer> layers = new List<Layer>(ArrayUtils.asList(this.layerAndMaskInfo.getLayers()));

        if (layers.isEmpty())
        {
            Layer defaultLayer = this.createDefaultLayer();
            Rectangle bounds = this.getBounds();
            defaultLayer.savePixels(bounds, this.loadPixels(bounds));
            defaultLayer.setContainer(this);
            layers.addItem(defaultLayer);
            this.setDataLoader(new RasterImageLoader(this));
        }

        layer.setContainer(this);
        layers.addItem(layer);
        this.layerAndMaskInfo.setLayers(layers.toArray(new Layer[0]));
    }

    protected final Layer createDefaultLayer()
    {
        // The default layer is a non-transparent "Background" layer with id 1 covering the full
        // canvas.
        return this.createBackgroundLayer(1);
    }

    private Layer createBackgroundLayer(int id)
    {
        return this.createLayer(id, "Background", this.getWidth(), this.getHeight(), false);
    }

    protected final Layer createLayer(int id, String layerName, int width, int height) {
        return this.createLayer(id, layerName, width, height, false);
    }

    private Layer createLayer(int id, String layerName, int width, int height, boolean transparent)
    {
        // Every created layer starts at the origin with the given width and height.
        return LayerFactory.createLayer(id, this.layerAndMaskInfo, layerName, new Rectangle(0, 0, width, height), transparent);
    }

    private static void offsetLayerMask(Layer layer1, Rectangle rect)
    {
        // Mask bounds move by the negative crop left and top, in the same way as the layer edges
        // in crop.
        LayerMask layerMaskData = layer1.getLayerMask();
        if (layerMaskData != null)
        {
            Rectangle rectangle = layerMaskData.getBounds();
            rectangle.offset(-rect.getLeft(), -rect.getTop());
            layerMaskData.setBounds(rectangle);
        }
    }

    private void cropLayerEffects(Layer layer, Rectangle rect) {
        // Iterates over a clone of the resource array. Each ChannelData resource is wrapped in a
        // cache sized to the image's current width and height and then cropped.
        for (final LayerResource layerResource : layer.getResources().clone()) {
            if (TypeUtils.is(layerResource, ChannelData.class)) {
                final NumericCache cachedData = new NumericCache((ChannelData) layerResource, this.getWidth(), this.getHeight());
                cachedData.crop(rect.Clone());
            }
        }
    }

    private void cropVectorShape(Layer layer, Rectangle rect)
    {
        // Only text layers carry the transform matrix adjusted here; other layers return at once.
        TextLayer vectorInfo = TypeUtils.as(layer, TextLayer.class);
        if (vectorInfo == null)
        {
            return;
        }
        // The matrix center uses integer halves of the image size, for example width 101 gives 50.
        TransformMatrix rescaler = new TransformMatrix(this.getWidth() / 2, this.getHeight() / 2);
        double[] rectCoordinates = vectorInfo.getTransformMatrix().clone();
        rescaler.setValues(rectCoordinates);
        rescaler.applyCrop(rect);
        vectorInfo.setTransformMatrix(rescaler.getValues());
    }

    private void initializeFromSource(ImageSource loadSource, short colorMode, short bitDepth, short channelCount, int version, short compression) {
        this.setUseRawData(false);
        // sourceHelper stays 1 unless every step succeeds. On any exception the finally block
        // disposes the source, and on success it is kept by setSource.
        int sourceHelper = 1;
        try {
            synchronized (this.getSyncRoot2()) {
                IColorPalette readingPalette1 = loadSource.getImage().getPalette();
                // 2 = indexed, 8 = duotone
                if ((colorMode == 2) || (colorMode == 8)) {
                    if (readingPalette1 == null) {
                        throw new PsdImageException(
                                "Cannot create a new indexed or duotone PSD image while palette is not specified.");
                    }
                }
                this.psdHeader = new PsdHeader();
                psdHeader.setBitDepth((short) bitDepth);
                psdHeader.setChannelCount(channelCount);
                psdHeader.setColorMode((short) colorMode);
                psdHeader.setHeight((int) loadSource.getImage().getHeight());
                psdHeader.setWidth((int) loadSource.getImage().getWidth());
                psdHeader.finishSetup();

                this.colorData = new ColorData();
                // For modes 2 and 8 the palette is converted to an indexed palette, whose color
                // bytes become the color data section, and the converted palette is used for the
                // resources.
                if ((colorMode == 2) || (colorMode == 8)) {
                    IndexedPalette indexed = PaletteHelper.toIndexedPalette(readingPalette1);
                    colorData.setData(indexed.getColorBytes());
                    readingPalette1 = indexed;
                }

                this.imageResources = new ImageResources();
                imageResources.setResources(PaletteHelper.updateResources(this.imageResources.getResources(), readingPalette1, version).toArray(new PsdResource[0]));

                this.layerAndMaskInfo = new LayerAndMaskInfo();

                this.imageData = new ImageData();
                imageData.setCompression(compression);

                this.psdVersion = version;

                this.setSource(loadSource);
                // The palette set on the image is the source image's own palette, read again after
                // the resources were built.
                this.setPalette(loadSource.getImage().getPalette());

                sourceHelper = 0;
            }
        }
        finally {
            if (sourceHelper != 0) {
                loadSource.dispose();
            }
        }
    }

    private int findMaxLayerId() {
        // Returns 2 when the layer section or its layers are missing. Otherwise only the first
        // LayerIdentifier in each layer counts, and the result is 0 when no layer has one.
        if ((this.layerAndMaskInfo == null) || (this.layerAndMaskInfo.getLayers() == null)) {
            return 2;
        } else {
            int result = 0;
            for (Layer dataItem : this.layerAndMaskInfo.getLayers()) {
                for (LayerResource rawResEntry : dataItem.getResources()) {
                    if (TypeUtils.is(rawResEntry, LayerIdentifier.class)) {
                        result = MathHelper.max(result, ((LayerIdentifier) rawResEntry).getId());
                        break;
                    }
                }
            }
            return result;
        }
    }

    private void removeAdjustmentLayers() {
        boolean updateLayers = false;
        List<Layer> layers = new List<Layer>(ArrayUtils.asList(this.getLayersLocked()));
        // Walking from the end keeps indices valid while adjustment layers are removed; layers are
        // replaced only if something was removed.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get_Item(i);
            if (TypeUtils.is(layer, AdjustmentLayer.class)) {
                updateLayers = true;
                layers.removeItem(layer);
            }
        }

        if (updateLayers) {
            this.replaceLayers(layers.toArray(new Layer[0]));
        }
    }

    private void setDimensions(int width, int height, boolean needResetCache)
    {
        // Only the header size changes; with needResetCache a new RasterImageLoader replaces the
        // data loader so cached pixels are not reused.
        this.psdHeader.setWidth(width);
        this.psdHeader.setHeight(height);
        if (needResetCache)
        {
            this.setDataLoader(new RasterImageLoader(this));
        }
    }

    private void initializeBlank(int width, int height, IColorPalette palette, short colorType, short bitDepth, short channelCount, int version, short compression)
    {
        // Same steps as initializeFromSource but with explicit size and palette, and the indexed
        // palette, not the argument, is set on the image.
        synchronized (this.getSyncRoot2())
        {
            // 2 = indexed, 8 = duotone
            if ((colorType == 2) || (colorType == 8))
            {
                if (palette == null)
                {
                    throw new PsdImageException(
                            "Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }
            }

            IColorPalette readingPalette = palette;
            this.psdHeader = new PsdHeader();
            psdHeader.setBitDepth(bitDepth);
            psdHeader.setChannelCount(channelCount);
            psdHeader.setColorMode(colorType);
            psdHeader.setHeight(height);
            psdHeader.setWidth(width);
            psdHeader.finishSetup();
            this.setLoader(new RotateFlipProcessor(this));
            this.colorData = new ColorData();
            if ((colorType == 2) || (colorType == 8))
            {
                IndexedPalette indexed = PaletteHelper.toIndexedPalette(palette);
                colorData.setData(indexed.getColorBytes());
                readingPalette = indexed;
            }

            this.imageResources = new ImageResources();
            imageResources.setResources(PaletteHelper.updateResources(this.imageResources.getResources(), readingPalette, version).toArray(new PsdResource[0]));
            this.layerAndMaskInfo = new LayerAndMaskInfo();
            this.imageData = new ImageData();
            imageData.setCompression(compression);

            this.psdVersion = version;
            this.setPalette(readingPalette);
        }
    }

    private ResolutionInfo findResolutionInfo()
    {
        ResolutionInfo resolution = null;
        // Returns the first ResolutionInfo resource, or null when none exists; both resolution
        // getters and setters depend on this.
        for (PsdResource resItem : this.imageResources.getResources())
        {
            if (TypeUtils.is(resItem, ResolutionInfo.class))
            {
                resolution = (ResolutionInfo)resItem;
                break;
            }
        }
        return resolution;
    }

    private void updatePalette(IColorPalette palette) {
        // A null palette clears the color data to an empty array and leaves compactPalette
        // unchanged. Otherwise the indexed form supplies both the updated resources and the color
        // bytes.
        IndexedPalette indexedPalette = null;
        if (palette != null) {
            indexedPalette = PaletteHelper.toIndexedPalette(palette);
            compactPalette = palette.isCompactPalette();
        }

        List<PsdResource> res = PaletteHelper.updateResources(imageResources.getResources(), indexedPalette, psdVersion);

        byte[] pal = (indexedPalette == null) ? new byte[0] : indexedPalette.getColorBytes();
        imageResources.setResources(res.toArray(new PsdResource[0]));
        this.colorData.setData(pal);
    }

}
