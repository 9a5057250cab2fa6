/*
 * Moves animation timing between timing node elements and stored time condition records, in both
 * directions. applyTiming writes a condition's event onto a node: it fills the tgtEl, rtn or tn
 * child by event type, then sets the event code and delay. addAnimationNode goes the other way: it
 * appends a new condition to a container and records the node's target kind, event code and delay
 * in an extended shape atom. It also reads the target shape when the node targets tgtEl.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.records2.ExtendedShapeRecord;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TimeCondition;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget;
import com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger;
import com.belvovio.parser.internal.c.a.s.internal.markup.IntValue2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement4;

class TimingNodeWriter {
  
  private static final NameTable nodeNames = new NameTable("tgtEl", "tn", "rtn");

  public static void applyTiming(EventTrigger node, TimeCondition timing, SlideLoader context)
  {
    if (timing == null)
      return;

    if (timing.getEvent() == null)
      return;

    // At most one child is filled. Type 1 with a target writes tgtEl, type 3 sets rtn to 3, and
    // type 2 copies the event value, truncated to int, into tn; other types fill no child.
    if (timing.getEvent().getType() == 1 && timing.getTarget() != null)
    {
      AnimationTarget shapeTarget = (AnimationTarget)node.findChild("tgtEl").getElement();
      TargetWriter.writeTarget(shapeTarget, timing.getTarget().getId(), context);
    }
    else if (timing.getEvent().getType() == 3)
    {
      ValueElement4 runTarget = (ValueElement4)node.findChild("rtn").getElement();
      runTarget.setValue(3);
    }
    else if (timing.getEvent().getType() == 2)
    {
      IntValue2 indexTarget = (IntValue2)node.findChild("tn").getElement();
      indexTarget.setValue((int)timing.getEvent().getValue());
    }

    node.setEvent(encodeNodeType(timing.getEvent().getNodeType()));
    // The stored delay is divided by 1000 before formatting, so 1500 becomes 1.5.
    node.setDelay(TimeNodeConverter.formatSeconds(timing.getEvent().getDelay() / 1000F));
  }

  // Maps a stored node type to its timing node event code.
  private static byte encodeNodeType(long value)
  {
    // Each listed value maps to one less, so 5 becomes 4; 0 and any value not listed, such as 2,
    // become -1.
    switch ((int)(value))
    {
      case 0:
        return -1;

      case 1:
        return 0;

      case 3:
        return 2;

      case 4:
        return 3;

      case 5:
        return 4;

      case 7:
        return 6;

      case 9:
        return 8;

      case 10:
        return 9;

      case 11:
        return 10;

      default:
        return -1;
    }
  }

  // Inverse of encodeNodeType.
  private static long decodeNodeType(byte value)
  {
    switch (value)
    {
      case -1:
        return 0L;

      case 0:
        return 1L;

      case 2:
        return 3L;

      case 3:
        return 4L;

      case 4:
        return 5L;

      case 6:
        return 7L;

      case 8:
        return 9L;

      case 9:
        return 10L;

      case 10:
        return 11L;

      default:
        return 0L;
    }
  }

  public static void addAnimationNode(EventTrigger event, TimeAnimationContainer animation, int level, ShapeRegistry context)
  {
    if (event == null)
      return;

    // The condition is added to the container before it is filled, so it is already present if a
    // later step fails.
    TimeCondition timing = new TimeCondition(level);
    animation.getConditions().addItem(timing);

    writeTargetInfo(event, timing);

    if (event.getTarget() != null && ("tgtEl".equals(event.getTarget().getName())))
    {
      AnimationTarget targetNode = (AnimationTarget)event.getTarget().getElement();
      TargetWriter.readTarget(targetNode, timing, context);
    }
  }

  private static void writeTargetInfo(EventTrigger node, TimeCondition timing)
  {
    ExtendedShapeRecord shapeInfo = new ExtendedShapeRecord();
    timing.getAtoms().addItem(shapeInfo);

    if (node.getTarget() == null)
    {
      shapeInfo.setCreatedTime(0);
    }
    else
    {
      // The created time records which child the node targets: 1 for tgtEl, 2 for tn, 3 for rtn,
      // and 0 for any other name.
      switch (nodeNames.indexOf(node.getTarget().getName()))
      {
        case 0:
          shapeInfo.setCreatedTime(1);
          break;

        case 1:
          shapeInfo.setCreatedTime(2);
          // The mask reads the int as unsigned, so -1 is stored as 4294967295.
          shapeInfo.setLockTime(((IntValue2)node.getTarget().getElement()).getValue() & 0xFFFFFFFFL);
          break;

        case 2:
          shapeInfo.setCreatedTime(3);
          shapeInfo.setLockTime(2L);
          break;

        default:
          shapeInfo.setCreatedTime(0);
          break;
      }
    }

    // The event code goes back through decodeNodeType, so -1 or an unlisted code is stored as 0.
    shapeInfo.setModifiedTime(decodeNodeType(node.getEvent()));
    shapeInfo.setLockTime(TimeNodeConverter.fromRawPresetValue(DurationConverter.parse(node.getDelay())));
  }
}
