package popup

import android.content.Context
import android.widget.PopupWindow

/** The copy popup of a selected text. */
class TextPopup(context: Context) : PopupWindow(context)
