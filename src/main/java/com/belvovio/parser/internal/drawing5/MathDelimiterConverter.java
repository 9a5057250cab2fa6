/*
 * Converts between the math delimiter model and its markup data form. The model is a bracketed
 * list of math elements with beginning, separator and ending characters, a grow mode and a shape.
 * readDelimiter converts each stored element through MathConverter and copies only the properties
 * that are present. writeDelimiter emits the full property set unless the delimiter is null or
 * default, then converts each argument back. Both methods hand control run properties to
 * BorderBoxPrWriter and pass the same context through.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DelimiterProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathCharValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathDelimiter2;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathValue7;
import com.belvovio.parser.internal.c.a.s.internal.markup.OMathContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class MathDelimiterConverter {
   public static MathDelimiter readDelimiter(MathDelimiter2 delimiterData, MathContext context) {
      // Elements are converted in their stored order, so the argument order of the result matches
      // the data.
      List list = new List();
      OMathContainer[] elements;
      int count = (elements = delimiterData.getElements()).length;

      for(int i = 0; i < count; ++i) {
         OMathContainer element = elements[i];
         list.addItem(MathConverter.toMathElement(element, context));
      }

      MathDelimiter delimiter;
      delimiter = new MathDelimiter(list, (IMathElement)null);

      // When no property block exists, the delimiter keeps whatever its constructor set. Each
      // property is also checked on its own, so a partial block overrides only the values it
      // carries.
      if (delimiterData.getDelimiterProperties() != null) {
         DelimiterProperties properties = delimiterData.getDelimiterProperties();
         if (properties.getBeginningChar() != null) {
            delimiter.setBeginningCharacter(properties.getBeginningChar().getValue());
         }

         if (properties.getSeparatorChar() != null) {
            delimiter.setSeparatorCharacter(properties.getSeparatorChar().getValue());
         }

         if (properties.getEndingChar() != null) {
            delimiter.setEndingCharacter(properties.getEndingChar().getValue());
         }

         if (properties.getGrowMode() != null) {
            // Grow mode values 0 and 1 both map to true, and any other value maps to false; for
            // example, a stored 2 yields false.
            delimiter.setGrowToMatchOperandHeight(properties.getGrowMode().getValue() == 0 || properties.getGrowMode().getValue() == 1);
         }

         if (properties.getShape() != null) {
            delimiter.setDelimiterShape(DelimiterShapeConverter.toDelimiterShape(properties.getShape().getValue()));
         }

         // Control properties are read only when a property block exists.
         BorderBoxPrWriter.readControlProperties(delimiter.controlProperties, properties.getControlProperties(), context);
      }

      return delimiter;
   }

   public static MathDelimiter2 writeDelimiter(MathDelimiter delimiter, DocumentContext context) {
      MathDelimiter2 delimiterData = new MathDelimiter2();
      // The property block is always created and attached below, even when nothing is written into
      // it, so the output carries a property element in every case.
      final DelimiterProperties properties = new DelimiterProperties();
      // A null or default delimiter produces an empty property block. Otherwise every character,
      // the grow mode and the shape are written explicitly, even when they match the defaults.
      if (delimiter != null && !delimiter.isDefault()) {
         MathCharValue beginningChar = new MathCharValue();
         beginningChar.setValue(delimiter.getBeginningCharacter());
         properties.setBeginningChar(beginningChar);
         MathCharValue separatorChar = new MathCharValue();
         separatorChar.setValue(delimiter.getSeparatorCharacter());
         properties.setSeparatorChar(separatorChar);
         MathCharValue endingChar = new MathCharValue();
         endingChar.setValue(delimiter.getEndingCharacter());
         properties.setEndingChar(endingChar);
         properties.setGrowMode(BooleanConverter.fromBoolean(delimiter.getGrowToMatchOperandHeight()));
         MathValue7 shape = new MathValue7();
         shape.setValue(DelimiterShapeConverter.toShapeValue(delimiter.getDelimiterShape()));
         properties.setShape(shape);
         // The callback lets the writer obtain a run properties holder only when it needs one.
         // Each call to getRunProperties adds a new control properties entry to this property
         // block.
         BorderBoxPrWriter.writeControlProperties(delimiter.controlProperties, new DelegateCallback() {
            public RunPropertiesHolder getRunProperties() {
               return properties.addControlProperties();
            }

            @Override
            public Object invoke() {
               return this.getRunProperties();
            }

            @Override
            public String getDelegateId() {
               // The id combines the identity hash of this particular property block with fixed
               // text, so callbacks for different blocks report different ids.
               int hash = System.identityHashCode(properties);
               return hash + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_DPrElementData.AddCtrlPr()";
            }
         }, context);
      }

      delimiterData.setDelimiterProperties(properties);
      // Arguments are written only when the list is non-null; otherwise the data has no elements.
      if (delimiter != null && delimiter.getArguments() != null) {
         Iterator iterator = delimiter.getArguments().iterator();

         try {
            while(iterator.hasNext()) {
               IMathElement element = (IMathElement)iterator.next();
               delimiterData.addElement(MathConverter.toMathData(element, context));
            }
         } finally {
            // The iterator is disposed in finally, so disposal runs even if converting an element
            // throws.
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
               ((IDisposable)iterator).dispose();
            }

         }
      }

      return delimiterData;
   }
}
