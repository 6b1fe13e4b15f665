/*
 * Immutable snapshot of a download, made up of integer flags, progress values and strings. Every
 * field defaults to zero or an empty string, so DownloadState() builds the starting state.
 */
package com.meltavik.meltavik1.data.model

data class DownloadState(
    val dlStatus:Int = 0,
    val dlUrl: String = "",
    val dlError: Int = 0,
    val dlMsg: String ="",
    val dlWarning: Int = 0,
    val dlWarningMsg: String ="",
    val dlCompleted: Int = 0,
    val dlProgress: Int = 0,
    val dlUri:String = "",
    val setProgress:Int = 0 ,
    val setError: Int = 0,
    val setDone:Int = 0
)
