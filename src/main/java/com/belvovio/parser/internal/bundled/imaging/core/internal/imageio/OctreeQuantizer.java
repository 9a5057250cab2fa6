/*
 * Reduces an image to an 8-bit indexed image for output that allows at most 256 palette entries.
 * Images under 256 pixels are mapped exactly, with one palette entry per distinct colour, in order
 * of first appearance. Larger images go through an octree: buildTree feeds every pixel's RGB into
 * a tree, merging the least-used deepest branches whenever the leaf count exceeds the colour
 * limit. buildImage then calls createPalette, which averages each leaf into a palette slot, and
 * walks the tree again per pixel to find each pixel's slot, so buildTree must run before
 * buildImage.
 */
package com.belvovio.parser.internal.bundled.imaging.core.internal.imageio;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/// <summary>
/// Class for octree quantization.
/// </summary>
public class OctreeQuantizer {

    protected RenderedImage image;
    protected ColorModel colorModel;
    protected Raster raster;
    protected int maxColors;
    protected OctreeNode root;
    protected int nodeCount;
    protected int maxNodeCount;
    protected int maxDepth;
    protected int leafCount;
    /**
     * Indexed by node depth; each entry heads a linked list, through nextReducible, of nodes at
     * that depth with at least two children.
     */
    protected OctreeNode[] reducibleNodes;
    protected OctreeNode[] paletteNodes;
    protected int transparency;
    /**
     * Pixels that are not fully opaque accumulate here rather than in the main tree, except the
     * first one; it is already a leaf, so adding only sums colours.
     */
    protected OctreeNode transparentNode;

    /// <summary>
    /// Converts the image to an indexed image, using the Octree color quantization algorithm for larger images.
    /// </summary>
    /// <param name="image">Image to convert.</param>
    /// <returns>Indexed image.</returns>
    public static RenderedImage quantize(RenderedImage image) {
        // A 15x16 image has 240 pixels, so it cannot hold more than 240 distinct colours and fits
        // an 8-bit palette without merging.
        final int pixelCount = image.getWidth() * image.getHeight();

        if (pixelCount < 256) {
            // Distinct colors in order of appearance
            final List<Color> colors = new List<Color>();

            //An array of indexes to store a reference color indices for each pixel
            final int[] colorIndices = new int[pixelCount];
            int alphaIndex = -1;

            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    final int argb = ((java.awt.image.BufferedImage) image).getRGB(x, y);
                    final Color color = new Color(argb, true);
                    final int pos = x + y * image.getWidth();

                    // Color equality includes alpha, so the same RGB with a different alpha
                    // becomes a separate entry.
                    if (!colors.contains(color)) {
                        if (color.getAlpha() == 0) {
                            // If several distinct fully transparent colours occur, the last one
                            // added becomes the transparent index.
                            alphaIndex = colors.size();
                        }

                        colorIndices[pos] = colors.size();
                        colors.addItem(color);
                    } else {
                        // Found repetitive color
                        colorIndices[pos] = colors.indexOf(color);
                    }
                }
            }

            final int colorsLength = colors.size();
            final byte[] rgbR = new byte[colorsLength]; //Red
            final byte[] rgbG = new byte[colorsLength]; //Green
            final byte[] rgbB = new byte[colorsLength]; //Blue

            for (int i = 0; i < colorsLength; i++) {
                rgbR[i] = (byte) colors.get_Item(i).getRed();
                rgbG[i] = (byte) colors.get_Item(i).getGreen();
                rgbB[i] = (byte) colors.get_Item(i).getBlue();
            }

            // Passing alphaIndex as the transparent pixel gives the model a transparent entry only
            // when a fully transparent colour was found; otherwise -1 leaves it opaque.
            final IndexColorModel cm = new IndexColorModel(8, colorsLength, rgbR, rgbG, rgbB, alphaIndex);

