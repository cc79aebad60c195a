/*
 * Gson type token for ArrayList<String>, the same type as StringListToken.
 */
package com.mivozo.ireader

import com.google.gson.reflect.TypeToken

class StringListToken2 : TypeToken<ArrayList<String>>()
