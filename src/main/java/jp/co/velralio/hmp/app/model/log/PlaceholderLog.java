/*
 * Final class with no fields, constructors or methods.
 */
package jp.co.velralio.hmp.app.model.log;

public final class PlaceholderLog {
}
