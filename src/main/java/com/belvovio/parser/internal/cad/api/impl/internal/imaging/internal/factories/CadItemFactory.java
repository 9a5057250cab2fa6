/*
 * Declares a factory contract whose create method returns a CadItem.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.entities.CadItem;

public interface CadItemFactory {
    CadItem create();
}
