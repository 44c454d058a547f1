/*
 * Two helpers for code reached by name. classFound tests whether a class can be loaded.
 * MethodInvoker collects a method name plus parallel lists of parameter types and values, then
 * looks the method up and calls it in execute. Parameters must be added in the declared order
 * before execute.
 */
package com.galtalin.base.ads.internal.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds and calls classes and methods by name.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    public static boolean classFound(String className) {
        try {
            // Loading may run the class's static initializers. Only ClassNotFoundException is
            // caught, so other loading errors propagate.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Calls one method, found by its name and parameter types: on target, or, when isStatic, on
     * targetClass.
     */
    public static final class MethodInvoker {
        public boolean isStatic;
        public Class<?> targetClass;
        /**
         * False by default, so a private method can only be called after setting this to true.
         */
        public boolean accessible;
        private final Object target;
        private final String methodName;
        private final List<Class<?>> paramTypes = new ArrayList<>();
        private final List<Object> params = new ArrayList<>();

        public MethodInvoker(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            if (target != null) {
                // With a null target, targetClass stays null and must be set, along with isStatic,
                // before execute.
                this.targetClass = target.getClass();
            }
        }

        public MethodInvoker addParam(Class<?> type, Object value) {
            paramTypes.add(type);
            params.add(value);
            return this;
        }

        public Object execute() throws Exception {
            // Finds only methods declared on that exact class, not inherited ones, and types must
            // match exactly: int.class is not Integer.class.
            Method method = targetClass.getDeclaredMethod(methodName, paramTypes.toArray(new Class<?>[0]));
            method.setAccessible(accessible);
            // An exception from the called method arrives wrapped in InvocationTargetException.
            return method.invoke(isStatic ? null : target, params.toArray());
        }
    }
}
