/*
 * Models an effects block whose body is a list of named descriptor properties, and also composites
 * layer pixels into a shared buffer. save resets every effect step, writes the inherited header,
 * then two 32-bit words, an empty name, a key, the property count and each property in list order,
 * and finally realigns. getLength adds up the same parts, so the two must change together.
 * createDefault fills the property list with a scale value, a master switch and one descriptor per
 * effect, built by the static create helpers. setImage must run before blend: it allocates the
 * container-sized pixel buffer that blend alpha-composites each source onto.
 */
package com.belvovio.parser.internal.bundled.media.imaging.internal.resources;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.bundled.media.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.parser.internal.bundled.media.imaging.internal.helpers.ByteConverter;
import com.belvovio.parser.internal.bundled.media.imaging.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.bundled.media.imaging.internal.common.ArrayUtils;
import com.belvovio.parser.internal.bundled.media.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.bundled.media.imaging.system.collections.Generic.List;

import java.util.Iterator;

public final class EffectGroup extends com.belvovio.parser.internal.psd.imagedata.Effect {

    /**
     * Returned by getKey for every instance.
     */
    public static final int TYPE_ID = 0x6C667832;
    /**
     * Ten slots (0x0a) for each of the fixed-size value arrays below.
     */
    private static final int ARRAY_LENGTH = 0x0a;
    /**
     * A one-character string holding only NUL. It is written as the name of this group and passed
     * as the name of each nested structure built below. getLength sizes it through
     * UnicodeStringUtils.getSize, so changing it changes both the length and the written bytes.
     */
    private static final String EMPTY_NAME = "\0";
    /**
     * Written by save right after the name and counted by getLength through getLength on the key,
     * so both methods see the same key object.
     */
    private final DescriptorKey nullKey = new DescriptorKey("null");
    private byte[] data;
    private long id;
    /**
     * Final, so the same Color instance lives as long as this group; setColor copies into it
     * rather than replacing it, and a reference obtained from getColor keeps seeing later updates.
     */
    private final Color color = new Color();
    private double opacity;
    /**
     * Every step here is reset at the start of save and by resetSteps, and findStep searches it;
     * the steps themselves are not written by save.
     */
    private final List<com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep> steps = new List<>();
    /**
     * The arrays below are allocated once with ARRAY_LENGTH slots and handed out by their getters,
     * so callers fill them in place.
     */
    private final long[] longValues = new long[ARRAY_LENGTH];
    private final byte[] byteValues = new byte[ARRAY_LENGTH];
    private final int[] intValues1 = new int[ARRAY_LENGTH];
    private final int[] intValues2 = new int[ARRAY_LENGTH];
    private final int[] intValues3 = new int[ARRAY_LENGTH];
    private final int[] intValues4 = new int[ARRAY_LENGTH];
    private final int[] intValues5 = new int[ARRAY_LENGTH];
    private final int[] intValues6 = new int[ARRAY_LENGTH];
    /**
     * Only the outer level is allocated: each of the ten rows stays null until a caller stores an
     * array into it.
     */
    private final int[][] intArrays = new int[ARRAY_LENGTH][];
    /**
     * Filled by setImage with one byte per container pixel on the first call only; null before
     * that.
     */
    private byte[] randomBytes;
    /**
     * The layer set by setImage; blend reads its container to find the target width and height.
     */
    private com.belvovio.parser.internal.bundled.media.imaging.internal.layers.Layer image;
    /**
     * Accumulation buffer of packed ARGB ints in row-major order, one per container pixel.
     * setImage creates it and blend writes into it in place.
     */
    private int[] pixels;
    /**
     * The body that save writes and getLength measures; createDefault replaces the whole list, and
     * addProperty, removeProperty and findProperty work on it.
     */
    private List<NamedProperty> properties = new List<>();
    private boolean enabled;
    /**
     * The switches in createShadow and createGlow branch on the index indexOf reports for a key:
     * shadows accept indices 0 and 1, glows accept 2 and 3, and any other result throws. Keep this
     * order in step with those case labels.
     */
    private static final ElementTypeTable TYPE_TABLE = new ElementTypeTable(
            "DrSh", "IrSh", "IrGl", "OrGl"
    );

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getKey() {
        return TYPE_ID;
    }

    /**
     * Four 4-byte fields summed to 16; save writes this value as the second 32-bit word after the
     * leading zero.
     */
    private static int getHeaderSize() {
        return 0x04 + 0x04 + 0x04 + 0x04;
    }

