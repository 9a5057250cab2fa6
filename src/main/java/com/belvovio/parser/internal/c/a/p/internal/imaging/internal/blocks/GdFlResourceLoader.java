/*
 * Recognizes a gradient fill layer block and decodes its descriptor into a GdFlResource. canRead
 * checks the first 8 bytes against a fixed signature and key. load then moves past those bytes,
 * checks the descriptor length and version, and passes the stream to readBlocks. readBlocks reads
 * each descriptor item and copies the known keys into the resource's properties. After reading,
 * load moves the stream to the end of the descriptor as given by its declared length, however many
 * bytes readBlocks actually consumed.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.core.bundled.graphics.internal.exceptions.ImageFormatException;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.descriptoritems.BooleanItem;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.descriptoritems.DescriptorStructure;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.descriptoritems.DoubleItem;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.descriptoritems.EnumItem;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.gradients.TransparencyStop;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.DescriptorItem;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.GdFlResource;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.ColorStop;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.streams.StreamReader;
import com.belvovio.parser.internal.core.bundled.graphics.internal.io.Stream;

public class GdFlResourceLoader implements ResourceLoader
{
    /**
     * Key names for the switch in readBlocks. The position of each name is its case number, so
     * reordering or inserting entries changes which setter a key reaches. Names must match
     * exactly, including the trailing space in "Scl ".
     */
    public static final com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.utilities.StringSwitchMap DESCRIPTOR_KEYS =
        new com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.utilities.StringSwitchMap(
            "Rvrs",
            "Dthr",
            "Algn",
            "Ofst",
            "Angl",
            "Type",
            "Scl ",
            "Grad");

    @Override
    public final boolean canRead(Stream stream, int bytesPerPixel)
    {
        boolean result = false;
        // canRead consumes 8 bytes from the current position. If fewer than 8 are read, it returns
        // false without comparing anything.
        byte[] typeSigAndKeyArr = new byte[8];
        if (stream.read(typeSigAndKeyArr) == 8)
        {
            int firstValue = ByteConverter.toInt32(typeSigAndKeyArr, 0);
            int secondValue = ByteConverter.toInt32(typeSigAndKeyArr, 4);

            // Block signature followed by the resource key
            result = firstValue == 943868237 && 1197753964 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.resources.LayerResource load(Stream stream, int bytesPerPixel)
    {
        // The 8-byte signature and key come first, so the descriptor length starts at offset 8.
        int dataPos = 8;

        // Read descriptor length and version
        stream.seek(dataPos, 0);
        byte[] descrArr = StreamReader.readBytes(stream, 8);
        int descrLen = ByteConverter.toInt32(descrArr, 0);
        int ver = ByteConverter.toInt32(descrArr, 4);

        // Only version 16 is accepted; any other value throws before a resource is created.
        if (ver != 16)
        {
            throw new ImageFormatException("Wrong descriptor version specified for GdFlResource");
        }

        GdFlResource res = new GdFlResource();

        readBlocks(stream, res);

        // The descriptor length is counted from after its own 4-byte field, so the end is 8 + 4 +
        // descrLen. For descrLen 100 the stream is left at 112. This also skips any trailing bytes
        // that readBlocks did not read.
        stream.seek(dataPos + 4L + descrLen, 0);
        return res;
    }

    private static void readBlocks(Stream stream, GdFlResource res)
    {
        // Descriptor name and class id are read but not used
        StreamReader.readName(stream);
        StreamReader.readClassId(stream);
        // Item count. Zero or a negative value reads no items and leaves the resource with its
        // defaults.
        int cnt = ByteConverter.toInt32(StreamReader.readBytes(stream, 4), 0);

        for (int i = 0; i < cnt; i++)
        {
            // Each item is built from the base stream, which advances past it before the next
            // iteration reads the following item.
            DescriptorItem header = com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.layerresources.DescriptorItemFactory.create(stream.toBaseStream());
            // Each case casts the item to the type it expects for that key. An item with a known
            // key but a different item type throws ClassCastException.
            switch(DESCRIPTOR_KEYS.indexOf(header.getKey().getName()))
            {
                case 0:
                    res.setReverse(((BooleanItem)header).getValue());
                    break;
                case 1:
                    res.setDither(((BooleanItem)header).getValue());
                    break;
                case 2:
                    res.setAlign(((BooleanItem)header).getValue());
                    break;
                case 3:
                    res.setOffset(com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.descriptorconverters.OffsetConverter.fromStructure((DescriptorStructure)header));
                    break;
                case 4:
                    res.setAngle(((DoubleItem)header).getValue());
                    break;
                case 5:
                    res.setGradientType(com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.descriptorconverters.GradientTypeConverter.fromEnum((EnumItem)header));
                    break;
                case 6:
                    res.setScale(com.belvovio.parser.internal.core.bundled.graphics.internal.imaging.internal.utilities.NumberConverter.convert(((DoubleItem)header).getValue()));
                    break;
                case 7:
                    // The gradient structure holds its stops in lists. They are copied into arrays
                    // sized from each list's count and filled by index, color stops first, then
                    // transparency stops.
                    GradientSettings grad = GradientSettings.fromStructure((DescriptorStructure)header);
                    ColorStop[] stops = new ColorStop[grad.getColorStops().size()];
                    res.setColorStops(stops);
                    TransparencyStop[] transpStops = new TransparencyStop[grad.getTransparencyStops().size()];
                    res.setTransparencyStops(transpStops);
                    for (int j = 0; j < stops.length; j++)
                    {
                        stops[j] = (ColorStop)grad.getColorStops().get_Item(j);
                    }

                    for (int j = 0; j < transpStops.length; j++)
                    {
                        transpStops[j] = (TransparencyStop)grad.getTransparencyStops().get_Item(j);
                    }

                    res.setGradientName(grad.getName());
                    res.setInterpolation(grad.getInterpolation());
                    break;
                // Keys outside DESCRIPTOR_KEYS are kept as generic items on the resource instead
                // of being dropped.
                default:
                    res.addItem(header);
                    break;
            }
        }
    }
}
