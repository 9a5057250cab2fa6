/*
 * Reads and writes the slide part of a presentation package. readSlide scans the reader for the
 * sld element and loads the colour mapping, colour scheme, content, transition, visibility, first
 * audio and video relationships and timing into the Slide. It keeps raw timing pieces in the
 * slide's round-trip data. writeSlide builds a new slide element from shapes, content, timeline,
 * the stored build list, colour map and transition. It adds a centred text box whose lines and
 * presence depend on document and licence state, then writes the element as sld.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.DebugCheck;
import com.belvovio.parser.internal.c.a.s.internal.dom.ColorPercentElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.EffectListElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.PresetColorElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.PresetGeometryElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.ShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.ShapeTreeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideElement2;
import com.belvovio.parser.internal.c.a.s.internal.dom.SolidFillElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.SpacingPercentElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.TextRunElement;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.licensing.LicenseHolder;
import com.belvovio.parser.internal.c.a.s.internal.licensing.LicenseState;
import com.belvovio.parser.internal.c.a.s.internal.licensing.LicenseStatus;
import com.belvovio.parser.internal.c.a.s.internal.licensing.MeteredLicense;
import com.belvovio.parser.internal.c.a.s.internal.licensing.MeteredStatus;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.packaging.AudioRelationshipTypes;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.packaging.VideoRelationshipTypes;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Arrays;

class SlideSerializer extends ComponentVisitor {
    final void readSlide(Slide slide) {
        // Starts reading with no extra names and pairs with finish() after the loop.
        initialize(new String[0]);
        while (getReader().readNext()) {
            // Only element nodes (type 1) are examined; if several sld elements appear, each one
            // is loaded into the same slide.
            if (getReader().getNodeType() != 1)
                continue;
            if ("sld".equals(getReader().getLocalName())) {
                SlideElement2 slideElement = new SlideElement2(getReader());
                ColorMappingSerializer.readThemeClrMapping(slide.getThemeManager(), slideElement.getClrMapOvr());
                ColorSchemeReader.readColorScheme(slide.getThemeManager(), getContext());
                SlideContentSerializer.readSlideContent(slide, slideElement.getCSld(), getOwnerPart());
                TransitionSerializer.readTransition(slide.getSlideShowTransition(), slideElement.getTransition(), getContext());
                // The markup stores show while the model stores hidden, hence the inversion;
                // writeSlide inverts it back.
                slide.setHidden(!slideElement.isShow());
                slide.setShowMasterShapes(slideElement.isShowMasterSp());
                readAudio(slide);
                readVideo(slide);
                applySlideTiming(slide, slideElement);
            }
        }
        finish();
    }

    private void readAudio(Slide slide) {
        Relationship[] relationships = getContext().getRelationships().getRelationshipsByType(AudioRelationshipTypes.AUDIO);
        // Only the first relationship of each media type is read; further ones are ignored, and
        // with none nothing is read.
        if (relationships.length > 0) {
            AudioReader slideReader = new AudioReader(relationships[0].getTargetPart(), getContext());
            slideReader.readSlide(slide);
        }
    }

    private void readVideo(Slide slide) {
        Relationship[] relationships = getContext().getRelationships().getRelationshipsByType(VideoRelationshipTypes.VIDEO);
        if (relationships.length > 0) {
            VideoReader slideReader = new VideoReader(relationships[0].getTargetPart(), getContext());
            slideReader.readSlide(slide);
        }
    }

    private void applySlideTiming(ISlide slide, SlideElement2 slideElement) {
        SlideRoundTripData roundTripData = ((Slide) slide).getRoundTripData();
        AudioResolver audioResolver = new AudioResolver(getOwnerPart().getPackageSource(), getOwnerPart().getDocumentSource());
        // A missing timing element is replaced by an empty one, so the round-trip data and the
        // timeline reader always get a non-null element.
        if (slideElement.getTiming() == null) {
            slideElement.createTiming();
        }
        roundTripData.setTiming(slideElement.getTiming());
        TimelineSerializer.readTimeline(slide.getTimeline(), slideElement.getTiming(), audioResolver);
        // Debug-only check that the timing element still exists after readTimeline has used it.
        DebugCheck.assertTrue(slideElement.getTiming() != null);
        // These pieces are kept for writing; writeSlide reads back the build list,
        // showMasterPhAnim and the extension list.
        roundTripData.setTimeNodeList(slideElement.getTiming().getTimeNodeList());
        roundTripData.setBuildList(slideElement.getTiming().getBuildList());
        roundTripData.setShowMasterPhAnim(slideElement.getShowMasterPhAnim());
        roundTripData.setExtensionList(slideElement.getExtensionList());
    }

    final void writeSlide(ISlide slide) {
        // Clears the context first so state from a previously written slide does not carry into
        // this one.
        resetContext();
        SlideElement2 slideElement = new SlideElement2();
        SlideRoundTripData roundTripData = ((Slide) slide).getRoundTripData();
        // Registers the slide with its write part in the visitor tree before any shapes or content
        // are written.
        getVisitorTree().getCurrent().addItem(slide, getWritePart());
        writeShapes(slide.getShapes(), getOutput());
        SlideContentSerializer.writeSlideContent(slide, slideElement.getCSld(), getOutput());

        // A freshly built slide element may have no timing yet, so one is created as the target
        // for writeTimeline.
        if (slideElement.getTiming() == null) {
            slideElement.createTiming();
        }
        ShapeRegistry shapeRegistry = new ShapeRegistry(getOutput().getDocument(), getOutput().getPackage());
        TimelineSerializer.writeTimeline(slide.getTimeline(), slide.getShapes(), slideElement.getTiming(), shapeRegistry);
        // The build list is copied from the stored round-trip data after writeTimeline, rather
        // than derived from the timeline.
        slideElement.getTiming().setBuildList(roundTripData.getBuildList());
        ColorMappingSerializer.writeThemeClrMapping(((BaseThemeManager) slide.getThemeManager()).getColorMap(), slideElement.createClrMapOvr());
        TransitionSerializer.writeTransition(slide.getSlideShowTransition(), slideElement.createTransition(), getVisitorTree());
        slideElement.setShow(!slide.getHidden());
        slideElement.setShowMasterSp(slide.getShowMasterShapes());
        slideElement.setShowMasterPhAnim(roundTripData.getShowMasterPhAnim());
        slideElement.setExtensionList(roundTripData.getExtensionList());
        // The slide size, in internal units, is what the text box below is centred against.
        SizeF2 size = ((SlideSize) slide.getPresentation().getSlideSize()).toInternalSize().getSize();
        addTextBox(slideElement.getCSld().getShapes(), size.getWidth(), size.getHeight(), "TextBox", getOutput());
        // Serialized under the root name sld; finishWriting then completes the part.
        slideElement.writeTo(null, getNamespace(), "sld");
        finishWriting();
    }

    public SlideSerializer(RelatedPart relatedPart, PresentationReadContext context) {
        super(relatedPart, context);
    }

    public SlideSerializer(RelatedPart relatedPart, DocumentContext context, IBaseSlide slide) {
        super(relatedPart, context, slide);
    }

    // Adds a centred text box to the slide unless the document or licence state suppresses it.
    private static void addTextBox(ShapeTreeElement shapes, float slideWidth, float slideHeight, String payload, ShapeIdRegistry shapeRegistry) {
        // The lines start from the default set. Only a WITH_TEXT document status with a non-empty
        // payload replaces them with the decoded payload text.
        String[] textLines = null;
        Presentation presentation = (Presentation) shapeRegistry.getDocument().getPresentation();
        // getDocumentStatus returns its byte payload through this one-slot array.
        byte[][] data = {null};
        int[] status = Presentation.getDocumentStatus((DocumentState) presentation.getDocumentState(), data);
        byte[] buffer = data[0];
        textLines = LicenseState.getDefaultLines();
        if (Arrays.equals(status, DocumentStatusCodes.WITH_TEXT)) {
            if (buffer != null && buffer.length > 0) {
                // The decoded text is split on every CR/LF combination; for example "A\r\nB" gives
                // the two lines A and B.
                textLines = StringHelper.split(Presentation.decodeText(buffer), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
            }
        }
        // The metered codes start as INITIAL. Only when the metered state is REJECTED is
        // verification retried and the state read again. An IllegalStateException during the retry
        // resets the codes to INITIAL.
        int[] codes = MeteredStatus.INITIAL;
        MeteredLicense.getInstance();
        if (MeteredLicense.getState() == MeteredStatus.REJECTED) {
            try {
                MeteredLicense.getInstance().verify();
                MeteredLicense.getInstance();
                codes = MeteredLicense.getState();
            } catch (IllegalStateException e) {
                codes = MeteredStatus.INITIAL;
                MiscUtils.ignoreException(e);
            }
        }
        String[] content = textLines;
        // No text box is added when the licence status is LICENSED and the holder's value is a
        // LicenseState.
        if (Arrays.equals(LicenseState.getStatus(), LicenseStatus.LICENSED) && LicenseHolder.getValue() != null && LicenseHolder.getValue() instanceof LicenseState) return;
        // It is also skipped when the document status is SUPPRESSED or the metered codes are still
        // REJECTED after the retry.
        if (Arrays.equals(status, DocumentStatusCodes.SUPPRESSED) || Arrays.equals(codes, MeteredStatus.REJECTED)) return;
        // Centres a 504.8 x 123.6 box on the slide; for example, a 720 x 540 slide gives left
        // (720-504.8)/2 = 107.6 and top (540-123.6)/2 = 208.2.
        addTextBox(shapes, (slideWidth - 504.8F) / 2.0D, (slideHeight - 123.6F) / 2.0D, payload, content, shapeRegistry);
    }

    private static void addTextBox(ShapeTreeElement shapes, double left, double top, String subject, String[] contentArr, ShapeIdRegistry shapeRegistry) {
        // Builds a locked text-box shape with fixed body, list-style and run formatting; only the
        // position and the paragraph texts vary between calls.
        ShapeElement shape = (ShapeElement) shapes.addShape("sp").getElement();
        // The shape id comes from the same output registry that writeShapes used for the slide's
        // other shapes.
        shape.getNvSpPr().getCNvPr().setId(shapeRegistry.getNextShapeId());
        shape.getNvSpPr().getCNvPr().setName(subject);
        shape.getNvSpPr().getCNvSpPr().setTxBox(true);
        shape.getNvSpPr().getCNvSpPr().createSpLocks();
        // Locks selection, rotation, moving and grouping of the shape.
        shape.getNvSpPr().getCNvSpPr().getSpLocks().setNoSelect(true);
        shape.getNvSpPr().getCNvSpPr().getSpLocks().setNoRotation(true);
        shape.getNvSpPr().getCNvSpPr().getSpLocks().setNoMove(true);
        shape.getNvSpPr().getCNvSpPr().getSpLocks().setNoGroup(true);
        shape.getSpPr().createXfrm();
        shape.getSpPr().getXfrm().createOffset();
        shape.getSpPr().getXfrm().getOffset().setX(left);
        shape.getSpPr().getXfrm().getOffset().setY(top);
        shape.getSpPr().getXfrm().createExtents();
        // The extents match the 504.8 x 123.6 used for centring, at higher precision, so the box
        // sits centred.
        shape.getSpPr().getXfrm().getExtents().setCx(504.8324409448819D);
        shape.getSpPr().getXfrm().getExtents().setCy(123.59527559055118D);
        PresetGeometryElement prstGeom = (PresetGeometryElement) shape.getSpPr().setGeometryType(java.lang.String.valueOf("prstGeom")).getElement();
        prstGeom.setPreset(5);
        prstGeom.createAdjustValueList();
        shape.getSpPr().setFillType(java.lang.String.valueOf("noFill"));
        shape.createTxBody();
        shape.getTxBody().getBodyPr().setWrap(1);
        shape.getTxBody().getBodyPr().setVertOverflow((byte) 0);
        shape.getTxBody().getBodyPr().setAnchor((byte) 1);
        shape.getTxBody().getBodyPr().setAnchorCenter((byte) 1);
        shape.getTxBody().getBodyPr().setAutoFitType("spAutoFit");
        shape.getTxBody().createListStyle();
        shape.getTxBody().getListStyle().createLevel1Properties();
        shape.getTxBody().getListStyle().getLevel1Properties().setAlignment(1);
        shape.getTxBody().getListStyle().getLevel1Properties().createLineSpacing();
        SpacingPercentElement lineSpc = (SpacingPercentElement) shape.getTxBody().getListStyle().getLevel1Properties().getLineSpacing().setSpacingType(java.lang.String.valueOf("spcPct")).getElement();
        lineSpc.setValue(150.0F);
        shape.getTxBody().getListStyle().getLevel1Properties().createSpaceBefore();
        lineSpc = (SpacingPercentElement) shape.getTxBody().getListStyle().getLevel1Properties().getSpaceBefore().setSpacingType(java.lang.String.valueOf("spcPct")).getElement();
        lineSpc.setValue(0.0F);
        shape.getTxBody().getListStyle().getLevel1Properties().createSpaceAfter();
        lineSpc = (SpacingPercentElement) shape.getTxBody().getListStyle().getLevel1Properties().getSpaceAfter().setSpacingType(java.lang.String.valueOf("spcPct")).getElement();
        lineSpc.setValue(0.0F);
        shape.getTxBody().getListStyle().getLevel1Properties().createDefaultRunProperties();
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setLanguage("en-US");
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setSize(32.0F);
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setCapitalization((byte) 1);
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setDirty(false);
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setSpellingError(false);
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setUnderline((byte) 1);
        PresetColorElement srgbClrVal = (PresetColorElement) ((SolidFillElement) shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setFillType("solidFill").getElement()).setColorType("prstClr").getElement();
        srgbClrVal.setVal(113);
        ColorPercentElement lumOff = (ColorPercentElement) srgbClrVal.addTransform("lumOff").getElement();
        lumOff.setValue(30.0F);
        ColorPercentElement alpha = (ColorPercentElement) srgbClrVal.addTransform("alpha").getElement();
        alpha.setValue(40.0F);
        EffectListElement effectLst = (EffectListElement) shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().setEffectType("effectLst").getElement();
        effectLst.createOuterShadow();
        effectLst.getOuterShadow().setBlurRadius(4.0D);
        effectLst.getOuterShadow().setDistance(3.0D);
        effectLst.getOuterShadow().setAlignment((byte) 2);
        effectLst.getOuterShadow().setRotateWithShape(false);
        srgbClrVal = (PresetColorElement) effectLst.getOuterShadow().setColorType("prstClr").getElement();
        srgbClrVal.setVal(7);
        alpha = (ColorPercentElement) srgbClrVal.addTransform("alpha").getElement();
        alpha.setValue(80.0F);
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().createLatinFont();
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().getLatinFont().setTypeface("Calibri");
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().getLatinFont().setPitchFamily((byte) 34);
        shape.getTxBody().getListStyle().getLevel1Properties().getDefaultRunProperties().getLatinFont().setCharset((byte) 0);
        // One paragraph is added per line. Paragraph i is fetched right after it is added, which
        // assumes the text body starts with no paragraphs. An empty array leaves the body without
        // paragraphs.
        for (int i = 0; i < contentArr.length; i++) {
            String content = contentArr[i];
            shape.getTxBody().addParagraph();
            shape.getTxBody().getParagraphs()[i].getParagraphProperties().setAlignment(2);
            TextRunElement r = (TextRunElement) shape.getTxBody().getParagraphs()[i].setRunType(java.lang.String.valueOf("r")).getElement();
            r.setText(content);
        }
    }
}
