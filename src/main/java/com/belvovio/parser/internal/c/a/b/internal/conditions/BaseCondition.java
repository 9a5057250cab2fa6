/*
 * Base for condition nodes; test throws NotImplementedException2 here, so each subclass must
 * override it.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

class BaseCondition {

    public boolean test(ExecutionContext context) {
        throw new NotImplementedException2();
    }
}
