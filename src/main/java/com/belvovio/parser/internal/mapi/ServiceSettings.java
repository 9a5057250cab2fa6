/*
 * Holds a code, host and path for one service, either passed to the constructor or read from XML
 * by read. read takes name and revision from the current element and then walks the following
 * nodes until the end check passes. Along the way it picks fields by local name through fieldIndex
 * and skips unknown elements.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;

final class ServiceSettings
{
    private String name;
    private String revision;
    private int code;
    private String host;
    private String path;
    /**
     * Positions 0, 1 and 2 of this table map to code, host and path in read's switch, so the order
     * of the three entries matters.
     */
    private static final GuidTable fieldIndex = new GuidTable(
    										StringDecoder.decode(new byte[] {}), 
    										StringDecoder.decode(new byte[] {}), 
    										StringDecoder.decode(new byte[] {}));

    private ServiceSettings()
    {
    }

    ServiceSettings(int code, String host, String path)
    {
        this.revision = "0";
        this.code = code;
        this.host = host;
        this.path = path;
    }

    static ServiceSettings read(XmlNodeReader reader)
    {
        ArgumentValidator.validate(reader, StringDecoder.decode(new byte[] {}));

        ServiceSettings settings = new ServiceSettings();
        settings.name = reader.readStringValue(XmlNames.elementName);
        settings.revision = reader.readStringValue("");

        // The do-while reads at least one node before testing, and it stops only when
        // isEndElementOf(0, XmlNames.endElement) is true.
        do
        {
            reader.readNext();

            // Only nodes of type 1 are matched by local name; any other node type just moves the
            // loop on.
            if (reader.getNodeType() == 1)
            {
                switch (fieldIndex.indexOf(reader.getLocalName()))
                {
                    case 0:
                        settings.code = reader.readObject(Integer.class);
                        break;

                    case 1:
                        settings.host = reader.readTextValue();
                        break;

                    case 2:
                        settings.path = reader.readTextValue();
                        break;

                    default:
                        // Unknown names are skipped through skipCurrentElement instead of failing
                        // the whole read.
                        reader.skipCurrentElement();
                        break;
                }
            }
        }
        while (!reader.isEndElementOf(0, XmlNames.endElement));

        return settings;
    }

    public final String getHost()
    {
        return host;
    }
}
