/*
 * Groups Android manifest permission strings into fixed singleton categories and maps one
 * permission string back to the category that holds it. The constructor is private, so the nested
 * objects are the only categories. from() repeats the same groupings in its when branches, so a
 * permission added to an object also needs a matching branch there.
 */
package com.pribelia.base.chat.android_utils

import android.Manifest
import android.annotation.SuppressLint
import com.orhanobut.logger.Logger

abstract class Permission private constructor(vararg val permissions: String) {
    /**
     * Suppresses the lint warning for permission constants newer than the minimum SDK, since
     * background location is one of them.
     */
    @SuppressLint("InlinedApi")
    object Location : Permission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    object Storage : Permission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    object Contact : Permission(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.GET_ACCOUNTS
    )

    object Micro : Permission(Manifest.permission.RECORD_AUDIO)

    object Vibrate : Permission(Manifest.permission.VIBRATE)

    object Camera : Permission(Manifest.permission.CAMERA)

    companion object {
        fun from(permission: String): Permission {
            return when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> Location

                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> Storage

                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS -> Contact

                Manifest.permission.RECORD_AUDIO -> Micro

                Manifest.permission.VIBRATE -> Vibrate

                Manifest.permission.CAMERA -> Camera

                else -> {
                    // An unmatched string is logged and still resolves to Storage rather than
                    // failing, so from("x") returns Storage.
                    Logger.e("Unknown permission: $permission")
                    Storage
                }
            }
        }
    }
}
