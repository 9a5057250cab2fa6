/*
 * Holds slide transition settings read from presentation attributes and an optional sound child,
 * and writes back only the values that differ from their defaults. Both constructors start from
 * the same values through initDefaults. The reading constructor then overrides them from
 * attributes and picks up the sound element. The write method compares each field against the
 * public default constants to decide whether to emit it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SlideTransition extends OoxmlHelper {
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * Filled in place through copyTo instead of being reassigned, so this field keeps the instance
     * created here.
     */
    private TimeSpan2 delay = new TimeSpan2();
    private String startScale;
    private String pathId;
    private Hyperlink2 sound;

    // Default value of the presentation:effect attribute.
    public static final int effectDefault = TransitionType2.parse("none");
    // Default value of the presentation:direction attribute.
    public static final int directionDefault = ShapeDirection.indexOf("none");
    // Default value of the presentation:speed attribute.
    public static final int speedDefault = TransitionSpeed.parse("medium");
    // Default value of the presentation:delay attribute.
    public static final TimeSpan2 delayDefault = TimeSpan2.ZERO.copy();

    /**
     * Indices 0 to 6 are the attribute names handled by the attribute switch and index 7 is the
     * sound child name, so the case numbers below depend on this order.
     */
    private static final NameTable names = new NameTable(
            "draw:shape-id",
            "presentation:effect", "presentation:direction", "presentation:speed", "presentation:delay", "presentation:start-scale", "presentation:path-id",
            "sound");

    public SlideTransition(final XmlReader2 reader) {
        // Defaults go in first, so any attribute absent from the element keeps its default; for
        // example, startScale stays "100%".
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        shapeId = value;
                        return true;
                    case 1:
                        effect = TransitionType2.parse(value);
                        return true;
                    case 2:
                        direction = ShapeDirection.indexOf(value);
                        return true;
                    case 3:
                        speed = TransitionSpeed.parse(value);
                        return true;
                    case 4:
                        OoxmlHelper.parseDuration(value).copyTo(delay);
                        return true;
                    case 5:
                        startScale = value;
                        return true;
                    case 6:
                        pathId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (names.indexOf(reader.getLocalName())) {
                    case 7: {
                        sound = new Hyperlink2(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    // Initialize a new empty instance.
    public SlideTransition() {
        initDefaults();
    }

    private void initDefaults() {
        effect = effectDefault;
        direction = directionDefault;
        speed = speedDefault;
        delayDefault.copyTo(delay);
        startScale = "100%";
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Written on every call, unlike the remaining attributes, which are all conditional.
        writer.writeAttribute("draw:shape-id", shapeId);

        // An attribute equal to its default is left out, so a transition read with
        // presentation:speed="medium" is written with no speed attribute, because speedDefault is
        // itself parsed from "medium".
        if (effect != effectDefault) writer.writeAttribute("presentation:effect", TransitionType2.toName(effect));
        if (direction != directionDefault) writer.writeAttribute("presentation:direction", ShapeDirection.nameOf(direction));
        if (speed != speedDefault) writer.writeAttribute("presentation:speed", TransitionSpeed.format(speed));
        // A delay that TimeSpan2.notEquals finds equal to delayDefault, which starts as
        // TimeSpan2.ZERO, is omitted from the output.
        if (TimeSpan2.notEquals(delay, delayDefault)) writer.writeAttribute("presentation:delay", formatDuration(delay.copy()));

        // This literal must stay in step with the "100%" set in initDefaults, or the default start
        // scale would start being written.
        if (!"100%".equals(startScale)) {
            writer.writeAttribute("presentation:start-scale", startScale);
        }

        // No default is set for pathId, so it is written only when the attribute was read or
        // otherwise assigned.
        if (pathId != null) {
            writer.writeAttribute("presentation:path-id", pathId);
        }

        if (sound != null) {
            sound.write("presentation", writer, "sound");
        }

        writer.writeEndElement();
    }
}
