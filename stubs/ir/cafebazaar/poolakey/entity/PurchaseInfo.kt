// Stand-in for Bazaar's purchase record.
package ir.cafebazaar.poolakey.entity

enum class PurchaseState { PURCHASED }

class PurchaseInfo(
  val purchaseToken: String, val payload: String, val packageName: String, val purchaseTime: Long, val productId: String,
) {
  val purchaseState = PurchaseState.PURCHASED
  val orderId = purchaseToken
  /**
   * Empty here; Poolakey carries Bazaar's JSON and signature.
   */
  val originalJson = ""
  val dataSignature = ""
}
