/*
 * Sign-in outcome that is either a success carrying a token or an error carrying a message.
 */
package com.meltavik.meltavik1.data.model

sealed class SignInResult {
    data class Success(val token: String) : SignInResult()
    data class Error(val message: String) : SignInResult()
}
