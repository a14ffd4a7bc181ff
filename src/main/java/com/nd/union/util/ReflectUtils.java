/*
 * Invokes methods and constructors by class and method name through reflection. Resolved Class and
 * Method objects are cached in one static map of weak references. Each call tries the cached
 * Method first, then the cached Class, then Class.forName, and stores whatever it resolves.
 * Exceptions are caught and turned into a null return, so null can mean a failure as well as a
 * method that returned null or void. The map is a plain HashMap.
 */
package com.nd.union.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

	/**
	 * Holds two kinds of key: a class name such as "com.a.B" and a method signature such as
	 * "com.a.B.run(int)". Values are weak, so a collected entry reads back as null and is resolved
	 * and stored again.
	 */
	private static Map<String, WeakReference<Object>> weakReferences = new HashMap<String, WeakReference<Object>>();

	/**
	 * Returns null at once for a null target. Only methods declared on the runtime class itself
	 * are found, because getDeclaredMethod does not search superclasses; inherited methods fail
	 * and return null.
	 */
	public static Object callReflectMethod(Object obj, String methodName, Class[] paramTypes,
			Object... paramValue) {
		if (obj == null) {
			return null;
		}

		String objClassName = obj.getClass().getName();
		String realMethodName = getMethodSignature(objClassName, methodName, paramTypes);
		WeakReference<Object> classWeakRef = null;
		WeakReference<Object> methodWeakRef = weakReferences.get(realMethodName);
		try {

			// A reference cleared by the garbage collector yields null here and falls through to a
			// fresh lookup.
			Object cachedMethod = methodWeakRef != null ? methodWeakRef.get() : null;
			if (cachedMethod instanceof Method) {
				return ((Method) cachedMethod).invoke(obj, paramValue);
			}

			classWeakRef = weakReferences.get(objClassName);
			Object cachedClass = classWeakRef != null ? classWeakRef.get() : null;

			Class<?> objClass = null;
			if (!(cachedClass instanceof Class)) {
				objClass = Class.forName(objClassName);
				classWeakRef = new WeakReference<Object>(objClass);
				weakReferences.put(objClassName, classWeakRef);
			} else {
				objClass = (Class<?>) cachedClass;
			}

			Method objMethod = objClass.getDeclaredMethod(methodName, paramTypes);
			weakReferences.put(realMethodName, new WeakReference<Object>(objMethod));
			return objMethod.invoke(obj, paramValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same cache path as callReflectMethod but invoked with a null receiver, so the target must be
	 * static. Errors are logged as warnings through LogUtils rather than printed as stack traces.
	 */
	public static Object callStaticReflectMethod(String objClassName, String methodName, Class[] paramTypes,
			Object... paramValue) {

		String realMethodName = getMethodSignature(objClassName, methodName, paramTypes);

		WeakReference<Object> classWeakRef = null;
		WeakReference<Object> methodWeakRef = weakReferences.get(realMethodName);
		try {

			Object cachedMethod = methodWeakRef != null ? methodWeakRef.get() : null;
			if (cachedMethod instanceof Method) {
				return ((Method) cachedMethod).invoke(null, paramValue);
			}

			classWeakRef = weakReferences.get(objClassName);
			Object cachedClass = classWeakRef != null ? classWeakRef.get() : null;

			Class<?> objClass = null;
			if (!(cachedClass instanceof Class)) {
				objClass = Class.forName(objClassName);
				classWeakRef = new WeakReference<Object>(objClass);
				weakReferences.put(objClassName, classWeakRef);
			} else {
				objClass = (Class<?>) cachedClass;
			}

			Method objMethod = objClass.getDeclaredMethod(methodName, paramTypes);
			weakReferences.put(realMethodName, new WeakReference<Object>(objMethod));
			return objMethod.invoke(null, paramValue);
		} catch (Exception e) {
			LogUtils.w("callStaticReflectMethod error:" + e.getMessage());
		}
		return null;
	}

	/**
	 * Only the Class is cached, never the Constructor. setAccessible(true) lets non-public
	 * constructors be used.
	 */
	public static Object constructReflectObject(String objClassName, Class[] paramTypes,
			Object... paramValue) {

		WeakReference<Object> classWeakRef = null;

		try {
			classWeakRef = weakReferences.get(objClassName);
			Object cachedClass = classWeakRef != null ? classWeakRef.get() : null;

			Class<?> objClass = null;
			if (!(cachedClass instanceof Class)) {
				objClass = Class.forName(objClassName);
				classWeakRef = new WeakReference<Object>(objClass);
				weakReferences.put(objClassName, classWeakRef);
			} else {
				objClass = (Class<?>) cachedClass;
			}

			Constructor<?> objConstructor = objClass.getDeclaredConstructor(paramTypes);
			objConstructor.setAccessible(true);
			return objConstructor.newInstance(paramValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds keys like "com.a.B.put(java.lang.String,int)". Null entries in paramTypes are
	 * skipped, and a null or empty array gives "com.a.B.put()".
	 */
	private static String getMethodSignature(String objClassName, String methodName, Class[] paramTypes) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(objClassName);
		stringBuilder.append(".");
		stringBuilder.append(methodName);
		stringBuilder.append("(");

		boolean hasParam = false;
		if (paramTypes != null) {
			for (Class classParam : paramTypes) {
				if (classParam == null) continue;
				stringBuilder.append(classParam.getName());
				stringBuilder.append(",");
				hasParam = true;
			}
		}

		if (hasParam) {
			// Drops the trailing comma added after the last parameter type.
			stringBuilder.setLength(stringBuilder.length() - 1);
		}

		stringBuilder.append(")");
		return stringBuilder.toString();
	}
}
