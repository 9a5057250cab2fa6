/*
 * Pairs a diagram data point with an AutoShape built from it. The constructor copies the point's
 * text, shape properties, hyperlinks, hidden flag, description and name into the shape, then
 * records three change fingerprints. writeTo later clears the point's text body, geometry, fill,
 * line, effects, 3-D elements and extension list, and rebuilds each from the shape. isChanged
 * compares the current fingerprints with the recorded ones. A listener on the text frame format
 * marks the owning SmartArt's layout state invalid on each change, and copyFormatTo and
 * copyFormatFrom move formatting between the internal shape and a SmartArtShape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramPoint;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualDrawingProps2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPoint;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape3D;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;

import java.util.Iterator;

/**
 * Links a SmartArt data point with an AutoShape that holds its text and
 * formatting (geometry, fill, line, effects, 3-D, name and hyperlinks).
 * Tracks whether the text was changed and writes the shape's state back to
 * the data point.
 */
class SmartArtShapeSync {
    /**
     * The data point read by the constructor and rewritten by writeTo; outside code reaches it
     * through getSourceState.
     */
    private final DiagramPoint sourceState;
    private final AutoShape shape;
    /**
     * The three fingerprints are taken once, after the constructor maps the point's text, and
     * isChanged compares only their low 32 bits.
     */
    private long paragraphHash;
    private long formatVersion;
    private long portionHash;
    /**
     * Set in the constructor to whether the point carried text, and later through setDirty.
     */
    private boolean dirty;

    public final TextFrame getTextFrame() {
        return shape.getTextFrame();
    }

    public final ThreeDFormat getThreeDFormat() {
        return shape.getThreeDFormat();
    }

    /**
     * Gets the presentation point of this data point, creating it when missing.
     */
    public final PresentationPoint getTextBody() {
        // Reading through this getter can mutate the point, because a missing presentation set is
        // created first; writeTo relies on this.
        if (sourceState.getPresentationSet() == null) {
            sourceState.createPresentationSet();
        }
        return sourceState.getPresentationSet();
    }

    /**
     * Gets or sets the label of this data point.
     */
    public final void setLabel(String value) {
        sourceState.setCxnId(value);
    }

    public final String getLabel() {
        return sourceState.getModelId();
    }

    /**
     * Sets the alt text of this data point.
     */
    public final void setAltText(String value) {
        sourceState.setAltText(value);
    }

    /**
     * Gets or sets the position of the point within its parent node.
     */
    public final int getPosition() {
        return sourceState.getType();
    }

    public final void setPosition(int value) {
        sourceState.setType(value);
    }

    /**
     * Gets or sets the shape type to use when rendering the line and fill for
     * the point.
     */
    public final int getShapeType() {
        return shape.getShapeType();
    }

    public final void setShapeType(int value) {
        shape.setShapeType(value);
    }

    /**
     * Gets whether the text of this point has changed since this object was created.
     */
    public final boolean isChanged() {
        // Each side is masked to 32 bits so the values compare as unsigned ints, e.g. a stored -1
        // and a current 4294967295 count as equal. Any one of the three differing makes the result
        // true.
        return (((ParagraphCollection) shape.getTextFrame().getParagraphs()).getHash() & 0xFFFFFFFFL) != (paragraphHash
                & 0xFFFFFFFFL)
                || (((TextFrameFormat) shape.getTextFrame().getTextFrameFormat()).getVersion() & 0xFFFFFFFFL) != (formatVersion
                        & 0xFFFFFFFFL)
                || (computePortionHash() & 0xFFFFFFFFL) != (portionHash & 0xFFFFFFFFL);
    }

