package com.braberel.manager.core.util

/**
 * The app version the server offers; every field comes as a string.
 */
data class AppVersion(
        val version: String,
        val isForce: String,
        val content: String,
        val androidUpdateUrl: String
)
