/*
 * Closed set of download outcomes: two stateless singletons, plus an Error that carries a reason
 * string.
 */
package com.meltavik.meltavik1.data.model

sealed class DownloadResult{
    object Success: DownloadResult()
    object Cancelled : DownloadResult()
    data class Error(val reason:String): DownloadResult()
}
