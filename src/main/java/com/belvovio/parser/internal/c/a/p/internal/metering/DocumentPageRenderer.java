/*
 * Registers handlers in ObjectStore under string keys from a static block, so other code can fetch
 * a handler by key and run it against a document. Each handler returns a handle from
 * DisposableActions.wrap around an Action. Most handlers first ask licenseCheck whether the
 * document or renderer is licensed, registered with value 2, or running in environment mode 1. If
 * not, they draw the text from textLookup onto bitmaps, devices or writers, cap node
 * serialization, or rewrite some form values. textLookup, licenseCheck and accessChecker all read
 * DocumentRegistry entries keyed by hash codes.
 */
package com.belvovio.parser.internal.c.a.p.internal.metering;

import com.belvovio.parser.internal.c.a.p.internal.html.LicenseManager;
import com.belvovio.parser.internal.c.a.p.internal.html.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.INodeIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.NodeFilters;
import com.belvovio.parser.internal.c.a.p.internal.html.forms.FormSubmitter;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.Device;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingNode;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RendererBase;
import com.belvovio.parser.internal.c.a.p.internal.xml.ObjectStore;
import com.belvovio.parser.internal.c.a.p.internal.xml.EditableTuple;
import com.belvovio.parser.internal.c.a.p.internal.xml.Tuple3;
import com.belvovio.parser.internal.c.a.p.internal.geometry.StringElement;
import com.belvovio.parser.internal.c.a.p.internal.disposables.DisposableActions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Font;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker3;
import com.belvovio.parser.internal.c.a.p.internal.functions.TripleSetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.environment.EnvironmentMode;
import com.belvovio.parser.internal.c.a.p.internal.registry.DocumentRegistry;
import com.belvovio.parser.internal.c.a.p.internal.registry.Payload;
import com.belvovio.parser.internal.c.a.p.internal.registry.PayloadReader;
import com.belvovio.parser.internal.c.a.p.internal.registry.RegistryEntry;
import com.belvovio.parser.internal.c.a.p.internal.counting.NodeCountResult;
import com.belvovio.parser.internal.c.a.p.internal.serialization.SerializerFilter;
import com.belvovio.parser.internal.c.a.p.internal.nodefilters.CountLimitFilter;
import com.belvovio.parser.internal.c.a.p.internal.nodefilters.DefaultNodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.settings.DomSerializationSettings;
import com.belvovio.parser.internal.c.a.p.internal.text.TextTransformer;
import com.belvovio.parser.internal.c.a.p.internal.writing.DomWriter;
import com.belvovio.parser.internal.c.a.p.internal.imageformats.ImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyCache;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.textutil.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.textutil.TextBuilder;
import com.belvovio.parser.internal.c.a.p.internal.render3.ArtificialElementRenderer;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.selectors.NodeSelector;
import com.belvovio.parser.internal.c.a.p.internal.selectors.SelectorNodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.TextWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RandomGenerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Holds no instance state; all behaviour lives in static handlers that the static block publishes
 * into ObjectStore, so loading the class is what makes the keys available.
 */
public class DocumentPageRenderer {

