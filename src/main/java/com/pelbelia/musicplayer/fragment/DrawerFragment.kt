package com.pelbelia.musicplayer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import app.ui.base.BaseFragment
import app.common.base.utils.UrlUtils
import app.equalizer.EqualizerFragment
import feedback.core.ui.FeedbackApi
import app.ViewIds
import app.ui.main.AboutFragment
import app.ui.dialog2.PermissionsDialog
import com.google.base.InitProvider
import com.google.base.gui.ContainerActivity
import com.pelbelia.musicplayer.MainActivity
import com.pelbelia.musicplayer.R

class DrawerFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_drawer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every drawer entry first closes the drawer when hosted by MainActivity. The safe cast
        // makes that a no-op under any other activity.
        requireView().findViewById<TextView>(ViewIds.equalizer).setOnClickListener {
            openEqualizer(it)
        }
        // The comingSoon and unavailable entries both show the same "coming" toast.
        requireView().findViewById<TextView>(ViewIds.comingSoon).setOnClickListener {
            showComingSoonToast(it)
        }
        requireView().findViewById<TextView>(ViewIds.permissions).setOnClickListener {
            showPermissionsDialog(it)
        }
        requireView().findViewById<TextView>(ViewIds.unavailable).setOnClickListener {
            showUnavailableToast(it)
        }
        requireView().findViewById<TextView>(ViewIds.rateApp).setOnClickListener {
            openStoreRating(it)
        }
        requireView().findViewById<TextView>(ViewIds.feedback).setOnClickListener {
            openFeedback(it)
        }
        requireView().findViewById<TextView>(ViewIds.about).setOnClickListener {
            openAbout(it)
        }
    }

    private fun openAbout(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        ContainerActivity.start(context, AboutFragment(), 1)
    }

    private fun openFeedback(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        FeedbackApi.openFeedback()
    }

    private fun openStoreRating(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        // Opens this package's store listing. No context is passed.
        UrlUtils.openUrl(null, "https://play.google.com/store/apps/details?id=com.pelbelia.musicplayer")
    }

    private fun showUnavailableToast(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        // Uses the application context, so the toast does not depend on this fragment still being
        // attached.
        Toast.makeText(
            InitProvider.appContext,
            R.string.coming,
            Toast.LENGTH_LONG
        ).show()
    }

    private fun showPermissionsDialog(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        PermissionsDialog(requireContext()).show()
    }

    private fun showComingSoonToast(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        Toast.makeText(
            InitProvider.appContext,
            R.string.coming,
            Toast.LENGTH_LONG
        ).show()
    }

    private fun openEqualizer(view: View) {
        (activity as? MainActivity)?.toggleDrawer()
        ContainerActivity.start(context, EqualizerFragment(), 1)
    }

    /**
     * Never consumes back presses.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
