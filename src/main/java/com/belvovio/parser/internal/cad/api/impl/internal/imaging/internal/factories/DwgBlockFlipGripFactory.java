/*
 * Implements SettingsFactory so that each call to the final create method returns a fresh
 * DwgBlockFlipGrip typed as BaseSettings.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.blocks.DwgBlockFlipGrip;

public class DwgBlockFlipGripFactory implements SettingsFactory {

    @Override
    public final BaseSettings create() {
        return new DwgBlockFlipGrip();
    }
}
