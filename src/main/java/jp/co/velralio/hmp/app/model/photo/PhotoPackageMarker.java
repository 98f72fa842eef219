/*
 * Declares an empty final class in the photo package with no fields or methods.
 */
package jp.co.velralio.hmp.app.model.photo;

public final class PhotoPackageMarker {
}
