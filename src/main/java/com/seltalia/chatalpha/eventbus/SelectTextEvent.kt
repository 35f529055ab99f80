/*
 * Plain event holding a type string that may be null.
 */
package com.seltalia.chatalpha.eventbus

class SelectTextEvent(val type: String?)
