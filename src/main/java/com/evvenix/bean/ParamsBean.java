package com.evvenix.bean;

/**
 * Payload of BaseObjectBean; no field of it is read yet.
 */
public class ParamsBean {
}
