package com.evvenix.bean;

/**
 * Link attached to a MessageBean; no field of it is read yet.
 */
public class LinkBean {
}
