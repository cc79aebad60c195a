/*
 * Gson type token for two-level string-keyed maps holding Int values.
 */
package com.mivozo.ireader

import com.google.gson.reflect.TypeToken

class NestedStringIntMapToken : TypeToken<HashMap<String, HashMap<String, Int>>>()
