/*
 * Walks a parsed script tree and rewrites member accesses whose name is in a given list so that
 * they are reached through this. Each visit method descends into the children of its node type in
 * a fixed order and skips only the children it checks for null, while leaf and literal nodes do
 * nothing. The only change to the tree is made in visit(MemberCall); every other method only
 * recurses. Iterators over node collections are disposed in finally blocks when they implement
 * IDisposable.
 */
package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.javascript.PropertyMap;
import com.belvovio.parser.internal.c.a.s.internal.javascript.PieceEntry;
import com.belvovio.parser.internal.c.a.s.internal.javascript.BinaryNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ConstantNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.EmptyNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ChartAxis;
import com.belvovio.parser.internal.c.a.s.internal.javascript.WrapperNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ByteTransform;
import com.belvovio.parser.internal.c.a.s.internal.javascript.PairNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.javascript.Dimensions;
import com.belvovio.parser.internal.c.a.s.internal.javascript.StatementList;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ParseNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.LiteralNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.byteWriter;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ArgumentList;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.javascript.TernaryNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ScriptVisitor;
import com.belvovio.parser.internal.c.a.s.internal.javascript.SegmentType;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ConditionalNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.BitmapData2;
import com.belvovio.parser.internal.c.a.s.internal.javascript.PropertyEntry;
import com.belvovio.parser.internal.c.a.s.internal.javascript.MemberCall;
import com.belvovio.parser.internal.c.a.s.internal.javascript.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.javascript.PrefixNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.AssignNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.FunctionNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.Triangle;
import com.belvovio.parser.internal.c.a.s.internal.javascript.StatementEntry;
import com.belvovio.parser.internal.c.a.s.internal.javascript.GroupNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.OptionalNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.UnaryNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.javascript.NotNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.NameRef;
import com.belvovio.parser.internal.c.a.s.internal.javascript.InvokeNode;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.javascript.ThrowNode;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class ScopeVisitor implements ScriptVisitor {
    /**
     * Holds the names to rewrite. The constructor replaces the initial empty list with the
     * caller's list, and lookups go through containsItem.
     */
    private List<String> memberNames = new List<>();

    public ScopeVisitor(List<String> memberNames) {
        this.memberNames = memberNames;
    }

    /**
     * No children are visited below a ByteTransform, so a walk started on one returns at once.
     */
    @Override
    public final void visit(ByteTransform node) {
    }

    @Override
    public final void visit(PairNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
    }

    /**
     * Each entry's segment is visited in list order. The finally block disposes the iterator even
     * when a nested visit throws.
     */
    @Override
    public final void visit(StatementList node) {
        Iterator iterator = node.getEntries().iterator();

        try {
            while(iterator.hasNext()) {
                StatementEntry entry = (StatementEntry)iterator.next();
                SegmentType segment = entry.getSegment();
                segment.accept(this);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

    }

    @Override
    public final void visit(LiteralNode node) {
    }

    @Override
    public final void visit(DrawContext node) {
    }

    @Override
    public final void visit(UnaryNode node) {
        node.getOperand().accept(this);
    }

    @Override
    public final void visit(ValueRecordBase node) {
    }

    @Override
    public final void visit(ElementBase node) {
        node.getExpression().accept(this);
    }

    @Override
    public final void visit(TernaryNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        node.getThird().accept(this);
    }

    /**
     * All four children are visited without null checks, so each of them must be present.
     */
    @Override
    public final void visit(ErrorLogger node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        node.getThird().accept(this);
        node.getFourth().accept(this);
    }

    @Override
    public final void visit(Triangle node) {
        node.getChild().accept(this);
    }

    /**
     * The first two children are required; the third is optional and is skipped when null.
     */
    @Override
    public final void visit(Dimensions node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        if (node.getThird() != null) {
            node.getThird().accept(this);
        }

    }

    @Override
    public final void visit(PrefixNode node) {
        node.getChild().accept(this);
    }

    /**
     * Visits the callee first, then the optional this argument, then each argument entry with its
     * value visited before its key.
     */
    @Override
    public final void visit(FunctionNode node) {
        node.getCallee().accept(this);
        if (node.getThisArg() != null) {
            node.getThisArg().accept(this);
        }

        if (node.getArguments() != null) {
            Iterator iterator = node.getArguments().iterator();

            try {
                while(iterator.hasNext()) {
                    PropertyEntry entry = (PropertyEntry)iterator.next();
                    entry.getValue().accept(this);
                    entry.getKey().accept(this);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }

    }

    @Override
    public final void visit(AssignNode node) {
        node.getTarget().accept(this);
        node.getValue().accept(this);
    }

    @Override
    public final void visit(ChartAxis node) {
        node.getChild().accept(this);
    }

    /**
     * Only the value of the new-target entry and the child of the body are visited, not those
     * wrapper objects themselves.
     */
    @Override
    public final void visit(InvokeNode node) {
        node.getCallee().accept(this);
        if (node.getNewTarget() != null) {
            node.getNewTarget().getValue().accept(this);
        }

        if (node.getBody() != null) {
            node.getBody().getChild().accept(this);
        }

    }

    /**
     * A missing child makes this visit a no-op.
     */
    @Override
    public final void visit(OptionalNode node) {
        if (node.getChild() != null) {
            node.getChild().accept(this);
        }

    }

    @Override
    public final void visit(ThrowNode node) {
        node.getFirst().accept(this);
        if (node.getSecond() != null) {
            node.getSecond().accept(this);
        }

    }

    /**
     * Items are read by index with get_Item, and size() is read again on every pass, so the loop
     * sees the list as it stands at each step.
     */
    @Override
    public final void visit(LayoutRecordBase node) {
        for(int index = 0; index < node.getItems().size(); ++index) {
            SegmentType item = (SegmentType)node.getItems().get_Item(index);
            item.accept(this);
        }

    }

    @Override
    public final void visit(ChartModel node) {
        Iterator iterator = node.getItems().iterator();

        try {
            while(iterator.hasNext()) {
                SegmentType item = (SegmentType)iterator.next();
                item.accept(this);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

    }

    @Override
    public final void visit(WrapperNode node) {
        node.getChild().accept(this);
    }

    @Override
    public final void visit(MemberCall node) {
        // The member is visited before the rewrite check, so it is seen in its original form.
        if (node.getMember() != null) {
            node.getMember().accept(this);
        }

        // the object is rewritten when the member's name is one of the listed names
        if (ObjectCasts.isInstanceOf(node.getObject(), ArgumentList.class) && ObjectCasts.isInstanceOf(node.getMember(), PieceEntry.class)) {
            PieceEntry member = (PieceEntry)node.getMember();
            // A rewrite needs all three conditions: the object is an ArgumentList, the member is a
            // PieceEntry, and its name is in memberNames. Names not in the list leave the node
            // unchanged.
            if (this.memberNames.containsItem(member.getName())) {
                PieceEntry thisEntry = new PieceEntry("this");
                // The object is replaced by a new MemberCall built from a NameRef of the same name
                // and a PieceEntry named this. The previous ArgumentList object is dropped, and
                // its items are never visited.
                node.setObject(new MemberCall(new NameRef(member.getName()), thisEntry));
            }
        }

        // After a rewrite this visits the new MemberCall, so the recursion passes through
        // visit(MemberCall) once more for it.
        node.getObject().accept(this);
    }

    @Override
    public final void visit(ArgumentList node) {
        for(int index = 0; index < node.getItems().size(); ++index) {
            BitmapData2 item = (BitmapData2)node.getItems().get_Item(index);
            item.accept(this);
        }

    }

    @Override
    public final void visit(GroupNode node) {
        node.getChild().accept(this);
    }

    @Override
    public final void visit(NameRef node) {
    }

    /**
     * Visits the body first, then the optional left and right children.
     */
    @Override
    public final void visit(ParseNode node) {
        node.getBody().accept(this);
        if (node.getLeft() != null) {
            node.getLeft().accept(this);
        }

        if (node.getRight() != null) {
            node.getRight().accept(this);
        }

    }

    @Override
    public final void visit(PieceEntry node) {
    }

    /**
     * Only the values of the map are visited; the keys are not walked.
     */
    @Override
    public final void visit(PropertyMap node) {
        Iterator iterator = node.getEntries().iterator();

        try {
            while(iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair)iterator.next();
                BitmapData2 value = (BitmapData2)pair.getValue();
                value.accept(this);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

    }

    @Override
    public final void visit(byteWriter node) {
        // The target is visited before its items, which are read by index.
        node.getTarget().accept(this);

        for(int index = 0; index < node.getItems().size(); ++index) {
            BitmapData2 item = (BitmapData2)node.getItems().get_Item(index);
            item.accept(this);
        }

    }

    @Override
    public final void visit(BinaryNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
    }

    @Override
    public final void visit(ConditionalNode node) {
        node.getFirst().accept(this);
        node.getSecond().accept(this);
        node.getThird().accept(this);
    }

    @Override
    public final void visit(NotNode node) {
        node.getChild().accept(this);
    }

    @Override
    public final void visit(EmptyNode node) {
    }

    @Override
    public final void visit(ConstantNode node) {
    }
}
