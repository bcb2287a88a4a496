/*
 * Walks the app under Robolectric and writes screenshots instead of asserting anything. It builds
 * LoadingActivity and follows each activity it starts, up to five, then logs the seed user in and
 * opens every route in the generated ARouter tables, by the RouterHelper call listed for it or by
 * a bare navigation. The two phases share the shadow application's queue of started intents:
 * Backend.nextStarted takes the next one and Backend.start builds its activity. A route that
 * throws is printed and the walk goes on.
 */
package com.lanvavia.nnyc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.Manifest
import android.view.View
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$app`
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.data.remote.result.data.VersionData
import com.lanvavia.nnyc.eventbus.SwitchMainFragmentEvent
import com.lanvavia.nnyc.module.classes.WorkData
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): the stub server, then the app as a device
 * starts it, following each screen it leads to; then, with the seed user logged in, each screen of the
 * ARouter tables built as the app builds it. Prints each activity and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The returned server supplies the base URL for the web routes below; setLog copies its
        // request log to standard output.
        val server = Backend.attach()
        server.setLog(System.out)
        println("stub server at ${server.url()}")
        // Both storage permissions are granted on the shadow application before any screen starts,
        // so the app's checks find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The folder is relative to the working directory; mkdirs does nothing when it already
        // exists.
        val out = File("target/screens").apply { mkdirs() }
        // setup() runs the lifecycle through resume and makes the activity visible, so its window
        // can be drawn at once.
        var activity: Activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        for (step in 1..5) {
            println("activity reached: ${activity.javaClass.name}")
            Backend.settle(1_500)
            screenshot(activity.window.decorView, File(out, "$step-${activity.javaClass.simpleName}.png"))
            // runCatching turns a throw from nextStarted into null, and the elvis then ends the
            // walk early.
            val next = runCatching { Backend.nextStarted("the next screen", 3_000) }.getOrNull() ?: break
            activity = Backend.start(next)
        }
        Backend.loginAs("13800138000")
        val groups = HashMap<String, Class<out IRouteGroup>>().also { `ARouter$$Root$$app`().loadInto(it) }
        // Every group class is instantiated by reflection and adds its paths to one sorted map, so
        // routes are visited in path order; a path listed by two groups keeps the later entry.
        val routes = sortedMapOf<String, RouteMeta>().also { m -> groups.values.forEach { it.newInstance().loadInto(m) } }
        // One finished study task feeds both result screens; the review result gets a copy that
        // differs only in studyType.
        val task = StudyTaskModel(bookId = 101, unitId = 10101, newWordCount = 5, finishNewWordCount = 5)
        // Launches for routes whose screens need arguments; a path missing here falls back to
        // ARouter navigation with no extras.
        val asTheAppDoes = mapOf<String, () -> Unit>(
                "/app/dialog" to { RouterHelper.goDialog("确定要退出吗？", "提示") },
                "/app/main" to { RouterHelper.goMain() },
                "/app/stopServiceDialog" to { RouterHelper.goStopServiceDialog("服务已暂停", "提示") },
                "/app/update" to { ARouter.getInstance().build("/app/update").withSerializable("data", VersionData(1, 0, "", "新版本")).navigation() },
                "/app/web" to { RouterHelper.goWeb("${server.url()}/agreement.html", "用户协议") },
                "/app/web_challenge" to { RouterHelper.goWebChallenge("${server.url()}/game_explain.html") },
                "/book/add_book" to { RouterHelper.goAddBook() },
                "/book/add_book_guidance" to { RouterHelper.goAddBookGuidance() },
                "/book/add_school_guidance" to { RouterHelper.goAddSchoolGuidance() },
                "/book/choose_book" to { RouterHelper.goChooseBook() },
                "/book/progress_map" to { RouterHelper.goStudyProgressMap(101, 10101) },
                "/review/create" to { RouterHelper.goCreateReviewPlan() },
                "/review/detail" to { RouterHelper.goReviewPlanDetail(1) },
                "/review/result" to { RouterHelper.goReviewResult(task.copy(studyType = StudyTaskType.SMART_REVIEW.type)) },
                "/review/shared" to { RouterHelper.goSharedReviewDetail(1) },
                "/review/studyReport" to { RouterHelper.goShareReviewPlanStudyReport(1, "复习计划") },
                "/study/report" to { RouterHelper.goStudyReport(System.currentTimeMillis()) },
                "/study/result" to { RouterHelper.goStudyResult(task) },
                "/study/reviewStudyWordTask" to { RouterHelper.startReviewWordTask(StudyTaskType.SMART_REVIEW) },
                "/study/startStudyWord" to { RouterHelper.startStudyWord(0) },
                "/study/startStudyWordTask" to { RouterHelper.startStudyWordTask(StudyTaskType.STUDY, bookId = 101) },
                "/study/workList" to { RouterHelper.goWorkList(WorkData(501, 10101, 1, 10001, listOf(101), 8, workName = "Unit 1 单词练习")) },
                "/user/feedback" to { RouterHelper.goFeedback(false) },
                "/user/nickname" to { RouterHelper.goEditUserNickname("小明") },
                "/word/detail" to { RouterHelper.goWordDetail(1001, WordType.BOOK) })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for ((path, meta) in routes) {
            // nextStartedActivity removes the intent it returns, so this empty loop drains what
            // earlier routes left and the next nextStarted sees only this route's intent.
            while (app.nextStartedActivity != null) Unit
            try {
                (asTheAppDoes[path] ?: { ARouter.getInstance().build(path).navigation() })()
                activity = Backend.start(Backend.nextStarted(path, 3_000))
                println("activity reached: ${activity.javaClass.name} ($path)")
                Backend.settle(1_000)
                // The leading slash is dropped and the rest joined by dashes, so /book/add_book
                // becomes book-add_book.png.
                screenshot(activity.window.decorView, File(out, "${path.drop(1).replace('/', '-')}.png"))
                if (activity is MainActivity) for (tab in 1..3) {
                    EventBus.getDefault().post(SwitchMainFragmentEvent(tab))
                    Backend.settle(500)
                    screenshot(activity.window.decorView, File(out, "app-main-tab$tab.png"))
                }
            } catch (e: Throwable) {
                // Throwable is caught, so an Error in one screen still lets the remaining routes
                // run.
                println("screen failed: $path (${meta.destination.simpleName}): $e")
                e.printStackTrace(System.out)
            }
        }
    }

    /**
     * Draws view into a new ARGB_8888 bitmap and writes it as PNG. A view not yet laid out reports
     * 0 for a side, and 1080 or 1920 is used for it instead, since createBitmap rejects a zero
     * size. PNG is lossless, so the quality 100 changes nothing; use closes the stream even if
     * compress throws.
     */
    private fun screenshot(view: View, file: File) {
        val width = if (view.width > 0) view.width else 1080
        val height = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written: ${file.path}")
    }
}
