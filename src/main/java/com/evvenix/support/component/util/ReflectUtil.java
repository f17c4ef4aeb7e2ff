/*
 * Reflection helpers that look up a class by name, returning null on failure, and derive argument
 * type arrays from argument values. They also swap null or empty arrays for shared empty constants
 * and gather every interface implemented anywhere in a class hierarchy.
 * getWebViewActivityClassName returns a fixed fully qualified class name for use with name-based
 * lookups.
 */
package com.evvenix.support.component.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectUtil {
    final static Class<?>[] EMPTY_TYPES = {};
    final static Object[] EMPTY_ARGS = {};

    /**
     * A missing class prints the stack trace and returns null, so callers must null-check the
     * result.
     */
    public static Class forName(String className){
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }

    public static String getWebViewActivityClassName() {
        return "com.evvenix.report.ui.WebViewActivity";
    }

    /**
     * A null array maps to null and an empty array to the shared EMPTY_TYPES. A null element
     * yields a null type slot, e.g. ("a", null) gives [String.class, null].
     */
    static Class<?>[] getArgTypes(Object... args) {
        if (args == null) {
            return null;
        }
        final Class<?>[] argTypes;
        if (args.length == 0) {
            argTypes = EMPTY_TYPES;
        } else {
            argTypes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                argTypes[i] = (arg == null) ? null : arg.getClass();
            }
        }
        return argTypes;
    }

    /**
     * Both helpers return shared constants, so callers must not write into the returned arrays.
     */
    static Class<?>[] orEmptyTypes(Class<?>[] types) {
        return (types == null || types.length == 0) ? EMPTY_TYPES : types;
    }

    static Object[] orEmptyArgs(Object[] args) {
        return (args == null || args.length == 0) ? EMPTY_ARGS : args;
    }

    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }

        // LinkedHashSet keeps discovery order and drops duplicates. An interface reached through
        // several paths appears once, at its first position.
        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<>();
        getAllInterfaces(cls, interfacesFound);

        return new ArrayList<Class<?>>(interfacesFound);
    }

    private static void getAllInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();

            for (Class<?> i : interfaces) {
                // add returns false for an interface already seen, which skips re-walking its
                // super-interfaces. The recursion visits each interface's parents depth-first
                // before the loop moves on to the superclass.
                if (interfacesFound.add(i)) {
                    getAllInterfaces(i, interfacesFound);
                }
            }

            cls = cls.getSuperclass();
        }
    }
}
