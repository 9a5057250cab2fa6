/*
 * Locates a set of validator and converter executables under a tools directory derived from a base
 * directory, and implements ExternalTools by running them as child processes. The operations are
 * an XPS conformance check, a PDF conformance check, PDF, SWF and XPS page rendering, and a
 * presentation-file validation. All tool paths are static fields, so calling setBasePath on any
 * instance repoints every later call in the process. Each check waits for its tool, prints the
 * output, and signals failure by throwing or, for the presentation check, by returning false. PDF
 * rendering is delegated to ExternalToolRunner.runBmpConversion.
 */
package com.belvovio.parser.internal.c.a.s.internal.externaltools;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ProcessRunner;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.ManagedProcess;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.WindowStyle;
import com.belvovio.parser.internal.c.a.s.internal.fileio.CffValueFactory;
import com.belvovio.parser.internal.c.a.s.internal.fileio.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.output.StandardOutput;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.threading.ManagedThread;
import com.belvovio.parser.internal.c.a.s.internal.tools.ExternalTools;
import com.belvovio.parser.internal.c.a.s.ms.System.Console;
import com.belvovio.parser.internal.c.a.s.ms.System.Environment2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Provides access to external tools used to validate output files.
 */
public class ExternalToolsValidator extends ExternalToolRunner implements ExternalTools {
    /**
     * A directory with external compiled tools.
     */
    public static String buildToolsDir = PathUtil.getFullPath(
            PathUtil.combine(LayoutRecordBase.baseDirectory, StringHelper.format("external{0}buildtools{0}", new Object[]{PathUtil.directorySeparatorChar}))
    );

