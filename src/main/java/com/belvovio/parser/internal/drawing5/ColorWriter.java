/*
 * Converts color elements to and from a color format object. When reading, applyColorSetting and
 * applyColorElement choose a branch from the element's name. The branch loads that kind's
 * components into the ColorFormat, and applyColorTransforms then replaces the format's transform
 * list with the element's modifiers. When writing, applyColorLazy, applyColorSettingWithDefault
 * and applyColorDelegate pick or create an element that matches the format's color type.
 * applyColorSpec then writes the components back and adds one transform child for each stored
 * operation. Both directions use colorTransformNames, so an operation code always maps to the same
 * element name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.GammaCorrection;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.AngleValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorModifiers;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransform3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransformList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransforms2;
import com.belvovio.parser.internal.c.a.s.internal.markup.HslColor;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.PercentTransform;
import com.belvovio.parser.internal.c.a.s.internal.markup.SystemColor;

import java.util.Iterator;

class ColorWriter
{
    /**
     * Positions 0 to 5 are the case labels in applyColorElement. They differ from the color type
     * numbers in getColorElementName, where type 3 is schemeClr at position 4 and type 4 is sysClr
     * at position 3.
     */
    private static final NameTable colorElementNames = new NameTable("scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public static void applyColorSetting(IColorFormat colorFormat, ColorChoice8 colorSetting)
    {
        // A null setting leaves the format and its existing transforms unchanged.
        if (colorSetting == null)
            return;

        applyColorElement(colorFormat, colorSetting.getColorChoice());
    }

    public static void applyColorElement(IColorFormat colorFormat, NamedObject colorElement)
    {
        // A null element returns before anything is cleared, so the previous components and
        // transforms stay in place.
        if (colorElement == null)
            return;

        // The cast means only a ColorFormat instance can be passed here. Any other IColorFormat
        // raises a ClassCastException.
        ColorFormat internalColorFmt = (ColorFormat) colorFormat;
        List modifiers = null;
        ColorState colorState = internalColorFmt.getColorState();

        // Any name outside the table falls to the default branch and throws.
        switch (colorElementNames.indexOf(colorElement.getName()))
        {
            //ScRgbColor
            case 0:
                ColorTransform3 csRgb = (ColorTransform3) colorElement.getElement();
                
                // Components are stored in percent, so 50 becomes 0.5. The one-element arrays let
                // encodeGamma replace the three values in place.
                float[] r = new float[] {(float) csRgb.getRed() / 100f};
                float[] g = new float[] {(float) csRgb.getGreen() / 100f};
                float[] b = new float[] {(float) csRgb.getBlue() / 100f};

                GammaCorrection.encodeGamma(r, g, b);

                // The last argument gives the component kind. It is 1 here, 0 for sRGB bytes and 2
                // for HSL, matching the type numbers in getColorElementName.
                internalColorFmt.setColorComponents(r[0], g[0], b[0], 1);
                modifiers = csRgb.getModifiers();
                break;
            //SRgbColor
            case 1:
                ColorModifiers sRgb = (ColorModifiers) colorElement.getElement();

                long srgbColor = sRgb.getValue();
                // The value is packed as 0xRRGGBB, so 0x336699 gives 0x33, 0x66 and 0x99. The byte
                // cast followed by & 0xff in the call keeps each part unsigned in 0..255.
                byte rc = (byte) (srgbColor >> 16 & 0xFF);
                byte gc = (byte) (srgbColor >> 8 & 0xFF);
                byte bc = (byte) (srgbColor >> 0 & 0xFF);

                internalColorFmt.setRgbComponents(rc & 0xff, gc & 0xff, bc & 0xff, 0);
                modifiers = sRgb.getModifiers();
                break;
            //HslColor
            case 2:
                HslColor csHsl = (HslColor) colorElement.getElement();

                // Java's % keeps the sign of the dividend, so a negative hue needs the +360 step.
                // For example, -30 gives 330 and 725 gives 5, which keeps the hue in [0, 360).
                float degHue = csHsl.getHue() % 360f;
                degHue = (degHue < 0) ? degHue + 360f : degHue;
                // Saturation and luminance go from percent to fraction, so 40 becomes 0.4.
                float saturation = ((float) csHsl.getSaturation() / 100f);
                float luminance = ((float) csHsl.getLuminance() / 100f);

                internalColorFmt.setColorComponents(degHue, saturation, luminance, 2);
                modifiers = csHsl.getTransforms();
                break;
            //SysColor
            case 3:
                SystemColor systemColor = (SystemColor) colorElement.getElement();
                // Only the system color id goes into the format. The last RGB value is kept in the
                // color state so that applyColorSpec can write it back under type 4.
                internalColorFmt.setSystemColor(systemColor.getVal());

                Color rChunk = Color.fromRgb((byte) (systemColor.getLastColor() >> 16 & 0xFF) & 0xff, (byte) (systemColor.getLastColor() >> 8 & 0xFF) & 0xff,
                        (byte) (systemColor.getLastColor() >> 0 & 0xFF) & 0xff);
                colorState.setColorData(rChunk.duplicate());
                modifiers = systemColor.getTransforms();
                break;
            //SchemeColor
            case 4:
                ColorTransforms2 schemeColor = (ColorTransforms2) colorElement.getElement();
                internalColorFmt.setSchemeColor(schemeColor.getVal());
                modifiers = schemeColor.getTransforms();
                break;
            //PresetColor
            case 5:
                ColorTransformList presetColor = (ColorTransformList) colorElement.getElement();
                internalColorFmt.setPresetColor(presetColor.getVal());
                // Preset colors take their modifiers from getChildren, not getTransforms.
                modifiers = presetColor.getChildren();
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[] {"Unknown element \"", colorElement.getName(), "\""}));
        }

        // Every recognized kind reaches this call, so the format's transform list reflects this
        // element's modifiers.
        applyColorTransforms(internalColorFmt, modifiers);
    }

    /**
     * An operation's position here is its type code in the format's transform list, and
     * applyColorSpec turns it back into a name with nameAt. Codes 8 and 9 carry angles. Codes 2,
     * 3, 4, 26 and 27 carry no value. Every other code carries a percentage, so reordering this
     * table changes the meaning of codes already stored.
     */
    private static final StringIndexTable colorTransformNames = new StringIndexTable(new String[] {
            "tint", "shade", "comp", "inv", "gray",
            "alpha", "alphaOff", "alphaMod",
            "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod",
            "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod",
            "gamma", "invGamma"});

    public static void applyColorTransforms(IColorFormat colorFormat, IGenericEnumerable<NamedObject> colorTransforms)
    {
        // Clearing first makes the element's modifiers replace earlier transforms instead of
        // adding to them.
        colorFormat.getColorTransform().clear();

        Iterator iterator = colorTransforms.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject transform = (NamedObject) iterator.next();
                int index = colorTransformNames.indexOf(transform.getName());
                float value;
                switch (index)
                {
                    case 8:
                    case 9: //Hue transformations
                        // The hue and hueOff angles are stored exactly as read, with no scaling.
                        if (ObjectCasts.isInstanceOf(transform.getElement(), AngleValue.class))
                            value = ((AngleValue) transform.getElement()).getValue();
                        else
                            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
                        break;
                    case 2:
                    case 3: //Simple neutral transformations
                    case 4:
                    case 26:
                    case 27:
                        // Neutral operations are recorded with 0, because only their presence
                        // matters.
                        value = 0.0f;
                        break;
                    default: //default is all kinds of percentage transformations
                        if (ObjectCasts.isInstanceOf(transform.getElement(), PercentTransform.class))
                            value = ((float) ((PercentTransform) transform.getElement()).getPercent() / 100f);
                        else
                            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
                        break;
                }

                // Operations are appended in document order, and applyColorSpec replays them in
                // that same order.
                colorFormat.getColorTransform().add(index, value);
            }
        }
        finally
        {
            // The iterator is disposed when it supports disposal, even if a transform throws.
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    /**
     * The callback runs only after the null and type checks pass, so no setting is produced for a
     * format without a color type.
     */
    public static void applyColorLazy(IColorFormat colorFormat, DelegateCallback<ColorChoice8> colorSetting)
    {
        if (colorFormat == null || colorFormat.getColorType() == -1) //ColorType can be not specified
            return;

        applyColorSettingWithDefault(colorFormat, colorSetting.invoke());
    }

    public static void applyColorSettingWithDefault(IColorFormat colorFormat, ColorChoice8 colorSetting)
    {
        // A color type of -1 means no color is set, so nothing is written.
        if (colorFormat == null || colorFormat.getColorType() == -1) //ColorType can be not specified
            return;

        // Without a color choice, a default element of the format's color type is created
        OoxmlHelper colorSpec;
        if (colorSetting.getColorChoice() == null)
            colorSpec = colorSetting.parseLong(getColorElementName(colorFormat.getColorType())).getElement();
        else
            colorSpec = colorSetting.getColorChoice().getElement();
        
        applyColorSpec(colorFormat, colorSpec);
    }

    public static void applyColorDelegate(IColorFormat colorFormat, NamedObject.NodeFactory colorFactory)
    {
        if (colorFormat == null || colorFormat.getColorType() == -1) //ColorType can be not specified
            return;

        // The factory is asked for an element named after the format's color type, and that
        // element is then filled in.
        applyColorSpec(colorFormat, colorFactory.create(getColorElementName(colorFormat.getColorType())).getElement());
    }

    private static String getColorElementName(int colorType)
    {
        // Type 1 is scRGB, 2 is HSL, 3 is scheme, 4 is system and 5 is preset. Type 0 and any
        // other value fall back to srgbClr, as in the default branch of applyColorSpec.
        switch (colorType)
        {
            case 1: return "scrgbClr";
            case 2: return "hslClr";
            case 3: return "schemeClr";
            case 4: return "sysClr";
            case 5: return "prstClr";
            default: return "srgbClr";
        }
    }

    public static void applyColorSpec(IColorFormat colorFormat, OoxmlHelper colorSpec)
    {
        NamedObject.NodeFactory transformFactory = null;
        // Each branch casts the spec to its element class and writes the components. It also
        // builds a factory whose create method adds transform children to that same spec through
        // parseLong. getDelegateId joins the element's identity hash with a fixed text.
        switch (colorFormat.getColorType())
        {
            case 2:
                HslColor hsl = (HslColor)colorSpec;
                transformFactory = new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                    return System.identityHashCode(hsl) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_HslColorElementData.AddColorTransform(System.String)";
                }
            @Override
            public NamedObject create(String name) { return hsl.parseLong(name); }
        };
                // This uses the same hue normalization as reading. Saturation and luminance go
                // back to percent, so 0.4 becomes 40.
                float degHue = colorFormat.getHue() % 360f;
                degHue = (degHue < 0) ? degHue + 360f : degHue;

                hsl.setHue(degHue);
                hsl.setSaturation(colorFormat.getSaturation() * 100f);
                hsl.setLuminance(colorFormat.getLuminance() * 100f);
                break;
            default:
                // The default branch covers type 0 and any type that is not listed, and writes the
                // color as an sRGB value.
                ColorModifiers srgb = (ColorModifiers)colorSpec;
                transformFactory = new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                    return System.identityHashCode(srgb) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SRgbColorElementData.AddColorTransform(System.String)";
                }
            @Override
            public NamedObject create(String name) { return srgb.parseLong(name); }
        };

                // R, G and B are packed back into 0xRRGGBB with unsigned masks. For example, 0x33,
                // 0x66 and 0x99 give 0x336699.
                srgb.setValue((((long)(colorFormat.getR() & 0xff) << 16 & 0xffffffffL) + ((long)(colorFormat.getG() & 0xff) << 8 & 0xffffffffL) & 0xffffffffL) + (colorFormat.getB() & 0xff) & 0xffffffffL);
                break;
            case 1:
                ColorTransform3 wcsRgb = (ColorTransform3) colorSpec;
                transformFactory = new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                    return System.identityHashCode(wcsRgb) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ScRgbColorElementData.AddColorTransform(System.String)";
                }
            @Override
            public NamedObject create(String name) { return wcsRgb.parseLong(name); }
        };

                float r = colorFormat.getFloatR();
                float g = colorFormat.getFloatG();
                float b = colorFormat.getFloatB();

                float[] rGamma = new float[] {r};
                float[] gGamma = new float[] {g};
                float[] bGamma = new float[] {b};

                // decodeGamma is the counterpart of the encodeGamma step in applyColorElement. The
                // results are then scaled back to percent.
                GammaCorrection.decodeGamma(rGamma, gGamma, bGamma);

                r = rGamma[0];
                g = gGamma[0];
                b = bGamma[0];

                wcsRgb.setRed(r * 100f);
                wcsRgb.setGreen(g * 100f);
                wcsRgb.setBlue(b * 100f);
                break;
            case 3:
                ColorTransforms2 wschemeColor = (ColorTransforms2)colorSpec;
                transformFactory = new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                    return System.identityHashCode(wschemeColor) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SchemeColorElementData.AddColorTransform(System.String)";
                }
            @Override
            public NamedObject create(String name) { return wschemeColor.parseLong(name); }
        };

                wschemeColor.setVal(colorFormat.getSchemeColor());
                break;
            case 4:
                SystemColor wsystemColor = (SystemColor)colorSpec;
                transformFactory = new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                    return System.identityHashCode(wsystemColor) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_SystemColorElementData.AddColorTransform(System.String)";
                }
            @Override
            public NamedObject create(String name) { return wsystemColor.parseLong(name); }
        };

                wsystemColor.setVal(colorFormat.getSystemColor());
                // The last color stored when reading is packed into 0xRRGGBB the same way as the
                // sRGB case. This step also needs the ColorFormat cast.
                Color wrChunk = ((ColorFormat) colorFormat).getColorState().getColorData().duplicate();
                long wrgbColor = ((long)(wrChunk.getR() & 0xff) << 16 & 0xffffffffL) + ((long)(wrChunk.getG() & 0xff) << 8 & 0xffffffffL) + (wrChunk.getB() & 0xff) & 0xffffffffL;
                wsystemColor.setLastColor(wrgbColor);
                break;
            case 5:
                ColorTransformList wpresetColor = (ColorTransformList)colorSpec;
                transformFactory = new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                    return System.identityHashCode(wpresetColor) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PresetColorElementData.AddColorTransform(System.String)";
                }
            @Override
            public NamedObject create(String name) { return wpresetColor.parseLong(name); }
        };

                wpresetColor.setVal(colorFormat.getPresetColor());
                break;
        }

        Iterator iterator = colorFormat.getColorTransform().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IColorOperation transformation = (IColorOperation) iterator.next();
                // The operation code is turned back into its element name, and the factory creates
                // that child under the spec.
                NamedObject transformElement = transformFactory.create(colorTransformNames.nameAt(transformation.getOperationType()));
                switch (transformation.getOperationType())
                {
                    case 8:
                    case 9: //Hue transformations
                        ((AngleValue)transformElement.getElement()).setValue(transformation.getParameter());
                        break;
                    case 2:
                    case 3: //Simple neutral transformations
                    case 4:
                    case 26:
                    case 27:
                        // Neutral elements are written with no value.
                        break;
                    default: //default is all kinds of percentage transformations
                        ((PercentTransform)transformElement.getElement()).setPercent(transformation.getParameter() * 100f);
                        break;
                }
            }
        }
        finally
        {
            // The iterator is disposed when it supports disposal, even if writing a transform
            // throws.
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }
}
