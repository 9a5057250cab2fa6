/*
 * Reads and writes a file-sharing element with three optional attributes: a read-only
 * recommendation flag, a user name and a reservation password hash. Both constructors call
 * resetDefaults first, so an absent attribute keeps false and the 0xFFFF sentinel instead of
 * Java's zero defaults. The reading constructor then handles attributes and passes the reader to
 * skipElement, registering no child handler. writeXml writes only the attributes that differ from
 * those defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FileSharing extends OoxmlHelper
{
    private static final NameTable names = new NameTable(
            "readOnlyRecommended",
            "userName",
            "reservationPassword"
    );

    public FileSharing(XmlReader2 reader)
    {
        // Must run before readAttributes, or the defaults would overwrite values just parsed.
        resetDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String input)
            {
                switch (names.lookup(name))
                {
                    case 0:
                        readOnlyRecommended = XmlConvert.toBoolean(input);
                        return true;

                    case 1:
                        userName = input;
                        return true;

                    case 2:
                        // 515: hexadecimal number style
                        reservationPassword = Int16Helper.parse(input, 515);
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public FileSharing()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        readOnlyRecommended = false;
        // 0xFFFF marks an unset password hash
        reservationPassword = '\uFFFF';
    }

    private boolean readOnlyRecommended;
    private String userName;
    /**
     * Kept in an int, but only the low 16 bits carry meaning; writeXml masks with 0xFFFF before
     * both testing and formatting.
     */
    private int reservationPassword;

    @Override
    public void writeXml(String namespace, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(namespace, localName, null);

        // The attribute is omitted when false, so only a true flag appears in the output.
        if (readOnlyRecommended)
            writer.writeAttributeString("readOnlyRecommended", readOnlyRecommended ? "1" : "0");

        // A null name, as left by either constructor when no attribute was read, writes nothing.
        if (userName != null)
            writer.writeAttributeString("userName", userName);

        // Because of the mask, any value whose low 16 bits are all ones, such as -1, counts as
        // unset. For example, 0x1A2B is written with the X4 pattern as 1A2B, and 0x00AB as 00AB.
        if ((reservationPassword & 0xFFFF) != 0xFFFF)
            writer.writeAttributeString("reservationPassword", Int32.toString(reservationPassword & 0xFFFF & 0xFFFF, "X4"));

        writer.writeEndElement();
    }
}
