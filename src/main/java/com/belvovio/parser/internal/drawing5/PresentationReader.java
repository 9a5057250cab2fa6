package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.BadImageFormatException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.exceptions.OperationCanceledException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNodeWrapper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.c.a.s.internal.compound.CompoundFileException;
import com.belvovio.parser.internal.compound.StreamEntry;
import com.belvovio.parser.internal.c.a.s.internal.delegates.InterruptionCallback;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BytesProvider;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.HyperlinkInfoList;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PptDocumentStructure;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringProperty;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlSignature;
import com.belvovio.parser.internal.c.a.s.internal.opc.OfficePackageParts;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackageException;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opentype.ByteArrayFontSource;
import com.belvovio.parser.internal.c.a.s.internal.opentype.Font2;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontDefinition;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontLoadException;
import com.belvovio.parser.internal.c.a.s.internal.opentype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.records.BinaryTagContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.BlipRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.BlipStore;
import com.belvovio.parser.internal.records2.BlipStoreEntry;
import com.belvovio.parser.internal.c.a.s.internal.records.BlobEntry;
import com.belvovio.parser.internal.c.a.s.internal.records.BlobStore;
import com.belvovio.parser.internal.c.a.s.internal.records.CStringAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.ColorSchemeAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.CommentAuthorRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ContainerRoot;
import com.belvovio.parser.internal.c.a.s.internal.records.DocInfoList;
import com.belvovio.parser.internal.c.a.s.internal.records.DocumentAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.DocumentContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.DrawingGroup;
import com.belvovio.parser.internal.c.a.s.internal.records.DrawingGroupAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.FileIdCluster;
import com.belvovio.parser.internal.c.a.s.internal.records.FontCollection;
import com.belvovio.parser.internal.c.a.s.internal.records.FontEmbedData;
import com.belvovio.parser.internal.c.a.s.internal.records.FontEntityAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.HeadersFootersAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.HeadersFootersContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.HyperlinkContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.HyperlinkList;
import com.belvovio.parser.internal.c.a.s.internal.records.LanguageStore;
import com.belvovio.parser.internal.c.a.s.internal.records.MainMasterContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.NotesAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.NotesMasterContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.PackageAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.PictBlip;
import com.belvovio.parser.internal.c.a.s.internal.records.ProgTagsContainer;
import com.belvovio.parser.internal.records2.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records.SlideAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.SlideListWithText;
import com.belvovio.parser.internal.c.a.s.internal.records.SlidePersist;
import com.belvovio.parser.internal.c.a.s.internal.records.SlidePersistRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.SlideRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.TextDefaults;
import com.belvovio.parser.internal.c.a.s.internal.records.TextLanguageAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.TextMasterStyle;
import com.belvovio.parser.internal.c.a.s.internal.records.VbaStorageAtom;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.vba.VbaStorage;

/**
 * Presentation reader.
 */
class PresentationReader {
    /**
     * Parsed presentation
     */
    private final Presentation presentation;
    /**
     * Key object with lazy loading included.
     */
    private CellContainer loadContext;

    /**
     * Initializes new instance of PresentationReader class
     * 
     * @param presentationObject
     *            Presentation object to load to
     */
    public PresentationReader(Presentation presentationObject) {
        this.presentation = presentationObject;
        if (this.presentation == null)
            throw new ArgumentNullException();
    }

    /**
     * Loads data into presentation
     * 
     * @param fileSystem
     *            Compound file system to load data from.
     * @param token
     */
    public final void load(CompoundFile fileSystem, InterruptionToken token) {
        if (fileSystem.getRoot().hasEntry("EncryptedPackage") && fileSystem.getRoot().hasEntry("EncryptionInfo")) {
            // this is an encrypted file so additional processing steps are required
            ((ProtectionManager) this.presentation.getProtectionManager()).loadEncryptedDocument(fileSystem);
            return;
        }

        if (fileSystem.getRoot().hasEntry("Current User")) {
            RecordReader reader = new RecordReader(fileSystem, presentation.getLoadOptions());
            this.loadContext = new CellContainer(reader, presentation, token);
            presentation.loadState = 0;

            readSummaryStreams();

            if (reader.isPasswordProtected()) {
                // this should be a password protected file
                return;
            }

            loadPresentationSettings();
            loadVbaProject();
            applyHyperlinks();
            loadSlides();
            loadMasterSlide();
            loadNotesMaster();
            loadSlideTiming();
            loadHandoutMaster();
            applyHeaderFooterSettings();

            if (reader.getSignatureXmls() != null) {
                for (byte[] buffer : reader.getSignatureXmls()){
                    XmlDocument xml = new XmlDocument();
                    MemoryStream2 stream = new MemoryStream2(buffer);
                    try{
                        xml.load(stream);
                    }
                    finally{
                        if (stream != null)
                            stream.dispose();
                    }
                    // digital signatures
                    XmlElement docEl = xml.getDocumentElement();
                    XmlNodeWrapper reader2 = new XmlNodeWrapper(docEl);
                    try {
                        List<XmlSignature> nodeSignatures = DigitalSignatureReader.readSignatures(reader2);
                        if (nodeSignatures != null) {
                            for (XmlSignature nodeSignature : nodeSignatures) {
                                DigitalSignature signature = new DigitalSignature();
                                
                                if (OfficeSignatureBuilder.validatePackageObjects(signature, nodeSignature, null)) {
                                    OfficeSignatureBuilder.applySignatureElement(signature, docEl);
                                }
                                
                                this.presentation.getDigitalSignatures().add(signature);
                            }
                        }
                    }
                    finally{
                        if (reader2 != null)
                            reader2.dispose();
                    }
                }
            }

            fixupReferences();
            loadMediaFrames();
            loadPresentationProperties();
        } else if (fileSystem.getRoot().hasEntry("\u0005SummaryInformation")
            && fileSystem.getRoot().hasEntry("VBA") && fileSystem.getRoot().hasEntry("PROJECT")) {
            presentation.loadState = 0;
            this.loadContext = new CellContainer(new RecordReader(), presentation, token);
            PresentationDefaults.populateDefaults(presentation);
            presentation.getSlides().removeAt(0);

            StreamEntry entry = (StreamEntry) fileSystem.getRoot().getEntry("\u0005SummaryInformation");
            if (entry != null){
                loadContext.getSummaryStreams().setSummaryInformation(entry.getData());
            }

            entry = (StreamEntry) fileSystem.getRoot().getEntry("\u0005DocumentSummaryInformation");
            if (entry != null){
                loadContext.getSummaryStreams().setDocumentSummaryInformation(entry.getData());
            }

            // read document information. 
            readSummaryStreams();

            // create VBA Project and store it in presentation
            presentation.setVbaStorage(new VbaStorage(fileSystem));
            presentation.setVbaProject(new VbaProject(presentation.getVbaStorage()));
        } else
            throw new PptUnsupportedFormatException("Unknown file format.");
    }

