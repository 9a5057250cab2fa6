/*
 * Reads an element with a single boolean attribute, updateAutomatic (default false), and an
 * optional extLst child parsed into ExtensionList3. writeTo emits updateAutomatic only when it is
 * true and writes extLst with the "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class UpdateSettings extends ElementBase {
    private boolean updateAutomatic;
    private ExtensionList3 extensions;
    /**
     * Index 0 is the attribute and index 1 is the child element. The two handlers only check their
     * own index.
     */
    private static final NameTable ATTR_NAMES = new NameTable("updateAutomatic", "extLst");

    public UpdateSettings(XmlReader2 reader) {
        // The default is set before reading, so a missing attribute leaves updateAutomatic false.
        initDefaults();
        readAttributes(reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String attrName, String value) {
                        switch (ATTR_NAMES.indexOf(attrName)) {
                            case 0: {
                                UpdateSettings.this.updateAutomatic = XmlConvert.toBoolean(value);
                                return true;
                            }
                        }
                        return false;
                    }
                });
        readChildren(reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 element) {
                        switch (ATTR_NAMES.indexOf((reader).getLocalName())) {
                            // Only extLst is kept. A repeated extLst replaces the earlier one, and
                            // any other child returns false.
                            case 1: {
                                UpdateSettings.this.extensions = new ExtensionList3(reader);
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Creates settings with updateAutomatic false and no extensions, which writeTo emits as an
     * empty element.
     */
    public UpdateSettings() {
        initDefaults();
    }

    private void initDefaults() {
        this.updateAutomatic = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Emitted only when true, so the written value is always "1". A false value is represented
        // by leaving the attribute out.
        if (this.updateAutomatic)
            writer.writeMappedAttribute("updateAutomatic",
                    (this.updateAutomatic ? "1" : "0"));
        if (this.extensions != null) {
            this.extensions.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final boolean getUpdateAutomatic() {
        return this.updateAutomatic;
    }

    /**
     * Setting false removes the attribute from the output on the next writeTo.
     */
    public final void setUpdateAutomatic(boolean updateAutomatic) {
        this.updateAutomatic = updateAutomatic;
    }
    

}