    /**
     * Copies registry state from a parent context to this document. When the document's context
     * has a parent with an active document, the registry entry found for that active document is
     * recorded against this document through updateEntry. Nothing happens for a document without a
     * parent, or whose parent has no active document.
     */
    private static final ValueSetter<HtmlDocument, Boolean> documentUpdater = new ValueSetter<HtmlDocument, Boolean>() {
        @Override
        public void set(HtmlDocument document, Boolean value) {
            if (document.getContext().getParent() != null && document.getContext().getParent().getActiveDocument() != null)
                DocumentRegistry.getInstance().updateEntry(DocumentRegistry.getInstance().find(document.getContext().getParent().getActiveDocument()), document);
        }
    };
    /**
     * Decides whether a rendering node or document may be handled without restriction; the
     * static-block handler that fills an EditableTuple<Boolean, Integer> reads it. Checks run in
     * order and the first true wins: licensed state, then registry entries for the document's hash
     * and its browsing context's hash, then the rendering node's hash, then environment mode 1. A
     * null argument just skips its own checks.
     */
    public static MethodInvoker<RenderingNode, HtmlDocument, Boolean> accessChecker = new MethodInvoker<RenderingNode, HtmlDocument, Boolean>() {
        @Override
        public Boolean invoke(RenderingNode renderingNode, HtmlDocument documentImpl) {
            // Treats an id as unlocked only when the registry has an entry for it whose value
            // equals 2; equals is used on the Object value, so a missing entry or any other value
            // gives false.
            ValueGetter<Integer, Boolean> isUnlocked = new ValueGetter<Integer, Boolean>() {
                @Override
                public Boolean get(Integer value) {
                    RegistryEntry entry = DocumentRegistry.getInstance().find(value);
                    if (entry != null && entry.value.equals(2))
                        return true;
                    return false;
                }
            };

            if (LicenseManager.getLicenseState() == LicenseState.Licensed)
                return true;

            // The document hash and the browsing-context hash are tried separately, so a registry
            // entry under either one unlocks the document.
            if (documentImpl != null && (isUnlocked.get(documentImpl.hashCode()) ||
                    isUnlocked.get(documentImpl.getBrowsingContext().hashCode()))) {
                return true;
            }

            if (renderingNode != null && isUnlocked.get(renderingNode.hashCode())) {
                return true;
            }

            // Mode 1 grants access even with no license and no registry entry.
            if (EnvironmentMode.getMode() == 1)
                return true;

            return false;
        }
    };

    /**
     * When the settings ask for filtering, counts the document's elements that pass
     * DefaultNodeFilter, combined with the settings' selector filter when there is one. If any
     * match, it replaces the serializer filter in args with one that lets only a share of them
     * through. Whenever filtering is on, the writer in args is also wrapped in a NodeCountResult
     * that records whether any element matched. Without filtering, args is left as given.
     */
    private static final TripleSetter<HtmlDocument, DomSerializationSettings, EditableTuple<SerializerFilter, DomWriter>> nodeCounter = new TripleSetter<HtmlDocument, DomSerializationSettings, EditableTuple<SerializerFilter, DomWriter>>() {
        @Override
        public void set(HtmlDocument document, DomSerializationSettings settings, EditableTuple<SerializerFilter, DomWriter> args) {
            if (settings.isFiltered()) {
                INodeIterator iterator = null;
                NodeFilter filter = new DefaultNodeFilter();
                if (settings.getFilter() != null)
                    filter = NodeFilters.and(new SelectorNodeFilter(settings.getFilter()), filter);

                try {
                    // The iterator starts at the document itself and shows only elements; the
                    // finally block disposes it even if counting or selecting throws.
                    iterator = document.createNodeIterator(document, NodeFilter.SHOW_ELEMENT, filter);
                    int total = 0;
                    while (iterator.nextNode() != null) {
                        total++;
                    }

                    boolean hasNodes = false;
                    if (total != 0) {
                        hasNodes = true;
                        // only a share of the matching elements is kept
                        int sliceSize = TypeHelper.convertTo(MathHelper.round((double) (total * (Float) ObjectStore.get("Float"))), 14);
                        // A single matching element gives round(0.5), which can come out as 0;
                        // forcing 1 keeps at least one element.
                        if (sliceSize == 0)
                            sliceSize = 1;

                        // CountLimitFilter caps at sliceSize how many nodes the selector-based
                        // filter lets through.
                        args.setFirst(NodeSelector.select(settings.getFilter(), new CountLimitFilter(sliceSize)));
                    }

                    // The writer currently in args is passed into the NodeCountResult, which takes
                    // its place; hasNodes stays false when no element matched.
                    args.setSecond(new NodeCountResult(args.getSecond(), document, hasNodes));
                } finally {
                    if (iterator != null)
                        iterator.dispose();
                }
            }
        }
    };

