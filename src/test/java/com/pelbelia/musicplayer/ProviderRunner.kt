package com.pelbelia.musicplayer

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as Android runs the app: the manifest's content providers are created before
 * Application.onCreate (Robolectric leaves this off by default).
 */
class ProviderRunner(c: Class<*>) : RobolectricTestRunner(c) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrapped: Method) {
        val env = (sandbox as AndroidSandbox).testEnvironment
        env.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(env, true)
        super.beforeTest(sandbox, method, bootstrapped)
    }
}
