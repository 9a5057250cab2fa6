/*
 * Exposes a RoutedEvent to a script engine. execute registers three functions and seven
 * properties. executeScript answers each call by looking up the requested name in a fixed name
 * table and switching on its index. Property reads wrap event data as script values, and the three
 * functions check their argument counts before changing the event.
 */
package com.belvovio.parser.internal.c.a.s.internal.scriptevents;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.events.RoutedEvent;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Token;

public class EventProxy extends ScriptEngineHost {
    /**
     * Holds the type token for RoutedEvent, which createEngine returns.
     */
    private static final Token log = ObjectCasts.typeOf(RoutedEvent.class);
    /**
     * The switch in executeScript depends on this order, from get_bubbles at index 0 to
     * stopPropagation at 9, so inserting or reordering names shifts every case.
     */
    private static final NameTable propertyNames = new NameTable("get_bubbles", "get_cancelable",
            "get_currentTarget", "get_eventPhase", "get_target", "get_timeStamp", "get_type",
            "initEvent", "preventDefault", "stopPropagation");

    @Override
    public void execute() {
        print("initEvent");
        print("preventDefault");
        print("stopPropagation");

        setIntProperty("bubbles", 1);
        setIntProperty("cancelable", 1);
        setIntProperty("currentTarget", 1);
        setIntProperty("eventPhase", 1);
        setIntProperty("target", 1);
        setIntProperty("timeStamp", 1);
        setIntProperty("type", 1);
    }

    @Override
    public Token createEngine() {
        return log;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue thisPtr,
            ScriptValue[] args) {
        // The this value must wrap a RoutedEvent, or the cast fails.
        RoutedEvent e = (RoutedEvent) thisPtr.getObject();
        int index = propertyNames.indexOf(name);
        switch (index) {
        case 0:
            return wrapBoolean(e.isBubbles());

        case 1:
            // The cancelable property reports the event's isTunnels flag.
            return wrapBoolean(e.isTunnels());

        case 2: {
            // currentTarget and target both return the original source wrapped with its runtime
            // type when it is an XmlNode, and undefined otherwise.
            XmlNode node = ObjectCasts.castTo(e.getOriginalSource(), XmlNode.class);
            if (node == null)
                return undefinedValue();
            Token t = ObjectUtils.getType(node);
            return wrapTyped(node, t);

        }

        case 3:
            return wrapNumber(e.getPriority());

        case 4: {
            XmlNode node = ObjectCasts.castTo(e.getOriginalSource(), XmlNode.class);
            if (node == null)
                return undefinedValue();
            Token t = ObjectUtils.getType(node);
            return wrapTyped(node, t);

        }

        case 5:
            // The long timestamp is converted to a double before it becomes a script number.
            return wrapNumber(ObjectCasts.toDouble(Long.valueOf(e.getTimestamp()), 12));

        case 6:
            return wrapString(e.getType());

        case 7:
            // initEvent needs exactly three arguments: a type string, then two booleans, all
            // passed on to initialize.
            if (args.length != 3)
                throw new ScriptException("invalid arguments count.");
            e.initialize(args[0].toString(), args[1].toBoolean(), args[2].toBoolean());
            return undefinedValue();

        case 8:
            if (args.length != 0)
                throw new ScriptException("invalid arguments count.");
            e.markHandled();
            return undefinedValue();

        case 9:
            if (args.length != 0)
                throw new ScriptException("invalid arguments count.");
            e.stopRouting();
            return undefinedValue();

        // Any name whose index falls outside cases 0 to 9 ends here.
        default:
            throw new ScriptException("unknown function");
        }
    }
}
