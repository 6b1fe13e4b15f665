package com.meltavik.meltavik1.data.model

// Define a sealed class for the result types
sealed class RecordCountResult {
    data class Success(val count: Int) : RecordCountResult()
    /**
     * Error keeps the whole Exception rather than only its message.
     */
    data class Error(val exception: Exception) : RecordCountResult()
}