    /**
     * Creates the shape for the given data point and reads the point's properties into it.
     */
    public SmartArtShapeSync(DiagramPoint data, SmartArt smartArt, MathContext maps) {
        sourceState = data;
        // The shape is parented to the given SmartArt, which notifyTextChanged later finds through
        // getParentContainer.
        shape = new AutoShape(smartArt);
        // Add an empty text frame to the shape
        shape.addTextFrame(StringHelper.EMPTY);
        // Dirty starts true only when the point carries a text body.
        setDirty(data.getText() != null);
        TextFrameMapper.applyModel(shape.getTextFrame(), data.getText(), maps);
        // Snapshots follow applyModel, so filling the frame from the point's own text does not
        // count as a change.
        paragraphHash = ((ParagraphCollection) shape.getTextFrame().getParagraphs()).getHash();
        formatVersion = ((TextFrameFormat) shape.getTextFrame().getTextFrameFormat()).getVersion();
        portionHash = computePortionHash();

        // Installed only after the text is mapped; from then on each format change reported
        // through this listener calls notifyTextChanged.
        shape.getTextFrame().getFrameFormat().changeListener = new TextFrameFormat.ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.SmartArt.DiagramPoint.OnTextFrameChanged()";
            }

            @Override
            public void onChanged() {
                notifyTextChanged();
            }
        };

        // Read shape properties from the point
        if (data.getShapeProperties() == null) {
            // Creating missing shape properties here lets writeTo and the applier dereference
            // getShapeProperties without null checks.
            data.createShapeProperties();
        }

        ShapePropertiesApplier.apply(shape, data.getShapeProperties(), maps);
        // A point with geometry but an unset (-1) line fill type gets line fill type 1.
        if (data.getShapeProperties().getGeometry() != null
                && shape.getLineFormat().getFillFormat().getFillType() == -1) {
            shape.getLineFormat().getFillFormat().setFillType((byte) 1);
        }

        // Read the hyperlinks etc from the point
        if (sourceState.getExtensionList() != null) {
            NonVisualDrawingProps2 cNvPr = ExtensionHelper.readCNvPr(sourceState.getExtensionList());
            // readCNvPr may yield null, in which case the shape's hyperlinks, hidden flag,
            // description and name stay at their defaults.
            if (cNvPr != null) {
                HyperlinkApplier.apply(shape, cNvPr.getHlinkClick(), cNvPr.getHlinkHover(), maps);
                shape.setHidden(cNvPr.isHidden());
                shape.setAlternativeText(cNvPr.getDescription());
                shape.setName(cNvPr.getName());
            }
        }
    }

    /**
     * Copies shape properties to the target shape
     */
    public final void copyFormatTo(SmartArtShape targetShape) {
        // Fill and line are copied only when the internal shape defines them (fill type not -1),
        // so the target keeps its own otherwise. 3-D and effect formats are always copied.
        copyShapeProperties(shape, targetShape);
        if (shape.getFillFormat().getFillType() != -1) {
            ((FillFormat) targetShape.getFillFormat()).copyFrom(shape.getFillFormat());
        }
        if (shape.getLineFormatInternal().getFillFormat().getFillType() != -1) {
            targetShape.getEditableLineFormat().copyFrom(shape.getLineFormatInternal());
        }
        targetShape.getThreeDFormat().copyFrom(shape.getThreeDFormat());
        targetShape.getEffectFormatInternal().copyFrom(shape.getEffectFormatInternal());
    }

    /**
     * Copies shape properties from the source shape
     */
    public final void copyFormatFrom(SmartArtShape sourceShape) {
        // Unlike copyFormatTo, every format is copied unconditionally, so an undefined source fill
        // or line overwrites the internal shape's.
        copyShapeProperties(sourceShape, shape);
        ((FillFormat) shape.getFillFormat()).copyFrom(sourceShape.getFillFormat());
        shape.getEditableLineFormat().copyFrom(sourceShape.getLineFormatInternal());
        shape.getThreeDFormat().copyFrom(sourceShape.getThreeDFormat());
        shape.getEffectFormatInternal().copyFrom(sourceShape.getEffectFormatInternal());
    }

    /**
     * Writes the shape properties to the model
     */
    public final void writeTo(DocumentContext ctx) {
        // A fresh TextBody replaces the old one before captureModel fills it, so no stale runs
        // survive.
        sourceState.setText(new TextBody());
        // Non-empty text sets the placeholder flag to -1. getTextBody creates the presentation
        // set when it is missing.
        if (!StringHelper.equals(shape.getTextFrame().getText(), StringHelper.EMPTY)) {
            getTextBody().setPlaceholder((byte) -1);
        }

        // The first non-NaN font height in a paragraph sets custTextFlag to 1. The break leaves
        // only the portion loop, so later paragraphs may set the same value again. Each iterator
        // is disposed in finally when it is disposable.
        if (shape.getTextFrame() != null) {
            Iterator<IParagraph> it = shape.getTextFrame().getParagraphs().iterator();
            try {
                while (it.hasNext()) {
                    Iterator<IPortion> it2 = it.next().getPortions().iterator();
                    try {
                        while (it2.hasNext()) {
                            float size = it2.next().getPortionFormat().getFontHeight();
                            if (!FloatHelper.isNaN(size)) {
                                getTextBody().setCustTextFlag((byte) 1);
                                break;
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                            ((IDisposable) it2).dispose();
                        }
                    }
                }

            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }

        TextFrameMapper.captureModel(shape.getTextFrame(), sourceState.getText(), ctx);
        // Geometry, fill, line, effects and 3-D are cleared before each is re-added, so anything
        // no longer defined on the shape disappears from the point. This depends on the
        // constructor having created the shape properties.
        sourceState.getShapeProperties().setGeometry(null);
        // Geometry is written back only when the shape type is neither -1 nor 0.
        if (shape.getShapeType() != -1 && shape.getShapeType() != 0) {
            SegmentMode.applyGeometry(shape, sourceState.getShapeProperties());
        }
        sourceState.getShapeProperties().setFill(null);
        if (shape.getFillFormat().getFillType() != -1) {
            // The factory creates a named fill element on the point's shape properties. The
            // delegate id starts with that object's identity hash, so ids differ per
            // shape-properties instance.
            FillFormatApplier2.apply(shape.getFillFormat(), new NamedObject.NodeFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sourceState.getShapeProperties())
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
                }

                @Override
                public NamedObject create(String name) {
                    return sourceState.getShapeProperties().createFill(name);
                }
            }, ctx);
        }

        sourceState.getShapeProperties().setLine(null);
        // The line is exported only when the shape's line format is defined, and the callback
        // hands back the point's current line element.
        if (!shape.getLineFormat().isFormatNotDefined()) {
            LineFormatConverter.exportLineFormatSupplied(shape.getLineFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sourceState.getShapeProperties())
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                }

                public LineProperties2 ResolveAddLn() {
                    return sourceState.getShapeProperties().getLine();
                }

                @Override
                public Object invoke() {
                    return ResolveAddLn();
                }
            });
        }

        sourceState.getShapeProperties().setEffectList(null);
        // Effects are exported only when the shape has some; the factory creates each named effect
        // on the point's shape properties.
        if (!shape.getEffectFormat().isNoEffects()) {
            EffectListConverter.applyEffectListElement(shape.getEffectFormat(), new NamedObject.NodeFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sourceState.getShapeProperties())
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
                }

                @Override
                public NamedObject create(String name) {
                    return sourceState.getShapeProperties().createEffect(name);
                }
            }, ctx);
        }

        sourceState.getShapeProperties().setSp3d(null);
        sourceState.getShapeProperties().setScene3d(null);
        // 3-D output runs only when hasEffect(true) holds. The two callbacks return the point's
        // scene3d and sp3d, and the third argument is null.
        if (shape.getThreeDFormat().hasEffect(true)) {
            ThreeDFormatUtil.applyFormat(shape.getThreeDFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sourceState.getShapeProperties())
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                }

                public Scene3D3 ResolveAddScene3d() {
                    return sourceState.getShapeProperties().getScene3d();
                }

                @Override
                public Object invoke() {
                    return ResolveAddScene3d();
                }
            }, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(sourceState.getShapeProperties())
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                }

                public Shape3D ResolveAddSp3d() {
                    return sourceState.getShapeProperties().getSp3d();
                }

                @Override
                public Object invoke() {
                    return ResolveAddSp3d();
                }
            }, null);
        }
        // With a name, alt text or either link, a new NonVisualDrawingProps2 carrying name,
        // description and hidden flag is written into the extension list, which is created first
        // if missing. Otherwise the whole extension list is set to null.
        if (hasNameOrLinks()) {
            if (sourceState.getExtensionList() == null) {
                sourceState.createExtensionList();
            }
            final NonVisualDrawingProps2 drawingProps = new NonVisualDrawingProps2();
            drawingProps.setName(shape.getName());
            drawingProps.setDescription(shape.getAlternativeText());
            drawingProps.setHidden(shape.getHidden());
            // The two callbacks create the click and hover hyperlink elements on drawingProps, the
            // object writeCNvPr then stores.
            HyperlinkApplier.apply(shape, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(drawingProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkClick()";
                }

                public HyperlinkInfo ResolveAddHlinkClick() {
                    return drawingProps.createHlinkClick();
                }

                @Override
                public Object invoke() {
                    return ResolveAddHlinkClick();
                }
            }, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(drawingProps)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualDrawingPropsElementData.AddHlinkHover()";
                }

                public HyperlinkInfo ResolveAddHlinkHover() {
                    return drawingProps.createHlinkHover();
                }

                @Override
                public Object invoke() {
                    return ResolveAddHlinkHover();
                }
            }, ctx);
            ExtensionHelper.writeCNvPr(sourceState.getExtensionList(), drawingProps);
        } else {
            sourceState.setExtensionList(null);
        }
    }

    /**
     * Sets the dirty flag.
     */
    public final void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Returns a string representation of the current point. This is an alias
     * for Label.
     */
    @Override
    public String toString() {
        // Returns getLabel, so it yields whatever getModelId holds.
        return getLabel();
    }

    /**
     * The hidden flag alone does not count, so a hidden shape with no name, alt text or links is
     * written without an extension list.
     */
    private boolean hasNameOrLinks() {
        return !StringHelper.isNullOrEmpty(shape.getName()) || !StringHelper.isNullOrEmpty(shape.getAlternativeText())
                || (shape.getHyperlinkClick() != null) || (shape.getHyperlinkMouseOver() != null);
    }

    /**
     * Shared by both copy directions: copies the hidden flag, alt text, name, and click and hover
     * hyperlinks from source to target.
     */
    private static void copyShapeProperties(IShape sourceShape, IShape targetShape) {
        targetShape.setHidden(sourceShape.getHidden());
        targetShape.setAlternativeText(sourceShape.getAlternativeText());
        targetShape.setName(sourceShape.getName());
        targetShape.setHyperlinkClick(sourceShape.getHyperlinkClick());
        targetShape.setHyperlinkMouseOver(sourceShape.getHyperlinkMouseOver());
    }

    // Unsigned 32-bit sum of the format versions of all portions
    private long computePortionHash() {
        // Example: versions 0xFFFFFFFF and 2 sum to 0x100000001, and the mask wraps that to 1. A
        // null text frame leaves the result 0.
        long h = 0;
        if (shape.getTextFrame() != null) {
            Iterator<IParagraph> it = shape.getTextFrame().getParagraphs().iterator();
            try {
                while (it.hasNext()) {
                    // Each portion is cast to Portion to reach its internal format version.
                    Iterator<IPortion> it2 = it.next().getPortions().iterator();
                    try {
                        while (it2.hasNext()) {
                            h = (h & 0xFFFFFFFFL)
                                    + (((Portion) it2.next()).getPortionFormatInternal().getVersion() & 0xFFFFFFFFL)
                                    & 0xFFFFFFFFL;
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                            ((IDisposable) it2).dispose();
                        }
                    }
                }

            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
        return h;
    }

    private void notifyTextChanged() {
        // Only a parent container that resolves to a SmartArt has its layout state marked invalid;
        // otherwise the change is ignored.
        SmartArt diagram = ObjectCasts.castTo(shape.getParentContainer(), SmartArt.class);
        if (diagram != null) {
            diagram.getLayoutState().setValid(false);
        }
    }

    /**
     * Static accessor that exposes the private data point of the given sync object.
     */
    public static DiagramPoint getSourceState(SmartArtShapeSync sync) {
        return sync.sourceState;
    }
}
