/*
 * Base fragment whose showToast cancels its previous toast before showing a new short one, so
 * messages replace each other instead of queuing. getColor resolves colour resources through the
 * fragment's context.
 */
package app.fragment;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class ToastFragment extends Fragment {

    public Toast toast;

    public int getColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }

        try {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
