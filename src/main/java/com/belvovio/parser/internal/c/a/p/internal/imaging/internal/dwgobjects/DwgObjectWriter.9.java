package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.assoc.AssocPersBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.assoc.AssocPersSubentManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaps.BitmapMask;
import com.belvovio.parser.internal.imaging.internal.dimassoc.DimAssocEntity;
import com.belvovio.parser.internal.imaging.internal.dimassoc.OsnapPointRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AmgFilterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AnnotationList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AssocNetwork;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BreakData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadRasterImageDef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DynamicBlockPurgePreventer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntryList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HandleRefs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectIdSetEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ProxyObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialIndex2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgWriter;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/// <summary>
/// Writes object entities to an output stream as group code/value pairs.
/// </summary>
public class DwgObjectWriter implements DwgWriter
{
    private final DataStream writer;
    private final CadDocument document;
    private final int version;
    private final BitmapMask mask;
    private final Encoding2 asciiFormatter = Encoding2.getAscii();
    private static final String blockNameFormat = "{0}_{1}";

    /**
     * Emits the entry handles first, then the AcDbAssocNetwork subclass marker, then the record
     * handles, then app data. Each handle keeps its own group code, so a reference can be written
     * under any code it carries.
     */
    private void writeAssocNetwork(AssocNetwork entity, DwgOutputStream stream)
    {
        Iterator iterator = entity.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                DwgHandleRef reference = (DwgHandleRef) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
            }
        }
        finally
        {
            // The iterator is disposed in a finally block, so it is released even when a write
            // throws part way through the loop. Only iterators that implement Disposable are
            // disposed; others are simply dropped.
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The subclass marker separates the two handle lists. Moving it would attach the entries
        // to the wrong subclass.
        writeGroup(stream, GroupCodeFactory.create(100), "AcDbAssocNetwork");
        Iterator iterator1 = entity.getRecords().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                DwgHandleRef reference = (DwgHandleRef) iterator1.next();
                writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    private void writeBreakData(BreakData entity, DwgOutputStream stream)
    {
        // All three values are looked up by group code in the AcDbBreakData sub-dictionary and
        // written in the order 70, 330, 90.
        writeMappedValue(entity.dictionary, stream, 70, formatValue(entity.dictionary.get_Item("AcDbBreakData").getByCode(70)), "AcDbBreakData");
        writeMappedValue(entity.dictionary, stream, 330, formatValue(entity.dictionary.get_Item("AcDbBreakData").getByCode(330)), "AcDbBreakData");
        writeMappedValue(entity.dictionary, stream, 90, formatValue(entity.dictionary.get_Item("AcDbBreakData").getByCode(90)), "AcDbBreakData");
        Iterator iterator = entity.getPoints().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ObjectList list = (ObjectList) iterator.next();
                // Every point list gets its own AcDbBreakPointRef marker, so N lists produce N
                // markers, each followed by that list's handles. An empty list still produces its
                // marker.
                writeGroup(stream, GroupCodeFactory.create(100), "AcDbBreakPointRef");
                Iterator iterator1 = list.iterator();
                try
                {
                    while (iterator1.hasNext())
                    {
                        DwgHandleRef reference = (DwgHandleRef) iterator1.next();
                        writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
                    }
                }
                finally
                {
                    if (TypeUtils.isInstance(iterator1, Disposable.class))
                        ((Disposable) iterator1).dispose();
                }
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Header values are written in the order 330, 90, 70, 71. They are followed by one block per
     * osnap record, in list order, and then app data.
     */
    private void writeDimAssoc(DimAssocEntity entity, DwgOutputStream stream)
    {
        writeMappedValue(entity.dictionary, stream, 330, entity.getOwner(), "AcDbDimAssoc");
        writeMappedValue(entity.dictionary, stream, 90, format(entity.getCount()), "AcDbDimAssoc");
        writeMappedValue(entity.dictionary, stream, 70, format(entity.getKind()), "AcDbDimAssoc");
        writeMappedValue(entity.dictionary, stream, 71, format(entity.getSubKind()), "AcDbDimAssoc");
        Iterator iterator = entity.getRecords().iterator();
        try
        {
            while (iterator.hasNext())
                writeOsnapPointRef((OsnapPointRef) iterator.next(), stream);
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * The order of groups here is fixed: type name, flags, the 331 handles, four scalar values,
     * the point, the 332 handles, then four more values. Reordering these calls changes the layout
     * a reader expects.
     */
    private void writeOsnapPointRef(OsnapPointRef entity, DwgOutputStream stream)
    {
        writeGroup(stream, GroupCodeFactory.create(1), entity.getTypeName());
        writeValue(stream, entity.getFlags());
        Iterator iterator = entity.getHandles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(331), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getLevel());
        writeValue(stream, entity.getCount());
        writeValue(stream, entity.getMode());
        writeValue(stream, entity.getSize());
        // The point goes out as three groups: X under 10, Y under 20 and Z under 30.
        writeGroup(stream, GroupCodeFactory.create(10), format(entity.getPoint().getX()));
        writeGroup(stream, GroupCodeFactory.create(20), format(entity.getPoint().getY()));
        writeGroup(stream, GroupCodeFactory.create(30), format(entity.getPoint().getZ()));
        Iterator iterator1 = entity.getRefHandles().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                StringValue value2 = (StringValue) iterator1.next();
                writeGroup(stream, GroupCodeFactory.create(332), value2.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        writeValue(stream, entity.getExtra());
        writeValue(stream, entity.getRef());
        writeValue(stream, entity.getSize2());
        writeValue(stream, entity.getMode2());
    }

    private void writeDynamicBlockPurgePreventer(DynamicBlockPurgePreventer entity, DwgOutputStream stream)
    {
        writeMappedValue(entity.dictionary, stream, 70, format(entity.getFlag()), "AcDbDynamicBlockPurgePreventer");
        writeValue(stream, entity.getAppData());
    }

    private void writeEntryList(EntryList entity, DwgOutputStream stream)
    {
        Iterator iterator = entity.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                DxfRecord record = (DxfRecord) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(record.getCode()), record.getValue());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * The points list sets the loop count. A code group 5 follows a point only when a code exists
     * at that index. For example, 3 points and 1 code produce 331, 5, 331, 331. Extra codes beyond
     * the point count are never written.
     */
    private void writeHandleRefs(HandleRefs entity, DwgOutputStream stream)
    {
        writeGroup(stream, GroupCodeFactory.create(330), entity.getOwner());
        for (int i = 0; i < entity.getPoints().size(); ++i)
        {
            writeGroup(stream, GroupCodeFactory.create(331), ((StringValue) entity.getPoints().get_Item(i)).getText());
            if (entity.getCodes().size() > i)
                writeGroup(stream, GroupCodeFactory.create(5), ((StringValue) entity.getCodes().get_Item(i)).getText());
        }

        writeValue(stream, entity.getAppData());
    }

    private void writeFieldList(ObjectIdSetEntity entity, DwgOutputStream stream)
    {
        // The stored count is written as is and is not recomputed from the entries that follow, so
        // the two can differ.
        writeMappedValue(entity.dictionary, stream, 90, formatValue(entity.getCount()), "AcDbIdSet");
        Iterator iterator = entity.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(330), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The AcDbFieldList marker comes after the id-set handles, closing the AcDbIdSet part.
        writeGroup(stream, "100", "AcDbFieldList");
        writeValue(stream, entity.getAppData());
    }

    private void writeAssocBase(AssocPersBase entity, DwgOutputStream stream)
    {
        Iterator iterator = entity.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IntProperty value = (IntProperty) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(90), format(value.getValue().intValue()));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    private void writeAssocPersSubentManager(AssocPersSubentManager entity, DwgOutputStream stream)
    {
        // The shared 90 values of the base are written first, and then the manager's own 290 flag.
        writeAssocBase((AssocPersBase) entity, stream);
        writeMappedValue(entity.dictionary, stream, 290, format(entity.getFlag()), "AcDbAssocPersSubentManager");
        writeValue(stream, entity.getAppData());
    }

    private void writeRasterImageDef(CadObject entity, DwgOutputStream stream)
    {
        // This cast throws ClassCastException if the entity is not a CadRasterImageDef. Callers
        // must dispatch by type.
        CadRasterImageDef imageDef = (CadRasterImageDef) entity;
        writeMappedValue(imageDef.dictionary, stream, 90, format(imageDef.getClassVersion()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 1, imageDef.getFileName(), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 10, format(imageDef.getSizeU()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 20, format(imageDef.getSizeV()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 11, format(imageDef.getPixelSizeU()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 21, format(imageDef.getPixelSizeV()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 280, format(imageDef.getLoaded()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 281, format(imageDef.getResolutionUnits()), "AcDbRasterImageDef");
        writeValue(stream, entity.getAppData());
    }

    private void writeAnnotationList(CadObject entity, DwgOutputStream stream)
    {
        Iterator iterator = ((AnnotationList) entity).getOwners().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(330), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Scale and the AcDbLayerIndex marker come first. The names list then sets the loop count, and
     * each name is followed by its 360 handle and its 90 reference only when those lists reach
     * that index. For example, 2 names, 2 handles and 1 ref produce 8, 360, 90, 8, 360.
     */
    private void writeLayerIndex(CadObject entity, DwgOutputStream stream)
    {
        SpatialIndex2 index = (SpatialIndex2) entity;
        writeGroup(stream, GroupCodeFactory.create(40), format(index.getScale()));
        writeGroup(stream, "100", "AcDbLayerIndex");
        for (int i = 0; i < index.getNames().size(); ++i)
        {
            writeGroup(stream, GroupCodeFactory.create(8), ((StringValue) index.getNames().get_Item(i)).getText());
            if (index.getHandles().size() > i)
                writeGroup(stream, GroupCodeFactory.create(360), ((StringValue) index.getHandles().get_Item(i)).getText());

            if (index.getRefs().size() > i)
                writeGroup(stream, GroupCodeFactory.create(90), formatValue((DwgHandleRef) index.getRefs().get_Item(i)));
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Proxy layout, in order: ids, length and flags; data; the optional 311 binary; the payload
     * size and payload; the block parameter; the references under their own codes; the 94 count;
     * then three optional sections (dictionary, data entry, filter); and app data last.
     */
    private void writeProxyObject(CadObject entity, DwgOutputStream stream)
    {
        ProxyObject proxy = (ProxyObject) entity;
        writeGroup(stream, GroupCodeFactory.create(90), format(proxy.getClassId()));
        writeGroup(stream, GroupCodeFactory.create(91), format(proxy.getObjectId()));
        writeGroup(stream, GroupCodeFactory.create(95), format(proxy.getLength()));
        writeGroup(stream, GroupCodeFactory.create(70), format(proxy.getFlags()));
        writeValue(stream, proxy.getData());
        // An empty binary array writes no 311 groups at all.
        if (proxy.getBinary().getBytes().length > 0)
            writeBinaryDataChunk(proxy.getBinary().getBytes(), stream, 311);

        writeMappedValue(entity.dictionary, stream, 93, format(proxy.getPayloadSize()), "AcDbProxyObject");
        writeValue(stream, proxy.getPayload());
        writeBlockParameter(proxy.getParameter(), stream);
        Iterator iterator = proxy.getReferences().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(value.getCode()), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeMappedValue(entity.dictionary, stream, 94, format(proxy.getExtraCount()), "AcDbProxyObject");
        // The dictionary groups are written only when at least one entry is owned.
        boolean hasDicEntries = false;
        // The scan stops at the first owned entry. Unowned entries alone leave the whole
        // dictionary section out.
        Iterator iterator1 = proxy.dictionary.get_Item("AcDbDictionary").getEntries().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                if (((DwgHandleRef) iterator1.next()).isOwned())
                {
                    hasDicEntries = true;
                    break;
                }
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        if (hasDicEntries)
        {
            // The 281, 3 and 350 values are read by code from the AcDbDictionary sub-dictionary.
            // They sit between the AcDbDictionary and AcmDataDictionary markers.
            writeGroup(stream, "100", "AcDbDictionary");
            writeValue(stream, proxy.dictionary.get_Item("AcDbDictionary").getByCode(281));
            writeValue(stream, proxy.dictionary.get_Item("AcDbDictionary").getByCode(3));
            writeValue(stream, proxy.dictionary.get_Item("AcDbDictionary").getByCode(350));
            writeGroup(stream, "100", "AcmDataDictionary");
        }

        // Both data-entry markers are written together, or neither is.
        if (proxy.isEntryPresent())
        {
            writeGroup(stream, "100", "AcmDataEntry");
            writeGroup(stream, "100", "AcmDataEntryBlock");
        }

        // The AcAmgFilterDat marker is written only when there is at least one filter entry, so an
        // empty list leaves no stray marker.
        if (proxy.getFilterEntries().size() > 0)
        {
            writeGroup(stream, "100", "AcAmgFilterDat");
            Iterator iterator2 = proxy.getFilterEntries().iterator();
            try
            {
                while (iterator2.hasNext())
                {
                    DwgHandleRef reference = (DwgHandleRef) iterator2.next();
                    writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
                }
            }
            finally
            {
                if (TypeUtils.isInstance(iterator2, Disposable.class))
                    ((Disposable) iterator2).dispose();
            }
        }

        writeValue(stream, proxy.getAppData());
    }

    private void writeAmgFilterData(CadObject entity, DwgOutputStream stream)
    {
        Iterator iterator = ((AmgFilterData) entity).dictionary.get_Item("AcAmgFilterDat").iterator();
        try
        {
            while (iterator.hasNext())
            {
                CollectionEntry item = (CollectionEntry) iterator.next();
                // Each key must be a boxed Integer and is used as the group code. Each value must
                // be a DwgHandleRef. Any other type throws ClassCastException.
                writeGroup(stream, GroupCodeFactory.create(((Integer) item.getKey()).intValue()), formatValue((DwgHandleRef) item.getValue()));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    public final void writeBinaryData(byte[] data, DwgOutputStream stream)
    {
        // Binary data is written under group code 310. Both public overloads pass 254 as the last
        // argument, so only the group code differs between them.
        writeBinaryDataChunk(data, stream, 310, 254);
    }

    public final void writeBinaryDataChunk(byte[] data, DwgOutputStream stream, int code)
    {
        // The caller chooses the group code, for example 311 for proxy binary data. The last
        // argument is fixed at 254, the same as in writeBinaryData.
        writeBinaryDataChunk(data, stream, code, 254);
    }
}
