package com.sylevia.assistant.acitvity.adapter;

import top.wzmyyj.preview.base.PreviewActivity;

/**
 * The picture viewer that ActivityQQPicV2 opens: pages through the pictures it is given.
 */
public class ImageLookActivity extends PreviewActivity {
}
