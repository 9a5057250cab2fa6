package com.belvovio.parser.internal.c.a.b.internal.reflect;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Finds classes within a package.
 */
public class ClassFinder {

    /** Search for all classes available on the classpath within the package and its sub-packages. */
    public static List<Class> findClasses(String packageName) throws ClassNotFoundException, IOException {
        // Get the class-loader
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // The assert only runs with assertions enabled; otherwise a null loader fails on the
        // getResources call below.
        assert cl != null;

        // Convert the package name to the corresponding path suffix
        String path = packageName.replace('.', '/');

        // Determine in which folder to find the matching classes
        Enumeration<URL> resources = cl.getResources(path);

        // List of matching class folders (aka packages)
        List<File> packages = new ArrayList<File>();

        // Convert the folder path-suffix to a folder path
        while (resources.hasMoreElements()) {
            // getFile() keeps URL escapes such as %20 for spaces, so the path is decoded before it
            // is used as a file name.
            String file = URLDecoder.decode(resources.nextElement().getFile(), "UTF-8");
            // Jar entries also come back here; such a path does not exist as a file and yields no
            // classes in the other overload.
            packages.add(new File(file));
        }

        // List of matching classes
        ArrayList<Class> classes = new ArrayList<Class>();

        // Find classes in each package
        for (File p : packages) {
            // Several classpath roots can hold the same package, so a class found in each of them
            // appears more than once.
            classes.addAll(findClasses(p, packageName));
        }

        return classes;
    }

    /** Find all matching classes inside a package. */
    public static List<Class> findClasses(File packagePath, String packageName) throws ClassNotFoundException {
        // List of matching classes
        List<Class> classes = new ArrayList<Class>();

        // A missing folder gives an empty list rather than an error.
        if (!packagePath.exists()) {
            return classes;
        }

        // List all files in the package folder
        File[] packageFiles = packagePath.listFiles();

        // listFiles() returns null when the path is not a readable directory, which would throw
        // here.
        for (File file : packageFiles) {
            String filename = file.getName();

            if (file.isDirectory()) {
                // Treats nested folders as nested packages
                assert !filename.contains(".");

                // Search for classes within the nested package
                classes.addAll(findClasses(file, packageName + "." + filename));

            } else if (filename.endsWith(".class") && !filename.contains("$")) {
                // Get all top-level classes individually
                // Build the fully qualified class name from the package and file name
                String className = packageName + '.'
                        + filename.substring(0, filename.length() - 6);
                // The 6 removed from the file name is the length of ".class".
                Class c = null;
                // Class.forName uses the caller's loader, while the fallback uses the context
                // loader; the two can differ.
                try {
                    // Load and initialize the class
                    c = Class.forName(className);
                } catch (ExceptionInInitializerError e) {
                    // Initialization failed, so load the class without initializing it
                    c = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                }
                // An error other than ExceptionInInitializerError, such as NoClassDefFoundError,
                // is not caught and ends the whole search.
                classes.add(c);
            }
        }
        return classes;
    }
}
