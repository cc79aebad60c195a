/*
 * Subclasses FileProvider unchanged, so the app has its own provider class.
 */
package com.mivozo

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider()
