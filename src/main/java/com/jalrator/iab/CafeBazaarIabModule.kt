/*
 * Exposes Poolakey in-app billing to JavaScript as the native module "CafeBazaarIab", and every
 * method reports its result through a promise. One Payment is created lazily and shared by all
 * calls. connect keeps the returned Connection, so a repeat call resolves at once while that
 * connection is still connected. Purchase, consume and subscription-query calls register callbacks
 * that either resolve the promise or reject it with a code and a diagnose message.
 * purchaseInfoToMap flattens purchase records into maps for the bridge, and teardown disconnects
 * and drops both references.
 */
package com.jalrator.iab

import androidx.activity.ComponentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest
import android.util.Log

private const val TAG = "CafeBazaarIab"

/**
 * Logs the throwable under TAG and returns its simple class name plus its message, or a fixed
 * fallback text when the message is null.
 */
private fun diagnose(source: String, throwable: Throwable): String {
  Log.e(TAG, source, throwable)
  return "${throwable::class.java.simpleName}: ${throwable.message ?: "بدون توضیح"}"
}

class CafeBazaarIabModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  private var payment: Payment? = null
  private var connection: Connection? = null

  override fun getName(): String = "CafeBazaarIab"

  /**
   * Built on first use with the security check disabled and then cached. After
   * onCatalystInstanceDestroy clears it, the next call builds a fresh instance.
   */
  private fun getPayment(): Payment {
    return payment ?: Payment(
      reactApplicationContext,
      PaymentConfiguration(SecurityCheck.Disable)
    ).also { payment = it }
  }

  // اتصال اولیه به کافه بازار
  @ReactMethod
  fun connect(promise: Promise) {
    // A stored connection in any state other than Connected is replaced by a new connect call.
    if (connection?.state is ConnectionState.Connected) {
      promise.resolve(true)
      return
    }
    try {
      connection = getPayment().connect {
        connectionSucceed {
          promise.resolve(true)
        }
        connectionFailed { throwable ->
          promise.reject("CONNECTION_FAILED", diagnose("connect", throwable), throwable)
        }
        // Disconnection is ignored here: it rejects nothing and leaves the stored connection in
        // place.
        disconnected { }
      }
    } catch (e: Exception) {
      // This only catches exceptions thrown synchronously by connect; asynchronous failures arrive
      // through connectionFailed instead.
      promise.reject("CONNECTION_ERROR", e.message, e)
    }
  }

  // شروع فرآیند خرید (Subscription)
  // sku: شناسه محصول
  // payload: اطلاعات کمکی که همراه خرید ذخیره می‌شود
  @ReactMethod
  fun purchaseSubscription(sku: String, payload: String?, promise: Promise) {
    val activity = currentActivity
    // A ComponentActivity is required because the purchase flow is launched through its
    // activityResultRegistry.
    if (activity !is ComponentActivity) {
      promise.reject("NO_ACTIVITY", "فعالیت اصلی اپلیکیشن در دسترس نیست.")
      return
    }

    val request = PurchaseRequest(sku, payload)
    
    getPayment().subscribeProduct(activity.activityResultRegistry, request) {
      // Starting the flow settles nothing; the promise waits for success, cancellation or failure.
      purchaseFlowBegan { }
      failedToBeginFlow { throwable ->
        promise.reject("FAILED_TO_BEGIN", diagnose("failedToBeginFlow", throwable), throwable)
      }
      purchaseSucceed { purchaseInfo ->
        // خرید موفق بوده و پرداخت شده است.
        Log.i(TAG, "purchaseSucceed: sku=${purchaseInfo.productId}")
        promise.resolve(purchaseInfoToMap(purchaseInfo))
      }
      purchaseCanceled {
        // کاربر انصراف داده
        Log.i(TAG, "purchaseCanceled")
        promise.reject("PURCHASE_CANCELED", "خرید توسط کاربر لغو شد.")
      }
      purchaseFailed { throwable ->
        promise.reject("PURCHASE_FAILED", diagnose("purchaseFailed", throwable), throwable)
      }
    }
  }

  // تأیید دریافت (Consume)
  @ReactMethod
  fun consumeProduct(purchaseToken: String, promise: Promise) {
    getPayment().consumeProduct(purchaseToken) {
      consumeSucceed {
        promise.resolve(true)
      }
      consumeFailed { throwable ->
        promise.reject("CONSUME_FAILED", diagnose("consumeFailed", throwable), throwable)
      }
    }
  }

  // دریافت لیست خریدهای قبلی و وضعیت اعتبار اشتراک
  @ReactMethod
  fun getSubscribedProducts(promise: Promise) {
    getPayment().getSubscribedProducts {
      // Resolves with one map per purchase, so an empty purchase list resolves an empty array.
      querySucceed { purchases ->
        val result = Arguments.createArray()
        purchases.forEach { p ->
          result.pushMap(purchaseInfoToMap(p))
        }
        promise.resolve(result)
      }
      queryFailed { throwable ->
        promise.reject("QUERY_FAILED", diagnose("queryFailed", throwable), throwable)
      }
    }
  }

  override fun onCatalystInstanceDestroy() {
    // The connection is disconnected before the references are dropped, so the next connect starts
    // from a fresh Payment.
    connection?.disconnect()
    connection = null
    payment = null
    super.onCatalystInstanceDestroy()
  }

  private fun purchaseInfoToMap(purchaseInfo: PurchaseInfo): WritableMap {
    val map = Arguments.createMap()
    map.putString("orderId", purchaseInfo.orderId)
    map.putString("purchaseToken", purchaseInfo.purchaseToken)
    map.putString("payload", purchaseInfo.payload)
    map.putString("packageName", purchaseInfo.packageName)
    // The enum is sent as its name string.
    map.putString("purchaseState", purchaseInfo.purchaseState.name)
    // The bridge has no long type, so the value is sent as a double and stays exact only up to
    // 2^53.
    map.putDouble("purchaseTime", purchaseInfo.purchaseTime.toDouble())
    map.putString("productId", purchaseInfo.productId)
    map.putString("originalJson", purchaseInfo.originalJson)
    map.putString("dataSignature", purchaseInfo.dataSignature)
    return map
  }
}
