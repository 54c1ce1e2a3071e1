/*
 * Shorthands for the RxJava schedulers used with subscribeOn and observeOn, plus a Calendar
 * formatter that builds a new SimpleDateFormat on each call, since that class must not be shared
 * across threads.
 */
package com.braberel.manager.core.extension

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

val ioThread: Scheduler
    get() = Schedulers.io()

val mainThread: Scheduler
    get() = AndroidSchedulers.mainThread()

fun Calendar.format(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(time)