            final BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, cm);

            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    final int position = x + y * image.getWidth();
                    final int argb = ((java.awt.image.BufferedImage) image).getRGB(x, y);
                    // setRGB finds the matching palette entry itself, and since every pixel colour
                    // is in the palette the match is exact.
                    indexedImage.setRGB(x, y, argb);
                }
            }

            return indexedImage;
        } else {
            OctreeQuantizer quantizer = new OctreeQuantizer(image);
            quantizer.buildTree();

            return quantizer.buildImage();
        }
    }

    protected RenderedImage buildImage() {
        IndexColorModel palette = createPalette();
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, palette);
        WritableRaster outRaster = result.getRaster();

        for (int j = 0; j < result.getHeight(); j++) {
            for (int i = 0; i < result.getWidth(); i++) {
                final Color c = getColor(i, j);
                int index = getPaletteIndex(root, c);
                // The palette index is written straight into the raster, so the pixel gets exactly
                // the slot the tree chose.
                outRaster.setSample(i, j, 0, index);
            }
        }

        return result;
    }

    protected OctreeQuantizer(RenderedImage image) {
        // The colour limit is 256, or the pixel count if smaller.
        this(image, Math.min(256, image.getHeight() * image.getWidth()));
    }

    protected OctreeQuantizer(RenderedImage image, int maxColors) {
        this.image = image;
        colorModel = image.getColorModel();
        raster = image.getData();
        transparency = colorModel.getTransparency();

        if (transparency != IndexColorModel.OPAQUE) {
            // One slot is held back for index 0, which createPalette makes transparent; for 256
            // colours, leaves may take at most 255.
            this.maxColors = maxColors - 1;
            transparentNode = new OctreeNode();
            transparentNode.isLeaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }

    private Color getColor(int x, int y) {
        // Reads the raw sample data and lets the source colour model turn it into ARGB, so any
        // source pixel layout works.
        final int argb = colorModel.getRGB(raster.getDataElements(x, y, null));

        // Alpha is kept only for non-opaque models; for opaque ones Color reports alpha as 255.
        return new Color(argb, transparency != IndexColorModel.OPAQUE);
    }

    protected int getPaletteIndex(OctreeNode node, Color color) {
        // With transparency, any pixel that is not fully opaque maps to index 0, the slot that
        // createPalette reserves for non-opaque models.
        if ((transparency != IndexColorModel.OPAQUE) && (color.getAlpha() != 255)) {
            return 0;
        }

        // Descends one octree level per call until a leaf, whose paletteIndex createPalette set.
        if (node.isLeaf) {
            return (node.paletteIndex);
        } else {
            final int index = octreeIndex(color, node.depth);

            return getPaletteIndex(node.children[index], color);
        }
    }

    protected void buildTree() {
        reducibleNodes = new OctreeNode[9];

        for (int i = 0; i < reducibleNodes.length; i++) {
            reducibleNodes[i] = null;
        }

        nodeCount = 0;
        maxNodeCount = 0;
        root = null;

        leafCount = 0;
        maxDepth = 8;

        boolean transparentAdded = false;
        final int width = image.getWidth();
        final int height = image.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are visited from the bottom-right corner backwards; the order affects
                // which nodes get merged.
                final Color c = getColor(width - x - 1, height - y - 1);

                if ((transparency != IndexColorModel.OPAQUE) && (c.getAlpha() != 255)) {
                    if (!transparentAdded) {
                        // The first non-opaque pixel also enters the main tree once, so it gets a
                        // leaf and a palette slot of its own.
                        root = addColor(root, c, 0);
                        transparentAdded = true;
                    }

                    transparentNode = addColor(transparentNode, c, 0);
                } else {
                    root = addColor(root, c, 0);
                }

                // Merging right after each addition keeps the leaf count from exceeding maxColors
                // by more than the leaves one add creates.
                if (leafCount > maxColors) {
                    reduceTree();
                }
            }
        }
    }

    protected OctreeNode addColor(OctreeNode node, Color c, int depth) {
        int index;

        if (node == null) {
            node = new OctreeNode();

            nodeCount++;

            if (nodeCount > maxNodeCount) {
                maxNodeCount = nodeCount;
            }

            node.depth = depth;
            // Interior nodes occupy depths 0 to 8, so a leaf is created only at depth 9 unless
            // reduceTree later turns an interior node into one.
            node.isLeaf = (depth > 8);

            if (node.isLeaf) {
                leafCount++;
            }
        }

        // Sums are added at every node along the path, not only at the leaf, so a node that
        // reduceTree later merges already holds the totals for its average.
        node.pixelCount++;
        node.redSum += c.getRed();
        node.greenSum += c.getGreen();
        node.blueSum += c.getBlue();

        if (!node.isLeaf) {
            index = octreeIndex(c, depth);

            if (node.children[index] == null) {
                node.childCount++;

                // A node becomes worth merging when it gets its second child, and it is then
                // pushed onto the front of its depth's list.
                if (node.childCount == 2) {
                    node.nextReducible = reducibleNodes[depth];
                    reducibleNodes[depth] = node;
                }
            }

            node.children[index] = addColor(node.children[index], c, depth + 1);
        }

        return node;
    }

    /**
     * For non-opaque models, entry 0 is the transparent colour with zero RGB, and leaves start at
     * index 1. Opaque models get one entry per leaf.
     */
    protected IndexColorModel createPalette() {
        int paletteIndex = 0;
        // For 100 leaves on a non-opaque image the palette has 101 entries, with leaves at indices
        // 1 to 100.
        final int paletteLength = (transparency != IndexColorModel.OPAQUE) ? leafCount + 1 : leafCount;
        final byte[] rgbR = new byte[paletteLength]; //Red
        final byte[] rgbG = new byte[paletteLength]; //Green
        final byte[] rgbB = new byte[paletteLength]; //Blue

        paletteNodes = new OctreeNode[paletteLength];

        if (transparency != IndexColorModel.OPAQUE) {
            paletteIndex++;
        }

        // Only the main tree is walked, so the separate transparentNode never gets a palette slot.
        paletteIndex = collectPalette(root, paletteIndex, rgbR, rgbG, rgbB);

        IndexColorModel cm;

        if (transparency != IndexColorModel.OPAQUE) {
            cm = new IndexColorModel(8, paletteLength, rgbR, rgbG, rgbB, 0);
        } else {
            cm = new IndexColorModel(8, leafCount, rgbR, rgbG, rgbB);
        }

        return cm;
    }

    protected int collectPalette(OctreeNode node, int paletteIndex, byte[] rgbR, byte[] rgbG, byte[] rgbB) {
        if (node.isLeaf) {
            // Each slot is the leaf's mean colour; for 3 pixels with red 10, 20 and 30, red is 60
            // / 3 = 20. The cast to byte is read back as unsigned by IndexColorModel.
            rgbR[paletteIndex] = (byte) (node.redSum / node.pixelCount);
            rgbG[paletteIndex] = (byte) (node.greenSum / node.pixelCount);
            rgbB[paletteIndex] = (byte) (node.blueSum / node.pixelCount);

            node.paletteIndex = paletteIndex;
            paletteNodes[paletteIndex] = node;
            paletteIndex++;
        } else {
            // Children are visited in index order 0 to 7, which fixes the palette order and each
            // leaf's index.
            for (int i = 0; i < 8; i++) {
                if (node.children[i] != null) {
                    paletteIndex = collectPalette(node.children[i], paletteIndex, rgbR, rgbG, rgbB);
                }
            }
        }

        return paletteIndex;
    }

    protected int octreeIndex(Color c, int level) {
        int shift;

        if ((level > 8) || (level < 0)) {
            throw new IllegalArgumentException("Invalid octree node depth: " + level);
        }

        // The index takes one bit from each channel, red as 4, green as 2 and blue as 1. At level
        // 1 the shift is 7, so colour (200, 100, 50) gives bits 1, 0 and 0 and index 4.
        shift = 8 - level;

        return (1 & ((0xff & c.getRed()) >> shift)) << 2 |
                (1 & ((0xff & c.getGreen()) >> shift)) << 1 |
                (1 & ((0xff & c.getBlue()) >> shift));
    }

    protected void reduceTree() {
        int i;

        // Find the deepest level that has reducible nodes
        for (i = reducibleNodes.length - 1; (reducibleNodes[i] == null) && (i >= 0); i--) {
        }

        OctreeNode node = reducibleNodes[i];

        if (node == null) {
            return;
        }

        OctreeNode parent = node;
        OctreeNode reducing = node;
        // Walks the deepest list looking for a node with few pixels, as merging it changes the
        // fewest pixels' colours.
        int minPixelCount = reducing.pixelCount;
        int nodesInLevel = 1;

        while (reducing.nextReducible != null) {
            if (minPixelCount > reducing.nextReducible.pixelCount) {
                parent = reducing;
                minPixelCount = reducing.pixelCount;
            }

            reducing = reducing.nextReducible;
            nodesInLevel++;
        }

        if (parent == reducibleNodes[i]) {
            // The chosen node is unlinked from its list so that it is not merged twice.
            reducibleNodes[i] = parent.nextReducible;
        } else {
            final OctreeNode t = parent.nextReducible;
            parent.nextReducible = t.nextReducible;
            parent = t;
        }

        // A node already turned into a leaf can still be on a list; it is unlinked and nothing
        // more happens.
        if (parent.isLeaf) {
            return;
        }

        final int leaves = parent.countLeaves();
        parent.isLeaf = true;
        // All leaves under the node become one leaf; a node with 3 leaf children lowers leafCount
        // by 2.
        leafCount -= leaves - 1;

        final int level = parent.depth;

        for (int index = 0; index < 8; index++) {
            // The subtree is dropped; the node's own sums already cover those pixels, so its
            // average is unchanged.
            parent.children[index] = pruneNode(parent.children[index]);
        }

        parent.childCount = 0;
    }

    protected OctreeNode pruneNode(OctreeNode node) {
        if (node == null) {
            return null;
        }

        for (int i = 0; i < 8; i++) {
            node.children[i] = pruneNode(node.children[i]);
        }

        // Counts every removed node, descendants first, to keep nodeCount in step.
        nodeCount--;

        return null;
    }

    protected class OctreeNode {

        public boolean isLeaf;
        public int childCount;
        /**
         * Eight slots, one per combination of the red, green and blue bits that octreeIndex reads
         * at this depth.
         */
        OctreeNode[] children;
        public int pixelCount;
        public long redSum;
        public long blueSum;
        public long greenSum;
        public int paletteIndex;
        public int depth;
        /**
         * Next node of the same depth in the reducibleNodes list.
         */
        OctreeNode nextReducible;

        public OctreeNode() {
            isLeaf = false;
            depth = 0;
            childCount = 0;
            children = new OctreeNode[8];

            for (int i = 0; i < 8; i++) {
                children[i] = null;
            }

            pixelCount = 0;
            blueSum = 0;
            greenSum = 0;
            redSum = 0;
            paletteIndex = 0;
        }

        /**
         * Counts leaf descendants; a leaf returns 0, since it has no leaves below it.
         */
        public int countLeaves() {
            if (isLeaf) {
                return 0;
            } else {
                int leaves = 0;

                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null) {
                        if (children[i].isLeaf) {
                            leaves++;
                        } else {
                            leaves += children[i].countLeaves();
                        }
                    }
                }

                return leaves;
            }
        }
    }
}
