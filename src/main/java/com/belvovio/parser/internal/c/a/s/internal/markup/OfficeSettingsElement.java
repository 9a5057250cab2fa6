/*
 * Reads and writes an OpenDocument settings root that has an optional version attribute and at
 * most one settings child. The reader constructor sets the attribute first, then the child,
 * dispatching names through NAMES. Code that builds a document instead can either call
 * createSettings, which refuses a second child, or call setSettings, which replaces the child
 * directly. writeElement always opens the element in the office namespace and writes only the
 * values that are present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// Office settings.
public class OfficeSettingsElement extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private String version;
    private ConfigItemSet3 settings;
    /**
     * Index 0 is a qualified attribute name and index 1 is a child local name. The case numbers in
     * both handlers rely on these positions.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("office:version", "settings");

    /// Initializes a new instance of the OfficeSettingsElement class from the reader.
    public OfficeSettingsElement(XmlReader2 reader)
    {
        this.readAttributes(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (OfficeSettingsElement.NAMES.indexOf(name))
                {
                    case 0:
                        OfficeSettingsElement.this.version = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        this.readElements(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handleElement(XmlReader2 child)
            {
                switch (OfficeSettingsElement.NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        // A repeated settings child replaces the earlier one, and any other child
                        // returns false for readElements to handle.
                        OfficeSettingsElement.this.settings = new ConfigItemSet3(reader);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }


    /// Initializes a new instance of the OfficeSettingsElement class.
    public OfficeSettingsElement()
    {
    }


    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is ignored in favour of office. The ooo and officeooo namespaces are
        // declared on every call.
        writer.writeStartElement("office", localName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        writer.writeQualifiedAttribute("xmlns", "ooo", null, "http://openoffice.org/2004/office");
        writer.writeQualifiedAttribute("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
        // config is declared only when the writer has no prefix bound for its URI yet, which
        // avoids a duplicate declaration.
        if (writer.getPrefix("urn:oasis:names:tc:opendocument:xmlns:config:1.0") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "config", null, "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
        }

        if (version != null)
        {
            writer.writeMappedAttribute("office:version", version);
        }

        // With the no-argument constructor and no later calls, only the start tag, the namespace
        // declarations and the end tag are written.
        if (settings != null)
        {
            settings.writeTo("office", writer, "settings");
        }

        writer.writeEndElement();
    }


    public final ConfigItemSet3 createSettings()
    {
        // Throws whether the existing child was read, created earlier or assigned through
        // setSettings.
        if (settings != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <settings> element can be added.");
        }


        settings = new ConfigItemSet3();
        return settings;
    }


    /// Gets the settings.
    public final ConfigItemSet3 getSettings()
    {
        return settings;
    }

    public final void setSettings(ConfigItemSet3 value)
    {
        // Replaces the child without the single-child check. Passing null removes it, and
        // createSettings can then be called again.
        settings = value;
    }
}
