/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package app.download;

public class DownloadBase {
}
