/*
 * Represents a whole word-processing document as the root of a node tree and ties loading, saving,
 * page layout, rendering, printing, protection and revision tracking to it. Constructors either
 * load an embedded empty-document template or pass a file or stream to loadFromStream. That method
 * tries a declared format, falls back to format detection, then runs a load task and post-load
 * processing. Saves go through saveCore and saveWithContext, which build a ConversionContext,
 * normalize the tree and hand it to a saver; stream saves first write into an in-memory buffer.
 * Several helpers are created lazily and set to null in deepCloneCore so a clone rebuilds its own,
 * while the page layout is built on demand and reused until something clears it.
 */
package com.belvovio.parser.internal.rendering2;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.print.attribute.AttributeSet;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.DateTimeFactory;
import com.belvovio.parser.internal.core.api.words.internal.DefaultTextShaper;
import com.belvovio.parser.internal.core.api.words.internal.DirectoryHelper;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.FileDataSource;
import com.belvovio.parser.internal.core.api.words.internal.LayoutRenderer;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.OleCompoundFile;
import com.belvovio.parser.internal.chart.render.internal.PageContent;
import com.belvovio.parser.internal.chart.render.internal.PathUtil;
import com.belvovio.parser.internal.core.api.words.internal.PrintJobSettings;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.ResourceLoader;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.core.api.words.internal.UriHelper;

/**
 * Root node of the tree, through which other code reaches settings, styles and layout; it also
 * counts revision nesting so tracking can be paused while internal edits run.
 */
public class Document extends DocumentBase<Node> implements IDocumentModel, IDocumentVisitable {
    /**
     * Null until setComplianceInfo is called; getCompliance then reports 0 and deepCloneCore skips
     * copying it.
     */
    private CompatibilityTracker complianceInfo;
    private DocumentContext documentContext;
    /**
     * Created by the int constructor, which every other constructor chains to before loading, so
     * load, save, print and watermark steps can append their operation codes.
     */
    private OperationLog operationLog;
    private BuiltInDocumentProperties builtInProperties = new BuiltInDocumentProperties();
    private CustomDocumentProperties customProperties;
    private GlossaryDocument glossaryDocument;
    private Theme theme;
    private CustomXmlPartCollection customXmlParts = new CustomXmlPartCollection();
    private CustomPartCollection packageCustomParts = new CustomPartCollection();
    private DigitalSignatureCollection digitalSignatures = new DigitalSignatureCollection();
    private Frameset frameset;
    private byte[] macroBytes;
    private ByteArrayStream savedStream;
    private byte[] signatureBytes;
    private byte[] macroProjectBytes;
    private ArrayList<CommandRecord> certificates;
    private ArrayList<CustomSignature> customSignatures;
    private int macroVersion;
    private VbaProject vbaProject;
    /**
     * Set only by the file-name constructor; stream-based loads leave it null.
     */
    private String originalFileName;
    private String savedFileName;
    private int originalLoadFormat;
    private String baseUri;
    private LoadContext loadContext;
    private LayoutSettings layoutCache = new LayoutSettings();
    private LayoutOptions layoutOptions = new LayoutOptions();
    private SectionCollection sections;
    private MailMerge mailMerge;
    /**
     * Built on demand by updatePageLayout and set back to null when content or layout settings
     * change, so the next getPageLayout(true) rebuilds it.
     */
    private PageLayout pageLayout;
    private Map<ShapeBase, ShapeRenderInfo> shapeRenderMap;
    private DocumentWriterBase<Object> objectCache;
    private FootnoteOptions footnoteOptions;
    private EndnoteOptions endnoteOptions;
    private RevisionCollection revisions;
    private HashMap<FieldStart, FieldResult2> fieldResultMap;
    /**
     * Source of nextId values; the first call returns 256000000 and each later call returns one
     * more.
     */
    private int idCounter = 256000000;
    private FieldOptions fieldOptions;
    private DocumentHeader renderContext;
    private boolean trackingRevisions;
    /**
     * Nesting counters for paused tracking: revisionDepth for kind 0 and otherRevisionDepth for
     * kind 1, changed through incrementRevisionDepth and decrementRevisionDepth.
     */
    private int revisionDepth;
    private int otherRevisionDepth;
    private RevisionAuthor revisionAuthor;
    /**
     * Stays EMPTY until getTrackDate first runs, which fixes it to the current time for the rest
     * of this document's life.
     */
    private BorderStyles trackDate = BorderStyles.EMPTY;
    private FontSettings fontSettings;
    private FontProvider textMeasurer;
    private int revisionsView = 0;
    private TaskPaneCollection webExtensionTaskPanes = new TaskPaneCollection();
    private Watermark watermark;
    private PageExtractor pageExtractor;
    /**
     * Holds a stream position: the start position when a load begins, replaced by the end position
     * once the load task finishes; constructors pass it to MemoryMonitor.
     */
    private SourceReader sourceReader;
    private DocumentObserver documentObserver;

    /**
     * Mode 1 loads the embedded empty-document template and refreshes section properties; any
     * other mode only sets up the operation log and leaves the tree empty for a following
     * loadFromStream.
     */
    Document(int documentCtorMode) throws Exception {
        operationLog = new OperationLog();
        switch (documentCtorMode) {
            case 1:
                initEmptyDocument((LoadOptions) null);
                refreshSectionHeaders();
                break;
        }
    }

    /**
     * With increaseCredit false, internal loads such as template documents skip MemoryMonitor
     * tracking; the null check runs only after the empty chained construction has finished.
     */
    Document(ResourceStream stream, LoadOptions loadOptions, boolean increaseCredit)
            throws Exception {
        this(0);
        if (stream == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        }
        loadFromStream(stream, loadOptions);
        if (increaseCredit) {
            MemoryMonitor.getInstance().track(sourceReader.getPosition(), true);
        }
    }

    /**
     * Tracks the position recorded while the empty template was loaded.
     */
    public Document() throws Exception {
        this(1);
        MemoryMonitor.getInstance().track(sourceReader.getPosition(), true);
    }

    public Document(String fileName) throws Exception {
        this(fileName, null);
    }

