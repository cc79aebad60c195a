/*
 * Gson type token for three-level string-keyed maps with Int leaves.
 */
package com.mivozo.ireader

import com.google.gson.reflect.TypeToken

class DeepNestedStringIntMapToken : TypeToken<HashMap<String, HashMap<String, HashMap<String, Int>>>>()
