/*
 * Converts effect markup to and from an IEffectFormat. On import, applyEffectList wraps a format
 * in an EffectFormatSource and applyEffectContainer dispatches on the element name through
 * effectNames: an effectLst copies each child effect it has into the format, an effectDag is
 * accepted with no changes, and any other name throws. On export, applyEffectListElement creates
 * an effectLst node from the factory and applyEffectData fills it, writing blur and soft edge
 * directly and handing the other effects to per-effect converters together with callbacks that add
 * the matching child element. Both directions cast the IEffectFormat to EffectFormat, so they need
 * that implementation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.EffectList;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillEffects;
import com.belvovio.parser.internal.c.a.s.internal.markup.GlowEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.InnerShadowEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OuterShadow;
import com.belvovio.parser.internal.c.a.s.internal.markup.OuterShadow2;
import com.belvovio.parser.internal.c.a.s.internal.markup.OuterShadowEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.RadiusEffect;

class EffectListConverter {
    /**
     * The positions matter: index 0 selects the effectLst import branch and index 1 the effectDag
     * branch in applyEffectContainer.
     */
    private static final NameTable effectNames = new NameTable("effectLst", "effectDag");

    /**
     * The anonymous source returns the captured format, so a caller holding an IEffectFormat goes
     * through the same dispatch as one supplying an EffectFormatSource.
     */
    public static void applyEffectList(final IEffectFormat format, NamedObject effect, XmlWriterOptions options) {
        applyEffectContainer(new EffectFormatSource() {
            @Override
            public IEffectFormat getFormat() {
                return format;
            }
        }, effect, options);
    }

    /**
     * A null effect leaves the format untouched; the format is fetched from the source once and
     * reused for every child effect.
     */
    public static void applyEffectContainer(EffectFormatSource format, NamedObject effect, XmlWriterOptions options) {
        if (effect == null)
            return;
        final IEffectFormat f = format.getFormat();

        switch (effectNames.indexOf(effect.getName())) {
            case 0:
                // The element behind an effectLst name is cast to EffectList, so any other element
                // type there throws ClassCastException.
                EffectList actual = (EffectList) effect.getElement();
                // Blur is the only child copied without an enable call: its radius and grow go
                // straight into setBlurEffect.
                if (actual.getBlur() != null)
                    f.setBlurEffect(actual.getBlur().getRadius(), actual.getBlur().getGrow());
                if (actual.getFillOverlay() != null) {
                    // In this and each following branch the effect is enabled before its getter is
                    // read, and that getter's result is what the converter fills.
                    f.enableFillOverlayEffect();
                    FillOverlayConverter.applyFillOverlay(f.getFillOverlayEffect(), actual.getFillOverlay(), options);
                }
                if (actual.getGlow() != null) {
                    f.enableGlowEffect();
                    GlowConverter.applyGlow(f.getGlowEffect(), actual.getGlow());
                }
                if (actual.getInnerShadow() != null) {
                    f.enableInnerShadowEffect();
                    InnerShadowConverter.applyInnerShadow(f.getInnerShadowEffect(), actual.getInnerShadow());
                }
                if (actual.getOuterShadow() != null) {
                    f.enableOuterShadowEffect();
                    ShadowApplier.applyShadow(f.getOuterShadowEffect(), actual.getOuterShadow());
                }
                if (actual.getPresetShadow() != null) {
                    f.enablePresetShadowEffect();
                    PresetShadowConverter.applyPresetShadow(f.getPresetShadowEffect(), actual.getPresetShadow());
                }
                if (actual.getReflection() != null) {
                    f.enableReflectionEffect();
                    ReflectionEffectCopier.applyReflection(f.getReflectionEffect(), actual.getReflection());
                }
                if (actual.getSoftEdge() != null) {
                    f.enableSoftEdgeEffect();
                    SoftEdgeConverter.applySoftEdge(f.getSoftEdgeEffect(), actual.getSoftEdge());
                }
                // Runs after every child has been copied; if the format still reports no effects
                // it is cleared, which requires the implementation to be EffectFormat.
                if (f.isNoEffects())
                    ((EffectFormat) f).clearEffects();
                break;
            case 1:
                // An effectDag element is accepted but imports nothing.
                break;
            default:
                // Names matched by neither case end here, and the message quotes the element name.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                        StringHelper.concat(new String[]{"Unknown element \"", effect.getName(), "\""}));
        }
    }

    /**
     * A null format writes nothing. A modified format with no effects is cleared first, and an
     * ineffective format then writes nothing, so the effectLst child is created through the
     * factory only when there is something effective to write.
     */
    public static void applyEffectListElement(IEffectFormat f, NamedObject.NodeFactory factory, DocumentContext context) {
        if (f == null)
            return;
        EffectFormat ef = (EffectFormat) f;
        if (ef.isModified() && ef.isNoEffects())
            ef.clearEffects();
        if (!ef.isEffective())
            return;
        applyEffectData(f, (EffectList) factory.create("effectLst").getElement(), context);
    }

    public static void applyEffectData(IEffectFormat f, final EffectList effectList, final DocumentContext context) {
        // Repeats the null and effectiveness checks so direct callers get the same guard.
        if (f == null || !((EffectFormat) f).isEffective())
            return;
        if (f.getBlurEffect() != null) {
            RadiusEffect blur = effectList.addBlur();
            blur.setRadius(f.getBlurEffect().getRadius());
            blur.setGrow(f.getBlurEffect().getGrow());
        }
        // Each callback pairs an id built from effectList's identity hash and a fixed name with an
        // invoke that adds the matching child to effectList, so that child is added only if the
        // converter invokes it. Only the fill overlay converter also receives the document
        // context.
        FillOverlayConverter.captureFillOverlay(f.getFillOverlayEffect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectList) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddFillOverlay()";
            }

            @Override
            public Object invoke() {
                return createFillEffects();
            }

            public FillEffects createFillEffects() {
                return effectList.addFillOverlay();
            }
        }, context);
        GlowConverter.captureGlow(f.getGlowEffect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectList) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddGlow()";
            }

            @Override
            public Object invoke() {
                return createGlow();
            }

            public GlowEffect createGlow() {
                return effectList.addGlow();
            }
        });
        InnerShadowConverter.captureInnerShadow(f.getInnerShadowEffect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectList) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddInnerShdw()";
            }

            @Override
            public Object invoke() {
                return createInnerShadow();
            }

            public InnerShadowEffect createInnerShadow() {
                return effectList.addInnerShadow();
            }
        });
        ShadowApplier.applyShadowFactory(f.getOuterShadowEffect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectList) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddOuterShdw()";
            }

            @Override
            public Object invoke() {
                return createOuterShadow();
            }

            public OuterShadow2 createOuterShadow() {
                return effectList.addOuterShadow();
            }
        });
        PresetShadowConverter.capturePresetShadow(f.getPresetShadowEffect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectList) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddPrstShdw()";
            }

            @Override
            public Object invoke() {
                return createPresetShadow();
            }

            public OuterShadow createPresetShadow() {
                return effectList.addPresetShadow();
            }
        });
        ReflectionEffectCopier.captureReflection(f.getReflectionEffect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(effectList) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectListElementData.AddReflection()";
            }

            @Override
            public Object invoke() {
                return createReflection();
            }

            public OuterShadowEffect createReflection() {
                return effectList.addReflection();
            }
        });
        // Soft edge, like blur, is written directly, and only its radius is copied.
        if (f.getSoftEdgeEffect() != null) {
            effectList.addSoftEdge().setRadius(f.getSoftEdgeEffect().getRadius());
        }
    }

    /**
     * Supplies the target format through getFormat at the moment applyEffectContainer runs.
     */
    static abstract class EffectFormatSource extends DelegateBase {
        public abstract IEffectFormat getFormat();
    }
}
