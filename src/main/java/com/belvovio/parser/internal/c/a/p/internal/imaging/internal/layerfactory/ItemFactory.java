/*
 * Creates individual resource blocks for layer resource lists, each through a small method that
 * wraps a constructor, and bundles a fixed default run of eight of them in buildStandardItems.
 * Every call constructs new block objects, so lists built by separate calls share no block
 * instances. The class holds no state and cannot be instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.FlagItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerReferencePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ShortValueResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerTimeInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.IntItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerIdInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerNameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LongItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.BoolItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ImageItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.CodePages;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class ItemFactory {
    static final int hashSeed = 943868237;

    private ItemFactory() {
    }

    /**
     * Encodes the string with the Latin1 code page and reads a 32-bit integer from offset 0 of the
     * bytes, so only the first four encoded characters affect the result; byte order is whatever
     * ByteConverter2.readInt32 uses.
     */
    public static int hashLatin1(String str) {
        return ByteConverter2.readInt32(CodePages.getEncoding("Latin1").getBytes(str), 0);
    }

    public static LayerNameInfo createNamedItem(String name) {
        LayerNameInfo namedItem = new LayerNameInfo();
        namedItem.setName(name);
        return namedItem;
    }

    public static IntItem createIntItem(int value) {
        return new IntItem(value);
    }

    public static LongItem createLongItem(int value) {
        return new LongItem(value);
    }

    public static FlagItem createTrueFlagItem() {
        return createFlagItem(true);
    }

    public static FlagItem createFlagItem(boolean value) {
        return new FlagItem(value);
    }

    /**
     * Returns a BoolItem holding false via createBoolItem, while its counterpart
     * createTrueFlagItem returns a FlagItem, so the two are different block types.
     */
    public static BoolItem createFalseFlagItem() {
        return createBoolItem(false);
    }

    public static BoolItem createBoolItem(boolean value) {
        return new BoolItem(value);
    }

    public static ImageItem createDefaultImageItem() {
        return createImageItem(false);
    }

    /**
     * All three flags passed to the LayerIdInfo are false.
     */
    public static LayerIdInfo createDefaultTripleItem() {
        return createTripleItem(false, false, false);
    }

    public static LayerIdInfo createTripleItem(boolean a, boolean b, boolean c) {
        return new LayerIdInfo(a, b, c);
    }

    public static ImageItem createImageItem(boolean value) {
        return new ImageItem(value);
    }

    public static ShortValueResource createDefaultShortItem() {
        return createShortItem((short) 0);
    }

    public static ShortValueResource createShortItem(short value) {
        return new ShortValueResource(value);
    }

    public static LayerTimeInfo createNullItem() {
        return new LayerTimeInfo();
    }

    public static LayerReferencePoint createDefaultPointItem() {
        return createPointItem(0.0, 0.0);
    }

    public static LayerReferencePoint createPointItem(double x, double y) {
        return new LayerReferencePoint(x, y);
    }

    /**
     * Returns a new mutable list of eight blocks in fixed order: LongItem(padding),
     * FlagItem(true), BoolItem(false), ImageItem(false), LayerIdInfo with three false flags,
     * ShortValueResource(0), an empty LayerTimeInfo and a LayerReferencePoint at (0, 0). Every
     * builder in these factories appends this whole list after its own leading blocks, so all of
     * them carry the same run in the same order, with padding as the only value that varies.
     */
    public static ObjectList<ResourceBlock> buildStandardItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addItem(createLongItem(padding));
        blocks.addItem(createTrueFlagItem());
        blocks.addItem(createFalseFlagItem());
        blocks.addItem(createDefaultImageItem());
        blocks.addItem(createDefaultTripleItem());
        blocks.addItem(createDefaultShortItem());
        blocks.addItem(createNullItem());
        blocks.addItem(createDefaultPointItem());
        return blocks;
    }
}
