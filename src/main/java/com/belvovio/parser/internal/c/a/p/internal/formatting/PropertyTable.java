package com.belvovio.parser.internal.c.a.p.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.binary.Document;
import com.belvovio.parser.internal.c.a.p.internal.binary.DocumentFile;
import com.belvovio.parser.internal.c.a.p.internal.binary.ITableListener;
import com.belvovio.parser.internal.c.a.p.internal.structures.PropertySet;
import com.belvovio.parser.internal.c.a.p.internal.structures.BinEntry;
import com.belvovio.parser.internal.c.a.p.internal.structures.FcEntry;
import com.belvovio.parser.internal.c.a.p.internal.structures.PropertyBin;
import com.belvovio.parser.internal.c.a.p.internal.structures.PropertyReader;
import com.belvovio.parser.internal.c.a.p.internal.structures.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReservedEntry;
import com.belvovio.parser.internal.c.a.p.internal.structures.Sprm;
import com.belvovio.parser.internal.c.a.p.internal.structures.SprmFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyTable implements ITableListener
{
    private final List<Long> characterPositions = new ArrayList<Long>();
    private final List<Integer> entryIndexes = new ArrayList<Integer>();
    private final List<PropertySet> propertySets = new ArrayList<PropertySet>();
    private final Document document;

    /**
     * While set, the next added entry overwrites the first property set and the second position.
     */
    private boolean pending = true;

    private int pendingRemoval = 0;

    private int removedCount = 0;

    public PropertyTable(Document document)
    {
        this.document = document;
        document.getTableListeners().add(this);
    }

    public void markRemoval()
    {
        this.pendingRemoval = this.characterPositions.size() - 1;
    }

    public void removeMarked()
    {
        this.removedCount += this.pendingRemoval;
        this.characterPositions.subList(0, this.pendingRemoval).clear();
        this.entryIndexes.subList(0, this.pendingRemoval).clear();
        this.propertySets.subList(0, this.pendingRemoval).clear();
    }

    public List<Long> getCharacterPositions()
    {
        return this.characterPositions;
    }

    public List<Integer> getEntryIndexes()
    {
        return this.entryIndexes;
    }

    List<PropertySet> getPropertySets()
    {
        return this.propertySets;
    }



    @Override
    public boolean equals(Object obj)
    {
        PropertyTable propertyTable;
        if ((propertyTable = TypeHelper.as(obj, PropertyTable.class)) == null)
        {
            return false;
        }

        if (this.characterPositions.size() != propertyTable.characterPositions.size() || this.propertySets.size() != propertyTable.propertySets.size() || this.entryIndexes.size() != propertyTable.entryIndexes.size())
        {
            return false;
        }

        for (int i = 0; i < this.characterPositions.size(); i++)
        {
            if (!this.characterPositions.get(i).equals(propertyTable.characterPositions.get(i)))
            {
                return false;
            }
        }

        for (int i = 0; i < this.propertySets.size(); i++)
        {
            if (!this.propertySets.get(i).equals(propertyTable.propertySets.get(i)))
            {
                return false;
            }
        }

        for (int i = 0; i < this.entryIndexes.size(); i++)
        {
            if (!this.entryIndexes.get(i).equals(propertyTable.entryIndexes.get(i)))
            {
                return false;
            }
        }

        return true;
    }



    private void clearAll()
    {
        this.characterPositions.clear();
        this.entryIndexes.clear();
        this.propertySets.clear();
    }

    public List<Long> getPositions()
    {
        return characterPositions;
    }

    public static short measureSize(PropertySet operation) {
        short length = 2;
        for (ReservedEntry sprm : operation.getSprms()) {
            length += sprm.getSize();
        }
        return (short) length;
    }

    private int addPropertySet(PropertySet propertySet) {
        int index = -1;

        for (int i = 0; i < this.propertySets.size(); i++) {
            if (propertySet.equals(this.propertySets.get(i))) {
                index = i;
            }
        }

        if (index == -1) {
            index = this.propertySets.size();
            this.propertySets.add(propertySet);
        }

        return index;
    }

    public void insert(long cp, PropertySet propertySet)
    {
        int index = Collections.binarySearch(this.characterPositions, cp);
        if (index >= 0) {
            this.entryIndexes.set(index, addPropertySet(propertySet));
        }
        else {
            index = ~index;
            this.characterPositions.add(index, cp);
            this.entryIndexes.add(index, addPropertySet(propertySet));
        }
    }

    public PropertySet getPropertySet(long characterIndex)
    {
        return this.propertySets.get(this.getEntryIndex(characterIndex));
    }

    public int getEntryIndex(long characterIndex)
    {
        return this.entryIndexes.get(this.findCharacterIndex(characterIndex)) - this.removedCount;
    }

    public int findCharacterIndex(long characterIndex)
    {
        long index = Collections.binarySearch(this.characterPositions, characterIndex);
        if (index < 0)
        {
            index = ~index - 1;
        }
        if (this.entryIndexes.size() == index && index != 0)
        {
            index -= 1;
        }
        return (int) index;
    }

    public void save(DocumentFile destination)
    {
        Rectangle2 bum = new Rectangle2(0L);

        Map<Integer, Long> binOffsets = new HashMap<Integer, Long>();
        List<Integer> binProperties = new ArrayList<Integer>();

        short currentSize = 0;
        MemoryStream2 binProperty = new MemoryStream2();
        PropertyBin plc = new PropertyBin();

        for (int i = 0; i < this.entryIndexes.size(); i++)
        {
            short propertySetSize = 0;

            if (!binOffsets.containsKey(this.entryIndexes.get(i)))
            {
                propertySetSize = measureSize(this.propertySets.get(this.entryIndexes.get(i) - this.removedCount));
            }

            // Large property sets are written to the table stream and replaced by a reference to their offset
            if (propertySetSize > 450)
            {
                int offset = (int) destination.getTableWriter().getStream().getPosition();

                PropertySet operations = this.propertySets.get(this.entryIndexes.get(i) - this.removedCount);
                destination.getTableWriter().setSize((short)(propertySetSize - 2));
                operations.modified = true;
                operations.write(destination.getTableWriter());

                PropertySet fkp = new PropertySet();
                fkp.setIstd(0);
                fkp.getSprms().add(SprmFactory.create(26182, offset));
                this.propertySets.set(this.entryIndexes.get(i) - this.removedCount, fkp);

                propertySetSize = measureSize(fkp);
            }

            short addSize = 17;
            if (propertySetSize != 0)
            {
                addSize += propertySetSize;
                if (propertySetSize % 2 != 0)
                {
                    addSize += 2;
                }
                else
                {
                    addSize++;
                }
            }

            if (currentSize + addSize + 5 > 511 && addSize + 5 <= 511)
            {
                plc.getCps().add(this.document.getCp(this.characterPositions.get(i)));
                flushBin(destination.getDocument(), bum, binOffsets, binProperties, binProperty, plc);
                binProperties.clear();
                binOffsets.clear();
                currentSize = 0;
                binProperty = new MemoryStream2();
                plc = new PropertyBin();
                i--;
            }
            else
            {
                if (propertySetSize != 0)
                {
                    BinaryWriter writer = new BinaryWriter(binProperty);

                    if (binProperty.getPosition() % 2 != 0)
                    {
                        BitUtils.writeByte(writer, (short)0);
                    }

                    long offset = binProperty.getPosition();

                    if (propertySetSize % 2 == 0)
                    {
                        short cb = (short)(propertySetSize >> 1);
                        BitUtils.writeByte(writer, (short)0);
                        BitUtils.writeByte(writer, cb);
                    }
                    else
                    {
                        BitUtils.writeByte(writer, (short)((propertySetSize >> 1) + 1));
                    }

                    propertySets.get(entryIndexes.get(i) - removedCount).write(writer);
                    binOffsets.put(this.entryIndexes.get(i), offset);
                }

                plc.getCps().add(this.document.getCp(this.characterPositions.get(i)));
                binProperties.add(this.entryIndexes.get(i));
                currentSize = (short)(binProperty.getLength() + 1 + (17 * binProperties.size()));
            }
        }

        if (currentSize < 511)
        {
            plc.getCps().add(this.document.getCp(this.characterPositions.get(this.characterPositions.size() - 1)));
            flushBin(destination.getDocument(), bum, binOffsets, binProperties, binProperty, plc);
        }

        destination.setBinTable(bum);
    }

    private static void flushBin(BinaryWriter writer,
                          Rectangle2 bum,
                          Map<Integer,Long> offsets,
                          List<Integer> binProperties,
                          MemoryStream2 propertyStream,
                          PropertyBin textPositions)
    {
        long binFilePos = writer.getStream().getPosition();

        textPositions.setCount((short) binProperties.size());

        int propertyStart = 0;
        propertyStart += 4 + binProperties.size() * 17;

        if (propertyStart % 2 != 0)
        {
            propertyStart++;
        }

        for (int i = 0; i < binProperties.size(); i++)
        {
            BinEntry ext = new BinEntry();
            ext.setOffset((short) ((offsets.get(binProperties.get(i)) + propertyStart) / 2));
            textPositions.getEntries().add(ext);
        }

        textPositions.write(writer);

        writer.getStream().setPosition(binFilePos + propertyStart);
        writer.write(propertyStream.toArray());
        writer.getStream().setPosition(binFilePos + 512);

        FcEntry ext = new FcEntry();
        ext.setIndex((int) (binFilePos >> 9));
        bum.getEntries().add(ext);

        if (bum.getCps().size() == 0)
        {
            bum.getCps().add(textPositions.getCps().get(0));
        }

        bum.getCps().add(textPositions.getCps().get((int) textPositions.getCps().size() - 1));
    }

    private int indexOf(PropertySet propertySet)
    {
        for (int i = 0; i < this.propertySets.size(); i++)
        {
            if (this.propertySets.get(i).equals(propertySet))
            {
                return i;
            }
        }
        return -1;
    }

    public void dump()
    {
        for (int i = 0; i < this.entryIndexes.size(); i++)
        {
            String str = this.document.getText(this.characterPositions.get(i).intValue(), (int)(this.characterPositions.get(i + 1) - this.characterPositions.get(i)));

            str = StringHelper.replace(str, "\r", "\\r");
            str = StringHelper.replace(str, "\u0007", "\\a");
            str = StringHelper.replace(str, "\t", "\\t");
            str = StringHelper.replace(str, "\u0001", "\\u0001");

            Logger.writeLine(StringHelper.format("text: {0}, range {1} - {2}", new Object[]{str, this.characterPositions.get(i), this.characterPositions.get(i + 1)}));

            dumpPropertySet(this.propertySets.get(this.entryIndexes.get(i)));
        }
    }

    private static void dumpPropertySet(PropertySet propertySet)
    {
        Logger.writeLine(StringHelper.concat(new String[]{"len: ", IntParser.toString(propertySet.getSprms().size())}));
        Logger.writeLine(StringHelper.concat(new String[]{"Istd: ", IntParser.toString(propertySet.getIstd())}));

        for (ReservedEntry sprm : propertySet.getSprms())
        {
            Logger.writeLine(StringHelper.concat(new String[]{"SPRM: ", EnumBase.getName(Sprm.class, sprm.getSprm().getValue())}));
            Logger.writeLine(StringHelper.concat(new String[]{"Operand: ", ByteConverter2.formatOperand(sprm.getOperand())}));
        }
    }

    public ReservedEntry[] getOperationsBySprm(int sprmCode)
    {
        List<ReservedEntry> sprms = new ArrayList<ReservedEntry>();
        for (PropertySet propertySet : this.propertySets)
        {
            for (ReservedEntry sprm : propertySet.getSprms())
            {
                if (sprmCode == sprm.getSprm().getValue())
                {
                    sprms.add(sprm);
                }
            }
        }
        return sprms.toArray(new ReservedEntry[0]);
    }

    public int getCount()
    {
        return entryIndexes.size();
    }

    public void getRange(int i, long[] end, String[] text, PropertySet[] properties)
    {
        end[0] = this.characterPositions.get(i + 1);
        text[0] = this.document.getText(this.characterPositions.get(i).intValue(), (int)(this.characterPositions.get(i + 1) - this.characterPositions.get(i)));
        properties[0] = this.propertySets.get(this.entryIndexes.get(i) - this.removedCount);
    }

    public void addEntry(PropertySet property, long end)
    {
        addEntry(property, end, false);
    }

    public void addEntry(PropertySet propertySet, long end, boolean add)
    {
        if (this.pending)
        {
            this.propertySets.set(0, propertySet);
            this.characterPositions.set(1, end);
            this.pending = false;
            return;
        }

        int index = add ? -1 : this.indexOf(propertySet);
        if (index == -1)
        {
            index = this.propertySets.size();
            this.propertySets.add(propertySet);
        }

        this.entryIndexes.add(index + this.removedCount);
        this.characterPositions.add(end);
    }

    public PropertySet getLastPropertySet()
    {
        return this.propertySets.get(this.propertySets.size() - 1);
    }

    public void setEndPosition(long cp)
    {
        this.characterPositions.set(this.characterPositions.size() - 1, cp);
    }

    public void appendToLast(PropertySet propertySet)
    {
        this.replaceLastWith(propertySet, false);
    }

    public void replaceLastWith(PropertySet propertySet, boolean add)
    {
        for (ReservedEntry sprm : this.propertySets.get(this.entryIndexes.get(this.entryIndexes.size() - 1) - this.removedCount).getSprms())
        {
            propertySet.getSprms().add(sprm);
        }

        int index = add ? -1 : this.indexOf(propertySet);
        if (index == -1)
        {
            index = this.propertySets.size();
            this.propertySets.add(propertySet);
        }

        this.entryIndexes.set(this.entryIndexes.size() - 1, index + this.removedCount);
    }

    public void load(DocumentFile source)
    {
        this.clearAll();

        source.getDocumentReader().getStream().seek(source.getHeader().Palette, 0);
        Rectangle2 bum = new Rectangle2(source.getHeader().fcLength);
        bum.read(source.getDocumentReader());

        long cp = 0L;

        for (Operand entry: bum.getEntries())
        {
            long offset = ((FcEntry) entry).getIndex() * 512;

            source.getTable().getStream().setPosition(offset);

            PropertyBin plc = new PropertyBin();
            plc.read(source.getTable());

            Map<Long, Integer> seen = new HashMap<Long, Integer>();
            for (int i = 0; i < plc.getCps().size() - 1; i++)
            {
                this.characterPositions.add(document.getCpFromIndex((Long) plc.getCps().get(i)));

                long property = offset + ((BinEntry) plc.getEntries().get(i)).getOffset() * 2;
                if (seen.containsKey(property))
                {
                    this.entryIndexes.add(seen.get(property));
                }
                else
                {
                    source.getTable().getStream().setPosition(property);
                    PropertyReader grpprl = new PropertyReader();
                    grpprl.read(source.getTable());
                    int index = this.indexOf(grpprl.propertySet);
                    if (index == -1)
                    {
                        index = this.propertySets.size();
                        this.propertySets.add(grpprl.propertySet);
                    }
                    seen.put(property, index);
                    this.entryIndexes.add(index);
                }
            }

            cp = (Long) plc.getCps().get(plc.getCps().size() - 1);
        }

        this.characterPositions.add(document.getCpFromIndex(cp));
    }
}
