package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.StringDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p79.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.l60v.DictionaryMap;

import java.util.Iterator;

public class MaskItem extends BaseResource {
    public static final int typeCode = 0x626C7768; //blwh
    private static final int headerSize = 0x10;
    private static final String redKey = "Rd  ";
    private static final String greenKey = "Grn ";
    private static final String blueKey = "Bl  ";
    private static final String yellowKey = "Yllw";
    private static final String cyanKey = "Cyn ";
    private static final String magentaKey = "Mgnt";
    private static final String useTintKey = "useTint";
    private static final String tintColorKey = "tintColor";
    private static final String bwPresetKindKey = "bwPresetKind";
    private static final String presetFileNameKey = "blackAndWhitePresetFileName";
    private static final String rgbcKey = "RGBC";
    private static final String nullString = "\u0000";

    private static final String valueRangeMessage = " value must be in range from -200 to 300";
    private static final String redRangeMessage = "Red tint color value must be in range from 0 to 256";
    private static final String greenRangeMessage = "Green tint color value must be in range from 0 to 256";
    private static final String blueRangeMessage = "Blue tint color value must be in range from 0 to 256";
    private static final String blueMinMessage = "Blue tint color value must be greater or equal 0";
    private static final String redsRangeMessage = "Reds " + valueRangeMessage;
    private static final String yellowsRangeMessage = "Yellows " + valueRangeMessage;
    private static final String greensRangeMessage = "Greens " + valueRangeMessage;
    private static final String cyansRangeMessage = "Cyans " + valueRangeMessage;
    private static final String bluesRangeMessage = "Blues " + valueRangeMessage;
    private static final String magentasRangeMessage = "Magentas " + valueRangeMessage;
    private final String[] channelKeys = {
        redKey, yellowKey, greenKey, cyanKey, blueKey, magentaKey,
        useTintKey, tintColorKey, bwPresetKindKey, presetFileNameKey
    };

    private final DictionaryMap<String, DescriptorItem> resources = new DictionaryMap<String, DescriptorItem>(10);

    private ColorComponentItem redTint;
    private ColorComponentItem greenTint;
    private ColorComponentItem blueTint;

    private static final KeyIndex tintChannelIndex = new KeyIndex(redKey, greenKey, blueKey);

    public MaskItem() {
        this.initDefaults();
        this.setRed(40);
        this.setYellow(60);
        this.setGreen(40);
        this.setCyan(60);
        this.setBlue(20);
        this.setMagenta(80);
        this.setUseTint(false);
        this.setBwPresetKind(0);
        this.setBlackAndWhitePresetFileName("Default");
    }

    @Override
    public int getTypeCode() {
        return typeCode;
    }

    @Override
    public int getVersion() {
        return 4;
    }

    public final int getRed() {
        return ((IntResourceItem) resources.get_Item(redKey)).getValue();
    }

    public final void setRed(int value) {
        if (value >= -200 && value <= 300) {
            ((IntResourceItem) resources.get_Item(redKey)).setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("value", MaskItem.redsRangeMessage);
        }
    }

    public final int getYellow() {
        return ((IntResourceItem) resources.get_Item(yellowKey)).getValue();
    }

    public final void setYellow(int value) {
        if (value >= -200 && value <= 300) {
            ((IntResourceItem) resources.get_Item(yellowKey)).setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("value", MaskItem.yellowsRangeMessage);
        }
    }

    public final int getGreen() {
        return ((IntResourceItem) resources.get_Item(greenKey)).getValue();
    }

    public final void setGreen(int value) {
        if (value >= -200 && value <= 300) {
            ((IntResourceItem) resources.get_Item(greenKey)).setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("value", MaskItem.greensRangeMessage);
        }
    }

    public final int getCyan() {
        return ((IntResourceItem) resources.get_Item(cyanKey)).getValue();
    }

    public final void setCyan(int value) {
        if (value >= -200 && value <= 300) {
            ((IntResourceItem) resources.get_Item(cyanKey)).setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("value", MaskItem.cyansRangeMessage);
        }
    }

    public final int getBlue() {
        return ((IntResourceItem) resources.get_Item(blueKey)).getValue();
    }

    public final void setBlue(int value) {
        if (value >= -200 && value <= 300) {
            ((IntResourceItem) resources.get_Item(blueKey)).setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("value", MaskItem.bluesRangeMessage);
        }
    }

    public final int getMagenta() {
        return ((IntResourceItem) resources.get_Item(magentaKey)).getValue();
    }

    public final void setMagenta(int value) {
        if (value >= -200 && value <= 300) {
            ((IntResourceItem) resources.get_Item(magentaKey)).setValue(value);
        } else {
            throw new ArgumentOutOfRangeException("value", MaskItem.magentasRangeMessage);
        }
    }

    public final boolean isUseTint() {
        return ((BooleanDescriptorItem) resources.get_Item(MaskItem.useTintKey)).getValue();
    }

    public final void setUseTint(boolean value) {
        ((BooleanDescriptorItem) resources.get_Item(MaskItem.useTintKey)).setValue(value);
    }

    public final int getTintColor() {
        return computeTintColor();
    }

    public final void setTintColor(int value) {
        unpackTintColor(value);
    }

    public final int getBwPresetKind() {
        return ((IntResourceItem) resources.get_Item(MaskItem.bwPresetKindKey)).getValue();
    }

    public final void setBwPresetKind(int value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", MaskItem.blueMinMessage);
        }

