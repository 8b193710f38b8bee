package com.daltedex.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the mail app with a message to the feedback address.
 */
public class FeedbackMailSender {
    private final Context context;
    private final String email;
    private String subject;

    public FeedbackMailSender(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Starts nothing when no mail app answers.
     */
    public void send() {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The context need not be an activity, and starting an activity from a non-activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, startActivity throws ActivityNotFoundException when no app handles
        // mailto.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
