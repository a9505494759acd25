/*
 * Shows one fragment rebuilt from its class name. createIntent stores the fragment's class name
 * and arguments as extras, and start launches that intent. handleIntent, which BaseActivity runs
 * on create and on each new intent, instantiates the class by reflection and puts it in the
 * container. The fragment object passed in is not the one displayed.
 */
package com.google.base.gui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.pelbelia.musicplayer.R
import app.utils.ActivityUtils
import app.reflect.ReflectClass
import com.google.base.gui.base.BaseActivity
import com.pelbelia.musicplayer.activity.MusicLandscapeContainerActivity
import com.pelbelia.musicplayer.activity.MusicPortraitContainerActivity

open class ContainerActivity : BaseActivity() {

    override fun handleIntent(intent: Intent) {
        // A fragment already in the container, such as one restored after recreation, is kept, so
        // later intents do not replace it.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            val fragmentName = intent.getStringExtra("fragment_name_key")
            val args = intent.getBundleExtra("fragment_args_key")
            if (fragmentName == null) {
                finish()
                return
            }
            // A name that is not a Fragment class makes this cast throw.
            val fragment = ReflectClass(fragmentName).newInstance() as Fragment
            fragment.arguments = args
            supportFragmentManager.beginTransaction().also { transaction ->
                transaction.replace(R.id.container, fragment)
                transaction.commit()
            }
        }
    }

    companion object {

        fun start(context: Context?, fragment: Fragment, type: Int) {
            val intent = createIntent(context, fragment, type)
            ActivityUtils.startActivitySafely(context, intent)
        }

        // type 1 opens the portrait container, 2 the landscape one, anything else the default one
        fun createIntent(context: Context?, fragment: Fragment, type: Int): Intent? {
            if (context == null) {
                return null
            }
            val klass = when (type) {
                1 -> MusicPortraitContainerActivity::class.java
                2 -> MusicLandscapeContainerActivity::class.java
                else -> ContainerActivity::class.java
            }
            val intent = Intent(context, klass)
            intent.putExtra("fragment_name_key", fragment::class.java.name)
            intent.putExtra("fragment_args_key", fragment.arguments)
            return intent
        }
    }
}
