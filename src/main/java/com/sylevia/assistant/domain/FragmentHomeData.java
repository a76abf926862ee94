/*
 * Holds the home screen's media counts and a refresh-time label. Lombok generates the accessors,
 * builder and constructors, and the hand-written constructor fills the total count, its text form
 * and a formatted timestamp in one step.
 */
package com.sylevia.assistant.domain;

import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 首页数据
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FragmentHomeData implements Serializable {

    /**
     * 总媒体数量
     */
    private Integer allMediaCount;

    /**
     * qq媒体数量
     */
    private Integer qqMediaCount;

    /**
     * 总媒体数量 字符串格式
     */
    private String allMediaCountString;

    /**
     * 上次刷新时间
     */
    private String lastRefreshTime;

    /**
     * Leaves qqMediaCount null, so callers that need it must set it separately.
     */
    public FragmentHomeData(Integer count) {
        this.allMediaCount = count;
        this.allMediaCountString = String.valueOf(count);
        // Example: a call at 09:05:03 on a given day yields the label prefix followed by that day
        // in yyyy-MM-dd and 09:05:03.
        this.lastRefreshTime = StringUtils.concat("更新于 ", DateUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
    }
}
