/*
 * Holds up to eleven optional parts of a DrawingML list style: one default paragraph properties
 * slot, nine level slots and an extension list. The reading constructor fills slots from child
 * elements by their position in CHILD_NAMES. The add methods create empty paragraph property slots
 * one at a time, and the getters return whatever is stored, or null. writeXml writes the filled
 * slots under the "a" prefix in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ListStyleSet extends ElementBase {
    public ListStyleSet(XmlReader2 reader) {
        // Cases follow the order of CHILD_NAMES, so inserting a name there shifts every case after
        // it.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 node) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated child element simply replaces the earlier object, while the
                        // add methods refuse a second one.
                        defaultProperties = new ParagraphProperties(reader);
                        break;
                    case 1:
                        level1Properties = new ParagraphProperties(reader);
                        break;
                    case 2:
                        level2Properties = new ParagraphProperties(reader);
                        break;
                    case 3:
                        level3Properties = new ParagraphProperties(reader);
                        break;
                    case 4:
                        level4Properties = new ParagraphProperties(reader);
                        break;
                    case 5:
                        level5Properties = new ParagraphProperties(reader);
                        break;
                    case 6:
                        level6Properties = new ParagraphProperties(reader);
                        break;
                    case 7:
                        level7Properties = new ParagraphProperties(reader);
                        break;
                    case 8:
                        level8Properties = new ParagraphProperties(reader);
                        break;
                    case 9:
                        level9Properties = new ParagraphProperties(reader);
                        break;
                    case 10:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        // Unknown children return false and leave every slot unchanged.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates a set with every slot null, to be filled through the add methods.
     */
    public ListStyleSet() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        // When the writer's toTransitionalUri returns "a" for the DrawingML main namespace, the
        // element is started without a namespace argument; otherwise the namespace URI is passed
        // to writeStartElement.
        if (!"a".equals(writer.toTransitionalUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, localName, null);
        }
        // Children are written in a fixed order (default, then levels 1 to 9, then extLst),
        // whatever their order in the input, and null slots are skipped.
        if (defaultProperties != null) {
            // Children always use the prefix "a", whatever prefix was passed for this element.
            defaultProperties.writeXml("a", writer, "defPPr");
        }
        if (level1Properties != null) {
            level1Properties.writeXml("a", writer, "lvl1pPr");
        }
        if (level2Properties != null) {
            level2Properties.writeXml("a", writer, "lvl2pPr");
        }
        if (level3Properties != null) {
            level3Properties.writeXml("a", writer, "lvl3pPr");
        }
        // Level slots are independent, so level 4 is written even when levels 1 to 3 are empty.
        if (level4Properties != null) {
            level4Properties.writeXml("a", writer, "lvl4pPr");
        }
        if (level5Properties != null) {
            level5Properties.writeXml("a", writer, "lvl5pPr");
        }
        if (level6Properties != null) {
            level6Properties.writeXml("a", writer, "lvl6pPr");
        }
        if (level7Properties != null) {
            level7Properties.writeXml("a", writer, "lvl7pPr");
        }
        if (level8Properties != null) {
            level8Properties.writeXml("a", writer, "lvl8pPr");
        }
        if (level9Properties != null) {
            level9Properties.writeXml("a", writer, "lvl9pPr");
        }
        if (extensionList != null) {
            extensionList.writeXml("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Each add method creates an empty ParagraphProperties in its slot and returns it for the
     * caller to fill; a second call for the same slot throws because the slot is no longer null.
     */
    public final ParagraphProperties addDefaultProperties() {
        if (defaultProperties != null) {
            // The message names the tag that writeXml uses for this slot.
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <defPPr> element can be added.");
        }
        defaultProperties = new ParagraphProperties();
        return defaultProperties;
    }

    /**
     * Also throws after a read if the input already contained "lvl1pPr".
     */
    public final ParagraphProperties addLevel1Properties() {
        if (level1Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl1pPr> element can be added.");
        }
        level1Properties = new ParagraphProperties();
        return level1Properties;
    }

    public final ParagraphProperties addLevel2Properties() {
        if (level2Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl2pPr> element can be added.");
        }
        level2Properties = new ParagraphProperties();
        return level2Properties;
    }

    public final ParagraphProperties addLevel3Properties() {
        if (level3Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl3pPr> element can be added.");
        }
        level3Properties = new ParagraphProperties();
        return level3Properties;
    }

    public final ParagraphProperties addLevel4Properties() {
        if (level4Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl4pPr> element can be added.");
        }
        level4Properties = new ParagraphProperties();
        return level4Properties;
    }

    public final ParagraphProperties addLevel5Properties() {
        if (level5Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl5pPr> element can be added.");
        }
        level5Properties = new ParagraphProperties();
        return level5Properties;
    }

    public final ParagraphProperties addLevel6Properties() {
        if (level6Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl6pPr> element can be added.");
        }
        level6Properties = new ParagraphProperties();
        return level6Properties;
    }

    public final ParagraphProperties addLevel7Properties() {
        if (level7Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl7pPr> element can be added.");
        }
        level7Properties = new ParagraphProperties();
        return level7Properties;
    }

    public final ParagraphProperties addLevel8Properties() {
        if (level8Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl8pPr> element can be added.");
        }
        level8Properties = new ParagraphProperties();
        return level8Properties;
    }

    /**
     * Level 9 is the last level slot; there is no add method for the extension list, which is set
     * only by parsing.
     */
    public final ParagraphProperties addLevel9Properties() {
        if (level9Properties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <lvl9pPr> element can be added.");
        }
        level9Properties = new ParagraphProperties();
        return level9Properties;
    }

    /**
     * Getters return the stored object, or null when neither parsing nor an add method set that
     * slot.
     */
    public final ParagraphProperties getDefaultProperties() {
        return defaultProperties;
    }

    public final ParagraphProperties getLevel1Properties() {
        return level1Properties;
    }

    public final ParagraphProperties getLevel2Properties() {
        return level2Properties;
    }

    public final ParagraphProperties getLevel3Properties() {
        return level3Properties;
    }

    public final ParagraphProperties getLevel4Properties() {
        return level4Properties;
    }

    public final ParagraphProperties getLevel5Properties() {
        return level5Properties;
    }

    public final ParagraphProperties getLevel6Properties() {
        return level6Properties;
    }

    public final ParagraphProperties getLevel7Properties() {
        return level7Properties;
    }

    public final ParagraphProperties getLevel8Properties() {
        return level8Properties;
    }

    public final ParagraphProperties getLevel9Properties() {
        return level9Properties;
    }

    /**
     * Positions 0 to 10 are the case numbers used while reading, but writeXml uses literal tag
     * names, so both must change together when a name changes.
     */
    private static final NameTable CHILD_NAMES = new NameTable("defPPr", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr", "extLst");
    /**
     * Each slot stays null until set, and a null slot is left out on write.
     */
    private ParagraphProperties defaultProperties;
    private ParagraphProperties level1Properties;
    private ParagraphProperties level2Properties;
    private ParagraphProperties level3Properties;
    private ParagraphProperties level4Properties;
    private ParagraphProperties level5Properties;
    private ParagraphProperties level6Properties;
    private ParagraphProperties level7Properties;
    private ParagraphProperties level8Properties;
    private ParagraphProperties level9Properties;
    /**
     * The extension list has no add method or getter, so it only carries over from a read to a
     * later write.
     */
    private ExtensionList2 extensionList;
}
