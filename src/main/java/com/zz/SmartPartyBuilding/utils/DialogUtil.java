/*
 * Factory that only constructs a BottomPhotoDialog with its listener; the caller must show it.
 */
package com.zz.SmartPartyBuilding.utils;

import android.content.Context;

import com.zz.SmartPartyBuilding.widget.BottomPhotoDialog;

public class DialogUtil {
    public static BottomPhotoDialog creatBottomPhotoDialog(Context context, BottomPhotoDialog.OnClickListener listener) {
        return new BottomPhotoDialog(context, listener);
    }
}
