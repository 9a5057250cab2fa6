/*
 * Builds a PowerPoint Open XML package by creating one part per presentation element through a
 * PackageWriter and serializing each element into its part. A shared DocumentContext holds the
 * part-name counters, the maps from slides, layouts and themes to their parts, and the write mode.
 * Names and layout parts are registered before the parts that refer to them are written. The
 * package is written once into a ZipPackage and copied to the target stream. A second entry point
 * serializes a single slide of any kind into a throwaway writer and returns its URI with a digest
 * of its relationships, without producing a package.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brushes;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageFormat;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationViewProperties;
import com.belvovio.parser.internal.c.a.s.internal.opc.AppPropertiesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.AuthorListContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CommentAuthorsContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CommentsContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CorePropertiesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomPropertiesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomXmlContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomXmlPropsRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.DigitalSignatureOriginContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.DigitalSignatureRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.HandoutMasterContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.LayoutContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.MasterContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.ModernCommentsContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.NotesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.NotesMasterContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat0;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat1;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat2;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat3;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat4;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageFormat5;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageWriter;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresPropsRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.SlideContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.TableStylesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThemeContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThemeOverridePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThumbnailContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.VbaProjectContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.ViewPropertiesContentType;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipPackage;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds the DocumentContext for the most recent call; both public methods replace it, and the
 * private writers read it, so they must run only after it is set.
 */
class PptxSerializator {
    private DocumentContext context;
    /**
     * Set on the first call to writePresentationToZipFile so the instance cannot write a second
     * package; getSlideTextWithRelations does not check or change it.
     */
    private boolean written = false;

    /**
     * Maps the caller's format code 0 to 5 onto the matching PackageFormat, which becomes the
     * content type of the presentation part; any other code, for example 6 or -1, throws before
     * anything is written.
     */
    private PackageFormat createPackageFormat(int format) {
        switch (format) {
            case 0:
                return new PackageFormat0();
            case 1:
                return new PackageFormat1();
            case 2:
                return new PackageFormat2();
            case 3:
                return new PackageFormat3();
            case 4:
                return new PackageFormat4();
            case 5:
                return new PackageFormat5();
            default:
                throw new Exception();
        }
    }

