/*
 * Wraps a single token string, so equality between two values compares just that token.
 */
package com.meltavik.meltavik1.data.model

data class JwtToken(val token: String)