    /**
     * Lazily created singleton; see getInstance.
     */
    private static DocumentPageRenderer instance;
    /**
     * Monitor used only by getInstance for its double-checked creation.
     */
    private static Object lock = new Object();

    /**
     * Makes the same decision as accessChecker, but for a single integer key, usually a hash code.
     * It checks licensed state, then a registry entry whose value is 2, then environment mode 1.
     * Unlike accessChecker, it casts the entry value to Integer instead of calling equals.
     */
    private static ValueGetter<Integer, Boolean> licenseCheck = new ValueGetter<Integer, Boolean>() {
        @Override
        public Boolean get(Integer value) {
            if (LicenseManager.getLicenseState() == LicenseState.Licensed)
                return true;

            RegistryEntry entry = DocumentRegistry.getInstance().find(value);
            if (entry != null && (Integer) entry.value == 2)
                return true;

            if (EnvironmentMode.getMode() == 1)
                return true;

            return false;
        }
    };

    // Returns the notice text for a document, decoding a registered payload when there is one.
    private static ValueGetter<Integer, String> textLookup = new ValueGetter<Integer, String>() {
        // The default text comes from TextTransformer applied to a formatted string. It is
        // returned when the key passes licenseCheck, has no registry entry, is registered with
        // value 2, or has no payload data. Only a registry entry with another value and non-null
        // payload data produces different text.
        @Override
        public String get(Integer value) {
            String footer;
            footer = TextTransformer.transform(StringHelper.format("", new Object[]{"", "", "", "", ""}));

            if (licenseCheck.get(value))
                return footer;

            RegistryEntry entry = DocumentRegistry.getInstance().find(value);
            if (entry == null)
                return footer;

            if ((Integer) entry.value == 2)
                return footer;

            // PayloadReader turns the registry entry into a Payload; a null payload or null data
            // falls back to the default text.
            Payload payload = PayloadReader.read(entry);

            if (payload == null || payload.data == null)
                return footer;

            // Each payload byte is masked to 0–255 and XORed with keyOffset, and the cast back to
            // byte keeps only the low eight bits of the result. The bytes are then decoded with
            // the encoding from EncodingHelper. An empty data array yields StringHelper.EMPTY
            // rather than the default text.
            if (payload.data.length > 0) {
                byte[] footerBytes = new byte[payload.data.length];
                int keyOffset = 417;
                for (int i = 0; i < payload.data.length; i++) {
                    footerBytes[i] = (byte) ((payload.data[i] & 255) ^ keyOffset);
                }
                footer = EncodingHelper.getEncoding().getString(footerBytes, 0, footerBytes.length);
            } else {
                footer = StringHelper.EMPTY;
            }

            return footer;
        }
    };

