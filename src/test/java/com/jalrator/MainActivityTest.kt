/*
 * Drives the billing module under Robolectric, reaching it through the application's React host as
 * the app would. The steps must run in this order: a purchase fails before any activity exists,
 * and setting up MainActivity gives the module an activity. After that, the stub's shared paid set
 * and purchase list decide every answer.
 */
package com.jalrator

import com.facebook.react.bridge.Promise
import com.jalrator.iab.CafeBazaarIabModule
import ir.cafebazaar.poolakey.Payment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * Keeps the last answer: a resolved value as given, and a rejection by its code alone, so each
   * assertion compares one value.
   */
  private class Answer : Promise {
    var value: Any? = null
    override fun resolve(value: Any?) { this.value = value }
    override fun reject(code: String, message: String?, throwable: Throwable?) { value = code }
  }

  @Test
  fun everyJobRunsThroughTheHost() {
    val host = (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost
    val module = host.reactContext.modules.first { it.getName() == "CafeBazaarIab" } as CafeBazaarIabModule
    // Works because the stub calls back before returning, so value is set by the time it is read.
    val buy = { Answer().also { module.purchaseSubscription("gold", "note", it) }.value }
    assertEquals("NO_ACTIVITY", buy())
    Robolectric.buildActivity(MainActivity::class.java).setup()
    assertEquals(true, Answer().also(module::connect).value)
    assertEquals("PURCHASE_CANCELED", buy())
    // Paid ids and recorded purchases live in the stub's companion object, so they persist across
    // calls in this JVM.
    Payment.paid += "gold"
    val bought = buy() as Map<*, *>
    assertEquals(listOf("note", "PURCHASED"), listOf(bought["payload"], bought["purchaseState"]))
    assertEquals(listOf(bought), Answer().also(module::getSubscribedProducts).value)
    val consume = { Answer().also { module.consumeProduct(bought["purchaseToken"] as String, it) }.value }
    assertEquals(true, consume())
    // The first consume removed the purchase, so the same token no longer matches and the stub
    // fails.
    assertEquals("CONSUME_FAILED", consume())
  }
}
