package lib.common.app.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * Builds a dialog from the layout, sized as fractions of the screen (a height ratio of 0 keeps
     * the content's own height) and placed by gravity, then shows and returns it.
     */
    public static Dialog createDialog(Context context, int layoutResId, float widthRatio, float heightRatio, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * widthRatio);
        params.height = heightRatio == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (metrics.heightPixels * heightRatio);
        params.gravity = gravity;
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }
}
