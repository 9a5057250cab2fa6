/*
 * Builds, stores and writes a list of layer-effect descriptors, and separately holds canvas-sized
 * buffers that layers are alpha-composited into. createDefault fills the effects list from the
 * static builders in a fixed order, readFrom writes a fixed header followed by every item in that
 * order, and getLength adds up the same parts so the two stay in step. initialize binds a layer
 * and allocates a noise mask and a pixel buffer the size of its container; blendInto then blends
 * one layer's pixels into that buffer, so initialize must run first. The channels list is searched
 * by findChannel, and m8 is called on each entry by resetChannels and at the start of readFrom.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.Effect;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.ObjectDecoder;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.KeyDescriptorListResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.StringDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lookup.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.PsdImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rotation.ClassAndKeyItem;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Resource block whose body is a descriptor list; effect items live in effects, while the
 * per-index arrays below are only exposed through getters.
 */
public final class LayerEffects extends ResourceBlock
{
    /**
     * Returned by getId; the value is also public for code that needs the id without an instance.
     */
    public static final int SIGNATURE = 0x6c667832;
    /**
     * Length of every fixed per-index array below, so valid indices for them run from 0 to 9.
     */
    private static final int ARRAY_SIZE = 10;
    /**
     * One-character string holding a single NUL, used both as the written header string and as the
     * class-name text of most ArrayBlock descriptors built here.
     */
    private static final String NULL_STRING = "\0";
    /**
     * Written by readFrom right after the header string, and its m3() value is part of the total
     * in getLength.
     */
    private final DescriptorKey nullName = new DescriptorKey("null");
    private byte[] data;
    private long offset;
    /**
     * Final so getMatrix always hands out the same instance; setMatrix copies into it instead of
     * replacing it.
     */
    private final Color2 matrix = new Color2();
    private double opacity;
    /**
     * Live list with no null check in readFrom, resetChannels or findChannel; a null passed to
     * setChannels makes each of them throw NullPointerException.
     */
    private ObjectList<Effect> channels = new ObjectList<Effect>();
    /**
     * The per-index arrays are allocated once at ARRAY_SIZE and never reallocated; getters return
     * them directly, so callers write into this object's state.
     */
    private final long[] timestamps = new long[ARRAY_SIZE];
    private final byte[] modes = new byte[ARRAY_SIZE];
    private final int[] widths = new int[ARRAY_SIZE];
    private final int[] heights = new int[ARRAY_SIZE];
    private final int[] offsetsX = new int[ARRAY_SIZE];
    private final int[] offsetsY = new int[ARRAY_SIZE];
    private final int[] bitDepths = new int[ARRAY_SIZE];
    private final int[] colorModes = new int[ARRAY_SIZE];
    /**
     * Outer array has ARRAY_SIZE slots, but every inner row starts as null until a caller stores
     * one through getRowData.
     */
    private final int[][] rowData = new int[ARRAY_SIZE][];
    /**
     * Filled lazily by initialize with one byte per canvas pixel and kept on later calls.
     */
    private byte[] noiseMask;
    /**
     * Layer whose container sizes the buffers; set by initialize and read by blendInto, which
     * fails with NullPointerException if initialize was never called.
     */
    private PsdLayer canvas;
    /**
     * Composite buffer of one packed ARGB int per canvas pixel, row-major with row stride equal to
     * the container width.
     */
    private int[] pixels;
    /**
     * Ordered descriptor list; readFrom writes it in list order and writes its size as the item
     * count, so the order set by createDefault or addEffect is the written order.
     */
    private ObjectList<DescriptorItem> effects = new ObjectList<DescriptorItem>();
    private boolean enabled;

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getId()
    {
        return SIGNATURE;
    }

    private static int getHeaderLength()
    {
        return 16;
    }

    @Override
    public int getLength()
    {
        // Each term matches one write in readFrom: 4 and 4 for the two ints, the prefixed UTF-16
        // size for NULL_STRING, nullName.m3() for nullName, and 4 for the item count.
        int result = 4 + 4 + BinaryStreamHelper.getPrefixedUtf16Size(NULL_STRING) + nullName.m3() + 4;
        if (this.effects != null)
        {
            // Null entries add nothing to the total here; only non-null items contribute their
            // m3() value.
            for (DescriptorItem effect : this.effects)
            {
                if (effect != null)
                {
                    result += effect.m3();
                }
            }
        }

        // The raw sum is not returned directly but passed through ResourceUtils.m1 first.
        return ResourceUtils.m1(result);
    }

    @Override
    public int getFlags()
    {
        return 6;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long value)
    {
        this.offset = value;
    }