    /**
     * Specifies path for AsposePdfValidator.exe
     */
    public static String pdfValidatorPath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("pdf-tools{0}AsposePdfValidator.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for pdfa.exe
     */
    public static String pdfaPath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("pdf-tools{0}pdfa.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for Pdf2image.exe.
     */
    public static String pdf2imagePath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("pdf2image{0}pdf2image.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for Swf2Image.exe.
     */
    public static String swf2imagePath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("swf2image{0}Swf2Image.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for Xps2Image.exe.
     */
    public static String xps2imagePath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("xps2image{0}XPS2Image.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for IsXps.exe.
     */
    public static String isXpsAmd64Path =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("xps-tools{0}amd64{0}isXps.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Path of the 32-bit XPS checker, which is used when the ProgramFiles(x86) environment
     * variable is absent.
     */
    public static String isXpsX86Path =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("xps-tools{0}x86{0}isXps.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Path of the image comparer under the tools directory. setBasePath rebuilds it like the other
     * tool paths.
     */
    public static String imageComparerPath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("imagecomparer{0}ImageComparer.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for BFFValidator.exe.
     */
    public static String bffValidatorPath =
            PathUtil.getFullPath(PathUtil.combine(ExternalToolsValidator.buildToolsDir, StringHelper.format("bff_validator{0}BFFValidator.exe", new Object[]{PathUtil.directorySeparatorChar})));

    /**
     * Specifies path for SampleIccCmmTestRunner.exe.
     */
    public static String iccProfileRunnerPath =
            PathUtil.combine(LayoutRecordBase.baseDirectory, "testdata/iccprofile/SampleIccCmmTestRunner.exe");

    /**
     * License file passed to the PDF validator through buildLicenseKeyArgs. It is private, but
     * setBasePath replaces it.
     */
    private static String licensePath =
            PathUtil.getFullPath(PathUtil.combine(LayoutRecordBase.baseDirectory, "testdata/lic/Aspose.Total.Product.Family.lic"));

    /**
     * Sets base path for tools.
     *
     * @param val base path
     */
    public void setBasePath(String val) {
        // Here the tools directory is val plus "external" and a separator; for example, "/work"
        // gives "/work/external/". Every tool path below is combined with this new value, so this
        // assignment must come first.
        buildToolsDir = PathUtil.getFullPath(PathUtil.combine(val, StringHelper.format("external{0}", new Object[]{PathUtil.directorySeparatorChar})));

        pdfValidatorPath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("pdf-tools{0}AsposePdfValidator.exe", new Object[]{PathUtil.directorySeparatorChar})));
        pdfaPath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("pdf-tools{0}pdfa.exe", new Object[]{PathUtil.directorySeparatorChar})));
        pdf2imagePath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("Pdf2image{0}pdf2image.exe", new Object[]{PathUtil.directorySeparatorChar})));
        swf2imagePath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("swf2image{0}Swf2Image.exe", new Object[]{PathUtil.directorySeparatorChar})));
        xps2imagePath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("xps2image{0}XPS2Image.exe", new Object[]{PathUtil.directorySeparatorChar})));
        isXpsAmd64Path = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("xps-tools{0}amd64{0}isXps.exe", new Object[]{PathUtil.directorySeparatorChar})));
        isXpsX86Path = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("xps-tools{0}x86{0}isXps.exe", new Object[]{PathUtil.directorySeparatorChar})));
        imageComparerPath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("ImageComparer{0}ImageComparer.exe", new Object[]{PathUtil.directorySeparatorChar})));
        bffValidatorPath = PathUtil.getFullPath(PathUtil.combine(buildToolsDir, StringHelper.format("BFFValidator{0}BFFValidator.exe", new Object[]{PathUtil.directorySeparatorChar})));
        // The license path is built from val itself, not from the tools directory.
        licensePath = PathUtil.getFullPath(PathUtil.combine(val, "TestDataNet/Lic/Aspose.Total.Product.Family.lic"));
    }

    /**
     * This mehtod checks that a Xps file conforms to Xps logical schema.
     * The check is performed by invoking the IsXps.exe.
     *
     * @param pathToXpsFile A full path to the document.
     */
    @Override
    public final void checkXpsConformance(String pathToXpsFile) {
        // ProgramFiles(x86) is defined on 64-bit Windows, so its presence selects the amd64 build
        // of the checker.
        String isXpsApp;
        String programFilesX86 = Environment2.getEnvironmentVariable("ProgramFiles(x86)");
        if (programFilesX86 != null) {
            isXpsApp = isXpsAmd64Path;
        } else {
            isXpsApp = isXpsX86Path;
        }

        // The one-element array acts as an out parameter, which ProcessRunner.run fills with the
        // tool's output.
        String[] toolOutput = new String[]{null};
        int ec = ProcessRunner.run(isXpsApp, StringHelper.format("\"-f={0}\"", new Object[]{pathToXpsFile}), toolOutput);
        String s = toolOutput[0];
        // The attempt count starts at 1 for the run just made. Each pass of the loop adds one, so
        // the tool is rerun at most four times before the loop stops at attempt 5.
        short attempt = 1;

        // rerun the tool while it reports that the file could not be accessed
        while (StringHelper.indexOf(s, "EXCEPTION System.UnauthorizedAccessException during test. Message: Access to the path") != -1
                || StringHelper.indexOf(s, "EXCEPTION System.IO.IOException during test. Message: The process cannot access the file") != -1) {
            // Once the limit is reached, the last exit code and output are kept and judged like a
            // normal run.
            short retryLimit = 4;
            if (attempt > retryLimit) {
                break;
            }

            // The array is seeded with the previous output before the rerun fills it.
            String[] retryOutput = new String[]{s};
            ec = ProcessRunner.run(isXpsApp, StringHelper.format("-f=\"{0}\"", new Object[]{pathToXpsFile}), retryOutput);
            s = retryOutput[0];
            ++attempt;
        }

        // The exit code and the output are always printed, including on success.
        StandardOutput.out.println(StringHelper.format("Result: {0}\n{1}", new Object[]{ec, s}));
        ManagedThread.sleep(30);
        if (ec != 0) {
            // The format arguments are given in the order output, path, but the message shows the
            // path first and then the output.
            throw new InvalidOperationException(StringHelper.format("XPS file {1} does not conform: \n{0}", new Object[]{s, pathToXpsFile}));
        }
    }

    /**
     * This method checks that PDF file conforms to specified PDF schema.
     * The check is performed by invoking the PDF validator tool.
     *
     * @param pdfFile          A full path to the document.
     * @param conformanceLevel Conformance level.
     * @param pwd              Password.
     */
    @Override
    public final void checkPdfConformance(String pdfFile, String conformanceLevel, String pwd) {
        // Example: level "PDF/A-1b", file "/t/a.pdf" and an empty password give -cl PDF/A-1b
        // "/t/a.pdf". A non-empty password adds -pw before the quoted file.
        String args = StringHelper.isNullOrEmpty(pwd)
                ? StringHelper.format("-cl {0} \"{1}\"", new Object[]{conformanceLevel, pdfFile})
                : StringHelper.format("-cl {0} -pw {2} \"{1}\"", new Object[]{conformanceLevel, pdfFile, pwd});
        // The tool path and its arguments are echoed to the console before the license key is
        // added.
        Console.writeLine(pdfValidatorPath);
        // the password is not written to the console
        Console.writeLine(StringHelper.isNullOrEmpty(pwd)
                ? args
                : StringHelper.format("-cl {0} -pw *** \"{1}\"", new Object[]{conformanceLevel, pdfFile}));
        // The license key option is appended after the file argument, so it is never printed to
        // the console.
        args = buildLicenseKeyArgs(args);
        String s = StringHelper.empty;
        String[] toolOutput = new String[]{s};
        int ec = ProcessRunner.run(pdfValidatorPath, args, toolOutput);
        s = toolOutput[0];
        Console.writeFormat("Result: {0}\n{1}", ec, s);
        // The failure message carries the level, the file, the exit code and the validator's full
        // output.
        if (ec != 0) {
            throw new InvalidOperationException(
                    StringHelper.format(
                            "PDF file does not conform to {0}. \r\nFile: {1} \r\nValidator exit code: {2}. \r\nValidator message: {3}",
                            new Object[]{conformanceLevel,
                            pdfFile, ec, s})
            );
        }
    }

    /**
     * Appends -lk and the quoted current licensePath to the given arguments. Because it reads the
     * static field at call time, it reflects any earlier setBasePath call.
     */
    public static String buildLicenseKeyArgs(String args) {
        args = StringHelper.format("{0} -lk \"{1}\"", new Object[]{args, licensePath});
        return args;
    }

    /**
     * Converts Pdf to BMP format.
     *
     * @param pdf      PDF path.
     * @param bmpPath  BMP path, result of conversion.
     * @param page     a page to render.
     * @param hres     x resolution.
     * @param vres     y resolution.
     * @param antialis antialiasing
     */
    @Override
    public final void convertPdfToBmp(String pdf, String bmpPath, int page, int hres, int vres, boolean antialis) {
        // Converter output lands at bmpPath; runBmpConversion derives the output folder and name
        // prefix from it.
        super.runBmpConversion(pdf2imagePath, pdf, bmpPath, page, hres, vres, antialis);
    }

    /**
     * The console echo shows the arguments as given, while the real command uses the full SWF path
     * and adds a fixed trailing value of 96.
     */
    @Override
    public final void convertSwfToImage(String flashPath, String imagePath, int pageNum, int width, int height) {
        Console.writeLine(swf2imagePath);
        Console.writeFormat(" \"{0}\" \"{1}\" {2} {3} {4}", flashPath, imagePath, pageNum, width, height);
        String[] toolOutput = new String[]{null};
        int ec = ProcessRunner.run(
                swf2imagePath,
                StringHelper.format(" \"{0}\" \"{1}\" {2} {3} {4} 96", new Object[]{PathUtil.getFullPath(flashPath), imagePath, pageNum, width, height}), toolOutput);
        String s = toolOutput[0];
        Console.writeFormat("Result: {0}\n{1}", ec, s);
        // Only the exit code decides the outcome; the tool's output is printed but not put into
        // the exception.
        if (ec != 0) {
            throw new InvalidOperationException("Swf2Image execution failed.");
        }
    }

    /**
     * Converts an xps page to an image and store it to file.
     *
     * @param xps      a path to xps input file.
     * @param pageNum  a page number to render.
     * @param pngPath  a path to png file to store.
     * @param imgRes   image resolution.
     * @param protect  flag passed on to the converter.
     */
    @Override
    public final void convertXpsToImage(String xps, int pageNum, String pngPath, int imgRes, boolean protect) {
        // Runs the XPS converter through the shell with a hidden window. Its arguments are "png",
        // the resolution, the full XPS path, the page, protect as formatted by
        // StringHelper.format, and the full PNG path. The method returns once the tool exits.
        ManagedProcess proc = new ManagedProcess();
        try {
            String fullPath = PathUtil.getFullPath(xps2imagePath);
            // The working directory is set to the converter's own folder, and only the file name
            // is given as the program.
            proc.getStartInfo().setWorkingDirectory(PathUtil.getDirectoryName(fullPath));
            proc.getStartInfo().setFileName(PathUtil.getFileName(fullPath));
            proc.getStartInfo().setArguments(StringHelper.format("png {0} \"{1}\" {2} {3} \"{4}\"", new Object[]{imgRes, PathUtil.getFullPath(xps), pageNum, protect, PathUtil.getFullPath(pngPath)}));
            proc.getStartInfo().setCreateNoWindow(true);
            proc.getStartInfo().setUseShellExecute(true);
            proc.getStartInfo().setWindowStyle(WindowStyle.Hidden);
            proc.start();
            proc.waitForExit();
        } finally {
            if (proc != null) {
                proc.dispose();
            }
        }
    }

    /**
     * Runs BFFValidator.exe on the file; returns false when the validator rejects it.
     */
    @Override
    public final boolean checkPptPresentation(String ftiPath) {
        // The validator writes its log next to the input, with the same base name and an .xml
        // extension; for example, "/d/x.ppt" gives "/d/x.xml". The arguments are -l, the quoted
        // log path and the quoted input path.
        boolean success = true;
        String xmlPath;
        xmlPath = PathUtil.getFullPath(StringHelper.format("{0}/{1}.xml", new Object[]{PathUtil.getDirectoryName(ftiPath), PathUtil.getFileNameWithoutExtension(ftiPath)}));
        TextBuilder2 args = new TextBuilder2();
        args.append(" -l ");
        args.append(StringHelper.format("\"{0}\" ", new Object[]{xmlPath}));
        args.append(StringHelper.concat(new String[]{"\"", ftiPath, "\""}));
        ManagedProcess proc = new ManagedProcess();
        try {
            proc.getStartInfo().setUseShellExecute(false);
            proc.getStartInfo().setFileName(bffValidatorPath);
            proc.getStartInfo().setCreateNoWindow(true);
            proc.getStartInfo().setArguments(args.toString());
            proc.start();
            proc.waitForExit();

            // Masking with 0xFFFFFFFFL and casting back to int gives the same signed 32-bit code,
            // so the negative case labels below can match.
            switch ((int) (proc.getExitCode() & 0xFFFFFFFFL)) {
                // On a clean pass, the log file is deleted if it exists; on any other code it is
                // left in place.
                case 0:
                    // the success flag remains true;
                    // the generated xml is removed
                    if (CffValueFactory.exists(xmlPath)) {
                        CffValueFactory.delete(xmlPath);
                    }

                    break;
                // These two exit codes mean the validator rejected the file, so the method returns
                // false instead of throwing.
                case -2147024809:
                case -536604048:
                    success = false;
                    break;
                default:
                    // Any other code throws, with the command line, the code in decimal, and then
                    // the code after "0x" as formatted by Int32.toString with "X4".
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                            StringHelper.concat(
                                    new String[]{
                                            StringHelper.format("Command line: \"{0} {1}\". Tool exit with code {2} 0x", new Object[]{bffValidatorPath, args, proc.getExitCode()}),
                                            Int32.toString(proc.getExitCode(), "X4")
                                    }
                            )
                    );
            }

        } finally {
            // The process is disposed on the success, rejection and exception paths alike.
            if (proc != null) {
                proc.dispose();
            }
        }
        return success;
    }

}
