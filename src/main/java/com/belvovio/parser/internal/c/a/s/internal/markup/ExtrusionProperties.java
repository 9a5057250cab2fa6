/*
 * Holds the 33 attributes of an extrusion element, read from an XmlReader2 or left at defaults,
 * and writes back only those that differ from their unset marker. Both constructors call
 * initDefaults first, so each missing attribute keeps its marker. Strings use null, float angles
 * and shininess use NaN, and converter-parsed ints use 0. type, render and plane are the exception
 * and use codes parsed from fixed default names. The reader constructor dispatches by index in
 * attributeNames, which must stay aligned with the switch cases and the write order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ExtrusionProperties extends OoxmlHelper
{
    /**
     * Code from ByteCodec. Zero means unset and suppresses the "v:ext" attribute on output.
     */
    private int ext;
    private int on;
    private int type;
    private int render;
    private String viewpointOrigin;
    private String viewpoint;
    private int plane;
    /**
     * NaN until a skewangle attribute is read. writeElement tests for NaN to decide whether to
     * write it.
     */
    private float skewAngle;
    private String skewAmount;
    private String foreDepth;
    private String backDepth;
    private String orientation;
    private float orientationAngle;
    private int lockRotationCenter;
    private int autoRotationCenter;
    private String rotationCenter;
    private String rotationAngle;
    private int colorMode;
    private String color;
    private float shininess;
    private String specularity;
    private String diffusity;
    private int metal;
    private String edge;
    private String facet;
    private int lightFace;
    private String brightness;
    private String lightPosition;
    private String lightLevel;
    private int lightHarsh;
    private String lightPosition2;
    private String lightLevel2;
    private int lightHarsh2;
    /**
     * Computed once when the class loads, by the same parse method used for input, so writeElement
     * compares against exactly the codes parse returns for these names.
     */
    public static final int defaultType = ExtrusionType.parse("parallel");
    public static final int defaultRender = ExtrusionRender.parse("solid");
    public static final int defaultPlane = ExtrusionPlane.parse("XY");

    /**
     * Indices 0 to 32 line up with the handler's cases. For example, "colormode" is index 17 and
     * goes through ExtrusionColorMode.parse. Inserting a name shifts every later case.
     */
    private static final NameTable attributeNames = new NameTable("v:ext", "on", "type", "render", "viewpointorigin",
            "viewpoint", "plane", "skewangle", "skewamt", "foredepth", "backdepth", "orientation", "orientationangle",
            "lockrotationcenter", "autorotationcenter", "rotationcenter", "rotationangle", "colormode", "color",
            "shininess", "specularity", "diffusity", "metal", "edge", "facet", "lightface", "brightness",
            "lightposition", "lightlevel", "lightharsh", "lightposition2", "lightlevel2", "lightharsh2");

    public ExtrusionProperties(XmlReader2 reader)
    {
        // Sets the markers before any attribute is read, so an attribute missing from the input
        // keeps its unset value instead of a Java default.
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        // The first name is prefixed ("v:ext"), so only an attribute reported
                        // under that exact name matches index 0.
                        ext = ByteCodec.parse(value);
                        return true;
                    case 1:
                        on = IntAttrConverter.parse(value);
                        return true;
                    case 2:
                        type = ExtrusionType.parse(value);
                        return true;
                    case 3:
                        render = ExtrusionRender.parse(value);
                        return true;
                    case 4:
                        viewpointOrigin = value;
                        return true;
                    case 5:
                        viewpoint = value;
                        return true;
                    case 6:
                        plane = ExtrusionPlane.parse(value);
                        return true;
                    case 7:
                        // The parsed double is narrowed to float: "12.5" becomes 12.5f, and digits
                        // beyond float precision are lost before the value is written back.
                        skewAngle = (float) parseDouble(value);
                        return true;
                    case 8:
                        skewAmount = value;
                        return true;
                    case 9:
                        foreDepth = value;
                        return true;
                    case 10:
                        backDepth = value;
                        return true;
                    case 11:
                        orientation = value;
                        return true;
                    case 12:
                        orientationAngle = (float) parseDouble(value);
                        return true;
                    case 13:
                        lockRotationCenter = IntAttrConverter.parse(value);
                        return true;
                    case 14:
                        autoRotationCenter = IntAttrConverter.parse(value);
                        return true;
                    case 15:
                        rotationCenter = value;
                        return true;
                    case 16:
                        rotationAngle = value;
                        return true;
                    case 17:
                        colorMode = ExtrusionColorMode.parse(value);
                        return true;
                    case 18:
                        color = value;
                        return true;
                    case 19:
                        shininess = (float) parseDouble(value);
                        return true;
                    case 20:
                        specularity = value;
                        return true;
                    case 21:
                        diffusity = value;
                        return true;
                    case 22:
                        metal = IntAttrConverter.parse(value);
                        return true;
                    case 23:
                        edge = value;
                        return true;
                    case 24:
                        facet = value;
                        return true;
                    case 25:
                        lightFace = IntAttrConverter.parse(value);
                        return true;
                    case 26:
                        brightness = value;
                        return true;
                    case 27:
                        lightPosition = value;
                        return true;
                    case 28:
                        lightLevel = value;
                        return true;
                    case 29:
                        lightHarsh = IntAttrConverter.parse(value);
                        return true;
                    case 30:
                        lightPosition2 = value;
                        return true;
                    case 31:
                        lightLevel2 = value;
                        return true;
                    case 32:
                        lightHarsh2 = IntAttrConverter.parse(value);
                        return true;
                }
                return false;
            }
        });

        // The reader is moved past this element once its attributes have been taken.
        skipElement(reader);
    }

    public ExtrusionProperties()
    {
        initDefaults();
    }

    /**
     * Restores every non-string field to its unset marker. String fields are not touched and stay
     * null from field initialization.
     */
    private void initDefaults()
    {
        this.ext = 0;
        this.on = 0;
        // These three use real enum codes as defaults rather than 0, which is why writeElement
        // compares them against the constants instead of zero.
        this.type = defaultType;
        this.render = defaultRender;
        this.plane = defaultPlane;
        // NaN is the absence marker for the float attributes. A value of 0.0f is treated as a real
        // angle and will be written.
        this.skewAngle = Float.NaN;
        this.orientationAngle = Float.NaN;
        this.lockRotationCenter = 0;
        this.autoRotationCenter = 0;
        this.colorMode = 0;
        this.shininess = Float.NaN;
        this.metal = 0;
        this.lightFace = 0;
        this.lightHarsh = 0;
        this.lightHarsh2 = 0;
    }

    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(name, ns, null);

        // Zero is the unset marker for every converter-parsed int. An input value that parses to 0
        // therefore looks absent and is not written back.
        if (this.ext != 0)
        {
            writer.writeMappedAttribute("v:ext", ByteCodec.toName(this.ext));
        }

        if (this.on != 0)
        {
            writer.writeMappedAttribute("on", IntAttrConverter.toName(this.on));
        }

        // An input that states type="parallel" explicitly parses to defaultType and is dropped on
        // output. Only non-default types round-trip as attributes.
        if (this.type != defaultType)
        {
            writer.writeMappedAttribute("type", ExtrusionType.toName(this.type));
        }

        if (this.render != defaultRender)
        {
            writer.writeMappedAttribute("render", ExtrusionRender.toName(this.render));
        }

        if (this.viewpointOrigin != null)
        {
            writer.writeMappedAttribute("viewpointorigin", this.viewpointOrigin);
        }

        if (this.viewpoint != null)
        {
            writer.writeMappedAttribute("viewpoint", this.viewpoint);
        }

        if (this.plane != defaultPlane)
        {
            writer.writeMappedAttribute("plane", ExtrusionPlane.toName(this.plane));
        }

        // The test uses isNaN because NaN is never equal to itself, so a comparison with Float.NaN
        // could never detect the marker.
        if (!FloatHelper.isNaN(this.skewAngle))
        {
            writer.writeMappedAttribute("skewangle", XmlConvert.formatFloat(this.skewAngle));
        }

        if (this.skewAmount != null)
        {
            writer.writeMappedAttribute("skewamt", this.skewAmount);
        }

        if (this.foreDepth != null)
        {
            writer.writeMappedAttribute("foredepth", this.foreDepth);
        }

        if (this.backDepth != null)
        {
            writer.writeMappedAttribute("backdepth", this.backDepth);
        }

        if (this.orientation != null)
        {
            writer.writeMappedAttribute("orientation", this.orientation);
        }

        if (!FloatHelper.isNaN(this.orientationAngle))
        {
            writer.writeMappedAttribute("orientationangle", XmlConvert.formatFloat(this.orientationAngle));
        }

        if (this.lockRotationCenter != 0)
        {
            writer.writeMappedAttribute("lockrotationcenter", IntAttrConverter.toName(this.lockRotationCenter));
        }

        if (this.autoRotationCenter != 0)
        {
            writer.writeMappedAttribute("autorotationcenter", IntAttrConverter.toName(this.autoRotationCenter));
        }

        if (this.rotationCenter != null)
        {
            writer.writeMappedAttribute("rotationcenter", this.rotationCenter);
        }

        if (this.rotationAngle != null)
        {
            writer.writeMappedAttribute("rotationangle", this.rotationAngle);
        }

        // colorMode uses 0 as its unset marker, unlike type, render and plane, so a color mode
        // that parses to 0 is not written.
        if (this.colorMode != 0)
        {
            writer.writeMappedAttribute("colormode", ExtrusionColorMode.toName(this.colorMode));
        }

        if (this.color != null)
        {
            writer.writeMappedAttribute("color", this.color);
        }

        if (!FloatHelper.isNaN(this.shininess))
        {
            writer.writeMappedAttribute("shininess", XmlConvert.formatFloat(this.shininess));
        }

        if (this.specularity != null)
        {
            writer.writeMappedAttribute("specularity", this.specularity);
        }

        if (this.diffusity != null)
        {
            writer.writeMappedAttribute("diffusity", this.diffusity);
        }

        if (this.metal != 0)
        {
            writer.writeMappedAttribute("metal", IntAttrConverter.toName(this.metal));
        }

        if (this.edge != null)
        {
            writer.writeMappedAttribute("edge", this.edge);
        }

        if (this.facet != null)
        {
            writer.writeMappedAttribute("facet", this.facet);
        }

        if (this.lightFace != 0)
        {
            writer.writeMappedAttribute("lightface", IntAttrConverter.toName(this.lightFace));
        }

        if (this.brightness != null)
        {
            writer.writeMappedAttribute("brightness", this.brightness);
        }

        if (this.lightPosition != null)
        {
            writer.writeMappedAttribute("lightposition", this.lightPosition);
        }

        if (this.lightLevel != null)
        {
            writer.writeMappedAttribute("lightlevel", this.lightLevel);
        }

        if (this.lightHarsh != 0)
        {
            writer.writeMappedAttribute("lightharsh", IntAttrConverter.toName(this.lightHarsh));
        }

        if (this.lightPosition2 != null)
        {
            writer.writeMappedAttribute("lightposition2", this.lightPosition2);
        }

        if (this.lightLevel2 != null)
        {
            writer.writeMappedAttribute("lightlevel2", this.lightLevel2);
        }

        if (this.lightHarsh2 != 0)
        {
            writer.writeMappedAttribute("lightharsh2", IntAttrConverter.toName(this.lightHarsh2));
        }

        // Attributes are emitted in the same order as attributeNames, so the output order does not
        // depend on the input's order.
        writer.writeEndElement();
    }
}
