/*
 * Declares an empty final class with no fields, methods or declared constructors.
 */
package jp.co.velralio.hmp.app.model.text;

public final class TextPlaceholder {
}
