/*
 * Screen callbacks for a converted text or a failed conversion.
 */
package view

interface ConvertView : BaseView {
    fun onConvertSuccess(text: String)
    fun onConvertFail()
}
