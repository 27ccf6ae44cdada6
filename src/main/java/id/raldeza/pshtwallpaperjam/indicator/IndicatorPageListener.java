/*
 * Marker interface grouping ViewPager page-change callbacks; it adds no methods.
 */
package id.raldeza.pshtwallpaperjam.indicator;

import android.support.v4.view.ViewPager;

interface IndicatorPageListener extends ViewPager.OnPageChangeListener
{
}
