package app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.store.AppPrefs;
import app.store.AppUtils;

import com.killer.bios.instagram.R;
import com.zalmevio.MainActivity;
import com.zalmevio.MyApplication;

import dmax.dialog.SpotsDialog;

/**
 * A simple {@link Fragment} subclass.
 */
public class WelcomeFragment extends ToastFragment {

    public AppPrefs session;

    public View rootView, boyButton, girlButton, bothButton;

    public WelcomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome_2, container, false);

        session = MyApplication.getInstance().getHelper();

        rootView = view.findViewById(R.id.rootWc2);

        // Resource id 0 removes any background the layout set on the root view.
        rootView.setBackgroundResource(0);
        boyButton = view.findViewById(R.id.layoutBtnBioBoyWC);
        girlButton = view.findViewById(R.id.layoutBtnBioGirlWC);
        bothButton = view.findViewById(R.id.layoutBtnBioBothWC);

        boyButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(getActivity()));
        girlButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(getActivity()));
        bothButton.setBackgroundResource(AppUtils.getSelectableBackgroundId(getActivity()));

        boyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button stores its gender code before moving on: "1", "2" or "3". The bio
                // list sends codes other than "1" and "2" as gender_id 3.
                session.setSelectedCategory("1");
                showLoadingThenOpenMain();
            }
        });

        girlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setSelectedCategory("2");
                showLoadingThenOpenMain();
            }
        });

        bothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.setSelectedCategory("3");
                showLoadingThenOpenMain();
            }
        });


        return view;
    }

    public final void showLoadingThenOpenMain() {
        // The dialog cannot be cancelled, so the user cannot back out during the one-second wait
        // before the main screen opens.
        final AlertDialog dialog = new SpotsDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The main activity is started before this activity finishes, so the app does not
                // close with nothing on screen. The dialog is dismissed only if it is still
                // showing.
                // A fragment whose activity was re-created in the meantime is detached; the new
                // activity finds the stored choice and opens the main screen itself.
                if (!isAdded()) return;
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }, 1000);
    }
}