    public Color2 getMatrix()
    {
        return matrix;
    }

    public void setMatrix(Color2 value)
    {
        // Copies into the existing final matrix, so earlier references obtained from getMatrix see
        // the new values.
        value.CloneTo(this.matrix);
    }

    public double getOpacity()
    {
        return opacity;
    }

    public void setOpacity(double value)
    {
        this.opacity = value;
    }

    public ObjectList<Effect> getChannels()
    {
        return this.channels;
    }

    /**
     * Replaces the list reference rather than copying, so later changes the caller makes to value
     * show up here too.
     */
    public final void setChannels(ObjectList<Effect> value)
    {
        this.channels = value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    public long[] getTimestamps()
    {
        return timestamps;
    }

    public byte[] getModes()
    {
        return modes;
    }

    public int[] getWidths()
    {
        return widths;
    }

    public int[] getHeights()
    {
        return heights;
    }

    public int[] getOffsetsX()
    {
        return offsetsX;
    }

    public int[] getOffsetsY()
    {
        return offsetsY;
    }

    public int[] getBitDepths()
    {
        return bitDepths;
    }

    public int[] getColorModes()
    {
        return colorModes;
    }

    public PsdLayer getCanvas()
    {
        return canvas;
    }

    public byte[] getNoiseMask()
    {
        return noiseMask;
    }

    public int[][] getRowData()
    {
        return rowData;
    }

    @Override
    public void readFrom(DwgOutputStream stream, int length)
    {
        // Every channel gets m8() before anything is written, the same pass resetChannels
        // performs.
        for (Effect channel : channels)
        {
            channel.m8();
        }

        // The inherited write runs before the body, so its output precedes the position captured
        // next.
        write(stream);
        // Position is taken before the body so it can be handed to ResourceUtils.m1 after the
        // items are out, letting that call refer back to where the body began.
        long position = stream.getPosition();
        stream.write(ByteConverter2.m1(0));
        // The second int is the constant from getHeaderLength.
        stream.write(ByteConverter2.m1(getHeaderLength()));
        // The header string is NULL_STRING, matching the getPrefixedUtf16Size term in getLength.
        BinaryStreamHelper.writeUtf16String(stream, NULL_STRING);
        this.nullName.m1(stream);
        // Item count
        stream.write(ByteConverter2.m1(effects.size()));
        // Items
        for (DescriptorItem prop : effects)
        {
            prop.m1(stream);
        }

        // Section length
        ResourceUtils.m1(stream, position);
    }

    /**
     * Builds one color stop with a black RGB section, type UsrS, and the given location and
     * midpoint as integer items.
     */
    private static ArrayBlock createColorBlock(int location, int midpoint)
    {
        return new ArrayBlock(
            new DescriptorKey("VlLs"),
            new DescriptorKey("Clrt"),
            NULL_STRING,
            new DescriptorItem[]
                {
                    LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0),
                    new ObjectBlock(new DescriptorKey("Type"), new DescriptorKey("Clry"), new DescriptorKey("UsrS")),
                    IntResourceItem.m1(new DescriptorKey("Lctn"), location),
                    IntResourceItem.m1(new DescriptorKey("Mdpn"), midpoint)
                }
        );
    }

    /**
     * Builds one transparency stop with opacity fixed at 100 and the given location and midpoint.
     */
    private static ArrayBlock createTransparencyBlock(int location, int midpoint)
    {
        return new ArrayBlock(
            new DescriptorKey("VlLs"),
            new DescriptorKey("TrnS"),
            NULL_STRING,
            new DescriptorItem[]
                {
                    ByteBlock.m1(new DescriptorKey("Opct"), 592474723, 100.0),
                    IntResourceItem.m1(new DescriptorKey("Lctn"), location),
                    IntResourceItem.m1(new DescriptorKey("Mdpn"), midpoint)
                }
        );
    }

    /**
     * Default gradient: an interpolation item of 4096, three color stops at 0, 2048 and 4096 (the
     * middle one halfway) and two transparency stops at 0 and 4096, all with midpoint 50.
     */
    private static DescriptorItem createGradientBlock()
    {
        return new ArrayBlock(
            new DescriptorKey("Grad"),
            new DescriptorKey("Grdn"),
            "Gradient\0",
            new DescriptorItem[]
                {
                    StringDescriptorItem.m1(new DescriptorKey("Nm  "), "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\0"),
                    new ObjectBlock(new DescriptorKey("GrdF"), new DescriptorKey("GrdF"), new DescriptorKey("CstS")),
                    ColorComponentItem.m1(new DescriptorKey("Intr"), 4096.0),
                    KeyDescriptorListResource.m1(
                        new DescriptorKey("Clrs"),
                        new DescriptorItem[]
                            {
                                createColorBlock(0, 50),
                                createColorBlock(2048, 50),
                                createColorBlock(4096, 50)
                            }),
                    KeyDescriptorListResource.m1(
                        new DescriptorKey("Trns"),
                        new DescriptorItem[]
                            {
                                createTransparencyBlock(0, 50),
                                createTransparencyBlock(4096, 50)
                            })
                }
        );
    }

