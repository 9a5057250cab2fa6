package com.belvovio.parser.internal.c.a.s.internal.externaltools;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.fileio.CffValueFactory;
import com.belvovio.parser.internal.c.a.s.internal.tools.ExternalTools;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides access to external tools used to validate output files.
 */
public class ExternalToolsProxy implements ExternalTools {
    /**
     * Stays null if the reflective lookup in the constructor fails; every later call then fails
     * with a NullPointerException in invokeProxyMethod.
     */
    private Object proxyObject;

    /**
     * The version argument is unused. The proxy client is loaded by name through reflection so
     * that it need not be present at compile time.
     */
    public ExternalToolsProxy(String version) {
        Class<?> claz;
        try {
            claz = Class.forName("com.belvovio.parser.internal.c.a.s.externaltoolsproxyservice.ExternalToolsProxyServiceSoapClient");
            Method method = claz.getDeclaredMethod("getObject");
            // getObject is invoked as a static method, since the target passed to invoke is null.
            proxyObject = method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * This mehtod checks that a Xps file conforms to Xps logical schema.
     * The check is performed by the external tools proxy service.
     *
     * @param pathToXpsFile A full path to the document.
     */
    @Override
    public final void checkXpsConformance(String pathToXpsFile) {
        byte[] fileContents = CffValueFactory.readAllBytes(pathToXpsFile);
        invokeProxyMethod("verifyXpsConformance", new Class[]{byte[].class}, (Object) fileContents);
    }

    /**
     * This method checks that PDF file conforms to specified PDF schema.
     * The check is performed by the external tools proxy service.
     *
     * @param pdfFile          A full path to the document.
     * @param conformanceLevel Conformance level.
     * @param pwd              Password.
     */
    @Override
    public final void checkPdfConformance(String pdfFile, String conformanceLevel, String pwd) {
        byte[] fileContents = CffValueFactory.readAllBytes(pdfFile);

        // If invokeProxyMethod fails it returns a plain Object, and this cast throws
        // ClassCastException instead of reporting a conformance failure.
        int exitCode = (int) invokeProxyMethod("verifyPdfCompliance", new Class[]{byte[].class, String.class, String.class}, fileContents, conformanceLevel, pwd);

        if (exitCode != 0) {
            throw new InvalidOperationException(StringHelper.format(
                    "PDF file does not conform to {0}. \r\nFile: {1} \r\nValidator exit code: {2}. \r\nValidator message: {3}",
                    new Object[]{conformanceLevel, pdfFile, exitCode, StringHelper.empty}));
        }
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
        byte[] pdfContents = CffValueFactory.readAllBytes(pdf);
        byte[] bmpContent = null;
        bmpContent = (byte[]) invokeProxyMethod("convertPdf2Bmp", new Class[]{byte[].class, int.class, int.class, int.class, boolean.class}, pdfContents, page, hres, vres, antialis);
        // bmpContent comes from an unchecked cast; a failed proxy call throws ClassCastException
        // before anything is written.
        CffValueFactory.writeAllBytes(bmpPath, bmpContent);
    }

    @Override
    public final void convertSwfToImage(String flashPath, String imagePath, int pageNum, int width, int height) {
        byte[] flashContents = CffValueFactory.readAllBytes(flashPath);
        byte[] imagePagesContent = null;
        imagePagesContent = (byte[]) invokeProxyMethod("convertSwf2Image", new Class[]{byte[].class, int.class, int.class, int.class}, flashContents, pageNum, width, height);
        CffValueFactory.writeAllBytes(imagePath, imagePagesContent);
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
        byte[] xpsContents = CffValueFactory.readAllBytes(xps);
        byte[] resultPngContent = null;
        resultPngContent = (byte[]) invokeProxyMethod("convertXps2Image", new Class[]{byte[].class, int.class, int.class, boolean.class}, xpsContents, pageNum, imgRes, protect);
        CffValueFactory.writeAllBytes(pngPath, resultPngContent);
    }

    @Override
    public final boolean checkPptPresentation(String ftiPath) {
        byte[] contents = CffValueFactory.readAllBytes(ftiPath);
        // Unboxing cast; a failed proxy call throws ClassCastException here.
        boolean success = (boolean) invokeProxyMethod("checkPptPresentationByValidator", new Class[]{byte[].class}, contents);
        return success;
    }

    /**
     * The method is looked up on the proxy's concrete class with getDeclaredMethod, so inherited
     * methods are not found. parameterTypes must match the primitive types exactly, for example
     * int.class and not Integer.class.
     */
    private Object invokeProxyMethod(String methodName, Class[] parameterTypes, Object... args) {
        Method method;
        try {
            method = proxyObject.getClass().getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(proxyObject, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure, which has already been printed; callers get a
        // plain Object that none of their casts accept.
        return new Object();
    }
}
