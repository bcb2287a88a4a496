/*
 * A title bar built on LinearLayout. Each constructor inflates a layout into itself, looks up the
 * back icon, the title text and the right menu container, and sets the back icon to press back on
 * the hosting AppCompatActivity. Callers then restyle the title and the back icon through setters,
 * and add menu views built by MenuViewHolder instances into the right container. addMenu reads
 * moreMenuViewHolder to decide where each new menu view is placed.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.MenuViewHolder
import com.lanvavia.nnyc.adapter.holder.MoreMenuViewHolder
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.helper.ScreenHelper

/** 标题栏
 *
 * PACKAGE_NAME com.lanvavia.nnyc.widget
 */
class ActionBarView : LinearLayout {

    /**
     * These are assigned in initView, which every constructor calls, so the setters can use them
     * once construction has returned.
     */
    private lateinit var iconTextBack: ImageView
    private lateinit var textViewTitle: TextView
    private lateinit var viewRightMenu: ViewGroup

    /**
     * When non-null, addMenu treats the last child of the right menu container as the more menu
     * and inserts new menus before it.
     */
    private var moreMenuViewHolder: MoreMenuViewHolder? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        // Passing attachToRoot as true puts the inflated children directly under this view, so the
        // findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_actionbar_view, this, true)

        this.iconTextBack = findViewById(R.id.imageBack)
        this.textViewTitle = findViewById(R.id.textTitle)
        this.viewRightMenu = findViewById(R.id.layoutRightMenu)

        // This is only the default back action: a view keeps one click listener, so a later
        // setClickBackListener call replaces it.
        this.setClickBackListener(View.OnClickListener {
            finishActivity()
        })
    }

    /**
     * Activity销毁
     */
    private fun finishActivity() {
        // A view's context may be the activity or a wrapper around it, so both are checked. Only
        // one layer of ContextWrapper is unwrapped, and any other host makes the click do nothing.
        if ((context is AppCompatActivity)) {
            (context as AppCompatActivity).onBackPressed()
        }
        else if ((context is ContextWrapper)) {
            if ((context as ContextWrapper).baseContext is AppCompatActivity) {
                ((context as ContextWrapper).baseContext as AppCompatActivity).onBackPressed()
            }
        }
    }

    /**
     * 设置后退点击监听
     */
    fun setClickBackListener(clickListener: View.OnClickListener) {
        iconTextBack.setOnClickListener(clickListener)
    }

    /**
     * 设置标题
     */
    fun setTitle(title: CharSequence?) {
        // A null title leaves the current text as it is rather than clearing it.
        if (title != null) {
            textViewTitle.text = title
        }
    }

    /**
     * 设置标题
     */
    fun setTitle(titleRes: Int?) {
        // The same null rule applies here, and a non-null resource id is turned into text through
        // getStringValue.
        if (titleRes != null) {
            textViewTitle.text = getStringValue(titleRes)
        }
    }

    /**
     * 设置标题宽度
     */
    fun setTitleWidth(width: Int) {
        val text = textViewTitle
        // The existing params are changed and then assigned back so the view lays itself out
        // again. The width may be a pixel count or a LayoutParams constant such as MATCH_PARENT.
        val layoutParams = text.layoutParams
        layoutParams.width = width
        text.layoutParams = layoutParams
    }

    /**
     * 设置标题大小
     */
    fun setTitleTextSize(textSize: Float) {
        // TextView reads this float as scaled pixels (sp).
        textViewTitle.textSize = textSize
    }

    /**
     * 获取标题
     */
    fun getTitle() : CharSequence {
        return textViewTitle.text
    }

    /**
     * 设置标题颜色
     */
    fun setTitleColor(titleColor : Int) {
        textViewTitle.setTextColor(titleColor)
    }

    /**
     * 设置标题透明度
     */

    fun setTitleAlpha(alpha: Float) {
        textViewTitle.alpha = alpha
    }

    /**
     * 设置后退按钮图标
     */
    fun setBackIcon(resId: Int) {
        iconTextBack.setImageResource(resId)
    }

    /**
     * 设置后退按钮透明度
     */
    fun setBackIconAlpha(alpha: Float) {
        iconTextBack.alpha = alpha
    }

    /**
     * 设置标题粗体
     */
    fun setTitleBold(isBold: Boolean) {
        textViewTitle.paint.isFakeBoldText = isBold
    }

    /**
     * 隐藏回退按钮
     */
    fun hideBackIcon() {
        iconTextBack.visibility = View.GONE
        // With the icon gone, the title gets 18dp of left padding, converted to pixels, so it does
        // not touch the edge. Nothing here resets that padding.
        textViewTitle.setPadding(ScreenHelper.dp2px(18), 0, 0, 0)
    }

    /**
     * 设置菜单可见性
     */
    fun setMenuVisibility(visibility: Int) {
        viewRightMenu.setVisibility(visibility)
    }

    /**
     * 添加菜单(有更多菜单时插入到其之前)
     */
    fun <T> addMenu(menuHolder : MenuViewHolder<T>?, iconMenu : T) {
        // A null holder adds nothing.
        if (menuHolder == null) return
        // The menu view wraps its own width and fills the bar's height.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        var view: View? = null
        if (moreMenuViewHolder != null) {
            if (menuHolder != null) {
                view = menuHolder.createMenuView(context, iconMenu)
            }
            // Index childCount - 1 puts the new view just before the last child. For example, with
            // three children it goes to index 2, and the more menu moves to index 3.
            viewRightMenu.addView(view, viewRightMenu.childCount - 1, layoutParams)
        } else {
            if (menuHolder != null) {
                view = menuHolder.createMenuView(context, iconMenu)
            }
            viewRightMenu.addView(view, layoutParams)
        }
    }
}