    /**
     * The file's directory becomes the base URI for resolving relative references before anything
     * is read.
     */
    public Document(String fileName, LoadOptions loadOptions) throws Exception {
        this(0);
        NodeUtils.requireNotNullOrEmpty(fileName, "fileName");
        originalFileName = fileName;
        baseUri = PathUtil.getDirectory(fileName);
        // Only the resource-loading callback from the options decides how non-local paths are
        // opened.
        IResourceLoadingCallback callback = ((loadOptions != null) ? loadOptions.getResourceLoadingCallback()
                : null);
        ResourceStream stream;
        // A null stream means the callback skipped or cancelled the resource; construction then
        // ends with nothing loaded, and neither memory tracking nor the observer is set up.
        if ((stream = openStreamChecked(fileName, callback, true)) == null) {
            return;
        }
        // The stream is closed even when loading throws; tracking and the observer are set up only
        // after a successful load.
        try {
            loadFromStream(stream, loadOptions);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        MemoryMonitor.getInstance().track(sourceReader.getPosition(), true);
        documentObserver = new DocumentObserver(this);
        attachObserver(documentObserver);
    }

    Document(ResourceStream stream) throws Exception {
        this(stream, null);
    }

    public Document(InputStream stream) throws Exception {
        this(ResourceStream.wrap(stream));
    }

    /**
     * Behaves like the three-argument form with increaseCredit set to true.
     */
    private Document(ResourceStream stream, LoadOptions loadOptions)
            throws Exception {
        this(0);
        if (stream == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        }
        loadFromStream(stream, loadOptions);
        MemoryMonitor.getInstance().track(sourceReader.getPosition(), true);
    }

    public Document(InputStream stream, LoadOptions loadOptions) throws Exception {
        this(ResourceStream.wrap(stream), loadOptions);
    }

    public String getAttachedTemplate() {
        return getSettings().attachedTemplate;
    }

    /**
     * Null is rejected; an empty string is accepted and stored.
     */
    public void setAttachedTemplate(String value) {
        NodeUtils.requireNotNull(value, "value");
        getSettings().attachedTemplate = value;
    }

    public boolean getAutomaticallyUpdateStyles() {
        return getSettings().automaticallyUpdateStyles;
    }

    public void setAutomaticallyUpdateStyles(boolean value) {
        getSettings().automaticallyUpdateStyles = value;
    }

    /**
     * The stored flag holds the opposite of the public value, so getter and setter both negate it;
     * the grammar, spelling and statistics flags below use the same inversion.
     */
    public boolean getShadeFormData() {
        return !getSettings().shadeFormData;
    }

    public void setShadeFormData(boolean value) {
        getSettings().shadeFormData = !value;
    }

    public boolean getTrackRevisions() {
        return getSettings().trackRevisions;
    }

    public void setTrackRevisions(boolean value) {
        getSettings().trackRevisions = value;
    }

    public boolean getShowGrammaticalErrors() {
        return !getSettings().showGrammaticalErrors;
    }

    public void setShowGrammaticalErrors(boolean value) {
        getSettings().showGrammaticalErrors = !value;
    }

    public boolean getShowSpellingErrors() {
        return !getSettings().showSpellingErrors;
    }

    public void setShowSpellingErrors(boolean value) {
        getSettings().showSpellingErrors = !value;
    }

    /**
     * Stored as an int: any non-zero value reads as true, and the setter writes only 1 or 0.
     */
    public boolean getSpellingChecked() {
        return getSettings().spellingChecked != 0;
    }

    public void setSpellingChecked(boolean value) {
        getSettings().spellingChecked = ((value) ? 1 : 0);
    }

    public boolean getGrammarChecked() {
        return getSettings().grammarChecked != 0;
    }

    public void setGrammarChecked(boolean value) {
        getSettings().grammarChecked = ((value) ? 1 : 0);
    }

    /**
     * Node type 1 marks this root node; isAttribute below compares other nodes against type 2.
     */
    @Override
    public int getNodeType() {
        return 1;
    }

    public BuiltInDocumentProperties getBuiltInDocumentProperties() {
        return builtInProperties;
    }

    public TaskPaneCollection getWebExtensionTaskPanes() {
        return webExtensionTaskPanes;
    }

    /**
     * Created on first access with this document as owner, so the getter does not return null.
     */
    public CustomDocumentProperties getCustomDocumentProperties() {
        if (customProperties == null) {
            customProperties = new CustomDocumentProperties(this);
        }
        return customProperties;
    }

    /**
     * Created lazily and bound to this document; deepCloneCore clears it so a clone builds its
     * own.
     */
    public MailMerge getMailMerge() {
        if (mailMerge == null) {
            mailMerge = new MailMerge(this);
        }
        return mailMerge;
    }

    public int getProtectionType() {
        return getSettings().protectionSettings.getProtectionType();
    }

    /**
     * Lazily created view over this document's sections; later calls reuse the same collection
     * object.
     */
    public SectionCollection getSections() {
        if (sections == null) {
            sections = new SectionCollection(this);
        }
        return sections;
    }

    /**
     * Takes the first child of node type 2, searched non-recursively, or null when there is none;
     * getLastSection passes -1 to take it from the other end.
     */
    public Section getFirstSection() {
        return (Section) getChild(2, 0, false);
    }

    public Section getLastSection() {
        return (Section) getChild(2, -1, false);
    }

    public ViewOptions getViewOptions() {
        return getSettings().viewOptions;
    }

    public WriteProtection getWriteProtection() {
        return getSettings().writeProtection;
    }

    public CompatibilityOptions getCompatibilityOptions() {
        return getSettings().compatibilityOptions;
    }

    public MailMergeSettings getMailMergeSettings() {
        return getSettings().mailMergeSettings;
    }

    public void setMailMergeSettings(MailMergeSettings value) {
        NodeUtils.requireNotNull(value, "value");
        getSettings().mailMergeSettings = value;
    }

    public HyphenationOptions getHyphenationOptions() {
        return getSettings().hyphenationOptions;
    }

    /**
     * Goes through getRevisions, so the first call also creates the revision collection.
     */
    public boolean hasRevisions() {
        return getRevisions().getCount() != 0;
    }

    /**
     * Looks only at the VBA project; raw project bytes, certificates or signatures without a
     * project do not count here, unlike hasMacroData.
     */
    public boolean hasMacros() {
        return vbaProject != null;
    }

    public Watermark getWatermark() {
        if (watermark == null) {
            watermark = new Watermark(this, this);
        }
        return watermark;
    }

    /**
     * True when any one of project bytes, certificates or custom signatures is present; an empty
     * array or list counts as absent.
     */
    final boolean hasMacroData() {
        if (!hasMacroProjectBytes()) {
            if (!hasCertificates()) {
                if (!hasCustomSignatures()) {
                    return false;
                }
            }
        }
        return true;
    }

    final boolean hasMacroProjectBytes() {
        return (macroProjectBytes != null) && (macroProjectBytes.length > 0);
    }

    final boolean hasCertificates() {
        return (certificates != null) && (certificates.size() > 0);
    }

    final boolean hasCustomSignatures() {
        return (customSignatures != null) && (customSignatures.size() > 0);
    }

    public int getVersionsCount() {
        return getSettings().versionsCount;
    }

    /**
     * The stored integer is divided by 20, so a stored 720 reads as 36.0.
     */
    public double getDefaultTabStop() {
        int defaultTabStop;
        return (defaultTabStop = getSettings().defaultTabStop) / 20.0;
    }

    public void setDefaultTabStop(double value) {
        // Only negative values are rejected; 0.0 passes the check.
        if (value < 0.0) {
            throw new IllegalArgumentException(
                    "Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        getSettings().defaultTabStop = (NodeUtils.toInt(value));
    }

    /**
     * The first call installs a copy of the default theme through setTheme, which also attaches
     * it; getThemeValue returns the field without creating anything.
     */
    public Theme getTheme() {
        if (theme == null) {
            setTheme(Theme.getDefault().copy());
        }
        return theme;
    }

    @Override
    final Theme getThemeValue() {
        return theme;
    }

    /**
     * A null theme is stored without attaching anything.
     */
    final void setTheme(Theme theme) {
        this.theme = theme;
        if (this.theme != null) {
            this.theme.attach(this);
        }
    }

    public CustomXmlPartCollection getCustomXmlParts() {
        return customXmlParts;
    }

    /**
     * Null is rejected with the given parameter name; any other collection is stored as passed.
     */
    public void setCustomXmlParts(CustomXmlPartCollection value) {
        NodeUtils.requireNotNull(value, "customXmlParts");
        customXmlParts = value;
    }

    public CustomPartCollection getPackageCustomParts() {
        return packageCustomParts;
    }

    public void setPackageCustomParts(CustomPartCollection value) {
        NodeUtils.requireNotNull(value, "packageCustomParts");
        packageCustomParts = value;
    }

    final byte[] getMacroBytes() {
        return macroBytes;
    }

    final void setMacroBytes(byte[] macroBytes) {
        this.macroBytes = macroBytes;
    }

    final ByteArrayStream getSavedStream() {
        return savedStream;
    }

    final void setSavedStream(ByteArrayStream savedStream) {
        this.savedStream = savedStream;
    }

    final byte[] getSignatureBytes() {
        return signatureBytes;
    }

    final void setSignatureBytes(byte[] signatureBytes) {
        this.signatureBytes = signatureBytes;
    }

    final byte[] getMacroProjectBytes() {
        return macroProjectBytes;
    }

    final void setMacroProjectBytes(byte[] macroProjectBytes) {
        this.macroProjectBytes = macroProjectBytes;
    }

    final ArrayList<CommandRecord> getCertificates() {
        return certificates;
    }

    final void setCertificates(ArrayList<CommandRecord> certificates) {
        this.certificates = certificates;
    }

    final ArrayList<CustomSignature> getCustomSignatures() {
        return customSignatures;
    }

    final void setCustomSignatures(ArrayList<CustomSignature> customSignatures) {
        this.customSignatures = customSignatures;
    }

    final int getMacroVersion() {
        return macroVersion;
    }

    final void setMacroVersion(int macroVersion) {
        this.macroVersion = macroVersion;
    }

    @Override
    public VariableCollection getVariables() {
        return super.getVariables();
    }

    public GlossaryDocument getGlossaryDocument() {
        return glossaryDocument;
    }

    public void setGlossaryDocument(GlossaryDocument value) {
        glossaryDocument = value;
        glossaryDocument.attachTo(this);
        glossaryDocument = glossaryDocument;
    }

    final String getBaseUri() {
        return baseUri;
    }

    final void setBaseUri(String value) {
        baseUri = value;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    final String getSavedFileName() {
        return savedFileName;
    }

    public int getOriginalLoadFormat() {
        return originalLoadFormat;
    }

    /**
     * Only tracker values 0, 1 and 2 pass through; a missing tracker or any other value yields 0.
     */
    public int getCompliance() {
        if (complianceInfo == null) {
            return 0;
        }
        switch (complianceInfo.getCompliance()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    public DigitalSignatureCollection getDigitalSignatures() {
        return digitalSignatures;
    }

    public FontSettings getFontSettings() {
        return fontSettings;
    }

    public void setFontSettings(FontSettings value) {
        fontSettings = value;
    }

    /**
     * Falls back to the shared default instance without storing it, so getFontSettings still
     * returns null afterwards.
     */
    final FontSettings getFontSettingsOrDefault() {
        if (fontSettings != null) {
            return fontSettings;
        }
        return FontSettings.getDefaultInstance();
    }

    /**
     * Created once per document and reused; deepCloneCore clears it so a clone builds its own
     * measurer.
     */
    @Override
    final FontProvider getTextMeasurer() {
        if (textMeasurer == null) {
            textMeasurer = new FontProvider(this);
        }
        return textMeasurer;
    }

    /**
     * A new engine is built on every call. A text shaper factory from the layout options is
     * wrapped in an adapter; without one the default shaper is used, and the document's warning
     * callback is passed on.
     */
    @Override
    final LayoutEngine createLayoutEngine() {
        return new LayoutEngine(getTextMeasurer(),
                (getLayoutOptions().getTextShaperFactory() != null)
                        ? new TextShaperAdapter(getLayoutOptions().getTextShaperFactory())
                        : new DefaultTextShaper(),
                getWarningCallback());
    }

    public Frameset getFrameset() {
        return frameset;
    }

    final void setFrameset(Frameset frameset) {
        this.frameset = frameset;
    }

    public boolean getIncludeTextboxesFootnotesEndnotesInStat() {
        return !getSettings().includeTextboxesFootnotesEndnotesInStat;
    }

    public void setIncludeTextboxesFootnotesEndnotesInStat(boolean value) {
        getSettings().includeTextboxesFootnotesEndnotesInStat = !value;
    }

    final DocumentHeader getRenderContext() {
        return renderContext;
    }

    final void setRenderContext(DocumentHeader renderContext) {
        this.renderContext = renderContext;
    }

    /**
     * Post-increment returns the current counter and then advances it, so consecutive calls give
     * 256000000, 256000001 and so on.
     */
    final int nextId() {
        return idCounter++;
    }

    /**
     * Starts from the base-class clone, then replaces members with copies: property sets,
     * glossary, theme, compliance data, XML and custom parts, the VBA project and both layout
     * objects, while lazily built members are set to null.
     */
    @Override
    final Node deepCloneCore(boolean isUnchecked, CloneContext cloneContext) {
        Document document;
        (document = (Document) super.deepCloneCore(isUnchecked, cloneContext)).builtInProperties =
                (BuiltInDocumentProperties) builtInProperties.deepCopy();
        // getCustomDocumentProperties makes the source collection exist before copying, and the
        // copy is then re-pointed at the clone.
        document.customProperties = (CustomDocumentProperties) getCustomDocumentProperties()
                .deepCopy();
        document.customProperties.setDocument(document);
        // The setter is used so the cloned glossary is attached to the new document.
        if (glossaryDocument != null) {
            document.setGlossaryDocument(
                    (GlossaryDocument) glossaryDocument.deepCloneCore(true, cloneContext));
        }
        if (theme != null) {
            document.theme = theme.copy();
        }
        if (complianceInfo != null) {
            CompatibilityTracker complianceCopy = complianceInfo.copy();
            document.complianceInfo = complianceCopy;
        }
        document.customXmlParts = customXmlParts.deepClone();
        document.packageCustomParts = packageCustomParts.deepClone();
        if (vbaProject != null) {
            document.vbaProject = vbaProject.deepClone();
        }
        document.layoutOptions = layoutOptions.copy();
        document.layoutCache = layoutCache.copy();
        // Nulling these lazily built members makes their getters rebuild them for the clone on
        // first use.
        document.sections = null;
        document.mailMerge = null;
        document.pageLayout = null;
        document.shapeRenderMap = null;
        document.footnoteOptions = null;
        document.endnoteOptions = null;
        document.revisions = null;
        document.pageExtractor = null;
        document.textMeasurer = null;
        document.fieldResultMap = null;
        // A new author object with the same name and date keeps the clone's revision author
        // separate from the source's.
        if (revisionAuthor != null) {
            document.revisionAuthor =
                    new RevisionAuthor(revisionAuthor.getAuthor(), revisionAuthor.getDate());
        }
        // Runs on the clone, clearing the XML mapping of each structured document tag it contains.
        document.syncXmlMappings();
        // The clone's shading data is replaced by a copy taken from the source settings.
        document.getSettings().shadingData = getSettings().shadingData.copy();
        document.documentObserver = new DocumentObserver(document);
        return document;
    }

    public Document deepClone() {
        return (Document) deepClone(true);
    }

    /**
     * Takes node type 28 recursively, casts each node to StructuredDocumentTag and clears its XML
     * mapping.
     */
    private void syncXmlMappings() {
        NodeCollection childNodes;
        Iterator iterator = (childNodes = getChildNodes(28, true)).iterator();
        while (iterator.hasNext()) {
            StructuredDocumentTag tag;
            (tag = (StructuredDocumentTag) iterator.next()).getXmlMapping().clearMapping();
        }
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    @Override
    final int visitStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitDocumentStart(this);
    }

    @Override
    final int visitEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitDocumentEnd(this);
    }

    public void appendDocument(Document srcDoc, int importFormatMode) {
        appendDocument(srcDoc, importFormatMode, null);
    }

    /**
     * A new DocumentAppender bound to this document performs each append; null import options are
     * passed through unchanged.
     */
    public void appendDocument(Document srcDoc, int importFormatMode,
            ImportFormatOptions importFormatOptions) {
        DocumentAppender appender;
        (appender = new DocumentAppender(this)).appendDocument(srcDoc, importFormatMode,
                importFormatOptions);
    }

    /**
     * With null options, saveCore builds them from the file name.
     */
    public SaveOutputParameters save(String fileName) throws Exception {
        return save(fileName, null);
    }

    public SaveOutputParameters save(String fileName, int saveFormat) throws Exception {
        return save(fileName, SaveOptions.createSaveOptions(saveFormat));
    }

    /**
     * The file name must be non-empty only when the options say the save is not in memory; with
     * null options no check runs here.
     */
    public SaveOutputParameters save(String fileName, SaveOptions saveOptions) throws Exception {
        if (saveOptions != null) {
            if (!saveOptions.isInMemory()) {
                NodeUtils.requireNotNullOrEmpty(fileName, "fileName");
            }
        }
        return saveCore(null, fileName, saveOptions);
    }

    /**
     * Order matters: options are defaulted, a context is built, the save operation is logged and
     * the tree normalized before the optional save visitor attaches and the save runs; finishSave
     * runs after the parameters are produced.
     */
    private SaveOutputParameters saveCore(ResourceStream stream, String fileName, SaveOptions options)
            throws Exception {
        // When neither options nor a file name are given, DocSaveOptions are used.
        if (options == null) {
            options = ((fileName == null) ? new DocSaveOptions() : SaveOptions.createSaveOptions(fileName));
        }
        SaveOutputParameters parameters;
        ConversionContext context = new ConversionContext(this, stream, fileName, options);
        operationLog.add(NumberListParser.getSaveOperation(context.saveOptions.getSaveFormat()));
        DocumentNormalizer.normalize(this);
        DocumentSaveVisitor saveVisitor = null;
        // A save visitor is created only when the options ask for one, and its math shape map is
        // handed to the context before saving.
        if (options.needsSaveVisitor()) {
            (saveVisitor = new DocumentSaveVisitor()).attach(context);
            context.setMathShapeMap(saveVisitor.getMathShapeMap());
        }
        if (!options.isInMemory()) {
            if ((stream == null) && !StringHelper.isNullOrEmpty(fileName)) {
                throw new IllegalArgumentException(
                        "The arguments Stream and fileName cannot be null or empty string.");
            }
            if (stream == null) {
                String directory;
                if (StringHelper.isNullOrEmpty(directory = PathUtil.getDirectory(fileName))) {
                    if (!DirectoryHelper.exists(directory)) {
                        DirectoryHelper.create(directory);
                    }
                }
                // With a page-saving callback no file is opened here; otherwise the file source is
                // opened, exposed through the context, and closed even when the save fails.
                if (NumberListParser.getPageSavingCallback(options) != null) {
                    parameters = saveWithContext(context);
                } else {
                    FileDataSource fileSource;
                    ResourceStream fileStream = fileSource = NodeUtils.openFileSource(fileName);
                    try {
                        context.fileSource = fileSource;
                        parameters = saveWithContext(context);
                    } finally {
                        fileStream.close();
                    }
                }
            } else {
                // A caller-supplied stream is written directly and is not closed here.
                parameters = saveWithContext(context);
            }
        } else {
            // In-memory saves use neither the stream nor the file name at this level.
            parameters = saveWithContext(context);
        }
        if (saveVisitor != null) {
            saveVisitor.finishSave();
        }
        return parameters;
    }

    /**
     * Options that carry a warning callback overwrite the document's; otherwise the document's
     * existing callback is copied into the options. Null options change nothing.
     */
    private void syncWarningCallback(LoadOptions options) {
        if (options == null) {
            return;
        }
        if (options.getWarningCallback() != null) {
            setWarningCallback(options.getWarningCallback());
            return;
        }
        if (getWarningCallback() != null) {
            options.setWarningCallback(getWarningCallback());
        }
    }

    /**
     * The save writes into a memory buffer first; seeking back to 0 is needed because writing
     * leaves the position at the end, so the copy to the caller's stream starts at the first byte.
     */
    public SaveOutputParameters save(OutputStream stream, int saveFormat) throws Exception {
        ByteArrayStream buffer = new ByteArrayStream();
        SaveOutputParameters parameters = saveToStreamWithFormat(buffer, saveFormat);
        buffer.seek(0L);
        ListHelper.copy(buffer, stream);
        return parameters;
    }

    final SaveOutputParameters saveToStreamWithFormat(ResourceStream stream, int saveFormat) throws Exception {
        return saveToStream(stream, SaveOptions.createSaveOptions(saveFormat));
    }

    /**
     * Same buffering as the format-based overload, but with caller-supplied save options.
     */
    public SaveOutputParameters save(OutputStream stream, SaveOptions saveOptions) throws Exception {
        ByteArrayStream buffer = new ByteArrayStream();
        SaveOutputParameters parameters = saveToStream(buffer, saveOptions);
        buffer.seek(0L);
        ListHelper.copy(buffer, stream);
        return parameters;
    }

    /**
     * A null stream is rejected only for saves that are not in memory.
     */
    final SaveOutputParameters saveToStream(ResourceStream stream, SaveOptions options)
            throws Exception {
        if (!options.isInMemory()) {
            if (stream == null) {
                throw new NullPointerException(
                        "Value cannot be null.\r\nParameter name: stream");
            }
        }
        return saveCore(stream, null, options);
    }

    /**
     * Ensures minimum styles, adds a new Section when the document has none, then lets the first
     * section fill in its own minimum content.
     */
    public void ensureMinimum() {
        getStyles().ensureMinimum();
        Section firstSection;
        if ((firstSection = getFirstSection()) == null) {
            firstSection = (Section) appendChild(new Section(this));
        }
        firstSection.ensureMinimum();
    }

    public void acceptAllRevisions() throws Exception {
        getRevisions().acceptAll();
    }

    /**
     * Protection is applied first, then type-specific side effects, then syncTrackRevisions, which
     * may switch revision tracking on.
     */
    public void protect(int type) {
        getSettings().protectionSettings.protectWithoutPassword(type);
        applyProtectionSideEffects(type);
        syncTrackRevisions();
    }

    public void protect(int type, String password) {
        getSettings().protectionSettings.protect(type, password);
        applyProtectionSideEffects(type);
        syncTrackRevisions();
    }

    /**
     * Sets the protection type to -1 and re-syncs the tracking flag.
     */
    public void unprotect() {
        ProtectionSettings protectionSettings;
        (protectionSettings = getSettings().protectionSettings).setType(-1);
        syncTrackRevisions();
    }

    /**
     * Protection is removed only when the password validates; the return value reports whether it
     * did.
     */
    public boolean unprotect(String password) {
        boolean validatePassword;
        if (validatePassword = getSettings().protectionSettings.
                validatePassword(password)) {
            unprotect();
        }
        return validatePassword;
    }

    /**
     * Acts only when tracking is off: the flag becomes true exactly when the current protection
     * type is 0, so a flag that is already on is left on.
     */
    private void syncTrackRevisions() {
        if (!getTrackRevisions()) {
            setTrackRevisions(getProtectionType() == 0);
        }
    }

    public void updateWordCount() throws Exception {
        updateWordCount(false);
    }

    /**
     * The word count visitor runs first. For lines, the line-building flag is set, any layout
     * dropped, and a throwaway PDF save into memory forces a fresh layout whose line count is
     * stored; the flag is then cleared and the layout dropped again so later users build a normal
     * one.
     */
    public void updateWordCount(boolean updateLinesCount) throws Exception {
        accept(new WordCountVisitor());
        if (updateLinesCount) {
            layoutCache.setBuildingLines(true);
            pageLayout = null;
            saveToStream(new ByteArrayStream(), new PdfSaveOptions());
            getBuiltInDocumentProperties().setLines(this.getPageLayout(true).getLineCount());
            layoutCache.setBuildingLines(false);
            pageLayout = null;
        }
    }

    @Deprecated
    public void updateTableLayout() {
        // Runs calculateLayout on each table found recursively for which isInBody() is false, then
        // marks tables in the layout cache as dirty.
        NodeCollection collection;
        Iterator iterator = (collection = new NodeCollection<>(this, 5, true)).iterator();
        while (iterator.hasNext()) {
            Table table;
            if (!(table = (Table) iterator.next()).isInBody()) {
                table.calculateLayout();
            }
        }
        layoutCache.markTablesDirty(true);
    }

    public void updateListLabels() throws Exception {
        CommentIdFixer.process(this);
    }

    /**
     * After this, hasMacros and hasMacroData both report false and the macro version returns to 0.
     */
    public void removeMacros() {
        macroProjectBytes = null;
        certificates = null;
        customSignatures = null;
        vbaProject = null;
        macroVersion = 0;
    }

    /**
     * Field updating runs inside a document scope and a nested layout scope; the finally blocks
     * dispose the inner one first, even when updating throws.
     */
    public void updateFields() throws Exception {
        DocumentScope documentScope = new DocumentScope(this);
        try {
            LayoutScope layoutScope = new LayoutScope(this);
            try {
                getRange().updateFields();
            } finally {
                layoutScope.dispose();
            }
        } finally {
            documentScope.dispose();
        }
    }

    /**
     * Unlinking runs only inside a document scope, which is disposed even on failure.
     */
    public void unlinkFields() throws Exception {
        DocumentScope documentScope = new DocumentScope(this);
        try {
            getRange().unlinkFields();
        } finally {
            documentScope.dispose();
        }
    }

    public void normalizeFieldTypes() {
        getRange().normalizeFieldTypes();
    }

    /**
     * One StringBuilder with initial capacity 1024 is reused for every paragraph (node type 8,
     * recursive); the return value is the sum of the counts each joinRuns reports.
     */
    public int joinRunsWithSameFormatting() {
        Iterable childNodes = getChildNodes(8, true);
        StringBuilder builder = new StringBuilder(1024);
        int count = 0;
        for (Paragraph paragraph : (Iterable<Paragraph>) childNodes) {
            count += paragraph.joinRuns(builder);
        }
        return count;
    }

    /**
     * A single PathFlags instance processes each table found recursively under node type 5.
     */
    public void expandTableStylesToDirectFormatting() throws Exception {
        PathFlags expander = new PathFlags();
        Iterator iterator = getChildNodes(5, true).iterator();
        while (iterator.hasNext()) {
            expander.processTable((Table) iterator.next());
        }
    }

    public void cleanup() throws Exception {
        cleanup(new CleanupOptions());
    }

    /**
     * The glossary document, when present, is cleaned with the same options after the main
     * document.
     */
    public void cleanup(CleanupOptions options) throws Exception {
        CleanupRunner.run(this, options);
        if (getGlossaryDocument() != null) {
            CleanupRunner.run(getGlossaryDocument(), options);
        }
    }

    /**
     * Clears both the external schema list and the external references held in the settings.
     */
    public void removeExternalSchemaReferences() {
        getSettings().externalSchemas.clear();
        getSettings().externalReferences.clear();
    }

    /**
     * Tracking stays on until stopTrackRevisions; each start replaces the author and date used for
     * new revisions.
     */
    private void startTracking(String author, BorderStyles dateTime) {
        trackingRevisions = true;
        revisionAuthor = new RevisionAuthor(author, dateTime);
    }

    public void startTrackRevisions(String author, Date dateTime) {
        startTracking(author, BorderStyles.fromDate(dateTime));
    }

    /**
     * The current time is taken once, at this call, not per revision.
     */
    public void startTrackRevisions(String author) {
        startTracking(author, BorderStyles.now());
    }

    /**
     * Only the flag is cleared; the revision author from the last start stays set.
     */
    public void stopTrackRevisions() {
        trackingRevisions = false;
    }

    private void compareWith(Document document, String author, BorderStyles dateTime)
            throws Exception {
        compareWithOptions(document, author, dateTime, new CompareOptions());
    }

    public void compare(Document document, String author, Date dateTime) throws Exception {
        compareWith(document, author, BorderStyles.fromDate(dateTime));
    }

    /**
     * The author must be non-empty and becomes this document's revision author, which stays set
     * after the comparison. The page layout is dropped afterwards because comparing changes
     * content.
     */
    private void compareWithOptions(Document document, String author, BorderStyles dateTime,
            CompareOptions options) throws Exception {
        NodeUtils.requireNotNullOrEmpty(author, "author");
        revisionAuthor = new RevisionAuthor(author, dateTime);
        DocumentComparer.compare(this, document, options);
        pageLayout = null;
    }

    public void compare(Document document, String author, Date dateTime, CompareOptions options)
            throws Exception {
        compareWithOptions(document, author, BorderStyles.fromDate(dateTime), options);
    }

    /**
     * The template is loaded through the constructor with increaseCredit false, so MemoryMonitor
     * does not count it; the stream is closed even on failure.
     */
    public void copyStylesFromTemplate(String template) throws Exception {
        ResourceStream stream = ResourceLoader.open(template);
        try {
            copyStylesFromTemplate(new Document(stream, null, false));
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Copies the template's style collection into this document's styles; the template itself is
     * not changed by this document.
     */
    public void copyStylesFromTemplate(Document template) {
        getStyles().copyFrom(template.getStyles());
    }

    final RevisionAuthor getRevisionAuthor() {
        return revisionAuthor;
    }

    /**
     * A null base URI is treated as an empty string before the path is combined and normalized.
     */
    final String resolveBaseUri(String uri) throws Exception {
        String base;
        return PathUtil.normalizePath(PathUtil.combine((base = ((baseUri != null) ? baseUri : "")),
                uri));
    }

    /**
     * Only nodes whose type is 2 count as attributes.
     */
    @Override
    final boolean isAttribute(Node node) {
        if (node.getNodeType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * A stream whose length is zero or less produces the standard empty document instead of a
     * load; null options become default LoadOptions.
     */
    final void loadFromStream(ResourceStream stream, LoadOptions options) throws Exception {
        if (stream.length() <= 0L) {
            initEmptyDocument(options);
            return;
        }
        if (options == null) {
            options = new LoadOptions();
        }
        if (options.getWarningCallback() != null) {
            setWarningCallback(options.getWarningCallback());
        }
        // A declared format is tried first; on any exception the load is repeated with detection,
        // starting from the position the first attempt began at.
        if (options.getLoadFormat() != 0) {
            long position = stream.position();
            try {
                loadStreamCore(stream, options);
                return;
            } catch (Exception e) {
                // The declared format failed; retry with auto-detection
                (options = options.copy()).setLoadFormat(0);
                stream.seek(position);
                resetState();
            }
        }
        loadStreamCore(stream, options);
    }

    /**
     * Loads one stream: installs callbacks and settings, resolves the format, creates the load
     * task, then records the end position and runs post-load steps.
     */
    private void loadStreamCore(ResourceStream stream, LoadOptions options) throws Exception {
        try {
            FileFormatInfo info;
            // A stream already at its end is rewound to 0 so reading starts from the beginning.
            if (stream.position() == stream.length()) {
                stream.seek(0L);
            }
            // Callbacks, load context and font settings from the options are installed before
            // detection so they are active for the whole load.
            syncWarningCallback(options);
            LoadContext context = options.getLoadContext();
            loadContext = context;
            setResourceLoadingCallback(options.getResourceLoadingCallback());
            setFontSettings(options.getFontSettings());
            if (StringHelper.isNullOrEmpty(options.getBaseUri())) {
                baseUri = options.getBaseUri();
            }
            info = null;
            originalLoadFormat = options.getLoadFormat();
            // With format 0 the detector runs; its result replaces originalLoadFormat and its info
            // is passed on to the task.
            if (originalLoadFormat == 0) {
                FileFormatDetector detector;
                if ((info = (detector = new FileFormatDetector())
                        .detect(stream, options.getDetectOptions()))
                        .getLoadFormat() == 255) {
                    if (!NodeUtils.isEmptyStream(stream)) {
                        FileDataSource fileSource;
                        String extension = ((fileSource = NodeUtils.castOrNull(stream, FileDataSource.class)) !=
                                null) ? PathUtil.getExtension(fileSource.getName()).toLowerCase() : "";
                        if (!"".equals(extension)) {
                            if (!"".equals(extension)) {
                                if (!"".equals(extension)) {
                                    info.setLoadFormat(62);
                                    info.setLoadOptions(detector.getLoadOptions());
                                }
                            }
                        }
                    }
                }
                originalLoadFormat = info.getLoadFormat();
            }
            NumberListParser.setupProgress(originalLoadFormat, options.getWarningCallback(),
                    options.getProgressCallback());
            // The start position is recorded before the task reads; updateStreamPosition later
            // overwrites it with the end position.
            sourceReader = new SourceReader(stream.position());
            DocumentTask task = NumberListParser.createTask(stream, options, originalLoadFormat, info,
                    this);
            // The layout scope is disposed in the finally block whether loading succeeds, throws
            // or recurses for decryption.
            LayoutScope layoutScope = new LayoutScope(this);
            try {
                // An encrypted source is loaded again from its decrypted stream with the same
                // options; the recursive call sets up state anew and the outer call skips its own
                // post-load work.
                if (task.isEncrypted()) {
                    loadStreamCore(task.getDecryptedSource(), options);
                    return;
                }
                // Detect-only loads, such as the empty-document template, are not logged as load
                // operations.
                if (!options.isDetectOnly()) {
                    operationLog.add(NumberListParser.getLoadOperation(originalLoadFormat));
                }
                // Post-load processing and dirty-field updates run only after the task has read
                // everything and the end position is recorded.
                task.run();
                updateStreamPosition(stream);
                runPostLoad(options);
                if (options.getUpdateDirtyFields()) {
                    FieldDeleter.updateDirtyFields(this);
                }
            } finally {
                layoutScope.dispose();
            }
        } catch (Exception e) {
            Exception e1 = e;
            WrapperException wrapper;
            // A WrapperException with a cause is unwrapped so the caller sees the inner exception;
            // anything else goes through FileFormatUtil.wrapException before being thrown.
            if ((((wrapper = NodeUtils.castOrNull(e, WrapperException.class)) != null) &&
                    (wrapper.getCause() != null))) {
                throw (Exception) wrapper.getCause();
            }
            throw FileFormatUtil.wrapException(e1);
        }
    }

    /**
     * Hands the tree, options and resolved load format to a new TableMerger2.
     */
    private void runPostLoad(LoadOptions options) throws Exception {
        TableMerger2 merger;
        (merger = new TableMerger2()).process(this, options, originalLoadFormat);
    }

    private void updateStreamPosition(ResourceStream stream) throws Exception {
        sourceReader.setPosition(stream.position());
    }

    final LoadContext getLoadContext() {
        return loadContext;
    }

    /**
     * Same as openStreamChecked with local files allowed.
     */
    static ResourceStream openStream(String path, IResourceLoadingCallback callback) throws Exception {
        return openStreamChecked(path, callback, true);
    }

    /**
     * A non-URL path opens as a local file when allowed, without asking the callback. Otherwise a
     * callback decides: result 0 opens the path normally, 1 returns null, and 2 wraps the bytes
     * the callback put in the args unless it cancelled. With no callback the path is opened
     * directly.
     */
    static ResourceStream openStreamChecked(String path, IResourceLoadingCallback callback,
            boolean allowLocalFile) throws Exception {
        if (allowLocalFile && !UriHelper.isUrl(path)) {
            return NodeUtils.openFileStream(path);
        }
        if (callback != null) {
            ResourceLoadingArgs args = new ResourceLoadingArgs("", path, 2);
            switch (callback.resourceLoading(args)) {
                case 0:
                    return ResourceLoader.open(path);
                case 1:
                    return null;
                case 2:
                    if (args.isCancelled()) {
                        return null;
                    }
                    return new ByteArrayStream(args.getData());
                default: ResourceHelper.getInstance().getString(
                        new byte[]{});
            }
            return null;
        }
        return ResourceLoader.open(path);
    }

    /**
     * Loads an embedded template with load format 10 and the detect-only flag, passing on only the
     * progress callback, then blanks author, company and time properties, sets a fixed application
     * name and revision number 1, resets style defaults and turns off several font and
     * compatibility flags.
     */
    private void initEmptyDocument(LoadOptions options) throws Exception {
        hasChildNodes();
        String resourceName = ResourceHelper.getInstance()
                .getString(new byte[]{});
        ResourceStream stream = ResourceLoader.openResource(resourceName,
                Document.class);
        try {
            LoadOptions templateOptions;
            (templateOptions = new LoadOptions()).setLoadFormat(10);
            templateOptions.setDetectOnly(true);
            templateOptions.setProgressCallback((options != null) ? options.getProgressCallback() : null);
            loadFromStream(stream, templateOptions);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        getBuiltInDocumentProperties().setAuthor("");
        getBuiltInDocumentProperties().setCompany("");
        getBuiltInDocumentProperties().setCreatedTime(BorderStyles.EMPTY);
        getBuiltInDocumentProperties().setLastSavedBy("");
        getBuiltInDocumentProperties().setLastSavedTime(BorderStyles.EMPTY);
        getBuiltInDocumentProperties().setNameOfApplication("Aspose.Words");
        getBuiltInDocumentProperties().setRevisionNumber(1);
        getStyles().resetDefaults();
        getSettings().compatibilityOptions.setUICompat97To2003(false);
        getFontInfos().setEmbedSystemFonts(false);
        getSettings().autoFonts = false;
    }

    /**
     * Saves one prepared context: sets up progress, records the saved file name, refreshes
     * timestamps, prepares layout and fields, then runs the saver.
     */
    private SaveOutputParameters saveWithContext(ConversionContext context) throws Exception {
        SaveOptions saveOptions;
        IPageSavingCallback callback = NumberListParser.getPageSavingCallback(saveOptions = context.saveOptions);
        if (context.fileSource == null) {
            saveOptions.isInMemory();
        }
        NumberListParser.setupProgress(context.saveOptions.getSaveFormat(), getWarningCallback(),
                saveOptions.getProgressCallback());
        savedFileName = context.getFileName();
        // Timestamps are written before the saver runs so they reach the output; each uses the
        // current time and is controlled by its own option flag.
        if (saveOptions.getUpdateLastSavedTimeProperty()) {
            getBuiltInDocumentProperties().setLastSavedTime(
                    DateTimeFactory.toDateValue(DateTimeFactory.now()));
        }
        if (saveOptions.getUpdateLastPrintedProperty()) {
            getBuiltInDocumentProperties().setLastPrintedTime(
                    DateTimeFactory.toDateValue(DateTimeFactory.now()));
        }
        if (saveOptions.getUpdateCreatedTimeProperty()) {
            getBuiltInDocumentProperties().setCreatedTime(
                    DateTimeFactory.toDateValue(DateTimeFactory.now()));
        }
        // Calling getTheme creates and attaches a default theme copy when none exists, so a theme
        // is present for the save.
        if (saveOptions.isThemeSave()) {
            getTheme();
        }
        // The layout cache is prepared before fields are updated and before the saver runs.
        layoutCache.prepareForSave(this, saveOptions);
        // Fields are updated here only when no save visitor is in use and the options ask for it.
        if (!saveOptions.needsSaveVisitor()) {
            if (saveOptions.getUpdateFields()) {
                updateFieldsOnSave();
            }
        }
        IOdtSaveContext saveContext = NumberListParser.getSaveContext(saveOptions.getSaveFormat());
        IOdtSaveContext saver = new DocumentSaver2(saveContext);
        // With a page-saving callback the save is handed off entirely and the fixed-page rendering
        // below is skipped.
        if (callback != null) {
            return NumberListParser.saveWithCallback(callback, context, saver);
        }
        SaveOutputParameters parameters = saver.save(context);
        FixedPageSaveOptions options;
        // When a page layout already exists and the options are fixed-page options, the pages in
        // their range are rendered from the layout's page source after saving.
        if ((pageLayout != null) && ((options = NodeUtils.castOrNull(saveOptions, FixedPageSaveOptions.class)) != null)) {
            new FixedPageRenderer(pageLayout.getPageSource()).render(options.getPageRange());
        }
        return parameters;
    }

    private void updateFieldsOnSave() throws Exception {
        ResourceHelper.getInstance().getString(new byte[]{});
        // Every field is updated inside a document scope that is disposed even on failure.
        DocumentScope documentScope = new DocumentScope(this);
        try {
            FieldDeleter.updateAll(this);
        } finally {
            documentScope.dispose();
        }
        ResourceHelper.getInstance().getString(new byte[]{});
    }

    /**
     * Kind 0 and kind 1 keep separate nesting counters; any other kind throws
     * IllegalStateException. Each increment must be matched by a decrement of the same kind, or
     * tracking stays paused.
     */
    @Override
    final void incrementRevisionDepth(int kind) {
        switch (kind) {
            case 0:
                revisionDepth++;
                return;
            case 1:
                otherRevisionDepth++;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Mirror of incrementRevisionDepth, lowering the counter for the given kind.
     */
    @Override
    final void decrementRevisionDepth(int kind) {
        switch (kind) {
            case 0:
                revisionDepth--;
                return;
            case 1:
                otherRevisionDepth--;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    final void updateStylesFromTemplate(SaveOptions options) throws Exception {
        Document document;
        String templatePath;
        if (!StringHelper.isNullOrEmpty(templatePath = ((StringHelper.isNullOrEmpty(options.getDefaultTemplate()))
                ? options.getDefaultTemplate() : getSettings().attachedTemplate))) {
            NumberListParser.warn(getWarningCallback(), 1, 17, "Attached template path is empty, styles were not updated.");
            return;
        }
        // Any failure while opening, detecting or loading the template only raises a warning; the
        // document then stays null and the styles are left unchanged.
        document = null;
        try {
            FileFormatInfo info;
            IResourceLoadingCallback callback = getResourceLoadingCallback();
            ResourceStream stream = openStreamChecked(templatePath, callback, true);
            try {
                FileFormatDetector detector = new FileFormatDetector();
                // A template whose detected format is not valid is turned into an exception so it
                // takes the same warning path as a failed load.
                if (!(info = detector.detect(stream, null))
                        .isValid()) {
                    throw new IllegalStateException();
                }
                document = new Document(stream, null, false);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            NumberListParser.warn(getWarningCallback(), 1, 17,
                    "Attached template could not be loaded at {0}.", new Object[]{templatePath});
        }
        if (document != null) {
            getStyles().applyTemplate(document);
        }
    }

    /**
     * Tracking is active only while the flag is on and no kind-0 pause is open. For example, after
     * startTrackRevisions and one incrementRevisionDepth(0) this returns false until
     * decrementRevisionDepth(0).
     */
    @Override
    final boolean isTrackingRevisions() {
        if (revisionDepth == 0) {
            if (trackingRevisions) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than isTrackingRevisions: an open kind-1 pause also turns it off.
     */
    @Override
    final boolean isTrackingChanges() {
        if (isTrackingRevisions()) {
            if (otherRevisionDepth == 0) {
                return true;
            }
        }
        return false;
    }

    final CompatibilityTracker getComplianceInfo() {
        return complianceInfo;
    }

    final void setComplianceInfo(CompatibilityTracker complianceInfo) {
        this.complianceInfo = complianceInfo;
    }

    /**
     * Refreshes the properties of each section; the empty-document constructor calls it after
     * loading the template.
     */
    private void refreshSectionHeaders() {
        Iterator iterator = getSections().iterator();
        while (iterator.hasNext()) {
            Section section;
            (section = (Section) iterator.next()).getProperties().refresh();
        }
    }

    /**
     * For protection type 2 on a single-section document, property key 2390 is removed from the
     * first section; other types and multi-section documents are left untouched.
     */
    private void applyProtectionSideEffects(int protectionType) {
        switch (protectionType) {
            case 2:
                if (getSections().getCount() == 1) {
                    getFirstSection().getProperties().remove(2390);
                }
                break;
        }
    }

    /**
     * Scans structured document tags recursively for a gallery-type tag with content whose gallery
     * is "Cover Pages", stopping at the first match.
     */
    final boolean hasCoverPage() {
        NodeCollection childNodes;
        Iterator iterator = (childNodes = getChildNodes(28, true)).iterator();
        while (iterator.hasNext()) {
            StructuredDocumentTag tag;
            if (((tag = (StructuredDocumentTag) iterator.next()).isGalleryType())) {
                if ((tag.getContent() != null) && ("Cover Pages".equals(tag
                        .getBuildingBlockGallery()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the current layout, building one only when none exists and the flag asks for it;
     * with false it can return null.
     */
    final PageLayout getPageLayout(boolean loadLayoutIfNone) throws Exception {
        if (!hasPageLayout()) {
            if (loadLayoutIfNone) {
                updatePageLayout();
            }
        }
        return pageLayout;
    }

    final void clearPageLayout() {
        pageLayout = null;
    }

    final boolean hasPageLayout() {
        if (pageLayout != null) {
            return true;
        }
        return false;
    }

    /**
     * True only when a layout exists and reports itself dirty.
     */
    final boolean hasPendingLayout() {
        if (hasPageLayout()) {
            if (pageLayout.isDirty()) {
                return true;
            }
        }
        return false;
    }

    final PageLayout getPageLayoutForce() throws Exception {
        return getPageLayout(true);
    }

    final LayoutSettings getLayoutCache() {
        return layoutCache;
    }

    final void setLayoutCache(LayoutSettings layoutCache) {
        this.layoutCache = layoutCache;
    }

    /**
     * Created lazily; updatePageLayout sets it to null so render data is rebuilt alongside each
     * new layout.
     */
    final Map<ShapeBase, ShapeRenderInfo> getShapeRenderMap() {
        if (shapeRenderMap == null) {
            shapeRenderMap = new HashMap<ShapeBase, ShapeRenderInfo>();
        }
        return shapeRenderMap;
    }

    final DocumentWriterBase<Object> getObjectCache() {
        if (objectCache == null) {
            objectCache = new DocumentWriterBase<>();
        }
        return objectCache;
    }

    /**
     * Builds the page layout when none exists, so the first call runs a full layout.
     */
    public int getPageCount() throws Exception {
        return getPageLayout(true).getCount();
    }

    public RevisionCollection getRevisions() {
        if (revisions == null) {
            revisions = new RevisionCollection(this);
        }
        return revisions;
    }

    public LayoutOptions getLayoutOptions() {
        return layoutOptions;
    }

    public int getRevisionsView() {
        return revisionsView;
    }

    public void setRevisionsView(int value) {
        revisionsView = value;
    }

    public int getJustificationMode() {
        return getSettings().justificationMode;
    }

    public void setJustificationMode(int value) {
        getSettings().justificationMode = value;
    }

    /**
     * Refuses to start while the current layout is in state 1. The new layout is stored before
     * layout() runs so calls into the document during layout see it, and stored again afterwards.
     */
    public void updatePageLayout() throws Exception {
        if ((pageLayout != null) &&
                (pageLayout.getState() == 1)) {
            throw new IllegalStateException(
                    ResourceHelper.getInstance()
                            .getString(new byte[]{}));
        }
        shapeRenderMap = null;
        layoutCache.bindDocument(this);
        PageLayout layout = new PageLayout(this, layoutCache);
        pageLayout = layout;
        pageLayout.layout();
        pageLayout = layout;
    }

    /**
     * Checks the index against the page count, which may build the layout, renders the page into a
     * PageContent, then draws it with a new LayoutRenderer and engine at the given origin and
     * scale.
     */
    private long renderToScaleCore(int pageIndex, Graphics2D graphics, float x, float y, float scale)
            throws Exception {
        checkPageIndex(pageIndex, 1);
        PageContent page = getPageSurface(pageIndex);
        LayoutRenderer renderer;
        return (renderer = new LayoutRenderer(createLayoutEngine()))
                .render(page, page.getRect(), graphics, x, y, scale);
    }

    /**
     * The renderer's long result is converted to a point by AngleChecks.toPoint.
     */
    public Point2D.Float renderToScale(int pageIndex, Graphics2D graphics, float x, float y,
            float scale) throws Exception {
        return AngleChecks.toPoint(renderToScaleCore(pageIndex, graphics, x, y, scale));
    }

    /**
     * Same path as renderToScaleCore, but the page is fitted into the given width and height and
     * the float result is returned unchanged.
     */
    public float renderToSize(int pageIndex, Graphics2D graphics, float x, float y, float width,
            float height) throws Exception {
        checkPageIndex(pageIndex, 1);
        PageContent page = getPageSurface(pageIndex);
        LayoutRenderer renderer;
        return (renderer = new LayoutRenderer(createLayoutEngine()))
                .render(page, page.getRect(), graphics, x, y, width, height);
    }

    /**
     * The first section gets the shape with true and each later section with false; the loop
     * starts at 1 to skip the first. Operation 27 is logged afterwards.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public void add(Shape watermark) throws Exception {
        getFirstSection().addShape(watermark, true);
        for (int i = 1; i < getSections().getCount(); i++) {
            getSections().get(i).addShape(watermark, false);
        }
        operationLog.add(27);
    }

    /**
     * Looks only in the first section's header or footer of type 1 and returns its first shape
     * marked as watermark, or null.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public Shape get() {
        HeaderFooter byHeaderFooterType;
        if ((byHeaderFooterType = getFirstSection().getHeadersFooters()
                .getByHeaderFooterType(1)) == null) {
            return null;
        }
        ShapeIterator shapes;
        Iterator iterator = (shapes = byHeaderFooterType.getShapes()).iterator();
        while (iterator.hasNext()) {
            Shape shape;
            if ((shape = (Shape) iterator.next()).isWatermark()) {
                return shape;
            }
        }
        return null;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void remove() {
        Iterator iterator = getSections().iterator();
        while (iterator.hasNext()) {
            Section section;
            if ((section = (Section) iterator.next()).hasWatermark()) {
                operationLog.add(27);
            }
        }
    }

    /**
     * Renders the content selected by key and mode across the pages named in position into the
     * given box.
     */
    final float renderNodeCore(PagePosition position, long key, int mode, Graphics2D graphics, float x, float y,
            float width, float height) throws Exception {
        PageContent page = getPageSurfaceOf(position, key, mode);
        LayoutRenderer renderer;
        return (renderer = new LayoutRenderer(createLayoutEngine()))
                .render(page, page.getRect(), graphics, x, y, width, height);
    }

    /**
     * Each call uses a fresh DocumentRenderer.
     */
    private PageContent getPageSurface(int pageIndex) throws Exception {
        return getPageSurfaceWith(pageIndex, new DocumentRenderer());
    }

    /**
     * Forces the page layout and renders one page together with the layout cache.
     */
    final PageContent getPageSurfaceWith(int pageIndex, DocumentRenderer renderer) throws Exception {
        return renderer.renderPage(getPageLayout(true).getPage(pageIndex), layoutCache);
    }

    private PageContent getPageSurfaceOf(PagePosition position, long key, int mode) throws Exception {
        return getPageSurfaceOfWith(position, key, mode, new DocumentRenderer());
    }

    /**
     * Page indexes at or beyond the page count yield a null page instead of an exception. For
     * example, with 4 pages, indexes 3 and 4 give the last page and null.
     */
    final PageContent getPageSurfaceOfWith(PagePosition position, long key, int mode,
            DocumentRenderer renderer) throws Exception {
        PageLayoutPage firstPage;
        PageLayoutPage secondPage;
        if (position.getFirstPageIndex() < getPageCount()) {
            firstPage = getPageLayout(true).getPage(position.getFirstPageIndex());
        } else {
            firstPage = null;
        }
        if (position.getSecondPageIndex() < getPageCount()) {
            secondPage = getPageLayout(true).getPage(position.getSecondPageIndex());
        } else {
            secondPage = null;
        }
        return renderer.renderSection(firstPage, secondPage, key, mode, layoutCache);
    }

    /**
     * The index is checked before the layout is queried, and PageInfo is built from the laid-out
     * page.
     */
    public PageInfo getPageInfo(int pageIndex) throws Exception {
        checkPageIndex(pageIndex, 1);
        PageLayoutPage page = getPageLayout(true).getPage(pageIndex);
        return new PageInfo(page);
    }

    /**
     * The first-page tray comes from NumberListParser, the other-pages tray from the first
     * section's page setup.
     */
    final PageInfo getPrinterTrayInfo() {
        long firstPageTray = NumberListParser.getFirstPageTray(this);
        return new PageInfo(firstPageTray, getFirstSection().getPageSetup().getOtherPagesTray());
    }

    /**
     * Valid indexes run from 0 to the page count minus 1; with 3 pages, -1 and 3 both throw
     * IllegalArgumentException.
     */
    private void checkPageIndex(int pageIndex, int count) throws Exception {
        if ((pageIndex >= 0) && (pageIndex <= (getPageCount() - 1))) {
            if (pageIndex + 1 > getPageCount()) {
                throw new IllegalArgumentException(
                        new StringBuilder()
                                .append(
                                        "Specified argument was out of the range of valid values.\r\nParameter name: ")
                                .append(ResourceHelper.getInstance()
                                        .getString(new byte[]{}))
                                .toString());
            }
            return;
        }
        throw new IllegalArgumentException(
                new StringBuilder()
                        .append(
                                "Specified argument was out of the range of valid values.\r\nParameter name: ")
                        .append(ResourceHelper.getInstance()
                                .getString(new byte[]{}))
                        .toString());
    }

    public void print() throws Exception {
        printCore(new PrintJobSettings());
    }

    /**
     * The printer name must be non-empty and is the only setting changed from the defaults.
     */
    public void print(String printerName) throws Exception {
        NodeUtils.requireNotNullOrEmpty(printerName,
                ResourceHelper.getInstance()
                        .getString(new byte[]{}));
        PrintJobSettings settings;
        (settings = new PrintJobSettings()).setPrinterName(printerName);
        printCore(settings);
    }

    /**
     * Delegates with no document name, so the print document keeps its own name.
     */
    private void printCore(PrintJobSettings settings) throws Exception {
        if (settings == null) {
            throw new NullPointerException(new StringBuilder()
                    .append("Value cannot be null.\r\nParameter name: ")
                    .append(ResourceHelper.getInstance()
                            .getString(new byte[]{}))
                    .toString());
        }
        printWithName(settings, null);
    }

    public void print(AttributeSet printerSettings) throws Exception {
        printCore(PrintJobSettings.fromAttributes(printerSettings));
    }

    /**
     * A non-null name overrides the print document's name. Operation 28 is logged and the tree
     * normalized before the settings are applied and printing starts.
     */
    private void printWithName(PrintJobSettings settings, String documentName) throws Exception {
        if (settings == null) {
            throw new NullPointerException(new StringBuilder()
                    .append("Value cannot be null.\r\nParameter name: ")
                    .append(ResourceHelper.getInstance()
                            .getString(new byte[]{}))
                    .toString());
        }
        AsposeWordsPrintDocument document = new AsposeWordsPrintDocument(this);
        if (documentName != null) {
            document.setDocumentName(documentName);
        }
        operationLog.add(28);
        DocumentNormalizer.normalize(this);
        document.setPrintSettings(settings);
        document.print();
    }

    /**
     * Converts the attribute set to job settings and prints under the given name.
     */
    public void print(AttributeSet printerSettings, String documentName) throws Exception {
        printWithName(PrintJobSettings.fromAttributes(printerSettings), documentName);
    }

    public void updateThumbnail(ThumbnailGeneratingOptions options) throws Exception {
        NumberListParser.generateThumbnail(this, options);
    }

    public void updateThumbnail() throws Exception {
        updateThumbnail(new ThumbnailGeneratingOptions());
    }

    /**
     * Converts the zero-based start and count to a one-based inclusive range, so index 2 with
     * count 3 gives pages 3 to 5. The extractor is created once and reused.
     */
    public Document extractPages(int index, int count) throws Exception {
        int startPage = index + 1;
        int endPage = startPage + count - 1;
        if (pageExtractor == null) {
            pageExtractor = new PageExtractor(this);
        }
        return pageExtractor.extractPages(startPage, endPage);
    }

    /**
     * Created lazily and bound to this document; deepCloneCore clears it so a clone builds its
     * own.
     */
    public FootnoteOptions getFootnoteOptions() {
        if (footnoteOptions == null) {
            footnoteOptions = new FootnoteOptions(this);
        }
        return footnoteOptions;
    }

    public EndnoteOptions getEndnoteOptions() {
        if (endnoteOptions == null) {
            endnoteOptions = new EndnoteOptions(this);
        }
        return endnoteOptions;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object getDirectSectionAttr(int key) {
        return getSettings().sectionAttributes.getDirectSectionAttr(key);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchInheritedSectionAttr(int key) {
        return ContentContainer.getDefaultAttr(key);
    }

    /**
     * Looks up the document-level store first and falls back to the container default when that
     * returns null.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public Object fetchSectionAttr(int key) {
        Object directSectionAttr;
        if ((directSectionAttr = getDirectSectionAttr(key)) != null) {
            return directSectionAttr;
        }
        return fetchInheritedSectionAttr(key);
    }

    /**
     * Writes to the document-level store and then pushes the same value into each section so both
     * stay in step.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setSectionAttr(int key, Object value) {
        getSettings().sectionAttributes.setSectionAttr(key, value);
        Iterator iterator = getSections().iterator();
        while (iterator.hasNext()) {
            Section section;
            (section = (Section) iterator.next()).setSectionAttr(key, value);
        }
    }

    /**
     * Clears the document-level store and the attributes of each section.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public void clearSectionAttrs() {
        getSettings().sectionAttributes.clearSectionAttrs();
        Iterator iterator = getSections().iterator();
        while (iterator.hasNext()) {
            Section section;
            (section = (Section) iterator.next()).clearSectionAttrs();
        }
    }

    public FieldOptions getFieldOptions() {
        if (fieldOptions == null) {
            fieldOptions = new FieldOptions(this);
        }
        return fieldOptions;
    }

    public boolean getRemovePersonalInformation() {
        return getSettings().removePersonalInformation;
    }

    public void setRemovePersonalInformation(boolean value) {
        getSettings().removePersonalInformation = value;
    }

    public VbaProject getVbaProject() {
        return vbaProject;
    }

    public void setVbaProject(VbaProject value) {
        vbaProject = value;
    }

    /**
     * A null storage leaves any existing VBA project in place; otherwise a new project is built
     * from the storage and given the key bytes.
     */
    final void loadVbaProject(OleCompoundFile storage, byte[] keyBytes) throws Exception {
        if (storage != null) {
            vbaProject = new VbaProject(storage);
            vbaProject.setKeyBytes(keyBytes);
        }
    }

    /**
     * Returns null before any result is stored, since only putFieldResult creates the map.
     */
    final FieldResult2 getFieldResult(FieldStart start) {
        if (fieldResultMap == null) {
            return null;
        }
        FieldResult2 result;
        return (result = NodeUtils.getValue(fieldResultMap, start));
    }

    /**
     * A later put for the same field start replaces the earlier result.
     */
    final void putFieldResult(FieldStart start, FieldResult2 fieldResult2) {
        if (fieldResultMap == null) {
            fieldResultMap = new HashMap<FieldStart, FieldResult2>();
        }
        fieldResultMap.put(start, fieldResult2);
    }

    /**
     * Drops the whole map; the next put starts a new one.
     */
    final void clearFieldResultMap() {
        fieldResultMap = null;
    }

    /**
     * The first call with no date stored fixes it to the current time; later calls return that
     * same value.
     */
    final BorderStyles getTrackDate() {
        if (BorderStyles.equals(trackDate, BorderStyles.EMPTY)) {
            trackDate = DateTimeFactory.now();
        }
        return trackDate;
    }

    final DocumentContext getDocumentContext() {
        return documentContext;
    }

    final void setDocumentContext(DocumentContext documentContext) {
        this.documentContext = documentContext;
    }

    final OperationLog getOperationLog() {
        return operationLog;
    }
}
