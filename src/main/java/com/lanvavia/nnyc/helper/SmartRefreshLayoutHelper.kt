/*
 * Registers global default footer and header factories for SmartRefreshLayout, so initLoadView()
 * should run before layouts are created.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

object SmartRefreshLayoutHelper {

    fun initLoadView() {
        // 设置全局默认的Header和Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).setDrawableSize(20f)
        }

        // Each header creation also sets the layout's primary colors.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.app_main_color, R.color.white) // 全局设置主题颜色
            ClassicsHeader(context)
        }
    }
}
