/*
 * Looks up the support FragmentManager from the BrowserView's activity on every invocation rather
 * than holding it from construction.
 */
package com.mivozo.view

import androidx.fragment.app.FragmentManager

internal class FragmentManagerProvider(private val browserView: BrowserView) : () -> FragmentManager {

    override operator fun invoke(): FragmentManager {
        return (browserView.activity).supportFragmentManager
    }
}
