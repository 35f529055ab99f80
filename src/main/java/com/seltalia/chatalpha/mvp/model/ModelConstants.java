/*
 * Final class with no members that cannot be subclassed.
 */
package com.seltalia.chatalpha.mvp.model;

public final class ModelConstants {
}
