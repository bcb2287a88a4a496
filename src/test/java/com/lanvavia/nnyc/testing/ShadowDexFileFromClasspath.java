/*
 * Robolectric shadow of DexFile whose entries() lists class names found on the test class path
 * instead of reading a dex. Both constructors and close() do nothing, so every file name a caller
 * opens gives the same listing. Each entries() call rescans the class path through
 * routeClassNames. That method walks both directory roots and jar roots and turns each .class path
 * into a dotted class name through add.
 */
package com.lanvavia.nnyc.testing;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part under Robolectric: there is no dex, so ARouter.init() (ClassUtils.getFileNameByPackageName)
 * would find no routes. This DexFile lists the classes of the generated-routes package found on the class
 * path instead, so ARouter's own init finds ARouter$$Root$$*, ARouter$$Providers$$* as on a device.
 */
@Implements(DexFile.class)
public class ShadowDexFileFromClasspath {
    static final String ROUTES_DIR = "com/alibaba/android/arouter/routes/";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(routeClassNames());
    }

    @Implementation
    protected void close() {
    }

    /**
     * Uses a TreeSet, so names come back sorted, and a class found in two roots (a classes folder
     * and a jar) appears once.
     */
    static Set<String> routeClassNames() {
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = ShadowDexFileFromClasspath.class.getClassLoader().getResources(ROUTES_DIR);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    // listFiles gives null when the root is not a readable directory; such a root
                    // is skipped.
                    if (files == null) continue;
                    for (File f : files) add(names, ROUTES_DIR + f.getName());
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // With caching off, the JarFile is a fresh one, so closing it in the
                    // try-with-resources does not close a cached copy that other code may share.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String name = e.nextElement().getName();
                            // Keeps only direct children: ".../routes/A.class" has no slash after
                            // the prefix and is kept, while ".../routes/sub/B.class" is skipped.
                            // The folder entry itself also passes, but add drops it.
                            if (name.startsWith(ROUTES_DIR) && name.indexOf('/', ROUTES_DIR.length()) < 0) add(names, name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // entries() cannot throw checked exceptions, so I/O failures are rethrown unchecked.
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static void add(Set<String> names, String path) {
        if (path.endsWith(".class")) {
            // For example, "com/alibaba/android/arouter/routes/X.class" becomes
            // "com.alibaba.android.arouter.routes.X".
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
