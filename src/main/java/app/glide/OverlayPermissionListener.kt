/*
 * Routes the two callbacks of f_2 to two optional Runnables: a runs first, b runs second.
 */
package app.glide

import d.l.a.a.d.c_2
import d.l.a.a.e.f_2

class OverlayPermissionListener(
    private val first: Runnable?,
    private val second: Runnable?
) : f_2 {
    override fun a(permission: c_2?) {
        first?.run()
    }

    override fun b(permission: c_2?) {
        second?.run()
    }

}
