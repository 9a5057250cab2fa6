/*
 * Adapts a FileLocator to the FileLocatorBase interface. File lookups and close are forwarded to
 * the wrapped locator, and any plain InputStream it returns is wrapped in a FileLocatorStream.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.font.ttf.FileLocator;
import com.belvovio.parser.internal.font.ttf.FileLocatorBase;
import com.belvovio.parser.internal.core.engine.pdf.internal.files.FileLocatorStream;

import java.io.IOException;
import java.io.InputStream;

class FileProviderAdapter implements FileLocatorBase {
    private FileLocator inner;

    final FileLocator getInner() {
        return this.inner;
    }

    FileProviderAdapter(FileLocator inner) {
        this.inner = inner;
    }

    /**
     * Opens the file without searching subdirectories, by delegating to getFile with false.
     */
    public final InputStream openFile(String fileName, String[] fullFileName) throws IOException {
        return this.getFile(fileName, fullFileName, false);
    }

    @Override
    public final FileLocatorStream getFile(String fileName, String[] fullName, boolean searchSubdirectories) throws IOException {
        InputStream tmp = this.inner.getFile(fileName, fullName, searchSubdirectories);

        // A stream that already is a FileLocatorStream is returned as is, so it is never wrapped
        // twice. A null from the inner locator stays null instead of being wrapped.
        return tmp instanceof FileLocatorStream ? (FileLocatorStream) tmp : (tmp == null ? null : new FileLocatorStream(tmp));
    }

    @Override
    public final void close() throws IOException {
        this.inner.close();
    }
}
