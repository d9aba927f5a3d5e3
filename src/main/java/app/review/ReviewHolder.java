package app.review;

/**
 * Play's in-app review for the rate prompt: the ReviewManager asked once, and the ReviewInfo it
 * answered, which a launch of the review flow uses up.
 */
public final class ReviewHolder {
    public Object reviewManager;
    public Object reviewInfo;
}
