package com.evvenix.support.component.volley;

/**
 * 错误封装
 */
public class VolleyFailure extends VolleyError {
}
