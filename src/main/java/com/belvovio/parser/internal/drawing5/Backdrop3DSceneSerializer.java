/*
 * Handles a 3D backdrop scene while records are written. When the scene's normal and up vectors
 * are both all zero it returns silently; otherwise it sends a level 2 warning to the sink and adds
 * no records.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.RecordTable;

class Backdrop3DSceneSerializer
{
  static void write(IBackdrop3DScene scene, RecordTable table, IntArrayRecord headerRecord, WarningSink2 warnings)
  {
    scene.getAnchorPoint();
    float[] normal = scene.getNormalVector();
    float[] up = scene.getUpVector();

    // These are exact float comparisons, so a normal such as {0, 0, 1} already counts as set and
    // leads to the warning. Both arrays must hold at least three elements.
    if (normal[0] == 0 && normal[1] == 0 && normal[2] == 0
        && up[0] == 0 && up[1] == 0 && up[2] == 0)
      return;

    warnings.sendWarning3("Serialization of the Backdrop3DScene is not imlemented yet.", 2);
  }

  static void write(IBackdrop3DScene scene, RecordTable table, IntArrayRecord headerRecord)
  {
  }
}
