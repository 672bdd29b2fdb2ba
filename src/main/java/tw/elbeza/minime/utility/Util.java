package tw.elbeza.minime.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import tw.elbeza.minime.R;
import tw.elbeza.minime.common.PocketColonyDirector;

public class Util {

    /**
     * Tells the user when the server's last reply said it is under maintenance.
     *
     * @return true when it did
     */
    public static boolean checkMaintenance(Activity activity, DialogInterface.OnClickListener onClose) {
        if (!PocketColonyDirector.getInstance().isMaintenance()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.m_maintenance)
                .setPositiveButton(R.string.btn_ok, onClose)
                .show();
        return true;
    }
}
