/*
 * Implements SettingsFactory so that each call to the final create method returns a newly built
 * SortEntsTable typed as BaseSettings.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.entities.SortEntsTable;

public class SortEntsTableFactory implements SettingsFactory {
    @Override
    public final BaseSettings create() {
        return new SortEntsTable();
    }
}
