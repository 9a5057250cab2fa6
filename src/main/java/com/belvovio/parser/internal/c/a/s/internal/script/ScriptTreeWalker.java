/*
 * Walks a parsed script program as a visitor and binds its declarations into a ByteCodec context.
 * The top-level pass visits each element. Function declarations, and variable declarations whose
 * initializer yields a value, are stored in the context under their names. Expression results
 * travel from the expression visit back to the declaration visit through the currentValue field.
 * Names bound to functions are queued in pendingNames. After the top-level pass, each queued
 * function's body is walked by a ScopeVisitor. Most node kinds have empty visits, and evaluate,
 * getThisValue and invokeFunction do no work, so nothing is executed here.
 */
package com.belvovio.parser.internal.c.a.s.internal.script;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.BinaryExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.BindingTarget;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.BlockStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.BreakStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ByteCodec;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.CallExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ChartAxis;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ConditionalExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ContinueStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Dimensions;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.DoWhileStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.EvaluationScope;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ForStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.FunctionExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.FunctionNode;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.FunctionObject;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.IfStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.LabeledStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.MemberExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.NewExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.NodeVisitor;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ParseNode;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.PieceEntry;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ReturnStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.RuntimeContext;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptProgram;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.SourceElement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.SwitchStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ThrowStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Triangle;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.TryStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.UnaryExpression;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.VariableDeclaration;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.VisitableNode;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.WhileStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.WithStatement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.byteWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class ScriptTreeWalker implements NodeVisitor, EvaluationScope {
    /**
     * Target scope: names are written here in the first pass and read back for the second.
     */
    private ByteCodec context;
    private RuntimeContext symbols;
    /**
     * Result slot: expression visits write it and the declaration visit reads it. Null means no
     * value to bind.
     */
    private ScriptValue currentValue;
    /**
     * Names bound to functions, in binding order. A name declared twice appears twice.
     */
    private List<String> pendingNames = new List<String>();

    /**
     * The symbols object is what getRuntime() returns, and createElement uses its factory to build
     * function objects.
     */
    public ScriptTreeWalker(ByteCodec context, RuntimeContext symbols) {
        this.context = context;
        this.symbols = symbols;
    }

    @Override
    public final void visit(ScriptProgram program) {
        // Each element's node must implement VisitableNode, or the cast throws.
        Iterator iterator = program.getElements().iterator();

        try {
            while (iterator.hasNext()) {
                SourceElement element = (SourceElement) iterator.next();
                ((VisitableNode) element.getNode()).accept(this);
            }
        } finally {
            // Runs even when a visit throws, so a disposable iterator is always released.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Runs only after every top-level element has been visited, so each queued name is already
        // bound in context when it is looked up.
        if (pendingNames.size() != 0) {
            Iterator nameIterator = pendingNames.iterator();

            try {
                while (nameIterator.hasNext()) {
                    String name = (String) nameIterator.next();
                    // Each queued name must map to a FunctionObject in context, otherwise the cast
                    // throws ClassCastException.
                    FunctionObject function = (FunctionObject) context.getValue(name);
                    // A fresh ScopeVisitor is made for each function, and each one receives the
                    // shared pendingNames list.
                    ScopeVisitor scopeVisitor = new ScopeVisitor(pendingNames);
                    function.getBody().accept(scopeVisitor);
                }
            } finally {
                if (ObjectCasts.isInstanceOf(nameIterator, IDisposable.class)) {
                    ((IDisposable) nameIterator).dispose();
                }
            }
        }
    }

    @Override
    public final void visit(VariableDeclaration declaration) {
        // Cleared first so a value left over from an earlier visit is never bound to this
        // declaration.
        setCurrentValue(null);
        // Only kind 0 visits its initializer. Any other kind leaves currentValue null, so the
        // declaration binds nothing.
        switch (declaration.getKind()) {
            case 0:
                // Among the visits shown, only a function expression sets currentValue.
                // Initializers of other shown node kinds leave it null, and then no binding
                // happens.
                declaration.getInitializer().accept(this);
                break;
            default:
                break;
        }

        if (getCurrentValue() != null) {
            // The target may arrive wrapped in a BindingTarget or as a bare node. Wrapping the
            // bare node with a null second argument lets both forms be handled the same way below.
            BindingTarget target = ObjectCasts.asType(declaration.getTarget(), BindingTarget.class);
            if (target == null) {
                target = new BindingTarget(declaration.getTarget(), null);
            }

            // Only a PieceEntry target supplies a name. Any other target shape is skipped, even
            // when a value is present.
            if (ObjectCasts.isType(target.getTarget(), PieceEntry.class)) {
                String name = ((PieceEntry) target.getTarget()).getName();
                // A function value is queued so its body is walked in the second pass.
                if (ObjectCasts.isType(getCurrentValue(), FunctionNode.class)) {
                    pendingNames.addItem(name);
                }

                // A later declaration of the same name overwrites the earlier value in context.
                context.setValue(name, getCurrentValue());
            }
        }
    }

    @Override
    public final void visit(IfStatement node) {
    }

    @Override
    public final void visit(ForStatement node) {
    }

    @Override
    public final void visit(DrawContext node) {
    }

    @Override
    public final void visit(WhileStatement node) {
    }

    @Override
    public final void visit(ValueRecordBase node) {
    }

    @Override
    public final void visit(ElementBase statement) {
        // Visits the node's expression. A value it produces stays in currentValue, but nothing in
        // this method binds it.
        statement.getExpression().accept(this);
    }

    @Override
    public final void visit(DoWhileStatement node) {
    }

    @Override
    public final void visit(ErrorLogger node) {
    }

    @Override
    public final void visit(Triangle declaration) {
        // The node is cast to FunctionNode. Its name is bound at once and queued, so it takes part
        // in the second pass like a variable holding a function.
        context.setValue(declaration.getName(), this.createElement((FunctionNode) declaration));
        pendingNames.addItem(declaration.getName());
    }

    @Override
    public final void visit(Dimensions node) {
    }

    @Override
    public final void visit(ReturnStatement node) {
    }

    @Override
    public final void visit(BreakStatement node) {
    }

    @Override
    public final void visit(ContinueStatement node) {
    }

    @Override
    public final void visit(ChartAxis node) {
    }

    @Override
    public final void visit(ThrowStatement node) {
    }

    @Override
    public final void visit(TryStatement node) {
    }

    @Override
    public final void visit(SwitchStatement node) {
    }

    @Override
    public final void visit(LayoutRecordBase node) {
    }

    @Override
    public final void visit(ChartModel node) {
    }

    @Override
    public final void visit(FunctionExpression expression) {
        // Leaves the built function in currentValue for the enclosing declaration to bind.
        this.setCurrentValue(this.createElement((FunctionNode) expression));
    }

    @Override
    public final void visit(BindingTarget node) {
    }

    @Override
    public final void visit(WithStatement node) {
    }

    @Override
    public final void visit(LabeledStatement node) {
    }

    @Override
    public final void visit(BlockStatement node) {
    }

    @Override
    public final void visit(ParseNode node) {
    }

    @Override
    public final void visit(PieceEntry node) {
    }

    @Override
    public final void visit(CallExpression node) {
    }

    @Override
    public final void visit(byteWriter node) {
    }

    @Override
    public final void visit(MemberExpression node) {
    }

    @Override
    public final void visit(NewExpression node) {
    }

    @Override
    public final void visit(BinaryExpression node) {
    }

    @Override
    public final void visit(UnaryExpression node) {
    }

    @Override
    public final void visit(ConditionalExpression node) {
    }

    @Override
    public final ScriptValue getCurrentValue() {
        return currentValue;
    }

    @Override
    public final void setCurrentValue(ScriptValue value) {
        currentValue = value;
    }

    @Override
    public final DocumentRecordStream getRuntime() {
        return symbols;
    }

    @Override
    public final ScriptValue getThisValue() {
        return null;
    }

    /**
     * Returns null for any input. Together with the empty invokeFunction, this means the walker
     * binds names but evaluates nothing.
     */
    @Override
    public final ScriptValue evaluate(ScriptValue value) {
        return null;
    }

    @Override
    public final void invokeFunction(FunctionObject function, GeometryRect target, ScriptValue[] arguments) {
    }

    /**
     * Copies parameters, name and body from the syntax node into a new runtime function made by
     * the symbols' factory. The body is not visited here; only the second pass in
     * visit(ScriptProgram) walks it.
     */
    private FunctionObject createElement(FunctionNode node) {
        FunctionObject function = this.getRuntime().getFactory().createFunction();
        function.setParameters(node.getParameters());
        function.setName(node.getName());
        function.setBody(node.getBody());
        return function;
    }
}
