/*
 * Gson type token keeping HashMap<String, String> past erasure for deserialization.
 */
package com.mivozo.ireader

import com.google.gson.reflect.TypeToken

class StringStringMapToken : TypeToken<HashMap<String, String>>()
