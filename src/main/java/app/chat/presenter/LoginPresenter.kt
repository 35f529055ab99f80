/*
 * Presenter for the guide screen that adds nothing to the base class.
 */
package app.chat.presenter

import views.GuideView

class LoginPresenter : BasePresenter<GuideView>()
