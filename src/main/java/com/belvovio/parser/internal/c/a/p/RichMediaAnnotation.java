/*
 * Models a RichMedia annotation whose data lives in the annotation's engine dictionary under the
 * RichMediaContent and RichMediaSettings entries. setContent, setCustomPlayer, addCustomData and
 * setType only record values in fields. update() then rebuilds the Assets list, one configuration
 * holding one instance, and the activation settings from those fields, and redraws the appearance.
 * getType, getActivateOn and getContent read back from the dictionary through resolvePath;
 * getContent finds the asset named by the src or source FlashVars entry. update() throws unless a
 * custom player was set first.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.ResourceFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class RichMediaAnnotation extends Annotation
{
    /**
     * Prepended by loadSwfResource to the given resource name before asking ResourceFactory for
     * the stream.
     */
    private String swfPathPrefix = "Aspose.src.InteractiveFeatures.Annotations.swf.";
    private String playerName = null;
    private String description = null;
    private Stream contentStream = null;
    /**
     * Starts as Unknown. getType overwrites it only when the stored Subtype is Video or Audio.
     * update() reads the field directly and writes a Subtype only for those two values.
     */
    private int mediaType = ContentType.Unknown;
    /**
     * Used by update() both as the content asset's key and as the src value in the generated
     * FlashVars.
     */
    private String contentFileName;
    /**
     * Image resource name returned when the poster was added; a non-null value switches the
     * appearance from the drawn box to the image.
     */
    private String posterName;
    private Stream customPlayerStream;
    private String customFlashVariables;
    /**
     * Keyed by asset name; update() turns each entry into an extra embedded file alongside the
     * player and the content.
     */
    private Dictionary2<String, Stream> customDataMap = new Dictionary2<String, Stream>();
    /**
     * Holds an ActivationEvent value; the int default 0 equals Click.
     */
    private int activateOn;

    public InputStream getCustomPlayer()
    {
        return Stream.toJava(getCustomPlayerStream());
    }

    Stream getCustomPlayerStream() {
        return customPlayerStream;
    }

    public void setCustomPlayer(InputStream value) {
        setCustomPlayerStream(Stream.fromJava(value));
    }

    void setCustomPlayerStream(Stream value) {
        customPlayerStream = value;
    }

    public String getCustomFlashVariables() {
        return customFlashVariables;
    }

    public void setCustomFlashVariables(String value) {
        customFlashVariables = value;
    }

    public void addCustomData(String name, InputStream data) {
        putCustomData(name, Stream.fromJava(data));
    }

    void putCustomData(String name, Stream stream) {
        customDataMap.set_Item(name, stream);
    }

    /**
     * Two-letter names stored as the Condition of the activation dictionary; parseActivationCode
     * and getActivationCode convert between these and ActivationEvent values.
     */
    private static final String clickCode = "XA";
    private static final String pageOpenCode = "PO";
    private static final String pageVisibleCode = "PV";

    /**
     * @return Gets annotation type.
     */
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.RichMedia;
    }

    /**
     * Initializes new instance.
     *
     * @param page         The page where annotation will be placed.
     * @param rect         The location rectangle on the page.
     */
    public RichMediaAnnotation(Page page, Rectangle rect) {
        super(page, rect);
        // Only this constructor writes the Subtype; the engine constructor keeps whatever
        // dictionary it is given.
        getEngineDict().setEntry("Subtype", new PdfName("RichMedia"));
    }

    /**
     * Used for intialization from engine part.
     *
     * @param engineAnnot  Engine annotation object.
     * @param document     Owner document.
     */
    RichMediaAnnotation(PdfObject engineAnnot, IDocument document) {
        super(engineAnnot, document);
    }

    @Override
    public void accept(AnnotationSelector visitor) {
        visitor.visit(this);
    }

    /**
     * Builds the resource path by concatenating swfPathPrefix and s, e.g. s "x.swf" gives the
     * prefix followed by "x.swf".
     */
    private Stream loadSwfResource(String s) {
        return ResourceFactory.getInstance().loadResource(StringHelper.concat(new String[]{swfPathPrefix, s}));
    }

    /**
     * Guarantees a dictionary under key s. If the entry exists but is not a dictionary, it is
     * removed and replaced with a new empty one. A missing entry is created the same way, so
     * callers can add entries without null checks.
     */
    private PdfDictionary2 getOrCreateDict(String s) {
        PdfDictionary2 dict = null;
        if (getEngineDict().hasEntry(s)) {
            dict = getEngineDict().findEntry(s).asDictionary();

            if (dict == null) {
                getEngineDict().removeEntry(s);
            }
        }

        if (dict == null) {
            dict = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
            getEngineDict().addEntry(s, dict);
        }

        return dict;
    }

    private PdfDictionary2 getContentDict() {
        return getOrCreateDict("RichMediaContent");
    }

    private PdfDictionary2 getSettingsDict() {
        return getOrCreateDict("RichMediaSettings");
    }

    /**
     * Returns the object's existing getIndirectDocument() result when there is one. Otherwise it
     * builds a new PdfIndirectObject around it using the engine dictionary's reference table.
     */
    private PdfObject wrapObject(PdfObject2 object) {
        if (object.getIndirectDocument() != null) {
            return object.getIndirectDocument();
        }

        return new PdfIndirectObject(TypeHelper.create(getEngineDict(), FontMetrics2.class), getEngineDict().getXrefTable().getReferenceTable(), 0, object);
    }

    /**
     * Gets the type of the media.
     *
     * @return value of type
     */
    public int getType() {
        // Any missing step, or a Subtype that is not a name, leaves mediaType as it was. A name
        // other than Video or Audio also leaves it unchanged.
        PdfObject2 subtype = resolvePath(getEngineDict(), new String[]{"RichMediaSettings", "Activation", "Configuration", "Subtype"});
        if (subtype != null && subtype.asName() != null) {
            if ("Video".equals(subtype.asName().getText())) {
                mediaType = ContentType.Video;
            }
            if ("Audio".equals(subtype.asName().getText())) {
                mediaType = ContentType.Audio;
            }
        }
        return mediaType;
    }

    /**
     * Sets the type of the media.
     *
     * @param value valud of type
     */
    public void setType(int value) {
        mediaType = value;
    }

    /**
     * Walks path one key at a time. A dictionary step looks the key up. An array step parses the
     * key as an index and returns null when it is out of bounds, so {"Configurations", "0"}
     * selects the first configuration. A null or any other object type ends the walk with null.
     */
    private PdfObject2 resolvePath(PdfObject2 current, String[] path) {
        for (String name : path) {
            if (current == null) {
                return null;
            }

            if (current.asDictionary() != null) {
                current = current.asDictionary().findEntry(name);
                continue;
            }

            if (current.asArray() != null) {
                int index = Convert2.toInt32(name);

                if (index < 0 || index >= current.asArray().size()) {
                    return null;
                }

                current = current.asArray().get(index);
                continue;
            }

            return null;
        }

        return current;
    }

    private Stream findContentFromFlashVars() {
        Stream stream = null;
        // Returns null if the FlashVars path is missing or is not a string. Pairs are separated by '&'.
        PdfObject2 flashVarsObject = resolvePath(getEngineDict(), new String[]
                {"RichMediaContent", "Configurations", "0", "Instances", "0", "Params", "FlashVars"});
        if (flashVarsObject == null || flashVarsObject.asString() == null) {
            return null;
        }
        // Each piece is one key=value pair, e.g. "src=clip.mp4&autoPlay=true" splits into two
        // pairs.
        String[] flashVarPairs = StringHelper.split(flashVarsObject.asString().getValue(), '&');
        String s = null;
        for (String pair : flashVarPairs) {
            // Keys are matched on the trimmed, lower-cased pair, and the first pair naming src or
            // source wins because of the break. With "autoPlay=true&Src=Clip.MP4", s becomes
            // "clip.mp4".
            if (StringHelper.startsWith(StringHelper.toLowerCase(StringHelper.trim(pair)), "source=")
                    || StringHelper.startsWith(StringHelper.toLowerCase(StringHelper.trim(pair)), "src=")) {
                // Splits the untrimmed pair, and only the piece after the first '=' is kept. A
                // pair without a second piece leaves s null, and no asset is searched.
                String[] keyValue = StringHelper.split(pair, '=');
                if (keyValue.length > 1) {
                    s = StringHelper.toLowerCase(keyValue[1]);
                }
                break;
            }
        }

        // Looks up Names through direct chained calls rather than resolvePath; it holds the
        // name/file-specification pairs that update() writes.
        PdfArray3 names = getEngineDict().findEntry("RichMediaContent").asDictionary().findEntry("Assets").asDictionary().findEntry("Names").asArray();

        int nameIndex = 0;

        PdfDictionary2 fileSpec = null;

        if (s != null) {
            // Names holds alternating entries: asset name, then its file specification
            while (nameIndex + 1 < names.size()) {
                String name = names.get(nameIndex++).asString().getValue();
                PdfDictionary2 candidate = names.get(nameIndex++).asDictionary();

                // The asset name and the FlashVars value are compared case-insensitively.
                if (StringHelper.equals(StringHelper.toLowerCase(name), s)) {
                    fileSpec = candidate;
                    break;
                }
            }
        }

        // If no name matches, fileSpec stays null and null is returned.
        if (fileSpec != null) {
            // Wraps the matched file specification dictionary and reads its embedded contents as
            // the result.
            stream = new FileSpecification(fileSpec).getContentsInternal();
        }

        return stream;
    }

    /**
     * Any other code throws, so getActivateOn fails on a stored Condition name it does not
     * recognise.
     */
    private int parseActivationCode(String s) {
        if (RichMediaAnnotation.clickCode.equals(s)) return ActivationEvent.Click;
        if (RichMediaAnnotation.pageOpenCode.equals(s)) return ActivationEvent.PageOpen;
        if (RichMediaAnnotation.pageVisibleCode.equals(s)) return ActivationEvent.PageVisible;
        throw new ArgumentException3("Unkonwn RichMedia activation code");
    }

    /**
     * Inverse of parseActivationCode; an activateOn outside the three constants yields an empty
     * string, which is written as the Condition name.
     */
    private String getActivationCode() {
        String s = "";
        switch (activateOn) {
            case ActivationEvent.Click:
                s = RichMediaAnnotation.clickCode;
                break;
            case ActivationEvent.PageOpen:
                s = RichMediaAnnotation.pageOpenCode;
                break;
            case ActivationEvent.PageVisible:
                s = RichMediaAnnotation.pageVisibleCode;
                break;
        }
        return s;
    }

    public int getActivateOn() {
        // Reads the stored Condition and caches it in activateOn. When the path is missing, the
        // last value set or read is returned.
        PdfObject2 condition = resolvePath(getEngineDict(), new String[]
                {"RichMediaSettings", "Activation", "Condition"});
        if (condition != null && condition.asName() != null) {
            activateOn = parseActivationCode(condition.asName().getText());
        }
        return activateOn;
    }

    /**
     * Sets the event when to activate. For example, when kid clicks on the button or page was opened.
     *
     * @param value valud of type
     */
    public void setActivateOn(int value) {
        activateOn = value;
        // The Condition is rewritten in place only when an Activation dictionary already exists,
        // as after update() or when loaded. Otherwise the value takes effect at the next update().
        PdfObject2 activation = resolvePath(getEngineDict(), new String[] {"RichMediaSettings", "Activation"});
        if (activation != null && activation.asDictionary() != null) {
            activation.asDictionary().addEntry("Condition", new PdfName(getActivationCode()));
        }
    }

    public void setPoster(InputStream imageStream) {
        setPosterStream(Stream.fromJava(imageStream));
    }

    void setPosterStream(Stream stream) {
        // Registers the image in the normal appearance's resources and regenerates appearances at
        // once, so the poster shows without calling update().
        posterName = getNormalAppearance().getResources().getImages().add(stream);
        updateAppearances();
    }

    /**
     * Fixed asset name for the player. Throwing here makes update() fail before any dictionary is
     * changed.
     */
    private String getCustomPlayerName() {
        if (getCustomPlayerStream() != null) {
            return "player.swf";
        }

        throw new ArgumentException3("Please provide custom player");
    }

    /**
     * Sets video or audio content.
     *
     * @param fileName       file name 
     * @param audio video or audio file
     */
    public void setContent(String fileName, InputStream audio) {
        storeContent(fileName, Stream.fromJava(audio));
    }

    /**
     * Only stored; nothing reaches the document until update(), and getContent does not read these
     * fields.
     */
    void storeContent(String fileName, Stream stream) {
        contentStream = stream;
        contentFileName = fileName;
    }

    /**
     * Retrieves the content. It may be audio or video.
     *
     * @return returns content
     */
    public InputStream getContent() {
        return Stream.toJava(resolveContentStream());
    }

    /**
     * Content is read back from the document's assets, so content passed to setContent is returned
     * only after update() has written it.
     */
    Stream resolveContentStream() {
        return findContentFromFlashVars();
    }

    private Stream getRequiredCustomPlayer() {
        if (getCustomPlayerStream() != null) {
            return getCustomPlayerStream();
        }

        throw new ArgumentException3("Please specify custom player");
    }

    /**
     * Updates annotation settings and flash variables, uploads custom player and all content.
     */
    public void update() {
        // Collects one file specification per asset name: the player under "player.swf", the
        // content under its file name, then each custom data entry.
        Dictionary2<String, FileSpecification> specs = new Dictionary2<String, FileSpecification>();
        specs.set_Item(getCustomPlayerName(), new FileSpecification(getRequiredCustomPlayer(), getCustomPlayerName()));
        specs.set_Item(this.contentFileName, new FileSpecification(this.contentStream, this.contentFileName));
        Iterator iterator = customDataMap.getKeys().iterator();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            Stream stream = customDataMap.get_Item(s);
            specs.set_Item(s, new FileSpecification(stream, s));
        }

        PdfObject mainAsset = null;
        // Dropping the old Assets first keeps repeated update() calls from stacking stale entries.
        getContentDict().removeEntry("Assets");
        final PdfArray3 assetNames = new PdfArray2((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        GenericList sortedKeys = new GenericList<String>();
        sortedKeys.addRange(specs.getKeys());
        // Keys are sorted so the Names array lists entries in key order, as PDF name trees expect.
        sortedKeys.sort();
        Iterator keyIterator = sortedKeys.iterator();
        while (keyIterator.hasNext()) {
            String s = (String) keyIterator.next();
            FileSpecification specification = specs.get_Item(s);

            // Each key is added as a string object followed by its file specification, producing
            // the alternating name/spec layout that findContentFromFlashVars walks in pairs.
            assetNames.add(new PdfStreamObject(TypeHelper.create(getEngineDict(), FontMetrics2.class), s));

            specification.setParent(TypeHelper.create(getEngineDict(), FontMetrics2.class));
            assetNames.add(specification.getEngineObj());

            // The check is case-sensitive, so "PLAYER.SWF" would get no Flash Subtype on its EF
            // dictionary.
            if (StringHelper.endsWith(s, ".swf")) {
                specification.getEngineDict().findEntry("EF").asDictionary().addEntry("Subtype", new PdfName("application/x-shockwave-flash"));
            }

            // The player's specification becomes the instance's Asset below; without a match the
            // Asset entry is omitted.
            if (StringHelper.equals(s, getCustomPlayerName())) {
                mainAsset = specification.getEngineObj();
            }
        }

        PdfDictionary2 assets = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));

        getContentDict().addEntry("Assets", wrapObject(assets));
        assets.addEntry("Names", assetNames);

        final PdfArray3 configurations = new PdfArray2((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        getContentDict().addEntry("Configurations", wrapObject(configurations));

        final PdfDictionary2 configDict = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));

        final PdfArray3 instances = new PdfArray2((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));

        configDict.addEntry("Instances", wrapObject(instances));
        // Unknown writes no Subtype, so a reloaded annotation's getType falls back to the field's
        // value.
        if (mediaType == ContentType.Video)
        {
            configDict.addEntry("Subtype", wrapObject(new PdfName("Video")));
        }
        else if (mediaType == ContentType.Audio)
        {
            configDict.addEntry("Subtype", new PdfName("Audio"));
        }

        final PdfDictionary2 instance = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));

        if (mainAsset != null) {
            instance.addEntry("Asset", mainAsset);
        }

        final PdfDictionary2 params = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        params.addEntry("Binding", wrapObject(new PdfName("Background")));

        String flashVars = null;

        // Custom flash variables take precedence. Otherwise Video with content "clip.mp4" gives
        // "src=clip.mp4&autoPlay=true", and Audio gives "src=clip.mp4". Unknown with no custom
        // value writes no FlashVars, and getContent then returns nothing.
        if (getCustomFlashVariables() != null) {
            flashVars = getCustomFlashVariables();
        } else if (mediaType == ContentType.Video) {
            flashVars = StringHelper.concat(new String[]{"src=", this.contentFileName, "&autoPlay=true"});
        } else if (mediaType == ContentType.Audio) {
            flashVars = StringHelper.concat(new String[]{"src=", this.contentFileName});
        }

        if (flashVars != null) {
            params.addEntry("FlashVars", wrapObject(new PdfStreamObject(TypeHelper.create(getEngineDict(), FontMetrics2.class), flashVars)));
        }

        instance.addEntry("Params", wrapObject(params));

        // Exactly one instance and one configuration are written, which are the "0" indexes
        // findContentFromFlashVars resolves.
        instances.add(wrapObject(instance));

        // The same wrapped configuration is referenced from both the Configurations array and the
        // activation's Configuration entry.
        final PdfObject configuration = wrapObject(configDict);
        configurations.add(configuration);

        final PdfDictionary2 activationDict = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        final PdfDictionary2 activation = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        // Deactivation is written as an empty dictionary.
        final PdfDictionary deactivation = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        activationDict.addEntry("Activation", activation);
        activationDict.addEntry("Deactivation", deactivation);

        final PdfDictionary2 presentation = new PdfDictionary((FontMetrics2) TypeHelper.create(getEngineDict(), FontMetrics2.class));
        activation.addEntry("Configuration", configuration);
        // Takes its name from the current activateOn field, so setActivateOn before update() is
        // respected here.
        activation.addEntry("Condition", new PdfName(getActivationCode()));
        activation.addEntry("Type", new PdfName("RichMediaActivation"));
        activation.addEntry("Presentation", presentation);

        // Presentation options are fixed: embedded style, toolbar shown, no separate pane, no
        // context-click pass-through, not transparent.
        presentation.addEntry("PresentationPane", new PdfBoolean(false));
        presentation.addEntry("PassContextClick", new PdfBoolean(false));
        presentation.addEntry("Toolbar", new PdfBoolean(true));
        presentation.addEntry("Transparent", new PdfBoolean(false));
        presentation.addEntry("Style", new PdfName("Embedded"));

        // Replaces the settings' Activation on each update; getType and getActivateOn later read
        // their values from here.
        getSettingsDict().addEntry("Activation", activation);
        updateAppearances();
    }

    // Draws the poster image, or a framed box with a play triangle when no poster is set.
    @Override
    List<Operator> createAppearanceOperators(Annotation.AnnotationState state, Annotation annotation)
    {
        // Starts from the base class operators and appends this annotation's drawing after them.
        List list = super.createAppearanceOperators(state, annotation);

        if (posterName != null)
        {
            // Scales the image's unit square to the rectangle's width and height, anchored at the
            // appearance origin.
            list.add(new ConcatenateMatrix(new Matrix(getRect().getWidth(), 0.0, 0.0, getRect().getHeight(), 0.0, 0.0)));
            list.add(new Do(posterName));
        }
        else
        {
            list.add(new SetRGBColor(Color2.getFillColor().toRgb().getValue()));
            list.add(new SetRGBColorStroke(Color2.getStrokeColor().toRgb().getValue()));
            list.add(new Re(0.0, 0.0, getRect().getWidth(), getRect().getHeight()));
            list.add(new ClosePathFillStroke());

            // The marker side is 20 but never more than half the rectangle height; a height of 30
            // gives 15.
            double markerSize = 20.0;
            if (markerSize > getRect().getHeight() / 2.0)
            {
                markerSize = getRect().getHeight() / 2.0;
            }

            // Height of an equilateral triangle with side markerSize, used as its horizontal
            // extent. With side 20 and width 100, triangleWidth is about 17.32 and left is about
            // 41.34, which centres the triangle horizontally.
            final double triangleWidth = MathHelper.sqrt(3.0) * markerSize / 2.0;
            final double left = (getRect().getWidth() - triangleWidth) / 2.0;
            final double centerY = getRect().getHeight() / 2.0;

            list.add(new SetRGBColor(Color2.getMarkerColor().toRgb().getValue()));

            // Vertical left edge of the triangle, then the tip pointing right at the vertical
            // centre.
            list.add(new MoveTo(left, centerY - markerSize / 2.0));
            list.add(new LineTo(left, centerY + markerSize / 2.0));
            list.add(new LineTo(left + triangleWidth, centerY));
            list.add(new ClosePathFillStroke());
        }

        return list;
    }

    @Override
    boolean hasOwnAppearance()
    {
        // Reporting its own appearance makes the base class use createAppearanceOperators above.
        return true;
    }

    /**
     * Int constants stored in mediaType, registered with EnumBase under their names.
     */
    public static final class ContentType extends EnumBase
    {
        /**
         * Audio content type.
         */
        public static final int Audio = 0;

        /**
         * Video content tyep.
         */
        public static final int Video = 1;

        /**
         * Unknown content type.
         */
        public static final int Unknown = 2;

        private ContentType() {
        }

        static {
            EnumBase.register(new EnumBase.EnumRegistration(ContentType.class, Integer.class) {
                {
                    addValue("Audio", 0L);
                    addValue("Video", 1L);
                    addValue("Unknown", 2L);
                }
            });
        }
    }

    /**
     * Int constants stored in activateOn and mapped to Condition names by getActivationCode and
     * parseActivationCode.
     */
    public static final class ActivationEvent extends EnumBase
    {
        /**
         * The event is when kid clicks on the button.
         */
        public static final int Click = 0;

        /**
         * The event is when page is opened.
         */
        public static final int PageOpen = 1;

        /**
         * The event is when page is visible.
         */
        public static final int PageVisible = 2;

        private ActivationEvent() {
        }

        static {
            EnumBase.register(new EnumBase.EnumRegistration(ActivationEvent.class, Integer.class) {
                {
                    addValue("Click", 0L);
                    addValue("PageOpen", 1L);
                    addValue("PageVisible", 2L);
                }
            });
        }
    }
}
