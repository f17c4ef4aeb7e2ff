package com.evvenix.base;

/**
 * The entrances an EntryPanel builds views for. The app registers no EntryPanel, so none is named.
 */
public enum EntranceEnum {
}
