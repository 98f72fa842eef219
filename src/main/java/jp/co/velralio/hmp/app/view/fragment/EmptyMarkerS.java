/*
 * Empty final class with no declared members.
 */
package jp.co.velralio.hmp.app.view.fragment;

public final class EmptyMarkerS {
}
