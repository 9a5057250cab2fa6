/*
 * Holds an isComment flag read from an attribute, plus optional cpLocks and extLst children that
 * are each parsed into their own object. writeXml emits the flag only when it differs from its
 * default, and writes each present child under the fixed "a14" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CommentProperties extends OoxmlHelper {
    // isComment
    // cpLocks
    // extLst
    private boolean comment;
    private ShapeLocking cpLocks;
    private ExtensionList2 extLst;

    /**
     * One table serves both passes: index 0 is matched only as an attribute, and indexes 1 and 2
     * only as child element names.
     */
    private static final NameTable attributeNames = new NameTable("isComment", "cpLocks", "extLst");

    public CommentProperties(XmlReader2 reader) {
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String s) {

                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        comment = XmlConvert.toBoolean(s);
                        return true;
                }

                return false;
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A repeated child replaces the object built from the earlier one, so only the
                // last cpLocks or extLst is kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        cpLocks = new ShapeLocking(reader);
                        break;
                    case 2:
                        extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public CommentProperties() {
        resetDefaults();
    }

    private void resetDefaults() {
        // True is the default, so a missing isComment attribute means the element counts as a
        // comment.
        comment = true;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Because true is never written, this branch always writes "0" when it runs.
        if (comment != true) {
            writer.writeMappedAttribute("isComment", comment ? "1" : "0");
        }

        if (cpLocks != null) {
            // The prefix is fixed here, whatever prefix was passed in for the parent element.
            cpLocks.writeXml("a14", writer, "cpLocks");
        }

        if (extLst != null) {
            extLst.writeXml("a14", writer, "extLst");
        }

        writer.writeEndElement();
    }

}
