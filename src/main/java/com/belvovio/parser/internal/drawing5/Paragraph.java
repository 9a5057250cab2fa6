package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.UriFormatException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.internal.types.TypeHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Uri;

import java.awt.geom.Rectangle2D;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Iterator;

public final class Paragraph implements IParagraph, ParentContainer, ParagraphSubject {
    private final ObserverSupport observers = new ObserverSupport();
    private final PortionCollection portions;
    private ParagraphFormat paragraphFormat = new ParagraphFormat(this);
    /* package-private */ IShapeBounds owner;
    private IPortionFormat endParagraphPortionFormat;
    private boolean flag;
    private ParagraphCollection parentCollection;
    private IPresentationComponent presentationComponent;
    private ISlideComponent slideComponent;
    private Portion endPortion;

    /**
     * Initializes a new instance of the {@link Paragraph} class.
     */
    public Paragraph() {
        this.portions = new PortionCollection(this);
        this.owner = new ParagraphBoundsProvider(this);
    }

    /**
     * Initializes a new instance of the {@link Paragraph} class as a copy of another paragraph.
     *
     * @param other {@link Paragraph} to copy.
     */
    public Paragraph(Paragraph other) {
        this();
        this.copyFrom(other);
    }

    /**
     * A collection of {@link IPortion}s in a paragraph
     *
     * @return {@link IPortionCollection}
     * @see IPortionCollection
     */
    @Override
    public final IPortionCollection getPortions() {
        return this.portions;
    }

    /**
     * Gets the paragraph format.
     *
     * @return {@link IParagraphFormat}
     */
    @Override
    public final IParagraphFormat getParagraphFormat() {

        return this.paragraphFormat;
    }

    final ParagraphFormat paragraphFormatInternal() {

        return this.paragraphFormat;
    }

    /**
     * Joins the portions with same formatting.
     */
    @Override
    public final void joinPortionsWithSameFormatting() {

        for (int i = 0; i < getPortions().getCount() - 1; ) {

            IPortion portion1 = getPortions().get_Item(i);
            IPortion portion2 = getPortions().get_Item(i + 1);
            boolean oldFormat = portion2.getPortionFormat().getSmartTagClean();
            portion2.getPortionFormat().setSmartTagClean(portion1.getPortionFormat().getSmartTagClean());
            try {
                if (portion1.getPortionFormat().equals(portion2.getPortionFormat())) {

                    portion1.setText(StringHelper.concat(new String[]{

                            portion1.getText(),

                            getPortions().get_Item(i + 1).getText()
                    }));

                    getPortions().removeAt(i + 1);
                    portion2 = null;
                } else {

                    i++;
                }
            } finally {
                if (portion2 != null) {
                    portion2.getPortionFormat().setSmartTagClean(oldFormat);
                }
            }
        }
    }

    /**
     * Gets the text string of current paragraph.
     *
     * @return {@link String}
     */
    @Override
    public final String getText() {

        DocumentState documentState = null;
        if (getPresentationComponent() != null && getPresentationComponent().getPresentation() != null) {

            documentState = (DocumentState) ((Presentation) getPresentationComponent().getPresentation()).getDocumentState();
        }

        String ps = null;
        byte[][] dsHolder = new byte[][]{null};

        int[] presentationData = Presentation.getStateCode(documentState, dsHolder);
        byte[] ds = dsHolder[0];

        String[] baseValue = TextConverter.getProductInfo();

        if (Arrays.equals(presentationData, StateCodes.dataCodes)) {

            if (ds != null && ds.length > 0) {

                baseValue = StringHelper.split(Presentation.bytesToString(ds), new String[]{"\r\n", "\n", "\r", "\n\r"},
                        0);
            }
        }

        int[] key = CodeTables.defaultCodes;

        LicenseContext.getInstance();
        if (LicenseContext.getCodes() == CodeTables.alternateCodes) {
            try {
                LicenseContext.getInstance().validate();
                LicenseContext.getInstance();
                key = LicenseContext.getCodes();
            } catch (IllegalStateException e) {
                key = CodeTables.defaultCodes;
                MiscUtils.ignoreException(e);
            }
        }

        ps = StringHelper.join(" ", baseValue);

        // The full text is returned only in these states; otherwise it is shortened
        if (Arrays.equals(TextConverter.getState(), LookupTables.referenceCodes) && SharedValueHolder.getValue() != null && SharedValueHolder.getValue() instanceof TextConverter || Arrays.equals(presentationData, StateCodes.fullCodes) || Arrays.equals(key, CodeTables.alternateCodes) || Arrays.equals(presentationData, StateCodes.dataCodes)) {
            return getPlainText();
        }

        return TextConverter.abbreviate(getPlainText());
    }

