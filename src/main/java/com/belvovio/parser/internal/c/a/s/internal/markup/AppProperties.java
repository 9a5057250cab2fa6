/*
 * Holds the five attributes of an application-properties element and writes them back out. The
 * reader constructor dispatches each attribute by its index in attributeNames and then calls
 * skipElement; the no-argument constructor leaves every attribute unset. String attributes use
 * null to mean absent and are written only when non-null. codeName starts as a copy of
 * defaultCodeName and is written only once it differs from that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class AppProperties extends OoxmlHelper
{
    private String appName;
    private String lastEdited;
    private String lowestEdited;
    private String rupBuild;
    private Guid codeName;
    /**
     * Shared reference value. initCodeName copies it into each instance's own Guid, and
     * writeElement compares codeName against it.
     */
    public static final Guid defaultCodeName;
    static
    {
        defaultCodeName = Guid.EMPTY.deepClone();
    };

    /**
     * The order must match the case numbers in the attribute handler: for example, "rupBuild" is
     * index 3 and sets rupBuild.
     */
    private static final NameTable attributeNames = new NameTable("appName", "lastEdited", "lowestEdited", "rupBuild",
            "codeName");

    {
        // Runs before either constructor body, so initCodeName already has a Guid to copy the
        // default into.
        codeName = new Guid();
    }

    public AppProperties(XmlReader2 reader)
    {
        initCodeName();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        appName = value;
                        return true;
                    case 1:
                        lastEdited = value;
                        return true;
                    case 2:
                        lowestEdited = value;
                        return true;
                    case 3:
                        rupBuild = value;
                        return true;
                    case 4:
                        // Replaces the Guid copied from the default with a new one built from the
                        // attribute text.
                        codeName = new Guid(value);
                        return true;
                }
                return false;
            }
        });

        // Called after the attributes are read, so the reader is moved past this element before
        // the caller continues.
        skipElement(reader);
    }

    public AppProperties()
    {
        initCodeName();
    }

    private void initCodeName()
    {
        defaultCodeName.copyTo(codeName);
    }

    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(name, ns, null);

        if (this.appName != null)
        {
            writer.writeMappedAttribute("appName", this.appName);
        }

        if (this.lastEdited != null)
        {
            writer.writeMappedAttribute("lastEdited", this.lastEdited);
        }

        if (this.lowestEdited != null)
        {
            writer.writeMappedAttribute("lowestEdited", this.lowestEdited);
        }

        if (this.rupBuild != null)
        {
            writer.writeMappedAttribute("rupBuild", this.rupBuild);
        }

        // A codeName still equal to the default is left out. Any other value is formatted,
        // uppercased and wrapped in braces before it is written.
        if (Guid.notEquals(this.codeName, AppProperties.defaultCodeName))
        {
            writer.writeMappedAttribute("codeName", StringHelper.concat(new String[] { "{",
                    StringHelper.toUpper(XmlConvert.formatGuid(this.codeName.deepClone())), "}" }));
        }

        writer.writeEndElement();
    }
}
