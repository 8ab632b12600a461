package cn.garnera.small.reader.widget;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
abstract interface ViewPagerStateListener
{
}