    /**
     * Assign string to paragraph that replace all old text
     *
     * @param value new paragraph string
     */
    @Override
    public final void setText(String value) {

        if (StringHelper.indexOfAny(value, ParagraphCollection.newLineChars) != -1)
            throw new PptxException("Can't assign string which contains paragraph break character");

        PortionFormat portionFormat = null;
        if (getPortions().getCount() > 0) {
            portionFormat = (PortionFormat) (getPortions().get_Item(0).getPortionFormat());
        }

        getPortions().clear();

        if (portionFormat == null) {

            getPortions().add(new Portion(value));
        } else {
            Portion currentValue = new Portion(portionFormat);
            currentValue.setText(value);
            getPortions().add(currentValue);
        }
    }

    /**
     * Gets the enclosing rectangle of a paragraph.
     *
     * @return {@link Rectangle2D.Float}
     */
    @Override
    public final Rectangle2D.Float getRect() {

        return RectangleF2.toRectangle2D(getLayout());
    }

    RectangleF2 getLayout() {

        return this.owner.getBounds();
    }

    @Override
    public final IPortionFormat getEndParagraphPortionFormat() {

        return endParagraphPortionFormat;
    }

    @Override
    public final void setEndParagraphPortionFormat(IPortionFormat value) {

        this.endParagraphPortionFormat = value;
        PortionFormat portionFormat = (PortionFormat) (this.endParagraphPortionFormat);
        Portion fresh = new Portion();
        fresh.portionFormat = portionFormat;
        endPortion = fresh;
        if (((PortionFormat) this.endParagraphPortionFormat).getParent_Immediate() == null)
            endPortion.attachTo(portions);

        applyEndFormat();
    }

    final IPortionFormat getEndFormatOrNull() {

        if (this.endParagraphPortionFormat == null) return null;
        PortionFormat portionFormat = (PortionFormat) (this.endParagraphPortionFormat);
        Portion fresh = new Portion();
        fresh.portionFormat = portionFormat;
        endPortion = fresh;
        endPortion.attachTo(portions);
        applyEndFormat();

        return this.endParagraphPortionFormat;
    }

    Paragraph(ParagraphFormat paraFormat) {

        portions = new PortionCollection(this);
        paragraphFormat.copyFrom(paraFormat);
    }

    final void copyFrom(Paragraph paragraph) {

        this.paragraphFormat.copyFrom((ParagraphFormat) paragraph.getParagraphFormat());
        this.flag = paragraph.flag;
        this.endParagraphPortionFormat = paragraph.endParagraphPortionFormat;

        for (int i = 0; i < paragraph.getPortions().getCount(); i++) {
            this.portions.add(new Portion((Portion) paragraph.getPortions().get_Item(i)));
        }
    }

    final void updateFormatFrom(Paragraph paragraph) {

        paragraphFormat.copyFrom(paragraph.paragraphFormat);
        observers.notifyChanged(this);
    }

    final String getPlainText() {

        String text = "";

        for (int i = 0; i < portions.getCount(); i++) {

            text = StringHelper.concat(text, ((Portion) portions.get_Item(i)).getPlainText());
        }

        return text;
    }

    final boolean getFlag() {

        return flag;
    }

    final void setFlag(boolean value) {

        this.flag = value;

        notifyObservers();
    }

    final void notifyObservers() {

        observers.notifyChanged(this);
    }

    final void notifyFormatChanged(IPortionFormat portionFormat) {

        this.observers.notifyChanged(this);
    }

    final Paragraph copy(IParagraphFormat paraFormat) {

        Paragraph fresh = new Paragraph((ParagraphFormat) paraFormat);
        paragraphFormat.applyFormat(fresh.paragraphFormat);
        fresh.flag = this.flag;
        if (portions.getCount() > 0) {

            for (int i = 0; i < portions.getCount(); i++) {

                fresh.portions.add(((Portion) portions.get_Item(i)).copyWithFormat(fresh.paragraphFormat.getDefaultPortionFormatInternal()));
            }
        } else {

            fresh.portions.add(new Portion(fresh.paragraphFormat.getDefaultPortionFormatInternal()));
        }

        return fresh;
    }

