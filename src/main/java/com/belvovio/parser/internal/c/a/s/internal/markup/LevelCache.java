/*
 * Holds a cache of levels: an optional ptCount value, an ordered list of lvl point lists and an
 * optional extLst. It can be filled by the reading constructor, which dispatches children by local
 * name, or by the add methods. writeXml emits ptCount, then every level, then extLst, all with the
 * c prefix, in that fixed order whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class LevelCache extends OoxmlHelper {
    private LongValue ptCount;
    private List<PointList2> levels;
    private ExtensionList extensionList;
    private static final NameTable attributeNames = new NameTable("ptCount", "lvl", "extLst");

    public LevelCache(XmlReader2 xmlReader) {
        initLevels();
        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader) {
                switch (attributeNames.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        // A second ptCount child replaces the first here, whereas addPtCount
                        // refuses a second one.
                        ptCount = new LongValue(xmlReader);
                        return true;
                    case 1:
                        // Each lvl child is appended, so the levels keep document order.
                        PointList2 pl = new PointList2(xmlReader);
                        levels.addItem(pl);
                        return true;
                    case 2:
                        // A repeated extLst child replaces the earlier one.
                        extensionList = new ExtensionList(xmlReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public LevelCache() {
        initLevels();
    }

    private void initLevels() {
        this.levels = new List<PointList2>();
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        if (this.ptCount != null) {
            this.ptCount.writeXml("c", transitionalUriWriter, "ptCount");
        }
        // Levels are written after ptCount and before extLst. The finally block disposes the
        // iterator when it implements IDisposable.
        Iterator<PointList2> it = this.levels.iterator();
        try {
            while (it.hasNext()) {
                it.next().writeXml("c", transitionalUriWriter, "lvl");
            }
        } finally {
            if (TypeUtils.isInstance(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        if (this.extensionList != null) {
            this.extensionList.writeXml("c", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Creates and stores an empty ptCount for the caller to fill. If ptCount is already set,
     * whether by an earlier call or by reading, this throws instead of replacing it.
     */
    public final LongValue addPtCount() {
        if (this.ptCount != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ptCount> element can be added.");
        }
        this.ptCount = new LongValue();
        return this.ptCount;
    }

    /**
     * Appends a new empty level at the end and returns it, so successive calls give levels in call
     * order.
     */
    public final PointList2 addLevel() {
        PointList2 pointList = new PointList2();
        this.levels.addItem(pointList);
        return pointList;
    }

    public final LongValue getPtCount() {
        return this.ptCount;
    }

    /**
     * Returns the levels as an array in their stored order.
     */
    public final PointList2[] getLevels() {
        return this.levels.toArray(new PointList2[0]);
    }
}
