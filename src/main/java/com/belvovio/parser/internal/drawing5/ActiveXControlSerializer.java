/*
 * Converts an ActiveX control between the in-memory control model and a slide's alternate-content
 * markup, which holds a choice drawing with scaled sizes and a fallback drawing with unscaled
 * sizes. Reading picks one of the two drawings, registers the shape id, and loads the control part
 * through OcxControlSerializer. It then copies the substitute picture fill, frame and size.
 * Writing first creates a control part and relationship when the control carries data. It then
 * fills the choice drawing with scaled size, relationship id and a registered id, and builds a
 * fallback picture that repeats the name, size, relationship and frame.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.exceptions.XmlException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.markup.BlipFillProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ControlAlternateElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureData;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureDrawing;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.opc.ActiveXRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;

/**
 * ActiveX Control Helper class which provides ways to read/write ActiveXControls
 * In PPT/PPTX files
 */
class ActiveXControlSerializer {

    /**
     * Returns true, so writeActiveXControl always builds the choice drawing.
     */
    private static boolean isWriteEnabled() {
        return true;
    }

    /**
     * Reads ActiveX Control from Selected Alternate content
     */
    public static void readActiveXControl(IControl control, ControlAlternateElement ac, SlideComponentRegistry componentRegistry) {
        PictureDrawing choice;
        double sizeScale = 1.0;
        // The choice drawing is used only when the VML namespace is known and a choice exists. Its
        // stored sizes are then divided by 12700 at the end, while fallback sizes are taken as
        // they are.
        if (OoxmlNamespaces.knownNamespaces.contains("urn:schemas-microsoft-com:vml") && ac.getChoiceControl() != null) {
            choice = ac.getChoiceControl();
            sizeScale = 12700.0;
        } else {
            choice = ac.getFallbackControl();
        }

        TextValueSettings shapeList = ((Control) control).getShapeList();
        MathContext context = componentRegistry.getContext();
        String id = choice.getShapeId();
        if (!StringHelper.isNullOrEmpty(id)) {
            // An empty or null shape id skips registration, so the control cannot later be found
            // by id.
            componentRegistry.tryAddComponent(id, control);
        }

        control.setName(choice.getName());
        // The show-as-icon flag of the drawing is kept as the enabled flag of the shape list.
        shapeList.setEnabled(choice.isShowAsIcon());
        String relId = choice.getRelationshipId();
        if (!StringHelper.isNullOrEmpty(relId)) {
            // The relationship id resolves to the part holding the control's own XML, which
            // OcxControlSerializer reads into the control.
            RelatedPart part1 = context.getRelationships().getRelationship(relId).getTargetPart();
            OcxControlSerializer ccs = new OcxControlSerializer(part1, context);

            // Invalid control XML becomes a level-1 warning naming the part, so the picture and
            // size below are still read.
            try {
                ccs.readControl(control);
            } catch (XmlException e) {
                componentRegistry.getContext().emitWarning(StringHelper.concat(new String[]{part1.getPartName(), " is not valid ActiveX control: ", e.getMessage()}), 1);
            }
        }

        if (choice.getPicture() != null && choice.getPicture().getPictureData() != null) {
            PictureData pictureData = choice.getPicture().getPictureData();
            BlipFillProperties blipFillProperties = pictureData.getBlipFill();
            FillWriter.readBlipFill((PictureFillFormat) control.getSubstitutePictureFormat(), blipFillProperties, context);
            ShapeProperties6 shapeProperties = pictureData.getShapeProperties();
            if (shapeProperties != null) {
                // Origin and size start at zero and flags at their defaults, so a drawing without
                // a 2-D transform yields a zero-sized frame at the origin.
                PointValue origin = PointValue.ZERO.copy();
                PointValue size = PointValue.ZERO.copy();
                FrameFlags flags = FrameFlags.DEFAULT.copy();
                if (shapeProperties.getTransform2D() != null) {
                    // One-element arrays act as out parameters for computeTransform, and their
                    // results are copied back into the locals.
                    PointValue[] transformResult1 = new PointValue[]{origin};
                    PointValue[] transformResult2 = new PointValue[]{size};
                    FrameFlags[] transformResult3 = new FrameFlags[]{flags};
                    ShapeTransformer4.computeTransform(shapeProperties.getTransform2D(), transformResult1, transformResult2, transformResult3);
                    transformResult1[0].copyTo(origin);
                    transformResult2[0].copyTo(size);
                    transformResult3[0].copyTo(flags);
                }

                // The reversed and enabled flags are passed to the frame as bytes 1 or 0.
                control.setFrame(new ShapeFrame((float) origin.X, (float) origin.Y, (float) size.X, (float) size.Y, flags.reversed ? (byte) 1 : 0, flags.enabled ? (byte) 1 : 0, flags.opacity));
            }
        }

        // For example, a choice height of 254000 with scale 12700 gives 20; a fallback height of
        // 20 with scale 1.0 stays 20.
        shapeList.setSecondaryValue((float) (choice.getImageHeight() / sizeScale));
        shapeList.setPrimaryValue((float) (choice.getImageWidth() / sizeScale));
    }

