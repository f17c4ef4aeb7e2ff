package com.evvenix.base;

/**
 * The locally versioned data kinds that VersionManager tracks.
 */
public enum VersionEnum {
    VIDEO_VERSION, DATA_VERSION, LUA_VERSION
}
