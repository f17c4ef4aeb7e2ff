package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of a yes/no action (user action, report); callers only look at the envelope.
 */
public class BooleanBean extends BaseBean {
}
