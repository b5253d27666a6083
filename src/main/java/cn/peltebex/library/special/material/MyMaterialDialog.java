package cn.peltebex.library.special.material;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Material风格的加载对话框
 */
public class MyMaterialDialog {

    /**
     * Builds an indeterminate progress dialog showing content; the caller shows and dismisses it.
     */
    public static MaterialDialog createMaterialDialog(Context context, String content) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .build();
    }
}