    private static DescriptorItem createGradientEffect()
    {
        // Starts from a fresh copy of the five shared flags and appends the gradient-specific
        // items after them.
        ObjectList<DescriptorItem> props = createCommonFlags();
        props.addItem(createGradientBlock());
        props.add(ByteBlock.m1(new DescriptorKey("Angl"), 591490663, 41.0));
        props.add(new ObjectBlock(new DescriptorKey("Type"), new DescriptorKey("GrdT"), new DescriptorKey("Lnr ")));
        props.add(BooleanDescriptorItem.m1(new DescriptorKey("Rvrs"), false));
        props.add(BooleanDescriptorItem.m1(new DescriptorKey("Dthr"), false));
        props.add(BooleanDescriptorItem.m1(new DescriptorKey("Algn"), true));
        props.add(ByteBlock.m1(new DescriptorKey("Scl "), 592474723, 100.0));
        // Offset point with horizontal 129 and vertical 156, each using the same unit constant as
        // the opacity items.
        props.add(
            new ArrayBlock(
                new DescriptorKey("Ofst"),
                new DescriptorKey("Pnt "),
                NULL_STRING,
                new DescriptorItem[]
                    {
                        ByteBlock.m1(new DescriptorKey("Hrzn"), 592474723, 129.0),
                        ByteBlock.m1(new DescriptorKey("Vrtc"), 592474723, 156.0)
                    }));

        // The collected list becomes the items of one GrFl block, in the order they were added.
        return new ArrayBlock(new DescriptorKey("VlLs"), new DescriptorKey("GrFl"), NULL_STRING, props.toArray(new DescriptorItem[0]));
    }

    /**
     * Returns a new list on each call holding five items (enab false, present false, showInDialog
     * true, Normal blend mode, opacity 100), so each caller can append to it without touching
     * other descriptors.
     */
    static ObjectList<DescriptorItem> createCommonFlags()
    {
        ObjectList<DescriptorItem> result = new ObjectList<DescriptorItem>();
        result.addItem(BooleanDescriptorItem.m1(new DescriptorKey("enab"), false));
        result.addItem(BooleanDescriptorItem.m1(new DescriptorKey("present"), false));
        result.addItem(BooleanDescriptorItem.m1(new DescriptorKey("showInDialog"), true));
        result.addItem(new ObjectBlock(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey("Nrml")));
        result.addItem(ByteBlock.m1(new DescriptorKey("Opct"), 592474723, 100.0));
        return result;
    }

    static ArrayBlock createShadowDescriptor(String key)
    {
        // Builds the same three leading flags and blend mode as createCommonFlags but inserts a
        // black color before opacity, which is why it spells them out instead of reusing that
        // list.
        ObjectList<DescriptorItem> parameters = new ObjectList<DescriptorItem>();
        parameters.addItem(BooleanDescriptorItem.m1(new DescriptorKey("enab"), false));
        parameters.addItem(BooleanDescriptorItem.m1(new DescriptorKey("present"), false));
        parameters.addItem(BooleanDescriptorItem.m1(new DescriptorKey("showInDialog"), true));
        parameters.addItem(new ObjectBlock(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey("Nrml")));
        parameters.addItem(LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0));
        parameters.addItem(ByteBlock.m1(new DescriptorKey("Opct"), 592474723, 100.0));
        parameters.addItem(BooleanDescriptorItem.m1(new DescriptorKey("uglg"), true));
        parameters.addItem(ByteBlock.m1(new DescriptorKey("lagl"), 591490663, 90.0));
        parameters.addItem(ByteBlock.m1(new DescriptorKey("Dstn"), 592476268, 3.0));
        parameters.addItem(ByteBlock.m1(new DescriptorKey("Ckmt"), 592476268, 0.0));
        parameters.addItem(ByteBlock.m1(new DescriptorKey("blur"), 592476268, 7.0));
        parameters.addItem(ByteBlock.m1(new DescriptorKey("Nose"), 592474723, 0.0));
        parameters.addItem(BooleanDescriptorItem.m1(new DescriptorKey("AntA"), false));
        // Fourteen items are in the list at this point for every accepted key.
        parameters.addItem(ObjectDecoder.m1("TrnS"));
        // Only keys that descriptorKeys maps to 0 or 1 are accepted; 0 adds one layerConceals item
        // (15 in total), 1 keeps 14, and anything else throws FormatException2 with the key in the
        // message.
        switch (descriptorKeys.m1(key))
        {
            case 0:
                parameters.addItem(BooleanDescriptorItem.m1(new DescriptorKey("layerConceals"), true));
                break;
            case 1:
                break;
            default:
                throw new FormatException2(
                    StringUtils.m1(
                        new String[]
                            {
                                "Unknown shadow-like descriptor ",
                                key
                            }));
        }

