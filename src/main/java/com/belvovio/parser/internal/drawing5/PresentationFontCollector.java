/*
 * Collects the fonts a presentation's text uses by acting as a renderer that draws nothing. For
 * the requested slides it lays out each eligible text frame and applies it to this collector. Each
 * drawText call records a descriptor per font family and a substitution entry when the saved font
 * name differs from the family. Both dictionaries live as long as the collector and are never
 * cleared, so repeated calls add to the earlier results. The transform pair getDefaultTransform
 * and applyDefaultOpacity share the settings field.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PresentationFontCollector extends PageRenderer {

    /**
     * Descriptors of the collected fonts, keyed by font family.
     */
    private final IGenericDictionary<String, LabelMapping> fontsByName = new Dictionary<String, LabelMapping>();

    /**
     * FontSubstitutionInfo collection, keyed by saved font name.
     */
    private final IGenericDictionary<String, FontSubstitutionInfo> substitutionsByName = new Dictionary<String, FontSubstitutionInfo>();

    /**
     * Presentation for processing.
     */
    private Presentation presentation;
    /**
     * Holds the matrix last passed to applyDefaultOpacity, which getDefaultTransform returns.
     */
    private Matrix2 settings;

    /**
     * Initializes a new instance of the {@link PresentationFontCollector} class.
     * 
     * @param presentation The presentation.
     */
    public PresentationFontCollector(Presentation presentation) {
        // A null bitmap is passed because the collector has no drawing target.
        super((Bitmap2) null);
        if (presentation == null) {
            // A null presentation is rejected at once, before any slides are scanned.
            throw new ArgumentNullException("presentation");
        }
        this.presentation = presentation;
        // Seeds settings so that getDefaultTransform has a matrix from construction on.
        applyDefaultOpacity(new Matrix2());
    }

    /**
     * Returns array of LabelMapping data for passed slide indexes.
     * 
     * @param slideNumbers The slide numbers.
     */
    public final LabelMapping[] getFontDescriptors(int[] slideNumbers) {
        // Collection runs on every call and adds to the existing dictionaries, so the result also
        // holds fonts found in earlier calls; keys that are already present are not added twice.
        collectTextFrames(slideNumbers);
        LabelMapping[] result = new LabelMapping[this.fontsByName.size()];
        this.fontsByName.getValues().copyToTArray(result, 0);
        return result;
    }

    /**
     * Returns font substitutions for passed slide indexes.
     * 
     * @param slideNumbers The slide numbers.
     */
    public final FontSubstitutionInfo[] getFontSubstitutions(int[] slideNumbers) {
        collectTextFrames(slideNumbers);
        FontSubstitutionInfo[] result = new FontSubstitutionInfo[this.substitutionsByName.size()];
        this.substitutionsByName.getValues().copyToTArray(result, 0);
        return result;
    }

    /**
     * Collects fonts info for text frames for received slide indexes.
     * Table cells, SmartArt content and text holders on layout or master slides are skipped.
     * 
     * @param slideNumbers The slide numbers.
     */
    private void collectTextFrames(int[] slideNumbers) {
        // Each element is cast to TextFrame below, so the frames returned must be that concrete
        // class.
        ITextFrame[] textFrames = SlideUtil.getTextFramesForSlides(this.presentation, slideNumbers, true);
        for (ITextFrame item : textFrames) {
            TextFrame textFrame = (TextFrame) item;
            if (!ObjectCasts.isInstanceOf(textFrame.getSlideComponent(), Cell.class)) {
                // Because && binds tighter than ||, a frame is processed when its component is not
                // an AutoShape, or when its content is not SmartArt and it is either not a text
                // holder or not on a layout or master slide. For example, a text holder on a
                // master slide is skipped, while the same holder on a normal slide is processed.
                if (!ObjectCasts.isInstanceOf(textFrame.getSlideComponent(), AutoShape.class)
                        || !ObjectCasts.isInstanceOf(((AutoShape) textFrame.getSlideComponent()).getContent(),
                                SmartArt.class)
                        && (!((AutoShape) textFrame.getSlideComponent()).isTextHolder()
                                || !ObjectCasts.isInstanceOf(((AutoShape) textFrame.getSlideComponent()).getSlide(),
                                        LayoutSlide.class)
                                && !ObjectCasts.isInstanceOf(((AutoShape) textFrame.getSlideComponent()).getSlide(),
                                        MasterSlide.class))) {
                    // The text transform is computed before this collector is handed to the change
                    // tracker as its renderer.
                    TextFrameLayout.computeTextTransform(textFrame.changeTracker, null);
                    textFrame.changeTracker.applyTo(this, null);
                }
            }
        }
    }

    @Override
    protected Matrix2 getDefaultTransform() {
        return this.settings;
    }

    @Override
    protected void applyDefaultOpacity(Matrix2 transform) {
        this.settings = transform;
    }

    @Override
    public float getFontScale() {
        // Size values are not tracked here; each getter returns whatever
        // ObjectCasts.createInstanceOrNull yields for the primitive type.
        return (Float) ObjectCasts.createInstanceOrNull(float.class);
    }

    @Override
    public float getStrokeWidth() {
        return (Float) ObjectCasts.createInstanceOrNull(float.class);
    }

    @Override
    public int getPixelWidth() {
        return (Integer) ObjectCasts.createInstanceOrNull(int.class);
    }

    @Override
    public int getPixelHeight() {
        return (Integer) ObjectCasts.createInstanceOrNull(int.class);
    }

    /**
     * Shape, line, rectangle and ellipse drawing are no-ops, because only text runs carry font
     * data.
     */
    @Override
    public void drawPath(GraphicsPath2 path, LineFormatSettings lineFormat, FillOptions fillOptions) {
    }

    @Override
    public void drawLine(RasterImage2 image, int defaultPen, int scale) {
    }

    @Override
    public void drawRectangle(RasterImage2 image, int x, int y, int width, int height) {
    }

    @Override
    public void drawEllipse(RasterImage2 image, float x, float y, float width, float height) {
    }

    @Override
    public void drawText(String value, RectangleF2 layoutRectangle, TextRunStyle format) {
        // Only the first run seen for a family creates a descriptor. For example, if family F is
        // later drawn with saved name S, the first descriptor stays.
        if (!this.fontsByName.containsKey(format.getFontFamily())) {
            FontDescriptor font = format.getFontObject();
            LabelMapping descriptor = new LabelMapping(font.getMetrics(), format.getSavedFontName(),
                    format.getFontFamily());
            this.fontsByName.addItem(format.getFontFamily(), descriptor);
        }
        // A substitution is keyed by the saved name and added only when isSameFont reports that
        // the saved name and the family differ. For example, saved S with family F records S to F,
        // and later runs with saved S are ignored.
        if (!this.substitutionsByName.containsKey(format.getSavedFontName())
                && !StringHelper.isSameFont(format.getSavedFontName(), format.getFontFamily())) {
            this.substitutionsByName.addItem(format.getSavedFontName(),
                    new FontSubstitutionInfo(format.getSavedFontName(), format.getFontFamily()));
        }
    }

    @Override
    public void drawImage(IPPImage image, RectangleF2 imageRectangle, RectangleF2 destRect, ImageRenderParams imgParams) {    }

    @Override
    RectangleF2 getFillColor() {
        // Fill colour is not tracked; the getter returns createInstanceOrNull's result and the
        // setter discards its argument.
        return ((RectangleF2) ObjectCasts.createInstanceOrNull(RectangleF2.class));
    }

    @Override
    void setFillColor(RectangleF2 pen) {
    }
}
