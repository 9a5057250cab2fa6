/*
 * Read-only view of an option: name, description, two integer codes and three flags.
 */
package com.belvovio.parser.internal.xml.validation;

public interface Descriptor {
    String getName();

    String getDescription();

    int getCode();

    int getAlternateCode();

    boolean isEnabled();

    boolean isVisible();

    boolean isDefault();
}
