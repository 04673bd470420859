// Stand-in for Bazaar's billing client settings.
package ir.cafebazaar.poolakey.config

enum class SecurityCheck { Disable }

class PaymentConfiguration(localSecurityCheck: SecurityCheck)
