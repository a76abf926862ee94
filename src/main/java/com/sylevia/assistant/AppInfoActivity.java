package com.sylevia.assistant;

import com.sylevia.assistant.acitvity.DeviceInfoV2Activity;

/**
 * 软件信息：与设备信息页相同（机型、设备 ID、版本号）
 */
public class AppInfoActivity extends DeviceInfoV2Activity {
}
