package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;

import java.util.Iterator;

public class Hyperlink extends PVIObject implements IHyperlink, ParentContainer {
    /**
     * Returned by getActionUrl for type 1 when no action URL is stored, so plain URL links report
     * a null action URL.
     */
    static final String emptyUrl = null;
    private IHyperlinkContainer container;
    /**
     * Holds the target slide for internal jumps; getTargetSlide falls back to it whenever no
     * relative jump can be resolved.
     */
    private final SlideLink slideLink = new SlideLink();
    private int actionType;
    private String actionUrl;
    /**
     * Chooses the role of `url`: when true only getExternalTarget and setExternalTarget see it,
     * when false only getUri and setUri do.
     */
    private boolean external;
    private String url;

	/**
	 * External link with type 1, so getActionUrl yields null unless an action URL is set later.
	 */
	public Hyperlink(String url)
    {
        super(null);
        init(true, url, 1);
    }

    /**
     * Internal jump with type 8; the slide goes into slideLink, which getTargetSlide returns for
     * this type.
     */
    public Hyperlink(ISlide slide)
    {
        super(null);
        init(false, null, 8);
        getSlideLink().setSlide(slide);
    }

	/**
	 * Copies the action part from source and takes every formatting value from the arguments.
	 */
	public Hyperlink(Hyperlink source, String targetFrame, String tooltip, boolean history, boolean stopSoundsOnClick, boolean highlightClick)
    {
        super(null);
        init(source.isExternal(), source.url, source.getActionType());
        getSlideLink().setSlide(source.getSlideLink().getSlide());
        // Must run after init, because setActionUrl replaces the type passed to init with one
        // derived from the copied string; for a source of type 4 with no stored action URL, the
        // copied "…jump=nextslide" is detected as 4 again.
        setActionUrl(source.getActionUrl());
        setTargetFrame(targetFrame);
        setTooltip(tooltip);
        setHistory(history);
        setStopSoundOnClick(stopSoundsOnClick);
        setHighlightClick(highlightClick);
        setActionExtensionUri(source.getActionExtensionUri());
    }

    Hyperlink(boolean external, String url, int actionType)
    {
        super(null);
        init(external, url, actionType);
    }

    /**
     * Used only by the static factories below, which need a bare action type with no URL.
     */
    private Hyperlink(int actionType)
    {
        super(null);
        init(false, null, actionType);
    }

    /**
     * Sets only the three plain fields; no HyperlinkData is created, so formatting getters return
     * their defaults until something initializes it.
     */
    private void init(boolean external, String url, int actionType)
    {
        this.actionType = actionType;
        this.external = external;
        this.url = url;
    }

    /**
     * Supplies the HyperlinkData object that getData casts back from getRealObject.
     */
    @Override
    Object createRealObject()
    {
        return new HyperlinkData(this);
    }

    final HyperlinkData getData()
    {
        return (HyperlinkData)getRealObject();
    }

    final SlideLink getSlideLink()
    {
        return slideLink;
    }

    /// <summary>
    /// Gets the no action action.
    /// </summary>
    public static Hyperlink getNoAction()
    {
        // Each factory returns a new instance, so changing one result never affects another
        // caller's.
        return new Hyperlink(0);
    }

    /// <summary>
    /// Gets the start - stop media action.
    /// </summary>
    public static Hyperlink getMedia()
    {
        return new Hyperlink(12);
    }

    /// <summary>
    /// Gets the jump – next slide action.
    /// </summary>
    public static Hyperlink getNextSlide() {
        return new Hyperlink(4);
    }

    /// <summary>
    /// Gets the jump – previous slide action.
    /// </summary>
    public static Hyperlink getPreviousSlide()
    {
        return new Hyperlink(3);
    }

    /// <summary>
    /// Gets the jump – first slide action.
    /// </summary>
    public static Hyperlink getFirstSlide()
    {
        return new Hyperlink(2);
    }

    /// <summary>
    /// Gets the jump – last slide action.
    /// </summary>
    public static Hyperlink getLastSlide()
    {
        return new Hyperlink(5);
    }

    /// <summary>
    /// Gets the jump – last slide viewed action.
    /// </summary>
    public static Hyperlink getLastVievedSlide()
    {
        return new Hyperlink(7);
    }

    /// <summary>
    /// Gets the jump – End Show action.
    /// </summary>
    public static Hyperlink getEndShow()
    {
        return new Hyperlink(6);
    }

