/*
 * Holds slide-view settings: three snap and guide flags read as attributes, plus a cViewPr child
 * and an optional guideLst child. One name table serves both passes, with indexes 0 to 2 for
 * attributes and 3 to 4 for child elements, so its entry order must match the case labels.
 * Defaults are set before reading, and writeXml writes each flag only when it differs from its
 * default, then the children under the p prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CommonSlideViewProperties extends ElementBase {
    /**
     * Defaults to true, unlike the other two flags, so it is written only when false.
     */
    private boolean snapToGrid;
    private boolean snapToObjects;
    private boolean showGuides;
    private ChartScale viewProperties;
    private GuideList2 guideList;
    private static final NameTable NAMES;
    public CommonSlideViewProperties(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (CommonSlideViewProperties.NAMES.indexOf(name)) {
                    case 0: {
                        CommonSlideViewProperties.this.snapToGrid = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 1: {
                        CommonSlideViewProperties.this.snapToObjects = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 2: {
                        CommonSlideViewProperties.this.showGuides = XmlConvert.toBoolean(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // Children are read after all attributes; element names that match no case return false
        // and are left to readChildren.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // A second cViewPr or guideLst replaces the object read earlier, since each case
                // assigns rather than appends.
                switch (CommonSlideViewProperties.NAMES.indexOf(reader.getName())) {
                    case 3: {
                        CommonSlideViewProperties.this.viewProperties = new ChartScale(reader);
                        break;
                    }
                    case 4: {
                        CommonSlideViewProperties.this.guideList = new GuideList2(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Creates an empty ChartScale so that writeXml, which writes cViewPr without a null check, has
     * a value to write.
     */
    public CommonSlideViewProperties() {
        this.initDefaults();
        this.viewProperties = new ChartScale();
    }
    
    private void initDefaults() {
        this.snapToGrid = true;
        this.snapToObjects = false;
        this.showGuides = false;
    }
    
    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (!this.snapToGrid) {
            // Inside this branch snapToGrid is false, so the value written is always "0"; likewise
            // the two branches below always write "1".
            writer.writeMappedAttribute("snapToGrid", this.snapToGrid ? "1" : "0");
        }
        if (this.snapToObjects) {
            writer.writeMappedAttribute("snapToObjects", this.snapToObjects ? "1" : "0");
        }
        if (this.showGuides) {
            writer.writeMappedAttribute("showGuides", this.showGuides ? "1" : "0");
        }
        // cViewPr is always written before the optional guideLst, whatever order the children were
        // read in.
        this.viewProperties.writeXml("p", writer, "cViewPr");
        if (this.guideList != null) {
            this.guideList.writeXml("p", writer, "guideLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Returns the held object itself, so changes made through it show up in later writeXml output.
     */
    public final ChartScale getViewProperties() {
        return this.viewProperties;
    }
    
    static {
        NAMES = new NameTable("snapToGrid", "snapToObjects", "showGuides", "cViewPr", "guideLst");
    }
}
