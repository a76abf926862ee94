package com.sylevia.assistant.domain;

import com.sylevia.assistant.bean.HomeDataBean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 首页轮播图数据
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FragmentHomeBannerData {

    /**
     * 轮播图
     */
    public List<HomeDataBean.DataBean.TopBannerBean> topBannerBeanList;

}