    /**
     * Mirrors the write order in save piece by piece, so any field added to or removed from save
     * must be added to or removed from this sum as well.
     */
    @Override
    public int getLength() {
        // These two 4-byte words match the zero and the header size that save writes first.
        int size = 0x04 + 0x04;
        size += com.belvovio.parser.internal.bundled.media.imaging.internal.psd.UnicodeStringUtils.getSize(EMPTY_NAME);
        size += nullKey.getLength();
        // Four bytes for the property count that save writes before the properties.
        size += 0x04;

        // A null list adds nothing, and null entries are skipped, so in those cases the result
        // covers only the fixed part.
        if (properties != null) {
            Iterator iterator = properties.iterator();
            while (iterator.hasNext()) {
                NamedProperty property = (NamedProperty) iterator.next();
                if (property != null) {
                    size += property.getLength();
                }
            }
        }

        // The raw total goes through BlockAlignment.align; save ends with BlockAlignment.finish
        // from its recorded offset, so the two alignment helpers have to agree for the reported
        // length to match the written bytes.
        return BlockAlignment.align(size);
    }

    @Override
    public int getVersion() {
        return 6;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        id = value;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Copies the fields of value into the existing color through CloneTo instead of storing the
     * reference; passing null throws a NullPointerException from the method call.
     */
    public void setColor(Color value) {
        value.CloneTo(color);
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double value) {
        opacity = value;
    }

    /**
     * Returns the live list, not a copy, so steps added through it are the ones save and
     * resetSteps reset and findStep searches.
     */
    public List<com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep> getSteps() {
        return steps;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Returns the internal array itself; writes through it change this group, and the length is
     * always ARRAY_LENGTH.
     */
    public long[] getLongValues() {
        return longValues;
    }

    public byte[] getByteValues() {
        return byteValues;
    }

    public int[] getIntValues1() {
        return intValues1;
    }

    public int[] getIntValues2() {
        return intValues2;
    }

    public int[] getIntValues3() {
        return intValues3;
    }

    public int[] getIntValues4() {
        return intValues4;
    }

    public int[] getIntValues5() {
        return intValues5;
    }

    public int[] getIntValues6() {
        return intValues6;
    }

    /**
     * Null until setImage has stored a layer.
     */
    public com.belvovio.parser.internal.bundled.media.imaging.internal.layers.Layer getImage() {
        return image;
    }

    /**
     * Null until the first setImage call; afterwards its length equals the width times height of
     * that first container.
     */
    public byte[] getRandomBytes() {
        return randomBytes;
    }

    /**
     * The outer array is ten long, and each inner row is null until assigned.
     */
    public int[][] getIntArrays() {
        return intArrays;
    }

    @Override
    public void save(StreamContainer stream, int amount) {
        // Steps are reset before anything is written, in the same loop resetSteps uses; the amount
        // parameter does not affect what is written here.
        Iterator iterator = steps.iterator();
        while (iterator.hasNext()) {
            com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep step = (com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep) iterator.next();
            step.reset();
        }

        // The inherited header goes out first, outside the block that getLength measures.
        saveHeader(stream);

        // Recorded after the header so that BlockAlignment.finish realigns relative to the start
        // of this block's body, not the start of the stream.
        long blockOffset = stream.getPosition();

        // The leading zero and then getHeaderSize(), which is 16, form the two words getLength
        // counts as 0x04 + 0x04.
        stream.write(ByteConverter.getBytes(0));
        stream.write(ByteConverter.getBytes(getHeaderSize()));

        // Write Name
        com.belvovio.parser.internal.bundled.media.imaging.internal.psd.UnicodeStringUtils.write(stream, EMPTY_NAME);

        // Write Key
        nullKey.save(stream);

        // Write Properties
        stream.write(ByteConverter.getBytes(properties.size()));

        // Properties are written in list order, so the order built by createDefault or by
        // addProperty calls is the order in the stream.
        Iterator propertiesIterator = properties.iterator();
        while (propertiesIterator.hasNext()) {
            NamedProperty property = (NamedProperty) propertiesIterator.next();
            property.save(stream);
        }

        // Realign
        BlockAlignment.finish(stream, blockOffset);
    }

    /**
     * Builds one VlLs entry of class Clrt: a black color, a Type enumeration of UsrS, Lctn set to
     * position and Mdpn set to the second argument. createDefaultGradient calls it for the three
     * color stops.
     */
    private static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure createColorLayer(int position, int blendMode) {
        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("VlLs"),
                new DescriptorKey("Clrt"),
                EMPTY_NAME,
                new NamedProperty[]{
                        com.belvovio.parser.internal.bundled.media.imaging.internal.colors.ColorStructure.create((byte) 0, (byte) 0, (byte) 0),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("Type"), new DescriptorKey("Clry"), new DescriptorKey("UsrS")
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.IntegerProperty.create(new DescriptorKey("Lctn"), position),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.IntegerProperty.create(new DescriptorKey("Mdpn"), blendMode)
                }
        );
    }

    /**
     * Builds one VlLs entry of class TrnS with Opct fixed at 100.0, Lctn set to position and Mdpn
     * set to the second argument; createDefaultGradient calls it for the two transparency stops.
     */
    private static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure createTransparencyLayer(int position, int blendMode) {
        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("VlLs"),
                new DescriptorKey("TrnS"),
                EMPTY_NAME,
                new NamedProperty[]{
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(new DescriptorKey("Opct"), 592474723, 100.0),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.IntegerProperty.create(new DescriptorKey("Lctn"), position),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.IntegerProperty.create(new DescriptorKey("Mdpn"), blendMode)
                }
        );
    }

