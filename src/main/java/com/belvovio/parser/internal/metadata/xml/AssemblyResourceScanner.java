/*
 * Finds every classpath resource at one fixed location, lets a subclass parse each one into
 * assemblies, and merges the results into one array. Subclasses supply getPathSuffix and
 * parseAssemblies; getAssemblies calls the first once per lookup and the second once per resource
 * URL. Failures are logged through DiagnosticLog instead of thrown. Assemblies with the same name,
 * public key token and version are folded into the first one seen by joining their module lists.
 */
package com.belvovio.parser.internal.metadata.xml;

import com.belvovio.parser.internal.core.api.impl.internal.logging.DiagnosticLog;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.AssemblyInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.ModuleInfo;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

abstract class AssemblyResourceScanner {

    /**
     * Joined to getPathSuffix() with no separator added, so the suffix supplies the rest of the
     * resource path.
     */
    protected static final String resourcePrefix = "com/aspose/metadata/";

    protected abstract String getPathSuffix();

    protected abstract Set<AssemblyInfo> parseAssemblies(URL url) throws Exception;

    public final AssemblyInfo[] getAssemblies() {
        LinkedHashSet<AssemblyInfo> raw = new LinkedHashSet<AssemblyInfo>();
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            String path = resourcePrefix + getPathSuffix();
            Enumeration<URL> urls = classLoader.getResources(path);
            // Each URL gets its own try, so one unreadable or malformed resource is logged and
            // skipped while the others are still parsed.
            while (urls.hasMoreElements()) {
                try {
                    URL url = urls.nextElement();
                    Set<AssemblyInfo> assemblies = parseAssemblies(url);
                    raw.addAll(assemblies);
                } catch (Exception ex2) {
                    DiagnosticLog.write(ex2.toString());
                }
            }
        } catch (Exception ex) {
            DiagnosticLog.write(ex.toString());
        }
        Set<AssemblyInfo> merged = mergeDuplicates(raw);
        return merged.toArray(new AssemblyInfo[merged.size()]);
    }

    /**
     * Keeps insertion order: the first assembly with a given identity stays in the result, and
     * each later match only adds its modules to it. For example, two resources that declare the
     * same assembly with modules {A} and {B} give one assembly with modules A then B.
     */
    private static Set<AssemblyInfo> mergeDuplicates(Set<AssemblyInfo> raw) {
        LinkedHashSet<AssemblyInfo> merged = new LinkedHashSet<AssemblyInfo>();
        for (AssemblyInfo raw1 : raw) {
            AssemblyInfo assembly = findSameAssembly(merged, raw1);
            if (assembly == null) {
                merged.add(raw1);
                continue;
            }
            Set<ModuleInfo> mergedModules = mergeModules(assembly, raw1);
            assembly.modules = mergedModules.toArray(new ModuleInfo[mergedModules.size()]);
        }
        return merged;
    }

    private static Set<ModuleInfo> mergeModules(AssemblyInfo a, AssemblyInfo b) {
        LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();
        // Modules of a come first; a module equal to one already added is dropped by the set.
        Collections.addAll(modules, a.modules);
        Collections.addAll(modules, b.modules);
        return modules;
    }

    // Assemblies are the same when name, public key token and version all match.
    private static AssemblyInfo findSameAssembly(Set<AssemblyInfo> merged, AssemblyInfo raw1) {
        for (AssemblyInfo a : merged) {
            // A null name or token throws a NullPointerException, so every parsed assembly needs
            // an AssemblyName; a missing Version only matches another missing Version.
            if (!a.name.name.equals(raw1.name.name)
                    || !a.name.publicKeyToken.equals(raw1.name.publicKeyToken)
                    || !Objects.equals(a.name.version, raw1.name.version)) continue;
            return a;
        }
        return null;
    }
}
