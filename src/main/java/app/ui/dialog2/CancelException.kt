/*
 * Throwable that WaitingDialog hands to its error callback when the user cancels.
 */
package app.ui.dialog2

class CancelException(message: String? = null) : Throwable(message){

}
