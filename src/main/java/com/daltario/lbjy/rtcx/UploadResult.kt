package com.daltario.lbjy.rtcx

/**
 * The upload service's JSON answer; url is the stored file's path.
 */
class UploadResult {
    /**
     * Null when the answer has no url.
     */
    var url: String? = null
}
