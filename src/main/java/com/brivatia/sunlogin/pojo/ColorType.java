package com.brivatia.sunlogin.pojo;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.holder.ContextHolder;

/**
 * 画点的颜色类型
 */
public interface ColorType {
    /**
     * 红色
     */
    int COLOR_RED = ContextHolder.getContext().getResources().getColor(R.color.color_red);
    /**
     * 黄色
     */
    int COLOR_YELLOW = ContextHolder.getContext().getResources().getColor(R.color.color_yellow);
    /**
     * 青色
     */
    int COLOR_CYAN = ContextHolder.getContext().getResources().getColor(R.color.color_green);
    /**
     * 蓝色
     */
    int COLOR_BLUE = ContextHolder.getContext().getResources().getColor(R.color.color_blue);

    /**
     * 灰色
     */
    int COLOR_GREY = ContextHolder.getContext().getResources().getColor(R.color.color_grey);

    /**
     * 白色
     */
    int COLOR_WHITE = ContextHolder.getContext().getResources().getColor(R.color.white);
}
