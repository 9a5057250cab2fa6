/*
 * Single shared entry point for finding classpath resources and looking up members by name.
 * Resources come back as streams through ByteArrayStream, as File objects (copied to a temporary
 * file when they are not already on disk), or as a list of directory paths without duplicates
 * under one fixed package path. Read failures are logged through DebugLogger and show up as null
 * or a shorter list instead of being thrown. Attribute queries use the same RuntimeClassType check
 * as the member classes.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.compat.dotnet.framework.internal.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.logging.DebugLogger;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;

@Marker
public class RuntimeEnvironment implements ICustomAttributeProvider {
    /**
     * Built during class initialization and never reassigned in this class, so getInstance returns
     * the same object to every caller.
     */
    private static RuntimeEnvironment instance = new RuntimeEnvironment();

    private RuntimeEnvironment() {
    }

    public static RuntimeEnvironment getInstance() {
        return instance;
    }

    /**
     * Loads a resource from the context class loader of the current thread
     *
     * @param aName Name of the resource (absolute)
     * @return Stream, or null if it cannot be read.
     */
    public AbstractStream loadResource(String aName) {
        // Uses the current thread's context class loader, so the name is absolute with no leading
        // slash, and the result depends on which loader the calling thread carries.
        try {
            return ByteArrayStream.wrapInputStream(
                    Thread.currentThread().getContextClassLoader().getResourceAsStream(aName)
            );

        } catch (IOException ex) {

            // An IOException while wrapping the stream is logged and becomes a null return.
            DebugLogger.log(ex.toString());
        }
        return null;
    }

    /**
     * Loads a resource from the given class
     *
     * @param aClassType A type to find class loader and a resources directory.
     * @param aName      Name of the resource (relative)
     * @return Stream, or null if it cannot be read.
     */
    public AbstractStream loadResource(Type2 aClassType, String aName) {
        try {
            // Class.getResourceAsStream resolves a name without a leading slash relative to that
            // class's package, and aClassType must not be null.
            return ByteArrayStream.wrapInputStream(
                    aClassType.getNativeClass().getResourceAsStream(aName)
            );

        } catch (IOException ex) {

            DebugLogger.log(ex.toString());
        }
        return null;
    }

    public File getResourceFile(String aName) throws URISyntaxException {
        // Looks the name up through this class's own loader, not the context loader that
        // loadResource uses. The resource must exist, because a missing name gives a null URL and
        // url.toString() then throws NullPointerException.
        URL url = getClass().getClassLoader().getResource(aName);
        URI uri = new URI(url.toString());
        // A resource that is already a plain file on disk is returned as it is, with no copy.
        if ("file".equals(uri.getScheme())) {
            return new File(uri);
        }
        // A resource packed inside an archive is copied to a temporary file.
        try {
            InputStream in = url.openStream();
            try {
                // A null suffix makes Java use .tmp, and deleteOnExit removes the copy when the
                // JVM exits.
                File temp = File.createTempFile("resource", null);
                temp.deleteOnExit();
                OutputStream out = new FileOutputStream(temp);
                try {
                    // The nested finally blocks close the output before the input, whether the
                    // copy succeeds or fails.
                    in.transferTo(out);
                } finally {
                    out.close();
                }
                return temp;
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            // Any IOException during the copy gives null, and a partly written temp file stays
            // until the JVM exits.
            DebugLogger.log(ex.toString());
            return null;
        }
    }

    public String[] getResourceDirectories() {
        // LinkedHashSet drops repeated paths while keeping the order in which the class loader
        // reports them.
        LinkedHashSet<String> folders = new LinkedHashSet<String>();
        try {
            Enumeration<URL> dirs = Thread.currentThread().getContextClassLoader().getResources("com/aspose/metadata/resources/");

            while (dirs.hasMoreElements()) {
                // Each entry has its own catch, so one bad URL is logged and skipped without
                // ending the scan; if getResources itself fails, the outer catch leaves the result
                // empty.
                try {
                    // getFile returns the path part of the URL unchanged, so any percent escapes
                    // stay encoded.
                    folders.add(dirs.nextElement().getFile());
                } catch (Exception ex) {
                    DebugLogger.log(ex.toString());
                }
            }
        } catch (Exception ex) {
            DebugLogger.log(ex.toString());
        }

        return folders.toArray(new String[folders.size()]);
    }

    public AssemblyName getBinder() {
        throw new NotImplementedException2();
    }

    public String getPlatform() {
        return "MS";
    }

    public MemberInfo[] getMembers() {
        throw new NotImplementedException2();
    }

    public MemberInfo findMember(String aName) {
        // A null name throws ArgumentNullException2 and an empty name throws ArgumentException2
        // before any lookup happens.
        if (aName == null)
            throw new ArgumentNullException2();

        if ("".equals(aName))
            throw new ArgumentException2();

        // Linear scan using case-sensitive equals; the first match wins, and no match ends in
        // FileNotFoundException2.
        for (MemberInfo assembly : getMembers()) {
            if (assembly.getName().equals(aName))
                return assembly;
        }
        throw new FileNotFoundException2();
    }

    public Object[] getCustomAttributes(boolean inherit) {
        return AnnotationCollector.emptyAnnotations(this, TypeUtils.typeOf(Object.class));
    }

    public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {
        if (attributeType == null)
            throw new ArgumentNullException2("attributeType");

        // Same check as in MemberInfo: a type that does not cast to RuntimeClassType is rejected
        // with ArgumentException2.
        RuntimeClassType runtimeAttributeType = TypeUtils.castTo(attributeType.getTypeInfo(), RuntimeClassType.class);
        if (runtimeAttributeType == null)
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

        return AnnotationCollector.emptyAnnotations(this, runtimeAttributeType);
    }

    public boolean isDefined(Type2 attributeType, boolean inherit) {
        throw new NotImplementedException2();
    }

    public Type2[] getInterfaces() {
        throw new NotImplementedException2();
    }

    public Type2[] getDependencies() {
        throw new NotImplementedException2();
    }

    public Type2 resolveType(String aName, boolean throwOnFail, boolean ignoreCase) {
        throw new NotImplementedException2();
    }

    public Type2 resolveType(String aName, boolean throwOnFail) {
        // The shorter overloads fill in defaults: ignoreCase is false, and when only a name is
        // given, throwOnFail is false as well.
        return resolveType(aName, throwOnFail, false);
    }

    public Type2 resolveType(String aName) {
        return resolveType(aName, false, false);
    }

}