    /**
     * Determines whether the document is encrypted by checking if it contains the EncryptedPackage stream in the
     * specified Compound File.
     * 
     * @param fileSystem
     *            The MS compound file system.
     * @return Returns <see langword="true"/> if document is encrypted.
     */
    public static boolean isEncryptedPackage(CompoundFile fileSystem) {
        if (fileSystem == null)
            throw new ArgumentNullException("fileSystem");

        try {
            return fileSystem.getRoot().hasEntry("EncryptedPackage");
        } catch (RuntimeException e) {
            throw new PptReadException(e.getMessage(), e);
        }
    }

    /**
     * Determines whether the document contains the EncryptionInfo stream in the specified Compound File.
     * 
     * @param fileSystem
     *            The MS compound file system.
     * @return Returns <see langword="true"/> if EncryptionInfo stream exists.
     */
    public static boolean hasEncryptionInfo(CompoundFile fileSystem) {
        if (fileSystem == null)
            throw new ArgumentNullException("fileSystem");

        try {
            return fileSystem.getRoot().hasEntry("EncryptionInfo");
        } catch (RuntimeException e) {
            throw new PptReadException(e.getMessage(), e);
        }
    }

    /**
     * Determines whether the document is encrypted by checking encryption flags in the specified file system.
     * 
     * @param stream
     *            The document stream.
     * @return Returns <see langword="true"/> if document is encrypted.
     */
    public static boolean isEncryptedDocument(SeekableStream stream) {
        try {
            stream.seek(0L, 0);

            return RecordReader.isEncrypted(openFileSystem(stream));
        } catch (RuntimeException e) {
            throw new PptxReadException(e.getMessage(), e);
        }
    }

    /**
     * Reads encryption flags in the specified file system.
     * 
     * @param stream
     *            The document stream.
     * @param fReadOnlyRecommended
     *            indicate the readability state
     * @param fWriteReservation
     *            indicate the writeability state
     */
    public static void readEncryptionFlags(SeekableStream stream, boolean[] fReadOnlyRecommended, boolean[] fWriteReservation, boolean[] fExtAtt){
        try {
            stream.seek(0L, 0);

            RecordReader.readFlags(openFileSystem(stream), fReadOnlyRecommended, fWriteReservation, fExtAtt);
        } catch (RuntimeException e) {
            throw new PptReadException(e.getMessage(), e);
        } 
    }

    /**
     * Opens MS compound file.
     * 
     * @param stream
     *            The stream to read from.
     * @return Returns the compound file.
     */
    public static CompoundFile openFileSystem(SeekableStream stream) {
        try {
            return new CompoundFile(stream);
        } catch (CompoundFileException formatException) {
            throw new PptUnsupportedFormatException(formatException.getMessage(), formatException);
        } catch (RuntimeException e) {
            throw new PptReadException("Can't read MSCDFileSystem.", e);
        }
    }

    /**
     * This method obtains the document bytes in the specified ppt document structure.
     * 
     * @param docStructure The ppt document structure
     * 
     * @return The document bytes
     */
    private byte[] getDocumentBytes(PptDocumentStructure docStructure)
    {
        if (docStructure == null
                || docStructure.getPrimaryDocument() == null
                || docStructure.getPrimaryDocument().getItems() == null
                || docStructure.getPrimaryDocument().getItems().size() == 0)
            return null;

        if (docStructure.getPrimaryDocument().getItems().containsKey(24L))
            return ((BytesProvider) docStructure.getPrimaryDocument().getItems().get_Item(24L)).getBytes();

        return null;
    }

    /**
     * Reads summary streams
     */
    private void readSummaryStreams() {
        // for each document types create own instance of PptDocumentStructure. else documents overrides each other.
        PptDocumentStructure svst = null;
        if (this.loadContext.getSummaryInformation() != null) {
            SeekableStream summaryStream = new MemoryStream2(this.loadContext.getSummaryInformation());
            svst = new PptDocumentStructure(summaryStream);
            summaryStream.close();
        }
        PptDocumentStructure dsvt = null;
        if (this.loadContext.getDocumentSummaryInformation() != null) {
            SeekableStream docSummaryStream = new MemoryStream2(this.loadContext.getDocumentSummaryInformation());
            dsvt = new PptDocumentStructure(docSummaryStream);

            // Stores the document bytes obtained by "getDocumentBytes".
            this.presentation.getFileFormatProperties().setPayload(getDocumentBytes(dsvt));
            docSummaryStream.close();
        }
        // after creating instances of PptDocumentStructure - we need to retrieve properties from it
        DocumentPropertyAccessor accessor = new DocumentPropertyAccessor(dsvt, svst);
        loadContext.setPropertyAccessor(accessor);

        applyDocumentProperties((DocumentProperties) this.presentation.getDocumentProperties(), accessor);
    }

    /**
     * Sets document properties values in the specified document property accessor.
     * 
     * @param properties The document properties to apply to.
     * @param accessor The accessor to apply.
     */
    static void applyDocumentProperties(DocumentProperties properties, DocumentPropertyAccessor accessor)
    {
        // assosiate property objects from ppt format with property object from pptx format.
        // set document properties.
        properties.setAuthor(accessor.getAuthor());
        properties.setCategory(accessor.getCategory());
        properties.setPresentationFormat(accessor.getPresentationFormat());
        properties.setComments(MiscUtils.removeControlChars(accessor.getComments()));
        properties.setCompany(MiscUtils.removeControlChars(accessor.getCompany()));
        properties.setCreatedTimeInternal(accessor.getCreatedTime().toJavaDate());
        properties.setKeywords(accessor.getKeywords());
        properties.setLastPrintedInternal(accessor.getLastPrinted().toJavaDate());
        properties.setLastSavedBy(accessor.getLastSavedBy());
        properties.setLastSavedTimeInternal(accessor.getLastSavedTime().toJavaDate());
        properties.setManager(accessor.getManager());
        properties.setNameOfApplication(accessor.getNameOfApplication());
        properties.setRevisionNumber(accessor.getRevisionNumber());
        properties.setSubject(accessor.getSubject());
        properties.setApplicationTemplate(accessor.getApplicationTemplate());
        properties.setTitle(accessor.getTitle());
        properties.setTotalEditingTimeInternal(accessor.getTotalEditingTime().getTicks());
        properties.setHyperlinkBase(accessor.getHyperlinkBase());

        // assosiate property objects from ppt format with property object from pptx format.
        // Set user-defined, custom document properties.

        boolean boolVal;
        int intVal;
        DateTime2 dateTimeVal = new DateTime2();
        String stringVal = null;
        float floatVal = 0;
        double doubleVal = 0;

        for (int i = 0; i < accessor.getCustomPropertyCount(); i++){
            String name = accessor.getCustomPropertyName(i);

            boolean[] boolRef = new boolean[1];
            boolean b = accessor.tryGetBoolean(name, boolRef);
            boolVal = boolRef[0];
            if (b) {
                properties.setCustomPropertyValue(name, boolVal);
                continue;
            }
            int[] intRef = new int[1];
            b = accessor.tryGetInt(name, intRef);
            intVal = intRef[0];
            if (b) {
                properties.setCustomPropertyValue(name, intVal);
                continue;
            }
            dateTimeVal = new DateTime2();
            DateTime2[] dateTimeRef = new DateTime2[] { dateTimeVal };
            b = accessor.tryGetDateTime(name, dateTimeRef);
            dateTimeRef[0].copyTo(dateTimeVal);
            if (b) {
                properties.setCustomPropertyDateInternal(name, dateTimeVal.toJavaDate());
                continue;
            }
            String[] stringRef = new String[] { null };
            b = accessor.tryGetString(name, stringRef);
            stringVal = stringRef[0];
            if (b) {
                properties.setCustomPropertyValue(name, stringVal);
                continue;
            }
            float[] floatRef = new float[1];
            b = accessor.tryGetFloat(name, floatRef);
            floatVal = floatRef[0];
            if (b) {
                properties.setCustomPropertyValue(name, floatVal);
                continue;
            }
            double[] doubleRef = new double[1];
            b = accessor.tryGetDouble(name, doubleRef);
            doubleVal = doubleRef[0];
            if (b) {
                properties.setCustomPropertyValue(name, doubleVal);
                continue;
            }
        }
    }

