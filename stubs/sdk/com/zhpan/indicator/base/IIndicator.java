/* Stand-in for the indicator library of BannerViewPager 2.x (not served): a page indicator. */
package com.zhpan.indicator.base;

public interface IIndicator {
}
