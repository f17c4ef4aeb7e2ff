package com.evvenix.bean;

/**
 * Structured content of a MessageBean (msg_content); no field of it is read yet.
 */
public class MsgContentBean {
}
