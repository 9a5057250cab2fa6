/*
 * Builds a command line for a PDF-to-BMP converter executable, runs it as a hidden child process
 * without the shell, waits for it to finish, and turns any non-zero exit code into an exception.
 * Subclasses supply the executable path, and the process object is disposed whether the run
 * succeeds or throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.externaltools;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.ManagedProcess;
import com.belvovio.parser.internal.c.a.s.internal.fileio.PathUtil;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Base class for external tool runners.
 */
public class ExternalToolRunner {
    /**
     * Runs the BMP conversion.
     *
     * @param exeName  name of the exe.
     * @param pdfPath  PDF document path.
     * @param imgPath  result image.
     * @param page     page number to render.
     * @param xres     x resolution.
     * @param yres     y resolution.
     * @param antialis antialiasing
     */
    protected final void runBmpConversion(String exeName, String pdfPath, String imgPath, int page, int xres, int yres, boolean antialis) {
        // Each option ends with a space, so the appended pieces stay separated in the final
        // argument string.
        TextBuilder2 args = new TextBuilder2();
        args.append("--format bmp ");
        args.append(StringHelper.format("--pages {0} ", new Object[]{page}));
        // The image path is split into a directory for --output and a bare name for --prefix; for
        // example, "/tmp/out/p1.bmp" gives --output "/tmp/out" and --prefix "p1".
        args.append(StringHelper.format("--output \"{0}\" ", new Object[]{PathUtil.getDirectoryName(imgPath)}));
        args.append(StringHelper.format("--prefix \"{0}\" ", new Object[]{PathUtil.getFileNameWithoutExtension(imgPath)}));
        args.append(StringHelper.format("--hres {0} ", new Object[]{xres}));
        args.append(StringHelper.format("--vres {0} ", new Object[]{yres}));
        args.append("--quality 100 ");

        // --nosmooth is passed only when antialiasing is off. When it is on, the tool's own
        // default is used.
        if (!antialis) {
            args.append("--nosmooth ");
        }

        args.append("--noprompt ");
        // The PDF path comes last and is quoted so that paths containing spaces stay one argument.
        args.append(StringHelper.format("\"{0}\" ", new Object[]{pdfPath}));

        ManagedProcess proc = new ManagedProcess();
        try {
            proc.getStartInfo().setUseShellExecute(false);
            proc.getStartInfo().setFileName(exeName);
            proc.getStartInfo().setCreateNoWindow(true);
            proc.getStartInfo().setArguments(args.toString());
            proc.start();
            // The call blocks until the tool exits, so the exit code read below is final.
            proc.waitForExit();

            if (0 != proc.getExitCode()) {
                // The message repeats the executable and the full argument string so the failing
                // call can be rerun by hand.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.format("Command line: \"{0} {1}\". Tool exit with code {2}",
                        new Object[]{exeName, args, proc.getExitCode()}));
            }
        } finally {
            if (proc != null) {
                proc.dispose();
            }
        }
    }
}