    /// <summary>
    /// Gets the action type.
    /// </summary>
    /// <value>Readonly value.</value>
    @Override
    public final int getActionType() {
        return this.actionType;
    }

    /// <summary>
    /// Gets the URL.
    /// </summary>
    /// <value>Readonly value.</value>
    @Override
	public final String getExternalUrl() {
        // Internal links always report null; external ones may return text rebuilt from the
        // paragraph rather than the stored url.
        return (this.external ? findExternalUrl() : null);
    }

    /// <summary>
    /// Gets the target slide.
    /// </summary>
    /// <value>Readonly value.</value>
    @Override
    public final ISlide getTargetSlide() {
        // Slide numbers are 1-based while get_Item is 0-based. On slide 3 of 5, "previous" reads
        // index 1 (slide 2) and "next" reads index 3 (slide 4); on slide 1 "previous" gives null,
        // and on slide 5 "next" gives null.
        if (getContainer() != null) {
            int actionType = getActionType();
            // Only types 2 to 5 are relative to the current slide; every other type uses
            // slideLink.
            if (actionType > 1 && actionType < 6) {
                IPortionFormat portionFormat = ObjectCasts.castTo(getContainer(), IPortionFormat.class);
                IShape shape = ObjectCasts.castTo(getContainer(), IShape.class);
                ISlide currentSlide = null;
                if (portionFormat != null) {
                    // Only the concrete PortionFormat can supply a slide; any other IPortionFormat
                    // leaves currentSlide null and the method falls back to slideLink.
                    if (ObjectCasts.isInstanceOf(portionFormat, PortionFormat.class)) {
                        currentSlide = ObjectCasts.castTo(((PortionFormat)portionFormat).getSlide(), ISlide.class);
                    }
                } else if (shape != null) {
                    currentSlide = ObjectCasts.castTo(((Shape)shape).getSlide(), ISlide.class);
                }
                if (currentSlide != null) {
                    switch (actionType) {
                        // first slide
                        case 2:
                            currentSlide = (currentSlide.getPresentation().getSlides().size() > 0 ? (ISlide) currentSlide.getPresentation().getSlides().get_Item(0) : null);
                            break;
                        // previous slide
                        case 3:
                            currentSlide = (currentSlide.getSlideNumber() > 1 ? (ISlide) currentSlide.getPresentation().getSlides().get_Item(currentSlide.getSlideNumber() - 2) : null);
                            break;
                        // next slide
                        case 4:
                            currentSlide = (currentSlide.getPresentation().getSlides().size() > currentSlide.getSlideNumber() ? (ISlide) currentSlide.getPresentation().getSlides().get_Item(currentSlide.getSlideNumber()) : null);
                            break;
                        // last slide
                        case 5:
                            currentSlide = (currentSlide.getPresentation().getSlides().size() > 0 ? (ISlide) currentSlide.getPresentation().getSlides().get_Item(currentSlide.getPresentation().getSlides().size() - 1) : null);
                            break;
                    }
                    // Once a current slide is known, the relative result is returned even when it
                    // is null, without falling back to slideLink.
                    return currentSlide;
                }
            }
        }
        return getSlideLink().getSlide();
    }

    /// <summary>
    /// Gets or sets the URL.
    /// </summary>
    final String getActionUrl() {
        // A stored action URL always takes priority; the switch below only supplies a default
        // string for the current type.
        if (!StringHelper.isNullOrEmpty(this.actionUrl)) {
            return this.actionUrl;
        }
        switch (this.actionType) {
            case 0:
                return "ppaction://noaction";

            case 1:
                return emptyUrl;

            case 2:
                return "ppaction://hlinkshowjump?jump=firstslide";

            case 3:
                return "ppaction://hlinkshowjump?jump=previousslide";

            case 4:
                return "ppaction://hlinkshowjump?jump=nextslide";

            case 5:
                return "ppaction://hlinkshowjump?jump=lastslide";

            case 6:
                return "ppaction://hlinkshowjump?jump=endshow";

            case 7:
                return "ppaction://hlinkshowjump?jump=lastslideviewed";

            case 8:
                return "ppaction://hlinksldjump";

            case 10:
                return "ppaction://hlinkfile";

            case 11:
                return "ppaction://hlinkpres";

            case 13:
                return StringHelper.concat(new String[] { "ppaction://macro?name=", this.url });

            case 12:
                return "ppaction://media";

            case 14:
                return "ppaction://program";

            case 9:
                return "ppaction://customshow";

            case -1:
                return null;
        }
        // Every value from -1 to 14 has a case above, so only a type outside that range reaches
        // this throw.
        throw new NotImplementedException();
    }

