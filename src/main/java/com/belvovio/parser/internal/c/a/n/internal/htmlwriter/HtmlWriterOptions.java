/*
 * Holds the settings for HTML output and resolves the writer objects that other code fetches from
 * them. The public constructors validate a Brush2 settings object and copy its values. They record
 * either a caller stream or an output path as the namespace, and they also copy any writers and
 * content renderer the settings already hold. The package-private constructors set only an indent
 * and a stream, leaving every other field at its default. Several getters build their result
 * lazily: the collections, null handler, page writer, content renderer and page resources are
 * created once and cached. The style sheet, element and text writers are resolved again from their
 * mode number on each call unless that mode is 1.
 */
package com.belvovio.parser.internal.c.a.n.internal.htmlwriter;

import com.belvovio.parser.internal.core.api.net.internal.checks.ArgumentCheck;
import com.belvovio.parser.internal.core.api.net.internal.content.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.api.net.internal.io.FileStream2;
import com.belvovio.parser.internal.core.api.net.internal.io.TempPaths;
import com.belvovio.parser.internal.core.api.net.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.core.api.net.internal.html.NullHandler;
import com.belvovio.parser.internal.core.api.net.internal.html.HtmlPageWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.HtmlSettings;
import com.belvovio.parser.internal.core.api.net.internal.html.StyleSheetWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.ElementWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.TextWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.ContentRenderer;
import com.belvovio.parser.internal.core.api.net.internal.html.NullWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.ResourceHandler;
import com.belvovio.parser.internal.core.api.net.internal.markup.NumberFormatter;
import com.belvovio.parser.internal.core.api.net.internal.resources.PageResources;
import com.belvovio.parser.internal.core.api.net.internal.resources.SimplePageResources;
import com.belvovio.parser.internal.core.api.net.internal.resources.ExpandedPageResources;
import com.belvovio.parser.internal.core.api.net.system.collections.Generic.List;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class HtmlWriterOptions {
    private boolean enabled = true;

    private boolean finished;
    private ResourceHandler options;
    private int resolution;
    private int tableMode;
    private String namespace;
    private String cssPath;
    private String cssClassPrefix;
    private OutputStream outputStream;
    private ByteArrayUtil byteBuffer;
    private HtmlSettings htmlSettings;
    /**
     * Public and unguarded, so callers may assign it directly. getPageResources builds a value
     * only while this field is null.
     */
    public PageResources pageResources;

    private int imageQuality;
    private String imageFolder;
    private boolean buffered;
    private boolean embedFonts;
    private boolean linkStyles;
    private List<String> styleClasses;
    private int fontSizeMode;
    private boolean pageBreaks;
    private boolean lineBreaks;
    private boolean htmlEscape;
    private boolean closeBlocks;
    private boolean inlineImages;
    private boolean collapseSpaces;
    private boolean useRelative;
    /**
     * Set to true by the stream constructors, and to false by the File constructor.
     * HtmlPageRenderer2 reads it as the ownership flag of the wrapper it puts around
     * getOutputStream().
     */
    private boolean fixedWidth;
    private boolean inlineStyles;

    private boolean expandSymbols;

    private boolean exportStyles;
    private boolean exportLinks;

    private int indent;
    private int pageMode;
    private int fontMode;
    private int imageMode;
    private StyleSheetWriter styleSheetWriter;
    private ElementWriter elementWriter;
    private TextWriter textWriter;
    private ContentRenderer contentRenderer;
    private NullHandler nullHandler;
    private HtmlPageWriter pageWriter;
    /**
     * Created lazily by getPageNameMap rather than at construction.
     */
    private Map<Integer, Integer> pageNameMap;

    /**
     * Creates an empty HashMap on the first call and returns that same map afterwards. After
     * setPageNameMap(null), the next call creates a fresh empty map.
     */
    public final Map<Integer, Integer> getPageNameMap() {
        Map<Integer, Integer> c = pageNameMap;
        if (c == null) {
            c = pageNameMap = new HashMap<Integer, Integer>();
        }
        return c;
    }

    public final void setPageNameMap(Map<Integer, Integer> value) {
        pageNameMap = value;
    }

    /**
     * Gets the enabled. Default is true
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled.
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Follows the same lazy rule as getPageNameMap: a new empty list is made on first use, or
     * after null has been set.
     */
    public final List<String> getStyleClasses() {
        List<String> l = styleClasses;
        if (l == null) {
            l = styleClasses = new List<String>();
        }
        return l;
    }

    public final void setStyleClasses(List<String> value) {
        styleClasses = value;
    }

    public final int getResolution() {
        return resolution;
    }

    public final void setResolution(int value) {
        resolution = value;
    }

    public final OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Private because only the constructors fix the output stream.
     */
    private void setOutputStream(OutputStream value) {
        outputStream = value;
    }

    public final boolean isBuffered() {
        return buffered;
    }

    public final void setBuffered(boolean value) {
        buffered = value;
    }

    public final boolean isFixedWidth() {
        return fixedWidth;
    }

    private void setFixedWidth(boolean value) {
        fixedWidth = value;
    }

    /**
     * Holds the output path, which is empty for the stream constructors and null for the
     * package-private ones. getContentRenderer and getPageWriter read it, and HtmlPageRenderer2
     * derives its HTML resource name from it.
     */
    public final String getNamespace() {
        return namespace;
    }

    private void setNamespace(String value) {
        namespace = value;
    }

    public final String getCssPath() {
        return cssPath;
    }

    public final void setCssPath(String value) {
        cssPath = value;
    }

    public final boolean isLinkStyles() {
        return linkStyles;
    }

    public final void setLinkStyles(boolean value) {
        linkStyles = value;
    }

    /**
     * Gets the embed fonts. Default is false
     */
    public final boolean isEmbedFonts() {
        return embedFonts;
    }

    /**
     * Sets the embed fonts.
     */
    public final void setEmbedFonts(boolean value) {
        embedFonts = value;
    }

    public final String getImageFolder() {
        return imageFolder;
    }

    public final void setImageFolder(String value) {
        imageFolder = value;
    }

    public final ByteArrayUtil getByteBuffer() {
        return byteBuffer;
    }

    public final void setByteBuffer(ByteArrayUtil value) {
        byteBuffer = value;
    }

    public final int getImageQuality() {
        return imageQuality;
    }

    public final void setImageQuality(int value) {
        imageQuality = value;
    }

    public final boolean isInlineImages() {
        return inlineImages;
    }

    public final void setInlineImages(boolean value) {
        inlineImages = value;
    }

    public final boolean isExportStyles() {
        return exportStyles;
    }

    public final void setExportStyles(boolean value) {
        exportStyles = value;
    }

    public final boolean isExportLinks() {
        return exportLinks;
    }

    public final void setExportLinks(boolean value) {
        exportLinks = value;
    }

    public final boolean isInlineStyles() {
        return inlineStyles;
    }

    public final void setInlineStyles(boolean value) {
        inlineStyles = value;
    }

    public final boolean isPageBreaks() {
        return pageBreaks;
    }

    public final void setPageBreaks(boolean value) {
        pageBreaks = value;
    }

    public final boolean isCloseBlocks() {
        return closeBlocks;
    }

    public final void setCloseBlocks(boolean value) {
        closeBlocks = value;
    }

    public final boolean isUseRelative() {
        return useRelative;
    }

    public final void setUseRelative(boolean value) {
        useRelative = value;
    }

    public final HtmlSettings getHtmlSettings() {
        return htmlSettings;
    }

    /**
     * The value goes through ArgumentCheck.notNull before it is stored. The Brush2 constructor
     * calls this setter with options.getHtmlSettings().
     */
    public final void setHtmlSettings(HtmlSettings value) {
        ArgumentCheck.notNull(value, "value");
        htmlSettings = value;
    }

    public final boolean isCollapseSpaces() {
        return collapseSpaces;
    }

    public final void setCollapseSpaces(boolean value) {
        collapseSpaces = value;
    }

    public final int getTableMode() {
        return tableMode;
    }

    public final void setTableMode(int value) {
        tableMode = value;
    }

    public final boolean isLineBreaks() {
        return lineBreaks;
    }

    public final void setLineBreaks(boolean value) {
        lineBreaks = value;
    }

    public final boolean isExpandSymbols() {
        return expandSymbols;
    }

    public final void setExpandSymbols(boolean value) {
        expandSymbols = value;
    }

    public final int getFontSizeMode() {
        return fontSizeMode;
    }

    public final void setFontSizeMode(int value) {
        fontSizeMode = value;
    }

    public final ResourceHandler getOptions() {
        return options;
    }

    private void setOptions(ResourceHandler value) {
        options = value;
    }

    public final boolean isHtmlEscape() {
        return htmlEscape;
    }

    public final void setHtmlEscape(boolean value) {
        htmlEscape = value;
    }

    public final String getCssClassPrefix() {
        return cssClassPrefix;
    }

    public final void setCssClassPrefix(String value) {
        cssClassPrefix = value;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean value) {
        finished = value;
    }

    /**
     * In page mode 1, the first non-null writer is kept, including one the constructor copied from
     * Brush2. Any other mode resolves the writer again on every call and replaces the cached one.
     * For example, mode 2 yields the cached null handler cast to StyleSheetWriter, and mode 0
     * yields NullWriter.INSTANCE.
     */
    public final StyleSheetWriter getStyleSheetWriter() {
        if (styleSheetWriter == null || getPageMode() != 1) {
            styleSheetWriter = (StyleSheetWriter) resolveHandler(
                    StyleSheetWriter.class,
                    getPageMode());
        }
        return styleSheetWriter;
    }

    /**
     * Applies the same caching rule as getStyleSheetWriter, keyed on the font mode instead of the
     * page mode.
     */
    public final ElementWriter getElementWriter() {
        if (elementWriter == null || getFontMode() != 1) {
            elementWriter = (ElementWriter) resolveHandler(
                    ElementWriter.class,
                    getFontMode());
        }
        return elementWriter;
    }

    /**
     * Applies the same caching rule again, keyed on the image mode.
     */
    public final TextWriter getTextWriter() {
        if (textWriter == null || getImageMode() != 1) {
            textWriter = (TextWriter) resolveHandler(
                    TextWriter.class,
                    getImageMode());
        }
        return textWriter;
    }

    /**
     * Decided only once: the first non-null value is kept for the life of the object, including a
     * renderer the constructor copied from Brush2.
     */
    public final ContentRenderer getContentRenderer() {
        if (contentRenderer == null) {
            // Without an output path and without a file stream nothing is written to disk.
            if (StringHelper.isNullOrEmpty(getNamespace()) && !ElementCaster.isInstance(getOutputStream(), FileStream2.class)) {
                // For example, the stream constructor with a plain OutputStream leaves the
                // namespace empty and so gets the null handler. The File constructor with a
                // non-empty path gets the page writer instead.
                contentRenderer = getNullHandler();
            } else {
                contentRenderer = getPageWriter();
            }
        }
        return contentRenderer;
    }

    /**
     * Built once and cached. ExpandedPageResources is chosen when symbols are expanded, or when
     * closeBlocks is set and the page mode is 2. With expandSymbols false and closeBlocks true,
     * mode 1 gives SimplePageResources and mode 2 gives ExpandedPageResources. Both receive the
     * style sheet writer resolved at this moment, so later page-mode changes do not reach the
     * cached object.
     */
    public final PageResources getPageResources() {
        if (pageResources == null) {
            if (!isExpandSymbols() && (!isCloseBlocks() || getPageMode() != 2)) {
                pageResources = new SimplePageResources(getStyleSheetWriter(), getOptions());
            } else {
                pageResources = new ExpandedPageResources(getStyleSheetWriter(), getOptions());
            }
        }
        return pageResources;
    }

    public final int getIndent() {
        return indent;
    }

    private void setIndent(int value) {
        indent = value;
    }

    public final int getPageMode() {
        return pageMode;
    }

    private void setPageMode(int value) {
        pageMode = value;
    }

    public final int getFontMode() {
        return fontMode;
    }

    private void setFontMode(int value) {
        fontMode = value;
    }

    public final int getImageMode() {
        return imageMode;
    }

    private void setImageMode(int value) {
        imageMode = value;
    }

    /**
     * Creates options from the given settings that write to the given stream.
     * <param name="options">source settings</param>
     * <param name="outputStream">stream the output is written to</param>
     * <param name="namespace">output path</param>
     */
    public HtmlWriterOptions(Brush2 options, OutputStream outputStream, String namespace) {
        // The settings are validated before any of their values is read.
        options.validate();
        this.setResolution(options.getResolution());
        // Indent is copied from getCssWriter. The font, image and page modes come from
        // getNamespace, getMeasurer and getPageMode, and these mode numbers drive resolveHandler.
        this.setIndent(options.getCssWriter());
        this.setInlineStyles(options.initPage());
        this.setCssPath(options.dataStream());
        this.setUseRelative(options.isUseRelative());
        this.setTableMode(options.getTableMode());
        this.setEmbedFonts(options.isEmbedFonts());
        this.setHtmlSettings(options.getHtmlSettings());
        this.setHtmlEscape(options.isHtmlEscape());
        // The stream and the namespace come from the constructor arguments, not from the settings
        // object.
        this.setOutputStream(outputStream);
        this.setNamespace(namespace);
        this.setCssPath(StringHelper.EMPTY);
        this.setBuffered(options.isBuffered());
        this.setCollapseSpaces(options.isCollapseSpaces());
        this.setFontMode(options.getNamespace());
        this.setPageBreaks(options.closeAll());
        this.setLineBreaks(options.assignPageIdsFromPages());
        this.setLinkStyles(options.assignPageIds());
        this.setCloseBlocks(options.getStyleSheet());
        this.setExpandSymbols(options.isExpandSymbols());
        this.setImageMode(options.getMeasurer());
        this.setInlineStyles(options.initPage());
        this.setFontSizeMode(options.getFontSizeMode());
        this.setCssClassPrefix(options.nestedMode());
        this.setImageQuality(options.getImageQuality());
        this.setByteBuffer(options.getByteBuffer());
        this.setPageMode(options.getPageMode());
        this.setInlineImages(options.isInlineImages());
        this.setExportLinks(options.isExportLinks());
        // These two values are fixed here rather than copied. exportStyles is always true, and
        // fixedWidth stays true unless the File constructor resets it.
        this.setExportStyles(true);
        this.setFixedWidth(true);
        // The writers and renderer copied here may be null. The getters above then either keep
        // them or resolve replacements according to their mode rules.
        this.styleSheetWriter = options.getStyleSheetWriter();
        this.elementWriter = options.getElementWriter();
        this.textWriter = options.getTextWriter();
        this.contentRenderer = options.getContentRenderer();
    }

    /**
     * Creates options from the given settings that write to the given stream.
     * <param name="options">source settings</param>
     * <param name="outputStream">stream the output is written to</param>
     */
    public HtmlWriterOptions(Brush2 options, OutputStream outputStream) {
        // Passes an empty namespace. Unless the settings already supply a content renderer,
        // getContentRenderer returns the null handler for any stream that is not a FileStream2.
        this(options, outputStream, StringHelper.EMPTY);
    }

    /**
     * Creates options from the given settings that write to the given path.
     * <param name="options">source settings</param>
     * <param name="outputDir">output path</param>
     */
    public HtmlWriterOptions(Brush2 options, File outputDir) {
        // The cast selects the three-argument constructor with a null stream. fixedWidth is reset
        // to false afterwards, so HtmlPageRenderer2 creates its own HTML document resource.
        this(options, (OutputStream) null, outputDir.getPath());
        this.setFixedWidth(false);
    }

    /**
     * Creates options from the given settings that write to the given path.
     * <param name="options">source settings</param>
     * <param name="outputDir">output path</param>
     */
    public HtmlWriterOptions(Brush2 options, String outputDir) {
        // Wraps the string in a File, so the stored namespace is that File's getPath().
        this(options, new File(outputDir));
    }

    /**
     * Package-private, and sets only the indent and the output stream. Every other field keeps its
     * default: enabled is true and the other flags are false. The modes stay 0, so all three
     * writer getters return NullWriter.INSTANCE, and the namespace stays null.
     */
    HtmlWriterOptions(int indent, OutputStream outputStream) {
        this.indent = indent;
        setOutputStream(outputStream);
    }

    /**
     * Opens a FileOutputStream on the absolute path after TempPaths.normalize and
     * NumberFormatter.toFilePath. A FileNotFoundException from opening the stream propagates to
     * the caller.
     */
    HtmlWriterOptions(int indent, File outputPath) throws FileNotFoundException {
        this(indent, new FileOutputStream(
                NumberFormatter.toFilePath(TempPaths.normalize(outputPath.getAbsolutePath()))));
    }

    /**
     * Created once and shared by resolveHandler mode 2 and by getContentRenderer.
     */
    final NullHandler getNullHandler() {
        if (nullHandler == null) {
            nullHandler = new NullHandler();
        }
        return nullHandler;
    }

    /**
     * Created once from the normalized namespace, and its flag is true only for page mode 2. Later
     * changes to the page mode do not rebuild it.
     */
    final HtmlPageWriter getPageWriter() {
        if (pageWriter == null) {
            pageWriter = new HtmlPageWriter(
                    TempPaths.normalize(getNamespace()),
                    getPageMode() == 2);
        }
        return pageWriter;
    }

    // Mode 1 selects the page writer, mode 2 the null handler, any other mode the null writer.
    protected final <R> R resolveHandler(Class<R> iface, int mode) {
        // Class.cast throws ClassCastException when the chosen object is not an instance of iface.
        switch (mode) {
            case 1:
                return iface.cast(this.getPageWriter());
            case 2:
                return iface.cast(this.getNullHandler());
            default:
                return iface.cast(NullWriter.INSTANCE);
        }
    }
}
