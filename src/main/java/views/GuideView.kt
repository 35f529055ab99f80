/*
 * A screen contract adding nothing to BaseView's toast and loading calls.
 */
package views

import view.BaseView

interface GuideView : BaseView