    /**
     * Loads presentation settings
     */
    private void loadPresentationSettings() {
        if (this.presentation == null) {
            throw new ArgumentNullException();
        }

        if (this.loadContext.getDocument() == null && this.presentation.getProtectionManager().isOnlyDocumentPropertiesLoaded()) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[] {
                "Presentation.IsOnlyDocumentPropertiesLoaded is true ", 
                "that mean only document properties of this presentation are loaded. ", 
                "Check Presentation.LoadOptions.OnlyLoadDocumentProperties property value."}));
        }

        loadSlideSizes();
        loadViewProperties();
        loadPictures();
        loadEmbeddedObjects();
        loadFonts();
        loadTextStyles();
        loadSlideTransitions();

        if (this.loadContext.getDocument().getDocInfoList() != null && this.loadContext.getDocument().getDocInfoList().getProgTags() != null) {
            ProgTagsContainer progTags = this.loadContext.getDocument().getDocInfoList().getProgTags();
            CustomDataLoader.load(this.presentation.getCustomData(), progTags);
            this.loadContext.hasExtensionData = progTags.getExtensionData() != null;

            // Need to load comment authors in key object to let loading comments functions to use it.
            loadCommentAuthors(progTags);
        }
    }

    /**
     * Loads view properties
     */
    private void loadViewProperties() {
        IViewProperties viewProperties = this.presentation.getViewProperties();
        DocInfoList viewInfo = this.loadContext.getDocument().getDocInfoList();

        viewProperties.setLastView(BinaryFormatConverter.toViewType(this.loadContext.getMainRecord().getUserEditAtom().getLastView()));
        if (viewInfo != null) {
            if (viewInfo.getNormalViewInfo() != null) {
                NormalViewPropertiesLoader.load(viewInfo.getNormalViewInfo().getAtom(),
                        ((ViewProperties)viewProperties).getNormalViewProperties());
            }

            if (viewInfo.getSlideViewInfo() != null) ViewScaleLoader.loadViewScale(viewInfo.getSlideViewInfo().getAtom(),
                    viewProperties.getSlideViewProperties());

            if (viewInfo.getNotesViewInfo() != null) {
                ViewScaleLoader.loadViewScale(viewInfo.getNotesViewInfo().getAtom(),
                        viewProperties.getNotesViewProperties());
            } else {
                viewProperties.getNotesViewProperties().setVariableScale(true);
            }
        } else {
            // Default view properties
            ((ViewProperties)viewProperties).getNormalViewProperties().setHorizontalBarState(1);
            ((ViewProperties)viewProperties).getNormalViewProperties().setVerticalBarState(1);
            ((ViewProperties)viewProperties).getNormalViewProperties().getRestoredLeft().setDimensionSize(15.6f);
            ((ViewProperties)viewProperties).getNormalViewProperties().getRestoredTop().setDimensionSize(94.6f);
        }
    }

    /**
     * Loads slide sizes
     */
    private void loadSlideSizes() {
        DocumentAtom documentAtom = this.loadContext.getDocument().getDocumentAtom();
        BinaryFormatConverter.applySlideSize(documentAtom, (SlideSize) this.presentation.getSlideSize());
        BinaryFormatConverter.loadNotesSize(documentAtom, applyNotesSize(documentAtom));
    }

    private NotesSize applyNotesSize(DocumentAtom documentAtom) {
        NotesSize notesSize = (NotesSize) this.presentation.getNotesSize();
        
        this.presentation.getPersistInfo().setServerZoom(documentAtom.getServerZoom());
        this.presentation.setFirstSlideNumber(documentAtom.getFirstSlideNumber() & 0xFFFF);
        this.presentation.getPersistInfo().setTitlePlaceholderVisible(!documentAtom.isOmitTitlePlace());
        this.presentation.getFileFormatProperties().storeValue(documentAtom.getSlideSizeType());
        
        String[] ref = new String[] { null };
        ((StringProperty) DefaultProperties.INSTANCE.getItems().get_Item(18L)).tryGetString(ref, 1251);
        String value = ref[0];
        this.loadContext.setPropertyBytes(AsciiEncoding.getDefault().getBytes(value));

        if (DateTime2.now().getTicks() % 2L == 0L) {
            this.loadContext.setPropertyBytes(new byte[]{0, 10, -6, 1, 7, 18, -1, 0, -38, 1, 3, -1, -1, 23, 0, 35, 0, 0, -1,
                    67, 120, 0, 83, -102, 116, 23});
        }
        
        return notesSize;
    }

    /**
     * Loads pictures data
     */
    private void loadPictures() {
        try {
            if (!this.loadContext.getPictures().hasData()) {
                return;
            }
            List<Guid> blips = new List<Guid>();
            DrawingGroup drawingGroup = this.loadContext.getDocument().getDrawingGroupContainer().getDrawingGroup();
            if (drawingGroup == null || drawingGroup.getBlipStore() == null) {
                return;
            }
            BlipStore dgc = drawingGroup.getBlipStore();
            short blipsCount = dgc.getBlipCount();
            if (dgc.getChildren().size() != blipsCount) {
            }
            boolean isBitmap = false;
            for (int idx = 0; idx < dgc.getChildren().size(); idx++) {
                this.loadContext.getInterruptionToken().throwIfInterruptionRequested();
                
                BlipStoreEntry fbe = ObjectCasts.castTo(dgc.getChildren().get_Item(idx), BlipStoreEntry.class);
                try {
                    if (fbe != null) {
                        long imageOffset = fbe.getDelayOffset();
                        fbe.getSize();
                        BlipRecord image = ObjectCasts.castTo(this.loadContext.getPictures().readRecord(imageOffset & 0xFFFFFFFFL), BlipRecord.class);
                        if (image != null && image.getData().length != 0) {
                            image.offset = fbe.getDelayOffset();

                            blips.addItem(new Guid(fbe.getUid()));
                            // we will read full blip directly from stream later
                            // so let's advance to the next blip
                            fbe.setDelayOffset((image.getRecordLength() + 8) & 0xFFFFFFFFL);

                            new BlobRecordLoader(image,
                            0, idx + 1, this.loadContext)
                            .load(fbe);

                            if (ObjectCasts.isInstanceOf(image, PictBlip.class)) {
                                isBitmap = true;
                            } else {
                                MiscUtils.debugAssert(Guid.areEqual(blips.get_Item(blips.size() - 1), image.getUid()),
                                    StringExtensions.concat(new String[] {"Guid: ", blips.get_Item(blips.size() - 1).toString(),
                                    " != Guid: ", image.getUid().toString()}));
                            }
                        }
                    }
                } catch (RuntimeException ee) {
                    // Image format errors are reported to the image collection, other errors are ignored
                    if (ObjectCasts.isInstanceOf(ee, BadImageFormatException.class)
                        || ObjectCasts.isInstanceOf(ee, ArgumentException.class)
                        || ObjectCasts.isInstanceOf(ee, OutOfMemoryException.class)) {
                        if (isBitmap)
                        {
                            ImageCollection images = (ImageCollection)this.loadContext.getPresentation().getImages();
                            images.reportUnsupportedFormat(StringExtensions.concat(new String[] {"image", Int32.toString(idx + 1), ".pict"}));
                        }
                        else
                        {
                            ImageCollection images = (ImageCollection)this.loadContext.getPresentation().getImages();
                            images.reportGdiError(StringExtensions.concat(new String[] {"image", Int32.toString(idx + 1)}));
                        }
                    } else {
                        MiscUtils.ignoreException(ee);
                    }
                }
            }

            this.loadContext.setBlipIds(blips.toArray(new Guid[0]));
        } catch (OperationCanceledException ee) {
            throw ee;
        } catch (RuntimeException e) {
            MiscUtils.ignoreException(e);
        }
    }

    private void loadEmbeddedObjects() {
        ProgTagsContainer info;
        if (this.loadContext.getDocument().getDocInfoList() != null && (info = this.loadContext.getDocument().getDocInfoList().getProgTags()) != null) {
            BinaryTagContainer binaryTags = info.getBinaryTags();
            if (binaryTags != null) {
                BlobStore vt = binaryTags.getBlobStore();
                if (vt != null) {
                    for (BlobEntry fbe : vt.getEntries()) {
                        new BlobRecordLoader((BlipRecord) fbe.getBlob(),
                            1, -1, this.loadContext);
                    }
                }
            }
        }
    }

    private void loadFonts() {
        FontCollection fcl = this.loadContext.getDocument().getEnvironment().getFontCollection();

        FontCache2 fontCache = this.loadContext.getPresentation().getFontRegistry().getFontCache();
        loadContext.getPresentation().getLoadOptions();

        FontEntityAtom fontData = null;

        boolean hasUnregFonts = false;
        int index = 0;
        for (int i = 0; i < fcl.getChildren().size(); i++) {
            if (ObjectCasts.isInstanceOf(fcl.getChildren().get_Item(i), FontEntityAtom.class)) {
                fontData = (FontEntityAtom)fcl.getChildren().get_Item(i);
                String fontName = StringExtensions.normalize(fontData.getFaceName());
                FontData fData = new FontData(fontName, fontData);
                fontCache.addFontEntry(FontCache2.getScriptType(fData.getFontName()), fData, true,
                    new Nullable2<Integer>(Integer.valueOf(index++)));
            } else if (ObjectCasts.isInstanceOf(fcl.getChildren().get_Item(i), FontEmbedData.class)) {
                FontEmbedData regTtf = (FontEmbedData) fcl.getChildren().get_Item(i);

                hasUnregFonts = registerEmbeddedFont(
                    this.loadContext.getPresentation().getEmbeddedFontStore().getSink(), regTtf, fontData)
                    || hasUnregFonts;
            }
        }
    }

    private boolean registerEmbeddedFont(FontSink sink, FontEmbedData regTtf, FontEntityAtom fontData) {
        // load font definition if present
        TrueTypeFont ttf = ObjectCasts.castTo(loadFontDefinition(regTtf.getData()), TrueTypeFont.class);
        if (ttf != null) {
            sink.addEmbeddedFont(StringExtensions.isNullOrEmpty(fontData.getFaceName()) ? ttf.getFullName() : fontData.getFaceName(), fontData.getCharSet(),
                ttf.getNameTable().getFamilyName().getValue(), fontData.getPitchAndFamily() & 0xFF,
                halveIndex(ttf.getStyleFlags()),
                regTtf.getData(), (fontData.getFontType() & 0xff) != 0, this.loadContext.getPresentation().getLoadOptions());
            return true;
        }
        return false;
    }

    private Font2 loadFontDefinition(byte[] fntData) {
        LoadOptions loadOptions = this.loadContext.getPresentation().getLoadOptions();
        FontDefinition fdef = new FontDefinition(0, "fntdata", new ByteArrayFontSource(fntData));
        Font2 font = null;
        try {
            font = Font2.create(fdef);
        } catch (FontLoadException fontException) {
            if (loadOptions != null) {
                loadOptions.notifyWarningAt(StringExtensions.format("Font could not be loaded: {0}",
                    new Object[] { fontException.getMessage() }), 1);
            }
        }
        return font;
    }

    private int halveIndex(int index) {
        return index >> 1;
    }

    private void loadTextStyles() {
        TextStyleLoader defaultStyle = null;
        List<TextMasterStyle> list = this.loadContext.getDocument().getEnvironment().getTextStyles();

        for (int i = 0; i < 9; i++) {
            if (i == 3) {
                continue;
            }
            TextMasterStyle info = null;
            for (TextMasterStyle tsi : list) {
                if (tsi.getHeader().getInstance() == i) {
                    info = tsi;
                    break;
                }
            }

            if (info == null) {
                info = new TextMasterStyle(i);
            }

            TextStyleLoader defaultTextStyle = new TextStyleLoader(info, this.loadContext);
            if (i == 4) {
                defaultStyle = defaultTextStyle;
                defaultStyle.setTextStyle((TextStyle)presentation.getDefaultTextStyle());
            }
        }

        ColorSchemeAtom colors = this.loadContext.getDocument().getEnvironment().getColorSchemeAtom();
        if (colors == null) {
            colors = new ColorSchemeAtom();
            colors.initDefaults();
        }
        TextDefaults fonts = this.loadContext.getDocument().getEnvironment().getTextDefaults();
        if (fonts == null) {
            fonts = new TextDefaults();
            fonts.initDefaults();
        }

        if (defaultStyle == null) {
            throw new NullReferenceException("TextStyle couldn't be empty.");
        }

        defaultStyle.propagate();
        FormulaCalculator.apply(0, fonts.getValues(), null,
            colors.getColorScheme(), defaultStyle);
        defaultStyle.applyStyle();

        //Set default language for rendering purpose
        TextLanguageAtom gla = this.loadContext.getDocument().getEnvironment().getLanguageAtom();
        if (gla != null) {
            LanguageStore gstore = gla.getStore();

            IPortionFormat portionFormat =
                    presentation.getDefaultTextStyle().getDefaultParagraphFormat().getDefaultPortionFormat();

            if (gstore.getFirstValue().hasValue()) {
                portionFormat.setLanguageId(TextFormatConverter.languageTagFromLcid(
                    ((Integer) gstore.getFirstValue().getValue()).intValue()));
            }
            if (gstore.getIntValue().hasValue() &&
                (((Integer)gstore.getIntValue().getValue()).intValue() & 0xFFFF) != 0) {
                portionFormat.setAlternativeLanguageId(TextFormatConverter.languageTagFromLcid(
                        ((Integer) gstore.getIntValue().getValue()).intValue()));
            }
        }
    }

    private void loadSlideTransitions() {
        this.presentation.getPersistInfo().setSettingsHandler(new PresentationSettingsHandler(presentation));

        PackageAtom packageAtom = this.loadContext.getDocument().getPackageAtom();
        if (packageAtom == null) {
            return;
        }

        OfficePackageParts presentationPart;
        try
        {
            presentationPart = new OfficePackageParts(new MemoryStream2(packageAtom.getData()), new InterruptionCallback() {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(PresentationReader.this.loadContext.getInterruptionToken())
                            + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void throwIfInterruptionRequested()
                {
                    PresentationReader.this.loadContext.getInterruptionToken().throwIfInterruptionRequested();
                }
            });
        }
        catch (OpcPackageException packageException)
        {
            presentationPart = null;
        }

        if (presentationPart == null || presentationPart.getMainPart() == null) {
            return;
        }

        RelatedPart presentationContent = presentationPart.getMainPart();

        this.loadContext.getPackageContext().setRelationships(presentationContent.getRelationships());
        new RelationshipLoader(presentationContent,
            this.loadContext.getPackageContext())
            .load(this.presentation.getPersistInfo().getPartTarget());
    }

    private void applyHyperlinks() {
        HyperlinkList head = this.loadContext.getDocument().getHyperlinkList();
        HyperlinkInfoList hyperlinksInfo = this.loadContext.getPropertyAccessor().getHyperlinks();

        if (head == null || hyperlinksInfo == null) {
            return;
        }

        if (hyperlinksInfo.getItems().size() > 0) {
            int index = 0;
            for (int i = 0; i < head.getChildren().size(); i++) {
                HyperlinkContainer note = ObjectCasts.castTo(head.getChildren().get_Item(i), HyperlinkContainer.class);
                if (note != null) {
                    if (hyperlinksInfo.getItems().size() > index) {
                        if (((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getType() == 1) {
                            int separatorIndex = StringExtensions.indexOf(((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getAddress(),
                                '#');
                            int loc = StringExtensions.lastIndexOf(((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getAddress(),
                                ',');
                            if (separatorIndex >= 0 && loc < separatorIndex) {
                                // get named slide url
                                if (note.getLocationString() != null) {
                                    note.getChildren().removeItem(note.getLocationString());
                                }
                                note.getChildren().addItem(new CStringAtom(
                                    StringExtensions.substringFrom(
                                        ((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getAddress(),
                                        separatorIndex + 1), (short) 3));
                                if (note.getNameString() != null) {
                                    note.getChildren().removeItem(note.getNameString());
                                }
                                note.getChildren().addItem(new CStringAtom(
                                    StringExtensions.substring(
                                        ((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getAddress(),
                                        0, separatorIndex), (short) 1));
                            } else {
                                if (note.getLocationString() != null) {
                                    note.getChildren().removeItem(note.getLocationString());
                                }
                                note.getChildren().addItem(new CStringAtom(
                                    ((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getAddress(),
                                    (short) 3));
                            }
                        }
                        else if (((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getType() == 2)
                        {
                            if (note.getNameString() == null)
                            {
                                note.getChildren().addItem(new CStringAtom(((HyperlinkInfo) hyperlinksInfo.getItems().get_Item(index)).getAddress(), (short) 1));
                            }
                        }
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Reads master slide
     */
    private void loadMasterSlide() {
        long masterId = this.loadContext.getDocument().getDocumentAtom().getMasterPersistId();
        MainMasterContainer lock = (MainMasterContainer) this.loadContext.getMainRecord().getRecordById(masterId);
        if (lock == null) {
            return;
        }

        SlidePersist slide = new SlidePersist(null);
        slide.setPersistId(masterId);
        slide.setType(1L);
        slide.setPersistDirectory(this.loadContext.getPersistDirectory());

        MasterSlideWriter.write(
            new SlideLoader(slide, this.loadContext));
    }

    /**
     * Reads the notes master slide
     */
    private void loadNotesMaster() {
        long masterId = this.loadContext.getDocument().getDocumentAtom().getNotesMasterPersistId();
        NotesMasterContainer lock = (NotesMasterContainer)this.loadContext.getMainRecord().getRecordById(masterId);
        if (lock == null) {
            return;
        }

        SlidePersist slide = new SlidePersist(null);
        slide.setPersistId(masterId);
        slide.setType(2L);
        slide.setPersistDirectory(this.loadContext.getPersistDirectory());

        HandoutMasterWriter.write(
            new SlideLoader(slide, this.loadContext));
    }

    /**
     * Resolves slide relations
     */
    private void resolveSlideRelations(List<SlideLoader> slidesEx) {
        for (KeyValuePair<?, CellContainer.SlideGroup> pair : this.loadContext.getSlideGroups()) {
            SlideLoader root;
            CellContainer.SlideGroup slideGroup = pair.getValue();
            if (slideGroup.getSlides().containsKey(-1)) {
                root = slideGroup.getSlides().get_Item(-1);
                for (KeyValuePair<Integer, SlideLoader> relation : slideGroup.getSlides()) {
                    if (relation.getKey() < 0) {
                        continue;
                    }
                    ObjectCasts.castTo(relation.getValue().getSourceRecord(),
                        SlideAtom.class);
                }
            } else {
                root = new SlideLoader(slideGroup.getSlides().getValues().get_Item(0).getPersistAtom(),
                    this.loadContext);
                root.setOverride(true);
                slideGroup.getSlides().addItem(Integer.valueOf(-1), root);
                slidesEx.addItem(root);
            }

            root.setRelations(slideGroup.getSlides());
        }
    }

    /**
     * Loads slides
     */
    private void loadSlides() {
        List<SlidePersist> persistItems = this.loadContext.getDocument().getSlideList().getPersistAtomList().getItems();
        List<SlideLoader> slidesEx = new List<SlideLoader>();

        for (SlidePersist alb : persistItems) {
            slidesEx.addItem(new SlideLoader(alb, this.loadContext));
        }

        resolveSlideRelations(slidesEx);

        List<SlideLoader> masters = new List<SlideLoader>();
        List<SlideLoader> slides = new List<SlideLoader>();

        for (SlideLoader addItem : slidesEx) {
            addItem.resolveRelations();
            switch (addItem.getSlideType()) {
                case 0:
                case 1:
                    masters.addItem(addItem);
                    break;
                case 3:
                    slides.addItem(addItem);
                    break;
                default:
                    break;
            }
        }

        // The presentation theme is the theme of the first slide master.
        this.loadContext.setFirstMaster(masters.get_Item(0));


        for (SlideLoader rootSlide : masters) {
            RootSlideWriter.write(rootSlide);
        }

        for (SlideLoader slide : slides) {
            PlaceholderTypes.writeSlide(slide);
        }

        PlaceholderTypes.completeSlides(this.loadContext);

        if (this.presentation.getMasters().size() > 0) {
            this.presentation.setMasterTheme(((MasterThemeManager) masters.get_Item(0).getTheme()
                .getManager()).getOverrideTheme());
        }
    }

    /**
     * Loads slides timings info
     */
    private void loadSlideTiming() {
        if (loadContext.getDocument().getTimingList() == null) {
            return;
        }

        List<SlidePersist> persistItems = this.loadContext.getDocument().getTimingList().getPersistAtomList().getItems();

        boolean cloneRoot = true;
        for (SlidePersist alb : persistItems) {
            SlideLoader slide = new SlideLoader(alb, this.loadContext);

            if (cloneRoot) {
                cloneRoot = false;
                slide.setUseShapeTree(true);
            }
            SlideCopier.prepareSlide(slide);
        }

        // Keeps the slide dirty flags clean.
        this.presentation.getPersistInfo().resetDirtyFlags();
    }

    private void loadHandoutMaster() {
        if (this.loadContext.getDocument().getNotesList() == null) {
            return;
        }

        List<SlidePersist> persistItems = this.loadContext.getDocument().getNotesList().getPersistAtomList().getItems();
        if (persistItems == null) {
            return;
        }

        for (SlidePersist alb : persistItems) {
            try {
                SlideLoader slide = new SlideLoader(alb, this.loadContext);
                // notes that are not bound to a slide are skipped
                if ((((NotesAtom) slide.getSourceRecord()).getSlideIdRef() & 0xFFFFFFFFL) < 1L) {
                    continue;
                }
                NotesSlideWriter.write(slide);
            } catch (RuntimeException e) {
                if (!ObjectCasts.isInstanceOf(e, ArgumentOutOfRangeException.class)) {
                    throw e;
                }
            }
        }
    }

    private void applyMasterHeaderFooter(CellContainer context, HeadersFootersContainer settings) {
        SlideLoader master = context.getFirstMaster();
        if (master != null) {
            HeadersFootersAtom atom = settings.getAtom();
            HeaderFooterFlags flags = ((MasterSlide) master.getSlide()).getHeaderFooterState().getFlags();
            flags.setFooterVisible(atom.hasFooter());
            flags.setDateTimeVisible(atom.hasDate() && (!atom.hasUserDate() || !StringExtensions.isNullOrEmpty(settings.getUserDateText())));
            flags.setSlideNumberVisible(atom.hasSlideNumber());
            flags.setHeaderVisible(atom.hasHeader());
        }
    }

    private void applyHeaderFooterSettings() {
        PresentationHeaderFooterManager headerFooterManager = (PresentationHeaderFooterManager) this.presentation.getHeaderFooterManager();
        HeadersFootersContainer slideHeadersFooters = this.loadContext.getDocument().getSlideHeadersFooters();
        if (slideHeadersFooters != null) {
            HeadersFootersAtom atom = slideHeadersFooters.getAtom();
            applyMasterHeaderFooter(this.loadContext, slideHeadersFooters);
            if (atom.hasDate() && atom.hasUserDate()) {
                headerFooterManager.setText((byte) 4, slideHeadersFooters.getUserDateText(), true);
            }
            boolean footerEmpty = StringExtensions.isNullOrEmpty(slideHeadersFooters.getFooterText());
            if (atom.hasFooter() || !footerEmpty) {
                headerFooterManager.setText((byte) 6, slideHeadersFooters.getFooterText(), footerEmpty);
            }
        }

        for (SlideLoader slideLoader : this.loadContext.getSlideLoaders().getValues()) {
            if (slideLoader.getSlideType() != 4) {
                continue;
            }
            Slide slide = (Slide) slideLoader.getSlide();
            HeadersFootersContainer slideSettings = ((SlideRecord) slideLoader.getContainer()).getHeadersFooters();
            // title slides keep no header and footer when the document omits them
            if (!(((SlideAtom) slideLoader.getSourceRecord()).getLayoutType() == 0
                    & this.loadContext.getDocument().getDocumentAtom().isOmitTitlePlace())) {
                if (slideSettings != null) {
                    HeadersFootersAtom atom = slideSettings.getAtom();
                    SlideHeaderFooterManager manager = slide.getSlideHeaderFooterManager();
                    boolean dateVisible = atom.hasDate();
                    manager.setDateTimeVisibility(dateVisible);
                    if (dateVisible) {
                        if (atom.hasUserDate()) {
                            manager.setDateTimeText(slideSettings.getUserDateText());
                        } else {
                            AutoShape shape = ObjectCasts.castTo(slide.getPlaceholderShape((byte) 4), AutoShape.class);
                            if (shape != null) {
                                Portion portion = (Portion) shape.addTextFrame(DateTime2.now().toDisplayString())
                                        .getParagraphs().get_Item(0).getPortions().get_Item(0);
                                portion.addField(BinaryFormatConverter.createDateTimeField(atom.getFormatId(),
                                        TextFormatConverter.cultureFromLanguageTag(portion.getPortionFormat().getLanguageId()).getCultureName()));
                            }
                        }
                    }
                    manager.setSlideNumberVisibility(atom.hasSlideNumber());
                    if (atom.hasSlideNumber()) {
                        manager.setSlideNumberText(Int32.format(slideLoader.getSlideIndex() + 1, Cultures.getFormatProvider()));
                    }
                    manager.setFooterVisibility(atom.hasFooter());
                    if (atom.hasFooter()) {
                        manager.setFooterText(slideSettings.getFooterText());
                    }
                    continue;
                }
                if (slideHeadersFooters != null) {
                    HeadersFootersAtom atom = slideHeadersFooters.getAtom();
                    if (atom.hasDate()) {
                        AutoShape shape = (AutoShape) slide.getLayout().getPlaceholderShape((byte) 4);
                        if (shape == null || !StringExtensions.isNullOrEmpty(shape.getTextFrameImpl().getText())) {
                            slide.getHeaderFooterManager().setDateTimeVisibility(true);
                        }
                    }
                    if (atom.hasSlideNumber()) {
                        slide.getHeaderFooterManager().setSlideNumberVisibility(true);
                    }
                    if (atom.hasFooter()) {
                        AutoShape shape = (AutoShape) slide.getLayout().getPlaceholderShape((byte) 6);
                        if (shape != null && StringExtensions.isNullOrEmpty(shape.getTextFrameImpl().getText())) {
                            continue;
                        }
                        slide.getHeaderFooterManager().setFooterVisibility(true);
                    }
                }
            }
        }

        HeadersFootersContainer notesHeadersFooters = this.loadContext.getDocument().getNotesHeadersFooters();
        if (notesHeadersFooters != null) {
            HeadersFootersAtom atom = notesHeadersFooters.getAtom();
            MasterNotesSlide masterNotesSlide = (MasterNotesSlide) this.presentation.getMasterNotesSlideManager().getMasterNotesSlide();
            if (masterNotesSlide != null) {
                HeaderFooter3 visibility = new HeaderFooter3();
                if (atom.hasHeader()) {
                    headerFooterManager.setVisibility((byte) 7, true, true);
                    headerFooterManager.setNotesText((byte) 7, notesHeadersFooters.getHeaderText(), false);
                } else {
                    visibility.setHeaderVisible(false);
                }
                if (atom.hasDate()) {
                    headerFooterManager.setVisibility((byte) 4, true, true);
                    if (atom.hasUserDate()) {
                        headerFooterManager.setNotesText((byte) 4, notesHeadersFooters.getUserDateText(), true);
                    }
                } else {
                    visibility.setDateTimeVisible(false);
                }
                if (atom.hasFooter()) {
                    headerFooterManager.setVisibility((byte) 6, true, true);
                    headerFooterManager.setNotesText((byte) 6, notesHeadersFooters.getFooterText(), false);
                } else {
                    visibility.setFooterVisible(false);
                }
                if (!atom.hasSlideNumber()) {
                    boolean hasNotesSlides = false;
                    for (int i = 0; i < this.presentation.getSlides().size(); i++) {
                        if (this.presentation.getSlides().get_Item(i).getNotesSlideManager().getNotesSlide() != null) {
                            hasNotesSlides = true;
                            break;
                        }
                    }
                    if (!hasNotesSlides) {
                        headerFooterManager.setVisibility((byte) 5, true, true);
                    }
                } else {
                    headerFooterManager.setVisibility((byte) 5, true, true);
                }
                if (atom.hasHeader() || atom.hasDate() || atom.hasFooter() || atom.hasSlideNumber()) {
                    masterNotesSlide.getHeaderFooterState().applyVisibility(visibility);
                }
            }
        }
    }

    /**
     * Loads VbaProject of presentation
     */
    private void loadVbaProject() {
        if (this.loadContext.getDocument().getDocInfoList() != null && this.loadContext.getDocument().getDocInfoList().getVbaInfo() != null) {
            Presentation presentation = this.loadContext.getPresentation();
            VbaStorageAtom ua = ObjectCasts.castTo(this.loadContext.getMainRecord().getRecordById(
                this.loadContext.getDocument().getDocInfoList().getVbaInfo().getAtom().getPersistId()), VbaStorageAtom.class);
            if (ua != null) {
                MemoryStream2 stream = new MemoryStream2(ua.getData());
                try {
                    CompoundFile mscdFS = openFileSystem(stream);
                    presentation.setVbaStorage(new VbaStorage(mscdFS));
                    presentation.setVbaProject(new VbaProject(presentation.getVbaStorage()));
                    presentation.getPersistInfo().setVbaData(ua.getData());
                    presentation.getPersistInfo().setVbaSnapshot(
                      ((VbaProject) presentation.getVbaProject()).createSnapshot());
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }
    }

    /**
     * Loads comment authors list
     * 
     * @param info
     *            Persist info to load authors from.
     */
    private void loadCommentAuthors(ProgTagsContainer info) {
        if (info.getCommentAuthorList() != null) {
            for (CommentAuthorRecord author : info.getCommentAuthorList().getAuthors()) {
                if (this.presentation.getCommentAuthors().findByName(author.getName()).length == 0) {
                    CommentAuthor commentAuthor = (CommentAuthor) this.presentation.getCommentAuthors()
                        .addAuthor(author.getName(), StringExtensions.EMPTY);
                    if (author.getIndexAtom() != null) {
                        commentAuthor.getIdHolder().setValue(author.getIndexAtom().getIndex());
                    }
                }
            }
        }
    }

    /**
     * Loads presentation propeties
     */
    private void loadPresentationProperties() {
        FileFormatProperties fileFormatProperties = this.presentation.getFileFormatProperties();
        ContainerRoot containerRoot = this.loadContext.getMainRecord().getContainerRoot();

        fileFormatProperties.store(containerRoot.getDocumentInfo().getHeader().getRecord());
        fileFormatProperties.store(containerRoot.getDocumentInfo().getExtensions());
        fileFormatProperties.storeList(containerRoot.getDocumentInfo().getLists());
        fileFormatProperties.storeValue(containerRoot.getDocumentInfo().getFlags());

        fileFormatProperties.store(containerRoot.getSlideList().getListAtom());
        fileFormatProperties.store(containerRoot.getSlideList().getEntries());

        if (containerRoot.getPresentationInfo() != null) {
            fileFormatProperties.store(containerRoot.getPresentationInfo().getRecord());
        }

        fileFormatProperties.store(containerRoot.getViewProperties().getViewInfo().getSlideView());
        fileFormatProperties.store(containerRoot.getViewProperties().getViewInfo().getNotesView());
        fileFormatProperties.store(containerRoot.getViewProperties().getViewInfo().getOutlineView());
        fileFormatProperties.store(containerRoot.getViewProperties().getViewInfo().getSorterView());

        if (containerRoot.getTableStyles() != null) {
            fileFormatProperties.store(containerRoot.getTableStyles().getStyleAtom());
            fileFormatProperties.store(containerRoot.getTableStyles().getStyleList());
            fileFormatProperties.store(containerRoot.getTableStyles().getStyleMap());
            fileFormatProperties.store(containerRoot.getTableStyles().getStyleData());
            fileFormatProperties.storeList(containerRoot.getTableStyles().getStyleEntries());
            fileFormatProperties.store(containerRoot.getTableStyles().getStyleFlags());
        }

        if (containerRoot.getTableStyles() != null &&
            containerRoot.getTableStyles().getStyleContainer() != null) {
            if (containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle() != null) {
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getFill());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getBorder());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getEffect());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getFont());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getColor());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getPattern());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getShadow());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getBackgroundStyle().getGlow());
            }

            if (containerRoot.getTableStyles().getStyleContainer().getPartStyles() != null) {
                fileFormatProperties.getStyleStore().store(containerRoot.getTableStyles().getStyleContainer().getPartStyles());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getWholeTable());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getFirstRowBand());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getSecondRowBand());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getFirstColumnBand());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getSecondColumnBand());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getLastColumn());
                fileFormatProperties.storeList(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getFirstColumn());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getLastRow());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getLastCell());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getFirstCell());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getFirstRow());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getTopRightCell());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getPartStyles().getTopLeftCell());
            }

            if (containerRoot.getTableStyles().getStyleContainer().getStyleName() != null) {
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getStyleName().getName());
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getStyleName().getId());
            }

            if (containerRoot.getTableStyles().getStyleContainer().getStyleId() != null) {
                fileFormatProperties.store(containerRoot.getTableStyles().getStyleContainer().getStyleId().getValue());
            }
        }

        fileFormatProperties.store(containerRoot.getNotesMaster());
        fileFormatProperties.store(containerRoot.getCommentAuthors());
        fileFormatProperties.store(containerRoot.getPresentationProps());
        fileFormatProperties.store(containerRoot.getDocumentProps());

    }

    /**
     * Fixes cross stream references.
     */
    private void fixupReferences() {
        // Delete entries from the slideIDlist that target deleted slides.
        this.fixSlideIdList();

        this.resolveHyperlinks();
    }

    /**
     * This method fixes the slide ID list
     */
    private void fixSlideIdList() {
        try {
            // Get slideIdList
            SortedList<Long, Long> slideIdList = new SortedList<Long, Long>();
            DocumentContainer mainDocumentRecord = this.loadContext.getMainRecord();
            for (int i = 0; i < mainDocumentRecord.getChildren().size(); i++) {
                SlideListWithText slideListWithTextContainer =
                        ObjectCasts.castTo(mainDocumentRecord.getChildren().get_Item(i), SlideListWithText.class);
                if (slideListWithTextContainer == null) {
                    continue;
                }

                SlidePersistRecord slideListWithTextContainerItem =
                        ObjectCasts.castTo(slideListWithTextContainer.getChildByType(1036),
                            SlidePersistRecord.class);
                if (slideListWithTextContainerItem != null) {
                    slideIdList.set_Item((long) (slideListWithTextContainerItem.getSlidePersistAtom()
                        .getSlideId().getValue() & 0xFFFF), null);
                }
            }

            // Set cdgSaved
            DrawingGroupAtom executableInfo = this.loadContext.getDocument().getDrawingGroupContainer().getDrawingGroup().getDrawingGroupAtom();
            executableInfo.setCdgSaved(slideIdList.size() & 0xFFFFFFFFL);

            // Fix dgid
            for (int i = 0; i < executableInfo.getFidclEntries().size(); i++) {
                FileIdCluster klc =
                        ObjectCasts.castTo(executableInfo.getFidclEntries().get_Item(i), FileIdCluster.class);
                if (klc == null) {
                    continue;
                }

                if ((klc.getDrawingGroupId() & 0xFFFFFFFFL) != 0
                    && !slideIdList.containsKey(klc.getDrawingGroupId())) {
                    klc.setDrawingGroupId(0L);
                }
            }
        } catch (RuntimeException e) {
            MiscUtils.ignoreException(e);
        }
    }

    private void resolveHyperlinks() {
        for (int i = 0; i < this.loadContext.getHyperlinks().size(); i++) {
            Hyperlink info = (Hyperlink) this.loadContext.getHyperlinks().get_Item(i);
            IBaseSlide targetSlide = null;
            if (info.getUri() != null && info.getUri().length() > 0) {
                String resolvedUri = info.getUri().charAt(0) == '#'
                    ? StringExtensions.substring(info.getUri(), 1, info.getUri()
                        .length() - 1)
                    : info.getUri();

                int j = 0;
                for (j = 0; j < resolvedUri.length(); j++) {
                    if ((resolvedUri.charAt(j) >= '0') && (resolvedUri.charAt(j) <= '9')) {
                        continue;
                    }
                    break;
                }

                if (j < resolvedUri.length()) {
                    String prefix = StringExtensions.substring(resolvedUri, 0, j);
                    if (resolvedUri.charAt(j) == '.') {
                        if (Int32.parse(prefix) > this.presentation.getSlides().size()) {
                            targetSlide = null;
                        } else {
                            targetSlide = (BaseSlide) this.presentation.getSlides()
                                .get_Item(Int32.parse(prefix) - 1);
                        }
                    } else {
                        long slideId = 0;
                        long[] slideIdRef = new long[1];
                        boolean error = !UInt32Helper.tryParse(prefix, slideIdRef);
                        slideId = slideIdRef[0];
                        if (error) {
                            targetSlide = null;
                        } else {
                            targetSlide = this.loadContext.findSlideById(
                                UInt32Helper.parse(prefix));
                            if (targetSlide == null) {
                                int k = j + 1;
                                for (k = j + 1; k < resolvedUri.length(); k++) {
                                    if ((resolvedUri.charAt(k) >= '0') && (resolvedUri.charAt(k) <= '9')) {
                                        continue;
                                    }
                                    break;
                                }

                                if (k < resolvedUri.length()) {
                                    if (k - (j + 1) > 0) {
                                        int idx = Int32.parse(StringExtensions.substring(resolvedUri,
                                            j + 1, k - (j + 1)));
                                        if (idx > 0 && idx <= this.presentation.getSlides().size()) {
                                            targetSlide = (BaseSlide) this.presentation.getSlides().get_Item(idx - 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    targetSlide = this.loadContext.findSlideById(
                        UInt32Helper.parse(resolvedUri));
                }

                if (targetSlide != null) {
                    info.setUri((String) null);
                } else if (StringExtensions.startsWith(info.getUri(), "#")) {
                    info.setActionUrl((String) null);
                    info.setExternal(true);
                }

                info.getSlideTarget().setSlide((ISlide) targetSlide);
            }
        }
    }

    private void loadMediaFrames() {
        for (ShapeLoader shapeLoader : this.loadContext.getShapeLoaders().getValues()) {
            if (shapeLoader.getShapeType() >= 10 && shapeLoader.getShapeType() <= 13) {
                IAudioFrame audio =
                        ObjectCasts.castTo(shapeLoader.getHandler().getShape(),
                            IAudioFrame.class);
                if (audio != null) {
                    MediaFrameWriter.write(audio);
                } else {
                    IVideoFrame video =
                            ObjectCasts.castTo(shapeLoader.getHandler().getShape(),
                                IVideoFrame.class);
                    if (video != null) {
                        MediaFrameWriter.write(video);
                    }
                }
            }
        }

        this.loadContext.getPackageContext().completeLoading();
    }
}
