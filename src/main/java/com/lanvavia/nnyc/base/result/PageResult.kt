package com.lanvavia.nnyc.base.result

/**
 * @description 分页 返回Base
 */
abstract class PageResult : BaseResult(){

    /**
     * 是否还有下一页
     */
    abstract fun hasNext(): Boolean

    /**
     * 分页数据
     */
    abstract fun pageData():List<*>?

}
