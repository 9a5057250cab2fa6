/*
 * Keeps a key-to-resource index over a PSD image's two resource lists and uses it to read, write,
 * replace, relink, copy and render smart-object contents. Linked resources are kept in the
 * `layers` list and embedded ones in `auxiliaryItems`. Each method that adds or removes a resource
 * updates both the index and the matching list, so the two stay in step. Converting layers to a
 * smart object takes them out of the image, renders them into a fresh PSD byte array, stores that
 * as a new embedded resource and inserts a smart-object layer that points at the new key. Link
 * paths are resolved against the directory of the image's file, which `getName` caches.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p379.SmartObjectLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.XmpDocumentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p79.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p560.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.ResourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blend.PixelBlending;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.ItemFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.NamedLayerFactory;
import com.belvovio.parser.internal.imaging.internal.rotation.GroupLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.LoadOptions2;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.adjustments.PixelLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.AuxiliaryItems;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.EmbeddedResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ExtendedAuxiliaryItems;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LinkedResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.RasterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Resource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.image.FileStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.LoaderDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.LoaderRegistry;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.l53p.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.l59if.ImageDataInfo;
import com.belvovio.parser.internal.c.a.p.internal.l60if.StreamSource;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60v.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

public class PsdLayerDocument {

    private static final String EXTERNAL_LINK_UPDATE_MESSAGE =
            "Cannot update external library link content because it is not supported. You should convert to external link data source first.";

    /**
     * Lookup from resource key to resource, covering entries of both `layers` and
     * `auxiliaryItems`. Methods that add or drop a resource must update this map as well as the
     * list, or key lookups and list contents drift apart.
     */
    private final DictionaryMap<Guid, Resource> resourceMap;
    private final PsdImage imageSource;

    public final LayerList getLayers() {
        return layers;
    }

    private LayerList layers;

    public final AuxiliaryItems getAuxiliaryItems() {
        return auxiliaryItems;
    }

    private AuxiliaryItems auxiliaryItems;

    /**
     * Resolves the directory of the image's file path on first use and caches it. Stays uncached
     * when there is no image source or the directory resolves to null.
     */
    public final String getName() {
        return cachedName == null ? resolveName() : cachedName;
    }

    private String cachedName;

    /**
     * False for documents built by the private constructor until `ensureLayerStructure` creates
     * the missing lists.
     */
    public final boolean isComplete() {
        return layers != null && auxiliaryItems != null;
    }

    public PsdLayerDocument(LayerList layers, AuxiliaryItems auxiliaryItems, PsdImage imageSource) {
        this.layers = layers;
        this.auxiliaryItems = auxiliaryItems;
        this.imageSource = imageSource;

        // The map is presized to the combined count, then filled from the linked list first and
        // the auxiliary list second.
        resourceMap = new DictionaryMap<>(layers.getCount() + auxiliaryItems.getCount());
        for (Resource resource : layers.getItems()) {
            resourceMap.addItem(resource.getKey(), resource);
        }

        for (Resource resource : auxiliaryItems.getItems()) {
            resourceMap.addItem(resource.getKey(), resource);
        }
    }

    /**
     * Used when the image lacks one or both lists. Both fields stay null and the map starts empty,
     * so methods that touch `layers` or `auxiliaryItems` directly need `ensureLayerStructure` to
     * have run first.
     */
    private PsdLayerDocument(PsdImage imageSource) {
        this.imageSource = imageSource;
        resourceMap = new DictionaryMap<>();
    }

    /**
     * Walks each layer returned by `getLayers`, skipping any layer that is not a
     * `SmartObjectLayer`.
     */
    public final void updateExternalLinks() {
        PsdLayer[] layerArray = imageSource.getLayers();
        for (int i = 0; i < layerArray.length; i++) {
            SmartObjectLayer smartObjectLayer = TypeUtils.tryGet(layerArray[i], SmartObjectLayer.class);
            // only linked (non-embedded) smart objects are updated
            if (smartObjectLayer != null && smartObjectLayer.getKind() != 0) {
                smartObjectLayer.update();
            }
        }
    }

    /**
     * Unlike `updateExternalLinks`, this refreshes every smart-object layer, embedded and linked
     * alike.
     */
    public final void refreshSmartObjects() {
        PsdLayer[] layerArray = imageSource.getLayers();
        for (int i = 0; i < layerArray.length; i++) {
            SmartObjectLayer smartObjectLayer = TypeUtils.tryGet(layerArray[i], SmartObjectLayer.class);
            if (smartObjectLayer != null) {
                smartObjectLayer.refresh();
            }
        }
    }

    /**
     * Only kind 0 (embedded) layers can be copied, because the copy needs its own cloned resource.
     * The returned duplicate is not inserted into the image; the caller places it.
     */
    public final SmartObjectLayer copySmartObjectLayer(SmartObjectLayer layer) {
        if (layer.getKind() != 0) {
            throw new FormatException2(
                    "You can only copy an embedded smart object layer. Please, convert to embedded one first.");
        }
        SmartObjectLayer duplicate = layer.duplicate();
        // The resource is cloned under a fresh key, so the copy's data can change without
        // affecting the original layer.
        Resource clone = cloneResource(getResourceByKey(layer.getResourceKey()));
        duplicate.setResourceKey(clone.getKey());

        // The clone is embedded, so it goes into the auxiliary list, then into the index under the
        // same key.
        auxiliaryItems.add(clone);

        resourceMap.addItem(clone.getKey(), clone);
        return duplicate;
    }

    /**
     * Maps each index into the image's current layer array, failing on the first index outside 0
     * to length-1. Repeated indexes are not filtered out and reach the conversion twice.
     */
    public final SmartObjectLayer convertLayersByIndex(int... layerIndexes) {
        if (layerIndexes == null || layerIndexes.length == 0) {
            throw new FormatException2("No layers to convert.");

        }

        PsdLayer[] layerArray = imageSource.getLayers();
        ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>(layerIndexes.length);
        for (int layerNumber : layerIndexes) {
            if (layerNumber < 0 || layerNumber >= layerArray.length) {
                throw new FormatException2("Layer number is out of range.");
            }

            layers.addItem(layerArray[layerNumber]);
        }

        return convertLayersToSmartObject(layers.toArray(new PsdLayer[0]));
    }

    public final SmartObjectLayer convertLayersToSmartObject(PsdLayer[] layerArray) {
        if (layerArray == null || layerArray.length == 0) {
            throw new FormatException2("No layers to convert.");
        }

        PsdImage psdImage = imageSource;
        // A one-element array serves as an out parameter. `computeLayerBounds` writes the highest
        // image index among the chosen layers into it.
        int[] firstLayer = new int[] { 0 };
        // The union of the chosen layers' bounds is clipped to the image, so the new smart object
        // never extends past the canvas.
        Rectangle2 bounds = Rectangle2.intersect(computeLayerBounds(layerArray, firstLayer), psdImage.getBounds());
        // The name is read before `removeLayers`, while `firstLayer[0]` still indexes the
        // unmodified layer array.
        String firstLayerName = psdImage.getLayers()[firstLayer[0]].getLayerName();

        boolean isImageEmpty = (psdImage.getLayers().length == 0);
        // Removal happens before rendering, because rendering reassigns each layer's container to
        // the temporary image.
        removeLayers(psdImage, layerArray);

        // The export options come from the source image, so the embedded PSD follows the source's
        // settings. Its size is the clipped bounds.
        byte[] psdData = renderLayersToPsd(layerArray, bounds, new ImageDataInfo(psdImage.createExportOptions()));

        // `createSmartObjectLayer` first runs `ensureLayerStructure`, which is what makes
        // `auxiliaryItems` non-null for the add two lines below.
        SmartObjectLayer smartObjectLayer = createSmartObjectLayer(StringUtils.concat(new String[] { firstLayerName, " copy" }),
                bounds);

        String smartObjectDocName = StringUtils.concat(new String[] { firstLayerName, ".psd" });
        Resource smartObjectResource = createPsdResource(smartObjectDocName);

        auxiliaryItems.add(smartObjectResource);
        resourceMap.addItem(smartObjectResource.getKey(), smartObjectResource);
        smartObjectLayer.setResourceKey(smartObjectResource.getKey());

        // When removal emptied a previously non-empty image, the smart object becomes the only
        // layer and its container is set by hand.
        if (psdImage.getLayers().length == 0 && !isImageEmpty) {
            psdImage.setLayers(new PsdLayer[] { smartObjectLayer });
            smartObjectLayer.setContainer((Image2) psdImage);
        } else {
            // After removing n layers, the top selected index shifts down by n-1 when all chosen
            // layers sit at or below it. Example: removing indexes 2, 3 and 5 gives top 5, and the
            // insert goes to 5-2=3, just above the surviving old layer 4.
            psdImage.insertLayer(firstLayer[0] - (layerArray.length - 1), smartObjectLayer);
        }

        // The data is set only after the layer is placed and linked to its resource key; `refresh`
        // then rebuilds the layer from that data.
        smartObjectLayer.setData(psdData);
        smartObjectLayer.refresh();

        return smartObjectLayer;
    }

    /**
     * Scans the image's layer-info blocks. A `LayerList` becomes the linked list, and any other
     * `ResourceItem` is cast to `AuxiliaryItems`. Blocks that are not `ResourceItem`s are skipped.
     */
    public static PsdLayerDocument createFromImage(PsdImage image) {
        LayerList layers = null;
        AuxiliaryItems auxiliaryItems = null;
        boolean hasNeededItems = false;

        ResourceBlock[] layerInfoItems = image.getLayerInfoItems();
        if (layerInfoItems != null) {
            for (ResourceBlock block : layerInfoItems) {
                ResourceItem item = TypeUtils.tryGet(block, ResourceItem.class);
                if (item == null) {
                    continue;
                }

                if (TypeUtils.isInstance(item, LayerList.class)) {
                    layers = (LayerList) item;
                } else {
                    auxiliaryItems = (AuxiliaryItems) item;
                }

                // Recomputed on each block, so the full constructor is used only when both kinds
                // were found; otherwise the lists are created lazily later.
                hasNeededItems = layers != null && auxiliaryItems != null;
            }
        }

        return hasNeededItems
                ? new PsdLayerDocument(layers, auxiliaryItems, image)
                : new PsdLayerDocument(image);
    }

    /**
     * Returns null when the key is absent, through the one-element out array passed to
     * `tryGetValue`.
     */
    public final Resource getResourceByKey(Guid key) {
        Resource[] containedResource = new Resource[] { null };
        resourceMap.tryGetValue(key, containedResource);
        return containedResource[0];
    }

    public final void setResource(Resource resource) {
        Guid key = resource.getKey();
        // The key's presence is checked before `set_Item` overwrites the entry, because list
        // placement below happens only for new keys.
        boolean isNewKey = !resourceMap.containsKey(key);
        resourceMap.set_Item(key, resource);

        // A new key lands in the list matching its type: linked goes to `layers`, anything else
        // goes to `auxiliaryItems`. A stale copy with the same key in the other list is then
        // removed. For an existing key, only the map entry is replaced.
        if (isNewKey) {
            boolean isLinkedResource = TypeUtils.isInstance(resource, LinkedResource.class);
            // Both lookups run before the `put` calls, so they reflect where the key was before
            // this call.
            boolean existsInLayers = layers.find(key) != null;
            boolean existsInAuxiliaryItems = auxiliaryItems.find(key) != null;

            if (isLinkedResource) {
                layers.put(resource);
            } else {
                auxiliaryItems.put(resource);
            }

            if (isLinkedResource && existsInAuxiliaryItems) {
                auxiliaryItems.remove(key);
            } else if (!isLinkedResource && existsInLayers) {
                layers.remove(key);
            }
        }
    }

    public final byte[] getResourceContents(Guid key) {
        Resource resource = resourceMap.get_Item(key);
        // Any resource that is not embedded is treated as linked. Embedded data is returned
        // directly, with no file access.
        EmbeddedResource embeddedResource = TypeUtils.tryGet(resource, EmbeddedResource.class);
        if (embeddedResource != null) {
            return embeddedResource.getData();
        }

        LinkedResource linkedResource = (LinkedResource) resource;
        if (linkedResource.isAdobeLibrary()) {
            throw new NotSupportedException(StringUtils.format(
                    "Cannot get contents '{0}' from Adobe\u043f\u0457\u0405 Photoshop\u043f\u0457\u0405 \u043f\u0457\u0405\u043f\u0457\u0405 library because it is not supported.",
                    new Object[] { linkedResource.getDisplayName() }));
        }

        // Returns null rather than throwing when none of the candidate file locations exists.
        String resolvedLinkPath = resolveLinkPath(linkedResource);
        return resolvedLinkPath != null ? ArgumentValidator.readAllBytes(resolvedLinkPath) : null;
    }

    public final void setResourceContents(Guid key, byte[] contents) {
        Resource resource = resourceMap.get_Item(key);
        EmbeddedResource embeddedResource = TypeUtils.tryGet(resource, EmbeddedResource.class);
        // Linked contents are written straight to the resolved file on disk. Library links, and
        // anything that is neither embedded nor linked, are rejected.
        if (embeddedResource == null) {
            LinkedResource linkedResource = TypeUtils.tryGet(resource, LinkedResource.class);
            if (linkedResource != null && !linkedResource.isAdobeLibrary()) {
                writeBytesToFile(resolveLinkPath(linkedResource), contents);
            } else {
                throw new NotSupportedException(EXTERNAL_LINK_UPDATE_MESSAGE);
            }
        } else {
            embeddedResource.setData(contents);
        }
    }

    public final Image2 renderResource(Guid key, ImageSource options) {
        byte[] resourceContents = getResourceContents(key);
        // Null contents, as from a linked file that cannot be found, make the method return null
        // without touching the image context.
        if (resourceContents != null) {
            if (this.imageSource != null) {
                // The source image is wrapped and installed as its context before decoding the
                // resource bytes.
                PixelBlending.RawDataSource psdThumbnailSource =
                        new PixelBlending.RawDataSource(this.imageSource);
                this.imageSource.setContext(psdThumbnailSource);
            }

            return loadImage(new MemoryStream2(resourceContents), options);
        }

        return null;
    }

    // 0: embedded, 1: linked file found, 2: linked file missing, 3: library link
    public final int getResourceStatus(Guid key) {
        Resource resource = resourceMap.get_Item(key);
        EmbeddedResource embeddedResource = TypeUtils.tryGet(resource, EmbeddedResource.class);
        if (embeddedResource != null) {
            return 0;
        }

        LinkedResource linkedResource = (LinkedResource) resource;
        if (linkedResource.isAdobeLibrary()) {
            return 3;
        }

        // Status 1 or 2 depends only on whether `resolveLinkPath` finds an existing file among its
        // candidates.
        return resolveLinkPath(linkedResource) != null ? 1 : 2;
    }

    /**
     * Replaces the resource under `originalKey` with a new linked resource under a fresh key.
     * Callers that hold the old key, such as smart-object layers, must switch to the returned one.
     */
    public final Guid linkExternalFile(Guid originalKey, String docPath) {
        if (!DateStringValidator.fileExists(docPath)) {
            throw new FormatException2(StringUtils.concat(new String[] { "The provided file does not exist: ", docPath }));
        }

        LinkedResource linkedResource = createLinkResource(docPath);
        Resource originalResource = resourceMap.get_Item(originalKey);
        Guid linkedResourceKey = linkedResource.getKey();

        resourceMap.removeItemByKey(originalKey);
        resourceMap.addItem(linkedResourceKey, linkedResource);

        EmbeddedResource embeddedResource =
                TypeUtils.tryGet(originalResource, EmbeddedResource.class);
        // The original is removed from whichever list holds it: embedded from `auxiliaryItems`,
        // otherwise from `layers`. The new link always goes to `layers`.
        if (embeddedResource == null) {
            layers.remove(originalKey);
        } else {
            auxiliaryItems.remove(originalKey);
        }

        layers.add(linkedResource);
        return linkedResourceKey;
    }

    /**
     * An embedded original keeps its key and only its data changes. A linked original is replaced
     * by a new embedded resource with a fresh key, so the returned key may differ from
     * `originalKey`.
     */
    public final Guid replaceResourceContents(Guid originalKey, byte[] contents) {
        if (contents == null || contents.length <= 0) {
            throw new ArgumentOutOfRangeException2("The provided contents cannot be null or empty");
        }

        Guid linkedResourceKey = new Guid();
        Resource originalResource = resourceMap.get_Item(originalKey);
        // The entry is removed first and re-added under the resulting key at the end. This keeps
        // the map correct whether or not the key changes.
        resourceMap.removeItemByKey(originalKey);

        EmbeddedResource resource =
                TypeUtils.tryGet(originalResource, EmbeddedResource.class);
        if (resource == null) {
            resource = createResourceFromBytes(originalResource, contents);
            layers.remove(originalKey);
            auxiliaryItems.add(resource);
        } else {
            resource.setData(contents);
        }
        // The key's value is copied into a separate `Guid` instance, which is used both as the map
        // key and as the return value.
        resource.getKey().copyTo(linkedResourceKey);

        resourceMap.addItem(linkedResourceKey, resource);
        return linkedResourceKey;
    }

    /**
     * Builds the block sequence for a new smart-object layer: a name item, an int item, the
     * standard items, then the raster data, layer record and default effects, in that order. The
     * builder fixes the layer's bounds.
     */
    private static ResourceBlock[] buildLayerRecords(String layerName, Rectangle2 layerBounds) {
        ObjectList<ResourceBlock> records = new ObjectList<>();
        LayerBuilder builder = new LayerBuilder(false, true);
        builder.getSettings().setBounds(layerBounds);
        builder.getSettings().setDepth(2);

        LayerRecord recordStart = builder.getRecord();
        RasterData rasterData = builder.getRaster();
        records.addItem(ItemFactory.createNamedItem(layerName));
        records.addItem(ItemFactory.createIntItem(0));
        records.addRange(ItemFactory.buildStandardItems(0));
        records.addItem(rasterData);
        records.addItem(recordStart);
        records.addItem(LayerEffects.createDefault());
        return records.toArray(new ResourceBlock[0]);
    }

    private static byte[] renderLayersToPsd(PsdLayer[] layerArray, Rectangle2 bounds, ImageDataInfo imageCreateOptions) {
        byte[] psdData;

        MemoryStream2 stream = new MemoryStream2();
        try {
            imageCreateOptions.setSource(new StreamSource(stream));
            // Clears the XMP data on the shared options before the temporary image is created from
            // them.
            imageCreateOptions.setXmpData(null);

            PsdImage psdImage = (PsdImage) Image2.create(imageCreateOptions, bounds.getWidth(), bounds.getHeight());

            try {
                for (PsdLayer layer : layerArray) {
                    // Groups and smart objects are rejected here. Because the chosen layers were
                    // already removed from the source image, the exception leaves them out of it.
                    if (TypeUtils.isInstance(layer, GroupLayer.class)
                            || TypeUtils.isInstance(layer, SmartObjectLayer.class)) {
                        throw new NotImplementedException(
                                "Conversion of layer groups and smart object layers is not implemented yet");
                    }

                    // Pixel layers take the whole new canvas, while other layers are shifted into
                    // its coordinate space. For example, with bounds at (100,50), a layer at
                    // (120,80)-(220,180) becomes (20,30)-(120,130).
                    layer.applyBounds(
                            TypeUtils.isInstance(layer, PixelLayer.class)
                                    ? psdImage.getBounds()
                                    : offsetBounds(layer.getBoundsRect(), bounds.getLocation()));
                    layer.setContainer((Image2) psdImage);
                }

                psdImage.setLayers(layerArray);

                // The renderer is refreshed before saving, so the saved PSD reflects the newly
                // assigned layers.
                psdImage.getRenderer().refresh();
                psdImage.save(stream);
                psdData = stream.toArray();
            } finally {
                // The temporary image is closed even when rendering throws, and the memory stream
                // is disposed after it in the outer `finally`.
                psdImage.close();
            }
        } finally {
            stream.dispose();
        }

        return psdData;
    }

    private static void removeLayers(PsdImage psdImage, PsdLayer... layers) {
        ObjectList<PsdLayer> remainingLayers = new ObjectList<PsdLayer>(
                ArrayHelper2.toList(psdImage.getLayers()));
        // Iterates backwards so removals do not shift the items still to be checked. Membership is
        // tested with `indexOf` against the given array.
        for (int i = remainingLayers.size() - 1; i >= 0; i--) {
            PsdLayer layer = remainingLayers.get_Item(i);
            if (ArrayHelper2.indexOf(layers, layer) >= 0) {
                remainingLayers.removeItem(layer);
            }
        }

        // The image's layer array is replaced only when at least one layer was actually removed.
        if (psdImage.getLayers().length != remainingLayers.size()) {
            psdImage.setLayers(remainingLayers.toArray(new PsdLayer[0]));
        }
    }

    /**
     * Subtracts the offset from all four edges, keeping the size and moving the origin, as in the
     * worked example in `renderLayersToPsd`.
     */
    private static Rectangle2 offsetBounds(Rectangle2 bounds, Point2 offset) {
        return Rectangle2.fromLeftTopRightBottom(
                bounds.getLeft() - offset.getX(),
                bounds.getTop() - offset.getY(),
                bounds.getRight() - offset.getX(),
                bounds.getBottom() - offset.getY());
    }

    /**
     * Deep-copies a resource by serializing it to memory and reading it back. A null input yields
     * null.
     */
    private static Resource cloneResource(Resource resource) {
        if (resource == null) {
            return null;
        }

        DwgOutputStream stream = new DwgOutputStream(new MemoryStream2(), true);
        try {
            resource.writeTo(stream);
            // The write position after serialization is the byte count, which is passed to the
            // reader after rewinding to position 0.
            long count = stream.getPosition();
            stream.seek(0L, 0);
            Resource result = new ResourceReader()
                    .readFrom(stream, new long[] { count });
            // A fresh key keeps the clone from colliding with the original in the resource map.
            result.setKey(Guid.newGuid());

            return result;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Keeps only the first character of the root that `FileNameUtils.getRoot` returns. A null or
     * empty root is returned as is.
     */
    private static String getPathRoot(String filePath) {
        String pathRoot = FileNameUtils.getRoot(filePath);
        if (pathRoot != null && pathRoot.length() >= 1) {
            pathRoot = StringUtils.substring(pathRoot, 0, 1);
        }

        return pathRoot;
    }

    /**
     * Both paths must be non-empty, or `ArgumentNullException` names the offending argument. Paths
     * on different roots, compared case-insensitively, cannot be related, so `toPath` is returned
     * unchanged.
     */
    private static String getRelativePath(String fromPath, String toPath) {
        if (StringUtils.isNullOrEmpty(fromPath)) {
            throw new ArgumentNullException("fromPath");
        }

        if (StringUtils.isNullOrEmpty(toPath)) {
            throw new ArgumentNullException("toPath");
        }

        ByteSource fromUri = new ByteSource(ensureTrailingSeparator(fromPath));
        ByteSource toUri = new ByteSource(ensureTrailingSeparator(toPath));
        if (!StringUtils.equalsIgnoreCase(fromUri.getRoot(), toUri.getRoot())) {
            return toPath;
        }

        String relativeUri =
                ByteSource.normalize(fromUri.relativeTo(toUri).toString());
        // Depending on the target root's ending, alternate separators in the result are rewritten
        // to the primary one.
        if (StringUtils.endsWith(toUri.getRoot(),
                ByteSource.SEPARATOR_CHAR, (short) (5))) {
            relativeUri = StringUtils.replace(relativeUri,
                    FileNameUtils.ALT_SEPARATOR,
                    FileNameUtils.SEPARATOR);
        }

        return relativeUri;
    }

    /**
     * Appends the separator only when the path neither ends with one nor contains one anywhere. A
     * bare name such as "docs" gets one, but any multi-part path is returned unchanged.
     */
    private static String ensureTrailingSeparator(String path) {
        if (!FileNameUtils.endsWithSeparator(path)
                && !StringUtils.contains(path, CharHelper.toString(FileNameUtils.SEPARATOR))) {
            return StringUtils.concat(new Object[] { path, Character.valueOf(FileNameUtils.SEPARATOR) });
        }

        return path;
    }

    /**
     * Registers only the descriptors not already present, compared by object identity. It returns
     * just those, so cleanup removes only what this call added.
     */
    private static LoaderDescriptor[] registerDescriptors(LoaderDescriptor[] customLoaders) {

        PointSequence<LoaderDescriptor> registeredLoaders = new PointSequence<>();
        for (LoaderDescriptor des : customLoaders) {
            boolean isRegistered = false;

            for (LoaderDescriptor d : LoaderRegistry.getRegisteredDescriptors()) {
                if (ObjectUtils.getIdentity(d) == ObjectUtils.getIdentity(des)) {
                    isRegistered = true;
                    break;
                }
            }

            if (!isRegistered) {
                LoaderRegistry.register(des);
                registeredLoaders.add(des);
            }
        }

        return registeredLoaders.toArray(new LoaderDescriptor[0]);
    }

    /**
     * A null array is ignored, which covers the case where `registerDescriptors` threw before
     * returning.
     */
    private static void unregisterDescriptors(LoaderDescriptor[] descriptors) {
        if (descriptors != null) {
            for (LoaderDescriptor des : descriptors) {
                for (LoaderDescriptor loaderDescriptor : LoaderRegistry.getRegisteredDescriptors()) {
                    if (ObjectUtils.getIdentity(loaderDescriptor) == ObjectUtils.getIdentity(des)) {
                        LoaderRegistry.unregisterLoader(loaderDescriptor);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The custom loader list is empty, so nothing is registered. The `finally` block still
     * guarantees that anything registered is undone after loading.
     */
    private static Image2 loadImage(DataStream dataStream, ImageSource options) {
        LoaderDescriptor[] customLoaders = new LoaderDescriptor[0];
        LoaderDescriptor[] registeredDescriptors = null;

        Image2 result;
        try {
            registeredDescriptors = registerDescriptors(customLoaders);
            result = Image2.load(dataStream, options);
        } finally {
            unregisterDescriptors(registeredDescriptors);
        }

        return result;
    }

    private static void writeBytesToFile(String path, byte[] contents) {
        FileStreamFactory fileStreamFactory = FileStreamFactory.createFileStream(path, false);
        try {
            fileStreamFactory.write(contents);
        } finally {
            fileStreamFactory.close();
        }
    }

    /**
     * Creates an embedded resource with a fresh key, the given file name and format "PSD". Callers
     * fill its data afterwards.
     */
    private static EmbeddedResource createPsdResource(String fileName) {
        return new EmbeddedResource(7, Guid.newGuid(), fileName, "PSD", StringUtils.EMPTY);
    }

    private LinkedResource createLinkResource(String docPath) {
        String fileName = FileNameUtils.getFileName(docPath);
        String pathRoot = getPathRoot(docPath);
        String directoryName = FileNameUtils.getDirectoryName(docPath);

        LinkedResource linkedResourceObject = new LinkedResource(7, Guid.newGuid(), fileName, pathRoot, StringUtils.EMPTY);
        linkedResourceObject.setName(fileName);
        linkedResourceObject.setContent(new ByteSource(directoryName).getBytes());
        // The source path combines the relative path between the target's directory and the
        // document's directory with the file name. When the document has no directory name,
        // `getRelativePath` throws `ArgumentNullException`.
        linkedResourceObject.setSourcePath(FileNameUtils.combine(getRelativePath(directoryName, getName()), fileName));

        // Creator and description are read from the target file's directory, not from the file
        // itself.
        XmpDocumentReader xmpDocumentReader = new XmpDocumentReader(directoryName);
        linkedResourceObject.setCreator(xmpDocumentReader.getCreator());
        linkedResourceObject.setDescription(xmpDocumentReader.getDescription());

        return linkedResourceObject;
    }

    /**
     * Fails if any chosen layer is not in the image. It also reports the highest matching image
     * index through `topLayerIndex`, starting from -1.
     */
    private Rectangle2 computeLayerBounds(PsdLayer[] layerArray, int[] topLayerIndex) {
        PsdLayer[] imageLayers = this.imageSource.getLayers();
        Rectangle2 bounds = Rectangle2.getEmpty();
        topLayerIndex[0] = -1;
        for (PsdLayer layer : layerArray) {
            int index = ArrayHelper2.indexOf(imageLayers, layer);
            if (index < 0) {
                throw new FormatException2(StringUtils.concat(new String[] { "Layer `",
                        layer.getLayerName(), "` not found" }));
            }

            if (topLayerIndex[0] < index) {
                topLayerIndex[0] = index;
            }

            // pixel layers take the image bounds later, so they are left out of the union
            if (!TypeUtils.isInstance(layer, PixelLayer.class)) {
                (bounds.isEmpty() ? layer.getBoundsRect() : Rectangle2.union(bounds, layer.getBoundsRect())).CloneTo(bounds);
            }
        }

        // When every chosen layer is a pixel layer, no bounds were collected and the whole image
        // area is used.
        if (bounds.isEmpty()) {
            return this.imageSource.getBounds();
        }

        return bounds;
    }

    /**
     * Builds a visible smart-object layer that reuses the image's color model, palette and load
     * options, with records sized to `bounds`. It first makes sure both resource lists exist.
     */
    private SmartObjectLayer createSmartObjectLayer(String name, Rectangle2 bounds) {
        ensureLayerStructure();

        PsdImage imageSource = this.imageSource;
        LoadOptions2 loadOptions = imageSource.getLayerSettings().getOptions();
        ColorModel2 mode = imageSource.getHeader().getColorModel();
        ColorTableData colorTableData = ColorTableData.create(imageSource.getPalette());

        ResourceBlock[] layerRecords = buildLayerRecords(name, bounds);

        SmartObjectLayer result = new SmartObjectLayer(mode, colorTableData, loadOptions, layerRecords);
        NamedLayerFactory.initializeLayer(result, name, bounds);
        result.setVisible(true);
        return result;
    }

    /**
     * Creates whichever resource list is missing and appends it to a copy of the image's
     * layer-info blocks. The extended auxiliary variant is used for header versions above 8. The
     * new array is written back, so later saves include the lists.
     */
    private void ensureLayerStructure() {
        if (!isComplete()) {
            ResourceBlock[] layerInfoItems = imageSource.getLayerInfoItems();
            ObjectList<ResourceBlock> newLayerInfoItems = layerInfoItems != null
                    ? new ObjectList<ResourceBlock>(ArrayHelper2.toList(layerInfoItems))
                    : new ObjectList<ResourceBlock>();

            if (this.layers == null) {
                this.layers = new LayerList();
                newLayerInfoItems.addItem(this.layers);
            }

            if (this.auxiliaryItems == null) {
                this.auxiliaryItems = imageSource.getHeader().getVersion() > 8
                        ? new ExtendedAuxiliaryItems()
                        : new AuxiliaryItems();
                newLayerInfoItems.addItem(this.auxiliaryItems);
            }

            imageSource.setLayerInfoItems(newLayerInfoItems.toArray(new ResourceBlock[0]));
        }
    }

    /**
     * The new resource takes its name, path and format from the one it replaces but gets a fresh
     * key.
     */
    private static EmbeddedResource createResourceFromBytes(Resource resource, byte[] contents) {
        EmbeddedResource embeddedResource = new EmbeddedResource(7, Guid.newGuid(), resource.getName(),
                resource.getPath(), resource.getFormat());

        embeddedResource.setData(contents);
        return embeddedResource;
    }

    private String resolveName() {
        if (imageSource == null) {
            return null;
        }

        cachedName = FileNameUtils.getDirectoryName(imageSource.getFilePath());
        return cachedName;
    }

    /**
     * Tries three locations in order: the document directory combined with the link's relative
     * path, then the link's stored directory, then the document directory combined with the bare
     * file name. It returns the first that exists, or null. Without a document directory, only the
     * stored directory is tried.
     */
    private String resolveLinkPath(LinkedResource linkedResource) {
        String path;
        String level = getName();
        boolean resultExists = false;
        path = StringUtils.EMPTY;

        if (level != null) {
            path = FileNameUtils.combine(level, linkedResource.getRelativePath());
            resultExists = DateStringValidator.fileExists(path);
        }

        if (!resultExists) {
            path = new ByteSource(linkedResource.getDirectory()).getPath();
            resultExists = DateStringValidator.fileExists(path);
            if (!resultExists && level != null) {
                path = FileNameUtils.combine(level, linkedResource.getFileName());
                resultExists = DateStringValidator.fileExists(path);
            }
        }

        return resultExists ? path : null;
    }
}
