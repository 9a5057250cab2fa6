/*
 * Emits WordprocessingML-style markup for borders, shading and tracked changes on top of
 * MarkupWriter. Each revision becomes an aml:annotation element started by writeAnnotation with
 * its id, author, optional date and type. The begin methods and writeComment leave both
 * aml:annotation and an aml:content child open for the revised content, and rely on
 * writeAnnotationEnd to close them. The write methods close the annotation at once.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.rendering2.internal.WriterOptions;

final class WordMlWriter extends MarkupWriter {
   /**
    * May be null, in which case lost cell revisions go unreported.
    */
   private IWarningCallback warningCallback;

   WordMlWriter(ResourceStream stream, boolean prettyFormat, IWarningCallback warningCallback) throws Exception {
      super(stream, new WriterOptions(false), prettyFormat, true);
      this.warningCallback = warningCallback;
   }

   @Override
   protected final void writeBorder(String elementName, Border border) {
      // Attribute names and values alternate in the argument list; only the width passes through
      // toTwips, and both flags pass through toOnOff.
      this.writeAttributes(elementName, "w:val", LineStyleConverter.toWordValue(border.getLineStyle()), "w:sz", border.zzZL0(), "wx:bdrwidth", NodeUtils.toTwips(border.zzZtw()), "w:space", border.zzZ7A(), "w:color", border.zzYYr(), "w:shadow", toOnOff(border.getShadow()), "w:frame", toOnOff(border.zzH7()));
   }

   @Override
   final void writeShading(Shading shading) {
      // Null or inherited shading writes nothing.
      if (shading == null || shading.isInherited()) {
         return;
      }

      this.writeAttributes("w:shd", "w:val", PitchParser.toWordPattern(shading.getTexture(), false), "w:color", shading.zzYrm(), "w:fill", shading.zzWTd());
   }

   @Override
   final void writeComment(CommentInfo revision, String name, int id) {
      // Every comment is written as a formatting annotation; the name argument is not used.
      String type = "Word.Formatting";
      this.writeAnnotation(id, revision.getAuthor(), revision.getDate(), type);
      this.writeStartElement("aml:content");
   }

   @Override
   final void beginRevision(EditRevision revision, int id) {
      String type = revision.getType() == 0 ? "Word.Insertion" : "Word.Deletion";
      this.writeAnnotation(id, revision.getAuthor(), revision.getDate(), type);
      this.writeStartElement("aml:content");
   }

   @Override
   final void beginMoveRevision(MoveRevisionInfo revision, int id) {
      // For move revisions type 1 is written as an insertion and any other type as a deletion,
      // whereas edit revisions use type 0 for insertion.
      String type = revision.getType() == 1 ? "Word.Insertion" : "Word.Deletion";
      this.writeAnnotation(id, revision.getAuthor(), revision.getDate(), type);
      this.writeStartElement("aml:content");
   }

   @Override
   final void writeAnnotationEnd() {
      this.writeEndElement("aml:content");
      this.writeEndElement("aml:annotation");
   }

   @Override
   final void writeNumbering(NumberingRevision revision, int id) {
      String type = revision.isInsertion() ? "Word.Insertion" : "Word.Numbering";
      this.writeAnnotation(id, revision.getAuthor(), revision.getDate(), type);
      // Original numbering text is written only when the revision has it, and the annotation is
      // closed here without an aml:content child.
      if (revision.hasOriginalText()) {
         this.writeTextElement("w:original", NumberHelper.format(revision));
      }

      this.writeEndElement("aml:annotation");
   }

   @Override
   final void writeRevision(EditRevision revision, int id) {
      String type = revision.getType() == 0 ? "Word.Insertion" : "Word.Deletion";
      this.writeAnnotation(id, revision.getAuthor(), revision.getDate(), type);
      this.writeEndElement("aml:annotation");
   }

   @Override
   final void writeMoveRevision(MoveRevisionInfo revision, int id) {
      // Type 2 move revisions produce no markup at all.
      if (revision.getType() != 2) {
         String type = revision.getType() == 1 ? "Word.Insertion" : "Word.Deletion";
         this.writeAnnotation(id, revision.getAuthor(), revision.getDate(), type);
         this.writeEndElement("aml:annotation");
      }
   }

   @Override
   final void reportCellRevisionLoss(EditRevision revision, int id) {
      // No markup is written for cell revisions; at most a warning is raised.
      if (this.warningCallback != null) {
         GeometryUtils.warn(this.warningCallback, 65536, 13, "Table cell edit revisions are lost.");
      }

   }

   private void writeAnnotation(int id, String author, BorderStyles date, String type) {
      this.writeStartElement("aml:annotation");
      this.writeIntAttribute("aml:id", id);
      this.writeAttribute("aml:author", author);
      // The creation date is left out when it equals BorderStyles.DEFAULT.
      if (!BorderStyles.isEqual(date, BorderStyles.DEFAULT)) {
         this.writeAttribute("aml:createdate", NumberFormatter.formatDate(date));
      }

      this.writeAttribute("w:type", type);
   }
}
