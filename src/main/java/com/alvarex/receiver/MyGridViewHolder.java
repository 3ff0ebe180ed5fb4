/*
 * Holds four public view references for one grid item: an image, a name text, a button and a
 * frame.
 */
package com.alvarex.receiver;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

//适配器控制类
public class MyGridViewHolder {
    public ImageView imageView;
    public TextView name;
    public Button btnUnReadMsg;
    public FrameLayout flMsgRead;
}
