/*
 * Reads a pane's horizontal and vertical split, top-left cell reference, active pane and state
 * from element attributes. writeXml writes back only the values that differ from their defaults.
 * Both constructors run initDefaults first; the reading constructor then overwrites the fields
 * named by attributes and skips any element content. A Pane built without a reader therefore
 * writes an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Pane extends OoxmlHelper {
    /**
     * These defaults come from the same converters used for parsing. An input that spells out
     * topLeft or split parses to these constants and is omitted on write.
     */
    public static final int DEFAULT_ACTIVE_PANE = ActivePaneConverter.parseActivePane("topLeft");
    public static final int DEFAULT_STATE = PaneStateConverter.parseState("split");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("xSplit", "ySplit", "topLeftCell", "activePane", "state");
    private double xSplit;
    private double ySplit;
    private String topLeftCell;
    private int activePane;
    private int state;

    public Pane(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Case numbers follow ATTRIBUTE_NAMES: xSplit is 0, ySplit 1, topLeftCell 2,
                // activePane 3 and state 4. Names not in the table return false.
                switch (Pane.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        Pane.this.xSplit = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 1: {
                        Pane.this.ySplit = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 2: {
                        Pane.this.topLeftCell = value;
                        return true;
                    }
                    case 3: {
                        Pane.this.activePane = ActivePaneConverter.parseActivePane(value);
                        return true;
                    }
                    case 4: {
                        Pane.this.state = PaneStateConverter.parseState(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Attributes must be read before this call moves the reader past the element.
        this.skipElement(reader);
    }

    public Pane() {
        this.initDefaults();
    }

    /**
     * topLeftCell stays null here, and writeXml treats null as absent.
     */
    private void initDefaults() {
        this.xSplit = 0.0;
        this.ySplit = 0.0;
        this.activePane = Pane.DEFAULT_ACTIVE_PANE;
        this.state = Pane.DEFAULT_STATE;
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // A zero split is omitted. For example, xSplit 0 with ySplit 2.5 writes only ySplit,
        // formatted by XmlConvert.formatDouble.
        if (this.xSplit != 0.0) {
            writer.writeMappedAttribute("xSplit", XmlConvert.formatDouble(this.xSplit));
        }
        if (this.ySplit != 0.0) {
            writer.writeMappedAttribute("ySplit", XmlConvert.formatDouble(this.ySplit));
        }
        if (this.topLeftCell != null) {
            writer.writeMappedAttribute("topLeftCell", this.topLeftCell);
        }
        // An explicit activePane or state equal to its default is dropped, so input attributes are
        // not always reproduced word for word.
        if (this.activePane != Pane.DEFAULT_ACTIVE_PANE) {
            writer.writeMappedAttribute("activePane", ActivePaneConverter.formatActivePane(this.activePane));
        }
        if (this.state != Pane.DEFAULT_STATE) {
            writer.writeMappedAttribute("state", PaneStateConverter.formatState(this.state));
        }
        writer.writeEndElement();
    }
}
