/*
 * Links markup AlternateContent to shape objects. buildShapes takes the first shape of the first
 * non-empty choice, or the first fallback shape if there is none, creates the main shape from it
 * and attaches a shape built from the fallback as its alternate. fillAutoShape passes an AutoShape
 * and its alternate to AutoShapeProperties.fillFromShape together with the first choice's and the
 * fallback's 'sp' elements. It marks the choice as requiring "a14" and copies custom data tags to
 * the fallback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.AbstractChartProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.CompatibleShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomDataTags;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Shape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeTree;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ShapeBuilder {
    static IShape buildShapes(AlternateContent alternateContent, IGroupShape groupShape, SlideComponentRegistry slideResult) {
        IShape autoShape = null;
        NamedObject abstractAltCtItem = null;
        // Choices are scanned in order, and the loop stops at the first one holding any shape.
        for (CompatibleShapeTree shapeTree : alternateContent.getChoices()) {
            if (shapeTree.getShapes().size() > 0) {
                abstractAltCtItem = (NamedObject) shapeTree.getShapes().get_Item(0);
                break;
            }
        }
        // Only the first shape of AlternateContent.Fallback is used
        if (alternateContent.getFallbackTree() != null) {
            ShapeTree shapeTree14 = alternateContent.getFallbackTree();
            if (shapeTree14.getChildren().length > 0) {
                // The fallback flag is raised before any shape is created and is cleared later
                // only if the main shape is created.
                slideResult.getContext().setHasFallback(true);
                NamedObject item = shapeTree14.getChildren()[0];
                // With no usable choice, the fallback shape becomes the main shape and no
                // alternate is built.
                if (abstractAltCtItem == null) {
                    abstractAltCtItem = item;
                } else {
                    if (StringHelper.areEqual(item.getName(), "sp")) {
                        // An 'sp' fallback becomes an AutoShape tied to the group's collection.
                        // Other kinds go through createShape, and the result is removed from the
                        // group if present, so it exists only as the alternate.
                        autoShape = new AutoShape(((ShapeCollection)groupShape.getShapes()));
                        AutoShapeProperties.applyToShape((AutoShape) autoShape, (AbstractChartProperties) item.getElement(), slideResult);
                    } else {
                        autoShape = SlideShapeWriter.createShape(item, groupShape, slideResult);
                        if (groupShape.getShapes().indexOf(autoShape) >= 0) {
                            groupShape.getShapes().remove(autoShape);
                        }
                    }
                }
            }
        }
        // Null is returned when neither the choices nor the fallback hold any shape.
        if (abstractAltCtItem == null) {
            return null;
        }
        Shape shape = (Shape) SlideShapeWriter.createShape(abstractAltCtItem, groupShape, slideResult);
        if (shape != null) {
            // The shape is registered and the flag cleared only when creation succeeds. autoShape
            // may be null, which leaves the shape without an alternate.
            slideResult.putShape(shape);
            slideResult.getContext().setHasFallback(false);

            shape.setAlternateShape((Shape) autoShape);

        }
        return shape;
    }

    static void fillAutoShape(AutoShape as, AlternateContent altCtArg, ShapeIdRegistry shapeIdRegistry, ShapeReadContext context) {
        CompatibleShapeTree clurShp = altCtArg.getFirstChoice();
        clurShp.setRequires("a14");
        Shape2 clsShp = (Shape2) clurShp.findElement("sp").getElement();
        AutoShapeProperties.fillFromShape(as, clsShp, shapeIdRegistry, context);

        Shape2 fallbackSp = (Shape2) altCtArg.getFallback().findElement("sp").getElement();
        // A new alternate is created when none exists or its state reports a change; otherwise the
        // existing one is filled again.
        if (as.getAlternateShape() == null || as.getAlternateShapeState() != null && as.getAlternateShapeState().isChanged()) {
            as.createAlternateShape();
        }
        AutoShapeProperties.fillFromShape((IAutoShape) as.getAlternateShape(), fallbackSp, shapeIdRegistry, context);

        CustomDataTags customDataTags = clsShp.getNonVisualProperties().getApplicationProperties().getCustomData();
        // Tags are copied only when the choice has tags and the fallback has no custom data yet,
        // so existing fallback data is left untouched.
        if (customDataTags != null && customDataTags.getTags() != null && fallbackSp.getNonVisualProperties().getApplicationProperties().getCustomData() == null) {
            fallbackSp.getNonVisualProperties().getApplicationProperties().getOrCreateCustomData().getOrCreateTags().setValue(customDataTags.getTags().getValue());
        }
    }
}
