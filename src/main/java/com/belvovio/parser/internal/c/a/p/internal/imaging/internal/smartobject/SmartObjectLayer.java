/*
 * Represents a layer whose pixels come from smart object contents. The owning document's resource
 * handler stores those contents under the Guid of the layer's active resource. The layer tracks
 * that active resource (layerResource) and the indices of its placed and smart object entries in
 * the resource array, and reloadResource recomputes all three when onResourcesChanged runs.
 * Reading, writing, embedding, linking and relinking all pass the active Guid to resourceHandler.
 * applyResourceChange then swaps or adds resource records so their kind matches the new state, and
 * applyImagePixels warps rendered contents into the layer's own pixels. resourceHandler must be
 * set through initResourceHandler or setResourceHandler before any of these calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.smartobject;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdLayerDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.imaging.internal.rotation.LoadOptions2;
import com.belvovio.parser.internal.imaging.internal.rotation.RotateFlipProcessor;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerAdditionalInfo;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.rotation.PixelDataLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ResourceSwitch;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SmartResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PlacedResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ResourceInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.AbstractFrameBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.WarpResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ResourceRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.quadrilateral.Quadrilateral;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.QuadrilateralWarper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdLayerParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.FileStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageContainerBase;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class SmartObjectLayer extends PsdLayer {
    public static final String replaceImageOnlyMessage = "You can only replace an embedded smart object layer with an image. " +
            "Please, convert to embedded one first or use another overload method.";

    public static final String copyEmbeddedOnlyMessage = "You can only copy an embedded smart object layer. " +
            "Please, convert to embedded one first.";

    public final static String wrongResourceMessage = "Wrong placed resource or indices";
    public final static String missingResourceMessage = "No placed or smart object resource is found.";
    public final static String duplicateResourceMessage = "Both placed and smart embedded object resources is found.";
    // Index of the smart object resource in the layer resources, or -1 when absent.
    private int smartObjectResourceIndex;
    // Index of the placed resource in the layer resources, or -1 when absent.
    private int placedResourceIndex;
    /**
     * Active resource that supplies the Guid, bounds and transform values; it is the placed block
     * when one was found, otherwise the smart object record.
     */
    private WarpResource layerResource;
    /**
     * Document-level store of contents keyed by Guid; it stays null when the container is not a
     * PsdImage.
     */
    private PsdLayerDocument resourceHandler;

    /**
     * Runs the private constructor first, so both indices start at -1 and a PixelDataLoader is
     * installed, then stores the resources and replaces that handler with a RotateFlipProcessor.
     */
    public SmartObjectLayer(ColorModel2 colorModel, Palette palette, LoadOptions2 options,
                            ResourceBlock[] resources) {
        this(colorModel, palette);
        setResources(resources);
        setHandler(new RotateFlipProcessor(this, options));
    }

    /**
     * The -1 indices mean no resource is known until reloadResource fills them in.
     */
    private SmartObjectLayer(ColorModel2 colorModel, Palette palette) {
        this.smartObjectResourceIndex = -1;
        this.placedResourceIndex = -1;
        setColorModel(colorModel);
        setPalette(palette);
        setHandler(new PixelDataLoader(this, palette, colorModel));
    }

    /**
     * Bounds are kept on the active resource, so this getter and the setter below read and write
     * it directly.
     */
    public final Rectangle2 resizeChannels() {
        return this.layerResource.getBounds();
    }

    public final void setPaletteInfo(Rectangle2 value) {
        this.layerResource.setBounds(value);
    }

    /**
     * Looks up the handler's entry for the active Guid; setResourceInfo passes an entry to the
     * handler with no Guid argument.
     */
    public final ResourceInfo refreshLayerInfo() {
        return this.resourceHandler.getResourceByKey(this.layerResource.getCollection());
    }

    public final void setResourceInfo(ResourceInfo value) {
        this.resourceHandler.setResource(value);
    }

    /**
     * Returns the SmartObjectType code the handler reports for the active Guid, such as 0 for
     * embedded; the replace, embed and link methods branch on this value.
     */
    public final int updateReferencePoint() {
        Guid guid = this.layerResource.getCollection();
        return this.resourceHandler.getResourceStatus(guid);
    }

    public final byte[] getFlagsInfo() {
        return createBlankHeader();
    }

    public final void setContents(byte[] value) {
        writeResourceBytes(value);
    }

    public final void setResourceHandler(PsdLayerDocument value) {
        this.resourceHandler = value;
    }

    /**
     * Only an AbstractFrameBlock resource carries the non-affine values, so any other active
     * resource makes this throw NotSupportedException.
     */
    public final Quadrilateral getTimeInfo() {
        AbstractFrameBlock plLd = TypeUtils.asType(this.layerResource, AbstractFrameBlock.class);
        if (plLd != null) {
            double[] values = plLd.validateBoundsType();
            return new Quadrilateral(values);
        } else {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    /**
     * Has the same type requirement as getTimeInfo; the quadrilateral is written back in its array
     * form.
     */
    public final void setNonAffineTransform(Quadrilateral value) {
        AbstractFrameBlock plLd = TypeUtils.asType(this.layerResource, AbstractFrameBlock.class);
        if (plLd != null)
            plLd.setNonAffineValues(value.toArray());
        else
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
    }

    /**
     * Builds the quadrilateral from the value array that every WarpResource exposes, so no type
     * check is needed here.
     */
    public final Quadrilateral getFillOpacityInfo() {
        double[] values = this.layerResource.getValues();
        return new Quadrilateral(values);
    }

    public final void setTransform(Quadrilateral value) {
        this.layerResource.setValues(value.toArray());
    }

    public final WarpResource getNameInfo() {
        return this.layerResource;
    }

    /**
     * Writes the currently stored content bytes to fileName, and the finally block closes the
     * stream even when the write throws.
     */
    public final void saveToFile(String fileName) {
        byte[] contents = getFlagsInfo();
        FileStreamFactory fileStreamFactory = FileStreamFactory.createFileStream(fileName, false);
        try {
            fileStreamFactory.write(contents);
        } finally {
            fileStreamFactory.close();
        }
    }

    /**
     * Asks the handler to render the contents found under the Guid's key, passing the given source
     * through.
     */
    public final Image2 renderImage(ImageSource source) {
        Guid guid = this.layerResource.getCollection();
        return this.resourceHandler.renderResource(guid.getKey(), source);
    }

    /**
     * Only embedded layers (code 0) accept an image. The image is serialized into memory and
     * stored as the new contents, and then it is warped onto the layer's pixels.
     */
    public final void replaceWithImage(Image2 image) {
        if (updateReferencePoint() != 0)
            throw new FormatException2(replaceImageOnlyMessage);
        // The memory stream is disposed even if saving or storing fails, and in that case the
        // pixels are not touched.
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            image.saveTo(memoryStream);
            writeResourceBytes(memoryStream.toArray());
        } finally {
            memoryStream.dispose();
        }
        applyImagePixels(image);
    }

    /**
     * Links the contents to fileName and points the active resource at the Guid the handler
     * returns. It then renders the new contents into the layer's pixels and calls
     * applyResourceChange(false) to move the records toward the placed form.
     */
    public final void relinkToFile(String fileName) {
        Guid guid = this.resourceHandler.linkExternalFile(this.layerResource.getCollection(), fileName);
        this.layerResource.copyCollectionTo(guid);
        applyImagePixels(this.resourceHandler.renderResource(guid.getKey(), new ImageSource()));
        applyResourceChange(false);
    }

    /**
     * Embeds linked contents. Only availableLinked, or a code outside 0 to 3, gets past the
     * switch. The current bytes are handed back to the handler as the new contents, the resource
     * takes the returned Guid, and applyResourceChange(true) adds or swaps the records.
     */
    public final void getLayerSettings() {
        switch (updateReferencePoint()) {
            case SmartObjectType.embedded:
                throw new NotSupportedException("The smart object is already embedded.");
            case SmartObjectType.unavailableLinked:
                throw new FormatException2("Cannot embed the linked smart object because its file is unavailable.");
            case SmartObjectType.libraryLink:
                throw new NotSupportedException("Embedding the smart object that links to a graphic library is not supported.");
        }

        byte[] data = createBlankHeader();
        Guid guid = this.resourceHandler.replaceResourceContents(this.layerResource.getCollection(), data);
        this.layerResource.copyCollectionTo(guid);
        applyResourceChange(true);
    }

    /**
     * Only embedded layers, or unknown codes, pass the switch. The contents are written to
     * fileName before linking, so the linked file holds the same bytes the layer had embedded.
     */
    public final void linkToFile(String fileName) {
        switch (updateReferencePoint()) {
            case com.belvovio.parser.internal.c.a.p.internal.imaging.internal.smartobject.SmartObjectType.availableLinked:
            case com.belvovio.parser.internal.c.a.p.internal.imaging.internal.smartobject.SmartObjectType.unavailableLinked:
                throw new NotSupportedException("The smart object is already linked to a file.");

            case com.belvovio.parser.internal.c.a.p.internal.imaging.internal.smartobject.SmartObjectType.libraryLink:
                throw new NotSupportedException("The smart object is already linked to a graphic library.");
        }

        saveToFile(fileName);
        Guid guid = this.resourceHandler.linkExternalFile(this.layerResource.getCollection(), fileName);
        this.layerResource.copyCollectionTo(guid);
        applyResourceChange(false);
    }

    /**
     * Relinks only when the handler's entry for the Guid is a MetricsHelper; any other entry
     * throws FormatException2.
     */
    public final void replaceContents(String fileName) {
        if (TypeUtils.isType(this.resourceHandler.getResourceByKey(this.layerResource.getCollection()), MetricsHelper.class)) {
            relinkToFile(fileName);
            return;
        }
        throw new FormatException2("Use ReplaceContents to change embedded smart layer to linked instead.");
    }

    /**
     * Re-renders the contents into the layer's pixels and disposes of the rendered image
     * afterwards. Any RuntimeException from rendering, warping or disposing is swallowed, so
     * callers never see an error.
     */
    public final void getSectionDivider() {
        // Failures while rendering the contents are ignored.
        try {
            Image2 image = renderImage(new ImageSource());
            try {
                applyImagePixels(image);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (RuntimeException err) {
        }

    }

    /**
     * The handler builds the copy, and it receives this layer as its source.
     */
    public final SmartObjectLayer createDefaultHeader() {
        return this.resourceHandler.copySmartObjectLayer(this);
    }

    /**
     * Builds a copy inside the same PsdImage. The resources are decoded again from the current
     * ones, and the header fields, channels, mask and additional info are copied. Both names get a
     * " copy" suffix, and the new layer is inserted right after this one. The cast fails if the
     * container is not a PsdImage.
     */
    public final SmartObjectLayer createPlaceholderHeader() {
        PsdImage psd = (PsdImage)this.getContainer();
        LoadOptions2 loadOptions = psd.getLayerAndMaskInfo().getLoadOptions();
        ColorModel2 colorModel = this.getHeader().getColorModel();
        ObjectItem sourcePalette = ObjectItem.fromPalette(this.getPalette());

        SmartObjectLayer newLayer = new SmartObjectLayer(
                colorModel,
                sourcePalette,
                loadOptions,
                PsdLayerParser.decodeResources(this.getResources())
        );

        newLayer.applyBounds(this.getBoundsRect().Clone());
        newLayer.setTimestamp(this.getTimestamp());
        newLayer.setOpacity(this.getOpacity());
        newLayer.setClippingFlag(this.getClippingFlag());
        newLayer.setFlagsByte(this.getFlagsByte());
        newLayer.setReserved(this.getReserved());
        newLayer.setChannels(ChannelData.copyOf(this.getChannels()));
        newLayer.setLayerMask(LayerMask.copyOf(this.getLayerMask()));
        newLayer.setAdditionalInfo(LayerAdditionalInfo.copyOf(this.getAdditionalInfo()));
        newLayer.setLayerNameValidated(StringUtils.concat(new String[]{this.getLayerName(), " copy"}));
        newLayer.setDisplayName(StringUtils.concat(new String[]{this.getDisplayName(), " copy"}));
        newLayer.setDirty(false);
        psd.insertLayerAfter(this, newLayer);
        return newLayer;
    }

    /**
     * Scans for WarpResource entries. Those of AbstractFrameBlock type count as placed and the
     * rest as smart object records. A later match of one kind replaces an earlier one until both
     * kinds have been seen, and then the loop stops. The indices come back through the one-element
     * arrays, or -1 when absent. For example, [other, record at 1, placed at 2] yields indices 1
     * and 2 and returns the placed block.
     */
    public static WarpResource findSmartObjectResource(ResourceBlock[] resources, int[]
            smartObjectIndex, int[] placedLayerIndex) {
        smartObjectIndex[0] = -1;
        placedLayerIndex[0] = -1;
        ResourceRecord smartObject = null;
        AbstractFrameBlock plLd = null;

        for (int i = 0; i < resources.length; i++) {
            ResourceBlock resource = resources[i];
            WarpResource warpResource = TypeUtils.asType(resource, WarpResource.class);
            if (warpResource != null) {
                AbstractFrameBlock placedResource = TypeUtils.asType(resource, AbstractFrameBlock.class);
                if (placedResource == null) {
                    smartObject = (ResourceRecord)warpResource;
                    smartObjectIndex[0] = i;
                } else {
                    plLd = placedResource;
                    placedLayerIndex[0] = i;
                }

                if (smartObject != null && plLd != null)
                    break;
            }
        }

        // Throws when neither kind was found, or when both were found and the placed one is a
        // PlacedResource.
        validateResources(plLd, smartObject);
        return plLd == null ? smartObject : plLd;
    }

    /**
     * Here the resource's getSize value acts as a type code. A non-raster image sets it to 1 for
     * an ImageContainerBase and to 0 otherwise, except when it is already 3, and leaves the pixels
     * alone. A raster image turns 0 or 1 into 2, and its pixels are then warped into the
     * layer-local quadrilateral.
     */
    public final void applyImagePixels(Image2 sourceImage) {
        int currentType = this.layerResource.getSize();
        RasterImage4 rasterImage = TypeUtils.asType(sourceImage, RasterImage4.class);

        if (rasterImage == null) {
            if (currentType != 3)
                this.layerResource.setSize(TypeUtils.isType(sourceImage, ImageContainerBase.class) ? 1 : 0);
            return;
        }

        if (currentType == 0 || currentType == 1)
            this.layerResource.setSize(2);

        // Needs an AbstractFrameBlock resource, because getTimeInfo throws for any other kind.
        Quadrilateral sourceQuad = getTimeInfo().duplicate();
        int[] sourcePixels = rasterImage.loadArgb32Pixels(rasterImage.getBounds().Clone());

        // Removing the offset from the quadrilateral
        int width = getWidth();
        int height = getHeight();

        // Subtracting the layer's top-left corner moves the corners into layer-local coordinates;
        // a corner at (110, 60) on a layer placed at (100, 50) becomes (10, 10).
        Quadrilateral targetQuad = Quadrilateral.subtractPoint(sourceQuad, Point2.to_PointF(
                getBoundsRect().getLocation().Clone())).duplicate();

        // Holds one ARGB value per layer pixel; the warper fills it, and the result is saved over
        // the layer bounds.
        int[] targetPixels = new int[width * height];
        new QuadrilateralWarper(sourcePixels, rasterImage.getSize().Clone(), targetQuad.duplicate()).warp(targetPixels,
                getSize().Clone());

        saveArgb32Pixels(getBounds().Clone(), targetPixels);
    }

    /**
     * The handler is resolved only after the base setup, from the container's PsdImage pixel
     * source.
     */
    @Override
    public void initResourceHandler() {
        super.initResourceHandler();
        this.resourceHandler = findResourceHandler();
    }

    /**
     * Re-scans the resources so that layerResource and both indices match the new array.
     */
    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        reloadResource();
    }

    public final void setStoredResource(Guid value) {
        this.layerResource.copyCollectionTo(value);
    }

    /**
     * First checks that the indices agree with the active resource's kind. A smart object record
     * needs smartObjectResourceIndex set and no placed index, and a placed resource needs the
     * opposite. A PlacedResource is left unchanged unless forceUpdate is true. ResourceSwitch
     * builds the replacement records: a record goes to updateSmartResource, a PlacedResource is
     * swapped inline, and any other kind goes to updatePlacedResource.
     */
    public final void applyResourceChange(boolean forceUpdate) {
        boolean isPlaced = TypeUtils.isType(this.layerResource, PlacedResource.class);
        boolean isSmartObject = TypeUtils.isType(this.layerResource, ResourceRecord.class);
        if ((isSmartObject && (this.placedResourceIndex >= 0 || smartObjectResourceIndex < 0))
                || (isPlaced && (this.placedResourceIndex < 0 || smartObjectResourceIndex >= 0)))
            throw new FormatException2(wrongResourceMessage);

        if (isPlaced && !forceUpdate)
            return;

        ResourceSwitch resourceSwitch = new ResourceSwitch(this.layerResource);
        if (isSmartObject) {
            updateSmartResource(forceUpdate, resourceSwitch);
        } else if (isPlaced) {
            SmartResource smartResource = resourceSwitch.getSmartResource();
            ResourceRecord resourceRecord = resourceSwitch.getResourceRecord();

            // The placed slot is reused for the SmartResource, and the record is added as a
            // separate resource.
            getResources()[placedResourceIndex] = smartResource;
            addResource(resourceRecord);
            this.layerResource = smartResource;
        } else {
            updatePlacedResource(forceUpdate, resourceSwitch);
        }
    }

    /**
     * A lone smart object record is valid, and so is a placed block next to a record as long as
     * the block is not a PlacedResource.
     */
    private static void validateResources(AbstractFrameBlock plLd, ResourceRecord smartObject) {
        if (plLd == null) {
            if (smartObject == null)
                throw new FormatException2(missingResourceMessage);

            return;
        }

        if (smartObject != null && TypeUtils.isType(plLd, PlacedResource.class))
            throw new FormatException2(duplicateResourceMessage);
    }

    /**
     * With forceUpdate, both indices must be set and the active resource must be a SmartResource;
     * the smart object slot then gets a fresh record. Without it, the placed slot gets a
     * PlacedResource, the smart object entry is removed, and its index is cleared.
     */
    private void updatePlacedResource(boolean forceUpdate, ResourceSwitch resourceSwitch) {
        // Replacing embedded smart object by placed file
        if (forceUpdate) {
            if (placedResourceIndex < 0 || smartObjectResourceIndex < 0 || !TypeUtils.isType(this.layerResource, SmartResource.class))
                throw new FormatException2(wrongResourceMessage);

            getResources()[smartObjectResourceIndex] = resourceSwitch.getResourceRecord();
        } else {
            PlacedResource placedResource = resourceSwitch.getPlacedResource();
            getResources()[placedResourceIndex] = placedResource;
            // The entry is looked up through the index while it is still valid, before the index
            // is cleared below.
            removeResource(getResources()[smartObjectResourceIndex]);
            this.layerResource = placedResource;
            smartObjectResourceIndex = -1;
        }
    }

    /**
     * With forceUpdate, a SmartResource is added and the record stays. Otherwise the record's slot
     * is reused for a PlacedResource, so that slot's index moves over: a record at 3 leaves
     * placedResourceIndex at 3 and smartObjectResourceIndex at -1.
     */
    private void updateSmartResource(boolean forceUpdate, ResourceSwitch resourceSwitch) {
        if (forceUpdate) // Adding smart object resource.
            addResource(resourceSwitch.getSmartResource());
        else {
            // Replacing the smart object record by a placed resource.
            PlacedResource placedResource = resourceSwitch.getPlacedResource();
            getResources()[smartObjectResourceIndex] = placedResource;
            this.layerResource = placedResource;
            placedResourceIndex = smartObjectResourceIndex;
            smartObjectResourceIndex = -1;
        }
    }

    /**
     * Fetches the stored bytes for the active Guid; getFlagsInfo, saveToFile and the embed step
     * all read contents this way.
     */
    private byte[] createBlankHeader() {
        Guid guid = this.layerResource.getCollection();
        return this.resourceHandler.getResourceContents(guid);
    }

    /**
     * Null is rejected before the handler is touched; any other array, including an empty one, is
     * stored under the active Guid.
     */
    private void writeResourceBytes(byte[] value) {
        if (value == null)
            throw new ArgumentNullException("data", "Smart object layer contents cannot be null.");

        Guid guid = this.layerResource.getCollection();
        this.resourceHandler.setResourceContents(guid, value);
    }

    /**
     * Returns null when the container is missing or is not a PsdImage, and then every method that
     * uses resourceHandler hits a null reference.
     */
    private PsdLayerDocument findResourceHandler() {
        PsdImage psdImage = TypeUtils.<PsdImage>asType(this.getContainer(), PsdImage.class);
        return psdImage == null ? null : psdImage.getPixelSource();
    }

    /**
     * The arrays only carry values out of findSmartObjectResource, which overwrites their starting
     * contents with -1 before scanning.
     */
    private void reloadResource() {
        int[] arg1 = new int[]{smartObjectResourceIndex};
        int[] arg2 = new int[]{placedResourceIndex};
        this.layerResource = findSmartObjectResource(getResources(), arg1, arg2);
        smartObjectResourceIndex = arg1[0];
        placedResourceIndex = arg2[0];
    }
}
