/*
 * Gson type token for string keys mapped to ArrayList<String> values.
 */
package com.mivozo.ireader

import com.google.gson.reflect.TypeToken

class StringStringListMapToken : TypeToken<HashMap<String, ArrayList<String>>>()
