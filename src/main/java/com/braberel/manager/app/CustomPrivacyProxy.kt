/*
 * Intercepts reflective method calls and, per call, either runs the real method, returns an empty
 * string, or serves a result through CachePrivacyManager's memory cache. Calls are matched first
 * by a method name containing OAID, AAID or VAID, then by the receiver's class name; all other
 * calls go straight to Method.invoke.
 */
package com.braberel.manager.app

import com.yl.lib.sentry.hook.PrivacySentry
import com.yl.lib.sentry.hook.cache.CachePrivacyManager
import com.yl.lib.sentry.hook.util.PrivacyProxyUtil
import java.lang.reflect.Method

/**
 * Describe :此文件为自定义的代理方法，对 OAID VAID AAID 相关方法进行缓存管理.
 *
 */
class CustomPrivacyProxy {


    object Proxy {



        @JvmStatic
        operator fun invoke(method: Method, obj: Any?, vararg args: Any?): Any {
         // Branch order matters: an OAID-named method on an IdProviderImpl receiver takes the
         // first branch and is cached.
         return   when {

                // 1、通过方法名识别 OAID VAID AAID
                method.name.toUpperCase().contains("OAID").or(method.name.toUpperCase().contains("AAID")).or(method.name.toUpperCase().contains("VAID")) -> {
                    if (PrivacySentry.Privacy.inDangerousState()) {
                        ""
                    } else {
                        // The key joins receiver class and method name, e.g. "Impl_getOAID"; a
                        // null obj gives "null_getOAID". Arguments are not part of the key string.
                        val methodName = obj?.javaClass?.name+"_"+method.name
                       PrivacyProxyUtil.Util.doFilePrinter("methodName",methodName)
                        CachePrivacyManager.Manager.loadWithMemoryCache(
                                methodName,
                                methodName,
                                "") {
                            method.invoke(obj, *args)
                        }
                    }
                }

                // 2、通过对象类名识别
                obj?.javaClass?.name.equals("com.android.id.impl.IdProviderImpl") -> {
                    if (PrivacySentry.Privacy.inDangerousState()) {
                        ""
                    } else {
                        method.invoke(obj, *args)
                    }
                }

               else -> {
                   method.invoke(obj, *args)
               }

            }
        }
    }


}
