package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.io.InputStream;

/**
 * Factory for finding openers and opening descriptor items from streams.
 */
public final class DescriptorFactory {

    private static final ObjectList<ObjectItem> OPENERS = new ObjectList<ObjectItem>();

    static {

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.DescriptorStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.DoubleStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.EnumeratedStructure());

        OPENERS.addItem(new AsciiString());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.BooleanStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.UnitStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.ListStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.IntegerStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.ClassStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.ReferenceStructure());

        OPENERS.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.structures.RawDataStructure());
    }

    public static ObjectItem[] getOpeners() {
        return OPENERS.toArray(new ObjectItem[0]);
    }

    /**
     * Finds the opener whose type name matches the specified name.
     *
     * @param name The name.
     * @return The matching opener; otherwise returns null.
     */
    public static ObjectItem findOpener(String name) {
        ObjectItem result = null;
        for (int i = OPENERS.size() - 1; i >= 0; i--) {
            ObjectItem descriptor = OPENERS.get_Item(i);
            if (StringUtils.areEqual(ObjectUtils.getType(descriptor).getName(), name)) {
                result = descriptor;
            }
        }

        return result;
    }

    /**
     * Finds the opener for specified stream.
     *
     * @param stream The stream.
     * @return Descriptor if specified stream supported; otherwise returns null.
     */
    public static ObjectItem findOpener(InputStream stream) {
        return findOpener(DataStream.fromJava(stream));
    }

    /**
     * Finds the opener for specified stream.
     *
     * @param dataStream The stream.
     * @return Descriptor if specified stream supported; otherwise returns null.
     */
    public static ObjectItem findOpener(DataStream dataStream) {
        ObjectItem result = null;
        DwgOutputStream stream = new DwgOutputStream(dataStream);
        try {
            for (int i = OPENERS.size() - 1; i >= 0; i--) {
                ObjectItem descriptor = OPENERS.get_Item(i);
                stream.seekBegin();
                if (descriptor.canOpen(stream)) {
                    result = descriptor;
                    break;
                }
            }

            stream.seekBegin();
            return result;
        } finally {
            stream.close();
        }
    }

    /**
     * Opens specified stream and loads object to memory.
     *
     * @param stream The stream.
     * @return Item read from the stream, or null if no opener supports it.
     */
    public static DescriptorItem open(InputStream stream) {
        return open(DataStream.fromJava(stream));
    }

    /**
     * Opens specified stream and loads object to memory.
     *
     * @param dataStream The stream.
     * @return Item read from the stream, or null if no opener supports it.
     */
    public static DescriptorItem open(DataStream dataStream) {
        DescriptorItem result = null;
        ObjectItem descriptor = findOpener(dataStream);
        if (descriptor != null) {
            DwgOutputStream stream = new DwgOutputStream(dataStream);
            try {
                result = descriptor.open(stream);
            }
            finally {

                stream.close();

            }

        }

        return result;
    }

    /**
     * Registers the opener.
     *
     * @param openerDescriptor
     * @exception ArgumentNullException
     */
    public static void registerOpener(ObjectItem openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        OPENERS.addItem(openerDescriptor);
    }

    /**
     * Unregisters the opener.
     *
     * @param openerDescriptor
     * @exception ArgumentNullException
     */
    public static void unregisterOpener(ObjectItem openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        OPENERS.removeItem(openerDescriptor);
    }

    private DescriptorFactory() {
    }

}
