/*
 * A support contact plus agreement and privacy links, built from UrlConfig's base URL on each
 * call.
 */
package config

object AppConstants {
    const val CUSTOM_SERVICE = "service@contact.example"

    fun getUserAgreementUrl() = UrlConfig.userAgreementUrl()

    fun getPrivacyUrl() = UrlConfig.privacyUrl()
}
