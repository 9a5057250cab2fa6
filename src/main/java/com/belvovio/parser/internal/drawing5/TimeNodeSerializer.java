/*
 * Converts animation timing between an AnimationBehavior and record containers, in both
 * directions. The two write methods fill the behavior's common time node from a condition or head
 * record, passing callbacks that return its start and end condition lists. They then copy the
 * target, attribute names and additive mode from the serial container. appendTimeNode and
 * appendStringNodes go the other way, adding a settings atom and a container of attribute-name
 * strings to a parent container.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AttributeNameList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.records.RecordNode;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.SlideNotesRecord;
import com.belvovio.parser.internal.records2.TimeAnimationSettingsAtom;
import com.belvovio.parser.internal.c.a.s.internal.records.TimeConditionContainer;
import com.belvovio.parser.internal.records2.UnicodeStringRecord;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class TimeNodeSerializer {
    /**
     * Returns early when either record is missing, so the behavior is left untouched rather than
     * partly filled.
     */
    public static void writeCondTimeNode(final AnimationBehavior behavior, TimeConditionContainer startCond,
            ShapeGroupContainer serialNode, final ConversionContext context) {
        if (startCond == null || serialNode == null) {
            return;
        }
        TimeNodeConverter.applyTimeNode(behavior.getCTn(),
                new DelegateCallback() {
                    @Override
                    public Object invoke() {
                        return getStartCondList();
                    }

                    public ConditionList getStartCondList() {
                        return behavior.getCTn().getStartConditions();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(behavior.getCTn()) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                    }
                },
                new DelegateCallback() {
                    @Override
                    public Object invoke() {
                        return getEndCondList();
                    }

                    public ConditionList getEndCondList() {
                        return behavior.getCTn().getEndConditions();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(behavior.getCTn()) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                    }
                },
                startCond,
                context);

        writeTimeNodeChildren(behavior, serialNode, context);
    }

    /**
     * Works like writeCondTimeNode, except that the head time node record supplies the timing.
     */
    public static void writeHeadTimeNode(final AnimationBehavior behavior, SlideListWithText headTimeNode,
            ShapeGroupContainer serialNode,
            final ConversionContext context) {
        if (headTimeNode == null || serialNode == null) {
            return;
        }

        TimeNodeConverter.applyTimeNode(behavior.getCTn(),
                new DelegateCallback() {
                    @Override
                    public Object invoke() {
                        return getStartCondList();
                    }

                    public ConditionList getStartCondList() {
                        return behavior.getCTn().getStartConditions();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(behavior.getCTn()) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                    }
                },
                new DelegateCallback() {
                    @Override
                    public Object invoke() {
                        return getEndCondList();
                    }

                    public ConditionList getEndCondList() {
                        return behavior.getCTn().getEndConditions();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(behavior.getCTn()) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                    }
                },
                headTimeNode,
                context);

        writeTimeNodeChildren(behavior, serialNode, context);
    }

    private static void writeTimeNodeChildren(AnimationBehavior behavior, ShapeGroupContainer serialNode,
            ConversionContext context) {
        if (serialNode == null) {
            return;
        }

        if (serialNode.getClientData() != null)
            AnimationWriter.writeTarget(behavior.getTgtEl(), serialNode.getClientData().getContent(), context);

        // Each string record child is parsed as one attribute name, and children for which the
        // cast yields null are skipped.
        if (serialNode.getSlideInfo() != null && serialNode.getSlideInfo().getCount() > 0) {
            AttributeNameList attrNames = behavior.addAttrNameList();

            Iterator iter = serialNode.getSlideInfo().getChildren().iterator();
            try {
                while (iter.hasNext()) {
                    UnicodeStringRecord atom =
                            ObjectCasts.<UnicodeStringRecord> castTo((RecordNode) iter.next(), UnicodeStringRecord.class);
                    if (atom != null)
                        attrNames.parseLong(atom.getValue());
                }
            } finally {
                // Runs in finally, so the iterator is disposed even when parsing a name throws.
                if (ObjectCasts.isDisposable(iter, IDisposable.class))
                    ((IDisposable) iter).dispose();
            }
        }

        // The additive mode is set only when the shape value is present; otherwise the behavior
        // keeps its previous additive value.
        if (serialNode.getShape().hasValue())
            behavior.setAdditive(encodeNodeType(serialNode.getShape().getValue()));

        // Accumulate, transform type and override are reset to -1 whatever the record contains.
        behavior.setAccumulate((byte) -1);
        behavior.setXfrmType((byte) -1);
        behavior.setOverride((byte) -1);
    }

    /**
     * Maps 0 to 1 and 1 to 2, and every other value to 0. The long is cast to int first, so only
     * its low 32 bits are compared.
     */
    private static byte encodeNodeType(long nodeType) {
        switch ((int) nodeType) {

            case 0:
                return 1;


            case 1:
                return 2;


        }
        return 0;
    }

    /**
     * Undoes encodeNodeType for 1 and 2. Every other byte maps to 0, so an encoded 0 and an
     * encoded 1 both decode to 0.
     */
    private static long decodeNodeType(byte nodeType) {
        switch (nodeType) {
            case 1:
                return 0;
            case 2:
                return 1;
        }
        return 0;
    }

    public static void appendTimeNode(AnimationBehavior timeNode, ShapeGroupContainer parentNode) {
        if (timeNode == null) {
            throw new InvalidOperationException();
        }
        if (parentNode == null) {
            throw new InvalidOperationException();
        }

        TimeAnimationSettingsAtom node = new TimeAnimationSettingsAtom();
        parentNode.getChildren().addItem(node);

        // An additive of -1 means unset. For example, additive 2 sets flag A and a first long of
        // 1, while -1 clears flag A and writes 0.
        if (timeNode.getAdditive() != -1) {
            node.setFlagA(true);
            node.setFirstLong(decodeNodeType(timeNode.getAdditive()));
        } else {
            node.setFlagA(false);
            node.setFirstLong(0L);
        }
        // Flag C records only whether any attribute names exist; appendStringNodes writes the
        // names themselves.
        if (timeNode.getAttrNameLst() != null && timeNode.getAttrNameLst().getAttrNames().length > 0)
            node.setFlagC(true);
        else
            node.setFlagC(false);

        node.setSecondLong(0L);
        node.setThirdLong(0L);
    }

    /**
     * With a non-null parent, the container is added even when timeNode is null or has no
     * attribute names, so each call adds exactly one child to the parent. Each name then becomes
     * one string record, in list order.
     */
    public static void appendStringNodes(AnimationBehavior timeNode, ShapeGroupContainer parentNode) {
        SlideNotesRecord container = new SlideNotesRecord();
        if (parentNode == null) {
            throw new NullReferenceException("TimeNode couldn't be empty.");
        }
        parentNode.getChildren().addItem(container);

        if (timeNode == null || timeNode.getAttrNameLst() == null || timeNode.getAttrNameLst().getAttrNames().length == 0) {
            return;
        }

        for (String attrName : timeNode.getAttrNameLst().getAttrNames()) {
            UnicodeStringRecord item = new UnicodeStringRecord(attrName);
            container.getChildren().addItem(item);
        }
    }
}
