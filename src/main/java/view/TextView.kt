package view

interface TextView : BaseView {
    fun onConvertSuccess(text: String)
    fun onConvertFail()
}
