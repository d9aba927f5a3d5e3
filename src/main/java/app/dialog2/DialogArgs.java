package app.dialog2;

/**
 * The confirm dialog's arguments under the name the play queue screen uses.
 */
public class DialogArgs extends app.dialog.binding.DialogArgs {
}
