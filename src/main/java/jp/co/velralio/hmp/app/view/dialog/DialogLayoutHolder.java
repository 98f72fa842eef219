/*
 * Declares an empty final class in the dialog package, with no fields or methods.
 */
package jp.co.velralio.hmp.app.view.dialog;

public final class DialogLayoutHolder {
}
