/*
 * Drives the user-centre screens against the test backend: profile edits read back after
 * reopening, rejection of an empty nickname, logout, account binding, feedback with a screenshot
 * and its replies, a calendar reminder, and a new user's grade and avatar. openUserCentre builds a
 * MainActivity and stores its list in recycler, which header and item then read. Those helpers
 * ignore their Activity argument and always use whichever centre was opened last, so
 * openUserCentre must run first. laidOut forces measurement so view holders exist before rows are
 * clicked. CalendarProvider answers the com.android.calendar authority from an in-memory SQLite
 * database so that reminder events can be counted.
 */
package com.lanvavia.nnyc.module.usercenter

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import android.widget.Switch
import com.lanvavia.nnyc.data.api.LearnRemindData
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.helper.ConfigHelper
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.app.album.AlbumActivity
import java.io.File
import java.io.FileOutputStream
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.login.LoginActivity
import com.lanvavia.nnyc.module.personalinfo.PersonNickNameEditActivity
import com.lanvavia.nnyc.module.personalinfo.PersonalInfoActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserCenterTest {

    @Test
    fun nicknameGradeAndPhoneticChangesShowAgainFromTheServer() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        // Declared var because the centre is opened again further down to read the saved values.
        var centre = openUserCentre()
        // header is null until the adapter binds row 0, so the wait keeps retrying until then.
        Backend.waitFor("the user's name from the server") { header(centre)?.text(R.id.textViewUserName) == "小明" }

        header(centre)!!.findViewById<View>(R.id.textViewUserName).performClick()
        val info = Backend.start<PersonalInfoActivity>(Backend.nextStarted("the personal info"))
        // Row 1 of the personal info list is the nickname row, since clicking it opens the
        // nickname editor.
        infoRow(info, 1).performClick()
        val edit = Backend.start<PersonNickNameEditActivity>(Backend.nextStarted("the nickname editor"))
        assertEquals("小明", edit.findViewById<EditText>(R.id.personalInfoEditEditText).text.toString())
        edit.findViewById<EditText>(R.id.personalInfoEditEditText).setText("小刚")
        edit.findViewById<View>(R.id.textSave).performClick()
        Backend.waitFor("the nickname saved") { edit.isFinishing }
        Backend.waitFor("the new nickname on the row") { infoRow(info, 1).text(R.id.personalInfoDescriptionTextView) == "小刚" }

        infoRow(info, 5).performClick()
        val gradeDialog = ShadowDialog.getLatestDialog()
        // A drag of -5000 pixels goes far beyond the list, so the wheel ends on its last grade,
        // the label checked below.
        drag(gradeDialog.findViewById(R.id.wheelView), -5000f) // to the last grade
        gradeDialog.findViewById<View>(R.id.confirmTextView).performClick()
        Backend.waitFor("the new grade on the row") { infoRow(info, 5).text(R.id.personalInfoDescriptionTextView) == "高中" }

        item(centre, 2).performClick()
        // Picks the dialog option that is read back from the centre at the end of the test.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.captureTextView).performClick()
        // Waits for at least three setup posts, one each for the nickname, grade and pronunciation
        // changes.
        Backend.waitFor("the phonetic setting sent") { server.requestLog().count { it == "POST /v1/user/setup" } >= 3 }

        // after a restart, the user centre reads all three back from the server
        centre = openUserCentre()
        Backend.waitFor("the saved profile from the server") { header(centre)?.text(R.id.textViewUserName) == "小刚" }
        assertEquals("高中", header(centre)!!.text(R.id.textViewUserGrade))
        assertEquals("美式发音", item(centre, 2).text(R.id.itemContent))

        // Done last because the seed user is shared across tests; an assertion failure earlier
        // skips it.
        restoreSeedProfile()
    }

    @Test
    fun anEmptyNicknameIsRefusedWithoutAsking() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        RouterHelper.goEditUserNickname("小明")
        val edit = Backend.start<PersonNickNameEditActivity>(Backend.nextStarted("the nickname editor"))
        // Records the log size so that only requests made after the save are examined.
        val before = server.requestLog().size

        edit.findViewById<EditText>(R.id.personalInfoEditEditText).setText("")
        edit.findViewById<View>(R.id.textSave).performClick()

        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        // Gives any asynchronous request time to appear before the test asserts that none was
        // sent.
        Backend.settle(200)
        assertFalse(server.requestLog().drop(before).contains("POST /v1/user/setup"))
    }

    @Test
    fun loggingOutReturnsToTheLoginScreenWithTheLoginCleared() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        RouterHelper.goSetting()
        val settings = Backend.start<SettingActivity>(Backend.nextStarted("the settings"))

        settings.findViewById<View>(R.id.textViewLoginOut).performClick()
        // Confirms the logout dialog.
        Backend.tapDialog("确定")

        val next = Backend.nextStarted("the login screen")
        // The next started intent must target the login screen.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertFalse(UserInfoManager.isLogin())
        assertTrue(server.requestLog().contains("POST /api/v1/user/logout"))
    }

    @Test
    fun bindingWeChatOrQQReportsThemUnavailable() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        val centre = openUserCentre()
        // The account row reads the bind offer only once the profile is loaded.
        Backend.waitFor("the account row offering to bind") { item(centre, 1).text(R.id.itemContent) == "去绑定" }

        // Index 1 of the account dialog's container is the WeChat entry and index 2 is QQ, as the
        // toasts checked below show.
        accountRow(centre, 1).findViewById<View>(R.id.accountBindTextView).performClick()
        assertEquals("请确认已安装微信", ShadowToast.getTextOfLatestToast())
        accountRow(centre, 2).findViewById<View>(R.id.accountBindTextView).performClick()
        // The QQ refusal arrives asynchronously, so it is waited for, while the WeChat toast is
        // checked right away.
        Backend.waitFor("the QQ refusal") { ShadowToast.getTextOfLatestToast() == "获取QQ信息失败" }
        assertFalse(server.requestLog().contains("POST /v1/user/bind"))
    }

    @Test
    fun feedbackNeedsAScreenshotIsStoredAndTheRepliesAreRead() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        RouterHelper.goFeedback(true)
        val feedback = Backend.start<FeedBackActivity>(Backend.nextStarted("the feedback screen"))
        feedback.findViewById<EditText>(R.id.editText).setText("复习页面偶尔卡顿")

        // A commit without a screenshot must be refused with the prompt toast.
        feedback.findViewById<View>(R.id.textCommit).performClick()
        assertEquals("请上传您遇到问题时的屏幕截图", ShadowToast.getTextOfLatestToast())

        // The image slot at adapter position 0 opens the album when clicked.
        laidOut(feedback.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<View>(R.id.imageView).performClick()
        assertEquals(AlbumActivity::class.java.name, Backend.nextStarted("the album").component!!.className)
        val shot = File(app().cacheDir, "shot.png")
        FileOutputStream(shot).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Invokes the album's static result callback directly with the picked file, since
        // AlbumActivity itself is not run.
        AlbumActivity.sResult.onAction(arrayListOf(AlbumFile().apply { path = shot.path })) // the user's pick in the album
        feedback.findViewById<View>(R.id.textCommit).performClick()

        Backend.waitFor("the feedback stored") { feedback.isFinishing }
        assertTrue(server.requestLog().contains("POST /v1/api/feedback"))

        val menu = feedback.findViewById<ViewGroup>(R.id.layoutRightMenu)
        // The last child of the right menu holds the view with id 1, which opens the replies
        // screen.
        menu.getChildAt(menu.childCount - 1).findViewById<View>(1).performClick()
        val messages = Backend.start<FeedbackMessageActivity>(Backend.nextStarted("the replies"))
        // The replies screen reports the replies as read once it loads.
        Backend.waitFor("the replies reported read") { server.requestLog().contains("POST /api/v1/feedback/reply/report") }
        val reply = laidOut(messages.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("谢谢你的建议，我们会增加更多题型。", reply.text(R.id.textContent))
    }

    @Test
    fun aDailyReminderGoesIntoTheCalendarOnceAndToTheServer() {
        Backend.attach()
        Backend.loginAs("13800138000")
        // Registers the provider under the calendar authority, and the grant lets the app's
        // calendar code pass its permission checks.
        val calendar = Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        val centre = openUserCentre()
        // The second pass changes the time to check that the calendar keeps one event instead of
        // two.
        for ((hour, minute) in listOf(7 to 45, 20 to 30)) { // set, then changed: the calendar keeps one event
            item(centre, 3).performClick()
            val remind = Backend.start<RemindActivity>(Backend.nextStarted("the reminder"))
            remind.findViewById<Switch>(R.id.remindSwitch).isChecked = true
            // The wheel index is used as the hour itself, which the 20:30 check below bears out.
            remind.findViewById<WheelView>(R.id.remindHourWheelView).currentItem = hour
            remind.findViewById<WheelView>(R.id.remindMinuteWheelView).currentItem = minute
            val menu = remind.findViewById<ViewGroup>(R.id.layoutRightMenu)
            // The last right-menu item saves the reminder and closes the screen.
            menu.getChildAt(menu.childCount - 1).performClick()
            assertTrue(remind.isFinishing)
        }

        assertEquals("20:30", item(centre, 3).text(R.id.itemContent))
        calendar.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null).use {
            // Exactly one event after two saves means the second save replaced the first.
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(app().getString(R.string.app_name), it.getString(it.getColumnIndex("title")))
            // dtstart holds the same millisecond value that the app stored in
            // Preference.remindTime.
            assertEquals(Preference.remindTime, it.getLong(it.getColumnIndex("dtstart")))
        }
        var remembered: LearnRemindData? = null
        Backend.waitFor("the reminder kept by the server (read back with the config)") {
            // The config is requested again on each round, and the callback keeps the learnRemind
            // part.
            ConfigHelper.requestConfig { remembered = it?.learnRemind }
            Backend.settle(100)
            // The server keeps seconds, so a remindTime of 73,800,000 ms must come back as 73,800.
            remembered?.time == Preference.remindTime / 1000
        }
        // isOpen of 1 reflects the switch that was turned on.
        assertEquals(1, remembered!!.isOpen)
    }

    @Test
    fun aNewUserPicksAGradeAndAnAvatarFromTheAlbum() {
        val server = Backend.attach()
        Backend.loginAs("13900001401")
        val centre = openUserCentre()
        // A new user starts with the grade unset, which also confirms that the profile has loaded.
        Backend.waitFor("the new user's profile") { header(centre)?.text(R.id.textViewUserGrade) == "未设置" }
        header(centre)!!.findViewById<View>(R.id.textViewUserName).performClick()
        val info = Backend.start<PersonalInfoActivity>(Backend.nextStarted("the personal info"))

        infoRow(info, 5).performClick()
        // Confirming without dragging keeps the first grade on the wheel.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
        Backend.waitFor("the first grade on the row") { infoRow(info, 5).text(R.id.personalInfoDescriptionTextView) == "1年级" }

        infoRow(info, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.captureTextView).performClick()
        assertEquals(AlbumActivity::class.java.name, Backend.nextStarted("the album").component!!.className)
        val photo = picture(File(app().cacheDir, "photo.png"))
        AlbumActivity.sResult.onAction(arrayListOf(AlbumFile().apply { path = photo.path }))
        // Delivers the permission callback directly with both storage permissions granted; the
        // crop intent checked next is started after this.
        info.onRequestPermissionsResult(100, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)) // the user allows storage
        val crop = Backend.nextStarted("the crop")
        assertEquals("com.android.camera.action.CROP", crop.action)
        // Writes a picture at the crop's output path so the file exists when the result is
        // delivered.
        picture(File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)) // the crop writes its square
        // Returns RESULT_OK for the crop request, which starts the upload.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Intent())

        // Finishes once the stored login result holds an avatar path under /files/avatar_.
        Backend.waitFor("the avatar uploaded") { UserInfoManager.loginResult?.userInfo?.avatar?.contains("/files/avatar_") == true }
        assertTrue(server.requestLog().contains("POST /v2/user/setavatar"))
    }

    /**
     * Set by openUserCentre; any use before the first call throws because it is lateinit.
     */
    private lateinit var recycler: RecyclerView

    private fun openUserCentre(): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("type", "user")
        // setup() takes the activity through create, start and resume, so the fragment views
        // exist.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Throws if the centre fragment is absent, which fails the test early.
        val fragment = main.supportFragmentManager.fragments.first { it is UserCenterFragment }
        recycler = fragment.view!!.findViewById(R.id.recyclerView)
        return main
    }

    /**
     * The 4000-pixel height is tall enough for rows further down the list to be created and bound.
     */
    private fun laidOut(rv: RecyclerView): RecyclerView {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 4000)
        return rv
    }

    @Suppress("UNUSED_PARAMETER")
    private fun header(main: Activity): View? = laidOut(recycler).findViewHolderForAdapterPosition(0)?.itemView

    @Suppress("UNUSED_PARAMETER")
    private fun item(main: Activity, position: Int): View = laidOut(recycler).findViewHolderForAdapterPosition(position)!!.itemView

    private fun infoRow(info: Activity, position: Int): View =
        laidOut(info.findViewById(R.id.personalInfoRecyclerView)).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Each call clicks item 1 again and so reopens the account dialog, then returns the container
     * child at the index.
     */
    private fun accountRow(centre: Activity, index: Int): View {
        item(centre, 1).performClick()
        return (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.accountItemContainer)).getChildAt(index)
    }

    private fun app() = RuntimeEnvironment.getApplication()

    /**
     * Sends down, move and up events 1 ms apart at the same x; a negative dy moves the finger
     * upward.
     */
    private fun drag(wheel: WheelView, dy: Float) {
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10f, 100f + dy, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 10f, 100f + dy, 0))
    }

    /** The seed user is shared by every test in the JVM: put the profile back as the seed has it. */
    private fun restoreSeedProfile() {
        // Writes the seed values back through the view model's own setters; the settle gives the
        // requests time to reach the server.
        val vm = com.lanvavia.nnyc.module.viewmodel.UserViewModel()
        vm.setupUserInfo("nick", "小明")
        vm.setupUserInfo("grade", "3年级")
        vm.changeVoice(isUk = true)
        Backend.settle(500)
    }



    private fun picture(file: File): File {
        FileOutputStream(file).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The system calendar a device has (Robolectric has none): its tables kept in a small database. */
    class CalendarProvider : ContentProvider() {
        /**
         * create(null) opens an in-memory database, so each provider instance starts with empty
         * tables.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("create table calendars (_id integer primary key, name text, account_name text, account_type text, " +
                    "calendar_displayName text, visible integer, calendar_color integer, calendar_access_level integer, " +
                    "sync_events integer, calendar_timezone text, ownerAccount text, canOrganizerRespond integer)")
            execSQL("create table events (_id integer primary key, calendar_id integer, title text, description text, " +
                    "dtstart integer, dtend integer, rrule text, eventTimezone text, account_name text)")
            execSQL("create table reminders (_id integer primary key, event_id integer, minutes integer, method integer)")
        }

        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(
                Uri.parse("content://com.android.calendar/" + uri.pathSegments[0]), db.insert(uri.pathSegments[0], null, values))
        /**
         * The query ignores everything in the URI but its first segment and passes the remaining
         * arguments straight to SQLite.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
                db.query(uri.pathSegments[0], projection, selection, args, null, null, order)
        /**
         * Ignores the selection and deletes the row whose _id equals the last path segment, so
         * .../events/3 removes row 3.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
                db.delete(uri.pathSegments[0], "_id = ?", arrayOf(uri.lastPathSegment))
        /**
         * Updates change nothing and always report 0 rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    /**
     * Returns null when the row has no view with that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()
}
