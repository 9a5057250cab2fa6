/*
 * Provides three overloads for writing a soft edge effect. None writes any data; the two taking an
 * AnimatedShapeBase only log a message when given a non-null value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.RecordTable;

class SoftEdgeSerializer
{
  static void write(ISoftEdge softEdge, RecordTable recordTable, SlideShapeWrapper shapeWrapper)
  {
  }

  static void write(ISoftEdge softEdge, AnimatedShapeBase animatedShapeBase)
  {
    // A null effect skips the log, so shapes without a soft edge produce no message.
    if (softEdge == null) 
    {
        return;
    }

    animatedShapeBase
            .getFormats()
            .getParagraphFormat()
            .getLogger()
            .log("Serialization of the SoftEdge effect is not imlemented yet.", 3);
  }

  static void write(ISoftEdgeEffectiveData softEdgeEffectiveData, AnimatedShapeBase animatedShapeBase)
  {
    if (softEdgeEffectiveData == null) 
    {
        return;
    }

    animatedShapeBase
            .getFormats()
            .getParagraphFormat()
            .getLogger()
            .log("Serialization of the SoftEdge effect is not imlemented yet.", 3);
  }
}
