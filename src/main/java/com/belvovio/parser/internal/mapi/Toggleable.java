/*
 * Contract for an object with a readable and settable enabled flag.
 */
package com.belvovio.parser.internal.mapi;

interface Toggleable {
    boolean isEnabled();

    void setEnabled(boolean value);
}
