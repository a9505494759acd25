package core

/**
 * The app's shared JSON converter (toJson / fromJson) is Gson.
 */
typealias SharedInstance = com.google.gson.Gson
