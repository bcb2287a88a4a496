/*
 * Robolectric tests of the update flow against the stub backend. Each test starts logged in, and
 * @After publishes the non-forced 2.7.2 release again so the next test sees nothing newer. The
 * first test checks from the settings list, gets the no-update toast, then publishes 2.7.3 and
 * follows the update screen through the APK download to the install intent; the second publishes a
 * forced 2.7.4 before start and follows Loading to Main to an update screen that cannot be
 * dismissed.
 */
package com.lanvavia.nnyc.common.dialog

import android.Manifest
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.liulishuo.okdownload.OkDownloadProvider
import com.lanvavia.nnyc.module.usercenter.SettingActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    @Before
    fun loggedIn() {
        Backend.attach()
        Backend.loginAs("13800138000")
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)    // on a device the system creates the library's provider
    }

    @After
    fun backToTheCurrentRelease() {
        Backend.server.publishVersion(272, "2.7.2", false, "2.7.2 版本：优化单词学习与复习体验")
    }

    /**
     * Consumes started intents until one names cls, dropping those for other screens; a throw from
     * nextStarted ends the loop with that error.
     */
    private fun nextScreen(what: String, cls: Class<*>): Intent {
        var next: Intent
        do next = Backend.nextStarted(what) while (next.component?.className != cls.name)
        return next
    }

    private fun clickCheckUpdate(settings: SettingActivity) {
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        // Measured unconstrained and laid out in a fixed 1080 by 1920 area, so the rows exist as
        // children before they are searched.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The row is matched by the resource title; first throws if no laid-out row carries it.
        val title = settings.getString(R.string.checkUpdateTitle)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textViewTitle).text == title }
            .performClick()
    }

    @Test
    fun aNewerVersionFromSettingsOpensTheUpdateScreenWhichDownloadsAndInstallsTheApk() {
        val server = Backend.attach()
        val app = RuntimeEnvironment.getApplication()
        // Installs from unknown sources are allowed here, so the download leads straight to the
        // install intent; the forced test sets the opposite.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // the server has nothing newer than 2.7.2: the app says so
        clickCheckUpdate(settings)
        Backend.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.stringNotNeedUpdate) }

        server.publishVersion(273, "2.7.3", false, "2.7.3 版本：新的复习计划")
        clickCheckUpdate(settings)
        val update = Backend.start<UpdateDialogActivity>(Backend.nextStarted("the update screen"))
        assertEquals("2.7.3 版本：新的复习计划", update.findViewById<TextView>(R.id.textContent).text.toString())
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.textNegative).visibility)

        update.findViewById<View>(R.id.textPositive).performClick()
        // The wait covers the APK download from the stub, hence 20 000 ms.
        val install: Intent = Backend.nextStarted("the install intent", 20_000)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over as a content URI of the app's file provider.
        assertEquals("com.lanvavia.nnyc.fileprovider", install.data!!.authority)
        assertTrue(server.requestLog().contains("GET /files/nnyc-2.7.3.apk"))
        // The downloaded file is found under the APK folder by the URI's last segment; its body is
        // the stub's text for that version.
        val apk = File(DiskStorageManager.getApkFileStoragePath(), install.data!!.lastPathSegment!!)
        assertEquals("nnyc 2.7.3", apk.readText())

        // a dialog the user may dismiss: Back closes it
        update.onBackPressed()
        assertTrue(update.isFinishing)
    }

    @Test
    fun aForcedUpdateOnStartBlocksBackAndAsksForTheInstallPermissionFirst() {
        val server = Backend.attach()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        server.publishVersion(274, "2.7.4", true, "2.7.4 版本：必须更新")

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // MainActivity is built from the intent LoadingActivity started; the update screen is then
        // looked for among the intents after it.
        Robolectric.buildActivity(MainActivity::class.java, nextScreen("the main screen", MainActivity::class.java)).setup()
        val next = nextScreen("the update screen", UpdateDialogActivity::class.java)
        val update = Backend.start<UpdateDialogActivity>(next)
        assertEquals(View.GONE, update.findViewById<View>(R.id.textNegative).visibility)
        // Back is swallowed while the release is forced.
        update.onBackPressed()
        assertFalse(update.isFinishing)

        update.findViewById<View>(R.id.textPositive).performClick()
        // With installs not allowed, the positive button yields the permission prompt rather than
        // an install intent.
        val prompt = Backend.nextStarted("the install permission prompt", 20_000)
        assertEquals(PromptDialogActivity::class.java.name, prompt.component!!.className)
    }

}
