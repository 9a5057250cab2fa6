/*
 * Wraps a shape loader for the slide object model. It exposes the loader's record container,
 * slide, parent group and shape collection, and lazily creates the slide component that matches
 * the loader's numeric shape type. The text style and font index are read from the record
 * container on first request and then kept. The text layout context and the presentation's font
 * list are also created once and cached. Each getter triggers its load on first use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;

class SlideShapeWrapper {
    protected ShapeLoader shape;
    protected ISlideComponent component;
    private StyleInfo textStyle;
    private TextLayoutContext textMetrics;
    /**
     * Stays -1 when the container, its text body or a valid font is missing.
     */
    private int cachedIndex = -1;
    private IFontData[] fonts;

    SlideShapeWrapper(ShapeLoader shape) {
        this.shape = shape;
    }

    void onReset() {
    }

    final void resolveComponent() {
        // Each type code maps to a factory on the shape collection, except 15, which creates a
        // control through the slide's control collection. Unlisted codes, 5 and 6 among them,
        // assign a plain shape and then throw NotImplementedException.
        switch (shape.getShapeType()) {
            case 1:
                component = getShapes().createGroupShape();
                break;
            case 2:
                component = getShapes().createShape();
                break;
            case 3:
                component = getShapes().createEmptyAutoShape();
                break;
            case 4:
                component = getShapes().createEmptyTable();
                break;
            case 7:
                component = getShapes().createLegacyDiagram();
                break;
            case 8:
                component = getShapes().createConnector();
                break;
            case 9:
                component = getShapes().createPictureFrameEmpty();
                break;
            case 10:
                component = getShapes().createEmbeddedAudioFrame((IAudio) null);
                break;
            case 11:
                component = getShapes().addLinkedAudioFrame("");
                break;
            case 12:
                component = getShapes().createAudioFrameCD();
                break;
            case 13:
                component = getShapes().createEmptyVideoFrame();
                break;
            case 14:
                component = getShapes().createEmptyOleObjectFrame();
                break;
            case 15:
                component = ((ControlCollection) getPresentationData().getSlide().getControls()).createControl();
                break;
            default:
                component = getShapes().createShape();
                throw new NotImplementedException();
        }
    }

    void removeComponent() {
        if (component != null) {
            getShapes().remove((IShape) component);
        }
    }

    private void loadCachedIndex() {
        com.belvovio.parser.internal.records2.ShapeContainer3 spContainer = getSlideData();
        if (spContainer == null) {
            return;
        }
        // The style load runs before the text body check, so textStyle may be set even when no
        // font index is found.
        loadTextStyle();
        com.belvovio.parser.internal.records2.TextStyleRecord2 txtStyle = spContainer.getTextBody();
        if (txtStyle == null) {
            return;
        }
        if (!txtStyle.getFont().isValid()) {
            return;
        }
        cachedIndex = txtStyle.getFont().getIndexHolder().getIndex();
    }

    // Later sources take precedence over earlier ones
    private void loadTextStyle() {
        // For example, when both presentation info and color schemes are present, the style built
        // from color schemes is the one kept.
        com.belvovio.parser.internal.records2.DocumentContainer rootContainer = getSlideData().getFrameProps();
        if (rootContainer == null) {
            return;
        }
        if (rootContainer.getDocumentTextInfo() != null) {
            textStyle = new StyleInfo(rootContainer.getDocumentTextInfo());
        }
        if (rootContainer.getPresentationInfo() != null) {
            textStyle = new StyleInfo(rootContainer.getPresentationInfo());
        }
        if (rootContainer.getColorSchemes() != null) {
            textStyle = new StyleInfo(rootContainer.getColorSchemes());
        }
    }

    final com.belvovio.parser.internal.records2.ShapeContainer3 getSlideData() {
        return (com.belvovio.parser.internal.records2.ShapeContainer3) shape.getDataContainer();
    }

    final SlideLoader getPresentationData() {
        return shape.getSlide();
    }

    final GroupShapeLoader getSlideHolder() {
        return shape.getParentShape();
    }

    final ShapeCollection getShapes() {
        return shape.getShapes();
    }

    final ShapeLoader getParentShape() {
        return shape.getGroupParent();
    }

    final ShapeLoader getShapeHost() {
        return shape;
    }

    final StyleInfo getTextStyleValue() {
        // textStyle doubles as the loaded marker. When no source yields a style it stays null, and
        // every call repeats the load.
        if (textStyle == null) {
            loadCachedIndex();
        }
        return textStyle;
    }

    final TextLayoutContext getTextMetrics() {
        if (textMetrics == null) {
            textMetrics = new TextLayoutContext(this);
        }
        return textMetrics;
    }

    ISlideComponent getComponent() {
        if (component == null) {
            resolveComponent();
        }
        return component;
    }

    final void setComponent(ISlideComponent value) {
        // The previous component is removed from the shape collection first. A null value clears
        // it, so the next getComponent rebuilds one from the shape type.
        removeComponent();
        component = value;
    }

    final int getCachedIndex() {
        if (textStyle == null) {
            loadCachedIndex();
        }
        return cachedIndex;
    }

    final int getComponentType() {
        return shape.getShapeType();
    }

    final IFontData[] getFonts2() {
        if (fonts == null) {
            // Going through getComponent may create the component as a side effect; the font array
            // is cached after the first call.
            fonts = (getComponent()).getPresentation().getFontsManager().getFonts();
        }
        return fonts;
    }
}
