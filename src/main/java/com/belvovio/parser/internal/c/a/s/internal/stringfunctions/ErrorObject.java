/*
 * Script error object that keeps its message as a string-valued "message" property; converting it
 * to a host object or to a string yields that message text. Its prototype is taken from the
 * realm's error global.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ErrorObject extends ScriptObject {
    private Realm realm;

    private String getMessage() {
        return this.get("message").toString();
    }

    private void setMessage(String message) {
        this.put("message", realm.getStringFactory().createString(message));
    }

    /**
     * Reads the property on each call, so a script that overwrites "message" changes this result.
     */
    @Override
    public Object toObject() {
        return getMessage();
    }

    @Override
    public String getClassName() {
        return "Error";
    }

    @Override
    public String toString() {
        return toObject().toString();
    }

    public ErrorObject(Realm realm) {
        this(realm, StringHelper.EMPTY);
    }

    public ErrorObject(Realm realm, String message) {
        super(realm.getErrorGlobal().getObjectPrototype());
        // Must be assigned before setMessage, which uses realm to create the string value.
        this.realm = realm;
        this.setMessage(message);
    }
}
