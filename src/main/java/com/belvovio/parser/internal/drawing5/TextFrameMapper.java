/*
 * Copies text-frame settings in both directions between a text-body XML model and a text frame's
 * TextFrameFormat. applyModel reads the body properties (autofit, columns, insets, wrap,
 * anchoring, warp, 3D scene and shape) into the format, then passes the list style and paragraphs
 * to helper classes. captureModel does the reverse and writes the format's values back into the
 * TextBodyProperties. On the write side, child elements such as the list style, paragraphs, warp,
 * bevels and colors are not created up front; each helper gets a callback that adds the element to
 * the model when the helper invokes it. Both directions use the same byte codes for autofit (-1
 * unspecified, 0 none, 1 normal, 2 shape) and mirrored codes for wrapping.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.formats.office.slides.internal.xmlmodel.BevelElement;
import com.belvovio.parser.internal.formats.office.slides.internal.xmlmodel.ColorElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DoubleLengthElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NormAutofit;
import com.belvovio.parser.internal.formats.office.slides.internal.xmlmodel.PresetTextWarp;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape3D;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBodyProperties;
import com.belvovio.parser.internal.formats.office.slides.internal.xmlmodel.TextListStyle;
import com.belvovio.parser.internal.formats.office.slides.internal.xmlmodel.TextParagraph;

/**
 * Has only static methods; the only shared data is the read-only autofitNames table, which
 * applyModel uses to turn an element name into a switch index.
 */
class TextFrameMapper
{

    /** 
     Loads values from XML model.
     
     @param tf TextFrame instance.
     @param txBody TextBody model.
     @param imagesManager Options used while loading.
    */
    public static void applyModel(ITextFrame tf, TextBody txBody, XmlWriterOptions imagesManager)
    {
        // A missing text body leaves the frame untouched, including its paragraphs and its autofit
        // value.
        if (txBody == null)
        {
            return;
        }


        TextBodyProperties bp = txBody.getBodyProperties();

        ((TextFrame)tf).frameFormat.getFill().setExtLst(bp.getExtLst());
        TextFrameFormat tff = (TextFrameFormat)tf.getTextFrameFormat();

        // The value is reset to -1 first, so a body with no autofit element reads back as
        // unspecified instead of keeping an older value.
        tff.setAutofitTypeValue((byte)-1); // Autofit unspecified
        if (bp.getAutofit() != null)
        {
            // indexOf gives the name's position in autofitNames: "noAutofit" is 0, "normAutofit"
            // is 1 and "spAutoFit" is 2. Any other name gives a value that reaches the default
            // branch and throws.
            switch (autofitNames.indexOf(bp.getAutofit().getName()))
            {
                case 0:

                    tff.setAutofitTypeValue((byte)0); // No autofit
                    break;
                case 1:

                    NormAutofit normAutofit = (NormAutofit)bp.getAutofit().getElement();
                    tff.setAutofitTypeValue((byte)1); // Normal autofit
                    // The model stores percentages and the format stores fractions. For example, a
                    // fontScale of 90 becomes 0.9, and a lnSpcReduction of 20 becomes 0.2.
                    tff.setFontScale(normAutofit.getFontScale() / 100.0F);
                    tff.setLnSpcReduction(normAutofit.getLnSpcReduction() / 100.0F);
                    break;
                case 2:

                    tff.setAutofitTypeValue((byte)2); // Shape autofit
                    break;
                default:

                    throw new com.belvovio.parser.internal.formats.office.slides.exceptions.Exception(com.belvovio.parser.internal.formats.office.slides.ms.System.StringHelper.concat(new String[]{"Unknown element \"", bp.getAutofit().getName(), "\""}));
            }
        }


        tff.setColumnCount(bp.getNumColumns());
        tff.setColumnSpacing(bp.getSpaceColumns());

        tff.setRtlCol(bp.getRtlCol());
        tff.setRotationAngle(bp.getRotation());
        tff.setHorzOverflow(bp.getHorzOverflow());
        PresetTextWarpHelper.applyPresetTextWarp(tff.getTextWarp(), bp.getPresetTextWarp());
        tff.setSpcFirstLastPara(bp.getSpcFirstLastPara());
        tff.setVertOverflow(bp.getVertOverflow());
        tff.setFromWordArt(bp.getFromWordArt());
        tff.setForceAA(bp.getForceAA());

        tff.setUpright(bp.isUpright());
        tff.setCompatLnSpc(bp.getCompatLnSpc());

        tff.setTextVerticalType(bp.getVert());
        tff.setMargins(new Margins(bp.getLeftInset(), bp.getTopInset(), bp.getRightInset(), bp.getBottomInset()));
        // A model wrap of 0 means the attribute was absent, and the frame's wrap setting is left
        // as it is. Model value 2 maps to wrapText 1 and any other non-zero value maps to 0, which
        // mirrors the mapping in captureModel.
        if (bp.getWrap() != 0)
        {
            tf.getTextFrameFormat().setWrapText(bp.getWrap() == 2 ? (byte)1 : (byte)0);
        }
        tff.setAnchoringType(bp.getAnchor());
        tff.setCenterText(bp.getAnchorCenter());

        // The list style is applied to the format's style before the paragraphs are filled; the
        // same imagesManager options are passed to both helpers.
        TextStyleHelper.applyTextStyle(tff.getStyle(), txBody.getListStyle(), imagesManager);

        ParagraphWriter2.fillParagraphs(tf.getParagraphs(), txBody.getParagraphs(), imagesManager);

        // TypeChecks.as yields null when the shape3d value is not of the requested type, so at
        // most one of the two last arguments is non-null: an sp3d Shape3D or a flatTx length
        // element.
        ThreeDFormatUtil.applyFormat(
            tff.getThreeDFormat(),
            bp.getScene3d(),
            bp.getShape3d() == null ? null : com.belvovio.parser.internal.c.a.s.internal.TypeChecks.as(bp.getShape3d().getValue(), Shape3D.class),
            bp.getShape3d() == null ? null : com.belvovio.parser.internal.c.a.s.internal.TypeChecks.as(bp.getShape3d().getValue(), DoubleLengthElement.class));

        ((TextFrame)tf).setAutoFit(false);
    }

