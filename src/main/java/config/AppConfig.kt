package config

object AppConfig {
    /** The tab shown in MainActivity: 0 chat, 1 write, 2 roles. */
    @JvmField
    var currentPage = 0

    @JvmField
    var mode = 0

    /** The quick-question icons shake once, the first time the chat header shows. */
    @JvmField
    var shakeHeader = true
}
