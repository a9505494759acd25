/*
 * Shows an about screen: it inflates the about layout, fills text views with the app label and
 * version, and wires taps for back, rate, store, terms and privacy. Rate, terms and privacy each
 * open an OnlineWebFragment with a fixed address through ContainerActivity.start. The store tap
 * instead passes the running package name to AppStoreUtils.openStorePage.
 */
package app.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ViewIds
import app.ui.base.BaseFragment
import app.utils.AppStoreUtils
import app.utils.PackageUtils
import com.google.base.InitProvider
import com.google.base.gui.ContainerActivity
import com.pelbelia.musicplayer.R

class AboutFragment : BaseFragment() {
    override fun onBackPressed(): Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(
            R.layout.fragment_about,
            container,
            false
    )

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity)
                .setSupportActionBar(view?.findViewById(ViewIds.toolbar))

        view?.findViewById<ImageView>(ViewIds.back)!!
                .setOnClickListener(this::onBackClick)

        // The package name comes from the application context, so the label, the version and the
        // store page all describe the installed app itself.
        val packageName = InitProvider.appContext.packageName

        view?.findViewById<TextView>(ViewIds.appName)!!.text =
                PackageUtils.getAppLabel(packageName)
        // Shows versionName followed by versionCode in parentheses with no space; for example,
        // name 1.4 and code 27 give 1.4(27).
        view?.findViewById<TextView>(ViewIds.version)!!.text =
                "" + PackageUtils.getVersionName(packageName) + "(" + PackageUtils.getVersionCode(packageName) + ")"
        view?.findViewById<TextView>(ViewIds.rate)!!.setOnClickListener(this::onRateClick)
        // A lambda is used here, not a method reference, because the handler also needs the
        // packageName captured above.
        view?.findViewById<TextView>(ViewIds.appStore)!!.setOnClickListener { onAppStoreClick(packageName, it) }
        view?.findViewById<TextView>(ViewIds.terms)!!.setOnClickListener(this::onTermsClick)
        view?.findViewById<TextView>(ViewIds.privacy)!!.setOnClickListener(this::onPrivacyClick)
    }

    private fun onBackClick(view: View) {
        // Hands off to the activity's own back handling, and does nothing once the fragment is
        // detached and activity is null.
        activity?.onBackPressed()
    }

    private fun onRateClick(view: View) {
        // Opens the store listing in an in-app web page, unlike the store tap, which goes through
        // AppStoreUtils.
        ContainerActivity.start(context,
                OnlineWebFragment()
                        .withUrl("https://play.google.com/store/apps/details?id=com.pelbelia.musicplayer"),
                1)
    }

    private fun onAppStoreClick(packageName: String, view: View) {
        AppStoreUtils.openStorePage(packageName)
    }

    private fun onTermsClick(view: View) {
        // Terms and privacy follow the same pattern as the rate tap and differ only in the address
        // they load.
        ContainerActivity.start(
                context,
                OnlineWebFragment()
                        .withUrl("https://legal.example/terms.html"),
                1
        )
    }

    private fun onPrivacyClick(view: View) {
        ContainerActivity.start(
                context,
                OnlineWebFragment()
                        .withUrl("https://legal.example/privacy.html"),
                1
        )
    }
}
