/*
 * Collects the extrusion settings of one shape and writes them as a single "o:extrusion" XML
 * element. Callers pass property ids and values to setValue, which converts each value into
 * attribute text and records whether it differs from its default. Calling write afterwards emits
 * the element through the shared XmlWriter only if at least one call counted. The ShapeContext is
 * used only to turn a color value into text. Each instance holds the state for one element, so all
 * setValue calls for a shape must come before its write call.
 */
package com.belvovio.parser.internal.c.a.w;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

final class Extrusion {
    private XmlWriter writer;
    private ShapeContext context;
    /**
     * Number of setValue calls that carried a non-default value, and the only thing write checks
     * before emitting. It is never lowered, so setting a value and then restoring its default
     * still leaves the element in the output. Two calls for the same id count twice.
     */
    private int attributeCount = 0;
    /**
     * Each string field holds attribute text that setValue has already formatted, and stays null
     * for any id that was never set.
     */
    private String specularity = null;
    private String diffusity = null;
    private String shininess = null;
    private String edge = null;
    private String foreDepth = null;
    private String backDepth = null;
    private String plane = null;
    private String color = null;
    private String extrusionOn = null;
    private String metal = null;
    private String lightFace = null;
    private String rotationAngleY = null;
    private String rotationAngleX = null;
    private String orientationX = null;
    private String orientationY = null;
    private String orientationZ = null;
    private String orientationAngle = null;
    private String rotationCenterX = null;
    private String rotationCenterY = null;
    private String rotationCenterZ = null;
    private String render = null;
    private String facet = null;
    private String viewpointX = null;
    private String viewpointY = null;
    private String viewpointZ = null;
    private String viewpointOriginX = null;
    private String viewpointOriginY = null;
    private String skewAngle = null;
    private String skewAmount = null;
    private String brightness = null;
    private String lightPositionX = null;
    private String lightPositionY = null;
    private String lightPositionZ = null;
    private String lightLevel = null;
    private String lightPosition2X = null;
    private String lightPosition2Y = null;
    private String lightPosition2Z = null;
    private String lightLevel2 = null;
    private String lockRotationCenter = null;
    private String autoRotationCenter = null;
    private String type = null;
    private String lightHarsh = null;
    private String lightHarsh2 = null;

    /**
     * The writer receives the element during write, and the context is consulted only for id 647.
     */
    Extrusion(XmlWriter writer, ShapeContext context) {
        this.writer = writer;
        this.context = context;
    }

    /**
     * Works in two passes: the first switch decides whether the call counts toward attributeCount,
     * and the second converts the value and stores it. Each id expects a fixed value type: Integer
     * for the ids that are cast, Color2 for 647 and Boolean for the boolean ids. Any other type
     * throws ClassCastException in the second switch, after the count has already changed.
     */
    final void setValue(int id, Object value) {
        if (value instanceof Boolean) {
            switch(id) {
                // For these properties only a false value differs from the default.
                case 703:
                case 763:
                case 765:
                case 766:
                    if (!(Boolean)value) {
                        this.attributeCount++;
                    }
                    break;
                // Every other boolean counts only when true. For example, setValue(700, true)
                // raises the count, while setValue(700, false) leaves it unchanged but still
                // stores the formatted false.
                default:
                    if ((Boolean)value) {
                        this.attributeCount++;
                    }
                    break;
            }
        } else {
            // Non-Boolean values always count, including ids that match no case in the second
            // switch.
            this.attributeCount++;
        }

        switch(id) {
            case 640:
                this.specularity = ValueConverter.formatValue(value);
                break;
            case 641:
                this.diffusity = ValueConverter.formatValue(value);
                break;
            case 642:
                this.shininess = NumberFormatter.formatInteger((Integer)value);
                break;
            case 643:
                this.edge = ValueConverter.formatLength((Integer)value);
                break;
            case 644:
                this.foreDepth = ValueConverter.formatLength((Integer)value);
                break;
            case 645:
                this.backDepth = ValueConverter.formatLength((Integer)value);
                break;
            case 646:
                this.plane = EnumConverter.formatPlane((Integer)value);
                break;
            case 647:
                this.color = this.context.formatColor((Color2)value);
                break;
            // Ids 649, 650, 651, 653 and 702 store nothing here, but they have already counted in
            // the first switch, so any one of them on its own makes write emit the element.
            case 649:
                break;
            case 650:
                break;
            case 651:
                break;
            case 653:
                break;
            case 700:
                // The second argument to formatBoolean is true for exactly the ids the first
                // switch counts on false (703, 763, 766) and false for the other boolean ids, so
                // keep the two switches in step when adding an id.
                this.extrusionOn = ValueConverter.formatBoolean(value, false);
                break;
            case 701:
                this.metal = ValueConverter.formatBoolean(value, false);
                break;
            case 702:
                break;
            case 703:
                this.lightFace = ValueConverter.formatBoolean(value, true);
                break;
            case 704:
                this.rotationAngleY = ValueConverter.formatValue(value);
                break;
            case 705:
                this.rotationAngleX = ValueConverter.formatValue(value);
                break;
            case 706:
                this.orientationX = NumberFormatter.formatInteger((Integer)value);
                break;
            case 707:
                this.orientationY = NumberFormatter.formatInteger((Integer)value);
                break;
            case 708:
                this.orientationZ = NumberFormatter.formatInteger((Integer)value);
                break;
            case 709:
                this.orientationAngle = ValueConverter.formatValue(value);
                break;
            case 710:
                this.rotationCenterX = ValueConverter.formatValue(value);
                break;
            case 711:
                this.rotationCenterY = ValueConverter.formatValue(value);
                break;
            case 712:
                this.rotationCenterZ = ValueConverter.formatCoordinate((Integer)value);
                break;
            case 713:
                this.render = EnumConverter.formatRenderMode((Integer)value);
                break;
            case 714:
                this.facet = ValueConverter.formatValue(value);
                break;
            case 715:
                this.viewpointX = ValueConverter.formatCoordinate((Integer)value);
                break;
            case 716:
                this.viewpointY = ValueConverter.formatCoordinate((Integer)value);
                break;
            case 717:
                this.viewpointZ = ValueConverter.formatCoordinate((Integer)value);
                break;
            case 718:
                this.viewpointOriginX = ValueConverter.formatValue(value);
                break;
            case 719:
                this.viewpointOriginY = ValueConverter.formatValue(value);
                break;
            case 720:
                this.skewAngle = ValueConverter.formatValue(value);
                break;
            case 721:
                this.skewAmount = ValueConverter.formatPercentage((Integer)value);
                break;
            case 722:
                this.brightness = ValueConverter.formatValue(value);
                break;
            case 723:
                this.lightPositionX = NumberFormatter.formatInteger((Integer)value);
                break;
            case 724:
                this.lightPositionY = NumberFormatter.formatInteger((Integer)value);
                break;
            case 725:
                this.lightPositionZ = NumberFormatter.formatInteger((Integer)value);
                break;
            case 726:
                this.lightLevel = ValueConverter.formatValue(value);
                break;
            case 727:
                this.lightPosition2X = NumberFormatter.formatInteger((Integer)value);
                break;
            case 728:
                this.lightPosition2Y = NumberFormatter.formatInteger((Integer)value);
                break;
            case 729:
                this.lightPosition2Z = NumberFormatter.formatInteger((Integer)value);
                break;
            case 730:
                this.lightLevel2 = ValueConverter.formatValue(value);
                break;
            case 763:
                this.lockRotationCenter = ValueConverter.formatBoolean(value, true);
                break;
            case 764:
                this.autoRotationCenter = ValueConverter.formatBoolean(value, false);
                break;
            case 765:
                // Only a false value is counted and only false sets the type. A true value leaves
                // type unchanged, so a later true does not clear an earlier "perspective".
                if (!(Boolean)value) {
                    this.type = "perspective";
                }
                break;
            case 766:
                this.lightHarsh = ValueConverter.formatBoolean(value, true);
                break;
            case 767:
                this.lightHarsh2 = ValueConverter.formatBoolean(value, false);
                break;
            default:
                break;
        }

    }

