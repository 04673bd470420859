// Stand-in for React Native's bridge, with plain maps.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?, throwable: Throwable? = null)
}

/**
 * This is a plain HashMap, so tests read it as a Map; React Native's WritableMap is an interface,
 * not a Map.
 */
class WritableMap : HashMap<String, Any?>() {
  fun putString(key: String, value: String?) = put(key, value)
  fun putDouble(key: String, value: Double) = put(key, value)
}

class WritableArray : ArrayList<WritableMap>() {
  fun pushMap(map: WritableMap) = add(map)
}

object Arguments {
  fun createMap() = WritableMap()
  fun createArray() = WritableArray()
}

interface NativeModule {
  fun getName(): String
}

class ReactApplicationContext(context: Context) : ContextWrapper(context) {
  var currentActivity: Activity? = null
  val modules = mutableListOf<NativeModule>()
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
  val currentActivity get() = reactApplicationContext.currentActivity
  open fun onCatalystInstanceDestroy() {}
}