    /**
     * An empty or null value makes detectActionType return 1, turning the link into a plain URL
     * link.
     */
    final void setActionUrl(String value) {
        this.actionUrl = value;
        this.actionType = detectActionType();
    }

    final boolean isExternal() {
        return this.external;
    }

    final void setExternal(boolean value) {
        this.external = value;
    }

    final String getUri() {
        if (this.external) {
            return null;
        }
        // A macro link reports an empty URI because its `url` field holds the macro name rather
        // than an address.
        return ((this.actionType != 13) ? this.url : "");
    }

    final void setUri(String str) {
        // Ignored for external links, so the call must follow setExternal when both are changed.
        if (!this.external) {
            this.url = str;
        }
    }

    final String getExternalTarget() {
        return (this.external ? this.url : null);
    }

    final void setExternalTarget(String str) {
        // Ignored for internal links, mirroring setUri.
        if (this.external) {
            this.url = str;
        }
    }

    /// <summary>
    /// Gets or set target frame.
    /// </summary>
    @Override
    public final String getTargetFrame() {
        // Without HyperlinkData the target frame reads as null.
        return (hasRealObject() ? getData().getTargetFrame() : null);
    }

    @Override
    public final void setTargetFrame(String value) {
        // Writes reach the data only if it exists after the updateIfChanged call; otherwise the
        // value is dropped and the getter keeps returning null.
        updateIfChanged(null, value);
        if (hasRealObject()) {
            getData().setTargetFrame(value);
        }
    }

    /// <summary>
    /// Gets or sets hyperlink tooltip.
    /// </summary>
    @Override
    public final String getTooltip() {
        return (hasRealObject() ? getData().getTooltip() : null);
    }

    @Override
    public final void setTooltip(String value) {
        updateIfChanged(null, value);
        if (hasRealObject()) {
            getData().setTooltip(value);
        }
    }

    /// <summary>
    /// Gets or sets a value indicating whether hlink appears on Slide History.
    /// </summary>
    @Override
    public final boolean getHistory() {
        // History defaults to true, unlike the other boolean properties, which default to false.
        return (hasRealObject() ? getData().getHistory() : true);
    }

    @Override
    public final void setHistory(boolean value) {
        // The default passed here is TRUE, matching what getHistory returns without data.
        updateIfChanged(Boolean.TRUE, value);
        if (hasRealObject()) {
            getData().setHistory(value);
        }
    }

    /// <summary>
    /// Gets a value indicating whether to highlight click.
    /// </summary>
    @Override
    public final boolean getHighlightClick() {
        return (hasRealObject() ? getData().getHighlightClick() : false);
    }

    @Override
    public final void setHighlightClick(boolean value) {
        updateIfChanged(Boolean.FALSE, value);
        if (hasRealObject()) {
            getData().setHighlightClick(value);
        }
    }

    /// <summary>
    /// Gets or set value indicating whether to stop sound on click.
    /// </summary>
    @Override
    public final boolean getStopSoundOnClick() {
        return (hasRealObject() ? getData().getStopSoundOnClick() : false);
    }

    @Override
    public final void setStopSoundOnClick(boolean value) {
        updateIfChanged(Boolean.FALSE, value);
        if (hasRealObject()) {
            getData().setStopSoundOnClick(value);
            // Stopping sounds on click and playing a sound exclude each other, so turning this on
            // clears any attached sound.
            if (value) {
                getData().setSound((IAudio) null);
            }
        }
    }

    /// <summary>
    /// Gets or sets sound attached.
    /// </summary>
    @Override
    public final IAudio getSound() {
        return (hasRealObject() ? getData().getSound() : null);
    }

    @Override
    public final void setSound(IAudio value) {
        // Always creates the data, because even a null sound has to be stored to clear a previous
        // one.
        ensureInitialized();
        getData().setSound(value);
        // The reverse of setStopSoundOnClick: attaching a sound clears the stop flag.
        if (value != null) {
            getData().setStopSoundOnClick(false);
        }
    }

    /// <summary>
    /// Gets or sets the source of the color to be used for the hyperlink's highlighted state.
    /// </summary>
    @Override
    public final int getColorSource() {
        return (hasRealObject() ? getData().getColorSource() : 0);
    }

