/*
 * Fills an existing frame element's OLE object and image children from an OLE object frame, using
 * the serialization context to choose how data is stored. A class ID is found from the object's
 * prog ID and is written only when the prog ID is known. In inline mode the icon data and the
 * substitute picture are base-encoded into the elements. Otherwise they are registered with the
 * context and referenced by href, and linked objects point at their file path instead.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedObject2;
import com.belvovio.parser.internal.drawing5.ms.System.BinaryConverter;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class OleObjectFrameWriter {
    /**
     * Both arguments must be non-null. The frame element must already hold "object-ole" and
     * "image" children, because findChild results are used without a null check.
     */
    public static void writeOleFrame(OleObjectFrame oleFrame, DrawFrame5 frameElement, OdpSerializationContext context) {
        if (oleFrame == null) {
            throw new ArgumentNullException("oleFrame");
        } else if (frameElement == null) {
            throw new ArgumentNullException("frameElement");
        } else {
            EmbeddedObject2 embeddedObject = (EmbeddedObject2)frameElement.findChild("object-ole").getElement();
            Guid classId = getClassIdForProgId(oleFrame.getObjectProgId()).copy();
            // An unknown or empty prog ID yields EMPTY, and the class ID attribute is then left
            // unset.
            if (Guid.notEquals(classId, Guid.EMPTY)) {
                embeddedObject.setClassId(StringHelper.normalize(classId.toString()));
            }

            // Inline mode embeds the binary data; otherwise the data is referenced by href.
            if (context.writesInlineData()) {
                embeddedObject.setBinaryData(BinaryConverter.encode(oleFrame.getIconData()));
                ISlidesPicture picture = oleFrame.getSubstitutePictureFormat().getPicture();
                // A picture that has only a link path is loaded through the presentation's image
                // collection first, so that its bytes can be embedded.
                if (!StringHelper.isNullOrEmpty(picture.getLinkPathLong()) && picture.getImage() == null) {
                    picture.setImage(((ImageCollection)picture.getPresentation().getImages()).loadImage(picture.getLinkPathLong(), null));
                }

                // Pictures with no image after that step leave the image child without data.
                if (picture.getImage() != null) {
                    ((DrawImage)frameElement.findChild("image").getElement()).setBinaryData(BinaryConverter.encode(picture.getImage().getBinaryData()));
                }
            } else {
                embeddedObject.setType(1);
                // Only automatically updated frames set the actuate attribute.
                if (oleFrame.updateAutomatic) {
                    embeddedObject.setActuate(1);
                }

                // Linked objects reference their long link path as a file URI. Embedded ones store
                // the icon data through the context and reference the returned name.
                if (oleFrame.isObjectLink()) {
                    embeddedObject.setHref(MiscUtils.toFileUri(oleFrame.getLinkPathLong()));
                } else {
                    embeddedObject.setHref(context.addObjectData(oleFrame.getIconData()));
                    embeddedObject.setShow(1);
                }

                // The substitute image, if any, is added to the context and referenced by href.
                PPImage image = (PPImage)oleFrame.getSubstitutePictureFormat().getPicture().getImage();
                if (image != null) {
                    DrawImage imageElement = (DrawImage)frameElement.findChild("image").getElement();
                    imageElement.setHref(context.addImage((IPPImage) image));
                    imageElement.setActuate(1);
                    imageElement.setShow(1);
                }
            }

        }
    }

    /**
     * Matches the prog ID case-insensitively against a fixed table by lowering it first. For
     * example, "Excel.Sheet.8" becomes "excel.sheet.8" and takes the second branch. A null or
     * empty prog ID, or one with no match, gives EMPTY.
     */
    private static Guid getClassIdForProgId(String progId) {
        if (StringHelper.isNullOrEmpty(progId)) {
            return Guid.EMPTY;
        } else {
            // Starts from a copy of EMPTY so that an unmatched name falls through to the empty ID.
            Guid classId = Guid.EMPTY.copy();
            if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "paint.picture")) {
                classId = new Guid("D3E34B21-9D75-101A-8c3d-00aa001a1652");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "excel.sheet.8")) {
                classId = new Guid("00020820-0000-0000-C000-000000000046");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "excel.chart.8")) {
                classId = new Guid("00020821-0000-0000-C000-000000000046");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "excel.sheet.12")) {
                classId = new Guid("00020830-0000-0000-C000-000000000046");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "excel.sheetmacroenabled.12")) {
                classId = new Guid("00020832-0000-0000-C000-000000000046");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "excel.sheetbinarymacroenabled.12")) {
                classId = new Guid("00020833-0000-0000-C000-000000000046");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "word.document.8")) {
                classId = new Guid("00020906-0000-0000-C000-000000000046");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "word.document.12")) {
                classId = new Guid("F4754C9B-64F5-4B40-8AF4-679732AC0607");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "powerpoint.show.12")) {
                classId = new Guid("CF4F55F4-8F87-4D47-80BB-5808164BB3F8");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "powerpoint.show.8")) {
                classId = new Guid("64818D10-4F9B-11CF-86EA-00AA00B929E8");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "powerpoint.slide.12")) {
                classId = new Guid("048EB43E-2059-422F-95E0-557DA96038AF");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "word.opendocumenttext.12")) {
                classId = new Guid("1B261B22-AC6A-4E68-A870-AB5080E8687B");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "excel.opendocumentspreadsheet.12")) {
                classId = new Guid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "powerpoint.opendocumentpresentation.12")) {
                classId = new Guid("C282417B-2662-44B8-8A94-3BFF61C50900");
            } else if (StringHelper.areEqual(StringHelper.toLowerInvariant(progId), "msphotoed.3")) {
                classId = new Guid("11943940-36DE-11CF-953E-00C0A84029E9");
            }

            return classId;
        }
    }
}
