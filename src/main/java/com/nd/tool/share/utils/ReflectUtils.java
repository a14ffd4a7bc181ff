/*
 * Creates objects and invokes instance or static methods by reflection, caching Class and Method
 * lookups in one static map of weak references. Classes are cached under their name and methods
 * under the key built by getMethodSignature, so both kinds of entry share the map. An entry that
 * was cleared or holds the wrong type is looked up again and replaced. Reflective failures are
 * printed and turned into a null result, so a failed call looks the same as a method that returned
 * null.
 */
package com.nd.tool.share.utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    /**
     * Keys are either a class name or a signature such as a.B.run(int;), and the instanceof checks
     * on read treat a cleared weak reference as a cache miss.
     */
    private static Map<String, WeakReference<Object>> weakReferences = new HashMap<>();

    /**
     * 调用反射构造函数
     *
     * @param className  完整类路径
     * @param paramTypes 参数类型
     * @param params     参数（可变参数）
     * @return 对象
     */
    public static Object constructReflectObject(String className, Class[] paramTypes, Object... params) {
        // 优先从缓存中获取Class
        WeakReference<Object> reference = weakReferences.get(className);
        // 如果缓存中不存在，则使用Class.forName()获取，并设置缓存
        try {
            Object clazz;
            // The assignment inside the condition runs only when a reference exists; a cleared
            // reference makes clazz null, which fails instanceof and triggers a reload.
            if (reference == null || !((clazz = reference.get()) instanceof Class)) {
                clazz = Class.forName(className);
                weakReferences.put(className, new WeakReference<Object>(clazz));
            }
            // getConstructor finds only public constructors whose parameter types match paramTypes
            // exactly; a null paramTypes selects the no-argument constructor.
            return ((Class<?>) clazz).getConstructor(paramTypes).newInstance(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 调用反射方法
     *
     * @param reflectObject 调用反射的对象
     * @param methodName    方法名称
     * @param paramTypes    参数类型
     * @param params        参数（可变参数）
     * @return 执行结果
     */
    public static Object callReflectMethod(Object reflectObject, String methodName, Class[] paramTypes, Object... params) {
        // 检查参数
        if (reflectObject == null) {
            return null;
        }

        // The object's runtime class is used, so getDeclaredMethod below finds no method that is
        // declared only in a superclass.
        String className = reflectObject.getClass().getName();

        Object result = null;
        // 与之前的不同在于，这次需要根据缓存中的key来获取之前缓存的反射方法
        // 如果缓存为空，才按顺序进行类，方法的获取

        String key = getMethodSignature(className, methodName, paramTypes);

        WeakReference<Object> reference = weakReferences.get(key);
        try {
            Object cached = reference == null ? null : reference.get();
            // On a miss, the Method is resolved from the cached or freshly loaded Class, stored
            // under the signature key, and then invoked; on a hit, the cached Method is invoked
            // directly.
            if (!(cached instanceof Method)) {
                // 缓存中不存在该method，再次获取反射class
                reference = weakReferences.get(className);
                Object clazz;
                if (reference == null || !((clazz = reference.get()) instanceof Class)) {
                    clazz = Class.forName(className);
                    // 缓存该class
                    weakReferences.put(className, new WeakReference<Object>(clazz));
                }

                // 通过class获取反射method
                Method method = ((Class<?>) clazz).getDeclaredMethod(methodName, paramTypes);
                // 缓存该method
                weakReferences.put(key, new WeakReference<Object>(method));
                // 通过反射调用该method
                result = method.invoke(reflectObject, params);
            } else {
                // Private methods are not made accessible, so invoking one throws
                // IllegalAccessException, which is printed and gives null.
                result = ((Method) cached).invoke(reflectObject, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException and
        // are also reduced to null.
        return result;
    }

    /**
     * 调用静态反射方法
     *
     * @param className  类路径
     * @param methodName 方法名称
     * @param paramTypes 参数类型
     * @param params     参数（可变参数）
     * @return 执行结果
     */
    public static Object callStaticReflectMethod(String className, String methodName, Class[] paramTypes, Object... params) {
        Object result = null;
        String key = getMethodSignature(className, methodName, paramTypes);

        WeakReference<Object> reference = weakReferences.get(key);
        try {
            Object cached = reference == null ? null : reference.get();
            if (!(cached instanceof Method)) {
                reference = weakReferences.get(className);
                Object clazz;
                if (reference == null || !((clazz = reference.get()) instanceof Class)) {
                    clazz = Class.forName(className);
                    weakReferences.put(className, new WeakReference<Object>(clazz));
                }

                // 通过class获取反射method
                Method method = ((Class<?>) clazz).getDeclaredMethod(methodName, paramTypes);
                weakReferences.put(key, new WeakReference<Object>(method));
                // A null target works only for a static method; an instance method found under
                // this name throws NullPointerException, which is caught and yields null.
                result = method.invoke(null, params);
            } else {
                result = ((Method) cached).invoke(null, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取一个方法在缓存中的唯一key
     *
     * @param className  类路径
     * @param methodName 方法名
     * @param paramTypes 参数列表
     * @return key
     */
    private static String getMethodSignature(String className, String methodName, Class<?>[] paramTypes) {
        // Example: class a.B, method run and types {int, String} give
        // a.B.run(int;java.lang.String;). Null entries are skipped, so a null type and an absent
        // one give the same key.
        StringBuilder builder = new StringBuilder();
        builder.append(className).append(".").append(methodName).append("(");
        if (paramTypes != null) {
            for (Class<?> clazz : paramTypes) {
                if (clazz != null) {
                    builder.append(clazz.getName()).append(";");
                }
            }
        }
        builder.append(")");

        return builder.toString();
    }

}