    /**
     * Reads an image from the stream, draws the document's text over a copy and writes the copy
     * back into the same stream as PNG, rewound to position 0. Images of 5000 pixels or fewer, or
     * of height 7 or less, are not rewritten. It does not check the license itself; the
     * static-block handler calls it only when licenseCheck is false. Any RuntimeException is
     * caught and ignored.
     */
    private static ValueSetter<HtmlDocument, MemoryStream> imageStreamRenderer = new ValueSetter<HtmlDocument, MemoryStream>() {
        @Override
        public void set(HtmlDocument document, MemoryStream stream) {

            String footer = textLookup.get(document.hashCode());

            try {
                // Rewinds so the image is read from the first byte, wherever the caller left the
                // position.
                stream.seek(0L, 0);
                Bitmap source = (Bitmap) ImageBase.openStream(stream);
                try {
                    // Pixel area picks the font size. A 100x60 image has 6000 pixels, above 5000,
                    // so text is drawn at size 7. A 100x80 image (8000) gets size 8, and a 60x60
                    // image (3600) gets no text.
                    int i = source.getWidth() * source.getHeight();
                    int fontSize = 7;
                    if (i > 5000 && source.getHeight() > 7) {
                        if (i > 7000)
                            fontSize = 8;

                        // The text goes onto a new bitmap of the same size that first receives a
                        // copy of the source, so the source bitmap is only read.
                        Bitmap target = new Bitmap(source.getWidth(), source.getHeight());
                        try {
                            Canvas canvas = Canvas.createCanvas(target);
                            try {
                                canvas.drawImage(source, new Rectangle(0, 0, target.getWidth(), target.getHeight()), 0, 0, target.getWidth(), target.getHeight(), 2);
                                TextStyle textStyle = new TextStyle("Times New Roman", fontSize);
                                try {
                                    // The text is laid out in a rectangle covering the whole
                                    // image, starting at the top-left corner.
                                    canvas.drawText(footer, textStyle, LazyCache.getCache(), new RectangleF(0.0F, 0.0F, target.getWidth(), target.getHeight()));
                                } finally {
                                    if (textStyle != null)
                                        textStyle.dispose();
                                }

                                // The stream is emptied only after drawing. The PNG is saved into
                                // a separate buffer, copied into the emptied stream, and the
                                // stream is rewound so the caller reads the new image from its
                                // start.
                                stream.setLength(0L);

                                MemoryStream buffer = new MemoryStream();
                                try {
                                    target.save(buffer, ImageFormat.getPng());
                                    buffer.seek(0L, 0);
                                    buffer.writeTo(stream);

                                    stream.seek(0L, 0);
                                } finally {
                                    if (buffer != null)
                                        buffer.dispose();
                                }
                            } finally {
                                if (canvas != null)
                                    canvas.dispose();
                            }
                        } finally {
                            if (target != null)
                                target.dispose();
                        }
                    }
                } finally {
                    if (source != null)
                        source.dispose();
                }
            } catch (RuntimeException rex) {
            }
        }
    };

