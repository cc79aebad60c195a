/*
 * Gson type token keeping HashMap<String, Int> past erasure for deserialization.
 */
package com.mivozo.ireader

import com.google.gson.reflect.TypeToken

class StringIntMapToken : TypeToken<HashMap<String, Int>>()
