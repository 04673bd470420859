// Stand-in for Bazaar's billing client: it answers unpaid unless a test adds to Payment.paid.
package ir.cafebazaar.poolakey

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest
import java.util.UUID

class Payment(private val context: Context, config: PaymentConfiguration) {

  /**
   * Always succeeds at once and never fails or disconnects, unlike Poolakey, which binds to the
   * Bazaar app.
   */
  fun connect(callback: ConnectionCallback.() -> Unit) = Connection().also { ConnectionCallback().callback() }

  /**
   * Answers at once, with no purchase screen. A product id in paid succeeds and is recorded; any
   * other id counts as canceled.
   */
  fun subscribeProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) =
    PurchaseCallback(PurchaseInfo(UUID.randomUUID().toString(), request.payload ?: "", context.packageName,
      System.currentTimeMillis(), request.productId).takeIf { it.productId in paid }
      ?.also { purchases += it }).callback()

  fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) =
    ConsumeCallback(purchases.removeIf { it.purchaseToken == purchaseToken }).callback()

  fun getSubscribedProducts(callback: QueryCallback.() -> Unit) = QueryCallback(purchases).callback()

  companion object {
    val paid = mutableSetOf<String>()
    private val purchases = mutableListOf<PurchaseInfo>()
  }
}

class Connection {
  val state = ConnectionState.Connected
  fun disconnect() {}
}

sealed class ConnectionState {
  object Connected : ConnectionState()
}

class ConnectionCallback {
  fun connectionSucceed(block: () -> Unit) = block()
  fun connectionFailed(block: (Throwable) -> Unit) {}
  fun disconnected(block: () -> Unit) {}
}

class PurchaseCallback(private val purchase: PurchaseInfo?) {
  fun purchaseFlowBegan(block: () -> Unit) {}
  fun failedToBeginFlow(block: (Throwable) -> Unit) {}
  fun purchaseSucceed(block: (PurchaseInfo) -> Unit) { purchase?.let(block) }
  fun purchaseCanceled(block: () -> Unit) { if (purchase == null) block() }
  fun purchaseFailed(block: (Throwable) -> Unit) {}
}

class ConsumeCallback(private val consumed: Boolean) {
  fun consumeSucceed(block: () -> Unit) { if (consumed) block() }
  fun consumeFailed(block: (Throwable) -> Unit) { if (!consumed) block(NoSuchElementException()) }
}

class QueryCallback(private val purchases: List<PurchaseInfo>) {
  fun querySucceed(block: (List<PurchaseInfo>) -> Unit) = block(purchases)
  fun queryFailed(block: (Throwable) -> Unit) {}
}