    final int getIndex() {

        ParagraphCollection paragraphCollection = getParentCollection();
        return paragraphCollection != null ? paragraphCollection.indexOfParagraph(this) : -1;
    }

    @Override
    public final void subscribe(IParagraphChangeListener value) {

        this.observers.subscribe(value);
    }

    @Override
    public final void unsubscribe(IParagraphChangeListener value) {

        this.observers.unsubscribe(value);
    }

    final void updateHyperlinks() {

        int lastIndex;
        for (int i = 0; i < getPortions().getCount(); i = lastIndex + 1) {
            Uri uri = null;
            int[] firstIndexArg = new int[]{0};
            int[] lastIndexArg = new int[]{0};
            Uri[] uriArg = new Uri[]{uri};
            findHyperlinkRange(i, firstIndexArg, lastIndexArg, uriArg);
            int firstIndex = firstIndexArg[0];
            lastIndex = lastIndexArg[0];
            uri = uriArg[0];
            if (uri != null && firstIndex >= 0 && lastIndex >= 0) {

                Hyperlink hyperlink = (Hyperlink) findHyperlink(firstIndex, lastIndex);
                if (hyperlink != null) {
                    if (!StringHelper.isNullOrEmpty(hyperlink.getExternalTarget()))
                        if (!StringHelper.startsWith(hyperlink.getExternalTarget(), "mailto"))
                            applyHyperlink(firstIndex, lastIndex, uri, hyperlink);
                }
            }

            if (lastIndex == -1) {
                break;
            }
        }
    }

    private void applyHyperlink(int startPortionIndex, int lastPortionIndex, Uri documentBaseUri, Hyperlink hyperlink) {

        if (documentBaseUri == null)
            throw new ArgumentNullException("uri");

        if (hyperlink == null)
            throw new ArgumentNullException("hyperlink");

        if (startPortionIndex < 0)
            throw new ArgumentException("startPortionIndex");

        if (lastPortionIndex < startPortionIndex)
            throw new ArgumentException("lastPortionIndex");

        Uri what;
        try {
            what = Uri.fromJavaUri(new URI(hyperlink.getExternalTarget()));
        } catch (UriFormatException e) {
            MiscUtils.ignoreException(e);
            return;
        } catch (URISyntaxException e) {
            MiscUtils.ignoreException(e);
            return;
        }

        if (Uri.areEqual(documentBaseUri, what))
            return;

        String newText = StringHelper.EMPTY;

        if (!documentBaseUri.isAbsoluteUri() || !StringHelper.isNullOrEmpty(documentBaseUri.getAbsolutePath()) && !StringHelper.areEqual("/", documentBaseUri.getAbsolutePath())) {

            if (!documentBaseUri.isAbsoluteUri()) {

                newText = StringHelper.concat(new String[]{

                        what.getHost(),
                        "/".equals(what.getAbsolutePath()) ? "" : what.getAbsolutePath()
                });
            }
        } else {

            newText = hyperlink.getExternalTarget();
        }

        if (StringHelper.isNullOrEmpty(newText))
            return;

        IPortion beginPortion = getPortions().get_Item(startPortionIndex);
        beginPortion.setText(newText);

        if (startPortionIndex < lastPortionIndex) {

            for (int i = startPortionIndex + 1; i <= lastPortionIndex; i++) {

                IPortion portion = getPortions().get_Item(i);
                portion.setText("");
                ((PortionFormat) portion.getPortionFormat()).copyFrom((BasePortionFormat) beginPortion.getPortionFormat());
            }
        }
    }

    private IHyperlink findHyperlink(int startPortionIndex, int lastPortionIndex) {

        for (int i = startPortionIndex; i <= lastPortionIndex; i++) {

            if (getPortions().get_Item(i).getPortionFormat().getHyperlinkClick() != null)
                return getPortions().get_Item(i).getPortionFormat().getHyperlinkClick();
        }

        return null;
    }

