package com.brivatia.sunlogin.pojo;

import com.brivatia.sunlogin.holder.ContextHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;

/**
 * 画点的尺寸类型
 */
public interface SizeType {

    /**
     * 小的尺寸
     */
    float SMALL_SIZE = DisplayUtils.dp2px4DoodlePath(ContextHolder.getContext(), 4, 2.0F);
    /**
     * 中等的尺寸
     */
    float MIDDLE_SIZE = DisplayUtils.dp2px4DoodlePath(ContextHolder.getContext(), 6, 2.0F);
    /**
     * 大的尺寸
     */
    float BIG_SIZE = DisplayUtils.dp2px4DoodlePath(ContextHolder.getContext(), 8, 2.0F);

}
