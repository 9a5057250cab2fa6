/*
 * Reads an index element's scope and six boolean flags from its attributes, and up to two
 * templates from its children, then writes them back. Attributes and child names share one KEYS
 * table: indexes 0 to 6 are attribute names matched on the full name, and indexes 7 and 8 are
 * child local names. Values equal to their defaults are left out on output, so an element that
 * spells out a default loses that attribute when read and written again. Templates are written
 * with the "text" prefix whatever prefix they had on input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IndexElement3 extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link IndexElement3} class.
     *
     * @param reader XML reader
     */
    public IndexElement3(final XmlReader2 reader) {
        // Defaults must be set before attributes are read so that only the attributes present
        // override them.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        // IndexScopeConverter turns the text into an int code; DOCUMENT is the
                        // code for "document".
                        indexScope = IndexScopeConverter.parseIndexScope(value);
                        break;
                    }
                    case 1: {
                        relativeTabStopPosition = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 2: {
                        useSpreadsheetObjects = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 3: {
                        useMathObjects = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 4: {
                        useDrawObjects = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 5: {
                        useChartObjects = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 6: {
                        useOtherObjects = XmlConvert.toBoolean(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Children are looked up by local name, while the attributes above used full
                // names; only indexes 7 and 8 are handled here.
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 7: {
                        // Each template field holds one value, so a second child of the same name
                        // replaces the first.
                        indexTitleTemplate = new TextStyleProperties(reader);
                        break;
                    }
                    case 8: {
                        objectIndexEntryTemplate = new IllustrationTemplate(reader);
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
     * Initializes a new instance of the {@link IndexElement3} class.
     */
    public IndexElement3() {
        resetDefaults();
    }

    /**
     * The reset default values
     */
    private void resetDefaults() {
        // These defaults mirror the checks in writeTo: any field still at its default writes no
        // attribute.
        indexScope = DOCUMENT;
        relativeTabStopPosition = true;
        useSpreadsheetObjects = false;
        useMathObjects = false;
        useDrawObjects = false;
        useChartObjects = false;
        useOtherObjects = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute is written only when it differs from its default, so the written value is
        // always the non-default one; for example, relativeTabStopPosition false writes "false",
        // and useMathObjects true writes "true".
        if (indexScope != DOCUMENT) {
            writer.writeMappedAttribute("text:index-scope", IndexScopeConverter.formatIndexScope(indexScope));
        }
        if (!relativeTabStopPosition) {
            writer.writeMappedAttribute("text:relative-tab-stop-position", relativeTabStopPosition ? "true" : "false");
        }
        if (useSpreadsheetObjects) {
            writer.writeMappedAttribute("text:use-spreadsheet-objects", useSpreadsheetObjects ? "true" : "false");
        }
        if (useMathObjects) {
            writer.writeMappedAttribute("text:use-math-objects", useMathObjects ? "true" : "false");
        }
        if (useDrawObjects) {
            writer.writeMappedAttribute("text:use-draw-objects", useDrawObjects ? "true" : "false");
        }
        if (useChartObjects) {
            writer.writeMappedAttribute("text:use-chart-objects", useChartObjects ? "true" : "false");
        }
        if (useOtherObjects) {
            writer.writeMappedAttribute("text:use-other-objects", useOtherObjects ? "true" : "false");
        }
        // Templates come after all attributes, title template first, whatever order they had on
        // input.
        if (indexTitleTemplate != null) {
            indexTitleTemplate.writeElement("text", writer, "index-title-template");
        }
        if (objectIndexEntryTemplate != null) {
            objectIndexEntryTemplate.writeTo("text", writer, "object-index-entry-template");
        }
        writer.writeEndElement();
    }

    private int indexScope;
    private boolean relativeTabStopPosition;
    private boolean useSpreadsheetObjects;
    private boolean useMathObjects;
    private boolean useDrawObjects;
    private boolean useChartObjects;
    private boolean useOtherObjects;
    private TextStyleProperties indexTitleTemplate;
    private IllustrationTemplate objectIndexEntryTemplate;

    /**
     * Computed once when the class loads, with the same converter writeTo uses, so the default in
     * resetDefaults and the comparison in writeTo agree.
     */
    public static final int DOCUMENT = IndexScopeConverter.parseIndexScope("document");

    private static final NameTable KEYS = new NameTable(
            "text:index-scope",
            "text:relative-tab-stop-position",
            "text:use-spreadsheet-objects",
            "text:use-math-objects",
            "text:use-draw-objects",
            "text:use-chart-objects",
            "text:use-other-objects",
            "index-title-template",
            "object-index-entry-template");
}
