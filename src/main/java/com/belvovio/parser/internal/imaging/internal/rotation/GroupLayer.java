/*
 * Represents a layer group inside a flat layer list, where a group is a pair of marker layers: a
 * divider layer (section type 3) at the lower index and a folder layer (type 1 or 2) at a higher
 * index, with the group's children lying between them. Every structural query starts from
 * getGroupRange. It finds this object in the shared PsdImageWriter list by reference, then scans
 * for its partner marker, counting depth so nested groups are skipped. Children, bounds and size
 * are recomputed from that range on each call, and addLayer and addGroup build a larger array and
 * store it back through setLayers. The section type comes from a SectionDivider resource that
 * getSectionDivider finds and caches.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.api.platform.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerNameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SectionDivider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Argb32Buffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.PsdImageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.utils.TypeUtils;

public class GroupLayer extends PsdLayer {

    public static final String LAYER_GROUP_END_NAME = "</Layer group>";

    /**
     * Shared layer list that this group reads and rewrites; every range lookup searches it, so
     * this layer must be present in it by reference for group operations to find anything.
     */
    private PsdImageWriter layerInfo;

    /**
     * Filled on the first successful getSectionDivider lookup; it stays null while the resources
     * hold no SectionDivider, so later lookups rescan until one appears.
     */
    private SectionDivider sectionDivider = null;

    /**
     * Takes header, palette and layer list from the image, so the group works on that image's own
     * list.
     */
    public GroupLayer(PsdImage psdImage) {
        this(psdImage.getHeader(), psdImage.getPalette());
        this.layerInfo = psdImage.getLayerAndMaskInfo();
    }

    public GroupLayer(ColorModel2 colorModel2, Palette palette, PsdImageWriter layerInfo) {
        this(colorModel2, palette);
        this.layerInfo = layerInfo;
    }

    /**
     * Builds a group layer carrying the source layer's geometry, channels, flags, mask, name and
     * resources, sharing its header and pixel loader; updateChannelBuffers runs only after
     * channels and mask are set.
     */
    public GroupLayer(PsdLayer source, PsdImageWriter layerInfo) {
        this(source.getHeader(), source.getPixelLoader());
        setTop(source.getTop());
        setBottom(source.getBottom());
        setLeft(source.getLeft());
        setRight(source.getRight());
        setChannels(source.getChannels());
        setOpacity(source.getOpacity());
        setClippingFlag(source.getClippingFlag());
        setFlagsByte(source.getFlagsByte());
        setReserved(source.getReserved());
        setLayerMask(source.getLayerMask());
        setAdditionalInfo(source.getAdditionalInfo());
        setLayerNameValidated(source.getLayerName());
        setResources(source.getResources());
        updateChannelBuffers();
        this.layerInfo = layerInfo;
        // Calls the base setter directly, so the source's raw timestamp is stored even for folder
        // layers and the divider update in the override is bypassed.
        super.setTimestamp(source.getTimestamp());
    }

    /**
     * Every public constructor goes through here, so each group layer gets a LayerDataSource that
     * renders its children.
     */
    private GroupLayer(ColorModel2 colorModel2, Palette palette) {
        setHeader(colorModel2);
        setPalette(palette);
        setDataLoader(new LayerDataSource(this));
    }

    @Override
    public long getTimestamp() {
        // Folder layers report their SectionDivider's timestamp, which can differ from the base
        // record after setTimestamp substitutes a value.
        return isFolderLayer() ? getSectionDivider().getTimestamp() : super.getTimestamp();
    }

    @Override
    public void setTimestamp(long value) {
        // Non-folder layers, including type 3 dividers, update only the base record.
        if (!isFolderLayer()) {
            super.setTimestamp(value);
            return;
        }
        getSectionDivider().setTimestamp(value);
        // the divider keeps the given value, the layer record gets the substitute
        if (value == 1885434739) {
            value = 1852797549;
        }
        super.setTimestamp(value);
    }

    public final PsdLayer[] getChildLayers() {
        return collectChildLayers();
    }

    @Override
    public int getWidth() {
        return getBounds().getWidth();
    }

    @Override
    public int getHeight() {
        return getBounds().getHeight();
    }

    public final boolean isFolderLayer() {
        // Types 1 and 2 mark the folder that closes a group; type 3 marks the divider that opens
        // it.
        int type = getSectionDivider().getType();
        return type == 1 || type == 2;
    }

    public final int getChildCount() {
        // Example: divider at 1 and folder at 4 give 4 - 1 - 1 = 2 children.
        int[] range = getGroupRange();
        return (range[1] - range[0]) - 1;
    }

    public final void addLayer(PsdLayer psdLayer) {
        // Moves the new layer into this group's container so both belong to the same image.
        if (psdLayer.getContainer() != getContainer()) {
            psdLayer.setContainer(getContainer());
        }
        int[] range = getGroupRange();
        // A divider inserts at its first child slot and a folder at its own index, which pushes
        // the folder up one. For [A, D, X, F, B], calling this on D gives [A, D, new, X, F, B];
        // calling it on F gives [A, D, X, new, F, B].
        int index = getSectionDivider().getType() == 3 ? range[0] + 1 : range[1];
        PsdLayer[] layers = this.layerInfo.getLayers();
        PsdLayer[] psdLayerArr = new PsdLayer[layers.length + 1];
        if (index >= 0) {
            System.arraycopy(layers, 0, psdLayerArr, 0, index);
        }
        psdLayerArr[index] = psdLayer;
        if (psdLayerArr.length - (index + 1) >= 0) {
            // Copies the remaining old layers shifted up by one; the source offset reduces to
            // index.
            System.arraycopy(layers, index + 1 + (-1), psdLayerArr, index + 1, psdLayerArr.length - (index + 1));
        }
        this.layerInfo.setLayers(psdLayerArr);
    }

    /**
     * index counts children: 0 places the new group before the first child, childCount places it
     * after the last.
     */
    public final GroupLayer addGroup(String name, int index) {
        int[] range = getGroupRange();
        int childCount = range[1] - (range[0] + 1);
        if (index < 0 || index > childCount) {
            throw new FormatException2("Index must be in bounds of Layers count");
        }
        // The new markers share this group's header, palette and layer list.
        GroupLayer[] groupLayers = createGroupLayers(name, false, getHeader(), getPalette(), this.layerInfo);
        PsdLayer[] layers = this.layerInfo.getLayers();
        if (range[0] >= 0) {
            // Converts to an absolute position: with the divider at 1, child index 1 becomes 3.
            index += range[0] + 1;
        }
        PsdLayer[] psdLayerArr = new PsdLayer[layers.length + 2];
        if (index >= 0) {
            System.arraycopy(layers, 0, psdLayerArr, 0, index);
        }
        // Divider is placed before folder, the order getGroupRange expects; the divider is
        // returned because only a divider lists its children through collectChildLayers.
        psdLayerArr[index] = groupLayers[0];
        psdLayerArr[index + 1] = groupLayers[1];
        if (layers.length - index >= 0) {
            System.arraycopy(layers, index, psdLayerArr, index + 2, layers.length - index);
        }
        this.layerInfo.setLayers(psdLayerArr);
        return groupLayers[0];
    }

    public static GroupLayer[] createGroupLayers(String name, boolean open, ColorModel2 colorModel2, Palette palette, PsdImageWriter layerInfo) {
        GroupLayer divider = createDividerLayer(colorModel2, palette, layerInfo);
        GroupLayer folder = createFolderLayer(name, open, colorModel2, palette, layerInfo);
        // After these calls both base records hold 1852797549, while the folder's SectionDivider
        // keeps 1885434739, because the folder override substitutes the value only for the base
        // record.
        divider.setTimestamp(1852797549L);
        folder.setTimestamp(1885434739L);
        return new GroupLayer[]{divider, folder};
    }

    /**
     * From a divider, follows the range to its closing folder; returns null when no matching
     * folder is found.
     */
    public final GroupLayer getFolderLayer() {
        if (isFolderLayer()) {
            return this;
        }
        int index = getGroupRange()[1];
        if (index < 0) {
            return null;
        }
        return (GroupLayer) this.layerInfo.getLayers()[index];
    }

    public final Rectangle2 getBounds() {
        PsdLayer[] children = collectChildLayers();
        Rectangle2 rectangle2 = new Rectangle2();
        // With no children the result is an empty rectangle, which is always the case for a folder
        // layer because collectChildLayers lists children only for dividers.
        if (children != null && children.length > 0) {
            children[0].getBoundsRect().CloneTo(rectangle2);
            for (int i = 1; i < children.length; i++) {
                // The first child seeds the union whatever its type; later group markers are
                // skipped, while the contents of nested groups still count because they lie inside
                // the same flat range.
                if (!(children[i] instanceof GroupLayer)) {
                    Rectangle2.union(rectangle2, children[i].getBoundsRect()).CloneTo(rectangle2);
                }
            }
        }
        return rectangle2;
    }

    @Override
    public Argb32Buffer createArgb32Buffer(Rectangle2 rectangle) {
        Rectangle2 bounds = getBounds();
        // The offset maps the group bounds origin to the buffer origin: bounds at (10, 20) give
        // offset (-10, -20).
        return new Argb32Buffer(rectangle, new Point2(-bounds.getX(), -bounds.getY()));
    }

    public final SectionDivider getSectionDivider() {
        if (this.sectionDivider == null) {
            // Takes the first SectionDivider among the resources; other resource blocks are
            // skipped.
            for (ResourceBlock resourceBlock : getResources()) {
                SectionDivider divider = TypeUtils.castAs(resourceBlock, SectionDivider.class);
                if (divider != null) {
                    this.sectionDivider = divider;
                    return this.sectionDivider;
                }
            }
        }
        return this.sectionDivider;
    }

    private static GroupLayer createDividerLayer(ColorModel2 colorModel2, Palette palette, PsdImageWriter layerInfo) {
        GroupLayer groupLayer = createLayer(LAYER_GROUP_END_NAME, colorModel2, palette, layerInfo);
        groupLayer.setResources(createResources(LAYER_GROUP_END_NAME, 3));
        // Fills the divider cache from the resources just set, so the marker's type is fixed from
        // here on.
        groupLayer.getSectionDivider();
        return groupLayer;
    }

    private static GroupLayer createFolderLayer(String name, boolean open, ColorModel2 colorModel2, Palette palette, PsdImageWriter layerInfo) {
        GroupLayer groupLayer = createLayer(name, colorModel2, palette, layerInfo);
        groupLayer.setResources(createResources(name, open ? 1 : 2));
        groupLayer.getSectionDivider();
        return groupLayer;
    }

    private static ResourceBlock[] createResources(String name, int dividerType) {
        ResourceBlock[] resourceBlockArr = new ResourceBlock[2];
        resourceBlockArr[0] = new LayerNameInfo(name);
        resourceBlockArr[1] = new SectionDivider(dividerType, 0);
        return resourceBlockArr;
    }

    private static GroupLayer createLayer(String name, ColorModel2 colorModel2, Palette palette, PsdImageWriter layerInfo) {
        GroupLayer groupLayer = new GroupLayer(colorModel2, palette, layerInfo);
        groupLayer.setLayerNameValidated(name);
        // 24 sets the HAS_USEFUL_INFORMATION (8) and PIXEL_DATA_IRRELEVANT_TO_APPEARANCE (16) bits
        // of LayerFlags; opacity -1 is 255 unsigned, fully opaque.
        groupLayer.setFlagsByte((byte) 24);
        groupLayer.setOpacity((byte) -1);
        return groupLayer;
    }

    // searches forward for the folder layer that closes the group starting at the given index
    private static int findFolderIndex(int start, PsdLayer[] psdLayerArr) {
        // Each divider passed opens a nested group whose folder must be consumed first. Example:
        // from a divider at 1 over [.., D, D, F, F], the divider at 2 raises depth to 1, the
        // folder at 3 lowers it to 0, and 4 is returned.
        int depth = 0;
        for (int index = start + 1; index < psdLayerArr.length; index++) {
            GroupLayer groupLayer = TypeUtils.castAs(psdLayerArr[index], GroupLayer.class);
            if (groupLayer != null) {
                int type = groupLayer.getSectionDivider().getType();
                if (type == 3) {
                    depth++;
                } else if (type == 1 || type == 2) {
                    if (depth == 0) {
                        return index;
                    }
                    depth--;
                }
            }
        }
        // -1 when the list ends before a folder at depth 0.
        return -1;
    }

    // searches backward for the divider layer that opens the group ending at the given index
    private static int findDividerIndex(int start, PsdLayer[] psdLayerArr) {
        // Mirror of findFolderIndex: folders passed on the way back open nested groups whose
        // dividers must be consumed first.
        int depth = 0;
        for (int index = start - 1; index >= 0; index--) {
            GroupLayer groupLayer = TypeUtils.castAs(psdLayerArr[index], GroupLayer.class);
            if (groupLayer != null) {
                int type = groupLayer.getSectionDivider().getType();
                if (type == 3) {
                    if (depth == 0) {
                        return index;
                    }
                    depth--;
                } else if (type == 1 || type == 2) {
                    depth++;
                }
            }
        }
        return -1;
    }

    private PsdLayer[] collectChildLayers() {
        PsdLayer[] psdLayerArr = new PsdLayer[0];
        // Only a divider lists children; folders and other layers yield an empty array.
        if (getSectionDivider().getType() != 3) {
            return psdLayerArr;
        }
        int[] range = getGroupRange();
        int count = range[1] - (range[0] + 1);
        // Also covers a missing folder, where end is -1 and the count is negative.
        if (count <= 0) {
            return psdLayerArr;
        }
        PsdLayer[] layers = this.layerInfo.getLayers();
        PsdLayer[] psdLayerArr2 = new PsdLayer[count];
        System.arraycopy(layers, range[0] + 1, psdLayerArr2, 0, count);
        return psdLayerArr2;
    }

    /**
     * Returns {divider index, folder index}; either is -1 if its marker is not found, and both
     * stay -1 when this layer is not in the list.
     */
    private int[] getGroupRange() {
        int start = -1;
        int end = -1;
        PsdLayer[] layers = this.layerInfo.getLayers();
        int index = 0;
        while (index < layers.length) {
            // Identity comparison, so another layer with equal content does not match.
            if (!ObjectUtils.referenceEquals(layers[index], this)) {
                index++;
                continue;
            }
            if (getSectionDivider().getType() == 3) {
                start = index;
                end = findFolderIndex(index, layers);
            } else {
                end = index;
                start = findDividerIndex(index, layers);
            }
            break;
        }
        return new int[]{start, end};
    }
}
