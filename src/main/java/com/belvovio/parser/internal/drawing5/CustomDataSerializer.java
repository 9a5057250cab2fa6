/*
 * Copies an object's custom data, meaning custom XML parts and a tags part, between the package
 * and an ICustomData. readCustomData follows the relationship ids listed in CustomDataTags through
 * the MathContext relationships and reads each target part into the object. writeCustomData does
 * the reverse. For each custom XML part it either reuses a relationship already recorded in the
 * DocumentContext or creates new item and itemProps parts. It then writes one tags part, and it
 * records every relationship id in the CustomDataTags returned by the getter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomDataTags;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipReference3;
import com.belvovio.parser.internal.drawing5.internal.opc.CustomXmlItemContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomXmlPropsRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.TagsContentType;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class CustomDataSerializer {
    /**
     * A null tags element means the object stored no custom data, so nothing is read and the
     * collections stay as they are.
     */
    public static void readCustomData(ICustomData customData, CustomDataTags customDataTags, final MathContext mathContext) {
        if (customDataTags == null) {
            return;
        }

        final RelationshipCollection relationships = mathContext.getRelationships();

        // Read custom Xmls
        RelationshipReference3[] customDataReferences = customDataTags.getCustomData();
        if (customDataReferences != null && customDataReferences.length > 0) {
            for (RelationshipReference3 relref : customDataReferences) {
                // Each reference id is resolved against the context relationships. The part read
                // from its target is cast to CustomXmlPart and added to the object's collection,
                // in reference order.
                RelatedPart relatedPart = relationships.getById(relref.getRelationshipId()).getTargetPart();
                ((CustomXmlPart) mathContext.readPart(relatedPart)).addTo((CustomXmlPartCollection) customData.getCustomXmlParts());
            }
        }

        // Read tags
        if (customDataTags.getTags() != null && relationships.getById(customDataTags.getTags().getRelationshipId()) != null) {
            // The relationship lookup above guarantees only that the id resolves. The target part
            // can still be null, and then tag reading is skipped.
            RelatedPart refTags = relationships.getById(customDataTags.getTags().getRelationshipId()).getTargetPart();
            if (refTags == null) {
                return;
            }

            new TagsSerializer(refTags, mathContext).read(customData.getTags());
        }
    }

    /**
     * Checking both sizes first means customDataTagsGetter is invoked only when at least one
     * custom XML part or tag will be recorded.
     */
    public static void writeCustomData(ICustomData customData, DelegateCallback<CustomDataTags> customDataTagsGetter, final DocumentContext documentContext) {
        if ((customData.getCustomXmlParts().size() == 0) && (customData.getTags().size() == 0)) {
            return;
        }

        CustomDataTags tags = customDataTagsGetter.invoke();

        // Collect custom Xmls
        if (customData.getCustomXmlParts().size() > 0) {
            // The immediate parent decides how a known part is referenced. Under a presentation,
            // the value from getPackage on the recorded relationship is used directly. Elsewhere,
            // a new relationship to the same target part is added to the current relationships.
            boolean isPresentation = ObjectCasts.isInstanceOf(((ParentContainer) customData).getParent_Immediate(), IPresentation.class);

            Iterator iterator = customData.getCustomXmlParts().iterator();
            try {
                while (iterator.hasNext()) {
                    CustomXmlPart customXmlPart = (CustomXmlPart) iterator.next();
                    // A part already present in the context's map was written earlier, so only a
                    // reference to it is added here and no second copy is created.
                    if (documentContext.getCustomXmlPartRelationships().containsKey(customXmlPart)) {
                        Relationship item = (Relationship) documentContext.getCustomXmlPartRelationships().get_Item(customXmlPart);

                        String customRel;
                        if (isPresentation) {
                            customRel = item.getPackage();
                        } else {
                            customRel = documentContext.getRelationships().add(item.getTargetPart()).getId();
                        }
                        tags.addCustomData().setRelationshipId(customRel);
                    } else {
                        // The {0} in the path is filled from Options.getValue, which draws the
                        // next number from the context's custom XML file counter. The delegate id
                        // joins the context's identity hash with a fixed name, so each context
                        // instance gets its own id.
                        RelatedPart relatedPart = documentContext.getPackageWriter().createPart(
                                "/customXml/item{0}.xml",
                                new DocumentLoader.Options() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(documentContext)
                                                + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlFileNumber()";
                                    }

                                    @Override
                                    public int getValue() {
                                        return documentContext.getNextCustomXmlFileNumber();
                                    }
                                },
                                new CustomXmlItemContentType(),
                                customXmlPart.getXmlData());

                        // The properties part draws its number from a separate counter. Because of
                        // that, item and itemProps numbers are not tied to each other.
                        RelatedPart customPropsRel = documentContext.getPackageWriter().createPart(
                                "/customXml/itemProps{0}.xml",
                                new DocumentLoader.Options() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(documentContext)
                                                + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlPropsFileNumber()";
                                    }

                                    @Override
                                    public int getValue() {
                                        return documentContext.getNextCustomXmlPropsFileNumber();
                                    }
                                },
                                new CustomXmlPropsRelationship());

                        // The datastore handler writes the part's properties into the new props
                        // part.
                        new CustomXmlDatastoreHandler(customPropsRel, documentContext).write(customXmlPart);

                        relatedPart.getRelationships().add(customPropsRel);

                        String rel = documentContext.getRelationships().add(relatedPart).getId();
                        tags.addCustomData().setRelationshipId(rel);
                    }
                }
            } finally {
                // Dispose the enumerator when it holds resources
                if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // Collect tags
        if ((customData.getTags().size() > 0) && (!documentContext.isTagsSkipped())) {
            // All tags go into a single part numbered by the tag file counter. It is written only
            // when tags exist and the context is not skipping tags.
            RelatedPart relatedPart = documentContext.getPackageWriter()
                    .createPart("/ppt/tags/tag{0}.xml", new DocumentLoader.Options() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(documentContext)
                                    + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextTagFileNumber()";
                        }

                        @Override
                        public int getValue() {
                            return documentContext.getNextTagFileNumber();
                        }
                    }, new TagsContentType());

            new TagsSerializer(relatedPart, documentContext).write(customData.getTags());
            // createTags stores the one relationship id for that tags part, which is what
            // readCustomData later resolves.
            tags.createTags().setRelationshipId(documentContext.getRelationships().add(relatedPart).getId());
        }
    }

}
