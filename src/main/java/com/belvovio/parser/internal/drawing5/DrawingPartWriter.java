/*
 * Reads and writes the drawing part of a group shape. readDrawings scans the XML for drawing
 * elements, parses each one into a shape tree, resets duplicate shape ids to 0, then hands the
 * tree to SlideShapeWriter. writeDrawings fills a new tree from the group shape and writes it as a
 * drawing element. Each method runs between the base serializer's start and finish calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AbstractChartProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeTree2;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.core.api.presentation.ms.System.IDisposable;

import java.util.Iterator;

class DrawingPartWriter extends PresentationPartSerializer {
   final void readDrawings(GroupShapeProperties shapeProperties, SlideComponentRegistry registry) {
      this.startReading();

      while(this.getReader().read()) {
         if (this.getReader().getNodeType() == 1 && "drawing".equals(this.getReader().getLocalName())) {
            // A new ShapeTree2 is parsed from the reader's current position for each drawing
            // element found, replacing any group shape set by an earlier one.
            shapeProperties.setGroupShape(new ShapeTree2(this.getReader()));
            List seenIds = new List();
            Iterator iterator = shapeProperties.getReflectionFormat().getSpTree().getShapes().iterator();

            try {
               while(iterator.hasNext()) {
                  NamedObject namedObject = (NamedObject)iterator.next();
                  // Only entries named sp are checked for duplicate ids; all others are skipped.
                  if (!"sp".equals(namedObject.getName())) {
                     continue;
                  }

                  AbstractChartProperties shape = (AbstractChartProperties)namedObject.getElement();
                  long id = shape.getFontInfo().getDrawingProperties().getId();
                  // a non-zero id that was already seen is reset to 0
                  if ((id & 4294967295L) != 0L) {
                     if (seenIds.containsItem(id)) {
                        shape.getFontInfo().getDrawingProperties().setId(0L);
                     } else {
                        seenIds.addItem(id);
                     }
                  }
               }
            } finally {
               // The iterator is disposed even if a cast in the loop throws.
               if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                  ((IDisposable)iterator).dispose();
               }

            }

            // This runs after the duplicate pass, so every shape id passed on is unique or 0.
            SlideShapeWriter.writeGroupShape(shapeProperties.getGroupShape(), shapeProperties.getReflectionFormat().getSpTree(), registry);
         }
      }

      this.finishReading();
   }

   final void writeDrawings(GroupShapeProperties shapeProperties, ShapeIdRegistry registry) {
      this.startWriting();
      ShapeTree2 drawing = new ShapeTree2();
      SlideShapeWriter.writeGroupShapeContent(shapeProperties.getGroupShape(), drawing.getSpTree(), registry, null);
      drawing.write(null, this.getWriter(), "drawing");
      this.finishWriting();
   }

   public DrawingPartWriter(RelatedPart relatedPart, MathContext context) {
      super(relatedPart, context);
   }

   public DrawingPartWriter(RelatedPart relatedPart, DocumentContext context) {
      super(relatedPart, context);
   }
}
