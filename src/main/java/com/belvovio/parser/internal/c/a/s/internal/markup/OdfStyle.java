/*
 * Models one style definition: its name, family and other attributes, an ordered series of typed
 * property child elements, and conditional map entries. It reads all of these from XML and writes
 * them back. A single NameTable serves both attribute names (indexes 0 to 10) and child element
 * names (11 to 22), so a name's position in that table drives every switch here. Property children
 * are stored as NamedObject pairs whose name picks the cast in writeTo. Map children go to a
 * separate list and are written after all property elements. initFields must run first in both
 * constructors to set the absent markers and create the two lists.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class OdfStyle extends OoxmlHelper {
    /**
     * writeTo passes this to the writer with no null check, unlike the other string attributes,
     * which are left out when null.
     */
    private String styleName;
    private String displayName;
    private String parentStyleName;
    private String nextStyleName;
    private String listStyleName;
    private String masterPageName;
    /**
     * This is written only when true, so false and a missing attribute both produce no attribute
     * on output.
     */
    private boolean autoUpdate;
    private String dataStyleName;
    private String styleClass;
    /**
     * 4294967295, set by initFields, means absent, and writeTo leaves the attribute out in that
     * case.
     */
    private long defaultOutlineLevel;
    /**
     * The int code comes from StyleFamilyConverter.parse and is turned back into text with
     * StyleFamilyConverter.format. It starts at 0 and is written on every call to writeTo.
     */
    private int family;
    /**
     * Each entry pairs the element name with its parsed object. Reading order is writing order,
     * and the name alone decides the cast on output.
     */
    private List<NamedObject> propertyElements;
    /**
     * Kept apart from propertyElements so that on output map entries follow every property
     * element, whatever order they had in the input.
     */
    private List<ConditionalStyle> mapElements;

    /**
     * Attribute names take indexes 0 to 10 and element names 11 to 22. Inserting or removing a
     * name shifts every later index, and the case labels in all four switches would then have to
     * change with it.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "style:name",
            "style:display-name",
            "style:parent-style-name",
            "style:next-style-name",
            "style:list-style-name",
            "style:master-page-name",
            "style:auto-update",
            "style:data-style-name",
            "style:class",
            "style:default-outline-level",
            "style:family",

            "chart-properties",
            "graphic-properties",
            "table-cell-properties",
            "paragraph-properties",
            "text-properties",
            "section-properties",
            "ruby-properties",
            "table-properties",
            "table-column-properties",
            "table-row-properties",
            "drawing-page-properties",
            "map");

    public OdfStyle(XmlReader2 reader) {
        initFields();

        // Attributes are read before children. Any name outside indexes 0 to 10 returns false,
        // including an attribute that happens to share an element name.
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        OdfStyle.this.styleName = value;
                        return true;
                    }
                    case 1: {
                        OdfStyle.this.displayName = value;
                        return true;
                    }
                    case 2: {
                        OdfStyle.this.parentStyleName = value;
                        return true;
                    }
                    case 3: {
                        OdfStyle.this.nextStyleName = value;
                        return true;
                    }
                    case 4: {
                        OdfStyle.this.listStyleName = value;
                        return true;
                    }
                    case 5: {
                        OdfStyle.this.masterPageName = value;
                        return true;
                    }
                    case 6: {
                        OdfStyle.this.autoUpdate = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 7: {
                        OdfStyle.this.dataStyleName = value;
                        return true;
                    }
                    case 8: {
                        OdfStyle.this.styleClass = value;
                        return true;
                    }
                    case 9: {
                        // The parsed value replaces the absent marker that initFields set.
                        OdfStyle.this.defaultOutlineLevel = parseUnsignedInt(value);
                        return true;
                    }
                    case 10: {
                        // The inverse call, StyleFamilyConverter.format, writes the code back in
                        // writeTo.
                        OdfStyle.this.family = StyleFamilyConverter.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Each recognized child is parsed by its own class and appended, and break leads
                // to the return true below. An unknown child hits default and returns false, so
                // readChildren deals with it.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 11: {
                        ChartProperties chartProperties = new ChartProperties(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("chart-properties", chartProperties));
                        break;
                    }
                    case 12: {
                        GraphicProperties graphicProperties = new GraphicProperties(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("graphic-properties", graphicProperties));
                        break;
                    }
                    case 13: {
                        CellStyle2 cellStyle = new CellStyle2(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("table-cell-properties", cellStyle));
                        break;
                    }
                    case 14: {
                        ParagraphProperties2 paragraphProperties = new ParagraphProperties2(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("paragraph-properties", paragraphProperties));
                        break;
                    }
                    case 15: {
                        TextProperties textProperties = new TextProperties(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("text-properties", textProperties));
                        break;
                    }
                    case 16: {
                        // section-properties is parsed as PageLayoutProperties2, and
                        // createPropertyElement and writeTo use the same class for index 16, so
                        // the three switches must stay in step.
                        PageLayoutProperties2 pageLayoutProperties = new PageLayoutProperties2(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("section-properties", pageLayoutProperties));
                        break;
                    }
                    case 17: {
                        RubyProperties2 rubyProperties = new RubyProperties2(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("ruby-properties", rubyProperties));
                        break;
                    }
                    case 18: {
                        TableProperties tableProperties = new TableProperties(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("table-properties", tableProperties));
                        break;
                    }
                    case 19: {
                        // Several classes here are named unlike their elements; for example,
                        // table-row-properties uses RowStyle. The NamedObject name, not the class,
                        // decides which element name is written back.
                        TableColumnStyleElement tableColumnProperties = new TableColumnStyleElement(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("table-column-properties", tableColumnProperties));
                        break;
                    }
                    case 20: {
                        RowStyle rowStyle = new RowStyle(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("table-row-properties", rowStyle));
                        break;
                    }
                    case 21: {
                        DrawingStyle drawingStyle = new DrawingStyle(reader);
                        OdfStyle.this.propertyElements.addItem(new NamedObject("drawing-page-properties", drawingStyle));
                        break;
                    }
                    case 22: { // map
                        // Conditional styles go into mapElements rather than propertyElements, so
                        // they never reach the property switch in writeTo.
                        ConditionalStyle conditionalStyle = new ConditionalStyle(reader);
                        OdfStyle.this.mapElements.addItem(conditionalStyle);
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

    public OdfStyle() {
        initFields();
    }

    /**
     * These are the values writeTo compares against: autoUpdate false and defaultOutlineLevel
     * 4294967295 both leave their attributes out.
     */
    private void initFields() {
        this.autoUpdate = false;
        this.defaultOutlineLevel = 4294967295L;
        this.family = 0;
        this.propertyElements = new List<NamedObject>();
        this.mapElements = new List<ConditionalStyle>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // Unlike the optional attributes below, style:name is passed to the writer with no null
        // check.
        writer.writeMappedAttribute("style:name", this.styleName);
        if (this.displayName != null) {
            writer.writeMappedAttribute("style:display-name", this.displayName);
        }
        if (this.parentStyleName != null) {
            writer.writeMappedAttribute("style:parent-style-name", this.parentStyleName);
        }
        if (this.nextStyleName != null) {
            writer.writeMappedAttribute("style:next-style-name", this.nextStyleName);
        }
        if (this.listStyleName != null) {
            writer.writeMappedAttribute("style:list-style-name", this.listStyleName);
        }
        if (this.masterPageName != null) {
            writer.writeMappedAttribute("style:master-page-name", this.masterPageName);
        }
        if (this.autoUpdate) {
            // Inside this branch autoUpdate is true, so the value written here is "true".
            writer.writeMappedAttribute("style:auto-update", this.autoUpdate ? "true" : "false");
        }
        if (this.dataStyleName != null) {
            writer.writeMappedAttribute("style:data-style-name", this.dataStyleName);
        }
        if (this.styleClass != null) {
            writer.writeMappedAttribute("style:class", this.styleClass);
        }
        // The mask keeps the low 32 bits before comparing. For example, a read value of 2 is
        // written as "2", while the initial 4294967295 writes nothing.
        if ((this.defaultOutlineLevel & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("style:default-outline-level", XmlConvert.toString(this.defaultOutlineLevel));
        }
        // family is written on every call, even at its initial 0, after being formatted by
        // StyleFamilyConverter.
        writer.writeMappedAttribute("style:family", StyleFamilyConverter.format(this.family));

        Iterator<NamedObject> iterator = this.propertyElements.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject x = iterator.next();
                // The stored name picks the cast, so an entry added through addPropertyElement
                // with a value of a different type would throw ClassCastException here. Names
                // outside 11 to 21, including map, match no case and are passed over without
                // writing.
                switch (ATTRIBUTE_NAMES.indexOf(x.getName())) {
                    case 11:
                        ((ChartProperties) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 12:
                        ((GraphicProperties) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 13:
                        ((CellStyle2) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 14:
                        ((ParagraphProperties2) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 15:
                        ((TextProperties) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 16:
                        ((PageLayoutProperties2) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 17:
                        ((RubyProperties2) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 18:
                        ((TableProperties) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 19:
                        ((TableColumnStyleElement) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 20:
                        ((RowStyle) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                    case 21:
                        ((DrawingStyle) x.getValue()).writeTo("style", writer, x.getName());
                        break;
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Map entries come after all property elements, each under the style prefix with the fixed
        // element name map.
        Iterator<ConditionalStyle> mapIterator = this.mapElements.iterator();
        try {
            while (mapIterator.hasNext()) {
                mapIterator.next().writeTo("style", writer, "map");
            }
        } finally {
            if (ObjectCasts.is(mapIterator, IDisposable.class)) {
                ((IDisposable) mapIterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty property object for a known element name, appends it and returns the pair
     * so the caller can fill it. For example, "text-properties" gives index 15 and a new
     * TextProperties. Attribute names and "map" (index 22) reach default and throw, like unknown
     * names.
     */
    public final NamedObject createPropertyElement(String elementName) {
        NamedObject x;
        switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
            case 11:
                x = new NamedObject("chart-properties", new ChartProperties());
                break;
            case 12:
                x = new NamedObject("graphic-properties", new GraphicProperties());
                break;
            case 13:
                x = new NamedObject("table-cell-properties", new CellStyle2());
                break;
            case 14:
                x = new NamedObject("paragraph-properties", new ParagraphProperties2());
                break;
            case 15:
                x = new NamedObject("text-properties", new TextProperties());
                break;
            case 16:
                x = new NamedObject("section-properties", new PageLayoutProperties2());
                break;
            case 17:
                x = new NamedObject("ruby-properties", new RubyProperties2());
                break;
            case 18:
                x = new NamedObject("table-properties", new TableProperties());
                break;
            case 19:
                x = new NamedObject("table-column-properties", new TableColumnStyleElement());
                break;
            case 20:
                x = new NamedObject("table-row-properties", new RowStyle());
                break;
            case 21:
                x = new NamedObject("drawing-page-properties", new DrawingStyle());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }
        this.propertyElements.addItem(x);
        return x;
    }

    /**
     * The pair is appended as given with no name check. writeTo later passes over names that are
     * not property elements and casts the rest by name.
     */
    public final void addPropertyElement(NamedObject x) {
        this.propertyElements.addItem(x);
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    public final String getParentStyleName() {
        return this.parentStyleName;
    }

    public final int getFamily() {
        return this.family;
    }

    public final void setFamily(int value) {
        this.family = value;
    }

    /**
     * Returns the list object itself, so changes the caller makes show up in the next writeTo.
     */
    public final List<NamedObject> getPropertyElements() {
        return this.propertyElements;
    }
}
