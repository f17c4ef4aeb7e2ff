package com.evvenix.bean;

/**
 * One entry of a MessageBean's data list; no field of it is read yet.
 */
public class MessageDataBean {
}
