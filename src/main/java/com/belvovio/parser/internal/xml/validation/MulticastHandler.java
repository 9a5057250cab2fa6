/*
 * Validation event that fans each invocation out to every handler in the inherited handlers
 * collection, in its iteration order.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.common.api.base.internal.convert.ValidationEventArgs;
import com.belvovio.parser.internal.c.a.b.internal.convert.XmlValidationEvent;

class MulticastHandler extends XmlValidationEvent {
    final HandlerOwner$1 owner;

    MulticastHandler(HandlerOwner$1 owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, ValidationEventArgs args) {
        // An exception from one handler stops the loop, so later handlers are not called.
        for (XmlValidationEvent callback : handlers) {
            callback.invoke(sender, args);
        }
    }
}
