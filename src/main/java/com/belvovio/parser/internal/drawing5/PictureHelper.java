/*
 * Moves picture data between a slide picture and its blip markup element, in both directions. When
 * reading, applyPictureData turns the blip's embed and link relationship ids into an image and a
 * link path, reads effects into the image transform, and keeps the extension list. It then passes
 * that list to applyPictureBlip, which pulls image layer bytes and a source URL out of two known
 * extensions. When writing, savePictureData adds relationships for the link or embedded image and
 * writes the effects. It then builds a fresh extension list with writeBlipRelations, which points
 * the same two extensions at newly added relationships. findElement and its two wrappers locate
 * the extension elements for both paths.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.Blip2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionList2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.drawing5.internal.packaging.ImageLayerPartType;
import com.belvovio.parser.internal.drawing5.internal.packaging.PackageUtils;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.utils.InlineStubUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UriInfo;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElementNode;

class PictureHelper {
    /**
     * Namespace of the embed and id attributes read and written on extension elements.
     */
    private static final String RELATIONSHIPS_NAMESPACE =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    static void applyPictureData(ISlidesPicture picture, Blip2 blip, XmlWriterOptions writerOptions) {
        // A null blip leaves the picture unchanged.
        if (blip == null) {
            return;
        }
        RelationshipCollection relations = writerOptions.getRelationships();
        // An embed id that resolves to a relationship loads its target part as the image and flags
        // the picture as having an embedded image; an unknown id is ignored.
        if (blip.getEmbedId() != null && blip.getEmbedId().length() > 0) {
            Relationship rel = relations.getById(blip.getEmbedId());
            if (rel != null) {
                picture.setImage(writerOptions.loadImage(rel.getTargetPart()));
                ((Picture) picture).getBlipData().setHasEmbeddedImage(true);
            }
        }
        // The link id is stored first so that getLinkPathLong can resolve it through the
        // relationship table below.
        if (!StringHelper.isNullOrEmpty(blip.getLinkId())) {
            ((Picture) picture).setLinkPathInternal(blip.getLinkId());
            try {
                Relationship linkRel = relations.getById(picture.getLinkPathLong());
                if (linkRel != null) {
                    // The stored link becomes the relationship target: its absolute form for an
                    // absolute URI, otherwise the string as written.
                    UriInfo uri = new UriInfo(linkRel.getTarget());
                    ((Picture) picture).setLinkPathInternal(uri.isAbsoluteUri() ? uri.getAbsoluteUri() : uri.getOriginalString());
                }
            } catch (RuntimeException e) {
                ((Picture) picture).setLinkPathInternal(relations.getById(picture.getLinkPathLong()).getTarget());
                InlineStubUtils.ignoreException(e);
            }
            // A picture with both an embedded image and a link takes the linked image instead.
            // Loading null or the presentation's no-image placeholder keeps the embedded image.
            if (((Picture) picture).getBlipData().hasEmbeddedImage()) {
                IPPImage image = writerOptions.loadLinkedImage(picture.getLinkPathLong());
                if (image != null && image != ((ImageCollection) picture.getPresentation().getImages()).getNoImage()) {
                    picture.setImage(image);
                }
            }
        }
        // Effects are read into the image transform before the extension list is stored and
        // scanned.
        ImageTransformSerializer.read(picture.getImageTransform(), blip.getEffects(), writerOptions);
        ((Picture) picture).getBlipData().setExtensionList(blip.getExtensionList());
        // The extension list is kept on the blip data as is and also scanned for the image layer
        // and source URL extensions.
        applyPictureBlip(picture, blip.getExtensionList(), writerOptions);
    }

    static void applyPictureBlip(ISlidesPicture picture, ExtensionBase source, XmlWriterOptions writerOptions) {
        PictureExtensionSerializer.read(picture, source, writerOptions);
        XmlElementNode imgProps = getImgProps(source);
        // For an image layer, the relationship's target part bytes become the image layer data and
        // the part is marked referenced. A missing attribute, empty id, unknown relationship or
        // absent target part leaves the data unset.
        if (imgProps != null && imgProps.hasAttribute("embed", RELATIONSHIPS_NAMESPACE)) {
            String relId = imgProps.getAttribute("embed", RELATIONSHIPS_NAMESPACE);
            if (!StringHelper.isNullOrEmpty(relId)) {
                Relationship rel = writerOptions.getRelationships().getById(relId);
                if (rel != null && rel.getTargetPart() != null) {
                    ((Picture) picture).getBlipData().setImageLayerData(rel.getTargetPart().getData());
                    rel.getTargetPart().setReferenced(true);
                }
            }
        }
        XmlElementNode picAttrSrcUrl1 = getPicAttrSrcUrl(source);
        // For a source URL, the relationship target is stored only when it is non-empty.
        if (picAttrSrcUrl1 != null && picAttrSrcUrl1.hasAttribute("id", RELATIONSHIPS_NAMESPACE)) {
            String relId = picAttrSrcUrl1.getAttribute("id", RELATIONSHIPS_NAMESPACE);
            if (!StringHelper.isNullOrEmpty(relId)) {
                Relationship rel = writerOptions.getRelationships().getById(relId);
                if (rel != null && !StringHelper.isNullOrEmpty(rel.getTarget())) {
                    ((Picture) picture).getBlipData().setSourceUrl(rel.getTarget());
                }
            }
        }
    }

    static void applyLazyPictureData(final ISlidesPicture picture, final DelegateCallback<Blip2> delegate, WriterContext context) {
        // A null picture returns before the delegate is invoked, so no blip is produced.
        if (picture == null) {
            return;
        }
        savePictureData(picture, delegate.invoke(), context);
    }

    static void savePictureData(final ISlidesPicture picture, final Blip2 blip, final WriterContext context) {
        // Whenever picture is non-null, blip must be non-null, since it is used without a check.
        if (picture == null) {
            return;
        }
        // For a linked picture, the escaped link becomes an external image relationship. An
        // embedded copy is also written, but only when the picture is flagged as having one and
        // holds an image.
        if (!StringHelper.isNullOrEmpty(picture.getLinkPathLong())) {
            blip.setLinkId(context.getRelationships().addExternalRelationship(
                    PackageUtils.IMAGE_RELATIONSHIP.getUri(),
                    InlineStubUtils.escapeUri(picture.getLinkPathLong()),
                    (byte) 1).getId());
            if (((Picture) picture).getBlipData().hasEmbeddedImage() && picture.getImage() != null) {
                RelatedPart relatedPart = context.getImagePart(picture.getImage());
                blip.setEmbedId(context.getRelationships().addPartRelationship(relatedPart).getId());
            }
        } else {
            // An unlinked picture always gets an embed id. An SVG-backed image goes to an SVG part
            // and any other image to an image part; a missing image uses a default part for the
            // presentation's no-image placeholder.
            if (picture.getImage() != null) {
                RelatedPart imgPart;
                if (picture.getImage().getSvgImage() != null) {
                    imgPart = context.getSvgImagePart(picture);
                } else {
                    imgPart = context.getImagePart(picture.getImage());
                }
                blip.setEmbedId(context.getRelationships().addPartRelationship(imgPart).getId());
            } else {
                IPPImage image = ((ImageCollection) picture.getPresentation().getImages()).getNoImage();
                RelatedPart imgPart = context.getDefaultImagePart(image);
                blip.setEmbedId(context.getRelationships().addPartRelationship(imgPart).getId());
            }
        }
        // Effects are written through a factory that adds each effect to the blip under the given
        // namespace; the delegate id pairs the blip's identity hash with fixed text.
        ImageTransformSerializer.write(picture.getImageTransform(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(blip)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BlipElementData.AddEffect(System.String)";
            }

            @Override
            public NamedObject create(String namespace) {
                return blip.addEffect(namespace);
            }
        }, context);

        // Extensions are collected in a fresh list, which is attached to the blip only when at
        // least one was written, so no empty list is set.
        ExtensionList2 slideImage3ExtLst = new ExtensionList2();
        PictureExtensionSerializer.write(picture, ((Picture) picture).getBlipData(), slideImage3ExtLst, context);
        writeBlipRelations(picture, ((Picture) picture).getBlipData().getExtensionList(), slideImage3ExtLst, context);
        if (slideImage3ExtLst.getExtensions().length > 0) {
            blip.setExtensionList(slideImage3ExtLst);
        }
    }

    static void writeBlipRelations(ISlidesPicture picture,
                                          ExtensionBase source,
                                          ExtensionList2 extList,
                                          final WriterContext context) {
        XmlElementNode embedElement;
        embedElement = getImgProps(source);
        // Image layer handling runs only when the source holds an imgLayer element. Without layer
        // bytes the embed attribute is set to an empty string, and the extension is still copied.
        if (embedElement != null) {
            byte[] embedData = ((Picture) picture).getBlipData().getImageLayerData();
            String id = null;
            if (embedData != null) {
                ImageLayerPartType partFactory = new ImageLayerPartType();
                // An existing image layer part is reused only when it holds the very same byte
                // array, compared by reference and not by content. Two pictures sharing one array
                // share a part, while equal copies each get their own.
                for (RelatedPart part : context.getParts().getAll()) {
                    if (ObjectCasts.isInstance(part.getPartType(), ImageLayerPartType.class) &&
                            part.getData() == embedData) {
                        id = part.getName();
                        break;
                    }
                }
                // Otherwise a new media part is created, numbered by the context's next image file
                // number, and given the bytes.
                if (id == null) {
                    RelatedPart part = context.getParts().createPart(
                            "/ppt/media/image{0}.wdp",
                            new DocumentLoader.Options() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(context)
                                            + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                                }

                                @Override
                                public int getValue() {
                                    return context.getNextImageFileNumber();
                                }
                            },
                            partFactory);
                    part.setData(embedData);
                    id = part.getName();
                }
                // A new internal relationship is added on every call, even when the part is
                // reused, and its id goes into the embed attribute.
                embedElement.setAttribute(
                        "embed",
                        RELATIONSHIPS_NAMESPACE,
                        context.getRelationships().addInternalRelationship(
                                partFactory.getRelationshipType().getUri(),
                                id).getId());
            } else {
                embedElement.setAttribute(
                        "embed",
                        RELATIONSHIPS_NAMESPACE,
                        StringHelper.EMPTY);
            }

            ExtensionLists.copyExtension(
                    source,
                    extList,
                    "{BEBA8EAE-BF5A-486C-A8C5-ECC9F3942E4B}");
        }

        XmlElementNode picAttrSrcUrl = getPicAttrSrcUrl(source);
        if (picAttrSrcUrl != null) {
            String link = ((Picture) picture).getBlipData().getSourceUrl();
            // A non-empty source URL becomes an external hyperlink relationship whose id goes into
            // the id attribute; otherwise the attribute is set to an empty string.
            if (!StringHelper.isNullOrEmpty(link)) {
                picAttrSrcUrl.setAttribute("id",
                        RELATIONSHIPS_NAMESPACE,
                        context.getRelationships().addExternalRelationship(
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
                                link,
                                (byte) 1).getId());
            } else {
                picAttrSrcUrl.setAttribute("id",
                        RELATIONSHIPS_NAMESPACE,
                        StringHelper.EMPTY);
            }
            ExtensionLists.copyExtension(
                    source,
                    extList,
                    "{837473B0-CC2E-450A-ABE3-18F120FF3D39}");
        }

        // The third known extension is carried over whenever a source list exists, with no
        // relationship changes.
        if (source != null)
            ExtensionLists.copyExtension(
                    source,
                    extList,
                    "{28A0092B-C50C-407E-A947-70E740481C1C}");
    }

    /**
     * Returns the imgLayer child of the imgProps element found in the extension with the given
     * GUID, or null when either one is missing.
     */
    private static XmlElementNode getImgProps(ExtensionBase source) {
        XmlElementNode picAttrSrcUrl = findElement(
                source,
                "imgProps",
                "{BEBA8EAE-BF5A-486C-A8C5-ECC9F3942E4B}",
                "http://schemas.microsoft.com/office/drawing/2010/main");
        if (picAttrSrcUrl == null) {
            return null;
        }
        return (XmlElementNode) XmlElementFinder.findChild(
                picAttrSrcUrl,
                "imgLayer",
                "http://schemas.microsoft.com/office/drawing/2010/main");
    }

    private static XmlElementNode getPicAttrSrcUrl(ExtensionBase source) {
        XmlElementNode picAttrSrcUrl = findElement(
                source,
                "picAttrSrcUrl",
                "{837473B0-CC2E-450A-ABE3-18F120FF3D39}",
                "http://schemas.microsoft.com/office/drawing/2016/11/main");
        return picAttrSrcUrl;
    }

    private static XmlElementNode findElement(ExtensionBase source, String name, String guid, String uri) {
        // A null source, or one with no extensions, returns null without a lookup.
        if (source == null || source.getExtensions().length == 0) {
            return null;
        }
        XmlDocument doc = ExtensionLists.getExtensionDocument(source, guid);
        // Null is returned when the extension document is absent or has no root element.
        if (doc != null && doc.getDocumentElement() != null) {
            XmlElementNode picAttrSrcUrl = (XmlElementNode) XmlElementFinder.findChild(
                    doc.getDocumentElement(),
                    name,
                    uri);
            return picAttrSrcUrl;
        }
        return null;
    }
}
