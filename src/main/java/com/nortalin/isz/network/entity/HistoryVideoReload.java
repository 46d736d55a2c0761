package com.nortalin.isz.network.entity;

/**
 * 历史视频加载更多
 */
public class HistoryVideoReload {
}
