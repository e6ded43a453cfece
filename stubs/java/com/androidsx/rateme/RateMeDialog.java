// Stand-in for the rating dialog library com.androidsx.rateme, which no registry here serves: a
// small working dialog, built in code. A rating of 4 or 5 opens the store page of the app and
// reports HIGH_RATING_WENT_TO_GOOGLE_PLAY; a lower one offers feedback by e-mail and reports
// LOW_RATING_GAVE_FEEDBACK.
package com.androidsx.rateme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    private Builder settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView header = new TextView(activity);
        header.setText(settings.appName);
        header.setTextColor(settings.headerTextColor);
        header.setBackgroundColor(settings.headerBackgroundColor);
        header.setCompoundDrawablesWithIntrinsicBounds(settings.iconId, 0, 0, 0);
        layout.addView(header);

        TextView body = new TextView(activity);
        body.setText("How many stars do you give " + settings.appName + "?");
        body.setTextColor(settings.bodyTextColor);
        layout.addView(body);

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button rate = addButton(layout, "Rate");
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(settings.rateButtonPressedBackgroundColor));
        background.addState(new int[0], new ColorDrawable(settings.rateButtonBackgroundColor));
        rate.setBackground(background);
        rate.setTextColor(settings.headerTextColor);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(ratingBar.getRating());
            }
        });

        addButton(layout, "No, thanks").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (settings.showShareButton) {
            addButton(layout, "Share").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + settings.appPackageName);
                    startActivity(Intent.createChooser(share, settings.appName));
                }
            });
        }

        return new AlertDialog.Builder(activity).setView(layout).create();
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        layout.addView(button);
        return button;
    }

    private void rate(float rating) {
        if (rating >= 4) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + settings.appPackageName)));
            }
            settings.listener.onRating(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
        } else {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + settings.feedbackEmail));
            mail.putExtra(Intent.EXTRA_SUBJECT, settings.appName + " feedback");
            startActivity(mail);
            settings.listener.onRating(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, rating);
        }
        dismiss();
    }

    public static class Builder {

        private final String appPackageName;
        private final String appName;
        private String feedbackEmail;
        private int headerBackgroundColor;
        private int headerTextColor;
        private int bodyTextColor;
        private int rateButtonBackgroundColor;
        private int rateButtonPressedBackgroundColor;
        private boolean showShareButton;
        private int iconId;
        private OnRatingListener listener;

        public Builder(String appPackageName, String appName) {
            this.appPackageName = appPackageName;
            this.appName = appName;
        }

        public Builder enableFeedbackByEmail(String email) {
            feedbackEmail = email;
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            headerBackgroundColor = color;
            return this;
        }

        public Builder setHeaderTextColor(int color) {
            headerTextColor = color;
            return this;
        }

        public Builder setBodyTextColor(int color) {
            bodyTextColor = color;
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            rateButtonBackgroundColor = color;
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            rateButtonPressedBackgroundColor = color;
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            showShareButton = show;
            return this;
        }

        public Builder showAppIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            this.listener = listener;
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.settings = this;
            return dialog;
        }
    }

}
