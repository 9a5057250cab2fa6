/*
 * Models a table-of-contents element with six attributes and three kinds of child: one title
 * template, any number of entry templates and any number of source styles. The reading constructor
 * sets defaults and then overwrites them from attributes and children. Each default doubles as a
 * "not given" marker, and writeTo leaves an attribute out while it still holds its marker, so an
 * element read with few attributes is written back with the same few. Children are written in the
 * fixed order title, entry templates, source styles, whatever order they had in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableOfContents extends OoxmlHelper
{
    /**
     * 0xffffffffL means no outline level was given.
     */
    private long outlineLevel;
    /**
     * Defaults to true, and writeTo writes the attribute only when it is false.
     */
    private boolean useOutlineLevel;
    /**
     * Tri-state flag shared in form with useIndexSourceStyles and relativeTabStopPosition: -1
     * means not given, 1 writes "true" and any other value writes "false".
     */
    private byte useIndexMarks;
    private byte useIndexSourceStyles;
    /**
     * 0 means no scope was given; other values are turned back into text by IndexScope.format on
     * write.
     */
    private int indexScope;
    private byte relativeTabStopPosition;
    /**
     * Stays null until an index-title-template child is read, and is then written before the entry
     * templates.
     */
    private TextStyleProperties indexTitleTemplate;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<IndexEntry> tocEntryTemplates;
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<TableOfContentsSource> indexSourceStyles;


    public TableOfContents(final XmlReader2 reader)
    {
        // initDefaults also creates both child lists, so it must run before readChildren appends
        // to them.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0: // text:outline-level
                        outlineLevel = parseUnsignedInt(value);
                        return true;
                    case 1: // text:use-outline-level
                        useOutlineLevel = XmlConvert.toBoolean(value);
                        return true;
                    case 2: // text:use-index-marks
                        useIndexMarks = parseBoolean(value);
                        return true;
                    case 3: // text:use-index-source-styles
                        useIndexSourceStyles = parseBoolean(value);
                        return true;
                    case 4: // text:index-scope
                        indexScope = IndexScope.parse(value);
                        return true;
                    case 5: // text:relative-tab-stop-position
                        relativeTabStopPosition = parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Known children break out of the switch to the shared return true; only the
                // default case returns false and leaves the element to readChildren.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 6: // index-title-template
                        // A second index-title-template child replaces the first, since only one
                        // is held.
                        indexTitleTemplate = new TextStyleProperties(reader);
                        break;
                    case 7: // table-of-content-entry-template
                        IndexEntry entry = new IndexEntry(reader);
                        tocEntryTemplates.addItem(entry);
                        break;
                    case 8: // index-source-styles
                        TableOfContentsSource source = new TableOfContentsSource(reader);
                        indexSourceStyles.addItem(source);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    public TableOfContents()
    {
        initDefaults();
    }


    private void initDefaults()
    {
        outlineLevel = 0xffffffffL;
        useOutlineLevel = true;
        useIndexMarks = -1;
        useIndexSourceStyles = -1;
        indexScope = 0;
        relativeTabStopPosition = -1;
        tocEntryTemplates = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<IndexEntry>();
        indexSourceStyles = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<TableOfContentsSource>();
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // For example, outlineLevel 3 writes text:outline-level="3", while the default 0xffffffffL
        // writes nothing.
        if ((outlineLevel & 0xffffffffL) != 0xffffffffL)
            writer.writeMappedAttribute("text:outline-level", XmlConvert.formatInt64(outlineLevel));
        // Only false gets past this check, so the value written here is "false" whenever the
        // attribute appears.
        if (!useOutlineLevel)
            writer.writeMappedAttribute("text:use-outline-level", useOutlineLevel ? "true" : "false");
        // For example, -1 writes no attribute, 1 writes "true" and 0 writes "false"; the next two
        // tri-state flags follow the same rule.
        if (useIndexMarks != -1)
            writer.writeMappedAttribute("text:use-index-marks", useIndexMarks == 1 ? "true" : "false");
        if (useIndexSourceStyles != -1)
            writer.writeMappedAttribute("text:use-index-source-styles", useIndexSourceStyles == 1 ? "true" : "false");
        if (indexScope != 0)
            writer.writeMappedAttribute("text:index-scope", IndexScope.format(indexScope));
        if (relativeTabStopPosition != -1)
            writer.writeMappedAttribute("text:relative-tab-stop-position", relativeTabStopPosition == 1 ? "true" : "false");

        if (indexTitleTemplate != null)
            indexTitleTemplate.writeTo("text", writer, "index-title-template");
        // Each of the two list loops has its own finally block, so each iterator is disposed
        // separately if it implements IDisposable.
        Iterator iterator = tocEntryTemplates.iterator();
        try
        {
            while (iterator.hasNext())
                ((IndexEntry) iterator.next()).writeTo("text", writer, "table-of-content-entry-template");
        }
        finally
        {
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        Iterator iterator1 = indexSourceStyles.iterator();
        try
        {
            while (iterator1.hasNext())
                ((TableOfContentsSource) iterator1.next()).writeTo("text", writer, "index-source-styles");
        }
        finally
        {
            if (ObjectCasts.is(iterator1, IDisposable.class))
                ((IDisposable) iterator1).dispose();
        }

        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable(
        "text:outline-level", "text:use-outline-level", "text:use-index-marks", "text:use-index-source-styles",
        "text:index-scope", "text:relative-tab-stop-position", "index-title-template", "table-of-content-entry-template",
        "index-source-styles");
}