        ((IntResourceItem) resources.get_Item(MaskItem.bwPresetKindKey)).setValue(value);
    }

    public final String getBlackAndWhitePresetFileName() {
        return ((StringDescriptorItem) resources.get_Item(MaskItem.presetFileNameKey)).getValue();
    }

    public final void setBlackAndWhitePresetFileName(String value) {
        ((StringDescriptorItem) resources.get_Item(MaskItem.presetFileNameKey)).setValue(value);
    }

    @Override
    public int getDataSize() {
        // header size, class name, class id and item count
        int size = 4 + 6 + 8 + 4;

        Iterator<DescriptorItem> iterator = resources.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                DescriptorItem item = iterator.next();
                if (item != null) {
                    size += item.getDataSize();
                }
            }
        } finally {
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return ResourceUtils.align(size);
    }

    public final double getRedTint() {
        return redTint.getValue();
    }

    public final void setRedTint(double value) {
        if (value < 0 || value > 256) {
            throw new ArgumentOutOfRangeException("value", MaskItem.redRangeMessage);
        }

        redTint.setValue(value);
    }

    public final double getGreenTint() {
        return greenTint.getValue();
    }

    public final void setGreenTint(double value) {
        if (value < 0 || value > 256) {
            throw new ArgumentOutOfRangeException("value", MaskItem.greenRangeMessage);
        }

        greenTint.setValue(value);
    }

    public final double getBlueTint() {
        return blueTint.getValue();
    }

    public final void setBlueTint(double value) {
        if (value < 0 || value > 256) {
            throw new ArgumentOutOfRangeException("value", MaskItem.blueRangeMessage);
        }

        blueTint.setValue(value);
    }

    @Override
    public void write(DwgOutputStream stream, int resourceSize) {
        write(stream);
        final long position = stream.getPosition();

        stream.write(ByteConverter2.toBytes(MaskItem.headerSize));
        BinaryStreamHelper.writeUtf16String(stream, MaskItem.nullString);
        new DescriptorKey("null").write(stream);
        //resources
        stream.write(ByteConverter2.toBytes(resources.size()));
        for (String channelKey : this.channelKeys) {
            resources.get_Item(channelKey).write(stream);
        }

        ResourceUtils.writeSizeAt(stream, position);
    }

    public final void replaceResource(DescriptorItem descriptor) {
        final String key = descriptor.getKeyName().getValue();
        if (!resources.containsKey(key) || resources.get_Item(key).getClass()
                != descriptor.getClass()) {
            throw new ArgumentOutOfRangeException2("Invalid Blwh Resource OSTypeStructure " + key);
        }

        resources.set_Item(key, descriptor);
        if (TypeUtils.isInstance(descriptor, ArrayBlock.class) && tintColorKey.equals(key)) {
            applyTintColor((ArrayBlock) descriptor);
        }
    }

    private void initTintColors(double red, double green, double blue) {
        this.redTint = new ColorComponentItem(new DescriptorKey(MaskItem.redKey));
        this.redTint.setValue(red);

        this.greenTint = new ColorComponentItem(new DescriptorKey(MaskItem.greenKey));
        this.greenTint.setValue(green);

        this.blueTint = new ColorComponentItem(new DescriptorKey(MaskItem.blueKey));
        this.blueTint.setValue(blue);

        DescriptorItem[] channels = {redTint, greenTint, blueTint};
        addResource(new ArrayBlock(new DescriptorKey(MaskItem.tintColorKey),
                new DescriptorKey(MaskItem.rgbcKey), MaskItem.nullString, channels));
    }

    private void applyTintColor(ArrayBlock descriptor) {
        ColorComponentItem redItem = null;
        ColorComponentItem greenItem = null;
        ColorComponentItem blueItem = null;
        for (DescriptorItem item : descriptor.getItems()) {
            if (TypeUtils.isInstance(item, ColorComponentItem.class)) {
                switch (tintChannelIndex.getIndex(item.getKeyName().getValue())) {
                    case 0:
                        redItem = (ColorComponentItem) item;
                        break;
                    case 1:
                        greenItem = (ColorComponentItem) item;
                        break;
                    case 2:
                        blueItem = (ColorComponentItem) item;
                        break;
                    default:
                        break;
                }
            }
        }

        if (redItem == null || greenItem == null || blueItem == null) {
            throw new ArgumentOutOfRangeException2("Invalid Blwh Resource DescriptorStructure "
                    + descriptor.getClassKey().getValue());
        }

        redTint = redItem;
        greenTint = greenItem;
        blueTint = blueItem;

        resources.set_Item(MaskItem.tintColorKey, descriptor);
    }

    private int computeTintColor() {
        return ColorConverter.packRgb(TypeUtils.toInt(MathUtils.round(redTint.getValue())),
                TypeUtils.toInt(MathUtils.round(greenTint.getValue())),
                TypeUtils.toInt(MathUtils.round(blueTint.getValue())));
    }

    private void unpackTintColor(int value) {
        byte[] r = {0};
        byte[] g = {0};
        byte[] b = {0};
        ColorConverter.unpackRgb(value, r, g, b, new byte[]{0});
        setRedTint(r[0] & 0xFF);
        setGreenTint(g[0] & 0xFF);
        setBlueTint(b[0] & 0xFF);
    }

    private void initDefaults() {
        for (int i = 0; i < 6; i++) {
            String key = this.channelKeys[i];
            this.addResource(new IntResourceItem(new DescriptorKey(key)));
        }

        this.addResource(new BooleanDescriptorItem(new DescriptorKey(MaskItem.useTintKey)));
        this.initTintColors(225, 211, 179);
        this.addResource(new IntResourceItem(new DescriptorKey(MaskItem.bwPresetKindKey)));
        final StringDescriptorItem item = new StringDescriptorItem(new DescriptorKey(MaskItem.presetFileNameKey));
        item.setValue("TEXT");
        this.addResource(item);
    }

    private void addResource(DescriptorItem descriptor) {
        this.resources.addItem(descriptor.getKeyName().getValue(), descriptor);
    }
}
