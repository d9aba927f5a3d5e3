package app.task;

/**
 * One question of the FAQ screen: its string resources, the resources shown bold in the answer,
 * the action its button runs (0 none, 1 allow background play, 2 scan music, 3 hidden folders),
 * and the row's expanded and feedback (0 none, 1 helpful, 2 unhelpful) state.
 */
public final class FaqItem {
    public final int[] formatArgs;
    public final int index;
    public final int questionRes;
    public final int answerRes;
    public final int answerExtraRes;
    public final int actionType;
    public boolean expanded;
    public int feedback;

    public FaqItem(int[] formatArgs, int index, int questionRes, int answerRes) {
        this(index, questionRes, answerRes, 0, formatArgs, 0);
    }

    public FaqItem(int index, int questionRes, int answerRes, int answerExtraRes, int[] formatArgs, int actionType) {
        this.formatArgs = formatArgs;
        this.index = index;
        this.questionRes = questionRes;
        this.answerRes = answerRes;
        this.answerExtraRes = answerExtraRes;
        this.actionType = actionType;
    }
}
