/*
 * Names a temp directory for each instance. The base is the system temp path or a caller-given
 * root that must already exist, and the subdirectory is the prefix followed by a new GUID string.
 * The directory is only named here; TempFileService.init creates it on disk.
 */
package com.belvovio.parser.internal.blob.temp;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.FileUtils;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DefaultTempFileInfo implements TempFileInfo {
    private final String baseDirectory;
    private final String tempDirectory;
    private final String uniqueId;

    public DefaultTempFileInfo() {
        this.uniqueId = Guid.newGuid().toString("N");
        this.baseDirectory = PathUtil.getTempPath();
        this.tempDirectory = PathUtil.combine(this.getBaseDirectory(), this.formatSubdirectory(this.uniqueId));
    }

    public DefaultTempFileInfo(String rootPath) {
        this.uniqueId = Guid.newGuid().toString("N");
        if (rootPath == null) {
            throw new ArgumentNullException("rootPath");
        } else if (!FileUtils.directoryExists(rootPath)) {
            throw new ArgumentException(StringHelper.format("Directory \"{0}\" does not exist", new Object[]{rootPath}), "rootPath");
        } else {
            this.baseDirectory = rootPath;
            this.tempDirectory = PathUtil.combine(this.getBaseDirectory(), this.formatSubdirectory(this.uniqueId));
        }
    }

    @Override
    public final String getTempDirectory() {
        return this.tempDirectory;
    }

    @Override
    public final String getBaseDirectory() {
        return this.baseDirectory;
    }

    @Override
    public final String getPrefix() {
        return "slides_";
    }

    private String formatSubdirectory(String id) {
        // The subdirectory starts with the same text that getPrefix returns, so TempFileService's
        // cleanup pattern of prefix followed by "*" matches directories made here.
        return StringHelper.format(StringHelper.concat(new String[]{"slides_", "{0}"}), new Object[]{id});
    }
}
