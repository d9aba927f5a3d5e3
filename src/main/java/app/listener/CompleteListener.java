package app.listener;

import androidx.annotation.NonNull;

import app.review.ReviewHolder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Told when a Play task ends; kind 28 keeps the ReviewInfo of a successful review-flow request in
 * its holder.
 */
public final class CompleteListener implements OnCompleteListener {
    public final Object target;
    public final int kind;

    public CompleteListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // A failed request leaves no ReviewInfo, so the rate flow falls back to the store page.
        if (task.isSuccessful()) {
            ((ReviewHolder) target).reviewInfo = task.getResult();
        }
    }
}
