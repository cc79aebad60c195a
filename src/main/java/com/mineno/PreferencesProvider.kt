/*
 * Supplies the private "repo" SharedPreferences of Repo.application, looked up again on each call.
 */
package com.mineno

import android.content.Context
import android.content.SharedPreferences

class PreferencesProvider: () -> SharedPreferences {
    companion object {
        val instance = PreferencesProvider()
    }
    override fun invoke(): SharedPreferences {
        return Repo.application.getSharedPreferences("repo", Context.MODE_PRIVATE)
    }

}
