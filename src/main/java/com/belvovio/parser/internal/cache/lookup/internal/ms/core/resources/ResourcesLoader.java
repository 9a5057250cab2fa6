/*
 * Opens a classpath resource by package and file name, turning the package's dots into slashes and
 * wrapping the result in an AbstractStream.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources;

import com.belvovio.parser.internal.io.streams.AbstractStream;

import java.io.InputStream;

public final class ResourcesLoader {

    public static AbstractStream loadResource(String packageName, String fileName) {
        String name = buildResourcePath(packageName, fileName);
        Class<?> clazz = ResourcesLoader.class;
        // Unless the built name starts with a slash, Class.getResourceAsStream resolves it
        // relative to this class's package; a missing resource throws instead of returning null.
        InputStream inputStream = clazz.getResourceAsStream(name);
        if (inputStream == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", name));
        }
        return AbstractStream.fromInputStream(inputStream);
    }

    private static String buildResourcePath(String resourcePackage, String fileName) {

        if (resourcePackage == null) {
            throw new IllegalStateException("packageName is null");
        }

        if (fileName == null) {
            throw new IllegalStateException("fileName is null");
        }

        if (fileName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }

        if (resourcePackage.length() == 0) {
            return fileName;
        }

        resourcePackage = resourcePackage.replace('.', '/');

        // A package already ending in a dot becomes one ending in a slash and gets no second one:
        // package a.b. with x.bin yields a/b/x.bin.
        if (resourcePackage.charAt(resourcePackage.length() - 1) != '/') {
            resourcePackage += '/';
        }

        return resourcePackage + fileName;

    }

}
