// Stand-in for React Native's host, with no JS engine.
package com.facebook.react

import android.app.Application
import androidx.activity.ComponentActivity
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

abstract class ReactActivity : ComponentActivity() {
  abstract fun getMainComponentName(): String
  val mainComponentName @JvmName("mainComponentName") get() = getMainComponentName()
  abstract fun createReactActivityDelegate(): ReactActivityDelegate
  private val delegate = createReactActivityDelegate()

  override fun onResume() {
    super.onResume()
    delegate.onResume()
  }
}

open class ReactActivityDelegate(private val activity: ComponentActivity, mainComponentName: String) {
  /**
   * Only records the activity as current; React Native's delegate also resumes the React host
   * here.
   */
  fun onResume() {
    (activity.application as ReactApplication).reactNativeHost.reactContext.currentActivity = activity
  }
}

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

abstract class ReactNativeHost(private val application: Application) {
  abstract fun getPackages(): List<ReactPackage>
  val reactContext by lazy {
    ReactApplicationContext(application).apply { getPackages().forEach { modules += it.createNativeModules(this) } }
  }
}