        // The given key serves as both the block key and its class key.
        return new ArrayBlock(new DescriptorKey(key), new DescriptorKey(key), NULL_STRING, parameters.toArray(new DescriptorItem[0]));
    }

    static ArrayBlock createGlowDescriptor(String key)
    {
        // Same leading layout as the shadow builder, with glow-specific items in place of the
        // angle and distance items.
        ObjectList<DescriptorItem> props = new ObjectList<DescriptorItem>();
        props.addItem(BooleanDescriptorItem.m1(new DescriptorKey("enab"), false));
        props.addItem(BooleanDescriptorItem.m1(new DescriptorKey("present"), false));
        props.addItem(BooleanDescriptorItem.m1(new DescriptorKey("showInDialog"), true));
        props.addItem(new ObjectBlock(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey("Nrml")));
        props.addItem(LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0));
        props.addItem(ByteBlock.m1(new DescriptorKey("Opct"), 592474723, 100.0));
        props.addItem(new ObjectBlock(new DescriptorKey("GlwT"), new DescriptorKey("BETE"), new DescriptorKey("SfBL")));
        props.addItem(ByteBlock.m1(new DescriptorKey("Ckmt"), 592476268, 0.0));
        props.addItem(ByteBlock.m1(new DescriptorKey("blur"), 592476268, 7.0));
        props.addItem(ByteBlock.m1(new DescriptorKey("Nose"), 592474723, 0.0));
        props.addItem(ByteBlock.m1(new DescriptorKey("ShdN"), 592474723, 0.0));
        props.addItem(BooleanDescriptorItem.m1(new DescriptorKey("AntA"), false));
        props.addItem(ObjectDecoder.m1("TrnS"));
        // Fourteen items exist here for every accepted key; the switch below may add a fifteenth.
        props.addItem(ByteBlock.m1(new DescriptorKey("Inpr"), 592474723, 50.0));
        // Accepts only keys that descriptorKeys maps to 2 or 3; 2 appends a glwS source item, 3
        // appends nothing, and any other key throws FormatException2.
        switch (descriptorKeys.m1(key))
        {
            case 2:
                props.addItem(new ObjectBlock(new DescriptorKey("glwS"), new DescriptorKey("IGSr"), new DescriptorKey("SrcE")));
                break;
            case 3:
                break;
            default:
                throw new FormatException2(StringUtils.m1(new String[] { "Unknown glow-like descriptor ", key }));
        }

        return new ArrayBlock(new DescriptorKey(key), new DescriptorKey(key), NULL_STRING, props.toArray(new DescriptorItem[0]));
    }

    /**
     * The multi wrappers each build a keyed list resource and call m1 with a one-element array
     * holding the matching descriptor.
     */
    static KeyDescriptorListResource createDropShadowMulti()
    {
        KeyDescriptorListResource items = new KeyDescriptorListResource(new DescriptorKey("dropShadowMulti"));
        items.m1(new DescriptorItem[] { createShadowDescriptor("DrSh") });
        return items;
    }

    static DescriptorItem createOuterGlow()
    {
        return createGlowDescriptor("OrGl");
    }

    static KeyDescriptorListResource createInnerShadowMulti()
    {
        KeyDescriptorListResource result = new KeyDescriptorListResource(new DescriptorKey("innerShadowMulti"));
        result.m1(new DescriptorItem[] { createShadowDescriptor("IrSh") });
        return result;
    }

    static KeyDescriptorListResource createGradientFillMulti()
    {
        KeyDescriptorListResource items = new KeyDescriptorListResource(new DescriptorKey("gradientFillMulti"));
        items.m1(new DescriptorItem[] { createGradientEffect() });
        return items;
    }

    public static LayerEffects createDefault()
    {
        // Only effects is filled here; channels, buffers and the per-index arrays keep their field
        // defaults.
        LayerEffects result = new LayerEffects();
        ByteBlock scale = ByteBlock.m1(new DescriptorKey("Scl "), 592474723, 100.0);
        BooleanDescriptorItem masterSwitch = BooleanDescriptorItem.m1(new DescriptorKey("masterFXSwitch"), true);
        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();
        // Items go in this exact sequence, which is the sequence readFrom writes and findEffect
        // searches.
        items.addItem(scale);
        items.addItem(masterSwitch);
        items.addItem(createDropShadowMulti());
        items.addItem(createInnerShadowMulti());
        items.addItem(createOuterGlow());

        items.addItem(createGradientFillMulti());

        items.addItem(createFrameEffects());
        items.addItem(createInnerGlow());
        items.addItem(createBevelEmboss());
        items.addItem(createChannelEffects());

        result.effects = items;
        return result;
    }

    /**
     * Common flags followed by seven channel-effect items, wrapped in a ChFX block whose class key
     * is also ChFX.
     */
    private static DescriptorItem createChannelEffects()
    {
        ObjectList<DescriptorItem> items = createCommonFlags();
        items.addRange(
            ArrayHelper2.m1(
                new DescriptorItem[]
                    {
                        LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0),
                        BooleanDescriptorItem.m1(new DescriptorKey("AntA"), true),
                        BooleanDescriptorItem.m1(new DescriptorKey("Invr"), true),
                        ByteBlock.m1(new DescriptorKey("lagl"), 591490663, 90.0),
                        ByteBlock.m1(new DescriptorKey("Dstn"), 592476268, 50.0),
                        ByteBlock.m1(new DescriptorKey("blur"), 592476268, 80.0),
                        ObjectDecoder.m1("MpgS")
                    }));

        return new ArrayBlock(new DescriptorKey("ChFX"), new DescriptorKey("ChFX"), NULL_STRING,
            items.toArray(new DescriptorItem[0])
        );
    }

    /**
     * Unlike the other builders, this one has no Md or Opct item; the highlight and shadow each
     * carry their own mode, color and opacity of 50.
     */
    private static ArrayBlock createBevelEmboss()
    {
        return new ArrayBlock(new DescriptorKey("ebbl"), new DescriptorKey("ebbl"), NULL_STRING,
            new DescriptorItem[]
                {
                    BooleanDescriptorItem.m1(new DescriptorKey("enab"), false),
                    BooleanDescriptorItem.m1(new DescriptorKey("present"), false),
                    BooleanDescriptorItem.m1(new DescriptorKey("showInDialog"), true),
                    new ObjectBlock(new DescriptorKey("hglM"), new DescriptorKey("BlnM"), new DescriptorKey("Scrn")),
                    new ArrayBlock(new DescriptorKey("hglC"), new DescriptorKey("RGBC"), NULL_STRING,
                        new DescriptorItem[]
                            {
                                ColorComponentItem.m1(new DescriptorKey("Rd  "), 255.0),
                                ColorComponentItem.m1(new DescriptorKey("Grn "), 255.0),
                                ColorComponentItem.m1(new DescriptorKey("Bl  "), 255.0)
                            }),
                    ByteBlock.m1(new DescriptorKey("hglO"), 592474723, 50.0),
                    new ObjectBlock(new DescriptorKey("sdwM"), new DescriptorKey("BlnM"), new DescriptorKey("Mltp")),
                    new ArrayBlock(new DescriptorKey("sdwC"), new DescriptorKey("RGBC"), NULL_STRING,
                        new DescriptorItem[]
                            {
                                ColorComponentItem.m1(new DescriptorKey("Rd  "), 0.0),
                                ColorComponentItem.m1(new DescriptorKey("Grn "), 0.0),
                                ColorComponentItem.m1(new DescriptorKey("Bl  "), 0.0)
                            }),
                    ByteBlock.m1(new DescriptorKey("sdwO"), 592474723, 50.0),
                    new ObjectBlock(new DescriptorKey("bvlT"), new DescriptorKey("bvlT"), new DescriptorKey("SfBL")),
                    new ObjectBlock(new DescriptorKey("bvlS"), new DescriptorKey("BESl"), new DescriptorKey("InrB")),
                    BooleanDescriptorItem.m1(new DescriptorKey("uglg"), true),
                    ByteBlock.m1(new DescriptorKey("lagl"), 591490663, 90.0),
                    ByteBlock.m1(new DescriptorKey("Lald"), 591490663, 30.0),
                    ByteBlock.m1(new DescriptorKey("srgR"), 592474723, 100.0),
                    ByteBlock.m1(new DescriptorKey("blur"), 592476268, 7.0),
                    new ObjectBlock(new DescriptorKey("bvlD"), new DescriptorKey("BESs"), new DescriptorKey("In  ")),
                    ObjectDecoder.m1("TrnS"),
                    BooleanDescriptorItem.m1(new DescriptorKey("antialiasGloss"), false),
                    ByteBlock.m1(new DescriptorKey("Sftn"), 592476268, 0.0),
                    BooleanDescriptorItem.m1(new DescriptorKey("useShape"), false),
                    BooleanDescriptorItem.m1(new DescriptorKey("useTexture"), false)
                }
        );
    }

    private static DescriptorItem createInnerGlow()
    {
        return createGlowDescriptor("IrGl");
    }

    private static KeyDescriptorListResource createFrameEffects()
    {
        // The common five flags come first, then the five frame items are appended after them by
        // addRange.
        ObjectList<DescriptorItem> items = createCommonFlags();
        ObjectList<DescriptorItem> frameItems = new ObjectList<DescriptorItem>();
        frameItems.addItem(new ObjectBlock(new DescriptorKey("Styl"), new DescriptorKey("FStl"), new DescriptorKey("InsF")));
        frameItems.addItem(new ObjectBlock(new DescriptorKey("PntT"), new DescriptorKey("FrFl"), new DescriptorKey("SClr")));
        frameItems.addItem(ByteBlock.m1(new DescriptorKey("Sz  "), 592476268, 1.0));
        frameItems.addItem(LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0));
        frameItems.addItem(BooleanDescriptorItem.m1(new DescriptorKey("overprint"), false));
        items.addRange(frameItems);
        // The combined ten items form one FrFX block, which is then wrapped as the only element of
        // the frameFXMulti list.
        ArrayBlock frame = new ArrayBlock(new DescriptorKey("VlLs"), new DescriptorKey("FrFX"), NULL_STRING, items.toArray(new DescriptorItem[0]));
        KeyDescriptorListResource frameFxMulti = new KeyDescriptorListResource(new DescriptorKey("frameFXMulti"));
        frameFxMulti.m1(new DescriptorItem[] { frame });
        return frameFxMulti;
    }

    /**
     * Lookup consulted by the shadow and glow builders; the switch cases there depend on the
     * values its m1 returns for these strings.
     */
    private static final KeyIndex descriptorKeys = new KeyIndex(
        "DrSh",
        "IrSh",
        "IrGl",
        "OrGl");

    public final void removeEffect(String key)
    {
        // Count is read once; this is only sound because the loop stops right after the first
        // removal.
        int count = effects.size();
        for (int i = 0; i < count; i++)
        {
            DescriptorItem item = effects.get_Item(i);
            // Matching applies StringUtils.m5 to each item's m2().m2() value and the key; only the
            // first match is removed, so duplicates after it stay.
            if (StringUtils.m5(item.m2().m2(), key))
            {
                effects.removeAt(i);
                break;
            }
        }
    }

    /**
     * Returns the first item that passes the same m5 test as removeEffect, or null when none does,
     * including when the list is empty.
     */
    public final DescriptorItem findEffect(String key)
    {
        int count = effects.size();
        for (int i = 0; i < count; i++)
        {
            DescriptorItem item = effects.get_Item(i);
            if (StringUtils.m5(item.m2().m2(), key))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Linear search returning the first channel whose m5() equals id, or null when none matches or
     * the list is empty.
     */
    public Effect findChannel(int id)
    {
        int count = channels.size();
        for (int index = 0; index < count; index++)
        {
            Effect c = channels.get_Item(index);
            if (c.m5() == id)
            {
                return c;
            }
        }

        return null;
    }

    public final void addEffect(DescriptorItem itm)
    {
        // Appends at the end, so readFrom writes the new item after all existing ones and
        // getLength counts it.
        effects.addItem(itm);
    }

    public void initialize(PsdLayer layer)
    {
        canvas = layer;
        // The container must be a PsdImage; any other type makes this cast throw
        // ClassCastException.
        PsdImage c = (PsdImage) layer.getContainer();
        int length = c.getWidth() * c.getHeight();
        // Allocation happens only while the field is null, so a second call keeps the existing
        // mask and its values even if a different layer is passed.
        if (noiseMask == null)
        {
            // Noise mask
            noiseMask = new byte[length];
            for (int index = 0; index < length; index++)
            {
                // Each byte takes the low 8 bits of a fresh ArrayUtil.m1().m1() result.
                noiseMask[index] = (byte) (ArrayUtil.m1().m1() & 0xff);
            }
        }

        // Like the mask, the pixel buffer is built once and then reused across calls.
        if (pixels == null)
        {
            // Fully transparent white
            pixels = new int[c.getWidth() * c.getHeight()];
            for (int index = 0; index < length; index++)
            {
                // Alpha 0 with full red, green and blue, so blendInto's destination-alpha-0 branch
                // applies to every pixel until something opaque is written.
                pixels[index] = 0x00FFFFFF;
            }
        }
    }

    public void blendInto(ClassAndKeyItem layer)
    {
        // Relies on initialize having set canvas and pixels; both are read here without checks.
        PsdImage c = (PsdImage) canvas.getContainer();
        int wi = layer.m5();
        int he = layer.m6();
        int opacity = layer.m7() & 0xff;
        // Negative m3() and m1() values are clamped to 0, and skipX and skipY count the source
        // columns and rows that lie before the canvas edge; e.g. m1() = -5 gives startX 0 and
        // skipX 5.
        int startY = Math.max(layer.m3(), 0);
        int startX = Math.max(layer.m1(), 0);
        int skipX = startX - layer.m1();
        int skipY = startY - layer.m3();
        // Clips the copied size to both the source remainder and the canvas; with width 20, m1() =
        // -5 and a canvas 100 wide, wi is min(15, 100) = 15, and with m1() = 90 it is min(20, 10)
        // = 10. A zero or negative result skips the loops.
        wi = Math.min(wi - skipX, c.getWidth() - startX);
        he = Math.min(he - skipY, c.getHeight() - startY);
        int[] bg = pixels;
        int[] fg = layer.m9();
        // Full layer opacity uses each source pixel's alpha unchanged; any other value goes
        // through the scaled path below.
        if (opacity == 0xFF)
        {
            for (int y = 0; y < he; y++)
            {
                // Destination rows step by the canvas width and source rows by the layer width,
                // each starting past the clipped columns.
                int bgOffset = (y + startY) * c.getWidth() + startX;
                int fgOffset = (y + skipY) * layer.m5() + skipX;
                for (int x = 0; x < wi; x++)
                {
                    long srcClr = fg[fgOffset] & 0xffffffffL;
                    int alpha = (int) ((srcClr & 0xff000000L) >> 24);
                    switch (alpha)
                    {
                        // An opaque source pixel simply overwrites the destination, and a fully
                        // transparent one leaves it untouched.
                        case 0xFF:
                            bg[bgOffset] = (int) srcClr;
                            break;
                        case 0x00:
                            break;
                        default:
                            long dstClr = bg[bgOffset] & 0xffffffffL;
                            int dstAlpha = (int) ((dstClr & 0xff000000L) >> 24);
                            switch (dstAlpha)
                            {
                                case 0xFF:
                                    int r = (int) ((dstClr & 0xff0000L) >> 16);
                                    int g = (int) ((dstClr & 0x00ff00L) >> 8);
                                    int b = (int) (dstClr & 0x0000ffL);
                                    // Linear interpolation in 8-bit fixed point: r + (src - r) *
                                    // alpha / 256; with r 100, source 200 and alpha 128 this gives
                                    // (25600 + 12800) >> 8 = 150.
                                    int rr = ((r << 8) + ((int) ((srcClr & 0xff0000L) >> 16) - r) * alpha) >> 8;
                                    int gg = ((g << 8) + ((int) ((srcClr & 0x00ff00L) >> 8) - g) * alpha) >> 8;
                                    int bb = ((b << 8) + ((int) (srcClr & 0x0000ffL) - b) * alpha) >> 8;
                                    bg[bgOffset] = 0xFF000000 | (rr << 16) | (gg << 8) | bb;
                                    break;
                                case 0x00:
                                    // Over a transparent destination the source is copied with its
                                    // own alpha.
                                    bg[bgOffset] = (int) srcClr;
                                    break;
                                default:
                                    int invAlpha = 256 - alpha;
                                    int invDstAlpha = 256 - dstAlpha;
                                    // alphaPart2 is the source's weight in the result and
                                    // alphaPart3 the combined alpha; with both alphas 128,
                                    // alphaPart2 = 32768 / (128 + 64) = 170 and alphaPart3 = 128 +
                                    // 64 = 192. The divisor is never 0 because alpha is at least 1
                                    // here.
                                    int alphaPart2 = (alpha << 8) / (alpha + ((invAlpha * dstAlpha) >> 8));
                                    int alphaPart3 = dstAlpha + ((invDstAlpha * alpha) >> 8);
                                    int red = (int) (dstClr & 0xff0000L);
                                    int green = (int) (dstClr & 0x00ff00L);
                                    int blue = (int) (dstClr & 0xffL);
                                    // Red and green are shifted down to 0–255 before interpolation
                                    // so the fixed-point products stay in range.
                                    red >>= 16;
                                    green >>= 8;
                                    int rr1 = ((red << 8) + ((int) ((srcClr & 0xff0000L) >> 16) - red) * alphaPart2) >> 8;
                                    int gg1 = ((green << 8) + ((int) ((srcClr & 0x00ff00L) >> 8) - green) * alphaPart2) >> 8;
                                    int bb1 = ((blue << 8) + ((int) (srcClr & 0xffL) - blue) * alphaPart2) >> 8;
                                    bg[bgOffset] = (alphaPart3 << 24) | (rr1 << 16) | (gg1 << 8) | bb1;
                                    break;
                            }

                            break;
                    }

                    bgOffset++;
                    fgOffset++;
                }
            }
        }
        else
        {
            for (int y = 0; y < he; y++)
            {
                int bgOffset = (y + startY) * c.getWidth() + startX;
                int fgOffset = (y + skipY) * layer.m5() + skipX;
                for (int x = 0; x < wi; x++)
                {
                    long srcClr = fg[fgOffset] & 0xffffffffL;
                    int a = (int) ((srcClr & 0xff000000L) >> 24);
                    // Fully transparent source pixels are skipped before any opacity scaling.
                    if (a != 0x00)
                    {
                        // Scales source alpha by layer opacity; with a = 255 and opacity 128 the
                        // result is 127, and since opacity is below 255 here the result never
                        // exceeds 253, so there is no opaque-source shortcut in this branch.
                        int alpha = (a * opacity) >> 8;
                        long dstClr = bg[bgOffset] & 0xffffffffL;
                        int alpha2 = (int) ((dstClr & 0xff000000L) >> 24);
                        switch (alpha2)
                        {
                            case 0x00:
                                // Stores the scaled alpha with the source color, unlike the
                                // full-opacity path, which keeps the source's own alpha.
                                bg[bgOffset] = (int) (((alpha << 24) | (srcClr & 0xffffffL)) & 0xffffffffL);
                                break;
                            case 0xFF:
                                int r = (int) ((dstClr & 0xff0000L) >> 16);
                                int g = (int) ((dstClr & 0x00ff00L) >> 8);
                                int b = (int) (dstClr & 0x0000ffL);
                                int rr = ((r << 8) + ((int) ((srcClr & 0xff0000L) >> 16) - r) * alpha) >> 8;
                                int gg = ((g << 8) + ((int) ((srcClr & 0x00ff00L) >> 8) - g) * alpha) >> 8;
                                int bb = ((b << 8) + ((int) (srcClr & 0x0000ffL) - b) * alpha) >> 8;
                                bg[bgOffset] = 0xFF000000 | (rr << 16) | (gg << 8) | bb;
                                break;
                            default:
                                int invAlpha = 256 - alpha;
                                int invDstAlpha = 256 - alpha2;
                                // Same weighting as the full-opacity branch, using the scaled
                                // alpha; if scaling drops alpha to 0, the divisor becomes alpha2,
                                // which is at least 1 in this branch.
                                int alphaPart2 = (alpha << 8) / (alpha + ((invAlpha * alpha2) >> 8));
                                int alphaPart3 = alpha2 + ((invDstAlpha * alpha) >> 8);
                                int red = (int) (dstClr & 0xff0000L);
                                int green = (int) (dstClr & 0x00ff00L);
                                int blue = (int) (dstClr & 0xffL);
                                red >>= 16;
                                green >>= 8;
                                int rr1 = ((red << 8) + ((int) ((srcClr & 0xff0000L) >> 16) - red) * alphaPart2) >> 8;
                                int gg1 = ((green << 8) + ((int) ((srcClr & 0x00ff00L) >> 8) - green) * alphaPart2) >> 8;
                                int bb1 = ((blue << 8) + ((int) (srcClr & 0xffL) - blue) * alphaPart2) >> 8;
                                bg[bgOffset] = (alphaPart3 << 24) | (rr1 << 16) | (gg1 << 8) | bb1;
                                break;
                        }
                    }

                    bgOffset++;
                    fgOffset++;
                }
            }
        }
    }

    /**
     * Runs the same m8() pass over every channel that readFrom performs before writing, without
     * writing anything.
     */
    public final void resetChannels()
    {
        for (Effect channel : channels)
        {
            channel.m8();
        }
    }
}
