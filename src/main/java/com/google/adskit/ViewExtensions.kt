/*
 * Exposes ViewUtils.removeFromParent as an extension on View, passing the receiver.
 */
package com.google.adskit

import android.view.View
import app.ads.ViewUtils

fun View.removeFromParent() = ViewUtils.removeFromParent(this)