    private void findHyperlinkRange(int startIndex, int[] firstIndex, int[] lastIndex, Uri[] uri) {

        uri[0] = null;
        lastIndex[0] = -1;
        firstIndex[0] = -1;
        if (startIndex >= 0 && startIndex < getPortions().getCount()) {

            TextBuilder2 uriText = new TextBuilder2();
            for (int i = startIndex; i < getPortions().getCount(); i++) {

                if (getPortions().get_Item(i).getPortionFormat().getHyperlinkClick() == null) {

                    if (firstIndex[0] == -1) {

                        firstIndex[0] = i;
                        lastIndex[0] = i;
                    }

                    break;
                }

                String portionText = StringHelper.trim(StringHelper.replace(getPortions().get_Item(i).getText(), "\u000b", ""));
                if (uri[0] != null && !"".equals(portionText)) {
                    lastIndex[0] = i;
                }

                if (!"".equals(portionText)) {

                    uriText.append(getPortions().get_Item(i).getText());

                    int uriKind = 1;
                    if (i == startIndex) {

                        if (!StringHelper.startsWith(getPortions().get_Item(i).getText(), "www.")) {

                            if (!Uri.tryCreate(uriText.toString(), uriKind, uri)) {

                                if (StringHelper.startsWith(getPortions().get_Item(i).getText(), "http")) {

                                } else
                                    return;
                            }
                        } else {

                            uriKind = 0;
                            if (!Uri.tryCreate(uriText.toString(), uriKind, uri))
                                return;
                        }
                    } else {

                        uriKind = 0;
                        if (!Uri.tryCreate(uriText.toString(), uriKind, uri))
                            return;
                    }

                    if (i == getPortions().getCount()) return;

                    if (firstIndex[0] == -1) firstIndex[0] = i;

                    lastIndex[0] = i;
                }
            }
        }
    }

    private void applyEndFormat() {

        if (getPortions().getCount() > 0) {
            endPortion.setTextState(((Portion) getPortions().get_Item(getPortions().getCount() - 1)).getTextState());
        }

        ((PortionFormat) (endParagraphPortionFormat)).attachPortion(endPortion);
    }

    final void checkAttached() {

        if (getParentCollection() == null)
            throw new InvalidOperationException("Paragraph should be assigned to the ParagraphCollection");

        if (getParentCollection().getTextFrame() == null)
            throw new InvalidOperationException("Paragraph should be assigned to the TextFrame");
    }

    final boolean hasContent() {

        if (paragraphFormatInternal().isDepthSet()) return true;

        if (endParagraphPortionFormat != null && !((PortionFormat) getEndParagraphPortionFormat()).isDefaultFormat())
            return true;

        Iterator iterator = getPortions().iterator();
        try {
            while (iterator.hasNext()) {

                if (((Portion) iterator.next()).hasContent()) return true;
            }

            return false;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ParentContainer getParent_Immediate() {

        return this.parentCollection;
    }

    final ParagraphCollection getParentCollection() {

        return this.parentCollection;
    }

    final void setParentCollection(ParagraphCollection value) {

        this.parentCollection = value;

        this.presentationComponent = null;
        this.slideComponent = null;

        this.notifyObservers();
    }

    final IPresentationComponent getPresentationComponent() {

        if (this.presentationComponent == null) {

            IPresentationComponent[] presentationComponentCapture = new IPresentationComponent[]{this.presentationComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parentCollection, presentationComponentCapture);
            this.presentationComponent = presentationComponentCapture[0];
        }

        return this.presentationComponent;
    }

    final ISlideComponent getSlideComponent() {

        if (this.slideComponent == null) {

            ISlideComponent[] slideComponentCapture = new ISlideComponent[]{this.slideComponent};
            AncestorFinder.findAncestor(ISlideComponent.class, this.parentCollection, slideComponentCapture);
            this.slideComponent = slideComponentCapture[0];
        }

        return this.slideComponent;
    }

    final void resetPortions() {

        paragraphFormat.clearEffectiveData();
        Iterator iterator = getPortions().iterator();
        try {
            while (iterator.hasNext()) {

                ((Portion) iterator.next()).clearEffectiveData();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final IBaseSlide getSlide() {

        return getSlideComponent() != null ? getSlideComponent().getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {

        return getPresentationComponent() != null ? getPresentationComponent().getPresentation() : null;
    }
}
