/*
 * Supplies trivial actions: one that does nothing, two that return the shared idleAction from
 * CalculatorBase, one that drops the top operand, and one that pushes an empty PsDictionary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsDictionary;

/**
 * Contains neutral operations
 */
public class NoOpOperations extends CalculatorBase {
    public final Runnable createEmptyAction() {
        // A fresh no-op on each call, unlike the default and idle actions, which hand out one
        // shared instance.
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public final Runnable createDefaultAction() {
        return idleAction;
    }

    public final Runnable createPopAction() {
        return new Runnable() {
            @Override
            public void run() {
                operands().popObject();
            }
        };
    }

    /**
     * Creates action that pushes new item to stack
     */
    public final Runnable createPushNewItemAction() {
        return new Runnable() {
            @Override
            public void run() {
                // A new, empty dictionary each time, so separate pushes never share an instance.
                operands().push(new PsDictionary());
            }
        };
    }

    /**
     * Creates idle action
     */
    public final Runnable createIdleAction() {
        return idleAction;
    }
}