    /**
     * Writes ActiveX Control to Selected Alternate content
     */
    public static void writeActiveXControl(IControl control, ControlAlternateElement ac, ShapeIdRegistry slideContext) {
        TextValueSettings shapeList = ((Control) control).getShapeList();
        final DocumentContext writerContext = slideContext.getSlide();
        Relationship xmlRelationship = null;
        // A control part is created when there is binary data, at least one property, or a class
        // id other than the empty Guid. Otherwise xmlRelationship stays null.
        if (((Control) control).getActiveXControlBinary() != null || control.getProperties() != null && control.getProperties().getCount() > 0 || !Guid.areEqual(((Control) control).getClassIdValue(), Guid.EMPTY)) {
            // The {0} in the part name is filled from getValue, which asks the writer context for
            // its next ActiveX file number.
            RelatedPart targetPart = writerContext.getDocumentContext().addPart("/ppt/activeX/activeX{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    // The delegate id includes the writer context's identity hash, so each context
                    // gets its own numbering key.
                    return System.identityHashCode(writerContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextActiveXFileNumber()";
                }

                @Override
                public int getValue() {
                    return writerContext.getNextActiveXFileNumber();
                }
            }, new ActiveXRelationship());
            OcxControlSerializer ccs = new OcxControlSerializer(targetPart, writerContext);
            ccs.writeControl(control);
            // The relationship is added only after the part has been written, and its id is used
            // by both drawings below.
            xmlRelationship = writerContext.getRelationMap().addRelationship(targetPart);
        }

        if (isWriteEnabled()) {
            PictureDrawing choice = ac.addChoiceControl();
            choice.setName(control.getName());
            // Reverses the read scaling: a width or height of 20 becomes round(20 * 12700) =
            // 254000.
            choice.setImageHeight(ObjectCasts.toInt64FromObject(MathHelper.round(shapeList.getSecondaryValue() * 12700.0), 14));
            choice.setImageWidth(ObjectCasts.toInt64FromObject(MathHelper.round(shapeList.getPrimaryValue() * 12700.0), 14));
            // Fails when no control part was created above, before any relationship id is read
            // from the null relationship.
            if (xmlRelationship == null) {
                throw new NullReferenceException("ActiveX couldn't be empty.");
            }

            choice.setRelationshipId(xmlRelationship.getPackage());
            // The number returned by registerComponent is formatted with zero padding to at least
            // four digits, for example 7 becomes "0007".
            choice.parseLong(Int32.toString(slideContext.registerComponent(control), "D4"));
        }

        PictureDrawing fallback = ac.addFallbackControl();
        fallback.setName(control.getName());
        // The fallback keeps the unscaled values, matching the 1.0 scale the reader applies to
        // fallback drawings.
        fallback.setImageHeight(shapeList.getSecondaryValue());
        fallback.setImageWidth(shapeList.getPrimaryValue());
        fallback.setRelationshipId(xmlRelationship.getPackage());
        PictureData pictureData = fallback.addPicture().addPictureData();
        // The picture gets id 0 and the control's name, with aspect-ratio changes and grouping
        // locked.
        pictureData.getNonVisualProps().getCommonProps().setId(0L);
        pictureData.getNonVisualProps().getCommonProps().setName(control.getName());
        pictureData.getNonVisualProps().getLocks().getPictureLocks().setNoChangeAspect(true);
        pictureData.getNonVisualProps().getLocks().getShapeLocks().setNoGrouping(true);
        FillWriter.writeBlipFill((PictureFillFormat) control.getSubstitutePictureFormat(), pictureData.getBlipFill(), writerContext);
        ShapeProperties6 shapeProperties = pictureData.getShapeProperties();
        // The picture's 2-D transform comes from the control frame. Its geometry is preset 5, it
        // has no fill, and it has an empty outline.
        ShapeTransformer4.writeTransform(control.getFrame(), shapeProperties.addTransform2D());
        ((PresetGeometry2) shapeProperties.addGeometry("prstGeom").getPresetGeometry()).setPreset(5);
        shapeProperties.addFillProperties("noFill");
        shapeProperties.addOutline();
    }
}
