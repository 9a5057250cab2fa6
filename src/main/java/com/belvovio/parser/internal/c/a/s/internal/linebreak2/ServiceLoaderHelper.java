/*
 * Finds and instantiates the service providers listed in META-INF/services resources named after a
 * given class, caching one provider list per resource name. loadProviders checks the cache and
 * registers an empty list under that name before filling it. It then picks a class loader through
 * getClassLoader, reads every matching resource through readProviderNames and instantiates each
 * listed class with its no-argument constructor. Because loadProviders holds the class lock,
 * concurrent callers wait until a list is built, and later calls for the same class iterate over
 * that same list.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ServiceLoaderHelper
{
    private ServiceLoaderHelper()
    {
    }

    public static synchronized Iterator<Object> loadProviders(Class<?> forClass)
    {
        String forClassFile = getServiceFileName(forClass);

        // A cached list is returned even when it is empty, so a lookup that found nothing is never
        // retried.
        List<Object> providers = providerCache.get(forClassFile);
        if (providers != null)
            return providers.iterator();

        providers = new ArrayList<Object>();
        // The list is cached before loading, so providers are added to the cached list in place.
        providerCache.put(forClassFile, providers);

        ClassLoader classLoader = getClassLoader(forClass);
        if (classLoader == null)
        {
            return providers.iterator();
        }

        for (String providerName : readProviderNames(forClass, classLoader))
        {
            try
            {
                Class<?> providerClass = classLoader.loadClass(providerName);
                // Classes that fail to load or instantiate are skipped, and the rest keep their
                // resource and line order.
                providers.add(providerClass.newInstance());
            }
            catch (Exception e)
            {
            }
        }

        return providers.iterator();
    }

    private static List<String> readProviderNames(Class<?> forClass, ClassLoader classLoader)
    {
        List<String> result = new ArrayList<String>();

        if (classLoader == null)
            return result;

        Enumeration<URL> enumeration;
        try
        {
            // getResources can return several URLs, one per classpath entry holding the file, and
            // each one is read.
            enumeration = classLoader.getResources(getServiceFileName(forClass));
        }
        catch (IOException e)
        {
            // The service resources could not be enumerated
            return result;
        }

        while (enumeration.hasMoreElements())
        {
            try
            {
                URL url = enumeration.nextElement();
                InputStream inputStream = url.openStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                try{
                    String line = reader.readLine();
                    while (line != null){
                        // Each line loses everything from '#' onward and is then trimmed, and
                        // blank results are dropped, so "a.B # note" yields "a.B".
                        int idx = line.indexOf('#');
                        if (idx != -1)
                            line = line.substring(0, idx);
                        line = line.trim();
                        if (line.length() != 0)
                            result.add(line);
                        line = reader.readLine();
                    }
                }
                finally {
                    // Each close has its own catch, so a failure closing the reader still lets the
                    // stream be closed.
                    try{
                        if (reader != null)
                            reader.close();
                    }
                    catch (IOException ex){}
                    try{
                        if (inputStream != null)
                            inputStream.close();
                    }
                    catch (IOException ex){}
                }
            }
            catch (Exception e)
            {
                // If a service file cannot be read, ignore it and proceed.
            }
        }

        return result;
    }

    /**
     * Tries the class's own loader, then this helper's loader, then the system loader. A class
     * loaded by the bootstrap loader reports null and falls through to the next choice.
     */
    private static ClassLoader getClassLoader(Class<?> clazz)
    {
        ClassLoader classLoader = null;

        // Use the class loader of the given class
        try
        {
            classLoader = clazz.getClassLoader();
        }
        catch (SecurityException ex)
        {
            // Access to the class loader was denied.
        }

        // Fall back to the class loader of this helper
        if (classLoader == null)
            classLoader = ServiceLoaderHelper.class.getClassLoader();

        // Fall back to the system ClassLoader
        if (classLoader == null)
            classLoader = ClassLoader.getSystemClassLoader();

        return classLoader;
    }

    private static String getServiceFileName(Class<?> clazz)
    {
        return "META-INF/services/" + clazz.getName();
    }

    static Map<String, List<String>> providerNameCache = new HashMap<String, List<String>>();

    static Map<String, List<Object>> providerCache = new HashMap<String, List<Object>>();
}
