package com.seltalia.chatalpha.mvp.model

/** A chat bubble: isReceive is true for the assistant's side. */
class MsgBean(var type: Int, var isReceive: Boolean, var content: String?, var id: String = "") {
    var isPlayingVoice = false
}
