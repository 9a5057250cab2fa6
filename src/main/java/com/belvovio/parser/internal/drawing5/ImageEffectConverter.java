package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.markup.AlphaInverseEffectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.AmountEffect;
import com.belvovio.parser.internal.drawing5.internal.markup.ColorChangeElement;
import com.belvovio.parser.internal.drawing5.internal.markup.ColorReplaceEffectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DuotoneEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillEffects;
import com.belvovio.parser.internal.c.a.s.internal.markup.HslEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.HueSaturation;
import com.belvovio.parser.internal.c.a.s.internal.markup.ImageBrightnessContrast;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PercentValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.RadiusEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.Threshold;
import com.belvovio.parser.internal.c.a.s.internal.markup.ThresholdElement;

import java.util.Iterator;

class ImageEffectConverter {

	// The index of each element name selects the matching case below.
	private static final NameTable effectNames
	= new NameTable(
    	        "alphaBiLevel",
    	        "alphaCeiling",
    	        "alphaFloor",
    	        "alphaInv",
    	        "alphaMod",
    	        "alphaModFix",
    	        "alphaRepl",
    	        "biLevel",
    	        "blur",
    	        "clrChange",
    	        "clrRepl",
    	        "duotone",
    	        "fillOverlay",
    	        "grayscl",
    	        "hsl",
    	        "lum",
    	        "tint"
	);
	
