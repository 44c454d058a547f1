package adstandin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in helper shared by the ad-network stand-ins (Google Mobile Ads, MoPub, Facebook Audience
 * Network, Tappx); it belongs to no real SDK. It gives them the plain placeholder ad they show: a
 * solid-colour view with the word "Ad", shown in a banner slot or as a full-screen dialog.
 * Nothing is fetched.
 */
public final class AdPlaceholder {
    public static final int COLOR = 0xFF3F6FB5;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    /** Runs the callback later on the main thread, as the real SDKs report their results. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** The placeholder ad view; a click on it runs onClick (which may be null). */
    public static TextView view(Context context, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLOR);
        view.setGravity(Gravity.CENTER);
        if (onClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        return view;
    }

    /**
     * Shows the placeholder full screen. onShown runs (posted) once it is up, onClick on a tap and
     * onClosed when it is dismissed (back key or dismiss()).
     */
    public static Dialog showFullScreen(Context context, Runnable onShown, Runnable onClick, final Runnable onClosed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(context, onClick));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
        post(onShown);
        return dialog;
    }
}
