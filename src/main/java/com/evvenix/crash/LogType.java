package com.evvenix.crash;

public enum LogType {
    SNS_WEBVIEW,//论坛加载页面
    VIDEO_PLAY,//视频播放
    NET_REQUEST,//网络请求
}