    /**
     * Writes each custom XML part as an item part plus a props part, links the props part from the
     * item, and links the item from the presentation part, recording the resulting relationship
     * against the CustomXmlPart in the context's name map.
     */
    private void writeCustomXmlParts(PackageWriter packageWriter, IPresentation iPresentation, final DocumentContext documentContext) {
        Iterator it = ((Presentation) iPresentation).getCustomXmlParts().iterator();
        try {
            while (it.hasNext()) {
                CustomXmlPart customXmlPart = (CustomXmlPart) it.next();
                // The name pattern carries a {0} placeholder; the options object exposes the
                // context's next custom XML item number through getValue and an id tied to this
                // context's identity hash through getDelegateId.
                RelatedPart itemPart = packageWriter.createPart("/customXml/item{0}.xml", new DocumentLoader.Options() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlFileNumber()";
                    }

                    @Override
                    public int getValue() {
                        return documentContext.nextCustomXmlNumber();
                    }
                }, new CustomXmlContentType(), customXmlPart.getXmlData());
                // Props parts use their own counter, separate from the item counter.
                RelatedPart propsPart = packageWriter.createPart("/customXml/itemProps{0}.xml", new DocumentLoader.Options() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlPropsFileNumber()";
                    }

                    @Override
                    public int getValue() {
                        return documentContext.nextCustomXmlPropsNumber();
                    }
                }, new CustomXmlPropsRelationship());
                // The datastore item is written into the props part before the item part links to
                // it.
                new CustomXmlDatastoreHandler(propsPart, documentContext).writeDatastoreItem(customXmlPart);
                itemPart.getRelationships().add(propsPart);
                // The relationship returned when adding the item to the presentation part is what
                // gets stored as the custom XML name.
                documentContext.getCustomXmlNames().addItem(customXmlPart, packageWriter.getPresentationPart().getRelationships().add(itemPart));
            }
        } finally {
            // Iterators are disposed in a finally block only when they implement IDisposable; the
            // same pattern repeats for every loop in this class.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Creates the master part, then in mode 0 links it from the presentation part; modes 1 and 2
     * skip that link and any other mode throws. When writeLayouts is true, every layout of the
     * master is written and cross-linked before the master itself is serialized. Last, the
     * master's theme is written if no part exists for it yet and linked from the master.
     */
    static RelatedPart writeMasterSlide(PackageWriter packageWriter, IMasterSlide iMasterSlide, boolean writeLayouts, final DocumentContext documentContext) {
        RelatedPart masterPart = packageWriter.createPart("/ppt/slideMasters/slideMaster{0}.xml", new DocumentLoader.Options() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextMasterSlideFileNumber()";
            }

            @Override
            public int getValue() {
                return documentContext.nextMasterNumber();
            }
        }, new MasterContentType());
        // The serializer is created here but only runs after the layouts, so their names and parts
        // are already in the context when the master is written.
        MasterSlideSerializer masterSlideSerializer = new MasterSlideSerializer(masterPart, documentContext, iMasterSlide);
        switch (documentContext.getMode()) {
            case 0:
                packageWriter.getPresentationPart().getRelationships().add(masterPart);
                break;
            case 1:
            case 2:
                break;
            default:
                throw new Exception();
        }
        // Registering the master under its part name lets later serializers look it up through
        // getSlideNames.
        documentContext.getSlideNames().addItem(iMasterSlide, masterPart.getPartName());
        if (writeLayouts) {
            Iterator it = iMasterSlide.getLayoutSlides().iterator();
            try {
                while (it.hasNext()) {
                    writeLayoutSlide(packageWriter, (ILayoutSlide) it.next(), masterPart, documentContext);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
        // Runs after the layout loop on purpose; moving it before the loop would serialize the
        // master while its layouts are still unregistered.
        masterSlideSerializer.writeMaster(iMasterSlide, writeLayouts);
        IMasterTheme theme = ((MasterThemeManager) iMasterSlide.getThemeManager()).getTheme();
        writeTheme(packageWriter, theme, documentContext);
        // writeTheme skips themes that already have a part, so several masters that share one
        // theme produce one theme part, and this lookup still finds it.
        masterPart.getRelationships().add((RelatedPart) documentContext.getThemeParts().get_Item(theme));
        return masterPart;
    }

    /**
     * Expects the slide's name to be registered already, since the part is created from
     * getSlideNames rather than from a counter. In mode 0 it also needs the layout's part in
     * getLayoutParts, so layouts must be written first or the lookup has nothing to return.
     */
    static RelatedPart writeSlide(PackageWriter packageWriter, ISlide iSlide, DocumentContext documentContext) {
        RelatedPart slidePart = packageWriter.createPart((String) documentContext.getSlideNames().get_Item(iSlide), null, new SlideContentType());
        SlideSerializer slideSerializer = new SlideSerializer(slidePart, documentContext, iSlide);
        switch (documentContext.getMode()) {
            case 0:
                // Mode 0 links the slide to its layout, links the presentation to the slide, and
                // writes the slide's theme reference; modes 1 and 2 add none of these.
                slidePart.getRelationships().add((RelatedPart) documentContext.getLayoutParts().get_Item(iSlide.getLayoutSlide()));
                packageWriter.getPresentationPart().getRelationships().add(slidePart);
                ThemeReferenceWriter.writeThemeReference(iSlide.getThemeManager(), slidePart.getRelationships(), documentContext);
                break;
            case 1:
            case 2:
                break;
            default:
                throw new Exception();
        }
        // Notes are written in every mode, while comments are skipped in mode 2; any mode other
        // than 0, 1 or 2 throws at either switch.
        writeNotesSlide(packageWriter, iSlide, slidePart, documentContext);
        switch (documentContext.getMode()) {
            case 0:
            case 1:
                writeComments(packageWriter, iSlide, slidePart, documentContext);
                writeModernComments(packageWriter, iSlide, slidePart, documentContext);
                break;
            case 2:
                break;
            default:
                throw new Exception();
        }
        // The slide body is serialized last, after all of its related parts and relationships
        // exist.
        slideSerializer.writeSlide(iSlide);
        return slidePart;
    }

    /**
     * Does nothing when the slide has no notes slide. Otherwise it creates a numbered notes part
     * and links the notes and the slide in both directions before serializing the notes.
     */
    private static void writeNotesSlide(PackageWriter packageWriter, ISlide iSlide, RelatedPart relatedPart, final DocumentContext documentContext) {
        if (iSlide.getNotesSlideManager().getNotesSlide() != null) {
            INotesSlide notesSlide = iSlide.getNotesSlideManager().getNotesSlide();
            RelatedPart notesPart = packageWriter.createPart("/ppt/notesSlides/notesSlide{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextNotesFileNumber()";
                }

                @Override
                public int getValue() {
                    return documentContext.nextNotesNumber();
                }
            }, new NotesContentType());
            NotesSlideSerializer notesSlideSerializer = new NotesSlideSerializer(notesPart, documentContext, notesSlide);
            notesPart.getRelationships().add(relatedPart);
            relatedPart.getRelationships().add(notesPart);
            switch (documentContext.getMode()) {
                case 0:
                    // In mode 0 the notes part is linked to the first entry of the writer's master
                    // parts, but only when the presentation has a master notes slide.
                    if (notesSlide.getPresentation().getMasterNotesSlideManager().getMasterNotesSlide() != null) {
                        RelatedPart masterPart = packageWriter.getMasterParts()[0];
                        notesPart.getRelationships().add(masterPart);
                    }
                    ThemeReferenceWriter.writeThemeReference(notesSlide.getThemeManager(), notesPart.getRelationships(), documentContext);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    throw new Exception();
            }
            notesSlideSerializer.write(notesSlide);
        }
    }

    /**
     * Scans the signatures twice: the first pass only decides whether any signature has both a
     * certificate and certificate data, and the origin part is created only then. With no
     * signatures, or none that qualify, nothing is added to the package.
     */
    static RelatedPart writeDigitalSignatures(PackageWriter packageWriter, IPresentation iPresentation, final DocumentContext documentContext) {
        boolean hasCertificate = false;
        Iterator it = iPresentation.getDigitalSignatures().iterator();
        try {
            while (it.hasNext()) {
                DigitalSignature digitalSignature = (DigitalSignature) it.next();
                if (!(digitalSignature.getCertificate() == null || digitalSignature.getSignatureInfo().getCertificateData() == null)) {
                    hasCertificate = true;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        if (hasCertificate) {
            RelatedPart originPart = packageWriter.createPart("/_xmlsignatures/origin.sigs", null, new DigitalSignatureOriginContentType());
            // The origin part gets an empty byte body, and its relationship collection is created
            // explicitly so that signature parts can be attached.
            originPart.setBytes(new byte[0]);
            originPart.createRelationships();
            Iterator signatures = iPresentation.getDigitalSignatures().iterator();
            try {
                while (signatures.hasNext()) {
                    DigitalSignature digitalSignature2 = (DigitalSignature) signatures.next();
                    // Uses the same filter as the first pass, so only signatures carrying both
                    // certificate and certificate data get a sig part.
                    if (!(digitalSignature2.getCertificate() == null || digitalSignature2.getSignatureInfo().getCertificateData() == null)) {
                        RelatedPart signaturePart = packageWriter.createPart("/_xmlsignatures/sig{0}.xml", new DocumentLoader.Options() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextDigitalSignatureFileNumber()";
                            }

                            @Override
                            public int getValue() {
                                return documentContext.nextDigitalSignatureNumber();
                            }
                        }, new DigitalSignatureRelationship());
                        new DigitalSignatureSerializer(signaturePart, documentContext).write(digitalSignature2);
                        originPart.getRelationships().add(signaturePart);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(signatures, IDisposable.class)) {
                    ((IDisposable) signatures).dispose();
                }
            }
            // The origin part is linked from the package root, not from the presentation part.
            packageWriter.getRootRelationships().add(originPart);
        }
        return null;
    }

    /**
     * Fetches the slide's legacy comments with a null author and creates a numbered comment part
     * only if the array is non-empty, linking it from the slide.
     */
    private static void writeComments(PackageWriter packageWriter, ISlide iSlide, RelatedPart relatedPart, final DocumentContext documentContext) {
        IComment[] comments = ((Slide) iSlide).getComments((ICommentAuthor) null);
        if (comments.length > 0) {
            RelatedPart commentsPart = packageWriter.createPart("/ppt/comments/comment{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCommentFileNumber()";
                }

                @Override
                public int getValue() {
                    return documentContext.nextCommentNumber();
                }
            }, new CommentsContentType());
            new CommentsSerializer(commentsPart, documentContext).write(comments);
            relatedPart.getRelationships().add(commentsPart);
        }
    }

    /**
     * Handles modern comments the same way as writeComments, but uses a separate file pattern,
     * counter, content type and serializer.
     */
    private static void writeModernComments(PackageWriter packageWriter, ISlide iSlide, RelatedPart relatedPart, final DocumentContext documentContext) {
        IComment[] modernComments = ((Slide) iSlide).getModernComments((ICommentAuthor) null);
        if (modernComments.length > 0) {
            RelatedPart commentsPart = packageWriter.createPart("/ppt/comments/moderncomment{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextModernCommentFileNumber()";
                }

                @Override
                public int getValue() {
                    return documentContext.nextModernCommentNumber();
                }
            }, new ModernCommentsContentType());
            new ModernCommentsSerializer(commentsPart, documentContext).write(modernComments);
            relatedPart.getRelationships().add(commentsPart);
        }
    }

    /**
     * Writes an override theme once; the check and the store share the theme-part map with master
     * themes, so a repeated or null override adds nothing. The part is created through the
     * context's own package writer.
     */
    static void writeOverrideTheme(IOverrideTheme iOverrideTheme, final DocumentContext documentContext) {
        if (iOverrideTheme != null && !documentContext.getThemeParts().containsKey(iOverrideTheme)) {
            RelatedPart themePart = documentContext.getPackageWriter().createPart("/ppt/theme/themeOverride{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeOverrideFileNumber()";
                }

                @Override
                public int getValue() {
                    return documentContext.nextThemeOverrideNumber();
                }
            }, new ThemeOverridePart());
            new OverrideThemeReader(themePart, documentContext).writeOverrideTheme(iOverrideTheme);
            documentContext.getThemeParts().addItem(iOverrideTheme, themePart);
        }
    }

    /**
     * Writes the layout, records its name and part so writeSlide can find it, and when relatedPart
     * is not null links the layout and that part (the master, when called from writeMasterSlide)
     * in both directions. A null relatedPart leaves the layout with no master links.
     */
    static RelatedPart writeLayoutSlide(PackageWriter packageWriter, ILayoutSlide iLayoutSlide, RelatedPart relatedPart, final DocumentContext documentContext) {
        RelatedPart layoutPart = packageWriter.createPart("/ppt/slideLayouts/slideLayout{0}.xml", new DocumentLoader.Options() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextLayoutFileNumber()";
            }

            @Override
            public int getValue() {
                return documentContext.nextLayoutNumber();
            }
        }, new LayoutContentType());
        new LayoutSlideSerializer(layoutPart, documentContext, iLayoutSlide).write(iLayoutSlide);
        documentContext.getSlideNames().addItem(iLayoutSlide, layoutPart.getPartName());
        documentContext.getLayoutParts().addItem(iLayoutSlide, layoutPart);
        if (relatedPart != null) {
            layoutPart.getRelationships().add(relatedPart);
            relatedPart.getRelationships().add(layoutPart);
        }
        // The theme reference is added after serialization and after the master link.
        ThemeReferenceWriter.writeThemeReference(iLayoutSlide.getThemeManager(), layoutPart.getRelationships(), documentContext);
        return layoutPart;
    }

    /**
     * Writes a single notes master under a fixed name with no counter, and returns null when the
     * presentation has none. The presentation link is added only in mode 0, while its theme is
     * written and linked in every mode.
     */
    static RelatedPart writeMasterNotesSlide(PackageWriter packageWriter, IPresentation iPresentation, DocumentContext documentContext) {
        IMasterNotesSlide masterNotesSlide = iPresentation.getMasterNotesSlideManager().getMasterNotesSlide();
        if (masterNotesSlide != null) {
            RelatedPart notesMasterPart = packageWriter.createPart("/ppt/notesMasters/notesMaster1.xml", null, new NotesMasterContentType());
            new MasterNotesSerializer(notesMasterPart, documentContext, masterNotesSlide).writeMasterNotesSlide(masterNotesSlide);
            switch (documentContext.getMode()) {
                case 0:
                    packageWriter.getPresentationPart().getRelationships().add(notesMasterPart);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    throw new Exception();
            }
            IMasterTheme theme = ((MasterThemeManager) masterNotesSlide.getThemeManager()).getTheme();
            writeTheme(packageWriter, theme, documentContext);
            notesMasterPart.getRelationships().add((RelatedPart) documentContext.getThemeParts().get_Item(theme));
            return notesMasterPart;
        }
        return null;
    }

    /**
     * Writes the single handout master under a fixed name when present and links it from the
     * presentation part; unlike the notes master, this link does not depend on the mode.
     */
    private static void writeMasterHandoutSlide(PackageWriter packageWriter, IPresentation iPresentation, DocumentContext documentContext) {
        IMasterHandoutSlide masterHandoutSlide = iPresentation.getMasterHandoutSlideManager().getMasterHandoutSlide();
        if (masterHandoutSlide != null) {
            RelatedPart handoutPart = packageWriter.createPart("/ppt/handoutMasters/handoutMaster1.xml", null, new HandoutMasterContentType());
            new HandoutMasterSerializer(handoutPart, documentContext, masterHandoutSlide).write(masterHandoutSlide);
            packageWriter.getPresentationPart().getRelationships().add(handoutPart);
            IMasterTheme theme = ((MasterThemeManager) masterHandoutSlide.getThemeManager()).getTheme();
            writeTheme(packageWriter, theme, documentContext);
            handoutPart.getRelationships().add((RelatedPart) documentContext.getThemeParts().get_Item(theme));
        }
    }

    /**
     * Writes a master theme only when it is non-null and has no part yet; callers then read the
     * part back from getThemeParts, so the map entry is what later links depend on.
     */
    private static void writeTheme(PackageWriter packageWriter, IMasterTheme iMasterTheme, final DocumentContext documentContext) {
        if (iMasterTheme != null && !documentContext.getThemeParts().containsKey(iMasterTheme)) {
            RelatedPart themePart = packageWriter.createPart("/ppt/theme/theme{0}.xml", new DocumentLoader.Options() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(documentContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeFileNumber()";
                }

                @Override
                public int getValue() {
                    return documentContext.nextThemeNumber();
                }
            }, new ThemeContentType());
            new ThemeSerializer(themePart, documentContext).write(iMasterTheme);
            documentContext.getThemeParts().addItem(iMasterTheme, themePart);
        }
    }

    /**
     * Sets the last-saved time on the presentation's own document properties to the current time
     * before serializing, so the change stays on the in-memory object after saving.
     */
    private void writeCoreProperties(PackageWriter packageWriter, IPresentation iPresentation) {
        ((DocumentProperties) iPresentation.getDocumentProperties()).setLastSaved(DateTime2.now().toIsoString());
        RelatedPart corePart = packageWriter.createPart("/docProps/core.xml", null, new CorePropertiesContentType());
        new CorePropertiesSerializer(corePart, this.context).writeCoreProperties(iPresentation.getDocumentProperties());
        packageWriter.getRootRelationships().add(corePart);
    }

    private void writeAppProperties(PackageWriter packageWriter, IPresentation iPresentation) {
        RelatedPart appPart = packageWriter.createPart("/docProps/app.xml", null, new AppPropertiesContentType());
        new AppPropertiesPart(appPart, this.context).writeProperties(iPresentation.getDocumentProperties(), iPresentation);
        packageWriter.getRootRelationships().add(appPart);
    }

    /**
     * Writes the presentation properties part, always linked from the presentation part.
     */
    private void writePresentationProperties(PackageWriter packageWriter, Presentation presentation) {
        RelatedPart presPropsPart = packageWriter.createPart("/ppt/presProps.xml", null, new PresPropsRelationship());
        new PresentationPropertiesSerializer(presPropsPart, this.context).write(presentation);
        packageWriter.getPresentationPart().getRelationships().add(presPropsPart);
    }

    /**
     * Writes the custom properties part only when at least one custom property exists; with zero,
     * no part or relationship is created.
     */
    private void writeCustomProperties(PackageWriter packageWriter, IPresentation iPresentation) {
        if (iPresentation.getDocumentProperties().getCountOfCustomProperties() > 0) {
            RelatedPart customPart = packageWriter.createPart("/docProps/custom.xml", null, new CustomPropertiesContentType());
            packageWriter.getRootRelationships().add(customPart);
            new CustomPropertiesPart(customPart, this.context).writeCustomProperties(iPresentation.getDocumentProperties());
        }
    }

    private void writeThumbnail(PackageWriter packageWriter, IPresentation iPresentation) {
        // Worked through the code below: a 960 by 540 slide is wider than tall, so the height
        // becomes round(256 * 540 / 960) = 144 and the thumbnail is 256 by 144. A 540 by 960 slide
        // becomes 144 by 256, and a square slide takes the second branch, giving 256 by 256.
        SizeF2 slideSize = ((SlideSize) iPresentation.getSlideSize()).getSizeInternal().toSizeF();
        // The longer side of the thumbnail is 256 pixels, the other one keeps the slide's aspect ratio.
        Size2 thumbnailSize = (slideSize.getWidth() > slideSize.getHeight()
                ? new Size2(256, ObjectCasts.toInt32(Double.valueOf(MathHelper.round((double) (256.0F
                * slideSize.getHeight() / slideSize.getWidth()))), 14))
                : new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((double) (256.0F
                * slideSize.getWidth() / slideSize.getHeight()))), 14), 256)).cloneSize();
        Bitmap2 bitmap;
        // With at least one slide, the thumbnail is rendered from the first slide. Otherwise it is
        // a blank bitmap at 96 dpi filled with the background brush.
        if (iPresentation.getSlides().size() > 0) {
            bitmap = ((Slide) iPresentation.getSlides().get_Item(0)).getThumbnail(thumbnailSize.cloneSize());
        } else {
            bitmap = new Bitmap2(thumbnailSize.getWidth(), thumbnailSize.getHeight());
            bitmap.setResolution(96.0F, 96.0F);
            GraphicsContext.fromImage(bitmap)
                    .fillRectangle(Brushes.getBackgroundBrush(), 0, 0, thumbnailSize.getWidth(), thumbnailSize.getHeight());
        }
        // The image is saved as JPEG into memory, and those bytes become the thumbnail part linked
        // from the package root.
        MemoryStream2 stream = new MemoryStream2();
        bitmap.save(stream, ImageFormat.getJpeg());
        RelatedPart thumbnailPart = packageWriter.createPart("/docProps/thumbnail.jpeg", null, new ThumbnailContentType(), stream.toArray());
        packageWriter.getRootRelationships().add(thumbnailPart);
    }

    /**
     * Writes the legacy comment authors part only when the legacy author count is above zero.
     */
    private void writeCommentAuthors(PackageWriter packageWriter, IPresentation iPresentation) {
        if (((CommentAuthorCollection) iPresentation.getCommentAuthors()).getLegacyAuthorsCount() > 0) {
            RelatedPart authorsPart = packageWriter.createPart("/ppt/commentAuthors.xml", null, new CommentAuthorsContentType());
            new CommentAuthorsSerializer(authorsPart, this.context).write(iPresentation);
            packageWriter.getPresentationPart().getRelationships().add(authorsPart);
        }
    }

    /**
     * Writes the modern author list only when the modern author count is above zero, independently
     * of the legacy authors part.
     */
    private void writeAuthors(PackageWriter packageWriter, IPresentation iPresentation) {
        if (((CommentAuthorCollection) iPresentation.getCommentAuthors()).getModernAuthorsCount() > 0) {
            RelatedPart authorsPart = packageWriter.createPart("/ppt/authors.xml", null, new AuthorListContentType());
            new AuthorListSerializer(authorsPart, this.context).write(iPresentation);
            packageWriter.getPresentationPart().getRelationships().add(authorsPart);
        }
    }

    /**
     * Merges the presentation's public view settings into the stored view properties, creating an
     * empty holder first if there is none, then serializes the result.
     */
    private void writeViewProperties(PackageWriter packageWriter, IPresentation iPresentation) {
        PresentationData presentationData = ((Presentation) iPresentation).getPresentationData();
        if (presentationData.getViewPropertiesHolder() == null) {
            presentationData.setViewPropertiesHolder(new ViewPropertiesHolder());
            presentationData.getViewPropertiesHolder().setValue(new PresentationViewProperties());
        }
        PresentationViewProperties value = presentationData.getViewPropertiesHolder().getValue();
        IViewProperties viewProperties = iPresentation.getViewProperties();
        // A last view of 0 leaves the stored value untouched. Values 1 to 8 are copied as-is, and
        // anything else, for example 12, is stored as 1.
        if (viewProperties.getLastView() != 0) {
            int lastView;
            switch (viewProperties.getLastView()) {
                case 0:
                    lastView = 0;
                    break;
                case 1:
                    lastView = 1;
                    break;
                case 2:
                    lastView = 2;
                    break;
                case 3:
                    lastView = 3;
                    break;
                case 4:
                    lastView = 4;
                    break;
                case 5:
                    lastView = 5;
                    break;
                case 6:
                    lastView = 6;
                    break;
                case 7:
                    lastView = 7;
                    break;
                case 8:
                    lastView = 8;
                    break;
                default:
                    lastView = 1;
                    break;
            }
            value.setLastView(lastView);
        }
        // Only 1 and 0 change the stored flag; any other value keeps what was already stored.
        if (viewProperties.getShowComments() == 1) {
            value.setShowComments(true);
        } else if (viewProperties.getShowComments() == 0) {
            value.setShowComments(false);
        }
        // The normal, slide and notes sub-elements must exist before the mappers below write into
        // them, so missing ones are added here.
        if (value.getNormalViewPr() == null) {
            value.addNormalViewPr();
        }
        if (value.getSlideViewPr() == null) {
            value.addSlideViewPr();
        }
        if (value.getNotesViewPr() == null) {
            value.addNotesViewPr();
        }
        ViewPropertiesMapper.saveViewProperties(((ViewProperties) viewProperties).getNormalViewProperties(), value.getNormalViewPr());
        // Slide and notes view scales are copied into the scale objects of the common view
        // properties of each sub-element.
        SlideViewScaleMapper.importScale(viewProperties.getSlideViewProperties(), value.getSlideViewPr().getCommonViewProperties().getScale());
        SlideViewScaleMapper.importScale(viewProperties.getNotesViewProperties(), value.getNotesViewPr().getCommonViewProperties().getScale());
        RelatedPart viewPropsPart;
        if (presentationData.getViewPropertiesHolder() == null) {
            viewPropsPart = packageWriter.createPart("/ppt/viewProps.xml", null, new ViewPropertiesContentType(), Utf8Encoding.getInstance().getBytes("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<p:viewPr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:normalViewPr><p:restoredLeft sz=\"15620\"/><p:restoredTop sz=\"94660\"/></p:normalViewPr><p:slideViewPr><p:cSldViewPr><p:cViewPr varScale=\"1\"><p:scale><a:sx n=\"101\" d=\"100\"/><a:sy n=\"101\" d=\"100\"/></p:scale><p:origin x=\"-558\" y=\"-90\"/></p:cViewPr><p:guideLst><p:guide orient=\"horz\" pos=\"2160\"/><p:guide pos=\"2880\"/></p:guideLst></p:cSldViewPr></p:slideViewPr><p:notesTextViewPr><p:cViewPr><p:scale><a:sx n=\"1\" d=\"1\"/><a:sy n=\"1\" d=\"1\"/></p:scale><p:origin x=\"0\" y=\"0\"/></p:cViewPr></p:notesTextViewPr><p:gridSpacing cx=\"73736200\" cy=\"73736200\"/></p:viewPr>"));
        } else {
            viewPropsPart = packageWriter.createPart("/ppt/viewProps.xml", null, new ViewPropertiesContentType());
            new ViewPropertiesSerializer(viewPropsPart, this.context).writeViewProperties(iPresentation);
        }
        packageWriter.getPresentationPart().getRelationships().add(viewPropsPart);
    }

    private void writeTableStyles(PackageWriter packageWriter, IPresentation iPresentation) {
        RelatedPart tableStylesPart = packageWriter.createPart("/ppt/tableStyles.xml", null, new TableStylesContentType());
        new TableStylesSerializer(tableStylesPart, this.context).write(((Presentation) iPresentation).getPresentationData().getTableStyles());
        packageWriter.getPresentationPart().getRelationships().add(tableStylesPart);
    }

    /**
     * Adds the VBA project only when the presentation has one and the format is one of those
     * allowed; for format 3 both conditions can hold, while for format 0 the project is dropped.
     */
    private void writeVbaProject(PackageWriter packageWriter, IPresentation iPresentation, int format) {
        // The VBA project is written only for formats 1, 3 and 5.
        int keepsVba = format != 1 && format != 3 && format != 5 ? 0 : 1;
        // The check on the project comes first, so getVbaProject is evaluated even when the format
        // rules it out.
        if (iPresentation.getVbaProject() != null && keepsVba != 0) {
            RelatedPart vbaPart = packageWriter.createPart("/ppt/vbaProject.bin", null, new VbaProjectContentType());
            new VbaProjectSerializer().write(vbaPart, iPresentation);
            packageWriter.getPresentationPart().getRelationships().add(vbaPart);
        }
    }

    /**
     * Writes the whole presentation as a package to the stream. The flag below makes each instance
     * single-use: a second call throws even if the first one failed.
     */
    public final void writePresentationToZipFile(Presentation presentation, SeekableStream seekableStream, int format, IPptxOptions iPptxOptions, InterruptionToken interruptionToken) {
        if (this.written) {
            throw new Exception("PptxSerializator instance can call WritePresentationToZipFile() method only once.");
        }
        // Set before any work, so an exception later in the method still blocks reuse.
        this.written = true;
        ZipPackage zipPackage = new ZipPackage();
        try {
            PackageWriter packageWriter = new PackageWriter();
            try {
                // Conformance is applied only when options are given; otherwise the writer keeps
                // its own default.
                if (iPptxOptions != null) {
                    packageWriter.setConformance(iPptxOptions.getConformance());
                }
                // The context is created before any part so the instance writers, which read
                // this.context, see it.
                this.context = new DocumentContext(packageWriter, presentation, null, iPptxOptions, interruptionToken);
                // The presentation part is created first and linked from the root, because later
                // writers link their parts from getPresentationPart.
                RelatedPart presentationPart = packageWriter.createPart("/ppt/presentation.xml", null, createPackageFormat(format));
                packageWriter.getRootRelationships().add(presentationPart);
                // Needs this.context, which is why it runs after the context is set.
                writeEmbeddedResources(presentation, presentationPart);
                writeCustomXmlParts(packageWriter, presentation, this.context);
                writeCoreProperties(packageWriter, (IPresentation) presentation);
                writeAppProperties(packageWriter, presentation);
                writeThumbnail(packageWriter, presentation);
                writeCommentAuthors(packageWriter, presentation);
                writeAuthors(packageWriter, presentation);
                // Every slide name is reserved from the slide counter before anything else is
                // written, so masters, layouts and slides can refer to slides that are not written
                // yet. For example, with three slides the names end in slide1.xml, slide2.xml and
                // slide3.xml, assuming the counter starts at one.
                Iterator it = presentation.getSlides().iterator();
                try {
                    while (it.hasNext()) {
                        ISlide iSlide = (ISlide) it.next();
                        this.context.getSlideNames().addItem(iSlide,
                                StringHelper.concat(new String[]{"/ppt/slides/slide", Int32.toString(this.context.nextSlideNumber()), ".xml"}));
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
                // Masters and their layouts are written before any slide, because in mode 0
                // writeSlide looks up each slide's layout part.
                Iterator masters = presentation.getMasters().iterator();
                try {
                    while (masters.hasNext()) {
                        writeMasterSlide(packageWriter, (IMasterSlide) masters.next(), true, this.context);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(masters, IDisposable.class)) {
                        ((IDisposable) masters).dispose();
                    }
                }
                writeMasterNotesSlide(packageWriter, presentation, this.context);
                writeMasterHandoutSlide(packageWriter, presentation, this.context);
                // Slides are written in collection order; each call also writes that slide's notes
                // and comments.
                Iterator slides = presentation.getSlides().iterator();
                try {
                    while (slides.hasNext()) {
                        writeSlide(packageWriter, (ISlide) slides.next(), this.context);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(slides, IDisposable.class)) {
                        ((IDisposable) slides).dispose();
                    }
                }
                // The presentation part body is serialized only after masters, notes master,
                // handout master and slides have parts and relationships.
                new PresentationPartWriter(presentationPart, this.context).savePresentation(presentation);
                writePresentationProperties(packageWriter, presentation);
                writeViewProperties(packageWriter, presentation);
                writeCustomProperties(packageWriter, presentation);
                writeVbaProject(packageWriter, presentation, format);
                // The presentation's own theme is written if no master already produced it, then
                // linked from the presentation part through the theme-part map.
                writeTheme(packageWriter, presentation.getMasterTheme(), this.context);
                packageWriter.getPresentationPart().getRelationships().add((RelatedPart) this.context.getThemeParts().get_Item(presentation.getMasterTheme()));
                writeTableStyles(packageWriter, presentation);
                // Signatures are written last among parts, after all content parts exist.
                writeDigitalSignatures(packageWriter, presentation, this.context);
                // The writer fills the zip package, which is then copied to the caller's stream.
                // The writer is disposed before the zip package in the finally blocks below, and
                // both are disposed even on failure.
                packageWriter.write(zipPackage);
                zipPackage.writeTo(seekableStream);
            } finally {
                if (packageWriter != null) {
                    packageWriter.dispose();
                }
            }
        } finally {
            if (zipPackage != null) {
                zipPackage.dispose();
            }
        }
    }

    /**
     * Same as getSlideTextWithRelations with relations included.
     */
    public final String getSlideText(BaseSlide baseSlide) {
        return getSlideTextWithRelations(baseSlide, true);
    }

    /**
     * Serializes one slide of any supported kind into a fresh writer that is not saved, and
     * returns the part's full URI followed by a summary of its relationships. It replaces
     * this.context, runs in a new context with default options and no interruption token, and
     * ignores the written flag.
     */
    public final String getSlideTextWithRelations(BaseSlide baseSlide, boolean includeRelations) {
        PackageWriter packageWriter = new PackageWriter();
        this.context = new DocumentContext(packageWriter, baseSlide.getPresentation(), null, new PptxOptions(), InterruptionToken.getNone());
        // Reserves names for all slides first so the serializer can resolve references to other
        // slides.
        Iterator it = baseSlide.getPresentation().getSlides().iterator();
        try {
            while (it.hasNext()) {
                Slide slide = (Slide) it.next();
                this.context.getSlideNames().addItem(slide,
                        StringHelper.concat(new String[]{"/ppt/slides/slide", Int32.toString(this.context.nextSlideNumber()), ".xml"}));
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Any base slide that is not a Slide is registered with an empty name, so its part is
        // created from that empty name below.
        if (!ObjectCasts.isInstanceOf(baseSlide, Slide.class)) {
            this.context.getSlideNames().addItem(baseSlide, "");
        }
        RelatedPart part;
        // The runtime type picks the content type and serializer; masters are written without
        // their layouts, and any type not listed here throws NotImplementedException.
        if (ObjectCasts.isInstanceOf(baseSlide, Slide.class)) {
            part = packageWriter.createPart((String) this.context.getSlideNames().get_Item(baseSlide), null, new SlideContentType());
            new SlideSerializer(part, this.context, baseSlide).writeSlide((ISlide) ObjectCasts.castTo(baseSlide, Slide.class));
        } else if (ObjectCasts.isInstanceOf(baseSlide, LayoutSlide.class)) {
            part = packageWriter.createPart((String) this.context.getSlideNames().get_Item(baseSlide), null, new LayoutContentType());
            new LayoutSlideSerializer(part, this.context, baseSlide).write(ObjectCasts.castTo(baseSlide, LayoutSlide.class));
        } else if (ObjectCasts.isInstanceOf(baseSlide, MasterSlide.class)) {
            part = packageWriter.createPart((String) this.context.getSlideNames().get_Item(baseSlide), null, new MasterContentType());
            new MasterSlideSerializer(part, this.context, baseSlide).writeMaster(ObjectCasts.castTo(baseSlide, MasterSlide.class), false);
        } else if (ObjectCasts.isInstanceOf(baseSlide, NotesSlide.class)) {
            part = packageWriter.createPart((String) this.context.getSlideNames().get_Item(baseSlide), null, new NotesContentType());
            new NotesSlideSerializer(part, this.context, baseSlide).write(ObjectCasts.castTo(baseSlide, NotesSlide.class));
        } else if (ObjectCasts.isInstanceOf(baseSlide, MasterNotesSlide.class)) {
            part = packageWriter.createPart((String) this.context.getSlideNames().get_Item(baseSlide), null, new NotesMasterContentType());
            new MasterNotesSerializer(part, this.context, baseSlide).writeMasterNotesSlide(ObjectCasts.castTo(baseSlide, MasterNotesSlide.class));
        } else {
            if (!ObjectCasts.isInstanceOf(baseSlide, MasterHandoutSlide.class)) {
                throw new NotImplementedException();
            }
            part = packageWriter.createPart((String) this.context.getSlideNames().get_Item(baseSlide), null, new HandoutMasterContentType());
            new HandoutMasterSerializer(part, this.context, baseSlide).write(ObjectCasts.castTo(baseSlide, MasterHandoutSlide.class));
        }
        String str = StringHelper.empty;
        if (includeRelations) {
            Iterator relationships = part.getRelationships().iterator();
            try {
                while (relationships.hasNext()) {
                    Relationship relationship = (Relationship) relationships.next();
                    // Relationships whose id starts with "slide" are skipped. A relationship with
                    // a target part contributes "; " and the part's hash, and one without a target
                    // contributes "; " and its id; the id is used even when it is null.
                    if (relationship.getId() != null && StringHelper.startsWith(relationship.getId(), "slide")) {
                        continue;
                    }
                    if (relationship.getTargetPart() != null) {
                        str = StringHelper.concat(str, StringHelper.concat(new String[]{"; ", Int64Helper2.format(relationship.getTargetPart().getHash())}));
                        continue;
                    }
                    str = StringHelper.concat(str, StringHelper.concat(new String[]{"; ", relationship.getId()}));
                }
            } finally {
                if (ObjectCasts.isDisposable(relationships, IDisposable.class)) {
                    ((IDisposable) relationships).dispose();
                }
            }
        }
        // With relations on, two kept relationships (one whose target hash is 42, one with no
        // target and id rId3) give the URI followed by "; 42; rId3"; with relations off, the
        // result is just the URI.
        return StringHelper.concat(new String[]{part.getFullUri(), str});
    }

    /**
     * Writes the chart series entries for the embedded resources onto the presentation part, then
     * calls ensureSeriesNode for each resource through the context's package writer. Because it
     * uses this.context, it must run after the context is created.
     */
    private void writeEmbeddedResources(IPresentation iPresentation, RelatedPart relatedPart) {
        PresentationData presentationData = ((Presentation) iPresentation).getPresentationData();
        ChartSeriesWriter.writeSeriesEntries(relatedPart, presentationData.getEmbeddedResources(), presentationData.getEntryList());
        Iterator it = presentationData.getEmbeddedResources().iterator();
        try {
            while (it.hasNext()) {
                EmbeddedResource embeddedResource = (EmbeddedResource) it.next();
                ChartSeriesWriter.ensureSeriesNode(this.context.getPackageWriter(), embeddedResource);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }
}
