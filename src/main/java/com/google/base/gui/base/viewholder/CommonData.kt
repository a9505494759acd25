/*
 * Row model for CommonViewHolder: two text lines, an image url and an untyped extra value.
 */
package com.google.base.gui.base.viewholder

import androidx.annotation.Keep

@Keep data class CommonData
    (val title: String?, val subTitle: String?, val url: String?, val extra: Any?)
