/*
 * Holds one authentication scheme's name, required flag, realm and parameter list, plus the
 * AuthenticationModule attached to it inside the package. The shorter constructors chain to the
 * three-argument one, so a scheme is required and has a null realm unless told otherwise. The
 * enabled flag is not supported, and both of its accessors throw.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class AuthenticationScheme {
    private String name;
    private boolean required;
    private String realm;
    private String[] parameters;
    private AuthenticationModule handler;

    public AuthenticationScheme(String schemeName) {
        this(schemeName, true);
    }

    public AuthenticationScheme(String schemeName, boolean required2) {
        this(schemeName, required2, null);
    }

    public AuthenticationScheme(String schemeName, boolean required2, String realm2) {
        name = schemeName;
        required = required2;
        realm = realm2;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public String getRealm() {
        return realm;
    }

    public String[] getParameters() {
        return parameters;
    }

    public void setParameters(String[] value) {
        parameters = value;
    }

    AuthenticationModule getHandler() {
        return handler;
    }

    void setHandler(AuthenticationModule handler2) {
        handler = handler2;
    }

    /**
     * Shared by isEnabled and setEnabled. It returns the NotImplementedException2 rather than
     * throwing it, so each caller can write throw unsupported().
     */
    static SystemException3 unsupported() {
        return new NotImplementedException2();
    }

    public boolean isEnabled() {
        throw unsupported();
    }

    public void setEnabled(boolean value) {
        throw unsupported();
    }
}
