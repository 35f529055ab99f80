package config

object UrlConfig {
    /** The server the app talks to: the stub server of stubs/server on this machine. */
    @JvmField
    var BASE_URL = "http://localhost:8765/"

    fun userAgreementUrl() = BASE_URL + "page/user"

    fun privacyUrl() = BASE_URL + "page/privacy"

    fun memberAgreementUrl() = BASE_URL + "page/member"
}
