/*
 * Maps a tab stop with a position and an alignment. Reading divides pos by 12700 into a double and
 * decodes algn through AlignmentCodec. Writing multiplies the position back by 12700, rounds it,
 * and formats the result as an integer. NaN marks an unset position and 0 an unset alignment, and
 * neither is written in that state.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Tab Stop
 */
public class TabStop extends ElementBase {

    //<attributes>

    // properties position.
    private double position;

    // properties alignment.
    private int alignment;

    //</attributes>

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "pos",
        "algn"
    );

    public TabStop(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
                           @Override
                           public boolean handle(String name, String value) {
                               switch (ATTRIBUTE_NAMES.indexOf(name)) {
                                   case 0:
                                       // For example pos="25400" gives a position of 2.0.
                                       position = XmlConvert.toDouble(value) / 12700.0;
                                       return true;
                                   case 1:
                                       alignment = AlignmentCodec.parse(value);
                                       return true;
                               }
                               return false;
                           }
                       }
        );
        skipElement(reader);
    }

    public TabStop() {
        initDefaults();
    }

    private void initDefaults() {
        position = Double.NaN;
        // 0 doubles as the unset marker, so an alignment that AlignmentCodec parses to 0 is not
        // written back.
        alignment = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (!DoubleHelper.isNaN(position))
            writer.writeMappedAttribute("pos", XmlConvert.toString(ObjectCasts.toInt64((Object) MathHelper.round(position * 12700.0), 14)));
        if (alignment != 0) {
            writer.writeMappedAttribute("algn", AlignmentCodec.format(alignment));
        }
        writer.writeEndElement();
    }

    public final double getPosition() {
        return position;
    }

    /**
     * Setting NaN removes the pos attribute from the output.
     */
    public final void setPosition(double value) {
        position = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }
    
}
