/*
 * Request body for one page of the broadband package list.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.GlobalKey;
import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——套餐列表入参
 */

public class NetIncomeBroadBandMealListBean extends NetIncomeBaseBean {
    /**
     * 普通-页码，第几页
     */
    private int pageNum;
    /**
     * 普通-页长，一页几条数据
     */
    private int pageSize;

    /**
     * The page size is always GlobalKey.EXTRA_INT_PAGE_SIZE, so callers pass only the page number.
     */
    public NetIncomeBroadBandMealListBean(int pageNum) {
        this.pageNum = pageNum;
        this.pageSize = GlobalKey.EXTRA_INT_PAGE_SIZE;
    }
}
