/*
 * Writes a document as an OPC package, either a zip archive or a flat single stream, chosen by the
 * save format. save() is the entry point: it stores the conversion context, rejects macros for
 * formats that disallow them, and picks the package. It then runs the part writers, copies the
 * document's custom parts, applies pretty formatting and writes the package to the output,
 * encrypted when a password is set. Helper writers receive this object and call back into
 * createPart, nextCounter and the name cache, so these depend on save() having set the context
 * first.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.core.api.words.internal.CommonUtil;
import com.belvovio.parser.internal.chart.render.internal.FlatPackage;
import com.belvovio.parser.internal.chart.render.internal.IntHelper;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.OpenPackage;
import com.belvovio.parser.internal.chart.render.internal.PackageSettings;
import com.belvovio.parser.internal.chart.render.internal.PackageStream;
import com.belvovio.parser.internal.chart.render.internal.PartFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringCache;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.ZipPackage;

import java.util.ArrayList;
import java.util.Collection;

final class DocumentSaver implements IOdtSaveContext {

    /**
     * Part name of the package root; custom parts whose parent name equals it attach to the
     * package itself rather than to another part.
     */
    private static String ROOT_PATH = "/";
    /**
     * Replaced in save() once the save format is known.
     */
    private OpenPackage pkg = new ZipPackage();
    /**
     * Shared with the writers through getCachedName and putCachedName.
     */
    private StringCache<String> cache = new StringCache<String>();
    /**
     * Per-namespace counters behind nextCounter; a namespace not seen yet counts from zero.
     */
    private IntHelper counters = new IntHelper();
    /**
     * Built lazily because the compliance level it depends on needs the context that save() sets.
     */
    private ContentOptions contentOptions;
    private NamespaceUri extendedOptions;

    private ConversionContext context;
    /**
     * Created from the options' temp folder in save() and cleaned up after the package has been
     * written.
     */
    private PackageSettings tempFiles;

    @Override
    public final SaveOutputParameters save(ConversionContext context) throws Exception {
        this.context = context;

        // Runs before any package is created, so a rejected format fails before anything is
        // written to the output.
        checkMacroCompatibility();

        // Formats 24 to 27 get a flat package; formats 20 to 23 get a zip package whose deflate
        // level comes from the compression option. Any other value throws.
        switch (context.options.getSaveFormat()) {
            case 24:
            case 25:
            case 26:
            case 27:
                this.pkg = new FlatPackage();
                break;

            case 20:
            case 21:
            case 22:
            case 23:
                int compressionLevel = ((OoxmlSaveOptions) context.options).getCompressionLevel();
                this.pkg = new ZipPackage(new ZipEntryFactory(), toZipLevel(compressionLevel));
                break;

            default:
                throw new IllegalStateException(StringHelper.format("Unexpected SaveFormat value {0}.",
                        new Object[] { context.options.getSaveFormat() }));
        }
        tempFiles = new PackageSettings(context.options.getTempFolder());
        // Writing the root relationships also prepares the context, and the returned writer is
        // handed to the next step.
        DocumentPartWriter writer = buildRootRelationships();
        WebExtensionWriter.write(writer);
        ChartWriterHelper.process(this);
        writeCoreProperties();
        GeometryUtils.process(this);

        // copy custom parts to the package
        ArrayList<String> opcParts = new ArrayList<String>();
        // Names of parts already in the package are collected so that a custom part with a
        // clashing name gets renamed.
        for (OpcPart part : pkg.getParts()) {
            ListHelper.add(opcParts, part.getName());
        }
        copyCustomParts(ROOT_PATH, opcParts);

        NodeUtils.applyPrettyFormat(pkg, getOoxmlOptions().getPrettyFormat());
        // The extra formatting pass applies only to formats 20 to 23. The cast to ZipPackage holds
        // because the switch above gave exactly those formats a ZipPackage.
        if (isTransitionalFormat(context.options.getSaveFormat())) {
            PartFormatter.format((ZipPackage) pkg, getOoxmlOptions().getPrettyFormat());
        }

        OoxmlSaveOptions ooxmlSaveOptions;
        // With a non-empty password, the whole package is first written to memory, then encrypted,
        // and the encrypted stream is copied to the output. Otherwise the package goes straight to
        // the output.
        if ((ooxmlSaveOptions = NodeUtils.tryCast(context.options, OoxmlSaveOptions.class)) != null
                && CommonUtil.isNotNullOrEmpty(ooxmlSaveOptions.getPassword())) {
            ByteArrayStream stream = new ByteArrayStream();
            pkg.write(stream);
            PackageStream encrypted = PackageEncryptor.encrypt(stream, ooxmlSaveOptions.getPassword());
            encrypted.write(context.output);
        } else {
            pkg.write(context.output);
        }

        tempFiles.cleanup();

        // The content type is derived from the save format again; see getContentType.
        return new SaveOutputParameters(getContentType());
    }

    // maps the compression level option to a zip deflate level
    private static int toZipLevel(int value) {
        // For example, option 1 gives 9 and option 3 gives 1. Values outside 0 to 3 throw.
        switch (value) {
            case 0:
                return 5;
            case 1:
                return 9;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * True for the same four formats that save() packages as zip.
     */
    private static boolean isTransitionalFormat(int saveFormat) {
        switch (saveFormat) {
            case 20:
            case 21:
            case 22:
            case 23:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only documents with macros are checked. Formats 20, 22, 24 and 26 throw, formats 21, 23, 25
     * and 27 pass, and any other format throws as unexpected.
     */
    private void checkMacroCompatibility() {
        if (!context.document.hasMacros())
            return;

        switch (context.options.getSaveFormat()) {
            case 20:
            case 22:
            case 24:
            case 26:
                throw new IllegalStateException(
                        "This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. "
                                + "Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) "
                                + "or remove macros before saving using the Document.RemoveMacros method.");
            case 21:
            case 23:
            case 25:
            case 27:
                break;
            default:
                throw new IllegalStateException("Unexpected save format.");
        }
    }

    /**
     * Formats pair up on one content type, one from 20 to 23 and one from 24 to 27: 20/24, 21/25,
     * 22/26 and 23/27. The macro-enabled types go to exactly the formats that
     * checkMacroCompatibility lets through.
     */
    private String getContentType() {
        switch (context.options.getSaveFormat()) {
            case 20:
            case 24:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case 21:
            case 25:
                return "application/vnd.ms-word.document.macroEnabled.12";
            case 22:
            case 26:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
            case 23:
            case 27:
                return "application/vnd.ms-word.template.macroEnabled.12";
        }
        throw new IllegalStateException("Unexpected save format.");
    }

    /**
     * The context is prepared before the writer is built, so the writer sees the prepared state.
     */
    private DocumentPartWriter buildRootRelationships() throws Exception {
        context.prepare();
        DocumentPartWriter writer = new DocumentPartWriter(this, tempFiles);
        writer.write();
        return writer;
    }

    /**
     * Creates the core properties part at the root and fills it from the built-in properties. The
     * revision number is written as its decimal string, and Language and DocumentVersion are
     * looked up by name and converted with toString.
     */
    private void writeCoreProperties() throws Exception {
        StyleWriter xmlWriter = createPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml",
                getContentOptions().getCoreNamespace());

        BuiltInDocumentProperties props = context.document.getBuiltInDocumentProperties();
        NodeUtils.applyCoreProperties(xmlWriter, props.getTitle(), props.getSubject(), props.getAuthor(),
                props.getKeywords(), props.getComments(), props.getLastSavedBy(),
                Integer.toString(props.getRevisionNumber()), props.getCreated(), props.getModified(),
                props.getLastPrinted(), props.getCategory(), props.getContentStatus(),
                props.get("Language").getValue().toString(),
                props.get("DocumentVersion").getValue().toString());
    }

    /**
     * Handles the document's custom parts whose parent name is rootPath, starting at the root and
     * recursing into each newly added part to attach that part's children. A name already in
     * packageParts gets "1" inserted before its last dot, so /a/b.xml becomes /a/b1.xml. External
     * items become package-level relationships. Internal items are linked to their parent part
     * (null at the root) and added only when no part of that name exists yet.
     */
    private void copyCustomParts(String rootPath, Collection<String> packageParts) throws Exception {
        for (CustomPart item : context.document.getPackageCustomParts()) {
            if (StringHelper.equals(item.getPartName(), rootPath)) {
                if (packageParts.contains(item.getName())) {
                    int extensionIndex = StringHelper.lastIndexOf(item.getName(), ".", StringComparison.ORDINAL);
                    item.setName(StringHelper.insertAt(item.getName(), extensionIndex, "1"));
                }
                if (item.isExternal()) {
                    pkg.getRelationships().add(item.getRelationshipType(), item.getName(), true);
                } else {
                    String parentPath = item.getPartName();
                    OpcPart parentPart = StringHelper.equals(parentPath, ROOT_PATH) ? null :
                            pkg.getPart(parentPath);
                    linkPart(parentPart, item);
                    if (!pkg.getParts().contains(item.getName())) {
                        OpcPart newPart = pkg.addPart(parentPart, item.getName(), item.getContentType(),
                                item.getRelationshipType());
                        newPart.setData(new ByteArrayStream(item.getData(), 0, item.getData().length, true, true));
                        copyCustomParts(newPart.getName(), packageParts);
                    }
                }
            }
        }
    }

    /**
     * Adds a relationship from source to item, using the item's name relative to source. Nothing
     * is done at the root, where source is null, or for external items.
     */
    private static void linkPart(OpcPart source, CustomPart item) {
        if (source == null || item.isExternal())
            return;

        String targetName = OpenPackage.relativeName(source.getName(), item.getName());
        source.getRelationships().add(item.getRelationshipId(), item.getRelationshipType(), targetName,
                item.isExternal());
    }

    /**
     * Built on first use from whether the compliance level equals 2; later calls return the same
     * instance.
     */
    final ContentOptions getContentOptions() {
        if (contentOptions == null) {
            contentOptions = new ContentOptions(getCompliance() == 2);
        }
        return contentOptions;
    }

    /**
     * Same lazy rule as getContentOptions, with its own instance.
     */
    final NamespaceUri getExtendedOptions() {
        if (extendedOptions == null) {
            extendedOptions = new NamespaceUri(getCompliance() == 2);
        }
        return extendedOptions;
    }

    /**
     * Adds the part at the package root and wraps it in a writer that carries the pretty-format
     * option, the compliance level and the document's warning callback.
     */
    final StyleWriter createPart(String name, String contentType, String relationshipType) throws Exception {
        OpcPart part = pkg.addPart(null, name, contentType, relationshipType);
        return new StyleWriter(part, getOoxmlOptions().getPrettyFormat(), getCompliance(), 0, getWarningCallback());
    }

    final OpenPackage getPackage() {
        return pkg;
    }

    final Document getDocument() {
        return context.document;
    }

    final ConversionContext getContext() {
        return context;
    }

    final void setContext(ConversionContext value) {
        context = value;
    }

    /**
     * Returns 1, 2, 3 and so on for each namespace. An unseen key reads as the null sentinel and
     * is treated as 0, so the first call yields 1.
     */
    final int nextCounter(String namespace) {
        int result = counters.get(namespace);
        if (IntHelper.isNull(result)) {
            result = 0;
        }
        result++;
        counters.set(namespace, result);
        return result;
    }

    /**
     * Lookup and storage both key through NodeUtils.toKey, so a name stored by putCachedName is
     * found again from the same bytes.
     */
    final String getCachedName(byte[] name) {
        return cache.get(NodeUtils.toKey(name));
    }

    final void putCachedName(byte[] name, String value) {
        cache.put(NodeUtils.toKey(name), value);
    }

    final IWarningCallback getWarningCallback() {
        return context.document.getWarningCallback();
    }

    private OoxmlSaveOptions getOoxmlOptions() {
        return (OoxmlSaveOptions) context.options;
    }

    /**
     * Recomputed from the document's compliance info and the options on every call, not cached.
     */
    private int getCompliance() {
        return CompatibilityTracker.getLevel(context.document.getComplianceInfo(), getOoxmlOptions());
    }
}
