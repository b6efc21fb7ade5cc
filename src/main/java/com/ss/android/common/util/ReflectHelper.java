package com.ss.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls a method, or reads a field, of an object by name, searching its class and superclasses.
 * Failures come back as RuntimeExceptions.
 */
public class ReflectHelper {
    private final Object target;

    private ReflectHelper(Object target) {
        this.target = target;
    }

    public static ReflectHelper on(Object target) {
        return new ReflectHelper(target);
    }

    public Object get() {
        return target;
    }

    /**
     * Invokes the named method; when there is none and no arguments are given, reads the field
     * of that name instead.
     */
    public ReflectHelper call(String name, Class<?>[] types, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return on(m.invoke(target, args));
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        if (args == null || args.length == 0) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return on(f.get(target));
                } catch (NoSuchFieldException ignored) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no method or field " + name + " in " + target.getClass());
    }
}
