/*
 * Shows the user's profile as six editable rows in a RecyclerView and keeps the rows, the
 * passed-in UserDisplayData and local storage in step. The profile arrives as a serialized extra
 * and is turned into PersonalInfoItemData rows. UserViewModel LiveData observers and an EventBus
 * nickname message patch a row, refresh it by position and copy the value back into
 * userDisplayData. A new avatar goes from the chooser dialog to the album or camera, then a
 * storage permission request, the system crop screen and an upload through the view model. When
 * the screen is destroyed, the edited data is posted back over EventBus.
 */
package com.lanvavia.nnyc.module.personalinfo

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.PersonalInfoAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.data.remote.result.data.UserDisplayData
import com.lanvavia.nnyc.eventbus.PersonalUpdateNicknameMessage
import com.lanvavia.nnyc.eventbus.UpdateUserDisplayInfoMessage
import com.lanvavia.nnyc.helper.LoadDialogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.utils.UriUtil
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.dialog.CameraDialog

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.yanzhenjie.album.Album
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.album.app.camera.CameraActivity

class PersonalInfoActivity : BaseActivity() {

    companion object {

        /**
         * These values are also adapter positions, because addItemBeanToList adds rows in exactly
         * this order; for example, notifyItemChanged(GENDER_ITEM_TYPE) refreshes position 2, the
         * third row. Reordering the adds would refresh the wrong rows.
         */
        const val ICON_ITEM_TYPE = 0
        const val NICKNAME_ITEM_TYPE = 1
        const val GENDER_ITEM_TYPE = 2
        const val BIRTHDAY_ITEM_TYPE = 3
        const val ADDRESS_ITEM_TYPE = 4
        const val GRADE_ITEM_TYPE = 5

        private const val KEY_USER_INFO = "userInfoData"

        /**
         * The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
         * start from it. A null argument is accepted, but the screen then shows no rows.
         */
        fun launcher(userDisplayData: UserDisplayData?) {
            val intent = Intent(appContext.applicationContext, PersonalInfoActivity::class.java).apply {
                putExtra(KEY_USER_INFO, userDisplayData)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            appContext.applicationContext.startActivity(intent)
        }
    }

    private var mRecyclerView: RecyclerView? = null

    private var mAdapter: PersonalInfoAdapter? = null

    private var mItemBeanList: MutableList<PersonalInfoItemData>? = null

    private var userDisplayData: UserDisplayData? = null
    /**
     * Assigned only when a non-null UserDisplayData was passed in; reading any of these rows
     * otherwise throws UninitializedPropertyAccessException.
     */
    private lateinit var mIconItemData: PersonalInfoItemData
    private lateinit var mNicknameItemData: PersonalInfoItemData
    private lateinit var mGenderItemData: PersonalInfoItemData
    private lateinit var mBirthdayItemData: PersonalInfoItemData
    private lateinit var mAddressItemData: PersonalInfoItemData
    private lateinit var mGradeItemData: PersonalInfoItemData

    /**
     * Holds the crop destination between startSystemCrop and onActivityResult, where its path is
     * handed to the upload.
     */
    private var outputFile: File? = null
    /**
     * Set by the album or camera callback and read when the permission result arrives.
     */
    internal var chooseImagePath: String? = null
    private lateinit var userViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view setup and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_personal_info)
        // Order matters: initView finds the RecyclerView, initData builds the rows, and fillData
        // needs both the rows and userViewModel. The observers use mAdapter!!, which is safe only
        // because LiveData delivers values once the activity is started, after fillData has run.
        initView()
        initViewModel()
        initData()
        fillData()
    }

    private fun initViewModel() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Each observer below ignores null, writes the value into its row, refreshes that row by
        // position and mirrors the value into userDisplayData.
        userViewModel.userSex.observe(this, Observer { it: String? ->
            if (it != null) {
                mGenderItemData.description = it
                mAdapter!!.notifyItemChanged(GENDER_ITEM_TYPE)
                userDisplayData?.sex = mGenderItemData.description
            }
        })
        userViewModel.userGrade.observe(this, Observer { it: String? ->
            if (it != null) {
                mGradeItemData.description = it
                mAdapter!!.notifyItemChanged(GRADE_ITEM_TYPE)
                userDisplayData?.grade = mGradeItemData.description
            }
        })
        userViewModel.userBirthday.observe(this, Observer { it: String? ->
            if (it != null) {
                mBirthdayItemData.description = it
                mAdapter!!.notifyItemChanged(BIRTHDAY_ITEM_TYPE)
                userDisplayData?.birthday = mBirthdayItemData.description
            }
        })
        userViewModel.userArea.observe(this, Observer { it: String? ->
            if (it != null) {
                mAddressItemData.description = it
                mAdapter!!.notifyItemChanged(ADDRESS_ITEM_TYPE)
                userDisplayData?.area = mAddressItemData.description
            }
        })
        userViewModel.userAvatar.observe(this, Observer { it: String? ->
            if (it != null) {
                mIconItemData.imageUrl = it
                mAdapter!!.notifyItemChanged(ICON_ITEM_TYPE)
                userDisplayData?.avatar = it
                // The avatar URL is also persisted locally, unlike the sex, grade, birthday and
                // area values.
                UserInfoManager.saveAvatar(it)
            }
        })
        // Shows or hides the shared loading dialog while the view model works; a null value
        // changes nothing.
        userViewModel.loadingProgress.observe(this, Observer { it: Boolean? ->
            if (it != null) {
                if (it) {
                    LoadDialogHelper.show(this)
                } else {
                    LoadDialogHelper.dismiss()
                }
            }
        })
        // No null check here; the value goes straight to PopupUtils.
        userViewModel.showToast.observe(this, Observer { it: String? ->
            PopupUtils.showToast(it)
        })
    }

    private fun fillData() {
        // The adapter gets the view model so that row interactions can trigger edits directly.
        mAdapter = PersonalInfoAdapter(this, userViewModel)
        mAdapter?.addItemDataList(mItemBeanList)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setChooseAvatarListener(object : PersonalInfoAdapter.ChooseAvatarListener {
            override fun showChooseAvatarDialog() {
                chooseAvatar()
            }
        })
    }

    private fun initData() {
        // as? yields null when the extra is missing or of another type; addItemBeanToList then
        // adds nothing.
        userDisplayData = intent.getSerializableExtra(KEY_USER_INFO) as? UserDisplayData
        mItemBeanList = ArrayList()
        addItemBeanToList(userDisplayData)
    }

    private fun addItemBeanToList(userDisplayData: UserDisplayData?) {
        if (userDisplayData != null) {
            // The avatar row passes null as its description and carries the avatar through the
            // image-URL argument instead.
            mIconItemData = PersonalInfoItemData(ICON_ITEM_TYPE, getString(R.string.personalInfoAvatar), null, userDisplayData.avatar, true, false)
            mNicknameItemData = PersonalInfoItemData(NICKNAME_ITEM_TYPE, getString(R.string.personalInfoNickname), userDisplayData.nick, true, false)
            mGenderItemData = PersonalInfoItemData(GENDER_ITEM_TYPE, getString(R.string.personalInfoGender), userDisplayData.sex, false, true)
            mBirthdayItemData = PersonalInfoItemData(BIRTHDAY_ITEM_TYPE, getString(R.string.personalInfoBirthday), userDisplayData.birthday, true, false)
            mAddressItemData = PersonalInfoItemData(ADDRESS_ITEM_TYPE, getString(R.string.personalInfoAddress), userDisplayData.area, true, false)
            mGradeItemData = PersonalInfoItemData(GRADE_ITEM_TYPE, getString(R.string.personalInfoGrade), userDisplayData.grade, true, false)
            mItemBeanList!!.add(mIconItemData)
            mItemBeanList!!.add(mNicknameItemData)
            mItemBeanList!!.add(mGenderItemData)
            mItemBeanList!!.add(mBirthdayItemData)
            mItemBeanList!!.add(mAddressItemData)
            mItemBeanList!!.add(mGradeItemData)
        }
    }

    private fun updateNickname(nickname: String?) {
        // A null or empty nickname only shows a toast; the row, userDisplayData and storage stay
        // unchanged.
        if (nickname == null || nickname.isEmpty()) {
            PopupUtils.showToast(R.string.nicknameIsEmpty)
            return
        }
        mNicknameItemData.description = nickname
        mAdapter!!.notifyItemChanged(NICKNAME_ITEM_TYPE)

        userDisplayData?.nick = nickname

        // 保存到本地
        UserInfoManager.saveNickname(nickname)
    }

    private fun initView() {
        val actionBarView = findViewById<ActionBarView>(R.id.actionBarView)
        actionBarView.setTitle(R.string.personalInfoTitle)
        mRecyclerView = findViewById(R.id.personalInfoRecyclerView)
    }

    private fun chooseAvatar() {
        // The dialog calls back into showCamera or showCapture, the two lambdas below.
        val dialog = CameraDialog(this)
        dialog.showCamera = showCamera
        dialog.showCapture = showCapture
        dialog.show()
    }

    /**
     * Album single choice: the first result's path becomes the image to crop, and the permission
     * request is made before the crop starts.
     */
    private val showCapture: () -> Unit = {
        Album.image(this)
                .singleChoice()
                .widget(Widget.newDarkBuilder(this)
                        .title(getString(R.string.choiceAvatar))
                        .build())
                .onResult {
                    chooseImagePath = it[0].path
                    requestPermission()
                }
                .start()

    }

    /**
     * Checks that CameraActivity resolves inside this package before launching the Album camera,
     * and shows an error toast otherwise.
     */
    private val showCamera: () -> Unit = {
        val intent = Intent()
        intent.setClassName(packageName,
                CameraActivity::class.java.name)
        if (packageManager.resolveActivity(intent, 0) == null) { // device not support
            PopupUtils.showToast(resources.getString(R.string.camera_error))
        } else {
            Album.camera(this)
                    .image()
                    .onResult {
                        chooseImagePath = it
                        requestPermission()
                    }.start()
        }
    }

    /**
     * 申请权限
     */
    internal fun requestPermission() {
        // Request code 100 is reused for the crop activity; the two cannot clash because one
        // returns through onRequestPermissionsResult and the other through onActivityResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 100)
    }

    private fun startSystemCrop(uri: Uri?) {

        // A millisecond timestamp name gives each crop its own file in the image directory; the
        // file is created up front so the crop app writes into an existing file.
        outputFile = File(DiskStorageManager.getImageDir(), System.currentTimeMillis().toString() + ".jpg")
        outputFile?.createNewFile()

        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, this grants the crop app read and write access to the passed URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.putExtra("crop", "true")// 可裁剪
        // 支持缩放
        intent.putExtra("scale", true)
        // Aspect 1:1 with a 300x300 output gives a square avatar. With return-data false, the
        // result is written to EXTRA_OUTPUT rather than returned as a bitmap.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile))

        intent.putExtra("noFaceDetection", true)// no face detection
        startActivityForResult(intent, 100)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //多个权限返回使用这个方法
        if (requestCode == 100) {
            // Every requested permission must be granted; an empty grantResults, as from an
            // interrupted request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                if (chooseImagePath == null) {
                    Toast.makeText(this, "图片选择失败，请重试", Toast.LENGTH_SHORT).show()
                    return
                }
                // The path is converted through UriUtil before being handed to the crop intent.
                startSystemCrop(UriUtil.getUriFromFile(this, File(chooseImagePath!!)))
            } else {
                Toast.makeText(this, "请开启权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop uploads; the avatar observer then updates the row and storage
        // once the view model posts the new URL.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            userViewModel.uploadAvatar(outputFile?.absolutePath)
        }
    }

    /**
     * Delivered on the main thread because the handler changes adapter rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateNicknameValue(msg: PersonalUpdateNicknameMessage) {
        updateNickname(msg.nickname)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Posts the possibly edited profile so other subscribers see the changes; its data is null
        // if no profile was passed in.
        val updateUserDisplayInfoMessage = UpdateUserDisplayInfoMessage()
        updateUserDisplayInfoMessage.userDisplayData = userDisplayData
        EventBus.getDefault().post(updateUserDisplayInfoMessage)
        super.onDestroy()
    }
}
