/*
 * Resolves indexed access on a script value. A key that converts to an int selects an item from
 * the target's node list, and that item is wrapped together with its type. A key that fails to
 * convert is sent to the target's own property lookup instead. The assignment and execute hooks
 * have empty bodies.
 */
package com.belvovio.parser.internal.c.a.s.internal.scriptobjects;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptIndexer;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

/// <summary>
///     Represents element function.
/// </summary>
public class ElementFunction extends ScriptEngineHost implements ScriptIndexer {
    /// <summary>
    ///     The runtime type of this class.
    /// </summary>
    private static final Token logger =
            ObjectCasts.typeOf(ElementFunction.class);

    @Override
    public Token createEngine() {
        // Every call returns the same static token, built once from this class.
        return logger;
    }

    @Override
    public final ScriptValue evaluate(ScriptValue target, ScriptValue key) {
        int index;
        try {
            // Failure is signalled by a RuntimeException, so only keys that toInt accepts reach
            // the node list; for example, a key of 2 is passed as index 2 to item().
            index = key.toInt();
        } catch (RuntimeException ignored) {
            // Not an index: fall back to a property lookup.
            return target.getProperty(key);
        }

        Token type;
        // The target's node list must be a DomNodeList, or this cast throws.
        Element2 result = ((DomNodeList) target.getNodeList()).item(index);

        // A null item becomes the undefined value and is not wrapped; otherwise its type is looked
        // up and passed to wrapElement with the item.
        if (result != null) type = ObjectUtils.getType(result);
        else return undefinedValue();

        return wrapElement(result, type);
    }

    @Override
    public final void assignResult(ScriptValue target, ScriptValue key, ScriptValue value) {
    }

    @Override
    public void execute() {
    }
}
