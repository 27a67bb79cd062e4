/*
 * Models the outcome of a biometric prompt: a plain failure, an error with reason and text, or
 * success carrying one Cipher, Signature or Mac.
 */
package com.pribelia.base.chat.security.biometric

import java.security.Signature

import javax.crypto.Cipher
import javax.crypto.Mac

sealed class BiometricResult {

    object Failed : BiometricResult()

    data class AuthCipher(val cipher: Cipher) : BiometricResult()

    data class AuthSignature(val signature: Signature) : BiometricResult()

    data class AuthMac(val mac: Mac) : BiometricResult()

    data class Error(
        val reason: BiometricError,
        val description: String,
    ) : BiometricResult()
}