    /**
     * Gets the text body from the callback and then writes the frame into it through captureModel.
     * When tf is null, the callback is never invoked.
     */
    public static void applyModelLazy(ITextFrame tf, DelegateCallback<TextBody> txBodyCallback, WriterContext wc)
    {
        if (tf == null)
        {
            return;
        }

        captureModel(tf, txBodyCallback.invoke(), wc);
    }

    /** 
     Saves values into XML model.
     
     @param tf TextFrame instance.
     @param txBody TextBody model.
     @param writerContext WriterContext instance.
    */
    public static void captureModel(ITextFrame tf, TextBody txBody, WriterContext writerContext)
    {
        // Only tf is checked here; txBody and its body properties are used directly below.
        if (tf == null)
        {
            return;
        }

        TextBodyProperties bp = txBody.getBodyProperties();

        FillFormat2 fill = ((TextFrame)tf).frameFormat.getFill();

        // The autofit value -1 writes nothing, so any autofit element already on the body is kept.
        // An unknown code throws.
        switch (tf.getTextFrameFormat().getAutofitType())
        {
            case 0: // AutofitType.None

                bp.setAutofit("noAutofit");
                break;
            case 1: // AutofitType.Normal

                // setAutofit returns the new named element; for "normAutofit" its element is cast
                // to NormAutofit so the scales can be set on it.
                NormAutofit normAutofit = (NormAutofit)bp.setAutofit("normAutofit").getElement();

                // A NaN scale means no value is set, and the setter is skipped. Otherwise the
                // fraction becomes a percentage, for example 0.9 becomes 90.
                if (!com.belvovio.parser.internal.formats.office.slides.ms.System.FloatHelper.isNaN(((TextFrame)tf).frameFormat.getFontScale()))
                {
                    normAutofit.setFontScale(((TextFrame)tf).frameFormat.getFontScale() * 100.0F);
                }

                if (!com.belvovio.parser.internal.formats.office.slides.ms.System.FloatHelper.isNaN(((TextFrame)tf).frameFormat.getLnSpcReduction()))
                {
                    normAutofit.setLnSpcReduction(((TextFrame)tf).frameFormat.getLnSpcReduction() * 100.0F);
                }
                break;
            case 2: // AutofitType.Shape

                bp.setAutofit("spAutoFit");
                break;
            case -1: // AutofitType.Unspecified

                break;
            default:

                throw new com.belvovio.parser.internal.formats.office.slides.exceptions.Exception();
        }


        TextFrameFormat tff = (TextFrameFormat)tf.getTextFrameFormat();
        bp.setVert(tff.getTextVerticalType());
        Margins m = tff.getMargins().toMargins();
        bp.setLeftInset(m.left);
        bp.setTopInset(m.top);
        bp.setRightInset(m.right);
        bp.setBottomInset(m.bottom);
        // A wrapText of -1 leaves the model's wrap unset. Otherwise 1 becomes 2 and 0 becomes 1,
        // the reverse of the mapping in applyModel.
        if (tf.getTextFrameFormat().getWrapText() != -1) // wrapping specified
        {
            bp.setWrap(tf.getTextFrameFormat().getWrapText() == 1 ? 2 : 1);
        }
        bp.setAnchor(tff.getAnchoringType());
        bp.setAnchorCenter(tff.getCenterText());

        // The callback calls txBody.addLstStyle only when the helper invokes it. Its id joins the
        // body's identity hash with a fixed method text, which keeps ids for different bodies
        // apart.
        TextStyleHelper.applyTextStyleDelegate(tff.getStyle(), new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(txBody)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextBodyElementData.AddLstStyle()";
            }

            public TextListStyle create()
            {
                return txBody.addLstStyle();
            }

            @Override
            public Object invoke()
            {
                return create();
            }
        }, writerContext);

        // Paragraph elements are created one by one through txBody.addP whenever the paragraph
        // writer invokes this callback.
        ParagraphWriter2.writeParagraphs(tf.getParagraphs(), new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(txBody)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextBodyElementData.AddP()";
            }

            public TextParagraph create()
            {
                return txBody.addP();
            }

            @Override
            public Object invoke()
            {
                return create();
            }
        }, writerContext);

        // The column count and spacing are written only for a positive count, so a count of 0
        // leaves both model attributes as they were.
        if (tff.getColumnCount() > 0)
        {
            bp.setNumColumns(tff.getColumnCount());
            bp.setSpaceColumns(tff.getColumnSpacing());
        }

        bp.setRtlCol(tff.getRtlCol());
        bp.setRotation(tff.getRotationAngle());
        bp.setHorzOverflow(tff.getHorzOverflow());
        // The preset warp element is added to bp only if readPresetTextWarp invokes the callback.
        PresetTextWarpHelper.readPresetTextWarp(tff.getTextWarp(), new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(bp)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextBodyPropertiesElementData.AddPrstTxWarp()";
            }

            public PresetTextWarp create()
            {
                return bp.addPrstTxWarp();
            }

            @Override
            public Object invoke()
            {
                return create();
            }
        }, writerContext);
        bp.setSpcFirstLastPara(tff.getSpcFirstLastPara());
        bp.setVertOverflow(tff.getVertOverflow());
        bp.setFromWordArt(tff.getFromWordArt());
        bp.setForceAA(tff.getForceAA());

        bp.setUpright(tff.isUpright());
        bp.setCompatLnSpc(tff.getCompatLnSpc());


        IThreeDFormat threeDF = tff.getThreeDFormat();

        // A scene3d element is built only when the camera type or the light rig type is set,
        // meaning either is not -1.
        if (((ThreeDFormat)threeDF).getCameraTypeValue() != -1 || ((ThreeDFormat)threeDF).getLightRigTypeValue() != -1)
        {
            Scene3D3 scene3d = new Scene3D3();
            CameraUtil.copyToModel(threeDF.getCamera(), scene3d.getCamera());
            LightRigConverter.save(threeDF.getLightRig(), scene3d.getLightRig());
            bp.setScene3d(scene3d);
        }

        // A shape3d element is written if any 3D value differs from its empty state: a material
        // other than -1 or 14, a non-zero contour width or extrusion height, or a set top or
        // bottom bevel type.
        if (threeDF.getMaterial() != -1 && threeDF.getMaterial() != 14 ||
            threeDF.getContourWidth() != 0 ||
            threeDF.getExtrusionHeight() != 0 ||
            ((ThreeDFormat)threeDF).getBevelTopTypeValue() != -1 ||
            ((ThreeDFormat)threeDF).getBevelBottomTypeValue() != -1)
        {


            Shape3D shape3d = new Shape3D();

            shape3d.setContourWidth(threeDF.getContourWidth());
            shape3d.setExtrusionHeight(threeDF.getExtrusionHeight());
            shape3d.setDepth(threeDF.getDepth());
            // An unset material (-1) is written as 14. For example, material -1 with an extrusion
            // height of 5 gives prstMaterial 14.
            shape3d.setPrstMaterial(threeDF.getMaterial() == -1 ? 14 : threeDF.getMaterial());

            // Each bevel and color below gets its own callback on the same shape3d, so its element
            // is added only when the helper invokes the callback.
            ShapeBevels.readBevel(threeDF.getBevelTop(), new DelegateCallback()
            {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(shape3d)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelT()";
                }

                public BevelElement create()
                {
                    return shape3d.addBevelT();
                }

                @Override
                public Object invoke()
                {
                    return create();
                }
            });
            ShapeBevels.readBevel(threeDF.getBevelBottom(), new DelegateCallback()
            {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(shape3d)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelB()";
                }

                public BevelElement create()
                {
                    return shape3d.addBevelB();
                }

                @Override
                public Object invoke()
                {
                    return create();
                }
            });

            ColorWriter.writeColor(threeDF.getExtrusionColor(), new DelegateCallback()
            {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(shape3d)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddExtrusionClr()";
                }

                public ColorElement create()
                {
                    return shape3d.addExtrusionClr();
                }

                @Override
                public Object invoke()
                {
                    return create();
                }
            });
            ColorWriter.writeColor(threeDF.getContourColor(), new DelegateCallback()
            {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(shape3d)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddContourClr()";
                }

                public ColorElement create()
                {
                    return shape3d.addContourClr();
                }

                @Override
                public Object invoke()
                {
                    return create();
                }
            });

            // The shape3d element is stored under the name "sp3d", which applyModel reads back as
            // a Shape3D.
            bp.setShape3d(new NamedObject("sp3d", shape3d));
        }


        // This runs after the sp3d block and calls setShape3d again. When keepTextFlat is on, a
        // "flatTx" element with value 0.0 replaces any sp3d element set above.
        if (tff.getKeepTextFlat())
        {
            DoubleLengthElement keepTextFlat = new DoubleLengthElement();
            keepTextFlat.setValue(0.0);
            bp.setShape3d(new NamedObject("flatTx", keepTextFlat));
        }


        // The extension list is taken from the frame's fill. This mirrors applyModel, which copies
        // the body's extLst onto that same fill.
        bp.setExtLst(fill.getExtLst());
    }

    // Maps autofit element names to their switch indexes.
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable autofitNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("noAutofit", "normAutofit", "spAutoFit");
}