    /**
     * Writes nothing when no call counted. Otherwise it writes a fixed v:ext attribute, then the
     * stored values in a fixed order, and closes the element with endElement so that the start and
     * end stay paired.
     */
    final void write() {
        if (this.attributeCount > 0) {
            this.writer.startElement("o:extrusion");
            this.writer.writeAttribute("v:ext", "view");
            this.writer.writeAttribute("specularity", this.specularity);
            this.writer.writeAttribute("diffusity", this.diffusity);
            this.writer.writeAttribute("shininess", this.shininess);
            this.writer.writeAttribute("edge", this.edge);
            this.writer.writeAttribute("foredepth", this.foreDepth);
            this.writer.writeAttribute("backdepth", this.backDepth);
            this.writer.writeAttribute("plane", this.plane);
            this.writer.writeAttribute("color", this.color);
            this.writer.writeAttribute("on", this.extrusionOn);
            this.writer.writeAttribute("metal", this.metal);
            this.writer.writeAttribute("lightface", this.lightFace);
            // Pair and triple attributes combine several fields in one attribute. Here the X angle
            // (id 705) is passed before the Y angle (id 704), and the triples pass X, Y and Z in
            // that order.
            this.writer.writePairAttribute("rotationangle", this.rotationAngleX, this.rotationAngleY);
            this.writer.writeTripleAttribute("orientation", this.orientationX, this.orientationY, this.orientationZ);
            this.writer.writeAttribute("orientationangle", this.orientationAngle);
            this.writer.writeTripleAttribute("rotationcenter", this.rotationCenterX, this.rotationCenterY, this.rotationCenterZ);
            this.writer.writeAttribute("render", this.render);
            this.writer.writeAttribute("facet", this.facet);
            this.writer.writeTripleAttribute("viewpoint", this.viewpointX, this.viewpointY, this.viewpointZ);
            this.writer.writePairAttribute("viewpointorigin", this.viewpointOriginX, this.viewpointOriginY);
            this.writer.writeAttribute("skewangle", this.skewAngle);
            this.writer.writeAttribute("skewamt", this.skewAmount);
            this.writer.writeAttribute("brightness", this.brightness);
            this.writer.writeTripleAttribute("lightposition", this.lightPositionX, this.lightPositionY, this.lightPositionZ);
            this.writer.writeAttribute("lightlevel", this.lightLevel);
            this.writer.writeTripleAttribute("lightposition2", this.lightPosition2X, this.lightPosition2Y, this.lightPosition2Z);
            this.writer.writeAttribute("lightlevel2", this.lightLevel2);
            this.writer.writeAttribute("lockrotationcenter", this.lockRotationCenter);
            this.writer.writeAttribute("autorotationcenter", this.autoRotationCenter);
            this.writer.writeAttribute("type", this.type);
            this.writer.writeAttribute("lightharsh", this.lightHarsh);
            this.writer.writeAttribute("lightharsh2", this.lightHarsh2);
            this.writer.endElement();
        }
    }
}
