/*
 * Maps holder classes to RecyclerView view types and builds holders back from those types.
 * getViewType registers each new class in a list and returns its index times 10000. create divides
 * by 10000 to find the class and builds it through ReflectClass with the Context and parent,
 * falling back to EmptyViewHolder on failure.
 */
package app.ui.viewholder

import android.content.Context
import android.view.ViewGroup
import app.reflect.ReflectClass
import com.google.base.gui.base.viewholder.EmptyViewHolder

object ViewHolderFactory {
    private val viewHolderClasses = ArrayList<Class<out BaseViewHolder<*>>>()

    fun create(context: Context, parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // Example: the third class registered has index 2 and type 20000, and any type from 20000
        // to 29999 maps back to it; this lookup sits outside the try, so only construction errors
        // fall back.
        val baseViewHolderClazz: Class<out BaseViewHolder<*>> =
            viewHolderClasses[viewType / 10000]
        return try {
            val baseViewHolderReflectClass = ReflectClass(baseViewHolderClazz)
            baseViewHolderReflectClass.newInstance(
                Context::class.java,
                context,
                ViewGroup::class.java,
                parent
            ) as BaseViewHolder<*>
        } catch (e: Exception) {
            e.printStackTrace()
            EmptyViewHolder(context, parent)
        }

    }

    fun getViewType(clazz: Class<out BaseViewHolder<*>>): Int {
        // A class already in the list keeps its first index, so repeated calls return the same
        // type.
        return 10000 * (if (viewHolderClasses.contains(clazz)) {
            viewHolderClasses.indexOf(clazz)
        } else {
            viewHolderClasses.add(clazz)
            viewHolderClasses.size - 1
        })
    }
}
