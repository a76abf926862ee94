/*
 * Holds the pools and flags for one scan; pool must be set before searchTencent, which submits
 * every found item to it.
 */
package com.sylevia.assistant.threadpool.core;

import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.tools.FolderParsing;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次微信语音扫描的设置与线程池：searchTencent 找出各账号 voice2 下的语音，交给 pool 逐个转码入库
 */
public class WxScanMsgOptions {
    public MyThreadPoolExecutor pool;
    public MyThreadPoolExecutor serviceRunPool;
    public boolean isAllRefresh;
    public int scanType;

    public void searchTencent() {
        List<String> folders = FolderParsing.getWechatFolderList();
        List<String> accounts = new ArrayList<>();
        for (String folder : folders) {
            accounts.addAll(FolderParsing.getWechatFolder(folder + "/"));
        }
        List<AudioDataItem> list = new ArrayList<>();
        // Account names from every top folder are tried under every top folder, so each root and
        // account pair has its voice2 path scanned.
        for (String account : accounts) {
            for (String folder : folders) {
                FolderParsing.folderMethodBackgroud(folder + "/" + account + "/voice2/", list);
            }
        }
        // Tasks are submitted only after the whole listing is done, one per item.
        for (AudioDataItem item : list) {
            pool.submit(new DealTransMsgRunable(item));
        }
    }
}
