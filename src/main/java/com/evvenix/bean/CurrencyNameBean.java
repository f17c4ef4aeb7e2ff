package com.evvenix.bean;

/**
 * Reply naming the app's currencies; AppContext keeps one in a static field, none of its data is
 * read yet.
 */
public class CurrencyNameBean extends BaseBean {
}
