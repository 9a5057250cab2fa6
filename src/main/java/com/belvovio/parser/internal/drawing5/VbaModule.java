/*
 * Pairs a fixed module name with a TextRecord that holds its source text, and reads and writes the
 * source straight through that record. isEqualTo compares name and source text. copy builds a
 * fresh record with the same info and version, then copies the text into it, so editing the copy's
 * source leaves this module's record unchanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.exceptions.ArgumentNullException;

public final class VbaModule implements IVbaModule {
    private final String name;
    private final com.belvovio.parser.internal.c.a.s.internal.biff.TextRecord moduleStream;

    VbaModule(String name, com.belvovio.parser.internal.c.a.s.internal.biff.TextRecord moduleStream) {
        this.name = name;
        this.moduleStream = moduleStream;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getSourceCode() {
        return this.moduleStream.getText();
    }

    @Override
    public final void setSourceCode(String value) {
        moduleStream.setText(value);
    }

    final boolean isEqualTo(VbaModule module) {
        // A null argument throws instead of returning false.
        if (module == null) {
            throw new ArgumentNullException("module");
        }

        if (!com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.areEqual(this.getName(), module.getName())) {
            return false;
        }

        if (!com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.areEqual(this.getSourceCode(), module.getSourceCode())) {
            return false;
        }

        return true;
    }

    final VbaModule copy() {
        VbaModule result = new VbaModule(this.getName(), new com.belvovio.parser.internal.c.a.s.internal.biff.TextRecord(moduleStream.getInfo(), moduleStream.getVersion()));

        result.setSourceCode(this.getSourceCode());

        return result;
    }

}
