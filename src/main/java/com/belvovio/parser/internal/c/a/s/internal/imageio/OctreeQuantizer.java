/*
 * Maps an image to an indexed BufferedImage with a reduced palette. Images of fewer than 256
 * pixels get an exact palette of their distinct colours. Larger ones go through an octree:
 * buildTree inserts each pixel and calls reduceTree whenever leaves exceed maxColors, then
 * createImage builds an IndexColorModel from leaf colour averages with fillPalette and looks up
 * each pixel's leaf index. Nodes that have two or more children are chained per depth from
 * levelHeads through nextReducible, and reduceTree takes merge candidates from the deepest
 * non-empty chain. For a non-opaque source, palette index 0 is reserved for transparency and one
 * slot is held back from maxColors.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public class OctreeQuantizer {
    protected RenderedImage source;

    protected ColorModel colorModel;

    protected Raster raster;

    protected int maxColors;

    protected OctreeNode root;

    protected int nodeCount;

    protected int maxNodeCount;

    protected int paletteIndex;

    protected int leafCount;

    protected OctreeNode[] levelHeads;

    protected OctreeNode[] paletteNodes;

    protected int transparency;

    protected OctreeNode transparentNode;

    /**
     * With fewer than 256 pixels there are fewer than 256 distinct colours, so each colour gets
     * its own entry, e.g. a 15 by 16 image of 240 pixels.
     */
    public static RenderedImage quantize(RenderedImage image) {
        int imageArea = image.getWidth() * image.getHeight();
        if (imageArea < 256) {
            int transparentIndex = -1;

            List<Color> paletteEntries = new List<Color>();
            int[] indexes = new int[imageArea];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = ((BufferedImage) image).getRGB(x, y);
                    Color pixelColor = new Color(rgb, true);
                    int pixelIndex = x + y * image.getWidth();
                    if (!paletteEntries.contains(pixelColor)) {
                        // A new fully transparent colour records the index it is about to receive
                        // as the transparent pixel; if several such colours differ in RGB, the
                        // last one added wins.
                        if (pixelColor.getAlpha() == 0)
                            transparentIndex = paletteEntries.size();
                        indexes[pixelIndex] = paletteEntries.size();
                        paletteEntries.addItem(pixelColor);
                    } else {
                        indexes[pixelIndex] = paletteEntries.indexOf(pixelColor);
                    }
                }
            }

            int paletteEntriesSize = paletteEntries.size();
            // Only RGB goes into the palette; transparency rests solely on transparentIndex, which
            // stays -1 when no pixel has alpha 0.
            byte[] reds = new byte[paletteEntriesSize];
            byte[] greens = new byte[paletteEntriesSize];
            byte[] blues = new byte[paletteEntriesSize];
            for (int j = 0; j < paletteEntriesSize; j++) {
                reds[j] = (byte) paletteEntries.get_Item(j).getRed();
                greens[j] = (byte) paletteEntries.get_Item(j).getGreen();
                blues[j] = (byte) paletteEntries.get_Item(j).getBlue();
            }
            IndexColorModel colorModel = new IndexColorModel(8, paletteEntriesSize, reds, greens, blues, transparentIndex);
            BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int pixelIndex = x + y * image.getWidth();
                    result.setRGB(x, y, ((BufferedImage) image).getRGB(x, y));
                }
            }
            return result;
        }
        // buildTree must run before createImage, which reads the root and the leaf count.
        OctreeQuantizer quantizer = new OctreeQuantizer(image);
        quantizer.buildTree();
        return quantizer.createImage();
    }

    protected RenderedImage createImage() {
        // The colour model is built first because fillPalette sets each leaf's paletteIndex, which
        // findPaletteIndex reads in the loop below.
        IndexColorModel colorModel = buildColorModel();
        BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        WritableRaster raster = image.getRaster();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Color pixelColor = getPixelColor(x, y);
                raster.setSample(x, y, 0, findPaletteIndex(root, pixelColor));
            }
        }
        return image;
    }

    protected OctreeQuantizer(RenderedImage image) {
        // The default limit is 256 colours, or the pixel count when that is smaller.
        this(image, Math.min(256, image.getHeight() * image.getWidth()));
    }

    protected OctreeQuantizer(RenderedImage image, int maxColors) {
        this.source = image;
        this.colorModel = image.getColorModel();
        this.raster = image.getData();
        this.transparency = colorModel.getTransparency();
        // A non-opaque source gives up one colour slot for the transparent entry; transparentNode
        // starts as a leaf, so insertColor only adds to its sums and never descends from it.
        if (transparency != java.awt.Transparency.OPAQUE) {
            this.maxColors = maxColors - 1;
            transparentNode = new OctreeNode();
            transparentNode.isLeaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }

    private Color getPixelColor(int x, int y) {
        // Reads the pixel's raw elements and converts them with the source colour model; alpha is
        // kept only for non-opaque sources, so opaque ones always yield alpha 255.
        int rgb = colorModel.getRGB(raster.getDataElements(x, y, null));
        return new Color(rgb, transparency != java.awt.Transparency.OPAQUE);
    }

    protected int findPaletteIndex(OctreeNode octree, Color color) {
        // Opaque colours walk down from the given node, picking the child for each depth, until a
        // leaf with an assigned palette index; in a non-opaque image any colour with alpha below
        // 255 maps to the reserved index 0.
        if (transparency == java.awt.Transparency.OPAQUE || color.getAlpha() == 255) {
            if (octree.isLeaf) {
                return octree.paletteIndex;
            } else {
                int index = getOctreeIndex(color, octree.depth);
                return findPaletteIndex(octree.children[index], color);
            }
        }
        return 0;
    }

    protected void buildTree() {
        // Nine chains, one for each non-leaf depth 0 to 8; leaves sit at depth 9.
        levelHeads = new OctreeNode[9];

        for (int i = 0; i < levelHeads.length; i++)
            levelHeads[i] = null;

        nodeCount = 0;
        maxNodeCount = 0;
        root = null;
        leafCount = 0;
        paletteIndex = 8;

        // the first transparent pixel is also added to the main tree
        boolean firstTransparent = true;
        int width = this.source.getWidth();
        int height = this.source.getHeight();
        // traverse the image in reverse order
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Color pixelColor = getPixelColor(width - x - 1, height - y - 1);
                if (transparency != java.awt.Transparency.OPAQUE && pixelColor.getAlpha() != 255) {
                    // transparent pixel
                    if (firstTransparent) {
                        root = insertColor(root, pixelColor, 0);
                        firstTransparent = false;
                    }
                    // Later transparent pixels only add to transparentNode, which is not counted
                    // in leafCount, so they never trigger a merge.
                    transparentNode = insertColor(transparentNode, pixelColor, 0);
                } else {
                    root = insertColor(root, pixelColor, 0);
                }
                // The leaf limit is checked after every pixel, so each insertion is followed by at
                // most one reduceTree call.
                if (leafCount > maxColors)
                    reduceTree();
            }
        }
    }

    protected OctreeNode insertColor(OctreeNode octree, Color color, int depth) {
        // Missing nodes are created on the way down; nodes deeper than 8 become leaves, so a new
        // colour path ends at depth 9 and adds one leaf at most.
        if (octree == null) {
            octree = new OctreeNode();
            this.nodeCount++;
            if (this.nodeCount > this.maxNodeCount)
                this.maxNodeCount = this.nodeCount;

            octree.depth = depth;
            octree.isLeaf = (depth > 8);
            if (octree.isLeaf)
                this.leafCount++;
        }
        // Every node on the path adds the colour to its sums, so an inner node already holds its
        // subtree's totals when reduceTree turns it into a leaf.
        octree.pixelCount++;
        octree.redSum += color.getRed();
        octree.greenSum += color.getGreen();
        octree.blueSum += color.getBlue();

        if (!octree.isLeaf) {
            int index = getOctreeIndex(color, depth);
            if (octree.children[index] == null) {
                octree.childCount++;
                // A node enters its depth's reducible chain exactly once, when it gets its second
                // distinct child; single-child nodes are never chosen as merge points.
                if (octree.childCount == 2) {
                    octree.nextReducible = levelHeads[depth];
                    levelHeads[depth] = octree;
                }
            }
            octree.children[index] = insertColor(octree.children[index], color, depth + 1);
        }
        return octree;
    }

    protected IndexColorModel buildColorModel() {
        IndexColorModel colorModel;
        int paletteSize = this.leafCount;
        // only need a reserved transparent color if there is transparency in
        // the image
        if (this.transparency != java.awt.Transparency.OPAQUE)
            paletteSize++;

        // Opaque palettes have leafCount entries; non-opaque ones add one more, left at 0,0,0 at
        // index 0, and fillPalette starts writing at index 1.
        byte[] reds = new byte[paletteSize];
        byte[] greens = new byte[paletteSize];
        byte[] blues = new byte[paletteSize];

        // if there is a transparent color, reserve palette index 0
        int index = 0;

        paletteNodes = new OctreeNode[paletteSize];
        if (transparency != java.awt.Transparency.OPAQUE) {
            // if there is transparency, the transparent node is always
            // at index 0.
            index++;
        }

        fillPalette(root, index, reds, greens, blues);
        // Index 0 is declared transparent only for non-opaque sources.
        if (transparency != java.awt.Transparency.OPAQUE)
            colorModel = new IndexColorModel(8, paletteSize, reds, greens,
                    blues, 0 /* transparent index */);
        else
            colorModel = new IndexColorModel(8, leafCount, reds, greens, blues);

        return colorModel;
    }

    protected int fillPalette(OctreeNode octree, int index, byte[] reds, byte[] greens, byte[] blues) {
        if (octree.isLeaf) {
            // Each leaf's colour is the integer average of its sums, e.g. two pixels with red 100
            // and 201 give 301 / 2 = 150.
            reds[index] = (byte) (octree.redSum / octree.pixelCount);
            greens[index] = (byte) (octree.greenSum / octree.pixelCount);
            blues[index] = (byte) (octree.blueSum / octree.pixelCount);

            // The index recorded here is what findPaletteIndex returns for colours that reach this
            // leaf.
            octree.paletteIndex = index;
            paletteNodes[index] = octree;

            index++;
        } else {
            // Children are visited depth first in index order 0 to 7, so palette indices follow
            // tree order and the return value is the next free index.
            for (int i = 0; i < 8; i++) {

                if (octree.children[i] != null) {
                    index = fillPalette(octree.children[i], index, reds, greens, blues);
                }
            }
        }
        return index;
    }

    protected int getOctreeIndex(Color color, int depth) {
        if (depth > 8 || depth < 0)
            throw new IllegalArgumentException("Invalid octree node depth: "
                    + depth);

        // Depth d tests bit 8 - d of each channel and packs the bits as red, green, blue: at depth
        // 1, red 200, green 100 and blue 50 give bits 1, 0, 0 and child index 4.
        int shift = 8 - depth;

        return ((1 & ((0xFF & color.getRed()) >> shift)) << 2)
                | ((1 & ((0xFF & color.getGreen()) >> shift)) << 1)
                | ((1 & ((0xFF & color.getBlue()) >> shift)) << 0);
    }

    protected void reduceTree() {
        int level;
        // Scans from depth 8 toward the root for the deepest level that has a reducible node, so
        // the finest colour distinctions are merged first.
        for (level = this.levelHeads.length - 1; (this.levelHeads[level] == null) && (level >= 0); level--) ;

        OctreeNode reduceNode = this.levelHeads[level];
        if (reduceNode == null)
            // nothing to reduce
            return;

        // The node to merge is picked from this chain by comparing pixel counts.
        OctreeNode temp = reduceNode;
        int minPixels = temp.pixelCount;
        int nodeHeight = 1;
        while (temp.nextReducible != null) {
            if (minPixels > temp.nextReducible.pixelCount) {
                minPixels = temp.pixelCount;
                reduceNode = temp;
            }
            temp = temp.nextReducible;
            nodeHeight++;
        }

        OctreeNode current;
        // The chosen node is unlinked before merging: either the chain head is popped, or the
        // successor of reduceNode is spliced out.
        if (reduceNode == this.levelHeads[level]) {
            this.levelHeads[level] = reduceNode.nextReducible;
            current = reduceNode;
        } else {
            current = reduceNode.nextReducible;
            reduceNode.nextReducible = current.nextReducible;
        }

        // A node that is already a leaf is dropped from the chain without changing any counts.
        if (current.isLeaf)
            return;

        // Merging n leaves into one lowers leafCount by n - 1, e.g. a node over 3 leaves removes
        // 2; the node's own sums already cover all their pixels.
        int leafCount = current.countLeaves();
        current.isLeaf = true;
        int leafDifference = leafCount - 1;
        this.leafCount -= leafDifference;
        int currentDepth = current.depth;

        for (int i = 0; i < 8; i++)
            current.children[i] = pruneNode(current.children[i]);

        current.childCount = 0;
    }

    protected OctreeNode pruneNode(OctreeNode current) {
        // Clears the whole subtree depth first and always returns null, so the caller's child slot
        // is emptied.
        if (current == null)
            return null;
        for (int i = 0; i < 8; i++)
            current.children[i] = pruneNode(current.children[i]);
        --this.nodeCount;
        return null;
    }

    /* OctTree class */
    protected class OctreeNode {
        public boolean isLeaf = false;

        /**
         * Number of child slots filled since creation; reduceTree resets it to 0 when the node is
         * merged.
         */
        public int childCount;

        OctreeNode[] children;

        public int pixelCount;

        /**
         * Channel totals are long because an int would overflow past about 8.4 million pixels of
         * value 255.
         */
        public long redSum;
        public long blueSum;
        public long greenSum;

        public int paletteIndex; // final palette index

        public int depth = 0;

        /**
         * Next node in the same depth's reducible chain, which starts at levelHeads.
         */
        OctreeNode nextReducible;

        public OctreeNode() {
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

        public int countLeaves() {
            // Counts the leaves below this node, not itself, so a leaf gives 0.
            if (this.isLeaf)
                return 0;
            int leaves = 0;
            for (int i = 0; i < this.children.length; i++)
                if (this.children[i] != null)
                    if (this.children[i].isLeaf)
                        leaves++;
                    else
                        leaves += this.children[i].countLeaves();
            return leaves;
        }
    }
}
