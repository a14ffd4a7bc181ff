/*
 * Creates objects and calls methods by name through reflection, memoizing looked-up classes and
 * methods in one shared static map. Every entry is held by a WeakReference, so a lookup may find a
 * cleared slot; it then repeats the reflective lookup and overwrites the slot. Class entries are
 * keyed by the plain class name and method entries by the signature string from buildMethodKey.
 * That string always contains a parenthesis, so the two kinds of key never collide. Each public
 * method catches every exception and returns null, which callers cannot tell apart from a real
 * null or void result.
 */
package com.nd.overseas.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectionHelper {
    /**
     * Values are typed Object so one map can hold both Class and Method entries. Readers use
     * instanceof to tell the kind apart and to detect a cleared reference.
     */
    private static Map<String, WeakReference<Object>> classCache = new HashMap<String, WeakReference<Object>>();

    /**
     * getConstructor finds only public constructors. A missing class, an argument-type mismatch or
     * an exception thrown by the constructor all end in null.
     */
    public static Object createInstance(String className, Class<?>[] constructorArgTypes,
                                        Object... constructorArgs) {
        Object retObj = null;
        WeakReference<Object> weakRef = classCache.get(className);
        try {
            Class<?> classObject = null;
            Object obj = null;
            // The assignment inside the condition reads the referent once, so a reference cleared
            // after the check cannot produce a null Class below.
            if (weakRef == null || !((obj = weakRef.get()) instanceof Class<?>)) {
                classObject = Class.forName(className);
                classCache.put(className, new WeakReference<Object>(classObject));
            }
            else {
                classObject = (Class<?>) obj;
            }
            Constructor<?> subClassConstructor = classObject.getConstructor(constructorArgTypes);
            retObj = subClassConstructor.newInstance(constructorArgs);
        } catch (Exception ex) {
            retObj = null;
        }
        return retObj;
    }

    /**
     * The key uses the runtime class of instance, so a subclass instance gets its own entry.
     * getDeclaredMethod finds only methods declared in that exact class, not inherited ones. No
     * accessibility is changed, so a private or inherited target ends in null.
     */
    public static Object invokeInstanceMethod(Object instance, String methodName,
                                              Class<?>[] methodParameterTypes, Object... methodArgs) {
        if (instance == null) {
            return null;
        }
        Object ret = null;
        String className = instance.getClass().getName();
        String sign = ReflectionHelper.buildMethodKey(className, methodName, methodParameterTypes);
        WeakReference<Object> weakRefMethod = classCache.get(sign);
        try {
            // Fast path: a live cached Method is invoked directly, skipping both the class and the
            // method lookup.
            if (weakRefMethod != null) {
                Object method = weakRefMethod.get();
                if (method instanceof Method) {
                    ret = ((Method) method).invoke(instance, methodArgs);
                    return ret;
                }
            }
            Class<?> instanceClass = null;
            Object ic = null;
            WeakReference<Object> weakRefClazz = classCache.get(className);
            if (weakRefClazz == null || !((ic = weakRefClazz.get()) instanceof Class<?>)) {
                instanceClass = Class.forName(className);
                classCache.put(className, new WeakReference<Object>(instanceClass));
            }
            else {
                instanceClass = (Class<?>) ic;
            }
            Method method = instanceClass.getDeclaredMethod(methodName, methodParameterTypes);
            classCache.put(sign, new WeakReference<Object>(method));
            ret = method.invoke(instance, methodArgs);
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }

    /**
     * invoke receives null as its target, so the method must be static. An instance method raises
     * an exception and the result is null.
     */
    public static Object invokeStaticMethod(String className, String methodName,
                                            Class<?>[] methodParameterTypes, Object... methodArgs) {
        Object ret = null;
        String sign = ReflectionHelper.buildMethodKey(className, methodName, methodParameterTypes);
        WeakReference<Object> weakRefMethod = classCache.get(sign);
        try {
            if (weakRefMethod != null) {
                Object method = weakRefMethod.get();
                if (method instanceof Method) {
                    ret = ((Method) method).invoke(null, methodArgs);
                    return ret;
                }
            }
            Class<?> classObject = null;
            Object obj = null;

            WeakReference<Object> weakRefClazz = classCache.get(className);
            if (weakRefClazz == null || !((obj = weakRefClazz.get()) instanceof Class<?>)) {
                classObject = Class.forName(className);
                classCache.put(className, new WeakReference<Object>(classObject));
            }
            else {
                classObject = (Class<?>) obj;
            }

            Method method = classObject.getDeclaredMethod(methodName, methodParameterTypes);
            classCache.put(sign, new WeakReference<Object>(method));
            ret = method.invoke(null, methodArgs);
        } catch (Exception ex) {
            ret = null;
        }
        return ret;
    }

    /**
     * Example: class a.B, method m and types {int, String} give a.B.m(int,java.lang.String). Null
     * entries are skipped, so a null array, an empty array and {null} all give a.B.m().
     */
    private static String buildMethodKey(String className, String methodName,
                                         Class<?>[] methodParameterTypes) {
        StringBuilder sb = new StringBuilder();
        sb.append(className).append(".").append(methodName).append("(");
        boolean hasArgs = false;
        if (methodParameterTypes != null) {
            for (Class<?> type : methodParameterTypes) {
                if (type == null) {
                    continue;
                }
                sb.append(type.getName()).append(",");
                hasArgs = true;
            }
        }
        // Drops the comma after the last type. The step is skipped when nothing was appended, so
        // the opening parenthesis is kept.
        if (hasArgs) {
            sb.setLength(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();
    }
}
