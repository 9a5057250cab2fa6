/*
 * Exposes a font file on disk as a FontDataSource, opening it through FileHelper and reporting its
 * size and whether it exists.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

// Font data source that reads its data from a file.
public class FileFontSource2 extends FontDataSource {

    private final String filePath;

    public FileFontSource2(String filePath) {
        this.filePath = filePath;
    }

    // Gets the file path.
    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public Stream openStream() {
        return FileHelper.openRead(getFilePath());
    }

    @Override
    public int getLength() {
        // A missing file or a null path yields 0 rather than an error.
        if (!exists()) {
            return 0;
        }
        // The long file size is cast to int, so sizes above Integer.MAX_VALUE wrap.
        return (int) new FileInfo(getFilePath()).getLength();
    }

    @Override
    public boolean exists() {
        // A null path counts as absent, so FileHelper is never called with null.
        if (getFilePath() == null) {
            return false;
        }
        return FileHelper.fileExists(getFilePath());
    }
}