    @Override
    public final void setColorSource(int value) {
        updateIfChanged(Integer.valueOf(0), value);
        if (hasRealObject()) {
            getData().setColorSource(value);
        }
    }

    final boolean hasActionExtension() {
        return (hasRealObject() ? getData().hasActionExtension() : false);
    }

    final void setHasActionExtension(boolean value) {
        // Always creates the data, unlike the setters that go through updateIfChanged.
        ensureInitialized();
        getData().setHasActionExtension(value);
    }

    final String getActionExtensionUri() {
        return (hasRealObject() ? getData().getActionExtensionUri() : null);
    }

    final void setActionExtensionUri(String value) {
        updateIfChanged(null, value);
        if (hasRealObject()) {
            getData().setActionExtensionUri(value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-Hyperlink argument yields a null cast result and so false.
        Hyperlink hlink = (Hyperlink) ObjectCasts.castTo(obj, Hyperlink.class);
        return ((hlink != null) && isSameAs(hlink));
    }

    @Override
    public final boolean equals(IHyperlink hlink) {
        // The argument must be a Hyperlink; any other IHyperlink implementation makes the cast
        // throw ClassCastException.
        return ((hlink != null) && isSameAs((Hyperlink) hlink));
    }

    /**
     * Target slides are compared by reference. Formatting is compared only when at least one side
     * has data; the side without data then contributes its defaults (null, true, false, 0), so it
     * still equals a side whose data holds only defaults.
     */
    private boolean isSameAs(Hyperlink hlink) {
        boolean equal = StringHelper.areEqual(getExternalTarget(), hlink.getExternalTarget());
        equal = equal && StringHelper.areEqual(getUri(), hlink.getUri());
        equal = equal && getTargetSlide() == hlink.getTargetSlide();
        equal = equal && StringHelper.areEqual(getActionExtensionUri(), hlink.getActionExtensionUri());
        equal = equal && StringHelper.areEqual(getActionUrl(), hlink.getActionUrl());
        if (!hasRealObject() && !hlink.hasRealObject()) {
            return equal;
        }
        equal = equal && StringHelper.areEqual(getTargetFrame(), hlink.getTargetFrame());
        equal = equal && StringHelper.areEqual(getTooltip(), hlink.getTooltip());
        equal = equal && getHistory() == hlink.getHistory();
        equal = equal && getHighlightClick() == hlink.getHighlightClick();
        equal = equal && getStopSoundOnClick() == hlink.getStopSoundOnClick();
        equal = equal && getColorSource() == hlink.getColorSource();
        return (equal && (getSound() == hlink.getSound()));
    }

    /**
     * Two identical references, including two nulls, are equal; a null left side is unequal to any
     * non-null right side.
     */
    public static boolean op_Equality(Hyperlink hlink1, Hyperlink hlink2)
    {
        if (ObjectUtils.isSameReference(hlink1, hlink2))
        {
            return true;
        }
        if (ObjectUtils.isSameReference(hlink1, null))
        {
            return false;
        }
        return hlink1.equals(hlink2);
    }

    public static boolean op_Inequality(Hyperlink hlink1, Hyperlink hlink2)
    {
        if (ObjectUtils.isSameReference(hlink1, hlink2))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(hlink1, null))
        {
            return true;
        }
        return !hlink1.equals(hlink2);
    }

    @Override
    public int hashCode() {
        // Built only from the extension URI and the action URL, both of which isSameAs compares,
        // so equal hyperlinks always hash alike.
        return ((getActionExtensionUri() != null ? getActionExtensionUri().hashCode() : 0) + (getActionUrl() != null ? getActionUrl().hashCode() : 0));
    }

    /**
     * Rebuilds the visible address from the first run of neighbouring portions in the owning
     * paragraph whose click or mouse-over link equals this one, joining their raw text while the
     * joined text stays valid. Without a container, or without a paragraph ancestor, the stored
     * url is returned unchanged.
     */
    private String findExternalUrl() {
        if (this.container != null) {
            String url = this.url;
            String extUrl = "";
            Uri lastMatch = null;
            // One-element array used as an out parameter for the paragraph found by findAncestor.
            IParagraph[] curParagraph = { null };
            boolean found = AncestorFinder.findAncestor(IParagraph.class, (ParentContainer) this.container, curParagraph);
            IParagraph paragraph = curParagraph[0];
            if (found) {
                Iterator iterator = paragraph.getPortions().iterator();
                try {
                    while (iterator.hasNext()) {
                        IPortion portion = (IPortion) iterator.next();
                        if (equals(portion.getPortionFormat().getHyperlinkClick()) || equals(portion.getPortionFormat().getHyperlinkMouseOver())) {
                            String candidate = StringHelper.concat(new String[] { extUrl, ((Portion) portion).getRawText() });
                            Uri[] match = { lastMatch };
                            // the joined text must parse, contain no spaces and look like a web, ftp or file path
                            boolean valid = Uri.tryCreate(candidate, 1, match) && !StringHelper.contains(candidate, " ")
                                    && RegexSplitter.isMatch(candidate, "^((https?|ftp|file)\\:\\/)|[a-z]\\:\\\\", 66);
                            // Remembered even when the candidate fails, so the later comparison
                            // uses the last parsed candidate.
                            lastMatch = match[0];
                            if (valid) {
                                extUrl = candidate;
                                continue;
                            }
                            // The first invalid join ends the scan and that portion's text is not
                            // included.
                            break;
                        }
                        // A portion with a different link ends the scan once text has been
                        // collected, so only the first run of linked portions counts; unrelated
                        // portions before that run are skipped.
                        if (!"".equals(extUrl)) {
                            break;
                        }
                    }
                } finally {
                    // Disposes the iterator when it supports IDisposable, even if the loop ends by
                    // break.
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            if (!"".equals(extUrl)) {
                Uri[] resultLastMatch = { null };
                // When the source format is 0 and the stored url either equals the collected text
                // or parses to the same absolute URI as the last candidate whose original string
                // differs from its absolute form, the stored url wins; otherwise the escaped text
                // replaces it.
                if (paragraph.getPresentation().getSourceFormat() == 0
                        && (StringHelper.areEqual(this.url, extUrl) || lastMatch != null
                        && Uri.tryCreate(this.url, 1, resultLastMatch)
                        && StringHelper.areEqual(resultLastMatch[0].getAbsoluteUri(), lastMatch.getAbsoluteUri())
                        && !StringHelper.areEqual(lastMatch.getOriginalString(), lastMatch.getAbsoluteUri()))) {
                    return url;
                }
                url = escapeUrl(extUrl);
            }
            return url;
        }
        return this.url;
    }

    /**
     * Example: "a%20b[1]" becomes "a b[1]", then "a b%5B1%5D", then "a%20b%5B1%5D"; "%41" becomes
     * "%2541" because a literal percent sign is escaped after spaces are unescaped.
     */
    private static String escapeUrl(String url) {
        // spaces are unescaped first so that they are not escaped twice
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(
                url,"%20"," "), "%","%25"),"[","%5B"),
                "]", "%5D"),"<","%3C"),">","%3E"),"{","%7B"),"}","%7D"),
                "^","%5E"), " ","%20");

    }

    @Override
	public final ParentContainer getParent_Immediate() {
        // The container must also implement ParentContainer, or this cast throws
        // ClassCastException.
        return (ParentContainer)this.container;
    }

    final IHyperlinkContainer getContainer() {
        return this.container;
    }

    final void setContainer(IHyperlinkContainer value) {
        this.container = value;
    }

    private int detectActionType() {
        if (StringHelper.isNullOrEmpty(this.actionUrl)) {
            return 1;
        }
        // Reads through getActionUrl, which returns the stored actionUrl here because it was just
        // checked to be non-empty.
        String actionUrl = StringHelper.toLower(getActionUrl());
        if (!StringHelper.startsWith(actionUrl, "ppaction://")) {
            return -1;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://noaction")) {
            return 0;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkshowjump?jump=firstslide")) {
            return 2;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkshowjump?jump=previousslide")) {
            return 3;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkshowjump?jump=nextslide")) {
            return 4;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkshowjump?jump=lastslideviewed")) {
            return 7;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkshowjump?jump=lastslide")) {
            return 5;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkshowjump?jump=endshow")) {
            return 6;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinksldjump")) {
            return 8;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkfile")) {
            return 10;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://hlinkpres")) {
            return 11;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://media")) {
            return 12;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://macro?name=")) {
            return 13;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://program")) {
            return 14;
        }
        if (StringHelper.startsWith(actionUrl, "ppaction://customshow")) {
            return 9;
        }
        return -1;
    }

}