    /**
     * Applies parsed effect elements to the collection in document order. A null enumerable adds
     * nothing. An unknown name throws partway through, and any effects added before it stay in the
     * collection.
     */
    public static void applyElementsToCollection(IImageTransformOperationCollection collection, IGenericEnumerable<NamedObject> xmlElements, XmlWriterOptions options) {
    	if (xmlElements == null) {
            return;
        }

        Iterator iterator = xmlElements.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject xmlElement = (NamedObject) iterator.next();
                // A name not in effectNames reaches the default branch, which ends the whole pass
                // with an exception instead of skipping that element.
                switch (effectNames.indexOf(xmlElement.getName())) {
            	    case 0:
            	        // Each branch casts the element payload to the type its name implies. If
            	        // the name and payload disagree, the cast throws ClassCastException.
            	        collection.addAlphaBiLevelEffect(((ThresholdElement)xmlElement.getElement()).getThresh());
            	        break;
            	    case 1:
            	        collection.addAlphaCeilingEffect();
            	        break;
            	    case 2:
            	        collection.addAlphaFloorEffect();
            	        break;
            	    case 3:
            	    	AlphaInverseEffectElement alphaInvElement = (AlphaInverseEffectElement)xmlElement.getElement();
                        // The value returned by addAlphaInverseEffect is cast to AlphaInverse to
                        // reach its color format, so the collection must return that concrete
                        // type.
                        ColorWriter.applyColorSetting(((AlphaInverse)collection.addAlphaInverseEffect()).getColorFormat(), alphaInvElement.getColor());
            	        break;
            	    case 4:
            	        collection.addAlphaModulateEffect();
            	        break;
            	    case 5:
            	        collection.addAlphaModulateFixedEffect(((AmountEffect)xmlElement.getElement()).getAmount());
            	        break;
            	    case 6:
            	        collection.addAlphaReplaceEffect(((PercentValueElement)xmlElement.getElement()).getOffset());
            	        break;
            	    case 7:
            	        collection.addBiLevelEffect(((Threshold)xmlElement.getElement()).getThreshold());
            	        break;
            	    case 8:
            	        RadiusEffect radiusEffect = (RadiusEffect)xmlElement.getElement();
            	        collection.addBlurEffect(radiusEffect.getRadius(), radiusEffect.getGrow());
            	        break;
            	    case 9:
            	    	ColorChangeElement colorChangeElement = (ColorChangeElement)xmlElement.getElement();
            	    	IColorChange colorChange = collection.addColorChangeEffect();
            	        ((ColorChange)colorChange).setUseAlpha(colorChangeElement.isUseA());
                        ColorWriter.applyColorSetting(colorChange.getFromColor(), colorChangeElement.getClrFrom().getColor());
                        ColorWriter.applyColorSetting(colorChange.getToColor(), colorChangeElement.getClrTo().getColor());
            	        break;
            	    case 10:
            	    	ColorReplaceEffectElement clrReplElement = (ColorReplaceEffectElement)xmlElement.getElement();
                        ColorWriter.applyColorSetting(collection.addColorReplaceEffect().getColor(), clrReplElement.getColor());
            	        break;
            	    case 11:
            	    	DuotoneEffect duotoneEffectElement = (DuotoneEffect)xmlElement.getElement();
            	    	IDuotone duotoneEffect = collection.addDuotoneEffect();
                        // Only items 0 and 1 are read, so the element needs at least two colors.
                        // Any extra colors are ignored.
                        ColorWriter.applyColorSetting(duotoneEffect.getColor1(), (NamedObject)duotoneEffectElement.getColors().get_Item(0));
                        ColorWriter.applyColorSetting(duotoneEffect.getColor2(), (NamedObject)duotoneEffectElement.getColors().get_Item(1));
            	        break;
            	    case 12:
            	    	FillEffects fillEffectsElement = (FillEffects)xmlElement.getElement();
            	        IFillOverlay overlay = collection.addFillOverlayEffect();
            	        overlay.setBlend(fillEffectsElement.getBlend());
                        // This is the only branch that uses the writer options. They are passed
                        // through for the nested fill.
                        FillFormatApplier2.applyFillFormat(overlay.getFillFormat(), fillEffectsElement.getFill(), options);
            	        break;
            	    case 13:
            	        collection.addGrayScaleEffect();
            	        break;
            	    case 14:
            	    	HslEffect hslEffectElement = (HslEffect) xmlElement.getElement();
            	        collection.addHSLEffect(hslEffectElement.getHue(), hslEffectElement.getSaturation(), hslEffectElement.getLuminance());
            	        break;
            	    case 15:
            	    	ImageBrightnessContrast brightnessContrastElement = (ImageBrightnessContrast) xmlElement.getElement();
            	        collection.addLuminanceEffect(brightnessContrastElement.getBrightness(), brightnessContrastElement.getContrast());
            	        break;
            	    case 16:
            	    	HueSaturation hueSaturationElement = (HueSaturation) xmlElement.getElement();
            	        collection.addTintEffect(hueSaturationElement.getHue(), hueSaturationElement.getAmount());
            	        break;
            	    default:
            	        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", xmlElement.getName(), "\""}));
                }
            }
        } finally {
            // Disposal runs even when a cast or an unknown name throws, but only for iterators
            // that implement IDisposable.
            if (ObjectCasts.isType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    /**
     * The reverse of applyElementsToCollection: each effect becomes a named child created through
     * the factory, in collection order. The checks are tested in order and the first matching
     * interface wins. Reordering them changes the output for any effect that implements more than
     * one. An effect that matches none throws an exception with no message.
     */
    public static void collectElementsFromCollection(IImageTransformOperationCollection collection, NamedObject.NodeFactory factory, WriterContext context) {
        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext()) {
                IImageTransformOperation effect = (IImageTransformOperation) iterator.next();
                if (ObjectCasts.isInstanceOf(effect, IAlphaBiLevel.class)) {
                	((ThresholdElement)factory.create("alphaBiLevel").getElement()).setThresh(((IAlphaBiLevel)effect).getThreshold());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IAlphaCeiling.class)) {
                	factory.create("alphaCeiling");
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IAlphaFloor.class)) {
                	factory.create("alphaFloor");
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IAlphaInverse.class)) {
                    final AlphaInverseEffectElement alphaInvElement = (AlphaInverseEffectElement)factory.create("alphaInv").getElement();
                    // The nested factory sends the color child into alphaInvElement. The delegate
                    // id joins that element's identity hash with a fixed method-name string, so
                    // each target element gets its own id.
                    ColorWriter.applyColorDelegate(((AlphaInverse)effect).getColorFormat(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(alphaInvElement)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_AlphaInverseEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return alphaInvElement.parseLong(qualifiedName);
                        }
                    });
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IAlphaModulate.class)) {
                	factory.create("alphaMod");
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IAlphaModulateFixed.class)) {
                	((AmountEffect)factory.create("alphaModFix").getElement()).setAmount(((IAlphaModulateFixed)effect).getAmount());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IAlphaReplace.class)) {
                	((PercentValueElement)factory.create("alphaRepl").getElement()).setOffset(((AlphaReplace)effect).getAlphaValue());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IBiLevel.class)) {
                	((Threshold)factory.create("biLevel").getElement()).setThreshold(((BiLevel)effect).getThresholdValue());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IBlur.class)) {
                	RadiusEffect blurElement = (RadiusEffect)factory.create("blur").getElement();
                    IBlur blur = (IBlur)effect;
                    blurElement.setRadius(blur.getRadius());
                    blurElement.setGrow(blur.getGrow());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IColorChange.class)) {
                	final ColorChangeElement clrChangeElement = (ColorChangeElement)factory.create("clrChange").getElement();
                    IColorChange clrChange = (IColorChange)effect;
                    // Reading the flag also needs the concrete ColorChange type, matching
                    // setUseAlpha on the read side.
                    clrChangeElement.setUseA(((ColorChange)clrChange).isUseAlpha());
                    ColorWriter.applyColorDelegate(clrChange.getFromColor(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            // The from and to delegates are keyed on their own sub-elements,
                            // clrFrom and clrTo, so their ids differ even though the method-name
                            // string is the same.
                            return System.identityHashCode(clrChangeElement.getClrFrom())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return clrChangeElement.getClrFrom().parseLong(qualifiedName);
                        }
                    });
                    ColorWriter.applyColorDelegate(clrChange.getToColor(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(clrChangeElement.getClrTo())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return clrChangeElement.getClrTo().parseLong(qualifiedName);
                        }
                    });
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IColorReplace.class)) {
                    final ColorReplaceEffectElement clrReplElement = (ColorReplaceEffectElement)factory.create("clrRepl").getElement();
                    ColorWriter.applyColorDelegate(((IColorReplace)effect).getColor(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(clrReplElement)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ColorReplaceEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return clrReplElement.parseLong(qualifiedName);
                        }
                    });
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IDuotone.class)) {
                    final DuotoneEffect duotoneElement = (DuotoneEffect)factory.create("duotone").getElement();
                    IDuotone duotone = (IDuotone)effect;
                    ColorWriter.applyColorDelegate(duotone.getColor1(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            // Both duotone delegates return the same id and build through
                            // duotoneElement.createColor. Color1 must therefore be written before
                            // color2, because reading back takes item 0 as color1 and item 1 as
                            // color2.
                            return System.identityHashCode(duotoneElement)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_DuotoneEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return duotoneElement.createColor(qualifiedName);
                        }
                    });
                    ColorWriter.applyColorDelegate(duotone.getColor2(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(duotoneElement)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_DuotoneEffectElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return duotoneElement.createColor(qualifiedName);
                        }
                    });
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IFillOverlay.class)) {
                    final FillEffects fillEffectElement = (FillEffects)factory.create("fillOverlay").getElement();
                    IFillOverlay fillOverlay = (IFillOverlay)effect;
                    fillEffectElement.setBlend(fillOverlay.getBlend());
                    // The fill format is written through a delegate aimed at fillEffectElement,
                    // and the writer context is passed along. Blend is set first, directly on the
                    // element.
                    FillFormatApplier2.applyFillFormat(fillOverlay.getFillFormat(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(fillEffectElement)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillOverlayEffectElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public NamedObject create(String qualifiedName) {
                            return fillEffectElement.parseLong(qualifiedName);
                        }
                    }, context);
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IGrayScale.class)) {
                	factory.create("grayscl");
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, IHSL.class)) {
                	HslEffect hslElement = (HslEffect)factory.create("hsl").getElement();
                    IHSL hsl = (IHSL)effect;
                    // The HSL, luminance and tint values are read through their concrete classes.
                    // The interfaces alone are not enough here.
                    hslElement.setHue(((HSL)hsl).getHue());
                    hslElement.setSaturation(((HSL)hsl).getSaturation());
                    hslElement.setLuminance(((HSL)hsl).getLuminance());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, ILuminance.class)) {
                	ImageBrightnessContrast lumElement = (ImageBrightnessContrast)factory.create("lum").getElement();
                    ILuminance lum = (ILuminance)effect;
                    lumElement.setBrightness(((Luminance)lum).getBrightness());
                    lumElement.setContrast(((Luminance)lum).getContrast());
                    continue;
                }
                if (ObjectCasts.isInstanceOf(effect, ITint.class)) {
                	HueSaturation tintElement = (HueSaturation)factory.create("tint").getElement();
                    ITint tint = (ITint)effect;
                    tintElement.setHue(((Tint)tint).getHue());
                    tintElement.setAmount(((Tint)tint).getAmount());
                    continue;
                }
                // This branch is reached only when the effect matches none of the seventeen known
                // types.
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
            }
        } finally {
            if (ObjectCasts.isType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
	
}
