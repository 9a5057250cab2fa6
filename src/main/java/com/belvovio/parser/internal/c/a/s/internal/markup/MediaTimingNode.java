/*
 * Reads and writes a media timing node with volume, mute, slide count and show-when-stopped
 * attributes plus cTn and tgtEl child elements. Defaults are set first, parsed attributes
 * overwrite them, and then the children are read. writeElement leaves out any attribute equal to
 * its default and always writes both children, which is why the no-arg constructor creates them.
 * Volume is kept in percent units and accepted as either a percentage or thousandths; the writer's
 * useTransitional flag picks the output form.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.MathHelper;
import com.belvovio.parser.internal.ported.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

public class MediaTimingNode extends OoxmlHelper {
    /**
     * Volume in percent units, where 50 is the default and is never written out.
     */
    private float volume;
    private boolean mute;
    private long slideNumber;
    private boolean showWhenStopped;
    private TimeNode cTn;
    private AnimationTarget tgtEl;

    /**
     * One table serves both handlers: indices 0 to 3 are attribute names taken only by the
     * attribute handler, and 4 and 5 are child element names taken only by the element handler.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("vol", "mute", "numSld", "showWhenStopped", "cTn", "tgtEl");

    public MediaTimingNode(final XmlReader2 reader) {
        // Defaults are set before the attributes are read, so an absent attribute keeps its
        // default value.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    // Worked example: "75%" drops the percent sign and gives 75.0, and "75000"
                    // gives 75000 / 1000 = 75.0, so both forms store the same percent value.
                    case 0:
                        // either a percentage ("NN%") or a value in thousandths
                        volume = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.toInt32(value) / 1000.0F;
                        break;
                    case 1:
                        mute = XmlConvert.toBoolean(value);
                        break;
                    case 2:
                        // The count is parsed as unsigned and kept in a long, which fits the whole
                        // unsigned 32-bit range.
                        slideNumber = OoxmlHelper.parseUnsignedInt(value);
                        break;
                    case 3:
                        showWhenStopped = XmlConvert.toBoolean(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 4:
                        cTn = new TimeNode(reader);
                        break;
                    case 5:
                        tgtEl = new AnimationTarget(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }

        });
    }

    public MediaTimingNode() {
        resetDefaults();
        cTn = new TimeNode();
        tgtEl = new AnimationTarget();
    }

    private void resetDefaults() {
        volume = 50;
        mute = false;
        slideNumber = 1;
        showWhenStopped = true;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // With the transitional writer the percent value is written followed by "%", so 75 becomes
        // 75 with a percent sign. Otherwise it is written as round(volume * 1000), so 75 becomes
        // 75000, which reverses the parse above.
        if (volume != 50) {
            if (writer.useTransitional) {
                writer.writeAttribute("vol", StringHelper.concat(new String[]{XmlConvert.toString(volume), "%"}));
            } else {
                writer.writeAttribute("vol", XmlConvert.toString(ObjectCasts.convert(Double.valueOf(MathHelper.round(volume * 1000.0F)), 14)));
            }
        }

        if (mute) {
            // This is reached only when mute is true, so the value written is always "1".
            writer.writeAttribute("mute", (mute ? "1" : "0"));
        }

        // The mask keeps the low 32 bits, so the default of 1 is compared as an unsigned 32-bit
        // value and then left out.
        if ((slideNumber & 0xffffffffL) != 1) {
            writer.writeAttribute("numSld", XmlConvert.toUnsignedString(slideNumber));
        }

        if (!showWhenStopped) {
            // This is reached only when showWhenStopped is false, so the value written is always
            // "0".
            writer.writeAttribute("showWhenStopped", (showWhenStopped ? "1" : "0"));
        }

        // Both children are always written under the "p" prefix, in the order cTn then tgtEl.
        cTn.writeElement("p", writer, "cTn");
        tgtEl.writeElement("p", writer, "tgtEl");
        writer.writeEndElement();
    }

    public final float getVolume() {
        return volume;
    }

    public final void setVolume(float value) {
        volume = value;
    }

    public final boolean getMute() {
        return mute;
    }

    public final void setMute(boolean value) {
        mute = value;
    }

    public final long getSlideNumber() {
        return slideNumber;
    }

    public final void setSlideNumber(long value) {
        slideNumber = value;
    }

    public final boolean getShowWhenStopped() {
        return showWhenStopped;
    }

    public final void setShowWhenStopped(boolean value) {
        showWhenStopped = value;
    }

    public final TimeNode getCTn() {
        return cTn;
    }

    public final AnimationTarget getTgtEl() {
        return tgtEl;
    }

}
