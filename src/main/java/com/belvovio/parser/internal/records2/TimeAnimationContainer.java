/*
 * Container whose header gets version 0xF and instance 1, giving typed access to its children.
 * Single children are fetched by record type, and lists are built by scanning the children in
 * order. Start and end conditions are chosen from the condition children using each child's header
 * instance and the node type of the child of type 0xF127.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class TimeAnimationContainer extends OfficeArtContainer
{
    TimeAnimationContainer() {
        getHeader().setVersion((byte)0xF);
        getHeader().setInstance((short)0x1);
    }

    public final ColorSchemeRecord getTimeNodeAtom()
    {
        // Each getter looks up one child by record type and casts it to the type that getter
        // returns.
        return (ColorSchemeRecord)((ColorSchemeRecord)getChildByType(0xF127));
    }

    public final FontRecordContainer getTimeModifier()
    {
        return (FontRecordContainer)((FontRecordContainer)getChildByType(0xF13D));
    }

    public final TimeVariantAtom getTimeVariant()
    {
        return (TimeVariantAtom)((TimeVariantAtom)getChildByType(0xF12C));
    }

    public final ExtraInfoContainer getTimeEffect()
    {
        return (ExtraInfoContainer)((ExtraInfoContainer)getChildByType(0xF131));
    }

    public final TimeBehaviorAtom getTimeBehavior()
    {
        return (TimeBehaviorAtom)((TimeBehaviorAtom)getChildByType(0xF132));
    }

    public final ShapeDataContainer getTimeMotion()
    {
        return (ShapeDataContainer)((ShapeDataContainer)getChildByType(0xF13C));
    }

    public final TimestampAtom[] getTimeNodes()
    {
        // Scans every child in order and keeps the TimestampAtom ones.
        List l = new List();
        for (int i = 0; i < getChildren().size(); i++)
        {
            TimestampAtom timestamp = ObjectCasts.castTo(getChildren().get_Item(i), TimestampAtom.class);
            if (timestamp != null) {
                l.addItem(timestamp);
            }
        }
        // Returns null, not an empty array, when no child matches; the two condition getters below
        // do the same.
        return (0 < l.size()) ? (TimestampAtom[])l.toArray(new TimestampAtom[0]) : null;
    }

    public final TimeCondition[] getStartConditions()
    {
        List l = new List();
        for (int i = 0; i < getChildren().size(); i++)
        {
            TimeCondition tc = ObjectCasts.castTo(getChildren().get_Item(i), TimeCondition.class);
            // The node atom is fetched again for each condition child; if it is absent,
            // isStartCondition throws ArgumentNullException as soon as a condition child is found.
            if ((tc != null) && (isStartCondition(tc, getTimeNodeAtom()))) {
                l.addItem(tc);
            }
        }
        return (0 < l.size()) ? (TimeCondition[])l.toArray(new TimeCondition[0]) : null;
    }

    public final TimeCondition[] getEndConditions()
    {
        List l = new List();
        for (int i = 0; i < getChildren().size(); i++)
        {
            TimeCondition tc = ObjectCasts.castTo(getChildren().get_Item(i), TimeCondition.class);
            if ((tc != null) && (isEndCondition(tc, getTimeNodeAtom()))) {
                l.addItem(tc);
            }
        }
        return (0 < l.size()) ? (TimeCondition[])l.toArray(new TimeCondition[0]) : null;
    }

    static boolean isStartCondition(TimeCondition timeCondition, ColorSchemeRecord timeNodeAtom)
    {
        if (timeCondition == null) {
            throw new ArgumentNullException("timeCondition");
        }
        if (timeNodeAtom == null) {
            throw new ArgumentNullException("timeNodeAtom");
        }

        // Instance 1 is always a start condition. Instance 3 counts only when the node type is 1,
        // so instance 3 with node type 0 is neither a start nor an end.
        if (timeCondition.getHeader().getInstance() == 1) {
            return true;
        }

        if ((timeCondition.getHeader().getInstance() == 3) && (timeNodeAtom.getNodeType() == 1)) {
            return true;
        }

        return false;
    }

    private boolean isEndCondition(TimeCondition timeCondition, ColorSchemeRecord timeNodeAtom)
    {
        if (timeCondition == null) {
            throw new ArgumentNullException("timeCondition");
        }
        if (timeNodeAtom == null) {
            throw new ArgumentNullException("timeNodeAtom");
        }

        // Mirrors the start rule: instance 2 always counts as an end condition, and instance 4
        // counts only when the node type is 1.
        if (timeCondition.getHeader().getInstance() == 2) {
            return true;
        }

        if ((timeCondition.getHeader().getInstance() == 4) && (timeNodeAtom.getNodeType() == 1)) {
            return true;
        }

        return false;
    }
}
