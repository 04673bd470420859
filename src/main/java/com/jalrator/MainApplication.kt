/*
 * Registers the Bazaar billing bridge with React Native. The host's only package builds one
 * CafeBazaarIabModule around the application context that the host creates lazily.
 */
package com.jalrator

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.jalrator.iab.CafeBazaarIabModule

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost = object : ReactNativeHost(this) {
    override fun getPackages() = listOf(object : ReactPackage {
      override fun createNativeModules(reactContext: ReactApplicationContext) = listOf(CafeBazaarIabModule(reactContext))
    })
  }
}
