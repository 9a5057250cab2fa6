/*
 * Base for font sets. Subclasses fill the shared engine catalog, getFonts reads its families under
 * the catalog's own lock, and close runs the subclass release before passing the object to
 * MemoryHelper.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.fonts;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.engine.graphics.render.internal.fonts.FontCatalog;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.text.sst.FontDescriptor;

public abstract class FontHolder implements Disposable
{
    public FontDescriptor[] getFonts()
    {
        if (engine == null)
            throw new ArgumentException2("Parameter is not valid");

        // This is the same object FontCollection2 locks while it updates families, so a reader
        // never sees a half-finished update.
        synchronized (engine)
        {
            return engine.getFamilies();
        }
    }

    public void close()
    {
        release(true);

        MemoryHelper.releaseObject(this);
    }

    protected void release(boolean disposing)
    {
    }

    protected FontCatalog engine;

    public FontCatalog getEngine(){ return engine; }
}
