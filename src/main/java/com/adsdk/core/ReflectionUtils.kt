/*
 * Calls static or instance methods by name through reflection. It searches the given class and
 * then its superclasses for a declared method whose parameter types match exactly. A null result
 * means a count mismatch, a method that was not found, or a method that returned null or void;
 * callers cannot tell these apart. Exceptions thrown by invoke propagate to the caller.
 */
package com.adsdk.core

import java.lang.reflect.Method

object ReflectionUtils  {
    @JvmStatic
    fun callStatic(
        clazz: Class<*>,
        funcName: String,
    ): Any? {
        return callStatic(clazz, funcName, arrayOf(), arrayOf())
    }

    @JvmStatic
    fun callStatic(
        clazz: Class<*>,
        funcName: String,
        paramsTypes: Array<Class<*>>,
        params: Array<Any?>
    ): Any? {
        // For example, one type with zero params returns null before any lookup.
        if(paramsTypes.size != params.size){
            return null
        }
        var result: Any? = null
        val method = findMethod(clazz, funcName, paramsTypes)
        if(method != null) {
            // Lets private and package-private methods be invoked as well.
            method.isAccessible = true
            // For a static method the receiver argument is ignored, so passing the Class object
            // works.
            result = method.invoke(clazz, *params)
        }
        return result
    }

    @JvmStatic
    fun callMethod(
        instance: Any,
        funcName: String,
        paramsTypes: Array<Class<*>>,
        params: Array<Any?>
    ): Any? {
        if(paramsTypes.size != params.size){
            return null
        }
        var result: Any? = null
        // Looks the method up on the runtime class, so a subclass override is found before the
        // superclass version.
        val method = findMethod(instance.javaClass, funcName, paramsTypes)
        if(method != null) {
            method.isAccessible = true
            result = method.invoke(instance, *params)
        }
        return result
    }

    // looks the method up in the class and then up its superclass chain
    private fun findMethod(
        clazz: Class<*>,
        funcName: String,
        paramTypes: Array<Class<*>>
    ): Method? {
        try {
            // Needs exact parameter types, and interfaces are never searched.
            return clazz.getDeclaredMethod(funcName, *paramTypes)
        } catch (e: NoSuchMethodException) {
            val superClazz = clazz.superclass
            if (superClazz == null) {
                return null
            } else {
                return findMethod(superClazz, funcName, paramTypes)
            }
        }

    }
}