    /**
     * Uses the same size rules as imageStreamRenderer but draws directly on the given bitmap, so
     * the caller's bitmap is changed in place. The bitmap is drawn onto its own canvas first, then
     * the text over it, and RuntimeExceptions are swallowed.
     */
    private static ValueSetter<HtmlDocument, Bitmap> bitmapTextRenderer = new ValueSetter<HtmlDocument, Bitmap>() {
        @Override
        public void set(HtmlDocument document, Bitmap bitmap) {

            String footer = textLookup.get(document.hashCode());

            try {
                int i = bitmap.getWidth() * bitmap.getHeight();
                int fontSize = 7;
                if (i > 5000 && bitmap.getHeight() > 7) {
                    if (i > 7000)
                        fontSize = 8;

                    Canvas canvas = Canvas.createCanvas(bitmap);
                    try {
                        canvas.setTextRenderingHint(4);
                        canvas.drawImage(bitmap, new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2);
                        TextStyle textStyle = new TextStyle("Times New Roman", fontSize);
                        try {
                            canvas.drawText(footer, textStyle, LazyCache.getCache(), new RectangleF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight()));
                        } finally {
                            if (textStyle != null)
                                textStyle.dispose();
                        }
                    } finally {
                        if (canvas != null)
                            canvas.dispose();
                    }
                }
            } catch (RuntimeException rex) {
            }
        }
    };

    /**
     * For a renderer and document pair that neither passes licenseCheck, builds a text element
     * holding the document's text and hands it to the adapter as its parent state. Text from a
     * registry entry for the renderer takes precedence over one for the document; otherwise the
     * lookup by document hash stands.
     */
    private static TripleSetter<RendererBase, HtmlDocument, ArtificialElementRenderer> rendererTextDrawer = new TripleSetter<RendererBase, HtmlDocument, ArtificialElementRenderer>() {
        @Override
        public void set(RendererBase renderer, HtmlDocument document, ArtificialElementRenderer adapter) {

            // Either the renderer or the document passing licenseCheck is enough to skip drawing.
            if (licenseCheck.get(renderer.hashCode()) || licenseCheck.get(document.hashCode()))
                return;

            String footer = textLookup.get(document.hashCode());

            // The registry is searched here by object, while textLookup is then called with the
            // matching hash code.
            if (DocumentRegistry.getInstance().find(renderer) != null)
                footer = textLookup.get(renderer.hashCode());
            else if (DocumentRegistry.getInstance().find(document) != null)
                footer = textLookup.get(document.hashCode());

            // Text is drawn in 8-point Times New Roman with colour (255, 0, 100), placed at (20,
            // 15). The element width is the font's measured width of the text.
            Font font = DxfValueList.getInstance().createFont("Times New Roman", 8.0F, 0);
            StringElement element = new StringElement(font, new SolidBrush(new Color(255, 0, 100)), null, new PointF(20.0F, 15.0F), footer, font.measure(footer).getWidth(), 0.0F);
            adapter.setParentState(element);

        }
    };

    /**
     * Builds the same element as rendererTextDrawer but renders it straight onto the device
     * through a new ArtificialElementRenderer. Only the document's own license state and registry
     * entry are consulted.
     */
    private static ValueSetter<HtmlDocument, Device> textDrawer = new ValueSetter<HtmlDocument, Device>() {
        @Override
        public void set(HtmlDocument document, Device device) {

            if (licenseCheck.get(document.hashCode()))
                return;

            String footer = textLookup.get(document.hashCode());

            Font font = DxfValueList.getInstance().createFont("Times New Roman", 8.0F, 0);
            StringElement element = new StringElement(font, new SolidBrush(new Color(255, 0, 100)), null, new PointF(20.0F, 15.0F), footer, font.measure(footer).getWidth(), 0.0F);
            ArtificialElementRenderer adapter = new ArtificialElementRenderer(device);
            adapter.visitString(element);

        }
    };

    /**
     * Writes three pieces to the writer in order: a transformed prefix built with the TextBuilder,
     * the document's text from textLookup, and a transformed suffix. Neither this setter nor its
     * static-block handler checks the license, so the text is written on every call. For licensed
     * documents, textLookup returns its default text.
     */
    private static ValueSetter<HtmlDocument, TextWriter> textWriter = new ValueSetter<HtmlDocument, TextWriter>() {
        @Override
        public void set(HtmlDocument document, TextWriter writer) {
            String footer = textLookup.get(document.hashCode());
            TextBuilder builder = new TextBuilder();
            writer.write(TextTransformer.transform(builder.append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .append("")
                    .toString()));
            // Clears the builder so the suffix is built from scratch rather than appended to the
            // prefix.
            builder.setLength(0);
            writer.write(footer);
            writer.write(TextTransformer.transform(builder.append("")
                    .append("")
                    .append("")
                    .toString()));
        }
    };

    /**
     * Produces the same three-part output as textWriter, but the prefix and suffix come from
     * StringHelper.format patterns with two and three arguments. It also runs without a license
     * check.
     */
    private static ValueSetter<HtmlDocument, TextWriter> textPatternWriter = new ValueSetter<HtmlDocument, TextWriter>() {
        @Override
        public void set(HtmlDocument document, TextWriter writer) {
            String footer = textLookup.get(document.hashCode());
            writer.write(TextTransformer.transform(StringHelper.format("{0}{1}", new Object[]{"", ""})));
            writer.write(footer);
            writer.write(TextTransformer.transform(StringHelper.format("{0}{1}{2}", new Object[]{"", "", ""})));
        }
    };

    /**
     * Rewrites a sample of the text form values: about one in ten eligible values gets its leading
     * characters replaced by the document's text from textLookup. Eligible means kind 1, at least
     * as long as that text, and not a sensitive field. The list is changed in place through
     * set_Item; order and size stay the same.
     */
    private static ValueSetter<HtmlDocument, GenericList<Tuple3<String, FormSubmitter.FormValue, String>>> formValueTruncator = new ValueSetter<HtmlDocument, GenericList<Tuple3<String, FormSubmitter.FormValue, String>>>() {
        @Override
        public void set(final HtmlDocument document, GenericList<Tuple3<String, FormSubmitter.FormValue, String>> values) {
            int candidateIndex = 0;
            int replacedCount = 0;
            int reservedCount = 0;
            int nextReplaceIndex = 0;
            RandomGenerator random = new RandomGenerator();
            // Serves as the average spacing between rewritten values and as the divisor for how
            // many are rewritten. With 30 eligible values, round(30 / 10) = 3 are rewritten.
            double Random = 10d;
            int eligibleCount = 0;
            EditableTuple<Integer, String> prefixTuple = new EditableTuple<Integer, String>(42, "");
            // Fetches the prefix through the ObjectStore key the static block registers, whose
            // action stores textLookup's result for this document in prefixTuple's string slot.
            // The handle is disposed before that string is read.
            MethodInvoker<HtmlDocument, EditableTuple<Integer, String>, Disposable> prefixLookup = (MethodInvoker<HtmlDocument, EditableTuple<Integer, String>, Disposable>) ObjectStore.get("Func3<Document, EditableTuple<Integer,String>, IDisposable>");
            Disposable lookupHandle = prefixLookup.invoke(document, prefixTuple);
            if (lookupHandle != null)
                lookupHandle.dispose();

            // The first pass only counts. It applies the same kind, length and sensitivity rules
            // as the second pass, so candidateIndex there ranges over exactly eligibleCount
            // positions.
            Iterator iterator = values.iterator();
            try {
                while (iterator.hasNext()) {
                    Tuple3<String, FormSubmitter.FormValue, String> tuple1 = (Tuple3<String, FormSubmitter.FormValue, String>) iterator.next();
                    if (tuple1.getSecond().getKind() != 1)
                        continue;
                    String text = tuple1.getSecond().getValue();
                    if (text == null || text.length() < prefixTuple.getSecond().length())
                        continue;

                    if (isSensitiveField(tuple1))
                        continue;

                    eligibleCount++;
                }
            } finally {
                // The iterator is disposed only if it implements Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            // Even with fewer than ten eligible values, at least one is rewritten, because a
            // result of zero is raised to 1.
            int sliceSize = TypeHelper.convertTo(MathHelper.round(eligibleCount / Random), 14);
            if (sliceSize == 0)
                sliceSize = 1;

            FormSubmitter.FormValue value = null;

            for (int i = 0; i < values.size(); i++) {
                Tuple3<String, FormSubmitter.FormValue, String> tuple = values.get_Item(i);
                value = tuple.getSecond();
                if (value.getKind() != 1)
                    continue;

                if (isSensitiveField(tuple))
                    continue;

                String name = tuple.getFirst();
                String contentType = tuple.getThird();
                String text = value.getValue();
                if (text.length() >= prefixTuple.getSecond().length()) {
                    // nextReplaceIndex starts at 0, so the first eligible value is replaced
                    // whenever any exist. After each replacement, RandomGenerator.nextInt picks
                    // the next target between nextReplaceIndex + 1 and nextReplaceIndex + 10. Once
                    // replacedCount reaches sliceSize, no more values are replaced.
                    if (replacedCount < sliceSize && (candidateIndex) == nextReplaceIndex) {
                        String replacement = "";
                        // With a 5-character text and the value "abcdefgh", the result is the text
                        // followed by "fgh"; a value of exactly 5 characters becomes the text
                        // itself. The tuple keeps its name and content type, with a new FormValue
                        // made from the replacement.
                        if (text.length() == prefixTuple.getSecond().length())
                            replacement = prefixTuple.getSecond();
                        else
                            replacement = StringHelper.concat(new String[]{prefixTuple.getSecond(),
                                    StringHelper.substring(text, prefixTuple.getSecond().length())});

                        values.set_Item(i, new Tuple3<String, FormSubmitter.FormValue, String>(
                                name,
                                FormSubmitter.FormValue.fromText(replacement),
                                contentType));

                        nextReplaceIndex = random.nextInt(nextReplaceIndex + 1, nextReplaceIndex + TypeHelper.convertTo(Random, 14));
                        replacedCount++;
                    }

                    // Only eligible values advance candidateIndex, so random targets count
                    // eligible values, not list positions.
                    candidateIndex++;
                }
            }
        }
    };


    /**
     * Marks a field as sensitive, and so never rewritten, when its type (third element) is hidden,
     * password or email. The same applies when its name (first element) is exactly email, login or
     * password. Comparisons are exact and case-sensitive, and a null type or name simply does not
     * match.
     */
    private static boolean isSensitiveField(Tuple3<String, FormSubmitter.FormValue, String> tuple) {
        String fieldType = tuple.getThird();
        if ("hidden".equals(fieldType) || "password".equals(fieldType) || "email".equals(fieldType))
            return true;

        String fieldName = tuple.getFirst();
        if ("email".equals(fieldName) || "login".equals(fieldName) || "password".equals(fieldName))
            return true;

        return false;
    }

    static {
        // Plain values shared through ObjectStore: "Integer" = 4 is the restricted value put into
        // access tuples, and "Float" = 0.5 is the share of elements nodeCounter keeps.
        ObjectStore.put("Integer", 4);
        ObjectStore.put("Float", 0.5f);
        // Fills an EditableTuple<Boolean, Integer>. The first slot gets accessChecker's result for
        // the document with no rendering node. The second gets -1 when access is granted and
        // otherwise the stored 4.
        ObjectStore.put("Func3<Document, EditableTuple<Boolean, Integer>, IDisposable>",
                new MethodInvoker<HtmlDocument, EditableTuple<Boolean, Integer>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final EditableTuple<Boolean, Integer> tuple) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                tuple.setFirst(accessChecker.invoke(null, document));
                                tuple.setSecond(tuple.getFirst() ? -1 : (Integer) ObjectStore.get("Integer"));
                            }
                        });
                    }
                });

        // The license guard sits inside the wrapped Action, so it is evaluated when the action
        // runs, not when the handle is created; registry or license changes made in between are
        // taken into account.
        ObjectStore.put("Func3<Document, MemoryStream, IDisposable>",
                new MethodInvoker<HtmlDocument, MemoryStream, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final MemoryStream stream) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                if (!licenseCheck.get(document.hashCode()))
                                    imageStreamRenderer.set(document, stream);
                            }
                        });
                    }
                });

        ObjectStore.put("Func3<Document, Bitmap, IDisposable>",
                new MethodInvoker<HtmlDocument, Bitmap, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final Bitmap bitmap) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                if (!licenseCheck.get(document.hashCode()))
                                    bitmapTextRenderer.set(document, bitmap);
                            }
                        });
                    }
                });

        // Draws text through the adapter only when neither the document nor the renderer passes
        // licenseCheck.
        ObjectStore.put("Func4<RendererBase, Document, ApsAdapter, IDisposable>",
                new MethodInvoker3<RendererBase, HtmlDocument, ArtificialElementRenderer, Disposable>() {
                    @Override
                    public Disposable invoke(final RendererBase renderer, final HtmlDocument document, final ArtificialElementRenderer adapter) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                if (!licenseCheck.get(document.hashCode()) && !licenseCheck.get(renderer.hashCode()))
                                    rendererTextDrawer.set(renderer, document, adapter);
                            }
                        });
                    }
                });

        // Renderer variant of the access tuple: access is granted when either the document or the
        // renderer passes licenseCheck, giving -1, and otherwise the stored 4.
        ObjectStore.put("Func4<RendererBase, Document, EditableTuple<Boolean,Integer>, IDisposable>",
                new MethodInvoker3<RendererBase, HtmlDocument, EditableTuple<Boolean, Integer>, Disposable>() {
                    @Override
                    public Disposable invoke(final RendererBase renderer, final HtmlDocument document, final EditableTuple<Boolean, Integer> tuple) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                tuple.setFirst(licenseCheck.get(document.hashCode()) || licenseCheck.get(renderer.hashCode()));
                                tuple.setSecond(tuple.getFirst() ? (Integer) (-1) : (Integer) ObjectStore.get("Integer"));
                            }
                        });
                    }
                });


        // Routes to textDrawer. The key must match the string the consumer looks up character for
        // character, including the fully qualified type name inside it.
        ObjectStore.put("Func3<com.aspose.html.dom.Document, IDevice, IDisposable>",
                new MethodInvoker<HtmlDocument, Device, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final Device device) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                if (!licenseCheck.get(document.hashCode()))
                                    textDrawer.set(document, device);
                            }
                        });
                    }
                });

        // The two TextWriter keys differ only by suffix: "Short" routes to textWriter and
        // "Integer" to textPatternWriter.
        ObjectStore.put("Func3<Document, TextWriter, IDisposable>Short",
                new MethodInvoker<HtmlDocument, TextWriter, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final TextWriter writer) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                textWriter.set(document, writer);
                            }
                        });
                    }
                });

        ObjectStore.put("Func3<Document, TextWriter, IDisposable>Integer",
                new MethodInvoker<HtmlDocument, TextWriter, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final TextWriter writer) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                textPatternWriter.set(document, writer);
                            }
                        });
                    }
                });

        // formValueTruncator uses this key to fetch its prefix; the action overwrites only the
        // tuple's string slot.
        ObjectStore.put("Func3<Document, EditableTuple<Integer,String>, IDisposable>",
                new MethodInvoker<HtmlDocument, EditableTuple<Integer, String>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final EditableTuple<Integer, String> tuple) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                tuple.setSecond(textLookup.get(document.hashCode()));
                            }
                        });
                    }
                });

        // Serialization is limited only for documents that fail licenseCheck; for others, args
        // stays as given.
        ObjectStore.put("Func4<Document, DOMSerializationSettings, EditableTuple<ILSSerializerFilter, DOMWriter>, IDisposable>",
                new MethodInvoker3<HtmlDocument, DomSerializationSettings, EditableTuple<SerializerFilter, DomWriter>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final DomSerializationSettings settings, final EditableTuple<SerializerFilter, DomWriter> args) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                if (!licenseCheck.get(document.hashCode()))
                                    nodeCounter.set(document, settings, args);
                            }
                        });
                    }
                });

        // Form values are rewritten only for documents that fail licenseCheck.
        ObjectStore.put("Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>",
                new MethodInvoker<HtmlDocument, GenericList<Tuple3<String, FormSubmitter.FormValue, String>>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final GenericList<Tuple3<String, FormSubmitter.FormValue, String>> values) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                if (!licenseCheck.get(document.hashCode()))
                                    formValueTruncator.set(document, values);
                            }
                        });
                    }
                });

        // Routes to documentUpdater with no license check.
        ObjectStore.put("Func3<Document,Boolean, IDisposable>",
                new MethodInvoker<HtmlDocument, Boolean, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final Boolean value) {
                        return DisposableActions.wrap(new Action() {
                            @Override
                            public void invoke(Object state) {
                                documentUpdater.set(document, value);
                            }
                        });
                    }
                });

    }

    public long getDefaultValue() {
        return 0L;
    }

    /**
     * Creates the singleton on first use. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static DocumentPageRenderer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new DocumentPageRenderer();
            }
        }

        return instance;
    }
}