    /**
     * Builds the Grad structure named "Gradient" with a string name, a GrdF enumeration of CstS
     * and Intr 4096.0. Its color list holds stops at Lctn 0, 2048 and 4096, and its transparency
     * list holds stops at 0 and 4096. Every stop passes 50 as its Mdpn value, so all five stops
     * share the same setting.
     */
    private static NamedProperty createDefaultGradient() {
        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("Grad"),
                new DescriptorKey("Grdn"),
                "Gradient\0",
                new NamedProperty[]{
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.StringProperty.create(
                                new DescriptorKey("Nm  "),
                                "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\0"
                        ),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("GrdF"), new DescriptorKey("GrdF"), new DescriptorKey("CstS")
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Intr"), 4096.0),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty.create(
                                new DescriptorKey("Clrs"),
                                new NamedProperty[]{
                                        createColorLayer(0, 50),
                                        createColorLayer(2048, 50),
                                        createColorLayer(4096, 50)
                                }
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty.create(
                                new DescriptorKey("Trns"),
                                new NamedProperty[]{
                                        createTransparencyLayer(0, 50),
                                        createTransparencyLayer(4096, 50)
                                }
                        )
                }
        );
    }

    /**
     * Starts from the five base entries, then appends the default gradient, Angl 41.0, a Lnr
     * gradient type, Rvrs false, Dthr false, Algn true, Scl 100.0 and an Ofst point with Hrzn
     * 129.0 and Vrtc 156.0.
     */
    private static NamedProperty createGradientFill() {
        List items = createBaseProperties();
        items.addItem(createDefaultGradient());
        items.add(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Angl"), 591490663, 41.0
        ));
        items.add(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("Type"), new DescriptorKey("GrdT"), new DescriptorKey("Lnr ")
        ));
        items.add(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("Rvrs"), false));
        items.add(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("Dthr"), false));
        items.add(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("Algn"), true));
        items.add(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Scl "), 592474723, 100.0
        ));
        items.add(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("Ofst"),
                new DescriptorKey("Pnt "),
                EMPTY_NAME,
                new NamedProperty[]{
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                new DescriptorKey("Hrzn"),
                                592474723,
                                129.0
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                new DescriptorKey("Vrtc"),
                                592474723,
                                156.0
                        )
                }
        ));
        // The collected entries are wrapped in a VlLs structure of class GrFl, which
        // createGradientFillMulti then places inside a list.
        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("VlLs"),
                new DescriptorKey("GrFl"),
                EMPTY_NAME,
                (NamedProperty[]) items.toArray(new NamedProperty[0])
        );
    }

    // Disabled, showInDialog, Normal blend, 100.0 opacity
    static List<NamedProperty> createBaseProperties() {
        // A new list is built on every call, so the callers createGradientFill, createChFx and
        // createFrameFx can append their own entries without affecting each other. The five
        // entries always come in the order enab, present, showInDialog, Md and Opct. createShadow
        // and createGlow write the first four inline instead, because they place a color structure
        // between Md and Opct.
        List items = new List();
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("enab"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("present"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("showInDialog"), true));
        items.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey("Nrml")
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Opct"), 592474723, 100.0
        ));
        return items;
    }

    /**
     * Builds the shared shadow descriptor list: enab false, present false, showInDialog true,
     * Normal blend, a black color, Opct 100.0, uglg true, lagl 90.0, Dstn 3.0, Ckmt 0.0, blur 7.0,
     * Nose 0.0, AntA false and a TrnS curve. The structure uses typeKey as both its key and its
     * class key.
     */
    static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure createShadow(String typeKey) {
        List items = new List();
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("enab"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("present"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("showInDialog"), true));
        items.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey("Nrml")
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.colors.ColorStructure.create((byte) 0, (byte) 0, (byte) 0));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Opct"), 592474723, 100.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("uglg"), true));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("lagl"), 591490663, 90.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Dstn"), 592476268, 3.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Ckmt"), 592476268, 0.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("blur"), 592476268, 7.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Nose"), 592474723, 0.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("AntA"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.effects.CurveProperty.create("TrnS"));

        // For example, "DrSh" maps to index 0 and gets layerConceals true appended last, and
        // "IrSh" maps to index 1 and gets nothing extra. A glow key or an unknown key throws
        // PsdImageException naming the key; the partly built list is local and simply discarded.
        switch (TYPE_TABLE.indexOf(typeKey)) {
            case 0: {
                items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("layerConceals"), true));
                break;
            }
            case 1:
                break;
            default:
                throw new PsdImageException(StringUtils.concat(
                        new String[]{"Unknown shadow-like descriptor ", typeKey}
                ));
        }

        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey(typeKey),
                new DescriptorKey(typeKey),
                EMPTY_NAME,
                (NamedProperty[]) items.toArray(new NamedProperty[0])
        );
    }

    /**
     * Builds the shared glow descriptor list: the same four leading entries as a shadow, a black
     * color, Opct 100.0, a GlwT enumeration of SfBL, Ckmt 0.0, blur 7.0, Nose 0.0, ShdN 0.0, AntA
     * false, a TrnS curve and Inpr 50.0.
     */
    static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure createGlow(String typeKey) {
        List items = new List();
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("enab"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("present"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("showInDialog"), true));
        items.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey("Nrml")
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.colors.ColorStructure.create((byte) 0, (byte) 0, (byte) 0));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Opct"), 592474723, 100.0
        ));
        items.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("GlwT"), new DescriptorKey("BETE"), new DescriptorKey("SfBL")
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Ckmt"), 592476268, 0.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("blur"), 592476268, 7.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Nose"), 592474723, 0.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("ShdN"), 592474723, 0.0
        ));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("AntA"), false));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.effects.CurveProperty.create("TrnS"));
        items.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(new DescriptorKey("Inpr"), 592474723, 50.0));

        // "IrGl" maps to index 2 and gets a glwS enumeration of SrcE appended, while "OrGl" maps
        // to index 3 and gets nothing extra. A shadow key or an unknown key throws
        // PsdImageException with the key in the message.
        switch (TYPE_TABLE.indexOf(typeKey)) {
            case 2:
                items.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                        new DescriptorKey("glwS"), new DescriptorKey("IGSr"), new DescriptorKey("SrcE")
                ));
                break;
            case 3:
                break;
            default:
                throw new PsdImageException(StringUtils.concat(
                        new String[]{"Unknown glow-like descriptor ", typeKey}
                ));
        }

        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey(typeKey),
                new DescriptorKey(typeKey),
                EMPTY_NAME,
                (NamedProperty[]) items.toArray(new NamedProperty[0])
        );
    }

    /**
     * Wraps a single DrSh shadow in a ListProperty keyed dropShadowMulti, so the list holds one
     * item.
     */
    static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty createDropShadowMulti() {
        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty objectGroup =
                new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty(new DescriptorKey("dropShadowMulti"));
        objectGroup.setItems(new NamedProperty[]{createShadow("DrSh")});
        return objectGroup;
    }

    /**
     * Returns the bare OrGl structure, unlike the shadow, gradient and frame helpers, which each
     * wrap their descriptor in a one-item ListProperty.
     */
    static NamedProperty createOuterGlowMulti() {
        return createGlow("OrGl");
    }

    /**
     * Wraps a single IrSh shadow, which has no layerConceals entry, in a ListProperty keyed
     * innerShadowMulti.
     */
    static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty createInnerShadowMulti() {
        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty objectGroup =
                new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty(new DescriptorKey("innerShadowMulti"));
        objectGroup.setItems(new NamedProperty[]{createShadow("IrSh")});
        return objectGroup;
    }

    /**
     * Wraps the single GrFl structure from createGradientFill in a ListProperty keyed
     * gradientFillMulti.
     */
    static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty createGradientFillMulti() {
        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty objectGroup =
                new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty(new DescriptorKey("gradientFillMulti"));
        objectGroup.setItems(new NamedProperty[]{createGradientFill()});
        return objectGroup;
    }

    /**
     * Creates a group with every other field at its initial state and a body of ten entries in
     * this fixed order: Scl 100.0, masterFXSwitch true, dropShadowMulti, innerShadowMulti, OrGl,
     * gradientFillMulti, frameFXMulti, IrGl, ebbl and ChFX. Each effect is built with enab set to
     * false while masterFXSwitch is true. save writes these entries in exactly this order.
     */
    public static EffectGroup createDefault() {
        EffectGroup group = new EffectGroup();

        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty scale =
                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                        new DescriptorKey("Scl "),
                        592474723,
                        100.0
                );

        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty switchValue =
                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("masterFXSwitch"), true);

        List items = new List();
        items.addItem(scale);
        items.addItem(switchValue);
        items.addItem(createDropShadowMulti());
        items.addItem(createInnerShadowMulti());
        items.addItem(createOuterGlowMulti());
        items.addItem(createGradientFillMulti());
        items.addItem(createFrameFx());
        items.addItem(createInnerGlow());
        items.addItem(createBevelEmboss());
        items.addItem(createChFx());
        // The field is assigned directly instead of going through addProperty, so the empty list
        // from the field initializer is replaced rather than appended to.
        group.properties = items;

        return group;
    }

    /**
     * Starts from the five base entries, then appends a black color, AntA true, Invr true, lagl
     * 90.0, Dstn 50.0, blur 80.0 and an MpgS curve. The result uses ChFX as both its key and its
     * class key.
     */
    private static NamedProperty createChFx() {
        List items = createBaseProperties();
        items.addRange(
                ArrayUtils.toList(
                        new NamedProperty[]{
                                com.belvovio.parser.internal.bundled.media.imaging.internal.colors.ColorStructure.create((byte) 0, (byte) 0, (byte) 0),
                                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("AntA"), true),
                                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("Invr"), true),
                                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                        new DescriptorKey("lagl"), 591490663, 90.0
                                ),
                                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                        new DescriptorKey("Dstn"), 592476268, 50.0
                                ),
                                com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                        new DescriptorKey("blur"), 592476268, 80.0
                                ),
                                com.belvovio.parser.internal.bundled.media.imaging.internal.effects.CurveProperty.create("MpgS")
                        }
                )
        );

        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("ChFX"),
                new DescriptorKey("ChFX"),
                EMPTY_NAME,
                (NamedProperty[]) items.toArray(new NamedProperty[0])
        );
    }

    /**
     * Builds the ebbl structure entirely inline. After the enab, present and showInDialog flags
     * come an hglM enumeration of Scrn with an hglC RGBC color of 255, 255, 255 and hglO 50.0,
     * then an sdwM enumeration of Mltp with an sdwC RGBC color of 0, 0, 0 and sdwO 50.0. These are
     * followed by bevel type and style enumerations, angle and size values, a TrnS curve and four
     * trailing flags or values.
     */
    private static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure createBevelEmboss() {
        return new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                new DescriptorKey("ebbl"),
                new DescriptorKey("ebbl"),
                EMPTY_NAME,
                new NamedProperty[]{
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("enab"), false),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("present"), false),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("showInDialog"), true),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("hglM"), new DescriptorKey("BlnM"), new DescriptorKey("Scrn")
                        ),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                                new DescriptorKey("hglC"), new DescriptorKey("RGBC"), EMPTY_NAME,
                                new NamedProperty[]{
                                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Rd  "), 255.0),
                                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Grn "), 255.0),
                                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Bl  "), 255.0)
                                }
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                new DescriptorKey("hglO"), 592474723, 50.0
                        ),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("sdwM"), new DescriptorKey("BlnM"), new DescriptorKey("Mltp")
                        ),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                                new DescriptorKey("sdwC"), new DescriptorKey("RGBC"), EMPTY_NAME,
                                new NamedProperty[]{
                                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Rd  "), 0.0),
                                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Grn "), 0.0),
                                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DoubleProperty.create(new DescriptorKey("Bl  "), 0.0)
                                }
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                new DescriptorKey("sdwO"), 592474723, 50.0
                        ),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("bvlT"), new DescriptorKey("bvlT"), new DescriptorKey("SfBL")
                        ),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("bvlS"), new DescriptorKey("BESl"), new DescriptorKey("InrB")
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("uglg"), true),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(new DescriptorKey("lagl"), 591490663, 90.0),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(new DescriptorKey("Lald"), 591490663, 30.0),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(new DescriptorKey("srgR"), 592474723, 100.0),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(new DescriptorKey("blur"), 592476268, 7.0),
                        new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                                new DescriptorKey("bvlD"), new DescriptorKey("BESs"), new DescriptorKey("In  ")
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.effects.CurveProperty.create("TrnS"),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(
                                new DescriptorKey("antialiasGloss"), false
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                                new DescriptorKey("Sftn"), 592476268, 0.0
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(
                                new DescriptorKey("useShape"), false
                        ),
                        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(
                                new DescriptorKey("useTexture"), false
                        )
                }
        );
    }

    /**
     * Uses the key "IrGl", which sits at index 2 of TYPE_TABLE, so this glow is the one that
     * carries the extra glwS entry.
     */
    private static NamedProperty createInnerGlow() {
        return createGlow("IrGl");
    }

    /**
     * The five base entries are followed by Styl InsF, PntT SClr, Sz 1.0, a black color and
     * overprint false, all appended in one addRange call. The whole set is wrapped in a VlLs
     * structure of class FrFX, which is then placed as the only item of a frameFXMulti list.
     */
    private static com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty createFrameFx() {
        List items = createBaseProperties();
        List temp = new List();
        temp.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("Styl"), new DescriptorKey("FStl"), new DescriptorKey("InsF")
        ));
        temp.addItem(new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.EnumeratedProperty(
                new DescriptorKey("PntT"), new DescriptorKey("FrFl"), new DescriptorKey("SClr")
        ));
        temp.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.UnitFloatProperty.create(
                new DescriptorKey("Sz  "), 592476268, 1.0
        ));
        temp.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.colors.ColorStructure.create((byte) 0, (byte) 0, (byte) 0));
        temp.addItem(com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.BooleanProperty.create(new DescriptorKey("overprint"), false));
        items.addRange(temp);

        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure group =
                new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.DescriptorStructure(
                        new DescriptorKey("VlLs"),
                        new DescriptorKey("FrFX"),
                        EMPTY_NAME,
                        (NamedProperty[]) items.toArray(new NamedProperty[0])
                );

        com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty objectGroup =
                new com.belvovio.parser.internal.bundled.media.imaging.internal.descriptors.ListProperty(new DescriptorKey("frameFXMulti"));
        objectGroup.setItems(new NamedProperty[]{group});
        return objectGroup;
    }

    /**
     * Runs the same reset loop that starts save, for callers that need the steps cleared without
     * writing anything.
     */
    public final void resetSteps() {
        Iterator iterator = steps.iterator();
        while (iterator.hasNext()) {
            com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep step = (com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep) iterator.next();
            step.reset();
        }
    }

    // Alpha-composites the source pixels onto the accumulated pixel buffer
    public void blend(com.belvovio.parser.internal.bundled.media.imaging.internal.layers.PixelSource image) {
        // Preconditions: setImage must have run first, so that this.image and this.pixels are
        // non-null. Parts of the source rectangle outside the container are cropped.
        com.belvovio.parser.internal.bundled.media.imaging.internal.psd.PsdImage nativeImage =
                (com.belvovio.parser.internal.bundled.media.imaging.internal.psd.PsdImage)this.image.getContainer();

        // Starts as the source size and is trimmed below to the part that overlaps the container.
        int localWidth = image.getWidth();
        int localHeight = image.getHeight();
        // Layer opacity masked to 0..255. At exactly 255 the first branch uses each pixel's own
        // alpha; any lower value takes the second branch, which scales every pixel alpha first.
        int localOpacity = image.getOpacity() & 0xFF;
        // Negative top or left offsets are clamped to 0 and the source skips the rows and columns
        // that lie outside, so a layer that extends past any edge is cropped.
        int offsetRows = Math.max(image.getTop(), 0);
        int offsetColumns = Math.max(image.getLeft(), 0);
        // Columns of the source that lie left of the container. For example, left -3 gives
        // offsetColumns 0 and skipColumns 3, while left 5 gives offsetColumns 5 and skipColumns 0.
        int skipColumns = offsetColumns - image.getLeft();
        int skipRows = offsetRows - image.getTop();
        // The width is cut on both sides. For example, a source 100 wide at left -3 in an 80-wide
        // container gives min(97, 80) = 80, and at left 50 it gives min(100, 30) = 30. A zero or
        // negative result means the loops run no columns.
        localWidth = Math.min(localWidth - skipColumns, nativeImage.getWidth() - offsetColumns);
        localHeight = Math.min(localHeight - skipRows, nativeImage.getHeight() - offsetRows);
        // An alias of the accumulator, so every write below lands directly in this.pixels.
        int[] basePixels = this.pixels;
        int[] localPixels = image.getPixels();

        if (localOpacity == 255) {
            for (int row = 0; row < localHeight; row++) {
                // index1 walks the container-sized buffer using the container width as its stride,
                // and index2 walks the source using the source width. Both are recomputed for each
                // row because the strides differ.
                int index1 = (row + offsetRows) * nativeImage.getWidth() + offsetColumns;
                int index2 = (row + skipRows) * image.getWidth() + skipColumns;

                for (int col = 0; col < localWidth; col++) {
                    // Masking to an unsigned 32-bit value makes the shift by 24 yield the alpha
                    // byte in 0..255 instead of a sign-extended negative number.
                    long localColor = 0xFFFFFFFFL & (long) localPixels[index2];
                    int alpha = (int) (0xFFFFFFFFL & ((0xFFFFFFFFL & localColor) >> 24));

                    // Alpha 0 leaves the base untouched, 255 overwrites it, and only values in
                    // between blend.
                    switch (alpha) {
                        case 0x00: {
                            break;
                        }
                        case 0xFF: {
                            basePixels[index1] = (int) localColor;
                            break;
                        }
                        default: {
                            long baseColor = 0xFFFFFFFFL & (long) basePixels[index1];
                            int baseAlpha = (int) (0xFFFFFFFFL & ((0xFFFFFFFFL & baseColor) >> 24));
                            int baseRed = (int) (0xFFFFFFFFL & (((0xFFFFFFFFL & baseColor) & 0xFF0000L) >> 16));
                            int baseGreen = (int) (0xFFFFFFFFL & (((0xFFFFFFFFL & baseColor) & 0xFF00L) >> 8));
                            int baseBlue = (int) (0xFFFFFFFFL & ((0xFFFFFFFFL & baseColor) & 0xFFL));

                            switch (baseAlpha) {
                                case 0x00: {
                                    // Over a fully transparent base, the source pixel is copied
                                    // unchanged, including its own alpha.
                                    basePixels[index1] = (int) localColor;
                                    break;
                                }
                                case 0xFF: {
                                    // Over an opaque base, each channel moves from base toward
                                    // source by alpha/256 and the result stays opaque. For
                                    // example, base red 200, source red 100 and alpha 128 give
                                    // (51200 - 12800) >> 8 = 150.
                                    basePixels[index1] = (0xFF << 24)
                                            | (((baseRed << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF0000L) >> 16)) - baseRed) * alpha) >> 8) << 16
                                            | (((baseGreen << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF00L) >> 8)) - baseGreen) * alpha) >> 8) << 8
                                            | (((baseBlue << 8) + ((int) (0xFFFFFFFFL & ((0xFFFFFFFFL & localColor) & 0xFFL)) - baseBlue) * alpha) >> 8);
                                    break;
                                }
                                default: {
                                    // Both alphas here are in 1..254, so the divisor is at least
                                    // 1. factor is the source's share of the combined alpha,
                                    // scaled to 256. For example, alpha 128 over baseAlpha 128
                                    // gives the divisor 128 + 64 = 192 and factor 32768 / 192 =
                                    // 170.
                                    int factor = (alpha << 8) / (alpha + (((256 - alpha) * baseAlpha) >> 8));
                                    // The combined alpha is baseAlpha plus the source alpha
                                    // applied to the remaining coverage; for 128 over 128 this is
                                    // 128 + 64 = 192. The channels then move toward the source by
                                    // factor/256.
                                    basePixels[index1] =
                                            (baseAlpha + ((256 - baseAlpha) * alpha >> 8)) << 24
                                                    | (((baseRed << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF0000L) >> 16)) - baseRed) * factor) >> 8) << 16
                                                    | (((baseGreen << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF00L) >> 8)) - baseGreen) * factor) >> 8) << 8
                                                    | (((baseBlue << 8) + ((int) (0xFFFFFFFFL & ((0xFFFFFFFFL & localColor) & 0xFFL)) - baseBlue) * factor) >> 8);
                                    break;
                                }
                            }

                            break;
                        }
                    }

                    // Both indices advance by one per column, since source and target pixels line
                    // up one to one within a row.
                    index1++;
                    index2++;
                }
            }
        } else {
            // Same cropping and indexing as the branch above; only the handling of alpha differs.
            for (int row = 0; row < localHeight; row++) {
                int index1 = (row + offsetRows) * nativeImage.getWidth() + offsetColumns;
                int index2 = (row + skipRows) * image.getWidth() + skipColumns;

                for (int col = 0; col < localWidth; col++) {
                    long localColor = localPixels[index2] & 0xFFFFFFFFL;
                    int alpha = (int) (0xFFFFFFFFL & ((0xFFFFFFFFL & localColor) >> 24));

                    // Pixels with zero alpha are skipped before scaling, so they never touch the
                    // base.
                    if (alpha != 0) {
                        // The alpha is scaled by layer opacity using >> 8. For example, 255 at
                        // opacity 128 gives 32640 >> 8 = 127. Small products can drop to 0, and
                        // since opacity is at most 254 here, the result never reaches 255.
                        alpha = (alpha * localOpacity) >> 8;

                        long baseColor = 0xFFFFFFFFL & basePixels[index1];
                        int baseAlpha = (int) (0xFFFFFFFFL & ((0xFFFFFFFFL & baseColor) >> 24));
                        int baseRed = (int) (0xFFFFFFFFL & (((0xFFFFFFFFL & baseColor) & 0xFF0000L) >> 16));
                        int baseGreen = (int) (0xFFFFFFFFL & (((0xFFFFFFFFL & baseColor) & 0xFF00L) >> 8));
                        int baseBlue = (int) (0xFFFFFFFFL & ((0xFFFFFFFFL & baseColor) & 0xFFL));

                        switch (baseAlpha) {
                            case 0x00: {
                                // Over a transparent base, the source RGB is kept but the alpha is
                                // replaced by the scaled one, unlike the opaque-layer branch,
                                // which copies the source alpha as is.
                                basePixels[index1] = (int) ((((0xFFFFFFFFL & alpha) << 24) | (0xFFFFFFFFL & localColor & 0x00FFFFFFL)) & 0xFFFFFFFFL);
                                break;
                            }
                            case 0xFF: {
                                // The same per-channel interpolation as the opaque-layer branch,
                                // driven by the scaled alpha; an alpha scaled down to 0 leaves the
                                // channels unchanged.
                                basePixels[index1] = (0xFF << 24)
                                        | (((baseRed << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF0000L) >> 16)) - baseRed) * alpha) >> 8) << 16
                                        | (((baseGreen << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF00L) >> 8)) - baseGreen) * alpha) >> 8) << 8
                                        | (((baseBlue << 8) + ((int) (0xFFFFFFFFL & ((0xFFFFFFFFL & localColor) & 0xFFL)) - baseBlue) * alpha) >> 8);
                                break;
                            }
                            default: {
                                // baseAlpha is in 1..254 here, so even with the scaled alpha at 0
                                // the divisor equals baseAlpha and stays positive, giving factor 0
                                // and unchanged channels.
                                int factor = (alpha << 8) / (alpha + (((256 - alpha) * baseAlpha) >> 8));
                                basePixels[index1] =
                                        (baseAlpha + (((256 - baseAlpha) * alpha) >> 8)) << 24
                                                | (((baseRed << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF0000L) >> 16)) - baseRed) * factor) >> 8) << 16
                                                | (((baseGreen << 8) + ((int) (0xFFFFFFFFL & (((0xFFFFFFFFL & localColor) & 0xFF00L) >> 8)) - baseGreen) * factor) >> 8) << 8
                                                | (((baseBlue << 8) + ((int) (0xFFFFFFFFL & ((0xFFFFFFFFL & localColor) & 0xFFL)) - baseBlue) * factor) >> 8);
                                break;
                            }
                        }
                    }

                    index1++;
                    index2++;
                }
            }
        }
    }

    /**
     * Stores the layer and reads its container as a PsdImage; a container of another type makes
     * the cast throw a ClassCastException. Both buffers are created only while they are null, so
     * their size comes from the first container passed in, and later calls reuse them as they are.
     */
    public void setImage(com.belvovio.parser.internal.bundled.media.imaging.internal.layers.Layer value) {
        this.image = value;
        com.belvovio.parser.internal.bundled.media.imaging.internal.psd.PsdImage nativeImage =
                (com.belvovio.parser.internal.bundled.media.imaging.internal.psd.PsdImage)value.getContainer();
        // The number of container pixels; both buffers are laid out row-major with this many
        // entries.
        int pixelCount = nativeImage.getWidth() * nativeImage.getHeight();

        if (this.randomBytes == null) {
            this.randomBytes = new byte[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                // Each entry takes the low 8 bits of the next value from the shared
                // RandomGenerator instance, one draw per pixel.
                this.randomBytes[i] = (byte) (((byte) com.belvovio.parser.internal.bundled.media.imaging.internal.helpers.RandomGenerator.getInstance().next()) & 0xFF);
            }
        }

        if (this.pixels == null) {
            this.pixels = new int[nativeImage.getWidth() * nativeImage.getHeight()];
            for (int i = 0; i < pixelCount; i++) {
                // Starts every pixel at alpha 0 with all color bits set, so the first blend over
                // any pixel takes the transparent-base path and copies or seeds the source color.
                this.pixels[i] = 0x00FFFFFF;
            }
        }
    }

    /**
     * Appends to the end without checking keys, so a duplicate name can be added. findProperty
     * then returns the earlier entry, and save writes both.
     */
    public final void addProperty(NamedProperty property) {
        this.properties.addItem(property);
    }

    /**
     * Removes only the first property whose key name matches, compared with StringUtils.areEqual;
     * a name that is not present leaves the list unchanged.
     */
    public final void removeProperty(String name) {
        int itemsCount = this.properties.size();

        for (int i = 0; i < itemsCount; i++) {
            if (StringUtils.areEqual(this.properties.get_Item(i).getKey().getName(), name)) {
                this.properties.removeAt(i);
                // Stopping right after removeAt matters: the loop bound was read before removal,
                // so continuing would run past the shortened list.
                break;
            }
        }
    }

    /**
     * Returns the first property whose key name matches, or null when none does. Each entry must
     * be non-null, since getKey is called on every property checked before the match.
     */
    public final NamedProperty findProperty(String name) {
        int propertiesCount = this.properties.size();

        for (int i = 0; i < propertiesCount; i++) {
            NamedProperty property = this.properties.get_Item(i);
            if (StringUtils.areEqual(property.getKey().getName(), name)) {
                return property;
            }
        }

        return null;
    }

    /**
     * Returns the first step whose key id equals keyID, or null when no step matches or the list
     * is empty; later steps with the same id are never reached.
     */
    public com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep findStep(int keyID) {
        int stepsCount = this.steps.size();

        for (int i = 0; i < stepsCount; i++) {
            com.belvovio.parser.internal.bundled.media.imaging.internal.effects.EffectStep step = this.steps.get_Item(i);
            if (step.getKeyId() == keyID) {
                return step;
            }
        }

        return null;
    }
}
