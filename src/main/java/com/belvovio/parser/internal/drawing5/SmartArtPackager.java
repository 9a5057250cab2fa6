/*
 * Moves SmartArt diagrams between a slide's shapes and the package's diagram parts. load builds a
 * SmartArt from a graphic-frame element by following the diagram's relationship ids to the colors,
 * data, layout and quick-style parts, and optionally to a drawing part, then applies fill, effects
 * and line format. save does the reverse: it finds an index that is free for all five diagram part
 * names, creates and writes each part, and records the new relationship ids back on the element.
 * Both methods temporarily point the shared context's relationships at the data part's own
 * collection while nested content is processed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataModelExt;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramRelationships;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionHelper;
import com.belvovio.parser.internal.c.a.s.internal.opc.ColorsPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.DataPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.DiagramDrawingPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.LayoutPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.StylePart;

class SmartArtPackager {
    public static SmartArt load(IShapeCollection iShapeCollection, ChartExElement chartExElement, SlideComponentRegistry slideComponentRegistry) {
        // A null element yields null without creating a shape.
        if (chartExElement == null) {
            return null;
        }
        // A one-element array, so the anonymous effect source below can reach the shape through a
        // final variable.
        final SmartArt[] smartArtArr = {((ShapeCollection) iShapeCollection).createSmartArt()};
        GroupShapeProperties groupShapeTree = smartArtArr[0].getGroupShapeTree();
        GraphicalObjectHelper.applyTextFrame(smartArtArr[0], chartExElement, slideComponentRegistry);
        MathContext context = slideComponentRegistry.getContext();
        DiagramRelationships diagramRelationships = chartExElement.getData().getDiagram().getRelationships();
        // Each part is found by the id stored in the diagram relationships and read in a fixed
        // order: colors, data, layout, quick style.
        Relationship colorsRelationship = context.getRelationships().getById(diagramRelationships.getColorStyleId());
        new ColorsPartWriter(colorsRelationship.getTargetPart(), context).read(groupShapeTree);
        String dataModelId = diagramRelationships.getDataModelId();
        RelatedPart targetPart = context.getRelationships().getById(dataModelId).getTargetPart();
        new DataPartWriter(targetPart, context).read(groupShapeTree);
        // Kept for the switch below, where fill and effects are resolved against the data part.
        RelationshipCollection relationships = targetPart.getRelationships();
        String layoutId = diagramRelationships.getLayoutId();
        new LayoutDefReader(context.getRelationships().getById(layoutId).getTargetPart(), context).readLayoutDef(groupShapeTree);
        String quickStyleId = diagramRelationships.getQuickStyleId();
        new StylePartWriter(context.getRelationships().getById(quickStyleId).getTargetPart(), context).read(groupShapeTree);
        DataModelExt dataModelExt = ExtensionHelper.findDataModelExt(groupShapeTree.getLineFormat().getDataRoot());
        // The extension element exists only when the data model has a dataModelExt extension; its
        // relId names the optional drawing part.
        XmlElement extElement = dataModelExt != null ? (XmlElement) XmlElementFinder.find(dataModelExt.getDocument().getDocumentElement(), "dataModelExt", "http://schemas.microsoft.com/office/drawing/2008/diagram") : null;
        if (extElement != null) {
            Relationship drawingRelationship = context.getRelationships().getById(extElement.getAttribute("relId"));
            if (drawingRelationship != null) {
                RelatedPart drawingPart = drawingRelationship.getTargetPart();
                // The drawing is written only when the target loads as a DiagramDrawingPart;
                // otherwise the shape is still linked below.
                if (drawingPart != null && ObjectCasts.isInstanceOf(drawingPart.loadContent(), DiagramDrawingPart.class)) {
                    new DrawingPartWriter(drawingPart, context).write(groupShapeTree, slideComponentRegistry);
                }
            }
            ((GroupShape) groupShapeTree.getGroupShape()).getGroupProperties().setGroupShape(smartArtArr[0]);
        }
        // The original relationships are restored only on normal completion, so code added between
        // here and the restore must not return early.
        RelationshipCollection relationships2 = context.getRelationships();
        // Fill and effects are resolved against the data part's relationships.
        context.setRelationships(relationships);
        // Fill, effects and line format are each applied only when present; any that are absent
        // leave the SmartArt's own settings untouched.
        if (groupShapeTree.getLineFormat().getFillInfo() != null) {
            if (groupShapeTree.getLineFormat().getFillInfo().getFill() != null) {
                FillFormatApplier2.apply(smartArtArr[0].getFillFormat(), groupShapeTree.getLineFormat().getFillInfo().getFill(), context);
            }
            if (groupShapeTree.getLineFormat().getFillInfo().getEffects() != null) {
                EffectListConverter.applyEffectContainer(new EffectListConverter.EffectFormatSource() {
                    @Override
                    public IEffectFormat getFormat() {
                        return smartArtArr[0].getEffectFormat();
                    }
                }, groupShapeTree.getLineFormat().getFillInfo().getEffects(), context);
            }
        }
        // Line format needs both a line style and its properties.
        if (groupShapeTree.getLineFormat().getLineStyle() != null && groupShapeTree.getLineFormat().getLineStyle().getProps() != null) {
            LineFormatConverter.exportLineFormatSupplied(smartArtArr[0].getLineFormat(), groupShapeTree.getLineFormat().getLineStyle().getProps());
        }
        // Refresh runs while the data part's relationships are still current.
        smartArtArr[0].refresh(context);
        context.setRelationships(relationships2);
        return smartArtArr[0];
    }

    public static void save(SmartArt smartArt, ChartExElement chartExElement, ShapeIdRegistry shapeIdRegistry) {
        GroupShapeProperties groupShapeTree = smartArt.getGroupShapeTree();
        DocumentContext slide = shapeIdRegistry.getSlide();
        // A fresh context bound to the presentation, with the none interruption token, initializes
        // the effect format before anything is written.
        new MathContext(smartArt.getPresentation(), InterruptionToken.getNone()).initialize(groupShapeTree.getEffectFormat());
        GraphicalObjectHelper.applyGraphicFrame(smartArt, chartExElement, slide);
        // Slides in drs format keep their diagram parts under drs, all others under ppt.
        String folder = shapeIdRegistry.getSlide().isDrsFormat() ? "drs" : "ppt";
        // Look for an index not yet used by any of the five diagram parts.
        while (true) {
            // A new index is drawn on each pass, and the loop ends only once all five names are
            // free; for example, index 3 under ppt tests /ppt/diagrams/data3.xml along with its
            // four sibling names.
            int nextIndex = slide.getNextIndex();
            String drawingPath = StringHelper.concat(new String[]{"/", folder, "/diagrams/drawing", Int32.toString(nextIndex), ".xml"});
            String dataPath = StringHelper.concat(new String[]{"/", folder, "/diagrams/data", Int32.toString(nextIndex), ".xml"});
            String layoutPath = StringHelper.concat(new String[]{"/", folder, "/diagrams/layout", Int32.toString(nextIndex), ".xml"});
            String quickStylePath = StringHelper.concat(new String[]{"/", folder, "/diagrams/quickStyle", Int32.toString(nextIndex), ".xml"});
            String colorsPath = StringHelper.concat(new String[]{"/", folder, "/diagrams/colors", Int32.toString(nextIndex), ".xml"});
            if (slide.getPackage().findPart(drawingPath) == null && slide.getPackage().findPart(dataPath) == null && slide.getPackage().findPart(layoutPath) == null && slide.getPackage().findPart(quickStylePath) == null && slide.getPackage().findPart(colorsPath) == null) {
                Relationship drawingRelationship = null;
                // A drawing part is created only when the tree has a reflection format; otherwise
                // drawingRelationship stays null and the data part is written without one.
                if (groupShapeTree.getReflectionFormat() != null) {
                    RelatedPart createPart = slide.getPackage().createPart(drawingPath, null, new DiagramDrawingPart());
                    new DrawingPartWriter(createPart, slide).write(groupShapeTree, shapeIdRegistry);
                    drawingRelationship = slide.getRelationships().ensureRelationship(createPart);
                }
                DiagramRelationships diagramRelationships = chartExElement.getData().getDiagram().getDiagramRelationships();
                RelatedPart dataPart = slide.getPackage().createPart(dataPath, null, new DataPart());
                RelationshipCollection relationships = slide.getRelationships();
                // While the SmartArt writes its content, any relationships it creates go to the
                // data part; the slide's collection is restored before the data part itself is
                // linked.
                slide.setRelationships(dataPart.getRelationships());
                smartArt.writeContent(slide);
                slide.setRelationships(relationships);
                new DataPartWriter(dataPart, slide).write(groupShapeTree, drawingRelationship);
                // Each part's relationship from the slide is ensured and its id is stored on the
                // element, matching the ids that load reads back.
                diagramRelationships.setDataModelId(slide.getRelationships().ensureRelationship(dataPart).getId());
                RelatedPart layoutPart = slide.getPackage().createPart(layoutPath, null, new LayoutPart());
                new LayoutDefReader(layoutPart, slide).writeLayoutDef(groupShapeTree);
                diagramRelationships.setLayoutId(slide.getRelationships().ensureRelationship(layoutPart).getId());
                RelatedPart stylePart = slide.getPackage().createPart(quickStylePath, null, new StylePart());
                new StylePartWriter(stylePart, slide).write(groupShapeTree);
                diagramRelationships.setQuickStyleId(slide.getRelationships().ensureRelationship(stylePart).getId());
                RelatedPart colorsPart = slide.getPackage().createPart(colorsPath, null, new ColorsPart());
                new ColorsPartWriter(colorsPart, slide).write(groupShapeTree);
                diagramRelationships.setColorStyleId(slide.getRelationships().ensureRelationship(colorsPart).getId());
                // Returns after writing all parts; this is the only exit from the loop.
                return;
            }
        }
    }
}
